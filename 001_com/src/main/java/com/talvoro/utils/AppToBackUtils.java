/*
 * Asks Android whether this app's process is in the foreground and whether a given package is
 * installed.
 */
package com.talvoro.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

public class AppToBackUtils {

	/**
	 * 程序是否在后台
	 */
	public static boolean isBackground(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager
				.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.processName.equals(context.getPackageName())) {
					// Only IMPORTANCE_FOREGROUND counts as foreground; a visible or cached process
					// reports background.
					return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		// A missing process list, or no process with the package's name, also counts as
		// background.
		return true;
	}

	/**
	 * 是否安装了该包名的APP
	 */
	public static boolean isAvilible(Context context, String packageName) {
		try {
			// Flag 0 asks for no extra data. A name that is not installed throws
			// NameNotFoundException, which is mapped to false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
