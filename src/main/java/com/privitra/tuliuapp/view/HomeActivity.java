/*
 * Builds the home screen: an ad banner carousel with page dots, a scrolling news ticker, two
 * fragment pagers (land types and hot recommendations), a local flow center card and a message red
 * tip. Ads, news, flow center and message count are fetched with HttpUtils; the ad and news
 * callbacks post messages 100 and 200 to mUIHandler, which builds the banner adapter and the news
 * list. onResume compares Consts.CHOOSE_CITY_NAME with the city last loaded, and reloads the
 * recommendation fragments and the flow center only when it changed. Two Timers drive the banner
 * and the ticker every 3 seconds, and onDestroy cancels both.
 */
package com.privitra.tuliuapp.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.privitra.tuliuapp.adapter.FragmentAdapter;
import com.privitra.tuliuapp.adapter.NewsTextAdapter;
import com.privitra.tuliuapp.adapter.ViewPagerAdapter;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.customview.MyScrollView;
import com.privitra.tuliuapp.customview.RedTipImageView;
import com.privitra.tuliuapp.dam.MapActivity;
import com.privitra.tuliuapp.fragment.LandRecomRequireFragment;
import com.privitra.tuliuapp.fragment.LandRecomTransferFragment;
import com.privitra.tuliuapp.fragment.LandTypeFirstFragment;
import com.privitra.tuliuapp.fragment.LandTypeSecondFragment;
import com.privitra.tuliuapp.util.CommonUtil;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/** 首页 */
@SuppressLint("NewApi")
public class HomeActivity extends BaseActivity implements View.OnClickListener {
    private final static int WHAT_DID_LOAD_DATA = 0x0;
    private final static int WHAT_DID_REFRESH = 0x1;
    private final static int WHAT_DID_MORE = 0x2;
    /** 顶部背景图片高度 */
    private static float Ads_Height;
    /**
     * Title_Height and Trans_Height are read from dimension resources in init; Trans_Height is the
     * banner height minus the title height, the scroll distance over which the title background
     * fades in.
     */
    private static float Title_Height;
    private static float Trans_Height;
    /** 最大透明度 */
    private static final int MAX_ALPHA = 234;

    /**
     * Kept as fields so onResume can call getLand on both fragments when the chosen city changes.
     */
    private LandRecomTransferFragment lrTransferFg;
    private LandRecomRequireFragment lrRequireFg;
    // 轮播图
    private int oldPosition = 0;
    /**
     * One indicator view per ad, filled by initDots and indexed by banner page position; it stays
     * empty when there is at most one ad.
     */
    private ArrayList<View> dots = new ArrayList<View>();

    /**
     * Replaced whole when an ad response with status "1" arrives; while it is still empty, every
     * onResume requests the ads again.
     */
    private JSONArray adArray = new JSONArray();
    /**
     * Replaced by the news response and handed to NewsTextAdapter when message 200 is handled.
     */
    private JSONArray newsArray = new JSONArray();
    /**
     * Next banner page index that MyTask sends on the Timer thread; atomicOption wraps it back
     * into 0..size-1.
     */
    private AtomicInteger atomicInteger = new AtomicInteger(0);

    // 流量中心
    private String flow_center_id;
    /**
     * The flow center fields are set only from a flow center response with status "1" and are
     * passed as extras to the flow center screens; until then they are null.
     */
    private String flow_center_name;
    private String flow_center_add;

    // 刷新状态
    public int currentPage = 0;
    public int totalPage = 0;

    public String operType;

    public int total = 0;

    /**
     * City the recommendations and flow center were last loaded for; starting at "" makes the
     * first onResume with a chosen city always load.
     */
    private String currentCityName = "";

    /**
     * Parsed by message 10 of mUIHandler, and only when it is not empty.
     */
    private String adResult = "";

    @ViewInject(R.id.iv_land_type_page)
    private ImageView iv_land_type_page;
    @ViewInject(R.id.ll_flow_center_layout)
    private LinearLayout ll_flow_center_layout;
    @ViewInject(R.id.ll_fc_layout)
    private LinearLayout ll_fc_layout;
    @ViewInject(R.id.home_viewpager_layout)
    private ViewPager mViewPager;
    @ViewInject(R.id.lv_news)
    private ListView lv_news;
    @ViewInject(R.id.home_city)
    private TextView home_city; // 城市选择
    @ViewInject(R.id.iv_home_msg)
    private RedTipImageView iv_home_msg;
    @ViewInject(R.id.tv_flow_center_name)
    private TextView tv_flow_center_name;
    @ViewInject(R.id.tv_flow_center_tel)
    private TextView tv_flow_center_tel;
    @ViewInject(R.id.tv_flow_center_ad)
    private TextView tv_flow_center_ad;
    @ViewInject(R.id.tv_view_other_flow_center)
    private TextView tv_view_other_flow_center;
    @ViewInject(R.id.sv_home)
    private MyScrollView msv_home;
    @ViewInject(R.id.home_activity_title_rl)
    private RelativeLayout rl_title_layout;
    @ViewInject(R.id.rl_banner_layout)
    private RelativeLayout rl_banner_layout;
    @ViewInject(R.id.vp_land_type)
    private ViewPager vp_land_type;
    @ViewInject(R.id.vp_recommend_land)
    private ViewPager vp_recommend_land;
    /** 热门推荐 */
    @ViewInject(R.id.land_recommend_tv)
    private TextView landRecommendTv;
    @ViewInject(R.id.land_buy_tv)
    private TextView landBuyTv;
    @ViewInject(R.id.lands_more_tv)
    private TextView landsMore;
    /**
     * Looked up with findViewById in init rather than injected, and wired to this activity's
     * onClick.
     */
    private RelativeLayout rl_land_transfer;
    private RelativeLayout rl_land_require;

    private Fragment firstFg;
    private Fragment secondFg;

    // 新闻
    private Timer news_timer;
    /**
     * Both timers run their tasks on background threads, so view changes go through viewHandler or
     * runOnUiThread; onDestroy cancels both.
     */
    private Timer timer;
    private ProgressBar pBar;

    private ViewPagerAdapter adapter;

    /**
     * Next ListView row the news ticker scrolls to; it wraps to 0 after the last row.
     */
    private int newsIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Must run after setContentView, because it looks the views up in that layout, and before
        // init, which uses the injected fields.
        ViewUtils.inject(this); // 注入view和事件
        init();
    }

    /**
     * Builds the whole screen in one pass: layout sizes, click listeners, pagers, the banner
     * timer, title fading, and the first news and message requests.
     */
    private void init() {
        setBannerHeight();
        pBar = (ProgressBar) findViewById(R.id.home_pb);
        rl_land_transfer = (RelativeLayout) findViewById(R.id.rl_land_transfer);
        rl_land_transfer.setOnClickListener(this);
        rl_land_require = (RelativeLayout) findViewById(R.id.rl_land_require);
        rl_land_require.setOnClickListener(this);
        ll_flow_center_layout.setOnClickListener(this);
        tv_view_other_flow_center.setOnClickListener(this);
        home_city.setOnClickListener(this);

        // The recommendation pager must be built here because onResume calls getLand on
        // lrTransferFg and lrRequireFg and relies on them not being null.
        initPageView();
        initPvLandType();
        initPvLandRecommend();

        // Starts the banner timer before any ads have loaded; the timer only sends page indexes,
        // and the pager gets its adapter later, in message 100.
        initScroll();
        // mutate() gives this view its own drawable state, so changing alpha does not also change
        // other views that share the same background drawable.
        rl_title_layout.getBackground().mutate().setAlpha(0);
        Ads_Height = getResources().getDimension(R.dimen.home_activity_ads_rl_height);
        Title_Height = getResources().getDimension(R.dimen.global_title_height);
        // Both heights must be read before the scroll listener below can fire, because it divides
        // by Trans_Height.
        Trans_Height = Ads_Height - Title_Height;

        msv_home.setOnScrollViewListener(new MyScrollView.MyScrollViewListener() {

            int alpha = 0;

            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                // Within the fade range alpha grows linearly: with Ads_Height 200 and Title_Height
                // 50, Trans_Height is 150, so y = 75 gives 75 / 150 * 234 = 117.
                if (y >= 0 && y <= Trans_Height) {
                    alpha = (int) ((Float.valueOf(y) / Trans_Height) * MAX_ALPHA);
                    rl_title_layout.getBackground().mutate().setAlpha(alpha);
                } else if (y > Trans_Height) {
                    // Past the fade range the title stays at MAX_ALPHA; negative y matches neither
                    // branch and leaves the alpha as it was.
                    rl_title_layout.getBackground().mutate().setAlpha(MAX_ALPHA);
                }
            }
        });
        // Marks the first recommendation tab as selected to match page 0 of vp_recommend_land.
        rl_land_transfer();
        // The news and message requests run once per creation, unlike ads and flow center, which
        // onResume can repeat.
        initNewsData();
        GetMsg();
    }

    /** banner高度和宽度 */
    private void setBannerHeight() {
        // Reads the screen metrics so the banner can be sized from the display width rather than
        // from a fixed dimension.
        WindowManager manager = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        ViewGroup.LayoutParams pp = rl_banner_layout.getLayoutParams();
        // The banner is kept at a 2:1 ratio: a 1080-pixel-wide screen gives a 540-pixel-high
        // banner.
        pp.height = width / 2;
        rl_banner_layout.setLayoutParams(pp);
    }

    /** 初始化流量中心 */
    private void initFlowCenter() {
        // The card stays hidden until a flow center response with status "1" fills it in.
        ll_fc_layout.setVisibility(View.GONE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                getServerFlowCenterData();
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no chosen city, the user is sent to the city list with type "-1", and the
        // city-dependent loads are skipped until a later resume.
        if (TextUtils.isEmpty(Consts.CHOOSE_CITY_NAME)) {
            EventHandler.showToast(HomeActivity.this, getString(R.string.gps_city_null));
            Intent intent = new Intent(HomeActivity.this, CityListActivity.class);
            intent.putExtra("type", "-1");
            startActivity(intent);
        } else {
            home_city.setText(Consts.CHOOSE_CITY_NAME);
            // Reloading only on a change keeps repeated resumes in the same city from repeating
            // the recommendation and flow center requests.
            if (!currentCityName.equals(Consts.CHOOSE_CITY_NAME)) {
                currentCityName = Consts.CHOOSE_CITY_NAME;
                lrTransferFg.getLand();
                lrRequireFg.getLand();
                initFlowCenter();
            }
        }
        // Ads are requested again on every resume until a successful response has filled adArray.
        if (adArray != null && adArray.length() == 0) {
            initAdData();
        }
    }

    /** 初始化热门推荐 */
    private void initPvLandRecommend() {
        // Page 0 is the transfer fragment and page 1 the require fragment; rl_land_transfer and
        // rl_land_require depend on this order.
        ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
        lrTransferFg = new LandRecomTransferFragment();
        mFragments.add(lrTransferFg);
        lrRequireFg = new LandRecomRequireFragment();
        mFragments.add(lrRequireFg);
        vp_recommend_land.setAdapter(new FragmentAdapter(getSupportFragmentManager(), mFragments));
        vp_recommend_land.setOnPageChangeListener(lrPageChangeListener);
    }

    /** 初始化土地类型 */
    private void initPvLandType() {
        // Two fixed pages; mPageChgListener switches the page icon between first and second
        // according to the selected position.
        ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
        firstFg = new LandTypeFirstFragment();
        mFragments.add(firstFg);
        secondFg = new LandTypeSecondFragment();
        mFragments.add(secondFg);
        vp_land_type.setAdapter(new FragmentAdapter(getSupportFragmentManager(), mFragments));
        vp_land_type.setOnPageChangeListener(mPageChgListener);
    }

    private void initPageView() {
        // Assigns the same pager that injection already set, then attaches the listener that moves
        // the selected dot.
        mViewPager = (ViewPager) findViewById(R.id.home_viewpager_layout);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                NBSEventTraceEngine.onPageSelectedEnter(position, this);
                // Resets the previously selected dot and highlights the new one, so exactly one
                // dot shows as selected.
                dots.get(oldPosition).setBackgroundResource(R.drawable.point_normal);
                dots.get(position).setBackgroundResource(R.drawable.point_select);
                oldPosition = position;
                NBSEventTraceEngine.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
        });
    }

    private void initAdData() {
        // The progress bar is hidden again in both the success and the failure callback of
        // getServerAdData.
        pBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                getServerAdData();
            }
        }).start();
    }

    /** 获取广告 */
    public void getServerAdData() {
        HttpUtils http = new HttpUtils();
        http.configTimeout(Consts.TIME_OUT);
        RequestParams params = new RequestParams();
        // GET with no parameters; the response is JSON with a status field and a datas string that
        // itself holds JSON with a lists array.
        http.send(HttpRequest.HttpMethod.GET, Consts.SERVER_URL_ADVERS_INDEX, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                pBar.setVisibility(View.GONE);
                LogUtil.system("", "ad:" + responseInfo.result);
                try {
                    JSONObject jsonObject = NBSJSONObjectInstrumentation.init(responseInfo.result);
                    String status = jsonObject.getString("status");
                    // Any status other than "1" leaves adArray unchanged, so the next onResume
                    // asks again.
                    if ("1".equals(status)) {
                        JSONObject dataObject = NBSJSONObjectInstrumentation.init(jsonObject.getString("datas"));
                        adArray = dataObject.getJSONArray("lists");
                        // The banner is built in mUIHandler, which creates the dots and the
                        // adapter from the new adArray.
                        mUIHandler.sendEmptyMessage(100);
                    }
                } catch (Exception e) {
                    // Parse errors are only logged; the progress bar has already been hidden
                    // above.
                    LogUtil.logError(e);
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                pBar.setVisibility(View.GONE);
            }
        });
    }

    /** 初始化新闻 */
    private void initNewsData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                getServerNewsData();
            }
        }).start();
    }

    /** 获取新闻 */
    public void getServerNewsData() {
        HttpUtils http = new HttpUtils();
        http.configTimeout(Consts.TIME_OUT);
        RequestParams params = new RequestParams();
        // Sends the query parameters snum=0 and enum=3 with the news list request.
        params.addQueryStringParameter("snum", "0");
        params.addQueryStringParameter("enum", "3");
        http.send(HttpRequest.HttpMethod.GET, Consts.SERVER_URL_NEWS_NEWSLIST, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = NBSJSONObjectInstrumentation.init(responseInfo.result);
                    String status = jsonObject.getString("status");
                    if ("1".equals(status)) {
                        JSONObject dataObject = NBSJSONObjectInstrumentation.init(jsonObject.getString("datas"));
                        newsArray = dataObject.getJSONArray("lists");
                        // Message 200 builds the ticker from the new newsArray.
                        mUIHandler.sendEmptyMessage(200);
                    }
                } catch (Exception e) {
                    LogUtil.logError(e);
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    /** 获取流量中心接口 */
    public void getServerFlowCenterData() {
        HttpUtils http = new HttpUtils();
        http.configTimeout(Consts.TIME_OUT);
        RequestParams params = new RequestParams();
        // The chosen city id is sent as the POST body field areaid.
        params.addBodyParameter("areaid", Consts.CHOOSE_CITY_ID);
        LogUtil.system("", Consts.SERVER_URL_STATIS_POSITION + "?areaid=" + Consts.CHOOSE_CITY_ID);
        http.send(HttpRequest.HttpMethod.POST, Consts.SERVER_URL_STATIS_POSITION, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    LogUtil.system("getServerFlowCenterData:", responseInfo.result);
                    JSONObject jsonObject = NBSJSONObjectInstrumentation.init(responseInfo.result);
                    String status = jsonObject.getString("status");
                    if ("1".equals(status)) {
                        // The card is shown only here; every other outcome below hides it.
                        ll_fc_layout.setVisibility(View.VISIBLE);
                        JSONObject dataObject = NBSJSONObjectInstrumentation.init(jsonObject.getString("detail"));
                        // Kept for the click handlers, which pass the id and address to
                        // FlowCenterDetailActivity and the name to FlowCenterAgentActivity.
                        flow_center_id = dataObject.getString("id");
                        flow_center_name = dataObject.getString("name");
                        flow_center_add = dataObject.getString("address");
                        tv_flow_center_name.setText(flow_center_name);
                        tv_flow_center_tel.setText(HomeActivity.this.getString(R.string.flow_center_tel)
                                + dataObject.getString("tel"));
                        tv_flow_center_ad.setText(HomeActivity.this.getString(R.string.flow_center_add)
                                + flow_center_add);
                    } else {
                        ll_fc_layout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // A missing field or malformed JSON hides the card instead of showing partial
                    // data.
                    ll_fc_layout.setVisibility(View.GONE);
                    LogUtil.logError(e);
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ll_fc_layout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Created on the main thread during construction, so it runs there; msg.what is not a command
     * code but the banner page index to show.
     */
    private final Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mViewPager.setCurrentItem(msg.what);
            super.handleMessage(msg);
        }
    };

    private void initDots() {
        LinearLayout ll_vp_point = (LinearLayout) findViewById(R.id.home_point_layout);
        // With zero or one ad the dot row is hidden and no dots are created.
        if (adArray.length() <= 1) {
            ll_vp_point.setVisibility(View.GONE);
        } else {
            // Each dot is 12x12 pixels with horizontal margins of 4 and vertical margins of 3.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(12, 12);
            layoutParams.setMargins(4, 3, 4, 3);
            for (int i = 0; i < adArray.length(); i++) {
                ImageView iv_image = (ImageView) getLayoutInflater().inflate(R.layout.activity_item_dots, null);
                iv_image.setLayoutParams(layoutParams);
                // Only the first dot is set to selected, matching page 0; onPageSelected moves the
                // selection from there.
                if (i == 0) {
                    iv_image.setBackgroundResource(R.drawable.point_select);
                }
                ll_vp_point.addView(iv_image);
                dots.add(iv_image);
            }
        }
    }

    /**
     * Advances the page index and wraps it: with 3 ads the timer sends 0, 1, 2, and after 2 the
     * counter reaches 3, which is more than 2, so 3 is subtracted and it is back at 0. When
     * adArray is empty, size is 0, so nothing is subtracted and the counter rises by one per tick.
     */
    private void atomicOption() {
        atomicInteger.incrementAndGet();
        int size = adArray.length();
        if (atomicInteger.get() > size - 1) {
            atomicInteger.getAndAdd(-size);
        }
    }

    /**
     * Sends the current index first and advances it after, so the first tick shows page 0.
     */
    class MyTask extends TimerTask {
        @Override
        public void run() {
            viewHandler.sendEmptyMessage(atomicInteger.get());
            atomicOption();
        }
    }

    /** 初始化自动轮播布局 */
    private void initScroll() {
        timer = new Timer();
        // First tick after 1000 ms, then every 3000 ms until onDestroy cancels the timer.
        timer.schedule(new MyTask(), 1000, 3000);
    }

    private void initNewsScroll() {
        // Built from whatever newsArray holds when message 200 arrives.
        NewsTextAdapter mNewsTextAdapter = new NewsTextAdapter(this, newsArray);
        lv_news.setDivider(null);
        lv_news.setAdapter(mNewsTextAdapter);
        lv_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                // Any news row opens the full news list, the same action as the news layout click.
                newsMore(view);
                NBSEventTraceEngine.onItemClickExit();
            }
        });
        // Ticks from time 0 every 3000 ms on the Timer thread; runOnUiThread moves the scroll onto
        // the main thread.
        news_timer = new Timer();
        news_timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Scrolls, then advances and wraps: with 3 rows the positions go 0, 1, 2,
                        // 0.
                        lv_news.smoothScrollToPosition(newsIndex);
                        newsIndex++;
                        if (newsIndex >= lv_news.getCount()) {
                            newsIndex = 0;
                        }
                    }
                });
            }
        }, 0, 3000);

    }

    /** 申请代理 */
    public void applyProxyImageViewClick(View v) {
        // Checks the network before opening the next screen; without it only a toast is shown.
        if (!NetworkUtil.isNetworkAvailable(HomeActivity.this)) {
            EventHandler.showToast(HomeActivity.this, getString(R.string.network_error));
        } else {
            Intent intent = new Intent();
            intent.setClass(HomeActivity.this, ApplyProxyActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.ll_home_land_measure)
    public void ll_home_land_measure(View v) {
        // 测亩
        Intent intent = new Intent();
        intent.setClass(HomeActivity.this, MapActivity.class);
        startActivity(intent);
    }

    /** 流量中心 */
    public void ll_flow_center_layout() {
        try {
            Intent mIntent = new Intent(HomeActivity.this, FlowCenterDetailActivity.class);
            mIntent.putExtra("tid", flow_center_id);
            mIntent.putExtra("flow_center_add", flow_center_add);
            startActivity(mIntent);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    /** 获取其他流量中心 */
    public void tv_view_other_flow_center() {
        try {
            Intent intent = new Intent(HomeActivity.this, FlowCenterAgentActivity.class);
            intent.putExtra("topid", Consts.CHOOSE_CITY_ID);
            intent.putExtra("flow_center_name", flow_center_name);
            startActivity(intent);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens a non-cancelable confirmation; only the confirm button calls exitAll.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.baseactivity_confirm_exit)).setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.baseactivity_confirm_btn), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            exitAll();
                        }
                    }).setNegativeButton(getResources().getString(R.string.baseactivity_cancel_btn), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
            // Returning true consumes the Back key, so the activity is not finished by the default
            // handling.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @OnClick(R.id.ll_home_land_release)
    public void ll_home_land_release(View v) {
        Intent intent = new Intent();
        // Sets the shared PUBLISH_SUPPLY flag before ReleaseActivity starts, so that screen can
        // read it.
        Consts.PUBLISH_SUPPLY = true;
        intent.setClass(HomeActivity.this, ReleaseActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.ll_home_land_assess)
    public void ll_home_land_assess(View v) {
        Intent intent = new Intent();
        // An empty stored username counts as logged out and sends the user to LoginActivity
        // instead.
        String cookie = getSharedPreferences("USER", MODE_PRIVATE).getString("username", "");
        if ("".equals(cookie)) {
            EventHandler.showToast(this, getString(R.string.to_login));
            intent.setClass(HomeActivity.this, LoginActivity.class);
        } else {
            intent.setClass(HomeActivity.this, LandAssessActivity.class);
        }
        startActivity(intent);
    }

    @OnClick(R.id.ll_home_land_value)
    public void ll_home_land_value(View v) {
        if (!NetworkUtil.isNetworkAvailable(HomeActivity.this)) {
            EventHandler.showToast(HomeActivity.this, getString(R.string.network_error));
        } else {
            startQueryPrice();
        }
    }

    /** 查询询价 */
    private void startQueryPrice() {
        try {
            // Pricing needs a chosen city, so an empty city id only shows a toast.
            if (Consts.CHOOSE_CITY_ID.equals("")) {
                EventHandler.showToast(HomeActivity.this, "请选择城市");
            } else {
                Intent intent = new Intent();
                intent.setClass(HomeActivity.this, QueryPriceActivity.class);
                startActivity(intent);
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }

    }

    @OnClick(R.id.ll_home_search)
    public void ll_home_search(View v) {
        if (!NetworkUtil.isNetworkAvailable(HomeActivity.this)) {
            EventHandler.showToast(HomeActivity.this, getString(R.string.network_error));
        } else {
            Intent intent = new Intent(HomeActivity.this, SearchActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.ll_news_layout)
    public void newsMore(View v) {
        if (!NetworkUtil.isNetworkAvailable(HomeActivity.this)) {
            EventHandler.showToast(HomeActivity.this, getString(R.string.network_error));
        } else {
            Intent mIntent = new Intent(HomeActivity.this, NewsListActivity.class);
            startActivity(mIntent);
        }
    }

    @OnClick(R.id.lands_more_tv)
    public void landsMore(View v) {
        if (!NetworkUtil.isNetworkAvailable(HomeActivity.this)) {
            EventHandler.showToast(HomeActivity.this, getString(R.string.network_error));
        } else {
            // With a network available, this only shows a toast.
            EventHandler.showToast(HomeActivity.this, "热门推荐——更多");
        }
    }

    /**
     * Selects the transfer tab text and pager page 0; called from init, from onClick and from
     * lrPageChangeListener after a swipe.
     */
    public void rl_land_transfer() {
        try {
            landRecommendTv.setSelected(true);
            landBuyTv.setSelected(false);
            vp_recommend_land.setCurrentItem(0);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    /**
     * Mirror of rl_land_transfer for the require tab and pager page 1.
     */
    public void rl_land_require() {
        try {
            landRecommendTv.setSelected(false);
            landBuyTv.setSelected(true);
            vp_recommend_land.setCurrentItem(1);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timers stops their tasks from posting page changes and scrolls to this
        // activity after it is gone.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        if (news_timer != null) {
            news_timer.cancel();
        }
    }

    /**
     * Runs on the main thread and turns the loaded data into views: 100 for ads, 200 for news, and
     * 10 for an ad response kept in adResult.
     */
    @SuppressLint("HandlerLeak")
    private Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    pBar.setVisibility(View.GONE);
                    // Parses adResult the same way as getServerAdData and, on status "1", replaces
                    // adArray and posts 100.
                    if (!adResult.equals("")) {
                        pBar.setVisibility(View.GONE);
                        LogUtil.system("", "httpget->ad:" + adResult);
                        try {
                            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(adResult);
                            String status = jsonObject.getString("status");
                            if ("1".equals(status)) {
                                JSONObject dataObject = NBSJSONObjectInstrumentation.init(jsonObject.getString("datas"));
                                adArray = dataObject.getJSONArray("lists");
                                mUIHandler.sendEmptyMessage(100);
                            }
                        } catch (Exception e) {
                            LogUtil.logError(e);
                        }
                    }
                    break;
                case 100:
                    // initDots appends new dots every time 100 is handled; it does not clear the
                    // old ones.
                    initDots();
                    adapter = new ViewPagerAdapter(HomeActivity.this, adArray);
                    mViewPager.setAdapter(adapter);
                    break;
                case 200:
                    // Builds the news list and starts the news ticker timer.
                    initNewsScroll();
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    public void onClick(View v) {
        // The trace engine calls bracket the dispatch, so each must run once per click on every
        // path through the switch.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.rl_land_transfer:
                rl_land_transfer();
                break;
            case R.id.rl_land_require:
                rl_land_require();
                break;
            case R.id.ll_flow_center_layout:
                ll_flow_center_layout();
                break;
            case R.id.tv_view_other_flow_center:
                tv_view_other_flow_center();
                break;
            // Opens the city list without the type extra, unlike the forced city choice in
            // onResume.
            case R.id.home_city:
                Intent intent = new Intent(HomeActivity.this, CityListActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private ViewPager.OnPageChangeListener lrPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            NBSEventTraceEngine.onPageSelectedEnter(position, this);
            // Swiping the recommendation pager keeps the tab highlight in step with the page.
            if (position == 0) {
                rl_land_transfer();
            } else {
                rl_land_require();
            }
            NBSEventTraceEngine.onPageSelectedExit();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    };

    private ViewPager.OnPageChangeListener mPageChgListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            NBSEventTraceEngine.onPageSelectedEnter(position, this);
            // Swaps the page indicator icon: position 0 shows the first-page icon, any other
            // position the second.
            vp_land_type.setCurrentItem(position);
            iv_land_type_page.setImageResource(position == 0 ? R.drawable.icon_first_page : R.drawable.icon_second_page);
            NBSEventTraceEngine.onPageSelectedExit();
        }
    };

    @OnClick(R.id.iv_home_msg)
    public void onHomeMsgClick(View v){
        // Clears the red tip when the message center opens; the next GetMsg result can show it
        // again.
        iv_home_msg.setIsShow(false);
        CommonUtil.openActivity(HomeActivity.this, MsgCenterActivity.class);
    }
    
    @OnClick(R.id.rl_home_local_transcenter)
    public void onHomeLocalClick(View v){
        // The local and other trans center entries reuse the flow center handlers, with the same
        // extras.
        ll_flow_center_layout();
    }
    @OnClick(R.id.rl_home_other_transcenter)
    public void onHomeOtherClick(View v){
        tv_view_other_flow_center();
    }
    
    /**
     * Asks for the unread message count and shows the red tip when it is above zero.
     */
    public void GetMsg() {
        String sid = getSharedPreferences("USER", MODE_PRIVATE).getString("sid", "");
        // Without a stored sid no request is sent and the red tip keeps its current state.
        if (!sid.isEmpty()) {
            HttpUtils http = new HttpUtils();
            http.configTimeout(Consts.TIME_OUT);
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sid", sid);
            http.send(HttpRequest.HttpMethod.GET, Consts.SERVER_URL_HOME_MSG, params, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LogUtil.system("", "HOME_MSG:" + responseInfo.result);
                    try {
                        JSONObject jsonObject = NBSJSONObjectInstrumentation.init(responseInfo.result);
                        String status = jsonObject.getString("status");
                        if ("1".equals(status)) {
                            JSONObject dataObject=jsonObject.getJSONObject("datas");
                            int msg=dataObject.getInt("nn_msg");
                            // Shows the tip for a positive nn_msg; zero or a negative value hides
                            // it.
                            if(msg>0){
                                iv_home_msg.setIsShow(true);
                            }else{
                                iv_home_msg.setIsShow(false);
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.logError(e);
                    }

                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    pBar.setVisibility(View.GONE);
                }
            });
        }
    }

}
