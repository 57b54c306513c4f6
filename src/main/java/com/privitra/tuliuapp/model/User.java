/*
 * A single shared User object, created lazily by getUser. BaseActivity.getUser_2 refills its
 * fields from the "USER" preferences each time it is called. Every caller gets the same object, so
 * setting a field through one reference changes what all holders see until the next refill.
 */
package com.privitra.tuliuapp.model;

/**
 * 当前登录用户，内容来自 SharedPreferences "USER"
 */
public class User {
	private static User user;

	private String uId;
	private String userName;
	private String sId;
	private String phone;
	private String avatar;

	/**
	 * 全局唯一的用户对象
	 */
	public static User getUser() {
		if (user == null) {
			user = new User();
		}
		return user;
	}

	public String getuId() {
		return uId;
	}

	public void setuId(String uId) {
		this.uId = uId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getsId() {
		return sId;
	}

	public void setsId(String sId) {
		this.sId = sId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
