/*
 * Lets the user fill in a three-step form of land attributes and returns the result to the calling
 * screen. init picks an attribute table and three attribute keys by land type. setDefaultValue
 * then fills the rows from a JSON string passed in the intent. Tapping a row opens
 * ChooseHighprActivity with that row's table entry and the current info object, and
 * onActivityResult shows the returned text and replaces info. Moving forward a step checks the two
 * year fields; toback checks them again, converts the plot-size value, serializes info and sends
 * it back with a year count through setResult.
 */
package com.privitra.tuliuapp.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善信息
 * 
 */
public class LandMoreInfoActivity extends BaseActivity implements View.OnClickListener{

	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.ll_back)
	private LinearLayout ll_back;
	@ViewInject(R.id.ll_layout1)
	private LinearLayout ll_layout1;
	@ViewInject(R.id.ll_layout2)
	private LinearLayout ll_layout2;
	@ViewInject(R.id.ll_layout3)
	private LinearLayout ll_layout3;

	@ViewInject(R.id.tv_left_item)
	private TextView tv_left_item;
	@ViewInject(R.id.tv_center_item)
	private TextView tv_center_item;
	@ViewInject(R.id.tv_right_item)
	private TextView tv_right_item;

	@ViewInject(R.id.et_qznx_begin)
	private EditText et_qznx_begin;
	@ViewInject(R.id.et_qznx_end)
	private EditText et_qznx_end;

	@ViewInject(R.id.rl_qzlx)
	private RelativeLayout rl_qzlx;
	@ViewInject(R.id.rl_qslx)
	private RelativeLayout rl_qslx;
	@ViewInject(R.id.rl_trzd)
	private RelativeLayout rl_trzd;
	@ViewInject(R.id.rl_trhd)
	private RelativeLayout rl_trhd;
	@ViewInject(R.id.rl_tdfl)
	private RelativeLayout rl_tdfl;
	@ViewInject(R.id.rl_dkxz)
	private RelativeLayout rl_dkxz;
	@ViewInject(R.id.rl_pzcd)
	private RelativeLayout rl_pzcd;
	@ViewInject(R.id.rl_ggtj)
	private RelativeLayout rl_ggtj;
	@ViewInject(R.id.rl_pstj)
	private RelativeLayout rl_pstj;
	@ViewInject(R.id.rl_gs)
	private RelativeLayout rl_gs;
	@ViewInject(R.id.rl_gd)
	private RelativeLayout rl_gd;
	@ViewInject(R.id.rl_wl)
	private RelativeLayout rl_wl;
	@ViewInject(R.id.rl_jrdl)
	private RelativeLayout rl_jrdl;
	@ViewInject(R.id.rl_jxh)
	private RelativeLayout rl_jxh;
	@ViewInject(R.id.rl_fsss)
	private RelativeLayout rl_fsss;
	@ViewInject(R.id.rl_dkly)
	private RelativeLayout rl_dkly;
	@ViewInject(R.id.rl_dkcp)
	private RelativeLayout rl_dkcp;
	@ViewInject(R.id.rl_dkjy)
	private RelativeLayout rl_dkjy;
	@ViewInject(R.id.rl_srly)
	private RelativeLayout rl_srly;
	@ViewInject(R.id.rl_ldl)
	private RelativeLayout rl_ldl;
	@ViewInject(R.id.rl_ncsr)
	private RelativeLayout rl_ncsr;
	@ViewInject(R.id.rl_xgpt)
	private RelativeLayout rl_xgpt;
	@ViewInject(R.id.rl_jc)
	private RelativeLayout rl_jc;
	@ViewInject(R.id.rl_gt)
	private RelativeLayout rl_gt;
	@ViewInject(R.id.rl_gsl)
	private RelativeLayout rl_gsl;
	@ViewInject(R.id.rl_tl)
	private RelativeLayout rl_tl;
	@ViewInject(R.id.rl_gdl)
	private RelativeLayout rl_gdl;
	@ViewInject(R.id.rl_gk)
	private RelativeLayout rl_gk;
	@ViewInject(R.id.rl_bt)
	private RelativeLayout rl_bt;
	@ViewInject(R.id.rl_zczc)
	private RelativeLayout rl_zczc;

	@ViewInject(R.id.tv_qzlx)
	private TextView tv_qzlx;
	@ViewInject(R.id.tv_qslx)
	private TextView tv_qslx;
	@ViewInject(R.id.tv_trzd)
	private TextView tv_trzd;
	@ViewInject(R.id.tv_trhd)
	private TextView tv_trhd;
	@ViewInject(R.id.tv_tdfl)
	private TextView tv_tdfl;
	@ViewInject(R.id.tv_dkxz)
	private TextView tv_dkxz;
	@ViewInject(R.id.tv_pzcd)
	private TextView tv_pzcd;
	@ViewInject(R.id.tv_ggtj)
	private TextView tv_ggtj;
	@ViewInject(R.id.tv_pstj)
	private TextView tv_pstj;
	@ViewInject(R.id.tv_gs)
	private TextView tv_gs;
	@ViewInject(R.id.tv_gd)
	private TextView tv_gd;
	@ViewInject(R.id.tv_wl)
	private TextView tv_wl;
	@ViewInject(R.id.tv_jrdl)
	private TextView tv_jrdl;
	@ViewInject(R.id.tv_jxh)
	private TextView tv_jxh;
	@ViewInject(R.id.tv_fsss)
	private TextView tv_fsss;
	@ViewInject(R.id.tv_dkcp)
	private TextView tv_dkcp;
	@ViewInject(R.id.tv_dkly)
	private TextView tv_dkly;
	@ViewInject(R.id.tv_dkjy)
	private TextView tv_dkjy;
	@ViewInject(R.id.tv_srly)
	private TextView tv_srly;
	@ViewInject(R.id.tv_ldl)
	private TextView tv_ldl;
	@ViewInject(R.id.tv_ncsr)
	private TextView tv_ncsr;
	@ViewInject(R.id.tv_xgpt)
	private TextView tv_xgpt;
	@ViewInject(R.id.tv_jc)
	private TextView tv_jc;
	@ViewInject(R.id.tv_gt)
	private TextView tv_gt;
	@ViewInject(R.id.tv_gsl)
	private TextView tv_gsl;
	@ViewInject(R.id.tv_tl)
	private TextView tv_tl;
	@ViewInject(R.id.tv_gdl)
	private TextView tv_gdl;
	@ViewInject(R.id.tv_gk)
	private TextView tv_gk;
	@ViewInject(R.id.tv_bt)
	private TextView tv_bt;
	@ViewInject(R.id.tv_zczc)
	private TextView tv_zczc;

	@ViewInject(R.id.btn_next1)
	private Button btn_next1;
	@ViewInject(R.id.btn_previous2)
	private Button btn_previous2;
	@ViewInject(R.id.btn_next2)
	private Button btn_next2;
	@ViewInject(R.id.btn_previous3)
	private Button btn_previous3;
	@ViewInject(R.id.btn_ok)
	private Button btn_ok;

	@ViewInject(R.id.sv_layout)
	private ScrollView sv_layout;
	private LayoutInflater inflater;

	@ViewInject(R.id.rl_left_layout)
	private RelativeLayout rl_left_layout;
	@ViewInject(R.id.rl_center_layout)
	private RelativeLayout rl_center_layout;
	@ViewInject(R.id.rl_right_layout)
	private RelativeLayout rl_right_layout;

	/**
	 * ll_layout and tv_circle are parallel lists indexed by step (0 to 2), so changeDetailView can
	 * show a step and mark its indicator with one index.
	 */
	private ArrayList<LinearLayout> ll_layout = new ArrayList<LinearLayout>();
	private ArrayList<TextView> tv_circle = new ArrayList<TextView>();
	private ArrayList<String> rbIdList = new ArrayList<String>();
	private ArrayList<String> itemIdList = new ArrayList<String>();
	/**
	 * Position i holds the row that displays the value of highpro[i], which is how both
	 * setDefaultValue and onActivityResult find the view to write into.
	 */
	private ArrayList<TextView> textViewList = new ArrayList<TextView>();

	/**
	 * Starts as the launching intent, but toChooseValue replaces it with the chooser intent, and
	 * toback puts its extras into whichever intent it holds at that point.
	 */
	private Intent mIntent;
	/**
	 * Holds the chosen values keyed by attribute id and is shared by every method;
	 * onActivityResult replaces it with the object the chooser returns.
	 */
	private JSONObject info = new JSONObject();
	private String yearBegin, yearEnd;
	private boolean isInit = false;
	private String[] highpro;
	/**
	 * These defaults are the land-type-1 keys, and init overwrites all three before they are read.
	 */
	private String dkxz_id = "1022";
	private String dkcc_id = "1023";
	private String qznx_id = "1001";
	private int landType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_land_more_info);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		tvTitle.setText(getString(R.string.improve_info));

		inflater = LayoutInflater.from(this);
		mIntent = getIntent();
		// A missing extra counts as type 1; any other value selects HIGHPRO_LY and the second set
		// of keys.
		landType = mIntent.getIntExtra("land_type", 1);
		
		if(landType == 1){
			highpro = Consts.HIGHPRO;
			dkxz_id = "1022";
			dkcc_id = "1023";
			qznx_id = "1001";
		}else{
			highpro = Consts.HIGHPRO_LY;
			dkxz_id = "1142";
			dkcc_id = "1143";
			qznx_id = "1126";
		}
		
		// The add order fixes the step index: 0, 1 and 2 map to the three layouts and to the left,
		// center and right indicators.
		ll_layout.add(ll_layout1);
		ll_layout.add(ll_layout2);
		ll_layout.add(ll_layout3);

		tv_circle.add(tv_left_item);
		tv_circle.add(tv_center_item);
		tv_circle.add(tv_right_item);

		ll_back.setOnClickListener(this);
		btn_next1.setOnClickListener(this);
		btn_previous2.setOnClickListener(this);
		btn_next2.setOnClickListener(this);
		btn_previous3.setOnClickListener(this);
		btn_ok.setOnClickListener(this);

		rl_left_layout.setOnClickListener(this);
		rl_center_layout.setOnClickListener(this);
		rl_right_layout.setOnClickListener(this);

		// The adds below must follow highpro's order and the numbers passed to toChooseValue in
		// onClick; one row out of place shifts every later value into the wrong view.
		rl_qzlx.setOnClickListener(this);
		textViewList.add(tv_qzlx);

		rl_qslx.setOnClickListener(this);
		textViewList.add(tv_qslx);

		rl_trzd.setOnClickListener(this);
		textViewList.add(tv_trzd);

		rl_trhd.setOnClickListener(this);
		textViewList.add(tv_trhd);

		rl_tdfl.setOnClickListener(this);
		textViewList.add(tv_tdfl);

		rl_dkxz.setOnClickListener(this);
		textViewList.add(tv_dkxz);

		rl_pzcd.setOnClickListener(this);
		textViewList.add(tv_pzcd);

		rl_ggtj.setOnClickListener(this);
		textViewList.add(tv_ggtj);

		rl_pstj.setOnClickListener(this);
		textViewList.add(tv_pstj);

		rl_gs.setOnClickListener(this);
		textViewList.add(tv_gs);

		rl_gd.setOnClickListener(this);
		textViewList.add(tv_gd);

		rl_wl.setOnClickListener(this);
		textViewList.add(tv_wl);

		rl_jrdl.setOnClickListener(this);
		textViewList.add(tv_jrdl);

		rl_jxh.setOnClickListener(this);
		textViewList.add(tv_jxh);

		rl_fsss.setOnClickListener(this);
		textViewList.add(tv_fsss);

		rl_dkly.setOnClickListener(this);
		textViewList.add(tv_dkly);

		rl_dkcp.setOnClickListener(this);
		textViewList.add(tv_dkcp);
		// Adding tv_dkcp twice fills both slots 16 and 17, so either plot-size table entry writes
		// into the same row and later indexes stay aligned.
		textViewList.add(tv_dkcp);

		rl_dkjy.setOnClickListener(this);
		textViewList.add(tv_dkjy);

		rl_srly.setOnClickListener(this);
		textViewList.add(tv_srly);

		rl_ldl.setOnClickListener(this);
		textViewList.add(tv_ldl);

		rl_ncsr.setOnClickListener(this);
		textViewList.add(tv_ncsr);

		rl_xgpt.setOnClickListener(this);
		textViewList.add(tv_xgpt);

		rl_jc.setOnClickListener(this);
		textViewList.add(tv_jc);

		rl_gt.setOnClickListener(this);
		textViewList.add(tv_gt);

		rl_gsl.setOnClickListener(this);
		textViewList.add(tv_gsl);

		rl_tl.setOnClickListener(this);
		textViewList.add(tv_tl);

		rl_gdl.setOnClickListener(this);
		textViewList.add(tv_gdl);

		rl_gk.setOnClickListener(this);
		textViewList.add(tv_gk);

		rl_bt.setOnClickListener(this);
		textViewList.add(tv_bt);

		rl_zczc.setOnClickListener(this);
		textViewList.add(tv_zczc);

		// Must run last, because it reads mIntent, highpro and textViewList, all set above.
		setDefaultValue();
	}

	/**
	 * 初始化
	 */
	@SuppressWarnings("unused")
	private void setDefaultValue() {

		// Marks the step-0 indicator as current when the screen opens.
		tv_circle.get(0).setSelected(true);
		// 信息详情
		String land_highpro = mIntent.getStringExtra("land_highpro");

		/** 权证年限 */
		try {
			// An empty string skips all filling and leaves info as an empty object.
			if (!land_highpro.equals("")) {
				info = new JSONObject(land_highpro);
				if (info.has(qznx_id)) {
					// The term is stored as a JSON array string: element 0 is the start year and
					// element 1 is the end year.
					JSONArray year = new JSONArray(info.getString(qznx_id));
					et_qznx_begin.setText(year.getString(0));
					et_qznx_end.setText(year.getString(1));
				}
				
				if (info.has(dkcc_id)) {
					// Turns the stored plot-size code into an option number. For example, "[1003]"
					// becomes "1003", which starts with "1", and its last character gives 3.
					// "3001" gives 9, "3002" gives 10, and any other value gives 1. The number is
					// then stored as a one-element list.
					String itemValue = info.getString(dkcc_id).replace("[", "").replace("]", "").replaceAll(" ", "");
					int cc_id = 1;
					if(itemValue.startsWith("1")||itemValue.startsWith("2")){
						cc_id = Integer.parseInt(itemValue.substring(itemValue.length()-1));
					}else if(itemValue.equals("3001")){
						cc_id = 9;
					}else if(itemValue.equals("3002")){
						cc_id = 10;
					}
					
					ArrayList<String> dkcc_list = new ArrayList<String>();
					dkcc_list.add(cc_id + "");
					info.put(dkcc_id, dkcc_list);
				}
				
				LogUtil.system("", "已选：" + info);

				// Each highpro entry is colon-separated. Element 0 is the attribute key and
				// elements 1 onward are option labels, so a stored option number indexes the split
				// array directly.
				for (int i = 0; i < highpro.length; i++) {
					String str = highpro[i];
					String text = str.split(":")[0];
					if (info.has(text)) {
						String itemValue = info.getString(text).replace("[", "").replace("]", "").replaceAll(" ", "");

						// Plot-size labels come from entry 16 when the plot type is "1" and from
						// entry 17 otherwise. If the plot type is missing, getString throws, and
						// the catch below ends filling for the remaining rows.
						if (text.equals(dkcc_id)) {
							String dkxz_value = info.getString(dkxz_id).replace("[", "").replace("]", "").replaceAll(" ", "");
							int cc_id = Integer.parseInt(itemValue);
							if (dkxz_value.equals("1")) {
								textViewList.get(i).setText(highpro[16].split(":")[cc_id]);
							} else {
								textViewList.get(i).setText(highpro[17].split(":")[cc_id]);
							}

						} else {
							// Joins every stored option with "/". For an entry "k:A:B:C" and a
							// value "1,3", the builder holds "A/C/", and the trailing slash is
							// then removed.
							StringBuilder sb = new StringBuilder();
							String[] strs = itemValue.split(",");
							for (String s : strs) {
								int index = Integer.parseInt(s.replaceAll(" ", ""));
								sb.append(str.split(":")[index] + "/");
							}
							String check_value = sb.toString();
							check_value = check_value.substring(0, check_value.length() - 1);
							textViewList.get(i).setText(check_value);
						}

					}
				}

			}
		} catch (JSONException e) {
			// The error is only logged; rows filled before it keep their text.
			LogUtil.logError(e);
		}
	}

	/**
	 * Records the row that opened the chooser; onActivityResult reads this field rather than
	 * requestCode, and the two hold the same number.
	 */
	private int chooseIndex = 0;

	private void toChooseValue(int index) {
		chooseIndex = index;

		String str = highpro[index];

		mIntent = new Intent(this, ChooseHighprActivity.class);
		mIntent.putExtra("str", str);
		mIntent.putExtra("info", info.toString());
		mIntent.putExtra("dkcc_id", dkcc_id);
		mIntent.putExtra("dkxz_id", dkxz_id);
		// Only indexes 0, 14, 22, 29 and 30 send check_type 1; every other row sends 0.
		if (index == 0 || index == 14||index == 22||index == 29||index == 30) {
			mIntent.putExtra("check_type", 1);
		} else {
			mIntent.putExtra("check_type", 0);
		}
		// The request code is the row index.
		startActivityForResult(mIntent, index);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK leaves both the row text and info unchanged.
		if (resultCode == RESULT_OK) {
			// check_value
			String check_value = data.getStringExtra("check_value");
			// The row shows the chooser's text exactly as returned.
			textViewList.get(chooseIndex).setText(check_value);

			try {
				info = new JSONObject(data.getStringExtra("info_choose"));
				// When the returned info has no plot-size key, the size row is cleared so it does
				// not keep showing an old value.
				if (!info.has(dkcc_id)) {
					tv_dkcp.setText("");
				}
			} catch (JSONException e) {
				LogUtil.logError(e);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key goes through toback, so the year check and result handling apply to it too;
		// returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			toback();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The OK button and the title-bar back area share the same exit path.
		case R.id.btn_ok:
		case R.id.ll_back:
			toback();
			break;
		case R.id.btn_next1:
			yearBegin = et_qznx_begin.getText().toString();
			yearEnd = et_qznx_end.getText().toString();
			// Forward moves check the years first and stay on the current step when the check
			// fails.
			if (!StringUtils.validateYear(this, yearBegin, yearEnd, info, qznx_id, "0")) {
				return;
			} else {
				changeDetailView(1);
			}
			break;
		// Backward moves go through without a year check.
		case R.id.btn_previous2:
			changeDetailView(0);
			break;
		// Moves from step 1 to step 2 without checking the years again.
		case R.id.btn_next2:
			changeDetailView(2);
			break;
		case R.id.btn_previous3:
			changeDetailView(1);
			break;
		case R.id.rl_left_layout:
			changeDetailView(0);
			break;
		case R.id.rl_center_layout:
			yearBegin = et_qznx_begin.getText().toString();
			yearEnd = et_qznx_end.getText().toString();
			if (!StringUtils.validateYear(this, yearBegin, yearEnd, info, qznx_id, "0")) {
				return;
			} else {
				changeDetailView(1);
			}
			break;
		case R.id.rl_right_layout:
			yearBegin = et_qznx_begin.getText().toString();
			yearEnd = et_qznx_end.getText().toString();
			if (!StringUtils.validateYear(this, yearBegin, yearEnd, info, qznx_id, "0")) {
				return;
			} else {
				changeDetailView(2);
			}
			break;
			// 0
		case R.id.rl_qzlx:
			toChooseValue(0);
			break;
		case R.id.rl_qslx:
			toChooseValue(1);
			break;
		case R.id.rl_trzd:
			toChooseValue(2);
			break;
		case R.id.rl_trhd:
			toChooseValue(3);
			break;
		case R.id.rl_tdfl:
			toChooseValue(4);
			break;
			// 5
		case R.id.rl_dkxz:
			toChooseValue(5);
			break;
		case R.id.rl_pzcd:
			toChooseValue(6);
			break;
		case R.id.rl_ggtj:
			toChooseValue(7);
			break;
		case R.id.rl_pstj:
			toChooseValue(8);
			break;
		case R.id.rl_gs:
			toChooseValue(9);
			break;
		case R.id.rl_gd:
			toChooseValue(10);
			break;
		case R.id.rl_wl:
			toChooseValue(11);
			break;
		case R.id.rl_jrdl:
			toChooseValue(12);
			break;
		case R.id.rl_jxh:
			toChooseValue(13);
			break;
		case R.id.rl_fsss:
			toChooseValue(14);
			break;
		case R.id.rl_dkly:
			toChooseValue(15);
			break;
		case R.id.rl_dkcp:
			try {
				// Plot size needs a plot type chosen first. Type 1 opens table entry 16 and any
				// other type opens entry 17; both write into tv_dkcp through its two slots. A
				// value that does not parse is logged and no chooser opens.
				if (info.has(dkxz_id)) {
					int checkIndex = Integer.parseInt(info.getString(dkxz_id).replace("[", "").replace("]", ""));
					if (checkIndex == 1) {
						toChooseValue(16);
					} else {
						toChooseValue(17);
					}
				} else {
					EventHandler.showToast(this, getString(R.string.choose_dklyxz_first));
				}
			} catch (Exception e) {
				LogUtil.logError(e);
			}
			break;
		case R.id.rl_dkjy:
			toChooseValue(18);
			break;
		case R.id.rl_srly:
			toChooseValue(19);
			break;
			// 20
		case R.id.rl_ldl:
			toChooseValue(20);
			break;
		case R.id.rl_ncsr:
			toChooseValue(21);
			break;
		case R.id.rl_xgpt:
			toChooseValue(22);
			break;
		case R.id.rl_jc:
			toChooseValue(23);
			break;
		case R.id.rl_gt:
			toChooseValue(24);
			break;
		case R.id.rl_gsl:
			toChooseValue(25);
			break;
		case R.id.rl_tl:
			toChooseValue(26);
			break;
		case R.id.rl_gdl:
			toChooseValue(27);
			break;
		case R.id.rl_gk:
			toChooseValue(28);
			break;
		case R.id.rl_bt:
			toChooseValue(29);
			break;
		case R.id.rl_zczc:
			toChooseValue(30);
			break;

		default:
			break;
		}
	}

	/**
	 * 退出
	 */
	private void toback() {
		yearBegin = et_qznx_begin.getText().toString();
		yearEnd = et_qznx_end.getText().toString();
		// A failed check shows the first step and does not finish the activity.
		if (!StringUtils.validateYear(this, yearBegin, yearEnd, info, qznx_id, "0")) {
			changeDetailView(0);
		} else {

			// 地块规格需要转换
			try {
				// The stored size number starts at 1. For example, "[3]" gives index 2, which
				// picks Consts.PLANT[2] for plot type "1" and Consts.BREED[2] otherwise. That
				// label replaces the number as a one-element list. Any failure here is logged, and
				// info is then serialized as it stands.
				if (info.has(dkcc_id)) {
					String dkxz_value = info.getString(dkxz_id).replace("[", "").replace("]", "").replaceAll(" ", "");
					int dkcc_index = Integer.parseInt(info.getString(dkcc_id).replace("[", "").replace("]", "").replaceAll(" ", "")) - 1;

					ArrayList<String> dkcc_list = new ArrayList<String>();
					if (dkxz_value.equals("1")) {
						dkcc_list.add(Consts.PLANT[dkcc_index]);
					} else {
						dkcc_list.add(Consts.BREED[dkcc_index]);
					}
					info.put(dkcc_id, dkcc_list);
				}
			} catch (Exception e) {
				LogUtil.logError(e);
			}

			// Removes the quotes around bracketed strings and removes every space. For example,
			// "\"[1,2]\"" becomes "[1,2]", so array values arrive unquoted; spaces inside other
			// values are removed as well.
			String high_pro = info.toString().replaceAll("\"\\[", "\\[").replaceAll("\\]\"", "\\]").replaceAll(" ", "");
			LogUtil.system(TAG, high_pro);

			mIntent.putExtra("land_highpro", high_pro);

			// Term length is end minus start, so 2020 to 2030 gives 10; it is 0 when either field
			// is empty.
			if (!yearBegin.equals("") && !yearEnd.equals("")) {
				int qzyear = Integer.parseInt(yearEnd) - Integer.parseInt(yearBegin);
				mIntent.putExtra("qzYear", qzyear);
			} else {
				mIntent.putExtra("qzYear", 0);
			}

			// The result goes back in mIntent, which may be the last chooser intent rather than
			// the launching one.
			setResult(RESULT_OK, mIntent);

			finish();
		}
	}

	/**
	 * Shows only step index (0 to 2), marks its indicator and scrolls the form back to the top.
	 */
	private void changeDetailView(int index) {
		try {
			// Hides the keyboard for both year fields; any failure is logged and the step still
			// switches.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_qznx_begin.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(et_qznx_end.getWindowToken(), 0);
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		// Every step other than index is hidden with GONE, and its indicator is deselected.
		for (int i = 0; i < ll_layout.size(); i++) {
			if (i == index) {
				ll_layout.get(i).setVisibility(View.VISIBLE);
				tv_circle.get(i).setSelected(true);
			} else {
				ll_layout.get(i).setVisibility(View.GONE);
				tv_circle.get(i).setSelected(false);
			}
		}
		// Posting the scroll queues it behind the visibility change, so it runs after the new step
		// has been laid out.
		sv_layout.post(new Runnable() {

			@Override
			public void run() {
				sv_layout.scrollTo(0, 0);
			}
		});
	}

}
