/*
 * Serializable token reply carrying result code rt and the token string.
 */
package com.talvoro.bean;

import java.io.Serializable;

public class TokenBean implements Serializable {

	/**
	 * 令牌回复
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 返回结果
	 */
	public int rt;

	/**
	 * 令牌
	 */
	public String token;
}
