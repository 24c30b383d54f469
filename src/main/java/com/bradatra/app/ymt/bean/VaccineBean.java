/*
 * Holds one vaccine's months, start and end days, name, payment and guidance texts with getters
 * only. It also has public inoculation_time, total_times and page_view_time fields that any code
 * can change. Only inoculation_time also has a setter.
 */
package com.bradatra.app.ymt.bean;

import java.io.Serializable;

public class VaccineBean implements Serializable{
	private static final long serialVersionUID = 1l;
	private int months;
	private String vaccine_id;
	/**
	 * start_days is an int but end_days is a String, so comparing the two needs a parse.
	 */
	private int start_days;
	private String vaccine_name;	
	private String times;
	private String pay_way;
	private String end_days;
	private boolean is_vaccination;
	private String intro;
	private String effect;
	private String adverse_reactions;
	private String after_precautions;
	private String before_notice;		
	public long inoculation_time;// 接种日期
	public int total_times;// 总共需要接种次数
	/**
	 * page_view_time has no accessor and is read and written only as a public field. Like the
	 * other long fields, it stays 0 when never set.
	 */
	public long page_view_time;

	public long getInoculation_time() {
		return inoculation_time;
	}

	public void setInoculation_time(long inoculation_time) {
		this.inoculation_time = inoculation_time;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getTimes() {
		return times;
	}
	
	public String getAfter_precautions() {
		return after_precautions;
	}

	
	public int getMonths() {
		return months;
	}

	public String getEffect() {
		return effect;
	}

	public String getVaccine_id() {
		return vaccine_id;
	}


	public String getIntro() {
		return intro;
	}

	public int getStart_days() {
		return start_days;
	}

	public String getVaccine_name() {
		return vaccine_name;
	}

	public boolean getIs_vaccination() {
		return is_vaccination;
	}


	public String getPay_way() {
		return pay_way;
	}


	public String getEnd_days() {
		return end_days;
	}

	public String getBefore_notice() {
		return before_notice;
	}

	public String getAdverse_reactions() {
		return adverse_reactions;
	}

	
}
