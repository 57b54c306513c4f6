/*
 * Drives the settings screen, ConfigActivity, under Robolectric against the in-process test server
 * that TestSupport.server() starts. Each test logs in and opens the screen. It taps one row, then
 * checks the intent that row started, the dialog or toast it showed, and the server's and the
 * preferences' state afterwards. setUp also wipes ShareSDK's test accounts, and closeScreens runs
 * after every test so no activity outlives the test that opened it.
 */
package com.privitra.tuliuapp.view;

import static com.privitra.tuliuapp.TestSupport.logIn;
import static com.privitra.tuliuapp.TestSupport.server;
import static com.privitra.tuliuapp.TestSupport.tap;
import static com.privitra.tuliuapp.TestSupport.waitFor;
import static com.privitra.tuliuapp.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import cn.sharesdk.framework.ShareSDK;

/** The settings screen and what it opens: about, company intro, rating, share, cache, logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@After
	public void closeScreens() {
		TestSupport.closeScreens();
	}

	@Before
	public void setUp() {
		server();
		// Test accounts would otherwise survive from an earlier test, and a share could then
		// succeed without the account that settingsOpenAboutCompanyRatingAndShare sets for itself.
		ShareSDK.clearTestAccounts();
	}

	private static ConfigActivity openSettings() {
		ConfigActivity activity = Robolectric.setupActivity(ConfigActivity.class);
		// The screen fills cturl only after its load finishes, so a non-empty cturl is the sign
		// that later taps act on a loaded screen.
		waitFor(() -> !activity.cturl.isEmpty());
		return activity;
	}

	private static Intent tapFor(ConfigActivity activity, int id) {
		tap(activity.findViewById(id));
		// getNextStartedActivity removes the intent it returns from the shadow's queue, so each
		// tapFor consumes exactly one started intent. It gives null when the tap started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void settingsOpenAboutCompanyRatingAndShare() throws Exception {
		logIn("13900000021", "secret21");
		ConfigActivity activity = openSettings();
		JSONObject about = server().seed.getJSONObject("about");
		String tel = about.getString("tel");

		// The about screen is built from the very intent the tap produced, so it sees whatever
		// extras ConfigActivity put in it. Its fields are filled from a server reply, which is why
		// the phone is awaited and not read at once.
		AboutActivity aboutScreen = Robolectric.buildActivity(AboutActivity.class, tapFor(activity, R.id.rl_about)).setup().get();
		waitFor(() -> tel.equals(((TextView) aboutScreen.findViewById(R.id.tv_phone)).getText().toString()));
		assertEquals(about.getString("email"), ((TextView) aboutScreen.findViewById(R.id.tv_email)).getText().toString());

		Intent company = tapFor(activity, R.id.rl_company);
		WVNormalActivity page = Robolectric.buildActivity(WVNormalActivity.class, company).setup().get();
		assertEquals("公司介绍", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		// The shadow records the last URL handed to the WebView, so this checks the address the
		// page asked for without loading anything.
		assertEquals(server().baseUrl() + "/about/company", shadowOf((WebView) page.findViewById(R.id.wv_ad)).getLastLoadedUrl());
		Intent rating = tapFor(activity, R.id.rl_pinglun);
		assertEquals(WVNormalActivity.class.getName(), rating.getComponent().getClassName());
		assertEquals(server().baseUrl() + "/about/rate", rating.getStringExtra("url"));

		// With a test account in place for the platform behind share_wx, the share completes and
		// the success toast below can appear.
		ShareSDK.setTestAccount("Wechat", "wx-21", "微信用户", "");
		tap(activity.findViewById(R.id.rl_share));
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		share.findViewById(R.id.share_wx).performClick();
		waitForToast("分享成功");
		assertFalse(share.isShowing());
	}

	@Test
	public void clearCacheEmptiesTheCacheFolder() throws Exception {
		logIn("13900000022", "secret22");
		ConfigActivity activity = openSettings();
		File cached = new File(activity.getCacheDir(), "avatar.png");
		// createNewFile returns false if the file already exists, so this guarantees the file that
		// must vanish was made by this test.
		assertTrue(cached.createNewFile());
		tap(activity.findViewById(R.id.rl_clear));
		waitForToast("清理缓存成功");
		assertFalse(cached.exists());
	}

	@Test
	public void logoutAsksThenEndsTheSessionOnTheServerAndInTheApp() {
		logIn("13900000023", "secret23");
		// The sid is read before anything else runs, so the same session can be looked up on the
		// server after each button.
		String sid = RuntimeEnvironment.getApplication().getSharedPreferences("USER", Context.MODE_PRIVATE).getString("sid", "");
		ConfigActivity activity = openSettings();

		tap(activity.findViewById(R.id.rl_exit));
		// The negative button must leave everything as it was: the session still exists on the
		// server and the screen stays open.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertNotNull(server().accounts.bySid(sid));
		assertFalse(activity.isFinishing());

		tap(activity.findViewById(R.id.rl_exit));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("退出成功！");
		assertNull(server().accounts.bySid(sid));
		// Logging out also empties the stored username, besides ending the session on the server
		// and finishing the screen.
		assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("USER", Context.MODE_PRIVATE).getString("username", ""));
		assertTrue(activity.isFinishing());
	}
}
