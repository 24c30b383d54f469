package com.bradatra.app.ymt.connect;

import android.content.Context;

import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.JsonRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.bradatra.app.ymt.bean.ResetPasswordBean;
import com.bradatra.app.ymt.bean.TimeleftBean;
import com.bradatra.app.ymt.common.MyApplication;

public class AuthClient {
	private Context mContext;
	private LiteHttp liteHttp;

	public AuthClient(Context context) {
		mContext = context;
		liteHttp = MyApplication.getInstance().getLiteHttp();
	}

	public interface onClientTestListener {
		public void onSuccess(ResetPasswordBean user, Response<ResetPasswordBean> response);

		public void onFailure(HttpException e, Response<ResetPasswordBean> response);
	}

	public void checkIsSend(String type, final onClientListener listener,String phone) {

		String urls = NetConfig.VERIFICATION_CODE;
		JsonRequest<TimeleftBean> cacheRequest = new JsonRequest<TimeleftBean>(urls, TimeleftBean.class);
		cacheRequest.addUrlParam("app_key", Constants.APP_KEY);
		cacheRequest.addUrlParam("phone",phone);
		cacheRequest.addUrlParam("client_id", Constants.CLIENT_ID);
		cacheRequest.addUrlParam("client_secret", Constants.CLIENT_SECRET);
		cacheRequest.addUrlParam("type", type);
		cacheRequest.setMethod(HttpMethods.Post);
		cacheRequest.setHttpListener(new HttpListener<TimeleftBean>() {
			@Override
			public void onSuccess(TimeleftBean user, Response<TimeleftBean> response) {
				listener.onSuccess(user, response);
			}

			@Override
			public void onFailure(HttpException e, Response<TimeleftBean> response) {
				listener.onFailure(e, response);
			}
		});
		liteHttp.executeAsync(cacheRequest);

	}

	public void checkIsLegal(String phone, String authCode, final onClientTestListener listener) {

		String urls = NetConfig.PHONE_CONFIRM_VERIFY;
		JsonRequest<ResetPasswordBean> cacheRequest = new JsonRequest<ResetPasswordBean>(urls, ResetPasswordBean.class);
		cacheRequest.addUrlParam("client_id", Constants.CLIENT_ID);
		cacheRequest.addUrlParam("client_secret", Constants.CLIENT_SECRET);
		cacheRequest.addUrlParam("app_key", Constants.APP_KEY);
		cacheRequest.addUrlParam("phone", phone);
		cacheRequest.addUrlParam("confirm_code", authCode);
		cacheRequest.setMethod(HttpMethods.Post);
		cacheRequest.setHttpListener(new HttpListener<ResetPasswordBean>() {
			@Override
			public void onSuccess(ResetPasswordBean user, Response<ResetPasswordBean> response) {
				listener.onSuccess(user, response);
			}

			@Override
			public void onFailure(HttpException e, Response<ResetPasswordBean> response) {
				listener.onFailure(e, response);
			}
		});
		liteHttp.executeAsync(cacheRequest);

	}



	public interface onClientListener {
		public void onSuccess(TimeleftBean user, Response<TimeleftBean> response);

		public void onFailure(HttpException e, Response<TimeleftBean> response);
	}

}
