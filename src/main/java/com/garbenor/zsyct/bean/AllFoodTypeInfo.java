/*
 * Groups a top-level food type, given as a name and an id, with the FoodTypeNameInfo entries under
 * it; a plain mutable holder with no logic.
 */
package com.garbenor.zsyct.bean;

import java.util.List;

public class AllFoodTypeInfo
{
	String fristname;
	String fristnameid;
	List<FoodTypeNameInfo> mFoodTypeNameInfos;
	
	/**
	 * Stores the caller's list reference, not a copy, so later changes to that list show through
	 * getmFoodTypeNameInfos.
	 */
	public AllFoodTypeInfo(String fristname, String fristnameid, List<FoodTypeNameInfo> mFoodTypeNameInfos)
	{
		this.fristname = fristname;
		this.fristnameid = fristnameid;
		this.mFoodTypeNameInfos = mFoodTypeNameInfos;
	}
	/**
	 * Leaves all three fields null until the setters run.
	 */
	public AllFoodTypeInfo()
	{
		
	}
	

	public String getFristname()
	{
		return fristname;
	}

	public void setFristname(String fristname)
	{
		this.fristname = fristname;
	}

	public String getFristnameid()
	{
		return fristnameid;
	}

	public void setFristnameid(String fristnameid)
	{
		this.fristnameid = fristnameid;
	}

	public List<FoodTypeNameInfo> getmFoodTypeNameInfos()
	{
		return mFoodTypeNameInfos;
	}

	public void setmFoodTypeNameInfos(List<FoodTypeNameInfo> mFoodTypeNameInfos)
	{
		this.mFoodTypeNameInfos = mFoodTypeNameInfos;
	}

	
}
