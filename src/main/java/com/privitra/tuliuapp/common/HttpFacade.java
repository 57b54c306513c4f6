/*
 * Sends the app's form submissions and uploads to the server with xUtils HttpUtils and turns the
 * replies into UI changes. publish flattens a bean into request parameters through bean2Params,
 * posts it, and on success resets the shared picture state and finishes the activity.
 * getHighPropsByTid fetches dynamic property fields, builds input views for them into the shared
 * static highProps list, and lays them out as tables in the given layout. publish and avatarUpload
 * dismiss the caller's ProgressDialog through closeDialog on every exit path.
 */
package com.privitra.tuliuapp.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.adapter.HighPropSpinnerAdapter;
import com.privitra.tuliuapp.model.HighPropSpinner;
import com.privitra.tuliuapp.model.HighProps;
import com.privitra.tuliuapp.model.PublishBean;
import com.privitra.tuliuapp.model.User;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.ImageUtil;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.util.StringUtils;
import com.privitra.tuliuapp.view.BaseActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpFacade {
    
    private static final String TAG = "HttpFacade";
    //楼盘东西发布保存
    private static final String PUBLIST_SAVE = "mylands/save";
    //根据当前的tid获取联动标签值
    private static final String GET_HIGH_PROPS = "mylands/gethigh";
    //联动标签
    public static final List<HighProps> highProps = new ArrayList<HighProps>();
    
    /**
     * The last avatar address built by avatarUpload, kept after the call returns.
     */
    private static String avatarURL;

    /**
     * 发布
     * @param bean
     * @param cxt
     * @param progressDialog
     */
    public static void publish(PublishBean bean, final Activity cxt, final ProgressDialog progressDialog) {
        // The outer catch only sees failures raised before the request is queued, mainly from
        // bean2Params. Reply handling has its own try blocks inside the callback.
        try {
            LogUtil.system(TAG, bean.toString());
            final RequestParams params = bean2Params(bean);
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST,
                    "http://api.app.example//" + PUBLIST_SAVE,
                    params,
                new RequestCallBack<String>(){
                    @SuppressLint("NewApi")
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtil.log(TAG, "responseInfo.result:[ " + responseInfo.result + " ]");
                        JSONObject jsonObject;
                        try {
                            jsonObject = NBSJSONObjectInstrumentation.init(responseInfo.result);
                            // A status of "0" marks a not-logged-in reply: the dialog closes and
                            // EventHandler.toLogin takes over. Any other status counts as success.
                            // A missing status key or an unparsable body throws into the catch,
                            // which shows the exception message.
                            if("0".equals(jsonObject.getString("status"))){
                                //未登录操作
                                closeDialog(progressDialog);
                                EventHandler.toLogin(cxt, jsonObject, 0);
                            }else{
                                EventHandler.showToast(cxt, "发布成功");
                                closeDialog(progressDialog);
                                // Success clears the picture selection kept in Consts and in
                                // PriviTraApplication.listPath before finishing the activity, so
                                // the next publish starts with no pictures.
                                PriviTraApplication.resetPic();
                                cxt.finish();
                            }
                        } catch(Exception e) {
                            closeDialog(progressDialog);
                            LogUtil.logError(e);
                            EventHandler.showToast(cxt, e.getMessage());
                        }
                    }
                    @Override
                    public void onFailure(HttpException error,
                            String msg) {
                        try {
                            // A network failure only closes the dialog and shows a toast; the
                            // activity stays open so the user can send again.
                            closeDialog(progressDialog);
                            EventHandler.showToast(cxt, "网络异常");
                        } catch (Exception e) {
                            LogUtil.logError(e);
                        }
                    }
                });
        } catch (Exception e) {
            closeDialog(progressDialog);
            EventHandler.showToast(cxt, e.getMessage());
        }
    }
    
    /**
     * JAva Bean to RequestParams 
     * @param obj
     * @return
     * @throws Exception
     */
    public static RequestParams bean2Params(Object obj) throws Exception{
        // Reads every field declared on the bean's own runtime class, including private and static
        // ones but not inherited ones, and adds one body parameter per non-empty value. The text
        // gathered in sb is used only for the log.
        RequestParams params = new MyRequestParams();
        if(obj != null){
            StringBuilder sb = new StringBuilder();
            Class<? extends Object> clz = obj.getClass();
            Field[] fields = clz.getDeclaredFields();
            for(Field field : fields){
                field.setAccessible(true);
                try{
                    String fieldName = field.getName();
                    Object value = field.get(obj);
                    // Null values and empty strings, as StringUtils.isEmpty judges them, are
                    // skipped, so the server gets no key at all rather than an empty one.
                    if(value == null){
                        continue;
                    }
                    if(value instanceof String){
                        if(StringUtils.isEmpty(value)){
                            continue;
                        }
                    }
                    // A List becomes repeated "name[]" parameters. File elements are added as file
                    // parts, non-empty String elements as text, and any other element type is
                    // dropped. For example, a field pics holding two Files gives pics[] twice in
                    // the body. An empty list adds nothing, and the continue keeps every list out
                    // of the plain-value branch below.
                    if(value instanceof List<?>){
                        // 取出list中的数据
                        List<Object> valueList = (List<Object>)value;
                        if(valueList.size() > 0){
                            StringBuilder sub = new StringBuilder("参数名:" + fieldName + "参数值:");
                            for(int k = 0; k < valueList.size(); k++){
                                Object valobj = valueList.get(k);
                                if(valobj instanceof File){
                                    File f = (File)valobj;
                                    params.addBodyParameter(fieldName + "[]", f);
                                    sub.append(f.getAbsolutePath() + "\t");
                                }else if(valobj instanceof String){
                                	if(!StringUtils.isEmpty(valobj)){
	                                    params.addBodyParameter(fieldName + "[]", (String)valobj);
	                                    sub.append(valobj + "\t");
                                	}
                                }
                            }
                            sb.append(sub);
                            // 清空buffer内容
                            sub.setLength(0);
                        }
                        continue;
                    }
                    sb.append("参数名:" + fieldName + "参数值:"+ value + "\t");
                    // Any other value is sent as its string form; for example, an Integer field
                    // price of 120 becomes price=120.
                    params.addBodyParameter(fieldName, value + "");
                }catch(Exception e){
                    LogUtil.logError(e);
                // Reflection errors are logged and then rethrown, so the caller never gets a
                // partly filled params object.
                throw e;
                }
            }
            LogUtil.log(TAG, sb.toString());
        }
        //应用版本与类型
        params.addBodyParameter("version_app", PriviTraApplication.versionName);
        params.addBodyParameter("apptype", "0");
        return params;
    }
    /**
     * 获取联动标签
     * @param params 参数
     * @param cxt context
     * @param layout 联动标签Layout
     * @throws Exception
     */
    public static void getHighPropsByTid(RequestParams params, 
                                        final Activity cxt,
                                        final LinearLayout layout,
                                        final TableLayout layout2,
                                        final Button nextbtn,
                                        final Button pevbtn,
                                        final Button finishbtn) throws Exception {
        //无论请求成功与否，将之前的先清空
        highProps.clear();
        // The list and the layout are cleared before sending, so a failed request leaves the
        // section empty instead of showing the previous tid's fields.
        layout.removeAllViews();
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "http://api.app.example//" + GET_HIGH_PROPS, params,new RequestCallBack<String>(){
            @SuppressLint("NewApi")
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.log(TAG, "responseInfo.result:[ " + responseInfo.result + " ]");
                JSONObject jsonObject;
                try {
                    jsonObject = NBSJSONObjectInstrumentation.init(responseInfo.result);
                    // A status "0" reply hands off to EventHandler.toLogin, and parsing then still
                    // goes on with the highpro array. A reply without that array throws and ends
                    // in the catch below.
                    if("0".equals(jsonObject.getString("status"))){
                        //未登录操作
                        EventHandler.toLogin(cxt, jsonObject, 0);
                    }
                    JSONArray highpropsARR = jsonObject.getJSONArray("highpro");
                    if(highpropsARR.length() > 0){
                        for(int i = 0; i < highpropsARR.length(); i++){
                            JSONObject propJSON = (JSONObject)highpropsARR.get(i);
                            HighProps propsBean = new HighProps();
                            //联动标签名
                            TextView label = new TextView(cxt);
                            int type = propJSON.getInt("g_type");
                            // The label's tag keeps gid and g_type together as "gid:type", so code
                            // reading the form back can tell both the field and its kind. For
                            // example, gid 12 with type 3 gives "12:3".
                            label.setTag(String.valueOf(propJSON.getString("gid")) + ":" + type);
                            label.setText(propJSON.getString("g_name"));
                            label.setTextColor(cxt.getResources().getColor(R.color.black));
                            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                            propsBean.setLabel(label);
                            JSONArray valueARR = propJSON.getJSONArray("ar_vals");
                            List<View> valueViewList = new ArrayList<View>();
                            // A type above 2 with no listed values gets a free-text EditText, and
                            // type 4 is fixed at four lines. Values listed for a type outside 0–2
                            // match no case of the switch and create no views.
                            if(valueARR.length() < 1 && type > 2){
                                //构建EditText
                                EditText et = new EditText(cxt);
                                et.setBackground(cxt.getResources().getDrawable(android.R.drawable.edit_text));
                                if(type == 4){
                                    //多行文本限制展示四行
                                    et.setMinLines(4);
                                    et.setMaxLines(4);
                                }
                                valueViewList.add(et);
                            }
                            List<HighPropSpinner> props = new ArrayList<HighPropSpinner>();
                            for(int j = 0; j < valueARR.length(); j++){
                                JSONObject value = (JSONObject)valueARR.get(j);
                                int tag = value.getInt("attr_id");
                                String text = value.getString("attr_name");
                                // Type 0 gives one RadioButton per value and type 1 one CheckBox
                                // per value, each tagged with its attr_id as an Integer. Type 2
                                // values are gathered into props for a single Spinner, which is
                                // built after the loop.
                                switch (type) {
                                    case 0:
                                        //单选
                                        RadioButton rb = new RadioButton(cxt);
                                        rb.setTag(tag);
                                        rb.setText(text);
                                        valueViewList.add(rb);
                                        break;
                                    case 1:
                                        //复选
                                        CheckBox cb = new CheckBox(cxt);
                                        cb.setTag(tag);
                                        cb.setText(text);
                                        valueViewList.add(cb);
                                        break;
                                    case 2:
                                        //下拉框
                                        HighPropSpinner p = new HighPropSpinner();
                                        p.setLabel(text);
                                        p.setAttr_id(String.valueOf(tag) + "");
                                        props.add(p);
                                        break;
                                }
                            }
                            // The spinner gets a placeholder entry with an empty attr_id at index
                            // 0. So three server values give four entries, and position 0 means
                            // nothing is chosen.
                            if(props.size() > 0){
                                //下拉框
                                Spinner spinner = new Spinner(cxt);
                                spinner.setBackground(cxt.getResources().getDrawable(android.R.drawable.edit_text));
                                HighPropSpinner p = new HighPropSpinner();
                                p.setLabel("请选择");
                                p.setAttr_id("");
                                props.add(0,p);
                                HighPropSpinnerAdapter adapter = new HighPropSpinnerAdapter(cxt, props);
                                spinner.setAdapter(adapter);
                                valueViewList.add(spinner);
                            }
                            propsBean.setProps(valueViewList);
                            highProps.add(propsBean);
                        }
                        //联动标签显示
                        layout2.setVisibility(View.GONE);
                        nextbtn.setVisibility(View.VISIBLE);
                        pevbtn.setVisibility(View.VISIBLE);
                    }else{
                        //联动标签不显示
                        layout2.setVisibility(View.VISIBLE);
                        nextbtn.setVisibility(View.GONE);
                        pevbtn.setVisibility(View.GONE);
                    }
                } catch(Exception e) {
                    // A parse failure returns before any view is added, though highProps may
                    // already hold the entries parsed before the error.
                    LogUtil.logError(e);
                    EventHandler.showToast(cxt, e.getMessage());
                    return;
                }
                // Each field becomes its own TableLayout: one row holds the label, then each
                // non-radio view gets its own row, in server order.
                if(highProps.size() > 0){
                    for(HighProps highprop : highProps){
                        TableLayout table = new TableLayout(cxt);
                        table.setLayoutParams(new LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                        table.setShrinkAllColumns(true);
                        table.setStretchAllColumns(true);
                        TableRow tableRow = new TableRow(cxt);
                        tableRow.setLayoutParams(new TableRow.LayoutParams(
                                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                        TextView tv = highprop.getLabel();
                        tableRow.addView(tv);
                        table.addView(tableRow);
                        List<View> vlist = highprop.getProps();
                        //临时放置单选Button
                        List<View> group = new ArrayList<View>();
                        for(View v : vlist){
                            //构建表格
                            TableRow itemRow = new TableRow(cxt);
                            itemRow.setLayoutParams(new TableRow.LayoutParams(
                                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                            // RadioButtons are held back and put into one RadioGroup so that the
                            // choices of the same field exclude each other. That group row always
                            // comes after the field's other rows.
                            if(v instanceof RadioButton){
                                group.add(v);
                            }else{
                                itemRow.addView(v);
                                table.addView(itemRow);
                            }
                        }
                        if(group.size() > 0){
                            RadioGroup rg = new RadioGroup(cxt);
                            TableRow groupRow = new TableRow(cxt);
                            groupRow.setLayoutParams(new TableRow.LayoutParams(
                                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                            for(View v : group){
                                rg.addView(v);
                            }
                            groupRow.addView(rg);
                            table.addView(groupRow);
                        }
                        //构建完联动标签的View，就加载到TableLayout里面
                        layout.addView(table);
                    }
                }
            }
            
            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure, highProps and layout stay empty from the clear above, and the
                // buttons keep their previous visibility.
                EventHandler.showToast(cxt, "网络异常");
            }
        });
    }
    
    /**
     * 更新头像到服务器
     */
    public static void avatarUpload(final User user,final BaseActivity cxt,
    		File avatarFile, final ProgressDialog progressDialog, final ImageView iv){
    	try {
    		HttpUtils http = new HttpUtils();
        	RequestParams params = new RequestParams();
            // The session id from user and the image file are sent as the multipart body
            // parameters sid and pics.
            params.addBodyParameter("sid", user.getsId());
            params.addBodyParameter("pics",avatarFile);
            http.send(HttpRequest.HttpMethod.POST,
                    Consts.SERVER_URL_AVATAR_UPLOAD,
                    params,
                new RequestCallBack<String>(){
                    @Override
                    public void onFailure(HttpException error,
                            String msg) {
                        try {
                            // An upload failure only closes the dialog; no message is shown and
                            // the user's avatar is left unchanged.
                            closeDialog(progressDialog);
                        } catch (Exception e) {
                            LogUtil.logError(e);
                        }
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                    	closeDialog(progressDialog);
                        LogUtil.log(TAG, "responseInfo.result:[ " + responseInfo.result + " ]");
                        try {
                            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(responseInfo.result);
                            String status = jsonObject.getString("status");
                            // Only a status other than "0" is treated as success; a "0" reply just
                            // leaves the dialog closed. Backslashes are stripped from the returned
                            // pic path before it is used.
                            if(!"0".equals(status)){
                                closeDialog(progressDialog);
                                JSONObject pics = jsonObject.getJSONObject("datas");
                                avatarURL = pics.getString("pic").replace("\\", "");
                                if (!TextUtils.isEmpty(avatarURL)) {
                                	//更名处理
                                	avatarURL = avatarURL.replaceAll("(\\.\\w+?$)", "_middle$1");
                                	user.setAvatar(avatarURL);
                                	cxt.setAvatar(user);
                                	//显示
                                	ImageUtil util = new ImageUtil(iv);
                                	String[] urls = {user.getAvatar()};
                                	// Starts ImageUtil with the single avatar address. The call
                                	// goes through NBSAsyncTaskInstrumentation when the object is
                                	// an AsyncTask and calls execute directly otherwise.
                                	if (!(util instanceof AsyncTask)) {
                                		util.execute(urls);
                                	} else {
                                		NBSAsyncTaskInstrumentation.execute((AsyncTask) util, urls);
                                	}
                                }
                                // Clears the shared picture path map once the reply is accepted,
                                // even when no pic address came back.
                                PriviTraApplication.listPath.clear();//释放
                            }
                        } catch(JSONException e) {
                        	closeDialog(progressDialog);
                            LogUtil.logError(e);
                        }
                    }
                    
                });
        } catch (Exception e) {
            closeDialog(progressDialog);
        }
  }
    
    //关闭ProgressDialog
    private static void closeDialog(ProgressDialog pDialog){
        // Null dialogs are allowed, and a dismiss that throws is only logged. So callers may call
        // this more than once on the same path, as avatarUpload does.
        if(pDialog != null){
            try {
                pDialog.dismiss();
            } catch (Exception e) {
                LogUtil.logError(e);
            }
        }
    }
}
