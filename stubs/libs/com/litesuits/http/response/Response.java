// Stand-in for the LiteHttp library (com.litesuits.http): the HTTP status and parsed body of a finished request.
package com.litesuits.http.response;

public class Response<T> {
	private final int httpStatus;
	private final T result;

	public Response(int httpStatus, T result) {
		this.httpStatus = httpStatus;
		this.result = result;
	}

	@Override
	public String toString() {
		return "Response{httpStatus=" + httpStatus + ", result=" + result + "}";
	}
}
