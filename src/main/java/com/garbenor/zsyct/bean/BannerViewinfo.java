/*
 * Serializable holder for one banner entry: an image address string and optional alt text.
 */
package com.garbenor.zsyct.bean;

import java.io.Serializable;

public class BannerViewinfo implements Serializable
{
	/**
	 * Fixed version id; serialized instances stay readable across builds only while the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Leaves alt null; the two-argument form sets both fields.
	 */
	public BannerViewinfo(String bannerviewurl)
	{
		this.bannerviewurl = bannerviewurl;
	}
	String bannerviewurl;
	String alt;

	public String getAlt() {
		return alt;
	}

	public void setAlt(String alt) {
		this.alt = alt;
	}

	public BannerViewinfo(String bannerviewurl, String alt) {
		super();
		this.bannerviewurl = bannerviewurl;
		this.alt = alt;
	}

	public BannerViewinfo()
	{
	
	}

	public String getBannerviewurl()
	{
		return bannerviewurl;
	}

	public void setBannerviewurl(String bannerviewurl)
	{
		this.bannerviewurl = bannerviewurl;
	}
	
}
