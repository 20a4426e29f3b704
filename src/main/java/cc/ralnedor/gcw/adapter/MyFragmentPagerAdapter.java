/*
 * Serves a given list of fragments as pages, one per entry. Tab titles are looked up by position
 * in an optional parallel list.
 */
package cc.ralnedor.gcw.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** Tab pages made of fragments, with optional tab titles. */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

	private final List<Fragment> fragments;

	private final List<String> titles;

	public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		this(fm, fragments, null);
	}

	public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// With no titles list, or one shorter than the fragments, the result is null: with 3
		// fragments and 2 titles, page 2 has no title.
		return titles != null && position < titles.size() ? titles.get(position) : null;
	}
}
