/*
 * Shows one of four video lists, picked by the "type" extra 1 to 4: favorites, watch history, a
 * dance team's learning videos, or a leader's picker for those videos. The list is a
 * pull-to-refresh view backed by the shared videos list. loadData sends a page request through
 * sendRequest, and onTaskResult sends each reply, by its request code, to a show method that
 * replaces or appends items and keeps the server's next start and limit. Row actions from the
 * adapter (unfavorite, delete one history entry, set or clear a learning video) also go through
 * sendRequest, and their replies edit videos in place. History pages add an edit mode with
 * checkable rows and a confirmed batch delete.
 */
package cc.ralnedor.gcw.activity.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.adapter.VideoListAdapter;
import cc.ralnedor.gcw.net.TaskManager;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.param.DanceTeamLearnVideoSetParam;
import cc.ralnedor.gcw.param.HomeHistoryDeleteParam;
import cc.ralnedor.gcw.param.VideoCollectParam;
import cc.ralnedor.gcw.param.VideoHistoryDelParam;
import cc.ralnedor.gcw.param.VideoListParam;
import cc.ralnedor.gcw.result.CourseVideoListResult;
import cc.ralnedor.gcw.result.DanceTeamLearnVideoResult;
import cc.ralnedor.gcw.result.HomeHistoryDeleteResult;
import cc.ralnedor.gcw.result.VideoCollectResult;
import cc.ralnedor.gcw.utils.TaskDispatcher;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.views.dialog.ReasonDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * 收藏列表
 */
public class HomeHistoryActivity extends BaseActivity {

    // out 输入属性
    private String title; // 头部名称
    private int pageType;//页面类型 0-无类型，1-收藏页面，2-历史记录，3-团员上课视频，4-团长设置课程

    private ImageButton backButton;//返回
    private TextView titleView;//头部名称
    private LinearLayout noContentLayout;//列表为空
    private TextView noContentText;//列表为空提示
    private Button goRankButton;//去舞蹈榜按钮

    private TextView settingText;
    private Button deleteButton;//删除按钮

    private PullToRefreshListView listView;
    private VideoListAdapter videoAdapter;

    /**
     * Paging cursor sent with each list request. Both start and limit begin at 0, which loads the
     * first page, and each list reply replaces them with its own start and limit.
     */
    private int start; // 起始位置
    private int limit; // 查询的数量
    /**
     * Index into videos of the row whose action is in flight. The collect and learn-status replies
     * read it back, so it holds whichever row was acted on most recently.
     */
    private int selectedPosition; // 选中项的位置
    private int editMode = 1;//编辑删除模式，1-正常模式，2-删除模式

    private ReasonDialog learnInfoDialog;//学习视频说明

    /**
     * Backing list shared with videoAdapter; each change here is followed by notifyDataSetChanged
     * so the rows match.
     */
    private ArrayList<Video> videos = new ArrayList<>();
    /**
     * Each single-delete task maps to the Video it removes, so the reply can find that item by
     * identity even if rows shifted while the request was out.
     */
    private HashMap<NetTask, Video> pendingDeletes = new HashMap<>(); // 删除请求对应的视频
    /**
     * Appended to the class name to give each page type its own analytics page name, e.g.
     * "HomeHistoryActivity_history" for type 2; it stays empty for type 0.
     */
    private String listTypeSuffix = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        setContentView(R.layout.home_history);

        // title and pageType are read before initViews, which picks texts, buttons and the list
        // suffix from them. A missing type leaves 0, which matches no branch, so loadData sends no
        // request.
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
            pageType = intent.getIntExtra("type", 0);
        }

        initViews();
        loadData();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title);
        if (title != null) {
            titleView.setText(title);
        }

        noContentLayout = (LinearLayout) findViewById(R.id.history_no_layout);
        noContentText = (TextView) findViewById(R.id.history_no_content);
        goRankButton = (Button) findViewById(R.id.history_goRank);

        settingText = (TextView) findViewById(R.id.setting);
        deleteButton = (Button) findViewById(R.id.history_delete);

        settingText.setOnClickListener(this);
        goRankButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // Each page type sets its empty-list text and analytics suffix. Types 2 and 4 also reveal
        // the header setting text, as "删除" to toggle edit mode or "说明" to open the info dialog.
        if (pageType == 1) {
            noContentText.setText("您暂时没有收藏任何视频哦");
            listTypeSuffix = "_collect";
        } else if (pageType == 2) {
            noContentText.setText("您暂时还没有浏览记录哦");
            listTypeSuffix = "_history";

            settingText.setText("删除");
            settingText.setVisibility(View.VISIBLE);
        } else if (pageType == 3) {
            noContentText.setText("暂没有任何学舞视频");
            listTypeSuffix = "_learnVideo_list";

            goRankButton.setVisibility(View.GONE);
        } else if (pageType == 4) {
            noContentText.setText("您暂时没有收藏任何视频哦");
            listTypeSuffix = "_learnVideo_setlist";

            goRankButton.setVisibility(View.VISIBLE);

            settingText.setText("说明");
            settingText.setVisibility(View.VISIBLE);
        }

        listView = (PullToRefreshListView) findViewById(R.id.history_listView);

        // The adapter reports row buttons as (action, index into videos). That index is used
        // directly, unlike the list's click position, which is one ahead.
        videoAdapter = new VideoListAdapter(this, pageType, videos, new VideoListAdapter.OnVideoActionListener() {

            @Override
            public void onItemAction(int pos, int position) {
                switch (pos) {
                    case 1:// 收藏
                        selectedPosition = position; // 选中的item，方便删除
                        VideoCollectParam videoCollectParam = new VideoCollectParam();
                        videoCollectParam.setVideoId(videos.get(selectedPosition).getVideoId());
                        videoCollectParam.setUserId(UserSession.getInstance().getUserId());
                        // The reply (code 128) removes videos[selectedPosition] unless it reports
                        // collectType 1.
                        sendRequest(videoCollectParam.toJson().toString(), 128);
                        break;
                    case 2: // 删除
                        selectedPosition = position;
                        // Stops on an index past the end of the current list; nothing is sent in
                        // that case.
                        if (selectedPosition >= videos.size()) {
                            Toast.makeText(HomeHistoryActivity.this, "网络错误，请刷新后重试", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        VideoHistoryDelParam videoHistoryDelParam = new VideoHistoryDelParam();
                        videoHistoryDelParam.setUserId(UserSession.getInstance().getUserId());
                        videoHistoryDelParam.setHistoryId(videos.get(position).getHistoryId());
                        Log.d("test", videoHistoryDelParam.toJson().toString());
                        // The returned task becomes the key in pendingDeletes, so the 162 reply
                        // can look up which Video to remove.
                        pendingDeletes.put(sendRequest(videoHistoryDelParam.toJson().toString(), 162), videos.get(position));
                        break;
                    case 3: // 设置学舞视频（团长）
                        selectedPosition = position;
                        DanceTeamLearnVideoSetParam learnVideoSetParam = new DanceTeamLearnVideoSetParam();
                        learnVideoSetParam.setUserId(UserSession.getInstance().getUserId());
                        learnVideoSetParam.setVideoId(videos.get(position).getVideoId());
                        learnVideoSetParam.setDepartmentId(UserSession.getInstance().getDanceTeamId());
                        // Set and clear use the same endpoint and code 182; the reply's
                        // learnStatus decides the new state of the row at selectedPosition.
                        sendRequest(learnVideoSetParam.toJson().toString(), 182);
                        break;
                    case 4: // 取消设置学舞视频（团长）
                        selectedPosition = position;
                        DanceTeamLearnVideoSetParam learnVideoSetCancelParam = new DanceTeamLearnVideoSetParam();
                        learnVideoSetCancelParam.setUserId(UserSession.getInstance().getUserId());
                        learnVideoSetCancelParam.setVideoId(videos.get(position).getVideoId());
                        learnVideoSetCancelParam.setDepartmentId(UserSession.getInstance().getDanceTeamId());
                        sendRequest(learnVideoSetCancelParam.toJson().toString(), 182);
                        break;
                    default:
                        break;
                }
            }
        });

        ((ListView) listView.getRefreshableView()).setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(videoAdapter);
        // BOTH allows pull-down to reload and pull-up to fetch the next page; the show methods
        // drop it to PULL_FROM_START once a page comes back empty.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Zeroing start and limit makes the next reply count as a first page, so the show
                // method clears videos instead of appending.
                start = 0;
                limit = 0;
                loadData();
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reuses the start and limit saved from the last reply, so the request asks for
                // the page after the items already shown.
                loadData();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 默认进入播放页面，编辑模式进入编辑状态
                if (editMode == 2) {
                    // In edit mode a click only toggles the row's check state, since the list is
                    // in multiple choice mode. The button label counts checked rows, e.g. two
                    // checked gives "删除(2)".
                    long[] checkedItemIds = getCheckedItemIds((ListView) listView.getRefreshableView()); // 选中项的位置

                    if (checkedItemIds.length > 0) {
                        deleteButton.setText("删除(" + checkedItemIds.length + ")");
                        deleteButton.setVisibility(View.VISIBLE);
                        deleteButton.setTextColor(getResources().getColor(R.color.color_main_red));
                    } else {
                        deleteButton.setText("删除(0)");
                        deleteButton.setTextColor(getResources().getColor(R.color.color_common_grayLight));
                    }
                } else {
                    // 视频
                    if (videos.get(position - 1).getContentType() == 1) {
                        // Click positions are one ahead of videos indexes, hence position - 1.
                        // Content type 1 opens the player with the video's id, its page name and
                        // the Video itself in a bundle.
                        Intent intent = new Intent(HomeHistoryActivity.this, MediaPlayerActivity.class);
                        intent.putExtra("videoId", videos.get(position - 1).getVideoId());// 视频ID
                        intent.putExtra("modulePageName", videos.get(position - 1).getModulePageName());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("video", (Serializable) videos.get(position - 1));
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                    } else { // H5活动还是视频
                        // Any other content type is opened as a link through UrlUtils.
                        UrlUtils.openUrl(HomeHistoryActivity.this, videos.get(position - 1).getUrl(), 0);
                    }
                }
            }
        });
    }

    /**
     * Builds one list request from the current start and limit. Types 3 and 4 use the team
     * endpoints, type 3 also sends the dance team id, and type 0 sends nothing.
     */
    private void loadData() {
        VideoListParam videoListParam = new VideoListParam();
        videoListParam.setLimit(limit);
        videoListParam.setStart(start);
        videoListParam.setUserId(UserSession.getInstance().getUserId());

        if (pageType == 1) {
            sendRequest(videoListParam.toJson().toString(), 156);
        } else if (pageType == 2) {
            sendRequest(videoListParam.toJson().toString(), 157);
        } else if (pageType == 3) {
            videoListParam.setDepartmentId(UserSession.getInstance().getDanceTeamId());
            Log.d("test", videoListParam.toJson().toString());
            sendRequest(videoListParam.toJson().toString(), 181);
        } else if (pageType == 4) {
            sendRequest(videoListParam.toJson().toString(), 185);
        }
    }

    /**
     * 获取选中项的位置
     */
    protected long[] getCheckedItemIds(ListView listView) {
        // Sized for the case where every row is checked, then trimmed to the j entries filled;
        // e.g. 5 rows with rows 1 and 3 checked yields [1, 3]. The values are list positions, and
        // callers subtract 1 to index videos.
        long[] newCheckedItemIds = new long[listView.getCount()];
        //得到ListView中被选中项的位置
        int j = 0;
        for (int i = 0; i < listView.getCount(); i++) {
            if (listView.isItemChecked(i)) {
                newCheckedItemIds[j] = i;
                j++;
            }
        }

        // When every row is checked the array is already full, so it is returned without copying.
        if (j == listView.getCount()) {
            return newCheckedItemIds;
        } else {
            long[] checkedItemIds = new long[j];
            System.arraycopy(newCheckedItemIds, 0, checkedItemIds, 0, j);
            return checkedItemIds;
        }
    }

    //=============== Http Request ===============

    private NetTask sendRequest(String content, int requestId) {
        // 1、创建任务
        NetTask task = null;
        // The cases differ only in url. Each one is a CONTROL task with removeSameRequest off,
        // added at the head of the queue.
        switch (requestId) {
            case 128: // 收藏,取消收藏
                task = new NetTask(handler);
                task.url = "video/collect.json";// 当前API
                task.taskType = MainConstants.NET_TASK_TYPE.CONTROL; // 任务类型
                task.removeSameRequest = false;
                task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD; // 插在头部
                break;
            case 156: // 收藏视频列表
                task = new NetTask(handler);
                task.url = "video/collectvideos.json";// 当前API
                task.taskType = MainConstants.NET_TASK_TYPE.CONTROL; // 任务类型
                task.removeSameRequest = false;
                task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD; // 插在头部
                break;
            case 157://历史视频浏览列表
                task = new NetTask(handler);
                task.url = "video/watchhisvideos.json";// 当前API
                task.taskType = MainConstants.NET_TASK_TYPE.CONTROL; // 任务类型
                task.removeSameRequest = false;
                task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD; // 插在头部
                break;
            case 162://删除浏览历史
                task = new NetTask(handler);
                task.url = "video/delwatchhis.json";// 当前API
                task.taskType = MainConstants.NET_TASK_TYPE.CONTROL; // 任务类型
                task.removeSameRequest = false;
                task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD; // 插在头部
                break;
            case 181://上课视频
                task = new NetTask(handler);
                task.url = "danceteam/learnvideos.json";// 当前API
                task.taskType = MainConstants.NET_TASK_TYPE.CONTROL; // 任务类型
                task.removeSameRequest = false;
                task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD; // 插在头部
                break;
            case 182://设置、取消学舞
                task = new NetTask(handler);
                task.url = "danceteam/setlearnvideo.json";// 当前API
                task.taskType = MainConstants.NET_TASK_TYPE.CONTROL; // 任务类型
                task.removeSameRequest = false;
                task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD; // 插在头部
                break;
            case 185://团长设置学舞视频列表
                task = new NetTask(handler);
                task.url = "danceteam/videosforsetlearn.json";// 当前API
                task.taskType = MainConstants.NET_TASK_TYPE.CONTROL; // 任务类型
                task.removeSameRequest = false;
                task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD; // 插在头部
                break;
            case 202://批量删除视频浏览历史
                task = new NetTask(handler);
                task.url = "video/batchdelwatchhis.json";// 当前API
                task.taskType = MainConstants.NET_TASK_TYPE.CONTROL; // 任务类型
                task.removeSameRequest = false;
                task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD; // 插在头部
                break;
        }
        // requestId must be one of the cases above, since task is only created there. The id comes
        // back on the response so onTaskResult can tell the replies apart.
        task.requestCode = requestId; // 请求码，发送后，响应结果跟着发回
        task.params = content; // 该任务需要发往服务器的参数
        // The task is prepared, queued with TaskManager, then returned so callers such as the
        // single delete can key on it.
        TaskDispatcher.prepare(task);
        TaskManager.getInstance().addTask(task);
        return task;
    }

    @Override
    protected void onTaskResult(NetTask task) {
        // A task with no result is ignored entirely, before any code-specific handling.
        if (task.result == null) {
            return;
        }
        int requestId = task.requestCode;
        switch (requestId) {
            case 128: // 收藏响应
                VideoCollectResult collectResult = (VideoCollectResult) task.result;
                handleCollectResult(collectResult);
                break;
            case 156:// 收藏视频列表
                CourseVideoListResult listCollectResult = (CourseVideoListResult) task.result;
                if (listCollectResult.bStatus.code == 0) {
                    showCollectList(listCollectResult);
                } else {
                    Toast.makeText(HomeHistoryActivity.this, listCollectResult.bStatus.desc, Toast.LENGTH_SHORT).show();
                }
                break;
            case 157:// 浏览历史视频列表
                CourseVideoListResult historyListResult = (CourseVideoListResult) task.result;
                if (historyListResult.bStatus.code == 0) {
                    showHistoryList(historyListResult);
                } else {
                    Toast.makeText(HomeHistoryActivity.this, historyListResult.bStatus.desc, Toast.LENGTH_SHORT).show();
                }
                break;
            case 162:// 删除浏览历史
                // The entry is removed whatever the status, so the map holds only deletes still
                // awaiting a reply. indexOf gives -1 if the Video is no longer listed, and
                // onDeleteSuccess skips removal in that case.
                Video deletedVideo = pendingDeletes.remove(task);
                if (task.result.bStatus.code == 0) {
                    selectedPosition = videos.indexOf(deletedVideo);
                    onDeleteSuccess();
                } else {
                    Toast.makeText(HomeHistoryActivity.this, task.result.bStatus.desc, Toast.LENGTH_SHORT).show();
                }
                break;
            case 181:// 团员上课视频列表
                DanceTeamLearnVideoResult learnVideoListResult = (DanceTeamLearnVideoResult) task.result;
                if (learnVideoListResult.bStatus.code == 0) {
                    showLearnVideoList(learnVideoListResult);
                } else {
                    Toast.makeText(HomeHistoryActivity.this, learnVideoListResult.bStatus.desc, Toast.LENGTH_SHORT).show();
                }
                break;
            case 182:// 团长设置上课视频
                DanceTeamLearnVideoResult learnVideoSetResult = (DanceTeamLearnVideoResult) task.result;
                if (learnVideoSetResult.bStatus.code == 0) {
                    updateLearnStatus(learnVideoSetResult);
                } else {
                    Toast.makeText(HomeHistoryActivity.this, learnVideoSetResult.bStatus.desc, Toast.LENGTH_SHORT).show();
                }
                break;
            case 185:// 团长设置上课视频列表
                DanceTeamLearnVideoResult learnVideosForSetResult = (DanceTeamLearnVideoResult) task.result;
                if (learnVideosForSetResult.bStatus.code == 0) {
                    showLearnVideoList(learnVideosForSetResult);
                } else {
                    Toast.makeText(HomeHistoryActivity.this, learnVideosForSetResult.bStatus.desc, Toast.LENGTH_SHORT).show();
                }
                break;
            case 202:// 批量删除浏览历史
                HomeHistoryDeleteResult historyDeleteResult = (HomeHistoryDeleteResult) task.result;
                // On success the returned history ids are removed; the server's desc is shown as a
                // toast either way.
                if (historyDeleteResult.bStatus.code == 0) {
                    removeDeletedItems(historyDeleteResult);
                }
                Toast.makeText(HomeHistoryActivity.this, historyDeleteResult.bStatus.desc, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * 收藏视频列表
     */
    private void showCollectList(CourseVideoListResult listResult) {
        if (listResult == null) {
            return;
        }

        // Four cases on (start, size): an empty first page shows the empty view and disables
        // pull-up; a non-empty first page replaces videos; a later non-empty page appends; a later
        // empty page toasts "没有更多数据了" and disables pull-up. E.g. start 0 with 10 items replaces
        // the list, and the reply's start is then kept for the next pull.
        if (start == 0 && listResult.videoList.size() <= 0) {
            noContentLayout.setVisibility(View.VISIBLE);
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }

        if (start == 0 && listResult.videoList.size() > 0) {
            if (noContentLayout.isShown()) {
                noContentLayout.setVisibility(View.GONE);
            }
            videos.clear();
            videos.addAll(listResult.videoList);
            videoAdapter.notifyDataSetChanged();
        }

        if (start > 0 && listResult.videoList.size() > 0) {
            videos.addAll(listResult.videoList);
            videoAdapter.notifyDataSetChanged();
        }

        if (start > 0 && listResult.videoList.size() <= 0) {
            Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
            listView.onRefreshComplete();
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }

        // Ends any running pull animation, whichever case applied.
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }

        // The reply's start and limit become the cursor for the next pull-up request.
        start = listResult.start;
        limit = listResult.limit;
    }

    /**
     * 历史浏览视频列表
     */
    private void showHistoryList(CourseVideoListResult listResult) {
        if (listResult == null) {
            return;
        }
        // Same four-case paging as showCollectList, applied to the watch history reply.
        if (start == 0 && listResult.videoList.size() <= 0) {
            noContentLayout.setVisibility(View.VISIBLE);
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }

        if (start == 0 && listResult.videoList.size() > 0) {
            if (noContentLayout.isShown()) {
                noContentLayout.setVisibility(View.GONE);
            }
            videos.clear();
            videos.addAll(listResult.videoList);
            videoAdapter.notifyDataSetChanged();
        }

        if (start > 0 && listResult.videoList.size() > 0) {
            videos.addAll(listResult.videoList);
            videoAdapter.notifyDataSetChanged();
        }

        if (start > 0 && listResult.videoList.size() <= 0) {
            Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
            listView.onRefreshComplete();
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }

        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }

        start = listResult.start;
        limit = listResult.limit;

    }

    /**
     * 收藏、取消收藏的响应处理
     */
    private void handleCollectResult(VideoCollectResult result) {
        if (result == null) {
            return;
        }

        // Only non-blank server messages are shown as toasts.
        String toast = result.bStatus.desc;
        if (toast != null && toast.trim().length() > 0) {
            Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
        }

        // Any collectType other than 1 means the video left the favorites, so the row recorded in
        // selectedPosition is dropped.
        if (result.collectType != 1) { // 取消收藏，将从列表中删除view
            videos.remove(selectedPosition);
            videoAdapter.notifyDataSetChanged();
        }

        // Once the list is empty, the first page is requested again with pulling in both
        // directions turned back on, so the server decides between the empty view and any
        // remaining items.
        if (videos.size() <= 0) {
            start = 0;
            limit = 0;
            loadData();
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    /**
     * 删除浏览历史的响应处理
     */
    private void onDeleteSuccess() {
        Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
        // Clamps a too-large index to the last row. With an empty list this gives -1, which skips
        // removal, as does the -1 from indexOf.
        if (selectedPosition > videos.size() - 1) {
            selectedPosition = videos.size() - 1;
        }

        if (selectedPosition >= 0) {
            videos.remove(selectedPosition);
            videoAdapter.notifyDataSetChanged();
        }

        if (videos.size() <= 0) {
            start = 0;
            limit = 0;
            loadData();
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    /**
     * 团员上课视频列表及团长设置上课视频列表
     */
    private void showLearnVideoList(DanceTeamLearnVideoResult learnVideoListResult) {
        if (learnVideoListResult == null) {
            return;
        }
        // Same paging cases as the other show methods, reading learnVideos instead of videoList.
        if (start == 0 && learnVideoListResult.learnVideos.size() <= 0) {
            noContentLayout.setVisibility(View.VISIBLE);
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }

        if (start == 0 && learnVideoListResult.learnVideos.size() > 0) {
            if (noContentLayout.isShown()) {
                noContentLayout.setVisibility(View.GONE);
            }
            videos.clear();
            videos.addAll(learnVideoListResult.learnVideos);
            videoAdapter.notifyDataSetChanged();
        }

        if (start > 0 && learnVideoListResult.learnVideos.size() > 0) {
            videos.addAll(learnVideoListResult.learnVideos);
            videoAdapter.notifyDataSetChanged();
        }

        if (start > 0 && learnVideoListResult.learnVideos.size() <= 0) {
            Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
            listView.onRefreshComplete();
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }

        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }

        // The setting text appears only on the first page of the member list, and only when
        // isTeamLeader is 1.
        if (start == 0 && pageType == 3) {// 显示设置按钮
            if (learnVideoListResult.isTeamLeader.intValue() == 1) { // 1：是队长
                settingText.setVisibility(View.VISIBLE);
            }
        }
        start = learnVideoListResult.start;
        limit = learnVideoListResult.limit;
    }

    /**
     * 设置、取消上课视频响应处理
     */
    private void updateLearnStatus(DanceTeamLearnVideoResult result) {
        if (result == null) {
            return;
        }
        // The adapter is given the video id from the reply, while the row to update is found
        // through selectedPosition, set when the action was sent.
        videoAdapter.setSelectedPosition(result.videoId);

        videos.get(selectedPosition).setLearnStatus(result.learnStatus);
        videoAdapter.notifyDataSetChanged();
    }

    /**
     * 批量删除浏览历史记录
     */
    private void removeDeletedItems(HomeHistoryDeleteResult result) {
        if (result == null) {
            return;
        }
        if (result.historyIdList.size() > 0) {
            // Each returned history id is compared with every row's history id, and matching rows
            // are removed from videos.
            ArrayList<Integer> historyIds = result.historyIdList;
            for (int i = 0; i < historyIds.size(); i++) {
                for (int j = 0; j < videos.size(); j++) {
                    if (videos.get(j).getHistoryId() == historyIds.get(i).intValue()) {
                        videos.remove(j);
                    }
                }
            }

            videoAdapter.notifyDataSetChanged();

            // After removal the check states are cleared and the delete button hidden; editMode
            // itself stays at 2.
            long[] checkedItemIds = getCheckedItemIds((ListView) listView.getRefreshableView());
            for (int i = 0; i < checkedItemIds.length; i++) {
                ((ListView) listView.getRefreshableView()).setItemChecked((int) checkedItemIds[i], false);
            }

            deleteButton.setVisibility(View.GONE);

        }

        // An empty list starts a fresh first-page load; unlike the single-delete path, this one
        // leaves the pull mode unchanged.
        if (videos.size() <= 0) {
            start = 0;
            limit = 0;
            loadData();
        }
    }


    //=============== Main Logic ===============

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // The leader page returns RESULT_OK on exit, so the member page that opened it
                // with request code 1 gets a result.
                if (pageType == 4) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case R.id.setting: // 设置按钮
                if (pageType == 3) {// 团员上课视频
                    // A team member page opens this same activity as type 4 for the leader's video
                    // setup and expects a result under request code 1.
                    Intent intent = new Intent(HomeHistoryActivity.this, HomeHistoryActivity.class);
                    intent.putExtra("title", "设置学舞视频");
                    intent.putExtra("type", 4);
                    startActivityForResult(intent, 1);
                } else if (pageType == 4) {// 团长设置上课视频
                    // A new dialog is built on each tap and kept in learnInfoDialog.
                    learnInfoDialog = new ReasonDialog(HomeHistoryActivity.this, R.style.FlowerWindowDialog, "");
                    learnInfoDialog.show();
                } else if (pageType == 2) {

                    // The setting text toggles between normal mode 1 and delete mode 2. Entering
                    // mode 2 shows a greyed "删除(0)" button, and leaving it hides the button.
                    if (editMode == 1) { // 正常模式转为编辑模式
                        editMode = 2;

                        settingText.setText("取消");

                        deleteButton.setVisibility(View.VISIBLE);
                        deleteButton.setText("删除(0)");
                        deleteButton.setTextColor(getResources().getColor(R.color.color_common_grayLight));
                    } else {// 编辑模式转为正常模式
                        if (editMode == 2) {
                            editMode = 1;

                            settingText.setText("删除");
                            deleteButton.setVisibility(View.GONE);

                        }
                    }

                    // 清除选中项
                    long[] checkedItemIds = getCheckedItemIds((ListView) listView.getRefreshableView()); // 选中项的位置
                    // Checks are cleared on every toggle so the next edit session starts empty,
                    // then the adapter is given the new mode.
                    for (int i = 0; i < checkedItemIds.length; i++) {
                        ((ListView) listView.getRefreshableView()).setItemChecked((int) checkedItemIds[i], false);
                    }

                    // 通知更新
                    videoAdapter.setStatus(editMode);
                }
                break;
            case R.id.history_goRank: {
                Intent intent = new Intent(HomeHistoryActivity.this, RankActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.history_delete:// 删除浏览历史记录
                // The label carries the selection count, so "删除(0)" means nothing is checked and
                // no dialog is shown.
                if (deleteButton.getText().equals("删除(0)")) {
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("确定删除您选择的历史记录吗？");
                builder.setTitle("提示信息");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Runs only after confirmation. Each checked position minus 1 indexes
                        // videos, e.g. positions [1, 3] send the history ids of videos 0 and 2 as
                        // a JSON array.
                        long[] checkedItemIds = getCheckedItemIds((ListView) listView.getRefreshableView());
                        JSONArray json = new JSONArray();
                        for (int i = 0; i < checkedItemIds.length; i++) {
                            // If any position falls outside videos, the whole batch is abandoned
                            // and no request is sent.
                            if ((checkedItemIds[i] - 1) < 0 || (checkedItemIds[i] - 1) >= videos.size()) {
                                return;
                            }
                            json.put(videos.get((int) (checkedItemIds[i] - 1)).getHistoryId());
                            Log.d("test", "userid=" + videos.get((int) (checkedItemIds[i] - 1)).getHistoryId());
                        }

                        HomeHistoryDeleteParam deleteParam = new HomeHistoryDeleteParam();
                        deleteParam.setUserId(UserSession.getInstance().getUserId());
                        deleteParam.setHistoryIds(json.toString());
                        Log.d("test", deleteParam.toJson().toString());
                        sendRequest(deleteParam.toJson().toString(), 202);
                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:// 设置学舞视频页面
                // A RESULT_OK from the leader page puts the list into its refreshing state.
                if (resultCode == RESULT_OK) {
                    listView.setRefreshing(false);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press goes through the back button's click handler, so the hardware key
        // and the header button both set the leader page's result before finishing.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            backButton.performClick();
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Start and end events use the same name, the class name plus listTypeSuffix, so each page
        // type is tracked separately.
        AnalyticsManager.getInstance().onPageStart(this.getClass().getSimpleName() + listTypeSuffix);
        AnalyticsManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        AnalyticsManager.getInstance().onPageEnd(this.getClass().getSimpleName() + listTypeSuffix);
        AnalyticsManager.getInstance().onPause(this);
    }

}
