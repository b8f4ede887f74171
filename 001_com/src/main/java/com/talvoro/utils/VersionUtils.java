/*
 * Reads the app's own package name, version name and version code through the Context and its
 * PackageManager, logging each result when SsoConstants.debug is on.
 */
package com.talvoro.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.talvoro.common.SsoConstants;

public class VersionUtils {
	private static final String TAG = VersionUtils.class.getCanonicalName();

	/**
	 * 获取当前软件包名
	 */
	public static String getApkName(Context mContext) {
		// getVersionName and getVersionCode both resolve the package through this method, so in
		// debug mode it logs as well.
		String apkName = mContext.getPackageName();
		if (SsoConstants.debug) {
			Log.d(TAG, "getApkName=" + apkName);
		}
		return apkName;
	}

	/**
	 * 获取当前软件版本名称
	 */
	public static String getVersionName(Context mContext) {
		String versionName = "";
		try {
			versionName = mContext.getPackageManager().getPackageInfo(getApkName(mContext), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// On lookup failure the caller gets the fixed text "name not found" instead of an
			// exception.
			versionName = "name not found";
			if (SsoConstants.debug) {
				Log.d(TAG, "getVersionName e =" + e);
			}
			e.printStackTrace();
		}
		if (SsoConstants.debug) {
			Log.d(TAG, "versionName =" + versionName);
		}
		return versionName;
	}

	/**
	 * 获取当前软件版本号
	 */
	public static int getVersionCode(Context mContext) {
		// -1 marks an unknown code and is also what a failed package lookup returns.
		int versionCode = -1;
		try {
			versionCode = mContext.getPackageManager().getPackageInfo(getApkName(mContext), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			versionCode = -1;
			e.printStackTrace();
			if (SsoConstants.debug) {
				Log.d(TAG, "getVersionCode e =" + e);
			}
		}
		if (SsoConstants.debug) {
			Log.d(TAG, "versionCode =" + versionCode);
		}
		return versionCode;
	}
}
