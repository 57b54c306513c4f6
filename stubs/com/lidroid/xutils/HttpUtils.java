// Stand-in for xUtils 2's class HttpUtils, written for this project.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends HTTP requests on a small pool of daemon threads with HttpURLConnection, without caching.
 * The callback is always run on the main thread.
 */
public class HttpUtils {

	private static final int DEFAULT_TIMEOUT = 15000;
	private static final AtomicInteger THREAD_COUNT = new AtomicInteger();
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, runnable -> {
		Thread thread = new Thread(runnable, "xUtils-http-" + THREAD_COUNT.incrementAndGet());
		thread.setDaemon(true);
		return thread;
	});

	private int connectTimeout = DEFAULT_TIMEOUT;
	private int readTimeout = DEFAULT_TIMEOUT;
	private boolean readTimeoutSet;

	public HttpUtils() {
	}

	/** Connect timeout in ms; also the read timeout unless configSoTimeout was called. */
	public HttpUtils configTimeout(int timeout) {
		connectTimeout = timeout;
		if (!readTimeoutSet) {
			readTimeout = timeout;
		}
		return this;
	}

	/** Read (socket) timeout in ms. */
	public HttpUtils configSoTimeout(int timeout) {
		readTimeout = timeout;
		readTimeoutSet = true;
		return this;
	}

	/** Accepted and ignored: this stand-in never caches. */
	public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
		return this;
	}

	/** Starts the request in the background and returns at once. */
	public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack) {
		// Unlike the xUtils 2 method, which returns an HttpHandler that can cancel the request,
		// this one returns nothing, so a request cannot be cancelled once started.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		final RequestParams p = params != null ? params : new RequestParams();
		final int connect = connectTimeout;
		final int read = readTimeout;
		EXECUTOR.execute(() -> {
			Runnable delivery;
			try {
				HttpURLConnection conn = open(method, url, p, connect, read);
				try {
					int code = conn.getResponseCode();
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					String body = in == null ? "" : readUtf8(in);
					if (code < 300) {
						@SuppressWarnings("unchecked")
						ResponseInfo<T> info = new ResponseInfo<>((T) body);
						delivery = () -> {
							if (callBack != null) {
								callBack.onSuccess(info);
							}
						};
					} else {
						String message = body.isEmpty() ? conn.getResponseMessage() : body;
						HttpException error = new HttpException(code, message);
						delivery = () -> {
							if (callBack != null) {
								callBack.onFailure(error, error.getMessage());
							}
						};
					}
				} finally {
					conn.disconnect();
				}
			} catch (Exception e) {
				HttpException error = new HttpException(e);
				delivery = () -> {
					if (callBack != null) {
						callBack.onFailure(error, error.getMessage());
					}
				};
			}
			mainHandler.post(delivery);
		});
	}

	private static HttpURLConnection open(HttpRequest.HttpMethod method, String url, RequestParams params,
			int connectTimeout, int readTimeout) throws IOException {
		List<RequestParams.Param> query = new ArrayList<>(params.getQueryParams());
		if (method == HttpRequest.HttpMethod.GET) {
			// A GET has no body, so any text body parameters travel in the URL as well.
			for (RequestParams.Param param : params.getBodyParams()) {
				if (param.file == null) {
					query.add(param);
				}
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(appendQuery(url, query)).openConnection();
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		conn.setUseCaches(false);
		conn.setRequestMethod(method.name());
		if (method == HttpRequest.HttpMethod.POST) {
			conn.setDoOutput(true);
			List<RequestParams.Param> body = params.getBodyParams();
			boolean multipart = false;
			for (RequestParams.Param param : body) {
				multipart |= param.file != null;
			}
			if (multipart) {
				writeMultipart(conn, body);
			} else {
				byte[] bytes = encodeForm(body).getBytes(StandardCharsets.UTF_8);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				conn.setFixedLengthStreamingMode(bytes.length);
				try (OutputStream out = conn.getOutputStream()) {
					out.write(bytes);
				}
			}
		}
		return conn;
	}

	private static String appendQuery(String url, List<RequestParams.Param> query) {
		if (query.isEmpty()) {
			return url;
		}
		String separator = !url.contains("?") ? "?" : (url.endsWith("?") || url.endsWith("&")) ? "" : "&";
		return url + separator + encodeForm(query);
	}

	private static String encodeForm(List<RequestParams.Param> params) {
		StringBuilder sb = new StringBuilder();
		for (RequestParams.Param param : params) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(urlEncode(param.name)).append('=').append(urlEncode(param.value));
		}
		return sb.toString();
	}

	private static String urlEncode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Writes a multipart/form-data body: text parts, then file parts streamed from disk, in insertion order. */
	private static void writeMultipart(HttpURLConnection conn, List<RequestParams.Param> body) throws IOException {
		String boundary = "----xUtilsStandIn" + UUID.randomUUID().toString().replace("-", "");
		// Each part is a header block (bytes) optionally followed by a file; the total length is known up front.
		List<byte[]> heads = new ArrayList<>();
		long length = 0;
		for (RequestParams.Param param : body) {
			StringBuilder head = new StringBuilder();
			head.append("--").append(boundary).append("\r\n");
			head.append("Content-Disposition: form-data; name=\"").append(quote(param.name)).append('"');
			if (param.file != null) {
				head.append("; filename=\"").append(quote(param.file.getName())).append("\"\r\n");
				head.append("Content-Type: application/octet-stream\r\n\r\n");
			} else {
				head.append("\r\n\r\n").append(param.value);
			}
			byte[] bytes = head.toString().getBytes(StandardCharsets.UTF_8);
			heads.add(bytes);
			length += bytes.length + (param.file != null ? param.file.length() : 0) + 2;
		}
		byte[] tail = ("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
		length += tail.length;

		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		conn.setFixedLengthStreamingMode(length);
		byte[] crlf = {'\r', '\n'};
		try (OutputStream out = conn.getOutputStream()) {
			for (int i = 0; i < body.size(); i++) {
				out.write(heads.get(i));
				File file = body.get(i).file;
				if (file != null) {
					try (InputStream in = new FileInputStream(file)) {
						copy(in, out);
					}
				}
				out.write(crlf);
			}
			out.write(tail);
		}
	}

	private static String quote(String s) {
		return s.replace("\"", "%22").replace("\r", "").replace("\n", "");
	}

	private static String readUtf8(InputStream in) throws IOException {
		try (InputStream stream = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(stream, out);
			return out.toString("UTF-8");
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
