/*
 * Holds a list of title info entries and a list of vaccines. Only the vaccine list has a setter.
 */
package com.bradatra.app.ymt.bean;

import java.io.Serializable;
import java.util.List;

public class VaccineListBean implements Serializable{
	private static final long serialVersionUID = 1l;
	private List<TitleInfoBean> title_info;

	public List<TitleInfoBean> getTitle_info() {
		return title_info;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	private List<VaccineBean> vaccine_list;
	
	


	/**
	 * Returns the held list itself, not a copy, so caller edits change this bean.
	 */
	public List<VaccineBean> getVaccine_list() {
		return vaccine_list;
	}

	public void setVaccine_list(List<VaccineBean> vaccine_list) {
		this.vaccine_list = vaccine_list;
	}
	
	
}
