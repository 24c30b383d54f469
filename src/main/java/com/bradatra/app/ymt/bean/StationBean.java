package com.bradatra.app.ymt.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class StationBean implements Serializable {
	private static final long serialVersionUID = 1l;

	/**
	 * Station does not implement Serializable. Java serialization of a StationBean works only
	 * while stations is null or empty.
	 */
	public static class Station {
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

	public ArrayList<Station> stations;
	public String result;
	public int total_number;
	/**
	 * Cursors are primitives and read 0 when never set.
	 */
	public int next_cursor;
	public int perv_cursor;
}
