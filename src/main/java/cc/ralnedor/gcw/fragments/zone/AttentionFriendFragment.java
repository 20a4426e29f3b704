/*
 * Shows a pull-to-refresh list of users for a given user id and tab, loaded page by page from
 * uc/friendlist.json, and lets the viewer follow a listed user through uc/follow.json. The owner
 * calls setUserAndRefresh after the view exists. That stores the user and tab and, when the list
 * is empty, starts a refresh whose listener resets paging and calls loadFriends. Both requests go
 * out through BaseFragment.sendRequest with a request code, and onTaskResult uses that code to
 * route each reply to handleFriendList or handleFollowResult. The praises list is shared with
 * PraiseAdapter, so each change to it is followed by notifyDataSetChanged.
 */
package cc.ralnedor.gcw.fragments.zone;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.adapter.PraiseAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.entity.show.ShowDetailPraise;
import cc.ralnedor.gcw.fragments.BaseFragment;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.param.AttentionFriendListParam;
import cc.ralnedor.gcw.param.UserFollowParam;
import cc.ralnedor.gcw.result.ShowRecommentFollowResult;
import cc.ralnedor.gcw.result.UserFollowResult;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.item.ShowItemView;

import java.util.LinkedList;

public class AttentionFriendFragment extends BaseFragment {

    private View rootView;
    private PullToRefreshListView listView;
    private PraiseAdapter adapter;
    /**
     * Handed to PraiseAdapter when the adapter is created; it is only changed in place and never
     * reassigned.
     */
    private LinkedList<ShowDetailPraise> praises = new LinkedList<>();
    /**
     * Paging cursor: start and limit are zero for a first page, and otherwise hold the values the
     * server returned with the last page, which loadFriends sends back to get the next page.
     */
    private int start;
    private int limit;
    private int userId;
    /**
     * Defaults to 1; tab 2 switches the adapter to fans mode, both here in onCreateView and in
     * setUserAndRefresh.
     */
    private int tab = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.attention_friend_list, container, false);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.friend_listView);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        adapter = new PraiseAdapter(getActivity(), praises, new ShowItemView.OnShowActionListener() {
            @Override
            public void onAction(View view, int position, Object sender, int type) {
                switch (type) {
                    case 8:
                        if (!UserSession.getInstance().isLoggedIn()) {
                            UserSession.getInstance().promptLogin(getActivity(), "登录才能关注哦", -1);
                            return;
                        } else {
                            if (sender instanceof ShowDetailPraise) {
                                ShowDetailPraise showDetailPraise = (ShowDetailPraise) sender;
                                // Sends 0 as the follow action with the row's user id as the
                                // target; the reply comes back under request code 56.
                                followUser(0, showDetailPraise.getUserId());
                            }
                        }
                        break;
                    case 7:
                        ShowDetailPraise showDetailPraise = (ShowDetailPraise) sender;
                        UrlUtils.openUrl(getActivity(), showDetailPraise.getZoneUrl(), 0);
                        break;
                }
            }
        });
        if (tab == 2) {
            adapter.setFansMode();
        }
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull restarts paging from zero, so handleFriendList replaces the list instead
                // of appending to it.
                start = 0;
                limit = 0;
                loadFriends();
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Loads the next page using the cursor left by the last reply.
                loadFriends();
            }
        });

        return rootView;
    }

    private void loadFriends() {
        AttentionFriendListParam param = new AttentionFriendListParam();
        param.setUserId(userId);
        param.setTab(tab);
        param.setStart(start);
        param.setLimit(limit);
        Log.d("test", param.toJson().toString());
        // Request code 220 is how onTaskResult recognises this reply.
        sendRequest(param.toJson().toString(), 220, "uc/friendlist.json");
    }

    private void followUser(int isFollow, int followId) {
        UserFollowParam param = new UserFollowParam();
        param.setFollowAction(isFollow);
        param.setUserId(UserSession.getInstance().getUserId());
        param.setFollowUserId(followId);
        param.setFollowType(2);
        sendRequest(param.toJson().toString(), 56, "uc/follow.json");
    }

    public void setUserAndRefresh(int userId, int tab) {
        // Both fields are stored before the view checks, so the user and tab are kept even when
        // the method returns early.
        this.userId = userId;
        this.tab = tab;
        if (tab == 2) {
            adapter.setFansMode();
        }
        // Refreshes automatically only when nothing is loaded yet. post defers setRefreshing to
        // the list view's message queue, and the refresh listener set in onCreateView then resets
        // paging and loads.
        if (praises != null && praises.size() <= 0) {
            if (listView == null) { return; }
            listView.post(new Runnable() {

                @Override
                public void run() {
                    listView.setRefreshing();
                }
            });
        }
    }

    /**
     * 网络响应
     *
     * @param task
     */
    @Override
    protected void onTaskResult(NetTask task) {
        // Replies without a parsed result are ignored here.
        if (task.result == null) { return; }
        switch (task.requestCode) {
            case 220:
                ShowRecommentFollowResult showRecommentFollowResult = (ShowRecommentFollowResult) task.result;
                // A bStatus.code of 0 means success; any other code shows the server's desc as a
                // toast. The pull indicator is ended in both cases.
                if (showRecommentFollowResult.bStatus.code == 0) {
                    handleFriendList(showRecommentFollowResult);
                } else {
                    Toast.makeText(getActivity(), showRecommentFollowResult.bStatus.desc, Toast.LENGTH_SHORT).show();
                }
                if (listView.isRefreshing()) {
                    listView.onRefreshComplete();
                }
                break;
            case 56:
                handleFollowResult((UserFollowResult) task.result);
                break;
        }
    }

    private void handleFriendList(ShowRecommentFollowResult showFollow) {
        // A first page (start 0) replaces the list and a later page appends; an empty page changes
        // nothing, so a refresh that returns no rows leaves the old rows in place. Example: a
        // first reply with 10 rows holds those 10, and a following reply with 10 more grows the
        // list to 20.
        if (start == 0 && showFollow.showDetailPraises.size() > 0) {
            praises.clear();
            praises.addAll(showFollow.showDetailPraises);
        } else if (start > 0 && showFollow.showDetailPraises.size() > 0) {
            praises.addAll(showFollow.showDetailPraises);
        }
        adapter.notifyDataSetChanged();
        // The cursor is taken from the server reply, not counted locally.
        start = showFollow.start;
        limit = showFollow.limit;
    }

    private void handleFollowResult(UserFollowResult userFollowResult) {
        if (userFollowResult == null) { return; }
        String msg = userFollowResult.bStatus.desc;
        if (msg != null && msg.trim().length() > 0) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
        // This local shadows the userId field. It is the user the follow call targeted, and a
        // value of 0 or less skips the update.
        int userId = userFollowResult.followUId;
        if (userId > 0) {
            // A followType of 1 is stored as 1 and any other value as 0, on every row for that
            // user.
            updateFollowState(userId, (userFollowResult.followType == 1 ? 1 : 0));
        }
    }

    private void updateFollowState(int userId, int followType) {
        for (ShowDetailPraise praise : praises) {
            if (praise.getUserId() == userId) {
                praise.setIfFollow(followType);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onRequestFailed(int requestCode, int requestId) {
        super.onRequestFailed(requestCode, requestId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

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
