/*
 * Stand-in server part: land measures saved from the GPS measuring screens, written for this
 * project. Each measure belongs to the user of the session that saved it and keeps every field sent.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Measures {

	/** The fields a measure is saved with, as the app sends them. */
	private static final String[] FIELDS = { "mid", "title", "time_start", "time_end", "spot_startlng", "spot_startlat",
			"spot_endlng", "spot_endlat", "length", "area", "coordinate_type", "coordinate_num", "slope", "altitude" };

	private final StandInServer server;
	/** Measures by mid; each holds the uid of its owner. */
	private final Map<String, JSONObject> measures = new LinkedHashMap<String, JSONObject>();

	Measures(StandInServer server) {
		this.server = server;
		server.route("/dam/measuresave", this::save);
		server.route("/dam/measureedit", this::edit);
		server.route("/dam/measuredelete", this::delete);
		server.route("/dam/measurequery", this::query);
	}

	/** The measure with this mid, or null. */
	public synchronized JSONObject get(String mid) {
		return measures.get(mid);
	}

	/** How many measures a user (uid) saved. */
	public synchronized int count(String uid) throws Exception {
		int count = 0;
		for (JSONObject measure : measures.values()) {
			if (measure.getString("uid").equals(uid)) {
				count++;
			}
		}
		return count;
	}

	private Accounts.Account user(StandInServer.Request request) {
		return server.accounts.bySid(request.param("sid"));
	}

	/** The user's own measure of the request's mid, or null. */
	private JSONObject own(Accounts.Account user, StandInServer.Request request) throws Exception {
		JSONObject measure = measures.get(request.param("mid"));
		return measure != null && measure.getString("uid").equals(user.uid) ? measure : null;
	}

	/** Saves a new measure, or saves again one of the user's own with the same mid. */
	private synchronized JSONObject save(StandInServer.Request request) throws Exception {
		Accounts.Account user = user(request);
		if (user == null) {
			return Accounts.notLoggedIn();
		}
		if (request.param("mid").isEmpty()) {
			return StandInServer.fail("测量编号为空");
		}
		if (measures.containsKey(request.param("mid")) && own(user, request) == null) {
			return StandInServer.fail("测量编号已存在");
		}
		JSONObject measure = new JSONObject();
		measure.put("uid", user.uid);
		for (String field : FIELDS) {
			measure.put(field, request.param(field));
		}
		measures.put(request.param("mid"), measure);
		return StandInServer.ok(measure);
	}

	private synchronized JSONObject edit(StandInServer.Request request) throws Exception {
		Accounts.Account user = user(request);
		if (user == null) {
			return Accounts.notLoggedIn();
		}
		JSONObject measure = own(user, request);
		if (measure == null) {
			return StandInServer.fail("测量记录不存在");
		}
		measure.put("title", request.param("title"));
		return StandInServer.ok(measure);
	}

	private synchronized JSONObject delete(StandInServer.Request request) throws Exception {
		Accounts.Account user = user(request);
		if (user == null) {
			return Accounts.notLoggedIn();
		}
		if (own(user, request) == null) {
			return StandInServer.fail("测量记录不存在");
		}
		measures.remove(request.param("mid"));
		return StandInServer.ok(null);
	}

	/** The user's measures, oldest first. */
	private synchronized JSONObject query(StandInServer.Request request) throws Exception {
		Accounts.Account user = user(request);
		if (user == null) {
			return Accounts.notLoggedIn();
		}
		List<JSONObject> own = new ArrayList<JSONObject>();
		for (JSONObject measure : measures.values()) {
			if (measure.getString("uid").equals(user.uid)) {
				own.add(measure);
			}
		}
		own.sort((a, b) -> a.optString("time_start").compareTo(b.optString("time_start")));
		return StandInServer.ok(new JSONArray(own));
	}
}
