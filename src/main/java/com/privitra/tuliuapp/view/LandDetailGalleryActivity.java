/*
 * Shows land images in a swipeable pager, using the URL list from the "IMAGEURLS" extra, with a
 * "page/total" counter that follows the current page.
 */
package com.privitra.tuliuapp.view;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.adapter.ImageViewPagerAdapter;

import java.util.List;

/**
 * 功能：土地详情图片查看页
 */
public class LandDetailGalleryActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.vp_image)
    private ViewPager vp_image;
    private ImageViewPagerAdapter adapter;
    @ViewInject(R.id.tv_page_index)
    private TextView tv_page_index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_land_detail_gallery);
        ViewUtils.inject(this);
        init();
    }

    private void init(){
        tvTitle.setText(getString(R.string.image_detail));
        // The extra must be a serializable List<String>; init assumes it is present.
        List<String> imageurls = (List<String>)getIntent().getSerializableExtra("IMAGEURLS");
        // Captured as final so the page listener can build the counter text.
        final int size = imageurls.size();
        // The counter starts at page 1; an empty list still shows "1/0".
        tv_page_index.setText("1/" + size);
        adapter = new ImageViewPagerAdapter(this, imageurls);
        vp_image.setAdapter(adapter);
        vp_image.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pager positions are zero-based, so position 2 shows "3/" followed by the total.
                tv_page_index.setText((position + 1) + "/"+ size);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    @OnClick(R.id.ll_back)
    public void ll_back(View v){
        finish();
    }
}
