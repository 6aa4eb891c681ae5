/*
 * Holds one top-up record as three strings: the time, the amount paid and the vouchers given with
 * it. They are set by the constructor or setters, and toString prints all three.
 */
package com.garbenor.zsyct.bean;

/**
 * 充值记录实体类
 */
public class RechargeRecordInfo {
	/**
	 * 充值的时间
	 */
	String date;
	/**
	 * 充值的钱数
	 */
	String moneynumber;
	/**
	 * 充值赠送的代金卷的数量
	 */
	String vounchernumber;

	/**
	 * Takes time, amount and voucher count in that order. All are Strings, so a swap still
	 * compiles.
	 */
	public RechargeRecordInfo(String date, String moneynumber,
			String vounchernumber) {
		super();
		this.date = date;
		this.moneynumber = moneynumber;
		this.vounchernumber = vounchernumber;
	}

	public RechargeRecordInfo() {
		super();
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMoneynumber() {
		return moneynumber;
	}

	public void setMoneynumber(String moneynumber) {
		this.moneynumber = moneynumber;
	}

	public String getVounchernumber() {
		return vounchernumber;
	}

	public void setVounchernumber(String vounchernumber) {
		this.vounchernumber = vounchernumber;
	}

	@Override
	public String toString() {
		return "RechargeRecordInfo [date=" + date + ", moneynumber="
				+ moneynumber + ", vounchernumber=" + vounchernumber + "]";
	}

}
