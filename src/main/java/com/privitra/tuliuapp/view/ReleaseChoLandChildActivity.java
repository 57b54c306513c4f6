/*
 * Shows the sub-types of one land category and returns the user's pick to the caller as a "tid" id
 * and a "land_name" label with result code 1. The caller describes the category through intent
 * extras: land_position selects the row set in Consts.PUBLISH_LANDTYPE_SUB_LIST, while land_id and
 * land_name identify the category itself.
 */
package com.privitra.tuliuapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.adapter.ChooseTypeAdapter;
import com.privitra.tuliuapp.common.Consts;

public class ReleaseChoLandChildActivity extends BaseActivity{
	
	@ViewInject(R.id.lv_list)
	private ListView lv_list;
	@ViewInject(R.id.tv_tip)
	private TextView tv_tip;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	private ChooseTypeAdapter	adapter;
	private Intent mIntent;
	private String tid = "";
	private String land_name = "";
	private int type = 1;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_rel_choose_land);
        ViewUtils.inject(this);
        init();
    }
	
	private void init(){
		mIntent = this.getIntent();
		// Defaults to the first row set when the extra is absent.
		int land_position = mIntent.getIntExtra("land_position", 0);
		land_name = mIntent.getStringExtra("land_name");
		final String land_id = mIntent.getStringExtra("land_id");
		type = mIntent.getIntExtra("type", 1);
		// Type 3 gets a fixed title; any other type uses the land release title with its step
		// count.
		if(type==3)
			tv_title.setText("土地用途");
		else
			tv_title.setText(getString(R.string.land_release)+"（2/5）");
		tv_tip.setText(String.format(getString(R.string.choose_land_child_tip), land_name));
		lv_list.setDivider(null);

		// Rows are "id:name" strings, and row 0 stands for the whole category.
		final String[] data = Consts.PUBLISH_LANDTYPE_SUB_LIST[land_position];
		adapter = new ChooseTypeAdapter(this,data);
		lv_list.setAdapter(adapter);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
				adapter.setSelectedPosition(i);
				adapter.notifyDataSetInvalidated();
				// Row 0 returns the caller's land_id and name unchanged; another row, e.g. "7:Foo"
				// with land_name "Bar", returns tid "7" and "Bar-Foo".
				if(i==0){
					tid = land_id;
				}else{
					tid = data[i].split(":")[0];
					land_name = land_name +"-" + data[i].split(":")[1];
				}
				Intent mIntent = new Intent();
        		mIntent.putExtra("tid", tid);
        		mIntent.putExtra("land_name", land_name);
        		// The code is 1, not RESULT_OK, so the caller must test for 1.
        		setResult(1, mIntent);
        		ReleaseChoLandChildActivity.this.finish();
			}
		});
    }
	/**
	 * Finishes without setResult, so the caller receives RESULT_CANCELED and no data.
	 */
	@OnClick(R.id.ll_back)
	private void tv_cancel(View v){
		//  返回  
		 ReleaseChoLandChildActivity.this.finish();
	}

}
