/*
 * Holds a list of Station records with a result string, total_number and two cursor ints, all as
 * public fields read and written directly with no accessors or checks.
 */
package com.bradatra.app.ymt.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class StationBean implements Serializable {
	private static final long serialVersionUID = 1l;

	public static class Station implements Serializable {
		private static final long serialVersionUID = 1l;
		public String scope;
		public String name;
		public String address;
		public int station_id;
		public String intro;
		public String province;
		public String district;
		public String city;
		public String operating_hours;
		public String phone;

	}

	/**
	 * Null until assigned, since no empty list is created here.
	 */
	public ArrayList<Station> stations;
	public String result;
	public int total_number;
	public int next_cursor;
	public int perv_cursor;
}
