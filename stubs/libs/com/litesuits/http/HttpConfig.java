// Stand-in for the LiteHttp library (com.litesuits.http): timeouts, user agent and the headers sent on every request.
package com.litesuits.http;

import android.content.Context;

import com.litesuits.http.data.NameValuePair;

import java.util.ArrayList;
import java.util.List;

public class HttpConfig {
	int connectTimeout = 20000;
	int socketTimeout = 20000;
	String userAgent;
	List<NameValuePair> commonHeaders = new ArrayList<NameValuePair>();

	public HttpConfig(Context context) {
	}

	/** Both in milliseconds: the connect timeout and the read (socket) timeout. */
	public void setTimeOut(int connectTimeout, int socketTimeout) {
		this.connectTimeout = connectTimeout;
		this.socketTimeout = socketTimeout;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public void setCommonHeaders(List<NameValuePair> commonHeaders) {
		this.commonHeaders = commonHeaders;
	}
}
