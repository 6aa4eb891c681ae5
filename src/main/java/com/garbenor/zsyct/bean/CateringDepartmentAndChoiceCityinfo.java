/*
 * Top level of a three-level tree: a city name and id own a list of
 * CateringDepartmentAndChoiceInfo areas, and each area owns CateringDepartmentInfo entries. The
 * class only stores and returns these values; building and walking the tree is left to its users.
 */
package com.garbenor.zsyct.bean;

import java.util.List;

public class CateringDepartmentAndChoiceCityinfo
{
	String cityName;
	String cityId;
	List<CateringDepartmentAndChoiceInfo> mCateringDepartmentAndChoiceInfos;

	/**
	 * Keeps the given list reference, so the tree shares that list with the caller.
	 */
	public CateringDepartmentAndChoiceCityinfo(String cityName, String cityId,
			List<CateringDepartmentAndChoiceInfo> mCateringDepartmentAndChoiceInfos)
	{
		this.cityName = cityName;
		this.cityId = cityId;
		this.mCateringDepartmentAndChoiceInfos = mCateringDepartmentAndChoiceInfos;
	}

	public CateringDepartmentAndChoiceCityinfo()
	{

	}
	public String getCityName()
	{
		return cityName;
	}

	public void setCityName(String cityName)
	{
		this.cityName = cityName;
	}

	public String getCityId()
	{
		return cityId;
	}

	public void setCityId(String cityId)
	{
		this.cityId = cityId;
	}

	public List<CateringDepartmentAndChoiceInfo> getmCateringDepartmentAndChoiceInfos()
	{
		return mCateringDepartmentAndChoiceInfos;
	}

	public void setmCateringDepartmentAndChoiceInfos(
			List<CateringDepartmentAndChoiceInfo> mCateringDepartmentAndChoiceInfos)
	{
		this.mCateringDepartmentAndChoiceInfos = mCateringDepartmentAndChoiceInfos;
	}

	/**
	 * The list is concatenated through its own toString, which for standard JDK lists calls each
	 * element's toString, so one call prints the whole city, area and department tree.
	 */
	@Override
	public String toString()
	{
		return "CateringDepartmentAndChoiceCityinfo [cityName=" + cityName
				+ ", cityId=" + cityId
				+ ", mCateringDepartmentAndChoiceInfos="
				+ mCateringDepartmentAndChoiceInfos + "]";
	}
	
}
