/*
 * Decides at launch between a short splash and a swipeable guide by comparing the version saved in
 * MyPrefs with the running version string. On a match it shows one full-screen splash image and,
 * 800 ms later, hands control to NetUtils.islogin. Otherwise it adds a launcher shortcut if the
 * launcher has none, builds one full-screen ImageView per entry of navigation_res, and pages
 * through them with a ViewPager. Tapping any page opens RegAndLoginActivity and saves the current
 * version, so later launches of the same version take the splash path.
 */
package com.bradatra.app.ymt.login;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.litesuits.http.LiteHttp;
import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.Utils.MobileUtils;
import com.bradatra.app.ymt.common.MyApplication;
import com.bradatra.app.ymt.connect.NetUtils;
import com.bradatra.app.ymt.main.MainActivity;
import com.bradatra.app.ymt.prefs.MyPrefs;
import com.bradatra.app.ymt.views.PagerAdapter;
import com.bradatra.app.ymt.views.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends Activity {
private ViewPager mViewPager;
private boolean end;
/**
 * Guide page views built once by initpagers; the adapter hands out these same instances, so
 * initpagers must run before the adapter is attached.
 */
private List<View> pagers = new ArrayList<View> ();
final int[] navigation_res = {R.drawable.welcomebj_01,R.drawable.welcomebj_02};
private LiteHttp client ;

@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
client = MyApplication.getInstance().getLiteHttp();
  // The saved value is the version string written when a guide page was tapped, so equality means
  // the guide was already seen for this version; a fresh install or an upgrade takes the else
  // branch.
  if(MobileUtils.getStringVersion().equals(MyPrefs.getisFirst(this))){
showWelcome();
// A Handler created here posts to this activity's main-thread looper, so the login check runs on
// the UI thread once the 800 ms splash delay has passed.
new Handler(){
@Override
public void handleMessage(Message msg) {
super.handleMessage(msg);
new NetUtils().islogin(WelcomeActivity.this);
}
}.sendEmptyMessageDelayed(0,800);
  } else{
      showWelcomePictupre();
  }

 }
 public void showWelcome() {
    ImageView imageView = new ImageView(this);
    imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    imageView.setBackgroundResource(R.drawable.welcome);
    setContentView(imageView);
  }
/**
 * 首次安装或版本更新后显示引导页面
 */
public void showWelcomePictupre() {
    // Shortcut creation happens only on the guide path, and only when the launcher favorites query
    // finds no entry titled with the app name.
    if(!hasShortcut()){createShortCut();}//如果当前没有创建快捷方式
   initpagers();
   setContentView(R.layout.welcomeactivity_xml);
    mViewPager = (ViewPager)findViewById(R.id.shownew);
   end = false;
   VerticalFragementPagerAdapter adapter = new VerticalFragementPagerAdapter();
  mViewPager.setAdapter(adapter);
}
/**
 * 进入首页
 */
  private void goHomeActivity() {
	Intent intent = new Intent(this, MainActivity.class);
	startActivity(intent);
	finish();
  }
  private void goLoginActivity() {
    Intent intent = new Intent(this, RegAndLoginActivity.class);
    startActivity(intent);
    finish();
  }


  
  /**
   * 创建快捷方式
   */
  public void createShortCut() {
    Intent shortcutIntent = new Intent();
    shortcutIntent.setClass(getApplicationContext(),WelcomeActivity.class);//启动自己
    shortcutIntent.setAction(Intent.ACTION_MAIN);
    shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);

    // The broadcast asks the launcher to add an icon that starts this activity through the
    // MAIN/LAUNCHER intent built above; duplicate set to false asks it not to add a second copy.
    Intent installIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
    installIntent.putExtra("duplicate", false);
    installIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,getString(R.string.app_name));
    Parcelable iconResource = Intent.ShortcutIconResource.fromContext(getApplicationContext(),R.drawable.icon);
    installIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
    installIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
    sendBroadcast(installIntent);
  }
  
  
  private boolean hasShortcut() {
    boolean isInstallShortcut = false;
    final ContentResolver cr = getContentResolver();

    // Queries the launcher's favorites provider for rows whose title equals the trimmed app name;
    // a null cursor, as when no such provider answers, counts as no shortcut.
    Uri CONTENT_URI = Uri.parse("content://com.android.launcher.settings/favorites?notify=true");
    Cursor cursor = cr.query(CONTENT_URI,new String[] { "title", "iconResource" },
        "title=?",new String[] { getString(R.string.app_name).trim()},
        null);

    if (cursor != null && cursor.getCount() > 0) {
isInstallShortcut= true;
    }
    if (cursor != null) {
      cursor.close();
    }
    return isInstallShortcut;
  }
  @Override
  protected void onResume() {
    JPushInterface.onResume(this);
    super.onResume();
  }
  @Override
  protected void onPause() {
    JPushInterface.onPause(this);
    super.onPause();
  }
private void initpagers() {
   int length = navigation_res.length;
   for(int i = 0 ;i<length;i++){
      ImageView imageView = new ImageView(this);
      AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.MATCH_PARENT);
      imageView.setLayoutParams(params);
      imageView.setBackgroundDrawable(getResources().getDrawable(navigation_res[i]));
      imageView.setOnClickListener(new View.OnClickListener() {//点击任一引导页都进入登录或者注册
	  @Override
	   public void onClick(View v) {
	    goLoginActivity();//进入登录
	    MyPrefs.putisFirst(WelcomeActivity.this,MobileUtils.getStringVersion()+"");//记录当前版本
	   }
      });
     pagers.add(imageView);
  }
}

	  /**
	   * Serves the prebuilt views in pagers by position; instantiateItem returns the view itself,
	   * which is why isViewFromObject can compare by identity.
	   */
	  private class VerticalFragementPagerAdapter extends PagerAdapter {

			@Override
			public int getCount() {
				return pagers.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object o) {
				return view == o;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pagers.get(position));
				return pagers.get(position);
			}
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) { 
				container.removeView((View) object);
			}
		}
}
