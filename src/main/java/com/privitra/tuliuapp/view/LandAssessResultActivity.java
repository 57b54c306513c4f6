/*
 * Shows a land valuation result that arrives entirely through the starting intent's extras, lets
 * the user rate the valuation as suitable, low or high, and offers sharing through ShareSDK to
 * WeChat Moments, WeChat friends, QZone or QQ. init copies the extras into fields and fills the
 * views, and builds assessLayout in the fixed order suitable, low, high, which changeCheck indexes
 * into. Each rating tap posts the rating with the valuation's aid on a new background thread. The
 * activity registers itself as the ShareSDK listener for every share. The bottom buttons finish
 * with a result code, and the OK button forwards the same intent, extras included, to
 * LandAssessReleaseActivity.
 */
package com.privitra.tuliuapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.customview.ShareDialog1;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能：评估结果页显示
 */
public class LandAssessResultActivity extends BaseActivity implements PlatformActionListener{
    @ViewInject(R.id.tv_land_location)
    private TextView tv_land_location;
    @ViewInject(R.id.tv_land_type)
    private TextView tv_land_type;
    @ViewInject(R.id.tv_land_flow_type)
    private TextView tv_land_flow_type;
    @ViewInject(R.id.tv_land_area)
    private TextView tv_land_area;
    @ViewInject(R.id.tv_assess_aveprice)
    private TextView tv_assess_aveprice;
    @ViewInject(R.id.tv_assess_price)
    private TextView tv_assess_price;
    @ViewInject(R.id.tv_assess_date)
    private TextView tv_assess_date;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_share)
    private TextView tv_share;
    /**
     * Kept after init so btn_ok can resend the same intent with all the extras this screen
     * received.
     */
    private Intent mIntent;
    private Bundle extras;

    /**
     * These defaults last only until init, which overwrites each field with its extra;
     * Bundle.getString yields null for a missing key, so a field can end up null rather than
     * keeping its default.
     */
    private String tid = "";
    private String tname = "";
    private String locid = "";
    private String locname = "";
    private String field_droit = "";
    private String mj_num = "";
    private String price = "0";
    private String aid = "";
    private String create_time = "";
    private String unit_price = "";
    private String shareUrl = "";

    /**
     * Title and text shared by all three share methods.
     */
    private String shareTitle = "土地估价";
    private String shareContent = "我用田园网APP对我的土地进行的估价，很精准哦，你也试试呗！";

    /**
     * 评估结果：1：合适，2：偏低，3：偏高
     */
    @ViewInject(R.id.tv_assess_suitable)
    private TextView tv_assess_suitable;
    @ViewInject(R.id.tv_assess_low)
    private TextView tv_assess_low;
    @ViewInject(R.id.tv_assess_high)
    private TextView tv_assess_high;
    /**
     * Order matters: index 0 is suitable, 1 is low, 2 is high, matching the index each click
     * handler passes to changeCheck.
     */
    private ArrayList<TextView> assessLayout;
    /**
     * Holds index + 1, so 1 suitable, 2 low, 3 high, as in the comment above; it stays 0 until the
     * user taps a rating.
     */
    private int assessResult;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android refuses window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_assess_result);
        // Fills the @ViewInject fields and binds the @OnClick methods; it must follow
        // setContentView and precede init, which uses those fields.
        ViewUtils.inject(this);
        init();
        //初始化分享SDK
        ShareSDK.initSDK(this);
    }

    private void init(){
        tv_title.setText(getString(R.string.land_assess_result));
        tv_share.setVisibility(View.VISIBLE);
        mIntent = getIntent();
        // init assumes the starting intent carries extras, since every following line reads from
        // this bundle.
        extras = mIntent.getExtras();

        tid = extras.getString("tid");
        tname = extras.getString("tname");
        locid = extras.getString("locid");
        locname = extras.getString("locname");
        price = extras.getString("price");
        unit_price = extras.getString("unit_price");
        aid = extras.getString("aid");
        create_time = extras.getString("create_time");
        field_droit = extras.getString("field_droit");
        mj_num = extras.getString("mj_num");
        shareUrl = extras.getString("aurl");

        tv_land_location.setText(locname);
        tv_land_type.setText(tname);
        // The lease term is shown with the year suffix and the area with the mu suffix.
        tv_land_flow_type.setText(field_droit + getString(R.string.year));
        tv_land_area.setText(mj_num + getString(R.string.mu));
        tv_assess_aveprice.setText("￥" + StringUtils.setTextSizeSpan(unit_price));
        // Substitutes the total price into the assess_price format string.
        tv_assess_price.setText(String.format(getString(R.string.assess_price), price));
        tv_assess_date.setText(create_time);

        assessLayout = new ArrayList<>();
        assessLayout.add(tv_assess_suitable);
        assessLayout.add(tv_assess_low);
        assessLayout.add(tv_assess_high);
    }

    @OnClick(R.id.tv_share)
    public void share_click(View v){
        final ShareDialog1 shareDialog = ShareDialog1.getInstance(this);
        // Each handler dismisses the dialog before sharing; Moments maps to shareWeixin(1) and
        // WeChat friends to shareWeixin(2).
        shareDialog.setPyClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                shareWeixin(1);
            }
        });
        shareDialog.setQzoneClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                shareQzone();
            }
        });
        shareDialog.setWxClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                shareWeixin(2);
            }
        });
        shareDialog.setQQClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                shareQQ();
            }
        });
        shareDialog.setCancleClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
        shareDialog.show();
    }

    @OnClick(R.id.ll_back)
    private void backClick(View v){
        // Backing out returns RESULT_CANCELED, so the caller can tell this exit apart from the two
        // RESULT_OK buttons.
        setResult(RESULT_CANCELED);
        finish();
    }

    @OnClick(R.id.btn_choose_again)
    private void btn_choose_again(View v){
        // Returns the same RESULT_OK as btn_ok, so the result code alone does not tell the caller
        // which of these two buttons closed the screen.
        setResult(RESULT_OK);
        finish();
    }

    @OnClick(R.id.btn_ok)
    private void btn_ok(View v){
        // Retargets the received intent instead of building a new one, so tid, aid, price and
        // every other extra reach LandAssessReleaseActivity unchanged.
        mIntent.setClass(this, LandAssessReleaseActivity.class);
        startActivity(mIntent);
        setResult(RESULT_OK);
        finish();
    }
    @OnClick(R.id.tv_assess_low)
    private void tv_assess_low(View v){
        // Low is index 1, so assessResult becomes 2.
        changeCheck(1);
    }
    @OnClick(R.id.tv_assess_suitable)
    private void tv_assess_suitable(View v){
        // Suitable is index 0, so assessResult becomes 1.
        changeCheck(0);
    }
    @OnClick(R.id.tv_assess_high)
    private void tv_assess_high(View v){
        // High is index 2, so assessResult becomes 3.
        changeCheck(2);
    }
    /**
     * For example, tapping high passes 2: assessResult becomes 3, the third view is selected with
     * white text, and the other two are deselected with black text.
     */
    private void changeCheck(int index){
        assessResult = index + 1;
        TextView tv_check;
        for(int i = 0; i < assessLayout.size(); i++){
            tv_check = assessLayout.get(i);
            if(index == i){
                tv_check.setSelected(true);
                tv_check.setTextColor(getResources().getColor(R.color.white));
            }else {
                tv_check.setSelected(false);
                tv_check.setTextColor(getResources().getColor(R.color.black));
            }
        }
        // Sends the rating off the UI thread; every tap starts a new thread and a new request, so
        // changing the choice posts again with the latest value.
        new Thread(new Runnable() {
            @Override
            public void run() {
                subAssess();
            }
        }).start();
    }
    /**
     * Posts aid, sid and the 1–3 rating; the response is only logged, and the screen shows nothing
     * on success or failure.
     */
    private void subAssess(){
        RequestParams params = new RequestParams();
        params.addBodyParameter("aid", aid);
        try {
            // If the user lookup throws, the error is logged and the request still goes out
            // without sid.
            params.addBodyParameter("sid", getUser_2().getsId());
        } catch(Exception e) {
            LogUtil.logError(e);
        }
        params.addBodyParameter("result", assessResult + "");

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Consts.SERVER_URL_ASSESS_SUBASSESS, params, new RequestCallBack<String>(){
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.system(TAG, "subAssess:[" + responseInfo.result + "]");
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtil.logError(error);
            }
        });
    }

    /**
     * QQ空间分享
     */
    private void shareQzone() {
        try {
            // Builds a QZone post whose title and site both link to shareUrl from the aurl extra.
            Platform.ShareParams qqSp = new Platform.ShareParams();
            qqSp.setTitle(shareTitle);  //分享标题
            qqSp.setTitleUrl(shareUrl); // 标题的超链接
            qqSp.setText(shareContent);

            qqSp.setImageUrl("http://img.tianyuan.example//public/images/icon_logo.png");
            qqSp.setSite(getString(R.string.app_name));
            qqSp.setSiteUrl(shareUrl);

            // Registering this activity routes the platform's outcome to onComplete, onError or
            // onCancel below.
            Platform qzone = ShareSDK.getPlatform(this, QZone.NAME);
            qzone.setPlatformActionListener(this); // 设置分享事件回调
            // 执行图文分享
            qzone.share(qqSp);
        }catch(Exception e){
            // Any failure while building or sending the share is logged with no message to the
            // user.
            LogUtil.logError(e);
        }

    }
    /**
     * @param type 1：朋友圈,2：微信好友
     */
    private void shareWeixin(int type){
        try {
            Platform.ShareParams wxSp = new Platform.ShareParams();
            wxSp.setTitle(shareTitle);
            wxSp.setText(shareContent);
            // The webpage share type makes WeChat post a link card that opens shareUrl.
            wxSp.setShareType(cn.sharesdk.framework.Platform.SHARE_WEBPAGE);

            wxSp.setImageUrl("http://img.tianyuan.example//public/images/icon_logo.png");

            wxSp.setUrl(shareUrl);
            Platform plat = null;
            // Only type 1 selects Moments; any other value goes to a WeChat friend.
            if(type == 1){
                plat = ShareSDK.getPlatform("WechatMoments");
            }else{
                plat = ShareSDK.getPlatform("Wechat");
            }
            plat.setPlatformActionListener(this); // 设置分享事件回调
            plat.share(wxSp);
        }catch(Exception e){
            LogUtil.logError(e);
        }
    }
    /**
     * QQ好友分享
     */
    private void shareQQ() {
        try {
            // Same fields as the QZone share, sent to the QQ platform instead.
            Platform.ShareParams qqSp = new Platform.ShareParams();
            qqSp.setTitle(shareTitle);  //分享标题
            qqSp.setTitleUrl(shareUrl); // 标题的超链接
            qqSp.setText(shareContent);

            qqSp.setImageUrl("http://img.tianyuan.example//public/images/icon_logo.png");
            qqSp.setSite(getString(R.string.app_name));
            qqSp.setSiteUrl(shareUrl);

            Platform qzone = ShareSDK.getPlatform(this, QQ.NAME);
            qzone.setPlatformActionListener(this); // 设置分享事件回调
            // 执行图文分享
            qzone.share(qqSp);
        }catch(Exception e){
            LogUtil.logError(e);
        }

    }

    @Override
    public void onComplete(Platform platform,int action, HashMap<String, Object> hashMap) {
        // 分享成功的回调
        Message msg = new Message();
        // Packs the outcome into a Message: arg1 is 1, arg2 is the action code, and obj is the
        // platform.
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = platform;
    }
    @Override
    public void onError(Platform platform, final int action, Throwable throwable) {
        // 分享失败的回调
    }
    @Override
    public void onCancel(Platform platform, int action) {
        // 分享取消的回调
    }
}
