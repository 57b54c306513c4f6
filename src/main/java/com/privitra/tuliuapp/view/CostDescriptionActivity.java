/*
 * Shows a static description screen: it hides the title bar, inflates the layout, injects the
 * annotated views and sets the header text, and the back row just finishes the activity.
 */
package com.privitra.tuliuapp.view;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.privitra.tuliuapp.R;

public class CostDescriptionActivity extends BaseActivity {
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.et_remark)
    private EditText et_remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cost_description);
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        tv_title.setText("预约看地说明");

    }

    @OnClick(R.id.ll_back)
    private void ll_back(View view) {
        finish();
    }
}
