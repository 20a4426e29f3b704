// Stand-in for the Lelink (hpplay) casting SDK LelinkSetting: the setup the SDK is given; a browse here needs none of it.
package com.hpplay.sdk.source.browse.api;

public class LelinkSetting {

	public static class LelinkSettingBuilder {

		public LelinkSettingBuilder(String appId, String appSecret) {
		}

		public LelinkSetting build() {
			return new LelinkSetting();
		}
	}
}
