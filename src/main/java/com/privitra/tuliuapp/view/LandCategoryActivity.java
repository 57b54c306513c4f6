/*
 * Lets the user choose a subscription type, supply (1) or demand (2), and returns the choice to
 * the caller. init reads the current "category" extra and shows the marker view for it. Tapping
 * either option sets the result intent with the chosen "category" value and finishes.
 */
package com.privitra.tuliuapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.privitra.tuliuapp.R;

/**
 * 订阅类型
 *
 */
public class LandCategoryActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.iv_supply)
    private View iv_supply;
    @ViewInject(R.id.iv_require)
    private View iv_require;


    /**
     * Stays 1 when the intent carries no "category" extra.
     */
    private int category = 1;//供求类型  1:供，2：求

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_land_category);
        ViewUtils.inject(this);
        init();
    }


    public void init() {

        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("订阅类型");

        if (getIntent().hasExtra("category")) {
            category = getIntent().getIntExtra("category", 1);
        }

        // Any value other than 2, including 1, shows the supply marker.
        switch (category)
        {
            case 1:iv_supply.setVisibility(View.VISIBLE);
                break;
            case 2: iv_require.setVisibility(View.VISIBLE);
                break;
            default:iv_supply.setVisibility(View.VISIBLE);
                break;

        }

    }


    /**
     * 点击返回按钮
     *
     * @param view
     */
    @OnClick(2131165345)
    public void backImageViewClick(View view) {

        // Finishes without setResult, so the caller gets RESULT_CANCELED and no data.
        finish();
    }


    @OnClick(R.id.supply)
    public void onSupplyClicked(View view) {

        // Both option handlers return RESULT_OK with "category" set, 1 for supply here and 2 for
        // demand below.
        Intent intent = new Intent();
        this.category = 1;
        intent.putExtra("category", this.category);
        setResult(RESULT_OK, intent);
        finish();

    }

    @OnClick(R.id.require)
    public void onRequireClicked(View view) {

        Intent intent = new Intent();
        this.category = 2;
        intent.putExtra("category", this.category);
        setResult(RESULT_OK, intent);
        finish();

    }

}
