/*
 * One land list item read from JSON. Parse copies nine keys into private fields, and the getters
 * are the only way to read them back, since there are no setters. Every field starts as an empty
 * string, so an instance that was never parsed returns "" rather than null from each getter.
 */
package com.privitra.tuliuapp.model;

import org.json.JSONObject;

/*******************************************************************************
 * 土地（供应/需求列表项）
 ******************************************************************************/
public class LandBean extends BaseBean {
	/** 名称 */
	private String title = "";
	/** 面积 */
	private String mj = "";
	/** 面积（带单位） */
	private String mjNew = "";
	/** 面积单位 */
	private String mjType = "";
	/** 流转方式 */
	private String renttype = "";
	/** 土地类型 */
	private String ltype = "";
	/** 图片地址 */
	private String logourl = "";
	/** 发布日期 */
	private String date = "";
	/** 价格 */
	private String price = "";

	public String getTitle() {
		return title;
	}

	public String getMj() {
		return mj;
	}

	public String getMjNew() {
		return mjNew;
	}

	public String getMjType() {
		return mjType;
	}

	public String getRenttype() {
		return renttype;
	}

	public String getLtype() {
		return ltype;
	}

	public String getLogourl() {
		return logourl;
	}

	public String getDate() {
		return date;
	}

	public String getPrice() {
		return price;
	}

	/**
	 * 解析json自动转换为Bean
	 */
	@Override
	public void Parse(JSONObject item) {
		title = GetString(item, "title");
		mj = GetString(item, "mj");
		// The JSON keys use underscores (mj_new, mj_type) while the fields use camel case.
		// Renaming either side silently breaks this mapping.
		mjNew = GetString(item, "mj_new");
		mjType = GetString(item, "mj_type");
		renttype = GetString(item, "renttype");
		ltype = GetString(item, "ltype");
		logourl = GetString(item, "logourl");
		date = GetString(item, "date");
		price = GetString(item, "price");
	}
}
