// Stand-in for the Kaijia ad SDK's template ad request; values are not used.
package com.kaijia.adsdk.bean;

import com.kaijia.adsdk.global.KJADSize;

public class DrawSlot {
	public static class Builder {
		public Builder setAdZoneId(String zoneId) { return this; }
		public Builder setAdNum(int count) { return this; }
		public Builder setKjadSize(KJADSize size) { return this; }
		public DrawSlot build() { return new DrawSlot(); }
	}
}
