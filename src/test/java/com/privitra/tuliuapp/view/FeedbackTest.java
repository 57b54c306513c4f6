/*
 * Drives the feedback screens under Robolectric against the test server reached through server().
 * A logged-in user goes from the settings screen to the empty feedback list, then to the add form,
 * submits a suggestion and lands on a fresh list that shows it. The detail helper opens the first
 * row and waits for its status text. Because of that wait, it can be called again after the server
 * records a reply, and the new detail screen shows the reply. Every screen after the first is
 * built from the intent the previous one queued.
 */
package com.privitra.tuliuapp.view;

import static com.privitra.tuliuapp.TestSupport.logIn;
import static com.privitra.tuliuapp.TestSupport.server;
import static com.privitra.tuliuapp.TestSupport.tap;
import static com.privitra.tuliuapp.TestSupport.waitFor;
import static com.privitra.tuliuapp.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privitra.tuliuapp.TestSupport;
import com.privitra.tuliuapp.R;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sending feedback from the settings screen, the feedback list and a feedback's detail. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	@After
	public void closeScreens() {
		// Runs after every test, including failed ones, as JUnit does with @After.
		TestSupport.closeScreens();
	}

	@Before
	public void setUp() {
		// Called for its effect before each test; the tests later reach the same server's handlers
		// through this accessor.
		server();
	}

	/**
	 * Throws ClassCastException if the id is not a TextView, and NullPointerException if the view
	 * has no such id.
	 */
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent it returns, so a second call on the same
		// activity sees the next start; with nothing started, the null intent fails on the next
		// line.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static FeedbackDetailActivity detail(FeedbackActivity list) {
		ListView listView = list.findViewById(R.id.lv_fb);
		// The row is built fresh from the adapter with a throwaway parent, so its click listener
		// is reachable even though the list was never laid out.
		View row = listView.getAdapter().getView(0, null, new FrameLayout(list));
		row.findViewById(R.id.ll_item).performClick();
		FeedbackDetailActivity activity = next(list, FeedbackDetailActivity.class);
		// An empty status means the detail has not loaded yet; waiting for it keeps the callers'
		// status assertions from racing the request.
		waitFor(() -> !text(activity.getWindow().getDecorView(), R.id.tv_advisevt_status).isEmpty());
		return activity;
	}

	@Test
	public void sentFeedbackIsListedAndShowsItsReply() {
		logIn("13900000031", "secret31");
		ConfigActivity config = Robolectric.setupActivity(ConfigActivity.class);
		tap(config.findViewById(R.id.rl_feedback));
		FeedbackActivity empty = next(config, FeedbackActivity.class);
		tap(empty.findViewById(R.id.tv_feedback_edit));
		FeedbackAddActivity add = next(empty, FeedbackAddActivity.class);
		// The empty list closes itself when it opens the form, which is why the test later opens a
		// new list from the form instead of returning to this one.
		assertTrue(empty.isFinishing());

		tap(add.findViewById(R.id.t2));
		((EditText) add.findViewById(R.id.et_fb)).setText("希望增加按面积筛选");
		tap(add.findViewById(R.id.btn_save));
		// The toast is awaited before the next started activity is read, since the form starts the
		// list only after the server answers.
		waitForToast("提交成功");
		FeedbackActivity list = next(add, FeedbackActivity.class);
		ListView listView = list.findViewById(R.id.lv_fb);
		// The new list loads asynchronously; its single row is the feedback just sent.
		waitFor(() -> listView.getAdapter().getCount() == 1);
		View row = listView.getAdapter().getView(0, null, new FrameLayout(list));
		assertEquals("建议", text(row, R.id.tv_advisevt_type));
		assertEquals("(待回复)", text(row, R.id.tv_advisevt_status));
		assertEquals("希望增加按面积筛选", text(row, R.id.tv_content));

		FeedbackDetailActivity waiting = detail(list);
		assertEquals("【待回复】", text(waiting.getWindow().getDecorView(), R.id.tv_advisevt_status));
		assertEquals(View.GONE, waiting.findViewById(R.id.rl_reply).getVisibility());

		// The reply is keyed by the "id" extra the list put on the detail intent, so it lands on
		// the same feedback that was opened.
		server().member.reply(waiting.getIntent().getStringExtra("id"), "客服小王", "已记录，下个版本提供");
		// Reopening the same row builds a new detail screen, which loads again and now finds the
		// reply.
		FeedbackDetailActivity replied = detail(list);
		View screen = replied.getWindow().getDecorView();
		assertEquals("【已回复】", text(screen, R.id.tv_advisevt_status));
		assertEquals(View.VISIBLE, replied.findViewById(R.id.rl_reply).getVisibility());
		assertEquals("客服小王回复：", text(screen, R.id.tv_reply_user));
		assertEquals("已记录，下个版本提供", text(screen, R.id.tv_reply_content));
	}

	@Test
	public void blankFeedbackShowsItsToastAndSendsNothing() {
		logIn("13900000032", "secret32");
		FeedbackAddActivity add = Robolectric.setupActivity(FeedbackAddActivity.class);
		((EditText) add.findViewById(R.id.et_fb)).setText("   ");
		// The text is three spaces, so the check must trim before testing for empty.
		tap(add.findViewById(R.id.btn_save));
		// The toast is read at once without waiting, so blank input is refused on the screen
		// before any request.
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		assertNull(shadowOf(add).getNextStartedActivity());
	}
}
