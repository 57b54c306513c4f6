/*
 * Opens the release flow: the title shows step one, and the back control is hidden in favour of
 * cancel and dial. Each of the two option rows opens ReleaseChooseLandActivity with type 1 or 2
 * under request code 1. This screen finishes when that one returns RESULT_OK, or at once when
 * cancel is tapped.
 */
package com.privitra.tuliuapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.util.EventHandler;

public class ReleaseActivity extends BaseActivity {

	@ViewInject(R.id.ll_back)
	private LinearLayout ll_back;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.ll_transfer_layout)
	private LinearLayout ll_transfer_layout;
	@ViewInject(R.id.ll_require_layout)
	private LinearLayout ll_require_layout;
	@ViewInject(R.id.tv_cancel)
	private TextView tv_cancel;
	@ViewInject(R.id.tv_dial)
	private TextView tv_dial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_release);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		tv_title.setText(getString(R.string.release_step1));
		ll_back.setVisibility(View.INVISIBLE);
		tv_cancel.setVisibility(View.VISIBLE);
		tv_dial.setVisibility(View.VISIBLE);
	}
	
	@OnClick(R.id.tv_dial)
	public void dial(View view) {
		// Passes a fixed number, with title and tip strings, to EventHandler.call.
		EventHandler.call(this, "4000000000", getResources().getString(R.string.dial_title), getResources().getString(R.string.dial_tip));
	}

	@OnClick(R.id.ll_transfer_layout)
	private void ll_transfer_layout(View v) {
		// 点击转让
		Intent mIntent = new Intent(this, ReleaseChooseLandActivity.class);
		mIntent.putExtra("type", 1);
		// Both options share request code 1, and onActivityResult does not check it.
		startActivityForResult(mIntent, 1);
	}

	@OnClick(R.id.ll_require_layout)
	private void ll_require_layout(View v) {
		// 点击求购
		Intent mIntent = new Intent(this, ReleaseChooseLandActivity.class);
		mIntent.putExtra("type", 2);
		startActivityForResult(mIntent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as backing out of the chooser, keeps this screen open.
		if (resultCode == RESULT_OK) {

			finish();// 选择成功退出此界面
		}
	}

	@OnClick(R.id.tv_cancel)
	private void tv_cancel(View v) {

		finish();
	}

}
