/*
 * Base class for the app's screens. It registers each instance with ViewManagerUtil for its
 * lifetime, rebuilds the logged-in user from the "USER" preferences that CommonUtil.setUserInfo
 * writes, and handles logout after a session timeout. Subclasses call super.onCreate first, so
 * they are registered before their own setup runs.
 */
package com.privitra.tuliuapp.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.privitra.tuliuapp.model.User;
import com.privitra.tuliuapp.util.ViewManagerUtil;

/**
 * 所有界面的基类：登录用户、退出程序、登录超时
 */
public class BaseActivity extends FragmentActivity {
	protected final String TAG = getClass().getSimpleName();
	protected ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewManagerUtil.getInstance().pushActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Removing before super.onDestroy means popAllActivity will not try to finish an activity
		// that is already being destroyed.
		ViewManagerUtil.getInstance().popActivity(this);
		super.onDestroy();
	}

	/**
	 * 当前登录用户，未登录时为 null
	 */
	public User getUser_2() {
		SharedPreferences settings = getSharedPreferences("USER", Context.MODE_PRIVATE);
		// Only the username decides login state: a missing or empty username means logged out.
		// Nothing else is checked.
		if ("".equals(settings.getString("username", ""))) {
			return null;
		}
		// The shared singleton is refilled on every call, so every caller holds the same object.
		// Keys missing from the preferences become "".
		User user = User.getUser();
		user.setuId(settings.getString("uid", ""));
		user.setUserName(settings.getString("username", ""));
		user.setsId(settings.getString("sid", ""));
		user.setPhone(settings.getString("phone", ""));
		user.setAvatar(settings.getString("avatar", ""));
		return user;
	}

	/**
	 * 保存上传后的头像地址
	 */
	public void setAvatar(User user) {
		// Only the avatar key is rewritten; the other "USER" keys are left as they are.
		getSharedPreferences("USER", Context.MODE_PRIVATE).edit().putString("avatar", user.getAvatar()).commit();
	}

	/**
	 * 退出整个程序
	 */
	public void exitAll() {
		ViewManagerUtil.getInstance().popAllActivity();
	}

	/**
	 * 登录超时：清除登录信息，重新登录
	 */
	public void LoginTimeOut() {
		// Clearing "USER" makes getUser_2 return null from then on. The separate "LAST_USERNAME"
		// file is kept. The login screen is started before this activity finishes itself.
		getSharedPreferences("USER", Context.MODE_PRIVATE).edit().clear().commit();
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}
}
