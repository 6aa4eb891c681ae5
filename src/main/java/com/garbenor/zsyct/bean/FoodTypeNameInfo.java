/*
 * Holds one dish category as three strings, its name, its ID and its logo URL, filled through a
 * constructor or setters and printed by toString. It is Serializable, so an instance can be
 * written out with Java serialization.
 */
package com.garbenor.zsyct.bean;

import java.io.Serializable;

public class FoodTypeNameInfo implements Serializable {
	/**
	 * Fixed serial version. Changing it makes previously serialized instances fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	// 菜品类别名称
	String foodtypename;
	// 菜品类别的ID
	String foodtypeid;
	// 菜品类别的LOGO
	String typelogourl;

	/**
	 * 圖片、名稱、編號
	 * 
	 * @param foodtypename
	 * @param foodtypeid
	 * @param typelogourl
	 */
	public FoodTypeNameInfo(String foodtypename, String foodtypeid,
			String typelogourl) {
		super();
		this.foodtypename = foodtypename;
		this.foodtypeid = foodtypeid;
		this.typelogourl = typelogourl;
	}

	/**
	 * Leaves typelogourl null. The no-argument constructor below leaves all three fields null.
	 */
	public FoodTypeNameInfo(String foodtypename, String foodtypeid) {
		super();
		this.foodtypename = foodtypename;
		this.foodtypeid = foodtypeid;
	}

	public FoodTypeNameInfo() {
		super();
	}

	public String getFoodtypename() {
		return foodtypename;
	}

	public void setFoodtypename(String foodtypename) {
		this.foodtypename = foodtypename;
	}

	public String getFoodtypeid() {
		return foodtypeid;
	}

	public String getTypelogourl() {
		return typelogourl;
	}

	public void setTypelogourl(String typelogourl) {
		this.typelogourl = typelogourl;
	}

	public void setFoodtypeid(String foodtypeid) {
		this.foodtypeid = foodtypeid;
	}

	@Override
	public String toString() {
		return "FoodTypeNameInfo [foodtypename=" + foodtypename
				+ ", foodtypeid=" + foodtypeid + ", typelogourl=" + typelogourl
				+ "]";
	}

}
