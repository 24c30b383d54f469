/*
 * Formats and shifts calendar dates as strings, mostly in the yyyy-MM-dd pattern, using the
 * device's default time zone. Each method builds its own SimpleDateFormat, so no formatter is
 * shared between calls or threads. Some methods start from the current clock and others parse a
 * caller's date string. getFitData and getReversalData convert between zero-padded and unpadded
 * dates, and isPartingTime compares a date with today by turning both into yyyyMMdd numbers
 * through getLong.
 */
package com.bradatra.app.ymt.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class MyDateUtils {

    /**
     * 获取今天的星期
     * */
    public static String getTodayWeek(){
        return getWeek(null);
    }
    
    /**
     * 根据参数获取星期
     * @param pTime 时间，格式：2014-05-23（String），为null时取当前日期
     * @return 返回是星期几，格式：星期(几)；解析失败时返回原字符串
     */
    public static String getWeek(String pTime) {
    	// The result is 星期 plus one Chinese day character; for example, 2014-05-23 falls on a
    	// Friday and gives 星期五.
    	String week="星期";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        Calendar c = Calendar.getInstance();
        // A null argument means today: the current time is formatted and parsed back, which drops
        // the hours and leaves the calendar at local midnight.
        if(pTime==null){
        	String date=format.format(curDate);
            try {
				c.setTime(format.parse(date));
			} catch (Exception e) {
				e.printStackTrace();
			} // 当前日期
        }else{
        	// SimpleDateFormat is lenient by default, so an out-of-range date such as 2014-02-30
        	// rolls over to March 2 rather than failing; only unparseable text returns pTime
        	// unchanged.
        	try {
				c.setTime(format.parse(pTime));
			} catch (Exception e) {
				return pTime;
			}
        }
        
        switch (c.get(Calendar.DAY_OF_WEEK)){
	        case Calendar.SUNDAY : 
	        	 week+="天";
	        	break;
	        case Calendar.MONDAY : 
	        	week+="一";
	        	break;
	        case Calendar.TUESDAY : 
	        	week+="二";
	    		break;
	        case Calendar.WEDNESDAY : 
	        	week+="三";
		    	break;
	        case Calendar.THURSDAY : 
	        	week+="四";
		    	break;
	        case Calendar.FRIDAY : 
	        	week+="五";
	        	break;
	        case Calendar.SATURDAY : 
	        	week+="六";
		    	break;
        }
        return week;
    }
    
    /**
     * 获取系统时间
     * */
    public static String getCurrentTime(){
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");//获取系统时间并格式化
		return sdf.format(new Date());//获取系统时间
    }
    
    /**
     * 获取几天后的日期
     * */
    public static String getDate(int num){
      Date date =new Date();
      Calendar calendar=new GregorianCalendar();
      calendar.setTime(date);
      // For example, num=1 on 2014-05-31 gives 2014-06-01, because Calendar.add carries into the
      // month.
      calendar.add(Calendar.DATE, num);//把日期往后增加n天.正数往后推,负数往前推
      date=calendar.getTime();
      SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
      return formatter.format(date);
    }
    
    /**
     * 获取今天日期
     * */
    public static String getTodayTime(){
    	Date date=new Date();
    	SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
    	String today = sdf.format(date);
    	// This prints on every call, including when getReduce6Date calls it.
    	System.out.println("今天的日期："+today);
    	return today;
    }
    
    /**
     * 给定日期加一天，解析失败时返回原字符串
     * */
    public static String getAddDate(String date) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String data=null;
		try {
			Date dd = df.parse(date);
			Calendar calendar = Calendar.getInstance(); 
	        calendar.setTime(dd);
	 		// Setting DATE to day+1 relies on lenient rollover: 2014-05-31 becomes day 32 of May,
	 		// which normalizes to 2014-06-01.
	 		int day1=calendar.get(Calendar.DATE);
	 		calendar.set(Calendar.DATE,day1+1);
	 		data=df.format(calendar.getTime());
		} catch (Exception e) {
			return date;
		}
		return data;
	}
    
    /**
     * 给定日期减一天，解析失败时返回原字符串
     * */
	public static String getReduceDate(String str) {
	 	DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String data=null;
		try {
			// Subtracts exactly 86,400,000 ms from the parsed date's local midnight, so 2014-05-23
			// gives 2014-05-22.
			long dif=df.parse(str).getTime()-(24*60*60*1000);//一天的毫秒数
			Date date=new Date();
			date.setTime(dif);
			data=df.format(date);
		} catch (ParseException e) {
			return str;
		}
		return data;
	}
	
	/**
	 * 今天往前推六天的日期
	 * */
	public static String getReduce6Date() {
		String str=getTodayTime();
	 	DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String data=null;
		try {
			// Six days are 518,400,000 ms taken from today's midnight, so 2014-05-23 gives
			// 2014-05-17.
			long dif=df.parse(str).getTime()-(24*60*60*1000)*6;//六天的毫秒数
			Date date=new Date();
			date.setTime(dif);
			data=df.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * 获取相对今天N天的日期，负数往前推
	 * */
	public static String getReduceNDate(int num) {
		SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(new Date().getTime());
        // DAY_OF_MONTH is the same field as DATE, so this matches getDate: num=-7 on 2014-05-23
        // gives 2014-05-16.
        c.add(Calendar.DAY_OF_MONTH, num);
  		Date date=new Date(c.getTimeInMillis());
  		return formatDate.format(date);
	}
	
	/**
	 * 修改时间的格式
	 * */
	public static String getFitData(String oldData) {
		// The input needs three dash-separated parts, or arr[2] throws
		// ArrayIndexOutOfBoundsException; for example, 2014-05-03 becomes 2014-5-3.
		String[] arr=oldData.split("-");
		String mYears = arr[0];
		String mMonths= arr[1];
		String mDays= arr[2];
		
		// Among two-digit values, only 01–09 contain a 0, apart from 10 (and 20 and 30 for days),
		// so exactly those lose their leading zero.
		if(mMonths.contains("0")&&!mMonths.equals("10")){
			mMonths=mMonths.substring(1);
		}
		if(mDays.contains("0")&&!mDays.equals("10")&&!mDays.equals("20")&&!mDays.equals("30")){
			mDays=mDays.substring(1);
		}
		StringBuffer sb=new StringBuffer();
		sb.append(mYears).append("-").append(mMonths).append("-").append(mDays).toString();
		return sb.toString();
	}
	
	/**
	 * 反转出0A 0B的日期
	 * */
	public static String getReversalData(String oldData) {
		// Each part is parsed as an int, and a month or day below 10 gets one leading zero, so
		// 2014-5-3 becomes 2014-05-03; non-numeric parts throw NumberFormatException.
		String arr[]=oldData.split("-");
		int mYears =	Integer.parseInt(arr[0]);
		int mMonths = 	Integer.parseInt(arr[1]);
		int mDays = 	Integer.parseInt(arr[2]);
		StringBuffer sb=new StringBuffer();
		
		if(mMonths<10){
			if(mDays<10){
				sb.append(mYears).append("-").append(0).append(mMonths).append("-").append(0).append(mDays);
			}else{				
				sb.append(mYears).append("-").append(0).append(mMonths).append("-").append(mDays);
			}
		}else{
			if(mDays<10){				
				sb.append(mYears).append("-").append(mMonths).append("-").append(0).append(mDays);
			}else{				
				sb.append(mYears).append("-").append(mMonths).append("-").append(mDays);
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * 判断订货日期是否过期
	 */
	public static boolean isPartingTime(String mDateTime) {
		// Both dates become yyyyMMdd numbers, so 2014-05-22 gives 20140522 against today's
		// 20140523 and the result is true; today itself is not expired. Month and day must have
		// two digits for the numbers to order like dates.
		Long mToday = getLong(getTodayTime());
		Long mTime  = getLong(mDateTime);
		System.out.println("mDateTime="+mTime+"mToday"+mToday);
		boolean flag = ((mTime - mToday)<0)?true:false;
		return flag;
	}
	
	/**
	 * 将yyyy-MM-dd的日期转成数值类型
	 * */
	private static long getLong(String mDateTime) {
		String[] date = mDateTime.split("-");
		StringBuffer sb=new StringBuffer();
		for (int i = 0; i < date.length; i++) {
			sb.append(date[i]);
		}
		return Long.parseLong(sb.toString());
	}
	
	public static String  getTime(){
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date now=new Date();
        return format.format(now);
    }
	
	public static String getTimes(){
        SimpleDateFormat format=new SimpleDateFormat(" HH:mm:ss");
        Date now=new Date();
        return format.format(now);
    }
	
	public static String getFileName(String userID){
		SimpleDateFormat format= new SimpleDateFormat("yyyy-MM-dd-HH-mm");
        Date now = new Date();
        String time = format.format(now);
        // String.valueOf turns a null userID into the text null; user 42 at 2014-05-23 10:05 gives
        // 42-2014-05-23-10-05.
        return new StringBuilder(String.valueOf(userID)).append("-").append(time).toString();
	  }
	
}
