// Stand-in for the LiteHttp library (com.litesuits.http): callbacks of a request, called on the main thread.
package com.litesuits.http.listener;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;

public abstract class HttpListener<T> {

	public void onSuccess(T data, Response<T> response) {
	}

	public void onFailure(HttpException e, Response<T> response) {
	}
}
