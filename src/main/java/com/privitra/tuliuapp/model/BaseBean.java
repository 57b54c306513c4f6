/*
 * Base for beans filled from server JSON: subclasses override Parse and read each key through
 * GetInt, GetString or GetDouble. Those helpers never throw; a missing or mistyped key yields 0 or
 * an empty string and appends a note to parseMsg, so one bean can collect several notes from a
 * single parse. The base Parse does nothing, so a bean that does not override it keeps its
 * defaults.
 */
package com.privitra.tuliuapp.model;

import org.json.JSONObject;

/**
 * 基类Bean
 * 
 */
public class BaseBean {
	/**
	 * Stays -1 until a parser sets it; the list parser below treats only 1 as success.
	 */
	private int status = -1; // 消息状态
	private String msg = ""; // 返回的消息
	private int errcode = -1;
	/**
	 * 解析的问题信息
	 */
	private String parseMsg = "";

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getErrcode() {
		return errcode;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	public String getParseMsg() {
		return parseMsg;
	}

	public void setParseMsg(String parseMsg) {
		this.parseMsg = parseMsg;
	}

	/**
	 * 
	 * 将Json解析为Bean
	 * 
	 * @param item
	 *            Json
	 */
	public void Parse(JSONObject item) {

	}

	/**
	 * 重写读取int
	 * 
	 * @param bean
	 * @param name
	 * @return
	 */
	protected int GetInt(JSONObject bean, String name) {
		// Fallback returned when the key is absent or not an int, e.g. GetInt(obj, "x") on {}
		// gives 0.
		int value = 0;
		try {
			value = bean.getInt(name);
		} catch (Exception e) {
			setParseMsg(getParseMsg() + "    ," + "转换字段" + name + "错误"
					+ e.getStackTrace().toString());
		}
		return value;
	}

	/**
	 * string转换
	 * 
	 * @param bean
	 * @param name
	 * @return
	 */
	protected String GetString(JSONObject bean, String name) {
		String value = "";
		try {
			value = bean.getString(name);
		} catch (Exception e) {
			setParseMsg(getParseMsg() + "    ," + "转换字段" + name + "错误"
					+ e.getStackTrace().toString());
		}
		return value;
	}

	/**
	 * double转换
	 * 
	 * @param bean
	 * @param name
	 * @return
	 */
	protected double GetDouble(JSONObject bean, String name) {
		double value = 0;
		try {
			value = bean.getDouble(name);
		} catch (Exception e) {
			setParseMsg(getParseMsg() + "    ," + "转换字段" + name + "错误"
					+ e.getStackTrace().toString());
		}
		return value;
	}
}
