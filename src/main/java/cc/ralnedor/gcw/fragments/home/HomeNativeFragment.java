/*
 * Hosts the home tab: a pull-to-refresh staggered grid whose header rows are built from a
 * home-data response and whose grid items are a paged feed of Mine entries. loadHomeData requests
 * the home data, and applyHomeResult rebuilds the banner, the per-category headers and the title
 * row before it resets the paging cursor and calls loadMineList. applyMineList then replaces or
 * appends the feed. Static fields carry the latest home result, category lists and upgrade info
 * between this fragment and other screens. The fragment also drives a one-shot interstitial ad, a
 * floating corner ad and a scroll-to-top button.
 */
package cc.ralnedor.gcw.fragments.home;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.MainActivity;
import cc.ralnedor.gcw.activity.home.AddFriendsActivity;
import cc.ralnedor.gcw.activity.home.MediaPlayerActivity;
import cc.ralnedor.gcw.activity.home.SearchActivity;
import cc.ralnedor.gcw.activity.home.VideoClassifyListActivity;
import cc.ralnedor.gcw.activity.show.MediaPlayerCaptureActivity;
import cc.ralnedor.gcw.activity.show.ShowDetailActivity;
import cc.ralnedor.gcw.adapter.HomeFeedAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.compat.NetworkUtils;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.common.AppAd;
import cc.ralnedor.gcw.entity.home.HomeAd;
import cc.ralnedor.gcw.entity.home.HomeTopic;
import cc.ralnedor.gcw.entity.show.Mine;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.entity.user.UserManager;
import cc.ralnedor.gcw.fragments.BaseFragment;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRereshStaggeredGridView;
import cc.ralnedor.gcw.library.staggeredgrid.StaggeredGridView;
import cc.ralnedor.gcw.param.HomeParam;
import cc.ralnedor.gcw.param.MineListParam;
import cc.ralnedor.gcw.result.HomeResult;
import cc.ralnedor.gcw.result.MineListResult;
import cc.ralnedor.gcw.result.Upgrade;
import cc.ralnedor.gcw.utils.ApkInstaller;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.date.DateUtils2;
import cc.ralnedor.gcw.utils.JsonParser;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.CustomGifImageView;
import cc.ralnedor.gcw.views.HomeBannerView;
import cc.ralnedor.gcw.views.item.HomeHeaderItemView;
import cc.ralnedor.gcw.views.item.ShowMineItemView;

import com.kaijia.adsdk.Interface.KjInterstitialADListener;
import com.kaijia.adsdk.Tools.KjInterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeNativeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Assigned in onCreateView, so it points at the most recently created view of this fragment.
     */
    public static HomeNativeFragment instance;

    /**
     * Category labels from the last applied home result; onClick copies them rather than changing
     * them in place.
     */
    public static List<String> videoTypes = new ArrayList<String>();
    public static ArrayList<Object[]> typeLists = new ArrayList<Object[]>();
    public static ArrayList<UserManager> userManagers;

    /**
     * Holds a result handed in before the view exists, and is later overwritten by each applied
     * result; onResume reads it to decide whether to show the interstitial.
     */
    public static HomeResult homeResult;
    public static Upgrade upgrade;
    public static int homeLoadNumber = 1;
    /**
     * Read only in onResume; while it is false, the login prompt and finish branch there never
     * runs.
     */
    private static boolean loginRequired;

    private View rootView;
    private PullToRereshStaggeredGridView refreshListView;
    /** 返回顶部标志 */
    private ImageView showToTopView;
    private CustomGifImageView adImageView;
    private TextView moreTextView;
    private RelativeLayout searchLayout;
    /** header temp */
    private ArrayList<View> headerViews = new ArrayList<View>();
    private ArrayList<HomeTopic> topics = new ArrayList<HomeTopic>();
    private ArrayList<Object> lists = new ArrayList<Object>();
    private ArrayList<Mine> mines = new ArrayList<Mine>();
    private List<Integer> videoTypeImgs = new ArrayList<Integer>();

    private HomeFeedAdapter adapter;
    private HomeBannerView bannerView;
    private View headerTitleView;
    private boolean showToTopEnabled = true;// 标识是否允许开启返回顶部按钮
    /**
     * Stores the index of the first visible grid item, not a pixel offset; onScroll compares it
     * with the next index to tell whether the user is scrolling up or down.
     */
    private int lastScrollY = 0;// 最后一次滚动条的位置

    private ArrayList<UserManager> userManagerList = new ArrayList<UserManager>();
    private String userManagersCache = "";

    /**
     * mine
     */
    private int start, limit, pageWidth, lastMineId;
    /**
     * Paging cursor for the Mine feed, echoed back from each MineListResult together with start,
     * limit and lastMineId.
     */
    private long startTime;
    private boolean loggedIn = false; // 是否登陆
    private long lastRefreshTime;
    /**
     * Home data counts as stale after 300 seconds; onLazyLoad multiplies by 1000 to compare it
     * with millisecond timestamps.
     */
    private int refreshIntervalSeconds = 300;

    private HomeAd homeAd;
    private boolean loginAlertShown = false;
    private RelativeLayout titleLayout;
    private RelativeLayout messageLayout;

    /**
     * Set before the ad loads, so at most one interstitial is attempted per fragment instance,
     * even if that load fails.
     */
    private boolean plaqueAdShown = false;
    /**
     * Set when a Mine page request starts and cleared when it succeeds or fails, so scroll and
     * pull-up triggers do not start overlapping page requests.
     */
    private boolean mineListLoading = false;

    /**
     * Each entry is a String[] from the start-ad list, passed to every header item view.
     */
    private ArrayList<String[]> startAdData = new ArrayList<String[]>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = this;

        rootView = inflater.inflate(R.layout.main_tab_home_native, container, false);

        ImagePickHelper.init(getActivity());
        // Screen width is read after ImagePickHelper.init; the helper must be initialised before
        // getScreenWidth is called.
        pageWidth = ImagePickHelper.getScreenWidth();

        // region usermanagers cache
        userManagersCache = AppSettings.getInstance().getString("home_userManagers_20180130", "");
        ArrayList<UserManager> tempArray = null;
        // A non-empty cached JSON string takes priority; if parsing throws, tempArray stays null
        // and userManagerList keeps its current contents.
        if (userManagersCache != null && !userManagersCache.equals("")) {
            try {
                tempArray = JsonParser.getInstance().parseList(userManagersCache);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // With no cached string, the static list is used instead, which may itself be null.
            tempArray = userManagers;
        }
        // An empty or null source leaves userManagerList unchanged, so the banner can still show
        // earlier managers.
        if (tempArray != null && tempArray.size() > 0) {
            userManagerList.clear();
            userManagerList.addAll(tempArray);
        }
        // endregion

        initViews();

        loggedIn = UserSession.getInstance().isLoggedIn();

        // A successful result handed over in the static field is shown at once; it is nulled
        // afterwards because applyHomeResult has just stored it there again.
        if (HomeNativeFragment.homeResult != null && HomeNativeFragment.homeResult.bStatus.code == 0) {
            this.applyHomeResult(HomeNativeFragment.homeResult);
            HomeNativeFragment.homeResult = null;
        } else {
            // 首页结果缓存
            String tempCache = AppSettings.getInstance().getString(MainConstants.homeResultCacheKey, "");
            // With no usable handed-over result, the last cached home JSON is parsed so the grid
            // has content before the network answers.
            if (!tempCache.equals("")) {
                JSONObject tempJsonObject = JsonParser.getInstance().parse(tempCache);
                homeResult = new HomeResult();
                try {
                    homeResult.parseJson(tempJsonObject);
                    // A cached result is applied only when its dailyAusleseVideos list has
                    // entries; otherwise the static field keeps the parsed but unapplied result.
                    if (homeResult.dailyAusleseVideos.size() > 0)
                        this.applyHomeResult(homeResult);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /** 显示更新 */
        ApkInstaller.handleUpgrade(this.getActivity(), upgrade, false);

        /** 创建.nomedia文件 */
        File noMediaFile = new File(MainConstants.noMediaFilePath);
        // An empty .nomedia file is created once; by Android media-scanner convention it keeps the
        // media files in that directory out of the gallery.
        if (!noMediaFile.exists()) {
            try {
                noMediaFile.createNewFile();
                FileOutputStream trace = new FileOutputStream(noMediaFile);
                trace.flush();
                trace.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Scanning the new file makes the media scanner pick up the .nomedia marker; the
        // completion callback does nothing.
        MediaScannerConnection.scanFile(this.getActivity().getApplicationContext(),
                                        new String[] {
                                            noMediaFile.getAbsolutePath()
                                        },
                                        new String[] {
                                            "application/octet-stream"
                                        },
                                        new MediaScannerConnection.OnScanCompletedListener() {

                                            @Override
                                            public void onScanCompleted(String path, Uri uri) {
                                            }
                                        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // When login is required and the user is still logged out, the first resume shows the
        // login prompt.
        if (loginRequired && !UserSession.getInstance().isLoggedIn()) {
            // A second resume while still logged out means the prompt was left without logging in,
            // so the host activity is closed.
            if (loginAlertShown) {
                this.getActivity().finish();
                return;
            }
            // to login
            UserSession.getInstance().promptLogin(this.getActivity(), "请登录", -1);
            loginAlertShown = true;
        }

        // Covers a home result applied while the fragment was not resumed; kjAdWall itself returns
        // early once an ad has been attempted.
        if (!plaqueAdShown && HomeNativeFragment.homeResult != null) {
            kjAdWall(HomeNativeFragment.homeResult.plaqueAdInfo);
        }

        // A login or logout on another screen changes the user id in the request, so home data is
        // reloaded and the flag is updated.
        if (loggedIn != UserSession.getInstance().isLoggedIn()) {
            loadHomeData();
            loggedIn = UserSession.getInstance().isLoggedIn();
        }

        AnalyticsManager.getInstance().onPageStart(this.getClass().getSimpleName());
        AnalyticsManager.getInstance().onResume(this.getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsManager.getInstance().onPageEnd(this.getClass().getSimpleName());
        AnalyticsManager.getInstance().onPause(this.getActivity());
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            // Example: with lastRefreshTime 400000 ms ago, 400000 > 300 * 1000, so the home data
            // reloads even when the login state is unchanged.
            if (loggedIn != UserSession.getInstance().isLoggedIn()
                || System.currentTimeMillis() - lastRefreshTime > refreshIntervalSeconds * 1000) {
                loadHomeData();
                loggedIn = UserSession.getInstance().isLoggedIn();
            }
        }
        // The empty-list check runs whether or not the network is available, so a first visible
        // load always sends a request.
        if (lists.size() <= 0) {
            loadHomeData();
        }
        AnalyticsManager.getInstance().onPageStart(this.getClass().getSimpleName());
        AnalyticsManager.getInstance().onResume(this.getActivity());
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        AnalyticsManager.getInstance().onPageEnd(this.getClass().getSimpleName());
        AnalyticsManager.getInstance().onPause(this.getActivity());
    }

    /**
     * 加载子控件
     */
    private void initViews() {
        titleLayout = (RelativeLayout) rootView.findViewById(R.id.home_item_titleLayout);

        refreshListView = (PullToRereshStaggeredGridView) rootView.findViewById(R.id.show_new_pull_refresh_list);
        showToTopView = (ImageView) rootView.findViewById(R.id.show_list_to_top);
        adImageView = (CustomGifImageView) rootView.findViewById(R.id.img_ad);
        moreTextView = (TextView) rootView.findViewById(R.id.home_expandable_more);
        messageLayout = (RelativeLayout) rootView.findViewById(R.id.home_message);
        messageLayout.setOnClickListener(this);

        moreTextView.setOnClickListener(this);
        showToTopView.setOnClickListener(this);
        adImageView.setOnClickListener(this);

        // The adapter is bound to the mines list itself, so any change to mines followed by
        // notifyDataSetChanged shows up in the grid.
        adapter = new HomeFeedAdapter(this.getActivity().getApplicationContext(),
                                      mines,
                                      0,
                                      new ShowMineItemView.OnMineActionListener() {
                                      });

        // Set a listener to be invoked when the list should be refreshed.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                // A pull-down resets the paging cursor; applyHomeResult resets it again and then
                // loads the first Mine page.
                start = 0;
                limit = 0;
                loadHomeData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                // Both pull-up and reaching the last item load the next page, so the loading flag
                // keeps them from sending the same request twice.
                if (mineListLoading)
                    return;
                loadMineList();
            }
        });

        refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (mineListLoading)
                    return;
                loadMineList();
            }
        });
        searchLayout = (RelativeLayout) rootView.findViewById(R.id.home_relative_search);// 搜索

        searchLayout.setOnClickListener(this);

        ((StaggeredGridView) refreshListView.getRefreshableView()).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The grid positions begin with the banner, one header per lists entry and the
                // title row, so the first Mine item sits at position lists.size() + 2; with 3
                // lists, position 5 maps to mines index 0.
                if (position - lists.size() - 2 < 0 || position - lists.size() - 2 >= mines.size())
                    return;

                if (!(mines.get(position - lists.size() - 2) instanceof Mine))
                    return;
                Mine mine = mines.get(position - lists.size() - 2);

                // Mine type 1 opens the video player, types 2 and 3 open the capture player, type
                // 4 opens show details built from the Mine id, and any other type does nothing.
                if (mine.getMineType() == 1) {
                    Intent intent = new Intent(getActivity(), MediaPlayerActivity.class);
                    intent.putExtra("mine", mine);
                    startActivity(intent);
                } else if ((mine.getMineType() == 2)
                           || (mine.getMineType() == 3)) {
                    Intent intent = new Intent(getActivity(), MediaPlayerCaptureActivity.class);
                    intent.putExtra("mine", mine);
                    startActivity(intent);
                } else if (mine.getMineType() == 4) {
                    Show show = new Show();
                    show.setId(mine.getMineId());
                    show.setModulePageName(mine.getModulePageName());
                    Intent intent = new Intent(getActivity(), ShowDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("show", show);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }
            }
        });

        refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int i1, int i2) {

                // The in-layout title row is position lists.size() + 1; once it reaches the top,
                // for example at first index 4 with 3 lists, the fixed title bar is shown in its
                // place.
                if (firstVisibleItem >= lists.size() + 1) {// 显示的
                    titleLayout.setVisibility(View.VISIBLE);
                } else {// 隐藏的
                    titleLayout.setVisibility(View.GONE);
                }
                // 当拖动过程中滚动条已经回滚至顶部，则恢复允许开启返回顶部按钮
                if (firstVisibleItem == 0)
                    showToTopEnabled = true;
                // While enabled, the to-top button fades out when scrolling down or within the
                // first 6 items, and fades in when scrolling up from item 6 or below.
                if (showToTopEnabled) {
                    if ((lastScrollY < firstVisibleItem && showToTopView.getVisibility() == View.VISIBLE)
                        || (firstVisibleItem < 6 && showToTopView.getVisibility() == View.VISIBLE)) {
                        showToTopView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out));
                        showToTopView.setVisibility(View.GONE);
                    } else if (firstVisibleItem >= 6 && lastScrollY > firstVisibleItem
                               && showToTopView.getVisibility() == View.GONE) {
                        showToTopView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
                        showToTopView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // After the to-top button is tapped, every scroll callback reposts the jump to
                    // the top until the first item becomes 0 and re-enables the button logic.
                    refreshList();
                }

                // Saved after the comparisons so the next callback can compare against this index.
                lastScrollY = firstVisibleItem;
            }
        });
    }

    private void loadHomeData() {
        HomeParam param = new HomeParam();
        param.setUserId(UserSession.getInstance().getUserId());
        // Request code 137 must match the case in onTaskResult that casts the result to
        // HomeResult.
        sendRequest(param.toJson().toString(), 137, "home/allinfo.json");
        // The time of the request, not of its response, is recorded, so onLazyLoad measures
        // staleness from the last attempt.
        lastRefreshTime = System.currentTimeMillis();
    }

    /**
     * Sends the cursor values taken from the previous MineListResult; with start 0 the response
     * replaces the feed instead of extending it.
     */
    private void loadMineList() {
        MineListParam param = new MineListParam();
        param.setLimit(limit);
        param.setStart(start);
        param.setLastMineId(lastMineId);
        param.setStartTime(startTime);
        // Request code 249 must match the case in onTaskResult that casts the result to
        // MineListResult.
        mineListLoading = true;
        sendRequest(param.toJson().toString(), 249, "mine/getaiwulist.json");
    }

    public void initBanner() {
        ImagePickHelper.init(this.getActivity());
        if (this.getActivity() == null) {
            return;
        }
        bannerView = new HomeBannerView(this.getActivity());
        // Uses the topics and managers already copied in, so applyHomeResult fills topics before
        // it calls this method.
        bannerView.setData(topics, userManagerList);
    }

    @Override
    protected void onTaskResult(NetTask task) {
        // The loading flag is cleared before the null check, so a page request that returns no
        // result can still be retried.
        if (task.requestCode == 249)
            mineListLoading = false;
        if (task.result == null) {
            return;
        }
        switch (task.requestCode) {
            case 137:
                HomeResult tempResult = (HomeResult) task.result;
                if (tempResult.bStatus.code == 0) {
                    applyHomeResult(tempResult);
                } else {
                    Toast.makeText(this.getActivity(), tempResult.bStatus.desc, Toast.LENGTH_SHORT).show();
                }
                // The same check and call on refreshListView follow both responses and
                // onRequestFailed, so every request path runs them.
                if (refreshListView.isRefreshing()) {
                    refreshListView.onRefreshComplete();
                }
                break;
            case 249:
                // The refresh indicator is stopped here as well as in the home case, because a
                // pull-down ends with this page response.
                applyMineList((MineListResult) task.result);
                if (refreshListView.isRefreshing()) {
                    refreshListView.onRefreshComplete();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRequestFailed(int taskCode, int ex) {
        // Failures clear the same flag as results, so a failed page request does not block later
        // pages.
        if (taskCode == 249)
            mineListLoading = false;
        if (refreshListView.isRefreshing()) {
            refreshListView.onRefreshComplete();
        }
        super.onRequestFailed(taskCode, ex);
    }

    KjInterstitialAd interstitialAd;

    private void kjAdWall(AppAd appAd) {
        // The flag is set before the SDK is created, so overlapping calls from onResume and
        // applyHomeResult still start only one load.
        if (plaqueAdShown || appAd == null)
            return;
        plaqueAdShown = true;

        interstitialAd = new KjInterstitialAd(getActivity(), appAd.getSlotId(), new KjInterstitialADListener() {
            @Override
            public void onAdLoadComplete() {
            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdDismiss() {
            }

            @Override
            public void onAdReady() {
                // The ad is shown as soon as the SDK reports it ready; the field keeps the
                // instance reachable here and in onDestroy.
                interstitialAd.showAd();
            }

            @Override
            public void onFailed(String message) {
            }
        });
        interstitialAd.loadAd();
    }

    private void applyHomeResult(HomeResult result) {
        if (result == null) {
            return;
        }
        // The result is stored statically so onResume can still attempt the interstitial if it was
        // not attempted here.
        HomeNativeFragment.homeResult = result;

        kjAdWall(result.plaqueAdInfo);

        JsonParser.getInstance().cacheStartAds(this.getActivity(), result.startAdJsonArray);

        homeLoadNumber = result.homeLoadNumber;

        topics.clear();
        topics.addAll(result.homeTopics);

        startAdData.clear();
        if (result.startAd != null) {
            startAdData.addAll(result.startAd.getAdList());
        }

        StaggeredGridView staggeredGridView = (StaggeredGridView) refreshListView.getRefreshableView();
        // The banner header is added only before the first setAdapter, so later results reuse it
        // instead of stacking more banners.
        if (staggeredGridView.getAdapter() == null){
            initBanner();
            ((StaggeredGridView) refreshListView.getRefreshableView()).addHeaderView(bannerView);
        }

        videoTypes.clear();
        videoTypes.addAll(result.videoType);
        videoTypeImgs.clear();
        videoTypeImgs.addAll(result.videoTypeImg);

        lists.clear();
        lists.addAll(result.lists);
        typeLists.clear();
        typeLists.addAll(result.typeLists);
        // Header views are removed and rebuilt on every home result; the title row is removed
        // whenever an earlier result added one.
        if (headerViews.size() > 0) {
            for (int i = 0; i < headerViews.size(); i++) {
                ((StaggeredGridView) refreshListView.getRefreshableView()).removeHeaderView(headerViews.get(i));
            }
            headerViews.clear();
        }
        if (headerTitleView != null) {
            ((StaggeredGridView) refreshListView.getRefreshableView()).removeHeaderView(headerTitleView);
        }
        // After the removals above the list is always empty, so headers are rebuilt from the
        // current lists: one HomeHeaderItemView per entry, each given its own typeLists row by
        // index.
        if (headerViews.size() == 0) {
            for (int i = 0; i < lists.size(); i++) {
                HomeHeaderItemView homeHeaderItemView = new HomeHeaderItemView(getActivity());
                homeHeaderItemView.setData(i,
                                           (ArrayList<String>) videoTypes,
                                           lists,
                                           (ArrayList<Integer>) videoTypeImgs,
                                           startAdData,
                                           result.recommendMallModule,
                                           typeLists.get(i));
                headerViews.add(homeHeaderItemView);
                ((StaggeredGridView) refreshListView.getRefreshableView()).addHeaderView(headerViews.get(i));
            }
            // region headtitle
            headerTitleView = LayoutInflater.from(getActivity()).inflate(R.layout.home_header_title, null);
            // The title row's "more" label forwards to the fixed moreTextView, so both labels
            // share the handler in onClick.
            headerTitleView.findViewById(R.id.home_expandable_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreTextView.performClick();
                }
            });
            ((StaggeredGridView) refreshListView.getRefreshableView()).addHeaderView(headerTitleView);

            // endregion
        }
        // Setting the adapter after the headers are added keeps the header count in the grid in
        // line with the position maths in onItemClick.
        refreshListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Resetting the cursor makes the next Mine page a fresh first page that replaces the old
        // feed.
        start = 0;
        limit = 0;
        loadMineList();
    }

    private void applyMineList(MineListResult mineListResult) {
        if (mineListResult == null) {
            return;
        }
        // A first page replaces the feed only when it has items; an empty first page leaves the
        // old items in place.
        if (start == 0 && mineListResult.mineList.size() > 0) {
            mines.clear();
            mines.addAll(mineListResult.mineList);
        }
        if (start > 0 && mineListResult.mineList.size() > 0) {
            mines.addAll(mineListResult.mineList);
        }
        // The cursor is always replaced by the server's values, even for an empty page.
        start = mineListResult.start;
        limit = mineListResult.limit;
        lastMineId = mineListResult.lastMineId;
        startTime = mineListResult.startTime;
        adapter.notifyDataSetChanged();
    }

    public void refreshList() {
        // Returns quietly if the view has not been built yet, since the method is also public.
        if (refreshListView == null || refreshListView.getRefreshableView() == null)
            return;
        ((StaggeredGridView) refreshListView.getRefreshableView()).post(new Runnable() {

            @Override
            public void run() {
                ((StaggeredGridView) refreshListView.getRefreshableView()).resetToTop();
                // Runs from the view's message queue, after the current scroll or click callback
                // has finished; it jumps to the top, redraws, and ends any refresh animation.
                adapter.notifyDataSetChanged();
                refreshListView.setRefreshing(false);
            }
        });
    }

    public void updateAdView() {
        // Reads the ad from the MainActivity instance, so that activity must already exist and
        // have set its homeAd.
        homeAd = MainActivity.instance.homeAd;
        if (homeAd == null) {
            adImageView.setVisibility(View.GONE);
        } else {
            // Corner type 1 is shown only while no click date has ever been stored, so one click
            // hides it for good.
            if (homeAd.getCornerType() == 1) {
                if (StringUtils.isBlank(AppSettings.getInstance()
                                           .getString(MainConstants.homeFloatAdClickDateKey, ""))) {
                    adImageView.setVisibility(View.VISIBLE);
                    adImageView.loadGif(homeAd.getImgUrl(),
                                                 MainConstants.cacheDirPath,
                                                 StringUtils.md5(homeAd.getImgUrl()),
                                                 0);
                } else
                    adImageView.setVisibility(View.GONE);
            } else if (homeAd.getCornerType() == 2) {
                // Corner type 2 is hidden only on the day of its last click: the stored date is
                // compared with today's date formatted the same way.
                if (AppSettings.getInstance()
                    .getString(MainConstants.homeFloatAdClickDateKey, "")
                    .equals(DateUtils2.formatDate(new Date(System.currentTimeMillis())))) {
                    adImageView.setVisibility(View.GONE);
                } else {
                    adImageView.setVisibility(View.VISIBLE);
                    adImageView.loadGif(homeAd.getImgUrl(),
                                                 MainConstants.cacheDirPath,
                                                 StringUtils.md5(homeAd.getImgUrl()),
                                                 0);
                }
            } else {
                // Any other corner type is always shown; every branch caches the GIF under the MD5
                // of its URL.
                adImageView.setVisibility(View.VISIBLE);
                adImageView.loadGif(homeAd.getImgUrl(),
                                             MainConstants.cacheDirPath,
                                             StringUtils.md5(homeAd.getImgUrl()),
                                             0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_expandable_more:
                // Local copies are extended, so the static category lists keep their server
                // contents.
                ArrayList<Object[]> typeLists = new ArrayList<Object[]>();
                ArrayList<String> videoTypes = new ArrayList<String>();
                typeLists.addAll(HomeNativeFragment.typeLists);
                videoTypes.addAll(HomeNativeFragment.videoTypes);
                // Appends one extra category so the opened list also has this tab; with 5 server
                // categories the copy holds 6 entries.
                typeLists.add(new Object[] {
                    "AIWU", 0, 0
                });
                videoTypes.add("舞友广场");
                Intent intent = new Intent(this.getActivity(), VideoClassifyListActivity.class);
                Bundle tempBundle = new Bundle();
                tempBundle.putSerializable("typeLists", typeLists);
                tempBundle.putStringArrayList("videoType", videoTypes);
                // The position is the index of the appended entry, 5 in the example above, so the
                // list opens on that extra tab.
                tempBundle.putInt("position", typeLists.size() - 1);
                intent.putExtra("bundle", tempBundle);
                startActivity(intent);
                break;
            case R.id.home_message:
                if (NetworkUtils.isNetworkAvailable(this.getActivity())) {
                    if (!UserSession.getInstance().isLoggedIn()) {
                        UserSession.getInstance().promptLogin(this.getActivity(), "登录才能查看哦", -1);
                        return;
                    }
                    AnalyticsManager.getInstance().onEvent(this.getActivity(), "home_btn_addFriend");
                    openActivity(AddFriendsActivity.class, new Bundle());
                } else {
                    Toast.makeText(this.getActivity(), "无网络连接，请联网后重试...", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.home_relative_search:
                openActivity(SearchActivity.class, new Bundle());
                this.getActivity().overridePendingTransition(R.anim.hold, R.anim.hold);
                break;
            case R.id.img_ad:
                UrlUtils.openUrl(this.getActivity(), homeAd.getJumpUrl(), 1);
                // The stored click date is what updateAdView compares against to hide corner types
                // 1 and 2.
                AppSettings.getInstance()
                    .putString(MainConstants.homeFloatAdClickDateKey,
                               DateUtils2.formatDate(new Date(System.currentTimeMillis())));
                if (homeAd.getCornerType() == 1 || homeAd.getCornerType() == 2)
                    adImageView.setVisibility(View.GONE);

                break;
            case R.id.show_list_to_top:
                // Disabling the button logic makes onScroll repeat the jump until the grid reaches
                // item 0.
                showToTopEnabled = false;
                refreshList();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The interstitial exists only if kjAdWall ran, hence the null check before destroying it.
        if (interstitialAd != null)
            interstitialAd.destroy();
    }
}
