/*
 * Carries a CMS logout reply: result code rt, a success string and the data flag.
 */
package com.talvoro.bean;

import java.io.Serializable;

public class CMSLogoutBean implements Serializable{

	/**
	 * 退出CMS回复
	 */
	private static final long serialVersionUID = 1L;
	 
	/**
	 * 返回结果
	 */
	public int rt;
	
	public String success;
	
	/**
	 * 返回data状态
	 */
	public boolean data;
}
