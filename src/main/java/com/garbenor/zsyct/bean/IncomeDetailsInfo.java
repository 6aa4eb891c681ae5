/*
 * Holds one income entry as six strings: an amount, a date and four mc-prefixed fields. It is
 * filled through the six-argument constructor or the setters, and toString prints every field.
 * Nothing is validated or parsed, so the amount and date stay in whatever text form the caller
 * supplies. The class is not Serializable.
 */
package com.garbenor.zsyct.bean;

public class IncomeDetailsInfo {
     String amountnumber;
     String date;
     String mcid;
     String mctype;
     String mcobj;
     String mcuser;
	/**
	 * Arguments follow field order. All are Strings, so a swapped pair still compiles and fills
	 * the wrong fields.
	 */
	public IncomeDetailsInfo(String amountnumber, String date, String mcid,
			String mctype, String mcobj, String mcuser) {
		super();
		this.amountnumber = amountnumber;
		this.date = date;
		this.mcid = mcid;
		this.mctype = mctype;
		this.mcobj = mcobj;
		this.mcuser = mcuser;
	}
	public IncomeDetailsInfo() {
		super();
	}
	public String getAmountnumber() {
		return amountnumber;
	}
	public void setAmountnumber(String amountnumber) {
		this.amountnumber = amountnumber;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getMcid() {
		return mcid;
	}
	public void setMcid(String mcid) {
		this.mcid = mcid;
	}
	public String getMctype() {
		return mctype;
	}
	public void setMctype(String mctype) {
		this.mctype = mctype;
	}
	public String getMcobj() {
		return mcobj;
	}
	public void setMcobj(String mcobj) {
		this.mcobj = mcobj;
	}
	public String getMcuser() {
		return mcuser;
	}
	public void setMcuser(String mcuser) {
		this.mcuser = mcuser;
	}
	@Override
	public String toString() {
		return "IncomeDetailsInfo [amountnumber=" + amountnumber + ", date="
				+ date + ", mcid=" + mcid + ", mctype=" + mctype + ", mcobj="
				+ mcobj + ", mcuser=" + mcuser + "]";
	}
     
}
