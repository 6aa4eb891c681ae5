/*
 * Holds a user's profile: avatar URL, phone, numeric user ID, nickname, and the canteen's name and
 * ID. It is Serializable with a fixed serial version, so instances can pass through Java
 * serialization. userid is the only int field and stays 0 when the no-argument constructor is
 * used.
 */
package com.garbenor.zsyct.bean;

import java.io.Serializable;

/**
 * 用户信息
 */
public class Userinfo implements Serializable{
	private static final long serialVersionUID = 1L;
	//用户头像的URL
     String headimage;
     //用户的elAccount
     String phone;
     //用户的Id
     int userid;
     //用户的昵称
     String usernickname;
     //用户所属饭堂的名称
     String foodepartment;
     //饭堂号
     String foodepartmentid;
     
	public Userinfo() {
		super();
	}
	/**
	 * userid sits third, as an int between the String arguments, and the canteen name comes before
	 * its ID.
	 */
	public Userinfo(String headimage, String phone, int userid,
			String usernickname, String foodepartment,String foodepartmentid) {
		super();
		this.headimage = headimage;
		this.phone = phone;
		this.userid = userid;
		this.usernickname = usernickname;
		this.foodepartment = foodepartment;
		this.foodepartmentid = foodepartmentid;
	}
	
	public String getFoodepartmentid() {
		return foodepartmentid;
	}
	public void setFoodepartmentid(String foodepartmentid) {
		this.foodepartmentid = foodepartmentid;
	}
	public String getHeadimage() {
		return headimage;
	}
	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public String getUsernickname() {
		return usernickname;
	}
	public void setUsernickname(String usernickname) {
		this.usernickname = usernickname;
	}
	public String getFoodepartment() {
		return foodepartment;
	}
	public void setFoodepartment(String foodepartment) {
		this.foodepartment = foodepartment;
	}
	/**
	 * Prints every field except foodepartmentid.
	 */
	@Override
	public String toString() {
		return "Userinfo [headimage=" + headimage + ", phone=" + phone
				+ ", userid=" + userid + ", usernickname=" + usernickname
				+ ", foodepartment=" + foodepartment + "]";
	}
	
}
