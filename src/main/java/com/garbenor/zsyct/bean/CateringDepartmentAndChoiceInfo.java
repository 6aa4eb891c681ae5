/*
 * Middle level of the city, area, department tree: one area, named and identified by strings,
 * holding its list of CateringDepartmentInfo entries.
 */
package com.garbenor.zsyct.bean;

import java.util.List;

public class CateringDepartmentAndChoiceInfo
{
	String areaName;
	String areanameId;
	List<CateringDepartmentInfo> mCateringDepartmentInfos;
	
	/**
	 * The list is stored by reference, not copied; a null list is accepted and later returned as
	 * null.
	 */
	public CateringDepartmentAndChoiceInfo(String areaName, String areanameId, List<CateringDepartmentInfo> mCateringDepartmentInfos)
	{
		this.areaName = areaName;
		this.areanameId = areanameId;
		this.mCateringDepartmentInfos = mCateringDepartmentInfos;
	}
	public CateringDepartmentAndChoiceInfo()
	{
		
	}
	
	public String getAreaName()
	{
		return areaName;
	}
	public void setAreaName(String areaName)
	{
		this.areaName = areaName;
	}
	public String getAreanameId()
	{
		return areanameId;
	}
	public void setAreanameId(String areanameId)
	{
		this.areanameId = areanameId;
	}
	public List<CateringDepartmentInfo> getmCateringDepartmentInfos()
	{
		return mCateringDepartmentInfos;
	}
	public void setmCateringDepartmentInfos(
			List<CateringDepartmentInfo> mCateringDepartmentInfos)
	{
		this.mCateringDepartmentInfos = mCateringDepartmentInfos;
	}
	/**
	 * Includes the nested list, so the output also carries each department's own toString.
	 */
	@Override
	public String toString()
	{
		return "CateringDepartmentAndChoiceInfo [areaName=" + areaName
				+ ", areanameId=" + areanameId + ", mCateringDepartmentInfos="
				+ mCateringDepartmentInfos + "]";
	}

}
