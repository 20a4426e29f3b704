// Stand-in for the Lelink (hpplay) casting SDK LelinkPlayerInfo: what to play on which TV.
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public class LelinkPlayerInfo {
	LelinkServiceInfo serviceInfo;
	int type;
	String localPath;

	public void setLelinkServiceInfo(LelinkServiceInfo serviceInfo) {
		this.serviceInfo = serviceInfo;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
}
