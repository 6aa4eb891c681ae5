/*
 * Holds one refund entry as four strings: the refund amount, an rlid, the date added and a status.
 * They are set by the constructor or setters.
 */
package com.garbenor.zsyct.bean;

public class RefundRecordInfo {
    String refundmoney;
    String rlid;
    String adddate;
	String status;
	
	

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRefundmoney() {
		return refundmoney;
	}

	public void setRefundmoney(String refundmoney) {
		this.refundmoney = refundmoney;
	}

	public String getRlid() {
		return rlid;
	}

	public void setRlid(String rlid) {
		this.rlid = rlid;
	}

	public String getAdddate() {
		return adddate;
	}

	public void setAdddate(String adddate) {
		this.adddate = adddate;
	}

	/**
	 * Arguments go amount, rlid, date, then status. All are Strings, so the compiler does not
	 * check their order.
	 */
	public RefundRecordInfo(String refundmoney, String rlid, String adddate,
			String status) {
		super();
		this.refundmoney = refundmoney;
		this.rlid = rlid;
		this.adddate = adddate;
		this.status = status;
	}

	public RefundRecordInfo() {
		super();
	}

	/**
	 * The output covers refundmoney, rlid and adddate only.
	 */
	@Override
	public String toString() {
		return "RefundRecordBean [refundmoney=" + refundmoney + ", rlid=" + rlid
				+ ", adddate=" + adddate + "]";
	}
}
