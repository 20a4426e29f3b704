package cc.ralnedor.gcw.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cc.ralnedor.gcw.entity.expert.ExpertType;
import cc.ralnedor.gcw.fragments.label.LabelBaseFragment;
import cc.ralnedor.gcw.fragments.label.PullToRefreshArticleListFragment;
import cc.ralnedor.gcw.fragments.label.PullToRefreshShowListFragment;

import java.util.List;

/**
 * Pages under a magic header. With expert types each page lists the works of one type; without,
 * the label pages are the shows list first and the article lists after it. Titles name the tabs.
 */
public class MagicHeaderViewPagerAdapter extends FragmentPagerAdapter {

	private final LabelBaseFragment.OnLoadStateListener loadStateListener;

	/** One blank title until the real ones arrive: screens name their first page from it on resume. */
	private CharSequence[] titles = {""};

	private List<ExpertType> experts;

	public MagicHeaderViewPagerAdapter(FragmentManager fm, LabelBaseFragment.OnLoadStateListener loadStateListener) {
		super(fm);
		this.loadStateListener = loadStateListener;
	}

	public CharSequence[] getTitles() {
		return titles;
	}

	public void setTitles(CharSequence[] titles) {
		this.titles = titles;
		notifyDataSetChanged();
	}

	public void setExperts(List<ExpertType> experts) {
		this.experts = experts;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		if (experts == null && position == 0) {
			return new PullToRefreshShowListFragment();
		}
		PullToRefreshArticleListFragment fragment = new PullToRefreshArticleListFragment();
		fragment.setLoadStateListener(loadStateListener);
		if (experts != null && position < experts.size()) {
			fragment.setExpertType(experts.get(position));
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
