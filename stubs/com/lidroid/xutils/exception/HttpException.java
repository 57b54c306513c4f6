// Stand-in for xUtils 2's class HttpException, written for this project.
package com.lidroid.xutils.exception;

/** Failure of an HttpUtils request: an HTTP status of 300 or more, or an I/O error. */
public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int exceptionCode;

	/** A response with an unsuccessful HTTP status code. */
	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	/** A request that failed without a status code (the code is 0). */
	public HttpException(Throwable cause) {
		super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
		this.exceptionCode = 0;
	}

	/** The HTTP status code, or 0 when the request failed before a response arrived. */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
