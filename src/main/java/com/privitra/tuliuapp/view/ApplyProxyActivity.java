/*
 * Lets a user apply to become an agent through a form. After setContentView, ViewUtils binds the
 * fields and the click handlers. The birthday button opens a date picker set to today, and the
 * chosen date is written to birthdayTv as year-MM-dd; submit reads it back from there. Submit
 * checks that name, phone and area are not empty, maps each radio group's checked label to a code,
 * and POSTs every field. A status "0" reply goes to the login flow and any other status counts as
 * success and closes the screen. Both the title back button and the back key ask for confirmation
 * through DialogUtil.
 */
package com.privitra.tuliuapp.view;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.util.DialogUtil;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;

import java.util.Calendar;

import org.json.JSONObject;

public class ApplyProxyActivity extends BaseActivity {
	/** 标题栏*/
	@ViewInject(R.id.tv_back)
	private TextView tvBack;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	
	/** 申请内容*/
	@ViewInject(R.id.activity_apply_proxy_et_name)
	private EditText nameEditText;
	@ViewInject(R.id.activity_apply_proxy_rg_call)
	private RadioGroup callRadioGroup;
	@ViewInject(R.id.activity_apply_proxy_btn_birthday)
	private Button birthdayButton;
	@ViewInject(R.id.activity_apply_proxy_tv_birthday)
	private TextView birthdayTv;
	@ViewInject(R.id.activity_apply_proxy_et_tel)
	private EditText telEditText;
	@ViewInject(R.id.activity_apply_proxy_et_qq)
	private EditText qqEditText;
	@ViewInject(R.id.activity_apply_proxy_et_address)
	private EditText addressEditText;
	@ViewInject(R.id.activity_apply_proxy_et_area)
	private EditText areaEditText;
	@ViewInject(R.id.activity_apply_proxy_et_work)
	private EditText workEditText;
	@ViewInject(R.id.activity_apply_proxy_et_experience)
	private EditText experienceEditText;
	@ViewInject(R.id.activity_apply_proxy_rg_finance)
	private RadioGroup financeRadioGroup;
	@ViewInject(R.id.activity_apply_proxy_rg_marriage)
	private RadioGroup marriageRadioGroup;
	@ViewInject(R.id.activity_apply_proxy_btn_submit)
	private Button submitButton;
	
	/** 选择生日*/
	@OnClick(R.id.activity_apply_proxy_btn_birthday)
	public void birthdayBottonClick(View v) {
		// Today's year, month and day pre-select the picker; Calendar.MONTH is zero-based, which
		// is the form DatePickerDialog takes.
		new DatePickerDialog(this, mDateSetListener,
				Calendar.getInstance().get(Calendar.YEAR),
				Calendar.getInstance().get(Calendar.MONTH),
				Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).show();
	}
	
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear is zero-based, so 1 is added; month and day are padded to two digits, so
			// monthOfYear 2 and dayOfMonth 5 append "-03-05" after the year.
			birthdayTv
					.setText((new StringBuilder().append(year + "-")
							.append((monthOfYear + 1) < 10 ? "0"+(monthOfYear + 1) : (monthOfYear + 1)).append("-")
							.append((dayOfMonth < 10) ? "0"+ dayOfMonth : dayOfMonth)));
		}
	};
	
	/** 提交申请*/
	@OnClick(R.id.activity_apply_proxy_btn_submit)
	public void submitBottonClick(View v) {
		String name = nameEditText.getText().toString();
		// Only an exactly empty string is rejected, so spaces pass. The checks run in order (name,
		// phone, area), and the first failure shows a toast and returns before any request.
		if("".equals(name)){
			EventHandler.showToast(ApplyProxyActivity.this, "您的姓名不能为空");
			return;
		}
		// sex becomes "1" only when the checked label is "先生", otherwise it stays "2"; the code
		// depends on the displayed text, so relabeling a button changes what is sent.
		String sex = "2";
		int callCheckedId = callRadioGroup.getCheckedRadioButtonId();
		String callCheckedText = ((RadioButton) findViewById(callCheckedId))
				.getText().toString();
		if ("先生".equals(callCheckedText)) {
			sex = "1";
		}
		// Sends whatever birthdayTv currently shows, which is its initial text if no date was
		// picked.
		String birthday = birthdayTv.getText().toString();
		String phone = telEditText.getText().toString();
		if("".equals(phone)){
			EventHandler.showToast(ApplyProxyActivity.this, "联系电话不能为空");
			return;
		}
		String qq = qqEditText.getText().toString();
		String address = addressEditText.getText().toString();
		String area = areaEditText.getText().toString();
		if("".equals(area)){
			EventHandler.showToast(ApplyProxyActivity.this, "加盟区域不能为空");
			return;
		}
		String job = workEditText.getText().toString();
		String workexp = experienceEditText.getText().toString();
		// invest is "1" only for the label "是" and "2" for anything else.
		String invest = "2";
		int financeCheckedId = financeRadioGroup.getCheckedRadioButtonId();
		String financeCheckedText = ((RadioButton) findViewById(financeCheckedId))
				.getText().toString();
		if ("是".equals(financeCheckedText)) {
			invest = "1";
		}
		// ismarriage is "1" for "未婚", "2" for "已婚", and "3" for any other checked label.
		String ismarriage = "3";
		int marriageCheckedId = marriageRadioGroup.getCheckedRadioButtonId();
		String marriageCheckedText = ((RadioButton) findViewById(marriageCheckedId))
				.getText().toString();
		if ("未婚".equals(marriageCheckedText)) {
			ismarriage = "1";
		} else if ("已婚".equals(marriageCheckedText)) {
			ismarriage = "2";
		}
		// All eleven fields go in the POST body; qq, address, job, workexp and birthday are sent
		// even when empty.
		RequestParams params = new RequestParams();
		params.addBodyParameter("name", name);
		params.addBodyParameter("sex", sex);
		params.addBodyParameter("birthday", birthday);
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("qq", qq);
		params.addBodyParameter("address", address);
		params.addBodyParameter("area", area);
		params.addBodyParameter("job", job);
		params.addBodyParameter("workexp", workexp);
		params.addBodyParameter("invest", invest);
		params.addBodyParameter("ismarriage", ismarriage);
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Consts.SERVER_URL_AGENTS_ADD, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.log(TAG, "responseInfo.result:["
								+ responseInfo.result + "]");
						try {
							JSONObject jsonObject = NBSJSONObjectInstrumentation.init(responseInfo.result);
							// Only status "0" is special and goes to EventHandler.toLogin with 0;
							// every other status, including unexpected values, shows the success
							// toast and finishes.
							if ("0".equals(jsonObject.getString("status"))) {
								EventHandler.toLogin(ApplyProxyActivity.this,
										jsonObject, 0);
							} else {
								EventHandler.showToast(ApplyProxyActivity.this, "申请成功，请等待管理员审核！");
								finish();
							}
						} catch (Exception e) {
							// A parse failure or missing status shows the busy toast and leaves
							// the form open with its input intact.
							LogUtil.logError(e);
							EventHandler.showToast(ApplyProxyActivity.this, "服务器忙，请稍后重试");
						}
					}
					
					@Override
					public void onFailure(HttpException e, String msg) {
						LogUtil.logError(e);
						EventHandler.showToast(ApplyProxyActivity.this, "服务器忙，请稍后重试");
					}
		});
	}
	
	/** 关闭画面*/
	@OnClick(R.id.tv_back)
	public void backImageButtonClick(View v) {
		// The title back button does not finish directly; it shows the close-confirmation dialog.
		DialogUtil.showConfirmDialog(this, R.string.activity_close_confirm_tips);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Placed after super.onCreate but before setContentView, since a window feature must be
		// requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_apply_proxy);

		ViewUtils.inject(this);
		tvTitle.setText("申请代理");
	}

	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		// Every back press is consumed here and shows the confirmation; other keys get the default
		// handling.
		if (keyCoder == KeyEvent.KEYCODE_BACK) {
				DialogUtil.showConfirmDialog(this,
								R.string.activity_close_confirm_tips);
				return true;
		}else{
			return super.onKeyDown(keyCoder, event);
		}
		
		
	}

}
