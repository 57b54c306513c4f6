/*
 * Pairs an attr_id with the label text shown for it; fields are null until set and nothing is
 * validated.
 */
package com.privitra.tuliuapp.model;

/**
 * 二级属性的下拉框对象
 * 
 */
public class HighPropSpinner {
	private String attr_id;
	private String label;

	public String getAttr_id() {
		return attr_id;
	}

	public void setAttr_id(String attr_id) {
		this.attr_id = attr_id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

}
