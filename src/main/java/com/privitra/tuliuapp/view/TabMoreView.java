/*
 * Builds and drives a filter panel inflated from one layout, where the user picks at most one
 * option in each of four groups: flow type, area size, flow years and land status. Each click
 * reaches onClick, which maps the view ID to a numeric option ID and calls that group's change
 * method. The change method updates the group's boolean flags, repaints every option in the group,
 * and writes the chosen ID as a string into the matching public checked field, or an empty string
 * when nothing is chosen. Constructors that take earlier selections replay them through the same
 * change methods after init, so restored and clicked choices look the same. Callers take the
 * inflated tree from getView and read the checked fields and the public OK button.
 */
package com.privitra.tuliuapp.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.util.LogUtil;

public class TabMoreView implements View.OnClickListener{
	
	/**
	 * Root of the inflated layout; the change methods look up option views inside it, so it must
	 * be set before any of them run.
	 */
	private View mTabMoreView;
	private Activity mActivity;
	
	//流转方式
	private LinearLayout flow_type_layout1;
	/**
	 * The three flow type rows; init shows rows 1 and 2 when land_type is 1 and only row 3
	 * otherwise.
	 */
	private LinearLayout flow_type_layout2;
	private LinearLayout flow_type_layout3;
	private TextView flow_type_tv1;
	private TextView flow_type_tv2;
	private TextView flow_type_tv3;
	private TextView flow_type_tv4;
	private TextView flow_type_tv5;
	private TextView flow_type_tv6;
	private TextView flow_type_tv7;
	private TextView flow_type_tv8;
	private TextView flow_type_tv9;
	
	//面积大小
	private TextView area_size_tv1;
	private TextView area_size_tv2;
	private TextView area_size_tv3;
	private TextView area_size_tv4;
	private TextView area_size_tv5;
	
	//流转年限
	private TextView flow_year_tv1;
	private TextView flow_year_tv2;
	private TextView flow_year_tv3;
	private TextView flow_year_tv4;
	private TextView flow_year_tv5;
	private TextView flow_year_tv6;
	private TextView flow_year_tv7;
	private TextView flow_year_tv8;
	
	//页面按钮
	public Button tab_more_ok_btn;
	
	//状态
	private TextView land_status_tv0;
	private TextView land_status_tv1;
	private TextView land_status_tv2;
	
	//数据
	private int land_type = 1;
	/**
	 * Selection flags per group, all false at construction; after any change method runs, at most
	 * one entry in that group is true, and index i stands for option ID i+1.
	 */
	private boolean[] flow_type_check = new boolean[9];
	/**
	 * View IDs in the same order as the flags, so flow_type_id[i] is the view for option ID i+1.
	 */
	private int[] flow_type_id = {R.id.flow_type_tv1,R.id.flow_type_tv2,R.id.flow_type_tv3,R.id.flow_type_tv4,R.id.flow_type_tv5,R.id.flow_type_tv6,R.id.flow_type_tv7,R.id.flow_type_tv8,R.id.flow_type_tv9};
	private boolean[] area_size_check = new boolean[5];
	private int[] area_size_id = {R.id.area_size_tv1,R.id.area_size_tv2,R.id.area_size_tv3,R.id.area_size_tv4,R.id.area_size_tv5};
	private boolean[] flow_year_check = new boolean[8];
	private int[] flow_year_id = {R.id.flow_year_tv1,R.id.flow_year_tv2,R.id.flow_year_tv3,R.id.flow_year_tv4,R.id.flow_year_tv5,R.id.flow_year_tv6,R.id.flow_year_tv7,R.id.flow_year_tv8};
	private boolean[] land_status_check = new boolean[2];
	private int[] land_status_id = {R.id.land_status_tv1,R.id.land_status_tv2};
	
	//是否选择
	public String checkedMjId = "";
	/**
	 * The current choice per group as a decimal string, empty when none is chosen; the change
	 * methods rewrite them and the constructors seed them from their arguments.
	 */
	public String checkedNxId = "";
	public String checkedFsId = "";
	public String checkedZtId = "";
	
	//初始化
	public TabMoreView(Activity activity) {
		mActivity = activity;
		// Inflated with no parent, so the caller must attach the view returned by getView itself.
		mTabMoreView = LayoutInflater.from(mActivity).inflate(R.layout.tab_more_new, null);
		init(mTabMoreView);
	}
	
	/**
	 * Restores an earlier selection: each non-empty string is parsed and passed to its change
	 * method, which, since all flags start false, turns that option on and rewrites the checked
	 * field with the parsed number, so "03" ends up as "3".
	 */
	public TabMoreView(Activity activity,int landType,String selectMjId,String selectNxId,String selectFsId) {
		mActivity = activity;
		// land_type must be stored before init, because init reads it to pick which flow type rows
		// to show.
		land_type = landType;
		checkedMjId = selectMjId;
		checkedNxId = selectNxId;
		checkedFsId = selectFsId;
		mTabMoreView = LayoutInflater.from(mActivity).inflate(R.layout.tab_more_new, null);
		init(mTabMoreView);
		// If parsing or a restore throws, the exception is logged and the restores after it are
		// skipped.
		try {
			if(!selectMjId.equals("")){
				changeAreaSize(Integer.parseInt(selectMjId));
			}
			if(!selectNxId.equals("")){
				changeFlowYear(Integer.parseInt(selectNxId));
			}
			if(!selectFsId.equals("")){
				changeFlowType(Integer.parseInt(selectFsId));
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}
	
	/**
	 * Same as the five-argument constructor plus the land status, restored last; changeLandStatus
	 * acts only on 0, 4 and 6, so any other parsed value leaves the status row unpainted and the
	 * status string as passed in.
	 */
	public TabMoreView(Activity activity,int landType,String selectMjId,String selectNxId,String selectFsId,String selectZtId) {
		mActivity = activity;
		land_type = landType;
		checkedMjId = selectMjId;
		checkedNxId = selectNxId;
		checkedFsId = selectFsId;
		checkedZtId = selectZtId;
		mTabMoreView = LayoutInflater.from(mActivity).inflate(R.layout.tab_more_new, null);
		init(mTabMoreView);
		try {
			if(!selectMjId.equals("")){
				changeAreaSize(Integer.parseInt(selectMjId));
			}
			if(!selectNxId.equals("")){
				changeFlowYear(Integer.parseInt(selectNxId));
			}
			if(!selectFsId.equals("")){
				changeFlowType(Integer.parseInt(selectFsId));
			}
			if(!selectZtId.equals("")){
				changeLandStatus(Integer.parseInt(selectZtId));
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}

	/**
	 * Caches every option view, sets flow type row visibility from land_type, and registers this
	 * object as click listener on all option views; the OK button is only looked up, so handling
	 * its click is up to the caller.
	 */
	private void init(View v){
		flow_type_layout1 = (LinearLayout)v.findViewById(R.id.flow_type_layout1);
		flow_type_layout2 = (LinearLayout)v.findViewById(R.id.flow_type_layout2);
		flow_type_layout3 = (LinearLayout)v.findViewById(R.id.flow_type_layout3);
		flow_type_tv1 = (TextView)v.findViewById(R.id.flow_type_tv1);
		flow_type_tv2 = (TextView)v.findViewById(R.id.flow_type_tv2);
		flow_type_tv3 = (TextView)v.findViewById(R.id.flow_type_tv3);
		flow_type_tv4 = (TextView)v.findViewById(R.id.flow_type_tv4);
		flow_type_tv5 = (TextView)v.findViewById(R.id.flow_type_tv5);
		flow_type_tv6 = (TextView)v.findViewById(R.id.flow_type_tv6);
		flow_type_tv7 = (TextView)v.findViewById(R.id.flow_type_tv7);
		flow_type_tv8 = (TextView)v.findViewById(R.id.flow_type_tv8);
		flow_type_tv9 = (TextView)v.findViewById(R.id.flow_type_tv9);
		area_size_tv1 = (TextView)v.findViewById(R.id.area_size_tv1);
		area_size_tv2 = (TextView)v.findViewById(R.id.area_size_tv2);
		area_size_tv3 = (TextView)v.findViewById(R.id.area_size_tv3);
		area_size_tv4 = (TextView)v.findViewById(R.id.area_size_tv4);
		area_size_tv5 = (TextView)v.findViewById(R.id.area_size_tv5);
		flow_year_tv1 = (TextView)v.findViewById(R.id.flow_year_tv1);
		flow_year_tv2 = (TextView)v.findViewById(R.id.flow_year_tv2);
		flow_year_tv3 = (TextView)v.findViewById(R.id.flow_year_tv3);
		flow_year_tv4 = (TextView)v.findViewById(R.id.flow_year_tv4);
		flow_year_tv5 = (TextView)v.findViewById(R.id.flow_year_tv5);
		flow_year_tv6 = (TextView)v.findViewById(R.id.flow_year_tv6);
		flow_year_tv7 = (TextView)v.findViewById(R.id.flow_year_tv7);
		flow_year_tv8 = (TextView)v.findViewById(R.id.flow_year_tv8);
		land_status_tv0 = (TextView)v.findViewById(R.id.land_status_tv0);
		land_status_tv1 = (TextView)v.findViewById(R.id.land_status_tv1);
		land_status_tv2 = (TextView)v.findViewById(R.id.land_status_tv2);
		tab_more_ok_btn = (Button)v.findViewById(R.id.tab_more_ok_btn);
		// land_type 1 shows rows 1 and 2 and hides row 3; any other value does the reverse.
		if (land_type == 1) {
			flow_type_layout1.setVisibility(View.VISIBLE);
			flow_type_layout2.setVisibility(View.VISIBLE);
			flow_type_layout3.setVisibility(View.GONE);
		} else {
			flow_type_layout1.setVisibility(View.GONE);
			flow_type_layout2.setVisibility(View.GONE);
			flow_type_layout3.setVisibility(View.VISIBLE);
		}
		flow_type_tv1.setOnClickListener(this);
		flow_type_tv2.setOnClickListener(this);
		flow_type_tv3.setOnClickListener(this);
		flow_type_tv4.setOnClickListener(this);
		flow_type_tv5.setOnClickListener(this);
		flow_type_tv6.setOnClickListener(this);
		flow_type_tv7.setOnClickListener(this);
		flow_type_tv8.setOnClickListener(this);
		flow_type_tv9.setOnClickListener(this);
		area_size_tv1.setOnClickListener(this);
		area_size_tv2.setOnClickListener(this);
		area_size_tv3.setOnClickListener(this);
		area_size_tv4.setOnClickListener(this);
		area_size_tv5.setOnClickListener(this);
		flow_year_tv1.setOnClickListener(this);
		flow_year_tv2.setOnClickListener(this);
		flow_year_tv3.setOnClickListener(this);
		flow_year_tv4.setOnClickListener(this);
		flow_year_tv5.setOnClickListener(this);
		flow_year_tv6.setOnClickListener(this);
		flow_year_tv7.setOnClickListener(this);
		flow_year_tv8.setOnClickListener(this);
		land_status_tv0.setOnClickListener(this);
		land_status_tv1.setOnClickListener(this);
		land_status_tv2.setOnClickListener(this);
	}
	
	public View getView(){
		return mTabMoreView;
	}
	
	/**
	 * Dispatches a click to the change method of the option's group; the numeric argument is the
	 * ID that method stores, for example the ninth flow type view passes 9 and stores "9".
	 */
	@Override
	public void onClick(View v) {
		// The enter and exit calls bracket all handling so the tracing library records the click;
		// the switch has no early return, so the exit call runs unless a change method throws.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		//状态
			case R.id.land_status_tv0:
				changeLandStatus(0);
				break;
			case R.id.land_status_tv1:
				changeLandStatus(6);
				break;
			case R.id.land_status_tv2:
				changeLandStatus(4);
				break;
		//流转方式
			case R.id.flow_type_tv1:
				changeFlowType(1);
				break;
			case R.id.flow_type_tv2:
				changeFlowType(2);
				break;
			case R.id.flow_type_tv3:
				changeFlowType(3);
				break;
			case R.id.flow_type_tv4:
				changeFlowType(4);
				break;
			case R.id.flow_type_tv5:
				changeFlowType(5);
				break;
			case R.id.flow_type_tv8:
				changeFlowType(8);
				break;
			case R.id.flow_type_tv9:
				changeFlowType(9);
				break;
			case R.id.flow_type_tv6:
				changeFlowType(6);
				break;
			case R.id.flow_type_tv7:
				changeFlowType(7);
				break;
		//面积大小
			case R.id.area_size_tv1:
				changeAreaSize(1);
				break;
			case R.id.area_size_tv2:
				changeAreaSize(2);
				break;
			case R.id.area_size_tv3:
				changeAreaSize(3);
				break;
			case R.id.area_size_tv4:
				changeAreaSize(4);
				break;
			case R.id.area_size_tv5:
				changeAreaSize(5);
				break;
		//流转年限
			case R.id.flow_year_tv1:
				changeFlowYear(1);
				break;
			case R.id.flow_year_tv2:
				changeFlowYear(2);
				break;
			case R.id.flow_year_tv3:
				changeFlowYear(3);
				break;
			case R.id.flow_year_tv4:
				changeFlowYear(4);
				break;
			case R.id.flow_year_tv5:
				changeFlowYear(5);
				break;
			case R.id.flow_year_tv6:
				changeFlowYear(6);
				break;
			case R.id.flow_year_tv7:
				changeFlowYear(7);
				break;
			case R.id.flow_year_tv8:
				changeFlowYear(8);
				break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	
	/** 流转方式 */
	private void changeFlowType(int checkId){
		// Option IDs are 1-based and the arrays 0-based; checkId must be from 1 to 9, or the final
		// array read throws after the loop has already cleared the group.
		int checkedPos = checkId - 1;
		// Single-select toggle: the clicked entry flips and every other entry is cleared and
		// repainted, so a second click on the chosen option leaves none chosen.
		for (int i = 0; i < flow_type_check.length; i++) {
			TextView tv = (TextView)mTabMoreView.findViewById(flow_type_id[i]);
			if (i == checkedPos) {
				flow_type_check[i] = !flow_type_check[i];
				tv.setBackgroundResource(flow_type_check[i]?R.drawable.bg_screen_check_item:R.drawable.bg_screen_item);
				tv.setTextColor(flow_type_check[i]?mActivity.getResources().getColor(R.color.white):mActivity.getResources().getColor(R.color.black3));
			} else {
				flow_type_check[i] = false;
				tv.setBackgroundResource(R.drawable.bg_screen_item);
				tv.setTextColor(mActivity.getResources().getColor(R.color.black3));
			}
		}
		// Example: changeFlowType(3) with nothing chosen sets flag 2 true and stores "3"; calling
		// it again flips flag 2 back and stores "".
		checkedFsId = flow_type_check[checkedPos]?checkId+"":"";
	}
	
	/** 面积大小 */
	private void changeAreaSize(int checkId){
		// Same toggle as changeFlowType over five options, so checkId must be from 1 to 5.
		int checkedPos = checkId - 1;
		for (int i = 0; i < area_size_check.length; i++) {
			// Looked up through the parallel ID array rather than the cached fields, which lets
			// one loop handle the whole group.
			TextView tv = (TextView)mTabMoreView.findViewById(area_size_id[i]);
			if (i == checkedPos) {
				area_size_check[i] = !area_size_check[i];
				tv.setBackgroundResource(area_size_check[i]?R.drawable.bg_screen_check_item:R.drawable.bg_screen_item);
				tv.setTextColor(area_size_check[i]?mActivity.getResources().getColor(R.color.white):mActivity.getResources().getColor(R.color.black3));
			} else {
				area_size_check[i] = false;
				tv.setBackgroundResource(R.drawable.bg_screen_item);
				tv.setTextColor(mActivity.getResources().getColor(R.color.black3));
			}
		}
		// Example: with area option 2 chosen, clicking option 4 clears flag 1, turns flag 3 on and
		// stores "4".
		checkedMjId = area_size_check[checkedPos]?checkId+"":"";//面积大小
	}
	
	/** 流转年限 */
	private void changeFlowYear(int checkId){
		// Same toggle over eight year options; checkId must be from 1 to 8.
		int checkedPos = checkId - 1;
		for (int i = 0; i < flow_year_check.length; i++) {
			TextView tv = (TextView)mTabMoreView.findViewById(flow_year_id[i]);
			if (i == checkedPos) {
				flow_year_check[i] = !flow_year_check[i];
				tv.setBackgroundResource(flow_year_check[i]?R.drawable.bg_screen_check_item:R.drawable.bg_screen_item);
				tv.setTextColor(flow_year_check[i]?mActivity.getResources().getColor(R.color.white):mActivity.getResources().getColor(R.color.black3));
			} else {
				flow_year_check[i] = false;
				tv.setBackgroundResource(R.drawable.bg_screen_item);
				tv.setTextColor(mActivity.getResources().getColor(R.color.black3));
			}
		}
		// Empty when the click turned the current year option off.
		checkedNxId = flow_year_check[checkedPos]?checkId+"":"";
	}
	
	/** 状态 */
	private void changeLandStatus(int checkId){
		// Not a toggle: clicking the chosen status again keeps it chosen, and exactly one of the
		// three views is highlighted after a handled value.
		switch (checkId){
			case 6:{
				checkedZtId = "6";
				land_status_tv0.setBackgroundResource(R.drawable.bg_screen_item);
				land_status_tv1.setBackgroundResource(R.drawable.bg_screen_check_item);
				land_status_tv2.setBackgroundResource(R.drawable.bg_screen_item);
				land_status_tv0.setTextColor(mActivity.getResources().getColor(R.color.black3));
				land_status_tv1.setTextColor(mActivity.getResources().getColor(R.color.white));
				land_status_tv2.setTextColor(mActivity.getResources().getColor(R.color.black3));
				break;
			}
			case 4:{
				checkedZtId = "4";
				land_status_tv0.setBackgroundResource(R.drawable.bg_screen_item);
				land_status_tv1.setBackgroundResource(R.drawable.bg_screen_item);
				land_status_tv2.setBackgroundResource(R.drawable.bg_screen_check_item);
				land_status_tv0.setTextColor(mActivity.getResources().getColor(R.color.black3));
				land_status_tv1.setTextColor(mActivity.getResources().getColor(R.color.black3));
				land_status_tv2.setTextColor(mActivity.getResources().getColor(R.color.white));
				break;
			}
			// 0 clears the filter by storing an empty string, yet it highlights the first view as
			// the chosen one.
			case 0:{
				checkedZtId = "";
				land_status_tv0.setBackgroundResource(R.drawable.bg_screen_check_item);
				land_status_tv1.setBackgroundResource(R.drawable.bg_screen_item);
				land_status_tv2.setBackgroundResource(R.drawable.bg_screen_item);
				land_status_tv0.setTextColor(mActivity.getResources().getColor(R.color.white));
				land_status_tv1.setTextColor(mActivity.getResources().getColor(R.color.black3));
				land_status_tv2.setTextColor(mActivity.getResources().getColor(R.color.black3));
				break;
			}
		}
	}
}
