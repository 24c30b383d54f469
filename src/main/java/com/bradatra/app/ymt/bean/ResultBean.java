/*
 * Carries an error text, a description, a result string and a vaccination flag as a Serializable
 * value object.
 */
package com.bradatra.app.ymt.bean;

import java.io.Serializable;

public class ResultBean implements Serializable{
	private static final long serialVersionUID = 1l;

	/**
	 * error and desc have getters but no setters, so only reflection or deserialization can fill
	 * them.
	 */
	private String error;
	private String desc;
	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	private String result;
	private boolean is_vaccination;
	
	
	public String getError() {
		return error;
	}

	public String getDesc() {
		return desc;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}


	public boolean isIs_vaccination() {
		return is_vaccination;
	}


	public void setIs_vaccination(boolean is_vaccination) {
		this.is_vaccination = is_vaccination;
	}
	
	
}
