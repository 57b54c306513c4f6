/*
 * Holds one property listing being drafted or published: its category, location, area, price
 * terms, map position, picture files, owner contact details and a few status flags. It is a plain
 * serializable bean with no parsing or checks, so every value arrives exactly as a caller sets it.
 * Numeric codes are split between String fields (assval, reqtype, price, mj_num) and Integer or
 * int fields, and callers must match each field's type when comparing. toString prints the whole
 * state in one line.
 */
package com.privitra.tuliuapp.model;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class PublishBean implements Serializable {
	/**
	 * Fixed version id; without it Java derives one from the class shape, so any member change
	 * would stop older serialized instances from being read back.
	 */
	private static final long serialVersionUID = 1L;
	private String sid;// 草稿id
	/**
	 * Kept as a String although its codes are numbers, so it is compared against text such as
	 * "-1", not against an int.
	 */
	private String assval;  // 产权,-1:未填写,0:商品房,1-8:各种产权证
	private String reqtype;  // 房源类别,1:出售;2:出租

	/**
	 * Integer wrappers stay null until set, unlike the int fields further down that start at 0;
	 * unboxing a null one into an int throws NullPointerException.
	 */
	private Integer did; // 地区id
	private String title; // 标题
	private Integer tid; // 物业类型,-1:未填写,0:住宅,1:厂房
	private String tname; // 物业类型名称
	private Integer locid; // 街道id

	private String locname; // 街道名
	private Integer rent_type; // 房源流转方式,0:未填写,1:整租;2:合租
	private Integer field_droit;  // 坐向id
	/**
	 * The amount is stored as text, and its unit comes from mj_type, so a value of "5" with unit 2
	 * means five mu, not five square metres.
	 */
	private String mj_num; // 亩
	private Integer mj_type; // 面积,面积单位1：土地平米2：土地亩
	private Integer pri_tp;  // 价格和租金，pri_tp：面议价格1；租金1：押几付几,2:  月租金
	private Integer pri_unit;  // 出租表示:1押0付,2押1付,3押2付,
	/**
	 * Held as free text; no number format or range is enforced anywhere in this class.
	 */
	private String price;

	private String pay_method;
	private String detail;  // 文本框
	/**
	 * Map coordinates are Double wrappers, so a listing without a location carries null here
	 * rather than 0.0.
	 */
	private Double baidu_map_x;
	private Double baidu_map_y;
	/**
	 * Local files to upload; setPic keeps the caller's list object itself, so later changes to
	 * that list show up here.
	 */
	private List<File> pic;// 图片

	private String c_name;
	private String c_phone;
	private String c_phone_2;
	private String c_email;
	private String c_qq;
	private String c_address;   // 业主地址
	private String highpro;   // 业主=1就有数据
	private String del_pic;  // 修改图片时要删除的，比如：id1,id2

	/**
	 * Primitive int that starts at 0, which is not one of the listed codes, so 0 means the status
	 * was never set.
	 */
	private int station_status;   //  1:已经超出业主会员数量，2：没有达到业主会员发布，3：可以购买业主会员
    private int c_sex; //  int型 业主性别， 0:男， 1:女
    private int isagent;  // int型 贴牌ID ， (是的话取tt_set_board 里的 id，否的话默认是0)
    
    @Override
	public String toString() {
		return "PublishBean [sid=" + sid + ", assval=" + assval + ", reqtype="
				+ reqtype + ", did=" + did + ", title=" + title + ", tid="
				+ tid + ", tname=" + tname + ", locid=" + locid + ", locname="
				+ locname + ", rent_type=" + rent_type + ", field_droit="
				+ field_droit + ", mj_num=" + mj_num + ", mj_type=" + mj_type
				+ ", pri_tp=" + pri_tp + ", pri_unit=" + pri_unit + ", price="
				+ price + ", pay_method=" + pay_method + ", detail=" + detail
				+ ", baidu_map_x=" + baidu_map_x + ", baidu_map_y="
				+ baidu_map_y + ", pic=" + pic + ", c_name=" + c_name
				+ ", c_phone=" + c_phone + ", c_phone_2=" + c_phone_2
				+ ", c_email=" + c_email + ", c_qq=" + c_qq + ", c_address="
				+ c_address + ", highpro=" + highpro + ", del_pic=" + del_pic
				+ ", station_status=" + station_status + ", c_sex=" + c_sex
				+ ", isagent=" + isagent + "]";
	}

	/**
	 * Accessor pair for isagent, whose name after get is all lowercase, so callers must use
	 * exactly getisagent and setisagent.
	 */
	public int getisagent(){
    	return isagent;
    }
    public void setisagent(int isagent){
    	this.isagent = isagent;
    }
	
    public int getC_sex(){
    	return c_sex;
    }
    public void setC_sex(int c_sex){
    	this.c_sex = c_sex;
    }
    
    
    
	public int getStation_status() {
		return station_status;
	}

	public void setStation_status(int station_status) {
		this.station_status = station_status;
	}

	public String getDel_pic() {
		return del_pic;
	}

	public void setDel_pic(String del_pic) {
		this.del_pic = del_pic;
	}

	public Integer getMj_type() {
		return mj_type;
	}

	public Integer getField_droit() {
		return field_droit;
	}

	public void setField_droit(Integer field_droit) {
		this.field_droit = field_droit;
	}

	
	public String getMj_num() {
		return mj_num;
	}

	public void setMj_num(String mj_num) {
		this.mj_num = mj_num;
	}

	public void setMj_type(Integer mj_type) {
		this.mj_type = mj_type;
	}

	public String getTname() {
		return tname;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}
	

	public String getLocname() {
		return locname;
	}

	public void setLocname(String locname) {
		this.locname = locname;
	}

	
	
	public String getC_address() {
		return c_address;
	}

	public void setC_address(String c_address) {
		this.c_address = c_address;
	}

	public Integer getPri_unit() {
		return pri_unit;
	}

	public void setPri_unit(Integer pri_unit) {
		this.pri_unit = pri_unit;
	}



	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getAssval() {
		return assval;
	}

	public void setAssval(String assval) {
		this.assval = assval;
	}

	public String getReqtype() {
		return reqtype;
	}

	public void setReqtype(String reqtype) {
		this.reqtype = reqtype;
	}

	public Integer getDid() {
		return did;
	}

	public void setDid(Integer did) {
		this.did = did;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getTid() {
		return tid;
	}

	public void setTid(Integer tid) {
		this.tid = tid;
	}

	public Integer getLocid() {
		return locid;
	}

	public void setLocid(Integer locid) {
		this.locid = locid;
	}

	public Integer getRent_type() {
		return rent_type;
	}

	public void setRent_type(Integer rent_type) {
		this.rent_type = rent_type;
	}

	public Integer getPri_tp() {
		return pri_tp;
	}

	public void setPri_tp(Integer pri_tp) {
		this.pri_tp = pri_tp;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPay_method() {
		return pay_method;
	}

	public void setPay_method(String pay_method) {
		this.pay_method = pay_method;
	}
	
	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
	
	public Double getBaidu_map_x() {
		return baidu_map_x;
	}

	public void setBaidu_map_x(Double baidu_map_x) {
		this.baidu_map_x = baidu_map_x;
	}

	public Double getBaidu_map_y() {
		return baidu_map_y;
	}

	public void setBaidu_map_y(Double baidu_map_y) {
		this.baidu_map_y = baidu_map_y;
	}

	public List<File> getPic() {
		return pic;
	}

	public void setPic(List<File> pic) {
		this.pic = pic;
	}

	public String getC_name() {
		return c_name;
	}

	public void setC_name(String c_name) {
		this.c_name = c_name;
	}

	public String getC_phone() {
		return c_phone;
	}

	public void setC_phone(String c_phone) {
		this.c_phone = c_phone;
	}

	public String getC_phone_2() {
		return c_phone_2;
	}

	public void setC_phone_2(String c_phone_2) {
		this.c_phone_2 = c_phone_2;
	}

	public String getC_email() {
		return c_email;
	}

	public void setC_email(String c_email) {
		this.c_email = c_email;
	}

	public String getC_qq() {
		return c_qq;
	}

	public void setC_qq(String c_qq) {
		this.c_qq = c_qq;
	}
	
	public String getHighpro() {
		return highpro;
	}

	public void setHighpro(String highpro) {
		this.highpro = highpro;
	}


}
