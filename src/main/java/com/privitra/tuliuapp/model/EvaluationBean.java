/*
 * Holds one land assessment parsed from JSON. Parse(item) fills the summary fields, with
 * assval_per and assval_price read as doubles. Parse(item, true) does the same and then also reads
 * total_price and result, which otherwise stay null and 0. getL_TypeName turns the l_type code
 * into a display name.
 */
package com.privitra.tuliuapp.model;

import org.json.JSONObject;

/*******************************************************************************
 * 评估Bean
 ****************************************************************************/
public class EvaluationBean extends BaseBean {
	/** 评估id */
	private String asid;
	/** 地块名称 */
	private String location;
	/** 地块证号 */
	private String location_id;
	/** 土地类型 */
	private String l_type;
	/** 地块面积 */
	private String s_mj;
	/** 使用期限 */
	private String field_droit;
	/** 评估价 */
	private String assval;
	/** 评估价(double) */
	private double assval_per;
	/** 地价=评估单价 */
	private double assval_price;
	/** 评估日期 */
	private String create_time;
	/**
	 * Set only by Parse(item, true) or setTotal_price; the one-argument Parse leaves it null.
	 */
	private String total_price;
	private int result;
	/** 颜色 */
	private String colorflag;

	public String getAsid() {
		return asid;
	}

	public void setAsid(String asid) {
		this.asid = asid;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getLocation_id() {
		return location_id;
	}

	public void setLocation_id(String location_id) {
		this.location_id = location_id;
	}

	public String getL_type() {
		return l_type;
	}

	/**
	 * 获取土地名称
	 * 
	 * @return
	 */
	public String getL_TypeName() {
		// Returned for any code other than 3, 4 or 5, including an empty string from a failed
		// parse; e.g. "4" gives 水浇地 and "7" gives 未知.
		String ret = "未知";
		String[] l_source = { "3:水田", "4:水浇地", "5:旱地" };
		/* 3:水田 4:水浇地 5:旱地 */
		if (l_type.equals("3")) {
			ret = "水田";
		} else if (l_type.equals("4")) {
			ret = "水浇地";
		} else if (l_type.equals("5")) {
			ret = "旱地";
		}
		return ret;
	}

	public void setL_type(String l_type) {
		this.l_type = l_type;
	}

	public String getS_mj() {
		return s_mj;
	}

	public void setS_mj(String s_mj) {
		this.s_mj = s_mj;
	}

	public String getField_droit() {
		return field_droit;
	}

	public void setField_droit(String field_droit) {
		this.field_droit = field_droit;
	}

	public String getAssval() {
		return assval;
	}

	public void setAssval(String assval) {
		this.assval = assval;
	}

	public String getColorflag() {
		return colorflag;
	}

	public void setColorflag(String colorflag) {
		this.colorflag = colorflag;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getTotal_price() {
		return total_price;
	}

	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	/**
	 * 解析json自动转换为实体
	 * 
	 * @param item
	 *            json
	 */
	@Override
	public void Parse(JSONObject item) {
		setAsid(GetString(item, "asid"));
		setLocation(GetString(item, "location"));
		setLocation_id(GetString(item, "location_id"));
		setL_type(GetString(item, "l_type"));
		setS_mj(GetString(item, "s_mj"));
		setField_droit(GetString(item, "field_droit"));
		setAssval(GetString(item, "assval"));
		// Doubles fall back to 0 on a missing or non-numeric key, so a value of 0 may mean there
		// was no data.
		setAssval_per(GetDouble(item, "assval_per"));
		setAssval_price(GetDouble(item, "assval_price"));
		setColorflag(GetString(item, "colorflag"));
		setCreate_time(GetString(item, "create_time"));
	}

	/**
	 * 解析json自动转换为实体
	 * 
	 * @param item
	 *            json
	 * @param isDetail
	 *            是否是详情数据。如果是true，则转换后两个属性
	 */
	public void Parse(JSONObject item, boolean isDetail) {
		// Runs the base parse first, so the detail fields are added on top of an already-filled
		// bean.
		Parse(item);
		if (isDetail) {
			setTotal_price(GetString(item, "total_price"));
			// result defaults to 0 when missing, the same value as on an unset bean.
			setResult(GetInt(item, "result"));
		}
	}

	public double getAssval_per() {
		return assval_per;
	}

	public void setAssval_per(double assval_per) {
		this.assval_per = assval_per;
	}

	public double getAssval_price() {
		return assval_price;
	}

	public void setAssval_price(double assval_price) {
		this.assval_price = assval_price;
	}

}
