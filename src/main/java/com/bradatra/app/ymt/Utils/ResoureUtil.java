/*
 * Holds one Resources object in a static field, which stays null until intiResoure sets it.
 */
package com.bradatra.app.ymt.Utils;

import android.content.res.Resources;

public class ResoureUtil {

	private static Resources res;
	
	public static void intiResoure(Resources resources){
		res=resources;
	}
	
	public static Resources getResoure(){
		return res;
	}
}
