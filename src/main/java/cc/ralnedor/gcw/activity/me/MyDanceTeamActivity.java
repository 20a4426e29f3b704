/*
 * Shows the signed-in user's dance team: a header with team details, leaders and entry buttons
 * sits above a pull-to-refresh list of members. onCreate builds the header, wires the views and
 * sends request 158. Each response returns through onTaskResult, which branches on its request
 * code. Code 158 fills the header and first member page through showTeamInfo, 159 appends later
 * pages, 183 and 186 save the returned user and reload, and 167 opens an invite share. The
 * startIndex and pageLimit values from each response drive the next page request, and
 * loadingMembers allows only one such request at a time.
 */
package cc.ralnedor.gcw.activity.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.activity.home.HomeHistoryActivity;
import cc.ralnedor.gcw.adapter.DanceTeamAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.net.TaskManager;
import cc.ralnedor.gcw.compat.share.ShareHelper2;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.danceteam.Club;
import cc.ralnedor.gcw.entity.danceteam.Department;
import cc.ralnedor.gcw.entity.danceteam.DanceTeam;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.param.DanceTeamInviteParam;
import cc.ralnedor.gcw.param.DanceTeamLearnVideoSetParam;
import cc.ralnedor.gcw.param.DanceTeamListParam;
import cc.ralnedor.gcw.param.HomeParam;
import cc.ralnedor.gcw.result.DanceTeamInviteResult;
import cc.ralnedor.gcw.result.DanceTeamListResult;
import cc.ralnedor.gcw.result.DanceTeamResult;
import cc.ralnedor.gcw.result.UserInfoResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.ShareManager;
import cc.ralnedor.gcw.utils.TaskDispatcher;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.NonScrollListView;
import cc.ralnedor.gcw.views.SelectableRoundedImageView;
import cc.ralnedor.gcw.views.dialog.DanceTeamSetDialog;

import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;

/**
 * Every click from the header and the title bar is handled by this activity's onClick, which tells
 * views apart by their id.
 */
public class MyDanceTeamActivity extends BaseActivity {

    private LinearLayout noTeamLayout; // 未加入舞队
    private RelativeLayout contentLayout; //主体
    private ImageButton backButton; // 返回按钮
    private ImageButton settingButton; // 设置按钮
    private Button joinButton; // 加入舞队按钮
    private Button createButton; // 创建舞队按钮
    private LinearLayout sessionButton; // 舞队对话按钮
    private TextView applyCountText; // 申请数量文本框

    private PullToRefreshListView listView; // 下拉刷新列表
    private View headerView; // 列表头视图
    private NonScrollListView headerListView; // 列表头视图中的列表
    private DanceTeamAdapter memberAdapter; // 舞队成员适配器
    private DanceTeamAdapter leaderAdapter; // 舞队负责人适配器
    /**
     * Offset of the next member page, taken from the start value of the latest 158 or 159 response
     * and reset to 0 on pull-down.
     */
    private int startIndex; // 请求成员列表起始索引
    /**
     * Page size for the next member request, taken from the latest response; while it is 0,
     * reaching the list end sends nothing.
     */
    private int pageLimit; // 请求成员列表限制
    /**
     * Set just before a 159 request is sent and cleared when it returns or fails, so scrolling
     * never queues a second page request.
     */
    private boolean loadingMembers; // 成员分页请求进行中
    /**
     * Filled from the loaded department and sent with the member, dissolve, quit, invite, notice
     * and manager requests; it stays 0 until the first team load succeeds.
     */
    private int departmentId; // 舞队ID
    /**
     * The same list object is shared with memberAdapter, so it is changed in place and then the
     * adapter is notified, never replaced.
     */
    private ArrayList<DanceTeam> teamMembers = new ArrayList<DanceTeam>(); // 舞队成员集合
    private ArrayList<DanceTeam> leaderMembers = new ArrayList<DanceTeam>(); // 舞队负责人集合
    /**
     * A value of 1 gives the leader layout; it is also passed to the settings dialog and the info
     * screen and saved in AppSettings.
     */
    private int teamLeaderFlag; // 舞队负责人标志

    private SelectableRoundedImageView headerImage; // 舞队头像
    private TextView teamNameText; // 舞队名称
    private TextView memberCountText; // 成员数量
    private LinearLayout clubLayout; // 舞协布局
    /**
     * Filled in initHeaderView in the same order as levelImageIds; showTeamInfo shows the first N
     * of them for a team of level N.
     */
    private ImageView[] levelImages = new ImageView[5]; // 等级图标列表
    private int[] levelImageIds = {R.id.danceTeam_header_levelImg1, R.id.danceTeam_header_levelImg2, R.id.danceTeam_header_levelImg3, R.id.danceTeam_header_levelImg4, R.id.danceTeam_header_levelImg5};

    private LinearLayout infoLayout; // 舞队信息布局
    private TextView placeText; // 活动场所
    private TextView clubText; // 所属舞协
    private RelativeLayout joinLayout; // 入队申请按钮
    private RelativeLayout noticeLayout; // 组织公告按钮
    private RelativeLayout learnVideoLayout; // 学舞视频按钮
    private RelativeLayout inviteLayout; // 邀请好友按钮
    private RelativeLayout addLayout; // 添加按钮
    private DanceTeamSetDialog menuDialog; // 菜单弹框

    private Department department; // 舞队
    private Club club; // 舞协
    private Video danceVideo; // 学舞视频

    /**
     * Kept so that onActivityResult can pass results from other screens on to the share SDK.
     */
    private UMShareAPI shareApi = null;
    private ImageView adImage; // 广告图片
    /**
     * Set in onActivityResult when the create screen returns type 2, then used up by showTeamInfo,
     * which taps the invite entry once.
     */
    private int openInviteOnResume; // 为1时加载完舞队数据后自动打开邀请

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A window feature must be requested before setContentView, so this call has to come
        // before it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.me_danceteam);

        shareApi = ShareManager.getInstance().init(this);

        // The header must be built first, because initViews adds headerView to the list as a
        // header row.
        initHeaderView();
        initViews();
        // The team loads once here and again on pull-down or after a child screen returns
        // RESULT_OK.
        loadMyDanceTeam();
    }


    /** 初始化列表头视图 */
    private void initHeaderView() {
        // Inflated with no parent, since the list attaches it later as a header row rather than as
        // part of this layout.
        headerView = LayoutInflater.from(this).inflate(R.layout.me_danceteam_header, null);
        headerListView = (NonScrollListView) headerView.findViewById(R.id.danceTeam_header_listView);
        // The adapter shares leaderMembers, so showTeamInfo refreshes leaders by changing that
        // list and calling notifyDataSetChanged.
        leaderAdapter = new DanceTeamAdapter(this, leaderMembers, null);
        headerListView.setAdapter(leaderAdapter);
        headerImage = (SelectableRoundedImageView) headerView.findViewById(R.id.danceTeam_header_Img);
        teamNameText = (TextView) headerView.findViewById(R.id.danceTeam_header_Name);
        memberCountText = (TextView) headerView.findViewById(R.id.danceTeam_header_childCounts);
        clubLayout = (LinearLayout) headerView.findViewById(R.id.danceTeam_header_clubLayout);
        adImage = (ImageView) headerView.findViewById(R.id.img_ad);

        // Finds each level icon by the id at the same index in levelImageIds, so the two arrays
        // must keep the same length.
        for (int i = 0; i < levelImages.length; i++) {
            levelImages[i] = (ImageView) headerView.findViewById(levelImageIds[i]);
        }

        infoLayout = (LinearLayout) headerView.findViewById(R.id.danceTeam_header_infoLayout);
        placeText = (TextView) headerView.findViewById(R.id.danceTeam_header_place);
        clubText = (TextView) headerView.findViewById(R.id.danceTeam_header_club);
        joinLayout = (RelativeLayout) headerView.findViewById(R.id.danceTeam_header_join);
        noticeLayout = (RelativeLayout) headerView.findViewById(R.id.danceTeam_header_notice);
        learnVideoLayout = (RelativeLayout) headerView.findViewById(R.id.danceTeam_header_learnVideo);
        inviteLayout = (RelativeLayout) headerView.findViewById(R.id.danceTeam_header_invite);
        addLayout = (RelativeLayout) headerView.findViewById(R.id.danceTeam_header_add);
        applyCountText = (TextView) headerView.findViewById(R.id.danceTeam_header_joinCount);
        // These six entries route to onClick, where their ids pick the screen or request to open.
        infoLayout.setOnClickListener(this);
        joinLayout.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);
        learnVideoLayout.setOnClickListener(this);
        inviteLayout.setOnClickListener(this);
        addLayout.setOnClickListener(this);
    }

    /** 负责人界面：显示入队申请入口 */
    private void showJoinState() {
        // Leader view: it differs from showCreateState only in that the apply entry shows and the
        // add entry hides.
        joinLayout.setVisibility(View.VISIBLE);
        noticeLayout.setVisibility(View.VISIBLE);
        learnVideoLayout.setVisibility(View.VISIBLE);
        inviteLayout.setVisibility(View.VISIBLE);
        addLayout.setVisibility(View.GONE);
    }
    /** 普通队员界面：显示添加入口 */
    private void showCreateState() {
        // Member view: it hides the apply entry and shows the add entry, leaving the other three
        // entries visible.
        joinLayout.setVisibility(View.GONE);
        noticeLayout.setVisibility(View.VISIBLE);
        learnVideoLayout.setVisibility(View.VISIBLE);
        inviteLayout.setVisibility(View.VISIBLE);
        addLayout.setVisibility(View.VISIBLE);
    }

    /** 初始化控件 */
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.back);
        sessionButton = (LinearLayout) findViewById(R.id.danceTeam_sessionBtn);
        noTeamLayout = (LinearLayout) findViewById(R.id.danceTeam_noLayout);
        settingButton = (ImageButton) findViewById(R.id.danceTeam_set);
        // A positive user id and a non-empty token count as signed in; loadMyDanceTeam runs right
        // after and hides the no-team layout anyway until a 158 reply says otherwise.
        if (UserSession.getInstance().getUserId() > 0 && !UserSession.getInstance().getToken().equals(""))  {
            noTeamLayout.setVisibility(View.GONE);
            settingButton.setVisibility(View.VISIBLE);
        } else {
            noTeamLayout.setVisibility(View.VISIBLE);
            settingButton.setVisibility(View.GONE);
        }
        joinButton = (Button) findViewById(R.id.danceTeam_joinBtn);
        createButton = (Button) findViewById(R.id.danceTeam_createBtn);
        contentLayout = (RelativeLayout) findViewById(R.id.danceTeam_layout);

        backButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        joinButton.setOnClickListener(this);
        createButton.setOnClickListener(this);
        sessionButton.setOnClickListener(this);

        listView = (PullToRefreshListView) findViewById(R.id.danceTeam_listView);
        // Members are shown by the same adapter class as leaders but over teamMembers, placed
        // below the header row.
        memberAdapter = new DanceTeamAdapter(this, teamMembers, null);
        ((ListView) listView.getRefreshableView()).addHeaderView(headerView);
        // The header is added before the adapter is set, an order that older platform ListView
        // versions require for header rows.
        listView.setAdapter(memberAdapter);
        // Only pull-down is enabled; more members load through the last-item listener below, so
        // onPullUpToRefresh is left empty.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting both values disables paging until the 158 reply sets them again, so an
                // older page cannot be appended to the reloaded list.
                startIndex = 0;
                pageLimit = 0;
                loadMyDanceTeam();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Skips the request while one is in flight or while the server has given no page
                // size.
                if (loadingMembers || pageLimit == 0)
                    return;
                loadingMembers = true;
                DanceTeamListParam param = new DanceTeamListParam();
                param.setUserId(UserSession.getInstance().getUserId());
                param.setDeptId(departmentId);
                param.setStart(startIndex);
                param.setLimit(pageLimit);
                // Asks for the page that begins at startIndex; the reply comes back to
                // onTaskResult as code 159.
                sendRequest(param.toJson().toString(), 159);
            }
        });
    }

    /** 加载舞队数据 */
    private void loadMyDanceTeam() {
        // Sets the view to the in-team state before the reply comes; a 652 status switches back to
        // the no-team layout and a 0 status also shows the chat button.
        noTeamLayout.setVisibility(View.GONE);
        settingButton.setVisibility(View.VISIBLE);
        sessionButton.setVisibility(View.GONE);
        HomeParam param = new HomeParam();
        param.setUserId(UserSession.getInstance().getUserId());
        // Only the user id is sent; the server works out which team to return.
        sendRequest(param.toJson().toString(), 158);
    }

    /**
     * 发送网络请求
     */
    private void sendRequest(String param, int key) {
        NetTask task = null;
        // The five cases differ only in their url; each uses a control task with no cache that is
        // added at the head of the queue.
        switch (key) {
            case 158: // 加载我的舞队请求
                task = new NetTask(handler);
                task.url = "danceteam/mydanceteam.json";
                task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
                task.needCache = false;
                task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
                break;
            case 159: // 加载我的舞队成员请求
                task = new NetTask(handler);
                task.url = "danceteam/teammemberlist.json";
                task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
                task.needCache = false;
                task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
                break;
            case 186: // 解散舞队请求
                task = new NetTask(handler);
                task.url = "danceteam/dissolvedanceteam.json";
                task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
                task.needCache = false;
                task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
                break;
            case 183: // 退出舞队请求
                task = new NetTask(handler);
                task.url = "danceteam/quitdanceteam.json";
                task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
                task.needCache = false;
                task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
                break;
            case 167: // 获取SHARE对象
                task = new NetTask(handler);
                task.url = "danceteam/getinviteurl.json";
                task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
                task.needCache = false;
                task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
                break;
        }

        // onTaskResult and onRequestFailed branch on this request code to pick how the reply is
        // cast and handled.
        task.requestCode = key;
        task.params = param;
        // The task is prepared by the dispatcher first and only then queued with the task manager.
        TaskDispatcher.prepare(task);
        TaskManager.getInstance().addTask(task);
    }

    /**
     * Net Result 处理网络回调
     */
    @Override
    protected void onTaskResult(NetTask task) {
        // Cleared before the null check, so a reply without a result still lets a later scroll ask
        // for a page.
        if (task.requestCode == 159)
            loadingMembers = false;
        // The pull-down spinner is stopped even when the reply carries no result, so it does not
        // keep spinning.
        if (task.requestCode == 158 && listView.isRefreshing())
            listView.onRefreshComplete();
        if (task.result == null)
            return;
        switch (task.requestCode) {
            case 158: // 加载舞队请求
                DanceTeamResult danceTeamResult = (DanceTeamResult) task.result;
                contentLayout.setVisibility(View.VISIBLE);
                // Status 0 fills the screen; status 652 is handled as having no team and shows the
                // join and create layout; any other status shows its desc as a toast.
                if (danceTeamResult.bStatus.code == 0) {
                    showTeamInfo(danceTeamResult);
                } else if (danceTeamResult.bStatus.code == 652) {
                    noTeamLayout.setVisibility(View.VISIBLE);
                    settingButton.setVisibility(View.GONE);
                } else {
                    Toast.makeText(this, danceTeamResult.bStatus.desc, Toast.LENGTH_SHORT).show();
                }
                break;
            case 159: // 加载舞队成员请求
                DanceTeamListResult danceTeamListResult = (DanceTeamListResult) task.result;
                // Only a 0 status appends the page; on any other status startIndex and pageLimit
                // keep their old values, so the same page can be asked for again.
                if (danceTeamListResult.bStatus.code == 0) {
                    appendTeamMembers(danceTeamListResult);
                } else {
                    Toast.makeText(this, danceTeamListResult.bStatus.desc, Toast.LENGTH_SHORT).show();
                }
                break;
            case 186:  // 解散舞队请求
            case 183: // 退出舞队请求
                // Dissolve and quit both reply with a user record, which replaces the saved
                // session user before the team is reloaded.
                UserInfoResult userInfoResult = (UserInfoResult) task.result;
                if (userInfoResult.bStatus.code == 0) {
                    Toast.makeText(this, userInfoResult.bStatus.desc, Toast.LENGTH_SHORT).show();
                    UserSession.getInstance().saveUser(userInfoResult.user);
                    loadMyDanceTeam();
                } else {
                    Toast.makeText(this, userInfoResult.bStatus.desc, Toast.LENGTH_SHORT).show();
                }
                break;
            case 167:
                DanceTeamInviteResult danceTeamInviteResult = (DanceTeamInviteResult) task.result;
                // Only a 0 status goes on to the share; showInviteShare also needs a non-null
                // showShare.
                if (danceTeamInviteResult.bStatus.code == 0) {
                    showInviteShare(danceTeamInviteResult);
                } else {
                    Toast.makeText(this, danceTeamInviteResult.bStatus.desc, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onRequestFailed(int requestCode, int errorNo) {
        // Without this, a failed page request would leave loadingMembers true and block all later
        // paging.
        if (requestCode == 159)
            loadingMembers = false;
    }

    /** 展示邀请好友分享弹框 **/
    private void showInviteShare(DanceTeamInviteResult result) {
        if (result == null)
            return;
        // A reply with status 0 but no share object still shows a failure toast.
        if (result.showShare != null) {
            ShareHelper2.share(result.showShare, this);
        } else {
            Toast.makeText(this, "请求失败", Toast.LENGTH_SHORT).show();
        }
    }

    /** 展示舞队信息 */
    private void showTeamInfo(DanceTeamResult result) {
        // Nothing changes when the department is missing, so the buttons set up by loadMyDanceTeam
        // stay as they are.
        if (result == null || result.department == null)
            return;
        department = result.department;
        noTeamLayout.setVisibility(View.GONE);
        settingButton.setVisibility(View.VISIBLE);
        sessionButton.setVisibility(View.VISIBLE);
        teamLeaderFlag = result.isTeamLeader;
        // Saved under the key isTeamLeader in AppSettings, so the flag is stored beyond this
        // screen.
        AppSettings.getInstance().putInt("isTeamLeader", teamLeaderFlag);
        if (teamLeaderFlag == 1) {
            showJoinState();
        } else {
            showCreateState();
        }
        // The pending apply count badge shows only for a positive count, for example 3 shows "3",
        // and hides for zero.
        if (result.unHandlerApplyCount > 0) {
            applyCountText.setText("" + result.unHandlerApplyCount);
            applyCountText.setVisibility(View.VISIBLE);
        } else {
            applyCountText.setVisibility(View.GONE);
        }
        if (result.department != null) {
            departmentId = result.department.getId();
            ImageLoader.displayImage(result.department.getCover(), headerImage, R.drawable.default_user_icon);
            teamNameText.setText(result.department.getName());
            placeText.setText(result.department.getPlace());
            // The shown count is one less than getMemberCount(); for example, 12 shows 成员列表(11人).
            memberCountText.setText("成员列表(" + (result.department.getMemberCount() - 1) + "人)");
            // For example, level 3 shows icons 0 to 2 and hides 3 and 4; level 5 or more shows all
            // five, and 0 or less shows none.
            int levelCount = result.department.getLevel();
            for (int i = 0; i < levelImages.length; i++) {
                levelImages[i].setVisibility(i < levelCount ? View.VISIBLE : View.GONE);
            }
        }
        // A reply without a club or video keeps the values from the earlier load, not clearing
        // them.
        if (result.club != null) {
            club = result.club;
        }
        if (result.danceVideo != null) {
            danceVideo = result.danceVideo;
        }
        // A size is never negative, so this check always passes and every load replaces the member
        // list, even with an empty one.
        if (result.teamMembers.size() >= 0) {
            teamMembers.clear();
            teamMembers.addAll(result.teamMembers);
            memberAdapter.notifyDataSetChanged();
        }
        // Leaders are replaced only when the reply has some, so an empty leader list leaves the
        // earlier leaders on screen.
        if (result.leaderMembers.size() > 0) {
            leaderMembers.clear();
            leaderMembers.addAll(result.leaderMembers);
            leaderAdapter.notifyDataSetChanged();
        }
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
        // These values come from the server, and the next page request uses them as its start and
        // limit.
        startIndex = result.start;
        pageLimit = result.limit;
        // The flag is set when the create screen returns; performClick runs the invite case in
        // onClick, which sends request 167.
        if(openInviteOnResume == 1){
            inviteLayout.performClick();
            openInviteOnResume = 0;
        }

        // 广告项：[0] 为点击跳转地址，[1] 为图片地址
        if(result.startAd != null && result.startAd.getAdList() != null && result.startAd.getAdList().size() > 0 && ((String[]) result.startAd.getAdList().get(0))[1] != null){
            // Only the first ad entry is used; the image shows when its image address is non-null.
            adImage.setVisibility(View.VISIBLE);
            ImageLoader.displayImage(((String[]) result.startAd.getAdList().get(0))[1].toString(), adImage);
            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null or empty link address makes the tap do nothing; otherwise UrlUtils
                    // opens it.
                    if(((String[]) result.startAd.getAdList().get(0))[0] == null || ((String[]) result.startAd.getAdList().get(0))[0].equals(""))
                        return;
                    UrlUtils.openUrl(MyDanceTeamActivity.this, ((String[]) result.startAd.getAdList().get(0))[0], 0);
                }
            });
        }
    }

    /** 更新舞队成员数据 */
    private void appendTeamMembers(DanceTeamListResult result) {
        if (result == null)
            return;
        // An empty page changes nothing in the list, but the start and limit values below are
        // still updated from it.
        if (result.teamMembers.size() > 0) {
            teamMembers.addAll(result.teamMembers);
            memberAdapter.notifyDataSetChanged();
        }
        startIndex = result.start;
        // If the server returns a limit of 0 here, later last-item events send no more member
        // requests.
        pageLimit = result.limit;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to the share SDK, whatever its request code, so a share
        // started here can complete.
        shareApi.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 2) { // 创建完舞队返回需要更新数据
            // From the create screen, type 2 also arms the auto invite; type 1, any other value or
            // missing data just reloads.
            if(data != null && data.getIntExtra("type", -1) != 1){
                if(data.getIntExtra("type", -1) == 2)
                    openInviteOnResume = 1;
            }
            loadMyDanceTeam();
        }
        // Code 3 is used for the manager, info and apply screens, and each triggers a full reload
        // when it returns RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == 3) { // 其它界面返回数据需要刷新
            loadMyDanceTeam();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // When the no-team layout is showing, the caller is sent exitDanceTeam=true;
                // otherwise it gets RESULT_OK with no data.
                if (noTeamLayout.isShown()) {
                    final Intent intent = new Intent();
                    intent.putExtra("exitDanceTeam", true);
                    setResult(RESULT_OK, intent);
                } else {
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case R.id.danceTeam_set:
                // The dialog gets the leader flag and the loaded member count; its action 1 just
                // closes, 2 opens the manager, 3 dissolves and 4 quits.
                menuDialog = new DanceTeamSetDialog(this, R.style.FlowerWindowDialog, teamLeaderFlag, teamMembers.size(), new DanceTeamSetDialog.DanceTeamSetListener() {
                    @Override
                    public void onAction(int actionId) {
                        switch (actionId) {
                            case 1:
                                menuDialog.dismiss();
                                break;
                            case 2:
                                Intent intent = new Intent(MyDanceTeamActivity.this, MyDanceTeamManagerActivity.class);
                                intent.putExtra("departmentId", departmentId);
                                // Started with code 3, so the team reloads when the manager screen
                                // returns RESULT_OK.
                                startActivityForResult(intent, 3);
                                menuDialog.dismiss();
                                break;
                            case 3:
                                AlertDialog.Builder dismissBuilder = new AlertDialog.Builder(MyDanceTeamActivity.this).setTitle(R.string.notice_title).setMessage("确认解散舞队？")
                                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // Dissolving is refused while teamMembers holds
                                                // anyone, and that check uses only the members
                                                // loaded so far on this screen.
                                                if (teamMembers.size() > 0) {
                                                    Toast.makeText(MyDanceTeamActivity.this, "请先删除所有队员！", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    // The request carries only the user id and
                                                    // department id; its reply is handled as code 186.
                                                    DanceTeamLearnVideoSetParam param = new DanceTeamLearnVideoSetParam();
                                                    param.setUserId(UserSession.getInstance().getUserId());
                                                    param.setDepartmentId(departmentId);
                                                    sendRequest(param.toJson().toString(), 186);
                                                }
                                            }
                                        });
                                dismissBuilder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                dismissBuilder.show();
                                menuDialog.dismiss();
                                break;
                            case 4:
                                AlertDialog.Builder quitBuilder = new AlertDialog.Builder(MyDanceTeamActivity.this).setTitle(R.string.notice_title).setMessage("确认退出舞队？")
                                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // Quitting uses the same user id and department id
                                                // request as dissolving, but with code 183.
                                                DanceTeamLearnVideoSetParam param = new DanceTeamLearnVideoSetParam();
                                                param.setUserId(UserSession.getInstance().getUserId());
                                                param.setDepartmentId(departmentId);
                                                Log.d("test", param.toJson().toString());
                                                sendRequest(param.toJson().toString(), 183);
                                            }
                                        });
                                quitBuilder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                quitBuilder.show();
                                menuDialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                });
                menuDialog.show();
                break;
            case R.id.danceTeam_createBtn:
                // Started with code 2, so onActivityResult reloads the team and reads the returned
                // type extra.
                openActivityForResult(MyDanceTeamCreateActivity.class, new Bundle(), 2);
                break;
            case R.id.danceTeam_sessionBtn:
                Intent chatList = new Intent(this, PrivateLetterDetailActivity.class);
                // The chat screen is opened with the session id from UserSession, not with a team
                // id.
                chatList.putExtra("sessionId", UserSession.getInstance().getSessionId());
                startActivity(chatList);
                break;
            case R.id.danceTeam_header_infoLayout:
                Intent infoIntent = new Intent(MyDanceTeamActivity.this, MyDanceTeamInfoActivity.class);
                // The department and club from the last load are passed on, and they are null if
                // no team has loaded yet.
                infoIntent.putExtra("department", department);
                infoIntent.putExtra("club", club);
                infoIntent.putExtra("isTeamLeader", teamLeaderFlag);
                startActivityForResult(infoIntent, 3);
                break;
            case R.id.danceTeam_header_join:
                openActivityForResult(MyDanceTeamApplyActivity.class, new Bundle(), 3);
                break;
            case R.id.danceTeam_header_notice:
                Intent noticeIntent = new Intent(MyDanceTeamActivity.this, MyDanceTeamNoticeActivity.class);
                noticeIntent.putExtra("departmentId", departmentId);
                startActivity(noticeIntent);
                break;
            case R.id.danceTeam_header_learnVideo:
                // Opens the history list with type 3 and a fixed title; no department id is
                // passed.
                Intent learnVideoIntent = new Intent(this, HomeHistoryActivity.class);
                learnVideoIntent.putExtra("title", "学舞视频");
                learnVideoIntent.putExtra("type", 3);
                startActivity(learnVideoIntent);
                break;
            case R.id.danceTeam_header_invite: // 邀请好友
                // The invite request also sends the session token; its reply comes back as code
                // 167.
                DanceTeamInviteParam param = new DanceTeamInviteParam();
                param.setUserId(UserSession.getInstance().getUserId());
                param.setUToken(UserSession.getInstance().getToken());
                param.setDepartmentId(departmentId);
                sendRequest(param.toJson().toString(), 167);
                break;
            case R.id.danceTeam_joinBtn: // 加入舞队
                // Opened without a request code, so coming back from the join list does not reload
                // this screen.
                openActivity(MyDanceTeamJoinListActivity.class, new Bundle());
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press, not a held key repeat, runs the back button's click, so the result
        // is set the same way as a tap on it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            backButton.performClick();
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are logged under the class's simple name, so onPause must log the
        // same name to close the page.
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
