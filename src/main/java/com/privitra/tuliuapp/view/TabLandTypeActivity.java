/*
 * Lets the user pick a land type in two levels and returns it to the caller. The first list shows
 * PUBLISH_LANDTYPE_LIST, whose entries are "id:name" strings. A top entry with id "0" returns at
 * once. Any other top entry fills the second list with that group's entries from
 * PUBLISH_LANDTYPE_SUB_LIST. Picking from the second list returns typeid and typename through
 * setResult(RESULT_OK) and finishes.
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
import com.privitra.tuliuapp.adapter.FirstAdapter;
import com.privitra.tuliuapp.adapter.UncheckedSubAdapter;
import com.privitra.tuliuapp.common.Consts;

public class TabLandTypeActivity extends BaseActivity {

	
	@ViewInject(R.id.tv_title)
	private TextView titlelv;
	/**
	 * Set only in the second-level click handler, right before they are returned.
	 */
	private String typeId;
	private String typeName;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_land_type);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		titlelv.setText("土地类型");
		ListView lvOne = (ListView) findViewById(R.id.lv_one_type);
		lvOne.setDivider(null);
		final ListView lvTwo = (ListView) findViewById(R.id.lv_two_type);
		lvTwo.setDivider(null);
		
		FirstAdapter firstAdapter = new FirstAdapter(this,
				Consts.PUBLISH_LANDTYPE_LIST, true, false);
		
		lvOne.setAdapter(firstAdapter);

		lvOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int groupLocation, long id) {
				
				// Each entry is split on ":" into its id and name; a top entry "0:X" would return
				// typeid "0" and typename "X".
				if("0".equals(Consts.PUBLISH_LANDTYPE_LIST[groupLocation].split(":")[0])){
					Intent intent = new Intent();
					intent.putExtra("typeid", "0");
					intent.putExtra("typename", Consts.PUBLISH_LANDTYPE_LIST[groupLocation].split(":")[1]);
					setResult(RESULT_OK, intent);
					finish();
				}else{
					// The second list's adapter and listener are replaced on every group click;
					// the final groupLocation ties the sub clicks to that group.
					UncheckedSubAdapter subAdapter = new UncheckedSubAdapter(TabLandTypeActivity.this,
							Consts.PUBLISH_LANDTYPE_SUB_LIST,groupLocation);
					lvTwo.setAdapter(subAdapter);
					lvTwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> subParent, View subView, int position, long subId) {
							if("0".equals(Consts.PUBLISH_LANDTYPE_SUB_LIST[groupLocation][position].split(":")[0])){
								// a "0" sub entry selects the whole parent type
								typeId = Consts.PUBLISH_LANDTYPE_LIST[groupLocation].split(":")[0];
								typeName = Consts.PUBLISH_LANDTYPE_LIST[groupLocation].split(":")[1];
							}else{
								typeId = Consts.PUBLISH_LANDTYPE_SUB_LIST[groupLocation][position].split(":")[0];
								// The returned name joins parent and sub names, so parent "A" with
								// sub "B" gives "A-B", while the id is the sub entry's own id.
								typeName = Consts.PUBLISH_LANDTYPE_LIST[groupLocation].split(":")[1]+"-"+Consts.PUBLISH_LANDTYPE_SUB_LIST[groupLocation][position].split(":")[1];
							}
							
							Intent intent = new Intent();
							intent.putExtra("typeid", typeId);
							intent.putExtra("typename", typeName);
							setResult(RESULT_OK, intent);
							finish();
						}
					});
				}
				
			}
		});
	}

	@OnClick(R.id.tv_back)
	public void backClick(View view) {
		this.finish();
	}

}
