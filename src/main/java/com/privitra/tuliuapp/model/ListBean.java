/*
 * Parses a list response into this bean. It reads status, and stype when enabled, from the top
 * level. When status is 1 it reads total and builds one item per element of datas.lists by
 * reflection from the class passed in; otherwise it copies msg and errcode. Parse failures go to
 * parseMsg.
 */
package com.privitra.tuliuapp.model;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表数据实体
 * 
 * @param <T>
 *            类型
 */
public class ListBean<T> extends BaseBean {
	private int total = 0; // 总计条数
	private List<T> lists = new ArrayList<T>();

	/* 业务类别 */
	private int stype = 0;

	/* 是否包含业务类别, true表示包含 */
	private boolean haveStype = false;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<T> getLists() {
		return lists;
	}

	public void setLists(List<T> lists) {
		this.lists = lists;
	}

	/**
	 * 转换数据方法
	 * 
	 * @param json
	 *            转换的数据
	 * @param c
	 *            转换数据实体
	 */
	@SuppressWarnings("unchecked")
	public void Parse(String json, Class c) {
		JSONObject result;
		try {
			// Text that is not a JSON object, or a status-1 response without a datas object, ends
			// in the outer catch.
			result = NBSJSONObjectInstrumentation.init(json);
			this.setStatus(GetInt(result, "status"));
			// setHaveStype(true) must be called before Parse for stype to be read.
			if (haveStype) {
				this.setStype(GetInt(result, "stype"));
			}
			if (this.getStatus() == 1) {
				JSONObject datas = result.getJSONObject("datas");
				this.setTotal(this.GetInt(datas, "total"));
				try {
					JSONArray lists = datas.getJSONArray("lists");
					if (lists != null && lists.length() > 0) {
						BaseBean tmp;
						for (int i = 0; i < lists.length(); i++) {
							try {
								// c must be a BaseBean subclass with a public no-argument
								// constructor; when one of the caught exceptions occurs, its trace
								// is printed and only that item is skipped.
								tmp = (BaseBean) Class.forName(c.getName())
										.newInstance();
								tmp.Parse(lists.getJSONObject(i));
								// Items are appended, so parsing twice into one bean keeps the
								// first batch; two lists of 2 give 4 items.
								this.getLists().add((T) tmp);
							} catch (ClassNotFoundException e) {
								e.printStackTrace();
							} catch (InstantiationException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}
						}
					}
				} catch (JSONException e) {
					this.setParseMsg("List转换错误,JS:(" + json + ")"
							+ e.getStackTrace().toString());
				}
			} else {
				this.setMsg(GetString(result, "msg"));
				this.setErrcode(GetInt(result, "errcode"));
			}
		} catch (JSONException e1) {
			this.setParseMsg("返回不是JSON格式,JS:(" + json + ")"
					+ e1.getStackTrace().toString());
		}

	}

	/**
	 * GET业务类别
	 * 
	 * @return 业务类别
	 */
	public int getStype() {
		return stype;
	}

	/**
	 * SET业务类别
	 * 
	 * @param stype
	 *            业务类别
	 */
	public void setStype(int stype) {
		this.stype = stype;
	}

	/**
	 * SET是否包含业务类别
	 * 
	 * @param have
	 *            是否包含业务类别
	 */
	public void setHaveStype(boolean have) {
		haveStype = have;
	}
}
