// Stand-in for the Pangle (ByteDance) ad SDK's draw (full-screen video feed) ad.
package com.bytedance.sdk.openadsdk;

public interface TTDrawFeedAd extends TTFeedAd {
}
