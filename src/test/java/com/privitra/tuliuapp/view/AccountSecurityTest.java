/*
 * Checks the account security screen and the password and phone change screens it opens against
 * the test server's accounts. openSecurity waits for the loaded phone before any assertion. login
 * posts straight to the server to prove which password works, reading status "1" as accepted and
 * "0" as refused. Tests edit account fields on the server, drive the screens by typing and
 * tapping, and compare server state with the masked text the screens show.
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowToast;

import server.Accounts;

/** The account security screen, changing the password and changing the phone. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest {

	@After
	public void closeScreens() {
		TestSupport.closeScreens();
	}

	@Before
	public void setUp() {
		server();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static UserSafeActivity openSecurity() {
		UserSafeActivity activity = Robolectric.setupActivity(UserSafeActivity.class);
		// The phone field starts empty and fills once the account loads, so tests never read the
		// screen before that load.
		waitFor(() -> !text(activity, R.id.tv_user_phone).isEmpty());
		return activity;
	}

	private static String login(String phone, String password) throws Exception {
		// Proves which password the server now accepts without going through LoginActivity,
		// returning only the status.
		return new JSONObject(post("/user/login", "uname=" + phone + "&pwd=" + password)).getString("status");
	}

	/**
	 * Masking keeps the phone's first two and last five digits, the QQ number's first digit and
	 * last four, and the first two letters before the email's @: an 8-digit QQ becomes one digit,
	 * two stars and four digits.
	 */
	@Test
	public void securityShowsThePhoneQqAndEmailMasked() {
		logIn("13900000011", "secret11");
		Accounts.Account account = server().accounts.byPhone("13900000011");
		account.qq = "12345678";
		account.email = "farmer@qq.com";

		UserSafeActivity activity = openSecurity();
		assertEquals("13***00011", text(activity, R.id.tv_user_phone));
		assertEquals("1**5678", text(activity, R.id.tv_user_qq));
		assertEquals("fa***@qq.com", text(activity, R.id.tv_user_email));
	}

	/**
	 * After a change the new password logs in and the old one fails; the app then opens
	 * LoginActivity and leaves an empty sid in the USER preferences.
	 */
	@Test
	public void passwordChangeLetsTheNewPasswordLogIn() throws Exception {
		logIn("13900000012", "secret12");
		UserSafeActivity safe = openSecurity();
		tap(safe.findViewById(R.id.rl_user_change_password));
		Intent intent = shadowOf(safe).getNextStartedActivity();
		assertEquals(UserPasswordChangeActivity.class.getName(), intent.getComponent().getClassName());

		UserPasswordChangeActivity activity = Robolectric.buildActivity(UserPasswordChangeActivity.class, intent).setup().get();
		type(activity, R.id.et_old_password, "secret12");
		type(activity, R.id.et_password, "newpwd12");
		type(activity, R.id.et_password_confirm, "newpwd12");
		tap(activity.findViewById(R.id.btn_save));

		waitForToast(string(R.string.update_success));
		assertEquals("1", login("13900000012", "newpwd12"));
		assertEquals("0", login("13900000012", "secret12"));
		// the app logs out and asks for the new password
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("USER", Context.MODE_PRIVATE).getString("sid", ""));
	}

	/**
	 * A confirm that differs is caught on the phone, so its toast is read at once with no wait; a
	 * wrong old password is refused by the server, the old password still works and the screen
	 * stays open.
	 */
	@Test
	public void passwordChangeRefusesAConfirmThatDiffersAndAWrongOldPassword() throws Exception {
		logIn("13900000013", "secret13");
		// Opened directly with a phone extra instead of through the security screen.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserPasswordChangeActivity.class).putExtra("phone", "13900000013");
		UserPasswordChangeActivity activity = Robolectric.buildActivity(UserPasswordChangeActivity.class, intent).setup().get();
		type(activity, R.id.et_old_password, "secret13");
		type(activity, R.id.et_password, "newpwd13");
		type(activity, R.id.et_password_confirm, "newpwd14");
		tap(activity.findViewById(R.id.btn_save));
		assertEquals(string(R.string.pwd_again_error), ShadowToast.getTextOfLatestToast());

		type(activity, R.id.et_old_password, "wrong13");
		type(activity, R.id.et_password_confirm, "newpwd13");
		tap(activity.findViewById(R.id.btn_save));
		waitForToast("原密码错误");
		assertEquals("1", login("13900000013", "secret13"));
		assertTrue(!activity.isFinishing());
	}

	/**
	 * The SMS code is read from the test server once issued; after saving, the account is found
	 * under the new phone, the screen returns result code 2, and passing that back makes the
	 * security screen show the new number masked.
	 */
	@Test
	public void phoneChangeIsHeldByTheServerAndShownMasked() {
		logIn("13900000014", "secret14");
		UserSafeActivity safe = openSecurity();
		tap(safe.findViewById(R.id.rl_user_change_phone));
		Intent intent = shadowOf(safe).getNextStartedActivity();
		UserPhoneChangeActivity activity = Robolectric.buildActivity(UserPhoneChangeActivity.class, intent).setup().get();
		type(activity, R.id.et_phone, "13900000114");
		tap(activity.findViewById(R.id.btn_getcode));
		waitFor(() -> server().accounts.smsCode("13900000114") != null);
		type(activity, R.id.et_code, server().accounts.smsCode("13900000114"));
		tap(activity.findViewById(R.id.btn_save));

		waitForToast("修改手机成功");
		assertEquals("13900000114", server().accounts.byPhone("13900000114").phone);
		assertEquals(2, shadowOf(activity).getResultCode());
		shadowOf(safe).receiveResult(intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
		assertEquals("13***00114", text(safe, R.id.tv_user_phone));
	}

	/**
	 * Seven digits are refused before any code is requested; a code the server never issued is
	 * refused, no account moves to the new phone and the screen stays open.
	 */
	@Test
	public void phoneChangeRefusesAShortNumberAndAWrongCode() {
		logIn("13900000015", "secret15");
		UserPhoneChangeActivity activity = Robolectric.setupActivity(UserPhoneChangeActivity.class);
		type(activity, R.id.et_phone, "1390000");
		tap(activity.findViewById(R.id.btn_getcode));
		assertEquals("手机号输入错误", ShadowToast.getTextOfLatestToast());
		assertNull(server().accounts.smsCode("1390000"));

		type(activity, R.id.et_phone, "13900000115");
		type(activity, R.id.et_code, "000000");
		tap(activity.findViewById(R.id.btn_save));
		waitForToast("验证码错误或已过期");
		assertNull(server().accounts.byPhone("13900000115"));
		assertTrue(!activity.isFinishing());
	}
}
