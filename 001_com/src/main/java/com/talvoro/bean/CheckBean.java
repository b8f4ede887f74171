/*
 * Serializable holder for a single integer rt, with a public field, getter and setter.
 */
package com.talvoro.bean;

import java.io.Serializable;

/**
 * 检测json封装
 */

public class CheckBean implements Serializable{

	
	private static final long serialVersionUID = 1L;
	
	public int rt;

	public int getRt() {
		return rt;
	}

	public void setRt(int rt) {
		this.rt = rt;
	}

	
}
