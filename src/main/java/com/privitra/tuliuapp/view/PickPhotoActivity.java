/*
 * Lets the user pick photos from a grid of paths that ImageTools.listAlldir returns. Tapping an
 * unchecked cell checks it, adds a thumbnail to select_layout and appends the path to the static
 * filelist. Tapping a checked cell or its thumbnail reverses all three. The cap maxPhoto counts
 * the thumbnails here plus the entries already in PriviTraApplication.listPath and
 * Consts.webPicList. Confirm returns RESULT_OK with an empty Intent, so the chosen paths are
 * carried only by filelist.
 */
package com.privitra.tuliuapp.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.adapter.PickPhotoAdapter;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.common.ImageTools;
import com.privitra.tuliuapp.common.PickPhotoCallBack;
import com.privitra.tuliuapp.common.PriviTraApplication;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图片选择类
 * 
 * 
 */
public class PickPhotoActivity extends BaseActivity {
	/**
	 * Static and shared by every instance; onCreate clears it, so each opening starts with no
	 * selection.
	 */
	public static ArrayList<String> filelist = new ArrayList<String>();

	@ViewInject(R.id.gridView1)
	GridView imgGridView;

	@ViewInject(R.id.selected_image_layout)
	LinearLayout select_layout;

	@ViewInject(R.id.confirmbtn)
	Button confirmbtn;

	/**
	 * Maps a grid position to its thumbnail so unchecking that cell removes the matching view.
	 */
	HashMap<Integer, ImageView> hashImage;

	PickPhotoAdapter imgsAdapter;

	@ViewInject(R.id.relativeLayout2)
	RelativeLayout relativeLayout2;

	ImageTools util;

	List<String> allFiles;

	/**
	 * Shows the number of selected photos as "(n)张", counted from select_layout's children.
	 */
	Button choise_button;
	private String startfrom;
	private int maxPhoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 将标题栏去除
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_pickphoto);
		ViewUtils.inject(this);

		util = new ImageTools(PickPhotoActivity.this);
		allFiles = util.listAlldir();

		// 初始化图片Adapter
		imgsAdapter = new PickPhotoAdapter(PickPhotoActivity.this, allFiles,
				onItemClickClass);
		imgGridView.setAdapter(imgsAdapter);
		choise_button = (Button) findViewById(R.id.button3);
		confirmbtn = (Button) findViewById(R.id.confirmbtn);
		hashImage = new HashMap<Integer, ImageView>();
		filelist.clear();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			startfrom = bundle.getString("startfrom");
		}

		// One photo when opened from "UserInfoActivity", five otherwise.
		if ("UserInfoActivity".equals(startfrom)) {
			maxPhoto = 1;
		} else {
			maxPhoto = 5;
		}

	}

	/**
	 * Receives the bitmap that ImageTools.imgExcute loads for a thumbnail and places it in the
	 * given view.
	 */
	PickPhotoCallBack imgCallBack = new PickPhotoCallBack() {
		@Override
		public void resultImgCall(ImageView imageView, Bitmap bm) {
			imageView.setImageBitmap(bm);
		}
	};

	PickPhotoAdapter.OnItemClickClass onItemClickClass = new PickPhotoAdapter.OnItemClickClass() {
		@Override
		public void OnItemClick(View v, int Position, CheckBox checkBox) {
			String filapath = allFiles.get(Position);
			if (checkBox.isChecked()) {// 选中状态
				// 取消勾选
				checkBox.setChecked(false);
				// 取消选择到的图片
				select_layout.removeView(hashImage.get(Position));
				// 去除当前图片路径
				filelist.remove(filapath);
				choise_button.setText("(" + select_layout.getChildCount()
						+ ")张");
			} else {
				try {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// Decodes only the bounds, so no pixels are allocated. A file that cannot be
					// decoded leaves outWidth at -1 and is reported as too small.
					opts.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(filapath, opts);
					// 判断图片宽度和已选数量
					if (opts.outWidth < 100) {
						EventHandler.showToast(PickPhotoActivity.this, getString(R.string.pic_type_small));
					} else if (select_layout.getChildCount() + PriviTraApplication.listPath.size() + Consts.webPicList.size() >= maxPhoto) {
						EventHandler.showToast(PickPhotoActivity.this, String.format(getString(R.string.take_photo_max_size), maxPhoto));
					} else {// 勾选选择框
						checkBox.setChecked(true);
						LogUtil.system("img", "img choise position->" + Position);
						// 获取图片并显示在当前的SelectedImageLayout中,同时将选中状态标记到hashMap中
						ImageView view = iconImage(filapath, Position, checkBox);
						// The path is recorded and the count updated only when a thumbnail view
						// came back.
						if (view != null) {
							hashImage.put(Position, view);
							// 将图片路径设置到arraylist中
							filelist.add(filapath);

							select_layout.addView(view);
							choise_button.setText("("
									+ select_layout.getChildCount() + ")张");
						}
					}
				} catch (FileNotFoundException e) {
					LogUtil.logError(e);
				}
			}
		}
	};

	@OnClick(R.id.confirmbtn)
	public void confirm(View v) {
		Intent data = new Intent();
		setResult(RESULT_OK, data);
		finish();
	}

	// 生成一个选中图片的图标
	@SuppressLint("NewApi")
	public ImageView iconImage(String filepath, int index, CheckBox checkBox)
			throws FileNotFoundException {
		// The thumbnail is square, with a side 10 px less than relativeLayout2's measured height,
		// e.g. 110 gives 100 x 100.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				relativeLayout2.getMeasuredHeight() - 10,
				relativeLayout2.getMeasuredHeight() - 10);
		ImageView imageView = new ImageView(PickPhotoActivity.this);
		imageView.setLayoutParams(params);
		imageView.setBackgroundResource(R.drawable.imgbg);
		// 设置透明度
		imageView.setAlpha(100.0f);
		util.imgExcute(imageView, imgCallBack, filepath);
		// imageView的click事件
		imageView.setOnClickListener(new ImgOnclick(filepath, checkBox));
		return imageView;
	}

	class BottomImgIcon implements AdapterView.OnItemClickListener {

		int index;

		public BottomImgIcon(int index) {
			this.index = index;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}
	}

	// 图片的点击事件
	class ImgOnclick implements View.OnClickListener {

		String filepath;
		CheckBox checkBox;

		public ImgOnclick(String filepath, CheckBox checkBox) {
			this.filepath = filepath;
			this.checkBox = checkBox;
		}

		/**
		 * Undoes a pick from the thumbnail strip: unchecks the grid cell, removes this view,
		 * refreshes the count and drops the path from filelist.
		 */
		@Override
		public void onClick(View v) {
			// 取消选择到的图片
			checkBox.setChecked(false);
			select_layout.removeView(v);
			choise_button
					.setText("(" + select_layout.getChildCount() + ")张");
			// 去除图片路径
			filelist.remove(filepath);
		}
	}
}
