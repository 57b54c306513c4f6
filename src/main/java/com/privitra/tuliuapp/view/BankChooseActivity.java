/*
 * Shows a list of banks and returns the one the user picks to the screen that opened it. init()
 * fills bankList from PriviTraApplication.bankArray, building one "id#name#iconUrl" string per
 * entry. If that array is empty it copies Consts.BANK_LIST instead, and the adapter's boolean flag
 * records which source was used. Tapping a row returns the row position as "bank_seleted" and the
 * second "#"-separated part as "bank", with RESULT_OK. A "bank_seleted" extra passed in by the
 * caller highlights the earlier choice.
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
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.adapter.BankChooseAdapter;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.common.PriviTraApplication;
import com.privitra.tuliuapp.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 选择银行
 */
public class BankChooseActivity extends BaseActivity {
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	
	@ViewInject(R.id.lv_list)
	private ListView lv_list;

	/**
	 * The click handler reads index 1 of each '#'-split entry as the bank name, so every entry
	 * needs at least two parts.
	 */
	private ArrayList<String> bankList=new ArrayList<String>();
	private BankChooseAdapter adapter;
	private String bank = "";// 银行
	/**
	 * -1 means no bank has been chosen yet.
	 */
	private int bank_seleted= -1;
	private Intent mIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_bank_choose);
		ViewUtils.inject(this);
		init();
	}
	
	private void init(){
		tv_title.setText(getString(R.string.bank_choose));
		lv_list.setDivider(null);
		int bankLength= PriviTraApplication.bankArray.length();
		if(bankLength>0){
			//动态数据
			for(int i=0;i<bankLength;i++){
				try {
					JSONObject mJsonObject=PriviTraApplication.bankArray.getJSONObject(i);
					// For example, id "3", name "A" and iconUrl "u" become "3#A#u".
					bankList.add(mJsonObject.getString("id")+"#"+mJsonObject.getString("name")+"#"+mJsonObject.getString("iconUrl"));
				} catch (Exception e) {
					// An entry that is missing a key is logged and skipped, so the list can be
					// shorter than bankArray and later positions shift up.
					LogUtil.logError(e);
				}
			}
			adapter=new BankChooseAdapter(this, bankList,true);
			
		}else{
			//获取不到动态，就加载本地图片
			for(int i=0;i<Consts.BANK_LIST.length;i++){
				bankList.add(Consts.BANK_LIST[i]);
			}
			adapter=new BankChooseAdapter(this, bankList,false);
		}
		
		lv_list.setAdapter(adapter);

		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				NBSEventTraceEngine.onItemClickEnter(view, position, this);
				// The row is highlighted before the screen closes.
				adapter.setSelectedPosition(position);
				adapter.notifyDataSetInvalidated();
				bank_seleted = position;
				// The position indexes bankList directly, so the returned index matches the list
				// that init() built.
				bank = bankList.get(position).split("#")[1];
				Intent mIntent = new Intent();
				mIntent.putExtra("bank_seleted", bank_seleted);
				mIntent.putExtra("bank", bank);
				BankChooseActivity.this.setResult(RESULT_OK, mIntent);
				BankChooseActivity.this.finish();
				NBSEventTraceEngine.onItemClickExit();
			}
		});
		mIntent=getIntent();
		// This is read only after the adapter exists, because setSelectedPosition needs it. A
		// missing extra gives -1, which highlights nothing.
		bank_seleted = mIntent.getIntExtra("bank_seleted", -1);
        if(bank_seleted>-1){
        	adapter.setSelectedPosition(bank_seleted);
        	adapter.notifyDataSetInvalidated();
        }
	}
	
	
	@OnClick({ R.id.ll_back })
	private void tv_cancel(View v) {
		BankChooseActivity.this.finish();
	}

}
