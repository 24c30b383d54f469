/*
 * Serializable main screen data: the user's station, profile, and lists of vaccines still to do
 * and already done.
 */
package com.bradatra.app.ymt.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MainBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public StationBean.Station my_station;
	public UserBean xym_profile;
	public ArrayList<VaccineBean> undo_vaccines_list;
	public ArrayList<VaccineBean> done_vaccines_list;
}
