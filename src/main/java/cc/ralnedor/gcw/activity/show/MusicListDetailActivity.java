/*
 * Shows the mines listed for one audio, taken from the audioId and audioName extras, in a
 * pull-to-refresh staggered grid. A header above the grid holds recommended users, a participant
 * count and hot/new tabs. Each tab keeps its own list and paging cursors (start, limit,
 * lastMineId). requestMineList posts the current tab's cursors, and onTaskResult passes the
 * response to handleMineListResult, which merges it into that tab's list and copies the list into
 * displayItems for the adapter. Pull-down resets the current tab's cursors to zero, pull-up reuses
 * the cursors from the last response, and coming back from the capture screen reloads the new tab
 * from its first page.
 */
package cc.ralnedor.gcw.activity.show;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.activity.home.MediaPlayerActivity;
import cc.ralnedor.gcw.adapter.RecommendUserAdapter;
import cc.ralnedor.gcw.adapter.ShowMineAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.compat.share.ShareHelper2;
import cc.ralnedor.gcw.entity.show.Mine;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.entity.user.User;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRereshStaggeredGridView;
import cc.ralnedor.gcw.library.staggeredgrid.StaggeredGridView;
import cc.ralnedor.gcw.param.MineListParam;
import cc.ralnedor.gcw.result.MineListResult;
import cc.ralnedor.gcw.result.ShareResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.ShareManager;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.item.ShowMineItemView;

import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MusicListDetailActivity extends BaseActivity {
    private TextView titleText;
    private ShowMineAdapter mineAdapter;
    private ImageButton backButton;
    private ImageView captureButton;

    private int screenWidth;

    private LinearLayout headerView;
    // 参加人数
    private TextView userCountText;
    private RelativeLayout hotLayout;
    private TextView hotText;
    private View hotLine;
    private RelativeLayout newLayout;
    private TextView newText;
    private View newLine;
    private PullToRereshStaggeredGridView listView;

    private RecyclerView recyclerView;
    private RecommendUserAdapter userAdapter;

    private RelativeLayout loadingView;

    // 音频ID
    private int audioId;
    private String audioName;
    /**
     * Handed to userAdapter in onCreate and filled only once, from the first list response that
     * carries any recommended users.
     */
    private ArrayList<User> users = new ArrayList<User>();
    /**
     * Holds what the grid shows: the contents of newMines or hotMines for the current sortType,
     * cleared and refilled in place before each mineAdapter.notifyDataSetChanged().
     */
    private LinkedList<Object> displayItems;
    /**
     * Each tab's pages are kept apart, so switching back to a tab that has already loaded shows it
     * again without a request.
     */
    private ArrayList<Mine> hotMines = new ArrayList<Mine>();
    private ArrayList<Mine> newMines = new ArrayList<Mine>();
    /**
     * Paging cursors per tab: zero in all three asks for the first page. After each response they
     * are replaced by result.start, result.limit and result.lastMineId, and pull-up sends them
     * back unchanged.
     */
    private int hotStart;
    private int hotLimit;
    private int hotLastMineId;
    private int newStart;
    private int newLimit;
    private int newLastMineId;
    // 1: 最新, 2: 最热
    private int sortType = 2;
    private int canChange = 1;  //是否可以变声
    private int userCount;

    /**
     * Initialised in onCreate and given every onActivityResult call, ahead of the capture-return
     * check.
     */
    private UMShareAPI shareApi = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.music_list_detail);
        shareApi = ShareManager.getInstance().init(this);
        ImagePickHelper.init(this);
        screenWidth = ImagePickHelper.getScreenWidth();
        Intent intent = getIntent();
        // A missing audioId extra yields 0, which is then sent as the audio in every list request.
        audioId = intent.getIntExtra("audioId", 0);
        audioName = intent.getStringExtra("audioName");
        // The loading overlay covers the whole content at MATCH_PARENT; onTaskResult hides it when
        // a response or a failure arrives.
        if (loadingView == null) {
            loadingView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar, null);
        }
        addContentView(loadingView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // 头部view
        headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.music_list_detail_header, null);
        // 显示 头像+昵称
        recyclerView = (RecyclerView) headerView.findViewById(R.id.recyclerView);
        userAdapter = new RecommendUserAdapter(this, users);
        recyclerView.setAdapter(userAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        userCountText = (TextView) headerView.findViewById(R.id.text_show_topic_desc);
        hotLayout = (RelativeLayout) headerView.findViewById(R.id.layout_hot);
        hotText = (TextView) headerView.findViewById(R.id.text_hot);
        hotLine = headerView.findViewById(R.id.line_hot);
        newLayout = (RelativeLayout) headerView.findViewById(R.id.layout_new);
        newText = (TextView) headerView.findViewById(R.id.text_new);
        newLine = headerView.findViewById(R.id.line_new);
        // Both tab layouts send their clicks to this activity's onClick, which switches sortType.
        hotLayout.setOnClickListener(this);
        newLayout.setOnClickListener(this);
        listView = (PullToRereshStaggeredGridView) findViewById(R.id.listview_shows);
        // Both callbacks act on the tab chosen by sortType; a value other than 1 or 2 sends no
        // request.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                // Pull-down zeroes the tab's cursors, so handleMineListResult sees start 0 and
                // replaces the list instead of appending to it.
                if (sortType == 1) {
                    newStart = 0;
                    newLimit = 0;
                    newLastMineId = 0;
                    requestMineList(newStart, newLimit, newLastMineId);
                } else if (sortType == 2) {
                    hotStart = 0;
                    hotLimit = 0;
                    hotLastMineId = 0;
                    requestMineList(hotStart, hotLimit, hotLastMineId);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                // Pull-up sends the cursors stored from the last response; handleMineListResult
                // then appends the page, or shows the no-more-data toast when the page is empty.
                if (sortType == 1) {
                    requestMineList(newStart, newLimit, newLastMineId);
                } else if (sortType == 2) {
                    requestMineList(hotStart, hotLimit, hotLastMineId);
                }
            }
        });
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        displayItems = new LinkedList<Object>();
        mineAdapter = new ShowMineAdapter(displayItems, 1, this, new ShowMineItemView.OnMineActionListener() {
        });
        // initViews looks up title-bar views by id and reads audioName, so it must run after
        // setContentView and after the extras are read.
        initViews();
        ((StaggeredGridView) listView.getRefreshableView()).addHeaderView(headerView);
        listView.setAdapter(mineAdapter);
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Narrows the list to the end direction before starting a refresh;
                // handleMineListResult sets the mode back to BOTH once a page arrives.
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                listView.setRefreshing(false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With the header present, grid positions are shifted by one: a tap at position 3
                // maps to displayItems index 2, and a tap on the header (position 0) becomes -1
                // and is ignored.
                if (((StaggeredGridView) listView.getRefreshableView()).getHeaderViewsCount() == 1) {
                    position--;
                }
                if (position < 0) {
                    return;
                }
                if (!(displayItems.get(position) instanceof Mine)) {
                    return;
                }
                Mine mine = (Mine) displayItems.get(position);
                // The mine type picks the screen: 1 opens MediaPlayerActivity, 2 or 3 opens
                // MediaPlayerCaptureActivity, and 4 opens ShowDetailActivity; any other type does
                // nothing. All use request code 1, which onActivityResult only forwards to the
                // share API.
                if (mine.getMineType() == 1) {
                    Intent intent = new Intent(MusicListDetailActivity.this, MediaPlayerActivity.class);
                    intent.putExtra("mine", mine);
                    startActivityForResult(intent, 1);
                } else if ((mine.getMineType() == 2) || (mine.getMineType() == 3)) {
                    Intent intent = new Intent(MusicListDetailActivity.this, MediaPlayerCaptureActivity.class);
                    intent.putExtra("mine", mine);
                    startActivityForResult(intent, 1);
                } else if (mine.getMineType() == 4) {
                    // For type 4 a Show is built from just the mine id and module page name, and
                    // it is passed inside a nested Bundle under the key bundle.
                    Show show = new Show();
                    show.setId(mine.getMineId());
                    show.setModulePageName(mine.getModulePageName());
                    Intent intent = new Intent(MusicListDetailActivity.this, ShowDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("show", show);
                    intent.putExtra("bundle", bundle);
                    startActivityForResult(intent, 1);
                }
            }
        });
        // When this first refresh reaches the listener above, both callbacks request the first
        // page of the hot list, because every cursor is still zero and sortType is 2.
        listView.setRefreshing(false);
    }

    /**
     * Sends the given cursors with the current audioId and sortType. The result carries a sortType
     * that handleMineListResult compares against the tab selected when the response arrives.
     */
    private void requestMineList(int start, int limit, int lastMineId) {
        MineListParam param = new MineListParam();
        param.setLimit(limit);
        param.setStart(start);
        param.setLastMineId(lastMineId);
        param.setAudioId(audioId);
        param.setSortType(sortType);
        // 247 is the request type that onTaskResult sends to handleMineListResult.
        sendRequest(param.toJson().toString(), 247, "mine/getlistbyaudio.json");
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.new_show_back);
        captureButton = (ImageView) findViewById(R.id.new_show_btn);
        // 设置Title
        titleText = (TextView) findViewById(R.id.text_title);
        // A blank or missing audioName leaves the title text set by the layout.
        if (StringUtils.isNotBlank(audioName)) {
            titleText.setText(audioName);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Capturing needs a logged-in user; otherwise the login prompt is shown and no
                // capture starts.
                if (!UserSession.getInstance().isLoggedIn()) {
                    // 没登录，跳转到登录界面
                    UserSession.getInstance().promptLogin(MusicListDetailActivity.this, "登录才能拍摄哦", -1);
                    return;
                }
                Intent intent = new Intent(MusicListDetailActivity.this, CaptureActivity.class);
                intent.putExtra("audioId", audioId);
                intent.putExtra("isCanChange", canChange);
                // Request code 6 makes onActivityResult reload the new tab when the capture screen
                // returns, whatever its result code.
                startActivityForResult(intent, 6);
            }
        });
    }

    @Override
    protected void onTaskResult(NetTask task) {
        // A failed request only hides the loading view and ends the refresh; the list and the
        // paging cursors stay as they were.
        if (task.result == null) {
            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
            }
            listView.onRefreshComplete();
            return;
        }
        // Request types: 247 is the mine list and 216 is share information.
        switch (task.requestCode) {
            case 247:
                MineListResult mResult = (MineListResult) task.result;
                handleMineListResult(mResult);
                break;
            case 216: {
                ShareResult shareResult = (ShareResult) task.result;
                if (shareResult.showShare != null) {
                    // 有分享信息(正常结果), 则拉起分享界面
                    ShareHelper2.share(shareResult.showShare, this);
                } else {
                    // Without share information, the status description from the response is shown
                    // instead.
                    showToast(shareResult.bStatus.desc);
                }
            }
            default:
                break;
        }
        // The loading overlay is hidden after every non-null result, whatever its request type.
        loadingView.setVisibility(View.GONE);
    }

    @SuppressWarnings("unchecked")
    private void handleMineListResult(MineListResult result) {
        // A page for the tab that is no longer selected (the user switched while the request was
        // pending) is dropped, and both lists and all cursors stay untouched.
        if (result.sortType != sortType) {
            return;
        }
        // A negative userCount leaves the previously shown count in place.
        if (result.userCount >= 0) {
            userCountText.setText("" + result.userCount);
        }
        List<Mine> mines = (List<Mine>) result.mineList;
        // Recommended users are taken only from the first response that has any; later responses
        // never replace them.
        if ((users.size() == 0) && (result.recommendUsers.size() > 0)) {
            users.addAll(result.recommendUsers);
            userAdapter.notifyDataSetChanged();
        }
        if (sortType == 1) {
            // The stored start, read before it is overwritten below, decides the merge. Start 0
            // with items replaces the list (first page or pull-down), above 0 with items appends,
            // above 0 with none shows the no-more-data toast, and 0 with none keeps the old list.
            if ((newStart == 0) && (mines.size() > 0)) {
                newMines.clear();
                newMines.addAll(mines);
            } else if ((newStart > 0) && (mines.size() > 0)) {
                newMines.addAll(mines);
            } else if ((newStart > 0) && (mines.size() <= 0)) {
                showToast("没有更多数据了");
            }
            // Cursors are always taken from the response, even when it brought no items.
            newStart = result.start;
            newLimit = result.limit;
            newLastMineId = result.lastMineId;
        } else if (sortType == 2) {
            if ((hotStart == 0) && (mines.size() > 0)) {
                hotMines.clear();
                hotMines.addAll(mines);
            } else if ((hotStart > 0) && (mines.size() > 0)) {
                hotMines.addAll(mines);
            } else if ((hotStart > 0) && (mines.size() <= 0)) {
                showToast("没有更多数据了");
            }
            hotStart = result.start;
            hotLimit = result.limit;
            hotLastMineId = result.lastMineId;
        }
        // The grid is refilled from the current tab's whole list, not just the new page.
        displayItems.clear();
        if (sortType == 1) {
            displayItems.addAll(newMines);
        } else {
            displayItems.addAll(hotMines);
        }
        mineAdapter.notifyDataSetChanged();
        listView.onRefreshComplete();
        // Restores both pull directions after onLastItemVisible narrowed them to the end.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        userCount = result.userCount;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_hot:
                // Clicking the hot tab while it is already selected does nothing.
                if (hotLine.getVisibility() == View.VISIBLE) {
                    return;
                }
                hotLine.setVisibility(View.VISIBLE);
                hotText.setTextColor(getResources().getColor(R.color.color_common_white));
                newLine.setVisibility(View.GONE);
                newText.setTextColor(getResources().getColor(R.color.color_common_gray));
                sortType = 2;
                // A tab that already has items is shown from memory; otherwise a request is sent
                // with its stored cursors.
                if (hotMines.size() > 0) {
                    displayItems.clear();
                    displayItems.addAll(hotMines);
                    mineAdapter.notifyDataSetChanged();
                } else {
                    requestMineList(hotStart, hotLimit, hotLastMineId);
                }
                break;
            case R.id.layout_new:
                // Unlike the hot tab, an already selected new tab still goes on when newMines is
                // empty; onActivityResult relies on this to force a reload through performClick.
                if ((newLine.getVisibility() == View.VISIBLE) && (newMines.size() > 0)) {
                    return;
                }
                newLine.setVisibility(View.VISIBLE);
                newText.setTextColor(getResources().getColor(R.color.color_common_white));
                hotLine.setVisibility(View.GONE);
                hotText.setTextColor(getResources().getColor(R.color.color_common_gray));
                sortType = 1;
                if (newMines.size() > 0) {
                    displayItems.clear();
                    displayItems.addAll(newMines);
                    mineAdapter.notifyDataSetChanged();
                } else {
                    requestMineList(newStart, newLimit, newLastMineId);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing is keyed by the simple class name, which onPause ends with the same key.
        AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
        AnalyticsManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
        AnalyticsManager.getInstance().onPause(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result reaches the share API first, so share callbacks are handled whatever the
        // request code.
        shareApi.onActivityResult(requestCode, resultCode, data);
        // After a capture (request 6), the new tab's cursors and list are cleared and performClick
        // selects the tab. With newMines empty, onClick requests its first page with all-zero
        // cursors, and the handler sees start 0 and fills the list fresh.
        if (requestCode == 6) {
            newStart = 0;
            newLimit = 0;
            newLastMineId = 0;
            newMines.clear();
            newLayout.performClick();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
