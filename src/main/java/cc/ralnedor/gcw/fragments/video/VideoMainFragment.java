/*
 * Hosts four child fragments in a ViewPager driven by a radio tab group, and opens other screens
 * from the toolbar buttons. The tab check listener updates currentIndex and currentTabId and moves
 * the pager. currentTabId keys pageNames, so each MobclickAgent page start/end pair names the
 * visible tab. onResume/onPause and onLazyLoad/onInvisible start and end tracking for both this
 * fragment and the current tab, and onLazyLoad also asks the current child to load its data. A
 * guide overlay appears only while a stored flag is still true.
 */
package cc.ralnedor.gcw.fragments.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.me.DownloadVideoActivity;
import cc.ralnedor.gcw.activity.home.HomeHistoryActivity;
import cc.ralnedor.gcw.activity.home.SearchActivity;
import cc.ralnedor.gcw.activity.home.VideoClassifyActivity;
import cc.ralnedor.gcw.adapter.MyFragmentPagerAdapter;
import cc.ralnedor.gcw.fragments.BaseFragment;
import cc.ralnedor.gcw.listeners.RadioOnPageChangeListener;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.utils.FragmentRegistry;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.GuideView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoMainFragment extends BaseFragment implements View.OnClickListener {
    ViewPager viewPager;
    private View rootView;
    ArrayList<Fragment> fragments;
    private RelativeLayout classifyButton;
    private ImageButton searchButton, favoritesButton, downloadButton, historyButton;
    private ImageView guideAnchor;
    private RadioGroup tabGroup;
    /**
     * Index into fragments and tabButtons, and the id of the checked tab; only the check listener
     * changes them, and it changes both together.
     */
    int currentTabId, currentIndex;
    /**
     * Maps each tab id to the page name passed to MobclickAgent; every lookup uses currentTabId.
     */
    Map<Integer, String> pageNames = new HashMap<>();
    public MyFragmentPagerAdapter pagerAdapter = null;
    /**
     * Slots are filled in the same order as the fragments list, so index i selects both the button
     * and the page.
     */
    RadioButton[] tabButtons = new RadioButton[4];
    LinearLayout[] tabLayouts = new LinearLayout[4];
    GuideView guideView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(2130903157, container, false);

        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        fragments = new ArrayList<>();
        ExpertFragment expert = new ExpertFragment();
        CourseFragment course = new CourseFragment();
        RankFragment rank = new RankFragment();
        RecommendFragment recommend = new RecommendFragment();
        FragmentRegistry.getInstance().register(getActivity(), expert);
        FragmentRegistry.getInstance().register(getActivity(), course);
        FragmentRegistry.getInstance().register(getActivity(), rank);
        FragmentRegistry.getInstance().register(getActivity(), recommend);
        // The order of these adds fixes pager positions 0 to 3, which must match the rbIds order
        // and the casts in onLazyLoad.
        fragments.add(expert);
        fragments.add(course);
        fragments.add(rank);
        fragments.add(recommend);
        pagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // With four pages, a limit of four keeps every page retained instead of destroyed when it
        // is off screen.
        viewPager.setOffscreenPageLimit(4);

        tabGroup = (RadioGroup) rootView.findViewById(2131558975);
        int[] rbIds = new int[]{R.id.tabExpert, R.id.tabCourse, R.id.tabRank, R.id.tabRecommend};
        int[] rblIds = new int[]{R.id.rblexpert, R.id.rblcourse, R.id.rblrank, R.id.rblrecommend};
        // rblIds and rbIds both have four entries, so one bound serves both arrays.
        for (int i = 0; i < rblIds.length; i++) {
            tabLayouts[i] = (LinearLayout) rootView.findViewById(rblIds[i]);
            tabButtons[i] = (RadioButton) rootView.findViewById(rbIds[i]);
        }

        pageNames.put(R.id.tabExpert, "VideoExpertFragment");
        pageNames.put(R.id.tabCourse, "VideoCourseFragment");
        pageNames.put(R.id.tabRank, "VideoRankFragment");
        pageNames.put(R.id.tabRecommend, "VideoRecommendFragment");
        // Set before the first check so that the listener's first onPageEnd call has a key in
        // pageNames.
        currentTabId = R.id.tabExpert;
        RadioOnPageChangeListener listener = new RadioOnPageChangeListener(getActivity(), tabGroup, rbIds);
        viewPager.setOnPageChangeListener(listener);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Shows the page of the checked tab and moves page tracking over to it.
                for (int i = 0; i < tabButtons.length; i++) {
                    // The null check skips buttons not found in the layout. On a match, tracking
                    // for the old tab ends before currentTabId changes, then starts for the new
                    // one.
                    if (tabButtons[i] != null && tabButtons[i].getId() == checkedId) {
                        MobclickAgent.onPageEnd(pageNames.get(currentTabId));
                        currentIndex = i;
                        currentTabId = checkedId;
                        viewPager.setCurrentItem(i);
                        MobclickAgent.onPageStart(pageNames.get(currentTabId));
                    }
                }
            }
        });
        // Checking the first tab runs the listener above, which shows page 0.
        tabGroup.check(R.id.tabExpert);

        bindClickListeners();

        // the guide is shown only once
        if (AppSettings.getInstance().getBoolean("if_show_guide_video", true)) {
            showGuide();
            AppSettings.getInstance().putBoolean("if_show_guide_video", false);
        }

        return rootView;
    }

    private void bindClickListeners() {
        classifyButton = (RelativeLayout) rootView.findViewById(R.id.classifyLayout);
        searchButton = (ImageButton) rootView.findViewById(R.id.imageButtonSearch);
        favoritesButton = (ImageButton) rootView.findViewById(R.id.imageButtonExpertFavorites);
        downloadButton = (ImageButton) rootView.findViewById(R.id.downloadImageButton);
        historyButton = (ImageButton) rootView.findViewById(R.id.historyHomeButton);
        guideAnchor = (ImageView) rootView.findViewById(R.id.guideAnchorImageView);
        classifyButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        favoritesButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);
    }

    @Override
    protected void onTaskResult(NetTask result) {

    }

    private void showGuide() {
        ImageView image = new ImageView(getActivity());
        image.setImageResource(2130837717);

        // The callback reads the guideView field, which is assigned when build returns; the
        // callback runs only later, on a click.
        guideView = GuideView.Builder.newInstance(getActivity()).setTargetView(guideAnchor).setCustomGuideView(image).setDirection(GuideView.Direction.BOTTOM).setOnClickCallback(new GuideView.OnClickCallback() {
            @Override
            public void onClickedGuideView() {
                guideView.hide();
            }
        }).build();
        guideView.show();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        Intent intent;
        switch (view.getId()) {
            case R.id.classifyLayout:
                openActivity(VideoClassifyActivity.class, new Bundle());
                break;
            case R.id.imageButtonSearch:
                openActivity(SearchActivity.class, new Bundle());
                // Called right after the activity starts, with the same resource for both
                // arguments.
                getActivity().overridePendingTransition(2130968599, 2130968599);
                break;
            case R.id.historyHomeButton:
                // History, download and favorites each require login: without it, the user is
                // prompted and the switch breaks without opening anything.
                if (!UserSession.getInstance().isLoggedIn()) {
                    UserSession.getInstance().promptLogin(getActivity(), "登录才能查看哦", -1);
                    break;
                }
                // History and favorites open the same activity and differ only in the title and
                // the "type" extra (2 here, 1 below).
                intent = new Intent(getActivity(), HomeHistoryActivity.class);
                intent.putExtra("title", "观看历史");
                intent.putExtra("type", 2);
                getActivity().startActivity(intent);
                break;
            case R.id.downloadImageButton:
                if (!UserSession.getInstance().isLoggedIn()) {
                    UserSession.getInstance().promptLogin(getActivity(), "登录才能查看哦", -1);
                    break;
                }
                openActivity(DownloadVideoActivity.class, new Bundle());
                break;
            case R.id.imageButtonExpertFavorites:
                if (!UserSession.getInstance().isLoggedIn()) {
                    UserSession.getInstance().promptLogin(getActivity(), "登录才能查看哦", -1);
                    break;
                }
                intent = new Intent(getActivity(), HomeHistoryActivity.class);
                intent.putExtra("title", "我的收藏");
                intent.putExtra("type", 1);
                getActivity().startActivity(intent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        // Paired with the page end calls in onPause, using whatever tab is current.
        MobclickAgent.onPageStart(pageNames.get(currentTabId));
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPageEnd(pageNames.get(currentTabId));
        MobclickAgent.onPause(getActivity());
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // currentIndex picks the child, and each cast relies on the fragment order set in
        // onCreateView. The rank page is handled through onTabSelected(1) instead of a load call.
        if (currentIndex == 0) {
            ((ExpertFragment) fragments.get(currentIndex)).loadDataIfEmpty();
        } else if (currentIndex == 1) {
            ((CourseFragment) fragments.get(1)).loadDataIfEmpty();
        } else if (currentIndex == 2) {
            ((RankFragment) fragments.get(2)).onTabSelected(1);
        } else if (currentIndex == 3) {
            ((RecommendFragment) fragments.get(3)).refreshIfEmpty();
        }
        // Same tracking calls as onResume; onInvisible ends them in the same way onPause does.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onPageStart(pageNames.get(currentTabId));
        MobclickAgent.onResume(getActivity());
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPageEnd(pageNames.get(currentTabId));
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
