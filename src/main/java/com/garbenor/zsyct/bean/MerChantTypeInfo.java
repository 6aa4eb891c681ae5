/*
 * Pairs a merchant category's name with its ID, both kept as strings. They can be filled later
 * through the setters, and toString prints both.
 */
package com.garbenor.zsyct.bean;

public class MerChantTypeInfo {
    /**
     * 商家类别名称
     */
	String merchanttype;
    /**
     * 商家类别ID
     */
	String merchanttypeid;
	/**
	 * Takes the name before the ID. Both are Strings, so swapping them compiles silently.
	 */
	public MerChantTypeInfo(String merchanttype, String merchanttypeid) {
		super();
		this.merchanttype = merchanttype;
		this.merchanttypeid = merchanttypeid;
	}
	public MerChantTypeInfo() {
		super();
	}
	public String getMerchanttype() {
		return merchanttype;
	}
	public void setMerchanttype(String merchanttype) {
		this.merchanttype = merchanttype;
	}
	public String getMerchanttypeid() {
		return merchanttypeid;
	}
	public void setMerchanttypeid(String merchanttypeid) {
		this.merchanttypeid = merchanttypeid;
	}
	@Override
	public String toString() {
		return "MerChantTypeInfo [merchanttype=" + merchanttype
				+ ", merchanttypeid=" + merchanttypeid + "]";
	}
    
}
