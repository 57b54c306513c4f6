// Stand-in for xUtils 2's class HttpRequest, written for this project.
package com.lidroid.xutils.http.client;

/** Holds only the HttpMethod enum the app passes to HttpUtils.send. */
public class HttpRequest {
	public static enum HttpMethod {
		/**
		 * xUtils 2 also offers PUT, DELETE, HEAD and others.
		 */
		GET, POST
	}
}
