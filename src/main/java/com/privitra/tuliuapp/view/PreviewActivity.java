/*
 * Pages through the chosen pictures and lets the user delete them. setAdapter merges the static
 * maps Consts.webPicList and PriviTraApplication.listPath into one list, network pictures first.
 * It also builds a parallel key list in which network keys are offset by keyFlag, so a page index
 * leads back to its map. Deleting removes the entry from its map at once, and a network picture
 * also appends its file name to Consts.delPic. The adapter is then rebuilt from the first page,
 * and leaving returns RESULT_OK.
 */
package com.privitra.tuliuapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.adapter.ImagePreviewAdapter;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.common.PriviTraApplication;
import com.privitra.tuliuapp.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PreviewActivity extends BaseActivity {

	@ViewInject(R.id.vp_image)
	private ViewPager vp_image;// 图片展示
	@ViewInject(R.id.tv_title)
	private TextView tv_title;// 标题
	@ViewInject(R.id.tv_share)
	private TextView tv_share;// 删除按钮

	private ImagePreviewAdapter adapter;// 适配器
	private List<String> picList;// 图片列表
	/**
	 * Keys of deleted local and network pictures; back() removes these keys from the maps again
	 * before returning.
	 */
	private List<Integer> record = new ArrayList<>(); // 记录需要删除的图片
	private List<Integer> webPicRemove = new ArrayList<>(); // 删除网络图片记录
	private List<Integer> picKeyList;// 图片key值列表
	private int index = 0;
	private int size = 0;
	// 需要用一个key标记区分网络图片
	private int keyFlag = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 将标题栏去除
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_image_preview);
		ViewUtils.inject(this);
		init();
	}

	/**
	 * 
	 * <strong>初始化并设置适配器</strong><br>
	 * Description:初始化并设置适配器<br>
	 */
	private void init() {
		tv_share.setVisibility(View.VISIBLE);
		tv_share.setBackgroundResource(R.drawable.icon_del);
		// 设置监听器，记录当前page position
		vp_image.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int i) {
				index = i;
				// Page index is zero-based, so page 0 of 3 shows "1/3".
				tv_title.setText(i + 1 + "/" + size);
			}
		});
		setAdapter();
	}

	/**
	 * 
	 * <strong>设置适配器,初始化索引为0位置</strong><br>
	 * Description:设置适配器,初始化索引为0位置<br>
	 */
	private void setAdapter() {
		// The list is rebuilt from the maps, so the position returns to the first page and the
		// title is reset to match.
		index = 0;
		size = Consts.webPicList.size() + PriviTraApplication.listPath.size();
		if (size == 0) {
			tv_title.setText("0/" + size);
		} else {
			tv_title.setText("1/" + size);
		}
		picList = new ArrayList<>();
		// 初始化图片key值列表
		picKeyList = new ArrayList<>();
		if(!Consts.webPicList.isEmpty()) {
			for(int key : Consts.webPicList.keySet()) {
				picList.add(Consts.webPicList.get(key));
				picKeyList.add(keyFlag + key);
			}
		}
		if (!PriviTraApplication.listPath.isEmpty()) {
			for (int key : PriviTraApplication.listPath.keySet()) {
				picList.add(PriviTraApplication.listPath.get(key));
				picKeyList.add(key);
			}
		}
		adapter = new ImagePreviewAdapter(this, picList);
		vp_image.setAdapter(adapter);
	}

	/**
	 * 删除被选择的图片
	 */
	@OnClick(R.id.tv_share)
	public void tv_share(View v) {
		try {
			// With no pictures the delete button does nothing.
			if (size > 0) {
				int key = picKeyList.get(index);
				// 需要判断是网络图片还是本地图片
				if (key >= keyFlag) {
					key = key - keyFlag;
					// 网络图片
					if (Consts.webPicList.containsKey(key)) {
						String picPath = Consts.webPicList.get(key);
						// Adds the part after the last "/" plus a comma, e.g. "x/y/pic.jpg" adds
						// "pic.jpg,".
						Consts.delPic += picPath.substring(picPath
								.lastIndexOf("/") + 1) + ",";
						webPicRemove.add(key);
						Consts.webPicList.remove(key);
					}
				} else {
					// 本地图片，已选改为未选，需要记录状态
					record.add(key);
					PriviTraApplication.listPath.remove(key);
				}
				setAdapter();
			}
		} catch (Exception e) {
			// A failed delete is only logged, and the list keeps its previous state.
			LogUtil.logError(e);
		}
	}

	@OnClick(R.id.ll_back)
	public void confirmClick(View v) {
		back();
	}

	/**
	 * 
	 * <strong>返回修改后的图片</strong><br>
	 * Description:需要把删除的图片从列表中删除<br>
	 */
	private void back() {
		if (record != null && !record.isEmpty()) {
			for (Integer i : record) {
				// Removes by key, since listPath is a map keyed by Integer.
				PriviTraApplication.listPath.remove(i);
			}
		}
		// 删除网络地址
		if (webPicRemove != null && !webPicRemove.isEmpty()) {
			for (Integer i : webPicRemove) {
				Consts.webPicList.remove(i);
			}
		}
		// Returns RESULT_OK with an empty Intent; the changes are carried by the static maps.
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and goes through back(), so it also returns RESULT_OK.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
