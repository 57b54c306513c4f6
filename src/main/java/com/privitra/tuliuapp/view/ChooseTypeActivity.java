/*
 * Presents one fixed list of types, chosen by the "flow_type" extra, for a single selection and
 * returns the chosen 0-based index to the caller. init picks the title and the Consts array, and
 * setList marks the incoming "check_index" and listens for taps. A tap records the position and
 * calls saveClick, which puts "check_index" on the same intent and finishes.
 */
package com.privitra.tuliuapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.adapter.ChooseTypeAdapter;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.util.LogUtil;

public class ChooseTypeActivity extends BaseActivity{
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_save)
	private TextView tv_save;
	@ViewInject(R.id.lv_choose_type)
	private ListView lv_choose_type;
	@ViewInject(R.id.ll_checkbox_tip)
	private LinearLayout ll_checkbox_tip;
	private ChooseTypeAdapter adapter;
	private String[] data;
	private Intent mIntent;
	/**
	 * 选中的项
	 */
	private int check_index;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_type);
		ViewUtils.inject(this);
		LogUtil.logCreate(TAG);
		init();
	}
	
	private void init() {
		mIntent=getIntent();
		int flow_type=mIntent.getIntExtra("flow_type", 0);
		check_index=mIntent.getIntExtra("check_index", 0);
		
		// flow_type 0 shows the supply types, 1 the require types and any other value the land
		// assessment types.
		if(flow_type==0){
			tv_title.setText(getString(R.string.flow_type));
			data=Consts.FLOW_TYPE_SUPPLY;
		}else if (flow_type==1) {
			tv_title.setText(getString(R.string.flow_require_type));
			data=Consts.FLOW_TYPE_REQUIRE;
		}else {
			tv_title.setText(getString(R.string.land_detail_type));
			data=Consts.LAND_ASSESS_TYPE;
		}
		// Only single choice is offered here, so the multi-choice tip stays hidden.
		ll_checkbox_tip.setVisibility(View.GONE);
		lv_choose_type.setDivider(null);
		setList();
	}
	
	private void setList() {
		adapter = new ChooseTypeAdapter(this,data);
		lv_choose_type.setAdapter(adapter);
		// Skip the highlight when the caller passed -1.
		if (-1 != check_index) {
			adapter.setSelectedPosition(check_index);
			adapter.notifyDataSetInvalidated();
		}
		lv_choose_type.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setSelectedPosition(position);
				adapter.notifyDataSetInvalidated();
				check_index=position;
				// A tap saves and closes at once, so no separate save step is needed.
				saveClick(view);
			}
		});
	}
	/**
	 * 返回的时候只需要  选中项的index即可
	 * @param view
	 */
	@OnClick(R.id.tv_save)
	private void saveClick(View view) {
		// The incoming intent is reused, so its other extras also return with the result.
		mIntent.putExtra("check_index", check_index);
		setResult(RESULT_OK, mIntent);
		finish();
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes without setResult, so the caller gets RESULT_CANCELED and no index.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@OnClick(R.id.ll_back)
	private void backClick(View view){
		finish();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
