/*
 * Shows a four-page intro in a ViewPager, with previous and next buttons on the pages and a start
 * button on the last one. Each page is inflated once and handed out again by the adapter. The main
 * screen opens either from the start button or when the pager reports two 0-pixel offsets in a row
 * while the last page is current.
 */
package cc.ralnedor.gcw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.utils.AnalyticsManager;

import java.util.ArrayList;

public class WelcomeNavigationActivity extends BaseActivity {

    private ViewPager viewPager;
    private final ArrayList<View> pages = new ArrayList<>();
    private Button nextButton1;
    private Button nextButton2;
    private Button nextButton3;
    private Button prevButton2;
    private Button prevButton3;
    private Button prevButton4;
    private Button startButton;

    /**
     * Starts at 1 so that a 0 on the very first scroll callback cannot count as the second of a
     * pair.
     */
    private int lastOffsetPixel = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.welcome_navigation);
        initPages();
    }

    /**
     * The order pages are added in fixes their indices 0 to 3, which onClick and the index-3 check
     * in onPageScrolled depend on.
     */
    private void initPages() {
        viewPager = (ViewPager) findViewById(R.id.welcome_viewpager);
        LayoutInflater layoutInflater = LayoutInflater.from(this);

        View page1 = layoutInflater.inflate(R.layout.navigation1, null);
        nextButton1 = (Button) page1.findViewById(R.id.right1);

        View page2 = layoutInflater.inflate(R.layout.navigation2, null);
        prevButton2 = (Button) page2.findViewById(R.id.left2);
        nextButton2 = (Button) page2.findViewById(R.id.right2);


        View page3 = layoutInflater.inflate(R.layout.navigation3, null);
        prevButton3 = (Button) page3.findViewById(R.id.left3);
        nextButton3 = (Button) page3.findViewById(R.id.right3);


        View page4 = layoutInflater.inflate(R.layout.navigation4, null);
        prevButton4 = (Button) page4.findViewById(R.id.left4);
        startButton = (Button) page4.findViewById(R.id.goApp);

        pages.add(page1);
        pages.add(page2);
        pages.add(page3);
        pages.add(page4);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 当 pixel 连续两次为 0 ，说明第四屏已经完全滑出
                if (viewPager.getCurrentItem() == 3
                        && positionOffsetPixels == 0
                        && lastOffsetPixel == 0
                        && !isFinishing()) {

                    // Requires two successive 0 px callbacks while index 3 is current.
                    // lastOffsetPixel is updated after this check on every callback, so a single 0
                    // following a nonzero offset does not trigger. Once the screen is finishing,
                    // further callbacks open nothing.
                    Intent intent = new Intent(
                            WelcomeNavigationActivity.this,
                            MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                lastOffsetPixel = positionOffsetPixels;
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // 通过自定义的适配器来控制引导页的内容
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page view itself is the key object returned by instantiateItem, so a match
                // is plain identity.
                return view == object;
            }

            @Override
            public int getCount() {
                // Always 4, the pages added above.
                return pages.size();
            }

            @Override
            // 从当前容器中删除指定位置的View对象
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(pages.get(position));
            }

            @Override
            // 为当前容器添加指定位置的View对象
            public Object instantiateItem(View container, int position) {
                // A view can have only one parent, so a page still attached from an earlier
                // instantiate is removed before it is added again. Its index inside the container
                // does not matter, because matching is by identity.
                View view = pages.get(position);
                try {
                    // 重复添加找不到parent的问题处理
                    if (view.getParent() == null) {
                        ((ViewPager) container).addView(view, 0);
                    } else {
                        ((ViewGroup) view.getParent()).removeView(view);
                        ((ViewPager) container).addView(view, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return view;
            }
        };

        // The adapter is set after the listener, so scroll callbacks from the first layout already
        // go through the end-of-intro check.
        viewPager.setAdapter(pagerAdapter);


        // 设置按钮监听，同时通过点击按钮实现页面的切换
        nextButton1.setOnClickListener(this);
        // The activity's onClick handles every button and tells them apart by view id.
        prevButton2.setOnClickListener(this);
        nextButton2.setOnClickListener(this);
        prevButton3.setOnClickListener(this);
        nextButton3.setOnClickListener(this);
        prevButton4.setOnClickListener(this);
        startButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each previous or next button moves to the neighbouring index, for example right2 goes
        // from page index 1 to 2; goApp opens the main screen and finishes.
        switch (v.getId()) {
            case R.id.right1:
                viewPager.setCurrentItem(1);
                break;
            case R.id.left2:
                viewPager.setCurrentItem(0);
                break;
            case R.id.right2:
                viewPager.setCurrentItem(2);
                break;
            case R.id.left3:
                viewPager.setCurrentItem(1);
                break;
            case R.id.right3:
                viewPager.setCurrentItem(3);
                break;
            case R.id.left4:
                viewPager.setCurrentItem(2);
                break;
            case R.id.goApp:
                Intent mainIntent = new Intent(WelcomeNavigationActivity.this,
                        MainActivity.class);
                startActivity(mainIntent);
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause, so each visible span is reported once.
        AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
        AnalyticsManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
        AnalyticsManager.getInstance().onPause(this);
    }

    /**
     * No network tasks are started from this screen, so there is nothing to handle.
     */
    @Override
    protected void onTaskResult(NetTask task) {

    }
}
