// Stand-in for the Lelink (hpplay) casting SDK IBrowseListener: receives the TVs a browse found.
package com.hpplay.sdk.source.browse.api;

import java.util.List;

public interface IBrowseListener {
	int BROWSE_SUCCESS = 1;

	void onBrowse(int resultCode, List<LelinkServiceInfo> list);
}
