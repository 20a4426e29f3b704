package cc.ralnedor.gcw.utils;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.IDPWidget;

/** Makes the ByteDance content widgets: the one-tab news feed and the vertical video feed. */
public class DpWidgetManager {

	private static DpWidgetManager instance;

	public static synchronized DpWidgetManager getInstance() {
		if (instance == null) {
			instance = new DpWidgetManager();
		}
		return instance;
	}

	public IDPWidget createNewsWidget(DPWidgetNewsParams params) {
		return DPSdk.factory().createNewsOneTab(params);
	}

	public IDPWidget createDrawWidget(DPWidgetDrawParams params) {
		return DPSdk.factory().createDraw(params);
	}
}
