/*
 * Caches strings as one UTF-8 file per key inside a given folder; put overwrites or deletes that
 * file, and getAsString reads it back whole.
 */
package com.talvoro.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件缓存：每个键一个文件，存放在缓存目录中
 */
public class ACache {
	private static final String CHARSET = "UTF-8";
	private final File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	/**
	 * 获取缓存目录，不存在时创建
	 */
	public static ACache get(File cacheDir) {
		cacheDir.mkdirs();
		return new ACache(cacheDir);
	}

	/**
	 * 存储字符串，值为null时删除该键
	 */
	public void put(String key, String value) {
		// The key is used directly as the file name under cacheDir.
		File file = new File(cacheDir, key);
		if (value == null) {
			file.delete();
			return;
		}
		try {
			// FileOutputStream truncates the file, so a shorter value fully replaces a longer one.
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(value.getBytes(CHARSET));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// Write errors are printed and swallowed, so put never throws and the caller cannot
			// tell that a store failed.
			e.printStackTrace();
		}
	}

	/**
	 * 读取字符串，没有存储时返回null
	 */
	public String getAsString(String key) {
		File file = new File(cacheDir, key);
		// A key that was never stored, or that was deleted by put with null, reads as null.
		if (!file.exists())
			return null;
		try {
			InputStream in = new FileInputStream(file);
			try {
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int n;
				while ((n = in.read(buffer)) != -1) {
					data.write(buffer, 0, n);
				}
				return data.toString(CHARSET);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
