/*
 * Stores the login phone number in the app's private USER_INFO preferences, and reads or clears
 * it. getInstance builds a new wrapper on each call, but every wrapper reads the same file.
 */
package com.bradatra.app.ymt.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bradatra.app.ymt.common.MyApplication;

/**
 * 用户的持久化存储等
 */
public class SharedUtils {

	private static String UserInfo = "USER_INFO";

	private MyApplication instance;

	public SharedPreferences mUserSP;

	public SharedUtils() {

		instance = MyApplication.getInstance();

		mUserSP = instance.getSharedPreferences(UserInfo, Context.MODE_PRIVATE);
	}

	public static SharedUtils getInstance() {

		return new SharedUtils();
	}

	/**
	 * 保存用户登录信息
	 */
	public void saveUserInfo(String loginName,
			String loginPassword) {

		SharedPreferences.Editor editor = mUserSP.edit();

		editor.putString("sh_phone", loginName);

		editor.putString("sh_password", "");

		// apply() updates the in-memory values at once and writes them to disk in the background.
		editor.apply();

	}

	/**
	 * 获取用户名
	 */
	public String getUserName() {

		return this.mUserSP.getString("sh_phone", "");
	}

	/**
	 * 获取用户密码
	 */
	public String getUserPassword() {

		return this.mUserSP.getString("sh_password", "");

	}

	/**
	 * 　清空用户信息
	 * 
	 */
	public void ClearUser() {

		// Removes every key in USER_INFO, so both getters then return their empty-string default.
		this.mUserSP.edit().clear().apply();
	}
}
