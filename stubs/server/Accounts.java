/*
 * Stand-in server part: accounts, sessions (sid) and SMS codes, written for this project.
 */
package server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Accounts {

	/** One user of the app. */
	public static class Account {
		public final String uid;
		public String username;
		public String password;
		public String phone;
		public String nickname = "";
		public int sex;
		public String avatar = "";
		public String qq = "";
		public String email = "";
		public String address = "";
		public String provinceid = "";
		public String cityid = "";
		public String birthday = "";
		public final List<String> openids = new ArrayList<String>();

		Account(String uid) {
			this.uid = uid;
		}
	}

	private final StandInServer server;
	private final List<Account> accounts = new ArrayList<Account>();
	private final Map<String, Account> sessions = new HashMap<String, Account>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Random random = new Random();

	Accounts(StandInServer server) {
		this.server = server;
		server.route("/message/send", this::sendSms);
		server.route("/user/register", this::register);
		server.route("/user/login", this::login);
		server.route("/user/updatepassword", this::resetPassword);
		server.route("/user/updatephone", this::updatePhone);
		server.route("/user/logout", this::logout);
		server.route("/user/getprofile", this::getProfile);
		server.route("/user/updateprofile", this::updateProfile);
		server.route("/myinfo/uploadavatar", this::uploadAvatar);
		server.route("/user/changepassword", this::changePassword);
		server.route("/user/acsecurity", this::security);
		server.route("/index/agreement", request -> "<html><body><h1>土地流转用户注册协议</h1>"
				+ "<p>用户注册即表示同意遵守本平台的交易规则，发布的土地信息须真实有效。</p></body></html>");
	}

	/** The code last sent to a phone, as its owner reads it on the phone; null if none. */
	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** An account made outside the app, such as an old account with no phone bound. */
	public synchronized Account addAccount(String username, String password, String phone) {
		Account account = new Account(String.valueOf(1000 + accounts.size()));
		account.username = username;
		account.password = password;
		account.phone = phone;
		accounts.add(account);
		return account;
	}

	public synchronized Account byPhone(String phone) {
		for (Account account : accounts) {
			if (phone.equals(account.phone) || phone.equals(account.username)) {
				return account;
			}
		}
		return null;
	}

	/** The account of a session id, or null. */
	public synchronized Account bySid(String sid) {
		return sessions.get(sid);
	}

	/** The account of a numeric user id (the funds APIs name users by uid), or null. */
	public synchronized Account byUid(String uid) {
		for (Account account : accounts) {
			if (account.uid.equals(uid)) {
				return account;
			}
		}
		return null;
	}

	/** The reply for a request whose session is missing or has ended. */
	public static JSONObject notLoggedIn() {
		return StandInServer.fail("登录已失效，请重新登录", "10001");
	}

	/** Checks and uses up the SMS code of a phone. */
	public synchronized boolean checkCode(String phone, String code) {
		if (code.isEmpty() || !code.equals(smsCodes.get(phone))) {
			return false;
		}
		smsCodes.remove(phone);
		return true;
	}

	/** The user data the app keeps after logging in, with a new session. */
	synchronized JSONObject session(Account account) throws Exception {
		String sid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sid, account);
		JSONObject datas = new JSONObject();
		datas.put("uid", account.uid);
		datas.put("username", account.username);
		datas.put("sid", sid);
		datas.put("phone", account.phone == null ? "" : account.phone);
		datas.put("phoneflag", account.phone == null ? "0" : "1");
		datas.put("nickname", account.nickname);
		datas.put("sex", account.sex);
		datas.put("avatar", account.avatar);
		datas.put("is_agent", "0");
		return datas;
	}

	private synchronized Object sendSms(StandInServer.Request request) {
		String phone = request.param("c_phone");
		if (!phone.matches("1\\d{10}")) {
			return StandInServer.fail("手机号码格式不正确");
		}
		if ("4".equals(request.param("smstype")) && byPhone(phone) == null) {
			return StandInServer.fail("该手机号未注册", "10004");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		JSONObject json = StandInServer.ok(null);
		try {
			json.put("msg", "验证码已发送");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return json;
	}

	private synchronized Object register(StandInServer.Request request) throws Exception {
		String phone = request.param("phone");
		if (!checkCode(phone, request.param("valikey"))) {
			return StandInServer.fail("验证码错误或已过期", "10005");
		}
		Account account = byPhone(phone);
		String openid = request.param("openid");
		if (account != null && (openid.isEmpty() || !account.password.equals(request.param("password")))) {
			return StandInServer.fail("该手机号已注册", "10003");
		}
		if (account == null) {
			account = addAccount(phone, request.param("password"), phone);
			account.nickname = request.param("realname");
			account.avatar = request.param("avatar");
		}
		if (!openid.isEmpty()) {
			account.openids.add(request.param("type") + ":" + openid);
		}
		return StandInServer.ok(session(account));
	}

	private synchronized Object login(StandInServer.Request request) throws Exception {
		if (request.has("openid")) {
			String key = request.param("type") + ":" + request.param("openid");
			for (Account account : accounts) {
				if (account.openids.contains(key)) {
					return StandInServer.ok(session(account));
				}
			}
			return StandInServer.fail("该第三方账号尚未绑定手机号", "20007");
		}
		Account account = byPhone(request.param("uname"));
		if (account == null || !account.password.equals(request.param("pwd"))) {
			return StandInServer.fail("用户名或密码错误");
		}
		return StandInServer.ok(session(account));
	}

	private synchronized Object resetPassword(StandInServer.Request request) {
		String phone = request.param("phone");
		Account account = byPhone(phone);
		if (account == null) {
			return StandInServer.fail("该手机号未注册", "10004");
		}
		if (!checkCode(phone, request.param("valikey"))) {
			return StandInServer.fail("验证码错误或已过期", "10005");
		}
		account.password = request.param("password");
		return StandInServer.ok(null);
	}

	private synchronized Object updatePhone(StandInServer.Request request) throws Exception {
		Account account = bySid(request.param("sid"));
		if (account == null) {
			return notLoggedIn();
		}
		String phone = request.param("phone");
		if (!checkCode(phone, request.param("valikey"))) {
			return StandInServer.fail("验证码错误或已过期", "10005");
		}
		Account other = byPhone(phone);
		if (other != null && other != account) {
			return StandInServer.fail("该手机号已被其他账号绑定", "10003");
		}
		account.phone = phone;
		sessions.values().remove(account);
		return StandInServer.ok(session(account));
	}

	private synchronized Object logout(StandInServer.Request request) {
		sessions.remove(request.param("sid"));
		return StandInServer.ok(null);
	}

	private synchronized Object getProfile(StandInServer.Request request) throws Exception {
		Account account = bySid(request.param("sid"));
		if (account == null) {
			return notLoggedIn();
		}
		JSONObject infos = new JSONObject();
		infos.put("nickname", account.nickname);
		infos.put("address", account.address);
		infos.put("sex", account.sex);
		infos.put("imageurl", account.avatar);
		infos.put("qq", account.qq);
		infos.put("email", account.email);
		infos.put("provinceid", account.provinceid);
		infos.put("cityid", account.cityid);
		infos.put("birthday", account.birthday);
		// the profile comes at the top level, next to status
		JSONObject json = StandInServer.ok(null);
		json.put("infos", infos);
		return json;
	}

	private synchronized Object updateProfile(StandInServer.Request request) {
		Account account = bySid(request.param("sid"));
		if (account == null) {
			return notLoggedIn();
		}
		String email = request.param("email");
		if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return StandInServer.fail("邮箱格式不正确");
		}
		account.nickname = request.param("nickname");
		account.sex = request.param("sex").isEmpty() ? account.sex : Integer.parseInt(request.param("sex"));
		account.address = request.param("address");
		account.qq = request.param("qq");
		account.email = email;
		account.cityid = request.param("cityid");
		return StandInServer.ok(null);
	}

	/** Keeps the picture; the app shows it under the "_middle" name, which the server serves too. */
	private synchronized Object uploadAvatar(StandInServer.Request request) throws Exception {
		Account account = bySid(request.param("sid"));
		if (account == null) {
			return notLoggedIn();
		}
		List<StandInServer.Upload> pics = request.files("pics");
		if (pics.isEmpty()) {
			return StandInServer.fail("请选择头像图片");
		}
		String url = server.keep(pics.get(0));
		account.avatar = url.replaceAll("(\\.\\w+?$)", "_middle$1");
		JSONObject datas = new JSONObject();
		datas.put("pic", url);
		return StandInServer.ok(datas);
	}

	private synchronized Object changePassword(StandInServer.Request request) {
		Account account = bySid(request.param("sid"));
		if (account == null) {
			return notLoggedIn();
		}
		if (!account.password.equals(request.param("oldpassword"))) {
			return StandInServer.fail("原密码错误", "10006");
		}
		String password = request.param("newpassword");
		if (password.length() < 6) {
			return StandInServer.fail("新密码至少需要6位");
		}
		account.password = password;
		return StandInServer.ok(null);
	}

	private synchronized Object security(StandInServer.Request request) throws Exception {
		Account account = bySid(request.param("sid"));
		if (account == null) {
			return notLoggedIn();
		}
		JSONObject datas = new JSONObject();
		datas.put("phone", account.phone == null ? "" : account.phone);
		datas.put("qq", account.qq);
		datas.put("email", account.email);
		return StandInServer.ok(datas);
	}
}
