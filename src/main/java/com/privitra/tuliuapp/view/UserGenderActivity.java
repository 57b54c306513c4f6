/*
 * Lets the user pick a gender and returns it to the caller. The incoming "gender" extra decides
 * which marker view is shown, and tapping either option puts 1 (male) or 2 (female) into the
 * result intent with RESULT_OK and closes the screen. The back control closes without setting a
 * result.
 */
package com.privitra.tuliuapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.privitra.tuliuapp.R;

public class UserGenderActivity extends BaseActivity {
	
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	
	@ViewInject(R.id.iv_man)
	private View iv_man;

	@ViewInject(R.id.iv_women)
	private View iv_women;

	// 0 = unknown, 1 = male, 2 = female
	private int gender = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_gender);
		ViewUtils.inject(this);
		init();
	}

	public void init() {
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("选择性别");

		Intent intent = this.getIntent();
		// Without the extra, gender stays 0. Any value other than 1 or 2 falls to the default
		// case, which shows the male marker.
		if(intent.hasExtra("gender")) {
			gender = intent.getIntExtra("gender",0);
		}

		switch (gender) {
			case 1:
				iv_man.setVisibility(View.VISIBLE);
				break;
			case 2:
				iv_women.setVisibility(View.VISIBLE);
				break;
			default:
				iv_man.setVisibility(View.VISIBLE);
				break;
		}
	}

	@OnClick(R.id.tv_back)
	public void backImageViewClick(View v){
		this.finish();
	}

	@OnClick(R.id.man)
	public void onSupplyClicked(View v){
		// The result carries the choice under the same "gender" key the caller passes in.
		Intent intent = new Intent();
		gender = 1;
		intent.putExtra("gender", gender);
		setResult(RESULT_OK,intent);
		this.finish();
	}

	@OnClick(R.id.women)
	public void onRequireClicked(View v){
		Intent intent = new Intent();
		gender = 2;
		intent.putExtra("gender", gender);
		setResult(RESULT_OK,intent);
		this.finish();
	}
}
