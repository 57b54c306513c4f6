/*
 * Parses the user-center summary response into counts kept as strings. With status 1 it reads the
 * totals from datas.total_nums and the new-item counts from datas.new_nums. Any other status takes
 * msg and errcode instead. Unparseable text, or a missing object, is recorded through setParseMsg
 * together with the raw response.
 */
package com.privitra.tuliuapp.model;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenter extends BaseBean {
	/**
	 * Counts are kept as strings exactly as returned, so callers must parse them before doing any
	 * arithmetic.
	 */
	private String tn_valuation;// 我的估值总数
	private String tn_measure;
	private String tn_collection;// 我的收藏总数
	private String tn_release;// 我的发布总数
	private String tn_feedback;// 我的反馈总数
	private String nn_subscribe;// 新订阅数
	private String nn_msg;// 新消息数
	private String nn_feedback;

	public String getTn_valuation() {
		return tn_valuation;
	}

	public void setTn_valuation(String tn_valuation) {
		this.tn_valuation = tn_valuation;
	}

	public String getTn_measure() {
		return tn_measure;
	}

	public void setTn_measure(String tn_measure) {
		this.tn_measure = tn_measure;
	}

	public String getTn_collection() {
		return tn_collection;
	}

	public void setTn_collection(String tn_collection) {
		this.tn_collection = tn_collection;
	}

	public String getTn_release() {
		return tn_release;
	}

	public void setTn_release(String tn_release) {
		this.tn_release = tn_release;
	}

	public String getTn_feedback() {
		return tn_feedback;
	}

	public void setTn_feedback(String tn_feedback) {
		this.tn_feedback = tn_feedback;
	}

	public String getNn_subscribe() {
		return nn_subscribe;
	}

	public void setNn_subscribe(String nn_subscribe) {
		this.nn_subscribe = nn_subscribe;
	}

	public String getNn_msg() {
		return nn_msg;
	}

	public void setNn_msg(String nn_msg) {
		this.nn_msg = nn_msg;
	}

	public String getNn_feedback() {
		return nn_feedback;
	}

	public void setNn_feedback(String nn_feedback) {
		this.nn_feedback = nn_feedback;
	}

	public void Parse(String json) {
		try {
			// Parsing the whole string here means malformed text throws JSONException before any
			// field is touched.
			JSONObject bean = NBSJSONObjectInstrumentation.init(json);
			setStatus(GetInt(bean, "status"));
			if (getStatus() == 1) {// 处理数据

				// getJSONObject throws when datas, total_nums or new_nums is missing, and totals
				// already set before a later lookup fails keep their new values.
				JSONObject datas = bean.getJSONObject("datas");
				JSONObject total_nums = datas.getJSONObject("total_nums");// 总数
				setTn_valuation(GetString(total_nums, "tn_valuation"));
				setTn_measure(GetString(total_nums, "tn_measure"));
				setTn_collection(GetString(total_nums, "tn_collection"));
				setTn_release(GetString(total_nums, "tn_release"));
				setTn_feedback(GetString(total_nums, "tn_feedback"));
				JSONObject new_nums = datas.getJSONObject("new_nums");// 新增数
				setNn_subscribe(GetString(new_nums, "nn_subscribe"));
				setNn_msg(GetString(new_nums, "nn_msg"));
				setNn_feedback(GetString(new_nums, "nn_feedback"));
			} else {
				setMsg(GetString(bean, "msg"));
				setErrcode(GetInt(bean, "errcode"));
			}
		} catch (JSONException e) {
			// The raw response is embedded in the message, so a failure can be traced to the exact
			// payload.
			setParseMsg("返回不是JSON格式,JS:(" + json + ")" + e.getStackTrace().toString());
		}
	}

}
