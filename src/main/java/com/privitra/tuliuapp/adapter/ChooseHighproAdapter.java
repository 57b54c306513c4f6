package com.privitra.tuliuapp.adapter;

import android.app.Activity;

/**
 * 土地属性单选列表，数据为选项名称，选中行高亮并打勾
 */
public class ChooseHighproAdapter extends ChooseTypeAdapter {

	public ChooseHighproAdapter(Activity context, String[] data) {
		super(context, data);
	}

	@Override
	protected String label(String item) {
		return item;
	}
}
