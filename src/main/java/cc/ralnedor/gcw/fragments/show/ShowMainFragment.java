/*
 * Hosts a two-page feed inside a ViewPager, with the pages keyed by the tab view ids
 * radio_show_attention and radio_show_best, under a header with publish, add-friend and filter
 * controls. onCreateView builds both child fragments, wires every listener and restores the
 * starting page from MainActivity.pendingShowTab. After that, page changes flow through
 * onPageSelected, which updates currentTabId, the tab styling, the new-content dots and the filter
 * of the page now shown. filterType and currentTabId are the shared state: the filter dialog and
 * page selection both push filterType into whichever child is current. Analytics page start and
 * end events are paired on resume and pause, on lazy load and invisible, and on tab switches, each
 * keyed by the current tab's page name.
 */
package cc.ralnedor.gcw.fragments.show;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.MainActivity;
import cc.ralnedor.gcw.activity.home.AddFriendsActivity;
import cc.ralnedor.gcw.adapter.MyFragmentPagerAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.fragments.BaseFragment;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.GuideView;
import cc.ralnedor.gcw.views.dialog.FilterDialog;
import cc.ralnedor.gcw.views.dialog.PublishMenuDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShowMainFragment extends BaseFragment {
    public static ShowMainFragment instance;

    private View rootView;
    GuideView guideView;
    private LinearLayout topicTabLayout;

    /**
     * Analytics page names keyed by tab view id; looking up an id that is not in the map, such as
     * the default 0 that currentTabId holds before onCreateView sets it, gives null.
     */
    private Map<Integer, String> pageNamesByTabId = new HashMap<>();

    private RelativeLayout captureLayout;
    private LinearLayout filterLayout;
    private ArrayList<Fragment> fragments;
    private ViewPager viewPager;
    public MyFragmentPagerAdapter pagerAdapter = null;
    /**
     * Copied from MainActivity.pendingShowTab when the fragment object is built, then overwritten
     * with 0 or 1 by onPageSelected and by selectPage.
     */
    public int currentPage = MainActivity.pendingShowTab;
    /**
     * Holds a tab view id, not a page index; onCreateView sets it to one of the two radio ids
     * before it returns.
     */
    private int currentTabId;
    /**
     * Request code handed to the login prompt by the publish button; onActivityResult matches it
     * to replay the publish tap.
     */
    public static int publishRequestCode = 10;

    private TextView filterText;
    private ImageView filterImage;

    private FilterDialog filterDialog;
    /**
     * Starts at 0 and is pushed into whichever child page is current, both from the filter dialog
     * and on every page selection.
     */
    public int filterType;
    private TextView attentionText;
    private TextView recommendText;
    private View attentionLine;
    private View recommendLine;
    /**
     * Child fragments keyed by tab view id; the code casts each entry to its concrete class, so
     * each id must map to the matching fragment type.
     */
    public Map<Integer, BaseFragment> fragmentsByTabId = new HashMap<>();

    private ImageView recommendDots;
    private ImageView attentionDots;
    public static TextView goTopView;
    private ImageButton addFriendButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main_tab_show, container, false);
        // Static handle to the most recently created view of this fragment, set each time
        // onCreateView runs and cleared in onDestroyView.
        instance = this;

        viewPager = (ViewPager) rootView.findViewById(R.id.show_fragment_content);
        // Static; points at this layout's view until onDestroyView clears it or a later
        // onCreateView replaces it.
        goTopView = (TextView) rootView.findViewById(R.id.show_goTop);
        topicTabLayout = (LinearLayout) rootView.findViewById(R.id.show_topic_tab_move);
        attentionText = (TextView) rootView.findViewById(R.id.text_show_attention);
        recommendText = (TextView) rootView.findViewById(R.id.text_show_recommend);
        attentionLine = rootView.findViewById(R.id.line_show_attention);
        recommendLine = rootView.findViewById(R.id.line_show_recommend);
        recommendDots = (ImageView) rootView.findViewById(R.id.recommend_dots);
        attentionDots = (ImageView) rootView.findViewById(R.id.attention_dots);
        addFriendButton = (ImageButton) rootView.findViewById(R.id.btn_addFriend);
        filterLayout = (LinearLayout) rootView.findViewById(R.id.layout_filter);
        filterText = (TextView) rootView.findViewById(R.id.text_filter);
        filterImage = (ImageView) rootView.findViewById(R.id.img_filter);
        captureLayout = (RelativeLayout) rootView.findViewById(R.id.captureLayout);
        // List order is page order: index 0 is the attention page and index 1 the recommend page,
        // which onPageSelected and the tab clicks depend on.
        fragments = new ArrayList<>();
        ShowAttentionFragment attentionFragment = new ShowAttentionFragment();
        ShowRecommendFragment recommend = new ShowRecommendFragment();
        fragments.add(attentionFragment);
        fragments.add(recommend);
        fragmentsByTabId.put(R.id.radio_show_attention, attentionFragment);
        fragmentsByTabId.put(R.id.radio_show_best, recommend);

        pageNamesByTabId.put(R.id.radio_show_attention, "showAttentionFragment");
        pageNamesByTabId.put(R.id.radio_show_best, "showRecommendFragment");

        captureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.getInstance().onEvent(getActivity(), "toolBar_publish");
                // The prompt carries publishRequestCode so that onActivityResult can retry this
                // same click once the user is logged in.
                if (!UserSession.getInstance().isLoggedIn()) {
                    UserSession.getInstance().promptLogin(ShowMainFragment.this.getActivity(), "登录才能发布舞友秀哦", publishRequestCode);
                    return;
                }
                // From API 23 on, dangerous permissions are granted at run time; older versions
                // grant them at install, so the dialog opens directly there.
                if (Build.VERSION.SDK_INT >= 23) {
                    // Checks camera, then read storage, then write storage, and requests only the
                    // first one not yet granted, each with request code 1; the publish dialog
                    // opens only when all three are granted.
                    int permission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
                    if (permission == PackageManager.PERMISSION_GRANTED) {
                        permission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
                        if (permission == PackageManager.PERMISSION_GRANTED) {
                            permission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            if (permission == PackageManager.PERMISSION_GRANTED) {
                                showPublishDialog();
                            } else {
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                            }
                        } else {
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                        }

                    } else {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
                    }
                } else {
                    showPublishDialog();
                }
            }
        });

        addFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!UserSession.getInstance().isLoggedIn()) {
                    UserSession.getInstance().promptLogin(getActivity(), "登录才能查看哦", -1);
                } else {
                    AnalyticsManager.getInstance().onEvent(getActivity(), "show_btn_addFriend");
                    openActivity(AddFriendsActivity.class);
                }
            }
        });
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.getInstance().onEvent(getActivity(), "show_filter_btn");
                // The dialog is built on the first tap and kept; later taps first sync its
                // selection with filterType so it shows the filter now applied.
                if (filterDialog != null) {
                    filterDialog.updateSelection(filterType);
                    filterDialog.show();
                } else {
                    filterDialog = new FilterDialog(getActivity(), new FilterDialog.OnFilterSelectedListener() {
                        @Override
                        public void onFilterSelected(int type) {
                            // Picking the filter already applied returns early, so the labels and
                            // the child page are not updated again.
                            if (filterType == type) {
                                return;
                            }
                            // A type outside 0 to 2 is still stored and passed to the child page,
                            // but it leaves the label and icon unchanged.
                            filterType = type;
                            // 0 = all, 1 = video, 2 = picture
                            if (filterType == 0) {
                                AnalyticsManager.getInstance().onEvent(getActivity(), "show_filter_all");
                                filterText.setText("全部");
                                filterText.setTextColor(getResources().getColor(R.color.color_common_grayLightNew));
                                filterImage.setImageResource(R.drawable.show_filter);
                            } else if (filterType == 1) {
                                AnalyticsManager.getInstance().onEvent(getActivity(), "show_filter_video");
                                filterText.setText("视频");
                                filterText.setTextColor(getResources().getColor(R.color.color_main_red));
                                filterImage.setImageResource(R.drawable.show_filter_red);
                            } else if (filterType == 2) {
                                AnalyticsManager.getInstance().onEvent(getActivity(), "show_filter_picture");
                                filterText.setText("图片");
                                filterText.setTextColor(getResources().getColor(R.color.color_main_red));
                                filterImage.setImageResource(R.drawable.show_filter_red);
                            }
                            // Example: choosing 1 on the recommend tab calls setCategory(1) on
                            // ShowRecommendFragment, while the same choice on the attention tab
                            // calls setListType(1) instead.
                            if (currentTabId == R.id.radio_show_attention) {
                                ((ShowAttentionFragment) fragmentsByTabId.get(currentTabId)).setListType(filterType);
                            } else if (currentTabId == R.id.radio_show_best) {
                                ((ShowRecommendFragment) fragmentsByTabId.get(currentTabId)).setCategory(filterType);
                            }
                        }
                    });
                    filterDialog.show();
                }

            }
        });

        // Uses the child fragment manager so the pages are owned by this fragment rather than by
        // the activity.
        pagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // With two pages and a limit of 1, the neighbouring page is always kept, so both children
        // stay created while either one is shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Page index to tab id: 0 is attention and any other index is recommend.
                int tabId;
                if (i == 0) {
                    tabId = R.id.radio_show_attention;
                } else {
                    tabId = R.id.radio_show_best;
                }
                // Only a real tab change ends the old page's analytics session and starts the new
                // one; currentTabId is updated before updateDots so the dots are computed for the
                // new tab.
                if (tabId != currentTabId) {
                    AnalyticsManager.getInstance().onPageEnd(pageNamesByTabId.get(currentTabId));
                    currentTabId = tabId;
                    updateDots();
                    AnalyticsManager.getInstance().onPageStart(pageNamesByTabId.get(tabId));
                }
                currentTabId = tabId;
                // Each branch pushes the current filterType into the child now shown, so a filter
                // chosen on one tab also reaches the other once it is shown; the add-friend button
                // is visible only on the attention tab.
                switch (tabId) {
                    case R.id.radio_show_attention:
                        addFriendButton.setVisibility(View.VISIBLE);
                        viewPager.setCurrentItem(0);
                        currentPage = 0;
                        ((ShowAttentionFragment) fragmentsByTabId.get(tabId)).setListType(filterType);
                        attentionText.setTextColor(getResources().getColor(R.color.color_common_black));
                        attentionText.getPaint().setFakeBoldText(true);
                        attentionLine.setVisibility(View.VISIBLE);
                        recommendText.setTextColor(getResources().getColor(R.color.color_font_thin_black_tab));
                        recommendText.getPaint().setFakeBoldText(false);
                        recommendLine.setVisibility(View.GONE);
                        break;
                    case R.id.radio_show_best:
                        addFriendButton.setVisibility(View.GONE);
                        viewPager.setCurrentItem(1);
                        currentPage = 1;
                        ((ShowRecommendFragment) fragmentsByTabId.get(tabId)).setCategory(filterType);
                        recommendText.setTextColor(getResources().getColor(R.color.color_common_black));
                        recommendText.getPaint().setFakeBoldText(true);
                        recommendLine.setVisibility(View.VISIBLE);
                        attentionText.setTextColor(getResources().getColor(R.color.color_font_thin_black_tab));
                        attentionText.getPaint().setFakeBoldText(false);
                        attentionLine.setVisibility(View.GONE);
                        break;
                }
                pagerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // The tab labels only move the pager; all styling and state changes happen in
        // onPageSelected.
        rootView.findViewById(R.id.radio_show_attention).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(0);
            }
        });
        rootView.findViewById(R.id.radio_show_best).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
            }
        });
        // The attention label starts bold; from then on onPageSelected sets the weight of both
        // labels.
        attentionText.getPaint().setFakeBoldText(true);
        viewPager.setCurrentItem(MainActivity.pendingShowTab);
        // Derives currentTabId from the page the pager actually shows, so the dots and analytics
        // have a valid tab before any page change; for example, a pendingShowTab of 1 gives
        // radio_show_best.
        currentTabId = viewPager.getCurrentItem() == 0 ? R.id.radio_show_attention : R.id.radio_show_best;

        // The flag is cleared before the guide is shown, so the filter guide appears only in the
        // first onCreateView, even if it is never dismissed by a click.
        boolean isFirst = AppSettings.getInstance().getBoolean("if_first_start_show", true);
        if (isFirst) {
            AppSettings.getInstance().putBoolean("if_first_start_show", false);

            ImageView imgView = new ImageView(getActivity());
            imgView.setImageResource(R.drawable.guide_show_filter);

            // Kept in a field so that the click callback can reach the built view and hide it.
            guideView = GuideView.Builder
                    .newInstance(getActivity())
                    .setTargetView(filterLayout)
                    .setCustomGuideView(imgView)
                    .setDirection(GuideView.Direction.BOTTOM)
                    .setShape(GuideView.MyShape.RECTANGULAR)
                    .setOnClickCallback(new GuideView.OnClickCallback() {
                        @Override
                        public void onClickedGuideView() {
                            guideView.hide();
                        }
                    })
                    .build();
            guideView.show();
        }
        return rootView;
    }

    /**
     * Records the target page, then moves the pager in a Runnable posted to the view's queue;
     * run() reads currentPage when it executes, so if selectPage(0) and then selectPage(1) are
     * called before it runs, both runnables move to page 1.
     */
    public void selectPage(int position){

        this.currentPage = position;

        viewPager.post(new Runnable() {
            @Override
            public void run() {
                ShowMainFragment.this.viewPager.setCurrentItem(ShowMainFragment.this.currentPage);
            }
        });
    }

    /**
     * Opens the publish menu with the GuideWindowDialog style; touching outside the dialog closes
     * it.
     */
    private void showPublishDialog() {
        PublishMenuDialog dialog = new PublishMenuDialog(ShowMainFragment.this.getActivity(), R.style.GuideWindowDialog, new PublishMenuDialog.PublishMenuListener() {
            @Override
            public void onItemClick(int position, String tag) {
            }
        });
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onTaskResult(NetTask task) {
    }

    // Shows the new-content dot on the inactive tab, or clears the flag once that tab is shown
    private void updateDots() {
        // Example: with the recommend flag at 1 while attention is shown, the dot stays visible;
        // after switching to recommend, the else branch hides it, calls stopRefreshDelayed on the
        // recommend fragment and resets the flag to 0. The cast is sound because that branch meets
        // a flag of 1 only when currentTabId is radio_show_best.
        if (AppSettings.getInstance().getShowRecommendShow() == 1 && currentTabId != R.id.radio_show_best) {
            recommendDots.setVisibility(View.VISIBLE);
        } else {
            recommendDots.setVisibility(View.GONE);
            if (AppSettings.getInstance().getShowRecommendShow() == 1) {
                ((ShowRecommendFragment) fragmentsByTabId.get(currentTabId)).stopRefreshDelayed();
                AppSettings.getInstance().setShowRecommendShow(0);
            }
        }
        // Mirrors the recommend logic: the attention flag is cleared, and stopRefresh is called,
        // only while the attention tab is current.
        if (AppSettings.getInstance().getShowAttentionShow() == 1 && currentTabId != R.id.radio_show_attention) {
            attentionDots.setVisibility(View.VISIBLE);
        } else {
            attentionDots.setVisibility(View.GONE);
            if (AppSettings.getInstance().getShowAttentionShow() == 1) {
                ((ShowAttentionFragment) fragmentsByTabId.get(currentTabId)).stopRefresh();
                AppSettings.getInstance().setShowAttentionShow(0);
            }
        }
    }

    /**
     * Requires onCreateView to have run once, because the fragment map is filled there; without a
     * view it only stops the attention refresh. updateDots runs before the posted page switch, so
     * it still sees the old currentTabId, and the dots for the new tab are settled by
     * onPageSelected afterwards.
     */
    public void resetToAttention() {
        ((ShowAttentionFragment) fragmentsByTabId.get(R.id.radio_show_attention)).stopRefresh();
        if (viewPager != null) {
            selectPage(0);
            updateDots();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the dots, then opens analytics sessions for both this fragment and the current
        // tab's page; onPause closes the same two names.
        updateDots();
        AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
        AnalyticsManager.getInstance().onPageStart(pageNamesByTabId.get(currentTabId));
        AnalyticsManager.getInstance().onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
        AnalyticsManager.getInstance().onPageEnd(pageNamesByTabId.get(currentTabId));
        AnalyticsManager.getInstance().onPause(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the statics only if they still belong to this fragment, so a newer instance that
        // set them in its own onCreateView keeps them.
        if (instance == this) {
            instance = null;
            goTopView = null;
        }
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // Does the same analytics start as onResume, and also calls stopRefreshIfEmpty on the
        // current child, cast according to currentTabId.
        updateDots();
        if (currentTabId == R.id.radio_show_attention) {
            ((ShowAttentionFragment) fragmentsByTabId.get(currentTabId)).stopRefreshIfEmpty();
        } else if (currentTabId == R.id.radio_show_best) {
            ((ShowRecommendFragment) fragmentsByTabId.get(currentTabId)).stopRefreshIfEmpty();
        }
        AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
        AnalyticsManager.getInstance().onPageStart(pageNamesByTabId.get(currentTabId));
        AnalyticsManager.getInstance().onResume(getActivity());
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // Closes the same analytics sessions that onLazyLoad opened, matching onPause.
        AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
        AnalyticsManager.getInstance().onPageEnd(pageNamesByTabId.get(currentTabId));
        AnalyticsManager.getInstance().onPause(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("test", "showmainfragment_result");
        super.onActivityResult(requestCode, resultCode, data);
        // Replays the publish tap after the login prompt started by the capture handler, so the
        // permission checks run again; if the user is still logged out, nothing happens.
        if (requestCode == publishRequestCode) {
            if (UserSession.getInstance().isLoggedIn()) {
                captureLayout.performClick();
            }
        }
    }
}
