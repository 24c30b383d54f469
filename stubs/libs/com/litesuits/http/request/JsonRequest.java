// Stand-in for the LiteHttp library (com.litesuits.http): a request whose JSON answer is parsed into the given class.
package com.litesuits.http.request;

import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.content.multi.MultipartBody;
import com.litesuits.http.request.param.HttpMethods;

import java.util.ArrayList;
import java.util.List;

public class JsonRequest<T> {
	private final String url;
	private final Class<T> dataClass;
	private final List<NameValuePair> urlParams = new ArrayList<NameValuePair>();
	private HttpMethods method = HttpMethods.Get;
	private HttpListener<T> httpListener;
	private MultipartBody httpBody;

	public JsonRequest(String url, Class<T> dataClass) {
		this.url = url;
		this.dataClass = dataClass;
	}

	/** Sent in the query string for Get, in the body for Post; a null value is sent empty. */
	public void addUrlParam(String key, String value) {
		urlParams.add(new NameValuePair(key, value == null ? "" : value));
	}

	public void setMethod(HttpMethods method) {
		this.method = method;
	}

	public void setHttpListener(HttpListener<T> httpListener) {
		this.httpListener = httpListener;
	}

	/** Makes a Post send multipart/form-data: the url params as text parts plus the body's files. */
	public void setHttpBody(MultipartBody httpBody) {
		this.httpBody = httpBody;
	}

	public String getUrl() {
		return url;
	}

	public Class<T> getDataClass() {
		return dataClass;
	}

	public List<NameValuePair> getUrlParams() {
		return urlParams;
	}

	public HttpMethods getMethod() {
		return method;
	}

	public HttpListener<T> getHttpListener() {
		return httpListener;
	}

	public MultipartBody getHttpBody() {
		return httpBody;
	}
}
