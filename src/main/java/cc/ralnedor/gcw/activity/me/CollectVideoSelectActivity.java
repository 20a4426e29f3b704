/*
 * Lets the signed-in user pick one video from their collected videos and returns it to the caller
 * as the "video" extra with RESULT_OK. onCreate wires the views and requests the first page.
 * Pull-down resets paging to zero and reloads, while pull-up requests more using the start and
 * limit stored from the last response. Responses arrive in onTaskResult, which on success hands
 * them to onGetCourseVideoList to replace or extend the shared videos list behind the adapter.
 * Tapping a row records selectedVideo, and the send button either returns it or asks the user to
 * choose one.
 */
package cc.ralnedor.gcw.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.activity.home.RankActivity;
import cc.ralnedor.gcw.adapter.CollectVideoSelectAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.net.TaskManager;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.param.VideoListParam;
import cc.ralnedor.gcw.result.CourseVideoListResult;
import cc.ralnedor.gcw.utils.TaskDispatcher;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.UserSession;

import java.util.ArrayList;

public class CollectVideoSelectActivity extends BaseActivity {
    private TextView sendView;
    private TextView titleView;
    private ImageButton backButton;
    private Button rankButton;
    private CollectVideoSelectAdapter adapter;
    private PullToRefreshListView listView;
    /**
     * Paging values sent with each request; both start at 0 and afterwards hold the start and
     * limit of the latest successful response.
     */
    private int startIndex, pageLimit;
    /**
     * Shared with the adapter, so changes made here show up after notifyDataSetChanged.
     */
    private ArrayList<Video> videos = new ArrayList<>();
    private LinearLayout emptyLayout;
    /**
     * Row last tapped; it stays null until a tap and is reset to null when a reload comes back
     * empty.
     */
    private Video selectedVideo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.collect_video_select);
        initViews();
        loadVideos();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        emptyLayout = (LinearLayout) findViewById(R.id.collect_video_select_no_layout);
        listView = (PullToRefreshListView) findViewById(R.id.collect_video_select_listView);
        sendView = (TextView) findViewById(R.id.send);
        sendView.setOnClickListener(this);
        rankButton = (Button) findViewById(R.id.history_goRank);
        rankButton.setOnClickListener(this);
        adapter = new CollectVideoSelectAdapter(this, videos);
        ((ListView) listView.getRefreshableView()).setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
        // BOTH allows pull-down reload and pull-up load-more; it is narrowed to PULL_FROM_START
        // when a page comes back empty and restored on the next pull-down.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Zeroing startIndex makes the response be handled as a first page, which replaces
                // the list rather than appending to it.
                startIndex = 0;
                pageLimit = 0;
                loadVideos();
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reuses the startIndex and pageLimit saved from the last response, so no state
                // changes before the call.
                loadVideos();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is offset by one for the pull-to-refresh header
                if (position - 1 >= 0) {
                    // Tapping the first data row reports position 1, which selects videos.get(0).
                    selectedVideo = (Video) videos.get(position - 1);
                }
            }
        });
    }

    /**
     * Builds the list request for the session user from the current paging fields and sends it
     * with request code 156, which onTaskResult matches.
     */
    private void loadVideos() {
        VideoListParam videoListParam = new VideoListParam();
        videoListParam.setLimit(pageLimit);
        videoListParam.setStart(startIndex);
        videoListParam.setUserId(UserSession.getInstance().getUserId());
        sendRequest(videoListParam.toJson().toString(), 156);
    }

    private void sendRequest(String param, int requestCode) {
        NetTask task = null;
        switch (requestCode) {
            case 156:
                task = new NetTask(this.handler);
                task.url = "video/collectvideos.json";
                task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
                task.needCache = false;
                task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
                break;
        }
        task.requestCode = requestCode;
        task.params = param;
        TaskDispatcher.prepare(task);
        TaskManager.getInstance().addTask(task);
    }

    @Override
    protected void onTaskResult(NetTask task) {
        // A null result still ends the refresh spinner, so the list can be pulled again.
        if (task.result == null) {
            listView.onRefreshComplete();
            return;
        }
        if (task.requestCode == 156) {
            CourseVideoListResult courseVideoListResult = (CourseVideoListResult) task.result;
            // A status code of 0 means success; any other code shows the server's description and
            // stops the refresh.
            if (courseVideoListResult.bStatus.code == 0) {
                onGetCourseVideoList(courseVideoListResult);
            } else {
                Toast.makeText(this, courseVideoListResult.bStatus.desc, Toast.LENGTH_SHORT).show();
                listView.onRefreshComplete();
            }
        }
    }

    /**
     * At most one of the four branches below runs, chosen by whether startIndex is 0 and whether
     * the page is empty. For example, startIndex 0 with 10 videos replaces the list, while
     * startIndex 20 with no videos shows the no-more toast and disables pull-up.
     */
    private void onGetCourseVideoList(CourseVideoListResult task) {
        if (task == null) return;
        //没有数据
        if (startIndex == 0 && task.videoList.size() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            videos.clear();
            selectedVideo = null;
            adapter.notifyDataSetChanged();
            // Pull-up is disabled because there is nothing to page past.
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        //第一次加载
        if (startIndex == 0 && task.videoList.size() > 0) {
            if (emptyLayout.isShown()) emptyLayout.setVisibility(View.GONE);
            videos.clear();
            videos.addAll(task.videoList);
            adapter.notifyDataSetChanged();
        }
        //上拉加载更多
        if (startIndex > 0 && task.videoList.size() > 0) {
            videos.addAll(task.videoList);
            adapter.notifyDataSetChanged();
        }
        //没有加载更多
        if (startIndex > 0 && task.videoList.size() <= 0) {
            Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
            listView.onRefreshComplete();
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        // Stops any spinner left running by branches that did not already stop it.
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
        // Stored for the next pull-up request; if the response carries a start of 0, the next page
        // is again handled as a first page.
        startIndex = task.start;
        pageLimit = task.limit;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.history_goRank:
                startActivity(new Intent(this, RankActivity.class));
                break;
            case R.id.send:
                // Sending needs a tapped row first; otherwise a toast asks for one and the
                // activity stays open.
                if (selectedVideo == null) {
                    Toast.makeText(this, "请选择学舞视频", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Intent backIntent = new Intent();
                    // The caller reads the chosen Video from the "video" extra.
                    backIntent.putExtra("video", selectedVideo);
                    setResult(Activity.RESULT_OK, backIntent);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
        AnalyticsManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
        AnalyticsManager.getInstance().onPause(this);
    }
}
