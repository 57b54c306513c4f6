/*
 * Tests the news list and detail screens and the screen an opened push notification starts. The
 * list test shrinks the page size so that one scroll loads a second page. It opens a row's detail
 * and returns the detail's result to the list, which then shows fewer rows. The push test
 * broadcasts notification-opened intents whose extra is JSON with a type and msgid, and checks
 * which activity each type starts and with which extras.
 */
package com.privitra.tuliuapp.view;

import static com.privitra.tuliuapp.TestSupport.server;
import static com.privitra.tuliuapp.TestSupport.tap;
import static com.privitra.tuliuapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.privitra.tuliuapp.TestSupport;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.Consts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.jpush.android.api.JPushInterface;

/** The news list and detail, and what an opened push notification leads to. */
@RunWith(RobolectricTestRunner.class)
public class NewsPushTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Holds Consts.DEFAULT_SIZE as it was before the test, because a test overwrites that static
	 * and every later test would otherwise page with the smaller size.
	 */
	private int pageSize;

	@Before
	public void setUp() {
		server();
		pageSize = Consts.DEFAULT_SIZE;
	}

	@After
	public void tearDown() {
		TestSupport.closeScreens();
		// Puts the page size back so the 3 set by the list test does not leak into other tests.
		Consts.DEFAULT_SIZE = pageSize;
	}

	/**
	 * The adapter count includes the "load more" footer rows, so footers are subtracted to count
	 * only news rows. Header rows are not subtracted.
	 */
	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/** Scrolls to the end of the list, as the user does to see more. */
	private static void scrollToEnd(ListView list) {
		// A 4000-pixel-tall layout lays out every row, so the listener sees the last row as
		// visible.
		list.layout(0, 0, 480, 4000);
		// Nothing scrolls under Robolectric, so the list's private scroll listener is read by
		// reflection and told the scroll has come to rest.
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void newsListPagesTheServersNewsAndTheDetailShowsMoreOfItsType() {
		// With a page size of 3 the first load fills exactly 3 rows, and the scroll then adds one
		// more, making 4.
		Consts.DEFAULT_SIZE = 3;
		NewsListActivity list = Robolectric.buildActivity(NewsListActivity.class, new Intent()).setup().get();
		ListView news = list.findViewById(R.id.lv_news);
		waitFor(() -> rows(news) == 3);
		scrollToEnd(news);
		waitFor(() -> rows(news) == 4);

		shadowOf(news).performItemClick(1);
		Intent open = shadowOf(list).getNextStartedActivity();
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get();
		assertEquals("来自流转动态", ((TextView) detail.findViewById(R.id.tv_news_type)).getText().toString());
		assertEquals(server().baseUrl() + "/hpage/news/2",
				shadowOf((WebView) detail.findViewById(R.id.wv_news)).getLastLoadedUrl());
		tap(detail.findViewById(R.id.tv_more_news));
		// The detail must set result code 100 before the list is handed that result; the list then
		// reloads and shows 2 rows.
		assertEquals(100, shadowOf(detail).getResultCode());
		shadowOf(list).receiveResult(open, 100, shadowOf(detail).getResultIntent());
		waitFor(() -> rows(news) == 2);

		// a news item opened by an id the server no longer has still leaves through "more news"
		NewsDetailActivity gone = Robolectric.buildActivity(NewsDetailActivity.class, new Intent().putExtra("newid", "999")).setup().get();
		// Waits for the web view to load a URL, so the detail has finished loading the unknown id
		// before "more news" is tapped.
		waitFor(() -> shadowOf((WebView) gone.findViewById(R.id.wv_news)).getLastLoadedUrl() != null);
		tap(gone.findViewById(R.id.tv_more_news));
		assertTrue(gone.isFinishing());
	}

	/**
	 * setPackage keeps the broadcast within the app's own receivers. Idling the main looper runs
	 * the receiver before the started activity is read. Each call consumes one started intent, so
	 * calls must not overlap.
	 */
	private Intent opened(String extra) {
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_EXTRA, extra));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void eachOpenedNotificationLeadsToItsScreen() {
		// Types 0 and 7 and an extra that is not JSON all lead to ToMainActivity. Types 1 and 4
		// both carry land_type, with values 1 and 2.
		assertEquals(ToMainActivity.class.getName(), opened("{\"type\":0}").getComponent().getClassName());
		Intent supply = opened("{\"type\":1,\"msgid\":\"7\"}");
		assertEquals(LandDetailActivity.class.getName(), supply.getComponent().getClassName());
		assertEquals("7", supply.getStringExtra("landId"));
		assertEquals(1, supply.getIntExtra("land_type", 0));
		assertEquals("2", opened("{\"type\":2,\"msgid\":\"2\"}").getStringExtra("newid"));
		assertEquals("1", opened("{\"type\":3,\"msgid\":\"1\"}").getStringExtra("aid"));
		assertEquals(2, opened("{\"type\":4,\"msgid\":\"8\"}").getIntExtra("land_type", 0));
		assertEquals(SubscribeListActivity.class.getName(), opened("{\"type\":5,\"msgid\":\"\"}").getComponent().getClassName());
		assertEquals(MsgCenterActivity.class.getName(), opened("{\"type\":6,\"msgid\":\"\"}").getComponent().getClassName());
		assertEquals(ToMainActivity.class.getName(), opened("{\"type\":7,\"msgid\":\"\"}").getComponent().getClassName());
		assertEquals(ToMainActivity.class.getName(), opened("not json").getComponent().getClassName());
	}
}
