/*
 * Stand-in server part: what the start and home screens ask for (the region list, start
 * statistics, ads, news and the city's service centre), written for this project.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Home {
	private final StandInServer server;
	private final List<Map<String, String>> appStarts = new ArrayList<Map<String, String>>();

	Home(StandInServer server) {
		this.server = server;
		server.route("/location/check", this::regions);
		server.route("/statis/appstart", this::appStart);
		server.route("/advers/index", request -> list("ads", 0, Integer.MAX_VALUE, ""));
		server.route("/advers/detail", request -> detail("ads", request.param("aid")));
		server.route("/news/newslist", request -> list("news", number(request.param("snum"), 0),
				number(request.param("enum"), 15), request.param("news_type")));
		server.route("/news/msgdetail", request -> detail("news", request.param("newid")));
		server.route("/hpage/{kind}/{id}", this::page);
		server.route("/statis/position", this::position);
		server.route("/myuser/homemsg", this::homeMessages);
		server.route("/myuser/center", this::userCenter);
	}

	/** The start statistics the app has sent, oldest first. */
	public synchronized List<Map<String, String>> appStarts() {
		return new ArrayList<Map<String, String>>(appStarts);
	}

	private static int number(String text, int otherwise) {
		return text.isEmpty() ? otherwise : Integer.parseInt(text);
	}

	/** The whole region list when the app's copy is of another version. */
	private Object regions(StandInServer.Request request) throws Exception {
		String version = server.seed.getString("version");
		if (version.equals(request.param("version"))) {
			return StandInServer.fail("地区数据已是最新");
		}
		JSONObject datas = new JSONObject();
		datas.put("version", version);
		datas.put("lists", server.seed.getJSONArray("regions"));
		return StandInServer.ok(datas);
	}

	private synchronized Object appStart(StandInServer.Request request) {
		appStarts.add(request.params);
		return StandInServer.ok(null);
	}

	/** An ad or news item as the app reads it, with its page on this server. */
	private JSONObject item(String kind, JSONObject seed) throws Exception {
		JSONObject item = new JSONObject(seed.toString());
		item.put("url", server.baseUrl() + "/hpage/" + kind + "/" + seed.getString("id"));
		return item;
	}

	private Object list(String kind, int start, int count, String type) throws Exception {
		JSONArray all = server.seed.getJSONArray(kind);
		JSONArray lists = new JSONArray();
		int matched = 0;
		for (int i = 0; i < all.length(); i++) {
			JSONObject seed = all.getJSONObject(i);
			if (!type.isEmpty() && !type.equals(seed.optString("news_type"))) {
				continue;
			}
			if (matched >= start && lists.length() < count) {
				lists.put(item(kind, seed));
			}
			matched++;
		}
		JSONObject datas = new JSONObject();
		datas.put("total", matched);
		datas.put("lists", lists);
		return StandInServer.ok(datas);
	}

	private Object detail(String kind, String id) throws Exception {
		JSONArray all = server.seed.getJSONArray(kind);
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("id").equals(id)) {
				JSONObject json = StandInServer.ok(null);
				json.put("detail", item(kind, all.getJSONObject(i)));
				return json;
			}
		}
		return StandInServer.fail("内容不存在");
	}

	/** The web page of an ad or a news item. */
	private Object page(StandInServer.Request request) throws Exception {
		JSONArray all = server.seed.getJSONArray(request.path("kind"));
		for (int i = 0; i < all.length(); i++) {
			JSONObject seed = all.getJSONObject(i);
			if (seed.getString("id").equals(request.path("id"))) {
				return "<html><body><h1>" + seed.getString("title") + "</h1><p>" + seed.optString("content") + "</p></body></html>";
			}
		}
		return "<html><body>内容不存在</body></html>";
	}

	/** The first service centre of the chosen city. */
	private Object position(StandInServer.Request request) throws Exception {
		JSONArray all = server.seed.getJSONArray("centres");
		for (int i = 0; i < all.length(); i++) {
			JSONObject centre = all.getJSONObject(i);
			if (String.valueOf(centre.getInt("areaid")).equals(request.param("areaid"))) {
				JSONObject detail = new JSONObject();
				detail.put("id", centre.get("id"));
				detail.put("name", centre.getString("transfer_name"));
				detail.put("tel", centre.getString("tel"));
				detail.put("address", centre.getString("address"));
				detail.put("pic", centre.getString("pic"));
				JSONObject json = StandInServer.ok(null);
				json.put("detail", detail);
				return json;
			}
		}
		return StandInServer.fail("该城市暂无流转中心");
	}

	private Object homeMessages(StandInServer.Request request) throws Exception {
		Accounts.Account account = server.accounts.bySid(request.param("sid"));
		if (account == null) {
			return Accounts.notLoggedIn();
		}
		JSONObject datas = new JSONObject();
		datas.put("nn_msg", server.member.unread(account));
		return StandInServer.ok(datas);
	}

	/** What the mine screen counts for a user; status 1 only for a valid session. */
	private Object userCenter(StandInServer.Request request) throws Exception {
		Accounts.Account account = server.accounts.bySid(request.param("sid"));
		if (account == null) {
			return Accounts.notLoggedIn();
		}
		JSONObject total = new JSONObject();
		total.put("tn_valuation", String.valueOf(server.orders.assessmentCount(account)));
		total.put("tn_measure", String.valueOf(server.measures.count(account.uid)));
		total.put("tn_collection", String.valueOf(server.lands.favourites(account).size()));
		total.put("tn_release", String.valueOf(server.lands.releases(account, false).size() + server.lands.releases(account, true).size()));
		total.put("tn_feedback", String.valueOf(server.member.feedbackCount(account)));
		JSONObject fresh = new JSONObject();
		fresh.put("nn_subscribe", String.valueOf(server.member.matches(account).size()));
		fresh.put("nn_msg", String.valueOf(server.member.unread(account)));
		fresh.put("nn_feedback", "0");
		JSONObject datas = new JSONObject();
		datas.put("total_nums", total);
		datas.put("new_nums", fresh);
		JSONObject json = StandInServer.ok(datas);
		json.put("status", 1);
		return json;
	}
}
