/*
 * Holds a mutable global debug switch that gates every SSOController log call.
 */
package com.talvoro.common;

/**
 * 定义的常量
 */

public class SsoConstants {

    public static boolean debug = false;

}
