/*
 * Lists the current user's locally saved measurements. load reads them through MeasureService into
 * a shared list that backs a new MeasureListAdapter. A tap opens MeasureDetailActivity for a
 * result, and an edited result is saved and reloaded. The header button toggles delete mode by
 * rebuilding the adapter.
 */
package com.privitra.tuliuapp.dam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.adapter.MeasureListAdapter;
import com.privitra.tuliuapp.model.Measure;
import com.privitra.tuliuapp.model.User;
import com.privitra.tuliuapp.service.MeasureService;
import com.privitra.tuliuapp.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 测量记录：当前用户保存在本地的测量，点击打开详情，标题栏右侧切换删除模式
 */
public class MeasureListActivity extends BaseActivity {
	/**
	 * Request code for MeasureDetailActivity, checked again in onActivityResult.
	 */
	private static final int REQUEST_DETAIL = 1;
	/** 详情页修改过标题后返回的结果码 */
	private static final int RESULT_EDITED = 10;

	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.list)
	private ListView listView;
	@ViewInject(R.id.tv_measure_null)
	private TextView tvMeasureNull;

	/**
	 * One list object is shared with every adapter built here, so load refills it rather than
	 * replacing it.
	 */
	private List<Measure> measureList = new ArrayList<Measure>();
	private boolean deleteMode = false;

	@OnClick(R.id.tv_back)
	public void header_backClick(View v) {
		finish();
	}

	@OnClick(R.id.tv_save)
	public void deleteClick(View v) {
		// Each tap flips the mode and swaps the title between the delete title and the normal
		// title.
		deleteMode = !deleteMode;
		tvTitle.setText(getString(deleteMode ? R.string.header_title_measurelistdelete
				: R.string.header_title_measurelist));
		// The adapter takes the mode when it is built, so switching modes needs a new adapter.
		listView.setAdapter(new MeasureListAdapter(this, measureList, deleteMode));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_measurelist);
		ViewUtils.inject(this);
		// With no records, the empty-list text view appears in place of the list.
		listView.setEmptyView(tvMeasureNull);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MeasureListActivity.this, MeasureDetailActivity.class);
				// The position indexes measureList directly, which holds because the list has no
				// header rows.
				intent.putExtra("measure", measureList.get(position));
				startActivityForResult(intent, REQUEST_DETAIL);
			}
		});
		load();
	}

	/** 读取当前用户的测量记录；表还不存在时查询结果为 null */
	private void load() {
		User user = getUser_2();
		// With no logged-in user the query is skipped and the list ends up empty.
		List<Measure> found = user == null ? null : MeasureService.QueryList(this, user.getuId());
		measureList.clear();
		if (found != null) {
			measureList.addAll(found);
		}
		listView.setAdapter(new MeasureListAdapter(this, measureList, deleteMode));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 详情页改了标题：更新本地记录并刷新列表
		if (requestCode == REQUEST_DETAIL && resultCode == RESULT_EDITED && data != null) {
			// The returned Measure is written to storage first, then load rereads everything so
			// the list shows the new title.
			MeasureService.Update(this, (Measure) data.getSerializableExtra("measure"));
			load();
		}
	}
}
