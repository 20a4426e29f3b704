/*
 * Shows a header of expert entries and hot albums above a pull-to-refresh grid of videos, with
 * cached home data shown first. onCreateView builds the header, binds VideoAdapter to videos and
 * HotAlbumAdapter to hotAlbums, renders any cached ExpertResult, then sends the home request
 * (144). Three request codes share requestData and onTaskResult: 144 refreshes both lists and all
 * four cursors, 138 appends a page of videos when the last item becomes visible, and 145 replaces
 * the hot albums when the expert-list entry is tapped. The start/limit fields carry each list's
 * cursor from one response into the next request.
 */
package cc.ralnedor.gcw.fragments.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.home.ExpertActivity;
import cc.ralnedor.gcw.activity.home.MediaPlayerActivity;
import cc.ralnedor.gcw.adapter.VideoAdapter;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.course.Album;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.fragments.BaseFragment;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase.Mode;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshHeaderGridView;
import cc.ralnedor.gcw.net.TaskManager;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.param.ExpertListParam;
import cc.ralnedor.gcw.param.HomeParam;
import cc.ralnedor.gcw.param.VideoListParam;
import cc.ralnedor.gcw.result.ExpertListResult;
import cc.ralnedor.gcw.result.ExpertResult;
import cc.ralnedor.gcw.result.VideoListResult;
import cc.ralnedor.gcw.utils.TaskDispatcher;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.utils.JsonParser;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.views.NonScrollGridView;
import cc.ralnedor.gcw.views.item.HeaderGridView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

import org.json.JSONObject;

public class ExpertFragment extends BaseFragment implements View.OnClickListener {

    private VideoAdapter videoAdapter;


    private View rootView;
    private View headerView;
    private PullToRefreshHeaderGridView gridView;
    private NonScrollGridView hotGridView;
    private LinearLayout expertEntry;
    private LinearLayout expertListEntry;

    private HotAlbumAdapter hotAdapter;

    /**
     * Read by HotAlbumAdapter on each call and indexed by position in the hot-grid click handler.
     */
    ArrayList<Album> hotAlbums = new ArrayList<Album>();
    /**
     * The same list object is handed to VideoAdapter once in onCreateView. Later updates change
     * its contents in place and then call notifyDataSetChanged.
     */
    ArrayList<Video> videos = new ArrayList<Video>();
    /**
     * Paging cursors copied from responses. They stay 0 until the cached or fetched home result
     * sets them, so a page request sent before that carries start 0 and limit 0.
     */
    int hotAlbumStart, hotAlbumLimit, videosStart, videosLimit;
    /**
     * Holds only the cached result parsed in onCreateView. Fresh results are passed straight to
     * showExpertResult.
     */
    private ExpertResult expertResult;

    private RelativeLayout headerContainer;
    RelativeLayout loadingView;

    public ExpertFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_expert, container, false);
        headerContainer = (RelativeLayout) rootView
                .findViewById(R.id.rl_expert_loadingview);

        // The overlay is kept across view recreation and detached from any previous parent before
        // being re-added, for the same reason as in the course list.
        if (loadingView == null) {
            loadingView = (RelativeLayout) LayoutInflater.from(getActivity())
                    .inflate(R.layout.loading, null);
        } else if (loadingView.getParent() != null) {
            ((ViewGroup) loadingView.getParent()).removeView(loadingView);
        }
        headerContainer.addView(loadingView, FrameLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.MATCH_PARENT);

        gridView = (PullToRefreshHeaderGridView) rootView
                .findViewById(R.id.phgv_root);

        videoAdapter = new VideoAdapter(getActivity(), videos);
        // headerView is inflated here and attached to the grid before the adapter is set.
        initHeader();
        ((HeaderGridView) gridView.getRefreshableView()).addHeaderView(headerView);
        gridView.setAdapter(videoAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header cells give null, so only video cells open the player.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof Video) {
                    openVideo((Video) item);
                }
            }
        });
        // A pull from the top calls requestHome, which reloads both lists and resets every cursor
        // from the response.
        gridView.setMode(Mode.PULL_FROM_START);
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<HeaderGridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
                requestHome();
            }
        });
        gridView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The next page of videos (138) continues from the latest cursors.
                VideoListParam param = new VideoListParam();
                param.setUserId(UserSession.getInstance().getUserId());
                param.setStart(videosStart);
                param.setLimit(videosLimit);
                requestData(param.toJson().toString(), 138);
            }
        });
        // show the cached home data until the request returns
        String homeData = AppSettings.getInstance().getString(MainConstants.videoExpertResultCacheKey,
                "");
        // An empty string is the default when nothing is cached. The cached result is shown only
        // if it holds at least one video, so its hot albums are skipped otherwise.
        if (!homeData.equals("")) {
            JSONObject jsonObj = JsonParser.getInstance().parse(homeData);
            expertResult = new ExpertResult();
            try {
                expertResult.parseJson(jsonObj);
                if (expertResult.videoList.size() > 0) {
                    showExpertResult(expertResult);
                }

            } catch (Exception e) {
                // A parse failure is only printed, and the fresh request below still goes out.
                e.printStackTrace();
            }

        }
        // Sent on every view creation, whether or not cached data was shown.
        requestHome();
        return rootView;
    }

    private void initHeader() {
        headerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.header_expert, null);

        expertEntry = (LinearLayout) headerView.findViewById(R.id.ll_expert);
        expertListEntry = (LinearLayout) headerView
                .findViewById(R.id.ll_expert_list);
        expertEntry.setOnClickListener(this);
        expertListEntry.setOnClickListener(this);
        hotGridView = (NonScrollGridView) headerView
                .findViewById(R.id.nsgv_hotAlbum_root);
        hotAdapter = new HotAlbumAdapter(ExpertFragment.this, getActivity());
        hotGridView.setAdapter(hotAdapter);
        hotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes hotAlbums directly because the hot grid has no header
                // cells.
                UrlUtils.openUrl(getActivity(), hotAlbums.get(position).getAlbumUrl(), 1);
            }
        });
    }

    private void openVideo(Video video) {
        Intent intent = new Intent(getActivity(), MediaPlayerActivity.class);
        // The id and page name travel as plain extras, and the whole Video is serialized into a
        // nested Bundle stored under "bundle".
        intent.putExtra("videoId", video.getVideoId());
        intent.putExtra("modulePageName", video.getModulePageName());
        Bundle bundle = new Bundle();
        bundle.putSerializable("video", video);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    /**
     * The hot album names, one cell each.
     */
    static class HotAlbumAdapter extends BaseAdapter {
        private final ExpertFragment fragment;
        private final Context context;

        HotAlbumAdapter(ExpertFragment fragment, Context context) {
            this.fragment = fragment;
            this.context = context;
        }

        @Override
        public int getCount() {
            return fragment.hotAlbums.size();
        }

        @Override
        public Object getItem(int position) {
            return fragment.hotAlbums.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Same pattern as the course list: a recycled TextView is reused, and each cell shows
            // one album name.
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            view.setText(fragment.hotAlbums.get(position).getAlbName());
            return view;
        }
    }

    final void requestHome() {
        final HomeParam param = new HomeParam();
        param.setUserId(UserSession.getInstance().getUserId());
        // Code 144 fetches the header's hot albums and the first video page together.
        requestData(param.toJson().toString(), 144);
    }

    public void loadDataIfEmpty() {
        // gridView is null before onCreateView. Only hotAlbums is checked, so with videos loaded
        // but no hot albums the home request is still sent.
        if (gridView != null && hotAlbums.size() <= 0) {
            requestHome();
        }
    }

    /**
     * Each code here must have a matching case in onTaskResult, which casts bean.result by
     * requestType.
     */
    private void requestData(String param, int method) {
        NetTask bean = null;
        switch (method) {
            case 138:
                bean = new NetTask(handler);
                bean.url = "video/list.json";
                bean.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
                bean.needCache = false;
                bean.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
                break;
            case 144:
                bean = new NetTask(handler);
                bean.url = "video/darenvideo.json";
                bean.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
                bean.needCache = false;
                bean.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
                break;
            case 145:
                bean = new NetTask(handler);
                bean.url = "video/darenlist.json";
                bean.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
                bean.needCache = false;
                bean.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
                break;
        }
        bean.requestCode = method;
        bean.params = param;
        TaskDispatcher.prepare(bean);
        TaskManager.getInstance().addTask(bean);
    }

    @Override
    protected void onTaskResult(NetTask bean) {
        if (bean.result != null) {
            switch (bean.requestCode) {
                // A page of videos is appended on success. Otherwise only a toast appears; this
                // case neither ends the spinner nor hides the overlay.
                case 138:
                    VideoListResult result1 = (VideoListResult) bean.result;
                    if (result1.bStatus.code == 0) {
                        showVideoList(result1);
                    } else {
                        Toast.makeText(getActivity(), result1.bStatus.desc,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 144:
                    ExpertResult result2 = (ExpertResult) bean.result;
                    if (result2.bStatus.code == 0) {
                        showExpertResult(result2);
                    } else {
                        Toast.makeText(getActivity(), result2.bStatus.desc,
                                Toast.LENGTH_SHORT).show();
                    }
                    // The home request hides the overlay on both success and error. The spinner,
                    // however, is completed only inside showExpertResult.
                    if (loadingView.isShown()) {
                        loadingView.setVisibility(View.GONE);
                    }
                    break;
                case 145:
                    ExpertListResult result3 = (ExpertListResult) bean.result;
                    if (result3.bStatus.code == 0) {
                        showExpertList(result3);
                    } else {
                        Toast.makeText(getActivity(), result3.bStatus.desc,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onRequestFailed(int method, int statusCode) {
        // Any failed request resets both the overlay and the pull spinner before BaseFragment's
        // handling runs.
        if (loadingView.isShown()) {
            loadingView.setVisibility(View.GONE);
        }
        if (gridView.isRefreshing()) {
            gridView.onRefreshComplete();
        }
        Toast.makeText(getActivity(), "请求数据失败!", Toast.LENGTH_SHORT).show();
        super.onRequestFailed(method, statusCode);
    }

    /**
     * Each list is replaced only when its new list has items, but all four cursors are always
     * overwritten. For example, a response with 0 videos, 6 hot albums and videosStart 20 keeps
     * the old videos, shows the 6 albums, and the next page request starts at 20.
     */
    private void showExpertResult(ExpertResult result) {
        if (result != null) {
            if (result.videoList.size() > 0) {
                videos.clear();
                videos.addAll(result.videoList);
                videoAdapter.notifyDataSetChanged();
            }
            if (result.hotAlbums.size() > 0) {
                hotAlbums.clear();
                hotAlbums.addAll(result.hotAlbums);
                hotAdapter.notifyDataSetChanged();
            }
            if (gridView.isRefreshing()) {
                gridView.onRefreshComplete();
            }
            // Makes the grid visible if it is not already shown.
            if (!gridView.isShown()) {
                gridView.setVisibility(View.VISIBLE);
            }
            hotAlbumStart = result.hotAlbumStart;
            hotAlbumLimit = result.hotAlbumLimit;
            videosStart = result.videosStart;
            videosLimit = result.videosLimit;
        }
    }


    /**
     * Replaces only the hot albums and their two cursors; videos and the video cursors are left
     * unchanged.
     */
    private void showExpertList(ExpertListResult result) {
        if (result != null) {
            if (result.albums.size() > 0) {
                hotAlbums.clear();
                hotAlbums.addAll(result.albums);
                hotAdapter.notifyDataSetChanged();
            }
            hotAlbumStart = result.hotAlbumStart;
            hotAlbumLimit = result.hotAlbumLimit;
        }
    }

    /**
     * Appends rather than replaces: 12 videos on screen plus a page of 12 gives 24. The cursors
     * come from the response's start and limit even when it carries no videos.
     */
    private void showVideoList(VideoListResult result) {
        if (result != null) {
            if (result.videos.size() > 0) {
                videos.addAll(result.videos);
                videoAdapter.notifyDataSetChanged();
            }
            videosStart = result.start;
            videosLimit = result.limit;
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The click is reported to the GrowingIO agent before the switch acts on it.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.ll_expert:
                // ExpertActivity is opened with an empty Bundle.
                openActivity(ExpertActivity.class, new Bundle());
                break;
            case R.id.ll_expert_list:
                final ExpertListParam param = new ExpertListParam();
                param.setUserId(UserSession.getInstance().getUserId());
                // The next hot-album request continues from the cursors stored by the last home or
                // expert-list response.
                param.setStart(hotAlbumStart);
                param.setLimit(hotAlbumLimit);
                Log.d("test", param.toJson().toString());
                requestData(param.toJson().toString(), 145);
                break;
        }
    }

    /**
     * These overrides only delegate to BaseFragment. Loading here is started by onCreateView, a
     * pull, reaching the last item, a header tap or loadDataIfEmpty.
     */
    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
