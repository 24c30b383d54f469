/*
 * Serializable login response. error and desc can only be read. The token fields (access token,
 * actor id, actor type, expires_in and refresh token) also have setters, so a stored token can be
 * rebuilt field by field. expires_in is the only float; all the other fields are Strings.
 */
package com.bradatra.app.ymt.bean;

import java.io.Serializable;

/**
 * 登录返回的令牌，AccessTokenKeeper 保存和读取
 */
public class RegisterPhonebean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String error;
	private String desc;
	private String access_token;
	private String actor_id;
	private String actor_type;
	private float expires_in;
	private String refresh_token;

	public String getError() {
		return error;
	}

	public String getDesc() {
		return desc;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getActor_id() {
		return actor_id;
	}

	public void setActor_id(String actor_id) {
		this.actor_id = actor_id;
	}

	public String getActor_type() {
		return actor_type;
	}

	public void setActor_type(String actor_type) {
		this.actor_type = actor_type;
	}

	public float getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(float expires_in) {
		this.expires_in = expires_in;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}
}
