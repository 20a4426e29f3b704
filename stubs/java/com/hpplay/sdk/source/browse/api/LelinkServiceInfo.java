// Stand-in for the Lelink (hpplay) casting SDK LelinkServiceInfo: one TV a browse found.
package com.hpplay.sdk.source.browse.api;

public class LelinkServiceInfo {
	private final String name;

	public LelinkServiceInfo(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
