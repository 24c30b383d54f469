/*
 * Abstract activity base that puts in place a shared layout and lets subclasses set it up. The
 * layout holds a title bar (left and right buttons, title, left text, a reminder label, a
 * down-button area), a content container and an error view. onCreate must run before any other
 * method here, because it looks up the views, builds the loading dialog and creates the AQuery
 * helper that most setters use. The activity registers with the default EventBus in onCreate and
 * unregisters in onDestroy. In between, an EndEvent finishes it, and a NetWorkStateBean can clear
 * the no-network error shown by isConnectInternet. It also wraps activity launching and
 * string/boolean SharedPreferences access.
 */
package com.bradatra.app.ymt.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.Utils.SystemBarTintManager;
import com.bradatra.app.ymt.bean.EndEvent;
import com.bradatra.app.ymt.bean.NetWorkStateBean;
import com.bradatra.app.ymt.view.CustomProgressDialog;

import de.greenrobot.event.EventBus;

/**
 * 封装向上箭头、左右标题的通用功能的Activity基类 该Activity中包含自定义的标题栏和ProgressDialog网络加载框、错误信息框
 * 使用该Activity,要求可以用上标题、提示、错误框等功能，可以少写不少代码
 */

public abstract class BaseFragmentActivity extends FragmentActivity {
    protected Button mLeft;
    protected Button mRight;
    protected TextView mTitle;
    protected TextView remind;
    protected TextView left_text;
    /**
     * Its background is replaced by the setTopTitle overloads only when a non-zero down_icon is
     * passed.
     */
    public RelativeLayout set_downbut;

    /**
     * Built once in onCreate; showLoading and hiddenLoading toggle it, and onDestroy dismisses it.
     */
    private CustomProgressDialog dialog;
    private SystemBarTintManager mTintManager;

    /**
     * Bound to this activity and used to find and change the title-bar, content and error views by
     * id.
     */
    public AQuery mAQ;
    /**
     * Starts true and is set to false when isConnectInternet finds no network;
     * onEventMainThread(NetWorkStateBean) hides the error view only while it is false.
     */
    private boolean isConnect = true;
    /**
     * Optional callback set through setmConnectListener; it is notified only when a connect event
     * arrives.
     */
    private BaseFragment.onNetWorkNoConnectListener mConnectListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, since Android throws if a window feature is requested
        // after content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The base layout supplies every id looked up below; subclasses add their own views
        // through SetContentLayout, because calling setContentView again would replace this whole
        // layout.
        setContentView(R.layout.base_activity);

        mLeft = (Button) findViewById(R.id.left);
        mRight = (Button) findViewById(R.id.right);
        mTitle = (TextView) findViewById(R.id.title);
        remind = (TextView) findViewById(R.id.remind);
        left_text = (TextView) findViewById(R.id.left_text);
        set_downbut = (RelativeLayout) findViewById(R.id.set_downbut);

        // Empty message with a frame animation resource; the window background is then made
        // transparent, so no default dialog frame is drawn behind it.
        dialog = new CustomProgressDialog(this, "", R.anim.frame,
                R.style.Custom_Progress);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        mAQ = new AQuery( this);
        // Default left-button behaviour finishes the activity, until setTopNav, setTopTitle or
        // setLeftListener installs another listener.
        mAQ.id(R.id.left).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseFragmentActivity.this.finish();

            }
        });

        // Lets the onEventMainThread methods receive EndEvent and NetWorkStateBean posts; it is
        // balanced by the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // Checked once at creation; if offline, the error view replaces the content straight away.
        isConnectInternet();

    }

    /**
     * Sets the title and each side button's text and listener from string resources; a null
     * listener hides that button as INVISIBLE, which keeps its space, and its text id is then not
     * read.
     */
    public final void setTopNav(int titleId, int leftId,
                                   View.OnClickListener listener1, int rightId,
                                   View.OnClickListener listener2) {
        mTitle.setText(titleId);
        if (listener1 != null) {
            mLeft.setText(leftId);
            mLeft.setOnClickListener(listener1);
            mLeft.setVisibility(View.VISIBLE);
        } else {
            mLeft.setVisibility(View.INVISIBLE);
        }
        if (listener2 != null) {
            mRight.setText(rightId);
            mRight.setOnClickListener(listener2);
            mRight.setVisibility(View.VISIBLE);
        } else {
            mRight.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Resource-title variant with icons: a zero leftIcon, rightIcon or down_icon leaves that
     * background unchanged, and a zero rightId clears the right button's text. left_text is always
     * made visible; when listener1 is set it receives the same listener as the left button.
     */
    public final void setTopTitle(int titleId, int leftId,
                                     int leftIcon, View.OnClickListener listener1, int rightId,
                                     int rightIcon, View.OnClickListener listener2,
                                     int down_icon) {
        if (down_icon != 0) {
            set_downbut.setBackgroundResource(down_icon);
        }

        left_text.setVisibility(View.VISIBLE);
        mTitle.setText(titleId);

        if (listener1 != null) {
            if (leftIcon != 0) {
                mLeft.setBackgroundResource(leftIcon);
            }
            left_text.setOnClickListener(listener1);
            mLeft.setOnClickListener(listener1);
            mLeft.setOnClickListener(listener1);
            mLeft.setVisibility(View.VISIBLE);
        } else {
            mLeft.setVisibility(View.INVISIBLE);
        }
        if (listener2 != null) {
            if (rightId != 0) {
                mRight.setText(rightId);
            } else {
                mRight.setText(null);
            }
            if (rightIcon != 0) {
                mRight.setBackgroundResource(rightIcon);
            }

            mRight.setOnClickListener(listener2);
            mRight.setVisibility(View.VISIBLE);
        } else {
            mRight.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Text-title variant; when isUser is true it also shows the remind label, while false leaves
     * remind as it was rather than hiding it.
     */
    public final void setTopTitle(String title, int leftId, int leftIcon,
                                     View.OnClickListener listener1, int rightId, int rightIcon,
                                     View.OnClickListener listener2, int down_icon, boolean isUser) {
        if (down_icon != 0) {
            set_downbut.setBackgroundResource(down_icon);
        }
        mTitle.setText(title);
        left_text.setVisibility(View.VISIBLE);
        if (listener1 != null) {
            if (leftIcon != 0) {
                mLeft.setBackgroundResource(leftIcon);
            }
            mLeft.setOnClickListener(listener1);
            left_text.setOnClickListener(listener1);
            mLeft.setVisibility(View.VISIBLE);
        } else {
            mLeft.setVisibility(View.INVISIBLE);
        }

        if (listener2 != null) {
            if (rightId != 0) {
                mRight.setText(rightId);
            } else {
                mRight.setText(null);
            }
            if (rightIcon != 0) {
                mRight.setBackgroundResource(rightIcon);
            }
            mRight.setOnClickListener(listener2);
            mRight.setVisibility(View.VISIBLE);
        } else {
            mRight.setVisibility(View.INVISIBLE);
        }
        if (isUser) {
            remind.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Also sets the left button's text from leftId, using an empty string when leftId is 0. For
     * example, leftId 0 with a non-zero leftIcon gives an icon-only left button.
     */
    public final void setTopTitle(String title, int leftId, int leftIcon,
                                     View.OnClickListener listener1, int rightId, int rightIcon,
                                     View.OnClickListener listener2, int down_icon) {
        if (down_icon != 0) {
            set_downbut.setBackgroundResource(down_icon);
        }

        left_text.setVisibility(View.VISIBLE);
        mTitle.setText(title);

        if (listener1 != null) {
            if (leftId != 0) {
                mLeft.setText(leftId);
            } else {
                mLeft.setText("");
            }
            if (leftIcon != 0) {
                mLeft.setBackgroundResource(leftIcon);
            }
            left_text.setOnClickListener(listener1);
            mLeft.setOnClickListener(listener1);
            mLeft.setVisibility(View.VISIBLE);
        } else {
            mLeft.setVisibility(View.INVISIBLE);
        }
        if (listener2 != null) {
            if (rightId != 0) {
                mRight.setText(rightId);
            } else {
                mRight.setText(null);
            }
            if (rightIcon != 0) {
                mRight.setBackgroundResource(rightIcon);
            }
            left_text.setOnClickListener(listener1);
            mRight.setOnClickListener(listener2);
            mRight.setVisibility(View.VISIBLE);
        } else {
            mRight.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * The status bar is switched to translucent on API 19 and above before tinting; on older
     * versions only the tint manager calls run.
     */
    public void changeSystemBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintColor(getResources().getColor(
                R.color.base_title_blue));
    }

    /**
     * ORs the flag into the window's layout params or masks it out, then reapplies them with
     * setAttributes; other flags are kept, e.g. on=false runs flags & ~bits, which clears only
     * this bit.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Runs the same steps as changeSystemBar with the same colour resource.
     */
    public void changeSystemBarToWhite() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintColor(getResources().getColor(
                R.color.base_title_blue));
    }

    /**
     * 设置标题内容
     *
     * @param title
     */
    public void setTitle(String title) {
        // Hides both side buttons even when the title is empty; a null or empty title leaves the
        // current text in place.
        mLeft.setVisibility(View.INVISIBLE);
        mRight.setVisibility(View.INVISIBLE);
        if (!TextUtils.isEmpty(title)) {
            mAQ.id(R.id.title).text(title);
        }
    }

    public final void setTopNav(String name) {
        mTitle.setText(name);
    }

    /**
     * 设置标题隐藏
     */
    public void setTitleHide() {
        // GONE rather than INVISIBLE, so the bar's space is released to the rest of the layout;
        // setTitleShow restores it.
        mAQ.id(R.id.rl).visibility(View.GONE);
    }

    /**
     * 设置标题显示
     */
    public void setTitleShow() {
        mAQ.id(R.id.rl).visibility(View.VISIBLE);
    }

    /**
     * 设置标题和背景颜色
     *
     * @param title
     * @param backColor
     */
    public void setTitle(String title, String backColor) {
        // A null or empty title leaves the current text unchanged.
        if (!TextUtils.isEmpty(title)) {
            mAQ.id(R.id.title).text(title);
        }
        // backColor must not be null and must be a form Color.parseColor accepts, e.g. "#1E90FF";
        // otherwise parseColor throws IllegalArgumentException. An empty string skips the colour
        // change.
        if (!backColor.isEmpty()) {
            mAQ.id(R.id.rl).getView()
                    .setBackgroundColor(Color.parseColor(backColor));
        }
    }

    /**
     * 设置Title的右键按钮的监听
     *
     * @param listener
     */
    public void setRightListener(View.OnClickListener listener) {
        mAQ.id(R.id.right).clicked(listener);
    }

    /**
     * 设置Title的左键按钮的监听
     *
     * @param listener
     */
    public void setLeftListener(View.OnClickListener listener) {
        mAQ.id(R.id.left).clicked(listener);
    }

    /**
     * 获取右键Button
     */
    public Button getRightButton() {
        return mAQ.id(R.id.right).getButton();
    }

    /**
     * 设Title的右键是否显示
     *
     * @param isShow
     */
    public void setRightShowOrHidden(boolean isShow) {
        if (isShow) {
            mAQ.id(R.id.right).visibility(View.VISIBLE);
        } else {
            mAQ.id(R.id.right).visibility(View.INVISIBLE);
        }
    }

    /**
     * 设Title的左键是否显示
     *
     * @param isShow
     */
    public void setLeftShowOrHidden(boolean isShow) {
        if (isShow) {
            mAQ.id(R.id.left).visibility(View.VISIBLE);
        } else {
            mAQ.id(R.id.left).visibility(View.INVISIBLE);
        }
    }

    /**
     * 设Title的右键背景
     */
    public void setRightBackground(int drawableId) {
        mAQ.id(R.id.right).background(drawableId);
    }

    /**
     * 替换主要内容，这里不进行扩展
     */
    public void SetContentLayout(int layoutResId) {
        // Inflates without a parent, so the layout_ attributes of the inflated root are dropped
        // and it is added with MATCH_PARENT in both directions. Each call appends another child to
        // the content LinearLayout rather than replacing earlier ones.
        LinearLayout llContent = (LinearLayout) findViewById(R.id.content);
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        View v = inflater.inflate(layoutResId, null);
        if (v != null) {
            llContent.addView(v, mParams);
        }
    }

    /**
     * Activity之间跳转
     *
     * @param from
     * @param clz
     */
    protected void startActivity(Activity from, Class<?> clz, Bundle mBundle,
                                 boolean isFinish) {
        // Extras are copied only for a non-null Bundle. The new activity is started from this
        // instance, while finish is called on from, which may be a different activity.
        Intent intent = new Intent();
        if (mBundle != null) {
            intent.putExtras(mBundle);
        }

        intent.setClass(from, clz);
        startActivity(intent);
        if (isFinish) {
            from.finish();
        }
    }

    /**
     * Activity之间跳转
     *
     * @param from
     * @param clz
     */
    protected void startActivity(Activity from, Class<?> clz, Intent intent,
                                 int requestCode, boolean isFinish) {

        // intent must be non-null; its existing extras are kept and only the target class is set.
        // Because this activity calls startActivityForResult, the result comes back to this
        // activity.
        intent.setClass(from, clz);
        startActivityForResult(intent, requestCode);
        if (isFinish) {
            from.finish();
        }
    }

    protected void startActivity(Activity from, Class<?> clz) {
        Intent intent = new Intent();
        intent.setClass(from, clz);

        // Passes from.toString() under the "from" extra; no other extras are set, and from is not
        // finished.
        intent.putExtra("from", from.toString());
        startActivity(intent);
    }

    protected void startActivity(Activity from, Class<?> clz, int requestcode,
                                 boolean isFinish) {

        Intent intent = new Intent();

        intent.setClass(from, clz);
        startActivityForResult(intent, requestcode);
        if (isFinish) {
            from.finish();
        }
    }

    protected void restartApplication() {

        // Launch intent for this app's own package. CLEAR_TOP makes an existing instance of that
        // activity in the task come to the top, finishing the activities above it.
        Intent i = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());

        // #主要是这句
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(i);
    }

    /**
     * Every helper below that takes no filename reads or writes this private "config" file.
     */
    protected SharedPreferences getSharedPreferences() {
        return getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    protected String getSharedPreferencesValue(String key) {
        SharedPreferences sp = getSharedPreferences("config",
                Context.MODE_PRIVATE);
        // A missing key returns an empty string, never null.
        return sp.getString(key, "");
    }

    protected String getSharedPreferencesValue(String filename, String key) {
        SharedPreferences sp = getSharedPreferences(filename,
                Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    protected void saveSharedPreferencesValue(String key, String val) {
        SharedPreferences sp = getSharedPreferences("config",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, val);
        // commit writes synchronously on the calling thread; its boolean result is not checked
        // here.
        edit.commit();
    }

    protected void saveSharedPreferencesValue(String key, Boolean val) {
        SharedPreferences sp = getSharedPreferences("config",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // putBoolean takes a primitive, so a null Boolean fails with NullPointerException when it
        // is unboxed.
        edit.putBoolean(key, val);
        edit.commit();
    }

    protected void saveSharedPreferencesValue(String filename, String key,
                                              String val) {
        SharedPreferences sp = getSharedPreferences(filename,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, val);
        edit.commit();
    }

    /**
     * Returns null for a null view, otherwise the trimmed text, e.g. "  abc " becomes "abc".
     */
    protected String getString(TextView tv) {
        if (tv == null) {
            return null;
        }
        return tv.getText().toString().trim();
    }

    /**
     * Shows the error view in place of the content (GONE) and puts err in its text view;
     * hidErrorTip reverses both visibilities.
     */
    protected void showErrorTip(String err, String tip) {
        mAQ.id(R.id.error_view).visibility(View.VISIBLE);
        mAQ.id(R.id.content).visibility(View.GONE);
        mAQ.id(R.id.tv_error_text).text(err);
    }

    protected void hidErrorTip() {
        mAQ.id(R.id.error_view).visibility(View.GONE);
        mAQ.id(R.id.content).visibility(View.VISIBLE);
    }

    /**
     * dialog is created in onCreate, so these two methods must not be called before it.
     */
    public void showLoading() {
        dialog.show();
    }

    public void hiddenLoading() {
        dialog.dismiss();
    }

    protected void showContent() {
        mAQ.id(R.id.content).visibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Dismissed before super.onDestroy so the dialog window is not left attached to a
        // destroyed activity.
        dialog.dismiss();
        super.onDestroy();
    }

    /**
     * Each instance still registered on the default bus finishes when an EndEvent is posted, on
     * the main thread.
     */
    public void onEventMainThread(EndEvent event) {
        if (event != null) {
            finish();
        }

    }

    /**
     * True only when there is an active network that reports isAvailable; with no active network
     * the result is false. A false result also shows the error view and sets isConnect to false.
     */
    public boolean isConnectInternet() {
        boolean connected = false;

        ConnectivityManager conManager = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            connected = networkInfo.isAvailable();
        }
        if (!connected) {
            showErrorTip("都什么年代了，居然没有网！", null);
            isConnect = false;
        }
        return connected;
    }

    public void showToast(String content) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * On a connect event the error view is hidden only if an earlier check found no network; the
     * listener, if set, is then told about the connection. Disconnect events change nothing here.
     */
    public void onEventMainThread(NetWorkStateBean event) {
        if (event != null) {
            if (event.isConnect() && !isConnect) {
                hidErrorTip();
            }
        }
        if (mConnectListener != null && event.isConnect()) {
            mConnectListener.onConnect(event.isConnect());

        }

    }

    public void setmConnectListener(
            BaseFragment.onNetWorkNoConnectListener mConnectListener) {
        this.mConnectListener = mConnectListener;
    }

}
