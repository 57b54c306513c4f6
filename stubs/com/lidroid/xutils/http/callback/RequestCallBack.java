// Stand-in for xUtils 2's class RequestCallBack, written for this project.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/** Receives the outcome of HttpUtils.send; both methods are called on the main thread. */
public abstract class RequestCallBack<T> {
	/**
	 * Lacks the library's onStart, onLoading and onCancelled hooks.
	 */
	public RequestCallBack() {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
