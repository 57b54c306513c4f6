/*
 * Android screen that shows two pages of nearby land listings in a ViewPager, a transfer list and
 * a requirement list, and keeps the two tab headers, the map button and a flow-center row in step
 * with the page on show. Views are bound by xUtils injection in onCreate before init builds the
 * pager, so init has to run after the injection. Tab clicks and page swipes both go through
 * changeState, which updates the headers and moves the pager only when it is not already on the
 * requested page. The chosen city is read from shared Consts fields on each resume, and the back
 * key asks for confirmation before finish and exitAll run.
 */
package com.privitra.tuliuapp.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.adapter.FragmentAdapter;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.fragment.LandNearbyRequireFragment;
import com.privitra.tuliuapp.fragment.LandNearbyTransferFragment;
import com.privitra.tuliuapp.util.EventHandler;

import java.util.ArrayList;

public class LandNearbyActivity extends BaseActivity {

    @ViewInject(R.id.result)
    private TextView result;
    @ViewInject(R.id.search_result)
    private RelativeLayout search_result;
    @ViewInject(R.id.tv_city)
    private TextView tv_city;
    @ViewInject(R.id.tv_back)
    private TextView tvBack;
    @ViewInject(R.id.land_buy_tv)
    private TextView landBuyTv;
    @ViewInject(R.id.land_recommend_tv)
    private TextView landRecommendTv;
    @ViewInject(R.id.rl_land_transfer)
    private RelativeLayout rl_land_transfer;
    @ViewInject(R.id.rl_land_require)
    private RelativeLayout rl_land_require;
    @ViewInject(R.id.rl_near_fca)
    private RelativeLayout rl_near_fca;
    @ViewInject(R.id.ll_near_flowcenter_layout)
    private LinearLayout ll_near_flowcenter_layout;
    @ViewInject(R.id.vp_container)
    private ViewPager vp_container;
    @ViewInject(R.id.btn_land_map)
    private Button btn_land_map;

    private LandNearbyTransferFragment firstFg;
    private LandNearbyRequireFragment secondFg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, otherwise Android throws
        // when the feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_land_nearby);

        // Fills every @ViewInject field and wires the @OnClick methods; init reads vp_container
        // and the header views, so it must come after this call.
        ViewUtils.inject(this);

        init();

    }

    private void init() {
        btn_land_map = (Button) findViewById(R.id.btn_land_map);

        //添加Fragment
        ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
        // The list order fixes the page indices: 0 is the transfer page and 1 the requirement
        // page, which changeState and the page listener rely on.
        firstFg = new LandNearbyTransferFragment();
        mFragments.add(firstFg);

        secondFg = new LandNearbyRequireFragment();
        mFragments.add(secondFg);

        vp_container.setAdapter(new FragmentAdapter(getSupportFragmentManager(), mFragments));
        vp_container.setOnPageChangeListener(mPageChgListener);

        // The pager starts on page 0, so this call only sets the headers and visibility without
        // moving the pager.
        changeState(0);
    }

    //事件监听
    @OnClick(R.id.rl_land_transfer)
    public void rl_land_transfer(View view) {
        changeState(0);
    }

    @OnClick(R.id.rl_land_require)
    public void rl_land_require(View view) {
        changeState(1);
    }

    /**
     * ViewPager页面切换监听
     */
    private ViewPager.OnPageChangeListener mPageChgListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // The trace calls bracket the handler, and the exit call sits after the switch so both
            // branches reach it.
            NBSEventTraceEngine.onPageSelectedEnter(arg0, this);
            int vp_item = vp_container.getCurrentItem();

            // A page index other than 0 or 1 leaves the headers unchanged.
            switch (vp_item) {
                case 0:
                    changeState(0);
                    break;
                case 1:
                    changeState(1);
                    break;
            }
            NBSEventTraceEngine.onPageSelectedExit();
        }
    };

    /**
     * 改变页面内容
     *
     * @param item
     */
    private void changeState(int item) {

        // Item 0 marks landRecommendTv selected and shows the map button and the flow-center row;
        // any other value is treated as page 1, where the map button turns INVISIBLE and keeps its
        // space while the row turns GONE and collapses.
        if (item == 0) {
            landRecommendTv.setSelected(true);
            landBuyTv.setSelected(false);
            btn_land_map.setVisibility(View.VISIBLE);
            ll_near_flowcenter_layout.setVisibility(View.VISIBLE);
        } else {
            landRecommendTv.setSelected(false);
            landBuyTv.setSelected(true);
            btn_land_map.setVisibility(View.INVISIBLE);
            ll_near_flowcenter_layout.setVisibility(View.GONE);
        }

        // Skips setCurrentItem when the pager is already there. For example, a swipe to page 1
        // fires onPageSelected, which calls changeState(1); getCurrentItem() is already 1, so the
        // pager is not moved again.
        if (vp_container.getCurrentItem() != item) {
            vp_container.setCurrentItem(item);
        }
    }

    @OnClick({R.id.rl_near_fca})
    private void rl_near_fca(View v) {
        // 查看下属营业部
        Intent intent = new Intent(LandNearbyActivity.this, FlowCenterAgentActivity.class);
        // Sends the chosen city id as "topid" and an empty flow-center name to the agent screen.
        intent.putExtra("topid", Consts.CHOOSE_CITY_ID);
        intent.putExtra("flow_center_name", "");
        startActivity(intent);
    }

    @OnClick({R.id.tv_city})
    private void tv_city(View v) {
        Intent intent = new Intent(LandNearbyActivity.this, CityListActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true after showing the dialog consumes the back key, so the default handling
        // does not close the screen; every other key goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // setCancelable(false) means the dialog closes only through its two buttons.
            builder.setMessage(getResources().getString(R.string.baseactivity_confirm_exit))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.baseactivity_confirm_btn),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                    exitAll();
                                }
                            })
                    .setNegativeButton(getResources().getString(R.string.baseactivity_cancel_btn),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
            final AlertDialog alert = builder.create();
            alert.show();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // With no chosen city name, a toast is shown and the city list opens; onResume runs again
        // on return, so a name set in the meantime is then shown in tv_city.
        if (Consts.CHOOSE_CITY_NAME.equals("")) {
            EventHandler.showToast(LandNearbyActivity.this, getString(R.string.gps_city_null));

            Intent intent = new Intent(LandNearbyActivity.this, CityListActivity.class);
            startActivity(intent);
        } else {
            tv_city.setText(Consts.CHOOSE_CITY_NAME);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to super, since both screens here are opened with startActivity and return
        // no result.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
