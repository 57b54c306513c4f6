/*
 * Stand-in for the app's servers (Consts.SERVER_URL, SERVER_URL_H5, SERVER_URL_RAP, SERVER_URL_RAP2),
 * written for this project: one small HTTP server on the JDK's com.sun.net.httpserver that keeps
 * its data in memory. The app reaches it when the system property tuliuapp.server names it.
 * Run alone: see README.md.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {
	/** The system property that points the app at this server. */
	public static final String PROPERTY = "tuliuapp.server";

	private static StandInServer running;

	/** Answers one request: a JSONObject, a JSONArray or a String (sent as an HTML page). */
	public interface Route {
		Object handle(Request request) throws Exception;
	}

	private final HttpServer http;
	private final Map<String, Route> routes = new LinkedHashMap<String, Route>();
	public final JSONObject seed;
	public final Accounts accounts;
	public final Measures measures;
	public final Funds funds;
	public final Lands lands;
	public final Member member;
	public final Orders orders;
	public final Home home;

	private StandInServer(int port) throws Exception {
		seed = new JSONObject(new String(readAll(StandInServer.class.getResourceAsStream("seed.json")), StandardCharsets.UTF_8));
		accounts = new Accounts(this);
		measures = new Measures(this);
		funds = new Funds(this);
		lands = new Lands(this);
		member = new Member(this);
		orders = new Orders(this);
		home = new Home(this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.createContext("/", this::serve);
		http.start();
	}

	/** Starts the server once for this JVM (port 0 takes a free port) and sets the app's property. */
	public static synchronized StandInServer start(int port) throws Exception {
		if (running == null) {
			running = new StandInServer(port);
			System.setProperty(PROPERTY, "http://127.0.0.1:" + running.http.getAddress().getPort());
		}
		return running;
	}

	public static synchronized StandInServer get() {
		return running;
	}

	public String baseUrl() {
		return System.getProperty(PROPERTY);
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stand-in server on " + server.baseUrl() + " (run the app with -D" + PROPERTY + "=" + server.baseUrl() + ")");
	}

	/** Registers a path; "{name}" segments match anything and are read with Request.path(name). */
	public void route(String path, Route route) {
		routes.put(path, route);
	}

	private void serve(HttpExchange exchange) throws IOException {
		byte[] body;
		String type = "application/json; charset=utf-8";
		int code = 200;
		try {
			Request request = new Request(exchange);
			Route route = find(request);
			if (route == null) {
				code = 404;
				body = fail("no such path: " + request.path).toString().getBytes(StandardCharsets.UTF_8);
			} else {
				Object answer = route.handle(request);
				if (answer instanceof String) {
					type = "text/html; charset=utf-8";
				}
				body = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			code = 500;
			body = fail(String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private Route find(Request request) {
		Route route = routes.get(request.path);
		if (route != null) {
			return route;
		}
		String[] parts = request.path.split("/");
		for (Map.Entry<String, Route> entry : routes.entrySet()) {
			String[] pattern = entry.getKey().split("/");
			if (pattern.length != parts.length) {
				continue;
			}
			Map<String, String> values = new LinkedHashMap<String, String>();
			boolean match = true;
			for (int i = 0; i < parts.length && match; i++) {
				if (pattern[i].startsWith("{")) {
					values.put(pattern[i].substring(1, pattern[i].length() - 1), parts[i]);
				} else {
					match = pattern[i].equals(parts[i]);
				}
			}
			if (match) {
				request.pathValues.putAll(values);
				return entry.getValue();
			}
		}
		return null;
	}

	public static JSONObject ok(Object datas) {
		JSONObject json = new JSONObject();
		try {
			json.put("status", "1");
			json.put("msg", "成功");
			if (datas != null) {
				json.put("datas", datas);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return json;
	}

	public static JSONObject fail(String msg) {
		return fail(msg, null);
	}

	public static JSONObject fail(String msg, String errcode) {
		JSONObject json = new JSONObject();
		try {
			json.put("status", "0");
			json.put("msg", msg);
			if (errcode != null) {
				json.put("errcode", errcode);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return json;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** One request: its path with repeated slashes collapsed, its query and form or multipart fields. */
	public static class Request {
		public final String method;
		public final String path;
		final Map<String, String> params = new LinkedHashMap<String, String>();
		final Map<String, List<Upload>> files = new LinkedHashMap<String, List<Upload>>();
		final Map<String, String> pathValues = new LinkedHashMap<String, String>();

		Request(HttpExchange exchange) throws IOException {
			method = exchange.getRequestMethod();
			// "//user/login" reads as a host "user" and a path "/login": put the two back together
			URI uri = exchange.getRequestURI();
			String raw = uri.getRawAuthority() != null && uri.getScheme() == null ? "/" + uri.getRawAuthority() + uri.getRawPath() : uri.getRawPath();
			path = raw.replaceAll("/{2,}", "/");
			parseForm(exchange.getRequestURI().getRawQuery());
			byte[] body = readAll(exchange.getRequestBody());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
			} else if (body.length > 0) {
				parseForm(new String(body, StandardCharsets.UTF_8));
			}
		}

		/** A query or body field, or "" when absent. */
		public String param(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}

		public boolean has(String name) {
			return params.containsKey(name);
		}

		public String path(String name) {
			return pathValues.get(name);
		}

		public List<Upload> files(String name) {
			List<Upload> list = files.get(name);
			return list == null ? new ArrayList<Upload>() : list;
		}

		private void parseForm(String text) throws IOException {
			if (text == null || text.isEmpty()) {
				return;
			}
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}

		private void parseMultipart(byte[] body, String boundary) {
			String text = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : text.split("--" + boundary)) {
				int split = part.indexOf("\r\n\r\n");
				if (split < 0) {
					continue;
				}
				String headers = part.substring(0, split);
				String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
				String name = between(headers, "name=\"", "\"");
				String filename = between(headers, "filename=\"", "\"");
				if (name == null) {
					continue;
				}
				byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
				if (filename != null) {
					List<Upload> list = files.get(name);
					if (list == null) {
						list = new ArrayList<Upload>();
						files.put(name, list);
					}
					list.add(new Upload(filename, bytes));
				} else {
					params.put(name, new String(bytes, StandardCharsets.UTF_8));
				}
			}
		}

		private static String between(String text, String start, String end) {
			int from = text.indexOf(start);
			if (from < 0) {
				return null;
			}
			from += start.length();
			return text.substring(from, text.indexOf(end, from));
		}
	}

	/** A file part of a multipart request. */
	public static class Upload {
		public final String filename;
		public final byte[] bytes;

		Upload(String filename, byte[] bytes) {
			this.filename = filename;
			this.bytes = bytes;
		}
	}

	/** Keeps uploaded files and serves them back under /files/{id}; returns the file's URL. */
	private final List<Upload> uploads = new ArrayList<Upload>();

	public synchronized String keep(Upload upload) {
		if (uploads.isEmpty()) {
			http.createContext("/files/", exchange -> {
				String name = exchange.getRequestURI().getPath().substring("/files/".length());
				int index = Integer.parseInt(name.substring(0, name.indexOf('_')));
				byte[] bytes = uploads.get(index).bytes;
				exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
				exchange.sendResponseHeaders(200, bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			});
		}
		uploads.add(upload);
		return baseUrl() + "/files/" + (uploads.size() - 1) + "_" + upload.filename.replaceAll("[^\\w.]", "");
	}
}
