/*
 * Serializable wrapper holding a single doctor, described as a UserActorBean.
 */
package com.bradatra.app.ymt.bean;

import java.io.Serializable;

public class DoctorInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private UserActorBean doctor;

	public UserActorBean getDoctor() {
		return doctor;
	}

	public void setDoctor(UserActorBean doctor) {
		this.doctor = doctor;
	}

}
