/*
 * Plain holder for one business entry: id, image address, price, name and a type string, all kept
 * as strings with no validation.
 */
package com.garbenor.zsyct.bean;

public class Businessinfo{

	String merchantid;
	String iamgeurl;
	String price;
	String businessname;
	String fittype;
	
	/**
	 * All five arguments are strings, so swapping two compiles without error and silently stores
	 * values in the wrong fields.
	 */
	public Businessinfo(String merchantid, String iamgeurl, String price, String businessname, String fittype)
	{
		this.merchantid = merchantid;
		this.iamgeurl = iamgeurl;
		this.price = price;
		this.businessname = businessname;
		this.fittype = fittype;
	}
	public String getMerchantid()
	{
		return merchantid;
	}
	public void setMerchantid(String merchantid)
	{
		this.merchantid = merchantid;
	}
	/**
	 * Leaves every field null until set.
	 */
	public Businessinfo()
	{
		
	}
	public String getIamgeurl()
	{
		return iamgeurl;
	}
	public void setIamgeurl(String iamgeurl)
	{
		this.iamgeurl = iamgeurl;
	}
	public String getPrice()
	{
		return price;
	}
	public void setPrice(String price)
	{
		this.price = price;
	}
	public String getBusinessname()
	{
		return businessname;
	}
	public void setBusinessname(String businessname)
	{
		this.businessname = businessname;
	}
	public String getFittype()
	{
		return fittype;
	}
	public void setFittype(String fittype)
	{
		this.fittype = fittype;
	}
	/**
	 * Prints every field except merchantid, so two entries differing only by id produce identical
	 * output.
	 */
	@Override
	public String toString()
	{
		return "Businessinfo [iamgeurl=" + iamgeurl + ", price=" + price
				+ ", businessname=" + businessname + ", fittype=" + fittype
				+ "]";
	}
	
	
	
	
}
