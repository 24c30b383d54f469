/*
 * Serializable response holding error, desc and an int status, all exposed through getters only.
 */
package com.bradatra.app.ymt.bean;

import java.io.Serializable;

/**
 * 校验验证码、重置密码的返回，status 为 0 表示成功
 */
public class ResetPasswordBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String error;
	private String desc;
	private int status;

	public String getError() {
		return error;
	}

	public String getDesc() {
		return desc;
	}

	public int getStatus() {
		return status;
	}
}
