/*
 * Collects and submits the details of a finished land transaction: counterpart name, phone, total
 * price, completion date and completion way. init reads ttype and landid from the intent and binds
 * the way spinner, and the date picker fills cmpday. btn_completion checks the inputs in order,
 * sends the user to login when there is no user, and otherwise calls operate. operate shows a
 * progress dialog and runs operateLand on a new thread. The response callback closes the dialog,
 * returns RESULT_OK and finishes on status "1", and otherwise hands the response to
 * EventHandler.toLogin.
 */
package com.privitra.tuliuapp.view;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.util.StringUtils;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * 功能：土地完成
 */
public class LandCompletionActivity extends BaseActivity {

    @ViewInject(R.id.et_name)
    private EditText et_name;
    @ViewInject(R.id.et_phone)
    private EditText et_phone;
    @ViewInject(R.id.et_price)
    private EditText et_price;
    @ViewInject(R.id.tv_comp_date)
    private TextView tv_comp_date;//交易完成日期
    @ViewInject(R.id.rl_comp_date)
    private RelativeLayout rl_comp_date;//点击拉出交易完成日期的日历控件
    @ViewInject(R.id.tv_comp_way)
    private Spinner tv_comp_way;//交易完成方式
    @ViewInject(R.id.rl_comp_way)
    private RelativeLayout rl_comp_way;
    @ViewInject(R.id.btn_completion)
    private Button btn_completion;//完成土地按钮

    /**
     * Sent to the server as "did".
     */
    private String landid;//土地的id
    private String nickname;//交易当事人名字
    private String phone;//当事人电话
    private String amount;//土地最后交易总价

    /**
     * Stays null until a date is picked, and btn_completion relies on that null to require a date.
     */
    private String cmpday;//交易完成日期
    /**
     * Holds 3 until the spinner listener sets it: spinner position 0 gives 0, and any other
     * position gives 3.
     */
    private int cmptype = 3;//完成方式：第一项为0，其余为3
    /**
     * Read from the "ttype" extra, 0 if absent, and sent unchanged.
     */
    private int ttype;//交易节点


    private ProgressDialog pDialog;//提交中的圈圈
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.tv_comp_price_tip)
    private TextView tv_comp_price_tip;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_land_completion);
        ViewUtils.inject(this);
        init();

    }

    private void init() {
        tvTitle.setText(getString(R.string.trans_submit));
        ttype = getIntent().getIntExtra("ttype", 0);
        landid = getIntent().getStringExtra("landid");


        // Spinner entries come from the land_trans_way array resource.
        ArrayAdapter<CharSequence> circulationadapter = ArrayAdapter.createFromResource(this,
                R.array.land_trans_way, android.R.layout.simple_spinner_item);


        circulationadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        tv_comp_way.setAdapter(circulationadapter);

        tv_comp_way.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position==0){
                    cmptype=0;
                }else{
                    cmptype=3;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @OnClick(R.id.ll_back)
    private void ll_back(View view) {
        finish();
    }


    @OnClick(R.id.rl_comp_date)
    private void rl_comp_date(View view) {
        Calendar cal = Calendar.getInstance();
        int yearNow = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which is also what DatePickerDialog expects, so the picker
        // opens on today.
        int monthNow = cal.get(Calendar.MONTH);
        int dayNow = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePicker = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // The picker's month is zero-based, hence the + 1; there is no zero
                        // padding, so monthOfYear 2 and dayOfMonth 5 give "<year>-3-5".
                        cmpday = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        tv_comp_date.setText(cmpday);

                    }
                }, yearNow, monthNow, dayNow);
        datePicker.show();

    }


    /**
     * 完成土地
     */
    @OnClick(R.id.btn_completion)
    private void btn_completion(View view)
    {
        // Checks run in order: name, phone, price, date, then user; the first one that fails shows
        // its toast and stops.
        nickname = et_name.getText().toString();
        phone = et_phone.getText().toString();
        amount = et_price.getText().toString();


        // Only an exactly empty name is rejected; a name made of spaces passes.
        if (nickname.equals("")) {
            EventHandler.showToast(this, "交易对象不能为空");
        } else {

            // The phone must pass StringUtils.isPhoneNum.
            if (!StringUtils.isPhoneNum(phone)) {
                EventHandler.showToast(this, "联系手机格式不正确");
            } else {
                if (amount.equals("")) {
                    EventHandler.showToast(this, "金额总价不能为空");
                } else if (cmpday == null) {
                    EventHandler.showToast(this, "请选择交易日期");
                } else {

                    if (getUser_2() == null) {
                        // With no user, this opens LoginActivity and leaves the form open, so the
                        // user has to tap submit again after logging in.
                        Intent intent = new Intent(LandCompletionActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        operate();
                    }
                }
            }
        }

    }

    private void operate() {

        // Kept in pDialog so closeDialog can dismiss it from either network callback.
        pDialog = ProgressDialog.show(this, "", getString(R.string.data_loading));

        new Thread(new Runnable() {
            @Override
            public void run() {
                operateLand();
            }
        }).start();
    }
    /**
     * 关闭进度提示框
     */
    private void closeDialog() {
        // The null check and reset let closeDialog run more than once without error.
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }
    /**
     * 提交土地交易完成信息
     */
    private void operateLand() {
        RequestParams params = new RequestParams();
        try {
            // If the user lookup throws, the error is logged and the request is still sent without
            // sid.
            params.addBodyParameter("sid", getUser_2().getsId());
        } catch (Exception e) {
            LogUtil.logError(e);
        }

        params.addBodyParameter("did", landid);
        params.addBodyParameter("nickname", nickname);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("amount", amount);
        params.addBodyParameter("cmpday", cmpday);
        // Integer fields are sent as their decimal strings.
        params.addBodyParameter("cmptype", cmptype + "");
        params.addBodyParameter("ttype", ttype + "");

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Consts.SERVER_URL_USER_COMPLETION, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The dialog is closed before parsing, so it goes away whatever the
                        // response holds.
                        closeDialog();
                        LogUtil.system("", "operateLand:" + responseInfo.result);
                        try {
                            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(responseInfo.result);
                            // A status of "1" means success; a reply without "status" throws
                            // inside this try and ends in the complete_fail toast.
                            if ("1".equals(jsonObject.getString("status"))) {
                                EventHandler.showToast(LandCompletionActivity.this
                                        , getString(R.string.complete_success));
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                // Any other status passes the parsed reply to EventHandler.toLogin
                                // with code 1.
                                EventHandler.toLogin(LandCompletionActivity.this, jsonObject, 1);
                            }

                        } catch (Exception e) {
                            LogUtil.logError(e);
                            EventHandler.showToast(LandCompletionActivity.this,
                                    getString(R.string.complete_fail));
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeDialog();
                        LogUtil.logError(e);
                        EventHandler.showToast(LandCompletionActivity.this,
                                getString(R.string.complete_fail));
                    }
                });
    }

}
