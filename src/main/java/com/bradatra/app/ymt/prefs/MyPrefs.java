/*
 * Keeps small string and boolean values in several Android SharedPreferences files. Most methods
 * open their file by name on every call and write with commit. The camera-path pair instead use
 * the static settings and editor that init builds, so init must run before setCamePath or
 * getCamePath. Missing keys read back as an empty string, or as true for the new-category flag.
 */
package com.bradatra.app.ymt.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPrefs {
	
	/**
	 * Shared only by init and the camera-path methods; both fields stay null until init runs.
	 */
	private static SharedPreferences settings;
	private static SharedPreferences.Editor editor;

	public static void init(Context ctx) {
		
		// Builds the pair once, so later calls keep the first file and ignore their context.
		if(editor==null){
			if (settings == null) {
				settings = ctx.getSharedPreferences("hys", Context.MODE_PRIVATE);
				editor = settings.edit();
			}else{
				editor = settings.edit();
			}
		}
	}
	
	public static void putisFirst(Context mContext,String data) {
		SharedPreferences settings = mContext.getSharedPreferences("isFirst",  mContext.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("isFirst", data);
		// commit writes synchronously and returns a success flag, which is dropped here.
		editor.commit();
	}

	public static String getisFirst(Context mContext) {
		// A never-written key and a stored empty string both come back as "".
		return mContext.getSharedPreferences("isFirst", mContext.MODE_PRIVATE).getString("isFirst", "");
	}
	
	/**
	 * No method here writes the ShopMainBean file; it is only read here and emptied by
	 * clearConfig.
	 */
	public static String getStoreName(Context mContext) {
		return mContext.getSharedPreferences("ShopMainBean", mContext.MODE_PRIVATE).getString("name", "");
	}
	
	public static String getStoreID(Context mContext) {
		return mContext.getSharedPreferences("ShopMainBean", mContext.MODE_PRIVATE).getString("Store_id", "");
	}
	
	public static String getStoreIndustryID(Context mContext) {
		return mContext.getSharedPreferences("ShopMainBean", mContext.MODE_PRIVATE).getString("industry_id", "");
	}
	
	/**
	 * 记录当然相机预备选择路径
	 * @param context
	 * @param came
	 */
	public static void setCamePath(Context context,String came) {
		// Uses the static editor from init, not the passed context.
		editor.putString("curcame",came);
		editor.commit();
	}

	public static String getCamePath(Context mContext) {
		return  settings.getString("curcame", "");
	}
	
	public static String getCategoryVer(Context mContext) {
		return mContext.getSharedPreferences("category_ver", mContext.MODE_PRIVATE).getString("category_ver", "");
	}
	
	
	public static void setCategoryVer(Context mContext,String category_ver) {
		SharedPreferences settings = mContext.getSharedPreferences("category_ver", mContext.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("category_ver", category_ver);
		editor.commit();
	}
	
	public static Boolean getNew_category(Context mContext) {
		// Reports true until setNew_category stores false.
		return mContext.getSharedPreferences("new_category", mContext.MODE_PRIVATE).getBoolean("new_category", true);
	}
	
	
	public static void setNew_category(Context mContext,boolean newCategory) {
		SharedPreferences settings = mContext.getSharedPreferences("new_category", mContext.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("new_category", newCategory);
		editor.commit();
	}
	
	/**
	 * 清除配置文件
	 * @param mContext
	 */
	public static void clearConfig(Context mContext) {
		// Only ShopMainBean is emptied; the other preference files keep their values.
		mContext.getSharedPreferences("ShopMainBean",mContext.MODE_PRIVATE).edit().clear().commit();
	}
}
