/*
 * Serializable holder pairing an integer rt with a verificationCode string. The fields are public,
 * so the getters and setters are just one of two ways to reach the same values.
 */
package com.talvoro.bean;

import java.io.Serializable;

/**
 * 验证码json封装
 */

public class VerificationBean implements Serializable {

private static final long serialVersionUID = 1L;
	
	public int rt;
	public String verificationCode;
	public int getRt() {
		return rt;
	}
	public void setRt(int rt) {
		this.rt = rt;
	}
	public String getVerificationCode() {
		return verificationCode;
	}
	public void setVerificationCode(String verificationCode) {
		this.verificationCode = verificationCode;
	}

	
}
