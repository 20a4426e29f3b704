// Stand-in for the Tencent GDT ad SDK's video options; values are not used.
package com.qq.e.ads.cfg;

public class VideoOption {
	public static class Builder {
		public Builder setAutoPlayPolicy(int policy) { return this; }
		public Builder setAutoPlayMuted(boolean muted) { return this; }
		public VideoOption build() { return new VideoOption(); }
	}
}
