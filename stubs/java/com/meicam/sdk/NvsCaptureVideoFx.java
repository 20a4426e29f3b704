// Stand-in for the Meishe (meicam) SDK NvsCaptureVideoFx: an effect put on the camera picture.
package com.meicam.sdk;

public class NvsCaptureVideoFx extends NvsFx {
	NvsCaptureVideoFx(String name) {
		super(name);
	}
}
