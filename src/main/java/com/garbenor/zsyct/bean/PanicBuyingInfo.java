/*
 * Describes one flash-sale dish for display: image URL, original and current price, name, and
 * whether it can be bought now. Every field is a String, including the buy flag, so reading the
 * flag as a boolean means comparing or parsing its text. The class is not Serializable.
 */
package com.garbenor.zsyct.bean;

public class PanicBuyingInfo {
    /**
     * 菜品的图片
     */
    String iamgeurl;
    /**
     * 菜品的原价
     */
    String oldprice;
    /**
     * 菜品的现价
     */
    String newprice;
    /**
     * 菜品的名称
     */
    String foodname;
    /**
     * 是否可以抢购,True表示可以抢购,false表示不可以
     */
    String ispanicbuying;
	/**
	 * The old price comes before the new price here, the reverse of Foodinfo's constructor. Both
	 * are Strings, so a swap compiles and the two prices show exchanged.
	 */
	public PanicBuyingInfo(String iamgeurl, String oldprice, String newprice,
			String foodname, String ispanicbuying) {
		super();
		this.iamgeurl = iamgeurl;
		this.oldprice = oldprice;
		this.newprice = newprice;
		this.foodname = foodname;
		this.ispanicbuying = ispanicbuying;
	}
	public PanicBuyingInfo() {
		super();
	}
	public String getIamgeurl() {
		return iamgeurl;
	}
	public void setIamgeurl(String iamgeurl) {
		this.iamgeurl = iamgeurl;
	}
	public String getOldprice() {
		return oldprice;
	}
	public void setOldprice(String oldprice) {
		this.oldprice = oldprice;
	}
	public String getNewprice() {
		return newprice;
	}
	public void setNewprice(String newprice) {
		this.newprice = newprice;
	}
	public String getFoodname() {
		return foodname;
	}
	public void setFoodname(String foodname) {
		this.foodname = foodname;
	}
	/**
	 * Returns the flag as text. Boolean.parseBoolean would read "True" and "true" alike as true,
	 * and anything else, including null, as false.
	 */
	public String getIspanicbuying() {
		return ispanicbuying;
	}
	public void setIspanicbuying(String ispanicbuying) {
		this.ispanicbuying = ispanicbuying;
	}
	@Override
	public String toString() {
		return "PanicBuyingInfo [iamgeurl=" + iamgeurl + ", oldprice="
				+ oldprice + ", newprice=" + newprice + ", foodname="
				+ foodname + ", ispanicbuying=" + ispanicbuying + "]";
	}
    
}
