/*
 * Robolectric tests cover the message centre: a list of pushed messages that loads fifteen per
 * page and asks for more when scrolled to its end, and rows that open different screens by message
 * type. Messages are pushed straight into the test server for a logged-in account. The open helper
 * builds the screen and waits until a given number of data rows have arrived. Without a session
 * the screen reports expiry and starts login.
 */
package com.privitra.tuliuapp.view;

import static com.privitra.tuliuapp.TestSupport.logIn;
import static com.privitra.tuliuapp.TestSupport.server;
import static com.privitra.tuliuapp.TestSupport.waitFor;
import static com.privitra.tuliuapp.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.baoyz.swipemenulistview.SwipeListView;
import com.privitra.tuliuapp.TestSupport;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.model.MsgCenterBean;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Accounts;
import server.Member;

/** The message centre: paging the pushed messages and opening one. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

	@After
	public void closeScreens() {
		TestSupport.closeScreens();
	}

	@Before
	public void setUp() {
		server();
	}

	private static int rows(SwipeListView list) {
		// The adapter also counts footer views, such as the load-more row, so these are subtracted
		// to get data rows only.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	private static MsgCenterActivity open(int rows) {
		MsgCenterActivity activity = Robolectric.setupActivity(MsgCenterActivity.class);
		SwipeListView list = activity.findViewById(R.id.list);
		waitFor(() -> rows(list) == rows);
		return activity;
	}

	private static Intent openRow(MsgCenterActivity activity, int position) {
		shadowOf((SwipeListView) activity.findViewById(R.id.list)).performItemClick(position);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void messagesComeFifteenAPageAndOpeningOneMarksItRead() {
		logIn("13900000071", "secret71");
		Accounts.Account account = server().accounts.byPhone("13900000071");
		// The first message is kept so its read flag can be checked on the server; its fourth
		// argument is the target id passed on as newid.
		Member.Message first = server().member.push(account, "2", "301", "政策解读", "土地流转新规");
		// i runs from 2 to 17, adding 16 messages for 17 in all: a first page of 15 and a second
		// page of 2.
		for (int i = 2; i <= 17; i++) {
			server().member.push(account, "3", "40" + i, "活动" + i, "报名开始");
		}

		MsgCenterActivity activity = open(15);
		SwipeListView list = activity.findViewById(R.id.list);
		// more stays true while the server may hold further pages, and turns false after the short
		// second page.
		assertTrue(list.more);
		// Selecting the last row of page one and idling the main looper lets the list see the
		// scroll to its end and request page two.
		list.setSelection(14);
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> rows(list) == 17);
		assertFalse(list.more);

		// Newer messages come first, so the first pushed message is the last row, index 16.
		Intent news = openRow(activity, 16);
		assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("301", news.getStringExtra("newid"));
		// Opening a message marks it read on the server (radFlag 2), and the list item updates to
		// match while the others stay at 1.
		waitFor(() -> first.radFlag == 2);
		assertEquals(2, ((MsgCenterBean) list.getAdapter().getItem(16)).getRad_flag());
		assertEquals(1, ((MsgCenterBean) list.getAdapter().getItem(0)).getRad_flag());
	}

	@Test
	public void eachMessageTypeOpensItsTarget() {
		logIn("13900000072", "secret72");
		Accounts.Account account = server().accounts.byPhone("13900000072");
		// Messages are pushed oldest first, so rows appear in reverse: the type "0" welcome at row
		// 0 and the type "5" reminder at row 3.
		server().member.push(account, "5", "", "订阅提醒", "有新的土地符合您的订阅条件");
		server().member.push(account, "4", "12", "求购信息", "有人求购旱地");
		server().member.push(account, "1", "11", "出售信息", "水田出售");
		server().member.push(account, "0", "", "欢迎", "欢迎使用");
		MsgCenterActivity activity = open(4);

		Intent main = openRow(activity, 0);
		assertEquals(ToMainActivity.class.getName(), main.getComponent().getClassName());
		ToMainActivity toMain = Robolectric.buildActivity(ToMainActivity.class, main).setup().get();
		// ToMainActivity starts the welcome screen and finishes itself.
		assertEquals("com.privitra.tuliuapp.view.WelcomeActivity", shadowOf(toMain).getNextStartedActivity().getComponent().getClassName());
		assertTrue(toMain.isFinishing());

		Intent supply = openRow(activity, 1);
		assertEquals(LandDetailActivity.class.getName(), supply.getComponent().getClassName());
		assertEquals("11", supply.getStringExtra("landId"));
		assertEquals(1, supply.getIntExtra("land_type", 0));
		Intent demand = openRow(activity, 2);
		assertEquals("12", demand.getStringExtra("landId"));
		assertEquals(2, demand.getIntExtra("land_type", 0));
		assertEquals(SubscribeListActivity.class.getName(), openRow(activity, 3).getComponent().getClassName());
	}

	@Test
	public void withoutASessionTheLoginScreenOpens() {
		// No logIn happens here, so the request carries no valid session and the server's reply
		// triggers the expiry toast.
		MsgCenterActivity activity = Robolectric.setupActivity(MsgCenterActivity.class);
		waitForToast("登录已失效，请重新登录");
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
