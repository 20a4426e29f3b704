/*
 * Shows a label detail screen built on a pager with a collapsible header: a user grid on top, a
 * tab strip with three fixed tabs, and one fragment per tab supplied by the pager adapter.
 * onCreate sets the layout, then initViews builds the pager, its adapter and the header, and
 * loadTabs gives the adapter its titles and attaches it. That order matters because onResume and
 * the page listener index the adapter's titles by currentPage. Fragments report their load state
 * back here to show or hide a progress overlay, and network replies arrive in onTaskResult, keyed
 * by request code.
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
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.adapter.ExpertHeaderAdapter;
import cc.ralnedor.gcw.adapter.MagicHeaderViewPagerAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.entity.show.ShowShare;
import cc.ralnedor.gcw.entity.user.User;
import cc.ralnedor.gcw.fragments.label.LabelBaseFragment;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.result.LabelDetailResult;
import cc.ralnedor.gcw.result.ShareResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.views.MagicHeaderCustomViewPager;
import cc.ralnedor.gcw.views.NonScrollGridView;
import cc.ralnedor.gcw.views.PagerSlidingTabStripView;

import com.culiu.mhvp.core.MagicHeaderUtils;

import java.util.ArrayList;

public class LabelDetailActivity extends BaseActivity {
    private ImageButton backButton;
    private LinearLayout shareLayout;
    private ViewGroup tabsHeader;
    private MagicHeaderCustomViewPager pagerView;
    private MagicHeaderViewPagerAdapter pagerAdapter;
    private PagerSlidingTabStripView tabStrip;//标签内分类标签
    private RelativeLayout progressLayout;
    private RelativeLayout detailLayout;
    /**
     * Index of the selected tab, starting at 0. It names the analytics page that is currently
     * open, so it must stay a valid index into the adapter's titles.
     */
    private int currentPage;
    private ImageView conditionImg;

    private NonScrollGridView gridView;
    private ExpertHeaderAdapter gridAdapter;
    private ArrayList<User> users = new ArrayList<User>();
    private int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.expert);

        ImagePickHelper.init(this);
        screenWidth = ImagePickHelper.getScreenWidth();
        // initViews must run before loadTabs, which uses the pagerAdapter created there.
        initViews();
        loadTabs(null);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
        }
    }


    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.back);
        shareLayout = (LinearLayout) findViewById(R.id.share_layout);
        detailLayout = (RelativeLayout) findViewById(R.id.label_detail_layout);
        // The overlay is inflated only while the field is null, so a later call reuses the same
        // view.
        if (progressLayout == null) {
            progressLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar, null);
        }
        // -1 and -1 are MATCH_PARENT for width and height, so the overlay covers the whole detail
        // layout.
        detailLayout.addView(progressLayout, -1, -1);
        backButton.setOnClickListener(this);
        shareLayout.setOnClickListener(this);

        // The anonymous subclass builds the tab area inside the header layout passed to
        // initTabsArea, styles the strip, and registers the tabs view and the strip back with the
        // pager through setTabsArea and setPagerSlidingTabStrip.
        pagerView = new MagicHeaderCustomViewPager(this) {
            @Override
            protected void initTabsArea(LinearLayout headerLayout) {
                tabsHeader = (ViewGroup) LayoutInflater.from(LabelDetailActivity.this).inflate(R.layout.expert_header_tab, null);
                // The tab row is as wide as its content and 48 dp high, converted to pixels for
                // the current screen density.
                LinearLayout.LayoutParams tabsLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, MagicHeaderUtils.dp2px(LabelDetailActivity.this, 48.0F));
                headerLayout.addView(tabsHeader, tabsLayout);
                ((LinearLayout) tabsHeader.findViewById(R.id.tabs_conditionLayout)).setOnClickListener(LabelDetailActivity.this);
                conditionImg = (ImageView) tabsHeader.findViewById(R.id.label_detail_condition_img);
                tabStrip = (PagerSlidingTabStripView) tabsHeader.findViewById(R.id.label_detail_tabs);
                tabStrip.setUnderlineHeight(0);
                tabStrip.setIndicatorColorResource(R.color.color_main_red);

                tabStrip.setIndicatorHeight(5);
                //一处tab之间的横线
                tabStrip.setDividerPadding(0);
                tabStrip.setDividerColorResource(R.color.transparent);
                setTabsArea(tabsHeader);
                setPagerSlidingTabStrip(tabStrip);
            }
        };
        LinearLayout parentLayout = (LinearLayout) this.findViewById(R.id.mhvp_parent);
        LinearLayout.LayoutParams contentLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parentLayout.addView(pagerView, contentLayoutParam);
        // Receives each fragment's load state: 0 shows the progress overlay, 1 hides it, and any
        // other value leaves it as it is. currentItem is not used here.
        pagerAdapter = new MagicHeaderViewPagerAdapter(getSupportFragmentManager(),new LabelBaseFragment.OnLoadStateListener(){

            @Override
            public void onLoadStateChanged(int loadState, int currentItem) {
                switch (loadState){
                    case 0:
                        Log.d("test","下拉刷新开始回调");
                        progressLayout.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        Log.d("test","下拉刷新结束回调");
                        progressLayout.setVisibility(View.GONE);
                        break;
                }
            }
        });
        pagerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // The page for the old tab is ended before currentPage is overwritten. For
                // example, swiping from tab 0 to tab 2 ends "LabelDetailActivity_舞友秀" and starts
                // "LabelDetailActivity_视频".
                AnalyticsManager.getInstance().onPageEnd(LabelDetailActivity.this.getClass().getSimpleName() + "_" + pagerAdapter.getTitles()[currentPage]);
                AnalyticsManager.getInstance().onPageStart(LabelDetailActivity.this.getClass().getSimpleName() + "_" + pagerAdapter.getTitles()[i]);
                currentPage = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        initHeader();
    }

    /**
     * The header grid is bound to the users list, which starts empty, and the header is added
     * above the pager's pages.
     */
    private void initHeader() {
        View header = LayoutInflater.from(this).inflate(R.layout.expert_header, null);
        gridView = (NonScrollGridView) header.findViewById(R.id.gridView);
        gridAdapter = new ExpertHeaderAdapter(this, users);
        gridView.setAdapter(gridAdapter);
        pagerView.addHeaderView(header);
    }


    @Override
    protected void onTaskResult(NetTask task) {
        // Replies with no result object are ignored for every request code.
        if (task.result == null)
            return;
        int op = task.requestCode;
        switch (op) {
            // For request 197 only a failing status is surfaced, as a toast with the server's
            // description. A zero status shows nothing here.
            case 197:
                LabelDetailResult detailResult = (LabelDetailResult) task.result;
                if (detailResult.bStatus.code != 0)
                    Toast.makeText(this, detailResult.bStatus.desc, Toast.LENGTH_SHORT).show();
                break;
            case 216:
                ShareResult shareResult = (ShareResult) task.result;
                ShowShare shareData = shareResult.showShare;
                // When share data is present, its title, image, content and url go as string
                // extras to the share activity. Otherwise the status description is shown instead.
                if (shareData != null) {
                    Intent intent = new Intent(this, UmengShareActivity.class);
                    Bundle bParam = new Bundle();
                    bParam.putString("shareTitle", shareData.getTitle());
                    bParam.putString("shareImg", shareData.getImg());
                    bParam.putString("shareContent", shareData.getContent());
                    bParam.putString("shareUrl", shareData.getUrl());
                    intent.putExtras(bParam);
                    startActivity(intent);
                } else {
                    showToast(shareResult.bStatus.desc);
                }
                break;
        }
    }

    /**
     * The argument is not read. The three titles are fixed, the adapter is attached only after
     * they are set, and the first tab is selected, which matches currentPage's starting value of
     * 0.
     */
    private void loadTabs(LabelDetailResult detailResult) {
        CharSequence[] tabs = {"舞友秀", "文章", "视频"};
        pagerAdapter.setTitles(tabs);
        pagerView.setPagerAdapter(pagerAdapter);
        pagerView.setCurrentItem(0);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through the back button's click, so it ends in onClick's finish.
        // Returning true consumes the key, so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backButton.performClick();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause open and close the same page name. currentPage changes between them
        // only through onPageSelected, which closes and reopens the page itself.
        AnalyticsManager.getInstance().onPageStart(this.getClass().getSimpleName() + "_" + pagerAdapter.getTitles()[currentPage]);
        AnalyticsManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsManager.getInstance().onPageEnd(this.getClass().getSimpleName() + "_" + pagerAdapter.getTitles()[currentPage]);
        AnalyticsManager.getInstance().onPause(this);
    }
}
