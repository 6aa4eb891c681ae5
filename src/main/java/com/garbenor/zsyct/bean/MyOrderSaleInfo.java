/*
 * Stores one special-sale order with all values as unparsed text. The nine String parameters are
 * matched purely by position, so callers must keep the declared order. A swapped phone and name,
 * for example, would compile and go unnoticed.
 */
package com.garbenor.zsyct.bean;

/**
 * 特卖订单（我的订单-特卖），字段都是文本
 */
public class MyOrderSaleInfo {
	private String ssid;
	private String name;
	private String phone;
	/**
	 * number and money are kept as text and not parsed here.
	 */
	private String number;
	private String money;
	private String orderstatus;
	private String adddate;
	private String goodsname;
	private String remark;

	public MyOrderSaleInfo(String ssid, String name, String phone, String number, String money, String orderstatus, String adddate, String goodsname, String remark) {
		this.ssid = ssid;
		this.name = name;
		this.phone = phone;
		this.number = number;
		this.money = money;
		this.orderstatus = orderstatus;
		this.adddate = adddate;
		this.goodsname = goodsname;
		this.remark = remark;
	}

	public String getSsid() {
		return ssid;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getNumber() {
		return number;
	}

	public String getMoney() {
		return money;
	}

	public String getOrderstatus() {
		return orderstatus;
	}

	public String getAdddate() {
		return adddate;
	}

	public String getGoodsname() {
		return goodsname;
	}
}
