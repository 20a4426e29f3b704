/*
 * Shows search results for a keyword in a pull-to-refresh staggered grid and opens a player or
 * detail screen when an item is tapped. onCreateView builds the grid, lays a progress view and an
 * empty view over the container, and sends the first request. loadVideos posts request 264 with
 * the current keyword, start and limit, and the reply goes through onTaskResult to showResult.
 * showResult fills the shared items list and copies the server's start and limit into the fields,
 * so each later pull-up continues from where the last page ended, while a pull-down resets both to
 * zero.
 */
package cc.ralnedor.gcw.fragments.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.home.MediaPlayerActivity;
import cc.ralnedor.gcw.activity.show.MediaPlayerCaptureActivity;
import cc.ralnedor.gcw.activity.show.ShowDetailActivity;
import cc.ralnedor.gcw.adapter.ShowMineAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.net.TaskManager;
import cc.ralnedor.gcw.entity.show.Mine;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.fragments.BaseFragment;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRereshStaggeredGridView;
import cc.ralnedor.gcw.library.staggeredgrid.StaggeredGridView;
import cc.ralnedor.gcw.library.videoListPlayer.VideoPlayerManager;
import cc.ralnedor.gcw.param.SearchVideoParam;
import cc.ralnedor.gcw.result.SearchMineListResult;
import cc.ralnedor.gcw.views.item.ShowMineItemView;

import java.util.ArrayList;

public class SearchVideoFragment extends BaseFragment {

    private View rootView;
    private RelativeLayout mContainer;
    private LinearLayout errorView;
    private RelativeLayout progressBar;
    private PullToRereshStaggeredGridView gridView;
    private ShowMineAdapter adapter;
    /**
     * Backing list shared with the adapter and the click handler; besides Mine entries it can hold
     * a single null entry added by the failure branch of messageHandler.
     */
    private ArrayList<Object> items = new ArrayList<>();
    /**
     * Read only when a request is built, and the first request goes out in onCreateView, so a
     * keyword set after the view is created takes effect only from the next refresh or page.
     */
    private String keyword = "";
    private int start;
    private int limit;
    private boolean firstPage = true;
    private boolean hasMore = true;
    /**
     * Set when the last item becomes visible and cleared in onTaskResult and onRequestFailed, so
     * repeated last-item callbacks send no further request while it stays set.
     */
    private boolean loadingMore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ImagePickHelper.init(this.getActivity());

        rootView = inflater.inflate(R.layout.search_all, container, false);
        mContainer = (RelativeLayout) rootView.findViewById(R.id.linear_fragment);

        // The progress and empty views are created once per view of this fragment. They are inflated
        // without a parent, so their size comes from the MATCH_PARENT values passed to addView.
        if (progressBar == null || progressBar.getParent() != mContainer) {
            progressBar = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.web_brower_progress_bar, null);
            mContainer.addView(progressBar, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        if (errorView == null || errorView.getParent() != mContainer) {
            errorView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.error_view, null);
            ((TextView) errorView.findViewById(R.id.message_text)).setText("暂无相关内容");
            errorView.findViewById(R.id.reload_btn).setVisibility(View.GONE);
            mContainer.addView(errorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        errorView.setVisibility(View.GONE);

        gridView = (PullToRereshStaggeredGridView) rootView.findViewById(R.id.gridView);
        adapter = new ShowMineAdapter(items, getActivity(), new ShowMineItemView.OnMineActionListener() {

        });
        gridView.setAdapter(adapter);

        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                start = 0;
                limit = 0;
                loadVideos();
            }
        });
        gridView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (loadingMore) return;
                loadingMore = true;
                loadVideos();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Entries that are not Mine, including a null entry, fail the instanceof check
                // below and are ignored.
                if (position < 0) return;

                Object object = items.get(position);
                if (!(object instanceof Mine)) return;

                Mine mine = (Mine) items.get(position);

                // Types 2 and 3 open MediaPlayerCaptureActivity and type 1 opens
                // MediaPlayerActivity, each with the whole Mine as the "mine" extra; a type
                // outside 1 to 4 does nothing.
                if (mine.getMineType() == 2) {
                    Intent dataIntent = new Intent(getActivity(), MediaPlayerCaptureActivity.class);
                    dataIntent.putExtra("mine", mine);
                    startActivityForResult(dataIntent, 1);
                } else if (mine.getMineType() == 1) {
                    Intent dataIntent = new Intent(getActivity(), MediaPlayerActivity.class);
                    dataIntent.putExtra("mine", mine);
                    startActivityForResult(dataIntent, 1);
                } else if (mine.getMineType() == 3) {
                    Intent dataIntent = new Intent(getActivity(), MediaPlayerCaptureActivity.class);
                    dataIntent.putExtra("mine", mine);
                    startActivityForResult(dataIntent, 1);
                } else if (mine.getMineType() == 4) {
                    // Type 4 is passed on as a Show built from only the id and title, wrapped in a
                    // Bundle under "bundle" rather than sent as a direct extra.
                    Show show = new Show();
                    show.setId(mine.getMineId());
                    show.setMsg(mine.getTitle());

                    Intent dataIntent = new Intent(getActivity(), ShowDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("show", show);
                    dataIntent.putExtra("bundle", bundle);
                    startActivityForResult(dataIntent, 1);
                }
            }
        });

        start = 0;
        limit = 0;
        progressBar.setVisibility(View.VISIBLE);
        loadVideos();

        return rootView;

    }


    private void loadVideos() {

        SearchVideoParam param = new SearchVideoParam();
        param.setKeyword(keyword);
        param.setStart(start);
        param.setLimit(limit);
        sendRequest(param.toJson().toString(), 264, "search/videolist.json");
        // 首次加载超时后，若仍无数据则显示空页面
        if (start == 0) {
            progressBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // isShown is false once a response has hidden the progress view, so the empty
                    // view appears only if the progress view is still up and no items arrived
                    // within 5 seconds; the progress view is hidden in either case.
                    if (progressBar.isShown() && items.size() <= 0) {
                        errorView.setVisibility(View.VISIBLE);
                    }
                    progressBar.setVisibility(View.GONE);
                }
            }, 5000);
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Clears loadingMore and hides the progress view for every result, even a null one, so a reply
     * without a result still lets the next page be asked for.
     */
    @Override
    protected void onTaskResult(NetTask task) {
        loadingMore = false;
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
        if (task.result == null) {
            return;
        }

        // The refresh indicator is ended before parsing, so a pull-down finishes whether the page
        // is stored or rejected.
        if (task.requestCode == 264) {
            if (gridView.isRefreshing()) {
                gridView.onRefreshComplete();//更新界面
            }
            showResult((SearchMineListResult) task.result);
        }
    }

    @Override
    protected void onRequestFailed(int requestCode, int errorNo) {
        // Failures arrive here through BaseFragment's handler, so the next page can be asked for.
        loadingMore = false;
    }

    /**
     * The fields start and limit still hold the values sent with this request, so they decide the
     * case. Example: start 0 with 12 entries replaces the list and hides the empty view; if the
     * server then returns start 12, the next pull-up sends 12 and 8 new entries are appended; a
     * later empty reply with start above 0 shows a toast and returns before start and limit
     * change, so the same page is requested again.
     */
    private void showResult(SearchMineListResult result) {
        if (result == null) {
            return;
        }
        // A nonzero status code shows the server's description as a toast and leaves the list and
        // the paging values unchanged.
        if (result.bStatus.code != 0) {
            showToast(result.bStatus.desc);
            return;
        } else {
            if (start == 0 && result.mineList.size() > 0) {
                if (errorView.getVisibility() == View.VISIBLE) {
                    errorView.setVisibility(View.GONE);
                }
                items.clear();
                items.addAll(result.mineList);
            } else if (start > 0 && result.mineList.size() > 0) {
                items.addAll(result.mineList);
            } else if (start > 0 && result.mineList.size() <= 0) {
                showToast("没有更多数据了");
                return;
            } else {
                items.clear();
                errorView.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
            start = result.start;
            limit = result.limit;
        }
    }

    /**
     * Only OK results with data are handled; for request code 2 the shared VideoPlayerManager
     * seeks to the "position" extra, which defaults to 0 when absent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 1:
                    if (data == null) {
                        return;
                    }

                    Bundle bundle = data.getBundleExtra("bundle");
                    if (bundle == null) {
                        return;
                    }
                    break;
                case 2:
                    int seekPos = data.getIntExtra("position", 0);
                    VideoPlayerManager.getInstance().seekTo(seekPos);
                    break;
            }
        }
    }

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

    /**
     * Routes TaskManager messages: a success goes to onTaskResult, while a failure hides the
     * progress view, ends any pull-down and shows a toast without calling onRequestFailed.
     */
    protected Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case TaskManager.MSG_SUCCESS:
                    onTaskResult((NetTask) msg.obj);
                    break;
                case TaskManager.MSG_FAILED:
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                    }
                    if (gridView.isRefreshing()) {
                        gridView.onRefreshComplete();
                    }
                    int what = msg.arg2;
                    // When arg2 is 110 and nothing is loaded yet, a single null entry is added and
                    // the grid redrawn; the click handler's instanceof check skips that entry.
                    if (what == 110 && (items == null || items.size() <= 0)) {
                        items.add(null);
                        adapter.notifyDataSetChanged();
                    }
                    Toast.makeText(getActivity(), "请求数据失败!", Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };
}
