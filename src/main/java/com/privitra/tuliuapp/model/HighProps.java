/*
 * Pairs a label TextView with the views grouped under it; setProps keeps the caller's list itself,
 * so later changes to that list show here.
 */
package com.privitra.tuliuapp.model;

import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * 二级属性的房间
 * 
 */
public class HighProps {
	private TextView label;// 二级属性名
	private List<View> props;// 二级属性

	public TextView getLabel() {
		return label;
	}

	public void setLabel(TextView label) {
		this.label = label;
	}

	public List<View> getProps() {
		return props;
	}

	public void setProps(List<View> props) {
		this.props = props;
	}

}
