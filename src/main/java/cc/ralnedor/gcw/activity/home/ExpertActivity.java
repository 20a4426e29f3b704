/*
 * Shows a tabbed list of expert categories under a scrollable header that holds a grid of star
 * users. onCreate builds the views and then requests the star list. onTaskResult passes a code-260
 * reply to showExperts, which fills the tab titles, the pager pages and the star grid, and only
 * then attaches the adapter to the pager. A loading overlay is shown and hidden by the pages'
 * load-state callbacks, and is forced off five seconds after setup. currentPage is shared by the
 * page-change listener, onResume and onPause, so each analytics page start has a matching end with
 * the same tab name.
 */
package cc.ralnedor.gcw.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.adapter.MagicHeaderViewPagerAdapter;
import cc.ralnedor.gcw.adapter.ExpertHeaderAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.entity.expert.ExpertType;
import cc.ralnedor.gcw.entity.show.ShowShare;
import cc.ralnedor.gcw.entity.user.User;
import cc.ralnedor.gcw.fragments.label.LabelBaseFragment;
import cc.ralnedor.gcw.param.ExpertListParam;
import cc.ralnedor.gcw.result.ExpertResult;
import cc.ralnedor.gcw.result.ShareResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.MagicHeaderCustomViewPager;
import cc.ralnedor.gcw.views.NonScrollGridView;
import cc.ralnedor.gcw.views.PagerSlidingTabStripView;

import com.culiu.mhvp.core.MagicHeaderUtils;

import java.util.ArrayList;

/**
 * 达人口袋
 */
public class ExpertActivity extends BaseActivity {

    private ImageButton backButton;
    private ImageView searchButton, gotoButton;
    private RelativeLayout detailLayout;
    private RelativeLayout loadingLayout;
    private MagicHeaderCustomViewPager pager;
    private MagicHeaderViewPagerAdapter pagerAdapter;
    private ViewGroup headerView;
    private PagerSlidingTabStripView tabStrip;
    /**
     * Index of the selected tab. It starts at 0, is updated in onPageSelected, and forms the
     * analytics page name, e.g. "ExpertActivity_" followed by the title of tab 0.
     */
    private int currentPage;

    private TextView moreTeacherText, moreExpertText;
    private ExpertHeaderAdapter starAdapter;
    private NonScrollGridView gridView;
    /**
     * Backing list owned by starAdapter. It is cleared and refilled in place, so the adapter keeps
     * seeing the same list object.
     */
    private ArrayList<User> starUsers = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.expert);
        initViews();
        loadExperts();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.back);
        searchButton = (ImageView) findViewById(R.id.img_search);
        gotoButton = (ImageView) findViewById(R.id.img_goto);
        detailLayout = (RelativeLayout) findViewById(R.id.label_detail_layout);

        // The overlay is inflated only once and is then added over detailLayout at full width and
        // height.
        if (null == loadingLayout) {
            loadingLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar, null);
        }

        detailLayout.addView(loadingLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        gotoButton.setOnClickListener(this);


        // The anonymous subclass supplies the tab area: a 48dp-high header holding the tab strip.
        // That strip is registered with setTabsArea and setPagerSlidingTabStrip so the pager can
        // drive it.
        pager = new MagicHeaderCustomViewPager(this) {

            @Override
            protected void initTabsArea(LinearLayout pagerHeader) {
                headerView = (ViewGroup) LayoutInflater.from(ExpertActivity.this).inflate(R.layout.expert_header_tab, null);
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        MagicHeaderUtils.dp2px(ExpertActivity.this, 48f));

                pagerHeader.addView(headerView, linearLayoutParams);

                tabStrip = (PagerSlidingTabStripView) headerView.findViewById(R.id.label_detail_tabs);
                // Hides the underline and divider, and draws a red indicator of height 5 under the
                // selected tab.
                tabStrip.setUnderlineHeight(0);
                tabStrip.setIndicatorColorResource(R.color.color_main_red);
                tabStrip.setIndicatorHeight(5);
                tabStrip.setDividerColorResource(R.color.transparent);
                setTabsArea(headerView);
                setPagerSlidingTabStrip(tabStrip);
            }
        };

        LinearLayout parent = (LinearLayout) findViewById(R.id.mhvp_parent);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        parent.addView(pager, params);

        // Code 0 from a page means loading started and shows the overlay; code 1 means it finished
        // and hides it. Other codes and the taskCode argument are ignored.
        pagerAdapter = new MagicHeaderViewPagerAdapter(getSupportFragmentManager(),
                new LabelBaseFragment.OnLoadStateListener() {
                    @Override
                    public void onLoadStateChanged(int code, int taskCode) {
                        switch (code) {
                            case 0:
                                Log.d("test", "下拉刷新开始回调");
                                loadingLayout.setVisibility(View.VISIBLE);
                                break;
                            case 1:
                                Log.d("test", "下拉刷新结束回调");
                                loadingLayout.setVisibility(View.GONE);
                                break;
                        }
                    }
                });
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                AnalyticsManager.getInstance().onPageEnd(ExpertActivity.this.getClass().getSimpleName() +
                        "_" + pagerAdapter.getTitles()[currentPage]);
                AnalyticsManager.getInstance().onPageStart(ExpertActivity.this.getClass().getSimpleName() +
                        "_" + pagerAdapter.getTitles()[position]);
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        initHeader();
        // Fallback timer: after 5000 ms the overlay is hidden if no load-state callback has hidden
        // it yet.
        pager.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingLayout.getVisibility() == View.VISIBLE) {
                    loadingLayout.setVisibility(View.GONE);
                }
            }
        }, 5000);

    }

    /**
     * Builds the pager header with the star-user grid and the two "more" links. The grid adapter
     * is bound to starUsers, which stays empty until showExperts fills it.
     */
    private void initHeader() {

        View header = LayoutInflater.from(this).inflate(R.layout.expert_header, null);
        moreTeacherText = (TextView) header.findViewById(R.id.text_more_teacher);
        moreExpertText = (TextView) header.findViewById(R.id.text_more_expert);
        gridView = (NonScrollGridView) header.findViewById(R.id.gridView);

        starAdapter = new ExpertHeaderAdapter(this, starUsers);
        gridView.setAdapter(starAdapter);

        pager.addHeaderView(header);
        moreTeacherText.setOnClickListener(this);
        moreExpertText.setOnClickListener(this);
    }


    private void loadExperts() {
        // The request body comes from a default ExpertListParam with no fields set here.
        String jsonString = new ExpertListParam().toJson().toString();
        // Task code 260 routes the response to the matching case in onTaskResult.
        sendRequest(jsonString, 260, "auth/starlist.json");
    }


    @Override
    protected void onTaskResult(NetTask t) {
        if (t.result == null) return;
        switch (t.requestCode) {
            case 260: {
                //达人口袋列表
                ExpertResult result = (ExpertResult) t.result;
                // Status code 0 sends the reply to showExperts; any other code shows the server's
                // description as a toast.
                if (result.bStatus.code == 0) {
                    showExperts(result);
                } else {
                    Toast.makeText(this, result.bStatus.desc, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            // Opens the share screen with the title, image, content and URL from the reply. If the
            // reply carries no share data, the status description is shown instead.
            case 216: {
                //达人口袋分享
                ShareResult result = (ShareResult) t.result;
                ShowShare showShare = result.showShare;
                if (showShare != null) {
                    Intent intent = new Intent(this, UmengShareActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("shareTitle", showShare.getTitle());
                    bundle.putString("shareImg", showShare.getImg());
                    bundle.putString("shareContent", showShare.getContent());
                    bundle.putString("shareUrl", showShare.getUrl());

                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    showToast(result.bStatus.desc);
                }

                break;
            }
        }
    }

    /**
     * Builds one tab title per expert type from its name, e.g. types named A, B and C give titles
     * {A, B, C} and three pages. An empty experts list leaves the adapter's earlier titles and
     * data, and an empty star list leaves the grid as it was.
     */
    private void showExperts(ExpertResult result) {
        if (result == null) return;
        if (result.experts.size() > 0) {
            ArrayList<ExpertType> experts = result.experts;
            final CharSequence[] types = new CharSequence[experts.size()];
            for (int i = 0; i < experts.size(); i++) {
                CharSequence name = experts.get(i).getName();
                types[i] = name;
            }

            pagerAdapter.setTitles(types);
            pagerAdapter.setExperts(result.experts);
        }

        if (result.starUserInfos.size() > 0) {
            starUsers.clear();
            starUsers.addAll(result.starUserInfos);
            starAdapter.notifyDataSetChanged();
        }

        // The adapter is attached to the pager only here, after data has arrived, and the first
        // tab is then selected.
        pager.setPagerAdapter(pagerAdapter);
        pager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        // Back finishes this screen; each other id opens one screen through openActivity.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.img_search:
                openActivity(SearchActivity.class);
                break;
            case R.id.img_goto:
                openActivity(ExpertAuthListActivity.class);
                break;
            case R.id.text_more_teacher:
                openActivity(ExpertTeacherActivity.class);
                break;
            case R.id.text_more_expert:
                openActivity(ExpertListActivity.class);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through the back button's click handler, so both paths end in
        // finish().
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backButton.performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the shortcut to the auth list appears as soon as the session
        // holds a non-blank auth flag, e.g. after returning from another screen.
        if (StringUtils.isNotBlank(UserSession.getInstance().getAuthFlag())) {
            gotoButton.setVisibility(View.VISIBLE);
        } else {
            gotoButton.setVisibility(View.GONE);
        }
        // Starts the analytics page for the current tab; onPause ends the same name, so each
        // resume and pause pair matches.
        AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName() +
                "_" + pagerAdapter.getTitles()[currentPage]);//统计页面
        AnalyticsManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName() +
                "_" + pagerAdapter.getTitles()[currentPage]);
        AnalyticsManager.getInstance().onPause(this);
    }
}
