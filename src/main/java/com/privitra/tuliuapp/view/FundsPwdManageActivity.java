/*
 * Shows the trade-password menu. One row opens FundsPwdUpdateActivity and the other opens
 * FundsPwdForgetActivity, and neither closes this screen, so returning from either one lands back
 * here. The back link finishes the activity.
 */
package com.privitra.tuliuapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.privitra.tuliuapp.R;

/**
 * 交易密码管理
 * 
 */
public class FundsPwdManageActivity extends BaseActivity {

        @ViewInject(R.id.tv_title)
        private TextView tvTitle;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The no-title feature has to be requested before setContentView, or Android throws.
			requestWindowFeature(getWindow().FEATURE_NO_TITLE);//不显示系统的标题栏 
			setContentView(R.layout.activity_manage_funds_pwd);
			// Binds tvTitle and the @OnClick methods; init() needs tvTitle, so this call must come
			// first.
			ViewUtils.inject(this); // 注入view和事件
			init();
		}
		
    	private void init() {
        	tvTitle.setText(getString(R.string.manage_funds_pwd));
		}
        
        @OnClick(R.id.rl_update)
    	private void rl_update(View view) {
        	Intent mIntent = new Intent(this, FundsPwdUpdateActivity.class);
            startActivity(mIntent);
    	}
        
        @OnClick(R.id.rl_forget)
    	private void rl_forget(View view) {
        	Intent mIntent = new Intent(this, FundsPwdForgetActivity.class);
            startActivity(mIntent);
    	}
        

        @OnClick(R.id.tv_back)
        public void back(View view) {
        	finish();
        }
}
