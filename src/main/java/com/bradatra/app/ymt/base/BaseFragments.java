/*
 * Abstract fragment base that inflates a shared layout holding a center content area, an error
 * view and a loading spinner. It passes that layout to subclasses through onNewCreateView and then
 * returns it. Subclasses place their content with setCenterView, toggle the loading dialog with
 * setIsShowLoad and switch between content and error with showErrorView. Reloading goes through
 * the abstract tryAgain. It runs when the error picture is tapped while online, or when a connect
 * event arrives on the EventBus while content is not showing. The fragment registers with the bus
 * in onCreateView and unregisters in onDestroyView.
 */
package com.bradatra.app.ymt.base;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.Utils.NetUtils;
import com.bradatra.app.ymt.bean.NetWorkStateBean;
import com.bradatra.app.ymt.view.CustomProgressDialog;

import de.greenrobot.event.EventBus;

/**
 * Fragment基类 该Fragment中包含ProgressDialog网络加载框、错误信息框
 * 使用该Fragment,要求可以用上提示、错误框等功能，可以少写不少代码
 */
public abstract class BaseFragments extends Fragment {

    public Context mContext;

    protected RelativeLayout progress = null; // 进度
    protected RelativeLayout errorViewLayout = null; // 错误布局

    protected RelativeLayout centerViewLayout = null; // 内容主布局

    protected View convertView = null; // 针对具体Fragment的静态布局视图

    protected ProgressBar loadingView = null; // 加载数据视图

    private CustomProgressDialog dialog;

    private ImageView iv_error_pic;
    protected TextView tv_error_text;
    private BaseFragment.onNetWorkNoConnectListener mConnectListener;

    /**
     * Records which of content and error showErrorView last displayed. It starts false, so the
     * first connect event reloads even if the error view was never shown.
     */
    private boolean isShowContent = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 加载基类布局
        convertView = inflater
                .inflate(R.layout.base_fragment_main, null);
        // The host activity, set only here; showToast and the dialog depend on onCreateView having
        // run.
        mContext = getActivity();
        dialog = new CustomProgressDialog(mContext, "", R.anim.frame,
                R.style.Custom_Progress);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        // 定义中间布局参数
        centerViewLayout = (RelativeLayout) convertView
                .findViewById(R.id.baseCenterView);
        // 定义错误布局
        errorViewLayout = (RelativeLayout) convertView
                .findViewById(R.id.error_view);
        // 定义错误显示文字
        tv_error_text = (TextView) convertView
                .findViewById(R.id.tv_error_text);

        loadingView = (ProgressBar) convertView.findViewById(R.id.loading);
        // 定义错误显示图片
        iv_error_pic = (ImageView) convertView.findViewById(R.id.iv_error_pic);

        // Hides the error view first, then retries when online. Otherwise it shows a toast and
        // brings the error view back; the null content keeps the previous message.
        iv_error_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showErrorView(false, null);

                if (NetUtils.isConnectInternet(mContext)) {
                    tryAgain();
                } else {
                    showToast("网络连接不畅，请检查网络设置");
                    showErrorView(true, null);
                }

            }
        });

        // Runs after the base views are found, so subclasses can call setCenterView inside it.
        onNewCreateView(convertView);
        EventBus.getDefault().register(this);

        return convertView;
    }

    /**
     * 在XML中加载视图
     *
     * @param layoutId
     */
    protected void setCenterView(int layoutId) {
        View view = View.inflate(getActivity(), layoutId, null);
        setCenterView(view);

    }

    protected void setCenterView(View view) {
        setCenterView(view, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    protected void setCenterView(View view, ViewGroup.LayoutParams params) {
        // Adds rather than replaces; repeated calls stack views inside the RelativeLayout.
        centerViewLayout.addView(view, params);
    }

    protected void setIsShowLoad(boolean flag) {
        if (flag) {
            dialog.show();
        } else {
            dialog.dismiss();
        }
    }

    /**
     * @param flag    是否显示错误信息，如果不显示错误信息，则显示正常的 空间等其他信息
     * @param content 要显示的信息
     */
    protected void showErrorView(boolean flag, String content) {

        if (flag) {
            errorViewLayout.setVisibility(View.VISIBLE);
            centerViewLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(content)) {
                tv_error_text.setText(content);
            }
            isShowContent = false;
        } else {
            errorViewLayout.setVisibility(View.GONE);
            centerViewLayout.setVisibility(View.VISIBLE);
            isShowContent = true;

        }

    }

    protected abstract void onNewCreateView(View convertView);

    protected abstract void tryAgain();

    public void showToast(String content) {
        Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
    }

    public void onEventMainThread(NetWorkStateBean event) {
        if (event != null) {
            // Shows the content area, opens the loading dialog and calls tryAgain, but only when
            // the content is not already showing.
            if (event.isConnect() && !isShowContent) {
                showErrorView(false, null);
                setIsShowLoad(true);
                tryAgain();
            }
        }
        if (mConnectListener != null && event.isConnect()) {
            mConnectListener.onConnect(event.isConnect());

        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register in onCreateView; each recreated view registers again, and EventBus
        // throws if a subscriber is registered twice.
        EventBus.getDefault().unregister(this);
        dialog.dismiss();
    }

    public void setmConnectListener(
            BaseFragment.onNetWorkNoConnectListener mConnectListener) {
        this.mConnectListener = mConnectListener;
    }

}
