/*
 * Holds a time_left count and a confirm_code, plus error and desc texts that have only getters.
 */
package com.bradatra.app.ymt.bean;

import java.io.Serializable;

public class TimeleftBean implements Serializable{
	private static final long serialVersionUID = -4816729484127433166L;
	
	private String error;
	private String desc;
	private int time_left;
	private String confirm_code;
		
	public String getError() {
		return error;
	}


	public String getDesc() {
		return desc;
	}


	/**
	 * The only constructor takes time_left, so code cannot write new TimeleftBean() and must
	 * supply a starting value.
	 */
	public TimeleftBean(int time_left) {
		super();
		this.time_left = time_left;
	}
	

	public int getTime_left() {
		return time_left;
	}

	public void setTime_left(int time_left) {
		this.time_left = time_left;
	}

	public String getConfirm_code() {
		return confirm_code;
	}

	public void setConfirm_code(String confirm_code) {
		this.confirm_code = confirm_code;
	}	

}
