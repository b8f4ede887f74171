/*
 * Carries an app-update reply: result code rt, an update flag, and a nested result with the
 * description, version number and download URL of the new package.
 */
package com.talvoro.bean;

import java.io.Serializable;

public class UpSoftBean implements Serializable {

	/**
	 * 升级软件更新日志
	 * 
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 返回结果
	 */
	public int rt;  

	/**
	 * 更新信息
	 */
	public result result;

	/**
	 * 升级APP文档类
	 */
	public static class result implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * 更新描述
		 */
		public String describe;
		/**
		 * 版本号
		 */
		public String versionnum;
		/**
		 * 下载地址
		 */
		public String apkurl;
	}

	/**
	 * 是否更新
	 */
	public int update;
}
