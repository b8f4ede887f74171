/*
 * Locates the shared talvoro folder on external storage and clears login.txt, a folder of cache
 * files, by deleting its direct children before the folder itself.
 */
package com.talvoro.utils;

import android.os.Environment;

import java.io.File;

public class FileUtil {

	/**
	 * 共享外部存储上的目录，使用本库的各个APP共用同一份登录缓存
	 */
	public static String getHeadPhotoDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + "talvoro" + File.separator;
	}

	/**
	 * 删除缓存的登录信息
	 */
	public static void deleteTempLogin() {
		File login = new File(getHeadPhotoDir() + "login.txt");
		File[] files = login.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
		login.delete();
	}
}
