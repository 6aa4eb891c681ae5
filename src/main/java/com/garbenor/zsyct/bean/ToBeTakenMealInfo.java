/*
 * Holds one meal order awaiting pickup: order ID, state, payment, order time, box, dish name,
 * discount and eating time. All are kept as the strings supplied, with no parsing or checks. It
 * can be built whole with the eight-argument constructor, or built empty and filled by the
 * setters. toString prints all eight fields.
 */
package com.garbenor.zsyct.bean;

public class ToBeTakenMealInfo {
	String orderid;
	String state;
	String payment;
	String setordertime;
	String boxid;
	String foodname;
	String discount;
	String eattime;
	
	/**
	 * Arguments follow the field order above. All eight are Strings, so a misplaced argument
	 * compiles and lands in the wrong field.
	 */
	public ToBeTakenMealInfo(String orderid, String state, String payment,
			String setordertime, String boxid, String foodname,
			String discount, String eattime) {
		super();
		this.orderid = orderid;
		this.state = state;
		this.payment = payment;
		this.setordertime = setordertime;
		this.boxid = boxid;
		this.foodname = foodname;
		this.discount = discount;
		this.eattime = eattime;
	}
	@Override
	public String toString() {
		return "ToBeTakenMealInfo [orderid=" + orderid + ", state=" + state
				+ ", payment=" + payment + ", setordertime=" + setordertime
				+ ", boxid=" + boxid + ", foodname=" + foodname + ", discount="
				+ discount + ", eattime=" + eattime + "]";
	}
	/**
	 * Leaves all eight fields null until the setters run.
	 */
	public ToBeTakenMealInfo() {
		super();
	}
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getPayment() {
		return payment;
	}
	public void setPayment(String payment) {
		this.payment = payment;
	}
	public String getSetordertime() {
		return setordertime;
	}
	public void setSetordertime(String setordertime) {
		this.setordertime = setordertime;
	}
	public String getBoxid() {
		return boxid;
	}
	public void setBoxid(String boxid) {
		this.boxid = boxid;
	}
	public String getFoodname() {
		return foodname;
	}
	public void setFoodname(String foodname) {
		this.foodname = foodname;
	}
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public String getEattime() {
		return eattime;
	}
	public void setEattime(String eattime) {
		this.eattime = eattime;
	}
}
