/*
 * Turns one subscription item, given as a JSON object, into typed fields: id, title, listing type,
 * price, logo, push time, area, years of use, address, status and two names. Parse overrides the
 * base bean's hook and reads each key through the inherited GetString and GetInt helpers. It also
 * keeps the source object in land, so callers can read keys that are not copied into fields.
 */
package com.privitra.tuliuapp.model;

import org.json.JSONObject;

public class SubscribeBean extends BaseBean {
	private String id;
	private String title;
	private String s_ltype;// 0：出售，1：出租 ,2:求购,3:求租
	private String s_price;
	private String logourl;
	private String s_time;// 推送时间
	private String s_new_mj;// 面积
	private String s_user_life;// 使用年限
	private String s_address;// 地址
	private int land_status;
	
	/**
	 * Holds the very JSONObject passed to Parse, not a copy, so later edits to that object show
	 * through getLand.
	 */
	private JSONObject land;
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

	public String getLogourl() {
		return logourl;
	}

	public void setLogourl(String logourl) {
		this.logourl = logourl;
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

	public int getLand_status() {
		return land_status;
	}

	public void setLand_status(int land_status) {
		this.land_status = land_status;
	}

	@Override
	public void Parse(JSONObject item) {
		setLand(item);// 保存当前object
		setId(GetString(item, "id"));
		setTitle(GetString(item, "title"));
		setS_ltype(GetString(item, "s_ltype"));
		setS_price(GetString(item, "s_price"));
		setLogourl(GetString(item, "logourl"));
		setS_time(GetString(item, "s_time"));
		setS_new_mj(GetString(item, "s_new_mj"));
		setS_user_life(GetString(item, "s_user_life"));
		setS_address(GetString(item, "s_address"));
		setLand_status(GetInt(item, "land_satatus"));
		setRt_name(GetString(item, "rt_name"));
		setLt_name(GetString(item, "lt_name"));
	}

	/**
	 * Declared after Parse but filled by it like the fields above.
	 */
	private String rt_name;// 租赁方式
	private String lt_name;// 土地用途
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

	public JSONObject getLand() {
		return land;
	}

	public void setLand(JSONObject land) {
		this.land = land;
	}

}
