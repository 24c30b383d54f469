// Stand-in for the LiteHttp library (com.litesuits.http): a failed request (no connection, HTTP error status or unreadable JSON).
package com.litesuits.http.exception;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpException(String message) {
		super(message);
	}

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
