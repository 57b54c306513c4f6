/*
 * Holds one requirement record parsed from a JSON object. Parse stores the object itself in land
 * and then copies twelve keys into typed fields: strings through GetString and land_status through
 * GetInt. Absent keys therefore leave empty strings or 0 and add notes to parseMsg. isFirst is not
 * read from the JSON and changes only through setFirst.
 */
package com.privitra.tuliuapp.model;

import org.json.JSONObject;

/*******************************************************************************
 * 我的浏览
 ******************************************************************************/
public class BrowseRequire extends BaseBean {
	/**
	 * Same object that was passed to Parse, held by reference, so keys without a field of their
	 * own can still be read from it.
	 */
	private JSONObject land; // 所有信息
	/** 需求ID */
	private String id;
	/** 需求名称 */
	private String title;
	/** 土地型号 */
	private String s_ltype;
	/**
	 * Filled from the rt_name and lt_name keys by Parse; empty string if absent.
	 */
	private String rt_name;
	private String lt_name;
	/** 价格 */
	private String s_price;
	/** 发布时间 */
	private String s_time = "";
	/** 面积 */
	private String s_new_mj;
	/** 使用年限 */
	private String s_user_life;
	/** 地址 */
	private String s_address;
	/** 更新日期 */
	private String update_date;
	/** 流转状态 */
	private int land_status;
	/** 是否是最新的那条 */
	private boolean isFirst = false;

	public JSONObject getLand() {
		return land;
	}

	public void setLand(JSONObject land) {
		this.land = land;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getS_ltype() {
		return s_ltype;
	}

	public void setS_ltype(String s_ltype) {
		this.s_ltype = s_ltype;
	}

	public String getS_price() {
		return s_price;
	}

	public void setS_price(String s_price) {
		this.s_price = s_price;
	}

	public String getS_time() {
		return s_time;
	}

	public void setS_time(String s_time) {
		this.s_time = s_time;
	}

	public String getS_new_mj() {
		return s_new_mj;
	}

	public void setS_new_mj(String s_new_mj) {
		this.s_new_mj = s_new_mj;
	}

	public String getS_user_life() {
		return s_user_life;
	}

	public void setS_user_life(String s_user_life) {
		this.s_user_life = s_user_life;
	}

	public String getS_address() {
		return s_address;
	}

	public void setS_address(String s_address) {
		this.s_address = s_address;
	}

	public String getUpdate_date() {
		return update_date;
	}

	public void setUpdate_date(String update_date) {
		this.update_date = update_date;
	}

	public int getLand_status() {
		return land_status;
	}

	public void setLand_status(int land_status) {
		this.land_status = land_status;
	}

	/**
	 * Parse never touches this flag; it stays false until setFirst(true).
	 */
	public boolean isFirst() {
		return isFirst;
	}

	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}

	/**
	 * 
	 * 解析json自动转换为Bean
	 * 
	 * @param item
	 *            json
	 */
	@Override
	public void Parse(JSONObject item) {
		// Stored first; the reads below never throw, so every field is assigned even when some
		// keys are missing.
		setLand(item);
		setId(GetString(item, "id"));
		setTitle(GetString(item, "title"));
		setS_ltype(GetString(item, "s_ltype"));
		setS_price(GetString(item, "s_price"));
		setS_time(GetString(item, "s_time"));
		setS_new_mj(GetString(item, "s_new_mj"));
		setS_user_life(GetString(item, "s_user_life"));
		setS_address(GetString(item, "s_address"));
		setUpdate_date(GetString(item, "update_date"));
		// land_status is the only int here; a missing or non-numeric value becomes 0.
		setLand_status(GetInt(item, "land_status"));
		setRt_name(GetString(item, "rt_name"));
		setLt_name(GetString(item, "lt_name"));
	}

	public String getRt_name() {
		return rt_name;
	}

	public void setRt_name(String rt_name) {
		this.rt_name = rt_name;
	}

	public String getLt_name() {
		return lt_name;
	}

	public void setLt_name(String lt_name) {
		this.lt_name = lt_name;
	}
}
