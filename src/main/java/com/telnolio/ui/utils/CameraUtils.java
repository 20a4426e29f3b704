/*
 * Reads exposure-compensation limits and the current value from a Camera.Parameters object fetched
 * once at construction. Each setter changes that cached object and hands it back to the camera
 * with setParameters, and the getters read the cached object rather than asking the camera again.
 */
package com.telnolio.ui.utils;

import android.hardware.Camera;

public class CameraUtils {
	private Camera mCamera;
	private static CameraUtils mCameraUtils;

	Camera.Parameters parameters;

	public CameraUtils(Camera camera) {
		mCamera = camera;
		parameters = mCamera.getParameters();
	}

	/**
	 * Builds a new wrapper on every call, so each caller gets its own parameters object.
	 */
	public static CameraUtils getInstance(Camera camera) {
		return new CameraUtils(camera);
	}

	public int getMaxExposure() {
		return parameters.getMaxExposureCompensation();
	}

	public int getMinExposure() {
		return parameters.getMinExposureCompensation();
	}

	public int getCurrentExposure() {
		return parameters.getExposureCompensation();
	}

	public void setExposureToMin() {
		parameters.setExposureCompensation(getMinExposure());
		mCamera.setParameters(parameters);
	}

	public void setExposureToMax() {
		parameters.setExposureCompensation(getMaxExposure());
		mCamera.setParameters(parameters);
	}

	public void setExposureToCurrent(int changeValue) {
		parameters.setExposureCompensation(changeValue);
		mCamera.setParameters(parameters);
	}

}
