/*
 * Wraps two phone-verification calls against the base server, each sent as an asynchronous POST
 * with the app key, client id and client secret as URL parameters. checkIsSend posts a phone and a
 * type to VERIFICATION_CODE and returns a TimeleftBean. checkIsLegal posts a phone and a code to
 * PHONE_CONFIRM_VERIFY and returns a ResetPasswordBean. Both forward success or failure unchanged
 * to the caller's listener.
 */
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
		// The client is captured once here, so after MyApplication replaces it this object still
		// uses the old client and its old headers; create a new AuthClient to pick up a changed
		// token.
		liteHttp = MyApplication.getInstance().getLiteHttp();
	}

	public interface onClientTestListener {
		public void onSuccess(ResetPasswordBean result, Response<ResetPasswordBean> response);

		public void onFailure(HttpException e, Response<ResetPasswordBean> response);
	}

	/**
	 * The phone number is the last argument but is sent second; type is passed through as given.
	 */
	public void checkIsSend(String type, final onClientListener listener,String phone) {

		String url = NetConfig.VERIFICATION_CODE;
		JsonRequest<TimeleftBean> request = new JsonRequest<TimeleftBean>(url, TimeleftBean.class);
		request.addUrlParam("app_key", Constants.APP_KEY);
		request.addUrlParam("phone",phone);
		request.addUrlParam("client_id", Constants.CLIENT_ID);
		request.addUrlParam("client_secret", Constants.CLIENT_SECRET);
		request.addUrlParam("type", type);
		// The parameters were added with addUrlParam, so they travel in the query string even
		// though the method is POST.
		request.setMethod(HttpMethods.Post);
		request.setHttpListener(new HttpListener<TimeleftBean>() {
			@Override
			public void onSuccess(TimeleftBean result, Response<TimeleftBean> response) {
				listener.onSuccess(result, response);
			}

			@Override
			public void onFailure(HttpException e, Response<TimeleftBean> response) {
				listener.onFailure(e, response);
			}
		});
		liteHttp.executeAsync(request);

	}

	/**
	 * The verification code is sent under the name confirm_code.
	 */
	public void checkIsLegal(String phone, String authCode, final onClientTestListener listener) {

		String url = NetConfig.PHONE_CONFIRM_VERIFY;
		JsonRequest<ResetPasswordBean> request = new JsonRequest<ResetPasswordBean>(url, ResetPasswordBean.class);
		request.addUrlParam("client_id", Constants.CLIENT_ID);
		request.addUrlParam("client_secret", Constants.CLIENT_SECRET);
		request.addUrlParam("app_key", Constants.APP_KEY);
		request.addUrlParam("phone", phone);
		request.addUrlParam("confirm_code", authCode);
		request.setMethod(HttpMethods.Post);
		request.setHttpListener(new HttpListener<ResetPasswordBean>() {
			@Override
			public void onSuccess(ResetPasswordBean result, Response<ResetPasswordBean> response) {
				listener.onSuccess(result, response);
			}

			@Override
			public void onFailure(HttpException e, Response<ResetPasswordBean> response) {
				listener.onFailure(e, response);
			}
		});
		liteHttp.executeAsync(request);

	}



	/**
	 * Listener for checkIsSend, typed to the TimeleftBean reply.
	 */
	public interface onClientListener {
		public void onSuccess(TimeleftBean result, Response<TimeleftBean> response);

		public void onFailure(HttpException e, Response<TimeleftBean> response);
	}

}
