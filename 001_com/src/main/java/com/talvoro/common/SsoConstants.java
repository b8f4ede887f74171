/*
 * Holds the debug switch that gates SSOController's log output, plus a log tag.
 */
package com.talvoro.common;

import com.talvoro.controller.SSOController;

public class SsoConstants {

	/**
	 * 调试日志
	 */
	public static boolean debug = false;

	/**
	 * 日志标识
	 */
	public static final String TAG = SSOController.class.getCanonicalName();
}
