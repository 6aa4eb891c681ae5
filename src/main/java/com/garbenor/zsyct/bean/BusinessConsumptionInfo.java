/*
 * Holds one merchant payment record as received, with every value kept as text. All nine
 * constructor parameters are Strings, so swapping two arguments still compiles. Callers must pass
 * them exactly in the declared order: mpid, merchant, user, money, paymoney, voucher, paytype,
 * paystatus, adddate.
 */
package com.garbenor.zsyct.bean;

/**
 * 商家消费记录（我的订单-商家消费）
 */
public class BusinessConsumptionInfo {
	private String mpid;
	private String merchant;
	private String user;
	private String money;
	private String paymoney;
	private String voucher;
	private String paytype;
	private String paystatus;
	private String adddate;

	public BusinessConsumptionInfo(String mpid, String merchant, String user, String money, String paymoney, String voucher, String paytype, String paystatus, String adddate) {
		this.mpid = mpid;
		this.merchant = merchant;
		this.user = user;
		this.money = money;
		this.paymoney = paymoney;
		this.voucher = voucher;
		this.paytype = paytype;
		this.paystatus = paystatus;
		this.adddate = adddate;
	}

	public String getMpid() {
		return mpid;
	}

	public String getMerchant() {
		return merchant;
	}

	public String getPaymoney() {
		return paymoney;
	}

	public String getVoucher() {
		return voucher;
	}

	public String getPaytype() {
		return paytype;
	}

	public String getAdddate() {
		return adddate;
	}
}
