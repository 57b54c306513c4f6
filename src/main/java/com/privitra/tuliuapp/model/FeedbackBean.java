/*
 * Holds one feedback entry and its reply, all as strings, filled from a JSON object by Parse.
 * Parse reads eight keys through the inherited GetString and stores each one with its setter.
 * After that the fields are read and written only through the plain accessors. The type and status
 * codes stay strings, so callers must compare them as text, not as numbers.
 */
package com.privitra.tuliuapp.model;

import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedbackBean extends BaseBean {
	private String id;
	/** 反馈时间 */
	private String advisevt_time;
	/** 反馈类型 0:咨询 1:投诉 2:建议 */
	private String advisevt_type;
	/** 状态 0:待回复 1:已回复 */
	private String advisevt_status;
	/** 反馈内容 */
	private String content;
	/** 回复时间 */
	private String reply_time;
	/** 回复内容 */
	private String reply_content;
	/** 回复人 */
	private String replyer;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAdvisevt_time() {
		return advisevt_time;
	}

	public void setAdvisevt_time(String advisevt_time) {
		this.advisevt_time = advisevt_time;
	}

	public String getAdvisevt_type() {
		return advisevt_type;
	}

	public void setAdvisevt_type(String advisevt_type) {
		this.advisevt_type = advisevt_type;
	}

	public String getAdvisevt_status() {
		return advisevt_status;
	}

	public void setAdvisevt_status(String advisevt_status) {
		this.advisevt_status = advisevt_status;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getReply_time() {
		return reply_time;
	}

	public void setReply_time(String reply_time) {
		this.reply_time = reply_time;
	}

	public String getReply_content() {
		return reply_content;
	}

	public void setReply_content(String reply_content) {
		this.reply_content = reply_content;
	}

	public String getReplyer() {
		return replyer;
	}

	public void setReplyer(String replyer) {
		this.replyer = replyer;
	}

	@Override
	public void Parse(JSONObject item) {
		// Each JSON key feeds the field of the same name. Parse assigns all eight fields every
		// time, so a reused instance keeps nothing from the item it held before.
		setId(GetString(item, "id"));
		setAdvisevt_time(GetString(item, "advisevt_time"));
		setAdvisevt_type(GetString(item, "advisevt_type"));
		setAdvisevt_status(GetString(item, "advisevt_status"));
		setContent(GetString(item, "content"));
		setReply_time(GetString(item, "reply_time"));
		setReply_content(GetString(item, "reply_content"));
		setReplyer(GetString(item, "replyer"));
	}
}
