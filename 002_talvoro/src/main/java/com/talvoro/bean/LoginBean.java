/*
 * Serializable holder for a login response: an integer rt, a ticket string and a nested PersonInfo
 * record of profile strings. Every field is public. Accessors exist only for rt and ticket on the
 * outer class and for displayPhoto and telephoneNumber on PersonInfo, so all other fields are read
 * and written directly.
 */
package com.talvoro.bean;

import java.io.Serializable;

/**
 * 解析JSON实体类
 */

public class LoginBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public int rt;
	public String ticket;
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
	 * Static nested class, so a PersonInfo can be created and serialized without an outer
	 * LoginBean; it declares its own serialVersionUID.
	 */
	public static class PersonInfo implements Serializable{
		private static final long serialVersionUID = 1L;
		public String idNumber;
		public String ip;
		public String sex;
		public String status;
		public String description;
		public String degree;
		public String origo;
		public String userPassword;
		public String loginName;
		public String postalCode;
		public String postalAddress;
		public String birthday;
		public String interest;
		public String systemTime;
		public String telephoneNumber;
		public String displayName;
		public String displayPhoto;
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
