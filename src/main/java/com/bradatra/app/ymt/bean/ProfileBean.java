/*
 * Serializable doctor profile made of six String fields, each exposed by a getter and none by a
 * setter. intro and introduction are separate fields with separate getters.
 */
package com.bradatra.app.ymt.bean;

import java.io.Serializable;

/**
 * 医生资料
 */
public class ProfileBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;//职称
	private String instruction;//医院
	private String department;//科室
	private String intro;//简介
	private String specialty;//专业
	private String introduction;//个人信息

	public String getTitle() {
		return title;
	}

	public String getInstruction() {
		return instruction;
	}

	public String getDepartment() {
		return department;
	}

	public String getIntro() {
		return intro;
	}

	public String getSpecialty() {
		return specialty;
	}

	public String getIntroduction() {
		return introduction;
	}
}
