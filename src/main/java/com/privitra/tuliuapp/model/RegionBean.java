/*
 * Plain holder for one region row, with getters and setters and no parsing of its own; other code
 * fills it. In this code, CityListActivity sorts these objects by getLetters, filters them by
 * getName and getLetters, and uses getId as the chosen city id.
 */
package com.privitra.tuliuapp.model;

/**
 * 地区（省、市、区县），对应本地数据库 region 表的一行
 */
public class RegionBean {
	private int id;
	private String name;
	private int fuid;
	private String domain;
	private int orderno;
	private int level;
	private String letters;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getFuid() {
		return fuid;
	}

	public void setFuid(int fuid) {
		this.fuid = fuid;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public int getOrderno() {
		return orderno;
	}

	public void setOrderno(int orderno) {
		this.orderno = orderno;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getLetters() {
		return letters;
	}

	public void setLetters(String letters) {
		this.letters = letters;
	}
}
