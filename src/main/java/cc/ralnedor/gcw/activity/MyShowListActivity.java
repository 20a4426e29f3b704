/*
 * Keeps the current user's shows in showList, which a ShowAdapter renders in a pull-to-refresh
 * list. Tapping an item sends a praise or share request, or opens the detail screen for a result.
 * In onTaskResult, list pages replace or extend showList, and praise or favorite replies patch the
 * Show that was stored in showMap when its item was tapped. Paging values come from each list
 * reply and go back with the next request. Results from the detail screen update or remove a show
 * and are then passed on to the Umeng share API.
 */
package cc.ralnedor.gcw.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.me.UserLoginActivity;
import cc.ralnedor.gcw.activity.show.NewShowActivity;
import cc.ralnedor.gcw.activity.show.ShowDetailActivity;
import cc.ralnedor.gcw.adapter.ShowAdapter;
import cc.ralnedor.gcw.compat.share.ShareHelper2;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.entity.show.ShowShare;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase.Mode;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.net.TaskManager;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.param.MyShowListParam;
import cc.ralnedor.gcw.param.ShareParam;
import cc.ralnedor.gcw.param.ShowPraiseParam;
import cc.ralnedor.gcw.result.MyShowListResult;
import cc.ralnedor.gcw.result.ShareResult;
import cc.ralnedor.gcw.result.ShowFavoriteResult;
import cc.ralnedor.gcw.result.ShowPraiseResult;
import cc.ralnedor.gcw.utils.TaskDispatcher;
import cc.ralnedor.gcw.utils.ShareManager;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.item.ShowItemView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Lists the user's own shows, with pull-up to load more. Network results come back through
 * onTaskResult keyed by request type: 114 praise, 115 favorite, 123 list page, 216 share info.
 */
public class MyShowListActivity extends BaseActivity {

    int[] tabIds = new int[]{R.id.tab1, R.id.tab2, R.id.tab3};

    /**
     * Holds the shows the user tapped, keyed by id. Praise, favorite and detail-screen replies
     * look their show up here, so a reply for a show that was never tapped changes nothing. It is
     * cleared when a first page replaces the list.
     */
    Map<Integer, Show> showMap = new HashMap<Integer, Show>();
    Map<String, View> viewMap = new HashMap<String, View>();
    /**
     * The adapter renders this same list object; handleMyShowList changes it in place and then
     * notifies the adapter.
     */
    LinkedList<Show> showList;

    /**
     * Both start at 0, so the first request sends start 0 and limit 0. After that they hold
     * whatever the last list reply carried.
     */
    int pageStart;
    int pageLimit;

    RelativeLayout loadingLayout;

    private ImageButton backButton;
    private ImageButton publishButton;
    private PullToRefreshListView listView;
    private ShowAdapter adapter;

    /**
     * The last non-null share info that came with a list reply.
     */
    ShowShare showShare;
    /**
     * Set in onCreate. onActivityResult forwards every result to it.
     */
    private UMShareAPI shareApi = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_show_list);
        ImagePickHelper.init(this);

        if (loadingLayout == null) {
            loadingLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.loading_layout, null);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        // Full-screen loading overlay added on top of the inflated layout. It stays until the
        // first result arrives.
        this.addContentView(loadingLayout, params);

        listView = (PullToRefreshListView) this.findViewById(R.id.pullable_list);
        // At first the list can only be pulled up. handleMyShowList switches it to BOTH once the
        // first page arrives.
        listView.setMode(Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down resets pageStart and asks for type 1, which replaces the whole list.
                pageStart = 0;
                requestMyShowList(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestMyShowList(2);
            }
        });
        showList = new LinkedList<Show>();
        adapter = new ShowAdapter((List) showList, this, new ShowItemView.OnShowActionListener() {
            @Override
            public void onAction(View parent, int position, Object content, int whichPart) {
                // 5 praise, 1 share, 2 and 4 open the show; replies find the show in showMap.
                Show show = (Show) content;
                // Stored before any request is sent, so the reply handler can find this show by
                // its id.
                showMap.put(show.getId(), show);
                if (whichPart == 5) {
                    // Praising needs a login; sharing and opening a show do not.
                    if (!UserSession.getInstance().isLoggedIn()) {
                        showLoginDialog("登录才能点赞哦");
                        return;
                    }
                    ShowPraiseParam param = new ShowPraiseParam();
                    param.setUserId(UserSession.getInstance().getUserId());
                    param.setShowId(show.getId());
                    param.setAuthorId(show.getUserId());
                    sendRequest(param.toJson().toString(), 114);
                } else if (whichPart == 1) {
                    ShareParam param = new ShareParam();
                    param.setUserId(UserSession.getInstance().getUserId());
                    param.setResourceId(show.getId());
                    param.setResourceType(2);
                    // The share request goes through the inherited three-argument sendRequest with
                    // its own URL, unlike requests 114 and 123.
                    sendRequest(param.toJson().toString(), 216, "common/getshareinfo.json");
                } else if (whichPart == 2 || whichPart == 4) {
                    Intent intent = new Intent(MyShowListActivity.this, ShowDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("show", show);
                    intent.putExtra("bundle", bundle);
                    // The detail screen's answer is told apart in onActivityResult by resultCode,
                    // not by this request code.
                    startActivityForResult(intent, 1);
                }
            }
        });
        listView.setAdapter(adapter);
        listView.setRefreshing(false);
        // ShareManager supplies the UMShareAPI instance that onActivityResult uses.
        shareApi = ShareManager.getInstance().init(this);
        initViews();
    }

    private void initViews() {
        backButton = (ImageButton) this.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        publishButton = (ImageButton) this.findViewById(R.id.publish_button);
        publishButton.setOnClickListener(this);

    }

    @Override
    protected void onTaskResult(NetTask request) {
        // The overlay is hidden for every result; a null result only completes the refresh
        // indicator of a list request.
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
        }
        // A list request that failed still has to end the pull indicator.
        if (request.result == null && request.requestCode == 123) {
            listView.onRefreshComplete();
        }
        if (request.result != null) {

            switch (request.requestCode) {

                case 114:
                    handlePraise((ShowPraiseResult) request.result);
                    break;

                case 115:
                    handleFavorite((ShowFavoriteResult) request.result);
                    break;

                case 123:

                    handleMyShowList((MyShowListResult) request.result);
                    listView.onRefreshComplete();
                    break;

                case 216:
                    ShareResult shareResult = (ShareResult) request.result;
                    // Sharing starts only when the reply carries share info.
                    if (shareResult.showShare != null) {
                        ShareHelper2.share(shareResult.showShare, this);
                    }
                    break;
            }
        }
    }

    /**
     * Shows the server's status text as a toast, then applies the favorite change to the stored
     * Show and redraws the list.
     */
    private void handleFavorite(ShowFavoriteResult result) {
        if (result != null) {
            String tips = result.bStatus.desc;
            if (tips != null
                    && tips.trim().length() > 0) {
                Toast toast = Toast.makeText(this,
                        tips,
                        Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast((Toast) toast);
                }
            }

            // An id of 0 or less, or one that is not in showMap, skips the count update.
            int showId = result.showId;
            if (showId > 0) {
                Show show = showMap.get(showId);
                if (show != null) {
                    // 收藏（1）、取消收藏（2）
                    if (result.favoriteType == 1) {
                        show.setFavoriteCount(show.getFavoriteCount() + 1);
                        show.setIfFavorited(1);
                    } else if (result.favoriteType == 2) {
                        show.setFavoriteCount(show.getFavoriteCount() - 1);
                        show.setIfFavorited(0);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

        }
    }

    /**
     * Shows the server's status text as a toast. Praise type 1 then adds one and marks the show
     * praised; type 2 subtracts one and clears the mark.
     */
    private void handlePraise(ShowPraiseResult result) {
        if (result != null) {
            String tips = result.bStatus.desc;
            if (tips != null
                    && tips.trim().length() > 0) {
                Toast toast = Toast.makeText(this,
                        tips,
                        Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast((Toast) toast);
                }
            }

            int showId = result.showId;
            if (showId > 0) {
                Show show = showMap.get(showId);
                if (show != null) {
                    if (result.praiseType == 1) {
                        show.setPraiseCount(show.getPraiseCount() + 1);
                        show.setIfPraised(1);
                    } else if (result.praiseType == 2) {
                        show.setPraiseCount(show.getPraiseCount() - 1);
                        show.setIfPraised(0);
                    }

                    // [0-9]* matches only text that is all digits or empty. So a plain count such
                    // as 12 becomes 13 after a praise, while text with other characters, such as
                    // 1.2k, stays as the server sent it.
                    Pattern pattern = Pattern.compile("[0-9]*");
                    if (pattern.matcher(show.getPraiseCountShow()).matches()) {
                        show.setPraiseCountShow("" + show.getPraiseCount());
                    }

                    adapter.notifyDataSetChanged();
                }
            }

        }
    }

    /**
     * Type 1 clears the list and both maps and then refills the list; type 2 appends to it. Any
     * other type changes only paging and share info.
     */
    private void handleMyShowList(MyShowListResult result) {
        int requestType = result.requestType;
        // These values are copied from the reply, not computed. A reply with start 20 and limit 10
        // makes the next pull-up send start 20 and limit 10.
        pageLimit = result.limit;
        pageStart = result.start;
        List<Show> tmpList = result.showList;
        if (requestType == 1) {
            showList.clear();
            viewMap.clear();
            showMap.clear();
            showList.addAll(tmpList);
        } else if (requestType == 2) {
            showList.addAll(tmpList);
        }

        if (result.showShare != null) {
            showShare = result.showShare;
        }

        adapter.notifyDataSetChanged();
        listView.onRefreshComplete();
        // From now on both pulling down and pulling up work.
        listView.setMode(Mode.BOTH);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v == backButton) {
            finish();
        } else if (v == publishButton) {
            openActivity(NewShowActivity.class);
        }
    }

    /** requestType 1 asks for the first page again, 2 for the page after pageStart. */
    private void requestMyShowList(int requestType) {
        MyShowListParam param = new MyShowListParam();
        param.setUserId(UserSession.getInstance().getUserId());
        param.setRequestType(requestType);
        param.setStart(pageStart);
        param.setLimit(pageLimit);
        sendRequest(param.toJson().toString(), 123);
    }

    /**
     * Builds the NetTask for 114, 115 and 123, each with a fixed URL. The reply arrives in
     * onTaskResult carrying the same requestCode.
     */
    private void sendRequest(String param, int requestType) {
        NetTask request = null;
        switch (requestType) {
            case 114:
                request = new NetTask(handler);
                request.url = "show/showpraise.json";
                request.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
                request.needCache = false;
                request.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
                break;
            case 115:
                request = new NetTask(handler);
                request.url = "show/showfavorite.json";
                request.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
                request.needCache = false;
                request.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
                break;
            case 123:
                request = new NetTask(handler);
                request.url = "show/mylist.json";
                request.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
                request.needCache = false;
                request.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
                break;
        }

        // Type and params are set before TaskDispatcher.prepare so that it sees their final
        // values.
        request.requestCode = requestType;
        request.params = param;
        TaskDispatcher.prepare(request);
        TaskManager.getInstance().addTask(request);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    /**
     * The positive button opens the login screen.
     */
    public void showLoginDialog(String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle("提示");
        builder.setPositiveButton("去登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openActivity(UserLoginActivity.class);
            }
        });

        // The dialog closes itself on "取消".
        builder.setNegativeButton("取消", null);
        AlertDialog mLoaddingDialog = builder.create();

        if (!(mLoaddingDialog instanceof AlertDialog)) {
            mLoaddingDialog.show();
        } else {
            VdsAgent.showDialog(mLoaddingDialog);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on resultCode: 102 brings back an updated show and 104 brings back a show to
        // remove.
        switch (resultCode) {

            case 102: {
                if (data != null) {
                    Bundle bundle = data.getBundleExtra("bundle");
                    Show show = (Show) bundle.getSerializable("show");
                    if (show != null) {
                        // The Show that was stored in showMap when it was tapped is patched in
                        // place, and the adapter is notified.
                        Show tmpShow = showMap.get(show.getId());
                        tmpShow.setPraiseCount(show.getPraiseCount());
                        tmpShow.setPraiseCountShow(show.getPraiseCountShow());
                        tmpShow.setCommentCount(show.getCommentCount());
                        tmpShow.setCommentCountShow(show.getCommentCountShow());
                        tmpShow.setIfPraised(show.getIfPraised());
                        tmpShow.setIfFavorited(show.getIfFavorited());
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            }

            case 104: {
                if (data != null) {
                    Bundle bundle = data.getBundleExtra("bundle");
                    Show show = (Show) bundle.getSerializable("show");
                    if (show != null) {
                        this.removeShow(show);
                    }
                }
                break;
            }

        }
        // Every result, whether handled above or not, is forwarded to the share API.
        shareApi.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Removal relies on Show.equals through contains and remove. Nothing is redrawn if the show is
     * not in the list.
     */
    public void removeShow(Show show) {
        if (showList.contains(show)) {
            showList.remove(show);
            adapter.notifyDataSetChanged();
        }
    }


}
