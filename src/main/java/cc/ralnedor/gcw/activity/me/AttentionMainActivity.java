/*
 * Shows a four-tab pager of one user's social lists, for either the signed-in user or a user id
 * passed in the intent. The first tab is backed by a label fragment and the other three by
 * friend-list fragments. The friendType field tracks the selected tab and drives the title text,
 * the analytics page names, which fragment is refreshed and what the top-right setting button
 * does. On the label tab of one's own profile that button toggles an edit state of 1 or 2, which
 * is pushed to the label fragment; everywhere else it opens the add-friends screen. Fragments are
 * built in initTabs, and the starting tab is refreshed from a delayed post once the pager is set
 * up.
 */
package cc.ralnedor.gcw.activity.me;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.activity.home.AddFriendsActivity;
import cc.ralnedor.gcw.adapter.MyFragmentPagerAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.fragments.zone.AttentionFriendFragment;
import cc.ralnedor.gcw.fragments.zone.AttentionLabelFragment;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.UserSession;

import java.util.ArrayList;

public class AttentionMainActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private TextView settingView;
    private ViewPager viewPager = null;
    private TabLayout tabLayout;
    public MyFragmentPagerAdapter pagerAdapter = null;
    private ArrayList<String> titles = new ArrayList<>();
    private ArrayList<Fragment> fragments;
    /**
     * Whose lists are shown: the userId intent extra when it is positive, otherwise the session
     * user when the extra is missing, zero or negative.
     */
    private int userId;
    private ImageButton backButton;
    private int editState = 1;//编辑模式是1，取消模式是2
    private int friendType = 0;//0：标签，1：关注，2：粉丝，3：访客
    /**
     * Holds the most recently created or resumed instance. It is assigned in onCreate and onResume
     * and cleared in onDestroy if it still refers to this activity.
     */
    public static AttentionMainActivity instance;
    /**
     * True when userId equals the session user's id; only then can the label tab's setting button
     * enter edit mode.
     */
    private boolean isSelf = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= 19) {
            this.setTheme(R.style.ApplicationCompat);
        } else {
            this.setTheme(R.style.AppStartLoadTranslucent);
        }
        setContentView(R.layout.attention);
        instance = this;
        if (getIntent().getIntExtra("userId", 0) > 0) {
            userId = getIntent().getIntExtra("userId", 0);
        } else {
            userId = UserSession.getInstance().getUserId();
        }
        if (userId == UserSession.getInstance().getUserId()) {
            isSelf = true;
        } else {
            isSelf = false;
        }
        // Also picks the starting tab, and it indexes titles and fragments, so a value outside 0
        // to 3 throws in initTabs.
        friendType = getIntent().getIntExtra("friendType", 0);
        backButton = (ImageButton) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        settingView = (TextView) findViewById(R.id.setting);
        settingView.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        settingView.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.color_main_red));
        tabLayout.setSelectedTabIndicatorHeight(4);
        tabLayout.setTabTextColors(getResources().getColor(R.color.color_common_black), getResources().getColor(R.color.color_main_red));
        fragments = new ArrayList<>();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The guard skips the refresh and analytics when the reported page already equals
                // friendType; the starting page is refreshed by the delayed post in initTabs
                // instead.
                if (friendType != position) {
                    // Analytics page names join the class's simple name and the tab title, so
                    // moving from tab 1 to tab 2 ends AttentionMainActivity关注 and starts
                    // AttentionMainActivity粉丝.
                    AnalyticsManager.getInstance().onPageEnd(AttentionMainActivity.this.getClass().getSimpleName() + titles.get(friendType));
                    AnalyticsManager.getInstance().onPageStart(AttentionMainActivity.this.getClass().getSimpleName() + titles.get(position));
                    viewPager.setCurrentItem(position);
                    // Page 0 holds the label fragment and pages 1 to 3 hold friend fragments, so
                    // each cast depends on this index; friend fragments also receive the position
                    // itself.
                    if (position == 0) {
                        ((AttentionLabelFragment) fragments.get(position)).setUserAndRefresh(userId);
                        if (isSelf) {
                            settingView.setText("删除");
                            // Returning to the label tab resets any pending edit state 2 back to 1
                            // and tells the fragment, so the list never reopens mid-edit.
                            if (editState != 1) {
                                editState = 1;
                                settingView.setText("删除");
                                updateLabelEditMode(editState);
                            }
                        } else {
                            settingView.setText("添加好友");
                        }
                    } else {
                        ((AttentionFriendFragment) fragments.get(position)).setUserAndRefresh(userId, position);
                        settingView.setText("添加好友");
                    }
                    titleView.setText(titles.get(position));
                }
                friendType = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        initTabs();
    }

    @Override
    protected void onTaskResult(NetTask task) {
        // No request code is handled, so every result is ignored after this null check.
        if (task.result == null) {
            return;
        }
        switch (task.requestCode) {

        }
    }

    /**
     * Builds the four titles, one tab per title and the fragment list in the same order, so index
     * i in titles, tabs and fragments refers to the same page; it must run only once, because
     * titles is appended to and never cleared.
     */
    private void initTabs() {
        titles.add("标签");
        titles.add("关注");
        titles.add("粉丝");
        titles.add("访客");
        for (int i = 0; i < titles.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(titles.get(i)));
            if (i == 0) {
                AttentionLabelFragment labelFragment = new AttentionLabelFragment();
                fragments.add(labelFragment);
            } else {
                AttentionFriendFragment attentionFriendFragment = new AttentionFriendFragment();
                fragments.add(attentionFriendFragment);
            }
        }
        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // With four pages, a limit of 3 keeps every page within range of the current one, so
        // ViewPager keeps all four fragments alive instead of destroying distant ones.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(friendType);
        titleView.setText(titles.get(friendType));
        // Refresh the initially selected page once the pager has laid out its fragments
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                int positon = tabLayout.getSelectedTabPosition();
                // Mirrors the per-page branch in onPageSelected for the starting tab, including
                // the reset of edit mode on the label tab.
                if (friendType == 0) {
                    ((AttentionLabelFragment) fragments.get(friendType)).setUserAndRefresh(userId);
                    if (isSelf) {
                        settingView.setText("删除");
                        if (editState != 1) {
                            editState = 1;
                            settingView.setText("删除");
                            updateLabelEditMode(editState);
                        }
                    } else {
                        settingView.setText("添加好友");
                    }
                } else {
                    ((AttentionFriendFragment) fragments.get(friendType)).setUserAndRefresh(userId, friendType);
                    settingView.setText("添加好友");
                }
            }
        }, 100);
    }

    /**
     * Forwards state 1 or 2 to the label fragment, which always sits at index 0.
     */
    private void updateLabelEditMode(int state) {
        ((AttentionLabelFragment) fragments.get(0)).setMode(state);
    }

    /**
     * Changes only the stored state and the button text; unlike onClick, it does not pass the mode
     * to the label fragment. Any state other than 1 shows the cancel label.
     */
    public void setEditState(int state) {
        editState = state;
        if (state == 1) {
            settingView.setText("删除");
        } else {
            settingView.setText("取消");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.setting:
                // Only the label tab on one's own profile toggles edit mode; on another user's
                // label tab or on any friend tab, the button logs an analytics event and opens
                // add-friends.
                if (friendType == 0) {
                    if (isSelf) {
                        // Flips 1 to 2 and 2 to 1, then forwards the new state; any other value is
                        // left unchanged but still forwarded.
                        if (editState == 1) {
                            editState = 2;
                            settingView.setText("取消");
                        } else if (editState == 2) {
                            editState = 1;
                            settingView.setText("删除");
                        }
                        updateLabelEditMode(editState);
                    } else {
                        AnalyticsManager.getInstance().onEvent(this, "my_btn_addFriend");
                        openActivity(AddFriendsActivity.class);
                    }
                } else {
                    AnalyticsManager.getInstance().onEvent(this, "my_btn_addFriend");
                    openActivity(AddFriendsActivity.class);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        instance = this;
        // Relies on initTabs having filled titles during onCreate, and on friendType lying between
        // 0 and 3.
        AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName() + titles.get(friendType));
        AnalyticsManager.getInstance().onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the same page name that onResume or the last tab change started, which keeps the
        // analytics start and end calls paired.
        AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName() + titles.get(friendType));
        AnalyticsManager.getInstance().onPause(this);
    }

    @Override
    public void onDestroy() {
        // Clears the static reference only if a newer instance has not already replaced it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
