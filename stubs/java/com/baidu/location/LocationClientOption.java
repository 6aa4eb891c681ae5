// Stand-in for the Baidu location SDK: the options of a LocationClient (only the scan span is used here).
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Battery_Saving
	}

	int scanSpan;

	/**
	 * These setters are ignored in this stub, unlike the Baidu SDK.
	 */
	public void setOpenGps(boolean openGps) {
	}

	public void setLocationNotify(boolean notify) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setLocationMode(LocationMode mode) {
	}
}
