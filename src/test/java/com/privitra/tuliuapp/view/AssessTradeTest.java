/*
 * Robolectric tests that drive the land assessment, release, evaluation list, traded land, funds
 * detail, remark, rating and complaint screens against the in-process server that TestSupport
 * provides. Each test seeds data by posting straight to the server, then builds an activity with
 * an intent, taps views and polls with waitFor, because screen data arrives asynchronously. It
 * checks both the text on screen and the server's own records (Orders.Assessment, Orders.Trade,
 * Lands.Land). The most recent logIn sets the session the screens act as, so the order of logIn
 * calls decides whose lists load.
 */
package com.privitra.tuliuapp.view;

import static com.privitra.tuliuapp.TestSupport.logIn;
import static com.privitra.tuliuapp.TestSupport.post;
import static com.privitra.tuliuapp.TestSupport.publish;
import static com.privitra.tuliuapp.TestSupport.server;
import static com.privitra.tuliuapp.TestSupport.tap;
import static com.privitra.tuliuapp.TestSupport.waitFor;
import static com.privitra.tuliuapp.TestSupport.waitForToast;
import static com.privitra.tuliuapp.view.LandFindTest.rows;
import static com.privitra.tuliuapp.view.LandFindTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.privitra.tuliuapp.TestSupport;
import com.privitra.tuliuapp.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URLEncoder;

import server.Lands;
import server.Orders;

/** Assessment result, my evaluations, releasing an assessed land, traded lands, funds order detail, rating and complaints. */
@RunWith(RobolectricTestRunner.class)
public class AssessTradeTest {

	/**
	 * Runs after every test so activities left open by one test cannot receive callbacks or toasts
	 * meant for the next.
	 */
	@After
	public void closeScreens() {
		TestSupport.closeScreens();
	}

	@Before
	public void setUp() {
		// Calling server() before each test gives every test the server its lands, orders and
		// accounts live on.
		server();
	}

	/** The assessment the form sends (LandAssessActivity.landAssess), as a form of fields. */
	static JSONObject assess(String sid, String tid, String locid, String mj, String years) throws Exception {
		// The highpro value is URL-encoded because its JSON carries braces, quotes and a comma. It
		// is the same JSON that result() puts under high_pro, so the result screen describes
		// exactly what was assessed.
		return new JSONObject(post("/assess/assess", "sid=" + sid + "&tid=" + tid + "&locid=" + locid + "&mj_num=" + mj + "&field_droit=" + years
				+ "&highpro=" + URLEncoder.encode("{\"1001\":[2010,2040]}", "UTF-8")));
	}

	/** The extras the assessment form hands its result screen. */
	static Intent result(JSONObject answer, String tid, String tname, String locid, String locname, String mj, String years) throws Exception {
		Bundle bundle = new Bundle();
		bundle.putString("tid", tid);
		bundle.putString("tname", tname);
		bundle.putString("locid", locid);
		bundle.putString("locname", locname);
		bundle.putString("field_droit", years);
		bundle.putString("mj_num", mj);
		bundle.putString("high_pro", "{\"1001\":[2010,2040]}");
		// Copies the server's computed fields into the extras. getString throws if the answer
		// lacks any of them, which fails the test before a screen is built.
		for (String key : new String[] { "price", "unit_price", "aid", "create_time", "aurl" }) {
			bundle.putString(key, answer.getString(key));
		}
		return new Intent(RuntimeEnvironment.getApplication(), LandAssessResultActivity.class).putExtras(bundle);
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static Intent next(Activity activity) {
		// The next screen may be started only after a network callback, so this polls with peek,
		// which leaves the intent in place, and then takes it with get, so a later call sees the
		// following start.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	static String rowText(ListView list, int position, int id) {
		// A null convertView makes the adapter inflate a fresh row, so the text reflects the
		// adapter's current data even for rows the list never laid out.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static void answerDialog(int button) {
		// Must follow the click that shows the dialog, because only the most recently shown alert
		// is answered.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
	}

	@Test
	public void assessmentResultShowsTheServersPriceKeepsTheRatingAndOffersAssessAgain() throws Exception {
		String owner = logIn("13100000001", "secret1").getString("sid");
		publish("/mylands/trfsave", owner, "tid=4&locid=8&rent_type=8&mj_num=20&mj_type=1&price=400&field_droit=10");
		publish("/mylands/trfsave", owner, "tid=4&locid=8&rent_type=3&mj_num=10&mj_type=1&price=6&field_droit=10");
		String sid = logIn("13100000002", "secret2").getString("sid");
		JSONObject answer = assess(sid, "4", "8", "10", "5");
		// 400 a mu and year, and 6万元 for 10 mu over 10 years: 600; the mean for 10 mu over 5 years
		assertEquals("500.00", answer.getString("unit_price"));
		// The total is the unit price times area times years: 500 × 10 mu × 5 years = 25000.00.
		assertEquals("25000.00", answer.getString("price"));

		LandAssessResultActivity activity = Robolectric.buildActivity(LandAssessResultActivity.class,
				result(answer, "4", "水浇地", "8", "莲池区", "10", "5")).setup().get();
		assertEquals("莲池区", text(activity, R.id.tv_land_location));
		assertEquals("水浇地", text(activity, R.id.tv_land_type));
		assertEquals("10亩", text(activity, R.id.tv_land_area));
		assertEquals("￥500.00", text(activity, R.id.tv_assess_aveprice));
		assertEquals("流转总价：25000.00元", text(activity, R.id.tv_assess_price));

		// Tapping the low rating stores result 2 on the server's assessment and the high rating
		// stores 3. Each tap is awaited before the next so the final state is not a race.
		tap(activity.findViewById(R.id.tv_assess_low));
		Orders.Assessment kept = server().orders.assessment(answer.getString("aid"));
		waitFor(() -> kept.result == 2);
		assertTrue(activity.findViewById(R.id.tv_assess_low).isSelected());
		tap(activity.findViewById(R.id.tv_assess_high));
		waitFor(() -> kept.result == 3);

		tap(activity.findViewById(R.id.btn_choose_again));
		// Assess again ends the screen with RESULT_OK rather than starting a new form.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void anAssessedLandIsReleasedAsARentalSupplyAtTheAssessedPrice() throws Exception {
		String owner = logIn("13100000003", "secret1").getString("sid");
		// One listing only, so the assessed unit price is that listing's 320, which the release
		// form later shows as its starting price.
		publish("/mylands/trfsave", owner, "tid=5&locid=8&rent_type=8&mj_num=12&mj_type=1&price=320&field_droit=8");
		String sid = logIn("13100000004", "secret2").getString("sid");
		JSONObject answer = assess(sid, "5", "8", "6", "3");
		LandAssessResultActivity result = Robolectric.buildActivity(LandAssessResultActivity.class,
				result(answer, "5", "旱地", "8", "莲池区", "6", "3")).setup().get();
		tap(result.findViewById(R.id.btn_ok));
		Intent release = next(result);
		assertEquals(LandAssessReleaseActivity.class.getName(), release.getComponent().getClassName());
		assertTrue(result.isFinishing());

		LandAssessReleaseActivity activity = Robolectric.buildActivity(LandAssessReleaseActivity.class, release).setup().get();
		assertEquals("6亩", text(activity, R.id.tv_land_area));
		assertEquals("320", text(activity, R.id.et_price));
		assertEquals("13100000004", text(activity, R.id.et_phone));
		// The first submit has no contact name and must be refused with a toast before price rules
		// are checked.
		tap(activity.findViewById(R.id.btn_ok));
		waitForToast("请输入联系人");
		// A price written with a leading zero is refused with the price tip, while the same value
		// without it passes.
		type(activity, R.id.et_price, "0350");
		type(activity, R.id.et_name, "赵先生");
		tap(activity.findViewById(R.id.btn_ok));
		waitForToast(RuntimeEnvironment.getApplication().getString(R.string.price_start_error_tip));

		type(activity, R.id.et_price, "350");
		tap(activity.findViewById(R.id.btn_ok));
		waitForToast("发布成功");
		assertTrue(activity.isFinishing());
		Lands.Land land = null;
		// Walks land ids upward from 1 until the first missing one, leaving land as the highest
		// id, which is the land this release just published.
		for (int id = 1; server().lands.land(id) != null; id++) {
			land = server().lands.land(id);
		}
		assertEquals("13100000004", land.owner.phone);
		// The released land keeps the assessment's type, location, area and years, with rent type
		// 8 like the seeded rental listing, and the price and contact typed on the form.
		assertEquals("5 8 6 3 8 350 赵先生", String.join(" ", land.field("tid"), land.field("locid"), land.field("mj_num"),
				land.field("field_droit"), land.field("rent_type"), land.field("price"), land.field("c_name")));
	}

	@Test
	public void myEvaluationsListTheUsersAssessmentsOpenOneAndDeleteIt() throws Exception {
		String owner = logIn("13100000005", "secret1").getString("sid");
		publish("/mylands/trfsave", owner, "tid=3&locid=8&rent_type=8&mj_num=5&mj_type=1&price=450&field_droit=5");
		String sid = logIn("13100000006", "secret2").getString("sid");
		JSONObject first = assess(sid, "3", "8", "8", "2");
		JSONObject second = assess(sid, "3", "8", "3", "4");
		// Rating the first assessment with result 1 is what later makes the detail screen select
		// the suitable rating.
		post("/assess/subassess", "sid=" + sid + "&aid=" + first.getString("aid") + "&result=1");

		MyEvaluationActivity list = Robolectric.buildActivity(MyEvaluationActivity.class, new Intent()).setup().get();
		SwipeMenuListView listView = list.findViewById(R.id.list);
		waitFor(() -> rows(listView) == 2);
		// The first assessment appears at position 1 and the second at 0, so the list puts the
		// newest first.
		assertEquals("河北保定莲池区", rowText(listView, 1, R.id.location));
		assertEquals("水田", rowText(listView, 1, R.id.l_type));
		assertEquals(first.getString("unit_price"), rowText(listView, 1, R.id.assval));

		// Clicking a row passes that assessment's aid to the detail screen under asid.
		shadowOf(listView).performItemClick(1);
		Intent open = next(list);
		assertEquals(first.getString("aid"), open.getStringExtra("asid"));
		LandAssessDetailActivity detail = Robolectric.buildActivity(LandAssessDetailActivity.class, open).setup().get();
		String total = "流转总价：" + first.getString("price") + "元";
		waitFor(() -> text(detail, R.id.tv_assess_price).equals(total));
		// The detail screen writes the area with a space before 亩, unlike the result screen.
		assertEquals("8 亩", text(detail, R.id.tv_land_area));
		assertTrue(detail.findViewById(R.id.tv_assess_suitable).isSelected());
		tap(detail.findViewById(R.id.btn_ok));
		Intent release = next(detail);
		assertEquals(LandAssessReleaseActivity.class.getName(), release.getComponent().getClassName());
		// Releasing from the detail screen carries the stored unit price as the price extra.
		assertEquals(first.getString("unit_price"), release.getStringExtra("price"));

		// The swipe menu's first action on row 0 deletes the newest assessment. The server forgets
		// it and only the first remains.
		listView.clickMenuItem(0, 0);
		waitFor(() -> rows(listView) == 1);
		assertNull(server().orders.assessment(second.getString("aid")));
		assertEquals(first.getString("aid"), ((com.privitra.tuliuapp.model.EvaluationBean) listView.getAdapter().getItem(0)).getAsid());
	}

	@Test
	public void anEvaluationShowsHowTheMarketMovedSinceAndAnEmptyListSaysSo() throws Exception {
		logIn("13100000007", "secret1");
		// User 0007 has no assessments, so the list shows its empty layout instead of rows.
		MyEvaluationActivity empty = Robolectric.buildActivity(MyEvaluationActivity.class, new Intent()).setup().get();
		waitFor(() -> empty.findViewById(R.id.rl_search_null_layout).getVisibility() == View.VISIBLE);

		String owner = logIn("13100000008", "secret1").getString("sid");
		publish("/mylands/trfsave", owner, "tid=75&locid=8&rent_type=8&mj_num=4&mj_type=1&price=800&field_droit=5");
		String sid = logIn("13100000009", "secret2").getString("sid");
		assess(sid, "75", "8", "2", "2");
		// A second, dearer listing of the same type and place is published after the assessment,
		// so the market has moved since.
		publish("/mylands/trfsave", owner, "tid=75&locid=8&rent_type=8&mj_num=4&mj_type=1&price=1000&field_droit=5");

		MyEvaluationActivity list = Robolectric.buildActivity(MyEvaluationActivity.class, new Intent()).setup().get();
		SwipeMenuListView listView = list.findViewById(R.id.list);
		waitFor(() -> rows(listView) == 1);
		// the market went from 800 to the mean of 800 and 1000
		assertEquals("+12.5%", rowText(listView, 0, R.id.colorflag));
		// (900 − 800) / 800 gives the +12.5% above, and the today value shows the new mean 900
		// with a plus sign.
		assertEquals("+900.0", rowText(listView, 0, R.id.assval_today));
	}

	@Test
	public void theLandDetailOpensTheViewingBookingWithTheLand() throws Exception {
		String owner = logIn("13100000015", "secret1").getString("sid");
		int land = publish("/mylands/trfsave", owner, "tid=4&locid=5&rent_type=8&mj_num=12&mj_type=1&price=500&field_droit=6");
		LandDetailActivity detail = Robolectric.buildActivity(LandDetailActivity.class,
				new Intent().putExtra("landId", String.valueOf(land)).putExtra("land_type", 1)).setup().get();
		// The title is built from the listing's district, area, land type and rent kind, and
		// appears only once the detail has loaded.
		waitFor(() -> text(detail, R.id.tv_title).equals("长安区12亩水浇地租赁"));
		tap(detail.findViewById(R.id.rl_appoint_see_land));
		Intent book = next(detail);
		assertEquals("com.privitra.tuliuapp.view.LandAppointActivity", book.getComponent().getClassName());
		// page_source 1 and the land's JSON are what the booking screen receives. The price is
		// formatted per mu per year.
		assertEquals(1, book.getIntExtra("page_source", 0));
		JSONObject data = new JSONObject(book.getStringExtra("land_data"));
		assertEquals(land, data.getInt("id"));
		assertEquals("500元/亩/年", data.getString("s_price"));
	}

	/** A land of the seller traded to the buyer, filed by the centre (已签约, or 交易已备案 when filed). */
	private static Orders.Trade trade(String sellerSid, String buyerUid, boolean filed) {
		// Publishes a transfer listing (rent type 3) and records it as traded to the buyer with
		// amounts in hundredths, so 32400000 shows as 324000.00元 in the funds list. tradeStat 1
		// means filed and 0 not yet.
		int land = publish("/mylands/trfsave", sellerSid, "tid=3&locid=6&rent_type=3&mj_num=30&mj_type=1&price=36&field_droit=20");
		Orders.Trade trade = server().orders.recordTrade(land, buyerUid, "36万元", 3600000, 32400000);
		trade.tradeStat = filed ? 1 : 0;
		return trade;
	}

	@Test
	public void tradedLandListsOpensOnItsThreePagesAndTheBuyerConfirmsPayment() throws Exception {
		String seller = logIn("13100000010", "secret1").getString("sid");
		String buyer = logIn("13100000011", "secret2").getString("uid");
		Orders.Trade trade = trade(seller, buyer, true);
		trade.pics.add(server().baseUrl() + "/pics/contract.png");

		MyTradeLandActivity list = Robolectric.buildActivity(MyTradeLandActivity.class, new Intent()).setup().get();
		ListView lv = list.findViewById(R.id.lv_list);
		waitFor(() -> rows(lv) == 1);
		assertEquals("交易已备案", rowText(lv, 0, R.id.tv_order_state));
		assertEquals("正定县30亩水田转让", rowText(lv, 0, R.id.tv_land_title));
		// The yellow confirm button shows on the row of a filed trade.
		assertEquals(View.VISIBLE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_yellow).getVisibility());

		shadowOf(lv).performItemClick(0);
		// The list starts the detail for a result, so the RESULT_OK the detail sets on back
		// reaches the list.
		Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
		TradeLandDetailActivity detail = Robolectric.buildActivity(TradeLandDetailActivity.class, open).setup().get();
		// The null check guards the poll until the detail's views exist. The order number fills in
		// once the trade has loaded.
		waitFor(() -> detail.findViewById(R.id.tv_order_num) != null && !text(detail, R.id.tv_order_num).isEmpty());
		assertEquals("交易已备案", text(detail, R.id.tv_order_state));
		assertEquals("36万元", text(detail, R.id.tv_land_price));
		// The second tab shows the parties and the contract pictures, and the third shows the
		// funds list that appears only after the tab is chosen.
		tap(detail.findViewById(R.id.tv_second));
		assertEquals("13100000011", text(detail, R.id.tv_buyer_phone));
		tap(detail.findViewById(R.id.iv_xyht1));
		Intent preview = next(detail);
		assertEquals(TraLandPicPreviewActivity.class.getName(), preview.getComponent().getClassName());
		// The preview receives every contract picture URL of the trade, in order.
		assertEquals(trade.pics, preview.getStringArrayListExtra("array"));
		tap(detail.findViewById(R.id.tv_third));
		ListView funds = detail.findViewById(R.id.lv_list);
		waitFor(() -> funds != null && rows(funds) == 2);
		assertEquals("土地款", rowText(funds, 1, R.id.tv_type));
		assertEquals("324000.00元", rowText(funds, 1, R.id.tv_money));

		tap(detail.findViewById(R.id.tv_pay));
		// Confirming payment moves the trade from 1 to 2 on the server, and the screen then hides
		// its pay button.
		waitFor(() -> trade.tradeStat == 2);
		waitFor(() -> detail.findViewById(R.id.tv_pay).getVisibility() == View.GONE);
		tap(detail.findViewById(R.id.ll_back));
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
	}

	@Test
	public void onlyTheBuyerConfirmsAFiledTradeFromTheListAndTheListPages() throws Exception {
		String seller = logIn("13100000012", "secret1").getString("sid");
		String buyerSid = logIn("13100000013", "secret2").getString("sid");
		String buyer = server().accounts.bySid(buyerSid).uid;
		// Sixteen unfiled trades and one filed one make 17, more than the first page of 15, so
		// paging is exercised. The filed trade is recorded last and lists first.
		for (int i = 0; i < 16; i++) {
			trade(seller, buyer, false);
		}
		Orders.Trade filed = trade(seller, buyer, true);

		logIn("13100000012", "secret1");
		// visible() attaches the window so the list can lay out and react to the selection that
		// asks for the next page.
		MyTradeLandActivity sellers = Robolectric.buildActivity(MyTradeLandActivity.class, new Intent()).setup().visible().get();
		ListView lv = sellers.findViewById(R.id.lv_list);
		waitFor(() -> rows(lv) == 15);
		lv.setSelection(14);
		// Selecting row 14, the last of the first page, loads the second page, giving 15 + 2 = 17
		// rows.
		waitFor(() -> rows(lv) == 17);
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_yellow).performClick();
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		// The seller's confirmation is refused with a toast and the trade stays filed at 1.
		waitForToast("只有买方可以确认付款");
		assertEquals(1, filed.tradeStat);

		logIn("13100000013", "secret2");
		MyTradeLandActivity buyers = Robolectric.buildActivity(MyTradeLandActivity.class, new Intent()).setup().get();
		ListView rowsOfBuyer = buyers.findViewById(R.id.lv_list);
		waitFor(() -> rows(rowsOfBuyer) > 0);
		rowsOfBuyer.getAdapter().getView(0, null, rowsOfBuyer).findViewById(R.id.tv_yellow).performClick();
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> filed.tradeStat == 2);
		// After the buyer confirms, the row's state text changes to 买家已确认, so the list reloads or
		// updates that row.
		waitFor(() -> rowText((ListView) buyers.findViewById(R.id.lv_list), 0, R.id.tv_order_state).equals("买家已确认"));
	}

	@Test
	public void fundsOrderDetailShowsAPaymentWithItsKindAndARechargeWithItsCard() throws Exception {
		String uid = logIn("13100000014", "secret1").getString("uid");
		// Amounts are in hundredths: 5000 shows as 50.00, negative for a payment and positive for
		// a recharge. Only a recharge shows the bank card block.
		JSONObject paid = server().funds.addDetail(uid, "PAYMENT", 5000, "看地服务费");
		OrderFundsDetailActivity payment = Robolectric.buildActivity(OrderFundsDetailActivity.class,
				new Intent().putExtra("obj", paid.toString())).setup().get();
		waitFor(() -> text(payment, R.id.tv_price).equals("-50.00"));
		assertEquals("交易成功", text(payment, R.id.tv_order_state));
		assertEquals("支付", text(payment, R.id.tv_water_type));
		assertEquals("看地服务费", text(payment, R.id.tv_trade_type));
		assertEquals(View.GONE, payment.findViewById(R.id.rl_bank_layout).getVisibility());

		JSONObject charged = server().funds.addDetail(uid, "RECHARGE", 8000, "");
		OrderFundsDetailActivity recharge = Robolectric.buildActivity(OrderFundsDetailActivity.class,
				new Intent().putExtra("obj", charged.toString())).setup().get();
		waitFor(() -> text(recharge, R.id.tv_price).equals("+80.00"));
		assertEquals(View.VISIBLE, recharge.findViewById(R.id.rl_bank_layout).getVisibility());

		OrderFundsDetailActivity missing = Robolectric.buildActivity(OrderFundsDetailActivity.class,
				new Intent().putExtra("obj", "{\"id\":\"no-such\"}")).setup().get();
		waitForToast("记录不存在");
		assertTrue(missing.isFinishing());
	}

	@Test
	public void remarkRateAndComplainScreensOpenAndCloseAsTheirCodeDoes() {
		LandAppointRemarkActivity remark = Robolectric.buildActivity(LandAppointRemarkActivity.class,
				new Intent().putExtra("remark", "")).setup().get();
		tap(remark.findViewById(R.id.tv_save));
		waitForToast("请输入看地需求");
		// Surrounding spaces are trimmed before the remark is returned to the caller.
		type(remark, R.id.et_remark, "  周六上午看地  ");
		tap(remark.findViewById(R.id.tv_save));
		assertEquals(Activity.RESULT_OK, shadowOf(remark).getResultCode());
		assertEquals("周六上午看地", shadowOf(remark).getResultIntent().getStringExtra("remark"));

		OrderAppraiseActivity appraise = Robolectric.buildActivity(OrderAppraiseActivity.class, new Intent()).setup().get();
		// Tapping the third star checks stars up to it and leaves the fourth unchecked.
		tap(appraise.findViewById(R.id.iv_good3));
		assertEquals(R.drawable.icon_good_check, shadowOf(((ImageView) appraise.findViewById(R.id.iv_good3)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.icon_good_default, shadowOf(((ImageView) appraise.findViewById(R.id.iv_good4)).getDrawable()).getCreatedFromResId());
		// Saving without a description shows the 评价成功 toast yet keeps the screen open. Saving with
		// text closes it.
		tap(appraise.findViewById(R.id.tv_save));
		waitForToast("评价成功");
		assertFalse(appraise.isFinishing());
		type(appraise, R.id.et_describe, "经纪人很专业");
		// The counter counts the six characters of 经纪人很专业 against a limit of 200.
		assertEquals("6/200", text(appraise, R.id.tv_text_total));
		tap(appraise.findViewById(R.id.tv_save));
		assertTrue(appraise.isFinishing());

		OrderComplainActivity complain = Robolectric.buildActivity(OrderComplainActivity.class,
				new Intent().putExtra("content", "经纪人未到场")).setup().get();
		// The complaint screen's title is fixed no matter what content it is given.
		assertEquals("带看申诉", text(complain, R.id.tv_title));
		tap(complain.findViewById(R.id.tv_save));
		waitForToast("申诉成功");
		assertTrue(complain.isFinishing());

		TraLandComplainActivity trade = Robolectric.buildActivity(TraLandComplainActivity.class, new Intent()).setup().get();
		tap(trade.findViewById(R.id.ll_back));
		assertTrue(trade.isFinishing());
	}
}
