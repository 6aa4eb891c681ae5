/*
 * Describes one top-up option, an amount and the vouchers it returns, plus a selection flag that
 * setIschexked can toggle.
 */
package com.garbenor.zsyct.bean;

/**
 * 充值规则实体类
 */
public class Rechargeruleinfo {
	/**
	 * 充值金额
	 */
	String topupmoney;
	/**
	 * 送抵用卷数量
	 */
	String returnvoucher;
	/**
	 * 是否被选中
	 */
	boolean ischexked;

	public String getTopupmoney() {
		return topupmoney;
	}

	public void setTopupmoney(String topupmoney) {
		this.topupmoney = topupmoney;
	}

	public String getReturnvoucher() {
		return returnvoucher;
	}

	public void setReturnvoucher(String returnvoucher) {
		this.returnvoucher = returnvoucher;
	}

	/**
	 * Uses the is prefix that JavaBeans expects for a boolean getter.
	 */
	public boolean isIschexked() {
		return ischexked;
	}

	public void setIschexked(boolean ischexked) {
		this.ischexked = ischexked;
	}

	public Rechargeruleinfo(String topupmoney, String returnvoucher,
			boolean ischexked) {
		super();
		this.topupmoney = topupmoney;
		this.returnvoucher = returnvoucher;
		this.ischexked = ischexked;
	}

	/**
	 * Leaves both strings null and ischexked false, the boolean default.
	 */
	public Rechargeruleinfo() {
		super();
	}

}
