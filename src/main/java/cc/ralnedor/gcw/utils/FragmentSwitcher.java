package cc.ralnedor.gcw.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Tab fragments of a screen: found by tag, added, shown and hidden at once (state loss allowed),
 * and told when a pager shows or leaves them.
 */
public class FragmentSwitcher {

	public static Fragment findFragment(FragmentActivity activity, String tag) {
		return activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	public static void addFragment(FragmentActivity activity, int containerId, Fragment fragment, String tag) {
		activity.getSupportFragmentManager().beginTransaction().add(containerId, fragment, tag).commitNowAllowingStateLoss();
	}

	public static void showFragment(FragmentActivity activity, Fragment fragment) {
		activity.getSupportFragmentManager().beginTransaction().show(fragment).commitNowAllowingStateLoss();
	}

	public static void hideFragment(FragmentActivity activity, Fragment fragment) {
		activity.getSupportFragmentManager().beginTransaction().hide(fragment).commitNowAllowingStateLoss();
	}

	/** The pager moved to this fragment: it becomes visible to the user. */
	public static void onFragmentShow(FragmentActivity activity, Fragment fragment) {
		fragment.setUserVisibleHint(true);
	}

	public static void onFragmentHide(FragmentActivity activity, Fragment fragment) {
		fragment.setUserVisibleHint(false);
	}
}
