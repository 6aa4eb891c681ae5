/*
 * Describes one delivery assignment: the plate's id and name, the order-to-box link, the order,
 * the box name, and the receiving user's id and nickname, all as strings. Values come in through
 * the seven-argument constructor or the setters. There is no toString, so printing an instance
 * shows only the default Object text.
 */
package com.garbenor.zsyct.bean;

/**
 * 送餐/食物信息JAVA
 */
public class Takefoodinfo {
	/**
	 * 組號
	 */
     String plateid;
     String plateName;
	/**
	 * 和箱子表綁定
	 */
     String ordertoboxid;
    
     //組號
     String orderid;
     //箱編號
     String boxname;
     //送餐user
     String endtouserid;
     //送餐user
     String nickname;
	/**
	 * Takes the seven fields in declaration order, plateid and plateName first. All are Strings,
	 * so a swap compiles and fills the wrong fields.
	 */
	public Takefoodinfo(String plateid,String plateName, String ordertoboxid,
			String orderid, String boxname, String endtouserid,
			String nickname) {
		super();
		this.plateid = plateid;
		this.plateName=plateName;
		this.ordertoboxid = ordertoboxid;
		this.orderid = orderid;
		this.boxname = boxname;
		this.endtouserid = endtouserid;
		this.nickname = nickname;
	}
	public Takefoodinfo() {
		super();
	}
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public String getBoxname() {
		return boxname;
	}
	public void setBoxname(String boxname) {
		this.boxname = boxname;
	}
	
	public String getEndtouserid() {
		return endtouserid;
	}
	public void setEndtouserid(String endtouserid) {
		this.endtouserid = endtouserid;
	}
	public String getOrdertoboxid() {
		return ordertoboxid;
	}
	public void setOrdertoboxid(String ordertoboxid) {
		this.ordertoboxid = ordertoboxid;
	}
	public String getPlateid() {
		return plateid;
	}
	public void setPlateid(String plateid) {
		this.plateid = plateid;
	}
	public String getPlateName() {
		return plateName;
	}
	public void setPlateName(String plateName) {
		this.plateName = plateName;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
     
}
