/*
 * Screen for rating an order and writing a comment. The five images in iv_good_list work as a
 * rating bar through changeGood, and the selected level is shown only by the images, never stored
 * in a field. A TextWatcher caps the text at max characters and updates the counter. Submit shows
 * a toast and closes the screen only when the trimmed text is non-empty.
 */
package com.privitra.tuliuapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.util.EventHandler;

import java.util.ArrayList;

@SuppressWarnings("all")
public class OrderAppraiseActivity extends BaseActivity {
	
	
	@ViewInject(R.id.tv_save)
	private TextView tv_save;
	@ViewInject(R.id.iv_good1)
	private ImageView iv_good1;
	@ViewInject(R.id.iv_good2)
	private ImageView iv_good2;
	@ViewInject(R.id.iv_good3)
	private ImageView iv_good3;
	@ViewInject(R.id.iv_good4)
	private ImageView iv_good4;
	@ViewInject(R.id.iv_good5)
	private ImageView iv_good5;
	@ViewInject(R.id.et_describe)
	private EditText et_describe;
	@ViewInject(R.id.ll_back)
	private LinearLayout ll_back;
	@ViewInject(R.id.tv_text_total)
	private TextView tv_text_total;
    @ViewInject(R.id.tv_title)
	private TextView tv_title;
    /*****************define ArrayList*****************************/
    private ArrayList<ImageView> iv_good_list=new ArrayList<ImageView>();
    /*****************define Intent*****************************/
    private Intent mIntent;
    //描述
    private String content="";
    //字数最大值
    private int max=200;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order_appraise);
		ViewUtils.inject(this);
		init();
	}
	
	private void init() {
		tv_save.setVisibility(View.VISIBLE);
		tv_save.setText(getString(R.string.submit));
		mIntent=getIntent();
		// Prefills the editor from the "content" extra.
		content=mIntent.getStringExtra("content");
		et_describe.setText(content);
		tv_title.setText("评价订单");
		// List position i must hold iv_good(i+1), because changeGood compares positions with the
		// tapped number.
		iv_good_list.add(0, iv_good1);
		iv_good_list.add(1, iv_good2);
		iv_good_list.add(2, iv_good3);
		iv_good_list.add(3, iv_good4);
		iv_good_list.add(4, iv_good5);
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
				// Cursor position read before trimming so the cut can end there.
				selectionEnd = et_describe.getSelectionEnd();
				if (temp.length() <= max) {
					tv_text_total.setText(temp.length()+ "/" + max);
				} else {

					EventHandler.showToast(OrderAppraiseActivity.this, getString(R.string.text_max));
					// The overflow is assumed to sit just before the cursor. Example: max 200, 203
					// characters with the cursor at 203, so excess is 3 and characters 200 to 203
					// are deleted. setText fires the watcher again, now at 200 characters, so the
					// counter reads 200/200.
					int excess = temp.length() - max;
					int tempSelection = selectionEnd - excess;
					s.delete(tempSelection, selectionEnd);
					et_describe.setText(s);
					et_describe.setSelection(tempSelection);
				}
			}
		});
	}
	
	@OnClick(R.id.tv_save)
	public void tv_save(View view){
		// The toast appears on every tap; the screen closes only when the trimmed text is
		// non-empty.
		EventHandler.showToast(this, "评价成功");
		content=et_describe.getText().toString().trim();
		if(!content.equals("")){
			finish();
		}
	}
	
	@OnClick(R.id.iv_good1)
	private void iv_good1(View v){
		changeGood(1);
	}
	
	@OnClick(R.id.iv_good2)
	private void iv_good2(View v){
		changeGood(2);
	}
	
	@OnClick(R.id.iv_good3)
	private void iv_good3(View v){
		changeGood(3);
	}
	
	@OnClick(R.id.iv_good4)
	private void iv_good4(View v){
		changeGood(4);
	}
	
	@OnClick(R.id.iv_good5)
	private void iv_good5(View v){
		changeGood(5);
	}

	private void changeGood(int index) {
		// Example: changeGood(3) checks positions 0 to 2 and resets 3 and 4, so tapping a lower
		// image lowers the rating.
		for(int i=0;i<iv_good_list.size();i++){
			if(i<index){
				iv_good_list.get(i).setImageResource(R.drawable.icon_good_check);
			}else{
				iv_good_list.get(i).setImageResource(R.drawable.icon_good_default);
			}
		}
	}
	
	@OnClick(R.id.ll_back)
	private void ll_back(View v){
		finish();
	}

}
