/*
 * Shows a list of options parsed from the "str" extra and lets the user pick one (check_type 0) or
 * several (check_type 1), writing the 1-based choices into the JSON object passed in as "info".
 * init reads the extras and splits the option string, then setList builds the single- or
 * multi-choice adapter, restores any choices already stored under itemKey and installs a click
 * listener. A single choice returns at once through saveClick, while multiple choices return only
 * when the save button is pressed. The result carries the updated JSON as "info_choose" and the
 * chosen labels as "check_value".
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
import com.privitra.tuliuapp.adapter.ChooseHighproAdapter;
import com.privitra.tuliuapp.adapter.ChooseMultiHighproAdapter;
import com.privitra.tuliuapp.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseHighprActivity extends BaseActivity{
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_save)
	private TextView tv_save;
	@ViewInject(R.id.lv_choose_type)
	private ListView lv_choose_type;
	@ViewInject(R.id.ll_checkbox_tip)
	private LinearLayout ll_checkbox_tip;
	private ChooseHighproAdapter adapter;
	private ChooseMultiHighproAdapter multiAdapter;
	/**
	 * Option labels: the parts of "str" between the key and the title.
	 */
	private String[] data;
	private Intent mIntent;
	/**
	 * Labels handed back to the caller: one label in single mode, labels joined with "/" in multi
	 * mode.
	 */
	private String check_value;
	private JSONObject info;
	/**
	 * check_type:0为单选，1为多选
	 */
	private int check_type=0;
	private String itemKey;
	private String itemValue;
	/**
	 * Value of the dkxz_id entry as it was when the screen opened, compared against in saveClick.
	 */
	private String dkxz_value;
	/**
	 * These defaults are overwritten in init by the "dkxz_id" and "dkcc_id" extras.
	 */
	private String dkcc_id = "1023";
	private String dkxz_id = "1022";
	/**
	 * 多选情况下的存储对象
	 */
	private List<String> multi_check_value;
	
	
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
		String str=mIntent.getStringExtra("str");
		check_type=mIntent.getIntExtra("check_type", 0);
		try {
			info= new JSONObject(mIntent.getStringExtra("info"));
			/**
			 * 地块性质subID为1022
			 */
			dkxz_id = mIntent.getStringExtra("dkxz_id");
			/**
			 * 地块产出类型
			 */
			dkcc_id = mIntent.getStringExtra("dkcc_id");
			// Remember the original value so saveClick can tell whether it changed.
			if(info.has(dkxz_id))
				dkxz_value=info.getString(dkxz_id);
		} catch (JSONException e) {
			LogUtil.logError(e);
		}
		// Example: "12:A:B:C:Title" gives itemKey "12", data {A, B, C} and title "Title"; "str"
		// needs at least two parts or the array size below is negative.
		String[] array=str.split(":");
		itemKey=array[0];
		data=new String[array.length-2];
		for(int i=0;i<data.length;i++){
			data[i]=array[i+1];
		}
		tv_title.setText(array[array.length-1]);
		lv_choose_type.setDivider(null);
		/**
		 * 0：单选 1 ： 多选
		 */
		if(check_type==0){
			ll_checkbox_tip.setVisibility(View.GONE);
		}else{
			/**
			 * 多选上方会有提示，并且右上角保存按钮显示出来
			 */
			ll_checkbox_tip.setVisibility(View.VISIBLE);
			tv_save.setVisibility(View.VISIBLE);
		}
		setList();
	}	
	private void setList() {
		/**
		 * 单选
		 */
		if(check_type==0){
			adapter = new ChooseHighproAdapter(this,data);
			lv_choose_type.setAdapter(adapter);
			try {
				if(info.has(itemKey)){
					// A stored value such as "[2]" becomes 2, which selects data[1], because
					// choices are stored 1-based.
					int checkNum=Integer.parseInt(info.getString(itemKey).replace("[", "").replace("]", ""));
					check_value=data[checkNum-1];
					adapter.setSelectedPosition(checkNum-1);
					adapter.notifyDataSetInvalidated();
				}
			} catch (Exception e) {
				LogUtil.logError(e);
			}
			lv_choose_type.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					adapter.setSelectedPosition(position);
					adapter.notifyDataSetInvalidated();
					ArrayList<String> listItem = new ArrayList<String>();
					// The choice is stored 1-based, as a string in a one-element list, the same
					// form the restore code above reads back.
					itemValue = (position+1)+"";
					listItem.add(itemValue);
					try {
						info.put(itemKey, listItem);
					} catch (JSONException e) {
						LogUtil.logError(e);
					}
					check_value=data[position];
					// Single choice needs no save button: it saves and closes on the tap.
					saveClick(view);
				}
			});
		}else{
			multi_check_value=new ArrayList<String>();
			multiAdapter = new ChooseMultiHighproAdapter(this,data);
			lv_choose_type.setAdapter(multiAdapter);
			try {
				if(info.has(itemKey)){
					String itemStr=info.getString(itemKey);
					// Example: "[1, 3]" becomes "1,3", which marks entries "1" and "3" and gives
					// check_value "A/C" for data {A, B, C}.
					String regexString = itemStr.replace("[", "").replace("]", "");
					regexString = regexString.replaceAll(" ", "");
					String[] checkArray=regexString.split(",");
					StringBuilder sBuilder=new StringBuilder();
					for(String checkStr:checkArray){
						// A parse or index failure here is caught below and only logged.
						int index=Integer.parseInt(checkStr.replaceAll(" ", ""))-1;
						multi_check_value.add(checkStr);
						sBuilder.append(data[index]+"/");
					}
					check_value=sBuilder.toString();
					// Drop the trailing "/" left by the loop.
					check_value=check_value.substring(0, check_value.length()-1);
					multiAdapter.setSelectedList(multi_check_value);
					multiAdapter.notifyDataSetInvalidated();
				}
			} catch (Exception e) {
				LogUtil.logError(e);
			}
			lv_choose_type.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					int check_index=position+1;
					// Toggle by the 1-based string form, which matches the entries restored from
					// info.
					if(multi_check_value.contains(check_index+"")){
						multi_check_value.remove(check_index+"");
					}else {
						multi_check_value.add(check_index+"");
					}
					multiAdapter.setSelectedList(multi_check_value);
					multiAdapter.notifyDataSetInvalidated();
					try {
						int multi_check_size=multi_check_value.size();
						if(multi_check_size>0){
							info.put(itemKey, multi_check_value);
							StringBuilder sBuilder=new StringBuilder();
							// Labels follow the list order, which is the order of toggling, not
							// the order of rows.
							for(int i=0;i<multi_check_size;i++){
								int index=Integer.parseInt(multi_check_value.get(i).replaceAll(" ", ""))-1;
								sBuilder.append(data[index]+"/");
							}
							check_value=sBuilder.toString();
							check_value=check_value.substring(0, check_value.length()-1);
						} else{
							// With nothing ticked the key is removed, so the caller sees no choice
							// at all.
							info.remove(itemKey);
							check_value="";
						}
					} catch (JSONException e) {
						LogUtil.logError(e);
					}
				}
			});
		}
	}
	
	/**
	 * 保存 并退出
	 * @param view
	 */
	@OnClick(R.id.tv_save)
	private void saveClick(View view) {
		try {
			/**
			 * 当地块性质发生改变的时候，并且info中有地块产出，则清除该产出类型
			 */
			if(info.has(dkxz_id)){
				String itemValue=info.getString(dkxz_id);
				if(!itemValue.equals(dkxz_value) && info.has(dkcc_id))
					info.remove(dkcc_id);
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		// The incoming intent is reused, so its original extras travel back with the result.
		mIntent.putExtra("info_choose", info.toString());
		mIntent.putExtra("check_value", check_value);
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
		// Back closes without setResult, so the caller gets RESULT_CANCELED and none of the
		// changes to info.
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
