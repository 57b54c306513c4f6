/*
 * A debug screen that shows the string passed in the "dbgInfo" extra. The string is split on "@",
 * and each part goes into one of four text views in order.
 */
package com.privitra.tuliuapp.dam;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.view.BaseActivity;

/**
 * 调试信息页：测量页传入的 "dbgInfo" 由 "@" 分为四段：多边形摘要、测量状态、顶点、GPS 坐标
 */
public class DebugInfoActivity extends BaseActivity {
	@ViewInject(R.id.tv_dbinfo_summary)
	private TextView tvSummary;
	@ViewInject(R.id.tv_dbinfo_status)
	private TextView tvStatus;
	@ViewInject(R.id.tv_dbinfo_vertices)
	private TextView tvVertices;
	@ViewInject(R.id.tv_dbinfo_gpsnates)
	private TextView tvGpsnates;

	@OnClick(R.id.tv_back)
	public void header_backClick(View v) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dbginfo);
		// Injection must follow setContentView, because the annotated views are looked up in that
		// layout.
		ViewUtils.inject(this);
		String dbgInfo = (String) getIntent().getSerializableExtra("dbgInfo");
		// The limit of 4 keeps any later "@" in the last part; "a@b@c@d@e" gives a, b, c and
		// "d@e". With fewer parts, the remaining views keep their layout text.
		String[] parts = dbgInfo.split("@", 4);
		TextView[] views = { tvSummary, tvStatus, tvVertices, tvGpsnates };
		for (int i = 0; i < parts.length; i++) {
			views[i].setText(parts[i]);
		}
	}
}
