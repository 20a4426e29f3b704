/*
 * Loads a paged list of expert users for one ExpertType into a pull-to-refresh inner list and
 * reports loading to an OnLoadStateListener. setExpertType and setLoadStateListener must be called
 * before the view is created and before any load finishes. onCreateView builds the list once,
 * creates the adapter and sends request 261, and onTaskResult hands successful replies to
 * showResult. A pull-down resets the paging values to zero, reaching the last item asks for the
 * next page, and the root view is reused when the view is recreated.
 */
package cc.ralnedor.gcw.fragments.label;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.adapter.ExpertRankAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.entity.expert.ExpertType;
import cc.ralnedor.gcw.entity.user.User;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshInnerListView;
import cc.ralnedor.gcw.param.ExpertListParam;
import cc.ralnedor.gcw.result.MineListResult;

import com.culiu.mhvp.core.InnerListView;
import com.culiu.mhvp.core.InnerScroller;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;

public class PullToRefreshArticleListFragment extends LabelBaseFragment {

    private View rootView;
    private PullToRefreshInnerListView pullRefreshListView;
    private InnerListView listView;
    private ExpertType expertType;
    private OnLoadStateListener loadStateListener;
    private ExpertRankAdapter adapter;
    private ArrayList<User> users = new ArrayList<>();
    private int page = 1;
    private int start;
    private int limit;
    /**
     * Checked by the touch listener: while false, move events on the list are consumed so it does
     * not scroll.
     */
    private boolean allowScroll = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setLoadStateListener(OnLoadStateListener loadStateListener) {
        this.loadStateListener = loadStateListener;
    }

    public void setExpertType(ExpertType expertType) {
        this.expertType = expertType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (listView != null && rootView != null) {
            if (rootView.getParent() != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                parent.removeView(rootView);
            }
            return rootView;
        }

        rootView = inflater.inflate(R.layout.label_detail_fragment_pulltorefresh_list, null);
        // Without an expert type the bare layout is returned and listView stays null, so
        // getInnerScroller returns null and the next onCreateView inflates again instead of
        // reusing the view.
        if (expertType == null) return rootView;//未设置专家类型，不初始化页面

        pullRefreshListView = (PullToRefreshInnerListView) rootView.findViewById(R.id.pull_refresh_inner_listview);
        pullRefreshListView.setScaleRefreshing(0.2f);
        if (pullRefreshListView != null) {
            pullRefreshListView.setOnRefreshListener(this);
        }

        pullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Asks for the page at the start and limit copied from the last result; zero for
                // both means the first page.
                loadUsers();
            }
        });
        listView = pullRefreshListView.getRefreshableView();
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setDividerHeight(0);
        listView.registerOuterScroller(scroller, position);
        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return !allowScroll;
                }
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            }
        });

        initAdapter();
        loadUsers();
        return rootView;
    }

    protected void initAdapter() {
        // A new list is created here and handed to the adapter, and showResult changes only this
        // instance, so adapter and fragment see the same entries.
        users = new ArrayList<User>();
        adapter = new ExpertRankAdapter(getActivity(), users, expertType.getAuthenticationFlag());
        pullRefreshListView.setAdapter(adapter);
    }

    private void loadUsers() {
        ExpertListParam param = new ExpertListParam();
        param.setAuthenticationFlag(expertType.getAuthenticationFlag());
        param.setStart(start);
        param.setLimit(limit);
        String json = param.toJson().toString();
        sendRequest(json, 261, "auth/" + "authuserlist.json");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshPullToRefreshBase) {
        start = 0;
        limit = 0;
        loadUsers();
        // The listener gets state 0 as soon as the request is sent, before any reply arrives.
        loadStateListener.onLoadStateChanged(0, -1);
    }

    @Override
    protected void onTaskResult(NetTask task) {
        // A missing result or a nonzero status still marks the pull-down complete through the
        // inner scroller's receive view, when that view is a PullToRefreshBase.
        if (task.result == null) {
            if (getInnerScroller().getReceiveView() instanceof PullToRefreshBase) ((PullToRefreshBase) getInnerScroller().getReceiveView()).onRefreshComplete();
            return;
        }
        if (task.requestCode == 261) {
            MineListResult result = (MineListResult) task.result;

            if (result.bStatus.code == 0) showResult(result);
            else {
                showToast(result.bStatus.desc);
                if (getInnerScroller().getReceiveView() instanceof PullToRefreshBase) ((PullToRefreshBase) getInnerScroller().getReceiveView()).onRefreshComplete();
            }
        }
    }

    /**
     * The start sent with this request decides the case. Example: start 0 with 20 users replaces
     * the list; if the reply's start is 20, the next request sends 20 and its users are appended;
     * an empty page past the first shows a toast only when more than 3 users are listed, and an
     * empty first page leaves a single null entry. In every case start and limit are then copied
     * from the reply and the listener gets state 1.
     */
    private void showResult(MineListResult result) {
        if (start == 0 && result.recommendUsers.size() > 0) {
            users.clear();
            users.addAll(result.recommendUsers);
        } else if (start > 0 && result.recommendUsers.size() > 0) {
            users.addAll(result.recommendUsers);
        } else if (start > 0 && result.recommendUsers.size() <= 0 && users.size() > 3) {
            showToast("没有更多数据了");
        } else if (start == 0 && result.recommendUsers.size() <= 0) {
            users.clear();
            users.add(null);
        }
        adapter.notifyDataSetChanged();
        if (getInnerScroller().getReceiveView() instanceof PullToRefreshBase) ((PullToRefreshBase) getInnerScroller().getReceiveView()).onRefreshComplete();
        start = result.start;
        limit = result.limit;
        loadStateListener.onLoadStateChanged(1, -1);
    }

    @Override
    public InnerScroller getInnerScroller() {
        return listView;
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    }
}
