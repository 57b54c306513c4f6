/*
 * Shows the land-use types from Consts.PUBLISH_LANDTYPE_LIST and sends a tapped one to
 * ReleaseChoLandChildActivity. The child reports a finished pick with result code 1. The pick is
 * then routed by type: to the area step for type 1, to the requirement area step for type 2, or
 * straight back to the caller for type 3. A RESULT_OK from any later step closes this screen with
 * RESULT_OK.
 */
package com.privitra.tuliuapp.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import com.privitra.tuliuapp.adapter.ChooseLandAdapter;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.util.LogUtil;

/**
 * 1 选择土地用途
 * ReleaseChooseLandActivity
 */
public class ReleaseChooseLandActivity extends BaseActivity {

	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.lv_list)
	private ListView lv_list;
	@ViewInject(R.id.tv_dial)
	private TextView tv_dial;
	private ChooseLandAdapter adapter;
	private Intent mIntent;	
	/**
	 * Read from the "type" extra in init, defaulting to 1; it picks both the title and the route
	 * taken after the child's pick.
	 */
	private int type = 1; // 1:单卖  2:需求发布 3:我的土地属性提交用，该属性不存，只返回给"我的土地"的土地属性
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_rel_choose_land);
		ViewUtils.inject(this);
		init();
	}
	
	private void init() {
		mIntent = getIntent();
		type = mIntent.getIntExtra("type", 1);
		// For type 3 the dial button keeps its layout visibility, since only the other types show
		// it.
		if (type == 3) tv_title.setText("土地用途");
		else {
			tv_title.setText(getString(R.string.release_step2));
			tv_dial.setVisibility(View.VISIBLE);
		}
		lv_list.setDivider(null);
		// Entries are colon-separated, with the id in field 0 and the name in field 1.
		adapter = new ChooseLandAdapter(this, Consts.PUBLISH_LANDTYPE_LIST); //数据源
		lv_list.setAdapter(adapter);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A new intent rather than the incoming one, so only these four extras reach the
				// child screen.
				Intent mIntent = new Intent(ReleaseChooseLandActivity.this, ReleaseChoLandChildActivity.class);
				mIntent.putExtra("type", type);
				mIntent.putExtra("land_position", position);
				//土地ID
				String id1 = Consts.PUBLISH_LANDTYPE_LIST[position].split(":")[0];
				//土地名(住宅,商业)
				String name = Consts.PUBLISH_LANDTYPE_LIST[position].split(":")[1];
				mIntent.putExtra("land_name", name);
				mIntent.putExtra("land_id", id1);
				startActivityForResult(mIntent, 1);//到达二级土地选择项
			}
		});
	}
	
	@OnClick(R.id.tv_dial)
	public void dial(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.dial_title))
			.setMessage(getResources().getString(R.string.dial_tip))
			.setCancelable(false)
			.setPositiveButton(getResources().getString(R.string.dial_now),new DialogInterface.OnClickListener() {				
					public void onClick(DialogInterface dialog, int id) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:4001234567"));
						startActivity(intent);
					}
				})
			.setNegativeButton(getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {							
					public void onClick(DialogInterface dialog, int id) {dialog.cancel();}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// RESULT_OK comes from the later release steps and closes this screen too.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		} else if (resultCode == 1) { //二级土地选择完成
			// Result code 1 carries the child's own intent, which is forwarded as is, so extras
			// such as tid reach the next step.
			LogUtil.system(TAG, "土地id:"+intent.getStringExtra("tid"));
			if (type == 1) { //单卖
				intent.setClass(this, ReleaseChooseAreaActivity.class); //到达下一页
				startActivityForResult(intent, 1);
			} else if (type == 2) { //求购
				intent.setClass(this, ReleaseChoReqAreaActivity.class);
				startActivityForResult(intent, 1);
			} else if (type == 3) { //我的土地
				// Type 3 copies tid and land_name into typeid and typename and returns them with
				// RESULT_OK instead of opening a further step.
				intent.putExtra("typeid", intent.getStringExtra("tid"));
				intent.putExtra("typename", intent.getStringExtra("land_name"));
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}
	
	/**返回上级 */
	@OnClick(R.id.ll_back)
	private void tv_cancel(View v) {
		finish();
	}
}
