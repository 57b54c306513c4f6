/*
 * Robolectric tests drive registration, password login, password reset, third-party login with
 * phone binding, and the terms page against the test server. The requestCode helper shares the SMS
 * step between screens. It types the phone, taps the code button, waits for the sent toast and
 * then reads the code the server stored for that phone. The app's logged-in user is checked in the
 * "USER" shared preferences, and server state is checked through its accounts. setUp clears the
 * ShareSDK test accounts, so a third-party login fails until a test sets one.
 */
package com.privitra.tuliuapp.view;

import static com.privitra.tuliuapp.TestSupport.post;
import static com.privitra.tuliuapp.TestSupport.server;
import static com.privitra.tuliuapp.TestSupport.string;
import static com.privitra.tuliuapp.TestSupport.tap;
import static com.privitra.tuliuapp.TestSupport.waitFor;
import static com.privitra.tuliuapp.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

/** Register, log in, reset the password, third-party login and binding, and the terms page. */
@RunWith(RobolectricTestRunner.class)
public class LoginClusterTest {

	@After
	public void closeScreens() {
		TestSupport.closeScreens();
	}

	@Before
	public void setUp() {
		server();
		// Without this, a third-party account set by another test would let a login succeed where
		// the test expects an authorisation error.
		ShareSDK.clearTestAccounts();
	}

	/**
	 * The app keeps the session and user fields in these preferences, so assertions read username,
	 * phone and sid from here.
	 */
	private SharedPreferences user() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("USER", Context.MODE_PRIVATE);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Asks for an SMS code on the screen, waits for the app's answer and reads the code from the server, as from the phone. */
	private static String requestCode(Activity activity, String phone) {
		type(activity, R.id.et_phone, phone);
		tap(activity.findViewById(R.id.tv_get_valikey));
		waitForToast("验证码已发送");
		// The server creates the code when the request arrives, so it is read only after the sent
		// toast confirms that the request got through.
		return server().accounts.smsCode(phone);
	}

	@Test
	public void registerCreatesTheAccountAndLogsIn() {
		RegistActivity activity = Robolectric.setupActivity(RegistActivity.class);
		String code = requestCode(activity, "13900000001");
		type(activity, R.id.et_valikey, code);
		type(activity, R.id.et_password, "secret1");
		tap(activity.findViewById(R.id.btn_reg));

		waitForToast(string(R.string.regist_success));
		assertTrue(activity.isFinishing());
		assertEquals("13900000001", user().getString("username", ""));
		assertEquals("13900000001", server().accounts.byPhone("13900000001").phone);
	}

	@Test
	public void registerRefusesAWrongPhoneNumberAndSendsNothing() {
		RegistActivity activity = Robolectric.setupActivity(RegistActivity.class);
		// The number starts with 2 and has ten digits, so the app rejects it locally; phone_error
		// is the last toast, and the server holds neither a code nor an account for it.
		type(activity, R.id.et_phone, "2390000000");
		tap(activity.findViewById(R.id.tv_get_valikey));
		type(activity, R.id.et_password, "secret1");
		type(activity, R.id.et_valikey, "123456");
		tap(activity.findViewById(R.id.btn_reg));

		assertEquals(string(R.string.phone_error), ShadowToast.getTextOfLatestToast());
		assertNull(server().accounts.smsCode("2390000000"));
		assertNull(server().accounts.byPhone("2390000000"));
	}

	@Test
	public void passwordLoginFillsTheUserAndReturnsOk() {
		// The third argument is the account's phone; passing null, as in a later test, creates an
		// account that must bind a phone after login.
		server().accounts.addAccount("13900000002", "secret2", "13900000002");
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		type(activity, R.id.et_account, "13900000002");
		type(activity, R.id.et_pwd, "secret2");
		tap(activity.findViewById(R.id.btn_login));

		waitForToast(string(R.string.login_success));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("13900000002", user().getString("phone", ""));
		// The stored sid must match a session the server knows.
		assertTrue(server().accounts.bySid(user().getString("sid", "")) != null);
	}

	@Test
	public void loginShowsTheServersMessageForAWrongPasswordAndAsksForEmptyFields() {
		server().accounts.addAccount("13900000003", "secret3", "13900000003");
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		type(activity, R.id.et_account, "13900000003");
		// An empty password is caught on the screen with input_pwd before any request is sent.
		tap(activity.findViewById(R.id.btn_login));
		assertEquals(string(R.string.input_pwd), ShadowToast.getTextOfLatestToast());

		type(activity, R.id.et_pwd, "wrong");
		tap(activity.findViewById(R.id.btn_login));
		// The toast shows the server's own error message, and nothing is stored as the user.
		waitForToast("用户名或密码错误");
		assertEquals("", user().getString("username", ""));
	}

	@Test
	public void forgottenPasswordIsReplaced() throws Exception {
		server().accounts.addAccount("13900000004", "oldpwd1", "13900000004");
		ForgetPwdActivity activity = Robolectric.setupActivity(ForgetPwdActivity.class);
		String code = requestCode(activity, "13900000004");
		type(activity, R.id.et_valikey, code);
		type(activity, R.id.et_password, "newpwd1");
		tap(activity.findViewById(R.id.btn_reg));

		waitForToast(string(R.string.update_pwd_success));
		// Logging in directly returns status "1" with the new password and "0" with the old one.
		assertEquals("1", new JSONObject(post("/user/login", "uname=13900000004&pwd=newpwd1")).getString("status"));
		assertEquals("0", new JSONObject(post("/user/login", "uname=13900000004&pwd=oldpwd1")).getString("status"));
	}

	@Test
	public void weiboLoginNeedsAnAccountThenBindsAPhone() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		tap(login.findViewById(R.id.activity_login_iv_sina));
		// No Weibo test account is set yet, so authorisation fails with auth_error.
		waitForToast(string(R.string.auth_error));

		ShareSDK.setTestAccount(SinaWeibo.NAME, "wb-42", "微博用户", "");
		tap(login.findViewById(R.id.activity_login_iv_sina));
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent bind = shadowOf(login).getNextStartedActivity();
		assertEquals(BindingActivity.class.getName(), bind.getComponent().getClassName());
		// A first Weibo login opens binding with type "10"; QQ uses "11" and a password account
		// without a phone uses "0".
		assertEquals("10", bind.getStringExtra("type"));

		BindingActivity activity = Robolectric.buildActivity(BindingActivity.class, bind).setup().get();
		String code = requestCode(activity, "13900000005");
		type(activity, R.id.et_valikey, code);
		type(activity, R.id.et_password, "secret5");
		tap(activity.findViewById(R.id.btn_reg));
		waitForToast(string(R.string.bind_success));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("13900000005", user().getString("phone", ""));

		// A QQ login first, left at its binding screen, must not make the bound Weibo account a QQ login.
		ShareSDK.setTestAccount(QZone.NAME, "qq-42", "QQ用户", "");
		LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
		tap(again.findViewById(R.id.activity_login_iv_qq));
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		assertEquals("11", shadowOf(again).getNextStartedActivity().getStringExtra("type"));
		// The Weibo account is bound by now, so tapping Weibo logs straight in and finishes with
		// RESULT_OK, even though a QQ binding screen was started first.
		tap(again.findViewById(R.id.activity_login_iv_sina));
		waitFor(again::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
	}

	@Test
	public void anAccountWithoutPhoneBindsOneAfterLogin() {
		server().accounts.addAccount("farmer6", "secret6", null);
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.et_account, "farmer6");
		type(login, R.id.et_pwd, "secret6");
		tap(login.findViewById(R.id.btn_login));
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent bind = shadowOf(login).getNextStartedActivity();
		assertEquals("0", bind.getStringExtra("type"));

		BindingActivity activity = Robolectric.buildActivity(BindingActivity.class, bind).setup().get();
		String code = requestCode(activity, "13900000006");
		type(activity, R.id.et_valikey, code);
		// Binding a phone to an existing account needs only the code; no password is typed here.
		tap(activity.findViewById(R.id.btn_reg));
		waitForToast(string(R.string.bind_success));
		assertEquals("13900000006", server().accounts.byPhone("farmer6").phone);
	}

	@Test
	public void termsLinkShowsTheServersAgreement() throws Exception {
		RegistActivity activity = Robolectric.setupActivity(RegistActivity.class);
		tap(activity.findViewById(R.id.tv_reg_clause));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ClauseActivity.class.getName(), intent.getComponent().getClassName());

		ClauseActivity clause = Robolectric.buildActivity(ClauseActivity.class, intent).setup().get();
		String url = shadowOf((android.webkit.WebView) clause.findViewById(R.id.wv_ad)).getLastLoadedUrl();
		// The clause screen loads the agreement URL, and the page the server returns for that path
		// contains the registration terms heading.
		assertEquals(Consts.SERVER_URL_INDEX_AGREEMENT, url);
		assertTrue(post(url.substring(server().baseUrl().length()), null).contains("注册协议"));
	}
}
