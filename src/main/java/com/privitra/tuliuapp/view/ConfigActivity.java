/*
 * Shows the settings screen: on creation it fetches about-info from the server, tagged with the
 * app's install channel, and stores the returned phone, email and two URLs in fields that later
 * click handlers pass on to other screens. Other rows open password change, feedback, about and
 * web-view screens, run a version check, clear the cache, or share a fixed title, link and text
 * through ShareSDK to QQ, Qzone, Wechat or WechatMoments, with this activity as the share
 * callback. Logout asks for confirmation, shows a progress dialog held in pDialog and calls the
 * logout endpoint. On success it wipes the stored USER preferences and closes the screen.
 */
package com.privitra.tuliuapp.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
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
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.customview.ShareDialog1;
import com.privitra.tuliuapp.util.CommonUtil;
import com.privitra.tuliuapp.util.DataCleanManager;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class ConfigActivity extends BaseActivity implements PlatformActionListener{
    private final static int REQUEST_CODE = 1;
    /**
     * Progress dialog for logout: set by the confirm button, cleared by closeDialog, so it is null
     * before the first logout and after each one ends.
     */
    private ProgressDialog pDialog;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    /**
     * Title, link target and body text shared by shareQQ, shareQzone and shareWeixin.
     */
    private String shareTitle="土流网-找地卖地神器";
    private String shareUrl="http://m.landshare.example/index/appDown.html";
    private String shareContent="我刚刚用土流网app找到了中意的土地，以后找地卖地就靠它了，非常不错，快来试试吧";
    /**
     * Filled by the about-info response; until it arrives they stay empty, so an early tap on
     * password change, company or rating passes an empty phone or URL along.
     */
    String phone="";
    String email="";
    String appurl = "";
    String cturl = "";
    String channel = "";

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, and injection must follow
        // setContentView so the annotated views exist.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_config);
        ViewUtils.inject(this);
        // The share SDK is set up here, before any share row can be tapped.
        ShareSDK.initSDK(this);
        Init();
        // Starts the about-info request right away so the phone and URLs are ready for the rows
        // that forward them.
        getaboutinfo();
    }

    public void Init(){
        tv_title.setText("设置");
    }

    /**
     * Sets channel from the manifest meta-data entry UMENG_CHANNEL; if the package lookup fails,
     * metaData is null or the key is absent, the exception is caught and channel falls back to
     * tuliusite.
     */
    private void getChannel() {

        try {
            //获取指定包名的信息
            PackageManager pm = this.getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            channel = applicationInfo.metaData.get("UMENG_CHANNEL").toString();
        } catch (Exception e) {
            channel = "tuliusite";
            LogUtil.logError(e);
        }
    }

    /**
     * Calls getChannel first because vid is read from channel, then sends a GET with sid and vid;
     * the callback copies the datas fields into the instance fields.
     */
    public void getaboutinfo(){
        getChannel();
        RequestParams params = new RequestParams();
        try {
            // If getting the sid throws, the error is only logged and the request still goes out
            // without sid.
            params.addQueryStringParameter("sid",  getUser_2().getsId());
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        params.addQueryStringParameter("vid",channel);
        HttpUtils http = new HttpUtils();
        http.send(  HttpRequest.HttpMethod.GET,
                Consts.SERVER_URL_USER_About,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtil.system(TAG, "responseInfo.result:[" + responseInfo.result + "]");
                        try {
                            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(responseInfo.result);
                            String status = jsonObject.getString("status");
                            // Status 0 hands off to the login flow and 1 carries datas; any other
                            // status leaves the fields unchanged and shows nothing.
                            if ("0".equals(status)) {
                                EventHandler.toLogin(ConfigActivity.this, jsonObject, -1);
                            } else if ("1".equals(status)) {
                                JSONObject infos = jsonObject.getJSONObject("datas");
                                // Fields are set one by one, so if a later key such as email is
                                // missing, getString throws after the earlier ones were updated
                                // and the net-error toast is shown.
                                appurl = infos.getString("appurl");
                                cturl = infos.getString("cturl");
                                phone = infos.getString("tel");
                                email = infos.getString("email");
                            }
                        } catch (Exception e) {
                            LogUtil.logError(e);
                            EventHandler.showToast(getApplicationContext(), getString(R.string.net_error));
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        LogUtil.logError(e);
                        EventHandler.showToast(getApplicationContext(), getString(R.string.net_error));
                    }
                });

    }

    /**
     * 返回
     * @param view
     */
    @OnClick(R.id.tv_back)
    public void confBackTextViewClick(View view){
        super.onBackPressed();
    }
    /**
     * 修改密码
     * @param view
     */
    @OnClick(R.id.rl_change_password)
    public void onRl_change_passwordClicked(View view) {
        // Forwards the phone loaded by getaboutinfo; like the other rows it starts with request
        // code 1.
        Intent intent = new Intent();
        intent.putExtra("phone",phone);
        intent.setClass(this, UserPasswordChangeActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * 用户反馈
     * @param view
     */
    @OnClick(R.id.rl_feedback)
    public void onRl_feedbackClicked(View view) {
        Intent intent = new Intent();
        intent.setClass(this, FeedbackActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * 关于
     * @param view
     */
    @OnClick(R.id.rl_about)
    public void confAboutRelativeLayoutClick(View view){
        Intent intent = new Intent();
        intent.setClass(this, AboutActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * 公司介绍
     * @param view
     */
    @OnClick(R.id.rl_company)
    public void rl_companyClick(View view) {
        Intent intent = new Intent();
        // Opens the company URL from the about-info response in the generic web view, with the
        // header given by the title extra.
        intent.putExtra("url",cturl);
        intent.putExtra("title","公司介绍");
        intent.setClass(this, WVNormalActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * 给我评论
     * @param view
     */
    @OnClick(R.id.rl_pinglun)
    public void rl_pinglunClick(View view) {
        Intent intent = new Intent();
        // Same web view, this time loading the rating URL appurl.
        intent.putExtra("url",appurl);
        intent.putExtra("title","评分");
        intent.setClass(this, WVNormalActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * 分享
     * @param view
     */
    @OnClick(R.id.rl_share)
    public void rl_shareClick(View view) {
        // Each tap registers the listeners again on the dialog from getInstance; every option
        // dismisses the dialog before acting, and finished shares report back through onComplete.
        final ShareDialog1 shareDialog = ShareDialog1.getInstance(ConfigActivity.this);
        shareDialog.setPyClick(new View.OnClickListener() {//朋友圈
            @Override
            public void onClick(View view) {
                shareDialog.dismiss();
                // Type 1 selects WechatMoments in shareWeixin; the friend button passes 2 and
                // takes the other branch.
                shareWeixin(1);
            }
        });
        shareDialog.setQzoneClick(new View.OnClickListener() {//QQ空间
            @Override
            public void onClick(View view) {
                shareDialog.dismiss();
                shareQzone();
            }
        });
        shareDialog.setWxClick(new View.OnClickListener() {//微信好友
            @Override
            public void onClick(View view) {
                shareDialog.dismiss();
                shareWeixin(2);
            }
        });
        shareDialog.setQQClick(new View.OnClickListener() {//QQ好友
            @Override
            public void onClick(View view) {
                shareDialog.dismiss();
                shareQQ();
            }
        });
        shareDialog.setCancleClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareDialog.dismiss();
            }
        });
        shareDialog.show();
    }


    /**
     * 更新
     * @param view
     */
    @OnClick(R.id.rl_update)
    public void confUpdateRelativeLayoutClick(View view){
        // Delegates the version check to CommonUtil with this screen and its log tag.
        CommonUtil.getServerVersionName(ConfigActivity.this, TAG);
    }

    /**
     * 清理缓存
     * @param view
     */
    @OnClick(R.id.rl_clear)
    public void confCclearRelativeLayoutClick(View view){
        // The success toast is shown right after the call and does not depend on any result from
        // clearAllCache.
        DataCleanManager.clearAllCache(getApplicationContext());
        EventHandler.showToast(getApplicationContext(), "清理缓存成功");
    }

    /**
     * 退出
     * @param view
     */
    @OnClick(R.id.rl_exit)
    public void confExitLinearLayoutClick(View view){
        AlertDialog.Builder builder = new AlertDialog.Builder(ConfigActivity.this);
        // setCancelable(false) means the dialog closes only through one of its two buttons.
        builder.setMessage(getResources().getString(R.string.logout_confirm_tips))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.baseactivity_confirm_btn), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, final int id) {
                        // The progress dialog is created on the UI thread and stored in pDialog
                        // before logout starts, so closeDialog in either callback can dismiss it.
                        pDialog = EventHandler.showProgress(ConfigActivity.this, getString(R.string.loading), false, false);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                logout();
                            }
                        }).start();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.baseactivity_cancel_btn), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * 退出
     */
    private void logout() {
        // Sends the logout GET with the current sid; if getting the sid throws, the request goes
        // out without it.
        RequestParams params = new RequestParams();
        try {
            params.addQueryStringParameter("sid", getUser_2().getsId());
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        HttpUtils http = new HttpUtils();
        http.send(  HttpRequest.HttpMethod.GET,
                Consts.SERVER_URL_USER_LOGOUT,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Closes the progress dialog first, whatever the response holds.
                        closeDialog();
                        LogUtil.system(TAG, "logout:[" + responseInfo.result + "]");
                        try {
                            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(responseInfo.result);
                            String status = jsonObject.getString("status");
                            if ("0".equals(status)) {
                                EventHandler.toLogin(ConfigActivity.this, jsonObject, -1);
                            } else if ("1".equals(status)) {
                                EventHandler.showToast(ConfigActivity.this, "退出成功！");
                                // On status 1 the whole USER preference file is cleared with a
                                // synchronous commit before the screen finishes, so the stored
                                // login is gone once finish runs.
                                SharedPreferences sp = getSharedPreferences("USER", MODE_PRIVATE);
                                sp.edit().clear().commit();
                                finish();
                            }
                        } catch (Exception e) {
                            LogUtil.logError(e);
                            EventHandler.showToast(ConfigActivity.this, getString(R.string.net_error));
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Failure also closes the dialog and leaves the stored login untouched.
                        closeDialog();
                        LogUtil.logError(error);
                        EventHandler.showToast(ConfigActivity.this, getString(R.string.net_error));
                    }
                });
    }

    /**
     * 关闭正在加载框
     */
    private void closeDialog(){
        // The null check and reset turn a second call into a no-op.
        if (null != pDialog){
            pDialog.dismiss();
            pDialog = null;
        }
    }
    /**
     * 分享QQ
     */
    private void shareQQ(){
        try {
            // Builds image-and-text params from the shared title, link and text, with the app name
            // as site; QQ.NAME picks the platform, this activity gets the result, and any
            // exception is only logged.
            Platform.ShareParams qqSp=new Platform.ShareParams();
            qqSp.setTitle(shareTitle); //标题
            qqSp.setTitleUrl(shareUrl); //标题的超链接
            qqSp.setText(shareContent);
            qqSp.setImageUrl("http://img.landshare.example//public/images/icon_app.png");
            qqSp.setSite(getString(R.string.app_name));
            qqSp.setSiteUrl(shareUrl);
            Platform qzone=ShareSDK.getPlatform(this, QQ.NAME);
            qzone.setPlatformActionListener(this); // 设置分享事件回调
            // 执行图文分享
            qzone.share(qqSp);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    /**
     * 分享微信
     */
    private void shareWeixin(int type){
        try {
            Platform.ShareParams wxSp=new Platform.ShareParams();
            wxSp.setTitle(shareTitle);
            wxSp.setText(shareContent);
            wxSp.setShareType(4);
            wxSp.setImageUrl("http://img.landshare.example//public/images/icon_app.png");
            wxSp.setUrl(shareUrl);
            Platform plat = null;
            // shareWeixin(1) gets WechatMoments; shareWeixin(2), or any other value, gets Wechat.
            if(type==1){
                plat = ShareSDK.getPlatform("WechatMoments");//朋友圈
            }else{
                plat = ShareSDK.getPlatform("Wechat");//微信好友
            }
            plat.setPlatformActionListener(this); // 设置分享事件回调
            // 执行图文分享
            plat.share(wxSp);

        } catch (Exception e) {
            LogUtil.logError(e);
        }

    }
    /**
     * 分享Qzone
     */
    private void shareQzone(){
        // Same parameters as shareQQ; only the platform differs, QZone.NAME.
        try {
            Platform.ShareParams qqSp=new Platform.ShareParams();
            qqSp.setTitle(shareTitle); //标题
            qqSp.setTitleUrl(shareUrl); //标题的超链接
            qqSp.setText(shareContent);
            qqSp.setImageUrl("http://img.landshare.example//public/images/icon_app.png");
            qqSp.setSite(getString(R.string.app_name));
            qqSp.setSiteUrl(shareUrl);
            Platform qzone=ShareSDK.getPlatform(this, QZone.NAME);
            qzone.setPlatformActionListener(this); // 设置分享事件回调
            // 执行图文分享
            qzone.share(qqSp);
        } catch (Exception e) {
            LogUtil.logError(e);
        }

    }
    /**
     * Runs for every platform, so any completed share shows the same success toast.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        EventHandler.showToast(this, "分享成功");
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }
}
