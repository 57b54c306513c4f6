/*
 * Record of one measurement, mapped by the xUtils database annotations to a table named Measure
 * with mId as its key, and Serializable. Every value, including counts, lengths and areas, is a
 * String, and nothing converts or checks them. Fields are null until set.
 */
package com.privitra.tuliuapp.model;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 测量
 * 
 */
@Table(name = "Measure")
public class Measure implements Serializable {
	/** 兼容 **/
	private static final long serialVersionUID = 1L;

	/** 用户UID **/
	private String uId;

	/**
	 * 测量ID
	 */
	@Id
	private String mId;

	/**
	 * 测量开始时间
	 */
	private String timeStart;
	/**
	 * 测量结束时间
	 */

	private String timeEnd;
	/**
	 * 开始点经度
	 */

	private String spotStartLng;
	/**
	 * 开始点纬度
	 */

	private String spotStartLat;
	/**
	 * 结束点经度
	 */

	private String spotEndLng;
	/**
	 * 结束点纬度
	 */
	private String spotEndLat;
	/**
	 * 长度（单位米）
	 */
	private String length;
	/**
	 * 面积（单位平方米）
	 */
	private String area;
	/**
	 * 面积（单位亩）
	 */
	private String aream;
	/**
	 * 坐标系类型
	 */
	private String coordinateType;
	/**
	 * 坐标点个数
	 */
	private String coordinateNum;
	/**
	 * 是否已上传
	 */
	private String isUpload;
	/**
	 * 保存名称
	 */
	private String title;
	/**
	 * 坡度
	 */
	private String slope;
	/**
	 * 高度
	 */
	private String altitude;

	public final String getuId() {
		return uId;
	}

	public final void setuId(String uId) {
		this.uId = uId;
	}

	public final String getmId() {
		return mId;
	}

	public final void setmId(String mId) {
		this.mId = mId;
	}

	public final String getTimeStart() {
		return timeStart;
	}

	public final void setTimeStart(String timeStart) {
		this.timeStart = timeStart;
	}

	public final String getTimeEnd() {
		return timeEnd;
	}

	public final void setTimeEnd(String timeEnd) {
		this.timeEnd = timeEnd;
	}

	public final String getSpotStartLng() {
		return spotStartLng;
	}

	public final void setSpotStartLng(String spotStartLng) {
		this.spotStartLng = spotStartLng;
	}

	public final String getSpotStartLat() {
		return spotStartLat;
	}

	public final void setSpotStartLat(String spotStartLat) {
		this.spotStartLat = spotStartLat;
	}

	public final String getSpotEndLng() {
		return spotEndLng;
	}

	public final void setSpotEndLng(String spotEndLng) {
		this.spotEndLng = spotEndLng;
	}

	public final String getSpotEndLat() {
		return spotEndLat;
	}

	public final void setSpotEndLat(String spotEndLat) {
		this.spotEndLat = spotEndLat;
	}

	public final String getLength() {
		return length;
	}

	public final void setLength(String length) {
		this.length = length;
	}

	/**
	 * area and aream are separate strings; setting one never updates the other, so callers must
	 * keep the two units consistent.
	 */
	public final String getArea() {
		return area;
	}

	public final void setArea(String area) {
		this.area = area;
	}

	public final String getCoordinateType() {
		return coordinateType;
	}

	public final void setCoordinateType(String coordinateType) {
		this.coordinateType = coordinateType;
	}

	/**
	 * coordinateNum is a count stored as text, e.g. "12"; callers must parse it to use it as a
	 * number.
	 */
	public final String getCoordinateNum() {
		return coordinateNum;
	}

	public final void setCoordinateNum(String coordinateNum) {
		this.coordinateNum = coordinateNum;
	}

	/**
	 * isUpload is a String flag; no values are defined or checked here.
	 */
	public final String getIsUpload() {
		return isUpload;
	}

	public final void setIsUpload(String isUpload) {
		this.isUpload = isUpload;
	}

	/**
	 * Unlike the accessors above, the title, slope, altitude and aream accessors are not final and
	 * can be overridden by a subclass.
	 */
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSlope() {
		return slope;
	}

	public void setSlope(String slope) {
		this.slope = slope;
	}

	public String getAltitude() {
		return altitude;
	}

	public void setAltitude(String altitude) {
		this.altitude = altitude;
	}

	public String getAream() {
		return aream;
	}

	public void setAream(String aream) {
		this.aream = aream;
	}

}
