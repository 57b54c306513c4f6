/*
 * Lets the user edit extra attributes of a land listing with radio and checkbox groups, plus a
 * warrant-period year range. init parses the incoming land_highpro JSON into info. It then picks
 * the attribute definitions and year key by land_type and builds the groups into three containers.
 * Each definition string splits on ':' into a numeric key, option labels and a group name. Check
 * listeners write choices into info as lists of 1-based option positions. toback checks the years
 * with StringUtils.validateYear, flattens info to a string and returns it, along with qzYear, as
 * the activity result.
 */
package com.privitra.tuliuapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.customview.FlowRadioGroup;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LandHighproActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.ll_back)
	private LinearLayout ll_back;
	
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	

	@ViewInject(R.id.btn_cancel)
	private Button btn_cancel;
	@ViewInject(R.id.btn_ok)
	private Button btn_ok;
	
	@ViewInject(R.id.et_qznx_begin)
	private EditText et_qznx_begin;
	@ViewInject(R.id.et_qznx_end)
	private EditText et_qznx_end;
	
	@ViewInject(R.id.ll_qz)
	private LinearLayout ll_qz;
	@ViewInject(R.id.ll_ptss)
	private LinearLayout ll_ptss;
	@ViewInject(R.id.ll_zbhj)
	private LinearLayout ll_zbhj;

	private LayoutInflater inflater;
	/**
	 * Read with a default of 3 when the extra is absent.
	 */
	private int landType;
	
	private String[] highpro;
	private String yearBegin;
	private String yearEnd;
	/**
	 * Maps an item key to its selected option positions; values are ArrayLists or bracketed
	 * strings, depending on how they were last written.
	 */
	private JSONObject info = new JSONObject();
	
	/**
	 * Key in info under which the year range is stored; it is set per land type.
	 */
	private String qznx_id = "1032";
	private Intent mIntent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_land_highpro);
		ViewUtils.inject(this);
		init();
	}
	/**
	 * 初始化
	 */
	private void init() {
		tv_title.setText(getString(R.string.improve_info));
		inflater = LayoutInflater.from(this);
		mIntent = getIntent();
		String land_highpro = mIntent.getStringExtra("land_highpro");
		landType = mIntent.getIntExtra("land_type", 3);
		//初始化已选择的数据
		if(!land_highpro.equals("")){
			try {
				info = new JSONObject(land_highpro);
			} catch (Exception e) {
				LogUtil.logError(e);
			}
		}
		// Types 3 and 4 build definitions 0–10 in their own container split; 5–11 share
		// createSameElement with definitions 0–8. Any other value builds nothing and leaves
		// highpro null.
		switch (landType) {
		case 3:
			highpro = Consts.HIGHPRO_SY;
			qznx_id = "1032";
			createElement(ll_qz,"1", 0);
			// The year-range heading goes after the first group in ll_qz, above the two year
			// fields.
			createTitle(ll_qz,"权证有效期限");
			createElement(ll_ptss,"1", 1);
			createElement(ll_ptss,"0", 2);
			createElement(ll_zbhj,"0", 3);
			createElement(ll_zbhj,"1", 4);
			createElement(ll_zbhj,"0", 5);
			createElement(ll_zbhj,"0", 6);
			createElement(ll_zbhj,"0", 7);
			createElement(ll_zbhj,"0", 8);
			createElement(ll_zbhj,"0", 9);
			createElement(ll_zbhj,"0", 10);
			break;
		case 4:
			highpro = Consts.HIGHPRO_GY;
			qznx_id = "1044";
			createElement(ll_qz,"1", 0);
			createTitle(ll_qz,"权证有效期限");
			createElement(ll_ptss,"1", 1);
			createElement(ll_ptss,"0", 2);
			createElement(ll_ptss,"0", 3);
			createElement(ll_ptss,"0", 4);
			createElement(ll_zbhj,"0", 5);
			createElement(ll_zbhj,"0", 6);
			createElement(ll_zbhj,"0", 7);
			createElement(ll_zbhj,"0", 8);
			createElement(ll_zbhj,"0", 9);
			createElement(ll_zbhj,"0", 10);
			break;
		case 5:
			highpro = Consts.HIGHPRO_ZZ;
			qznx_id = "1056";
			createSameElement();
			break;
		case 6:
			highpro = Consts.HIGHPRO_SHUIY;
			qznx_id = "1066";
			createSameElement();
			break;
		case 7:
			highpro = Consts.HIGHPRO_HD;
			qznx_id = "1076";
			createSameElement();
			break;
		case 8:
			highpro = Consts.HIGHPRO_GG;
			qznx_id = "1086";
			createSameElement();
			break;
		case 9:
			highpro = Consts.HIGHPRO_TS;
			qznx_id = "1096";
			createSameElement();
			break;
		case 10:
			highpro = Consts.HIGHPRO_JT;
			qznx_id = "1106";
			createSameElement();
			break;
		case 11:
			highpro = Consts.HIGHPRO_QT;
			qznx_id = "1116";
			createSameElement();
			break;
		default:
			break;
		}
		//初始化时间
		try {
			if(info.has(qznx_id)){
				// For example, info {"1032":["2015","2025"]} fills begin with 2015 and end with
				// 2025.
				JSONArray year = new JSONArray(info.getString(qznx_id));
				et_qznx_begin.setText(year.getString(0));
				et_qznx_end.setText(year.getString(1));
			}
		} catch (JSONException e) {
			LogUtil.logError(e);
		}
		
		ll_back.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
	}
	

	/**
	 * 除生意，工业之外的土地升级元素
	 */
	private void createSameElement(){
		createElement(ll_qz,"1", 0);
		createTitle(ll_qz,"权证有效期限");
		createElement(ll_ptss,"1", 1);
		createElement(ll_ptss,"0", 2);
		createElement(ll_zbhj,"0", 3);
		createElement(ll_zbhj,"0", 4);
		createElement(ll_zbhj,"0", 5);
		createElement(ll_zbhj,"0", 6);
		createElement(ll_zbhj,"0", 7);
		createElement(ll_zbhj,"0", 8);
	}
	
	/**
	 * 创建多选框
	 * @param view
	 * @param gType 标签类型 0单选 1多选
	 * @param index 第几个条目
	 */
	private void createElement(LinearLayout view,String gType,int index){
		// For example, "1033:A:B:Size" gives key 1033, options A and B at positions 1 and 2, and
		// group name Size.
		final String str = highpro[index];
		final String[] strArray = str.split(":");
		final String gName = strArray[strArray.length - 1];
		final String itemKey = strArray[0];
		
		createTitle(view, gName);
		LogUtil.system(TAG, itemKey+":"+info.has(itemKey));
		RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT); 
		lp.setMargins(20, 20, 20, 20);
		// gType "0" builds radio buttons and "1" builds checkboxes; any other value adds only the
		// title and separator.
		if("0".equals(gType)){//单选
			FlowRadioGroup matchRadioGroup=new FlowRadioGroup(this);
			// The group id is the numeric item key, so a non-numeric key throws here.
			matchRadioGroup.setId(Integer.parseInt(itemKey));
			for (int i = 1; i < strArray.length-1; i++) {
				// 1-based position of this option, which is the value stored in info.
				final String itemValue = new String(i+"");
				RadioButton radioButton =(RadioButton) inflater.inflate(R.layout.radiobutton, null); 
				radioButton.setText(strArray[i]);
				radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
					@Override
					public void onCheckedChanged(CompoundButton arg0,boolean ischeck) {
						if(ischeck){
							try {
								ArrayList<String> list = new ArrayList<String>();
								list.add(itemValue);
								// A single choice replaces the whole value, e.g. choosing the
								// second option stores ["2"].
								info.put(itemKey, list);
							} catch (JSONException e) {
								LogUtil.logError(e);
							}
						}
					}
				});
				matchRadioGroup.addView(radioButton,lp);
			}
			view.addView(matchRadioGroup,lp);
			//判断之前有无做过选择
			try {
				if(info.has(itemKey)){
					String itemValue = info.getString(itemKey);
					// Brackets are stripped and the number is read as a 1-based position, e.g.
					// "[2]" checks child 1; any failure is logged and leaves nothing checked.
					int checkIndex = Integer.parseInt(itemValue.replace("[", "").replace("]", ""));
					LogUtil.system(TAG, itemValue+"##"+itemKey);
					((RadioButton)matchRadioGroup.getChildAt(checkIndex-1)).setChecked(true);
				}
			} catch (Exception e) {
				LogUtil.logError(e);
			}
		}
		
		if("1".equals(gType)){//多选
			FlowRadioGroup matchRadioGroup=new FlowRadioGroup(this); 
			matchRadioGroup.setId(Integer.parseInt(itemKey));
			for (int i = 1; i < strArray.length-1; i++) {
				final String itemValue = new String(i+"");
				CheckBox cb = (CheckBox) inflater.inflate(R.layout.checkbox, null); 
				cb.setText(strArray[i]);
				cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
					@Override
					public void onCheckedChanged(CompoundButton arg0,boolean ischeck) {
						ArrayList<String> list = new ArrayList<String>();
						if(ischeck){//选择
							try {
								// Appends before the closing bracket and stores the result as a
								// string, e.g. "[1]" plus 3 becomes "[1,3]".
								if(info.has(itemKey)){
									String item = info.getString(itemKey);
									if(!item.contains(itemValue)){//不重复则增加
										item = item.replace("]", ","+itemValue+"]");
										info.put(itemKey, item);
									}
								}else{//之前没选过
									list.add(itemValue);
									info.put(itemKey, list);
								}
							} catch (JSONException e) {
								LogUtil.logError(e);
							}
						}else{
							try {
								String item = info.getString(itemKey);
								// With several values, the list is rebuilt without this one, e.g.
								// "[1,3]" minus 3 gives [1]. A lone value removes the key, so an
								// empty selection is never stored.
								if(item.contains(",")){//至少2个
									String[] items = item.replace("[", "").replace("]", "").split(",");
									for (int i = 0; i < items.length; i++) {
										String itemStr = items[i].trim();
										if(itemStr.equals(itemValue)){//删除value值
										}else{
											list.add(itemStr);
										}
									}
									info.put(itemKey, list);
								}else{//就一个不用记录
									info.remove(itemKey);
								}
							} catch (JSONException e) {
								LogUtil.logError(e);
							}
						}
					}
				});
				matchRadioGroup.addView(cb,lp);
			}
			view.addView(matchRadioGroup,lp);
			try {
				if(info.has(itemKey)){
					String itemValue = info.getString(itemKey);
					itemValue = itemValue.replace("[", "").replace("]", "");
					LogUtil.system(TAG, itemValue+"##"+itemKey);
					String[] checkArray = itemValue.split(",");
					for (int i = 0; i < checkArray.length; i++) {
						((CheckBox)matchRadioGroup.getChildAt(Integer.parseInt(checkArray[i].replaceAll(" ", ""))-1)).setChecked(true);
					}
				}
			} catch (Exception e) {
				LogUtil.logError(e);
			}
		}
		// A separator follows every group.
		createLine(view);
	}
	
	/**
	 * Adds a ■-prefixed 16sp heading, followed by a separator line.
	 */
	private void createTitle(LinearLayout view,String title){
		LinearLayout rl = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT); 
		TextView tv = new TextView(this);
		tv.setTextColor(getResources().getColor(R.color.black3));
		tv.setTextSize(16);
		tv.setText("■"+title);
		rl.addView(tv, lp);
		lp.setMargins(10, 10, 10, 10);
		view.addView(rl,lp);
		createLine(view);
	}
	
	private void createLine(LinearLayout view){
		View v = new View(this); 
		// A 1-pixel-high line.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 1);
		layoutParams.setMargins(0,0,0,0);
		v.setLayoutParams(layoutParams); 
		v.setBackgroundColor(getResources().getColor(R.color.black4));// 代码中画线方法
		view.addView(v);
	}

	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through toback so the selections are validated and returned, not just dropped.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			toback();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			this.toback();
			break;
		case R.id.btn_cancel:
			// Cancel closes without setting a result.
			finish();
			break;
		case R.id.btn_ok:
			this.toback();
			break;
		default:
			break;
		}
	}
	private void toback(){
		yearBegin = et_qznx_begin.getText().toString();
		yearEnd = et_qznx_end.getText().toString();
		// Only when validation passes is a result sent; otherwise the screen stays open.
		if(StringUtils.validateYear(this, yearBegin, yearEnd,info,qznx_id,"0")){
			// List values stored as strings print quoted, like "1033":"[1,3]". The replacements
			// drop those quotes and every space, giving "1033":[1,3].
			String high_pro = info.toString().replaceAll("\"\\[", "\\[")
					   		  .replaceAll("\\]\"", "\\]")
					   		  .replaceAll(" ", "");
			LogUtil.system(TAG, high_pro);
			mIntent.putExtra("land_highpro", high_pro);
			// qzYear is 0 if either year is empty; otherwise it is end minus begin, e.g. 2025 −
			// 2015 = 10.
			if(yearBegin.equals("") || yearEnd.equals("")){
				mIntent.putExtra("qzYear", 0);
			}else{
				int qzyear = Integer.parseInt(yearEnd) - Integer.parseInt(yearBegin);
				mIntent.putExtra("qzYear", qzyear);
			}
			// Returns the same intent it received, with the updated land_highpro and qzYear
			// extras.
			setResult(RESULT_OK, mIntent);
			finish();
		}
	}
}
