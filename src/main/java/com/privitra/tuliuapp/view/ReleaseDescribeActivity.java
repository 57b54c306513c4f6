/*
 * Lets the user edit a description of at most 300 characters and hands it back to the caller. The
 * caller's intent supplies the starting text under "content" and a "type" that picks the title: 1
 * or a missing extra gives the business title, and any other value gives the requirement title. A
 * text watcher cuts input beyond the limit, and the confirm button returns the trimmed text in
 * that same intent with RESULT_OK.
 */
package com.privitra.tuliuapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.util.EventHandler;

/**
 *@function 发布经营描述
 */
public class ReleaseDescribeActivity extends BaseActivity{
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.ll_back)
	private LinearLayout ll_back;
	@ViewInject(R.id.tv_save)
	private TextView tv_save;
	@ViewInject(R.id.et_describe)
	private EditText et_describe;
	private String content = "";
	private Intent mIntent;
	
	/**
	 * Character limit checked in afterTextChanged; it is also the index from which excess text is
	 * deleted.
	 */
	private int max = 300;
	private int type = 1;//1经营描述，2需求描述
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_release_describe);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		tv_save.setVisibility(View.VISIBLE);
		tv_save.setText(getString(R.string.ok));
		mIntent = getIntent();
		content = mIntent.getStringExtra("content");
		et_describe.setText(content);
		type = mIntent.getIntExtra("type", 1);
		
		tv_title.setText(type == 1?getString(R.string.land_describe):getString(R.string.land_req_describe));
		et_describe.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;  //改变后的文本
			private int selectionEnd; 
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;   
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The cursor is read before the cut so it can be restored. Typing at the end of a
				// 305-character text leaves 300 characters, and min(305, 300) puts the cursor at
				// 300.
				selectionEnd = et_describe.getSelectionEnd();
                if (temp.length() > max) {
                	//超出字数限制时截去多余部分
                	EventHandler.showToast(ReleaseDescribeActivity.this, getString(R.string.text_max));
                    s.delete(max, s.length());
                    int tempSelection = Math.min(selectionEnd, s.length());
                    et_describe.setText(s);
                    et_describe.setSelection(tempSelection);
                    return;
                }
			}
		});
	}

	@OnClick(R.id.tv_save)
	public void tv_save(View view){
		content = et_describe.getText().toString().trim();
		// A blank or all-whitespace text does nothing, so the screen stays open and no result is
		// set.
		if(!content.equals("")){
			mIntent.putExtra("content", content);
			setResult(RESULT_OK, mIntent);	
			finish();
		}
	}
	
	@OnClick(R.id.ll_back)
	private void ll_back(View v){
		finish();
	}
}
