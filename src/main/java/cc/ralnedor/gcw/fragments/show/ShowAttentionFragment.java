/*
 * Shows a pull-to-refresh staggered grid of posts from followed users, with a header holding a
 * horizontal row of recommended users and an ad view. requestMineList sends a page request using
 * the start and pageLimit fields, and replies arrive through a handler in onTaskResult, which
 * routes them by request code to onMineListLoaded or onUserFollowed. Those methods update the
 * shared mineList and recommendUsers lists and notify their adapters. The paging fields are zeroed
 * on pull-down or filter change and otherwise replaced by each reply's values. Tapping a post
 * opens a player or detail screen chosen by post type.
 */
package cc.ralnedor.gcw.fragments.show;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.activity.home.MediaPlayerActivity;
import cc.ralnedor.gcw.activity.show.MediaPlayerCaptureActivity;
import cc.ralnedor.gcw.activity.show.ShowDetailActivity;
import cc.ralnedor.gcw.adapter.AttentionTopicAdapter;
import cc.ralnedor.gcw.adapter.ShowMineAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.net.TaskManager;
import cc.ralnedor.gcw.entity.show.Mine;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.entity.user.User;
import cc.ralnedor.gcw.fragments.BaseFragment;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRereshStaggeredGridView;
import cc.ralnedor.gcw.library.staggeredgrid.StaggeredGridView;
import cc.ralnedor.gcw.library.videoListPlayer.VideoPlayerManager;
import cc.ralnedor.gcw.param.MineListParam;
import cc.ralnedor.gcw.param.UserFollowParam;
import cc.ralnedor.gcw.result.MineListResult;
import cc.ralnedor.gcw.result.ShowTopicBannerResult;
import cc.ralnedor.gcw.result.UserFollowResult;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.AdSdkCustomView;
import cc.ralnedor.gcw.views.item.ShowMineItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ShowAttentionFragment extends BaseFragment{

    private View rootView;

    private PullToRereshStaggeredGridView pullRefreshList;

    private RelativeLayout progressLayout;
    private LinearLayout errorLayout;

    private RelativeLayout contentLayout;
    private RelativeLayout headerLayout;
    private LinearLayout topicLayout;
    private ImageView toTopButton;

    /*  #### 逻辑处理相关变量 */
    private ShowMineAdapter mineAdapter;
    /**
     * Backs both the grid adapter and item clicks, so a grid position minus the header is an index
     * here; holds Mine entries and possibly a null entry added on failure.
     */
    private LinkedList<Object> mineList;
    private ArrayList<User> recommendUsers = new ArrayList<>();
    private Map<Integer, Mine> mineCache = new HashMap<>();

    private ShowTopicBannerResult bannerResult = null;
    private MineListResult mineListResult = null;

    private int pageLimit;// 分页加载，每一页的条数
    private int start;// 分页加载，改变的开始位置
    private int askedStart = -1;// the start last asked for: a reach of the end asks each page once
    private NetTask listTask;// the latest list request: a reply to an earlier one (another filter or start) is dropped

    public boolean shouldLoad = true;//是否需要加载数据
    private boolean firstLoad = true;

    /**
     * Read from ShowMainFragment's static instance when this fragment object is constructed, so
     * that instance must already be set; later filter changes come through setListType.
     */
    private int listType = ShowMainFragment.instance.filterType;
    private int lastFirstVisible = 0;
    private boolean autoHideTop = true;//是否自动隐藏回顶部按钮

    public ArrayList<ShowTopic> topics = new ArrayList<>();
    private ArrayList<String> topicNames = new ArrayList<>();
    private boolean initialLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //初始化图片选择类
        ImagePickHelper.init(getActivity());

        rootView = inflater.inflate(R.layout.fragment_show_new, container, false);

        contentLayout = (RelativeLayout) rootView.findViewById(R.id.linear_fragment);
        // The progress and error views are inflated once per fragment object and reused when the
        // view is recreated.
        if (progressLayout == null) {
            progressLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.web_brower_progress_bar, null);
        }
        if (errorLayout == null) {
            errorLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.error_view, null);
        }
        //错误出现
        if (errorLayout.getParent() != null)
            ((ViewGroup) errorLayout.getParent()).removeView(errorLayout);
        contentLayout.addView(errorLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((Button) errorLayout.findViewById(R.id.reload_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reuses the current start and pageLimit, so a failed later page is asked
                // for again rather than the first page.
                requestMineList();
            }
        });
        ((TextView) errorLayout.findViewById(R.id.message_text)).setText("加载失败，请点击重试！");
        errorLayout.setVisibility(View.GONE);
        if (progressLayout.getParent() != null)
            ((ViewGroup) progressLayout.getParent()).removeView(progressLayout);
        contentLayout.addView(progressLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        pullRefreshList = (PullToRereshStaggeredGridView) rootView.findViewById(R.id.show_new_pull_refresh_list);
        pullRefreshList.setVisibility(View.GONE);
        toTopButton = (ImageView) rootView.findViewById(R.id.show_list_to_top);
        pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // 刷新监听
        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {

                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Zeroing start and pageLimit asks for the first page, so onMineListLoaded sees
                // start 0 and replaces the list instead of appending; requestMineList also
                // overwrites askedStart, so paging resumes once the reply sets a new start.
                start = 0;
                pageLimit = 0;
                lastMineId = 0;
                startTime = 0;
                requestMineList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                loadMore();
            }
        });
        pullRefreshList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
                // The one header is the recommended-users header added in setupAdapter, so grid
                // positions are shifted by one: tapping the first post gives 1, which becomes
                // index 0, and a tap on the header becomes -1 and returns.
                if (((StaggeredGridView) pullRefreshList.getRefreshableView()).getHeaderViewsCount() == 1) {
                    position--;
                }
                if (position < 0) {
                    return;
                }
                if (!(mineList.get(position) instanceof Mine)){
                    return;
                }
                Mine mine =  (Mine) mineList.get(position);
                // Types 1, 2 or 3, and 4 open different screens, all with request code 1; any
                // other type does nothing.
                if(mine.getMineType() == 1){
                    Intent intent = new Intent(getActivity(), MediaPlayerActivity.class);
                    intent.putExtra("mine", mine);
                    startActivityForResult(intent, 1);
                }else if(mine.getMineType()==2||mine.getMineType()==3){
                    Intent intent = new Intent(getActivity(), MediaPlayerCaptureActivity.class);
                    intent.putExtra("mine", mine);
                    startActivityForResult(intent, 1);

                }else if(mine.getMineType() == 4){
                    // The detail screen gets a new Show carrying only the post id and page name,
                    // wrapped in a Bundle under "bundle".
                    Show show = new Show();
                    show.setId(mine.getMineId());
                    show.setModulePageName(mine.getModulePageName());
                    Intent intent = new Intent(getActivity(), ShowDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("show",show);
                    intent.putExtra("bundle",bundle);
                    startActivityForResult(intent, 1);
                }
            }
        });
        pullRefreshList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                loadMore();
            }
        });

        mineList = new LinkedList<>();

        pullRefreshList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN)
                    return true;
                else
                    return false;
            }
        });
        pullRefreshList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Reaching the top turns auto-hide back on, ending the scroll-to-top mode that the
                // button starts.
                if (firstVisibleItem == 0) {
                    autoHideTop = true;
                }
                if (autoHideTop) {
                    //自动出现和隐藏回顶部按钮
                    if (((lastFirstVisible < firstVisibleItem) && (toTopButton.getVisibility() == View.VISIBLE)) || ((firstVisibleItem < 6 && (toTopButton.getVisibility() == View.VISIBLE)))) {

                        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
                        toTopButton.startAnimation(animation);
                        toTopButton.setVisibility(View.GONE);
                    } else if (firstVisibleItem >= 6 && (lastFirstVisible > firstVisibleItem) && (toTopButton.getVisibility() == View.GONE)) {
                        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
                        toTopButton.startAnimation(animation);
                        toTopButton.setVisibility(View.VISIBLE);
                    }

                    // Fires when the visible range ends one before the list size, e.g. 20 posts
                    // with first visible 15 and 4 visible gives 19 == 19; loadMore's askedStart
                    // check keeps repeated hits to one request per page.
                    if ((mineList.size() > 0) && (firstVisibleItem + visibleItemCount == mineList.size() - 1)) {
                        loadMore();
                    }
                } else {
                    // While auto-hide is off, every scroll event posts another refreshGrid until
                    // the first visible item reaches 0.
                    refreshGrid();
                }
                lastFirstVisible = firstVisibleItem;
            }
        });
        toTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Turning auto-hide off makes the scroll listener keep resetting the grid to the
                // top.
                autoHideTop = false;

                refreshGrid();
            }
        });


        // The header must exist before setupAdapter adds it to the grid, and both adapters must
        // exist before the first reply reaches onMineListLoaded, which notifies them.
        setupHeader();
        setupAdapter();

        // shouldLoad is public so an owner can hold back the initial request; it is checked only
        // here.
        if (shouldLoad) {
                    requestMineList();
        }
        return rootView;
    }
    /**
     * Reset on pull-down and copied from each list reply.
     */
    private int lastMineId;
    private long startTime;


    private void requestMineList() {
        progressLayout.setVisibility(View.VISIBLE);
        // Recorded before sending so loadMore skips the same start while this request is pending,
        // and after a reply that leaves start unchanged.
        askedStart = start;
        MineListParam mineListParam = new MineListParam();
        // pageLimit is 0 on a first-page request; after that each reply's limit and start are sent
        // with the next request.
        mineListParam.setLimit(pageLimit);
        mineListParam.setStart(start);
        mineListParam.setPageName("SHOW_LIST_MY");
        mineListParam.setFilterType(listType);
        // Request type 243 is how onTaskResult routes this response to onMineListLoaded. Sent as
        // sendRequest sends it (through BaseFragment's handler), keeping the task to know its reply.
        listTask = BaseActivity.newTask(super.handler, mineListParam.toJson().toString(), 243, "mine/getlistbyfollow.json");
        executeTask(listTask);

        // After 5 seconds the error view appears only if the progress view is still showing and
        // nothing has loaded. onTaskResult hides the progress view earlier, so a response within
        // that time keeps the error view hidden.
        progressLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progressLayout.isShown() && mineList.size() <= 0) {
                    errorLayout.setVisibility(View.VISIBLE);
                } else {
                    errorLayout.setVisibility(View.GONE);
                }
                progressLayout.setVisibility(View.GONE);
            }
        }, 5000);//设置超时
    }



    /**
     * 加载更多,获取新的数据
     */
    private void loadMore() {
        // Example: the first reply sets start to 20 while askedStart is 0, so reaching the end
        // requests start 20; further end reaches see 20 == 20 and skip until a reply moves start
        // again.
        if (start != askedStart) {
            requestMineList();
        }
    }

    private void setupAdapter() {
        // The adapter is given mineList, and every change to that list is followed by
        // notifyDataSetChanged.
        mineAdapter = new ShowMineAdapter(mineList, getActivity(),new ShowMineItemView.OnMineActionListener(){
        });
        ((StaggeredGridView) pullRefreshList.getRefreshableView()).addHeaderView(headerLayout);
        pullRefreshList.setAdapter(mineAdapter);
    }

    public void setListType(int type) {
        // Reloads when the filter changes, or while no list has loaded yet and the views exist;
        // paging is reset so the reply replaces the list, and a new listTask means a reply for the
        // old filter is dropped.
        if ((firstLoad && pullRefreshList != null) || type != listType) {
            start = 0;
            pageLimit = 0;
            listType = type;
            requestMineList();

        }
    }

    /**
     * 停止刷新
     */
    public void stopRefreshIfEmpty() {
        if (pullRefreshList == null) {
            return;
        }
        // Only stops the refresh when nothing is loaded; a non-empty list leaves the refresh state
        // unchanged.
        if ((mineList != null) && (mineList.size() > 0)) {

        } else {
            pullRefreshList.setRefreshing(false);

        }
    }
    /**
     * 停止刷新
     */
    public void stopRefresh() {
        if (pullRefreshList == null) {
            return;
        }
        pullRefreshList.setRefreshing(false);
    }

    @Override
    protected void onTaskResult(NetTask task) {

        // The progress view is hidden for every reply, before the null-result check and even for a
        // list reply that is dropped below.
        if (progressLayout.getVisibility() == View.VISIBLE) {
            progressLayout.setVisibility(View.GONE);
        }
        if (task.result == null) {
            return;
        }
        // 243 is the post list (only the latest request's reply counts) and 56 is a follow request.
        // Both must match the codes the requests are sent with.
        switch (task.requestCode) {
            case 243:
                if (task != listTask) {
                    break;
                }
                MineListResult listResult = (MineListResult) task.result;
                onMineListLoaded(listResult);
                break;
            case 56:
                UserFollowResult userFollowResult = (UserFollowResult) task.result;
                onUserFollowed(userFollowResult);
        }
    }
    @Override
    protected void onRequestFailed(int requestCode, int errorNo) {
        // BaseFragment's handler reports failures here; this fragment's handler below handles a
        // failed post list.
        if (requestCode == 243) {
            // handler here is this class's field, which hides BaseFragment's field of the same
            // name; handleMessage is called directly, so failure handling runs at once, with
            // errorNo in arg1 and the request code in arg2.
            handler.handleMessage(handler.obtainMessage(TaskManager.MSG_FAILED, errorNo, requestCode));
        }
    }

    private RecyclerView topicRecycler;
    private AttentionTopicAdapter topicAdapter;

    public void setupHeader() {
        // Inflated with no parent because it is added to the grid as a header view later, in
        // setupAdapter.
        headerLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.show_attention_header, null);
        topicLayout = (LinearLayout)headerLayout.findViewById(R.id.show_topic_layout);
        topicRecycler = (RecyclerView)headerLayout.findViewById(R.id.recycler_topic);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        topicRecycler.setLayoutManager(layoutManager);

        topicAdapter = new AttentionTopicAdapter(getActivity(), recommendUsers, new AttentionTopicAdapter.OnAttentionClickListener() {
            @Override
            public void onAttentionClick(int follow, int pos) {
                // Only follow == 0 sends a request, and a logged-out user gets a login prompt
                // instead; the reply comes back with code 56 to onUserFollowed.
                if(follow==0){
                    if (!UserSession.getInstance().isLoggedIn()) {
                        UserSession.getInstance().promptLogin(getActivity(), "登录才能关注哦", 3);
                        return;
                    }
                    UserFollowParam followParam = new UserFollowParam();
                    followParam.setUserId(UserSession.getInstance().getUserId());
                    followParam.setFollowUserId(recommendUsers.get(pos).getUserId());
                    followParam.setFollowType(8);
                    sendRequest(followParam.toJson().toString(), 56, "uc/follow.json");
                }
            }
        });
        topicRecycler.setAdapter(topicAdapter);
        topicRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //关键是下面这句
                topicRecycler.getParent().requestDisallowInterceptTouchEvent(true);
                return topicRecycler.onTouchEvent(event);
            }
        });
        ((AdSdkCustomView) headerLayout.findViewById(R.id.adSdkView)).setData(getActivity(), 7);
    }

    private void onMineListLoaded(MineListResult result) {
        pullRefreshList.setVisibility(View.VISIBLE);
        if (result != null) {
            errorLayout.setVisibility(View.GONE);
        }
        initialLoad = false;
        // A non-empty recommendation list from any page replaces the row; an empty one clears and
        // hides the row only on the first page, so later pages keep earlier recommendations.
        if(result.recommendUsers.size()>0){
            topicLayout.setVisibility(View.VISIBLE);
            recommendUsers.clear();
            recommendUsers.addAll(result.recommendUsers);
            topicAdapter.notifyDataSetChanged();
        }else if(start ==0&&result.recommendUsers.size()<=0){
            recommendUsers.clear();
            topicAdapter.notifyDataSetChanged();
            topicLayout.setVisibility(View.GONE);
        }

        List<Mine> mList = result.mineList;
        // start still holds the requested start here, because the reply's start is copied only
        // further down: a reply to start 0 replaces the list, a reply to start 20 appends. An
        // empty page changes nothing, so an empty first page keeps the old posts.
        if( (start==0)&&(mList.size()>0)){
            //如果是第一页
            mineCache.clear();
            mineList.clear();
            mineList.addAll(mList);
            // The reply's time is saved under both settings keys, only when a non-empty first page
            // arrives.
            AppSettings.getInstance().setShowAttentionLasttime(result.getTime);
            AppSettings.getInstance().setShowLasttime(result.getTime);
        }else if((start>0)&&(mList.size()>0)){
            mineList.addAll(mList);

        }
        mineAdapter.notifyDataSetChanged();
        if (start == 0) {
            ((StaggeredGridView) pullRefreshList.getRefreshableView()).resetToTop();
        }
        if (pullRefreshList.isRefreshing()) {
            pullRefreshList.onRefreshComplete();
        }
        // The server's values become the next request's paging, and a changed start is what lets
        // loadMore ask again.
        pageLimit = result.limit;
        start = result.start;
        startTime = result.startTime;
        lastMineId = result.lastMineId;

        if (firstLoad) {
            firstLoad = false;
        }
    }

    private void onUserFollowed(UserFollowResult result){
        if(result==null){
            return;
        }
        // The status description is shown as a toast only when it is non-blank.
        String message = result.bStatus.desc;
        if(message!=null&&message.trim().length()>0){
            Toast.makeText(getActivity(), message,
                Toast.LENGTH_SHORT).show();
        }
        int follow = result.followUId;
        // Every recommended user whose id matches gets the reply's followType as its follow state;
        // a followUId of 0 or less leaves the row unchanged.
        if(follow>0){
            for(int i=0;i<recommendUsers.size();i++){
                if(follow== recommendUsers.get(i).getUserId()){
                    recommendUsers.get(i).setIfFollow(result.followType);
                }
            }
            topicAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK)
            return;

        if (data == null) {
            return;
        }

        // Request code 1 comes from the item-click screens; code 2 seeks the shared
        // VideoPlayerManager to the returned position, 0 if absent.
        switch (requestCode) {
            case 1:

                Bundle bundle = data.getBundleExtra("bundle");
                if (bundle ==null) {
                    return;
                }
                break;
            case 2:
                int position = data.getIntExtra("position", 0);
                VideoPlayerManager.getInstance().seekTo(position);
                break;
        }
    }

    // 进入 fragment 页面时调用，无论是 create 或是复复用 fragment
    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public void refreshGrid() {
        if (pullRefreshList != null && pullRefreshList.getRefreshableView() != null)
            ((StaggeredGridView) pullRefreshList.getRefreshableView()).post(new Runnable() {
                @Override
                public void run() {
                    ((StaggeredGridView) pullRefreshList.getRefreshableView()).resetToTop();
                    mineAdapter.notifyDataSetChanged();
                }
            });
    }

    /**
     * On success, obj carries the finished NetTask; failures arrive here both from TaskManager
     * messages and from onRequestFailed.
     */
    protected Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TaskManager.MSG_SUCCESS:
                    onTaskResult((NetTask) msg.obj);
                    break;
                case TaskManager.MSG_FAILED:
                    if (progressLayout.getVisibility() == View.VISIBLE) {
                        progressLayout.setVisibility(View.GONE);
                    }
                    if (pullRefreshList.isRefreshing()) {
                        pullRefreshList.onRefreshComplete();
                    }
                    // arg2 is the request code; for 110 with nothing loaded, one null entry is
                    // added to the empty list and the adapter refreshed, and item clicks ignore it
                    // because it is not a Mine.
                    if (msg.arg2 == 110) {
                        if ((mineList != null) && (mineList.size() > 0))
                        {
                        } else {
                            mineList.add(null);
                            mineAdapter.notifyDataSetChanged();
                        }
                    }
                    // The failure toast is shown for every failed request, whatever its code.
                    Toast.makeText(getActivity(), "请求数据失败!", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };
}
