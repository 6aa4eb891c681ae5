/*
 * Plain holder for one application record: a date, an amount and an id, all kept as strings
 * exactly as supplied, with no parsing or checks.
 */
package com.garbenor.zsyct.bean;

public class ApplyForRecordInfo
{
	String applyfordate;
	String applyforamount;
	String mwid;
	
	public ApplyForRecordInfo(String applyfordate, String applyforamount, String mwid)
	{
		this.applyfordate = applyfordate;
		this.applyforamount = applyforamount;
		this.mwid = mwid;
	}
	/**
	 * Leaves every field null, which toString prints as the text null.
	 */
	public ApplyForRecordInfo()
	{
	
	}
	public String getApplyfordate()
	{
		return applyfordate;
	}
	public void setApplyfordate(String applyfordate)
	{
		this.applyfordate = applyfordate;
	}
	public String getApplyforamount()
	{
		return applyforamount;
	}
	public void setApplyforamount(String applyforamount)
	{
		this.applyforamount = applyforamount;
	}
	public String getMwid()
	{
		return mwid;
	}
	public void setMwid(String mwid)
	{
		this.mwid = mwid;
	}
	/**
	 * Lists all three fields, so one call shows the whole record in a log line.
	 */
	@Override
	public String toString()
	{
		return "ApplyForRecordInfo [applyfordate=" + applyfordate + ", applyforamount="
				+ applyforamount + ", mwid=" + mwid + "]";
	}
	
	
}
