/*
 * Serializable launch response: login validity, description, error text, tutorial flag, JPush tags
 * and alias. It has getters only.
 */
package com.bradatra.app.ymt.bean;

import java.io.Serializable;

public class LaunchBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean valid_login;
	private String desc;
	private String error;
	private int tutorial;
	private String[] jpush_tags;
	private String alias;

	public boolean isValid_login() {
		return valid_login;
	}

	public String getDesc() {
		return desc;
	}

	public String getError() {
		return error;
	}

	public int getTutorial() {
		return tutorial;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public String[] getJpush_tags() {
		return jpush_tags;
	}

	public String getAlias() {
		return alias;
	}

}
