/*
 * Shows a title bar for the user's land entrustments and closes when its back text is tapped.
 */
package com.privitra.tuliuapp.view;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.privitra.tuliuapp.R;

/**
 * 地委
 */
public class MyLandEntrustActivity extends BaseActivity {

	@ViewInject(R.id.tv_back)
	private TextView tvBack;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mine_entrust);
		ViewUtils.inject(this);

		init();
	}

	private void init() {

		// The title comes from a string resource.
		tvTitle.setText(getString(R.string.my_entrust));
	}
	
	@OnClick(R.id.tv_back)
	private void tvBackClick(View v) {
		finish();
	}
	
}
