/*
 * A trade appeal screen: the text box is prefilled from the "content" extra, a TextWatcher caps
 * the text at max characters, and submit closes the screen only when the trimmed text is
 * non-empty. The code shown sends nothing and sets no result.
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
 * 交易申诉Activity
 */
public class TraLandComplainActivity extends BaseActivity {
	@ViewInject(R.id.et_describe)
	private EditText et_describe;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_save)
	private TextView tv_save;
	@ViewInject(R.id.ll_back)
	private LinearLayout ll_back;
	private String content = "";
	private Intent mIntent;
	/**
	 * Character limit applied in afterTextChanged.
	 */
	private int max = 400;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_traland_complain);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		tv_save.setVisibility(View.VISIBLE);
		tv_save.setText(getString(R.string.submit));

		mIntent = getIntent();
		content = mIntent.getStringExtra("content");
		et_describe.setText(content);

		tv_title.setText("交易申诉");
		
		et_describe.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Holds the text after the change, so afterTextChanged can compare its length with
				// max.
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				selectionEnd = et_describe.getSelectionEnd();
				// Cuts the excess characters just before the cursor. For example, pasting at the end
				// until the text is 403 chars long deletes chars 400–402.
				if (temp.length() > max) {
					EventHandler.showToast(TraLandComplainActivity.this,
							getString(R.string.text_max));
					// Start of the excess run: the cursor position minus the number of characters
					// over the limit.
					int tempSelection = selectionEnd - (temp.length() - max);
					s.delete(tempSelection, selectionEnd);
					// Resetting the text runs the watcher again, but the length is now at most
					// max, so nothing more is cut. The cursor is then placed where the cut began.
					et_describe.setText(s);
					et_describe.setSelection(tempSelection);
				} else {
					int number = max - s.length();
				}
			}
		});
	}

	@OnClick(R.id.tv_save)
	public void tv_save(View v) {
		EventHandler.showToast(this, "申诉成功");
		content = et_describe.getText().toString().trim();
		// Text that is only whitespace trims to empty, so the screen stays open.
		if (!content.equals("")) {
			finish();
		}
	}

	@OnClick(R.id.ll_back)
	private void ll_back(View v) {
		finish();
	}
}
