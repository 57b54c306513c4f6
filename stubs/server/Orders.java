/*
 * Stand-in server part: land assessments kept per user, viewing appointments (take-look) with
 * their fees, payments and status changes, the funds orders of the asset server, and the lands a
 * user traded, written for this project. An assessment's price comes from the supply lands
 * published for that land type in that region; a card payment of a viewing goes through the
 * funds billing stand-in and counts only once a test's own call marks it paid.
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

public class Orders {

	/** The service fee and the bond of a viewing that a service centre brokers, in fen. */
	public static final long LOOK_PRICE = 5000;
	public static final long BOND = 20000;

	/** Appointment states (Consts.LOOK_STATUS). */
	public static final int BOOKED = 0;
	public static final int VIEWING = 1;
	public static final int TO_CONFIRM = 2;
	public static final int DONE = 3;
	public static final int CLOSED = 6;
	public static final int UNPAID = 7;
	private static final Map<Integer, String> LOOK_STATUS = new HashMap<Integer, String>();
	static {
		LOOK_STATUS.put(BOOKED, "预约中");
		LOOK_STATUS.put(VIEWING, "带看中");
		LOOK_STATUS.put(TO_CONFIRM, "客户待确认");
		LOOK_STATUS.put(DONE, "带看完成");
		LOOK_STATUS.put(5, "申诉中");
		LOOK_STATUS.put(CLOSED, "失效");
		LOOK_STATUS.put(UNPAID, "待支付");
	}

	/** One land assessment of a user. */
	public static class Assessment {
		public final String id;
		public final Accounts.Account owner;
		public final String tid;
		public final int locid;
		public final String mj;
		public final String years;
		public final String highpro;
		/** yuan per mu and year, and the total over the area and the years */
		public final double unitPrice;
		public final double totalPrice;
		public final long time = System.currentTimeMillis();
		/** the user's rating: 0 none, 1 suitable, 2 low, 3 high */
		public int result;

		Assessment(String id, Accounts.Account owner, String tid, int locid, String mj, String years, String highpro, double unitPrice,
				double totalPrice) {
			this.id = id;
			this.owner = owner;
			this.tid = tid;
			this.locid = locid;
			this.mj = mj;
			this.years = years;
			this.highpro = highpro;
			this.unitPrice = unitPrice;
			this.totalPrice = totalPrice;
		}
	}

	/** One viewing appointment (take-look) of a user for a supply land. */
	public static class Appointment {
		public final String id;
		public final Accounts.Account user;
		public final Lands.Land land;
		public final String brokName;
		public final String brokTel;
		public final String centreName;
		public final long time = System.currentTimeMillis();
		/** 0 bond, 1 service fee */
		public int payType;
		/** what the user pays, in fen: the fee or the bond, 0 for a free viewing */
		public long fee;
		public String date;
		public String remark;
		public int status;
		/** the fee or bond has been paid (from the balance or the card) */
		public boolean paid;
		public boolean refunded;

		Appointment(String id, Accounts.Account user, Lands.Land land, String brokName, String brokTel, String centreName) {
			this.id = id;
			this.user = user;
			this.land = land;
			this.brokName = brokName;
			this.brokTel = brokTel;
			this.centreName = centreName;
		}
	}

	/** One land trade that a service centre files between a seller (the land's owner) and a buyer. */
	public static class Trade {
		public final String id;
		public final Lands.Land land;
		public final Accounts.Account buyer;
		public final String price;
		public final long time = System.currentTimeMillis();
		/** 0 已签约, 1 交易已备案, 2 买家已确认, 3 交易完成, 4 交易终止 */
		public int tradeStat;
		/** deposit (fundType 0) and land payment (fundType 1) in fen */
		public final long deposit;
		public final long payment;
		/** photos of the signed contract */
		public final List<String> pics = new ArrayList<String>();

		Trade(String id, Lands.Land land, Accounts.Account buyer, String price, long deposit, long payment) {
			this.id = id;
			this.land = land;
			this.buyer = buyer;
			this.price = price;
			this.deposit = deposit;
			this.payment = payment;
		}
	}

	private final StandInServer server;
	private final Map<Integer, JSONObject> regions = new HashMap<Integer, JSONObject>();
	private final Map<String, Assessment> assessments = new LinkedHashMap<String, Assessment>();
	private final Map<String, Appointment> appointments = new LinkedHashMap<String, Appointment>();
	private final Map<String, Trade> trades = new LinkedHashMap<String, Trade>();
	private int nextId = 1;

	Orders(StandInServer server) throws Exception {
		this.server = server;
		JSONArray list = server.seed.getJSONArray("regions");
		for (int i = 0; i < list.length(); i++) {
			regions.put(list.getJSONObject(i).getInt("id"), list.getJSONObject(i));
		}
		server.route("/assess/assess", this::assess);
		server.route("/assess/subassess", this::rate);
		server.route("/hpage/assess/share", this::sharePage);
		server.route("/mylands/evaluate", this::assessments);
		server.route("/myuser/deleva", this::deleteAssessment);
		server.route("/mylands/evadetail", this::assessment);
		String look = "/center/front/web/app/takeLook/";
		server.route(look + "querySoilBrok", this::broker);
		server.route(look + "addTakeLook", request -> book(request, null));
		server.route(look + "editTakeLook", request -> book(request, request.param("take_look_id")));
		server.route(look + "queryTakeLookDetail", this::takeLookDetail);
		server.route(look + "balancePay", this::balancePay);
		server.route(look + "order/close", request -> change(request, UNPAID, -1, CLOSED));
		server.route(look + "order/appointment/cancel", request -> change(request, BOOKED, VIEWING, CLOSED));
		server.route(look + "order/confirmlook", request -> change(request, TO_CONFIRM, -1, DONE));
		server.route("/center/front/web/app/myorder/look/list", this::appointmentList);
		server.route("/center/front/web/app/myorder/look/detail", this::appointmentDetail);
		server.route("/asset/mapi/user/{uid}/orders", request -> server.funds.page(request, server.funds.ledger(request.path("uid")), true));
		server.route("/asset/mapi/order/{id}", server.funds::detail);
		server.route("/center/front/app/traded/soil/list", this::tradeList);
		server.route("/center/front/app/traded/soil/detail", this::tradeDetail);
		server.route("/center/front/app/traded/soil/confirmpay", this::confirmPay);
		server.funds.onPaid("LOOKING_SERVICE_FEE", this::paidByCard);
		server.funds.onPaid("BOND_FREEZE", this::paidByCard);
	}

	// ---------------------------------------------------------------- for tests and other parts

	/** How many assessments an account keeps. */
	public synchronized int assessmentCount(Accounts.Account account) {
		int count = 0;
		for (Assessment assessment : assessments.values()) {
			if (assessment.owner == account) {
				count++;
			}
		}
		return count;
	}

	public synchronized Assessment assessment(String id) {
		return assessments.get(id);
	}

	public synchronized Appointment appointment(String id) {
		return appointments.get(id);
	}

	/** The broker's side of a viewing: moves it on (1 带看中, 2 客户待确认). */
	public synchronized void brokerUpdate(String id, int status) {
		appointments.get(id).status = status;
	}

	/** A service centre files a trade of a published land with a buyer; it starts as 已签约. */
	public synchronized Trade recordTrade(int landId, String buyerUid, String price, long depositFen, long paymentFen) {
		Trade trade = new Trade(String.valueOf(nextId++), server.lands.land(landId), server.accounts.byUid(buyerUid), price, depositFen,
				paymentFen);
		trades.put(trade.id, trade);
		return trade;
	}

	// ---------------------------------------------------------------- assessment

	private static double decimal(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String money(double yuan) {
		return String.format(Locale.US, "%.2f", yuan);
	}

	private static String day(long time) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}

	private boolean inArea(int region, int area) {
		for (JSONObject r = regions.get(region); r != null; r = regions.get(r.optInt("fuid"))) {
			if (r.optInt("id") == area) {
				return true;
			}
		}
		return false;
	}

	/** The region's address: province, city and district names joined. */
	private String address(int id) {
		String name = "";
		for (JSONObject r = regions.get(id); r != null; r = regions.get(r.optInt("fuid"))) {
			name = r.optString("name") + name;
		}
		return name;
	}

	/**
	 * Price per mu and year of a supply land, 0 when it has none: a total price (万元, for 转包,
	 * 转让 and 招拍挂) is spread over its area and years; a price per square metre counts 666.67 m²
	 * to the mu.
	 */
	private static double unitPrice(Lands.Land land) {
		double price = decimal(land.field("price"));
		boolean squareMetres = "2".equals(land.field("mj_type"));
		double mu = decimal(land.field("mj_num")) / (squareMetres ? 666.67 : 1);
		String rent = land.field("rent_type");
		if (price <= 0 || mu <= 0) {
			return 0;
		}
		if (rent.equals("1") || rent.equals("3") || rent.equals("9")) {
			return price * 10000 / mu / Math.max(1, decimal(land.field("field_droit")));
		}
		return squareMetres ? price * 666.67 : price;
	}

	/**
	 * The mean price per mu and year of the supply lands of one type in a region, or, when there
	 * are none, in the region's city; 0 when neither has any.
	 */
	private double marketPrice(String tid, int locid) {
		int[] areas = { locid, regions.containsKey(locid) ? regions.get(locid).optInt("fuid") : 0 };
		for (int area : areas) {
			double sum = 0;
			int count = 0;
			for (int id = 1; server.lands.land(id) != null; id++) {
				Lands.Land land = server.lands.land(id);
				double unit = unitPrice(land);
				if (!land.require && unit > 0 && tid.equals(land.field("tid")) && inArea((int) decimal(land.field("locid")), area)) {
					sum += unit;
					count++;
				}
			}
			if (count > 0) {
				return Math.round(sum / count * 100) / 100.0;
			}
		}
		return 0;
	}

	private synchronized Object assess(StandInServer.Request request) throws Exception {
		Accounts.Account account = server.accounts.bySid(request.param("sid"));
		if (account == null) {
			return Accounts.notLoggedIn();
		}
		int locid = (int) decimal(request.param("locid"));
		double mj = decimal(request.param("mj_num"));
		double years = decimal(request.param("field_droit"));
		if (!regions.containsKey(locid)) {
			return StandInServer.fail("请选择区域");
		}
		if (mj <= 0 || years <= 0) {
			return StandInServer.fail("请输入面积和流转年限");
		}
		double unit = marketPrice(request.param("tid"), locid);
		if (unit == 0) {
			return StandInServer.fail("该地区暂无同类土地的价格，无法评估");
		}
		Assessment assessment = new Assessment(String.valueOf(nextId++), account, request.param("tid"), locid, request.param("mj_num"),
				request.param("field_droit"), request.param("highpro"), unit, Math.round(unit * mj * years * 100) / 100.0);
		assessments.put(assessment.id, assessment);
		JSONObject json = StandInServer.ok(null);
		json.put("price", money(assessment.totalPrice));
		json.put("unit_price", money(unit));
		json.put("aid", assessment.id);
		json.put("create_time", day(assessment.time));
		json.put("aurl", server.baseUrl() + "/hpage/assess/share?aid=" + assessment.id);
		return json;
	}

	/** The user's rating of an assessment: 1 suitable, 2 low, 3 high. */
	private synchronized Object rate(StandInServer.Request request) {
		Accounts.Account account = server.accounts.bySid(request.param("sid"));
		if (account == null) {
			return Accounts.notLoggedIn();
		}
		Assessment assessment = assessments.get(request.param("aid"));
		int result = (int) decimal(request.param("result"));
		if (assessment == null || assessment.owner != account || result < 1 || result > 3) {
			return StandInServer.fail("评估不存在");
		}
		assessment.result = result;
		return StandInServer.ok(null);
	}

	/** The page a shared assessment links to. */
	private synchronized Object sharePage(StandInServer.Request request) {
		Assessment assessment = assessments.get(request.param("aid"));
		if (assessment == null) {
			return "<html><body><p>该评估不存在</p></body></html>";
		}
		return "<html><head><meta charset=\"utf-8\"></head><body><h1>土地估价</h1><p>" + address(assessment.locid) + " " + assessment.mj
				+ "亩 " + assessment.years + "年</p><p>评估单价：" + money(assessment.unitPrice) + "元/亩/年</p><p>流转总价："
				+ money(assessment.totalPrice) + "元</p></body></html>";
	}

	/** An assessment as the list shows it, with the change of the market price since. */
	private JSONObject item(Assessment assessment) throws Exception {
		double today = marketPrice(assessment.tid, assessment.locid);
		if (today == 0) {
			today = assessment.unitPrice;
		}
		double change = Math.round(Math.abs(today - assessment.unitPrice) / assessment.unitPrice * 10000) / 100.0;
		JSONObject item = new JSONObject();
		item.put("asid", assessment.id);
		item.put("location", address(assessment.locid));
		item.put("location_id", String.valueOf(assessment.locid));
		item.put("l_type", assessment.tid);
		item.put("s_mj", assessment.mj);
		item.put("field_droit", assessment.years);
		item.put("assval", money(assessment.unitPrice));
		item.put("assval_per", change);
		item.put("assval_price", today);
		item.put("colorflag", today > assessment.unitPrice ? "1" : today < assessment.unitPrice ? "2" : "0");
		item.put("create_time", day(assessment.time));
		return item;
	}

	private synchronized Object assessments(StandInServer.Request request) throws Exception {
		Accounts.Account account = server.accounts.bySid(request.param("sid"));
		if (account == null) {
			return Accounts.notLoggedIn();
		}
		List<Assessment> found = new ArrayList<Assessment>();
		for (Assessment assessment : assessments.values()) {
			if (assessment.owner == account) {
				found.add(0, assessment);
			}
		}
		int from = (int) decimal(request.param("snum"));
		int count = request.has("enum") ? (int) decimal(request.param("enum")) : found.size();
		JSONArray lists = new JSONArray();
		for (int i = from; i < found.size() && i < from + count; i++) {
			lists.put(item(found.get(i)));
		}
		JSONObject datas = new JSONObject();
		datas.put("total", found.size());
		datas.put("lists", lists);
		return StandInServer.ok(datas);
	}

	private synchronized Object deleteAssessment(StandInServer.Request request) {
		Accounts.Account account = server.accounts.bySid(request.param("sid"));
		if (account == null) {
			return Accounts.notLoggedIn();
		}
		Assessment assessment = assessments.get(request.param("did"));
		if (assessment == null || assessment.owner != account) {
			return StandInServer.fail("该评估不存在");
		}
		assessments.remove(assessment.id);
		return StandInServer.ok(null);
	}

	private synchronized Object assessment(StandInServer.Request request) throws Exception {
		Accounts.Account account = server.accounts.bySid(request.param("sid"));
		if (account == null) {
			return Accounts.notLoggedIn();
		}
		Assessment assessment = assessments.get(request.param("asid"));
		if (assessment == null || assessment.owner != account) {
			return StandInServer.fail("该评估不存在");
		}
		JSONObject infos = item(assessment);
		infos.put("total_price", money(assessment.totalPrice));
		infos.put("result", assessment.result);
		JSONObject json = StandInServer.ok(null);
		json.put("infos", infos);
		return json;
	}

	// ---------------------------------------------------------------- viewing appointments

	/** The seed's service centre of the land's city that brokers viewings, or null. */
	private JSONObject centre(Lands.Land land) throws Exception {
		JSONArray centres = server.seed.getJSONArray("centres");
		for (int i = 0; i < centres.length(); i++) {
			JSONObject centre = centres.getJSONObject(i);
			if ("1".equals(centre.optString("agent_status")) && inArea((int) decimal(land.field("locid")), centre.getInt("areaid"))) {
				return centre;
			}
		}
		return null;
	}

	/** A supply land's broker and what its viewing costs: a centre charges fee or bond, the owner shows it free (isBond 2). */
	private synchronized Object broker(StandInServer.Request request) throws Exception {
		if (server.accounts.byUid(request.param("uid")) == null) {
			return Funds.fail("用户不存在", "401");
		}
		Lands.Land land = server.lands.land((int) decimal(request.param("soil_id")));
		if (land == null || land.require) {
			return Funds.fail("该土地不存在");
		}
		JSONObject centre = centre(land);
		JSONObject data = new JSONObject();
		data.put("brokName", centre == null ? land.field("c_name") : centre.getString("linkman"));
		data.put("brokTel", centre == null ? land.field("c_phone") : centre.getString("tel"));
		data.put("lookPrice", centre == null ? "" : Funds.yuan(LOOK_PRICE));
		data.put("bond", centre == null ? "" : Funds.yuan(BOND));
		data.put("isBond", centre == null ? 2 : 1);
		return Funds.ok(data);
	}

	/**
	 * Books a viewing (id null) or changes an unpaid one. A fee leaves it unpaid (7) until paid; a
	 * bond is frozen from the balance at once, and when the balance is short the booking stays
	 * unpaid and answers 223, as does an unpaid booking of the same land; a free viewing is booked
	 * at once.
	 */
	private synchronized Object book(StandInServer.Request request, String id) throws Exception {
		Accounts.Account user = server.accounts.byUid(request.param("uid"));
		if (user == null) {
			return Funds.fail("用户不存在", "401");
		}
		Appointment appointment = id == null ? null : appointments.get(id);
		if (id != null && (appointment == null || appointment.user != user || appointment.status != UNPAID)) {
			return Funds.fail("该预约不能修改");
		}
		Lands.Land land = appointment != null ? appointment.land : server.lands.land((int) decimal(request.param("soil_id")));
		if (land == null || land.require) {
			return Funds.fail("该土地不存在");
		}
		if (land.owner == user) {
			return Funds.fail("不能预约自己发布的土地");
		}
		Date date;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(request.param("reser_vation_date"));
		} catch (Exception e) {
			date = null;
		}
		if (date == null || date.getTime() < System.currentTimeMillis()) {
			return Funds.fail("请选择以后的看地时间");
		}
		if (appointment == null) {
			for (Appointment other : appointments.values()) {
				if (other.user == user && other.land == land && other.status == UNPAID) {
					JSONObject data = new JSONObject();
					data.put("takeLookId", other.id);
					return Funds.fail("您有该土地未支付的预约，请先支付").put("code", "223").put("data", data);
				}
				if (other.user == user && other.land == land && other.status < DONE) {
					return Funds.fail("您已预约该土地");
				}
			}
			JSONObject centre = centre(land);
			appointment = new Appointment(String.valueOf(nextId++), user, land, centre == null ? land.field("c_name") : centre.getString("linkman"),
					centre == null ? land.field("c_phone") : centre.getString("tel"), centre == null ? "" : centre.getString("transfer_name"));
			appointments.put(appointment.id, appointment);
		}
		boolean free = appointment.centreName.isEmpty();
		appointment.payType = "1".equals(request.param("pay_type")) && !free ? 1 : 0;
		appointment.fee = free ? 0 : appointment.payType == 1 ? LOOK_PRICE : BOND;
		appointment.status = free ? BOOKED : UNPAID;
		appointment.date = request.param("reser_vation_date");
		appointment.remark = request.param("bak");
		JSONObject data = new JSONObject();
		data.put("takeLookId", appointment.id);
		if (!free && appointment.payType == 0) {
			if (server.funds.ledger(user.uid).balance < BOND) {
				return Funds.fail("可用余额不足，请支付保证金").put("code", "223").put("data", data);
			}
			server.funds.freeze(user.uid, BOND);
			appointment.paid = true;
			appointment.status = BOOKED;
		}
		return Funds.ok(data, "预约成功");
	}

	/** The appointment of a take_look_id that belongs to the request's user (uid), or null. */
	private Appointment own(StandInServer.Request request) {
		Appointment appointment = appointments.get(request.param("take_look_id"));
		return appointment == null || appointment.user != server.accounts.byUid(request.param("uid")) ? null : appointment;
	}

	private synchronized Object takeLookDetail(StandInServer.Request request) throws Exception {
		Appointment appointment = own(request);
		if (appointment == null) {
			return Funds.fail("该预约不存在");
		}
		JSONObject data = new JSONObject();
		data.put("soilTitle", server.lands.item(appointment.land).getString("title"));
		data.put("takeFee", Funds.yuan(appointment.fee));
		data.put("payType", String.valueOf(appointment.payType));
		return Funds.ok(data);
	}

	/** Pays an unpaid viewing from the balance after checking the trade password: the fee, or the bond frozen. */
	private synchronized Object balancePay(StandInServer.Request request) throws Exception {
		Appointment appointment = own(request);
		if (appointment == null || appointment.status != UNPAID) {
			return Funds.fail("该预约无需支付");
		}
		String uid = appointment.user.uid;
		String refused = appointment.payType == 1
				? server.funds.payFromBalance(uid, request.param("trade_password"), appointment.fee, "看地服务费")
				: server.funds.freezeBond(uid, request.param("trade_password"), appointment.fee);
		if (refused != null) {
			return Funds.fail(refused);
		}
		appointment.paid = true;
		appointment.status = BOOKED;
		JSONObject data = new JSONObject();
		data.put("takeLookId", appointment.id);
		data.put("status", "SUCCESS");
		return Funds.ok(data, "支付成功");
	}

	/** A card payment of a viewing that the bank has paid: it passes through the balance like a recharge. */
	private void paidByCard(Funds.Order order) {
		try {
			Appointment appointment = appointments.get(order.outId);
			server.funds.addDetail(order.uid, "RECHARGE", order.amount, "");
			if (appointment == null || appointment.status != UNPAID || order.amount != appointment.fee) {
				return;
			}
			if (order.category.equals("BOND_FREEZE")) {
				server.funds.freeze(order.uid, order.amount);
			} else {
				server.funds.addDetail(order.uid, "PAYMENT", order.amount, "看地服务费");
			}
			appointment.paid = true;
			appointment.status = BOOKED;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Moves an appointment of the user from one of two states (-1: none) on to another: closing
	 * an unpaid one, cancelling a booked one (what was paid comes back), confirming a viewing
	 * (a bond comes back, a fee goes to the broker).
	 */
	private synchronized Object change(StandInServer.Request request, int from, int orFrom, int to) throws Exception {
		Appointment appointment = own(request);
		if (appointment == null) {
			return Funds.fail("该预约不存在");
		}
		if (appointment.status != from && appointment.status != orFrom) {
			return Funds.fail("当前订单状态为" + LOOK_STATUS.get(appointment.status) + "，不能操作");
		}
		appointment.status = to;
		if (appointment.paid && (to == CLOSED || appointment.payType == 0)) {
			if (appointment.payType == 0) {
				server.funds.refundBond(appointment.user.uid, appointment.fee);
			} else {
				server.funds.addDetail(appointment.user.uid, "REFUND", appointment.fee, "看地服务费");
			}
			appointment.refunded = true;
		}
		return Funds.ok(null, "操作成功");
	}

	private JSONObject row(Appointment appointment) throws Exception {
		JSONObject land = server.lands.item(appointment.land);
		JSONObject row = new JSONObject();
		row.put("id", appointment.id);
		row.put("outId", appointment.id);
		row.put("serialNumber", new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(appointment.time))
				+ String.format("%06d", Integer.parseInt(appointment.id)));
		row.put("statusId", appointment.status);
		row.put("statusDescription", LOOK_STATUS.get(appointment.status));
		row.put("secondaryCategoryDescription", appointment.fee == 0 ? "免费带看" : appointment.payType == 1 ? "看地服务费" : "看地保证金");
		row.put("categoryId", appointment.refunded ? "1" : appointment.paid ? "2" : "0");
		row.put("price", Funds.yuan(appointment.fee));
		row.put("payType", String.valueOf(appointment.payType));
		row.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(appointment.time)));
		row.put("soilId", String.valueOf(appointment.land.id));
		row.put("soilTitle", land.getString("title"));
		row.put("takeLookDate", appointment.date);
		row.put("bak", appointment.remark);
		row.put("brokName", appointment.brokName);
		row.put("brokTel", appointment.brokTel);
		row.put("serviceCenterName", appointment.centreName);
		return row;
	}

	/** One page of rows (page_number from 1, page_size rows) with the pagination the lists read. */
	private static JSONObject page(List<JSONObject> rows, StandInServer.Request request) throws Exception {
		int size = Math.max(1, (int) decimal(request.param("page_size")));
		int pageNumber = Math.max(1, (int) decimal(request.param("page_number")));
		JSONArray data = new JSONArray();
		for (int i = (pageNumber - 1) * size; i < rows.size() && i < pageNumber * size; i++) {
			data.put(rows.get(i));
		}
		JSONObject pagination = new JSONObject();
		pagination.put("totalCount", rows.size());
		pagination.put("pageNumber", pageNumber);
		pagination.put("maxPageNumber", Math.max(1, (rows.size() + size - 1) / size));
		JSONObject json = Funds.ok(data);
		json.put("pagination", pagination);
		return json;
	}

	private synchronized Object appointmentList(StandInServer.Request request) throws Exception {
		Accounts.Account user = server.accounts.byUid(request.param("uid"));
		if (user == null) {
			return Funds.fail("用户不存在", "401");
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Appointment appointment : appointments.values()) {
			if (appointment.user == user) {
				rows.add(0, row(appointment));
			}
		}
		return page(rows, request);
	}

	private synchronized Object appointmentDetail(StandInServer.Request request) throws Exception {
		Appointment appointment = appointments.get(request.param("out_id"));
		if (appointment == null || appointment.user != server.accounts.byUid(request.param("user_id"))) {
			return Funds.fail("该订单不存在");
		}
		return Funds.ok(row(appointment));
	}

	// ---------------------------------------------------------------- traded lands

	private JSONObject row(Trade trade) throws Exception {
		JSONObject land = server.lands.item(trade.land);
		JSONObject row = new JSONObject();
		row.put("id", trade.id);
		row.put("tradeNo", new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(trade.time)) + String.format("%06d", Integer.parseInt(trade.id)));
		row.put("soilTitle", land.getString("title"));
		row.put("soilPurpose", land.getString("lt_name"));
		row.put("soilArea", land.getString("s_new_mj"));
		row.put("tradePrice", trade.price);
		row.put("soilLocalName", land.getString("s_address"));
		row.put("tradeDate", day(trade.time));
		row.put("tradeStat", trade.tradeStat);
		return row;
	}

	/** A trade of the user (uid) as seller or buyer, or null. */
	private Trade ownTrade(StandInServer.Request request) {
		Trade trade = trades.get(request.param("trade_id"));
		Accounts.Account user = server.accounts.byUid(request.param("uid"));
		return trade == null || user == null || (trade.buyer != user && trade.land.owner != user) ? null : trade;
	}

	private synchronized Object tradeList(StandInServer.Request request) throws Exception {
		Accounts.Account user = server.accounts.byUid(request.param("uid"));
		if (user == null) {
			return Funds.fail("用户不存在", "401");
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Trade trade : trades.values()) {
			if (trade.buyer == user || trade.land.owner == user) {
				rows.add(0, row(trade));
			}
		}
		return page(rows, request);
	}

	private synchronized Object tradeDetail(StandInServer.Request request) throws Exception {
		Trade trade = ownTrade(request);
		if (trade == null) {
			return Funds.fail("该交易不存在");
		}
		JSONObject data = row(trade);
		JSONObject land = server.lands.item(trade.land);
		data.put("flowType", land.getString("rt_name"));
		data.put("sellerName", trade.land.owner.nickname.isEmpty() ? trade.land.owner.username : trade.land.owner.nickname);
		data.put("sellerPhone", trade.land.owner.phone);
		data.put("buyerName", trade.buyer.nickname.isEmpty() ? trade.buyer.username : trade.buyer.nickname);
		data.put("buyerPhone", trade.buyer.phone);
		JSONArray funds = new JSONArray();
		funds.put(new JSONObject().put("fundType", 0).put("money", Funds.yuan(trade.deposit)));
		funds.put(new JSONObject().put("fundType", 1).put("money", Funds.yuan(trade.payment)));
		data.put("funds", funds);
		data.put("pics", new JSONArray(trade.pics));
		return Funds.ok(data);
	}

	/** The buyer confirms that the land was paid for once the centre has filed the trade (1 → 2). */
	private synchronized Object confirmPay(StandInServer.Request request) throws Exception {
		Trade trade = ownTrade(request);
		if (trade == null) {
			return Funds.fail("该交易不存在");
		}
		if (trade.buyer != server.accounts.byUid(request.param("uid"))) {
			return Funds.fail("只有买方可以确认付款");
		}
		if (trade.tradeStat != 1) {
			return Funds.fail("交易备案后才能确认付款");
		}
		trade.tradeStat = 2;
		return Funds.ok(null, "确认成功");
	}
}
