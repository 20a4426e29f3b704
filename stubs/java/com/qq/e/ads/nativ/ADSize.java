// Stand-in for the Tencent GDT ad SDK's ad size.
package com.qq.e.ads.nativ;

public class ADSize {
	public ADSize(int width, int height) {
	}
}
