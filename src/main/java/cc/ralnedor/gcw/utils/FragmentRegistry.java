package cc.ralnedor.gcw.utils;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Names pages and banners for page tracking: a fragment is known with its host activity, a
 * banner view with the names of its slides ("id_name").
 */
public class FragmentRegistry {

	private static FragmentRegistry instance;

	private final Map<Fragment, Activity> fragments = new WeakHashMap<Fragment, Activity>();

	private final Map<View, List<String>> banners = new WeakHashMap<View, List<String>>();

	public static synchronized FragmentRegistry getInstance() {
		if (instance == null) {
			instance = new FragmentRegistry();
		}
		return instance;
	}

	public void register(Activity activity, Fragment fragment) {
		fragments.put(fragment, activity);
	}

	public void register(View banner, List<String> slideNames) {
		banners.put(banner, slideNames);
	}
}
