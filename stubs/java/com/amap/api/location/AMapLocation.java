// Stand-in for the AMap (Gaode) location SDK AMapLocation: a fix with its place names, or a failure with an error code.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {
	private final AMapLocException exception;
	private final String province;
	private final String city;
	private final String district;

	/**
	 * The provider is always "network" here, while the library's AMapLocation takes its provider
	 * as a constructor argument.
	 */
	public AMapLocation(double latitude, double longitude, String province, String city, String district) {
		super(LocationManagerProxy.NETWORK_PROVIDER);
		setLatitude(latitude);
		setLongitude(longitude);
		this.province = province;
		this.city = city;
		this.district = district;
		exception = new AMapLocException(AMapLocException.ERROR_CODE_NONE);
	}

	AMapLocation(int errorCode) {
		super(LocationManagerProxy.NETWORK_PROVIDER);
		province = city = district = null;
		exception = new AMapLocException(errorCode);
	}

	public AMapLocException getAMapException() {
		return exception;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}
}
