/*
 * Describes an upgrade check result: error and desc texts, a force_update flag, an isExpired flag
 * and an optional LastVersion with a version number and app_url. Flags start false and
 * latest_version starts null, so a fresh instance reports no forced update and no latest version.
 */
package com.bradatra.app.ymt.bean;

import java.io.Serializable;

public class VersionUpgrade implements Serializable{
	private static final long serialVersionUID = 8627210017111532339l;

	private String desc;
	
	private String error;
	
	private boolean force_update = false;
	
	private LastVersion latest_version = null;
	
	private boolean isExpired = false;

	public String getDesc() {
		return desc;
	}

	public String getError() {
		return error;
	}

	public boolean isForce_update() {
		return force_update;
	}

	public void setForce_update(boolean force_update) {
		this.force_update = force_update;
	}

	public LastVersion getLatest_version() {
		return latest_version;
	}

	public void setLatest_version(LastVersion latest_version) {
		this.latest_version = latest_version;
	}

	public boolean isExpired() {
		return isExpired;
	}

	public void setExpired(boolean isExpired) {
		this.isExpired = isExpired;
	}
	
	/**
	 * LastVersion is an inner class, not a static one, so creating one needs an enclosing
	 * VersionUpgrade, as in outer.new LastVersion(). Serializing a LastVersion also writes that
	 * enclosing object.
	 */
	public class LastVersion implements Serializable{
		private static final long serialVersionUID = -4743259956801546818l;

		private float version;
		
		private String app_url = null;

		public String getApp_url() {
			return app_url;
		}

		public void setApp_url(String app_url) {
			this.app_url = app_url;
		}

		public float getVersion() {
			return version;
		}

		public void setVersion(float version) {
			this.version = version;
		}
	}

}
