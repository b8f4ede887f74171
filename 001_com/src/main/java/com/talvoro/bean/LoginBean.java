/*
 * Carries a login reply: the result code rt, a session ticket string and a nested PersonInfo with
 * the user's profile fields. SSOController.doLoginPost builds it from the raw response through
 * SSOHttpInstance.loginJsonInfo, and returns null when that fails. All fields are public, so the
 * getters and setters are only one way to reach them.
 */
package com.talvoro.bean;

import java.io.Serializable;

public class LoginBean implements Serializable {

	/**
	 * 登录提交信息
	 */
	private static final long serialVersionUID = 1L;
     /**
      * 登录结果
      */
	public int rt;
	/**
	 * 返回Ticket
	 */
	public String ticket;
	/**
	 * 个人信息
	 */
	public PersonInfo personInfo;
	
	public int getRt() {
		return rt;
	}
	public void setRt(int rt) {
		this.rt = rt;
	}
	public String getTicket() {
		return ticket;
	}
	public void setTicket(String ticket) {
		this.ticket = ticket;
	}
	/**
	 * Nested profile record. Every field is a plain string, including the birthday, system time
	 * and status values, so no format or range is checked when they are set.
	 */
	public static class PersonInfo implements Serializable{
		private static final long serialVersionUID = 1L;
		/**
		 * 生日
		 */
		public String birthday;
		/**
		 * 学位
		 */
		public String degree;
		/**
		 * 描述
		 */
		public String description;
		/**
		 * 显示名
		 */
		public String displayName;
		/**
		 * 头像
		 */
		public String displayPhoto;
		/**
		 * 证件号
		 */
		public String idNumber;
		/**
		 * 兴趣
		 */
		public String interest;
		/**
		 * ip
		 */
		public String ip;
		/**
		 * 登录名
		 */
		public String loginName;
		/**
		 * 来源
		 */
		public String origo;
		/**
		 * 住址
		 */
		public String postalAddress;
		/**
		 * 邮编
		 */
		public String postalCode;
		/**
		 * 性别
		 */
		public String sex;
		/**
		 *  状态
		 */
		public String status;
		/**
		 * 系统时间
		 */
		public String systemTime;
		/**
		 * 电话
		 */
		public String telephoneNumber;
		/**
		 * 密码
		 */
		public String userPassword;
		/**
		 * uuid
		 */
		public String uuid;
		public String getDisplayPhoto() {
			return displayPhoto;
		}
		public void setDisplayPhoto(String displayPhoto) {
			this.displayPhoto = displayPhoto;
		}
		public String getTelephoneNumber() {
			return telephoneNumber;
		}
		public void setTelephoneNumber(String telephoneNumber) {
			this.telephoneNumber = telephoneNumber;
		}
		
	}
	

}
