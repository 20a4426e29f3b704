/*
 * Shows one show topic: a header with the topic's image, name, counts and description, above a
 * pull-to-refresh list of that topic's shows that can be sorted by time or by heat. Pulling down
 * re-requests the topic detail and a page of shows, while pulling up or reaching the last row
 * requests the next page. Each request carries a numeric command, and handleResult sends each
 * reply to its handler by that same command. Follow and praise taps change the row at once and
 * then apply the server's reply, and showMap keeps the tapped Show objects so that replies and
 * returning detail screens can change the very objects the adapter draws.
 */
package cc.ralnedor.gcw.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.adapter.ConditionAdapter;
import cc.ralnedor.gcw.adapter.ShowAdapter;
import cc.ralnedor.gcw.net.EventMessage;
import cc.ralnedor.gcw.net.NetManager;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.entity.show.ShowShare;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.entity.video.VideoCondition;
import cc.ralnedor.gcw.entity.video.VideoConditionValue;
import cc.ralnedor.gcw.library.appimagepick.util.ScreenUtil;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.compat.share.ShareLauncher;
import cc.ralnedor.gcw.param.ShareParam;
import cc.ralnedor.gcw.param.ShowListByTopicParam;
import cc.ralnedor.gcw.param.ShowPraiseParam;
import cc.ralnedor.gcw.param.ShowTopicDetailParam;
import cc.ralnedor.gcw.param.UserFollowParam;
import cc.ralnedor.gcw.result.ShareResult;
import cc.ralnedor.gcw.result.ShowFavoriteResult;
import cc.ralnedor.gcw.result.ShowListByTopicResult;
import cc.ralnedor.gcw.result.ShowPraiseResult;
import cc.ralnedor.gcw.result.ShowTopicDetailResult;
import cc.ralnedor.gcw.result.UserFollowResult;
import cc.ralnedor.gcw.utils.RequestHelper;
import cc.ralnedor.gcw.utils.user.UserManager;
import cc.ralnedor.gcw.utils.ImageLoaderHelper;
import cc.ralnedor.gcw.utils.WebUtils;
import cc.ralnedor.gcw.utils.SocialShareManager;
import cc.ralnedor.gcw.utils.PageTracker;
import cc.ralnedor.gcw.views.NonScrollListView;
import cc.ralnedor.gcw.views.item.ShowItemView;

import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Description: 舞话题详情
 *      1、点击某个话题，进入话题详情页
 *      2、指定话题，查看该话题下舞友的秀
 */
public class ShowTopicDetailActivity extends BaseActivity {
    private ImageButton backButton;
    private Button newShowButton;
    /**
     * Backing list for showAdapter. A reload replaces its contents, load-more appends, and a newly
     * created show goes to the front; it is typed Object but cast to Show wherever it is read.
     */
    private LinkedList<Object> shows;
    private PullToRefreshListView refreshListView;
    private RelativeLayout progressBar;
    /**
     * Page size and offset sent with every list request. Both start at zero and are overwritten
     * from every list reply, so the next request uses whatever the server last returned.
     */
    private int limit;
    private int start;

    /**
     * Maps a show id to the Show object whose follow, praise or detail screen was started here.
     * Reply handlers and onActivityResult look shows up in it, and a reload clears it, so replies
     * for shows tapped before a reload no longer find them.
     */
    private Map<Integer, Show> showMap = new HashMap<>();

    // header
    private LinearLayout  headerView;
    private ImageView topicImage;
    private TextView showCountText;
    private TextView joinCountText;
    private TextView topicNameText;
    private TextView topicDescText;
    private TextView moreText;
    private RelativeLayout moreTopicLayout;
    private LinearLayout conditionTabLayout;
    private ShowAdapter showAdapter;
    private ConditionAdapter conditionAdapter;
    private TextView conditionText;
    private LinearLayout  conditionLayout;//出现的下拉框总布局
    private NonScrollListView conditionListView =null;

    /**
     * Sort condition behind the dropdown; its selected value holds the chosen list position as a
     * string.
     */
    private VideoCondition condition;
    private ShowTopic topic;
    private ImageView conditionArrowImage;
    /**
     * Sort order sent with list requests: the tapped dropdown position, so 0 for time and 1 for
     * heat, and 0 until the user changes it.
     */
    private int sortType;

    /**
     * Subtracted from the header's window position when the sort dropdown is placed.
     */
    private int statusBarHeight;

    /**
     * Every activity result is handed to it first, so share flows can finish.
     */
    private UMShareAPI shareApi = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.show_topic_detail);
        shareApi = SocialShareManager.getInstance().getShareApi(this);
        ScreenUtil.init(this);
        statusBarHeight = ScreenUtil.getStatusBarHeight(this);

        // get topic
        Bundle extrabBundle = getIntent().getBundleExtra("bundle");
        // The launching intent must carry a bundle under "bundle" holding a ShowTopic under
        // "showTopic"; every request made by this screen reads the topic id from it.
        topic = (ShowTopic)extrabBundle.getSerializable("showTopic");

        //加载progressbar
        if(progressBar==null){
            progressBar = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar, null);
        }
        // The overlay fills the whole window (-1 is MATCH_PARENT). requestTopicDetail shows it,
        // and handleResult hides it when a reply arrives.
        this.addContentView(progressBar, new RelativeLayout.LayoutParams(-1, -1));

        // header View
        headerView = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.show_topic_detail_header, null);
        topicImage = (ImageView)headerView.findViewById(R.id.show_topic_img);
        showCountText = (TextView)headerView.findViewById(R.id.textview_show_count);
        joinCountText = (TextView)headerView.findViewById(R.id.textview_join_count);
        topicNameText = (TextView)headerView.findViewById(R.id.text_show_topic_name);
        topicDescText = (TextView)headerView.findViewById(R.id.text_show_topic_desc);

        moreTopicLayout = (RelativeLayout)headerView.findViewById(R.id.relative_more_topic);

        //排序条件
        conditionTabLayout = (LinearLayout)headerView.findViewById(R.id.tabs_conditionLayout);
        conditionArrowImage = (ImageView) headerView.findViewById(R.id.label_detail_condition_img);
        conditionTabLayout.setOnClickListener(this);
        conditionText = (TextView)headerView.findViewById(R.id.label_detail_condition_text);
        // The dropdown views come from the activity layout, not the header, so the dropdown floats
        // over the list instead of scrolling with it.
        conditionListView = (NonScrollListView)findViewById(R.id.label_detail_condition_listView);
        conditionLayout = (LinearLayout)findViewById(R.id.label_detail_condition_layout);
        // A tap on the dropdown's backdrop goes to onClick, which fades the dropdown out.
        conditionLayout.setOnClickListener(this);

        refreshListView = (PullToRefreshListView)findViewById(R.id.listview_shows);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                reloadShows();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMoreShows();
            }
        });
        // BOTH allows pulling from either end. The last-item listener narrows the mode for a
        // moment, and handleShowListResult or a null reply set it back.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        shows = new LinkedList<>();
        showAdapter = new ShowAdapter(shows, 1, this, new ShowItemView.ItemClickListener() {
            @Override
            public void onItemClick(View param, int position, Object model, int type) {
                // Row actions arrive here with a type code; the model is always cast to Show.
                Show show = (Show)model;
                if (3 == type) { // 关注
                    if (!UserManager.getInstance().isLoggedIn()) {
                        UserManager.getInstance().promptLogin(ShowTopicDetailActivity.this, "登录才能关注哦", -1);
                    } else {
                        // Stored so handleFollowResult and later updates can reach this object.
                        showMap.put(show.getId(), show);
                        int userId = UserManager.getInstance().getUserId();
                        UserFollowParam followParam = new UserFollowParam();
                        followParam.setShowId(show.getId());
                        followParam.setUserId(userId);
                        followParam.setFollowUserId(show.getUserId());
                        followParam.setFollowType(1);
                        sendRequest(followParam.toJson().toString(), 56);
                        // Changes the row before the reply arrives: 0 becomes 1 and any other
                        // value becomes 0. handleFollowResult later sets the server's state on
                        // every show by that author.
                        show.setFollowState(0 == show.getFollowState() ? 1 : 0);
                        showAdapter.notifyDataSetChanged();
                    }
                } else if (2 == type || 4 == type) { // 打开详情
                    if (show.getType() == 1) { // 图片秀
                        showMap.put(show.getId(), show);
                        Intent intent = new Intent(ShowTopicDetailActivity.this, ShowDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("show", show);
                        intent.putExtra("bundle", bundle);
                        // Request code 1 sends the detail screen's result to onActivityResult,
                        // which copies changed counters or removes a deleted show.
                        startActivityForResult(intent, 1);
                    } else if (show.getType() == 2) { // 视频秀
                        // Video shows open without a result, so nothing in the list is synced when
                        // they close.
                        Intent intent = new Intent(ShowTopicDetailActivity.this, MediaPlayerActivity.class);
                        intent.putExtra("videoId", show.getVideoId()); // 视频id
                        intent.putExtra("modulePageName", show.getModulePageName());
                        startActivity(intent);
                    }
                } else if (1 == type) { // 分享
                    // The reply comes back under command 216, and handleResult then starts the
                    // share.
                    requestShareInfo(2, show.getId());
                } else if (5 == type) { // 点赞
                    if (!UserManager.getInstance().isLoggedIn()) {
                        UserManager.getInstance().promptLogin(ShowTopicDetailActivity.this, "登录才能点赞哦", -1);
                    } else {
                        // A show already praised (state 1) ignores further taps.
                        if (show.getPraiseState() == 1) {
                            return;
                        }
                        showMap.put(show.getId(), show);
                        int userId = UserManager.getInstance().getUserId();
                        ShowPraiseParam praiseParam = new ShowPraiseParam();
                        praiseParam.setShowId(show.getId());
                        praiseParam.setUserId(userId);
                        praiseParam.setShowUserId(show.getUserId());
                        sendRequest(praiseParam.toJson().toString(), 114);
                        // Because state 1 returned above, a 0 becomes 1 here. handlePraiseResult
                        // then sets the final state and the count text.
                        show.setPraiseState(0 == show.getPraiseState() ? 1 : 0);
                        showAdapter.notifyDataSetChanged();
                    }
                } else if (7 == type) { // 打开链接
                    WebUtils.openUrl(ShowTopicDetailActivity.this, show.getLinkUrl(), 0);
                }
            }
        });
        refreshListView.setAdapter(showAdapter);
        refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Reaching the last row switches to end-only mode and starts a refresh, which
                // calls onPullUpToRefresh and so loadMoreShows without a manual pull.
                refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                refreshListView.setRefreshing(false);
            }
        });
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The first two list positions are not shows, and headerView is one of them, so
                // position 2 maps to shows[0]. Lower positions are ignored.
                if ((position - 2) >= 0){
                    Show show = (Show)shows.get(position - 2);
                    if (show.getType() == 1) {
                        showMap.put(show.getId(), show);
                        Intent intent = new Intent(ShowTopicDetailActivity.this, ShowDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("show", show);
                        intent.putExtra("bundle", bundle);
                        startActivityForResult(intent, 1);
                    } else if (show.getType() == 2) {
                        Intent intent = new Intent(ShowTopicDetailActivity.this, MediaPlayerActivity.class);
                        intent.putExtra("videoId", show.getVideoId()); // 视频id
                        intent.putExtra("modulePageName", show.getModulePageName());
                        startActivity(intent);
                    }
                }
            }
        });
        refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Any scroll hides an open sort dropdown at once, without the fade-out that
                // onClick plays.
                int vis = conditionLayout.getVisibility();
                if(vis == View.VISIBLE){
                    conditionLayout.setVisibility(View.GONE);
                }
            }
        });
        // initButtons binds the topic from the intent, and initConditionFilter sets up the
        // dropdown adapter, before the first load starts.
        initButtons();
        initConditionFilter();
        ((ListView)refreshListView.getRefreshableView()).addHeaderView(headerView);
        // Starts the first refresh in code. Through the listener above this runs reloadShows,
        // which loads the topic detail and the first page.
        refreshListView.setRefreshing(false);

        // Paired with unregisterReceiver in onDestroy.
        registerNewShowReceiver();
    }

    //请求topic详情
    private void requestTopicDetail() {
        ShowTopicDetailParam topicDetailParam = new ShowTopicDetailParam();
        // Fetches the topic again so the header counts are current. The reply arrives under
        // command 120 and is bound by handleTopicDetailResult.
        topicDetailParam.setTopicId(topic.getId());
        sendRequest(topicDetailParam.toJson().toString(), 120);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void reloadShows() {
        // A pull-down refreshes both the header and the list.
        requestTopicDetail();
        ShowListByTopicParam listParam = new ShowListByTopicParam();
        // requestType 1 makes handleShowListResult replace the list instead of appending. The
        // limit and start sent are those from the last list reply, zero on the first load.
        listParam.setRequestType(1);
        listParam.setLimit(limit);
        listParam.setStart(start);
        listParam.setTopicId(topic.getId());
        listParam.setUserId(UserManager.getInstance().getUserId());
        listParam.setSortType(sortType);
        sendRequest(listParam.toJson().toString(), 118);
    }

    private void loadMoreShows() {
        ShowListByTopicParam listParam = new ShowListByTopicParam();
        // requestType 2 makes handleShowListResult append the returned page after the current
        // rows.
        listParam.setRequestType(2);
        listParam.setUserId(UserManager.getInstance().getUserId());
        listParam.setLimit(limit);
        listParam.setStart(start);
        listParam.setTopicId(topic.getId());
        listParam.setSortType(sortType);
        sendRequest(listParam.toJson().toString(), 118);
    }

    private void initButtons() {
        backButton = (ImageButton)findViewById(R.id.new_show_back);
        newShowButton = (Button)findViewById(R.id.new_show_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        newShowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creating a show needs a login. Request code 2 makes onActivityResult put the
                // created show at the top of the list.
                if (!UserManager.getInstance().isLoggedIn()) {
                    UserManager.getInstance().promptLogin(ShowTopicDetailActivity.this, "登录才能发布舞友秀哦", -1);
                } else {
                    Intent intent = new Intent(ShowTopicDetailActivity.this, NewShowActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("showTopic", topic);
                    intent.putExtra("bundle", bundle);
                    startActivityForResult(intent, 2);
                }
            }
        });

        moreText = (TextView)headerView.findViewById(R.id.more_text);
        moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShowTopicDetailActivity.this, ShowTopicListActivity.class);
                // The topic list screen gets an empty bundle under "bundle".
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });

        // Binds the topic from the intent at once; handleTopicDetailResult binds it again when the
        // fresh copy arrives.
        bindTopic(topic);
    }

    private void bindTopic(ShowTopic topic) {
        if (null != topic) {
            // Each field is set only when its value is non-null and not blank, so a blank value in
            // a later reply leaves the text from earlier in place.
            if (null != topic.getImageUrl() && topic.getImageUrl().trim().length() > 0) {
                ImageLoaderHelper.displayImage(topic.getImageUrl(), topicImage);
            }
            if (null != topic.getName() && topic.getName().trim().length() > 0) {
                topicNameText.setText(topic.getName());
            }
            if (null != topic.getShowCount() && topic.getShowCount().trim().length() > 0) {
                joinCountText.setText(topic.getJoinCount());
            }
            if (null != topic.getJoinCount() && topic.getJoinCount().trim().length() > 0) {
                showCountText.setText(topic.getShowCount());
            }
            if (null != topic.getDescription() && topic.getDescription().trim().length() > 0) {
                topicDescText.setText(topic.getDescription());
            }
        }
    }

    private void initConditionFilter() {
        // The value at each list position equals that position ("0" at 0, "1" at 1), so a tapped
        // position serves as both the selected value and sortType.
        condition = new VideoCondition();
        condition.setKey("0");
        condition.setName("排序");
        condition.setSelected("0");
        final List<VideoConditionValue> values = new ArrayList<VideoConditionValue>();
        VideoConditionValue vc = new VideoConditionValue();
        vc.setValue("0");
        vc.setName("时间排序");
        values.add(vc);
        VideoConditionValue vc1 = new VideoConditionValue();
        vc1.setValue("1");
        vc1.setName("热度排序");
        values.add(vc1);
        condition.setValues(values);

        conditionAdapter = new ConditionAdapter(this,condition,0);
        conditionListView.setAdapter(conditionAdapter);
        conditionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored as a string position, for example "1" after tapping the heat row, which
                // the adapter reads to mark that row.
                condition.setSelected(position + "");
                conditionAdapter.notifyDataSetChanged();
                conditionLayout.setVisibility(View.GONE);
                conditionText.setText(values.get(position).getName());//切换标签

                sortType = position;
                // Reloads the topic and the list with the new sort order.
                reloadShows();
            }
        });
    }

    private void requestShareInfo(int itemType, int id) {
        // Sent through requestByUrl with its own path and command 216, since sendRequest has no
        // case for 216; the toast covers the wait until the reply.
        ShareParam param = new ShareParam();
        param.setUserId(UserManager.getInstance().getUserId());
        param.setItemId(id);
        param.setItemType(itemType);
        param.setSource(9);
        Log.d("test", param.toJson().toString());
        requestByUrl(param.toJson().toString(), 216,"common/getshareinfo.json");
        showToast("正在获取分享信息，请稍后...");
    }

    private void registerNewShowReceiver() {
        // Only broadcasts with this action string reach newShowReceiver.
        IntentFilter intentFilter = new IntentFilter("cc.ralnedor.gcw.action.newshow");
        registerReceiver(newShowReceiver, intentFilter);
    }

    BroadcastReceiver newShowReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    @Override
    protected void handleResult(EventMessage msg) {
        // A null result hides the progress overlay, ends the refresh and lets both pulls work
        // again. No handler runs for it.
        if (msg.result == null) {
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
            refreshListView.onRefreshComplete();
            refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        // 处理回调结果
        else {
            // The command is the number set when the request was built, in sendRequest or
            // requestByUrl.
            switch (msg.command) {
                case 56:
                    handleFollowResult((UserFollowResult)msg.result);
                    break;
                case 120:
                    handleTopicDetailResult((ShowTopicDetailResult)msg.result);
                    break;
                case 114:
                    handlePraiseResult((ShowPraiseResult)msg.result);
                    break;
                case 115:
                    handleFavoriteResult((ShowFavoriteResult)msg.result);
                    break;
                case 118:
                    handleShowListResult((ShowListByTopicResult)msg.result);
                    break;
                case 216:
                    ShareResult shareResult = (ShareResult) msg.result;
                    // With no share payload, the server's status message is shown instead.
                    if (shareResult.showShare != null) {
                        ShowShare uShowShare = shareResult.showShare;
                        ShareLauncher.share(uShowShare.getTitle(), uShowShare.getImageUrl(), uShowShare.getContent(), uShowShare.getUrl(), this);
                    } else {
                        showToast(shareResult.bStatus.message);
                    }
                    break;
            }
            // The progress overlay is hidden after any non-null reply, not only after the topic
            // detail reply.
            progressBar.setVisibility(View.GONE);
        }
    }

    private void handleFollowResult(UserFollowResult result) {
        // The server's status message is shown as a toast whenever it is not blank, even when the
        // follow succeeded.
        if (result != null) {
            String errorMsg = result.bStatus.message;
            if (null != errorMsg && errorMsg.trim().length() > 0) {
                Toast.makeText(this, errorMsg,
                        Toast.LENGTH_SHORT).show();
            }

            int followId = result.followUId;
            // A positive followed user id updates every show by that author, since one author can
            // have several rows. followType 1 sets state 1, and any other value, for example 2,
            // sets 0.
            if (followId > 0) {
                int followType = result.followType == 1 ? 1 : 0;
                for (Object object : shows) {
                    if (object instanceof Show) {
                        Show show = (Show)object;
                        if (show.getUserId() == followId) {
                            show.setFollowState(followType);
                        }
                    }
                }
                showAdapter.notifyDataSetChanged();
            }
        }
    }

    private void handleTopicDetailResult(ShowTopicDetailResult result) {
        // The header is rebound only when the status code is 0 and the reply carries a topic.
        if (result != null && result.bStatus.code == 0 && null != result.showTopic) {
            bindTopic(result.showTopic);
        }
    }

    private void handleFavoriteResult(ShowFavoriteResult result) {
        if (result != null) {
            String errorMsg = result.bStatus.message;
            if (null != errorMsg && errorMsg.trim().length() > 0) {
                Toast.makeText(this, errorMsg,
                        Toast.LENGTH_SHORT).show();
            }
            int showId = result.showId;
            // Only shows still in showMap are updated. favoriteType 1 adds one and marks the show
            // as favorited, so a count of 5 becomes 6; favoriteType 2 subtracts one and clears the
            // mark; other types change neither.
            if (showId > 0) {
                Show show = showMap.get(showId);
                if (null != show) {
                    if (result.favoriteType == 1) {
                        show.setFavoriteCount(show.getFavoriteCount() + 1);
                        show.setFavoriteState(1);
                    } else if (result.favoriteType == 2) {
                        show.setFavoriteCount(show.getFavoriteCount() - 1);
                        show.setFavoriteState(0);
                    }
                    showAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void handlePraiseResult(ShowPraiseResult result) {
        if (result != null) {
            String errorMsg = result.bStatus.message;
            if (null != errorMsg && errorMsg.trim().length() > 0) {
                Toast.makeText(this, errorMsg,
                        Toast.LENGTH_SHORT).show();
            }
            int showId = result.showId;
            // praiseType 1 sets state 1 and 2 sets 0, while any other type keeps the state. The
            // displayed count text is replaced by the server's value in each case where the show
            // is found.
            if (showId > 0) {
                Show show = showMap.get(showId);
                if (null != show) {
                    if (result.praiseType == 1) {
                        show.setPraiseState(1);
                    } else if (result.praiseType == 2) {
                        show.setPraiseState(0);
                    }
                    show.setPraiseCountShow(result.praiseCountShow);
                    showAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void handleShowListResult(final ShowListByTopicResult result) {
        // The reply echoes back the request type, limit and start, so the paging state always
        // follows the latest reply, even when its type matches neither branch.
        int requestType = result.requestType;
        limit = result.limit;
        start = result.start;
        List<Show> resultShows = result.showList;
        if(requestType == 1){
            shows.clear();
            // A reload also clears showMap, so replies and detail results for shows tapped before
            // the reload find no entry and are dropped.
            showMap.clear();
            shows.addAll(resultShows);
        }else if(requestType == 2){
            shows.addAll(resultShows);
        }
        showAdapter.notifyDataSetChanged();
        // Ends the pull animation and restores BOTH after the last-item listener switched to
        // end-only mode.
        refreshListView.onRefreshComplete();
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
    }


    @Override
    public void onClick(View v) {
        // Handles the two views that register this activity as their click listener in onCreate.
        switch(v.getId()){
            case R.id.tabs_conditionLayout:
                int vis = conditionLayout.getVisibility();
                if(vis == View.VISIBLE){
                    // Clicking the backdrop in code reuses the close branch below, so the fade-out
                    // and the arrow reset also happen here.
                    conditionLayout.performClick();
                }else{
                    int coords[] = new int[2];
                    moreTopicLayout.getLocationInWindow(coords);
                    // Top margin for the dropdown: the header row's window y minus
                    // statusBarHeight, plus a fixed 144 pixels. For example, y 400 with a 50 pixel
                    // status bar gives 350 + 144 = 494.
                    int xPadding = coords[1] - statusBarHeight;
                    xPadding += 144;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) conditionLayout
                            .getLayoutParams();
                    params.setMargins(0, xPadding, 0, 0);
                    conditionLayout.setLayoutParams(params);
                    conditionLayout.setVisibility(View.VISIBLE);
                    conditionArrowImage.setImageResource(R.drawable.choose_black_up);
                    Animation conditionAnim = AnimationUtils.loadAnimation(this,R.anim.fade_in);
                    conditionLayout.startAnimation(conditionAnim);
                }
                break;
            case R.id.label_detail_condition_layout:
                Animation anim = AnimationUtils.loadAnimation(this,R.anim.fade_out);
                conditionLayout.startAnimation(anim);
                // Hiding is delayed 300 ms so the fade-out can play before the view disappears and
                // the arrow points down again.
                conditionLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        conditionLayout.setVisibility(View.GONE);
                        conditionArrowImage.setImageResource(R.drawable.choose_black);
                    }
                }, 300);
                break;
        }
    }

    private void sendRequest(String request, int type) {
        EventMessage message = null;
        // Each known command gets its endpoint path, the control task type, no cache and insertion
        // at the head of the queue. The command is set on the message so the reply reaches
        // handleResult under the same number.
        switch (type) {
            case 118:
                message = new EventMessage(handler);
                message.url = "show/listbytopic.json";
                message.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
                message.useCache = false;
                message.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
                break;
            case 120:
                message = new EventMessage(handler);
                message.url = "show/showtopicbyid.json";
                message.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
                message.useCache = false;
                message.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
                break;
            case 56:
                message = new EventMessage(handler);
                message.url = "uc/follow.json";
                message.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
                message.useCache = false;
                message.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
                break;
            case 114:
                message = new EventMessage(handler);
                message.url = "show/showpraise.json";
                message.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
                message.useCache = false;
                message.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
                break;
            case 115:
                message = new EventMessage(handler);
                message.url = "show/showfavorite.json";
                message.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
                message.useCache = false;
                message.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
                break;
            default:
                break;
        }
        message.command = type;
        message.params = request;
        // The message is prepared first and only then queued with NetManager.
        RequestHelper.prepare(message);
        NetManager.getInstance().addTask(message);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause, under the class's simple name.
        PageTracker.getInstance().onPageStart(this.getClass().getSimpleName());
        PageTracker.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.getInstance().onPageEnd(this.getClass().getSimpleName());
        PageTracker.getInstance().onPause(this);
    }

    public void addShow(Show show) {
        if (null != shows) {
            // Added at the front, so a show created on this screen appears at the top.
            shows.addFirst(show);
            showAdapter.notifyDataSetChanged();
        }
    }

    public void removeShow(Show show) {
        // Finds and removes the show by the list's equality check on Show; when nothing matches,
        // the list and adapter stay as they are.
        if (null != shows && shows.contains(show)) {
            shows.remove(show);
            showAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded before any other check, whatever the request code, so share results reach the
        // share library.
        shareApi.onActivityResult(requestCode, resultCode, data);
        // Both request codes act only on RESULT_OK with a data intent.
        if (Activity.RESULT_OK == resultCode && null != data) {
            switch (requestCode) {
                case 1:
                    if (null != data) {
                        Bundle bundle = data.getBundleExtra("bundle");
                        Show show = (Show)bundle.getSerializable("show");
                        // The detail screen sets btype in the returned bundle, next to the changed
                        // show.
                        int btype = bundle.getInt("btype");
                        // btype 1 means the show changed, and its counters and states are copied
                        // onto the cached row object, unless a reload has cleared it since. btype 2
                        // means the show was deleted, and its row is removed.
                        if (btype == 1) {
                            if (null != show && showMap.containsKey(show.getId())) {
                                Show cached = showMap.get(show.getId());
                                cached.setPraiseCount(show.getPraiseCount());
                                cached.setPraiseCountShow(show.getPraiseCountShow());
                                cached.setCommentCount(show.getCommentCount());
                                cached.setFavoriteCountShow(show.getFavoriteCountShow());
                                cached.setPraiseState(show.getPraiseState());
                                cached.setFavoriteState(show.getFavoriteState());
                                // A different follow state goes to every show by the same author,
                                // not just the cached one.
                                if (cached.getFollowState() != show.getFollowState()) {
                                    // 关注状态刷新
                                    updateShowFollow(cached.getUserId(), show.getFollowState());
                                }
                                showAdapter.notifyDataSetChanged();
                            }
                        } else if (2 == btype) {
                            if (null != show) {
                                removeShow(show);
                                showAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case 2:
                    // Request code 2 comes from NewShowActivity; the show it returns is put at the
                    // top of the list.
                    Bundle bundle = data.getBundleExtra("bundle");
                    Show show = (Show)bundle.getSerializable("show");
                    if (null != show) {
                        addShow(show);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void updateShowFollow(int uid, int plusState) {
        // Sets the follow state on every show whose author id is uid, because one author can have
        // several rows, then redraws once.
        for (Object object : shows) {
            if (object instanceof Show) {
                Show show = (Show)object;
                if (show.getUserId() == uid) {
                    show.setFollowState(plusState);
                }
            }
        }
        showAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with registerNewShowReceiver in onCreate.
        unregisterReceiver(newShowReceiver);
    }
}
