/*
 * Shows user search results for a keyword in a pull-to-refresh list, where each row can open that
 * user's zone page or follow the user. Pages are asked for with request code 213 and follow
 * actions with code 56, and both replies go to onTaskResult, which dispatches on request code; the
 * handler also forwards TaskManager.MSG_SUCCESS messages there. The fields start and limit carry
 * the paging position between replies. The loading flag keeps the last-item listener from sending
 * a second page request while one is still in flight.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.adapter.PraiseAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.net.TaskManager;
import cc.ralnedor.gcw.entity.show.ShowDetailPraise;
import cc.ralnedor.gcw.fragments.BaseFragment;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.library.videoListPlayer.VideoPlayerManager;
import cc.ralnedor.gcw.param.UserFollowParam;
import cc.ralnedor.gcw.param.UserSearchListParam;
import cc.ralnedor.gcw.result.ShowRecommentFollowResult;
import cc.ralnedor.gcw.result.UserFollowResult;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.item.ShowItemView;

import java.util.LinkedList;
import java.util.List;

public class SearchUserFragment extends BaseFragment {

    private View rootView;
    private RelativeLayout contentLayout;
    private RelativeLayout progressLayout;
    private LinearLayout emptyView;
    private PullToRefreshListView listView;

    private PraiseAdapter adapter;
    /**
     * Backing list shared with PraiseAdapter and changed in place. The failure handler can add a
     * null entry to it.
     */
    private LinkedList<ShowDetailPraise> userList = new LinkedList<ShowDetailPraise>();
    /**
     * A paging position of 0 and 0 asks for the first page; after each page that is not an empty
     * later page, both take the server's returned values.
     */
    private int start;
    private int limit;
    private String keyword = "";
    private boolean initialized = true;
    /**
     * Set while a page request is in flight and cleared by a 213 reply or by onRequestFailed.
     */
    private boolean loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImagePickHelper.init(getActivity());
        rootView = inflater.inflate(R.layout.search_audio, container, false);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.linear_fragment);

        // The overlays are inflated again when the stored view does not belong to the newly
        // inflated contentLayout, so each view hierarchy gets its own spinner and empty view.
        if (progressLayout == null || progressLayout.getParent() != contentLayout) {
            progressLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.web_brower_progress_bar,
                    null);
            contentLayout.addView(progressLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }

        if (emptyView == null || emptyView.getParent() != contentLayout) {
            emptyView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.error_view, null);
            contentLayout.addView(emptyView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            ((TextView) emptyView.findViewById(R.id.message_text)).setText("暂无相关内容");
            View reloadBtn = emptyView.findViewById(R.id.reload_btn);
            reloadBtn.setVisibility(View.GONE);
        }
        emptyView.setVisibility(View.GONE);

        listView = (PullToRefreshListView) rootView.findViewById(R.id.listView);
        adapter = new PraiseAdapter(getActivity(), userList, new ShowItemView.OnShowActionListener() {
            @Override
            public void onAction(View view, int position, Object data, int action) {
                // Action 8 follows the row's user and needs a logged-in session; otherwise a login
                // prompt is shown. Action 7 opens the user's zone URL.
                if (action == 8) {
                    if (UserSession.getInstance().isLoggedIn()) {
                        UserFollowParam param = new UserFollowParam();
                        param.setFollowUserId(userList.get(position).getUserId());//被关注用户的Id
                        param.setUserId(UserSession.getInstance().getUserId());
                        param.setFollowUserId(userList.get(position).getUserId());
                        param.setFollowType(9);
                        // Request code 56 sends the reply to onFollowResult.
                        sendRequest(param.toJson().toString(), 56, "uc/follow.json");
                    } else {
                        UserSession.getInstance().promptLogin(getActivity(), "登录才能关注哦", -1);
                    }

                } else if (action == 7) {
                    UrlUtils.openUrl(getActivity(), userList.get(position).getZoneUrl(), 1);
                }

            }
        });

        listView.setAdapter(adapter);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh resets the paging position, so the reply replaces the list.
                start = 0;
                limit = 0;
                loadUserList();
            }
        });

        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Skipped while a request is in flight, so repeated scrolls to the bottom send at
                // most one page request.
                if (loading) {
                    return;
                }
                loadUserList();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one higher than the matching userList index, so one is
                // subtracted.
                ShowDetailPraise user = userList.get(position - 1);
                UrlUtils.openUrl(getActivity(), user.getZoneUrl(), 1);
            }
        });

        start = 0;
        limit = 0;
        loadUserList();
        return rootView;
    }

    /**
     * Sends one page request for the current keyword and paging position, shows the spinner, and
     * starts a 5-second fallback timer.
     */
    private void loadUserList() {
        loading = true;
        progressLayout.setVisibility(View.VISIBLE);

        UserSearchListParam param = new UserSearchListParam();
        param.setUserId(UserSession.getInstance().getUserId());
        param.setStart(start);
        param.setLimit(limit);
        param.setKeyword(keyword);
        sendRequest(param.toJson().toString(), 213, "uc/searchuser.json");
        // After 5 s the spinner is hidden. If it was still showing and no users have loaded, the
        // empty view is shown; the request keeps running.
        progressLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progressLayout.isShown()) {
                    if (userList.size() <= 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                progressLayout.setVisibility(View.GONE);
            }
        }, 5000L);

    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void onTaskResult(NetTask netTask) {
        // Cleared before the null-result check, so a reply with no result still lets the next page
        // be asked for.
        if (netTask.requestCode == 213) {
            loading = false;
        }
        if (progressLayout.getVisibility() == View.VISIBLE) {
            progressLayout.setVisibility(View.GONE);
        }

        if (netTask.result == null) {
            return;
        }
        switch (netTask.requestCode) {
            case 213:
                progressLayout.setVisibility(View.GONE);
                if (listView.isRefreshing()) {
                    listView.onRefreshComplete();
                }
                ShowRecommentFollowResult result = (ShowRecommentFollowResult) netTask.result;
                // A page with a non-zero status is dropped without a message, and the list and
                // paging position stay unchanged.
                if (result.bStatus.code == 0) {
                    onUserListLoaded(result);
                }
                break;
            case 56:
                UserFollowResult followResult = (UserFollowResult) netTask.result;
                onFollowResult(followResult);
                break;
        }
    }

    @Override
    protected void onRequestFailed(int requestCode, int errorNo) {
        // Failures arrive here through BaseFragment's handler, so the next page can be asked for.
        if (requestCode == 213) {
            loading = false;
        }
    }

    /**
     * The same start/size cases as the audio search. On an empty first page userList is cleared
     * and the empty view shown. On an empty later page the method returns early, so
     * neither the adapter nor start and limit change.
     */
    private void onUserListLoaded(ShowRecommentFollowResult result) {
        if (result == null) {
            return;
        }
        List<ShowDetailPraise> datas = result.showDetailPraises;

        if (start == 0 && datas.size() > 0) {
            userList.clear();
            userList.addAll(datas);
            if (emptyView.isShown()) {
                emptyView.setVisibility(View.GONE);
            }
        } else if (start > 0 && datas.size() > 0) {
            userList.addAll(datas);
        } else if (start == 0 && datas.size() <= 0) {
            userList.clear();
            emptyView.setVisibility(View.VISIBLE);
        }

        if (start > 0 && datas.size() <= 0) {
            showToast("没有更多数据了");
            return;
        }
        adapter.notifyDataSetChanged();
        start = result.start;
        limit = result.limit;
    }

    /**
     * Shows the server's description as a toast when it is not blank, then applies followType to
     * every row whose userId matches followUId; a followUId of 0 or less changes no row.
     */
    private void onFollowResult(UserFollowResult result) {
        if (result == null) {
            return;
        }
        String hintText = result.bStatus.desc;
        if (hintText != null && hintText.trim().length() > 0) {
            Toast.makeText(getActivity(), hintText, Toast.LENGTH_SHORT).show();
        }
        int followUId = result.followUId;
        if (followUId > 0) {
            for (int i = 0; i < userList.size(); i++) {
                if (followUId == userList.get(i).getUserId()) {
                    userList.get(i).setIfFollow(result.followType);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not OK, or that carry no data, are ignored.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case 1:
                if (data != null && data.getBundleExtra("bundle") == null) {
                    return;
                }
                break;
            case 2:
                // Seeks the shared video player to the returned "position" extra, which defaults
                // to 0.
                int currentTime = data.getIntExtra("position", 0);
                VideoPlayerManager.getInstance().seekTo(currentTime);
                break;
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
     * 1001 passes a finished NetTask to onTaskResult. 1002 ends the loading indicators and shows a
     * failure toast.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Case 1 does nothing. MSG_FAILED ends the spinner and any refresh and shows a toast;
            // MSG_SUCCESS casts msg.obj to a NetTask for onTaskResult.
            switch (msg.what) {
                case 1:
                    break;
                case TaskManager.MSG_FAILED:
                    if (progressLayout.getVisibility() == View.VISIBLE) {
                        progressLayout.setVisibility(View.GONE);
                    }

                    if (listView.isRefreshing()) {
                        listView.onRefreshComplete();
                    }

                    // With arg2 110 and no users loaded, one null row is added so the adapter has
                    // an entry to show.
                    if (msg.arg2 == 110) {
                        if (userList == null || userList.size() <= 0) {
                            ShowDetailPraise user = null;
                            userList.add(user);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    Toast.makeText(getActivity(), "请求数据失败!", Toast.LENGTH_SHORT).show();
                    break;
                case TaskManager.MSG_SUCCESS:
                    onTaskResult((NetTask) msg.obj);
                    break;
            }
        }
    };

}
