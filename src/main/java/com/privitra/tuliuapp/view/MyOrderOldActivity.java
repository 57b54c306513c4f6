/*
 * Shows the signed-in user's records for one date range at a time, loaded page by page from the
 * server as the list scrolls. onCreate injects the views, and init then wires the filter popup,
 * bottom-of-list paging and item clicks before initData loads the first page. initData resets the
 * shared array, adapter and currentPage, and getOrder sends a GET with the current category,
 * start_time and end_time; each successful reply is appended through setData. Moving to another
 * month (count) or picking another category calls initData again, and each reply checks that array
 * is still the instance its request was sent for, so late replies are dropped.
 */
package com.privitra.tuliuapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.adapter.MyOrderAdapter;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.customview.CustomAutoListview;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.util.StringUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderOldActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.ll_screen)
    private LinearLayout ll_screen;
    @ViewInject(R.id.tv_screen)
    private TextView tv_screen;
    @ViewInject(R.id.null_layout)
    private View null_layout;
    @ViewInject(R.id.view_loading)
    private View view_loading;
    @ViewInject(R.id.lv_list)
    private CustomAutoListview lv_list;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;

    private Intent mIntent;
    private MyOrderAdapter adapter;
    /**
     * Epoch-millisecond bounds of the range shown in tv_time, sent as query parameters. They are
     * recomputed only when change_category is false, so a category change keeps the current range.
     */
    private long start_time;
    private long end_time;

    private PopupWindow popupWindow;
    /**
     * Rows the adapter shows and item clicks index by position. initData replaces this instance
     * instead of clearing it, so pending callbacks can tell by reference that they are stale.
     */
    private JSONArray array = new JSONArray();
    /**
     * Month offset passed to StringUtils.getYearMonth, where 0 is the newest month. ll_forward
     * decrements it and ll_next increments it only while it is below 0, so it never goes above 0.
     */
    private int count = 0;
    private DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Filter sent as the category parameter; the "all" option sets it to the empty string.
     */
    private String category = "";

    /**
     * Number of pages received so far. page_start is currentPage * DEFAULT_SIZE + 1, so with a
     * page size of 10 and two pages loaded the next request asks from item 21.
     */
    private int currentPage = 0;
    //1、首页跳入   0、我的页面跳入
    private String enter_type = "1";

    /**
     * Set by checkCategory so that the next initData skips recomputing the time range; initData
     * clears it again.
     */
    private boolean change_category = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call has to come before setContentView, because Android rejects window features
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_my_order1);
        // Fills the @ViewInject fields and binds the @OnClick methods; init reads those fields, so
        // it must run after this call.
        ViewUtils.inject(this);
        init();
    }

    private void init(){
        tvTitle.setText(getString(R.string.my_order));
        ll_screen.setVisibility(View.VISIBLE);
        tv_screen.setText(getString(R.string.all));

        mIntent = getIntent();
        try{
            // When the extra is absent this yields null, which back() treats the same as any value
            // other than "1".
            enter_type = mIntent.getStringExtra("enter_type");
        }catch (Exception e){
            LogUtil.logError(e);
            enter_type = "0";
        }
        // Built before any click can reach ll_screen, whose handler calls popupWindow without a
        // null check.
        initPopupWindow();

        lv_list.setDivider(null);
        lv_list.initBottomView();
        lv_list.setMyPullUpListViewCallBack(new CustomAutoListview.MyPullUpListViewCallBack() {

            @Override
            public void scrollBottomState() {
                if(lv_list.more) {
                    getOrder();
                }
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent(MyOrderOldActivity.this, OrderFundsDetailActivity.class);
                try{
                    // If the row cannot be read, the error is logged and the detail screen still
                    // opens, without the "obj" extra.
                    JSONObject obj = array.getJSONObject(position);
                    mIntent.putExtra("obj", obj.toString());
                }catch (Exception e){
                    LogUtil.logError(e);
                }
                startActivity(mIntent);
            }
        });

        initData();
    }

    private void initData(){
        if(!change_category){
            String time = StringUtils.getYearMonth(this, count);
            tv_time.setText(time);
            try{
                // The range text is split at the time_to string. The part before it is parsed as
                // the start day at midnight; the end day's midnight plus 86,400,000 - 1 ms is its
                // last millisecond. If parsing fails, the previous bounds stay in use.
                start_time = sdf.parse(time.substring(0, time.indexOf(getString(R.string.time_to)))).getTime();
                end_time = sdf.parse(time.substring(time.indexOf(getString(R.string.time_to)) + getString(R.string.time_to).length())).getTime() + 24 * 60 * 60 * 1000 - 1;
            }catch (Exception e){
                LogUtil.logError(e);
            }
        }

        change_category = false;

        // Shows the bottom view again, since it may have been removed after the last page of the
        // previous query, and restarts paging from page 0 with an empty list.
        lv_list.showBottomView();
        currentPage = 0;
        array = new JSONArray();
        adapter = new MyOrderAdapter(this, array);
        lv_list.setAdapter(adapter);

        view_loading.setVisibility(View.VISIBLE);
        getOrder();
    }

    private void getOrder(){
        String uid = getUser_2().getuId();
        // With no user id, no request is sent; a toast appears and the login screen opens instead.
        if(uid != null && !uid.equals("")){
            String url = Consts.MYORDER_LIST;
            try{
                // Puts the user id in place of the :user_id placeholder in the list URL.
                url = url.replace(":user_id", uid);
            }catch (Exception e){
                LogUtil.logError(e);
            }
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("domain", "www.site.example");
            params.addQueryStringParameter("category", category);
            params.addQueryStringParameter("end_time", end_time + "");
            params.addQueryStringParameter("start_time", start_time + "");
            params.addQueryStringParameter("page_size", Consts.DEFAULT_SIZE + "");
            params.addQueryStringParameter("page_start", (currentPage * Consts.DEFAULT_SIZE + 1) + "");
            // The current time changes on every call, so no two request URLs are identical.
            params.addQueryStringParameter("currentMillions", System.currentTimeMillis() + "");

            LogUtil.system(TAG, url + "?domain=" + "www.site.example" + "&category="
                    + category + "&end_time=" + end_time + "&start_time=" + start_time + "&page_size="
                    + Consts.DEFAULT_SIZE + "&page_start=" + (currentPage * Consts.DEFAULT_SIZE + 1)
                    + "&user_id=" + uid);

            // The reference is captured here so the callbacks can compare it with array. If
            // initData has run since then, the reply belongs to an old month or filter and is
            // ignored, and the loading view is left for the newer request to close.
            final JSONArray reqArray = array;
            HttpUtils http = new HttpUtils();
            http.configTimeout(Consts.TIME_OUT);
            http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (reqArray != array) return;
                    closeDialog();
                    LogUtil.system(TAG, responseInfo.result);
                    try{
                        JSONObject obj = new JSONObject(responseInfo.result);
                        if(obj.getString("code").equals("200")){
                            JSONObject pagination = obj.getJSONObject("pagination");
                            // A totalCount of 0 shows the empty layout and leaves currentPage
                            // unchanged.
                            if(pagination.getInt("totalCount") != 0){
                                null_layout.setVisibility(View.GONE);
                                lv_list.setVisibility(View.VISIBLE);
                                // The data field is read as a string and parsed again; when it
                                // holds an array, getString returns that array's JSON text.
                                JSONArray data = new JSONArray(obj.getString("data"));
                                currentPage ++;
                                setData(data);

                                // The bottom view is removed on the last page, for example
                                // pageNumber 3 of maxPageNumber 3, or when there is only one page;
                                // this stops further loads from the bottom.
                                if(pagination.getInt("pageNumber") == pagination.getInt("maxPageNumber") || pagination.getInt("maxPageNumber") == 1){
                                    lv_list.removeBottomView();
                                }
                            } else {
                                null_layout.setVisibility(View.VISIBLE);
                                lv_list.setVisibility(View.GONE);
                            }
                        } else {
                            // Any code other than "200" is passed on to EventHandler.toNext.
                            EventHandler.toNext(MyOrderOldActivity.this, obj, 0);
                        }
                    }catch (JSONException e){
                        EventHandler.showToast(MyOrderOldActivity.this, getString(R.string.server_error));
                        LogUtil.logError(e);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    if (reqArray != array) return;
                    closeDialog();
                    EventHandler.showToast(MyOrderOldActivity.this, getString(R.string.net_error));
                    LogUtil.logError(e);
                }
            });
        } else {
            EventHandler.showToast(this, getString(R.string.to_login));
            mIntent = new Intent(this, LoginActivity.class);
            startActivity(mIntent);
        }
    }

    private void closeDialog(){
        view_loading.setVisibility(View.GONE);
    }

    private void setData(JSONArray obj){
        if(obj != null){
            try{
                int length = obj.length();
                if(length > 0){
                    for(int i = 0; i < length; i ++){
                        try{
                            // Each item is appended to the shared array; an item that fails to
                            // read is logged and skipped.
                            array.put(obj.get(i));
                        }catch (JSONException e){
                            LogUtil.logError(e);
                        }
                    }
                    // The adapter is refreshed only when the page brought at least one item.
                    adapter.notifyDataSetChanged();
                }
            }catch (Exception e){
                LogUtil.logError(e);
            }
        }
    }

    @OnClick(R.id.ll_screen)
    private void ll_screen(View view){
        popupWindow.showAsDropDown(ll_screen);
    }

    /**
     * 筛选PopupDialog
     */
    private void initPopupWindow(){
        View view_dialog = getLayoutInflater().inflate(R.layout.dialog_funds_screen, null);
        TextView tv_all = (TextView) view_dialog.findViewById(R.id.tv_all);
        // Every option follows the same steps: update the label, dismiss the popup, then hand the
        // category to checkCategory.
        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_screen.setText(getString(R.string.all));
                if (popupWindow != null)
                    popupWindow.dismiss();
                checkCategory("");
            }
        });

        TextView tv_charge = (TextView) view_dialog.findViewById(R.id.tv_charge);
        tv_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_screen.setText(getString(R.string.charge));
                if (popupWindow != null)
                    popupWindow.dismiss();
                checkCategory(getString(R.string.RECHARGE));
            }
        });

        TextView tv_withdraw = (TextView) view_dialog.findViewById(R.id.tv_withdraw);
        tv_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_screen.setText(getString(R.string.withdraw_deposit));
                if (popupWindow != null)
                    popupWindow.dismiss();
                checkCategory(getString(R.string.WITHDRAW_CASH));
            }
        });

        TextView tv_pay = (TextView) view_dialog.findViewById(R.id.tv_pay);
        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_screen.setText(getString(R.string.pay));
                if (popupWindow != null)
                    popupWindow.dismiss();
                checkCategory(getString(R.string.PAYMENT));
            }
        });

        TextView tv_refund = (TextView) view_dialog.findViewById(R.id.tv_refund);
        tv_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_screen.setText(getString(R.string.refund));
                if (popupWindow != null)
                    popupWindow.dismiss();
                checkCategory(getString(R.string.REFUND));
            }
        });

        // The popup fills the screen and is created focusable, so it takes key input while it is
        // showing.
        popupWindow = new PopupWindow(view_dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
    }

    private void checkCategory(String cur_category){
        // Picking the category that is already active does nothing. Otherwise change_category is
        // set, so the reload keeps the current date range.
        if(!category.equals(cur_category)) {
            category = cur_category;
            change_category = true;
            initData();
        }
    }

    @OnClick(R.id.ll_forward)
    public void ll_forward(View view){
        // Steps back to an older month; there is no lower limit on count.
        count --;
        initData();
    }

    @OnClick(R.id.ll_next)
    public void ll_next(View view){
        // At 0 the newest month is already shown, so the user sees a toast instead of a reload.
        if(count == 0){
            EventHandler.showToast(this, "已经到最后一个月啦");
        } else {
            count ++;
            initData();
        }
    }

    @OnClick(R.id.ll_back)
    public void backClick(View view){
        back();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same route as the title bar back button.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            back();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void back(){
        //非首页跳入时回到我的页面
        if(enter_type == null || !enter_type.equals("1")){
            mIntent.setClass(this, MainActivity.class);
            mIntent.putExtra("to_mine", "ok");
            startActivity(mIntent);
        }
        finish();
    }
}
