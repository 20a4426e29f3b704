// Stand-in for the AMap (Gaode) location SDK AMapLocException: the error code of a fix, 0 when it succeeded.
package com.amap.api.location.core;

public class AMapLocException extends Exception {
	public static final int ERROR_CODE_NONE = 0;
	public static final int ERROR_CODE_NO_LOCATION = 1;

	private final int errorCode;

	public AMapLocException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
