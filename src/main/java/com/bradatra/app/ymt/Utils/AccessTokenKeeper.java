/*
 * Stores login token data (access token, actor id and type, expiry, refresh token) in one shared
 * preferences file and reads it back. keepAccessToken writes a bean's fields, sets the static
 * header token and then calls the application's syncAccessToken; readAccessToken copies the stored
 * values into a new bean. Each instance loads the values when it is constructed and wipes the
 * whole file if the stored expiry has passed. The static header token and title are shared by
 * every caller in the process.
 */
package com.bradatra.app.ymt.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bradatra.app.ymt.bean.RegisterPhonebean;
import com.bradatra.app.ymt.common.MyApplication;

public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "com.wxxr.app.kid.AccessTokenKeeper";
	/**
	 * Starts empty and stays empty until keepAccessToken runs, even if a token is already stored.
	 */
	private static String HTTPTITLE_TOKEN = "";
	private static String HTTPTITLE_TOKEN_TITLE = "";

	private String mAccessToken;
	private String mActor_id;
	private Context mContext;
	private String mActor_type;
	private float mExpires_in;
	private String mRefresh_token;

	public AccessTokenKeeper(Context context) {
		this.mContext = context;
		initAccessToken();
	}

	private void initAccessToken() {
		if (mContext != null) {
			SharedPreferences pref = mContext.getSharedPreferences(
					PREFERENCES_NAME, Context.MODE_APPEND);
			mAccessToken = pref.getString("access_token", null);
			mActor_id = pref.getString("actor_id", null);
			mActor_type = pref.getString("actor_type", null);
			mExpires_in = pref.getFloat("expires_in", 0);
			mRefresh_token = pref.getString("refresh_token", null);
			// The title is set whenever an instance is built with a non-null context, whether or
			// not a token is stored.
			HTTPTITLE_TOKEN_TITLE = "access_token";
			
			long currentTime = System.currentTimeMillis();
			// The cast applies to the float before the multiply, and the stored value is treated
			// as epoch seconds compared with epoch milliseconds; a missing expiry reads as 0,
			// gives 0 here, and so always clears the file.
			long expiresIn = (long) mExpires_in * 1000L;
			if(currentTime>expiresIn){
				clearAccessToken(mContext);
			}
		}
	}

	public String getmAccessToken() {
		return mAccessToken;
	}

	public String getMactor_id() {
		return mActor_id;
	}
	public String getRefresh_token() {
		return mRefresh_token;
	}

	public String getmAccessTokenTitle() {
		return HTTPTITLE_TOKEN_TITLE;
	}

	public static void keepAccessToken(Context context,
			RegisterPhonebean beans) {
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("access_token", beans.getAccess_token());
		editor.putString("actor_id", beans.getActor_id());
		editor.putString("actor_type", beans.getActor_type());
		editor.putFloat("expires_in", beans.getExpires_in());
		editor.putString("refresh_token", beans.getRefresh_token());
		editor.commit();
		// HTTPTITLE_TOKEN is set only here and reset by clearAccessToken. Loading from preferences
		// in the constructor leaves it unchanged.
		HTTPTITLE_TOKEN = beans.getAccess_token();
		HTTPTITLE_TOKEN_TITLE = "access_token";
		
		// Runs after commit, so the new values are already written when the application syncs.
		MyApplication.getInstance().syncAccessToken();
	}

	public static String getHTTPTITLE_TOKEN() {
		return HTTPTITLE_TOKEN;
	}

	/**
	 * Only this instance's fields are reset; other instances keep the values they loaded.
	 */
	public void clearAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		// This removes every key in this preferences file, not only the token keys. The static
		// header title keeps its value.
		editor.clear();
		editor.commit();
		HTTPTITLE_TOKEN = "";
		this.mAccessToken = null;
		this.mRefresh_token = null;
		this.mExpires_in = 0;
		this.mActor_type = null;
		this.mActor_id = null;
	}
	
	/**
	 * Writes only the access token key, leaving the other keys and the static header token
	 * unchanged.
	 */
	public static void saveaccess_token(String access_token,Context con){
		SharedPreferences preferences = con.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		preferences.edit().putString("access_token", access_token).commit();
	}
	
	public static String getaccess_token(Context con){
		SharedPreferences preferences = con.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		// Returns null when no token has been stored.
		return preferences.getString("access_token", null);
	}
	
	/**
	 * Reads the stored token data into a new bean.
	 */
	public static RegisterPhonebean readAccessToken(Context context) {
		RegisterPhonebean beans = new RegisterPhonebean();
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		beans.setAccess_token(pref.getString("access_token", null));
		beans.setActor_id(pref.getString("actor_id", null));
		beans.setActor_type(pref.getString("actor_type", null));
		beans.setExpires_in(pref.getFloat("expires_in", 0));
		beans.setRefresh_token(pref.getString("refresh_token", null));
		return beans;
	}

	/**
	 * Checks the field loaded at construction, so a token saved later through the static methods
	 * is not seen here.
	 */
	public boolean isAccessTokenExist() {
		return mAccessToken != null;
	}

}
