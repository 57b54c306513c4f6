/*
 * Drives the subscription screens under Robolectric against the fake server. The tests publish
 * supplies with areas no other test uses, then set the conditions either through
 * SubscribeEditActivity and its pickers or by posting /myuser/subscribe directly. They check
 * SubscribeListActivity's rows and the server's Member records. Pickers run as separate
 * activities: pick taps a field and builds the screen that tap started, and returnTo feeds the
 * picker's result back to the caller before the caller's fields are read.
 */
package com.privitra.tuliuapp.view;

import static com.privitra.tuliuapp.TestSupport.loadRegions;
import static com.privitra.tuliuapp.TestSupport.logIn;
import static com.privitra.tuliuapp.TestSupport.post;
import static com.privitra.tuliuapp.TestSupport.publish;
import static com.privitra.tuliuapp.TestSupport.server;
import static com.privitra.tuliuapp.TestSupport.tap;
import static com.privitra.tuliuapp.TestSupport.waitFor;
import static com.privitra.tuliuapp.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.privitra.tuliuapp.TestSupport;
import com.privitra.tuliuapp.R;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.Accounts;
import server.Lands;
import server.Member;

/** Setting the subscription conditions and the list of lands that meet them. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

	@After
	public void closeScreens() {
		TestSupport.closeScreens();
	}

	@Before
	public void setUp() {
		server();
		loadRegions();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Starts the screen the tap opened, runs it and hands its result back. */
	private static <T extends Activity> T pick(Activity from, int id, Class<T> type) {
		tap(from.findViewById(id));
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Checks that the tap started the expected screen before building it.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void returnTo(Activity caller, Activity picker) {
		// The picker's own starting intent identifies the request, so the caller handles the
		// result as the answer to that start.
		shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static int rows(ListView list) {
		// Unlike the helper in LandFindTest, this one needs an adapter to be set already.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	private static String supply(String owner, String locid, String mj) {
		// Every supply uses land type 3, rent type 1, mu and price 8, so only location and area
		// vary; the land id comes back as a string, to compare with intent extras.
		return String.valueOf(publish("/mylands/trfsave", owner, "tid=3&locid=" + locid + "&rent_type=1&mj_num=" + mj + "&mj_type=1&price=8"));
	}

	private static Accounts.Account subscriber(String phone, String conditions) throws Exception {
		String sid = logIn(phone, "secret").getString("sid");
		// Stores the conditions on the server directly, without the edit screen.
		post("/myuser/subscribe", "sid=" + sid + "&" + conditions);
		return server().accounts.byPhone(phone);
	}

	@Test
	public void conditionsAreSavedAndTheListShowsTheLandsThatMeetThem() throws Exception {
		String owner = logIn("13900000061", "secret61").getString("sid");
		// areas no other test's lands have, as the server keeps every test's lands
		String match = supply(owner, "8", "778");
		supply(owner, "8", "780");
		supply(owner, "199", "778");
		// The subscriber logs in last, and the saved subscription is then read for this account.
		logIn("13900000062", "secret62");

		SubscribeListActivity list = Robolectric.setupActivity(SubscribeListActivity.class);
		waitFor(() -> list.findViewById(R.id.ll_no).getVisibility() == View.VISIBLE);
		SubscribeEditActivity edit = pick(list, R.id.add, SubscribeEditActivity.class);
		waitFor(() -> "设置订阅条件".equals(text(edit, R.id.tv_title)));
		// A new subscription has no delete button.
		assertEquals(View.GONE, edit.findViewById(R.id.btn_delete).getVisibility());

		LandCategoryActivity category = pick(edit, R.id.tv_category, LandCategoryActivity.class);
		tap(category.findViewById(R.id.supply));
		returnTo(edit, category);
		LocationActivity location = pick(edit, R.id.tv_area, LocationActivity.class);
		// Province 2, city row 1, then district row 0, the no-limit row, so the area is the city
		// 保定 with id 7, the city above district locid 8.
		shadowOf((ListView) location.findViewById(R.id.t2_firstListView)).performItemClick(2);
		shadowOf((ListView) location.findViewById(R.id.t2_subListView)).performItemClick(1);
		shadowOf((ListView) location.findViewById(R.id.t2_thirdListView)).performItemClick(0);
		returnTo(edit, location);
		TabLandTypeActivity landType = pick(edit, R.id.tv_land_type, TabLandTypeActivity.class);
		// Group 0's no-limit row gives tid "1"; tid 3 is a subtype in that group, as the land type
		// picker test shows.
		shadowOf((ListView) landType.findViewById(R.id.lv_one_type)).performItemClick(0);
		shadowOf((ListView) landType.findViewById(R.id.lv_two_type)).performItemClick(0);
		returnTo(edit, landType);
		assertEquals("土地供应", text(edit, R.id.tv_category));
		assertEquals("保定", text(edit, R.id.tv_area));
		((EditText) edit.findViewById(R.id.et_mj_begin)).setText("777");
		((EditText) edit.findViewById(R.id.et_mj_end)).setText("779");
		// tv_flow_type1 selects rent type "1" before saving.
		tap(edit.findViewById(R.id.tv_flow_type1));
		tap(edit.findViewById(R.id.tv_save));

		// Saving finishes the edit screen, and the server holds stype 1, the picked ids and the
		// typed range as numbers.
		waitFor(edit::isFinishing);
		Member.Subscription saved = server().member.subscription(server().accounts.byPhone("13900000062"));
		assertEquals(1, saved.stype);
		assertEquals("7", saved.locid);
		assertEquals("1", saved.tid);
		assertEquals(List.of("1"), saved.rentTypes);
		assertEquals(777, saved.areaLow);
		assertEquals(779, saved.areaUpper);

		// Handing the result back makes the list load again, now with the one matching land.
		returnTo(list, edit);
		ListView rows = list.findViewById(R.id.list);
		waitFor(() -> rows(rows) == 1);
		assertEquals(View.GONE, list.findViewById(R.id.ll_no).getVisibility());
		shadowOf(rows).performItemClick(0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(LandDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(match, detail.getStringExtra("landId"));
		assertEquals(1, detail.getIntExtra("land_type", 0));
	}

	@Test
	public void deletingOneAndClearingAllRemoveLandsFromTheList() throws Exception {
		String owner = logIn("13900000063", "secret63").getString("sid");
		// Areas 871 to 873 fall within 870 to 874, and locids 5 and 6 lie under city 4; status 7
		// closes the third land, which still counts as a match.
		supply(owner, "5", "871");
		supply(owner, "6", "872");
		Lands.Land closed = server().lands.land(Integer.parseInt(supply(owner, "5", "873")));
		closed.status = 7;
		Accounts.Account account = subscriber("13900000064", "stype=1&locid=4&tid=3&rent_type=1,2&area_low=870&area_upper=874&area_unit=1");

		SubscribeListActivity list = Robolectric.setupActivity(SubscribeListActivity.class);
		SwipeMenuListView rows = list.findViewById(R.id.list);
		// Row 0 is the closed land, the newest; tapping it toasts land_close_tip filled with 已过期
		// and opens nothing.
		waitFor(() -> rows(rows) == 3);
		shadowOf(rows).performItemClick(0);
		assertEquals(String.format(list.getString(R.string.land_close_tip), "已过期"), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(list).getNextStartedActivity());

		// The first swipe-menu item on row 0 deletes that match from the server as well, leaving
		// the two open lands.
		rows.clickMenuItem(0, 0);
		waitFor(() -> rows(rows) == 2);
		assertEquals(2, server().member.matches(account).size());
		assertTrue(!server().member.matches(account).contains(closed));

		// Clear asks in a dialog; its ok button empties both the list and the server's matches and
		// shows rl_search_result.
		tap(list.findViewById(R.id.tv_clear));
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		waitFor(() -> rows(rows) == 0);
		assertEquals(View.VISIBLE, list.findViewById(R.id.rl_search_result).getVisibility());
		assertTrue(server().member.matches(account).isEmpty());
	}

	@Test
	public void theListReloadedAfterAnEditStillPagesOn() throws Exception {
		String owner = logIn("13900000066", "secret66").getString("sid");
		supply(owner, "5", "951");
		subscriber("13900000067", "stype=1&locid=4&tid=3&rent_type=1&area_low=950&area_upper=952&area_unit=1");
		SubscribeListActivity list = Robolectric.setupActivity(SubscribeListActivity.class);
		SwipeMenuListView rows = list.findViewById(R.id.list);
		waitFor(() -> rows(rows) == 1);

		// Sixteen more matches arrive while the list is open; a RESULT_OK from the edit screen
		// reloads it to a first page of 15, and scrolling to index 14 loads the last 2 for 17.
		for (int i = 0; i < 16; i++) {
			supply(owner, "5", "951");
		}
		tap(list.findViewById(R.id.tv_edit));
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), Activity.RESULT_OK, null);
		waitFor(() -> rows(rows) == 15);
		rows.setSelection(14);
		waitFor(() -> rows(rows) == 17);
	}

	@Test
	public void editShowsTheSavedConditionsAndRefusesABeginAboveTheEnd() throws Exception {
		Accounts.Account account = subscriber("13900000065", "stype=1&locid=7&tid=3&rent_type=1&area_low=5&area_upper=50&area_unit=1");
		SubscribeEditActivity edit = Robolectric.setupActivity(SubscribeEditActivity.class);
		// The screen fills from the server asynchronously, so waiting for a begin of 5 waits for
		// the load.
		waitFor(() -> "5".equals(text(edit, R.id.et_mj_begin)));
		assertEquals("编辑订阅条件", text(edit, R.id.tv_title));
		assertEquals("土地供应", text(edit, R.id.tv_category));
		assertEquals("保定", text(edit, R.id.tv_area));
		// An area_unit of 1 shows as 亩, and rent_type 1 selects tv_flow_type1.
		assertEquals("亩", text(edit, R.id.tv_unit));
		assertTrue(edit.findViewById(R.id.tv_flow_type1).isSelected());

		((EditText) edit.findViewById(R.id.et_mj_begin)).setText("60");
		tap(edit.findViewById(R.id.tv_save));
		assertEquals("面积区间输入有误", ShadowToast.getTextOfLatestToast());
		assertEquals(5, server().member.subscription(account).areaLow);
		assertTrue(!edit.isFinishing());
	}
}
