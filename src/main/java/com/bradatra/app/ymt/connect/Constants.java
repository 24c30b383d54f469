/*
 * Holds app-wide string keys, relative file paths, the credentials sent with auth requests, and
 * small integer codes.
 */
package com.bradatra.app.ymt.connect;

public class Constants {
	public final static String TAG = "HuiYunShang";// 用来打印日志
	public static final String UTF8 = "utf-8";// 客户端编码
	public static final int READ_BUFFER = 1024;// 缓冲容量

	/**
	 * These three strings equal the names of the AuthType constants, so AuthType.register.name()
	 * gives the same value as REGISTER.
	 */
	public static final String REGISTER = "register";
	public static final String COMMON = "common";
	public static final String PASSWORD = "password";
	public static final String GOWHERE = "gowhere";
	public static final String COUPON_ID = "coupon_id";
	public static final String ORDER_ID = "order_id";
	public static final String PRODUCT_ID = "product_id";
	public enum AuthType {
		common,register ,password
	}

	public static final String JPUSH_MESSAGE = "jpush_message";

	/**
	 * AuthClient sends these three values as URL parameters on both of its calls.
	 */
	public static final String APP_KEY = "YOUR_APP_KEY";
	public static final String CLIENT_ID = "YOUR_CLIENT_ID";// 项目id
	public static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";

	public static final String FROMJUPTH = "FROMJUPTH";// 来自极光
	public static final String JPUSH_ORDER = "jpush_order";// 来自极光

	public static final String SH_PHONE = "sh_phone";
	public static final String SH_PASSWORD = "sh_password";

	/**
	 * Each path begins and ends with a slash, so a storage root can go in front and a file name
	 * can be added directly after.
	 */
	public static final String YMT_PATH = "/ymt/photos/goods/";
	public static final String COMPRESS_PATH = "/hys/bmpcache/";



	/**
	 * The three stage codes run 1 to 3.
	 */
	public static final int BEFORE_INOCULATION =1;
	public static final int AFTER_INOCULATION =2;
	public static final int EFFET_INOCULATION =3;

	public static final  int SCHOOL = 11;

}
