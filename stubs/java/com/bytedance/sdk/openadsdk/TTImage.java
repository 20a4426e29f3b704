// Stand-in for the Pangle (ByteDance) ad SDK's ad image.
package com.bytedance.sdk.openadsdk;

public interface TTImage {
	String getImageUrl();
	boolean isValid();
}
