/*
 * Builds each server endpoint URL once, when the class loads, by joining a host with a path. The
 * four host fields all read the same system property, ymt.server, and fall back to their own
 * default, so setting that property points all of them at one host. The URL constants then join
 * those hosts in declaration order.
 */
package com.bradatra.app.ymt.connect;

public class NetConfig {
		/**
		 * These host fields are not final, but the constants below copy their values at class
		 * load, so changing a host later leaves those URLs unchanged.
		 */
		public static String BASE_SERVER = System.getProperty("ymt.server", "http://api-base.example");
		public static String YMT_SERVER = System.getProperty("ymt.server", "http://api-app.example");

	/**
	 * The /hsh suffix is added after the property value, so a value given for ymt.server should be
	 * a bare host.
	 */
	public static String BASE_DOCTOR_SERVER = System.getProperty("ymt.server", "http://api-community.example") + "/hsh";
	public static String Text_iamge_upload = System.getProperty("ymt.server", "http://api-upload.example") + "/hsh/api/v2/upload";
	/**
	 * Static fields are set in the order they are written, so BASE_SERVER must stay above every
	 * field that uses it; otherwise the URL would start with null.
	 */
	public static String HEAD_IMAGE_UPLOAD = BASE_SERVER + "/api/v2/avatars/upload";//图片上传

	/**
	 * NetUtils.islogin requests this URL to decide which screen to open.
	 */
	public static final String APP_START = YMT_SERVER + "/api/v1/application/launch";// 判断是否登陆

	//地址
	public static  final String QUICK_LOGIN = "/api/v2/oauth2/access_token";// 获取access_token
	public static final String QUICK_LOGIN_VERIFICATON_CODE = "/api/v2/phone_confirm/confirm";//发送验证码
	/**
	 * GET_ACCESS_TOKEN resolves to this same URL.
	 */
	public static final String LOGIN = BASE_SERVER + "/api/v2/oauth2/access_token";// 获取access_token
	public static final String VERIFICATION_CODE = BASE_SERVER + "/api/v2/phone_confirm/confirm";//发送验证码

	/**
	 * PHONE_CONFIRM_TIMELEFT resolves to this same URL.
	 */
	public static final String REGAIN = BASE_SERVER + "/api/v2/phone_confirm/timeleft";//获得验证码重新获取的时间

	/**
	 * ALTER_PASSWORD and RESET_PASSWORD resolve to this same URL.
	 */
	public static final String CHANGE_PASSWORD = BASE_SERVER + "/api/v2/reset_password/phone";//找回密码

	/**
	 * NetUtils.init uses this YMT_SERVER address; APP_INIT has the same path on BASE_SERVER.
	 */
	public static final String INIT = YMT_SERVER + "/api/v1/application/init";//初始化
	public static final String ABOUTUS = YMT_SERVER + "/web/v1/help/aboutus";//关于我们
	public static final String COUPON = YMT_SERVER + "/web/v1/help/coupon";//优惠券说明

	public static final String GET_ACCESS_TOKEN = BASE_SERVER + "/api/v2/oauth2/access_token";// 获取access_token
	public static final String APP_INIT = BASE_SERVER + "/api/v1/application/init";//初始化

	public static final String ALTER_PASSWORD = BASE_SERVER + "/api/v2/reset_password/phone";//修改密码
	public static final String REGISTER_PHONE = BASE_SERVER + "/api/v2/register/phone";//注册

	public static final String CHANGE_PROFILE = BASE_SERVER + "/api/v1/consumers/self";//设置资料


	public static final String PHONE_CONFIRM_TIMELEFT = BASE_SERVER + "/api/v2/phone_confirm/timeleft";//获得验证码重新获取的时间

	public static final String PHONE_CONFIRM_VERIFY = BASE_SERVER + "/api/v2/phone_confirm/verify";//验证验证码

	public static final String RESET_PASSWORD = BASE_SERVER + "/api/v2/reset_password/phone";//重置密码

	public static final String GET_AGREEMENT = BASE_SERVER + "/web/v1/static_page/registration";//获取注册协议



	/**
	 * 社区接口
	 */


	public static final String GET_DOCTOR_TAG_LIST = BASE_DOCTOR_SERVER + "/api/v1/clinic/tags";//获取标签信息
	/**
	 * The path segment 2 is fixed in these clinic URLs, so they always point to that one clinic.
	 */
	public static final String GET_DOCTOR_QUESTIONS_LIST = BASE_DOCTOR_SERVER + "/api/v1/clinic/2/questions";//获取厅推荐列表
	public static final String GET_DOCTOR_LATEST_QUESTIONS_LIST = BASE_DOCTOR_SERVER + "/api/v1/clinic/2/questions/latest";//获取厅最新列表

	/**
	 * Ends with a slash so that a doctor id can be added straight onto it.
	 */
	public static final String GET_DOCTOR_INFO = BASE_DOCTOR_SERVER + "/api/v1/doctors/profile/";//获取医生信息

	/**
	 * Ends with a slash so that an id can be added straight onto it, as POSTS_TOPIC and
	 * PDRSIST_DOCTOR also allow.
	 */
	public static final String GET_DOCTOR_TOPICS = BASE_DOCTOR_SERVER + "/api/v1/clinic/2/topics/";//获取个人话题
	public static final String POSTS_TOPIC = BASE_DOCTOR_SERVER + "/api/v1/topics/posts/";//获取帖子话题

	public static final String PDRSIST_DOCTOR = BASE_DOCTOR_SERVER + "/api/v1/profession/";

	public static final String ASK_DOCTOR = BASE_DOCTOR_SERVER +"/api/v1/clinic/2/topics";//提问
	public static final String GET_DOCTOR_LIST = BASE_DOCTOR_SERVER + "/api/v1/doctors";//获取医生列表

	/**
	 * 个人信息
	 */
	public static final String GET_USER_INFOR = YMT_SERVER + "/xym/api/v1/profile";//获得个人资料
	/**
	 * Personal-data endpoints from here down sit under /xym on YMT_SERVER.
	 */
	public static final String MAIN = YMT_SERVER + "/xym/api/v1/index";//首页
	public static final String INOCULATION_DATE = YMT_SERVER + "/xym/api/v1/vaccine/set_inoculation_time";//设置疫苗时间

	//通过id查询区县接种点
	public static final String CHECK_INOCULATE = YMT_SERVER + "/xym/api/v1/profile/choose_area";
	//设置接种点 
	public static final String SET_INOCULATE = YMT_SERVER + "/xym/api/v1/profile/choose_station";
	//是否有接种点
	public static final String SET_IF_HAVE_INOCULATE = YMT_SERVER + "/xym/api/v1/vaccine/set_inoculation";
	//首页开课列表
	public static final String VACCINE_LESSON = YMT_SERVER + "/xym/api/v1/vaccine_lesson/list";
	//我的疫苗
	public static final String MY_VACCINE = YMT_SERVER + "/xym/api/v1/profile/my_vaccine_info";
	//疫苗信息
	public static final String VACCINE_INFO = YMT_SERVER + "/xym/api/v1/vaccine";
	//改变昵称
	public static final String MODIFY_NICKNAME = YMT_SERVER + "/xym/api/v1/consumers/self";
	//开课详情
	public static final String SCHOOL_DETAIL = YMT_SERVER + "/xym/api/v1/vaccine_lesson/info?vaccine_lesson_id=";
	//用户协议
	public static final String USER_DEAL =YMT_SERVER + "/xym/api/v1/pages/user_agreement";

	//关于我们
	public static final String ABOUT_US  = YMT_SERVER + "/xym/api/v1/pages/about_us";

}
