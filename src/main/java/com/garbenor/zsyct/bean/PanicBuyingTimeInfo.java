/*
 * Holds one flash-sale slot's id, its start and end times, and the server's current time, all as
 * HH:mm text. The fields are package-private.
 */
package com.garbenor.zsyct.bean;

/**
 * 抢购时间段
 */
public class PanicBuyingTimeInfo {
	//结束时间 HH:mm
	String endTimeHm;
	//开始时间 HH:mm
	String beginTimeHm;
	//抢购时间段id
	String stid;
	//服务器当前时间 HH:mm
	String nowTimeHm;

	public PanicBuyingTimeInfo(String endTimeHm, String beginTimeHm, String stid, String nowTimeHm) {
		super();
		this.endTimeHm = endTimeHm;
		this.beginTimeHm = beginTimeHm;
		this.stid = stid;
		this.nowTimeHm = nowTimeHm;
	}
}
