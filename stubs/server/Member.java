/*
 * Stand-in server part: what a member reaches from the account screens, written for this project:
 * the about data, feedback and its replies, the message centre, agent applications and
 * subscriptions.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Member {

	/** One feedback entry; type 0 咨询, 1 投诉, 2 建议; status 0 awaiting reply, 1 replied. */
	public static class Feedback {
		public final String id;
		final Accounts.Account account;
		public final String type;
		public final String content;
		final String time;
		public String status = "0";
		public String replyer = "";
		public String replyTime = "";
		public String replyContent = "";

		Feedback(String id, Accounts.Account account, String type, String content) {
			this.id = id;
			this.account = account;
			this.type = type;
			this.content = content;
			this.time = now();
		}

		JSONObject toJson() throws Exception {
			JSONObject json = new JSONObject();
			json.put("id", id);
			json.put("advisevt_time", time);
			json.put("advisevt_type", type);
			json.put("advisevt_status", status);
			json.put("content", content);
			json.put("reply_time", replyTime);
			json.put("reply_content", replyContent);
			json.put("replyer", replyer);
			return json;
		}
	}

	/** One pushed message; type 0 main screen, 1 supply land, 2 news, 3 ad, 4 demand land, 5 subscriptions. */
	public static class Message {
		public final String mid;
		final Accounts.Account account;
		final String type;
		final String msgid;
		final String title;
		final String msg;
		final String time;
		/** 1 unread, 2 read */
		public int radFlag = 1;

		Message(String mid, Accounts.Account account, String type, String msgid, String title, String msg) {
			this.mid = mid;
			this.account = account;
			this.type = type;
			this.msgid = msgid;
			this.title = title;
			this.msg = msg;
			this.time = now();
		}

		JSONObject toJson() throws Exception {
			JSONObject json = new JSONObject();
			json.put("mid", mid);
			json.put("msgid", msgid);
			json.put("type", type);
			json.put("title", title);
			json.put("msg", msg);
			json.put("s_time", time);
			json.put("rad_flag", radFlag);
			json.put("logourl", "");
			return json;
		}
	}

	/** One account's subscription conditions; stype 1 supply, 2 demand; area_unit 1 亩, 2 平方米. */
	public static class Subscription {
		public final String nid;
		public final int stype;
		public final String locid;
		public final String tid;
		public final List<String> rentTypes;
		public final int areaLow;
		public final int areaUpper;
		public final int areaUnit;
		/** Lands the user removed from the list of matches. */
		final Set<Integer> dismissed = new HashSet<Integer>();

		Subscription(String nid, int stype, String locid, String tid, List<String> rentTypes, int areaLow, int areaUpper, int areaUnit) {
			this.nid = nid;
			this.stype = stype;
			this.locid = locid;
			this.tid = tid;
			this.rentTypes = rentTypes;
			this.areaLow = areaLow;
			this.areaUpper = areaUpper;
			this.areaUnit = areaUnit;
		}
	}

	/** Square metres in one 亩. */
	private static final double MU = 2000.0 / 3;

	private final StandInServer server;
	private final Map<Accounts.Account, Subscription> subscriptions = new HashMap<Accounts.Account, Subscription>();
	private int subscriptionCount;
	private final List<Feedback> feedbacks = new ArrayList<Feedback>();
	private final List<Message> messages = new ArrayList<Message>();
	/** The agent applications, each as the form fields it came with. */
	public final List<JSONObject> agents = new ArrayList<JSONObject>();

	Member(StandInServer server) {
		this.server = server;
		server.route("/user/about", this::about);
		server.route("/about/company", request -> "<html><body><h1>公司介绍</h1>"
				+ "<p>我们为农村土地流转提供信息发布、查询和交易服务。</p></body></html>");
		server.route("/about/rate", request -> "<html><body><h1>给我们评分</h1>"
				+ "<p>感谢您的使用，欢迎留下评价。</p></body></html>");
		server.route("/user/subadvisevt", this::addFeedback);
		server.route("/myuser/advisevt", this::feedbackList);
		server.route("/user/getadvisevt", this::feedback);
		server.route("/myuser/pushlist", this::messageList);
		server.route("/myuser/openpush", this::openMessage);
		server.route("/agents/add", this::addAgent);
		server.route("/myuser/getsub", this::getSubscription);
		server.route("/myuser/subscribe", this::subscribe);
		server.route("/myuser/delsub", this::deleteSubscription);
		server.route("/myuser/sublist", this::subscribedLands);
		server.route("/myuser/opensub", this::openSubscribedLands);
		server.route("/myuser/delsublist", this::dismissLands);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private Object about(StandInServer.Request request) throws Exception {
		JSONObject about = server.seed.getJSONObject("about");
		JSONObject datas = new JSONObject();
		datas.put("appurl", server.baseUrl() + "/about/rate");
		datas.put("cturl", server.baseUrl() + "/about/company");
		datas.put("tel", about.getString("tel"));
		datas.put("email", about.getString("email"));
		return StandInServer.ok(datas);
	}

	/** The feedback of that id, or null. */
	public synchronized Feedback feedback(String id) {
		for (Feedback feedback : feedbacks) {
			if (feedback.id.equals(id)) {
				return feedback;
			}
		}
		return null;
	}

	/** The service staff answer a feedback. */
	public synchronized void reply(String id, String replyer, String content) {
		Feedback feedback = feedback(id);
		feedback.status = "1";
		feedback.replyer = replyer;
		feedback.replyContent = content;
		feedback.replyTime = now();
	}

	private synchronized Object addFeedback(StandInServer.Request request) {
		Accounts.Account account = server.accounts.bySid(request.param("sid"));
		if (account == null) {
			return Accounts.notLoggedIn();
		}
		String type = request.param("advisevt_type");
		if (!type.matches("[012]")) {
			return StandInServer.fail("请选择反馈类型");
		}
		if (request.param("content").trim().isEmpty()) {
			return StandInServer.fail("反馈内容不能为空");
		}
		feedbacks.add(new Feedback(String.valueOf(feedbacks.size() + 1), account, type, request.param("content")));
		return StandInServer.ok(null);
	}

	private synchronized Object feedbackList(StandInServer.Request request) throws Exception {
		Accounts.Account account = server.accounts.bySid(request.param("sid"));
		if (account == null) {
			return Accounts.notLoggedIn();
		}
		JSONArray lists = new JSONArray();
		for (int i = feedbacks.size() - 1; i >= 0; i--) {
			if (feedbacks.get(i).account == account) {
				lists.put(feedbacks.get(i).toJson());
			}
		}
		return StandInServer.ok(page(lists, 0, lists.length()));
	}

	private synchronized Object feedback(StandInServer.Request request) throws Exception {
		Accounts.Account account = server.accounts.bySid(request.param("sid"));
		if (account == null) {
			return Accounts.notLoggedIn();
		}
		Feedback feedback = feedback(request.param("aid"));
		if (feedback == null || feedback.account != account) {
			return StandInServer.fail("该反馈不存在");
		}
		JSONObject datas = new JSONObject();
		datas.put("infos", feedback.toJson());
		return StandInServer.ok(datas);
	}

	/** Sends a message to an account's message centre, as the push service does; returns it. */
	public synchronized Message push(Accounts.Account account, String type, String msgid, String title, String msg) {
		Message message = new Message(String.valueOf(messages.size() + 1), account, type, msgid, title, msg);
		messages.add(message);
		return message;
	}

	/** The message of that id, or null. */
	/** How many of an account's messages are unread. */
	public synchronized int unread(Accounts.Account account) {
		int count = 0;
		for (Message message : messages) {
			if (message.account == account && message.radFlag == 1) {
				count++;
			}
		}
		return count;
	}

	/** How many feedback entries an account sent. */
	public synchronized int feedbackCount(Accounts.Account account) {
		int count = 0;
		for (Feedback feedback : feedbacks) {
			if (feedback.account == account) {
				count++;
			}
		}
		return count;
	}

	public synchronized Message message(String mid) {
		for (Message message : messages) {
			if (message.mid.equals(mid)) {
				return message;
			}
		}
		return null;
	}

	/** Newest first, enum rows from row snum on. */
	private synchronized Object messageList(StandInServer.Request request) throws Exception {
		Accounts.Account account = server.accounts.bySid(request.param("sid"));
		if (account == null) {
			return Accounts.notLoggedIn();
		}
		JSONArray all = new JSONArray();
		for (int i = messages.size() - 1; i >= 0; i--) {
			if (messages.get(i).account == account) {
				all.put(messages.get(i).toJson());
			}
		}
		return StandInServer.ok(page(all, number(request.param("snum"), 0), number(request.param("enum"), all.length())));
	}

	/** Marks one message read; an empty eid only tells that the list was opened. */
	private synchronized Object openMessage(StandInServer.Request request) {
		Accounts.Account account = server.accounts.bySid(request.param("sid"));
		if (account == null) {
			return Accounts.notLoggedIn();
		}
		Message message = message(request.param("eid"));
		if (message != null && message.account == account) {
			message.radFlag = 2;
		}
		return StandInServer.ok(null);
	}

	private synchronized Object addAgent(StandInServer.Request request) throws Exception {
		String[][] required = {{"name", "您的姓名不能为空"}, {"phone", "联系电话不能为空"}, {"area", "加盟区域不能为空"}};
		for (String[] field : required) {
			if (request.param(field[0]).trim().isEmpty()) {
				return StandInServer.fail(field[1]);
			}
		}
		JSONObject agent = new JSONObject();
		for (String name : new String[] {"name", "sex", "birthday", "phone", "qq", "address", "area", "job", "workexp", "invest", "ismarriage"}) {
			agent.put(name, request.param(name));
		}
		agents.add(agent);
		return StandInServer.ok(null);
	}

	/** An account's subscription, or null. */
	public synchronized Subscription subscription(Accounts.Account account) {
		return subscriptions.get(account);
	}

	private synchronized Object getSubscription(StandInServer.Request request) throws Exception {
		Accounts.Account account = server.accounts.bySid(request.param("sid"));
		if (account == null) {
			return Accounts.notLoggedIn();
		}
		Subscription subscription = subscriptions.get(account);
		// stype 0 and no conditions when nothing is set yet
		JSONObject json = StandInServer.ok(null);
		json.put("stype", subscription == null ? 0 : subscription.stype);
		if (subscription != null) {
			JSONObject infos = new JSONObject();
			infos.put("nid", subscription.nid);
			infos.put("locid", subscription.locid);
			infos.put("tid", subscription.tid);
			infos.put("rent_type", String.join(",", subscription.rentTypes));
			infos.put("area_low", String.valueOf(subscription.areaLow));
			infos.put("area_upper", String.valueOf(subscription.areaUpper));
			infos.put("area_unit", subscription.areaUnit);
			json.put("datas", new JSONObject().put("infos", infos));
		}
		return json;
	}

	/** Sets new conditions; the lands dismissed under the old ones count again. */
	private synchronized Object subscribe(StandInServer.Request request) {
		Accounts.Account account = server.accounts.bySid(request.param("sid"));
		if (account == null) {
			return Accounts.notLoggedIn();
		}
		int stype = number(request.param("stype"), 0);
		int low = number(request.param("area_low"), 0);
		int upper = number(request.param("area_upper"), 0);
		int unit = number(request.param("area_unit"), 1);
		List<String> rentTypes = new ArrayList<String>();
		for (String type : request.param("rent_type").split(",")) {
			if (!type.trim().isEmpty()) {
				rentTypes.add(type.trim());
			}
		}
		if (stype != 1 && stype != 2) {
			return StandInServer.fail("请选择订阅类型");
		}
		if (request.param("locid").isEmpty() || request.param("tid").isEmpty() || rentTypes.isEmpty()) {
			return StandInServer.fail("请选择土地区域、土地类型和流转方式");
		}
		if (low < 1 || upper > 999999 || low > upper || (unit != 1 && unit != 2)) {
			return StandInServer.fail("面积区间输入有误");
		}
		subscriptions.put(account, new Subscription(String.valueOf(++subscriptionCount), stype, request.param("locid"),
				request.param("tid"), rentTypes, low, upper, unit));
		return StandInServer.ok(null);
	}

	private synchronized Object deleteSubscription(StandInServer.Request request) {
		Accounts.Account account = server.accounts.bySid(request.param("sid"));
		if (account == null) {
			return Accounts.notLoggedIn();
		}
		subscriptions.remove(account);
		return StandInServer.ok(null);
	}

	/** The published lands that meet an account's conditions and were not dismissed, newest first. */
	public synchronized List<Lands.Land> matches(Accounts.Account account) {
		List<Lands.Land> found = new ArrayList<Lands.Land>();
		Subscription subscription = subscriptions.get(account);
		if (subscription == null) {
			return found;
		}
		for (Lands.Land land : server.lands.all()) {
			if (land.require == (subscription.stype == 2) && !subscription.dismissed.contains(land.id)
					&& inRegion(land.field("locid"), subscription.locid)
					&& (subscription.tid.equals(land.field("tid")) || groupOf(land.field("tid")).equals(subscription.tid))
					&& subscription.rentTypes.contains(land.field("rent_type")) && inRange(land, subscription)) {
				found.add(land);
			}
		}
		return found;
	}

	/** True when the region is the area itself or lies inside it, going up by the parent ids. */
	private boolean inRegion(String region, String area) {
		JSONArray regions = server.seed.optJSONArray("regions");
		for (String id = region; !id.isEmpty() && !id.equals("0"); ) {
			if (id.equals(area)) {
				return true;
			}
			String up = "";
			for (int i = 0; i < regions.length(); i++) {
				if (id.equals(regions.optJSONObject(i).optString("id"))) {
					up = regions.optJSONObject(i).optString("fuid");
				}
			}
			id = up;
		}
		return false;
	}

	/** The land type group a type belongs to, or "" for none. */
	private String groupOf(String tid) {
		JSONArray groups = server.seed.optJSONArray("landTypes");
		for (int i = 0; i < groups.length(); i++) {
			JSONArray children = groups.optJSONObject(i).optJSONArray("children");
			for (int j = 0; j < children.length(); j++) {
				if (children.optString(j).equals(tid)) {
					return groups.optJSONObject(i).optString("id");
				}
			}
		}
		return "";
	}

	/** The land's area (mj_num, in 平方米 when mj_type is 2, else 亩) lies in the range. */
	private static boolean inRange(Lands.Land land, Subscription subscription) {
		double area;
		try {
			area = Double.parseDouble(land.field("mj_num"));
		} catch (NumberFormatException e) {
			return false;
		}
		double metres = "2".equals(land.field("mj_type")) ? area : area * MU;
		double perUnit = subscription.areaUnit == 2 ? 1 : MU;
		return metres >= subscription.areaLow * perUnit - 0.001 && metres <= subscription.areaUpper * perUnit + 0.001;
	}

	private synchronized Object subscribedLands(StandInServer.Request request) throws Exception {
		Accounts.Account account = server.accounts.bySid(request.param("sid"));
		if (account == null) {
			return Accounts.notLoggedIn();
		}
		JSONArray all = new JSONArray();
		for (Lands.Land land : matches(account)) {
			JSONObject item = server.lands.item(land);
			// the list reads the land's status under this key
			item.put("land_satatus", land.status);
			all.put(item);
		}
		Subscription subscription = subscriptions.get(account);
		JSONObject json = StandInServer.ok(page(all, number(request.param("snum"), 0), number(request.param("enum"), all.length())));
		json.put("stype", subscription == null ? 0 : subscription.stype);
		return json;
	}

	/** The user has seen the matches. */
	private synchronized Object openSubscribedLands(StandInServer.Request request) {
		if (server.accounts.bySid(request.param("sid")) == null) {
			return Accounts.notLoggedIn();
		}
		return StandInServer.ok(null);
	}

	/** Removes one land (eid) from the matches, or all of them when eid is empty. */
	private synchronized Object dismissLands(StandInServer.Request request) {
		Accounts.Account account = server.accounts.bySid(request.param("sid"));
		if (account == null) {
			return Accounts.notLoggedIn();
		}
		Subscription subscription = subscriptions.get(account);
		if (subscription == null) {
			return StandInServer.fail("您还没有设置订阅条件");
		}
		String eid = request.param("eid");
		for (Lands.Land land : matches(account)) {
			if (eid.isEmpty() || eid.equals(String.valueOf(land.id))) {
				subscription.dismissed.add(land.id);
			}
		}
		return StandInServer.ok(null);
	}

	static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** datas of a list reply: the total and count rows from row start on. */
	static JSONObject page(JSONArray all, int start, int count) throws Exception {
		JSONArray lists = new JSONArray();
		for (int i = start; i < all.length() && i < start + count; i++) {
			lists.put(all.get(i));
		}
		JSONObject datas = new JSONObject();
		datas.put("total", all.length());
		datas.put("lists", lists);
		return datas;
	}
}
