/*
 * Covers booking a land viewing, paying for it and following it in the order lists, against the
 * test server's orders and funds. Helpers set up state through the HTTP API: payer binds a card,
 * sets trade password 123456 and recharges a balance; brokeredLand publishes a land a broker
 * serves; book posts a booking directly. Screens are then built from the intents the app passes,
 * and next() follows each start to the following screen. Balances and bonds are counted in fen, so
 * 30000 is ¥300.00 and the ¥50.00 fee is 5000.
 */
package com.privitra.tuliuapp.view;

import static com.privitra.tuliuapp.TestSupport.logIn;
import static com.privitra.tuliuapp.TestSupport.post;
import static com.privitra.tuliuapp.TestSupport.publish;
import static com.privitra.tuliuapp.TestSupport.server;
import static com.privitra.tuliuapp.TestSupport.tap;
import static com.privitra.tuliuapp.TestSupport.waitFor;
import static com.privitra.tuliuapp.TestSupport.waitForToast;
import static com.privitra.tuliuapp.view.AssessTradeTest.answerDialog;
import static com.privitra.tuliuapp.view.AssessTradeTest.next;
import static com.privitra.tuliuapp.view.AssessTradeTest.rowText;
import static com.privitra.tuliuapp.view.AssessTradeTest.type;
import static com.privitra.tuliuapp.view.LandFindTest.rows;
import static com.privitra.tuliuapp.view.LandFindTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.privitra.tuliuapp.TestSupport;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.customview.InputPwdDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import server.Funds;
import server.Orders;

/**
 * Booking a viewing, paying for it from the balance or the card, my orders with their two tabs,
 * the appointment order detail and the older funds order list.
 */
@RunWith(RobolectricTestRunner.class)
public class AppointOrderTest {

	@After
	public void closeScreens() {
		TestSupport.closeScreens();
	}

	@Before
	public void setUp() {
		server();
	}

	/** A funds request as another client makes it, to set up an account. */
	private static JSONObject funds(String path, String... form) throws Exception {
		// form holds name/value pairs in turn; only values are URL-encoded and each pair after the
		// first gets "&", so funds("x", "a", "1", "b", "2") posts "a=1&b=2"; an odd count throws
		// when form[i + 1] runs past the end.
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < form.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
		}
		JSONObject json = new JSONObject(post("/asset/mapi/" + path, body.toString()));
		// The whole reply is the failure message, so a refused setup step shows why.
		assertEquals(json.toString(), "200", json.getString("code"));
		return json;
	}

	/** Logs a user in whose card is bound (reserved phone = own phone), trade password 123456 and this balance; returns the uid. */
	private static String payer(String phone, long fen) throws Exception {
		String uid = logIn(phone, "secret1").getString("uid");
		// Binding needs the id from the code request and the code the server sent to the reserved
		// phone, here the user's own.
		String sms = funds("sendvalidationcode4bindingcard", "bank", "建设银行", "card_number", "6222020200112233", "identification_number",
				"110101199003071234", "phone_number", phone, "reserved_phone_number", phone, "user_id", uid, "user_name", "张三")
						.getJSONObject("data").getString("id");
		funds("bankcard/bind", "bank", "CHINA_CONSTUCTION_BANK", "card_number", "6222020200112233", "reserved_phone_number", phone, "user_id", uid,
				"user_name", "张三", "identification_number", "110101199003071234", "sms_order_id", sms, "validation_code", server().funds.smsCode(phone));
		funds("tradepassword/set", "user_id", uid, "trade_password", "123456");
		// With fen 0 nothing is recharged and the balance stays at zero, which the card payment
		// test relies on.
		if (fen > 0) {
			String order = funds("sendvalidationcode", "user_id", uid, "amount", String.valueOf(fen)).getJSONObject("data").getString("orderId");
			// The recharge order is marked paid on the test server first, then confirmed with the
			// SMS code.
			server().funds.markPaid(order);
			funds("recharge", "order_id", order, "validation_code", server().funds.smsCode(phone));
		}
		return uid;
	}

	/** A supply land in 正定县, where the 石家庄 centre brokers viewings for a fee or a bond, published by another user. */
	private static int brokeredLand(String ownerPhone) throws Exception {
		// The owner is a fresh account logged in by direct post, so the publish carries its
		// session and not the session of the user under test.
		server().accounts.addAccount(ownerPhone, "secret1", ownerPhone);
		String owner = new JSONObject(post("/user/login", "uname=" + ownerPhone + "&pwd=secret1")).getJSONObject("datas").getString("sid");
		return publish("/mylands/trfsave", owner, "tid=5&locid=6&rent_type=8&mj_num=15&mj_type=1&price=300&field_droit=10&c_name=孙先生");
	}

	private static String tomorrow() {
		// Only y, M and d are fields; the digits and colons are copied as written, so this is
		// always tomorrow at 10:30:00, and 24 * 3600 * 1000 = 86,400,000 fits in an int before it
		// is added to the long.
		return new SimpleDateFormat("yyyy-MM-dd 10:30:00").format(new Date(System.currentTimeMillis() + 24 * 3600 * 1000));
	}

	/** Books a viewing as the booking screen sends it (pay_type 0 bond, 1 fee); returns the takeLookId. */
	private static String book(String uid, int land, String payType) throws Exception {
		// bak is left empty; the date is URL-encoded because it contains a space and colons.
		JSONObject answer = new JSONObject(post("/center/front/web/app/takeLook/addTakeLook", "bak=&pay_type=" + payType + "&uid=" + uid
				+ "&soil_id=" + land + "&reser_vation_date=" + URLEncoder.encode(tomorrow(), "UTF-8")));
		return answer.getJSONObject("data").getString("takeLookId");
	}

	/** The pay screen as the booking screen opens it. */
	private static LandAppointPayActivity payScreen(String takeLookId, String payType) {
		// The pay screen gets only the takeLookId in its data JSON and loads the rest, so the wait
		// on the price prefix holds until that load ends.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LandAppointPayActivity.class)
				.putExtra("data", "{\"takeLookId\":\"" + takeLookId + "\"}").putExtra("payType", payType);
		LandAppointPayActivity pay = Robolectric.buildActivity(LandAppointPayActivity.class, intent).setup().get();
		waitFor(() -> text(pay, R.id.tv_land_price).startsWith("￥"));
		return pay;
	}

	private static void enterTradePassword(Activity pay, String password) {
		// Tapping OK opens the password dialog; filling its password view is what submits, as the
		// waits for payment toasts and screens after it show.
		tap(pay.findViewById(R.id.tv_ok));
		((InputPwdDialog) ShadowDialog.getLatestDialog()).gpv_pwd.setPassword(password);
	}

	/** The booking screen as the land detail opens it (AssessTradeTest.theLandDetailOpensTheViewingBooking). */
	private static Intent booking(int land) throws Exception {
		JSONObject detail = new JSONObject(post("/lands/gettransferdetail", "id=" + land)).getJSONObject("datas");
		// The detail JSON from the server is passed whole as land_data, with page_source 1.
		return new Intent(RuntimeEnvironment.getApplication(), LandAppointActivity.class).putExtra("land_data", detail.toString())
				.putExtra("page_source", 1);
	}

	/**
	 * A brokered land offers a ¥50.00 fee or a ¥200.00 bond with the fee chosen first; OK without
	 * a time is refused, and the date picker fills a date at 00:00:00. The booking is then created
	 * unpaid with fee, time and remark, and the pay screen opens with payType "1".
	 */
	@Test
	public void aViewingIsBookedWithTimeRemarkAndFee() throws Exception {
		int land = brokeredLand("13100000020");
		logIn("13100000021", "secret2");
		LandAppointActivity activity = Robolectric.buildActivity(LandAppointActivity.class, booking(land)).setup().get();
		assertEquals("正定县15亩旱地租赁", text(activity, R.id.tv_item_land_title));
		waitFor(() -> text(activity, R.id.tv_agent_name).equals("经纪人：王建国"));
		assertEquals("带看服务费\n￥50.00", text(activity, R.id.tv_appoint_fee));
		assertEquals("带看保证金\n￥200.00", text(activity, R.id.tv_margin_fee));
		assertTrue(activity.findViewById(R.id.tv_appoint_fee).isSelected());

		tap(activity.findViewById(R.id.btn_ok));
		waitForToast("请选择预约看地时间");
		tap(activity.findViewById(R.id.rl_time));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_date_choose_layout).getVisibility());
		tap(activity.findViewById(R.id.tv_choosedate_ok));
		String time = text(activity, R.id.tv_appoint_time);
		assertTrue(time, time.matches("\\d{4}-\\d\\d-\\d\\d 00:00:00"));

		tap(activity.findViewById(R.id.tv_margin_fee_tips));
		assertEquals(CostDescriptionActivity.class.getName(), next(activity).getComponent().getClassName());
		tap(activity.findViewById(R.id.rl_remark));
		Intent toRemark = next(activity);
		LandAppointRemarkActivity remark = Robolectric.buildActivity(LandAppointRemarkActivity.class, toRemark).setup().get();
		// a character typed mid-text at the limit leaves the first 200
		EditText field = remark.findViewById(R.id.et_remark);
		// Two hundred copies of one character fill the remark to its limit, so the inserted one
		// pushes the last out and the length stays 200.
		String full = new String(new char[200]).replace('\0', '田');
		field.setText(full);
		field.setSelection(100);
		field.getText().insert(100, "水");
		assertEquals(full.substring(0, 100) + "水" + full.substring(101), field.getText().toString());
		type(remark, R.id.et_remark, "想看灌溉水源");
		tap(remark.findViewById(R.id.tv_save));
		shadowOf(activity).receiveResult(toRemark, shadowOf(remark).getResultCode(), shadowOf(remark).getResultIntent());
		assertEquals("想看灌溉水源", text(activity, R.id.tv_remark));

		tap(activity.findViewById(R.id.btn_ok));
		Intent pay = next(activity);
		assertEquals(LandAppointPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("1", pay.getStringExtra("payType"));
		// The booking id reaches the pay screen inside the data JSON, the same form payScreen
		// builds.
		Orders.Appointment booked = server().orders.appointment(new JSONObject(pay.getStringExtra("data")).getString("takeLookId"));
		assertEquals(Orders.UNPAID, booked.status);
		assertEquals(Orders.LOOK_PRICE, booked.fee);
		assertEquals(time, booked.date);
		assertEquals("想看灌溉水源", booked.remark);
	}

	/**
	 * Covers refusals: booking one's own land, a second booking of a land already booked, and a
	 * pending unpaid booking. A land with no service centre has a zero bond, its fee cannot be
	 * selected, and the booking succeeds without payment.
	 */
	@Test
	public void bookingRulesFreeViewingsAnUnpaidBookingAndOwnLands() throws Exception {
		int brokered = brokeredLand("13100000024");
		String owner = logIn("13100000022", "secret1").getString("sid");
		// 保定 has no service centre: the owner shows the land, free of charge
		int free = publish("/mylands/trfsave", owner, "tid=8&locid=8&rent_type=8&mj_num=6&mj_type=1&price=900&c_name=周女士&c_phone=13100000022");
		// The same booking intent serves both users; the owner is logged in first, so the first
		// attempt is refused.
		Intent intent = booking(free);

		LandAppointActivity own = Robolectric.buildActivity(LandAppointActivity.class, intent).setup().get();
		waitFor(() -> text(own, R.id.tv_agent_name).equals("经纪人：周女士"));
		tap(own.findViewById(R.id.rl_time));
		tap(own.findViewById(R.id.tv_choosedate_ok));
		tap(own.findViewById(R.id.btn_ok));
		waitForToast("不能预约自己发布的土地");

		// Logging in another user makes the next screen book as that user.
		logIn("13100000023", "secret2");
		LandAppointActivity activity = Robolectric.buildActivity(LandAppointActivity.class, intent).setup().get();
		waitFor(() -> text(activity, R.id.tv_margin_fee).equals("带看保证金\n￥0.00"));
		assertFalse(activity.findViewById(R.id.tv_appoint_fee).isSelected());
		tap(activity.findViewById(R.id.tv_appoint_fee));
		assertFalse(activity.findViewById(R.id.tv_appoint_fee).isSelected());
		tap(activity.findViewById(R.id.rl_time));
		tap(activity.findViewById(R.id.tv_choosedate_ok));
		tap(activity.findViewById(R.id.btn_ok));
		waitForToast("订单提交成功");
		Intent done = next(activity);
		assertTrue(activity.isFinishing());
		LandAppointPayResultActivity result = Robolectric.buildActivity(LandAppointPayResultActivity.class, done).setup().get();
		assertEquals("预约成功", text(result, R.id.tv_state));
		LandAppointActivity again = Robolectric.buildActivity(LandAppointActivity.class, intent).setup().get();
		waitFor(() -> !text(again, R.id.tv_agent_name).isEmpty());
		tap(again.findViewById(R.id.rl_time));
		tap(again.findViewById(R.id.tv_choosedate_ok));
		tap(again.findViewById(R.id.btn_ok));
		waitForToast("您已预约该土地");

		// a bond booking that is not paid yet sends a second booking of the land to paying the first
		String uid = server().accounts.byPhone("13100000023").uid;
		// This booker has no balance, so the bond booking stays unpaid, and booking the land again
		// with the bond is sent to pay it, keeping its takeLookId and payType "0".
		String unpaid = book(uid, brokered, "0");
		Intent pay = next(bookWithBond(brokered));
		assertEquals(LandAppointPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(unpaid, new JSONObject(pay.getStringExtra("data")).getString("takeLookId"));
		assertEquals("0", pay.getStringExtra("payType"));
	}

	/**
	 * 30000 covers the 5000 fee: a wrong trade password leaves balance and status as they were,
	 * and the right one takes 30000 − 5000 = 25000 and marks the booking booked.
	 */
	@Test
	public void payingFromTheBalanceTakesTheFeeOnlyWithTheRightTradePassword() throws Exception {
		int land = brokeredLand("13100000025");
		String uid = payer("13100000026", 30000);
		String id = book(uid, land, "1");
		LandAppointPayActivity pay = payScreen(id, "1");
		assertEquals("￥50.00元", text(pay, R.id.tv_land_price));
		assertEquals(View.VISIBLE, pay.findViewById(R.id.iv_yue).getVisibility());

		enterTradePassword(pay, "000000");
		waitForToast("交易密码错误");
		Funds.Ledger ledger = server().funds.ledger(uid);
		assertEquals(30000, ledger.balance);
		assertEquals(Orders.UNPAID, server().orders.appointment(id).status);

		enterTradePassword(pay, "123456");
		Intent done = next(pay);
		assertEquals(25000, ledger.balance);
		assertEquals(Orders.BOOKED, server().orders.appointment(id).status);
		LandAppointPayResultActivity result = Robolectric.buildActivity(LandAppointPayResultActivity.class, done).setup().get();
		assertEquals("支付成功", text(result, R.id.tv_state));
		assertEquals("看地服务费", text(result, R.id.tv_fee_type));
		assertEquals("￥50.00元", text(result, R.id.tv_fee));
		tap(result.findViewById(R.id.btn_step));
		Intent orders = next(result);
		assertEquals(MyOrderActivity.class.getName(), orders.getComponent().getClassName());
		// the orders open on the funds orders tab
		assertTrue(Robolectric.buildActivity(MyOrderActivity.class, orders).setup().get().findViewById(R.id.tv_right_item).isSelected());
	}

	/** Books a viewing of a land with the bond on the booking screen and confirms paying it. */
	private static LandAppointActivity bookWithBond(int land) throws Exception {
		// Choosing the bond makes OK ask for confirmation showing ¥200.00; tapping yes then either
		// books at once or opens the pay screen, depending on the balance.
		LandAppointActivity activity = Robolectric.buildActivity(LandAppointActivity.class, booking(land)).setup().get();
		waitFor(() -> text(activity, R.id.tv_agent_name).equals("经纪人：王建国"));
		tap(activity.findViewById(R.id.tv_margin_fee));
		tap(activity.findViewById(R.id.rl_time));
		tap(activity.findViewById(R.id.tv_choosedate_ok));
		tap(activity.findViewById(R.id.btn_ok));
		assertEquals("预约看地需支付带看保证金￥200.00，确定支付吗？",
				((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips)).getText().toString());
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes));
		return activity;
	}

	/**
	 * With 30000 the bond is frozen: the balance drops to 10000 and the bond holds 20000, shown as
	 * −200.00 in the appointments tab. The second land's bond needs another 20000 with only 10000
	 * left, so that booking stays unpaid and the pay screen opens with payType "0".
	 */
	@Test
	public void aBondBookingFreezesTheBondFromTheBalanceOrOpensThePayScreenWhenItIsShort() throws Exception {
		int land = brokeredLand("13100000038");
		int other = brokeredLand("13100000039");
		String uid = payer("13100000040", 30000);
		LandAppointActivity activity = bookWithBond(land);
		waitForToast("订单提交成功");
		LandAppointPayResultActivity result = Robolectric.buildActivity(LandAppointPayResultActivity.class, next(activity)).setup().get();
		assertEquals("预约成功", text(result, R.id.tv_state));
		assertEquals(10000, server().funds.ledger(uid).balance);
		assertEquals(20000, server().funds.ledger(uid).bond);
		// visible() attaches the window so the pager's pages and their lists are created for tab()
		// to read.
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("enter_type", "1")).setup().visible().get();
		waitFor(() -> tab(orders, 0) != null && rows(tab(orders, 0)) == 1);
		assertEquals("预约中", rowText(tab(orders, 0), 0, R.id.tv_order_state));
		assertEquals("-200.00元", rowText(tab(orders, 0), 0, R.id.tv_num));

		Intent pay = next(bookWithBond(other));
		assertEquals(LandAppointPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("0", pay.getStringExtra("payType"));
		assertEquals(Orders.UNPAID, server().orders.appointment(new JSONObject(pay.getStringExtra("data")).getString("takeLookId")).status);
	}

	/**
	 * With no balance the card is offered; the code screen refuses an empty code, and after the
	 * right code the result says trading and the booking stays unpaid until its pay order is
	 * marked paid, after which it is booked while the balance is still 0.
	 */
	@Test
	public void payingByCardStaysUnpaidUntilTheBankPays() throws Exception {
		int land = brokeredLand("13100000028");
		int bondLand = brokeredLand("13100000030");
		String phone = "13100000029";
		String uid = payer(phone, 0);
		String id = book(uid, land, "1");
		LandAppointPayActivity pay = payScreen(id, "1");
		assertEquals(View.VISIBLE, pay.findViewById(R.id.iv_yhk).getVisibility());
		tap(pay.findViewById(R.id.tv_ok));
		Intent toCode = next(pay);
		assertEquals(LandAppointPayValikeyActivity.class.getName(), toCode.getComponent().getClassName());
		// This pay order id, not the takeLookId, is what markPaid settles.
		String orderId = toCode.getStringExtra("order_id");

		LandAppointPayValikeyActivity code = Robolectric.buildActivity(LandAppointPayValikeyActivity.class, toCode).setup().get();
		tap(code.findViewById(R.id.btn_step));
		waitForToast(RuntimeEnvironment.getApplication().getString(R.string.input_bank_valikey));
		type(code, R.id.et_valikey, server().funds.smsCode(phone));
		tap(code.findViewById(R.id.btn_step));
		LandAppointPayResultActivity result = Robolectric.buildActivity(LandAppointPayResultActivity.class, next(code)).setup().get();
		assertEquals("交易中", text(result, R.id.tv_state));
		assertEquals(Orders.UNPAID, server().orders.appointment(id).status);

		server().funds.markPaid(orderId);
		assertEquals(Orders.BOOKED, server().orders.appointment(id).status);
		assertEquals(0, server().funds.ledger(uid).balance);

		// the bank has paid before the code is entered: the result is success at once
		String bond = book(uid, bondLand, "0");
		LandAppointPayActivity payBond = payScreen(bond, "0");
		tap(payBond.findViewById(R.id.tv_ok));
		Intent toBondCode = next(payBond);
		server().funds.markPaid(toBondCode.getStringExtra("order_id"));
		LandAppointPayValikeyActivity bondCode = Robolectric.buildActivity(LandAppointPayValikeyActivity.class, toBondCode).setup().get();
		type(bondCode, R.id.et_valikey, server().funds.smsCode(phone));
		tap(bondCode.findViewById(R.id.btn_step));
		LandAppointPayResultActivity bondResult = Robolectric.buildActivity(LandAppointPayResultActivity.class, next(bondCode)).setup().get();
		assertEquals("支付成功", text(bondResult, R.id.tv_state));
		assertEquals("看地保证金", text(bondResult, R.id.tv_fee_type));
		assertEquals(20000, server().funds.ledger(uid).bond);
	}

	/** The list of one tab of my orders (the pager's fragments are tagged by position). */
	private static ListView tab(FragmentActivity orders, int position) {
		// Pages are looked up by the tag FragmentPagerAdapter gives them, "android:switcher:" plus
		// the pager id and position, since the test holds no reference to the fragments.
		View page = orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_container + ":" + position).getView();
		return (ListView) page.findViewById(R.id.lv_list);
	}

	/**
	 * Balance 10000 pays the 5000 fee, leaving 5000, too little for the second land's bond, so
	 * that booking stays unpaid. Rows come newest first: the unpaid bond with continue-pay, then
	 * the fee as −50.00. Cancelling the fee booking refunds it to 10000, and the funds tab lists
	 * three orders with the refund first and the −50.00 payment second.
	 */
	@Test
	public void myOrdersListTheAppointmentsWithTheirActionsAndTheFundsOrders() throws Exception {
		int land = brokeredLand("13100000031");
		int other = brokeredLand("13100000033");
		String uid = payer("13100000032", 10000);
		String id = book(uid, land, "1");
		// The fee is paid by posting the balance payment directly with the right trade password.
		post("/center/front/web/app/takeLook/balancePay", "take_look_id=" + id + "&trade_password=123456&uid=" + uid);
		String unpaid = book(uid, other, "0");

		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("enter_type", "1")).setup().visible().get();
		waitFor(() -> tab(orders, 0) != null && rows(tab(orders, 0)) == 2);
		ListView appointments = tab(orders, 0);
		assertEquals("待支付", rowText(appointments, 0, R.id.tv_order_state));
		assertEquals("继续支付", rowText(appointments, 0, R.id.tv_operate2));
		assertEquals("200.00元", rowText(appointments, 0, R.id.tv_num));
		assertEquals("预约中", rowText(appointments, 1, R.id.tv_order_state));
		assertEquals("-50.00元", rowText(appointments, 1, R.id.tv_num));

		appointments.getAdapter().getView(0, null, appointments).findViewById(R.id.tv_operate2).performClick();
		Intent toPay = next(orders);
		assertEquals(unpaid, toPay.getStringExtra("takeLookId"));
		assertEquals("0", toPay.getStringExtra("payType"));

		appointments.getAdapter().getView(1, null, appointments).findViewById(R.id.tv_operate1).performClick();
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> rows(tab(orders, 0)) == 2 && rowText(tab(orders, 0), 1, R.id.tv_order_state).equals("失效"));
		assertEquals(10000, server().funds.ledger(uid).balance);

		tap(orders.findViewById(R.id.tv_right_item));
		assertTrue(orders.findViewById(R.id.tv_right_item).isSelected());
		waitFor(() -> tab(orders, 1) != null && rows(tab(orders, 1)) == 3);
		ListView fundsOrders = tab(orders, 1);
		assertEquals("退款", rowText(fundsOrders, 0, R.id.tv_type));
		assertEquals("-50.00元", rowText(fundsOrders, 1, R.id.tv_num));
		shadowOf(fundsOrders).performItemClick(1);
		Intent detail = next(orders);
		assertEquals(OrderFundsDetailActivity.class.getName(), detail.getComponent().getClassName());

		// Back from orders opened with enter_type "1" only finishes; opened without it, back
		// starts MainActivity with to_mine "ok".
		tap(orders.findViewById(R.id.ll_back));
		assertTrue(orders.isFinishing());
		assertNull(shadowOf(orders).getNextStartedActivity());
		MyOrderActivity fromFunds = Robolectric.buildActivity(MyOrderActivity.class, new Intent()).setup().get();
		tap(fromFunds.findViewById(R.id.ll_back));
		Intent main = next(fromFunds);
		assertEquals("com.privitra.tuliuapp.view.MainActivity", main.getComponent().getClassName());
		assertEquals("ok", main.getStringExtra("to_mine"));
	}

	private static OrderAppointDetailActivity detail(String id) {
		// The detail reads the order id from outId in the obj JSON and loads the rest, so the wait
		// is on the state text.
		OrderAppointDetailActivity detail = Robolectric.buildActivity(OrderAppointDetailActivity.class,
				new Intent().putExtra("obj", "{\"outId\":\"" + id + "\"}")).setup().get();
		waitFor(() -> !text(detail, R.id.tv_order_state).isEmpty());
		return detail;
	}

	/**
	 * An unpaid fee booking offers close and pay; closing makes it expired, hides the buttons and
	 * returns RESULT_OK on back. A bond booking offers cancel only; once the broker moves it to
	 * customer confirmation a reopened detail offers confirm, which completes the viewing and
	 * leaves a bond of 0 with the balance at 20000.
	 */
	@Test
	public void theOrderDetailOffersWhatItsStateAllowsAndEachActionChangesTheState() throws Exception {
		int land = brokeredLand("13100000035");
		int bondLand = brokeredLand("13100000036");
		String uid = payer("13100000034", 20000);
		String unpaid = book(uid, land, "1");
		OrderAppointDetailActivity close = detail(unpaid);
		assertEquals("待支付", text(close, R.id.tv_order_state));
		assertEquals("王建国", text(close, R.id.tv_broke_person));
		assertEquals("关闭订单", text(close, R.id.tv_operate1));
		tap(close.findViewById(R.id.tv_operate2));
		Intent toPay = next(close);
		assertEquals(LandAppointPayActivity.class.getName(), toPay.getComponent().getClassName());
		assertEquals("1", toPay.getStringExtra("payType"));
		tap(close.findViewById(R.id.tv_operate1));
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> text(close, R.id.tv_order_state).equals("失效"));
		assertEquals(View.GONE, close.findViewById(R.id.ll_btn_layout).getVisibility());
		tap(close.findViewById(R.id.ll_back));
		assertEquals(Activity.RESULT_OK, shadowOf(close).getResultCode());

		String bond = book(uid, bondLand, "0");
		OrderAppointDetailActivity viewing = detail(bond);
		assertEquals("取消预约", text(viewing, R.id.tv_operate2));
		assertEquals(View.GONE, viewing.findViewById(R.id.tv_operate1).getVisibility());
		server().orders.brokerUpdate(bond, Orders.TO_CONFIRM);
		// the detail still shows 预约中; the server refuses to cancel a viewing waiting for confirmation
		tap(viewing.findViewById(R.id.tv_operate2));
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		waitForToast("当前订单状态为客户待确认，不能操作");

		OrderAppointDetailActivity confirm = detail(bond);
		assertEquals("确认带看", text(confirm, R.id.tv_operate2));
		tap(confirm.findViewById(R.id.tv_operate2));
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> text(confirm, R.id.tv_order_state).equals("带看完成"));
		assertEquals(0, server().funds.ledger(uid).bond);
		assertEquals(20000, server().funds.ledger(uid).balance);
	}

	/**
	 * The ¥300.00 recharge and a ¥50.00 balance payment are the month's two rows, the recharge
	 * second; filtering by pay leaves only −50.00. Next is refused as the last month, and forward
	 * moves to a month with no orders, so the empty layout shows.
	 */
	@Test
	public void theOlderOrderListShowsTheMonthsFundsOrdersByCategory() throws Exception {
		String uid = payer("13100000037", 30000);
		server().funds.payFromBalance(uid, "123456", 5000, "看地服务费");
		MyOrderOldActivity activity = Robolectric.buildActivity(MyOrderOldActivity.class, new Intent().putExtra("enter_type", "1")).setup().get();
		ListView list = activity.findViewById(R.id.lv_list);
		waitFor(() -> rows(list) == 2);
		assertEquals("+300.00元", rowText(list, 1, R.id.tv_num));

		tap(activity.findViewById(R.id.ll_screen));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		tap(popup.getContentView().findViewById(R.id.tv_pay));
		waitFor(() -> rows((ListView) activity.findViewById(R.id.lv_list)) == 1);
		assertEquals("支付", text(activity, R.id.tv_screen));
		assertEquals("-50.00元", rowText((ListView) activity.findViewById(R.id.lv_list), 0, R.id.tv_num));

		tap(activity.findViewById(R.id.ll_next));
		waitForToast("已经到最后一个月啦");
		tap(activity.findViewById(R.id.ll_forward));
		waitFor(() -> activity.findViewById(R.id.null_layout).getVisibility() == View.VISIBLE);
	}
}
