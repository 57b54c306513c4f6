/*
 * Lets the user edit a free-text remark passed in as the "remark" intent extra and hands the
 * edited text back to the caller. onCreate binds the views, then init fills the field and attaches
 * a watcher. The watcher deletes the character just before the cursor when the text contains
 * emoji, and cuts the text at max characters. Saving trims the text. Empty input shows a toast and
 * keeps the screen open; otherwise the launching intent is returned with RESULT_OK.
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
import com.privitra.tuliuapp.util.StringUtils;

public class LandAppointRemarkActivity extends BaseActivity {
	@ViewInject(R.id.ll_back)
	private LinearLayout ll_back;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_save)
	private TextView tv_save;
	@ViewInject(R.id.et_remark)
	private EditText et_remark;
	private String remark = "";
	private Intent mIntent;
	/**
	 * Length limit in UTF-16 units, since both length() and delete() count chars rather than code
	 * points.
	 */
	private int max = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_land_appoint_remark);
		// Must follow setContentView, because it resolves the @ViewInject fields from the inflated
		// layout that init then uses.
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		tv_title.setText("预约看地备注");
		tv_save.setVisibility(View.VISIBLE);
		tv_save.setText(getString(R.string.save));
		mIntent = getIntent();
		remark = mIntent.getStringExtra("remark");
		et_remark.setText(remark);
		et_remark.addTextChangedListener(new TextWatcher() {
			// Full text captured by onTextChanged so afterTextChanged can test the whole content
			// rather than only the edited range.
			private CharSequence temp;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				selectionEnd = et_remark.getSelectionEnd();
				System.out.println("wori:" + selectionEnd);
				if (StringUtils.containsEmoji(temp.toString())) {
					EventHandler.showToast(LandAppointRemarkActivity.this,
							getString(R.string.text_emoj_no));
					int end = selectionEnd;
					// Removes one whole code point before the cursor: 2 chars for a surrogate-pair
					// emoji, 1 otherwise. With the cursor at 5 after a paired emoji, chars 3..5
					// are deleted.
					int len = Character.charCount(Character.codePointBefore(s, end));
					s.delete(end - len, end);
					// setText re-runs this watcher on the shortened text and resets the cursor, so
					// the cursor is restored on the next line.
					et_remark.setText(s);
					et_remark.setSelection(Math.min(end - len, et_remark.length()));
				}
				if (temp.length() > max) {
					EventHandler.showToast(LandAppointRemarkActivity.this,
							getString(R.string.text_max));
					// Drops everything from max to the end. With 205 characters it removes
					// 200..205 and keeps the first 200.
					s.delete(max, s.length());
					// The cursor is read before setText moves it, then clamped to the new length.
					// A cursor at 205 lands at 200.
					int tempSelection = selectionEnd;
					et_remark.setText(s);
					et_remark.setSelection(Math.min(tempSelection, et_remark.length()));
				}
			}
		});
	}

	@OnClick(R.id.tv_save)
	public void tv_save(View v) {
		// Trimming makes whitespace-only input count as empty.
		remark = et_remark.getText().toString().trim();
		if (remark.equals("")) {
			EventHandler.showToast(this, "请输入看地需求");
		} else {
			// Reuses the launching intent, so the caller gets its own extras back with "remark"
			// replaced.
			mIntent.putExtra("remark", remark);
			setResult(RESULT_OK, mIntent);
			finish();
		}
	}

	@OnClick(R.id.ll_back)
	private void ll_back(View v) {
		finish();
	}
}
