// Stand-in for xUtils 2's class RequestParams, written for this project.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Parameters of one HttpUtils request, kept in insertion order. Repeated names are allowed.
 * A null value is sent as an empty string.
 */
public class RequestParams {

	/** One name/value pair; exactly one of value and file is set. */
	public static final class Param {
		public final String name;
		public final String value;
		public final File file;

		Param(String name, String value, File file) {
			this.name = name == null ? "" : name;
			this.value = value;
			this.file = file;
		}
	}

	/**
	 * No headers or custom body entity can be set here. xUtils 2's RequestParams also has
	 * addHeader and setBodyEntity.
	 */
	private final List<Param> queryParams = new ArrayList<>();
	private final List<Param> bodyParams = new ArrayList<>();

	public RequestParams() {
	}

	public void addQueryStringParameter(String name, String value) {
		queryParams.add(new Param(name, value == null ? "" : value, null));
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new Param(name, value == null ? "" : value, null));
	}

	/** A file part; the body is then sent as multipart/form-data. A null file is sent as an empty string. */
	public void addBodyParameter(String name, File file) {
		if (file == null) {
			addBodyParameter(name, (String) null);
		} else {
			bodyParams.add(new Param(name, null, file));
		}
	}

	/** Used by HttpUtils. */
	public List<Param> getQueryParams() {
		return Collections.unmodifiableList(queryParams);
	}

	/** Used by HttpUtils. */
	public List<Param> getBodyParams() {
		return Collections.unmodifiableList(bodyParams);
	}
}
