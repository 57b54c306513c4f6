/*
 * Helpers shared by the tests. server() returns the StandInServer, and post and publish reach it
 * over plain HTTP. logIn and loadRegions put the app into a logged-in state with regions stored.
 * waitFor, waitForToast and tap drive the main looper. closeScreens tears down between tests: it
 * drains xUtils' request pool, then destroys every activity that ViewManagerUtil still tracks.
 */
package com.privitra.tuliuapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import org.json.JSONArray;
import com.lidroid.xutils.HttpUtils;
import com.privitra.tuliuapp.util.CommonUtil;
import com.privitra.tuliuapp.util.ViewManagerUtil;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import com.privitra.tuliuapp.model.RegionBean;
import com.privitra.tuliuapp.model.RegionLevel;
import com.privitra.tuliuapp.util.CharacterParser;
import com.privitra.tuliuapp.util.DBHelper;

import server.StandInServer;

/** What the tests share: the stand-in server, waiting for its answers, and a logged-in user. */
public final class TestSupport {

	private TestSupport() {
	}

	/** The stand-in server, started once for the whole run before the app reads its setting. */
	public static StandInServer server() {
		try {
			// Port 0 asks for any free port; post, logIn, loadRegions and publish all reach the
			// server through this call.
			return StandInServer.start(0);
		} catch (Exception e) {
			// Rethrows the checked failure as unchecked, so callers need no throws clause.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Lets the answers still on their way reach the screens that asked, then ends the screens a
	 * test left open and removes their windows, as the system does when the app goes away: their
	 * timers stop, and a timer that a screen leaves running lays out no window of it in a later
	 * test (in Robolectric's set-up, before the ActivityThread exists, that fails).
	 */
	public static void closeScreens() {
		// Reads HttpUtils' private static EXECUTOR pool by reflection and waits until no request
		// is running or queued; the idle after that runs the callbacks those requests posted to
		// the main thread.
		ThreadPoolExecutor requests = ReflectionHelpers.getStaticField(HttpUtils.class, "EXECUTOR");
		waitFor(() -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		Stack<Activity> open = ReflectionHelpers.getField(ViewManagerUtil.getInstance(), "activityStack");
		// Iterates over a copy, so the loop keeps working if destroying an activity changes the
		// stack.
		for (Activity activity : new ArrayList<Activity>(open)) {
			try {
				ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performDestroy");
				// Removes the decor view only when the window was actually added, since removing
				// an unattached view would fail.
				if (ReflectionHelpers.<Boolean>getField(activity, "mWindowAdded")) {
					activity.getWindowManager().removeViewImmediate(activity.getWindow().getDecorView());
				}
			} catch (RuntimeException e) {
				// a screen that was never fully created has nothing running
			}
		}
		// Clears the stack afterwards, so the next test starts with no activities tracked.
		open.clear();
	}

	/** Runs the main looper until the condition holds, as the server's answers arrive. */
	public static void waitFor(BooleanSupplier condition) {
		waitFor(condition, "");
	}

	private static void waitFor(BooleanSupplier condition, String what) {
		// Polls for up to 15 seconds, 20 ms apart. Each round idles the main looper first, so
		// callbacks posted by finished requests run before the condition is checked.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		// Fails with the latest toast text, which shows an error message the app displayed while
		// waiting.
		fail("timed out waiting " + what + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")");
	}

	/** Waits until a toast shows this text. */
	public static void waitForToast(String text) {
		// String.valueOf turns a missing toast text into "null", so equals never throws. Only the
		// latest toast is compared, so a matching toast that another toast has replaced does not
		// count.
		waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())),
				"for the toast " + text + ", shown: " + ShadowToast.shownToastCount() + ", last: " + ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A tap as a user makes it, a while after the last one: the app drops fast double taps, and
	 * the test clock starts again with each test, so the last tap's time is forgotten first.
	 */
	public static void tap(View view) {
		ReflectionHelpers.setStaticField(CommonUtil.class, "lastClickTime", 0L);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		view.performClick();
		// Runs whatever the click posted to the main looper, so the caller sees its effects as
		// soon as tap returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Makes an account on the server and logs it in as the app's login screen would. */
	public static JSONObject logIn(String phone, String password) {
		// Registers the account on the server with the phone number also as the third argument,
		// then logs in through the /user/login form.
		server().accounts.addAccount(phone, password, phone);
		try {
			JSONObject datas = new JSONObject(post("/user/login", "uname=" + phone + "&pwd=" + password)).getJSONObject("datas");
			// Stores the same four keys the app reads from the "USER" preferences, including sid,
			// which the app's requests send. commit writes synchronously, so the values are
			// present when the caller goes on.
			RuntimeEnvironment.getApplication().getSharedPreferences("USER", Context.MODE_PRIVATE).edit()
					.putString("username", datas.getString("username"))
					.putString("sid", datas.getString("sid"))
					.putString("uid", datas.getString("uid"))
					.putString("phone", datas.getString("phone"))
					.commit();
			return datas;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A request to the stand-in server from outside the app. */
	public static String post(String path, String form) throws Exception {
		// When a form is given it becomes the request body, which makes HttpURLConnection send a
		// POST; with a null form the request is a GET.
		HttpURLConnection connection = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
		if (form != null) {
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
		}
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		// Copies 4 KB at a time until read returns -1 at the end of the stream, then decodes the
		// whole body as UTF-8.
		while ((n = in.read(buffer)) > 0) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}

	/**
	 * Fills the app's region DB with the server's seed regions, as WelcomeActivity stores the
	 * region update (every region at level City).
	 */
	public static void loadRegions() {
		try {
			// Each region takes id, name and fuid from the seed, an empty domain, level City, and
			// letters from CharacterParser.getSelling of its name.
			JSONArray regions = server().seed.getJSONArray("regions");
			List<RegionBean> list = new ArrayList<RegionBean>();
			for (int i = 0; i < regions.length(); i++) {
				RegionBean bean = new RegionBean();
				bean.setId(regions.getJSONObject(i).getInt("id"));
				bean.setName(regions.getJSONObject(i).getString("name"));
				bean.setFuid(regions.getJSONObject(i).getInt("fuid"));
				bean.setDomain("");
				bean.setLevel(RegionLevel.City);
				bean.setLetters(CharacterParser.getSelling(bean.getName()));
				list.add(bean);
			}
			// Hands the whole list to DBHelper in one UpdateRegionList call.
			DBHelper.getInstance(RuntimeEnvironment.getApplication()).UpdateRegionList(list);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Publishes a land through the server's publish endpoint ("/mylands/trfsave" or
	 * "/mylands/reqsave") with the fields of a release form; returns the land's id.
	 */
	public static int publish(String path, String sid, String form) {
		try {
			// Prefixes sid and reqtype=add to the given form and returns datas.id; an HTTP error
			// or a missing field becomes an IllegalStateException.
			return new JSONObject(post(path, "sid=" + sid + "&reqtype=add&" + form)).getJSONObject("datas").getInt("id");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
