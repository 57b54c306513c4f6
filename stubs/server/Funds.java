/*
 * Stand-in server part: the funds account (asset server, /asset/mapi/...), written for this project.
 * One ledger per user in fen (balance, bond), its account-detail and bond rows, the bank list, one
 * bound card, the trade password and the funds SMS codes. Paying in from a card is a billing
 * service: an order stays unpaid until a test's own call to markPaid; no request marks it paid.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Consumer;

public class Funds {

	/** One user's funds; amounts in fen. */
	public static class Ledger {
		public final String uid;
		public long balance;
		public long bond;
		/** null while unset */
		public String tradePassword;
		public String userName = "";
		/** "" until a card bind has verified the user's identity */
		public String idNumber = "";
		public Card card;
		boolean resetAllowed;
		final List<Row> details = new ArrayList<Row>();
		final List<Row> bonds = new ArrayList<Row>();

		Ledger(String uid) {
			this.uid = uid;
		}
	}

	/** A bound bank card. */
	public static class Card {
		public final String id;
		public final JSONObject bank;
		public final String number;
		public final String reservedPhone;

		Card(String id, JSONObject bank, String number, String reservedPhone) {
			this.id = id;
			this.bank = bank;
			this.number = number;
			this.reservedPhone = reservedPhone;
		}
	}

	/** A payment from the bound card, opened by a code request and confirmed with that code. */
	public static class Order {
		public final String id;
		public final String uid;
		public final long amount;
		public final String category;
		public final String outId;
		String code;
		boolean confirmed;
		boolean paid;
		boolean settled;

		Order(String id, String uid, long amount, String category, String outId) {
			this.id = id;
			this.uid = uid;
			this.amount = amount;
			this.category = category;
			this.outId = outId;
		}
	}

	/** An SMS code sent by a funds endpoint (card binding, trade password reset). */
	private static class SmsOrder {
		final String id;
		final String uid;
		final String code;
		final String cardNumber;

		SmsOrder(String id, String uid, String code, String cardNumber) {
			this.id = id;
			this.uid = uid;
			this.code = code;
			this.cardNumber = cardNumber;
		}
	}

	/** An account-detail or bond row with the card it went through. */
	private static class Row {
		final JSONObject json;
		final long fen;
		final String bankName;
		final String cardNumber;

		Row(JSONObject json, long fen, Card card) {
			this.json = json;
			this.fen = fen;
			this.bankName = card == null ? "" : card.bank.optString("name");
			this.cardNumber = card == null ? "" : card.number;
		}
	}

	private static final Map<String, String> DESCRIPTIONS = new HashMap<String, String>();
	static {
		DESCRIPTIONS.put("RECHARGE", "充值");
		DESCRIPTIONS.put("WITHDRAW_CASH", "提现");
		DESCRIPTIONS.put("PAYMENT", "支付");
		DESCRIPTIONS.put("REFUND", "退款");
		DESCRIPTIONS.put("BOND_FREEZE", "冻结保证金");
		DESCRIPTIONS.put("BOND_REFUND", "退还保证金");
	}

	private final StandInServer server;
	private final Map<String, Ledger> ledgers = new HashMap<String, Ledger>();
	private final Map<String, Row> rows = new HashMap<String, Row>();
	private final Map<String, Order> orders = new HashMap<String, Order>();
	private final Map<String, SmsOrder> smsOrders = new HashMap<String, SmsOrder>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Map<String, Consumer<Order>> paidHandlers = new HashMap<String, Consumer<Order>>();
	private final Random random = new Random();
	private int nextId = 1;

	Funds(StandInServer server) {
		this.server = server;
		server.route("/asset/mapi/banklist", request -> ok(server.seed.getJSONArray("banks")));
		server.route("/asset/mapi/user/{uid}/account", this::account);
		server.route("/asset/mapi/sendvalidationcode", this::openOrder);
		server.route("/asset/mapi/recharge", this::confirmOrder);
		server.route("/asset/mapi/withdraw", this::withdraw);
		server.route("/asset/mapi/user/{uid}/accountdetails", request -> page(request, ledger(request.path("uid")), true));
		server.route("/asset/mapi/accountdetail/{id}", this::detail);
		server.route("/asset/mapi/user/{uid}/bonddetails", request -> page(request, ledger(request.path("uid")), false));
		server.route("/asset/mapi/bonddetail/{id}", this::detail);
		server.route("/asset/mapi/tradepassword/set", this::setPassword);
		server.route("/asset/mapi/tradepassword/update", this::updatePassword);
		server.route("/asset/mapi/sendvalidationcode4resettradepassword", this::sendResetCode);
		server.route("/asset/mapi/tradepassword/validatepwdandid", this::validateReset);
		server.route("/asset/mapi/tradepassword/reset", this::resetPassword);
		server.route("/asset/mapi/sendvalidationcode4bindingcard", this::sendBindCode);
		server.route("/asset/mapi/bankcard/bind", this::bind);
		server.route("/asset/mapi/bankcard/unbind", this::unbind);
		server.route("/user/validphone", this::validPhone);
	}

	// ---------------------------------------------------------------- for tests and other parts

	/** The funds code last sent to a phone, as its owner reads it; null if none. */
	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** The ledger of a user id, or null when the server knows no such user. */
	public synchronized Ledger ledger(String uid) {
		if (uid == null || server.accounts.byUid(uid) == null) {
			return null;
		}
		Ledger ledger = ledgers.get(uid);
		if (ledger == null) {
			ledger = new Ledger(uid);
			ledgers.put(uid, ledger);
		}
		return ledger;
	}

	/** The bank's word that a card payment arrived: settles the order once its code is confirmed. */
	public synchronized void markPaid(String orderId) throws Exception {
		Order order = orders.get(orderId);
		if (order == null) {
			throw new IllegalArgumentException("no order " + orderId);
		}
		order.paid = true;
		settle(order);
	}

	/** What a settled card payment of a category other than RECHARGE does (RECHARGE credits the balance). */
	public synchronized void onPaid(String category, Consumer<Order> handler) {
		paidHandlers.put(category, handler);
	}

	/** null when the trade password is right, else the message to show. */
	public synchronized String checkTradePassword(String uid, String tradePassword) {
		Ledger ledger = ledger(uid);
		if (ledger == null) {
			return "用户不存在";
		}
		if (ledger.tradePassword == null) {
			return "请先设置交易密码";
		}
		return ledger.tradePassword.equals(tradePassword) ? null : "交易密码错误";
	}

	/** Pays from the balance after checking the trade password; null when paid, else the message. */
	public synchronized String payFromBalance(String uid, String tradePassword, long fen, String secondaryCategoryDescription) throws Exception {
		String refused = checkBalance(uid, tradePassword, fen);
		if (refused == null) {
			addDetail(uid, "PAYMENT", fen, secondaryCategoryDescription);
		}
		return refused;
	}

	/** Moves money from the balance to the bond after checking the trade password; null when done. */
	public synchronized String freezeBond(String uid, String tradePassword, long fen) throws Exception {
		String refused = checkBalance(uid, tradePassword, fen);
		if (refused == null) {
			freeze(uid, fen);
		}
		return refused;
	}

	/** Moves money from the balance to the bond. */
	synchronized void freeze(String uid, long fen) throws Exception {
		addDetail(uid, "PAYMENT", fen, DESCRIPTIONS.get("BOND_FREEZE"));
		addBond(uid, "BOND_FREEZE", fen);
	}

	/** Returns bond money to the balance. */
	public synchronized void refundBond(String uid, long fen) throws Exception {
		addBond(uid, "BOND_REFUND", fen);
		addDetail(uid, "REFUND", fen, DESCRIPTIONS.get("BOND_REFUND"));
	}

	/** Adds an account-detail row and moves the balance by it (RECHARGE and REFUND add, PAYMENT and WITHDRAW_CASH take). */
	public synchronized JSONObject addDetail(String uid, String category, long fen, String secondaryCategoryDescription) throws Exception {
		Ledger ledger = ledger(uid);
		boolean in = category.equals("RECHARGE") || category.equals("REFUND");
		ledger.balance += in ? fen : -fen;
		JSONObject row = row(category, fen);
		row.put("secondaryCategoryDescription", secondaryCategoryDescription == null ? "" : secondaryCategoryDescription);
		keep(ledger.details, row, fen, ledger.card);
		return row;
	}

	// ---------------------------------------------------------------- account

	private synchronized Object account(StandInServer.Request request) throws Exception {
		Ledger ledger = ledger(request.path("uid"));
		if (ledger == null) {
			return fail("用户不存在");
		}
		JSONObject data = new JSONObject();
		data.put("totalAmount", yuan(ledger.balance + ledger.bond));
		data.put("balance", yuan(ledger.balance));
		data.put("bond", yuan(ledger.bond));
		JSONObject attributes = new JSONObject();
		attributes.put("identificationNumber", ledger.idNumber.isEmpty() ? JSONObject.NULL : ledger.idNumber);
		attributes.put("bankId", ledger.card == null ? "" : ledger.card.bank.getString("id"));
		attributes.put("bank", ledger.card == null ? "" : ledger.card.bank.getString("name"));
		attributes.put("hasTradePassword", ledger.tradePassword != null);
		attributes.put("bankCardId", ledger.card == null ? "" : ledger.card.id);
		attributes.put("bankCardNumber", ledger.card == null ? "" : ledger.card.number);
		attributes.put("userName", ledger.userName);
		JSONObject json = ok(data);
		json.put("attributes", attributes);
		return json;
	}

	// ---------------------------------------------------------------- paying in from the card

	private synchronized Object openOrder(StandInServer.Request request) throws Exception {
		Ledger ledger = ledger(request.param("user_id"));
		if (ledger == null) {
			return fail("用户不存在");
		}
		if (ledger.card == null) {
			return fail("请先绑定银行卡", "100601");
		}
		long amount = fen(request.param("amount"));
		if (amount <= 0) {
			return fail("金额有误");
		}
		String category = request.param("category").isEmpty() ? "RECHARGE" : request.param("category");
		Order order = new Order(String.valueOf(nextId++), ledger.uid, amount, category, request.param("out_id"));
		order.code = newCode(ledger.card.reservedPhone);
		orders.put(order.id, order);
		JSONObject data = new JSONObject();
		data.put("orderId", order.id);
		data.put("order_id", order.id);
		return ok(data, "验证码已发送");
	}

	private synchronized Object confirmOrder(StandInServer.Request request) throws Exception {
		Order order = orders.get(request.param("order_id"));
		if (order == null) {
			return fail("订单不存在");
		}
		if (order.code == null || !order.code.equals(request.param("validation_code"))) {
			return fail("验证码错误");
		}
		order.code = null;
		order.confirmed = true;
		settle(order);
		JSONObject data = new JSONObject();
		data.put("order_id", order.id);
		data.put("amount", yuan(order.amount));
		data.put("status", order.settled ? "SUCCESS" : "IN-TRANSACTION");
		return ok(data, order.settled ? "支付成功" : "银行处理中");
	}

	private void settle(Order order) throws Exception {
		if (!order.paid || !order.confirmed || order.settled) {
			return;
		}
		order.settled = true;
		if (order.category.equals("RECHARGE")) {
			addDetail(order.uid, "RECHARGE", order.amount, "");
		} else if (paidHandlers.containsKey(order.category)) {
			paidHandlers.get(order.category).accept(order);
		}
	}

	// ---------------------------------------------------------------- withdraw

	private synchronized Object withdraw(StandInServer.Request request) throws Exception {
		String uid = request.param("user_id");
		Ledger ledger = ledger(uid);
		if (ledger == null) {
			return fail("用户不存在");
		}
		if (ledger.card == null) {
			return fail("请先绑定银行卡", "100601");
		}
		String refused = checkBalance(uid, request.param("trade_password"), fen(request.param("amount")));
		if (refused != null) {
			return fail(refused);
		}
		return ok(addDetail(uid, "WITHDRAW_CASH", fen(request.param("amount")), ""), "提现申请已提交");
	}

	private String checkBalance(String uid, String tradePassword, long fen) {
		String refused = checkTradePassword(uid, tradePassword);
		if (refused != null) {
			return refused;
		}
		if (fen <= 0) {
			return "金额有误";
		}
		return fen > ledger(uid).balance ? "可用余额不足" : null;
	}

	// ---------------------------------------------------------------- account-detail and bond rows

	private JSONObject row(String category, long fen) throws Exception {
		String id = String.valueOf(nextId++);
		JSONObject row = new JSONObject();
		row.put("id", id);
		row.put("category", category);
		row.put("categoryDescription", DESCRIPTIONS.get(category));
		row.put("price", yuan(fen));
		row.put("createTime", System.currentTimeMillis());
		row.put("status", "SUCCESS");
		row.put("statusDescription", "交易成功");
		row.put("serialNumber", String.format("%d%06d", System.currentTimeMillis() / 1000, Integer.parseInt(id)));
		return row;
	}

	private void keep(List<Row> list, JSONObject json, long fen, Card card) throws Exception {
		Row row = new Row(json, fen, card);
		list.add(row);
		rows.put(json.getString("id"), row);
	}

	void addBond(String uid, String category, long fen) throws Exception {
		Ledger ledger = ledger(uid);
		ledger.bond += category.equals("BOND_FREEZE") ? fen : -fen;
		keep(ledger.bonds, row(category, fen), fen, null);
	}

	synchronized Object page(StandInServer.Request request, Ledger ledger, boolean details) throws Exception {
		if (ledger == null) {
			return fail("用户不存在");
		}
		long start = request.param("start_time").isEmpty() ? Long.MIN_VALUE : Long.parseLong(request.param("start_time"));
		long end = request.param("end_time").isEmpty() ? Long.MAX_VALUE : Long.parseLong(request.param("end_time"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		long income = 0;
		long expend = 0;
		List<Row> list = details ? ledger.details : ledger.bonds;
		for (int i = list.size() - 1; i >= 0; i--) {
			Row kept = list.get(i);
			JSONObject row = kept.json;
			long time = row.getLong("createTime");
			String category = row.getString("category");
			if (time < start || time > end || !matches(request.param("category"), category) || !matches(request.param("status"), row.getString("status"))) {
				continue;
			}
			found.add(row);
			if (category.equals("RECHARGE") || category.equals("REFUND")) {
				income += kept.fen;
			} else if (category.equals("PAYMENT") || category.equals("WITHDRAW_CASH")) {
				expend += kept.fen;
			}
		}
		int size = request.param("page_size").isEmpty() ? 15 : Integer.parseInt(request.param("page_size"));
		int from = request.param("page_start").isEmpty() ? 0 : Integer.parseInt(request.param("page_start")) - 1;
		JSONArray data = new JSONArray();
		for (int i = from; i < Math.min(from + size, found.size()); i++) {
			data.put(found.get(i));
		}
		JSONObject pagination = new JSONObject();
		pagination.put("totalCount", found.size());
		pagination.put("pageNumber", from / size + 1);
		pagination.put("maxPageNumber", Math.max(1, (found.size() + size - 1) / size));
		JSONObject attributes = new JSONObject();
		attributes.put("income", yuan(income));
		attributes.put("expend", yuan(expend));
		JSONObject json = ok(data);
		json.put("pagination", pagination);
		json.put("attributes", attributes);
		return json;
	}

	private static boolean matches(String wanted, String value) {
		return wanted.isEmpty() || wanted.equals(value);
	}

	synchronized Object detail(StandInServer.Request request) throws Exception {
		Row row = rows.get(request.path("id"));
		if (row == null) {
			return fail("记录不存在");
		}
		JSONObject attributes = new JSONObject();
		attributes.put("bankName", row.bankName);
		attributes.put("bankCardNumber", row.cardNumber);
		JSONObject json = ok(row.json);
		json.put("attributes", attributes);
		return json;
	}

	// ---------------------------------------------------------------- trade password

	private synchronized Object setPassword(StandInServer.Request request) throws Exception {
		Ledger ledger = ledger(request.param("user_id"));
		if (ledger == null) {
			return fail("用户不存在");
		}
		if (ledger.tradePassword != null) {
			return fail("交易密码已设置");
		}
		return storePassword(ledger, request.param("trade_password"), "设置成功");
	}

	private synchronized Object updatePassword(StandInServer.Request request) throws Exception {
		String refused = checkTradePassword(request.param("user_id"), request.param("old_trade_password"));
		if (refused != null) {
			return fail(refused.equals("交易密码错误") ? "原交易密码错误" : refused);
		}
		return storePassword(ledger(request.param("user_id")), request.param("new_trade_password"), "修改成功");
	}

	private JSONObject storePassword(Ledger ledger, String password, String msg) throws Exception {
		if (!password.matches("\\d{6}")) {
			return fail("交易密码须为6位数字");
		}
		ledger.tradePassword = password;
		return ok(null, msg);
	}

	private synchronized Object sendResetCode(StandInServer.Request request) throws Exception {
		Ledger ledger = ledger(request.param("user_id"));
		if (ledger == null) {
			return fail("用户不存在");
		}
		if (ledger.idNumber.isEmpty()) {
			return fail("请先绑卡实名认证");
		}
		if (!ledger.idNumber.equalsIgnoreCase(request.param("identification_number"))) {
			return fail("身份证号与实名信息不符");
		}
		String phone = request.param("phone_number");
		if (!phone.equals(server.accounts.byUid(ledger.uid).phone)) {
			return fail("手机号与账户不符");
		}
		return ok(newSmsOrder(ledger.uid, phone, ""), "验证码已发送");
	}

	private synchronized Object validateReset(StandInServer.Request request) throws Exception {
		Ledger ledger = ledger(request.param("user_id"));
		if (ledger == null) {
			return fail("用户不存在");
		}
		if (ledger.idNumber.isEmpty() || !ledger.idNumber.equalsIgnoreCase(request.param("identification_number"))) {
			return fail("身份证号与实名信息不符");
		}
		if (useCode(ledger.uid, request.param("sms_order_id"), request.param("validation_code")) == null) {
			return fail("验证码错误或已过期");
		}
		ledger.resetAllowed = true;
		return ok(null, "验证成功");
	}

	private synchronized Object resetPassword(StandInServer.Request request) throws Exception {
		Ledger ledger = ledger(request.param("user_id"));
		if (ledger == null) {
			return fail("用户不存在");
		}
		if (!ledger.resetAllowed) {
			return fail("请先验证身份");
		}
		JSONObject answer = storePassword(ledger, request.param("trade_password"), "重置成功");
		ledger.resetAllowed = !answer.getString("code").equals("200");
		return answer;
	}

	// ---------------------------------------------------------------- bank card

	private synchronized Object sendBindCode(StandInServer.Request request) throws Exception {
		Ledger ledger = ledger(request.param("user_id"));
		if (ledger == null) {
			return fail("用户不存在");
		}
		String refused = checkCard(ledger, request, bank("name", request.param("bank")));
		if (refused != null) {
			return fail(refused);
		}
		String phone = request.param("phone_number");
		if (!phone.equals(server.accounts.byUid(ledger.uid).phone)) {
			return fail("手机号与账户不符");
		}
		return ok(newSmsOrder(ledger.uid, phone, request.param("card_number")), "验证码已发送");
	}

	private synchronized Object bind(StandInServer.Request request) throws Exception {
		Ledger ledger = ledger(request.param("user_id"));
		if (ledger == null) {
			return fail("用户不存在");
		}
		JSONObject bank = bank("code", request.param("bank"));
		String refused = checkCard(ledger, request, bank);
		if (refused != null) {
			return fail(refused);
		}
		SmsOrder sms = useCode(ledger.uid, request.param("sms_order_id"), request.param("validation_code"));
		if (sms == null || !sms.cardNumber.equals(request.param("card_number"))) {
			return fail("验证码错误或已过期");
		}
		ledger.card = new Card(String.valueOf(nextId++), bank, request.param("card_number"), request.param("reserved_phone_number"));
		if (ledger.idNumber.isEmpty()) {
			ledger.userName = request.param("user_name");
			ledger.idNumber = request.param("identification_number");
		}
		return ok(null, "绑定成功");
	}

	/** The bind request's card and identity, as the bank checks them. */
	private String checkCard(Ledger ledger, StandInServer.Request request, JSONObject bank) {
		String idNumber = request.param("identification_number");
		if (ledger.card != null) {
			return "已绑定银行卡";
		}
		if (bank == null) {
			return "请选择银行";
		}
		if (!request.param("card_number").matches("\\d{16,19}")) {
			return "银行卡号有误";
		}
		if (!request.param("reserved_phone_number").matches("1\\d{10}")) {
			return "预留手机号有误";
		}
		if (request.param("user_name").isEmpty() || (idNumber.length() != 15 && idNumber.length() != 18)) {
			return "持卡人信息有误";
		}
		if (!ledger.idNumber.isEmpty() && !ledger.idNumber.equalsIgnoreCase(idNumber)) {
			return "身份证号与实名信息不符";
		}
		return null;
	}

	private synchronized Object unbind(StandInServer.Request request) throws Exception {
		String uid = request.param("user_id");
		Ledger ledger = ledger(uid);
		if (ledger == null) {
			return fail("用户不存在");
		}
		if (ledger.card == null || !ledger.card.id.equals(request.param("bank_card_id"))) {
			return fail("银行卡不存在");
		}
		String refused = checkTradePassword(uid, request.param("trade_password"));
		if (refused != null) {
			return fail(refused);
		}
		if (ledger.balance + ledger.bond > 0) {
			return fail("账户尚有资金，不能解绑");
		}
		ledger.card = null;
		return ok(null, "解绑成功");
	}

	private JSONObject bank(String key, String value) throws Exception {
		JSONArray banks = server.seed.getJSONArray("banks");
		for (int i = 0; i < banks.length(); i++) {
			if (banks.getJSONObject(i).getString(key).equals(value)) {
				return banks.getJSONObject(i);
			}
		}
		return null;
	}

	/** Center server: whether the session's account has its phone bound. */
	private Object validPhone(StandInServer.Request request) throws Exception {
		Accounts.Account account = server.accounts.bySid(request.param("sid"));
		if (account == null) {
			return Accounts.notLoggedIn();
		}
		JSONObject datas = new JSONObject();
		datas.put("phonevalid", account.phone == null || account.phone.isEmpty() ? "0" : "1");
		return StandInServer.ok(datas);
	}

	// ---------------------------------------------------------------- SMS codes

	private String newCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		return code;
	}

	private JSONObject newSmsOrder(String uid, String phone, String cardNumber) throws Exception {
		SmsOrder sms = new SmsOrder(String.valueOf(nextId++), uid, newCode(phone), cardNumber);
		smsOrders.put(sms.id, sms);
		JSONObject data = new JSONObject();
		data.put("id", sms.id);
		return data;
	}

	/** Checks and uses up the code of an SMS order of this user; null when it does not match. */
	private SmsOrder useCode(String uid, String smsOrderId, String code) {
		SmsOrder sms = smsOrders.get(smsOrderId);
		if (sms == null || !sms.uid.equals(uid) || !sms.code.equals(code)) {
			return null;
		}
		smsOrders.remove(smsOrderId);
		return sms;
	}

	// ---------------------------------------------------------------- replies and amounts

	static long fen(String amount) {
		try {
			return Long.parseLong(amount);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String yuan(long fen) {
		return String.format("%s%d.%02d", fen < 0 ? "-" : "", Math.abs(fen) / 100, Math.abs(fen) % 100);
	}

	static JSONObject ok(Object data) throws Exception {
		return ok(data, "成功");
	}

	static JSONObject ok(Object data, String msg) throws Exception {
		JSONObject json = new JSONObject();
		json.put("code", "200");
		json.put("msg", msg);
		json.put("data", data == null ? new JSONObject() : data);
		return json;
	}

	static JSONObject fail(String msg) throws Exception {
		return fail(msg, "400");
	}

	static JSONObject fail(String msg, String code) throws Exception {
		JSONObject json = new JSONObject();
		json.put("code", code);
		json.put("msg", msg);
		return json;
	}
}
