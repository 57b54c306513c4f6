/*
 * Customises the ShareSDK authorization page. onCreate hides the ShareSDK logo, titles the page
 * for Sina Weibo or QZone, hides the title bar for any other platform, and turns off the waiting
 * pop-up. Each PlatformActionListener callback hands the platform back to backListener before
 * forwarding the outcome.
 */
package com.privitra.tuliuapp.share;

import android.view.View;
import android.widget.CheckedTextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.TitleLayout;
import cn.sharesdk.framework.authorize.AuthorizeAdapter;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.privitra.tuliuapp.R;

import java.util.HashMap;

public class MyAdapter extends AuthorizeAdapter implements View.OnClickListener, PlatformActionListener {
	private TitleLayout layout;
	private PlatformActionListener backListener;
	
	public void onCreate() {
		// 隐藏系统图标
		hideShareSDKLogo();
		layout = getTitleLayout();
		String platName = getPlatformName();
		if (platName.equals(SinaWeibo.NAME)) {
			layout.getTvTitle().setText(R.string.sinaweibo);
		} else if (platName.equals(QZone.NAME)) {
			layout.getTvTitle().setText(R.string.qzone);
		} else {
			layout.setVisibility(View.GONE);
		}
		// 屏蔽授权等待框
		disablePopUpAnimation();

	}

	public void onClick(View v) {
        // The trace-engine enter and exit calls bracket the click handling and must stay paired.
        NBSEventTraceEngine.onClickEventEnter(v,this);
		switch (v.getId()) {
			default:
				CheckedTextView ctv = (CheckedTextView) v;
				// Every click falls into the default branch and is cast, so any view using this
				// listener must be a CheckedTextView; the tap flips its checked state.
				ctv.setChecked(!ctv.isChecked());
				break;
		}
        NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		if (action == Platform.ACTION_AUTHORIZING) {
			// The platform's listener is reset before forwarding, so later actions on plat go to
			// backListener rather than back here.
			plat.setPlatformActionListener(backListener);
			if (backListener != null) {
				backListener.onError(plat, action, t);
			}

		} else {
			// 给回原来的PlatformActionListener
			plat.setPlatformActionListener(backListener);
			if (backListener != null) {
				// An error on a non-authorization action is passed on as a successful
				// ACTION_AUTHORIZING completion with a null result, not as an error.
				backListener.onComplete(plat, Platform.ACTION_AUTHORIZING, null);
			}
		}
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {

		// 给回原来的PlatformActionListener
		plat.setPlatformActionListener(backListener);
		if (backListener != null) {
			backListener.onComplete(plat, Platform.ACTION_AUTHORIZING, null);
		}
	}

	@Override
	public void onCancel(Platform plat, int action) {
		plat.setPlatformActionListener(backListener);
		if (action == Platform.ACTION_AUTHORIZING) {
			if (backListener != null) {
				backListener.onCancel(plat, action);
			}
		} else {
			if (backListener != null) {
				backListener.onComplete(plat, Platform.ACTION_AUTHORIZING, null);
			}
		}
	}
}
