/*
 * Lets the user fill in the extra attributes of one land listing and hands them back to the
 * calling screen as a JSON string. The caller passes the current attributes as `land_highpro` and
 * a `land_type` code. The type code picks a `Consts` option table (`highpro`), the JSON key that
 * holds the year range (`qznx_id`) and which rows are shown, in a fixed order that `textViewList`
 * mirrors. Tapping a row opens `ChooseHighprActivity` for one table entry, and the returned JSON
 * replaces `info`. The OK button, the back arrow and the hardware back key all go through
 * `toback`, which checks the years and returns the result with `RESULT_OK`.
 */
package com.privitra.tuliuapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.customview.FlowRadioGroup;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LandOtherMoreInfoActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Starts as the launching intent, is replaced by the `ChooseHighprActivity` launch intent in
	 * `toChooseValue`, and is the intent handed to `setResult` in `toback`, whichever of the two
	 * it holds by then.
	 */
	private Intent mIntent;
	/**
	 * Each entry is colon-separated: the first field is the JSON key, the last is the group name,
	 * and the fields between are option labels numbered from 1.
	 */
	private String[] highpro;
	/**
	 * Values map a `highpro` key to a bracketed list of option numbers; the `qznx_id` key holds a
	 * two-element year array.
	 */
	private JSONObject info = new JSONObject();
	private LayoutInflater inflater;
	private int landType;
	/**
	 * The key under which the start and end years are stored; it differs per land type.
	 */
	private String qznx_id = "1032";
	private String yearBegin;
	private String yearEnd;
	@ViewInject(R.id.rl_ss)
	private RelativeLayout rl_ss;
	@ViewInject(R.id.rl_cdpz)
	private RelativeLayout rl_cdpz;
	@ViewInject(R.id.rl_cypt)
	private RelativeLayout rl_cypt;
	@ViewInject(R.id.rl_hxwz)
	private RelativeLayout rl_hxwz;
	@ViewInject(R.id.rl_zbpz)
	private RelativeLayout rl_zbpz;
	@ViewInject(R.id.tv_ss)
	private TextView tv_ss;
	@ViewInject(R.id.tv_cdpz)
	private TextView tv_cdpz;
	@ViewInject(R.id.tv_cypt)
	private TextView tv_cypt;
	@ViewInject(R.id.tv_hxwz)
	private TextView tv_hxwz;
	@ViewInject(R.id.tv_zbpz)
	private TextView tv_zbpz;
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
	@ViewInject(R.id.ll_sy_layout)
	private LinearLayout ll_sy_layout;
	@ViewInject(R.id.btn_cancel)
	private Button btn_cancel;
	@ViewInject(R.id.rl_qzlx)
	private RelativeLayout rl_qzlx;
	@ViewInject(R.id.tv_qzlx)
	private TextView tv_qzlx;
	@ViewInject(R.id.rl_zfzc)
	private RelativeLayout rl_zfzc;
	@ViewInject(R.id.tv_zfzc)
	private TextView tv_zfzc;
	@ViewInject(R.id.ll_gy_layout)
	private LinearLayout ll_gy_layout;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.ll_back)
	private LinearLayout ll_back;
	@ViewInject(R.id.et_qznx_begin)
	private EditText et_qznx_begin;
	@ViewInject(R.id.et_qznx_end)
	private EditText et_qznx_end;
	@ViewInject(R.id.btn_ok)
	private Button btn_ok;

	/**
	 * Position i must show `highpro[i]`, because both `setDefaultValue` and `onActivityResult`
	 * look rows up by that shared index.
	 */
	private ArrayList<TextView> textViewList = new ArrayList<TextView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_land_other_more_info);
		// The `@ViewInject` fields stay null until this runs, so `init` must come after it.
		ViewUtils.inject(this);
		init();

	}

	/**
	 * The `land_highpro` extra must be present, even if empty, since `equals` is called on it
	 * directly.
	 */
	private void init() {
		tv_title.setText(getString(R.string.improve_info));
		inflater = LayoutInflater.from(this);
		mIntent = getIntent();
		String land_highpro = mIntent.getStringExtra("land_highpro");
		landType = mIntent.getIntExtra("land_type", 3);
		if (!land_highpro.equals("")) {
			try {
				info = new JSONObject(land_highpro);
			} catch (Exception e) {
				LogUtil.logError(e);
			}
		}

		// Types 3 and 4 show their own extra section and have 11 rows. Types 5 to 11 share the
		// 9-row layout built by `createSameElement`. Any other code leaves `highpro` unset.
		switch (landType) {
		case 3:
			highpro = Consts.HIGHPRO_SY;
			qznx_id = "1032";
			ll_sy_layout.setVisibility(View.VISIBLE);
			textViewList.add(tv_qzlx);
			textViewList.add(tv_ss);
			textViewList.add(tv_cdpz);
			textViewList.add(tv_hxwz);
			textViewList.add(tv_zbpz);
			textViewList.add(tv_jc);
			textViewList.add(tv_gt);
			textViewList.add(tv_gsl);
			textViewList.add(tv_tl);
			textViewList.add(tv_gdl);
			textViewList.add(tv_gk);
			break;

		case 4:
			highpro = Consts.HIGHPRO_GY;
			qznx_id = "1044";
			ll_gy_layout.setVisibility(View.VISIBLE);
			textViewList.add(tv_qzlx);
			textViewList.add(tv_ss);
			textViewList.add(tv_cdpz);
			textViewList.add(tv_cypt);
			textViewList.add(tv_zfzc);
			textViewList.add(tv_jc);
			textViewList.add(tv_gt);
			textViewList.add(tv_gsl);
			textViewList.add(tv_tl);
			textViewList.add(tv_gdl);
			textViewList.add(tv_gk);
			break;

		case 5:
			highpro = Consts.HIGHPRO_ZZ;
			qznx_id = "1056";
			createSameElement();
			break;

		case 6:
			highpro = Consts.HIGHPRO_SHUIY;
			qznx_id = "1066";
			createSameElement();
			break;

		case 7:
			highpro = Consts.HIGHPRO_HD;
			qznx_id = "1076";
			createSameElement();
			break;

		case 8:
			highpro = Consts.HIGHPRO_GG;
			qznx_id = "1086";
			createSameElement();
			break;

		case 9:
			highpro = Consts.HIGHPRO_TS;
			qznx_id = "1096";
			createSameElement();
			break;

		case 10:
			highpro = Consts.HIGHPRO_JT;
			qznx_id = "1106";
			createSameElement();
			break;

		case 11:
			highpro = Consts.HIGHPRO_QT;
			qznx_id = "1116";
			createSameElement();
			break;
		}

		ll_back.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		rl_qzlx.setOnClickListener(this);
		rl_ss.setOnClickListener(this);
		rl_cdpz.setOnClickListener(this);
		rl_cypt.setOnClickListener(this);
		rl_zfzc.setOnClickListener(this);
		rl_hxwz.setOnClickListener(this);
		rl_zbpz.setOnClickListener(this);
		rl_jc.setOnClickListener(this);
		rl_gt.setOnClickListener(this);
		rl_gsl.setOnClickListener(this);
		rl_tl.setOnClickListener(this);
		rl_gdl.setOnClickListener(this);
		rl_gk.setOnClickListener(this);
		// Runs last, because it needs `highpro`, `qznx_id` and a filled `textViewList`.
		setDefaultValue();
	}

	/**
	 * Reparses the incoming JSON and prefills the year fields and every row's summary text.
	 */
	private void setDefaultValue() {
		String land_highpro = mIntent.getStringExtra("land_highpro");
		try {
			if (!land_highpro.equals("")) {
				info = new JSONObject(land_highpro);
				if (info.has(qznx_id)) {
					// The stored value is read as a string and parsed as an array; element 0 is
					// the start year and element 1 the end year.
					JSONArray year = new JSONArray(info.getString(qznx_id));
					et_qznx_begin.setText(year.getString(0));
					et_qznx_end.setText(year.getString(1));
				}

				LogUtil.system("", "已选：" + info);
				// Example: entry `"k:A:B:C:Name"` with stored `"[1,3]"` becomes `"1,3"`, maps to
				// `array[1]` and `array[3]`, and shows `"A/C"`. Index 0 would be the key itself,
				// so option numbers start at 1.
				for (int i = 0; i < highpro.length; i++) {
					String[] array = highpro[i].split(":");
					String itemKey = array[0];
					if (info.has(itemKey)) {
						String itemValue = info.getString(itemKey)
								.replace("[", "").replace("]", "")
								.replaceAll(" ", "");
						StringBuilder sBuilder = new StringBuilder();
						for (String t : itemValue.split(",")) {
							int index = Integer.parseInt(t.replaceAll(" ", ""));
							String s = String.valueOf(array[index]);
							sBuilder.append(s + "/");
						}
						String check_value = sBuilder.toString();
						// Drops the trailing `/` added after the last label.
						check_value = check_value.substring(0,
								check_value.length() - 1);
						textViewList.get(i).setText(check_value);
					}
				}
			}
		} catch (JSONException e) {
			LogUtil.logError(e);
		}
	}

	/**
	 * `index` selects both the table entry sent to the chooser and, through `chooseIndex`, the row
	 * that receives the result text.
	 */
	private void toChooseValue(int index, int check_type) {
		chooseIndex = index;
		String str = highpro[index];
		// Overwrites `mIntent`, so a later `toback` returns its result through this intent.
		mIntent = new Intent(this, ChooseHighprActivity.class);
		mIntent.putExtra("str", str);
		mIntent.putExtra("info", info.toString());
		mIntent.putExtra("check_type", check_type);
		startActivityForResult(mIntent, index);
	}

	private void createSameElement() {
		textViewList.add(tv_qzlx);
		textViewList.add(tv_ss);
		textViewList.add(tv_cdpz);
		textViewList.add(tv_jc);
		textViewList.add(tv_gt);
		textViewList.add(tv_gsl);
		textViewList.add(tv_tl);
		textViewList.add(tv_gdl);
		textViewList.add(tv_gk);
	}

	/**
	 * Remembers which row the last chooser was opened for; `onActivityResult` uses it instead of
	 * `requestCode`.
	 */
	private int chooseIndex = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On a cancelled choice, `info` and the row text are left as they were.
		if (resultCode == RESULT_OK) {
			String check_value = data.getStringExtra("check_value");
			textViewList.get(chooseIndex).setText(check_value);
			try {
				// The chooser sends back the whole attribute object, not just this group, so it
				// replaces `info` outright.
				info = new JSONObject(data.getStringExtra("info_choose"));
			} catch (JSONException e) {
				LogUtil.logError(e);
			}
		}
	}

	/**
	 * 根据配置生成子元素
	 */
	@SuppressWarnings("unused")
	private void createElement(LinearLayout view, final String gType, int index) {
		// Builds one titled group of options for `highpro[index]` inside `view`. `gType` `"0"`
		// gives single-choice radio buttons and `"1"` gives checkboxes; both store option numbers
		// under the entry's key.
		String str = highpro[index];
		final String[] strArray = str.split(":");
		String gName = strArray[strArray.length - 1];
		final String itemKey = strArray[0];
		createTitle(view, gName);
		LogUtil.system(TAG, itemKey + ":" + info.has(itemKey));
		RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.MATCH_PARENT,
				RadioGroup.LayoutParams.MATCH_PARENT);
		lp.setMargins(20, 20, 20, 20);

		FlowRadioGroup matchRadioGroup;
		// Radio buttons are added in label order, so option number i is child i-1 of the group.
		if ("0".equals(gType)) {
			matchRadioGroup = new FlowRadioGroup(this);
			matchRadioGroup.setId(Integer.parseInt(itemKey));
			for (int i = 1; i < strArray.length - 1; i++) {
				final String itemValue = i + "";
				RadioButton radioButton = (RadioButton) inflater.inflate(
						R.layout.radiobutton, null);
				radioButton.setText(strArray[i]);
				radioButton
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean ischeck) {
								// Only the newly checked button writes; the key is replaced with a
								// one-element list holding its number.
								if (ischeck) {
									try {
										ArrayList<String> list = new ArrayList<String>();
										list.add(itemValue);
										info.put(itemKey, list);
									} catch (JSONException e) {
										LogUtil.logError(e);
									}
								}
							}
						});
				matchRadioGroup.addView(radioButton, lp);
			}
			view.addView(matchRadioGroup, lp);
			try {
				if (info.has(itemKey)) {
					String itemValue = info.getString(itemKey);
					// Restores the selection: stored `"[2]"` parses to 2 and checks child 1.
					int checkIndex = Integer.parseInt(itemValue
							.replace("[", "").replace("]", ""));
					LogUtil.system(TAG, itemValue + "##" + itemKey);
					((RadioButton) matchRadioGroup.getChildAt(checkIndex - 1))
							.setChecked(true);
				}
			} catch (Exception e) {
				LogUtil.logError(e);
			}
		}

		if ("1".equals(gType)) {
			matchRadioGroup = new FlowRadioGroup(this);
			matchRadioGroup.setId(Integer.parseInt(itemKey));
			for (int i = 1; i < strArray.length - 1; i++) {
				final String itemValue = i + "";

				CheckBox cb = (CheckBox) inflater.inflate(R.layout.checkbox,
						null);
				cb.setText(strArray[i]);
				cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean ischeck) {
						// Checking appends the number inside the stored brackets when the key
						// already exists; for example `"[1]"` plus 3 becomes `"[1,3]"`. Otherwise
						// it starts a new list.
						ArrayList<String> list = new ArrayList<String>();
						if (ischeck) {
							try {
								if (info.has(itemKey)) {
									String item = info.getString(itemKey);
									if (!item.contains(itemValue)) {
										item = item.replace("]", "," + itemValue
												+ "]");
										info.put(itemKey, item);
									}
								} else {
									list.add(itemValue);
									info.put(itemKey, list);
								}
							} catch (JSONException e) {
								LogUtil.logError(e);
							}
						} else {
							try {
								String item = info.getString(itemKey);
								// Unchecking rebuilds the list without this number; if only one
								// number was stored, the key is removed instead.
								if (item.contains(",")) {
									String[] items = item.replace("[", "")
											.replace("]", "").split(",");
									for (int i = 0; i < items.length; i++) {
										String itemStr = items[i];
										if (!itemStr.equals(itemValue)) {
											list.add(itemStr);
										}
									}
									info.put(itemKey, list);
								} else {
									info.remove(itemKey);
								}
							} catch (JSONException e) {
								LogUtil.logError(e);
							}
						}

					}
				});
				matchRadioGroup.addView(cb, lp);
			}
			view.addView(matchRadioGroup, lp);
			try {
				if (info.has(itemKey)) {
					String itemValue = info.getString(itemKey);
					itemValue = itemValue.replace("[", "").replace("]", "");
					LogUtil.system(TAG, itemValue + "##" + itemKey);
					// Stored `"[1,3]"` checks children 0 and 2.
					String[] checkArray = itemValue.split(",");
					for (int i = 0; i < checkArray.length; i++) {
						((CheckBox) matchRadioGroup.getChildAt(Integer
								.parseInt(checkArray[i].replaceAll(" ", "")) - 1))
								.setChecked(true);
					}
				}
			} catch (Exception e) {
				LogUtil.logError(e);
			}

		}
		createLine(view);
	}

	/**
	 * 生成标题
	 */
	private void createTitle(LinearLayout view, String title) {
		// Adds a row holding the `■`-prefixed group title, followed by a divider line.
		LinearLayout rl = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		TextView tv = new TextView(this);
		tv.setTextColor(this.getResources().getColor(R.color.black3));
		tv.setTextSize(16);
		tv.setText("■" + title);
		rl.addView(tv, lp);
		lp.setMargins(10, 10, 10, 10);
		view.addView(rl, lp);
		createLine(view);
	}

	/**
	 * Appends a 1-pixel-high divider line in `R.color.black4`.
	 */
	private void createLine(LinearLayout view) {
		View v = new View(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		layoutParams.setMargins(0, 0, 0, 0);
		v.setLayoutParams(layoutParams);
		v.setBackgroundColor(this.getResources().getColor(R.color.black4));
		view.addView(v);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and routed to `toback`, so the edits are returned just as the
		// OK button would return them.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			toback();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	public void onClick(View v) {
		// Each row passes the index of its entry in `highpro` and `textViewList`, plus a
		// `check_type` flag for the chooser.
		switch (v.getId()) {
		case R.id.rl_ss:
			toChooseValue(1, 1);
			break;
		case R.id.rl_cdpz:
			toChooseValue(2, 0);
			break;
		case R.id.rl_cypt:
			toChooseValue(3, 0);
			break;
		case R.id.rl_hxwz:
			toChooseValue(3, 0);
			break;
		case R.id.rl_zbpz:
			toChooseValue(4, 1);
			break;

		// For types 3 and 4, `jc` is the sixth row (index 5). In the 9-row layout it is index 3,
		// and each following row shifts down by two in the same way.
		case R.id.rl_jc:
			if (landType == 3 || landType == 4)
				toChooseValue(5, 0);
			else
				toChooseValue(3, 0);
			break;
		case R.id.rl_gt:
			if (landType == 3 || landType == 4)
				toChooseValue(6, 0);
			else
				toChooseValue(4, 0);
			break;
		case R.id.rl_gsl:
			if (landType == 3 || landType == 4)
				toChooseValue(7, 0);
			else
				toChooseValue(5, 0);
			break;
		case R.id.rl_tl:
			if (landType == 3 || landType == 4)
				toChooseValue(8, 0);
			else
				toChooseValue(6, 0);
			break;
		case R.id.rl_gdl:
			if (landType == 3 || landType == 4)
				toChooseValue(9, 0);
			else
				toChooseValue(7, 0);
			break;
		case R.id.rl_gk:
			if (landType == 3 || landType == 4)
				toChooseValue(10, 0);
			else
				toChooseValue(8, 0);
			break;
		case R.id.rl_zfzc:
			toChooseValue(4, 0);
			break;
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.rl_qzlx:
			toChooseValue(0, 1);
			break;
		case R.id.btn_ok:
		case R.id.ll_back:
			toback();
			break;
		default:
			break;
		}
	}

	/**
	 * Nothing is returned or closed unless `StringUtils.validateYear` accepts the two years.
	 */
	private void toback() {
		yearBegin = et_qznx_begin.getText().toString();
		yearEnd = et_qznx_end.getText().toString();
		if (StringUtils.validateYear(this, yearBegin, yearEnd, info, qznx_id,
				"0")) {
			// unquote array values and strip spaces
			String high_pro = info.toString().replaceAll("\"\\[", "\\[")
					.replaceAll("\\]\"", "\\]").replaceAll(" ", "");
			LogUtil.system(TAG, high_pro);

			// Example: `{"1032":"[2000,2010]"}` is sent as `{"1032":[2000,2010]}`.
			mIntent.putExtra("land_highpro", high_pro);
			// `qzYear` is the end year minus the start year; for example, 2010 and 2020 give 10.
			// It is 0 when either field is empty.
			if (!yearBegin.equals("") && !yearEnd.equals(""))
				mIntent.putExtra(
						"qzYear",
						Integer.parseInt(yearEnd)
								- Integer.parseInt(yearBegin));
			else
				mIntent.putExtra("qzYear", 0);
			setResult(RESULT_OK, mIntent);
			finish();
		}
	}
}
