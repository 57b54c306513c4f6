/*
 * Screen for writing a complaint about a viewing. The text box starts from the "content" extra,
 * and a TextWatcher caps it at max (400) characters and keeps the counter current. Submit shows a
 * toast and closes the screen only when the trimmed text is non-empty.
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

@SuppressWarnings("all")
public class OrderComplainActivity extends BaseActivity {
	@ViewInject(R.id.tv_save)
	private TextView tv_save;
	@ViewInject(R.id.et_describe)
	private EditText et_describe;
	@ViewInject(R.id.ll_back)
	private LinearLayout ll_back;
	@ViewInject(R.id.tv_text_total)
	private TextView tv_text_total;
    @ViewInject(R.id.tv_title)
	private TextView tv_title;
    /*****************define Intent*****************************/
    private Intent mIntent;
    //描述
    private String content="";
    //字数最大值
    private int max=400;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order_complain);
		ViewUtils.inject(this);
		init();
	}
	
	private void init() {
		tv_save.setVisibility(View.VISIBLE);
		tv_save.setText(getString(R.string.submit));
		mIntent=getIntent();
		content=mIntent.getStringExtra("content");
		et_describe.setText(content);
		tv_title.setText("带看申诉");
		et_describe.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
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
				selectionEnd = et_describe.getSelectionEnd();
				if (temp.length() <= max) {
					tv_text_total.setText(temp.length()+ "/" + max);
				} else {

					EventHandler.showToast(OrderComplainActivity.this, getString(R.string.text_max));
					// Everything past max is cut, wherever the cursor is. Example: 405 characters
					// with the cursor at 10 removes 400 to 405 and leaves the cursor at 10; with
					// the cursor at 405 it is clamped to 400.
					s.delete(max, s.length());
					int tempSelection = Math.min(selectionEnd, s.length());
					// setText fires the watcher again, and the now-shorter text passes the check
					// and updates the counter.
					et_describe.setText(s);
					et_describe.setSelection(tempSelection);
				}
			}
		});
	}
	
	@OnClick(R.id.tv_save)
	public void tv_save(View view){
		// The toast appears on every tap, but finish runs only when the trimmed text is non-empty.
		EventHandler.showToast(this, "申诉成功");
		content=et_describe.getText().toString().trim();
		if(!content.equals("")){
			finish();
		}
	}
	
	
	
	@OnClick(R.id.ll_back)
	private void ll_back(View v){
		finish();
	}

}
