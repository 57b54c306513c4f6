/*
 * Robolectric shadow that makes SdkSandboxActivityAuthority.isSdkSandboxActivityIntent always
 * return false, so activity launches never take the sandbox path. isInAndroidSdk = false lets the
 * shadow name a class that is absent from the public SDK.
 */
package com.privitra.tuliuapp;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Lets LocalActivityManager start the main screen's tab pages under Robolectric: on SDK 35 the
 * launch asks whether the intent is an SDK-sandbox activity, and Robolectric's package manager
 * cannot answer; an app's own activities are not.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
