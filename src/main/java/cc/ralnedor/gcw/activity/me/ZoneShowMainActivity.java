/*
 * A profile screen with two fragment tabs, an album (PhotoAlbumFragment) and videos
 * (VideoListFragment), inside a ViewPager, plus a share button. The "friendType" extra picks the
 * starting tab. The shown fragment gets the user id and a refresh once the pager is set up and on
 * every tab change. The share button requests share info with code 216, and onTaskResult either
 * opens sharing or shows the server's message. Analytics page names join the class name with the
 * current tab title, so currentTab must follow the visible tab.
 */
package cc.ralnedor.gcw.activity.me;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.adapter.MyFragmentPagerAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.compat.share.ShareHelper2;
import cc.ralnedor.gcw.fragments.zone.PhotoAlbumFragment;
import cc.ralnedor.gcw.fragments.zone.VideoListFragment;
import cc.ralnedor.gcw.param.ShareParam;
import cc.ralnedor.gcw.result.ShareResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.UserSession;

import java.util.ArrayList;

/**
 * 个人中心
 *
 */
public class ZoneShowMainActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton backButton, shareButton;
	private TextView titleView;
	private ViewPager viewPager = null;
	private TabLayout tabLayout;
	public MyFragmentPagerAdapter pagerAdapter = null;
	private ArrayList<Fragment> fragments;
    private ArrayList<String> tabTitles = new ArrayList<String>();
    private int userId;

	private int currentTab = 0;//选中的切换标签

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(android.os.Build.VERSION.SDK_INT >= 19){
			setTheme(R.style.ApplicationCompat);
		}else{
			setTheme(R.style.AppStartLoadTranslucent);
		}
        setContentView(R.layout.attention);

		// Any nonzero friendType maps to tab 1, the video tab.
		currentTab = getIntent().getIntExtra("friendType", 0) == 0 ? 0 : 1;
		// Stays 0 when the extra is absent.
		userId = getIntent().getIntExtra("userId", 0);
        backButton = (ImageButton)findViewById(R.id.back);
        shareButton = (ImageButton)findViewById(R.id.browser_share);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(this);
		titleView = (TextView)findViewById(R.id.title);
		backButton.setOnClickListener(this);
		viewPager = (ViewPager)findViewById(R.id.viewpager);
		tabLayout = (TabLayout)findViewById(R.id.tab_layout);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.color_main_red));
        tabLayout.setSelectedTabIndicatorHeight(4);
        tabLayout.setTabTextColors(getResources().getColor(R.color.color_common_black),getResources().getColor(R.color.color_main_red));


		fragments = new ArrayList<Fragment>();

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Acts only on a real change. It ends analytics for the old tab, starts it for the
                // new one and refreshes the fragment now shown. Index 0 is cast to
                // PhotoAlbumFragment and the other index to VideoListFragment, matching the order
                // in setupTabs. currentTab is updated afterwards so onPageEnd uses the old title.
                if(currentTab != arg0) {
                    AnalyticsManager.getInstance().onPageEnd(ZoneShowMainActivity.this.getClass().getSimpleName() + tabTitles.get(currentTab));
                    AnalyticsManager.getInstance().onPageStart(ZoneShowMainActivity.this.getClass().getSimpleName() + tabTitles.get(arg0));
					viewPager.setCurrentItem(arg0);
					if(arg0 == 0){
						((PhotoAlbumFragment)fragments.get(arg0)).setUserAndRefresh(userId);
					}else{
						((VideoListFragment)fragments.get(arg0)).setUserAndRefresh(userId);
					}
                }
				currentTab = arg0;
            }
        });

        setupTabs();
    }

    @Override
    protected void onTaskResult(NetTask task) {
        // Only code 216 is handled here, and a missing result is ignored without any message.
        if (task.result == null)
            return;
        switch (task.requestCode) {
			case 216:
				ShareResult shareResult = (ShareResult) task.result;
				// With no share content, the server's status description is shown instead.
				if (shareResult.showShare != null) {
					ShareHelper2.share(shareResult.showShare, this);
				} else {
					showToast(shareResult.bStatus.desc);
				}
				break;
        }
    }

    /**
	 * 初始化标签和对应的Fragment
	 */
	private void setupTabs(){
        tabTitles.add("相册");
        tabTitles.add("视频");

        for (int i = 0; i < tabTitles.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(i)));
            if(i == 0){
                PhotoAlbumFragment fragment = new PhotoAlbumFragment();
                fragments.add(fragment);
            }else{
                VideoListFragment fragment = new VideoListFragment();
                fragments.add(fragment);
            }
        }

        // 设置适配器和Fragments关联ViewPager
		pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
		viewPager.setAdapter(pagerAdapter);
		// A limit of 2 keeps both fragments alive when switching tabs, so neither is destroyed.
		viewPager.setOffscreenPageLimit(2);
		tabLayout.setupWithViewPager(viewPager);
		viewPager.setCurrentItem(currentTab);
        titleView.setText(tabTitles.get(currentTab));
		// Posting defers the first refresh until after the current message is handled, giving the
		// pager time to create its fragments after setCurrentItem.
		viewPager.post(new Runnable() {

			@Override
			public void run() {
				tabLayout.getSelectedTabPosition();
				if(currentTab == 0){
					((PhotoAlbumFragment)fragments.get(currentTab)).setUserAndRefresh(userId);
				}else{
					((VideoListFragment)fragments.get(currentTab)).setUserAndRefresh(userId);
				}
			}
		});
	}

    /**
     * Sends the logged-in user's id from UserSession together with the profile's resource id and
     * type. Request code 216 sends the reply to onTaskResult.
     */
    private void requestShareInfo(int resourceType, int shareType, int resourceId) {
        ShareParam param = new ShareParam();
        param.setUserId(UserSession.getInstance().getUserId());
        param.setResourceId(resourceId);
        param.setResourceType(resourceType);
        param.setResourcePosition(shareType);
        Log.d("test", param.toJson().toString());
        sendRequest(param.toJson().toString(), 216, new StringBuilder()
                .append("common/")
                .append("getshareinfo.json").toString());
        showToast("正在获取分享信息，请稍后...");
    }


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.back:
                ZoneShowMainActivity.this.finish();
                break;
            case R.id.browser_share:
                // The album tab uses resource type 10 and the video tab uses 11. The profile's
                // userId is the resource, and the position value is fixed at 10.
                int resourceType = currentTab == 0 ? 10 : 11;
                int resourceId = userId;
                int shareType = 10;
                requestShareInfo(resourceType, shareType, resourceId);
                break;

		}
	}

    @Override
    public void onResume() {
        super.onResume();
        // The tab title is added to the page name here and in onPause, so start and end match only
        // while currentTab is unchanged between them.
        AnalyticsManager.getInstance().onPageStart(this.getClass().getSimpleName() + tabTitles.get(currentTab));
        AnalyticsManager.getInstance().onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsManager.getInstance().onPageEnd(this.getClass().getSimpleName() + tabTitles.get(currentTab));
        AnalyticsManager.getInstance().onPause(this);
    }
}
