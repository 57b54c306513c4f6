/*
 * Stand-in server part: the lands users publish (supply and demand), their lists, details and
 * detail page, favourites, browse history, the land price index and the service centres, and the
 * owner's own releases (the SMS check before publishing, refresh, pause and resume, deal
 * completion, delete), written for this project.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Lands {

	/** Land status of a published land that is on offer (Consts.LAND_STATUS[4] "待交易"). */
	public static final int ON_OFFER = 4;

	/** One published land. */
	public static class Land {
		public final int id;
		public final Accounts.Account owner;
		/** Every field the publish form sent, by name; "pic" holds the photo URLs. */
		public final JSONObject fields;
		public final boolean require;
		public int status = ON_OFFER;
		/** Publish (or last refresh) time in ms; a test may move it back to stand for an older land. */
		public long time = System.currentTimeMillis();
		/** The deal the owner reported (myuser/completion): its fields by name, or null. */
		public JSONObject completion;
		public boolean deleted;

		Land(int id, Accounts.Account owner, JSONObject fields, boolean require) {
			this.id = id;
			this.owner = owner;
			this.fields = fields;
			this.require = require;
		}

		public String field(String name) {
			return fields.optString(name, "");
		}
	}

	/** One visit of a user to a land's detail. */
	private static class View {
		final int id;
		final Land land;
		final long time;

		View(int id, Land land, long time) {
			this.id = id;
			this.land = land;
			this.time = time;
		}
	}

	private final StandInServer server;
	private final List<Land> lands = new ArrayList<Land>();
	private final Map<Accounts.Account, List<Land>> favourites = new HashMap<Accounts.Account, List<Land>>();
	private final Map<Accounts.Account, List<View>> history = new HashMap<Accounts.Account, List<View>>();
	private final Map<Integer, JSONObject> regions = new HashMap<Integer, JSONObject>();
	private final Map<Integer, String> typeNames = new HashMap<Integer, String>();
	private final Map<Integer, Integer> typeGroups = new HashMap<Integer, Integer>();
	private final Map<Integer, String> flowNames = new HashMap<Integer, String>();
	private int views;

	Lands(StandInServer server) throws Exception {
		this.server = server;
		JSONArray list = server.seed.getJSONArray("regions");
		for (int i = 0; i < list.length(); i++) {
			regions.put(list.getJSONObject(i).getInt("id"), list.getJSONObject(i));
		}
		list = server.seed.getJSONArray("landTypes");
		for (int i = 0; i < list.length(); i++) {
			JSONObject group = list.getJSONObject(i);
			typeNames.put(group.getInt("id"), group.getString("name"));
			typeGroups.put(group.getInt("id"), group.getInt("id"));
			JSONArray children = group.getJSONArray("children");
			for (int j = 0; j < children.length(); j++) {
				typeGroups.put(children.getInt(j), group.getInt("id"));
			}
		}
		list = server.seed.getJSONArray("subTypes");
		for (int i = 0; i < list.length(); i++) {
			typeNames.put(list.getJSONObject(i).getInt("id"), list.getJSONObject(i).getString("name"));
		}
		list = server.seed.getJSONArray("flowTypes");
		for (int i = 0; i < list.length(); i++) {
			flowNames.put(list.getJSONObject(i).getInt("id"), list.getJSONObject(i).getString("name"));
		}
		server.route("/mylands/trfsave", this::save);
		server.route("/mylands/reqsave", this::save);
		server.route("/lands/gettransferlist", request -> list(request, false));
		server.route("/lands/getrequireslist", request -> list(request, true));
		server.route("/lands/gettransfercmdlist", request -> recommended(request, false));
		server.route("/lands/getrequirescmdlist", request -> recommended(request, true));
		server.route("/lands/gettransferdetail", request -> detail(request, false));
		server.route("/lands/getrequiresdetail", request -> detail(request, true));
		server.route("/hpage/lands/landdetail", this::detailPage);
		server.route("/myuser/addfav", this::addFavourite);
		server.route("/myuser/delfav", this::deleteFavourite);
		server.route("/myuser/collectionrsp", request -> favouriteList(request, false));
		server.route("/myuser/collectionreq", request -> favouriteList(request, true));
		server.route("/myuser/browsenrsp", this::requireHistory);
		server.route("/myuser/delhis", this::deleteRequireHistory);
		server.route("/center/front/app/farmland/view/list", this::supplyHistory);
		server.route("/center/front/app/farmland/view/delete", this::deleteSupplyHistory);
		server.route("/lands/queryprice", this::queryPrice);
		server.route("/server/getlist", this::centres);
		server.route("/server/detail", this::centre);
		server.route("/message/validate", this::validateCode);
		server.route("/myuser/releasersp", request -> releases(request, false));
		server.route("/myuser/releasereq", request -> releases(request, true));
		server.route("/myuser/updatetime", this::refresh);
		server.route("/myuser/landstatusop", this::changeStatus);
		server.route("/myuser/completion", this::complete);
		server.route("/myuser/delmyland", this::delete);
	}

	/**
	 * Publishes a land for an account from the fields of a publish form (trfsave/reqsave); a
	 * demand has rent_type 6 (求租) or 7 (求购). A "pic" JSONArray holds the photo URLs.
	 */
	public synchronized Land publish(Accounts.Account owner, JSONObject fields) {
		String rentType = fields.optString("rent_type", "");
		Land land = new Land(lands.size() + 1, owner, fields, "6".equals(rentType) || "7".equals(rentType));
		lands.add(land);
		return land;
	}

	/** A published land, or null when there is none or its owner deleted it. */
	public synchronized Land land(int id) {
		return id > 0 && id <= lands.size() && !lands.get(id - 1).deleted ? lands.get(id - 1) : null;
	}

	/** Every land not deleted, newest first. */
	public synchronized List<Land> all() {
		List<Land> all = new ArrayList<Land>();
		for (Land land : lands) {
			if (!land.deleted) {
				all.add(0, land);
			}
		}
		return all;
	}

	/** The lands an account keeps as favourites, newest first. */
	public synchronized List<Land> favourites(Accounts.Account account) {
		return new ArrayList<Land>(listOf(favourites, account));
	}

	/** The lands an account opened, newest visit first. */
	public synchronized List<Land> history(Accounts.Account account) {
		List<Land> list = new ArrayList<Land>();
		for (View view : listOf(history, account)) {
			list.add(view.land);
		}
		return list;
	}

	private static <T> List<T> listOf(Map<Accounts.Account, List<T>> map, Accounts.Account account) {
		List<T> list = map.get(account);
		if (list == null) {
			list = new ArrayList<T>();
			map.put(account, list);
		}
		return list;
	}

	private Object save(StandInServer.Request request) throws Exception {
		Accounts.Account account = server.accounts.bySid(request.param("sid"));
		if (account == null) {
			return Accounts.notLoggedIn();
		}
		JSONObject fields = new JSONObject();
		for (Map.Entry<String, String> entry : request.params.entrySet()) {
			fields.put(entry.getKey(), entry.getValue());
		}
		JSONArray pics = new JSONArray();
		for (StandInServer.Upload upload : request.files("pic[]")) {
			pics.put(server.keep(upload));
		}
		fields.put("pic", pics);
		JSONObject datas = new JSONObject();
		datas.put("id", publish(account, fields).id);
		return StandInServer.ok(datas);
	}

	// ---- what the lists show of a land

	private String regionName(int id) {
		JSONObject region = regions.get(id);
		return region == null ? "" : region.optString("name");
	}

	/** Province, city and district names of a region, joined. */
	private String address(int id) {
		String name = "";
		JSONObject region = regions.get(id);
		while (region != null) {
			name = region.optString("name") + name;
			region = regions.get(region.optInt("fuid"));
		}
		return name;
	}

	/** True when the region is the area itself or lies inside it. */
	private boolean inArea(int region, String area) {
		if (area.isEmpty()) {
			return true;
		}
		for (JSONObject r = regions.get(region); r != null; r = regions.get(r.optInt("fuid"))) {
			if (String.valueOf(r.optInt("id")).equals(area)) {
				return true;
			}
		}
		return String.valueOf(region).equals(area);
	}

	private static int number(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static double decimal(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String plain(double value) {
		return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
	}

	private static boolean totalPrice(Land land) {
		int rentType = number(land.field("rent_type"));
		return rentType == 1 || rentType == 3 || rentType == 9;
	}

	private static boolean squareMetres(Land land) {
		return "2".equals(land.field("mj_type"));
	}

	private String price(Land land) {
		double price = decimal(land.field("price"));
		if (price == 0) {
			return "面议";
		}
		if (totalPrice(land)) {
			return plain(price) + "万元";
		}
		return plain(price) + (!squareMetres(land) ? "元/亩/年" : "73".equals(land.field("tid")) ? "元/平方米/月" : "元/平方米/年");
	}

	private String title(Land land) {
		if (!land.field("title").isEmpty()) {
			return land.field("title");
		}
		return regionName(number(land.field("locid"))) + land.field("mj_num") + (squareMetres(land) ? "平方米" : "亩")
				+ typeName(land) + flowName(land);
	}

	private String typeName(Land land) {
		String name = typeNames.get(number(land.field("tid")));
		return name == null ? "" : name;
	}

	private String flowName(Land land) {
		String name = flowNames.get(number(land.field("rent_type")));
		return name == null ? "" : name;
	}

	private String firstPic(Land land) {
		JSONArray pics = land.fields.optJSONArray("pic");
		return pics == null || pics.length() == 0 ? "" : pics.optString(0);
	}

	private static String day(long time) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}

	/** A land as the land lists show it (LandAdapter, LandRequireAdapter, the map). */
	synchronized JSONObject item(Land land) throws Exception {
		JSONObject item = new JSONObject();
		item.put("id", land.id);
		item.put("title", title(land));
		item.put("logourl", firstPic(land));
		item.put("s_address", address(number(land.field("locid"))));
		item.put("s_new_mj", land.field("mj_num") + (squareMetres(land) ? "平方米" : "亩"));
		item.put("s_price", price(land));
		item.put("s_user_life", land.field("field_droit").isEmpty() ? "" : land.field("field_droit") + "年");
		item.put("s_ltype", land.field("tid"));
		item.put("lt_name", typeName(land));
		item.put("rt_name", flowName(land));
		item.put("land_status", land.status);
		item.put("isagent", number(land.field("isagent")));
		// The publish form sends the latitude in baidu_map_x; the lists name the longitude x.
		item.put("baidu_map_x", decimal(land.field("baidu_map_y")));
		item.put("baidu_map_y", decimal(land.field("baidu_map_x")));
		item.put("ismap", 0);
		item.put("s_time", day(land.time));
		item.put("update_date", day(land.time));
		return item;
	}

	private List<Land> find(boolean require, String area, String keywords, String tid) {
		List<Land> found = new ArrayList<Land>();
		for (int i = lands.size() - 1; i >= 0; i--) {
			Land land = lands.get(i);
			if (land.deleted || land.require != require || land.status != ON_OFFER || !inArea(number(land.field("locid")), area)) {
				continue;
			}
			if (!tid.isEmpty() && !tid.equals(land.field("tid"))
					&& !tid.equals(String.valueOf(typeGroups.get(number(land.field("tid")))))) {
				continue;
			}
			String text = title(land) + address(number(land.field("locid"))) + land.field("detail") + typeName(land) + flowName(land);
			if (!keywords.isEmpty() && !text.contains(keywords)) {
				continue;
			}
			found.add(land);
		}
		// a refreshed land comes first again
		found.sort((a, b) -> Long.compare(b.time, a.time));
		return found;
	}

	/** One page of lands as {"total", "lists"}, from the row offset snum, enum rows. */
	private JSONObject page(List<Land> found, StandInServer.Request request) throws Exception {
		int from = Math.max(0, number(request.param("snum")));
		int count = request.has("enum") ? number(request.param("enum")) : found.size();
		JSONArray lists = new JSONArray();
		for (int i = from; i < found.size() && i < from + count; i++) {
			lists.put(item(found.get(i)));
		}
		JSONObject datas = new JSONObject();
		datas.put("total", found.size());
		datas.put("lists", lists);
		return datas;
	}

	private synchronized Object list(StandInServer.Request request, boolean require) throws Exception {
		return StandInServer.ok(page(find(require, request.param("locid"), request.param("keywords").trim(), request.param("tid")), request));
	}

	/** The newest lands of a city for the home page. */
	private synchronized Object recommended(StandInServer.Request request, boolean require) throws Exception {
		List<Land> found = find(require, request.param("locid"), "", "");
		return StandInServer.ok(page(found.subList(0, Math.min(5, found.size())), request));
	}

	// ---- detail, detail page, favourites and history

	private synchronized Object detail(StandInServer.Request request, boolean require) throws Exception {
		Land land = land(number(request.param("id")));
		if (land == null || land.require != require) {
			return StandInServer.fail("该土地不存在");
		}
		Accounts.Account account = server.accounts.bySid(request.param("sid"));
		JSONObject datas = item(land);
		datas.put("pics", land.fields.optJSONArray("pic") == null ? new JSONArray() : land.fields.optJSONArray("pic"));
		datas.put("detail", land.field("detail"));
		datas.put("c_name", land.field("c_name"));
		datas.put("c_phone", land.field("c_phone"));
		datas.put("area_name", address(number(land.field("locid"))));
		datas.put("isfav", account != null && listOf(favourites, account).contains(land) ? 1 : 0);
		JSONArray recommend = new JSONArray();
		for (Land other : find(require, String.valueOf(cityOf(number(land.field("locid")))), "", "")) {
			if (other != land && recommend.length() < 4) {
				JSONObject item = item(other);
				item.put("llogo", item.get("logourl"));
				item.put("lsname", item.get("title"));
				item.put("lsaddr", item.get("s_address"));
				item.put("lsprice", item.get("s_price"));
				item.put("lslimit", item.get("s_user_life"));
				recommend.put(item);
			}
		}
		datas.put("recommend", recommend);
		if (account != null) {
			List<View> visits = listOf(history, account);
			for (int i = visits.size() - 1; i >= 0; i--) {
				if (visits.get(i).land == land) {
					visits.remove(i);
				}
			}
			visits.add(0, new View(++views, land, System.currentTimeMillis()));
		}
		return StandInServer.ok(datas);
	}

	/** The city a region belongs to: the region whose parent is a province. */
	private int cityOf(int region) {
		JSONObject r = regions.get(region);
		while (r != null && regions.get(r.optInt("fuid")) != null && regions.get(r.optInt("fuid")).optInt("fuid") != 0) {
			r = regions.get(r.optInt("fuid"));
		}
		return r == null ? region : r.optInt("id");
	}

	private static String html(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** The land's detail page (Consts.LAND_DETAIL) that the detail screen shows in its WebView. */
	private synchronized Object detailPage(StandInServer.Request request) throws Exception {
		Land land = land(number(request.param("id")));
		if (land == null) {
			return "<html><body><p>该土地不存在</p></body></html>";
		}
		JSONObject item = item(land);
		return "<html><head><meta charset=\"utf-8\"></head><body><h1>" + html(item.getString("title")) + "</h1>"
				+ "<p>" + (land.require ? "求地" : "供地") + "：" + html(item.getString("lt_name")) + " " + html(item.getString("rt_name")) + "</p>"
				+ "<p>价格：" + html(item.getString("s_price")) + "</p><p>面积：" + html(item.getString("s_new_mj")) + "</p>"
				+ "<p>年限：" + html(item.getString("s_user_life")) + "</p><p>位置：" + html(item.getString("s_address")) + "</p>"
				+ "<p>" + html(land.field("detail")) + "</p><p>联系人：" + html(land.field("c_name")) + "</p></body></html>";
	}

	private synchronized Object addFavourite(StandInServer.Request request) {
		Accounts.Account account = server.accounts.bySid(request.param("sid"));
		if (account == null) {
			return Accounts.notLoggedIn();
		}
		Land land = land(number(request.param("did")));
		if (land == null) {
			return StandInServer.fail("该土地不存在");
		}
		List<Land> list = listOf(favourites, account);
		if (!list.contains(land)) {
			list.add(0, land);
		}
		return StandInServer.ok(null);
	}

	private synchronized Object deleteFavourite(StandInServer.Request request) {
		Accounts.Account account = server.accounts.bySid(request.param("sid"));
		if (account == null) {
			return Accounts.notLoggedIn();
		}
		listOf(favourites, account).remove(land(number(request.param("did"))));
		return StandInServer.ok(null);
	}

	private synchronized Object favouriteList(StandInServer.Request request, boolean require) throws Exception {
		Accounts.Account account = server.accounts.bySid(request.param("sid"));
		if (account == null) {
			return Accounts.notLoggedIn();
		}
		List<Land> found = new ArrayList<Land>();
		for (Land land : listOf(favourites, account)) {
			if (land.require == require) {
				found.add(land);
			}
		}
		return StandInServer.ok(page(found, request));
	}

	private synchronized Object requireHistory(StandInServer.Request request) throws Exception {
		Accounts.Account account = server.accounts.bySid(request.param("sid"));
		if (account == null) {
			return Accounts.notLoggedIn();
		}
		List<Land> found = new ArrayList<Land>();
		Map<Land, Long> seen = new HashMap<Land, Long>();
		for (View view : listOf(history, account)) {
			if (view.land.require) {
				found.add(view.land);
				seen.put(view.land, view.time);
			}
		}
		JSONObject datas = page(found, request);
		JSONArray lists = datas.getJSONArray("lists");
		for (int i = 0; i < lists.length(); i++) {
			lists.getJSONObject(i).put("s_time", day(seen.get(land(lists.getJSONObject(i).getInt("id")))));
		}
		return StandInServer.ok(datas);
	}

	/** Deletes the visit of one demand land (did), or all of them when did is empty. */
	private synchronized Object deleteRequireHistory(StandInServer.Request request) {
		Accounts.Account account = server.accounts.bySid(request.param("sid"));
		if (account == null) {
			return Accounts.notLoggedIn();
		}
		String did = request.param("did");
		List<View> visits = listOf(history, account);
		for (int i = visits.size() - 1; i >= 0; i--) {
			if (visits.get(i).land.require && (did.isEmpty() || did.equals(String.valueOf(visits.get(i).land.id)))) {
				visits.remove(i);
			}
		}
		return StandInServer.ok(null);
	}

	private static JSONObject rap(String code, String msg) throws Exception {
		JSONObject json = new JSONObject();
		json.put("code", code);
		json.put("msg", msg);
		return json;
	}

	/** The supply lands a user (uid) opened, in the format of the trading centre's API. */
	private synchronized Object supplyHistory(StandInServer.Request request) throws Exception {
		Accounts.Account account = server.accounts.byUid(request.param("uid"));
		if (account == null) {
			return rap("401", "用户不存在");
		}
		List<View> found = new ArrayList<View>();
		for (View view : listOf(history, account)) {
			if (!view.land.require) {
				found.add(view);
			}
		}
		int size = Math.max(1, number(request.param("page_size")));
		int pageNumber = Math.max(1, number(request.param("page_number")));
		int maxPage = Math.max(1, (found.size() + size - 1) / size);
		JSONArray data = new JSONArray();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		for (int i = (pageNumber - 1) * size; i < found.size() && i < pageNumber * size; i++) {
			View view = found.get(i);
			Land land = view.land;
			boolean total = totalPrice(land);
			JSONObject item = new JSONObject();
			item.put("viewId", view.id);
			item.put("viewTime", format.format(new Date(view.time)));
			item.put("id", land.id);
			item.put("src", 1);
			// 4 for a land on offer and 3 for a traded one open the detail; others are closed
			item.put("svtea", land.status == ON_OFFER ? 4 : land.status == 6 ? 3 : land.status);
			item.put("title", title(land));
			item.put("locationName", address(number(land.field("locid"))));
			item.put("mjNum", land.field("mj_num"));
			item.put("mjNumFormat", land.field("mj_num"));
			item.put("mjType", squareMetres(land) ? 2 : 1);
			String price = decimal(land.field("price")) == 0 ? "0" : plain(decimal(land.field("price")));
			item.put("price", price);
			item.put("priceNew", price);
			item.put("priUnit", total ? 1 : 0);
			item.put("priTp", total ? 2 : 1);
			item.put("fieldDroit", land.field("field_droit"));
			item.put("soilTypeName", typeName(land));
			item.put("rentTypeName", flowName(land));
			item.put("firstPic", firstPic(land));
			data.put(item);
		}
		JSONObject pagination = new JSONObject();
		pagination.put("totalCount", found.size());
		pagination.put("pageNumber", pageNumber);
		pagination.put("maxPageNumber", maxPage);
		JSONObject json = rap("200", "成功");
		json.put("pagination", pagination);
		json.put("data", data);
		return json;
	}

	/** Deletes one visit (view_id) of a supply land, or all of them when view_id is not sent. */
	private synchronized Object deleteSupplyHistory(StandInServer.Request request) throws Exception {
		Accounts.Account account = server.accounts.byUid(request.param("uid"));
		if (account == null) {
			return rap("401", "用户不存在");
		}
		List<View> visits = listOf(history, account);
		for (int i = visits.size() - 1; i >= 0; i--) {
			if (!visits.get(i).land.require && (!request.has("view_id") || request.param("view_id").equals(String.valueOf(visits.get(i).id)))) {
				visits.remove(i);
			}
		}
		return rap("200", "删除成功");
	}

	// ---- the SMS check before publishing and the owner's releases

	/**
	 * Checks the SMS code of a phone. For a publish (valid_type 5) by someone not logged in, the
	 * checked phone then logs in, its account made first when the phone is new, and the reply
	 * carries the session as the login does.
	 */
	private Object validateCode(StandInServer.Request request) throws Exception {
		String phone = request.param("c_phone");
		if (!server.accounts.checkCode(phone, request.param("valid_num"))) {
			return StandInServer.fail("验证码错误或已过期", "10005");
		}
		if (!"5".equals(request.param("valid_type")) || server.accounts.bySid(request.param("sid")) != null) {
			return StandInServer.ok(null);
		}
		Accounts.Account account = server.accounts.byPhone(phone);
		if (account == null) {
			account = server.accounts.addAccount(phone, "", phone);
		}
		return StandInServer.ok(server.accounts.session(account));
	}

	/** The lands an account published (supply or demand) in every status, newest first. */
	public synchronized List<Land> releases(Accounts.Account owner, boolean require) {
		List<Land> found = new ArrayList<Land>();
		for (int i = lands.size() - 1; i >= 0; i--) {
			Land land = lands.get(i);
			if (land.owner == owner && land.require == require && !land.deleted) {
				found.add(land);
			}
		}
		found.sort((a, b) -> Long.compare(b.time, a.time));
		return found;
	}

	private synchronized Object releases(StandInServer.Request request, boolean require) throws Exception {
		Accounts.Account account = server.accounts.bySid(request.param("sid"));
		if (account == null) {
			return Accounts.notLoggedIn();
		}
		return StandInServer.ok(page(releases(account, require), request));
	}

	/** The land (did) of the session's account, or null. */
	private Land own(StandInServer.Request request) {
		Land land = land(number(request.param("did")));
		return land != null && land.owner == server.accounts.bySid(request.param("sid")) ? land : null;
	}

	/** Refreshes the time of a land on offer, which puts it first in the lists again. */
	private synchronized Object refresh(StandInServer.Request request) throws Exception {
		if (server.accounts.bySid(request.param("sid")) == null) {
			return Accounts.notLoggedIn();
		}
		Land land = own(request);
		if (land == null) {
			return StandInServer.fail("该土地不存在");
		}
		if (land.status != ON_OFFER) {
			return StandInServer.fail("只有待交易的土地可以刷新");
		}
		land.time = System.currentTimeMillis();
		JSONObject datas = new JSONObject();
		datas.put("update_date", day(land.time));
		return StandInServer.ok(datas);
	}

	/** Pauses a land on offer (status 5) or puts a paused one on offer again (status 4). */
	private synchronized Object changeStatus(StandInServer.Request request) {
		if (server.accounts.bySid(request.param("sid")) == null) {
			return Accounts.notLoggedIn();
		}
		Land land = own(request);
		if (land == null) {
			return StandInServer.fail("该土地不存在");
		}
		int status = number(request.param("status"));
		if (!(land.status == ON_OFFER && status == 5 || land.status == 5 && status == ON_OFFER)) {
			return StandInServer.fail("该土地当前状态不能修改");
		}
		land.status = status;
		return StandInServer.ok(null);
	}

	/** The owner reports the deal of a land on offer or paused: it is traded (status 6). */
	private synchronized Object complete(StandInServer.Request request) throws Exception {
		if (server.accounts.bySid(request.param("sid")) == null) {
			return Accounts.notLoggedIn();
		}
		Land land = own(request);
		if (land == null) {
			return StandInServer.fail("该土地不存在");
		}
		if (land.status != ON_OFFER && land.status != 5) {
			return StandInServer.fail("该土地当前状态不能提交交易");
		}
		if (request.param("nickname").isEmpty() || request.param("amount").isEmpty() || request.param("cmpday").isEmpty()) {
			return StandInServer.fail("交易信息不完整");
		}
		JSONObject completion = new JSONObject();
		for (String name : new String[] { "nickname", "phone", "amount", "cmpday", "cmptype", "ttype" }) {
			completion.put(name, request.param(name));
		}
		land.completion = completion;
		land.status = 6;
		return StandInServer.ok(null);
	}

	private synchronized Object delete(StandInServer.Request request) {
		if (server.accounts.bySid(request.param("sid")) == null) {
			return Accounts.notLoggedIn();
		}
		Land land = own(request);
		if (land == null) {
			return StandInServer.fail("该土地不存在");
		}
		land.deleted = true;
		return StandInServer.ok(null);
	}

	// ---- land price index

	/**
	 * Land price index of the districts of a city (locid) for residential (tid 3), commercial (4)
	 * or industrial (5) land: the mean price per mu of the supply lands published there, by month.
	 */
	private synchronized Object queryPrice(StandInServer.Request request) throws Exception {
		int group = "3".equals(request.param("tid")) ? 29 : "4".equals(request.param("tid")) ? 19 : 24;
		Map<Integer, Map<String, double[]>> byRegion = new LinkedHashMap<Integer, Map<String, double[]>>();
		SimpleDateFormat month = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
		List<Land> sorted = new ArrayList<Land>(lands);
		sorted.sort((a, b) -> Long.compare(a.time, b.time));
		for (Land land : sorted) {
			int region = number(land.field("locid"));
			double mj = decimal(land.field("mj_num")) / (squareMetres(land) ? 666.67 : 1);
			double price = decimal(land.field("price")) * (totalPrice(land) ? 10000 / mj : squareMetres(land) ? 666.67 : 1);
			if (land.deleted || land.require || mj <= 0 || price <= 0 || !inArea(region, request.param("locid"))
					|| !Integer.valueOf(group).equals(typeGroups.get(number(land.field("tid"))))) {
				continue;
			}
			Map<String, double[]> months = byRegion.get(region);
			if (months == null) {
				months = new LinkedHashMap<String, double[]>();
				byRegion.put(region, months);
			}
			double[] sum = months.get(month.format(new Date(land.time)));
			if (sum == null) {
				sum = new double[2];
				months.put(month.format(new Date(land.time)), sum);
			}
			sum[0] += price;
			sum[1]++;
		}
		JSONArray data = new JSONArray();
		for (Map.Entry<Integer, Map<String, double[]>> entry : byRegion.entrySet()) {
			JSONArray lists = new JSONArray();
			for (Map.Entry<String, double[]> m : entry.getValue().entrySet()) {
				JSONObject point = new JSONObject();
				point.put("month", m.getKey());
				point.put("baseval", Math.round(m.getValue()[0] / m.getValue()[1]));
				lists.put(point);
			}
			JSONObject region = new JSONObject();
			region.put("locid", String.valueOf(entry.getKey()));
			region.put("baseval", lists.getJSONObject(lists.length() - 1).getLong("baseval"));
			region.put("baseval_2", lists.getJSONObject(Math.max(0, lists.length() - 2)).getLong("baseval"));
			region.put("lists", lists);
			data.put(region);
		}
		JSONObject json = StandInServer.ok(null);
		json.put("data", data);
		return json;
	}

	// ---- service centres

	private Object centres(StandInServer.Request request) throws Exception {
		JSONArray all = server.seed.getJSONArray("centres");
		JSONArray lists = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			if (inArea(all.getJSONObject(i).getInt("areaid"), request.param("topid"))) {
				lists.put(all.getJSONObject(i));
			}
		}
		JSONObject datas = new JSONObject();
		datas.put("total", lists.length());
		datas.put("lists", lists);
		return StandInServer.ok(datas);
	}

	private Object centre(StandInServer.Request request) throws Exception {
		JSONArray all = server.seed.getJSONArray("centres");
		for (int i = 0; i < all.length(); i++) {
			if (request.param("tid").equals(all.getJSONObject(i).getString("id"))) {
				return StandInServer.ok(all.getJSONObject(i));
			}
		}
		return StandInServer.fail("该服务中心不存在");
	}
}
