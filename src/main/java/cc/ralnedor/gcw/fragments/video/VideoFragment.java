/*
 * Shows two web pages in a ViewPager switched by a radio tab group, and decides on each tab
 * selection whether that page's URL must be loaded again. Each page's root view carries a tag map
 * holding its progress bar, offline view and web view, plus the time and login state recorded at
 * its last load. loadTab reads and updates that map, then moves the pager to the page.
 * onCreateView must run initViews before checking tabHot, because the check listener and
 * pagerAdapter are only set up there. onLazyLoad calls loadTab for whichever tab is checked.
 */
package cc.ralnedor.gcw.fragments.video;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.adapter.MyFWebViewPagerAdapter;
import cc.ralnedor.gcw.compat.NetworkUtils;
import cc.ralnedor.gcw.fragments.BaseFragment;
import cc.ralnedor.gcw.listeners.RadioOnPageChangeListener;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.utils.TimeUtils;
import cc.ralnedor.gcw.utils.WebViewHelper;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.FWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoFragment extends BaseFragment {
	public MyFWebViewPagerAdapter pagerAdapter = null;
	private ViewPager viewPager;
	private ArrayList<View> pageViews;
	private RadioGroup tabGroup;
	// A page left longer than this many seconds ago is loaded again.
	private long refreshInterval = 300;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(2130903156, container, false);
		initViews(view);
		tabGroup.check(R.id.tabHot);

		return view;
	}

	public void initViews(View view) {
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		pageViews = new ArrayList<View>();

		for (int i = 0; i < 2; i++) {
			RelativeLayout progressBar = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(2130903298, null);
			RelativeLayout noNetworkShow = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(2130903266, null);
			
			View rootView = LayoutInflater.from(getActivity()).inflate(2130903147, null);
			FWebView webView = (FWebView)rootView.findViewById(R.id.rootWebPage);
			WebViewHelper helper = new WebViewHelper(getActivity(), webView, progressBar, noNetworkShow, true, null);
			FWebView hotWebView = helper.setup();
			
			// loadTab reads these keys back, and adds "lastLeave" and "isLoginOnLeave" to the same
			// map after a load.
			Map<String, Object> tags = new HashMap<>();
			tags.put("progressBar", progressBar);
			tags.put("noNetworkShow", noNetworkShow);
			tags.put("wv", hotWebView);
			rootView.setTag(tags);

			pageViews.add(rootView);
		}

		pagerAdapter = new MyFWebViewPagerAdapter(pageViews);

		viewPager.setAdapter(pagerAdapter);

		tabGroup = (RadioGroup) view.findViewById(R.id.tabGroup);
		// The tab ids are given in page order, so page i pairs with the i-th id.
		RadioOnPageChangeListener listener = new RadioOnPageChangeListener(getActivity(), tabGroup, new int[] { R.id.tabHot, R.id.tabLive });
		viewPager.setOnPageChangeListener(listener);
		viewPager.setCurrentItem(0);
		pagerAdapter.notifyDataSetChanged();

		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				loadTab(checkedId);
			}
		});
	}
	
	private void loadTab(int checkedId) {
		// An id matching neither tab keeps index 0 and an empty url.
		String url = "";
		int index = 0;
		if (R.id.tabHot == checkedId) {
			index = 0;
			url = "http://m.video.example/albumlist.html";
		} else if (R.id.tabLive == checkedId) {
			index = 1;
			url = "http://course.video.example/";
		}
		
		@SuppressWarnings("unchecked")
		Map<String, Object> tags = (Map<String, Object>) pagerAdapter.getPageView(index).getTag();
		
		// On the first visit the key is absent, so the string passed on is "null".
		String lastLeave = tags.get("lastLeave")+ "";
		long lastLeaveInSeconds = TimeUtils.parseLong(lastLeave);
		
		// With no recorded state, the current login state is used, so a login change alone cannot
		// force the first load.
		Boolean isLogin = (Boolean)tags.get("isLoginOnLeave");
		if (isLogin == null) {
			isLogin = UserSession.getInstance().isLoggedIn();
		}

		RelativeLayout noNetworkShow = (RelativeLayout)tags.get("noNetworkShow");
		
		// reload when the login state changed, the page is stale, or the offline view is showing
		if (isLogin != UserSession.getInstance().isLoggedIn() || 
				(System.currentTimeMillis() / 1000 - lastLeaveInSeconds) > refreshInterval || 
				noNetworkShow.getVisibility() == View.VISIBLE) {
			// When offline, only the offline view is shown and no bookkeeping is stored, so the
			// visible offline view forces a retry on the next selection.
			if (NetworkUtils.isNetworkAvailable(getActivity())) {
				// Recording the state before the load means a switch within the interval skips the
				// reload. For example, loading at 1000 s means a return at 1300 s does not reload
				// (300 is not greater than 300), but one at 1301 s does.
				tags.put("isLoginOnLeave", UserSession.getInstance().isLoggedIn());
				tags.put("lastLeave", System.currentTimeMillis() / 1000);
				noNetworkShow.setVisibility(View.GONE);
				FWebView fWebView = (FWebView)tags.get("wv");
				fWebView.getWebView().loadUrl(url);
			} else {
				noNetworkShow.setVisibility(View.VISIBLE);
			}
		}
		
		// The pager moves to the page whether or not a reload happened.
		viewPager.setCurrentItem(index);
		pagerAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onTaskResult(NetTask result) {
	}
	
	@Override
	protected void onLazyLoad() {
		super.onLazyLoad();
		loadTab(tabGroup.getCheckedRadioButtonId());
	}
}
