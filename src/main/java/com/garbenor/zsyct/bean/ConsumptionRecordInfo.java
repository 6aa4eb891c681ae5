/*
 * Plain holder for one consumption record: a date, a money amount and a voucher count, each kept
 * as the string it was given.
 */
package com.garbenor.zsyct.bean;

public class ConsumptionRecordInfo
{
	String date;
	String moneynumber;
	String vounchernumber;
	
	public ConsumptionRecordInfo(String date, String moneynumber, String vounchernumber)
	{
		this.date = date;
		this.moneynumber = moneynumber;
		this.vounchernumber = vounchernumber;
	}
	/**
	 * Leaves all fields null until set.
	 */
	public ConsumptionRecordInfo()
	{
	
	}
	
	
	public String getDate()
	{
		return date;
	}
	public void setDate(String date)
	{
		this.date = date;
	}
	public String getMoneynumber()
	{
		return moneynumber;
	}
	public void setMoneynumber(String moneynumber)
	{
		this.moneynumber = moneynumber;
	}
	public String getVounchernumber()
	{
		return vounchernumber;
	}
	public void setVounchernumber(String vounchernumber)
	{
		this.vounchernumber = vounchernumber;
	}
	/**
	 * Prints all three fields in declaration order.
	 */
	@Override
	public String toString()
	{
		return "ConsumptionRecordInfo [date=" + date + ", moneynumber=" + moneynumber
				+ ", vounchernumber=" + vounchernumber + "]";
	}
	
	
}
