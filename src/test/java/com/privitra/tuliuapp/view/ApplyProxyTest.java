/*
 * Submits the agent application form and checks the test server's list of agents. The first test
 * reaches the form from the home tab hosted by MainActivity, fills it and picks the second answer
 * in each of three groups. The second test leaves the name empty and expects a refusal on the
 * phone that sends nothing. application() finds a stored entry by name.
 */
package com.privitra.tuliuapp.view;

import static com.privitra.tuliuapp.TestSupport.server;
import static com.privitra.tuliuapp.TestSupport.tap;
import static com.privitra.tuliuapp.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Applying to become an agent. */
@RunWith(RobolectricTestRunner.class)
public class ApplyProxyTest {

	@After
	public void closeScreens() {
		TestSupport.closeScreens();
	}

	@Before
	public void setUp() {
		server();
	}

	private static void type(ApplyProxyActivity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static JSONObject application(String name) throws Exception {
		// Scans the stored applications in order and returns the first with this exact name, or
		// null when none matches.
		for (JSONObject agent : server().member.agents) {
			if (agent.getString("name").equals(name)) {
				return agent;
			}
		}
		return null;
	}

	@Test
	public void applicationFromTheHomeScreenIsStoredWithTheChosenAnswers() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		// MainActivity hosts its tabs as child activities; the entry is found by its text in the
		// current one, and the start it makes is read from the application's shadow.
		Activity home = main.getLocalActivityManager().getCurrentActivity();
		ArrayList<View> entry = new ArrayList<View>();
		home.getWindow().getDecorView().findViewsWithText(entry, "申请代理", View.FIND_VIEWS_WITH_TEXT);
		tap(entry.get(0));
		Intent form = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ApplyProxyActivity.class.getName(), form.getComponent().getClassName());
		ApplyProxyActivity activity = Robolectric.buildActivity(ApplyProxyActivity.class, form).setup().get();
		type(activity, R.id.activity_apply_proxy_et_name, "王芳");
		type(activity, R.id.activity_apply_proxy_et_tel, "13900000041");
		type(activity, R.id.activity_apply_proxy_et_area, "长沙浏阳市");
		// The second option of the call, finance and marriage groups is stored as "2" in sex,
		// invest and ismarriage.
		tap(activity.findViewById(R.id.activity_apply_proxy_rg_call_2));
		tap(activity.findViewById(R.id.activity_apply_proxy_rg_finance_2));
		tap(activity.findViewById(R.id.activity_apply_proxy_rg_marriage_2));
		tap(activity.findViewById(R.id.activity_apply_proxy_btn_submit));

		waitForToast("申请成功，请等待管理员审核！");
		assertTrue(activity.isFinishing());
		JSONObject agent = application("王芳");
		assertEquals("13900000041", agent.getString("phone"));
		assertEquals("长沙浏阳市", agent.getString("area"));
		assertEquals("2", agent.getString("sex"));
		assertEquals("2", agent.getString("invest"));
		assertEquals("2", agent.getString("ismarriage"));
	}

	@Test
	public void anEmptyNameShowsItsToastAndSendsNothing() throws Exception {
		// The count taken before the form opens proves the refused submit added no entry.
		int before = server().member.agents.size();
		ApplyProxyActivity activity = Robolectric.setupActivity(ApplyProxyActivity.class);
		type(activity, R.id.activity_apply_proxy_et_tel, "13900000042");
		type(activity, R.id.activity_apply_proxy_et_area, "株洲");
		tap(activity.findViewById(R.id.activity_apply_proxy_btn_submit));
		assertEquals("您的姓名不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertEquals(before, server().member.agents.size());
	}
}
