/*
 * Result screen for the keyword passed in the "keyword" extra. It pairs a ViewPager of four search
 * fragments (all, video, audio, user), each given the same keyword, with a TabLayout, and the
 * "searchType" extra picks the starting page. onPageSelected tracks currentIndex and tells
 * FragmentSwitcher which fragment was hidden and which was shown. The public static instance and
 * the public selectPage expose the live activity and its pager. The back button returns RESULT_OK,
 * which SearchActivity treats as a signal to close as well; the title bar finishes without setting
 * a result.
 */
package cc.ralnedor.gcw.activity.home;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.fragments.home.SearchAllFragment;
import cc.ralnedor.gcw.fragments.home.SearchAudioFragment;
import cc.ralnedor.gcw.fragments.home.SearchUserFragment;
import cc.ralnedor.gcw.fragments.home.SearchVideoFragment;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.FragmentSwitcher;

import java.util.ArrayList;

public class SearchMainActivity extends BaseActivity {
    /**
     * Set on every create and resume; cleared on destroy if it still refers to this activity.
     */
    public static SearchMainActivity instance = null;
    private FragmentManager fragmentManager;
    private RelativeLayout titleBar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MyAdpter pagerAdapter;
    private ArrayList<Fragment> fragments;
    private ArrayList<String> tabTitles = new ArrayList<>();
    private int currentIndex;
    private String keyword = "";
    private ImageButton backButton;
    private TextView titleView;
    private int initialIndex;

    @Override
    protected void onCreate(@Nullable Bundle arg0) {
        super.onCreate(arg0);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
        // The theme is chosen before setContentView so the layout inflates with it; KitKat and
        // newer use ApplicationCompat.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            setTheme(R.style.ApplicationCompat);
        } else {
            setTheme(R.style.AppStartLoadTranslucent);
        }
        setContentView(R.layout.search_main);
        instance = this;
        keyword = getIntent().getStringExtra("keyword");
        // searchType values above 2 shift down by one: 0, 1 and 2 stay as they are, 3 becomes 2
        // and 4 becomes 3, so both 2 and 3 open the third page.
        initialIndex = getIntent().getIntExtra("searchType",0);
        if(initialIndex > 2){
            initialIndex -=1;
        }
        initViews();
        initPager();
    }

    private void initViews(){
        backButton = (ImageButton)findViewById(R.id.back);
        titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        titleView = (TextView)findViewById(R.id.text_title);
        // Both views are handled by onClick below, which dispatches on the view id.
        backButton.setOnClickListener(this);
        titleBar.setOnClickListener(this);
    }

    private void initPager() {
        titleView.setText(keyword);
        fragmentManager = getSupportFragmentManager();
        fragments = new ArrayList<Fragment>();

        SearchAllFragment searchAllFragment = new SearchAllFragment();
        SearchVideoFragment searchVideoFragment = new SearchVideoFragment();
        SearchAudioFragment searchAudioFragment = new SearchAudioFragment();
        SearchUserFragment searchUserFragment = new SearchUserFragment();

        // Each fragment gets the keyword before it is added to the pager.
        searchAllFragment.setKeyword(keyword);
        searchVideoFragment.setKeyword(keyword);
        searchAudioFragment.setKeyword(keyword);
        searchUserFragment.setKeyword(keyword);

        fragments.add(searchAllFragment);
        fragments.add(searchVideoFragment);
        fragments.add(searchAudioFragment);
        fragments.add(searchUserFragment);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        ArrayList<String> titles = new ArrayList<String>();
        titles.add("全部");
        titles.add("视频");
        titles.add("舞曲");
        titles.add("用户");


        // The tabs added here are cleared when setupWithViewPager rebuilds them from the adapter's
        // page titles.
        for (int i = 0; i < titles.size(); i++) {
            tabTitles.add(titles.get(i));
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(i)));
        }
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.color_main_red));
        tabLayout.setSelectedTabIndicatorHeight(4);
        tabLayout.setTabTextColors(getResources().getColor(R.color.color_common_black), getResources().getColor(R.color.color_main_red));
        pagerAdapter = new MyAdpter(fragmentManager);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                Log.d("test","onPageSelected"+position);
                // currentIndex starts at 0, matching the first page; reselecting the current page
                // sends no event.
                if(currentIndex != position){
                    AnalyticsManager.getInstance().onEvent(
                            SearchMainActivity.this, "search_type_"+position);
                    FragmentSwitcher.onFragmentHide(SearchMainActivity.this, fragments.get(currentIndex));
                    FragmentSwitcher.onFragmentShow(SearchMainActivity.this, fragments.get(position));
                    currentIndex = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setAdapter(pagerAdapter);

        // A limit of 3 keeps all four fragments alive beside the current one, so switching tabs
        // does not recreate them.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
        // A non-zero initialIndex fires onPageSelected, which hides fragment 0 and shows the
        // target page.
        viewPager.setCurrentItem(initialIndex);
    }

    public class MyAdpter extends FragmentPagerAdapter {

        public MyAdpter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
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
            return tabTitles.get(position);
        }
    }

    /**
     * Moves the pager to page, and the change goes through onPageSelected; the pager has pages 0
     * to 3.
     */
    public void selectPage(int page) {
        viewPager.setCurrentItem(page);
    }

    @Override
    public void onResume() {
        super.onResume();
        instance = this;
        AnalyticsManager.getInstance().onResume(SearchMainActivity.this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsManager.getInstance().onPause(SearchMainActivity.this);
    }

    @Override
    public void onDestroy() {
        // The reference is cleared only when a newer instance has not already replaced it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // RESULT_OK makes SearchActivity close as well.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.title_bar:
                // Finishing without setResult returns RESULT_CANCELED, so SearchActivity stays
                // open and refocuses its search box.
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // System back goes through the back button, so it also returns RESULT_OK.
        backButton.performClick();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("test", "showmainfragment_result");
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * This activity sends no requests, so task results are ignored.
     */
    @Override
    protected void onTaskResult(NetTask netTask) {

    }
}
