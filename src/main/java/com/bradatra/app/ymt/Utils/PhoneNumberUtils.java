/*
 * Validates phone numbers, passwords and display names, and can show a short Toast explaining each
 * failure through the Context given at construction. The two entry points that take a Boolean flag
 * choose between the silent check and the Toast-showing check. That flag is unboxed, so it must
 * not be null.
 */
package com.bradatra.app.ymt.Utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class PhoneNumberUtils {
	
	private Context context;
	
	public PhoneNumberUtils(Context context){
		this.context = context;
	}
	
	public boolean isExists(Boolean isShow,String mobiles){
		return (isShow)?isExist(mobiles):isExists(mobiles);
	}
	
	
	
	public boolean isExists(String mobiles){
		// matches() tests the whole string for 11 digits, the first a 1 and the second a 3, 5, 7
		// or 8; so 13812345678 passes and 12812345678 fails.
		String telRegex = "[1][3578]\\d{9}";

		if (TextUtils.isEmpty(mobiles))
			return false;
		else if (mobiles.matches(telRegex))
			return true;
		else {
			return false;
		}
	}
	
	public boolean isExist(String mobiles) {
		String telRegex = "[1][3578]\\d{9}";//"[1]"代表第1位为数字1，"[3578]"代表第二位可以为3、5、7、8中的一个，"\\d{9}"代表后面是9位0～9的数字。
		boolean flag = false;
		if (TextUtils.isEmpty(mobiles)){
			showToast("请输入手机号");
			flag = false;
		}else if (mobiles.matches(telRegex)){
			flag = true;
		}else {
			showToast("请输入正确的手机号");
			flag = mobiles.matches(telRegex);
		}
		return flag;
	}
	
	public boolean isCorrect(String password1,String password2,Boolean isShow){
		return (isShow)?isCorrect(password1, password2): isCorrects(password1, password2);
	}
	
	/**
	 * Both passwords must be 6 to 16 characters long and equal; an empty or null password fails.
	 */
	private boolean isCorrects(String password1,String password2) {
		return (!TextUtils.isEmpty(password1)&&!TextUtils.isEmpty(password2)&&password1.length()>=6&&
				password1.length()<=16&&password2.length()>=6&&password2.length()<=16&&password1.equals(password2))?true:false;
	}
	
	/**
	 * Checks run in this order and only the first failure's message appears: empty password, empty
	 * confirmation, length outside 6–16, then mismatch.
	 */
	private boolean isCorrect(String password1,String password2) {
		boolean flag = false;
		if (TextUtils.isEmpty(password1)){
			showToast("请输入密码");
		}else if(TextUtils.isEmpty(password2)){
			showToast("请输入确认密码");
		}else if ((password1.length()>=6&&password1.length()<=16)&&(password2.length()>=6&&password2.length()<=16)){
			if(!password1.equals(password2)){
				showToast("输入的密码不相同");
			}else{
				flag = true;
			}
		}else{
			showToast("输入密码必须是6~16位之间!");
		}
		return flag;
	}
	
	private void showToast(String content) {
		if(!TextUtils.isEmpty(content)){
			Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(context, "要弹出的提示为空", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	public boolean isOkForName(String displayname) {
		return (!TextUtils.isEmpty(displayname)&&displayname.length()<=10)?true:false;
	}

	public boolean isOkForPassword(String password) {
		return (!TextUtils.isEmpty(password)&&password.length()<=16&&password.length()>=6)?true:false;
	}
	
}
