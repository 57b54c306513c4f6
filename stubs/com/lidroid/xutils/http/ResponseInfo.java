// Stand-in for xUtils 2's class ResponseInfo, written for this project.
package com.lidroid.xutils.http;

/** A successful response; result is the response body. */
public class ResponseInfo<T> {
	/**
	 * Only the result is kept. The library's ResponseInfo also exposes the status code and
	 * headers.
	 */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
