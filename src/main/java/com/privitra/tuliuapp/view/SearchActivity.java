/*
 * Search entry screen for land listings: the user types a keyword or taps a saved one, and the
 * screen opens LandSearchActivity with it and closes itself. Past keywords come from DBHelper and
 * are reloaded in onResume, which also switches between the list and the empty-history message. A
 * valid typed keyword is stored after the search is launched. The "page" extra received at start
 * is passed through unchanged.
 */
package com.privitra.tuliuapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.adapter.KeyWordsAdapter;
import com.privitra.tuliuapp.util.DBHelper;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.util.StringUtils;

import java.util.ArrayList;

/**
 *@function 搜索土地首页
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.et_land_keywords)
	private EditText et_land_keywords;
	@ViewInject(R.id.tv_land_search)
	private TextView tv_land_search;
	@ViewInject(R.id.lv_search_record_list)
	private ListView lv_search_record_list;
	@ViewInject(R.id.tv_no_search_record)
	private TextView tv_no_search_record;
	@ViewInject(R.id.btn_search_record_clear)
	private Button btn_search_record_clear;
	@ViewInject(R.id.ll_back)
	private LinearLayout ll_back;
	@ViewInject(R.id.tv_cancel)
	private TextView tv_cancel;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	
	private KeyWordsAdapter adapter;
	private DBHelper dbHelper;
	private ArrayList<String> keyDatas;
	private String keywords;
	/**
	 * Read from the "page" extra (0 when absent) and forwarded to the results screen.
	 */
	private int page = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search);
		ViewUtils.inject(this);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		try {
			page = getIntent().getIntExtra("page", 0);
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		ll_back.setVisibility(View.INVISIBLE);
		tv_cancel.setVisibility(View.VISIBLE);
		tvTitle.setText(getString(R.string.land_search));
		dbHelper = DBHelper.getInstance(this);
		lv_search_record_list.setDivider(null);

		tv_land_search.setOnClickListener(this);
		btn_search_record_clear.setOnClickListener(this);
		lv_search_record_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NBSEventTraceEngine.onItemClickEnter(view, position, this);
				// A history entry is searched as it is, without the text check and without a new
				// insert.
				keywords = keyDatas.get(position);
				toResult();
				NBSEventTraceEngine.onItemClickExit();
			}
		});
	}

	/**
	 * 加载历史记录
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// History is queried again each time the screen comes to the front, so the list reflects
		// the database rather than a cached copy.
		keyDatas = dbHelper.queryKeyWords();
		if (keyDatas.size() > 0) {
			adapter = new KeyWordsAdapter(this, keyDatas);
			lv_search_record_list.setAdapter(adapter);
			lv_search_record_list.setVisibility(View.VISIBLE);
			tv_no_search_record.setVisibility(View.GONE);
			btn_search_record_clear.setVisibility(View.VISIBLE);
		} else {
			lv_search_record_list.setVisibility(View.GONE);
			tv_no_search_record.setVisibility(View.VISIBLE);
			btn_search_record_clear.setVisibility(View.GONE);
		}
	}
	
	@OnClick(R.id.tv_cancel)
	private void tv_cancel(View v){
		finish();
	}

	@Override
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		switch (view.getId()) {
			case R.id.tv_land_search:
				keywords = et_land_keywords.getText().toString().trim();
				// An empty box still opens the results screen with an empty keyword, but nothing
				// is saved to history.
				if(keywords.equals("")){
					toResult();
				}else{
					if(!StringUtils.checkText(keywords)){
						// toResult clears the input box but not the keywords field, so the insert
						// that follows still stores the typed word.
						toResult();
						dbHelper.insertKeyWord(keywords);
					}else{
						// When checkText returns true, the search is blocked and an error toast is
						// shown; the input is kept.
						EventHandler.showToast(SearchActivity.this, getString(R.string.keywords_error_tip));
					}
				}
				break;
			case R.id.btn_search_record_clear:
				dbHelper.deleteKeyWords();
				// After deleting, the list is queried again rather than cleared locally, so the
				// adapter shows whatever the database now holds.
				keyDatas = dbHelper.queryKeyWords();
				adapter = new KeyWordsAdapter(this, keyDatas);
				lv_search_record_list.setAdapter(adapter);
				lv_search_record_list.setVisibility(View.GONE);
				tv_no_search_record.setVisibility(View.VISIBLE);
				btn_search_record_clear.setVisibility(View.GONE);
				break;
			default:
				break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * 跳转至结果页面
	 */
	private void toResult() {
		et_land_keywords.setText("");
		Intent intent = new Intent(this, LandSearchActivity.class);
		intent.putExtra("keywords", keywords);//关键字
		intent.putExtra("page", page);
		startActivity(intent);
		// Result code 101 is set before finish so the caller can tell a search was started, unlike
		// tv_cancel, which finishes without setting a result.
		setResult(101);
		finish();
	}
}
