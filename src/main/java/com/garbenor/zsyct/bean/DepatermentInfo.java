/*
 * Holds one department entry: an id, a display name and a checked flag.
 */
package com.garbenor.zsyct.bean;

public class DepatermentInfo
{

   String depatermentid;
	String depaterment;
	boolean ischexked;
	
	public DepatermentInfo(String depatermentid, String depaterment, boolean ischexked)
	{
		this.depatermentid = depatermentid;
		this.depaterment = depaterment;
		this.ischexked = ischexked;
	}
	public String getDepatermentid()
	{
		return depatermentid;
	}


	public void setDepatermentid(String depatermentid)
	{
		this.depatermentid = depatermentid;
	}


	/**
	 * Leaves both strings null and the flag false.
	 */
	public DepatermentInfo()
	{
	
	}
	public String getDepaterment()
	{
		return depaterment;
	}
	public void setDepaterment(String depaterment)
	{
		this.depaterment = depaterment;
	}
	public boolean isIschexked()
	{
		return ischexked;
	}
	public void setIschexked(boolean ischexked)
	{
		this.ischexked = ischexked;
	}
	/**
	 * Leaves out depatermentid, so two entries with the same name and flag print identically.
	 */
	@Override
	public String toString()
	{
		return "DepatermentInfo [depaterment=" + depaterment
				+ ", ischexked=" + ischexked + "]";
	}
	
	
}
