// Stand-in for the Kaijia ad SDK's ad size.
package com.kaijia.adsdk.global;

public class KJADSize {
	public KJADSize(int width, int height) {
	}
}
