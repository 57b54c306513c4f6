/*
 * Extends ShareSDK's AuthorizeAdapter so its authorization page hides the ShareSDK logo.
 */
package com.privitra.tuliuapp.adapter;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class ThirdPartyAuthorizeAdapter extends AuthorizeAdapter {

	@Override
	public void onCreate() {
		// 隐藏标志
		hideShareSDKLogo();
	}
}
