/*
 * Robolectric tests cover the user's own releases list, the actions of its per-land manage dialog,
 * the deal-completion form and a stale session. Lands are published over HTTP and then edited on
 * the server records directly, so ordering and status can be set up before the screen loads. Each
 * manage action sends a request, shows a toast and reloads the list, so tests wait on the toast
 * and then on the reloaded rows. The completion screen is opened and closed with ReleaseLandTest's
 * open and back helpers, which pass its result back to the list.
 */
package com.privitra.tuliuapp.view;

import static com.privitra.tuliuapp.TestSupport.logIn;
import static com.privitra.tuliuapp.TestSupport.publish;
import static com.privitra.tuliuapp.TestSupport.server;
import static com.privitra.tuliuapp.TestSupport.string;
import static com.privitra.tuliuapp.TestSupport.tap;
import static com.privitra.tuliuapp.TestSupport.waitFor;
import static com.privitra.tuliuapp.TestSupport.waitForToast;
import static com.privitra.tuliuapp.view.LandFindTest.rows;
import static com.privitra.tuliuapp.view.ReleaseLandTest.back;
import static com.privitra.tuliuapp.view.ReleaseLandTest.open;
import static com.privitra.tuliuapp.view.ReleaseLandTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.privitra.tuliuapp.TestSupport;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.Consts;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Lands;

/** My releases: the lists and the manage dialog's actions, and reporting a completed deal. */
@RunWith(RobolectricTestRunner.class)
public class MyLandReleaseTest {

	@After
	public void closeScreens() {
		TestSupport.closeScreens();
	}

	@Before
	public void setUp() {
		server();
		// This is a static flag that outlives a test, so it is set each time; the list then starts
		// on supply lands.
		Consts.PUBLISH_SUPPLY = true;
	}

	private static ListView list(MyLandReleaseActivity activity) {
		return (ListView) activity.findViewById(R.id.lv_release);
	}

	private static int id(ListView list, int row) {
		// Adapter items are the server's JSON rows; optInt returns 0 when a row has no id.
		return ((JSONObject) list.getAdapter().getItem(row)).optInt("id");
	}

	private static String status(ListView list, int row) {
		// The status label is read from a freshly built row view, because rows on screen may be
		// stale.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_land_status)).getText().toString();
	}

	/** Taps a land of the list and then an action of its manage dialog. */
	private static Dialog manage(MyLandReleaseActivity activity, int row) {
		// The tap must have opened the manage dialog, which is taken as the latest dialog shown.
		shadowOf(list(activity)).performItemClick(row);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static Lands.Land land(int id) {
		return server().lands.land(id);
	}

	@Test
	public void manageMyReleasesFromRefreshToDelete() {
		String sid = logIn("13200005101", "secret").optString("sid");
		int older = publish("/mylands/trfsave", sid, "tid=3&locid=5&rent_type=1&mj_num=10&mj_type=1&price=20&field_droit=5");
		// Moving the older land's time back one hour puts the newer land first in the newest-first
		// list; refreshing its time then moves the older land to the top.
		land(older).time -= 3600 * 1000;
		int newer = publish("/mylands/trfsave", sid, "tid=4&locid=6&rent_type=8&mj_num=6&mj_type=1&price=800&field_droit=3");
		int demand = publish("/mylands/reqsave", sid, "tid=3&locid=5&rent_type=6&mj_num=20&mj_type=1");
		MyLandReleaseActivity mine = Robolectric.buildActivity(MyLandReleaseActivity.class, new Intent()).setup().get();
		ListView list = list(mine);
		waitFor(() -> rows(list) == 2);
		assertEquals(newer, id(list, 0));

		tap(manage(mine, 1).findViewById(R.id.tv_land_update_date));
		waitForToast(string(R.string.update_time_success));
		waitFor(() -> rows(list) == 2 && id(list, 0) == older);

		tap(manage(mine, 0).findViewById(R.id.tv_land_pause));
		waitForToast(string(R.string.release_pause));
		waitFor(() -> rows(list) == 2 && "暂停".equals(status(list, 0)));
		// Pausing sets status 5 on the server, and the reopened dialog hides the selling actions
		// and offers to cancel the pause.
		assertEquals(5, land(older).status);
		Dialog paused = manage(mine, 0);
		assertFalse(paused.findViewById(R.id.ll_land_saling_layout).isShown());
		tap(paused.findViewById(R.id.tv_land_pause_cancle));
		waitForToast(string(R.string.cancel_release_pause));
		waitFor(() -> rows(list) == 2 && "待交易".equals(status(list, 0)));

		tap(manage(mine, 0).findViewById(R.id.tv_land_close_deal));
		// Closing the deal starts LandCompletionActivity; open builds it from the captured intent.
		LandCompletionActivity completion = open(mine, LandCompletionActivity.class);
		type(completion, R.id.et_name, "周八");
		type(completion, R.id.et_phone, "13200005102");
		type(completion, R.id.et_price, "35");
		tap(completion.findViewById(R.id.rl_comp_date));
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 4 here is stored as month 5 in cmpday.
		date.updateDate(2024, 4, 20);
		tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
		tap(completion.findViewById(R.id.btn_completion));
		waitFor(completion::isFinishing);
		assertEquals(string(R.string.complete_success), ShadowToast.getTextOfLatestToast());
		// Completion sets status 6 and stores the form as the land's completion JSON, with ttype 1
		// for a supply land.
		assertEquals(6, land(older).status);
		assertEquals("周八", land(older).completion.optString("nickname"));
		assertEquals("35", land(older).completion.optString("amount"));
		assertEquals("2024-5-20", land(older).completion.optString("cmpday"));
		assertEquals("1", land(older).completion.optString("ttype"));
		// Returning the completion result to the list makes it reload and show the sold label.
		back(mine, completion);
		waitFor(() -> rows(list) == 2 && "已交易".equals(status(list, 0)));

		// After the reorder, row 1 is the newer land; deleting it removes the record from the
		// server.
		tap(manage(mine, 1).findViewById(R.id.tv_land_del));
		waitForToast(string(R.string.land_deleted));
		waitFor(() -> rows(list) == 1);
		assertNull(land(newer));

		// The demand tab lists only the demand land, and its tab label becomes selected.
		tap(mine.findViewById(R.id.rl_land_require));
		waitFor(() -> rows(list) == 1 && id(list, 0) == demand);
		assertTrue(mine.findViewById(R.id.land_buy_tv).isSelected());
	}

	@Test
	public void completionChecksItsFieldsAndALostSessionAsksToLogIn() {
		String sid = logIn("13200005103", "secret").optString("sid");
		int id = publish("/mylands/trfsave", sid, "tid=3&locid=5&rent_type=1&mj_num=10&mj_type=1");
		// The completion screen is opened directly with landid as a string and ttype as an int.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LandCompletionActivity.class).putExtra("landid", String.valueOf(id)).putExtra("ttype", 1);
		LandCompletionActivity completion = Robolectric.buildActivity(LandCompletionActivity.class, intent).setup().get();
		View submit = completion.findViewById(R.id.btn_completion);
		// Checks run in order with one toast per tap: empty name first, then phone format, then a
		// missing date.
		tap(submit);
		assertEquals("交易对象不能为空", ShadowToast.getTextOfLatestToast());
		type(completion, R.id.et_name, "吴九");
		// Seven digits fail the phone format check.
		type(completion, R.id.et_phone, "1320000");
		tap(submit);
		assertEquals("联系手机格式不正确", ShadowToast.getTextOfLatestToast());
		type(completion, R.id.et_phone, "13200005104");
		type(completion, R.id.et_price, "12");
		tap(submit);
		assertEquals("请选择交易日期", ShadowToast.getTextOfLatestToast());
		// No submission reached the server, so the land is still on offer.
		assertEquals(Lands.ON_OFFER, land(id).status);

		// A sid the server does not know makes the list request report an expired session; the app
		// then clears the stored username and opens login.
		RuntimeEnvironment.getApplication().getSharedPreferences("USER", Context.MODE_PRIVATE).edit().putString("sid", "ended").commit();
		MyLandReleaseActivity mine = Robolectric.buildActivity(MyLandReleaseActivity.class, new Intent()).setup().get();
		waitForToast("登录已失效，请重新登录");
		assertEquals(LoginActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("USER", Context.MODE_PRIVATE).getString("username", ""));
	}
}
