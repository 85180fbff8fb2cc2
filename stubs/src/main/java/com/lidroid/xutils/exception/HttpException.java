// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the failure handed to
// RequestCallBack.onFailure, carrying the HTTP status (0 when the request never got an answer).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private final int exceptionCode;

	public HttpException(int exceptionCode, String message, Throwable cause) {
		super(message, cause);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
