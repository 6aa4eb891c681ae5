/*
 * Carries one dish as eighteen string fields: its description, category, merchant, prices, the
 * user's chosen count, ordering status, canteen, type code, and the reservation fields orrid,
 * advanceday and dishtimetype. Prices and counts are kept as text, so any arithmetic on them needs
 * parsing first. Two instances are equal when both dishid and foodcode match, and hashCode is the
 * numeric value of dishid. That lets the class key hash sets and maps as long as dishid holds a
 * decimal integer.
 */
package com.garbenor.zsyct.bean;

import java.io.Serializable;

/**
 * 菜品相关信息
 */
public class Foodinfo implements Serializable{
	private static final long serialVersionUID = 1L;
     //菜品介绍
     String introduction;
     //所属菜品类别ID
     String foodtypeid;
     //所属商家的ID
     String sdid;
     //此菜品的Id
     String dishid;
     //菜品的规格
     String specifications;
     //菜品的名称
     String foodname;
     //菜品的图片url
     String iamgeurl;
     //菜品的当前的价格
     String newprice;
     //菜品现在的打折前的价格
     String oldprice;
     //用户选中的菜图的数量
     String choicenum;
   /*
    * 菜品的状态：
    * none:表示不预购的菜，就可以当天点
    * adv_same行：表示可以预购的菜品，用户点了今天就不能点明天的，要预约就点第二天以外的
    * adv_diff:可以任意时间吃，但是点了今天又点了第二天，其中有一天的金额就要超过预约金额
    */
     String dishstatus;
     //食堂类别的名称
     String foodtypename;
     //饭堂号
     String fooddeptid;
     //菜品类型code
     String foodcode;
	 //菜品类型name
     String foodcodename;
	 //饭堂菜品
     String orrid;
	 //达到多少
     String advanceday;
    //:1中餐,2晚餐
    String dishtimetype;
	public String getDishtimetype() {
		return dishtimetype;
	}
	public void setDishtimetype(String dishtimetype) {
		this.dishtimetype = dishtimetype;
	}
	public String getOrrid() {
		return orrid;
	}
	public void setOrrid(String orrid) {
		this.orrid = orrid;
	}
	public String getAdvanceday() {
		return advanceday;
	}
	public void setAdvanceday(String advanceday) {
		this.advanceday = advanceday;
	}
	public String getFoodcodename() {
		return foodcodename;
	}
	public void setFoodcodename(String foodcodename) {
		this.foodcodename = foodcodename;
	}
	/**
	 * Leaves every field null. Until dishid is set, equals and hashCode on this instance throw,
	 * and equals also needs foodcode once the dishids match.
	 */
	public Foodinfo() {
		super();
	}
	/**
	 * Takes all eighteen fields in declaration order, with newprice before oldprice. Every
	 * parameter is a String, so swapping two arguments compiles without complaint and the values
	 * land in the wrong fields.
	 */
	public Foodinfo(String introduction, String foodtypeid, String sdid,
			String dishid, String specifications, String foodname,
			String iamgeurl, String newprice, String oldprice,
			String choicenum, String dishstatus, String foodtypename, String fooddeptid,String foodcode,String foodcodename,
			String orrid, String advanceday, String dishtimetype) {
		super();
		this.introduction = introduction;
		this.foodtypeid = foodtypeid;
		this.sdid = sdid;
		this.dishid = dishid;
		this.specifications = specifications;
		this.foodname = foodname;
		this.iamgeurl = iamgeurl;
		this.newprice = newprice;
		this.oldprice = oldprice;
		this.choicenum = choicenum;
		this.dishstatus = dishstatus;
		this.foodtypename = foodtypename;
		this.fooddeptid = fooddeptid;
		this.foodcode = foodcode;
		this.foodcodename = foodcodename;
		this.orrid = orrid;
		this.advanceday = advanceday;
		this.dishtimetype = dishtimetype;
	}
	
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public String getFoodtypeid() {
		return foodtypeid;
	}
	public void setFoodtypeid(String foodtypeid) {
		this.foodtypeid = foodtypeid;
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
	public String getSpecifications() {
		return specifications;
	}
	public void setSpecifications(String specifications) {
		this.specifications = specifications;
	}
	public String getFoodname() {
		return foodname;
	}
	public void setFoodname(String foodname) {
		this.foodname = foodname;
	}
	public String getIamgeurl() {
		return iamgeurl;
	}
	public void setIamgeurl(String iamgeurl) {
		this.iamgeurl = iamgeurl;
	}
	public String getNewprice() {
		return newprice;
	}
	public void setNewprice(String newprice) {
		this.newprice = newprice;
	}
	public String getOldprice() {
		return oldprice;
	}
	public void setOldprice(String oldprice) {
		this.oldprice = oldprice;
	}
	public String getChoicenum() {
		return choicenum;
	}
	public void setChoicenum(String choicenum) {
		this.choicenum = choicenum;
	}
	
	public String getDishstatus() {
		return dishstatus;
	}
	public void setDishstatus(String dishstatus) {
		this.dishstatus = dishstatus;
	}
    
	public String getFoodtypename() {
		return foodtypename;
	}
	public void setFoodtypename(String foodtypename) {
		this.foodtypename = foodtypename;
	}
	public String getFooddeptid() {
		return fooddeptid;
	}
	public void setFooddeptid(String fooddeptid) {
		this.fooddeptid = fooddeptid;
	}
	public String getFoodcode() {
		return foodcode;
	}
	public void setFoodcode(String foodcode) {
		this.foodcode = foodcode;
	}
	
	/**
	 * Matches on dishid and foodcode together, so the same dish under two type codes stays two
	 * distinct entries. A non-Foodinfo argument, including null, gives false. This object's dishid
	 * must be non-null, and its foodcode too whenever the dishids match; null values on the other
	 * object just fail the match. Example: "12"/"A" equals "12"/"A" but not "12"/"B".
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof Foodinfo?dishid.equals(((Foodinfo)o).getDishid())&&foodcode.equals(((Foodinfo)o).getFoodcode()):false;
	}
	/**
	 * Parses dishid as a decimal int and returns it, which agrees with equals because equal
	 * objects share dishid; entries differing only in foodcode share a hash. A null, non-numeric
	 * or out-of-range dishid makes Integer.valueOf throw NumberFormatException. Example: dishid
	 * "105" hashes to 105.
	 */
	@Override
	public int hashCode() {
		
		return Integer.valueOf(dishid);
	}

    
    
}
