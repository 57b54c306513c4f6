/*
 * Collects the inputs for a land valuation over three pages, posts them to the assessment server
 * and opens the result screen. The region, the land type and each advanced attribute are picked in
 * other activities, all started for a result with the same request code. WAITTING_FOR_WHICH
 * records which picker is pending, so onActivityResult knows how to read the reply. Advanced
 * choices build up in the JSON object info, which the attribute picker returns whole each time.
 * validateValue gates leaving page 0 and submitting; toAssess then shows a progress dialog, and
 * landAssess's callback either sends the user to log in or forwards the figures to
 * LandAssessResultActivity.
 */
package com.privitra.tuliuapp.view;

import android.app.ProgressDialog;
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

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/** 土地评估activity */
public class LandAssessActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Request code shared by every activity launched here, so it cannot tell replies apart;
	 * WAITTING_FOR_WHICH does that instead.
	 */
	public static final int REQUEST = 1;

	private Intent mIntent;
	private LayoutInflater inflater;
	private ProgressDialog pDialog;

	/**
	 * Attribute descriptors taken from Consts.HIGHPRO; toChooseValue passes entry index to the
	 * picker, so its positions must match the indices used in onClick and in textViewList.
	 */
	private String highpro[];
	/**
	 * Static, so the pending-reply marker belongs to the class and is shared by every instance of
	 * this activity rather than held per screen.
	 */
	private static int WAITTING_FOR_WHICH = 0;// 0：表示等待地块区域返回，1表示等待土地评估结果返回,2:表示等待点击土地类型后的结果返回,3:表示等待高级属性选择结果返回
	
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	
	@ViewInject(R.id.rl_left_layout)
	private RelativeLayout rl_left_layout;
	
	@ViewInject(R.id.rl_center_layout)
	private RelativeLayout rl_center_layout;
	
	@ViewInject(R.id.rl_right_layout)
	private RelativeLayout rl_right_layout;
	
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
	
	@ViewInject(R.id.et_area_size)
	private EditText et_area_size;
	
	@ViewInject(R.id.et_flow_year)
	private EditText et_flow_year;
	
	@ViewInject(R.id.et_qznx_begin)
	private EditText et_qznx_begin;
	
	@ViewInject(R.id.et_qznx_end)
	private EditText et_qznx_end;
	
	@ViewInject(R.id.btn_next1)
	private Button btn_next1;
	
	@ViewInject(R.id.btn_next2)
	private Button btn_next2;

	@ViewInject(R.id.btn_previous2)
	private Button btn_previous2;
	
	@ViewInject(R.id.btn_previous3)
	private Button btn_previous3;

	@ViewInject(R.id.btn_ok)
	private Button btn_ok;
	
	@ViewInject(R.id.ll_back)
	private LinearLayout ll_back;
	
	@ViewInject(R.id.sv_layout)
	private ScrollView sv_layout;
	
	@ViewInject(R.id.tv_land_area)
	private TextView tv_land_area;
	
	@ViewInject(R.id.tv_land_type)
	private TextView tv_land_type;
	
	@ViewInject(R.id.rl_qzlx)
	private RelativeLayout rl_qzlx;
	
	@ViewInject(R.id.tv_qzlx)
	private TextView tv_qzlx;
	
	@ViewInject(R.id.rl_qslx)
	private RelativeLayout rl_qslx;
	
	@ViewInject(R.id.tv_qslx)
	private TextView tv_qslx;
	
	@ViewInject(R.id.rl_trzd)
	private RelativeLayout rl_trzd;
	
	@ViewInject(R.id.tv_trzd)
	private TextView tv_trzd;
	
	@ViewInject(R.id.rl_trhd)
	private RelativeLayout rl_trhd;
	
	@ViewInject(R.id.tv_trhd)
	private TextView tv_trhd;
	
	@ViewInject(R.id.rl_tdfl)
	private RelativeLayout rl_tdfl;
	
	@ViewInject(R.id.tv_tdfl)
	private TextView tv_tdfl;
	
	@ViewInject(R.id.rl_dkxz)
	private RelativeLayout rl_dkxz;
	
	@ViewInject(R.id.tv_dkxz)
	private TextView tv_dkxz;
	
	@ViewInject(R.id.rl_pzcd)
	private RelativeLayout rl_pzcd;
	
	@ViewInject(R.id.tv_pzcd)
	private TextView tv_pzcd;
	
	@ViewInject(R.id.rl_ggtj)
	private RelativeLayout rl_ggtj;
	
	@ViewInject(R.id.tv_ggtj)
	private TextView tv_ggtj;
	
	@ViewInject(R.id.rl_pstj)
	private RelativeLayout rl_pstj;
	
	@ViewInject(R.id.tv_pstj)
	private TextView tv_pstj;
	
	@ViewInject(R.id.rl_gs)
	private RelativeLayout rl_gs;
	
	@ViewInject(R.id.tv_gs)
	private TextView tv_gs;
	
	@ViewInject(R.id.rl_gd)
	private RelativeLayout rl_gd;
	
	@ViewInject(R.id.tv_gd)
	private TextView tv_gd;
	
	@ViewInject(R.id.rl_wl)
	private RelativeLayout rl_wl;
	
	@ViewInject(R.id.tv_wl)
	private TextView tv_wl;
	
	@ViewInject(R.id.rl_jrdl)
	private RelativeLayout rl_jrdl;
	
	@ViewInject(R.id.tv_jrdl)
	private TextView tv_jrdl;
	
	@ViewInject(R.id.rl_jxh)
	private RelativeLayout rl_jxh;
	
	@ViewInject(R.id.tv_jxh)
	private TextView tv_jxh;
	
	@ViewInject(R.id.rl_fsss)
	private RelativeLayout rl_fsss;
	
	@ViewInject(R.id.tv_fsss)
	private TextView tv_fsss;
	
	@ViewInject(R.id.rl_dkly)
	private RelativeLayout rl_dkly;
	
	@ViewInject(R.id.tv_dkly)
	private TextView tv_dkly;
	
	@ViewInject(R.id.rl_dkcp)
	private RelativeLayout rl_dkcp;
	
	@ViewInject(R.id.tv_dkcp)
	private TextView tv_dkcp;
	
	@ViewInject(R.id.rl_dkjy)
	private RelativeLayout rl_dkjy;
	
	@ViewInject(R.id.tv_dkjy)
	private TextView tv_dkjy;
	
	@ViewInject(R.id.rl_srly)
	private RelativeLayout rl_srly;
	
	@ViewInject(R.id.tv_srly)
	private TextView tv_srly;
	
	@ViewInject(R.id.rl_ldl)
	private RelativeLayout rl_ldl;
	
	@ViewInject(R.id.tv_ldl)
	private TextView tv_ldl;
	
	@ViewInject(R.id.rl_ncsr)
	private RelativeLayout rl_ncsr;
	
	@ViewInject(R.id.tv_ncsr)
	private TextView tv_ncsr;
	
	@ViewInject(R.id.rl_xgpt)
	private RelativeLayout rl_xgpt;
	
	@ViewInject(R.id.tv_xgpt)
	private TextView tv_xgpt;
	
	@ViewInject(R.id.rl_jc)
	private RelativeLayout rl_jc;
	
	@ViewInject(R.id.tv_jc)
	private TextView tv_jc;
	
	@ViewInject(R.id.rl_gt)
	private RelativeLayout rl_gt;
	
	@ViewInject(R.id.tv_gt)
	private TextView tv_gt;
	
	@ViewInject(R.id.rl_gsl)
	private RelativeLayout rl_gsl;
	
	@ViewInject(R.id.tv_gsl)
	private TextView tv_gsl;
	
	@ViewInject(R.id.rl_tl)
	private RelativeLayout rl_tl;
	
	@ViewInject(R.id.tv_tl)
	private TextView tv_tl;
	
	@ViewInject(R.id.rl_gdl)
	private RelativeLayout rl_gdl;
	
	@ViewInject(R.id.tv_gdl)
	private TextView tv_gdl;
	
	@ViewInject(R.id.rl_gk)
	private RelativeLayout rl_gk;
	
	@ViewInject(R.id.tv_gk)
	private TextView tv_gk;
	
	@ViewInject(R.id.rl_bt)
	private RelativeLayout rl_bt;
	
	@ViewInject(R.id.tv_bt)
	private TextView tv_bt;
	
	@ViewInject(R.id.rl_zczc)
	private RelativeLayout rl_zczc;
	
	@ViewInject(R.id.tv_zczc)
	private TextView tv_zczc;
	

	/**
	 * The three form pages and their step indicators, filled in the same order in init so that
	 * changeDetailView can pair them by index.
	 */
	private ArrayList<LinearLayout> ll_layout = new ArrayList<LinearLayout>();
	private ArrayList<TextView> tv_circle = new ArrayList<TextView>();
	/**
	 * Value labels for the advanced attributes, one slot per index of toChooseValue (0 to 30), so
	 * a picker reply can be written to textViewList.get(chooseIndex).
	 */
	private ArrayList<TextView> textViewList = new ArrayList<TextView>() ;

	
	private String plant[] = { "1001", "1002", "1003", "1004", "1005", "1006",
			"1007", "1008",  "3001", "3002" };
	private String breed[] = { "2001", "2002" ,"2003", "2004", "2005", "2006"};
	
	private String yearBegin;
	private String yearEnd;
	
	/**
	 * Advanced choices keyed by attribute id; values are strings in brackets such as "[1]", which
	 * landAssess turns into JSON arrays before sending.
	 */
	private JSONObject info = new JSONObject();
	private boolean isInit = false;

	/**
	 * Keys into info for the plot attribute read by the rl_dkcp branch and landAssess, for the
	 * attribute it selects, and for the year range checked by validateYear.
	 */
	private String dkxz_id = "1022";
	private String dkcc_id = "1023";
	private String qznx_id = "1001";
	
	
	private String tid = "";// 土地类型
	private String tname = "";
	private String locid = "";// 区域id
	private String locname = "";
	private String field_droit = "";// 年限
	private String mj_num = "";// 面积

	/**
	 * Position in Consts.LAND_ASSESS_TYPE of the chosen land type; 0 gives a default type before
	 * the user picks one.
	 */
	private int check_index = 0;
	
	/**
	 * Which textViewList slot the pending attribute picker reply belongs to.
	 */
	private int chooseIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_land_assess);
		// Fills every @ViewInject field; init must run after this, or the views it touches would
		// still be null.
		ViewUtils.inject(this);
		init();
	}

	// 初始化参数
	private void init() {
		tvTitle.setText(getString(R.string.land_access));
		mIntent = getIntent();
		inflater = LayoutInflater.from(this);

		highpro = Consts.HIGHPRO;

		dkxz_id = "1022";
		dkcc_id = "1023";
		qznx_id = "1001";

		// Page and indicator order here defines indices 0, 1 and 2 used by changeDetailView.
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

		tv_land_area.setOnClickListener(this);
		
		tv_land_type.setOnClickListener(this);
		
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
		
		// tv_dkcp is added twice so that highpro indices 16 and 17, both opened from this row,
		// each have a slot and the later rows keep their indices 18 to 30.
		rl_dkcp.setOnClickListener(this);
		textViewList.add(tv_dkcp);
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
		
		// Page 0 starts visible, so its indicator is marked selected to match.
		tv_circle.get(0).setSelected(true);

		// Sets tid and tname from the default check_index, so a land type exists even if the user
		// never opens the type picker.
		setLandTypeValue();
	}
	
	private void setLandTypeValue() {
		// Each entry is "id:name"; an entry such as "12:abc" gives tid "12" and tname "abc". An
		// entry without a colon would throw ArrayIndexOutOfBoundsException.
		String[] value = Consts.LAND_ASSESS_TYPE[check_index].split(":") ;
		tid = value[0] ;
		tname = value[1] ;
		
		tv_land_type.setText(tname);
	}

	// 跳转到高级属性选择
	private void toChooseValue(int index) {
		// Saved so that onActivityResult writes the picked value to the right label.
		chooseIndex = index ;
		String str = highpro[index];
		mIntent = new Intent(this, ChooseHighprActivity.class);
		mIntent.putExtra("str", str);
		// The current choices travel with the request; the picker sends back a full replacement
		// under "info_choose".
		mIntent.putExtra("info", info.toString());
		mIntent.putExtra("dkcc_id", dkcc_id);
		mIntent.putExtra("dkxz_id", dkxz_id);
		// Attribute indices 0, 14, 22, 29 and 30 are sent with check_type 1; every other attribute
		// is sent with 0.
		if(index == 0 || index == 14 || index == 22 || index == 29 || index == 30) {
			mIntent.putExtra("check_type", 1);
		}else {
			mIntent.putExtra("check_type", 0);
		}
		WAITTING_FOR_WHICH = 3;
		startActivityForResult(mIntent, REQUEST);
	}

	// 返回键返回
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen directly instead of stepping back through the pages.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_land_type :
			mIntent = new Intent(this, ChooseTypeActivity.class);
			// The current check_index is passed on so the type picker can open at the current
			// selection.
			mIntent.putExtra("flow_type", 2);
			mIntent.putExtra("check_index" ,check_index) ;
			WAITTING_FOR_WHICH = 2 ;
			startActivityForResult(mIntent, REQUEST);
			break;
			
		case R.id.tv_land_area:
			// Reuses the existing mIntent and only swaps its target class, so any extras already
			// on it go along with the new ones.
			mIntent.setClass(this, ReleaseChoAreaChildActivity.class);
			mIntent.putExtra("enter_type", "1");
			WAITTING_FOR_WHICH = 0;
			mIntent.putExtra("enter_name", "LandAssessActivity");
			startActivityForResult(mIntent, REQUEST);
			break;
		case R.id.btn_ok:
			// 土地评估
			toAssess();
			break;

		case R.id.ll_back:
			this.finish();
			break;

		case R.id.btn_next1:
			// Page 1 can only be reached once page 0 validates; on failure validateValue has
			// already shown page 0, and this call shows it again.
			if(validateValue()) {
				changeDetailView(1);
			}else {
				changeDetailView(0);
			}
			break;

		case R.id.btn_previous2:
			changeDetailView(0);
			break;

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
			if(validateValue()) {
				changeDetailView(1);
			}else {
				changeDetailView(0);
			}
			break;
		// The third page is gated only by validation of page 0, so the user can jump there without
		// visiting page 1.
		case R.id.rl_right_layout:
			if(validateValue()) {
				changeDetailView(2);
			}else {
				changeDetailView(0);
			}
			break;

		case R.id.rl_qzlx:
			toChooseValue(0) ;
			break;

		case R.id.rl_qslx:
			toChooseValue(1) ;
			break;

		case R.id.rl_trzd:
			toChooseValue(2) ;
			break;

		case R.id.rl_trhd:
			toChooseValue(3) ;
			break;

		case R.id.rl_tdfl:
			toChooseValue(4) ;
			break;

		case R.id.rl_dkxz:
			toChooseValue(5) ;
			break;

		case R.id.rl_pzcd:
			toChooseValue(6) ;
			break;

		case R.id.rl_ggtj:
			toChooseValue(7) ;
			break;

		case R.id.rl_pstj:
			toChooseValue(8) ;
			break;

		case R.id.rl_gs:
			toChooseValue(9) ;
			break;

		case R.id.rl_gd:
			toChooseValue(10) ;
			break;

		case R.id.rl_wl:
			toChooseValue(11) ;
			break;

		case R.id.rl_jrdl:
			toChooseValue(12) ;
			break;

		case R.id.rl_jxh:
			toChooseValue(13) ;
			break;

		case R.id.rl_fsss:
			toChooseValue(14) ;
			break;

		case R.id.rl_dkly:
			toChooseValue(15) ;
			break;

		// The sub-picker depends on the value stored under dkxz_id: with "[1]" the brackets are
		// stripped, giving 1, which opens highpro entry 16; any other number opens 17.
		case R.id.rl_dkcp:
			try {
				if(info.has(dkxz_id)) {
					int checkIndex = Integer.parseInt(info.getString(dkxz_id).replace("[", "").replace("]", "")) ;
					if(checkIndex == 1) {
						toChooseValue(16) ;
					}else {
						toChooseValue(17) ;
					}
				}else {
					// Without a value under dkxz_id there is nothing to base the sub-list on, so
					// the user is told to pick that attribute first.
					EventHandler.showToast(this, getString(R.string.choose_dklyxz_first));
				}
			}catch(Exception e) {
				LogUtil.logError(e);
			}
			break;

		case R.id.rl_dkjy:
			toChooseValue(18) ;
			break;

		case R.id.rl_srly:
			toChooseValue(19) ;
			break;

		case R.id.rl_ldl:
			toChooseValue(20) ;
			break;

		case R.id.rl_ncsr:
			toChooseValue(21) ;
			break;

		case R.id.rl_xgpt:
			toChooseValue(22) ;
			break;

		case R.id.rl_jc:
			toChooseValue(23) ;
			break;

		case R.id.rl_gt:
			toChooseValue(24) ;
			break;

		case R.id.rl_gsl:
			toChooseValue(25) ;
			break;

		case R.id.rl_tl:
			toChooseValue(26) ;
			break;

		case R.id.rl_gdl:
			toChooseValue(27) ;
			break;

		case R.id.rl_gk:
			toChooseValue(28) ;
			break;

		case R.id.rl_bt:
			toChooseValue(29) ;
			break;

		case R.id.rl_zczc:
			toChooseValue(30) ;
			break;

		default:
			break;
		}

	}

	// 土地评估
	private void toAssess() {
		try {
			// Nothing is sent unless every form check passes; the progress dialog stays up until
			// closeDialog runs in one of the HTTP callbacks.
			if(validateValue()) {
				pDialog = ProgressDialog.show(this, "", getString(R.string.loading));
				// landAssess runs on a new thread, not on the UI thread.
				new Thread(new Runnable() {

					@Override
					public void run() {
						landAssess();
					}
				}).start();
			}
		}catch (Exception e) {
			LogUtil.logError(e);
		}
	}
	
	//验证数据合法性
	private boolean validateValue() {
		boolean valid = true ;
		// Checks stop at the first failure in this order: region, land type, area, transfer years,
		// then the year range. Every failure switches back to page 0, where these fields live.
		if(StringUtils.isEmpty(locid)) {
			valid = false ;
			EventHandler.showToast(this, "请选择区域");
			changeDetailView(0);
		}else if(StringUtils.isEmpty(tid)) {
			valid = false ;
			EventHandler.showToast(this, "请选择土地类型");
			changeDetailView(0);
		}else {
			mj_num = et_area_size.getText().toString();
			// The StringUtils validators receive this activity as context and decide on their own
			// what to tell the user; here only their boolean result is used.
			if(!StringUtils.validateArea(this, mj_num, 1)) {
				changeDetailView(0);
				valid = false ;
			}else {
				field_droit = et_flow_year.getText().toString();
				if(!StringUtils.validateFlowYear(this, field_droit, 0)) {
					changeDetailView(0);
					valid = false ;
				}else {
					yearBegin = et_qznx_begin.getText().toString();
					yearEnd = et_qznx_end.getText().toString();
					// field_droit is read again here so that validateYear compares the year range
					// against the same transfer-year text.
					field_droit = et_flow_year.getText().toString();
					if(!StringUtils.validateYear(this, yearBegin, yearEnd, info, qznx_id, field_droit)) {
						changeDetailView(0);
						valid = false ;
					}else {
						valid = true ;
					}
				}
			}
		}
		
		return valid ;
		
	}
	
	
	private void landAssess() {
		try{
			String dkxz_value ;
			// Before sending, the 1-based choice under dkcc_id is replaced with a code: with "[1]"
			// under dkxz_id and "[3]" under dkcc_id, index 2 of Consts.PLANT is used; any other
			// dkxz value uses Consts.BREED. This writes into info itself, not into a copy.
			if(info.has(dkcc_id)) {
				dkxz_value = info.getString(dkxz_id).replace("[", "").replace("]", "").replaceAll(" ", "");
				String dkcc_value = info.getString(dkcc_id).replace("[", "").replace("]", "").replaceAll(" ", "");
				int dkcc_index = Integer.parseInt(dkcc_value) -1 ;
				ArrayList<String> dkcc_list = new ArrayList<String>() ;
				if(dkxz_value.equals("1")) {
					dkcc_list.add(Consts.PLANT[dkcc_index]) ;
				}else {
					dkcc_list.add(Consts.BREED[dkcc_index]) ;
				}
				info.put(dkcc_id, dkcc_list) ;
			}
		}catch(Exception e) {
			LogUtil.logError(e) ;
		}
		
		// Removes the quotes around bracketed strings so they become arrays in the sent text:
		// {"1022":"[1]"} becomes {"1022":[1]}. Spaces are then stripped from the whole string.
		String high_pro = info.toString().replaceAll("\"\\[", "\\[").replaceAll("\\]\"", "\\]") ;
		final String land_high_pro = high_pro.replaceAll(" ", "") ;
		LogUtil.system(TAG, high_pro);
		RequestParams params = new RequestParams();
		try{
			// If the stored user or its session id is unavailable, the error is logged and the
			// request is sent without sid.
			params.addBodyParameter("sid", getUser_2().getsId());
		}catch(Exception e){
			LogUtil.logError(e);
		}
		params.addBodyParameter("tid", tid);
		params.addBodyParameter("locid", locid);
		params.addBodyParameter("field_droit", field_droit);
		params.addBodyParameter("mj_num", mj_num);
		params.addBodyParameter("highpro", land_high_pro);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Consts.SERVER_URL_ASSESS_ASSESS,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						closeDialog();
						LogUtil.system(TAG, "landAssess:[" + response.result + "]");
						try{
							JSONObject jsonObject = new JSONObject(response.result);
							String isReLogin = jsonObject.getString("status");
							// Status "0" makes EventHandler.toLogin handle the reply; any other
							// status is treated as a finished assessment.
							if("0".equals(isReLogin)) {
								EventHandler.toLogin(LandAssessActivity.this,jsonObject,1);
							}else{
								// Both the form values and the server figures are forwarded. If
								// any of price, unit_price, aid, create_time or aurl is missing,
								// getString throws, and the catch below shows the network error
								// instead.
								mIntent.setClass(LandAssessActivity.this, LandAssessResultActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("tid", tid);
								bundle.putString("tname", tname);
								bundle.putString("locid", locid);
								bundle.putString("locname", locname);
								bundle.putString("field_droit", field_droit);
								bundle.putString("mj_num", mj_num);
								bundle.putString("high_pro", land_high_pro);
								bundle.putString("price", jsonObject.getString("price"));
								bundle.putString("unit_price", jsonObject.getString("unit_price"));
								bundle.putString("aid", jsonObject.getString("aid"));
								bundle.putString("create_time", jsonObject.getString("create_time"));
								bundle.putString("aurl", jsonObject.getString("aurl"));
								mIntent.putExtras(bundle);
								// Set before launch so that the result screen's reply returns to
								// page 0 on RESULT_OK or closes this screen on RESULT_CANCELED.
								WAITTING_FOR_WHICH = 1;
								startActivityForResult(mIntent, REQUEST);
							}
						}catch(Exception e){
							LogUtil.logError(e);
							EventHandler.showToast(LandAssessActivity.this, getString(R.string.net_error));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.logError(error);
						closeDialog();
						EventHandler.showToast(LandAssessActivity.this,
								getString(R.string.net_error));
					}
				});
	}

	/**
	 * The field is cleared after dismissing, so a second call does nothing.
	 */
	private void closeDialog() {
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}

	private void changeDetailView(int index) {
		try {
			// The keyboard is hidden for all four text fields because whichever one has focus is
			// about to leave the screen with its page.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_area_size.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(et_flow_year.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(et_qznx_begin.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(et_qznx_end.getWindowToken(), 0);
		} catch (Exception e) {
			LogUtil.logError(e);
		}

		// Only the page at index is shown, along with its indicator; any index outside 0 to 2
		// hides all three pages.
		for (int i = 0; i < ll_layout.size(); i++) {
			if (i == index) {
				ll_layout.get(i).setVisibility(View.VISIBLE);
				tv_circle.get(i).setSelected(true);
			} else {
				ll_layout.get(i).setVisibility(View.GONE);
				tv_circle.get(i).setSelected(false);
			}
		}

		// The scroll is posted so it runs after the visibility changes are laid out, leaving the
		// new page at the top.
		sv_layout.post(new Runnable() {
			@Override
			public void run() {
				sv_layout.scrollTo(0, 0);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Reads the reply according to the pending marker, because the request code is the same
		// for every launch.
		if(WAITTING_FOR_WHICH == 0) {
			if (requestCode == REQUEST && resultCode == RESULT_OK) {
				locname = data.getStringExtra("chooseName");
				locid = data.getStringExtra("chooseId");
				tv_land_area.setText(locname);
			}
		}else if(WAITTING_FOR_WHICH == 1) {
			if (requestCode == REQUEST && resultCode == RESULT_OK) {
				changeDetailView(0);
			}else if (requestCode == REQUEST && resultCode == RESULT_CANCELED) {
				finish();
			}
		}else if(WAITTING_FOR_WHICH == 2) {
			if (requestCode == REQUEST && resultCode == RESULT_OK) {
				// A reply without check_index gives -1, which leaves the current land type
				// unchanged.
				check_index = data.getIntExtra("check_index",-1);
				if(check_index != -1) {
					setLandTypeValue() ;
				}
			}
			
		}else if(WAITTING_FOR_WHICH == 3) { 
			if (requestCode == REQUEST && resultCode == RESULT_OK) {
				String check_value = data.getStringExtra("check_value") ;
				// Shows the picked text on the row that opened the picker; for indices 16 and 17
				// this is tv_dkcp.
				textViewList.get(chooseIndex).setText(check_value);
				try {
					// info is replaced outright by the picker's copy, so choices the picker drops
					// are lost here too.
					info = new JSONObject(data.getStringExtra("info_choose"));
					// When the returned choices have no value under dkcc_id, its label is cleared
					// so the screen matches info.
					if(!info.has(dkcc_id)) {
						tv_dkcp.setText("");
					}
				} catch (JSONException e) {
					LogUtil.logError(e);
				}
			}
		}
	}
	
}
