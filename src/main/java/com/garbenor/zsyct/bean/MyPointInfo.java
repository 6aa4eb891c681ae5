/*
 * Records one points entry as three strings: a date, a points figure and a voucher count. They are
 * set through the constructor or setters and shown by toString.
 */
package com.garbenor.zsyct.bean;

public class MyPointInfo {
     String date;
     String pointnumber;
     String vounchernumber;
	/**
	 * Arguments are date, points, then voucher count. All are Strings, so the compiler does not
	 * check their order.
	 */
	public MyPointInfo(String date, String pointnumber,
			String vounchernumber) {
		super();
		this.date = date;
		this.pointnumber = pointnumber;
		this.vounchernumber = vounchernumber;
	}
	public MyPointInfo() {
		super();
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getPointnumber() {
		return pointnumber;
	}
	public void setPointnumber(String pointnumber) {
		this.pointnumber = pointnumber;
	}
	public String getVounchernumber() {
		return vounchernumber;
	}
	public void setVounchernumber(String vounchernumber) {
		this.vounchernumber = vounchernumber;
	}
	@Override
	public String toString() {
		return "MyPointInfo [date=" + date + ", pointnumber=" + pointnumber
				+ ", vounchernumber=" + vounchernumber + "]";
	}
     
}
