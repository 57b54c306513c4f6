package com.privitra.tuliuapp.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.ImageTools;
import com.privitra.tuliuapp.common.PickPhotoCallBack;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 相册图片网格：每格一张缩略图和一个勾选框，点击一格交给 OnItemClickClass 处理勾选
 */
public class PickPhotoAdapter extends BaseAdapter {

	public interface OnItemClickClass {
		void OnItemClick(View v, int Position, CheckBox checkBox);
	}

	private Activity context;
	private List<String> data;
	private OnItemClickClass onItemClickClass;
	private ImageTools imageTools;
	/** 已勾选的格子，格子视图复用时据此恢复勾选状态 */
	private Set<Integer> checked = new HashSet<Integer>();

	public PickPhotoAdapter(Activity context, List<String> data, OnItemClickClass onItemClickClass) {
		this.context = context;
		this.data = data;
		this.onItemClickClass = onItemClickClass;
		this.imageTools = new ImageTools(context);
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.pick_item, parent, false);
		}
		final ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView1);
		final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(checked.contains(position));
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					checked.add(position);
				} else {
					checked.remove(position);
				}
			}
		});
		imageView.setImageResource(R.drawable.imgbg);
		final String path = data.get(position);
		imageView.setTag(path);
		imageTools.imgExcute(imageView, new PickPhotoCallBack() {
			@Override
			public void resultImgCall(ImageView view, Bitmap bitmap) {
				// 格子已复用给别的图片时不再显示
				if (path.equals(view.getTag())) {
					view.setImageBitmap(bitmap);
				}
			}
		}, path);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickClass != null) {
					onItemClickClass.OnItemClick(v, position, checkBox);
				}
			}
		});
		return convertView;
	}
}
