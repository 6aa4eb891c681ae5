/*
 * Leaf of the city, area, department tree: one department with an id, a name, an image string and
 * a checked flag that can be changed through its setter.
 */
package com.garbenor.zsyct.bean;

public class CateringDepartmentInfo
{
	/**
	 * Plain boolean, so it is false after the no-arg constructor; only the full constructor or
	 * setIschexked can make it true.
	 */
	boolean ischexked;
	String caterdepartmentid;
	String caterdepartment; 
	String caterdepartmentimage;
	
	
	public CateringDepartmentInfo(boolean ischexked, String caterdepartmentid, String caterdepartment,
			String caterdepartmentimage)
	{
		this.ischexked = ischexked;
		this.caterdepartmentid = caterdepartmentid;
		this.caterdepartment = caterdepartment;
		this.caterdepartmentimage = caterdepartmentimage;
	}
	public CateringDepartmentInfo()
	{
		
	}
	
	/**
	 * Named isIschexked, so bean-style tools treat it as the getter of a boolean property called
	 * ischexked.
	 */
	public boolean isIschexked()
	{
		return ischexked;
	}
	public void setIschexked(boolean ischexked)
	{
		this.ischexked = ischexked;
	}
	public String getCaterdepartmentid()
	{
		return caterdepartmentid;
	}
	public void setCaterdepartmentid(String caterdepartmentid)
	{
		this.caterdepartmentid = caterdepartmentid;
	}
	public String getCaterdepartment()
	{
		return caterdepartment;
	}
	public void setCaterdepartment(String caterdepartment)
	{
		this.caterdepartment = caterdepartment;
	}
	public String getCaterdepartmentimage()
	{
		return caterdepartmentimage;
	}
	public void setCaterdepartmentimage(String caterdepartmentimage)
	{
		this.caterdepartmentimage = caterdepartmentimage;
	}
	@Override
	public String toString()
	{
		// Prints all four fields, including the flag, so a log line shows the current checked
		// state.
		return "CateringDepartmentInfo [ischexked=" + ischexked
				+ ", caterdepartmentid=" + caterdepartmentid
				+ ", caterdepartment=" + caterdepartment
				+ ", caterdepartmentimage=" + caterdepartmentimage + "]";
	}
	
	
	
}
