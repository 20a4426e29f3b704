/*
 * Shows a user's works in tabs, with one pull-to-refresh staggered grid per tab inside a
 * ViewPager. onCreate reads the tab titles, type codes, starting tab and user id from the intent
 * bundle and drops the "专题精选" tab. initViews then builds the page, list, grid and adapter for
 * every tab and asks for the first page of the visible tab. Each request stores its tab in
 * taskPositions, and onTaskResult uses that to pass the reply to handleMineResult.
 * handleMineResult replaces or extends that tab's list and keeps the server's start and limit for
 * the next request. The per-tab arrays and lists are all indexed by tab position and sized to
 * videoTypes.
 */
package cc.ralnedor.gcw.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.activity.home.MediaPlayerActivity;
import cc.ralnedor.gcw.activity.show.MediaPlayerCaptureActivity;
import cc.ralnedor.gcw.activity.show.ShowDetailActivity;
import cc.ralnedor.gcw.adapter.HomeFeedAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.entity.show.Mine;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRereshStaggeredGridView;
import cc.ralnedor.gcw.library.staggeredgrid.StaggeredGridView;
import cc.ralnedor.gcw.param.ShowListParam;
import cc.ralnedor.gcw.result.MineListResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.views.item.ShowMineItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 * 个人中心 作品列表
 */
public class ZoneShowListActivity extends BaseActivity {

    private ImageButton backButton;
    private TextView titleView;
    private RelativeLayout progressLayout;
    private RelativeLayout fragmentContainer;
    /**
     * Tab titles, kept in parallel with typeLists. Its size sets the length of every per-tab array
     * built in initViews.
     */
    private List<String> videoTypes;
    private ViewPager viewPager = null;
    /**
     * Type code per tab. A code of 0 sends the tab's requests to the liked-list endpoint, and any
     * other value sends them to the user's-list endpoint.
     */
    public ArrayList<Integer> typeLists;
    private LinearLayout noDataLayout;
    private Button refreshButton;
    /**
     * One page view is inflated per tab in initViews and reused by the pager, so instantiateItem
     * never inflates.
     */
    private ArrayList<View> pageViews = new ArrayList<View>();
    private ArrayList<String> tabTitles = new ArrayList<String>();
    private TabLayout tabLayout;
    public String logTag = "tag";
    /**
     * Indexed by tab position, and set again by setupPageGrid each time the pager instantiates
     * that page.
     */
    private PullToRereshStaggeredGridView[] gridViews;
    private HomeFeedAdapter[] gridAdapters;
    /**
     * Backing list per tab, held by that tab's adapter. It is changed in place with clear and
     * addAll so the adapter keeps seeing the same list.
     */
    private ArrayList<ArrayList<Mine>> mineLists = new ArrayList<ArrayList<Mine>>();
    /**
     * Selected tab. handleMineResult only applies replies for this tab.
     */
    private int currentPosition = 0;
    /**
     * Paging cursor per tab. Both arrays start at 0, a pull-down sets them back to 0, and each
     * successful reply overwrites them with its start and limit.
     */
    private int[] startIndexes;
    private int[] pageLimits;
    private int lastMineId;
    private long startTime;
    private int loadingPosition = 0;
    // The tab each pending list request was sent for, so that its reply goes to that tab.
    private HashMap<NetTask, Integer> taskPositions = new HashMap<NetTask, Integer>();
    /**
     * Owner of the listed works. It stays 0 when the bundle has no "userId", because getInt
     * defaults to 0.
     */
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(android.os.Build.VERSION.SDK_INT >= 19){
            setTheme(R.style.ApplicationCompat);
        }else{
            setTheme(R.style.AppStartLoadTranslucent);
        }
        setContentView(R.layout.zone_mine_list);
        // The extras come wrapped in a Bundle under "bundle". "typeLists" and "videoType" must be
        // lists of the same length that line up index by index.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if(bundle != null){
            typeLists = (ArrayList<Integer>) bundle.getSerializable("typeLists");
            videoTypes = bundle.getStringArrayList("videoType");
            currentPosition = bundle.getInt("position");
            userId = bundle.getInt("userId");
            // Removes the first "专题精选" tab from both lists and moves the starting tab so it still
            // names the same title. For example, with [A, 专题精选, B] and position 2, i is 1, the
            // list becomes [A, B] and the position becomes 1, which is still B. Position 0 never
            // goes below 0, and if the removed tab itself was selected, the tab before it is
            // chosen.
            for(int i=0; i<videoTypes.size(); i++){
                if(videoTypes.get(i).equals("专题精选")){
                    videoTypes.remove(i);
                    // remove(int) on the ArrayList<Integer> removes by index, not by value, so the
                    // matching type code is dropped.
                    typeLists.remove(i);
                    if(currentPosition>=i && currentPosition>=1){
                        currentPosition--;
                    }
                    // Stops after the first match, so the index shift caused by remove cannot skip
                    // an entry.
                    break;
                }
            }

        }
        initViews();
    }

    /***
     * 初始化资源
     */
    private void initViews(){
        backButton = (ImageButton)findViewById(R.id.back);
        backButton.setOnClickListener(this);
        noDataLayout = (LinearLayout)findViewById(R.id.no_layout);
        refreshButton = (Button)findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(this);
        // The progress overlay is inflated once and starts hidden. It is shown while a tab's first
        // page loads and hidden when a reply or failure arrives.
        if(progressLayout == null){
            progressLayout = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar, null);
            progressLayout.setVisibility(View.GONE);
        }
        titleView = (TextView)findViewById(R.id.title);
        fragmentContainer = (RelativeLayout)findViewById(R.id.linear_fragment);
        fragmentContainer.addView(progressLayout, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        viewPager = (ViewPager)findViewById(R.id.viewpager);
        tabLayout = (TabLayout)findViewById(R.id.tab_layout);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.color_main_red));
        tabLayout.setSelectedTabIndicatorHeight(4);
        tabLayout.setTabTextColors(getResources().getColor(R.color.color_common_black),getResources().getColor(R.color.color_main_red));

        // Every per-tab array gets one slot per tab, so a tab position is a valid index into each
        // of them.
        gridViews = new PullToRereshStaggeredGridView[videoTypes.size()];
        gridAdapters = new HomeFeedAdapter[videoTypes.size()];
        startIndexes = new int[videoTypes.size()];
        pageLimits = new int[videoTypes.size()];
        for(int i=0; i<videoTypes.size(); i++){
            View pageview = LayoutInflater.from(this).inflate(R.layout.video_classify_list_item, null);
            pageViews.add(pageview);
            tabTitles.add(videoTypes.get(i));
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(i)));
            ArrayList<Mine> mines = new ArrayList<Mine>();
            mineLists.add(mines);
            setupPageGrid(pageview, i); // a reply may come before the pager lays its pages out
        }

        // The adapter hands out the pre-inflated pageViews. Each instantiateItem calls
        // setupPageGrid again, which makes a new adapter over the same mineLists entry, so
        // already-loaded items survive when pages are recreated.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                ((ViewPager)container).removeView(pageViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = pageViews.get(position);
                setupPageGrid(view, position);
                try {
                    // A view can have only one parent. Detaching the page from any earlier parent
                    // first keeps addView from throwing.
                    if(view.getParent()== null){
                        ((ViewPager)container).addView(view, 0);
                    }else{
                        ((ViewGroup)view.getParent()).removeView(view);
                        ((ViewPager)container).addView(view, 0);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                return pageViews.get(position);
            }

            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }
            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page view is its own key, since instantiateItem returns the view itself.
                return view == object;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles.get(position);
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
                Log.d(logTag, "--------changed:" + arg0);
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageSelected(int arg0) {
                Log.d(logTag, "------selected:" + arg0);
                currentPosition = arg0;
                Log.d("test", "selectPosition=" + currentPosition);
                titleView.setText(videoTypes.get(currentPosition));
                // A tab is fetched only when its list is still empty. Tabs that already have items
                // keep them and just hide the no-data view.
                if(mineLists.get(currentPosition).size()<=0 && mineLists.get(currentPosition).size()<=0){
                    if(progressLayout.getVisibility() == View.GONE)
                        progressLayout.setVisibility(View.VISIBLE);
                    requestMineList(currentPosition);
                }else{
                    noDataLayout.setVisibility(View.GONE);
                }
            }
        });
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // setupWithViewPager rebuilds the tabs from getPageTitle and links tab taps to page
        // changes.
        tabLayout.setupWithViewPager(viewPager);
        // Moving to a nonzero start page fires onPageSelected, which sends the request. Position 0
        // triggers no page change, so its request is made directly below.
        viewPager.setCurrentItem(currentPosition);
        titleView.setText(videoTypes.get(currentPosition));
        if(currentPosition == 0){
            if(progressLayout.getVisibility() == View.GONE)
                progressLayout.setVisibility(View.VISIBLE);
            requestMineList(currentPosition);
        }
    }

    /**
     * PagerAdapter 处理
     * @param contentView 页面View
     * @param position 页面索引
     */
    public void setupPageGrid(View contentView, final int position) {
        gridViews[position] = (PullToRereshStaggeredGridView) contentView.findViewById(R.id.videolist_gridView);
        gridAdapters[position] = new HomeFeedAdapter(this, mineLists.get(position),0, new ShowMineItemView.OnMineActionListener() {
        });
        // BOTH enables pull-down to reload and pull-up to load more.
        gridViews[position].setMode(PullToRefreshBase.Mode.BOTH);
        ((StaggeredGridView) gridViews[position].getRefreshableView()).setItemMargin(14);
        gridViews[position].setAdapter(gridAdapters[position]);
        gridViews[position].setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> pullToRefreshBase) { // 重新刷新
                // Setting the cursor back to 0 makes handleMineResult treat the reply as a first
                // page and replace the list.
                startIndexes[position] = 0;
                pageLimits[position] = 0;
                requestMineList(position);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> pullToRefreshBase) {
                // Loads the next page from the stored cursor.
                requestMineList(position);
            }
        });
        gridViews[position].setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Reaching the last item also loads the next page, separately from a pull-up, so
                // each trigger sends its own request.
                requestMineList(position);
            }
        });

        gridViews[position].setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                // position is the tab and position1 is the item index within that tab's list.
                Mine mine = mineLists.get(position).get(position1);
                // Picks the screen by work type. Type 1 opens MediaPlayerActivity, 2 or 3 opens
                // MediaPlayerCaptureActivity, and 4 opens ShowDetailActivity with a Show built
                // from the work's id and module page name. Any other type opens nothing.
                if(mine.getMineType()==1){
                    Intent intent = new Intent(ZoneShowListActivity.this, MediaPlayerActivity.class);
                    intent.putExtra("mine", mine);
                    startActivityForResult(intent, 1);
                }else if(mine.getMineType() == 2 || mine.getMineType() == 3){
                    Intent intent = new Intent(ZoneShowListActivity.this, MediaPlayerCaptureActivity.class);
                    intent.putExtra("mine", mine);
                    startActivityForResult(intent, 1);
                }else if(mine.getMineType() == 4){
                    Show show = new Show();
                    show.setId(mine.getMineId());
                    show.setModulePageName(mine.getModulePageName());
                    Intent intent = new Intent(ZoneShowListActivity.this, ShowDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("show", show);
                    intent.putExtra("bundle", bundle);
                    startActivityForResult(intent, 1);
                }

            }
        });
        Log.d("test", "position=" + position);
    }

    /**
     * 请求作品列表
     */
    private void requestMineList(int position){
        // Builds the request from the tab's cursor and type code. A type of 0 calls getlistbylike
        // with code 256, and other types call getlistbyuser with code 245. onTaskResult handles
        // both codes the same way.
        ShowListParam param = new ShowListParam();
        param.setMasterUserId(userId);
        param.setStart(startIndexes[position]);
        param.setLimit(pageLimits[position]);
        param.setMineType(typeLists.get(position));
        Log.d("test", param.toJson().toString());
        NetTask task;
        if(typeLists.get(position) == 0){
            task = newTask(handler, param.toJson().toString(), 256, new StringBuilder().append("mine/").append("getlistbylike.json").toString());
        }else{
            task = newTask(handler, param.toJson().toString(), 245, new StringBuilder().append("mine/").append("getlistbyuser.json").toString());
        }
        // The task is registered before executing so that onTaskResult can look up its tab.
        taskPositions.put(task, position);
        executeTask(task);
        // Only the most recent request is tracked here, for a failure, which comes without its
        // task. A reply finds its own tab in taskPositions.
        loadingPosition = position;
    }

    @Override
    protected void onRequestFailed(int requestCode, int errorNo) {
        if(progressLayout.getVisibility() == View.VISIBLE)
            progressLayout.setVisibility(View.GONE);
        if (gridViews[loadingPosition].isRefreshing())
            gridViews[loadingPosition].onRefreshComplete();
    }

    @Override
    protected void onTaskResult(NetTask task) {
        // remove both reads the tab and drops the entry, so the map holds only pending tasks.
        int position = taskPositions.remove(task);
        if (task.result == null) {
            onRequestFailed(task.requestCode, 0);
            return;
        }
        switch (task.requestCode) {
            case 245:
                if(progressLayout.getVisibility() == View.VISIBLE)
                    progressLayout.setVisibility(View.GONE);
                MineListResult mineListResult = (MineListResult) task.result;
                // Status code 0 means success. Any other code shows the server's description and
                // stops that tab's spinner, leaving its list and cursor unchanged.
                if (mineListResult.bStatus.code == 0) {
                    handleMineResult(mineListResult, position);
                } else {
                    Toast.makeText(this, mineListResult.bStatus.desc, Toast.LENGTH_SHORT).show();
                    if (gridViews[position].isRefreshing())
                        gridViews[position].onRefreshComplete();
                }
                break;
            case 256:
                if(progressLayout.getVisibility() == View.VISIBLE)
                    progressLayout.setVisibility(View.GONE);
                MineListResult mineListResult1 = (MineListResult) task.result;
                if (mineListResult1.bStatus.code == 0) {
                    handleMineResult(mineListResult1, position);
                } else {
                    Toast.makeText(this, mineListResult1.bStatus.desc, Toast.LENGTH_SHORT).show();
                    if (gridViews[position].isRefreshing())
                        gridViews[position].onRefreshComplete();
                }
                break;
        }
    }

    /**
     * 处理作品列表刷新结果
     * @param mineListResult
     */
    private void handleMineResult(MineListResult mineListResult, int position){
        // A reply for a tab that is no longer selected only stops its spinner. Its list and cursor
        // stay as they were, and if the list is still empty, selecting the tab again requests it.
        if(position != currentPosition){
            if (gridViews[position].isRefreshing()) {
                gridViews[position].onRefreshComplete();
            }
            return;
        }
        // Four cases. Start 0 with items replaces the list, and start above 0 with items appends.
        // Start above 0 with no items shows "没有更多数据了", and start 0 with no items shows the no-data
        // view. For example, a cursor of 20 and an empty reply gives the toast, then the cursor
        // takes the reply's start.
        if (startIndexes[currentPosition]==0 && mineListResult.mineList.size()>0) {
            noDataLayout.setVisibility(View.GONE);
            mineLists.get(currentPosition).clear();
            mineLists.get(currentPosition).addAll(mineListResult.mineList);
        }else if(mineListResult.mineList.size()>0){
            mineLists.get(currentPosition).addAll(mineListResult.mineList);
        }else if(startIndexes[currentPosition]>0 && mineListResult.mineList.size()<=0){
            showToast("没有更多数据了");
        }else if(startIndexes[currentPosition]==0 && mineListResult.mineList.size() <= 0){
            noDataLayout.setVisibility(View.VISIBLE);
        }
        // The cursor is copied from the reply rather than computed here, so the server sets the
        // next offset and page size.
        startIndexes[currentPosition] = mineListResult.start;
        pageLimits[currentPosition] = mineListResult.limit;
        lastMineId = mineListResult.lastMineId;
        startTime = mineListResult.startTime;

        if (gridViews[position].isRefreshing()) {
            gridViews[position].onRefreshComplete();
        }
        // The list changed in place, so the adapter must be told to redraw.
        gridAdapters[currentPosition].notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_refresh: // 重新请求网络数据
                // The retry is handed to the current tab's grid through setRefreshing. No request
                // is sent directly here.
                gridViews[currentPosition].setRefreshing(false);
                break;
            case R.id.back:
                ZoneShowListActivity.this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start here and page end in onPause are reported under the class's simple name, so
        // the two stay paired.
        AnalyticsManager.getInstance().onPageStart(this.getClass().getSimpleName());
        AnalyticsManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsManager.getInstance().onPageEnd(this.getClass().getSimpleName());
        AnalyticsManager.getInstance().onPause(this);
    }
}
