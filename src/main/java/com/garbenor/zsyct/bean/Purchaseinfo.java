/*
 * Describes a dish that has been bought or is being bought: merchant and dish IDs, name, image,
 * current and original price, quantity, specification and status, all as strings. Three
 * constructors fill different subsets and leave the rest null. Two pairs of accessors share
 * fields: getNewprice and getPrice both read price, and getOldprice and getOriginalprice both read
 * originalprice. A write through either name of a pair is seen through the other.
 */
package com.garbenor.zsyct.bean;

/*
 * 已购或者购买中的基本类
 */
public class Purchaseinfo {
	//商家的id
     String sdid;
     //菜品的id
     String dishid;
     //菜品的名称
     String dishname;
     //菜品的图片url
     String imageurl;
     //菜品的现价
     String price;
     //菜品的原价
     String originalprice;
     //用户购买的菜的数量number
     String number;
     //菜的规格specifications
     String specifications;
     //菜品的状态
     String dishstatus;
     
	public String getDishstatus() {
		return dishstatus;
	}
	public void setDishstatus(String dishstatus) {
		this.dishstatus = dishstatus;
	}
	/**
	 * Takes nine Strings in field order. A swap between any two still compiles.
	 */
	public Purchaseinfo(String sdid, String dishid, String dishname,
			String imageurl, String price, String originalprice, String number,
			String specifications, String dishstatus) {
		super();
		this.sdid = sdid;
		this.dishid = dishid;
		this.dishname = dishname;
		this.imageurl = imageurl;
		this.price = price;
		this.originalprice = originalprice;
		this.number = number;
		this.specifications = specifications;
		this.dishstatus = dishstatus;
	}
	/**
	 * Same as the nine-argument constructor, but leaves dishstatus null.
	 */
	public Purchaseinfo(String sdid, String dishid, String dishname,
			String imageurl, String price, String originalprice, String number,
			String specifications) {
		super();
		this.sdid = sdid;
		this.dishid = dishid;
		this.dishname = dishname;
		this.imageurl = imageurl;
		this.price = price;
		this.originalprice = originalprice;
		this.number = number;
		this.specifications = specifications;
	}
	/**
	 * Fills only the image and the two prices. The parameters newprice and oldprice go to price
	 * and originalprice, and every ID, name, quantity, specification and status stays null.
	 */
	public Purchaseinfo(String imageurl, String newprice, String oldprice) {
		super();
		this.imageurl = imageurl;
		this.price = newprice;
		this.originalprice = oldprice;
	}
	public String getImageurl() {
		return imageurl;
	}
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
	public String getNewprice() {
		return price;
	}
	public void setNewprice(String newprice) {
		this.price = newprice;
	}
	public String getOldprice() {
		return originalprice;
	}
	public void setOldprice(String oldprice) {
		this.originalprice = oldprice;
	}
	public String getSdid() {
		return sdid;
	}
	public void setSdid(String sdid) {
		this.sdid = sdid;
	}
	public String getDishid() {
		return dishid;
	}
	public void setDishid(String dishid) {
		this.dishid = dishid;
	}
	public String getDishname() {
		return dishname;
	}
	public void setDishname(String dishname) {
		this.dishname = dishname;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getOriginalprice() {
		return originalprice;
	}
	public void setOriginalprice(String originalprice) {
		this.originalprice = originalprice;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getSpecifications() {
		return specifications;
	}
	public void setSpecifications(String specifications) {
		this.specifications = specifications;
	}
	/**
	 * Prints every field except dishstatus.
	 */
	@Override
	public String toString() {
		return "Purchaseinfo [sdid=" + sdid + ", dishid=" + dishid
				+ ", dishname=" + dishname + ", imageurl=" + imageurl
				+ ", price=" + price + ", originalprice=" + originalprice
				+ ", number=" + number + ", specifications=" + specifications
				+ "]";
	}
     
}
