/*
 * Holds one reservation rule keyed by orrid: an advanceday value, the discount and the meal slot,
 * all as strings. It is Serializable but has only the four-argument constructor, so every instance
 * built in code starts from all four values passed in.
 */
package com.garbenor.zsyct.bean;

import java.io.Serializable;

public class ReservationInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	String orrid;
    
	String advanceday;
    //情定时间内打几折
    String discount;
    //0:任意时间，1中餐，2晚餐
    String dishtimetype;
    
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
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	
	/**
	 * Foodinfo carries fields with the same three names: orrid, advanceday and dishtimetype.
	 */
	public ReservationInfo(String orrid, String advanceday, String discount,
			String dishtimetype) {
		super();
		this.orrid = orrid;
		this.advanceday = advanceday;
		this.discount = discount;
		this.dishtimetype = dishtimetype;
	}
	public String getDishtimetype() {
		return dishtimetype;
	}
	public void setDishtimetype(String dishtimetype) {
		this.dishtimetype = dishtimetype;
	}

    
}
