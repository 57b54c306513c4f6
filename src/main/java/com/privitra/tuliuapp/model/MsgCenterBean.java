/*
 * One message-centre entry parsed from JSON. Parse fills the string fields, hands the "msg" value
 * to the inherited setMsg, and reads rad_flag as an int through GetInt. Only rad_flag has a
 * setter, so after parsing it is the one value callers can change in place.
 */
package com.privitra.tuliuapp.model;

import org.json.JSONObject;

/**
 * 消息中心的一条推送消息, 内容在 msg 中
 */
public class MsgCenterBean extends BaseBean {
	/** 消息id */
	private String mid;
	/** 目标id: 土地、资讯或广告的id */
	private String msgid;
	/** 类型 0:首页 1:供应土地 2:资讯 3:广告 4:需求土地 5:订阅列表 */
	private String type;
	private String title;
	/** 推送时间 */
	private String s_time;
	/** 1:未读 2:已读 */
	private int rad_flag;
	private String logourl;

	public MsgCenterBean() {
	}

	public String getMid() {
		return mid;
	}

	public String getMsgid() {
		return msgid;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getS_time() {
		return s_time;
	}

	public int getRad_flag() {
		return rad_flag;
	}

	public void setRad_flag(int rad_flag) {
		this.rad_flag = rad_flag;
	}

	public String getLogourl() {
		return logourl;
	}

	@Override
	public void Parse(JSONObject item) {
		mid = GetString(item, "mid");
		msgid = GetString(item, "msgid");
		type = GetString(item, "type");
		title = GetString(item, "title");
		// The message body is not kept in a field of this class; it is stored through the base
		// class.
		setMsg(GetString(item, "msg"));
		s_time = GetString(item, "s_time");
		rad_flag = GetInt(item, "rad_flag");
		logourl = GetString(item, "logourl");
	}
}
