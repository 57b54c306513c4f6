/*
 * Exercises the funds screens against the funds handler of the test server. Accounts are set up
 * the way another client would set them up: call posts form-encoded requests to the funds API and
 * insists on code 200. userWithCard binds the fixed card through its SMS code step, and richUser
 * adds a trade password and a recharge the bank has already paid. Each test then builds
 * activities, often from the intent the previous screen queued. It types, taps, waits for toasts
 * or loaded text, and checks both what the screen shows and the server-side ledger. Amounts given
 * to the server are in fen: 10000 shows as 100.00.
 */
package com.privitra.tuliuapp.view;

import static com.privitra.tuliuapp.TestSupport.logIn;
import static com.privitra.tuliuapp.TestSupport.post;
import static com.privitra.tuliuapp.TestSupport.server;
import static com.privitra.tuliuapp.TestSupport.string;
import static com.privitra.tuliuapp.TestSupport.tap;
import static com.privitra.tuliuapp.TestSupport.waitFor;
import static com.privitra.tuliuapp.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privitra.tuliuapp.TestSupport;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.PriviTraApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

import server.Funds;

/** My funds: overview, bank card, trade password, recharge, withdraw, account details and margin. */
@RunWith(RobolectricTestRunner.class)
public class FundsClusterTest {

	@After
	public void closeScreens() {
		TestSupport.closeScreens();
	}

	/**
	 * Used both in server calls and screen checks; the masked form at the card screen keeps its
	 * first three and last character.
	 */
	private static final String ID_NUMBER = "110101199003071234";
	/**
	 * Its last four digits appear in the card labels, as in "(2233)".
	 */
	private static final String CARD = "6222020200112233";

	@Before
	public void setUp() {
		server();
		// An empty bank list lets the overview test's wait pass only once the screen has filled it
		// in this test.
		PriviTraApplication.bankArray = new JSONArray();
	}

	/**
	 * setText still runs the field's input filters, which the charge test relies on.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static Intent next(Activity activity) {
		// Responses arrive asynchronously, so it waits until something is queued; unlike peek,
		// getNextStartedActivity then removes it. The target class is not checked here.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String rowText(ListView list, int position, int id) {
		// Each call inflates a new row with no convertView, so the text comes from the adapter's
		// data even when the list is not laid out.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** A funds request as another client makes it, to set up an account. */
	private static JSONObject call(String path, String... form) throws Exception {
		// form holds name, value pairs: names at even indexes, values at odd ones. An odd length
		// throws ArrayIndexOutOfBoundsException. Only values are URL-encoded, so ("user_id", "7",
		// "amount", "100") becomes user_id=7&amount=100.
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < form.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
		}
		JSONObject json = new JSONObject(post("/asset/mapi/" + path, body.toString()));
		// The whole response is the failure message, so a refused setup call shows the server's
		// reason.
		assertEquals(json.toString(), "200", json.getString("code"));
		return json;
	}

	/** A logged-in user whose card (建设银行, reserved phone = own phone) is bound; returns the uid. */
	private static String userWithCard(String phone) throws Exception {
		// Every user logs in with the same password. Binding takes two calls: the first returns
		// data.id, which the second sends as sms_order_id. The second sends a bank code rather
		// than the display name, together with the code the funds handler issued for this phone.
		String uid = logIn(phone, "secret1").getString("uid");
		String sms = call("sendvalidationcode4bindingcard", "bank", "建设银行", "card_number", CARD, "identification_number", ID_NUMBER,
				"phone_number", phone, "reserved_phone_number", phone, "user_id", uid, "user_name", "张三").getJSONObject("data").getString("id");
		call("bankcard/bind", "bank", "CHINA_CONSTUCTION_BANK", "card_number", CARD, "reserved_phone_number", phone, "user_id", uid,
				"user_name", "张三", "identification_number", ID_NUMBER, "sms_order_id", sms, "validation_code", server().funds.smsCode(phone));
		return uid;
	}

	/** Sets the trade password and pays in from the card, the bank paying at once. */
	private static String richUser(String phone, long fen) throws Exception {
		// Marking the order paid before the recharge call credits the balance at once. The
		// recharge test at the end of the charge tests does these steps in the other order.
		String uid = userWithCard(phone);
		call("tradepassword/set", "user_id", uid, "trade_password", "123456");
		String order = call("sendvalidationcode", "user_id", uid, "amount", String.valueOf(fen)).getJSONObject("data").getString("orderId");
		server().funds.markPaid(order);
		call("recharge", "order_id", order, "validation_code", server().funds.smsCode(phone));
		return uid;
	}

	private static Funds.Ledger ledger(String uid) {
		return server().funds.ledger(uid);
	}

	@Test
	public void overviewShowsTheAccountCardAndPasswordAndTheMarginTip() throws Exception {
		String uid = richUser("13700000001", 10000);
		// Null is the result every test here expects from an accepted freeze; 2000 of the 10000
		// fen become margin.
		assertNull(server().funds.freezeBond(uid, "123456", 2000));
		Activity activity = Robolectric.buildActivity(MyFundsActivity.class, new Intent()).setup().get();
		// Both the loaded total and the filled bank list are awaited, because they can arrive
		// separately.
		waitFor(() -> text(activity, R.id.tv_total_amount).equals("100.00") && PriviTraApplication.bankArray.length() > 0);

		// 10000 − 2000 = 8000 fen available, shown as 80.00, with 2000 shown as the 20.00 margin.
		assertEquals("80.00", text(activity, R.id.tv_available_balance));
		assertEquals("20.00", text(activity, R.id.tv_margin_num));
		assertEquals("建设银行(2233)", text(activity, R.id.tv_bank_card));
		assertEquals(string(R.string.pwd_setted), text(activity, R.id.tv_trade_password));
		assertEquals(10, PriviTraApplication.bankArray.length());

		// The tip opens as a dialog that its tv_i_know button dismisses.
		tap(activity.findViewById(R.id.tv_margin_tip));
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip.isShowing());
		tap(tip.findViewById(R.id.tv_i_know));
		assertFalse(tip.isShowing());
	}

	@Test
	public void overviewOfANewUserSendsChargeAndCardToBindingAndKeepsWithdrawShut() {
		logIn("13700000002", "secret1");
		Activity activity;
		// a withdraw tap while the funds server has not answered yet does nothing
		synchronized (server().funds) {
			activity = Robolectric.buildActivity(MyFundsActivity.class, new Intent()).setup().get();
			tap(activity.findViewById(R.id.tv_withdraw_deposit));
		}
		// The synchronized block ends before this wait, so anything blocked on the funds handler's
		// monitor can finish before the test polls for the loaded total.
		waitFor(() -> text(activity, R.id.tv_total_amount).equals("0.00"));
		assertEquals(string(R.string.tied_card), text(activity, R.id.tv_bank_card));

		// Even after loading, withdraw starts nothing for a user without a card.
		tap(activity.findViewById(R.id.tv_withdraw_deposit));
		assertNull(shadowOf(activity).peekNextStartedActivity());
		tap(activity.findViewById(R.id.tv_charge_now));
		Intent bind = next(activity);
		assertEquals(BankCardBindActivity.class.getName(), bind.getComponent().getClassName());
		// A new user has no identity number on record, so the binding screen gets an empty extra.
		assertEquals("", bind.getStringExtra("identificationNumber"));
	}

	@Test
	public void bindingACardShowsItOnTheCardScreenAndUnbindingRemovesIt() throws Exception {
		String phone = "13700000003";
		String uid = logIn(phone, "secret1").getString("uid");
		Intent intent = new Intent().putExtra("userName", "").putExtra("identificationNumber", "");
		ActivityController<BankCardBindActivity> controller = Robolectric.buildActivity(BankCardBindActivity.class, intent).setup();
		BankCardBindActivity bind = controller.get();
		type(bind, R.id.et_name, "张三");
		type(bind, R.id.et_sfz, ID_NUMBER);
		// The first step needs only the name and identity number; it then reveals the second
		// layout.
		tap(bind.findViewById(R.id.btn_step));
		assertEquals(View.VISIBLE, bind.findViewById(R.id.ll_second_layout).getVisibility());

		// choosing the bank takes the user to another screen and back
		tap(bind.findViewById(R.id.tv_bank));
		Intent choose = next(bind);
		// Pausing and stopping, then restarting, delivering the result and resuming, follows the
		// lifecycle a screen goes through when a started screen returns to it.
		controller.pause().stop();
		BankChooseActivity chooser = Robolectric.buildActivity(BankChooseActivity.class, choose).setup().get();
		ListView banks = chooser.findViewById(R.id.lv_list);
		// Position 2 counts from zero in the chooser's list.
		assertEquals("工商银行", rowText(banks, 2, R.id.tv_item));
		shadowOf(banks).performItemClick(2);
		assertTrue(chooser.isFinishing());
		controller.restart();
		shadowOf(bind).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
		controller.resume();
		assertEquals("工商银行", text(bind, R.id.tv_bank));

		type(bind, R.id.et_bank_num, CARD);
		// The reserved phone differs from the login phone, yet the SMS code below is looked up by
		// the login phone.
		type(bind, R.id.et_phone, "13800000003");
		tap(bind.findViewById(R.id.btn_step));
		tap(bind.findViewById(R.id.tv_get_valikey));
		waitForToast("验证码已发送");
		type(bind, R.id.et_valikey, server().funds.smsCode(phone));
		tap(bind.findViewById(R.id.btn_step));
		waitForToast(string(R.string.bankcard_bind_success));
		assertTrue(bind.isFinishing());
		Funds.Card card = ledger(uid).card;
		assertEquals("工商银行", card.bank.getString("name"));
		assertEquals("13800000003", card.reservedPhone);
		assertEquals(ID_NUMBER, ledger(uid).idNumber);

		// the card screen, with the extras MyFundsActivity gives it
		call("tradepassword/set", "user_id", uid, "trade_password", "123456");
		Intent show = new Intent().putExtra("bank_show", "工商银行(2233)").putExtra("hasTradePassword", true).putExtra("bankId", "3")
				.putExtra("bankCardId", card.id).putExtra("totalAmount", "0.00").putExtra("userName", "张三")
				.putExtra("identificationNumber", ID_NUMBER);
		BankCardActivity cardScreen = Robolectric.buildActivity(BankCardActivity.class, show).setup().get();
		assertEquals("工商银行(2233)", text(cardScreen, R.id.tv_bank));
		// 3 visible + 14 stars + 1 visible = 18 characters, the length of ID_NUMBER.
		assertEquals("110" + "*".repeat(14) + "4", text(cardScreen, R.id.tv_sfz));
		tap(cardScreen.findViewById(R.id.btn_step));
		BankCardUnbindActivity unbind = Robolectric.buildActivity(BankCardUnbindActivity.class, next(cardScreen)).setup().get();
		type(unbind, R.id.gpv_pwd, "123456");
		tap(unbind.findViewById(R.id.btn_step));
		waitForToast(string(R.string.bankcard_unbind_success));
		// The unbind screen reports RESULT_OK, and the ledger no longer holds the card.
		assertEquals(Activity.RESULT_OK, shadowOf(unbind).getResultCode());
		assertNull(ledger(uid).card);
	}

	@Test
	public void cardRulesRefuseAWrongCodeAndUnbindingWhileMoneyRemains() throws Exception {
		String phone = "13700000004";
		String uid = richUser(phone, 5000);
		String card = ledger(uid).card.id;
		Intent show = new Intent().putExtra("bank_show", "建设银行(2233)").putExtra("hasTradePassword", true).putExtra("bankId", "1")
				.putExtra("bankCardId", card).putExtra("totalAmount", "50.00").putExtra("userName", "张三")
				.putExtra("identificationNumber", ID_NUMBER);
		BankCardActivity cardScreen = Robolectric.buildActivity(BankCardActivity.class, show).setup().get();
		// The "50.00" total extra matches the 5000 fen balance; the screen refuses locally, with
		// the toast read at once and nothing started.
		tap(cardScreen.findViewById(R.id.btn_step));
		assertEquals(string(R.string.bank_card_unbind_tip), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(cardScreen).peekNextStartedActivity());

		// the server holds to it too, and to the trade password
		BankCardUnbindActivity unbind = Robolectric.buildActivity(BankCardUnbindActivity.class,
				new Intent().putExtra("bankCardId", card)).setup().get();
		// Built directly with only the card id, the unbind screen reaches the server, which checks
		// the password before the balance.
		type(unbind, R.id.gpv_pwd, "654321");
		tap(unbind.findViewById(R.id.btn_step));
		waitForToast("交易密码错误");
		type(unbind, R.id.gpv_pwd, "123456");
		tap(unbind.findViewById(R.id.btn_step));
		waitForToast("账户尚有资金，不能解绑");
		// Both refusals leave the same card bound.
		assertEquals(card, ledger(uid).card.id);
	}

	@Test
	public void tradePasswordIsSetThenUpdatedAndTwoDifferentEntriesAreRefused() throws Exception {
		String uid = userWithCard("13700000005");
		FundsPwdSetActivity set = Robolectric.setupActivity(FundsPwdSetActivity.class);
		type(set, R.id.et_password, "123456");
		type(set, R.id.et_password_confirm, "123457");
		// A mismatch is caught on the screen: the toast is read at once and the ledger still has
		// no password.
		tap(set.findViewById(R.id.btn_save));
		assertEquals(string(R.string.pwd_again_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertNull(ledger(uid).tradePassword);

		type(set, R.id.et_password_confirm, "123456");
		tap(set.findViewById(R.id.btn_save));
		waitForToast("设置成功");
		// Only the confirm field is retyped; the first field keeps its text.
		assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
		assertEquals("123456", ledger(uid).tradePassword);

		FundsPwdManageActivity manage = Robolectric.setupActivity(FundsPwdManageActivity.class);
		tap(manage.findViewById(R.id.rl_update));
		FundsPwdUpdateActivity update = Robolectric.buildActivity(FundsPwdUpdateActivity.class, next(manage)).setup().get();
		type(update, R.id.et_old_password, "111111");
		type(update, R.id.et_password, "234567");
		type(update, R.id.et_password_confirm, "234567");
		tap(update.findViewById(R.id.btn_save));
		// The old password is checked by the server. The retry changes only that field; the
		// new-password fields keep their values.
		waitForToast("原交易密码错误");
		type(update, R.id.et_old_password, "123456");
		tap(update.findViewById(R.id.btn_save));
		waitForToast("设置成功");
		assertEquals("234567", ledger(uid).tradePassword);
	}

	@Test
	public void forgottenTradePasswordIsResetAfterTheIdCheck() throws Exception {
		String phone = "13700000006";
		String uid = richUser(phone, 100);
		FundsPwdManageActivity manage = Robolectric.setupActivity(FundsPwdManageActivity.class);
		tap(manage.findViewById(R.id.rl_forget));
		FundsPwdForgetActivity forget = Robolectric.buildActivity(FundsPwdForgetActivity.class, next(manage)).setup().get();
		// The login phone is shown as its first three and last three digits around five stars.
		assertEquals("137*****006", text(forget, R.id.tv_phone));

		type(forget, R.id.et_sfz, "110101199003070000");
		tap(forget.findViewById(R.id.tv_get_valikey));
		// A wrong identity number is refused when the code is requested, before any code is sent.
		waitForToast("身份证号与实名信息不符");

		forget = Robolectric.buildActivity(FundsPwdForgetActivity.class, new Intent()).setup().get();
		type(forget, R.id.et_sfz, ID_NUMBER);
		tap(forget.findViewById(R.id.tv_get_valikey));
		waitForToast("验证码已发送");
		type(forget, R.id.et_valikey, server().funds.smsCode(phone));
		tap(forget.findViewById(R.id.btn_step));
		// forget is reassigned above, so the lambda needs this effectively final copy.
		FundsPwdForgetActivity screen = forget;
		// The password layout shows only after the server accepts the code.
		waitFor(() -> screen.findViewById(R.id.ll_second_layout).getVisibility() == View.VISIBLE);
		type(forget, R.id.et_password, "345678");
		type(forget, R.id.et_password_confirm, "345678");
		tap(forget.findViewById(R.id.btn_step));
		waitForToast("重置成功");
		assertEquals("345678", ledger(uid).tradePassword);
	}

	/** The charge form, then the code screen it opens; returns the code screen's intent. */
	private static Intent chargeForm(String amount) {
		// The order is created when the form is submitted, and its order_id rides on the intent
		// this returns.
		Activity charge = Robolectric.buildActivity(FundsChargeActivity.class, new Intent().putExtra("bankId", "1")).setup().get();
		type(charge, R.id.et_num, amount);
		tap(charge.findViewById(R.id.btn_step));
		return next(charge);
	}

	@Test
	public void rechargeOfAnAmountInRangeIsCreditedOnceTheBankPays() throws Exception {
		String phone = "13700000007";
		String uid = userWithCard(phone);
		Activity charge = Robolectric.buildActivity(FundsChargeActivity.class, new Intent().putExtra("bankId", "1")).setup().get();
		// a pasted amount with two points is refused
		type(charge, R.id.et_num, "1.2.3");
		// setText runs the input filters, which reject the whole text and leave the field empty.
		assertEquals("", text(charge, R.id.et_num));
		type(charge, R.id.et_num, "49.99");
		tap(charge.findViewById(R.id.btn_step));
		// The toast is read without waiting, so 49.99 is refused on the screen.
		assertEquals(string(R.string.charge_min), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

		Intent codeScreen = chargeForm("100");
		assertEquals("100", codeScreen.getStringExtra("amount"));
		// Marking the order paid before the code is entered makes the credit immediate: 100 yuan
		// arrives as 10000 fen.
		server().funds.markPaid(codeScreen.getStringExtra("order_id"));
		Activity valikey = Robolectric.buildActivity(FundsChargeValikeyActivity.class, codeScreen).setup().get();
		type(valikey, R.id.et_valikey, server().funds.smsCode(phone));
		tap(valikey.findViewById(R.id.btn_step));
		Activity result = Robolectric.buildActivity(FundsChargeResultActivity.class, next(valikey)).setup().get();
		assertEquals(string(R.string.charge_success), text(result, R.id.tv_state));
		assertEquals("100" + string(R.string.yuan), text(result, R.id.tv_num));
		assertEquals(10000, ledger(uid).balance);
	}

	@Test
	public void rechargeStaysUnpaidUntilTheBankPaysAndAWrongCodeShowsTheMessage() throws Exception {
		String phone = "13700000008";
		String uid = userWithCard(phone);
		Intent codeScreen = chargeForm("60");
		Activity valikey = Robolectric.buildActivity(FundsChargeValikeyActivity.class, codeScreen).setup().get();
		// Of two fixed codes it picks whichever differs from the real one, so the wrong code can
		// never match by chance.
		type(valikey, R.id.et_valikey, "000000".equals(server().funds.smsCode(phone)) ? "111111" : "000000");
		tap(valikey.findViewById(R.id.btn_step));
		waitForToast("验证码错误");

		type(valikey, R.id.et_valikey, server().funds.smsCode(phone));
		tap(valikey.findViewById(R.id.btn_step));
		Activity result = Robolectric.buildActivity(FundsChargeResultActivity.class, next(valikey)).setup().get();
		// The bank has not paid, so the result screen shows the charging state and its button
		// reads "see" instead of finishing.
		assertEquals(string(R.string.charging), text(result, R.id.tv_state));
		assertEquals(string(R.string.see), text(result, R.id.btn_step));
		assertEquals(0, ledger(uid).balance);

		server().funds.markPaid(codeScreen.getStringExtra("order_id"));
		// Payment alone credits 60 yuan as 6000 fen, with no further action from the screen.
		assertEquals(6000, ledger(uid).balance);
	}

	@Test
	public void withdrawalLowersTheBalanceAndShowsInTheDetails() throws Exception {
		String uid = richUser("13700000009", 10000);
		Intent intent = new Intent().putExtra("userName", "张三").putExtra("bank_show", "建设银行(2233)").putExtra("bankId", "1");
		FundsWithdrawActivity withdraw = Robolectric.buildActivity(FundsWithdrawActivity.class, intent).setup().get();
		// The two-character name shows as a star followed by its last character.
		assertEquals("*三", text(withdraw, R.id.tv_name));
		type(withdraw, R.id.et_num, "30");
		type(withdraw, R.id.et_pwd, "123456");
		tap(withdraw.findViewById(R.id.btn_step));
		FundsWithdrawResultActivity result = Robolectric.buildActivity(FundsWithdrawResultActivity.class, next(withdraw)).setup().get();
		// 10000 − 3000 = 7000 fen.
		assertEquals(7000, ledger(uid).balance);

		tap(result.findViewById(R.id.btn_step));
		FundsListActivity list = Robolectric.buildActivity(FundsListActivity.class, next(result)).setup().get();
		ListView rows = list.findViewById(R.id.lv_list);
		// Non-empty income text marks the first page as loaded. Row 0 holds the newest entry, the
		// withdrawal, shown with a minus sign.
		waitFor(() -> !text(list, R.id.tv_income).isEmpty());
		assertEquals("提现", rowText(rows, 0, R.id.tv_type));
		assertEquals("-30.00" + string(R.string.yuan), rowText(rows, 0, R.id.tv_num));
	}

	@Test
	public void withdrawalWithAWrongPasswordOrBeyondTheBalanceShowsTheServersMessage() throws Exception {
		String uid = richUser("13700000010", 5000);
		Intent intent = new Intent().putExtra("userName", "张三").putExtra("bank_show", "建设银行(2233)").putExtra("bankId", "1");
		FundsWithdrawActivity withdraw = Robolectric.buildActivity(FundsWithdrawActivity.class, intent).setup().get();
		type(withdraw, R.id.et_num, "30");
		type(withdraw, R.id.et_pwd, "654321");
		tap(withdraw.findViewById(R.id.btn_step));
		// Both refusals come from the server and are awaited as toasts.
		waitForToast("交易密码错误");
		// 50.01 exceeds the 50.00 balance by one fen.
		type(withdraw, R.id.et_num, "50.01");
		type(withdraw, R.id.et_pwd, "123456");
		tap(withdraw.findViewById(R.id.btn_step));
		waitForToast("可用余额不足");
		assertEquals(5000, ledger(uid).balance);
		// Neither refusal changes the balance or opens the result screen.
		assertNull(shadowOf(withdraw).peekNextStartedActivity());
	}

	@Test
	public void accountDetailsSumTheMonthFilterPageAndShowAnEmptyMonth() throws Exception {
		String uid = richUser("13700000011", 100000);
		// Payments of 100, 200, … 1600 fen add up to 100 × 136 = 13600 fen, shown as 136.00 spent
		// against the 1000.00 recharge.
		for (int i = 1; i <= 16; i++) {
			server().funds.addDetail(uid, "PAYMENT", 100 * i, "看地服务费");
		}
		FundsListActivity list = Robolectric.setupActivity(FundsListActivity.class);
		ListView rows = list.findViewById(R.id.lv_list);
		waitFor(() -> !text(list, R.id.tv_income).isEmpty());
		assertEquals("收入:1000.00" + string(R.string.yuan), text(list, R.id.tv_income));
		assertEquals("支出:136.00" + string(R.string.yuan), text(list, R.id.tv_expend));
		ListAdapter page = rows.getAdapter();
		// 17 entries exist, but only 16 are in the adapter before any scrolling.
		assertEquals(15 + 1, page.getCount());

		// a finger drags the list to its end
		for (int i = 0; i < 10 && rows.getLastVisiblePosition() < page.getCount() - 1; i++) {
			// At most ten scrolls, stopping once the last entry is visible; reaching the end is
			// what makes the next page load.
			rows.scrollListBy(rows.getHeight());
		}
		waitFor(() -> rows.getAdapter().getCount() == 17);
		// The seventeenth entry, at index 16, is the oldest one: the recharge.
		assertEquals("+1000.00" + string(R.string.yuan), rowText(rows, 16, R.id.tv_num));

		tap(list.findViewById(R.id.ll_screen));
		PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Filtering to recharges leaves spending at 0.00 and a single row.
		tap(filter.getContentView().findViewById(R.id.tv_charge));
		waitFor(() -> text(list, R.id.tv_expend).equals("支出:0.00" + string(R.string.yuan)));
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("充值", rowText(rows, 0, R.id.tv_type));

		tap(list.findViewById(R.id.ll_forward));
		// Moving to a month without entries shows the empty layout and hides the list.
		waitFor(() -> list.findViewById(R.id.null_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, rows.getVisibility());
	}

	@Test
	public void accountDetailShowsOneRowWithItsCard() throws Exception {
		richUser("13700000012", 8800);
		FundsListActivity list = Robolectric.setupActivity(FundsListActivity.class);
		ListView rows = list.findViewById(R.id.lv_list);
		waitFor(() -> !text(list, R.id.tv_income).isEmpty());
		shadowOf(rows).performItemClick(0);
		FundsDetailActivity detail = Robolectric.buildActivity(FundsDetailActivity.class, next(list)).setup().get();
		waitFor(() -> !text(detail, R.id.tv_price).isEmpty());
		// 8800 fen shows as +88.00, a recharge paid from the bound card.
		assertEquals("+88.00", text(detail, R.id.tv_price));
		assertEquals(string(R.string.charge), text(detail, R.id.tv_water_type));
		assertEquals("建设银行(2233)", text(detail, R.id.tv_bank_num));
		assertEquals("交易成功", text(detail, R.id.tv_order_state));
	}

	@Test
	public void marginListGroupsTheRowsByMonthAndOpensOne() throws Exception {
		String uid = richUser("13700000013", 10000);
		assertNull(server().funds.freezeBond(uid, "123456", 2000));
		assertNull(server().funds.freezeBond(uid, "123456", 1500));
		// Freezes of 2000 and 1500 and a refund of 2000 leave a 1500 fen margin and give three
		// entries.
		server().funds.refundBond(uid, 2000);
		MarginListActivity list = Robolectric.setupActivity(MarginListActivity.class);
		ListView rows = list.findViewById(R.id.lv_list);
		// Both checks are needed: the adapter is set only after loading, and one entry alone is
		// just the month heading.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
		// One month heading plus three entries; row 1 is the newest entry, the refund.
		assertEquals(1 + 3, rows.getAdapter().getCount());
		assertEquals("退还保证金", rowText(rows, 1, R.id.tv_type));
		assertEquals("+20.00" + string(R.string.yuan), rowText(rows, 1, R.id.tv_num));
		// a row scrolled into a recycled view keeps its own type and sign
		View recycled = rows.getAdapter().getView(1, null, rows);
		// Row 2 is drawn into the view first used for row 1, so both the sign and the type must be
		// reset.
		rows.getAdapter().getView(2, recycled, rows);
		assertEquals("-15.00" + string(R.string.yuan), ((TextView) recycled.findViewById(R.id.tv_num)).getText().toString());
		assertEquals("冻结保证金", ((TextView) recycled.findViewById(R.id.tv_type)).getText().toString());

		shadowOf(rows).performItemClick(0);
		// Row 0 is the month heading, and clicking it opens nothing.
		assertNull(shadowOf(list).peekNextStartedActivity());
		shadowOf(rows).performItemClick(2);
		MarginDetailActivity detail = Robolectric.buildActivity(MarginDetailActivity.class, next(list)).setup().get();
		waitFor(() -> !text(detail, R.id.tv_price).isEmpty());
		assertEquals("-15.00", text(detail, R.id.tv_price));
		assertEquals("冻结保证金", text(detail, R.id.tv_type));
		// 2000 + 1500 − 2000 = 1500 fen still frozen.
		assertEquals(1500, ledger(uid).bond);
	}
}
