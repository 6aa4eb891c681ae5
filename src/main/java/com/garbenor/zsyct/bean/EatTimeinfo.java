/*
 * Holds one time entry as an id, a time string and a checked flag.
 */
package com.garbenor.zsyct.bean;

public class EatTimeinfo
{
	String dtid;
	String time;
	boolean ischexked;
	/**
	 * The only constructor; with no no-arg form, every instance starts with all three values
	 * supplied.
	 */
	public EatTimeinfo(String dtid, String time, boolean ischexked)
	{
		this.dtid = dtid;
		this.time = time;
		this.ischexked = ischexked;
	}
	public String getDtid()
	{
		return dtid;
	}
	public void setDtid(String dtid)
	{
		this.dtid = dtid;
	}
	public String getTime()
	{
		return time;
	}
	public void setTime(String time)
	{
		this.time = time;
	}
	public boolean isIschexked()
	{
		return ischexked;
	}
	public void setIschexked(boolean ischexked)
	{
		this.ischexked = ischexked;
	}
	
	

}
