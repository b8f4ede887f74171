/*
 * Static helpers that classify a string by charset round trip and draw random numeric codes.
 */
package com.talvoro.utils;

import java.io.UnsupportedEncodingException;
import java.util.Random;

public class Utils {

	/**
	 * Returns 1 to 4 for the first of UTF-8, GBK, GB2312, ISO-8859-1 whose encode-decode round
	 * trip leaves str unchanged, else 0.
	 */
	public static int StringFormat(String str) {
		int flag = 0;

		try {
			if (str.equals(new String(str.getBytes("utf-8"), "utf-8"))) {
				flag = 1;
			} else {
				if (str.equals(new String(str.getBytes("GBK"), "GBK"))) {
					flag = 2;
				} else {
					if (str.equals(new String(str.getBytes("GB2312"),
							"GB2312"))) {
						flag = 3;
					} else {
						if (str.equals(new String(str
								.getBytes("ISO8859_1"), "ISO8859_1"))) {
							flag = 4;
						} else {
							flag = 0;
						}
					}

				}
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return flag;

	}
	/**产生1000到999999999之间的随机数*/
	public static int GetRadomCode(){
		Random random = new Random();
		// nextInt(999999000) yields 0 to 999998999, so adding 1000 gives 1000 to 999999999.
		return random.nextInt(999999000)+1000;
	}

}
