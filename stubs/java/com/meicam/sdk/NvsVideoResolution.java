// Stand-in for the Meishe (meicam) SDK NvsVideoResolution: the size of a timeline's pictures.
package com.meicam.sdk;

public class NvsVideoResolution {
	public int imageWidth;
	public int imageHeight;
	public NvsRational imagePAR;
}
