/*
 * Serializable record of a region's price for one year-month, holding the current and previous
 * values. The history list holds further QueryPrice objects, so a single instance can carry a
 * whole price series, and those nested entries may have their own history lists or null.
 */
package com.privitra.tuliuapp.model;

import java.io.Serializable;
import java.util.List;

public class QueryPrice implements Serializable{
	private static final long serialVersionUID = 1L;
	private String regionId;
	private String regionName;
	private String curYM;
	private Double curPrice;
	private Double prePrice;
	private List<QueryPrice> hisPrices;
	public String getRegionId() {
		return regionId;
	}
	/**
	 * Whatever the parameter name says, the value is written to regionId.
	 */
	public void setRegionId(String townId) {
		this.regionId = townId;
	}
	
	public String getRegionName() {
		return regionName;
	}
	public void setRegionName(String townName) {
		this.regionName = townName;
	}
	
	public String getCurYM() {
		return curYM;
	}
	public void setCurYM(String curYM) {
		this.curYM = curYM;
	}
	public Double getCurPrice() {
		return curPrice;
	}
	public void setCurPrice(Double curPrice) {
		this.curPrice = curPrice;
	}
	public Double getPrePrice() {
		return prePrice;
	}
	public void setPrePrice(Double prePrice) {
		this.prePrice = prePrice;
	}
	
	public List<QueryPrice> getHisPrices() {
		return hisPrices;
	}
	public void setHisPrices(List<QueryPrice> hisPrices) {
		this.hisPrices = hisPrices;
	}
}
