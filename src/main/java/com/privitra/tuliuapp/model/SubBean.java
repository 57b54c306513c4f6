/*
 * Parses a subscription settings response and holds the choices it carries, with the rent options
 * kept as per-index selection entries. Parse reads status and stype first, then the infos fields,
 * so every entry that setRent_type marks is tagged with the parsed stype. getRent_type and
 * getTypes report only the entries whose tag equals the current stype, so changing stype later
 * hides earlier entries without deleting them. The comma list that goes back out is rebuilt from
 * those entries on every read, not stored once.
 */
package com.privitra.tuliuapp.model;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SubBean extends BaseBean {
	/**
	 * Starts at 0 and decides which group of _types entries the rent readers report.
	 */
	private int stype = 0;
	// 推送方式：1：邮件推送 2：短信推送
	private String nid;
	// 意向城市4
	private String locid;
	// ptype houseFictitious 物业类型：0：住宅 1：厂房 2：写字楼 3：仓房 4：商铺 5：办公楼 6：车库 7:其他
	private String tid;
	/**
	 * Overwritten on every getRent_type call; setRent_type never assigns it and only marks entries
	 * in _types.
	 */
	private String rent_type;
	private String area_low;
	private String area_upper;
	// area_unit 面积单位 1：土地平米 2：土地亩
	private int area_unit = 1;
	/**
	 * Keyed by option index; each entry remembers the stype that was current when it was last
	 * created or set.
	 */
	private Map<Integer, SType> _types = new HashMap<Integer, SType>();

	public int getStype() {
		return stype;
	}

	public void setStype(int stype) {
		this.stype = stype;
	}

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public String getLocid() {
		return locid;
	}

	public void setLocid(String locid) {
		this.locid = locid;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	// 返回字符组合，因为有些人可以多选
	// 0:出售 1:整租 2:合租
	// 0:出租 1:月付 2:押一付一 3:押一付三 4:押二付一 5:押二付二 6:押二付三 7：返回array
	public String getRent_type() {
		// Reset before rebuilding. With entries 1 (stype 0, selected), 2 (stype 0, not selected)
		// and 3 (stype 0, selected) and stype 0, the result holds 1 and 3 in HashMap iteration
		// order, not in insertion order.
		this.rent_type = "";
		Set<Entry<Integer, SType>> set = _types.entrySet();
		Iterator<Entry<Integer, SType>> it = set.iterator();
		while (it.hasNext()) {
			Entry<Integer, SType> entry = it.next();
			SType item = entry.getValue();
			if (item.getType() == getStype()) {
				if (item.isSelect()) {
					// A comma is added only once the string already has content, so the first
					// index gets no leading comma.
					this.rent_type = this.rent_type.isEmpty() ? this.rent_type
							: this.rent_type + ",";
					this.rent_type += item.getIndex();
				}
			}
		}

		return rent_type;
	}

	// 有些人可以多选 这里取字符串
	public void setRent_type(String rent_type) {
		try {
			// Strips brackets, spaces and double quotes, then splits on commas, so the text ["1",
			// "3"] becomes the pieces 1 and 3, which mark entries 1 and 3 as selected. Entries
			// that were selected before stay selected, since nothing here clears them.
			String[] st = rent_type.replace("[", "").replace("]", "")
					.replace(" ", "").replace("\"", "").split(",");
			if (st != null && st.length > 0) {
				for (int i = 0; i < st.length; i++) {
					int position = Integer.parseInt(st[i]);
					setType(position, true);
				}
			}
		} catch (Exception e) {
			// Null input, an empty string or any piece that is not a number ends up here, and
			// entries marked before the bad piece stay selected.
			setMsg("解析流转方式错误");
		}
	}

	/**
	 * Lazily adds an unselected entry tagged with the current stype, so even reading an index
	 * grows the map, and getTypes will list that entry afterwards.
	 */
	public SType getType(int index) {
		SType stype = _types.get(index);
		if (stype == null) {
			stype = new SType(getStype(), index, false);
			_types.put(index, stype);
		}
		return stype;
	}

	/**
	 * Re-tags the entry with the current stype as well as setting its selection, so an entry
	 * created under another stype moves into the current group.
	 */
	public void setType(int index, boolean select) {
		SType stype = getType(index);
		if (stype == null) {
			stype = new SType(getStype(), index, select);
			_types.put(index, stype);
		} else {
			stype.setType(getStype());
			stype.setIndex(index);
			stype.setSelect(select);
		}
	}

	/**
	 * Returns a new list of the live entry objects for the current stype, selected or not, so
	 * changes made to those entries change this bean.
	 */
	public List<SType> getTypes() {
		List<SType> types = new ArrayList<SType>();
		Set<Entry<Integer, SType>> set = _types.entrySet();
		Iterator<Entry<Integer, SType>> it = set.iterator();
		while (it.hasNext()) {
			Entry<Integer, SType> entry = it.next();
			SType item = entry.getValue();
			if (item.getType() == getStype()) {
				types.add(item);
			}
		}
		return types;
	}

	public String getArea_low() {
		return area_low;
	}

	public void setArea_low(String area_low) {
		this.area_low = area_low;
	}

	public String getArea_upper() {
		return area_upper;
	}

	public void setArea_upper(String area_upper) {
		this.area_upper = area_upper;
	}

	public int getArea_unit() {
		return area_unit;
	}

	public void setArea_unit(int area_unit) {
		this.area_unit = area_unit;
	}

	/**
	 * status and stype are read before the infos block so that setRent_type tags its entries
	 * correctly. A missing datas or infos object makes getJSONObject throw, and fields set before
	 * that point keep their new values.
	 */
	public void Parse(String json) {
		try {

			JSONObject result = NBSJSONObjectInstrumentation.init(json);
			setStatus(GetInt(result, "status"));
			setStype(GetInt(result, "stype"));
			if (getStatus() == 1) {
				JSONObject infos = result.getJSONObject("datas").getJSONObject(
						"infos");
				setNid(GetString(infos, "nid"));
				setLocid(GetString(infos, "locid"));
				setTid(GetString(infos, "tid"));
				setRent_type(GetString(infos, "rent_type"));
				setArea_low(GetString(infos, "area_low"));
				setArea_upper(GetString(infos, "area_upper"));
				setArea_unit(GetInt(infos, "area_unit"));
			} else {
				setMsg(GetString(result, "msg"));
				setErrcode(GetInt(result, "errcode"));
			}
		} catch (JSONException e) {
			setParseMsg("返回不是JSON格式,JS:(" + json + ")" + e.getStackTrace().toString());
		}
	}

	/**
	 * Non-static inner class, so each entry keeps an implicit reference to the SubBean that
	 * created it.
	 */
	public class SType {
		private SType() {
		}

		public SType(int type, int index, boolean select) {
			this.type = type;
			this.index = index;
			this.select = select;
		}

		private int type;
		private int index;
		private boolean select;

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public boolean isSelect() {
			return select;
		}

		public void setSelect(boolean select) {
			this.select = select;
		}

	}
}
