// Stand-in for the Baidu location SDK: one fix (network location type empty when there is no fix).
package com.baidu.location;

public class BDLocation {
	private final String networkLocationType;
	private final double latitude;
	private final double longitude;

	BDLocation(String networkLocationType, double latitude, double longitude) {
		this.networkLocationType = networkLocationType;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getNetworkLocationType() {
		return networkLocationType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
