/*
 * Shows the signed-in user's profile and lets them edit it. onCreate injects the views and calls
 * init, which fetches the profile with getprofile; its callback fills the value fields, snapshots
 * them into the old_ fields with setOldValue and posts message 1 so loadUserInfo renders them. The
 * save button first switches to edit mode and on the next tap runs Check and then updateprofile.
 * Gender, address and avatar are picked in other activities, and ACTIVITY_CODE records which one
 * was started so onActivityResult knows how to read its result. back either discards edits by
 * restoring the old_ values or finishes the activity.
 */
package com.privitra.tuliuapp.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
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
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.AsyncImageLoader;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.common.HttpFacade;
import com.privitra.tuliuapp.common.ImageTools;
import com.privitra.tuliuapp.common.PriviTraApplication;
import com.privitra.tuliuapp.customview.PicSelectDialog;
import com.privitra.tuliuapp.model.User;
import com.privitra.tuliuapp.model.dict.UserGender;
import com.privitra.tuliuapp.service.CityServices;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;

import java.io.File;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code used for the camera, gender and address screens, and passed to
     * EventHandler.toLogin after a save. onActivityResult tells these apart by ACTIVITY_CODE, not
     * by this value.
     */
    private static final int REQUEST_CODE = 123;

    /**
     * Sent as the "startfrom" extra to PickPhotoActivity.
     */
    private String startfrom = "UserInfoActivity";

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    @ViewInject(R.id.tv_save)
    private TextView tv_save;

    @ViewInject(R.id.view_user_head)
    private CircleImageView view_user_head;

    @ViewInject(R.id.tv_user_name)
    private TextView tv_user_name;
    @ViewInject(R.id.et_user_name_edit)
    private EditText et_user_name_edit;

    @ViewInject(R.id.tv_user_gender)
    private TextView tv_user_gender;

    @ViewInject(R.id.tv_user_address)
    private TextView tv_user_address;

    @ViewInject(R.id.tv_user_qq)
    private TextView tv_user_qq;
    @ViewInject(R.id.et_user_qq_edit)
    private EditText et_user_qq_edit;

    @ViewInject(R.id.tv_user_email)
    private TextView tv_user_email;
    @ViewInject(R.id.et_user_email_edit)
    private EditText et_user_email_edit;

    /**
     * The gallery button refuses when listPath and webPicList already hold this many pictures
     * between them.
     */
    private int maxPhoto = 1;

    /**
     * Set just before each startActivityForResult: 1 for gallery or camera, 2 for gender, 3 for
     * address. onActivityResult picks its branch from this value, and it is not cleared
     * afterwards.
     */
    private int ACTIVITY_CODE = 0;

    /**
     * True while the screen is in edit mode. tv_save, back and the gender, address and avatar
     * clicks all branch on it.
     */
    private boolean enabled = false;

    /**
     * Working values. getprofile fills them, the edit boxes and the pickers change them, and
     * updateprofile sends them.
     */
    String address = "";
    String nickname = "";
    int sex = 1;
    String imageurl = "";
    String birthday = "";
    String qq = "";
    String email = "";
    String provinceid = "";
    String cityid = "";

    /**
     * Snapshot of the last loaded or saved values. Check compares against it to detect changes,
     * and back restores from it.
     */
    private String old_nickname = "";
    private int old_sex = 1;
    private String old_address = "";
    private String old_email = "";
    private String old_qq = "";

    private String old_cityid = "";

    /**
     * Set when a newly chosen avatar passes validate. Cleared by setOldValue and by back.
     */
    private boolean change_head = false;

    /**
     * Static, so it holds the last file accepted by validate across instances; doRequest uploads
     * it.
     */
    private static File avatarFile;

    private CityServices cityServices;

    private ProgressDialog pDialog;

    /**
     * Last avatar bitmap downloaded by loadAvatar, kept so back can restore it after a new image
     * was picked.
     */
    private Bitmap old_bitmap;

    /**
     * If either flag is set, back calls setResult(RESULT_OK) before finishing.
     */
    private boolean updateHead = false;
    private boolean updateName = false;

    private Intent intent = new Intent();

    /**
     * Created with the no-argument constructor, so it is bound to the thread that builds the
     * activity, and the network callbacks post UI work to it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 follows a successful load and message 3 a successful save; both
                // re-render from the fields. Message 2 dismisses the progress dialog.
                case 1:
                    loadUserInfo();
                    break;
                case 2:
                    closeDialog();
                    break;
                case 3:
                    loadUserInfo();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_userinfo);
        // Must run before init, because init and every later method use the @ViewInject fields
        // that this call fills in.
        ViewUtils.inject(this);
        cityServices = new CityServices(this);
        init();
    }

    private void init() {
        tvTitle.setText(getString(R.string.user_info));

        tv_save.setText(getString(R.string.to_change));
        tv_save.setVisibility(View.VISIBLE);

        view_user_head.setImageResource(R.drawable.default_avatar);
        // The screen starts in view mode, with TextViews shown and EditTexts hidden.
        modelChange(false);

        // Without a current user no request is made; LoginTimeOut is called instead.
        if (getUser_2() == null) {
            LoginTimeOut();
        } else {
            getprofile();
        }
    }

    private void loadUserInfo() {
        // The avatar comes from getUser_2, not from the imageurl field read out of the profile
        // response.
        loadAvatar(getUser_2().getAvatar());
        tv_user_name.setText(nickname);
        et_user_name_edit.setText(nickname);
        tv_user_gender.setText(UserGender.getGenderName(sex));
        tv_user_address.setText(address);

        tv_user_email.setText(email);
        et_user_email_edit.setText(email);

        tv_user_qq.setText(qq);
        et_user_qq_edit.setText(qq);

        // Always leaves edit mode, so after a save the screen returns to plain text views.
        modelChange(false);
    }

    private void closeDialog() {
        try {
            // The field is set to null after dismiss, so a second call does nothing. Any exception
            // from dismiss is logged rather than thrown.
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
        } catch (Exception ex) {
            LogUtil.logError(ex);
        }
    }

    public void getprofile() {
        // Both the success and the failure callback send message 2 to close this dialog.
        pDialog = ProgressDialog.show(UserInfoActivity.this, "", "正在获取用户信息");
        RequestParams params = new RequestParams();
        try {
            // The sid goes out as both a query and a body parameter. If reading it throws, the
            // error is logged and the request is sent without it.
            params.addQueryStringParameter("sid",
                    getUser_2().getsId());
            params.addBodyParameter("sid", getUser_2().getsId());
        } catch (Exception e) {
            LogUtil.logError(e);
        }

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                Consts.SERVER_URL_USER_GETPROFILE, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The dialog is closed before parsing, so it closes even when the parsing
                        // below fails.
                        mHandler.sendEmptyMessage(2);
                        LogUtil.system(TAG,
                                "responseInfo.result:[" + responseInfo.result + "]");
                        try {
                            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(responseInfo.result);
                            // Status "0" goes to the login flow with request code -1. Status "1"
                            // loads the data. Any other status only closes the dialog.
                            if ("0".equals(jsonObject.getString("status"))) {
                                EventHandler.toLogin(UserInfoActivity.this, jsonObject, -1);
                            } else if ("1".equals(jsonObject.getString("status"))) {
                                JSONObject infos = jsonObject.getJSONObject("infos");
                                nickname = infos.getString("nickname");
                                address = infos.getString("address");
                                // When "sex" is null the previous value (initially 1) is kept. For
                                // the other keys getString throws when a key is missing; the catch
                                // below then shows net_error and skips setOldValue.
                                if(!infos.isNull("sex")){
                                	sex = infos.getInt("sex");
                                }
                                imageurl = infos.getString("imageurl");
                                qq = infos.getString("qq");
                                email = infos.getString("email");
                                provinceid = infos.getString("provinceid");
                                cityid = infos.getString("cityid");
                                birthday = infos.getString("birthday");

                                // The snapshot must be taken before rendering so that Check treats
                                // the loaded values as unchanged.
                                setOldValue();
                                mHandler.sendEmptyMessage(1);
                            }

                        } catch (Exception e) {
                            LogUtil.logError(e);
                            EventHandler.showToast(UserInfoActivity.this,
                                    getString(R.string.net_error));
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        mHandler.sendEmptyMessage(2);
                        LogUtil.logError(e);
                        EventHandler.showToast(UserInfoActivity.this, getString(R.string.net_error));
                    }
                });

    }

    private void updateprofile() {
        pDialog = ProgressDialog.show(UserInfoActivity.this, "", "正在修改用户信息");
        // When a new avatar was chosen, the upload starts first and receives the same pDialog,
        // while the profile fields are posted separately below.
        if (change_head)
            doRequest();

        RequestParams params = new RequestParams();
        // Unlike getprofile, the sid here is read from the "USER" preferences. It is added only
        // when the stored "username" is non-empty; otherwise the request carries no sid.
        SharedPreferences sp = getApplicationContext().getSharedPreferences("USER",
                Context.MODE_PRIVATE);
        String sessionToken = sp.getString("username", "");
        if (!"".equals(sessionToken)) {
            String sid = sp.getString("sid", "");
            params.addQueryStringParameter("sid", sid);
            params.addBodyParameter("sid", sid);

        }

        // Name, QQ and email are read again from the edit boxes. Sex, address and cityid come from
        // fields that onActivityResult set.
        nickname = et_user_name_edit.getText().toString();
        params.addBodyParameter("nickname", nickname);
        params.addBodyParameter("sex", String.valueOf(sex));
        params.addBodyParameter("address", address);

        qq = et_user_qq_edit.getText().toString();
        params.addBodyParameter("qq", qq);
        email = et_user_email_edit.getText().toString();
        params.addBodyParameter("email", email);

        params.addBodyParameter("cityid", cityid);

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                Consts.SERVER_URL_USER_UPDATEPROFILE, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        mHandler.sendEmptyMessage(2);
                        LogUtil.system(TAG,
                                "responseInfo.result:[" + responseInfo.result + "]");
                        try {
                            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(responseInfo.result);
                            if ("0".equals(jsonObject.getString("status"))) {
                                EventHandler.toLogin(UserInfoActivity.this, jsonObject, REQUEST_CODE);
                            } else if ("1".equals(jsonObject.getString("status"))) {

                                // Compared before setOldValue overwrites old_nickname. Otherwise a
                                // changed name would never raise updateName.
                                if (!old_nickname.equals(nickname)) {
                                    updateName = true;
                                }

                                setOldValue();
                                // Switches back to view mode. The QQ and email TextViews are
                                // refreshed because they stayed stale while the EditTexts were
                                // shown.
                                enabled = false;
                                tv_save.setText(getString(R.string.to_change));
                                modelChange(enabled);
                                tv_user_qq.setText(qq);
                                tv_user_email.setText(email);

                                SharedPreferences sp = getSharedPreferences("USER",
                                        Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                // Nickname and sex are mirrored into the "USER" preferences.
                                // commit writes them synchronously.
                                editor.putString("nickname", nickname);
                                editor.putInt("sex", sex);
                                editor.commit();

                                EventHandler.showToast(UserInfoActivity.this, "保存成功");
                                // Message 3 re-renders every field and reloads the avatar from
                                // getUser_2.
                                mHandler.sendEmptyMessage(3);
                            }
                        } catch (Exception e) {
                            LogUtil.logError(e);
                            // A parse failure here shows the exception's own message rather than
                            // the net_error string.
                            EventHandler.showToast(UserInfoActivity.this, e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        mHandler.sendEmptyMessage(2);
                        LogUtil.logError(e);
                        EventHandler.showToast(UserInfoActivity.this, getString(R.string.net_error));
                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Also clears change_head, so after a save the uploaded avatar becomes the baseline.
     * old_bitmap is not touched.
     */
    private void setOldValue() {
        old_address = address;
        old_email = email;
        old_nickname = nickname;
        old_qq = qq;
        old_sex = sex;
        old_cityid = cityid;
        change_head = false;
    }

    @OnClick(R.id.tv_save)
    public void tv_save(View v) {
        // The first tap enters edit mode and relabels the button as save. A tap in edit mode
        // saves, but only if Check passes.
        if (!enabled) {
            enabled = true;
            tv_save.setText(getString(R.string.save));
            modelChange(enabled);
        } else {
            if (Check()) {
                updateprofile();
            }
        }

    }

    private boolean Check() {
        // Copies the edit boxes into the fields first, so the comparison and updateprofile both
        // see the typed text.
        nickname = et_user_name_edit.getText().toString();
        email = et_user_email_edit.getText().toString();
        qq = et_user_qq_edit.getText().toString();

        // cityid is not compared, but address changes along with it in onActivityResult. For
        // example, changing only gender from 1 to 2 makes old_sex differ, so validation runs and
        // can return true.
        if (old_address.equals(address) && old_email.equals(email)
                && old_nickname.equals(nickname) && old_qq.equals(qq)
                && old_sex == sex && !change_head) {
            // Nothing changed: the screen leaves edit mode, shows no_update and returns false
            // without sending a request.
            enabled = false;
            tv_save.setText(getString(R.string.to_change));
            modelChange(enabled);
            EventHandler.showToast(this, getString(R.string.no_update));
        } else {
            // Email format is checked only when something changed. An empty email passes.
            if (!CheckEmail()) {
                EventHandler.showToast(this, "邮箱格式不正确");
                return false;
            }
            // checkName returns true when a forbidden character is present, so true here rejects
            // the name.
            if (checkName(nickname)) {
                EventHandler.showToast(this, getString(R.string.contactor_error_tip));
                return false;
            }
            return true;
        }
        return false;
    }

    private boolean CheckEmail() {
        // An empty box is accepted, so the user can clear their email.
        if (et_user_email_edit.getText().toString().isEmpty()) {
            return true;
        } else {
            // Example: "a.b-c@x-y.com" matches as "a", ".b" and "-c" before the @, then "x", "-y"
            // and ".com" after it. "a@b" fails because the domain needs at least one dot part at
            // the end.
            Pattern pattern = Pattern
                    .compile("^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$");
            Matcher matcher = pattern.matcher(et_user_email_edit.getText()
                    .toString());
            return matcher.matches();
        }
    }

    /**
     * Searches anywhere in the string for any one of the listed ASCII or full-width punctuation
     * marks. "Tom!" returns true. "Tom_1" returns false, because underscores, letters and digits
     * are not in the set.
     */
    public static boolean checkName(String str) {
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.find();
    }

    /**
     * Only name, QQ and email switch between a TextView and an EditText. Gender and address stay
     * TextViews that open pickers only while enabled is true.
     */
    private void modelChange(boolean status) {
        if (status) {
            tv_user_name.setVisibility(View.GONE);
            et_user_name_edit.setVisibility(View.VISIBLE);

            tv_user_qq.setVisibility(View.GONE);
            et_user_qq_edit.setVisibility(View.VISIBLE);

            tv_user_email.setVisibility(View.GONE);
            et_user_email_edit.setVisibility(View.VISIBLE);
        } else {
            tv_user_name.setVisibility(View.VISIBLE);
            et_user_name_edit.setVisibility(View.GONE);

            tv_user_qq.setVisibility(View.VISIBLE);
            et_user_qq_edit.setVisibility(View.GONE);

            tv_user_email.setVisibility(View.VISIBLE);
            et_user_email_edit.setVisibility(View.GONE);

        }
    }

    @OnClick(R.id.tv_back)
    public void backTextViewClick(View v) {
        back();
    }

    private void back() {
        // In edit mode this discards the edits: it restores the boxes, sex, cityid and address
        // from the old_ values and leaves edit mode without finishing.
        if (enabled) {
            enabled = false;
            tv_save.setText(getString(R.string.to_change));

            et_user_name_edit.setText(old_nickname);
            et_user_qq_edit.setText(old_qq);
            et_user_email_edit.setText(old_email);

            sex = old_sex;
            tv_user_gender.setText(UserGender.getGenderName(old_sex));
            cityid = old_cityid;
            address = old_address;
            tv_user_address.setText(old_address);

            if (change_head) {
                // The previous avatar is shown again only if loadAvatar had downloaded one.
                if (old_bitmap != null)
                    view_user_head.setImageBitmap(old_bitmap);
                change_head = false;
            }

            modelChange(enabled);
        } else {
            // Outside edit mode the activity finishes. It reports RESULT_OK only if the avatar
            // upload started or the name changed during this visit.
            if (updateHead || updateName)
                setResult(RESULT_OK);
            PriviTraApplication.resetPic();
            this.finish();
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        switch (keyCode) {
            // The back key runs the same logic as the back button and is consumed. Other keys go
            // to the superclass.
            case KeyEvent.KEYCODE_BACK:
                back();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.view_user_head)
    public void view_user_head(View v) {
        // The avatar can only be changed in edit mode. The shared picture list is reset before the
        // picker dialog opens.
        if (enabled) {
            PriviTraApplication.resetPic();

            final PicSelectDialog dialog = PicSelectDialog
                    .getInstance(UserInfoActivity.this);
            // 添加按钮监听
            dialog.setXcClick(new View.OnClickListener() {
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // With maxPhoto at 1, any entry already in listPath or webPicList blocks the
                    // gallery.
                    if (PriviTraApplication.listPath.size() + Consts.webPicList.size() >= maxPhoto) {
                        EventHandler.showToast(
                                UserInfoActivity.this,
                                String.format(
                                        getString(R.string.take_photo_max_size),
                                        maxPhoto));
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }
                    // Both the gallery and the camera set ACTIVITY_CODE to 1. onActivityResult
                    // checks that value; the request code 1 passed here only tells it to read the
                    // gallery's paths.
                    ACTIVITY_CODE = 1;
                    Intent intent = new Intent();
                    intent.setClass(UserInfoActivity.this, PickPhotoActivity.class);
                    intent.putExtra("startfrom", startfrom);
                    // Request code 1 is the only thing that makes onActivityResult read
                    // PickPhotoActivity.filelist.
                    startActivityForResult(intent, 1);
                    dialog.dismiss();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
                dialog.setPaiZhaoClick(new View.OnClickListener() {
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        Intent intent = new Intent();
                        ACTIVITY_CODE = 1;
                        intent.setClass(UserInfoActivity.this, TakePhotoActivity.class);
                        intent.putExtra("startfrom", "UserInfoActivity");
                        // The camera uses REQUEST_CODE, so onActivityResult skips the filelist
                        // loop and reads the entry already at PIC_INDEX.
                        startActivityForResult(intent, REQUEST_CODE);
                        dialog.dismiss();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            dialog.show();
            }
            }

    @OnClick(R.id.tv_user_gender)
    private void onGenderClick(View v) {
        if (enabled) {
            Intent intent = new Intent();
            // The current sex is passed so the picker can show it. The result comes back as the
            // "gender" int extra, defaulting to 1.
            ACTIVITY_CODE = 2;
            intent.putExtra("gender", sex);
            intent.setClass(this, UserGenderActivity.class);
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    @OnClick(R.id.tv_user_address)
    private void tv_user_address_edit_click(View v) {
        if (enabled) {
            Intent intent2 = new Intent();
            // The result is read as the "chooseName" and "chooseId" string extras, which become
            // address and cityid.
            ACTIVITY_CODE = 3;
            intent2.putExtra("showAll", true);
            intent2.setClass(this, LocationActivity.class);
            startActivityForResult(intent2, REQUEST_CODE);
        }
    }

    @OnClick(R.id.rl_user_phone)
    private void rl_user_phoneClick(View v) {
        // Opens UserSafeActivity in any mode and does not wait for a result.
        startActivity(new Intent(this, UserSafeActivity.class));
    }

    private void doRequest() {
        // Set before the upload call, so back reports RESULT_OK whatever the upload's outcome.
        updateHead = true;
        User user = getUser_2();
        HttpFacade.avatarUpload(user, this, avatarFile, pDialog, view_user_head);
    }

    /**
     * Returns true and sets the static avatarFile only when the file built from the listPath entry
     * under the current PIC_INDEX is 4 MB or less. An empty listPath returns false.
     */
    private boolean validate() {
        // The file is accepted only when the size check passes; avatarFile is left unchanged
        // otherwise.
        boolean validate = false;
        Map<Integer, String> filePath = PriviTraApplication.listPath;
        if (!filePath.isEmpty()) {
            long file_size = 0;
            File file = ImageTools.Bitmap2File(filePath.get(Consts.PIC_INDEX));
            // Integer division rounds down to whole MB. A 5,000,000-byte file gives 4 and is
            // accepted, while a 5,300,000-byte file gives 5 and is rejected with a toast showing
            // "5MB".
            file_size += file.length() / (1024 * 1024);
            if (file_size > 4) {
                EventHandler.showToast(this, "图片附件不能超过4MB, 目前为: " + file_size
                        + "MB");
            } else {
                avatarFile = file;
                validate = true;
            }
        }
        return validate;
    }

    private void loadAvatar(String imagefile) {
        try {
            // An empty URL skips the download, leaving the current image (initially
            // default_avatar) in place.
            if (!"".equals(imagefile)) {
                AsyncImageLoader loader = new AsyncImageLoader(this);
                loader.setCache2File(true);
                loader.setCachedDir(this.getCacheDir().getAbsolutePath());
                loader.downloadImage(imagefile, true,
                        new AsyncImageLoader.ImageCallback() {
                            // Only a non-null bitmap is shown and kept in old_bitmap, so a failed
                            // download leaves the current image alone.
                            public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                                if (bitmap != null) {
                                    old_bitmap = bitmap;
                                    view_user_head.setImageBitmap(bitmap);
                                }
                            }
                        });
            }
        } catch (Exception ex) {
            LogUtil.logError(ex);
        }
    }

    @Override
    public void onClick(View v) {
        // Does nothing beyond the instrumentation enter and exit calls.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The photo branch runs for both gallery and camera because both set ACTIVITY_CODE to 1.
        if (ACTIVITY_CODE == 1 && resultCode == RESULT_OK) {
            // Every path returned by the gallery (request code 1) is stored in listPath under a new
            // PIC_INDEX key before the size check reads it back. The camera has put its shot there
            // already.
            if (requestCode == 1)
                for (String filePath : PickPhotoActivity.filelist) {
                    getImageView(filePath);
                }
            // When validate fails, change_head and the shown avatar stay as they were.
            if (!validate())
                return;
            change_head = true;
            // Shows the same listPath entry that validate just checked.
            view_user_head.setImageBitmap(ImageTools
                    .getImageBitmap(PriviTraApplication.listPath.get(Consts.PIC_INDEX)));
        }

        // Errors while reading the gender or address result, such as a null data intent, are
        // caught and dropped without a message.
        try {
            if (ACTIVITY_CODE == 2 && resultCode == RESULT_OK) {
                int gender = data.getIntExtra("gender", 1);
                sex = gender;
                tv_user_gender.setText(UserGender.getGenderName(sex));
            } else if (ACTIVITY_CODE == 3 && resultCode == RESULT_OK) {
                String chooseName = data.getStringExtra("chooseName");
                String chooseId = data.getStringExtra("chooseId");
                cityid = chooseId;
                address = chooseName;
                tv_user_address.setText(chooseName);
            }
        } catch (Exception ex) {
        }
    }

    private void getImageView(String path) {
        // The shared counter is incremented before storing, so the newest path sits at key
        // PIC_INDEX, which validate then reads. Example: starting at 0, two gallery files are
        // stored under keys 1 and 2, and key 2 is checked.
        Consts.PIC_INDEX++;
        String imagePath = path;
        PriviTraApplication.listPath.put(Consts.PIC_INDEX, imagePath);
    }
}
