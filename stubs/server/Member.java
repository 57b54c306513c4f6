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
import java.util.List;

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

	private final StandInServer server;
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
