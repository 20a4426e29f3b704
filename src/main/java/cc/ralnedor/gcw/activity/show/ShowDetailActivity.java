/*
 * Shows one show's detail screen: the header, the comment lists, praises, follow, share, delete
 * and a comment box with an emoji panel. onCreate reads the show from the intent, builds the
 * adapter over shared lists and then asks for the detail. sendRequest tags each call with a
 * request code, and onTaskResult uses the same code to pick the handler. Handlers change the
 * comments, hotComments, praises, chatImages and adImages lists in place and then call
 * notifyDataSetChanged. The reply-target fields are set by list actions or the intent, are sent
 * with a new comment, and are cleared once the server answers.
 */
package cc.ralnedor.gcw.activity.show;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.activity.home.PraiseListActivity;
import cc.ralnedor.gcw.activity.home.UmengShareActivity;
import cc.ralnedor.gcw.adapter.ShowDetailAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.constants.MainConstants.NET_ADD_TYPE;
import cc.ralnedor.gcw.constants.MainConstants.NET_TASK_TYPE;
import cc.ralnedor.gcw.entity.Letter.ChatMessageImge;
import cc.ralnedor.gcw.entity.common.EmojiMap;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.entity.show.ShowComment;
import cc.ralnedor.gcw.entity.show.ShowDetailPraise;
import cc.ralnedor.gcw.entity.show.ShowShare;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase.Mode;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase.OnLastItemVisibleListener;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.param.ShareParam;
import cc.ralnedor.gcw.param.ShareRecordParam;
import cc.ralnedor.gcw.param.ShowCommentListParam;
import cc.ralnedor.gcw.param.ShowCommentPraiseParam;
import cc.ralnedor.gcw.param.ShowDeleteParam;
import cc.ralnedor.gcw.param.ShowDetailParam;
import cc.ralnedor.gcw.param.ShowNewCommentParam;
import cc.ralnedor.gcw.param.ShowPraiseParam;
import cc.ralnedor.gcw.param.UserFollowParam;
import cc.ralnedor.gcw.result.GainCoinResult;
import cc.ralnedor.gcw.result.PushCidTokenResult;
import cc.ralnedor.gcw.result.ShareResult;
import cc.ralnedor.gcw.result.ShowCommentListResult;
import cc.ralnedor.gcw.result.ShowDeleteResult;
import cc.ralnedor.gcw.result.ShowDetailResult;
import cc.ralnedor.gcw.result.ShowFavoriteResult;
import cc.ralnedor.gcw.result.ShowNewCommentResult;
import cc.ralnedor.gcw.result.ShowPraiseResult;
import cc.ralnedor.gcw.result.UserFollowResult;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.EditTextHelper;
import cc.ralnedor.gcw.utils.InputMethodUtil;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.UserHeadView;
import cc.ralnedor.gcw.views.FacePanel;
import cc.ralnedor.gcw.views.dialog.ActionDialog;
import cc.ralnedor.gcw.views.dialog.VideoMoreDialog;
import cc.ralnedor.gcw.views.item.ShowCommentItemView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The layout's own views call the onClick method below with this activity as listener, so one
 * switch on view id handles praise, follow and the more menu.
 */
public class ShowDetailActivity extends BaseActivity {

    /**
     * Set only by initPrefs, which runs at creation and again after most returning activities. It
     * gates commenting and comment praise, and the login prompts fire when it is false.
     */
    private boolean loggedIn = false; // 用户是否登录
    /**
     * The stored "userId", or the session's id when the stored value is -1. It is sent in every
     * request and compared with the show owner to hide the follow button.
     */
    private int currentUserId; // 当前用户ID
    private int lastVisibleIndex;

    /**
     * 来源类型，3为评论
     */
    protected int sourceType = 0;

    /**
     * The detail being shown. It is filled from the intent, refreshed by copyFrom on each detail
     * reply, changed locally by follow and praise replies, and handed back to the caller in
     * finishWithResult and handleDeleteResult.
     */
    private Show show;
    /**
     * Built once in setupCommentAdapter over the list fields below, so those lists must be changed
     * in place (clear/addAll/add) and never reassigned.
     */
    private ShowDetailAdapter commentAdapter;
    /**
     * Recent comments. The first page comes from the detail reply, later pages are appended by
     * handleCommentListResult, and new comments are inserted at index 0.
     */
    private ArrayList<ShowComment> comments;
    /**
     * Hot comments, replaced on every detail reply. Action types 1, 3 and 6 index into this list,
     * while 2, 4 and 7 index into comments.
     */
    private ArrayList<ShowComment> hotComments;

    private EditText commentEdit; // 评论输入框
    private Button commentSubmitButton; // 评论输入框 提交按钮
    private Button hideKeyboardButton; // 收起键盘按钮
    private ImageButton backButton; // 返回按钮
    private RelativeLayout sharesLayout; // 分享按钮
    private RelativeLayout moreLayout; // 更多按钮
    private TextView followButton;
    private TextView followTextView;
    private LinearLayout shafaLayout; // 沙发容器布局
    private TextView noMoreDataView;
    private ListView commentListView;
    /**
     * Users who praised the show, replaced on every detail reply. Action -4 opens one entry's zone
     * for positions 0 to 8 and the full praise list from position 9 on.
     */
    private LinkedList<ShowDetailPraise> praises = new LinkedList<ShowDetailPraise>();
    private ImageView praiseIcon; // 点赞爱心

    private UserHeadView headView; // 头部视图

    /**
     * Photos of the show. handleDetailResult replaces them only when the reply carries at least
     * one, and imageUrls is rebuilt from them each time.
     */
    private ArrayList<ChatMessageImge> chatImages = new ArrayList<ChatMessageImge>();
    /**
     * Holds the photo URL of each chatImages entry in the same order, and is refilled whenever
     * chatImages may have changed.
     */
    private List<String> imageUrls = new ArrayList<String>();

    /**
     * Nickname of the comment being replied to. It also forms the "回复 …" hint, which
     * replyToComment tests to decide between starting and cancelling a reply.
     */
    private String replyNickname;
    private LinearLayout footerView;
    private PullToRefreshListView pullListView;
    /**
     * Created lazily on the first comment long-action and reused. Its listener was built once, so
     * it reads the comment from menuCommentType and menuCommentPosition instead of captured
     * arguments.
     */
    private ActionDialog flowerDialog;
    /**
     * 1 for the hot list and 2 for the recent list, the same coding replyToComment expects.
     */
    private int menuCommentType;
    private int menuCommentPosition;
    private SharedPreferences prefs;
    private VideoMoreDialog videoMoreDialog;

    private int fromTopicDetail = 0;
    /**
     * Sent with both new comments and comment-page requests. Nothing in this screen changes it.
     */
    private int commentOrder = 1; // 评论排序

    /**
     * Paging cursor. handleDetailResult sets both values to 12, and each comment-page reply
     * overwrites them with the server's limit and start for the next request.
     */
    private int commentLimit = 0; // 本批次获取评论的个数
    private int commentStart = 0; // 本批次获取处的位置
    /**
     * 0 with an empty nickname means a plain comment. A non-zero value makes the next submit a
     * reply to that comment.
     */
    private int replyToCommentId = 0; // 回复评论Id
    /**
     * Comment picked for praise by actions 3, 4, 6 or 7. markCommentPraised and the menu's praise
     * option read it.
     */
    private int praiseCommentId = 0; // 点赞评论ID
    private int replyToUserId = 0; // 回复评论用户Id
    /**
     * Ad entries for the comment area, each a String array. They are replaced from result.startAd
     * on every detail reply.
     */
    private ArrayList<String[]> adImages = new ArrayList<String[]>();

    private ViewPager facePager;
    private FacePanel facePanel;
    private LinearLayout faceDotsContainer;
    private ImageView faceIcon;

    private LinearLayout faceContainer;
	private EmojiMap pageState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView adds content, so this call has
        // to stay above it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.show_detail);


        // Runs first because loggedIn and currentUserId are read by the request builders and click
        // handlers set up below.
        initPrefs();
        Bundle bundle = getIntent().getBundleExtra("bundle");

        if (bundle != null) {
            // 展示详情对象
            if (bundle.getSerializable("show") != null) {
                // The adapter and the handlers work on this new Show filled by copyFrom, not on
                // the deserialized object from the bundle.
                show = new Show();
                show.copyFrom((Show) bundle.getSerializable("show"));
            }
            // 来源类型，3为评论
            sourceType = bundle.getInt("type");
            // A type of 3 means the screen was opened to answer a comment. The target saved here
            // turns into the input hint once the detail loads.
            if (sourceType == 3) {
                replyToCommentId = bundle.getInt("beCommentId");
                replyNickname = bundle.getString("beCommentNickname");
                replyToUserId = bundle.getInt("beCommentUserId");
            }
        }
        // Without a show there is no id to load the detail by, so the screen closes.
        if (show == null) {
            finish();
            return;
        }

        fromTopicDetail = bundle != null ? bundle.getInt("isFromTopicDetail", 0) : 0;

        ImagePickHelper.init(this);
        UserSession.getInstance();

        if (pageState == null) {
            pageState = new EmojiMap();
        }

        praiseIcon = (ImageView) findViewById(R.id.img_praise);
        followButton = (TextView) findViewById(R.id.mediaPlayer_attentionBtn);
        followTextView = (TextView) findViewById(R.id.mediaPlayer_attentionBtn);
        // 加载底部列表区域
        footerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.show_detail_footer, null);
        pullListView = (PullToRefreshListView) findViewById(R.id.listview_comments);
        headView = (UserHeadView) findViewById(R.id.view_header);
        moreLayout = (RelativeLayout) findViewById(R.id.video_moreLayout);

        // These views call back into the activity's onClick, which tells them apart by view id.
        praiseIcon.setOnClickListener(this);
        followTextView.setOnClickListener(this);
        followButton.setOnClickListener(this);
        moreLayout.setOnClickListener(this);

        hideKeyboardButton = (Button) findViewById(R.id.show_detail_hideKeyboard);
        // Closes the soft keyboard and the emoji panel together, then hides itself until
        // showHideKeyboardButton shows it again.
        hideKeyboardButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodUtil.hideSoftInput(ShowDetailActivity.this);
                if (faceContainer.isShown()) {
                    faceContainer.setVisibility(View.GONE);
                }
                hideKeyboardButton.setVisibility(View.GONE);
            }
        });

        commentEdit = (EditText) findViewById(R.id.edit_text_comment);
        commentSubmitButton = (Button) findViewById(R.id.btn_comment_submit);
        shafaLayout = (LinearLayout) footerView.findViewById(R.id.linear_shafa);
        noMoreDataView = (TextView) footerView.findViewById(R.id.show_detail_noMoreData);

        faceDotsContainer = (LinearLayout) findViewById(R.id.face_dots_container);
        facePager = (ViewPager) findViewById(R.id.face_viewpager);
        // Type 1 inserts the chosen face text at the cursor and type 2 deletes one step backward.
        // Any other type is ignored.
        facePanel = new FacePanel(this, faceDotsContainer, facePager, new FacePanel.FaceSelectListener() {

            @Override
            public void onFaceSelected(int type, CharSequence text) {
                switch (type) {
                    case 1: // 插入表情
                        EditTextHelper.insertText(text, commentEdit);
                        break;
                    case 2: // 删除
                        EditTextHelper.deleteBackward(commentEdit);
                        break;
                }

            }
        });
        faceIcon = (ImageView) findViewById(R.id.image_face);
        // The face icon's drawable also records whether the emoji panel is open. faceimg means
        // closed, and code elsewhere compares constant states against it.
        faceIcon.setImageDrawable(getResources().getDrawable(R.drawable.faceimg));
        faceContainer = (LinearLayout) findViewById(R.id.chat_face_container);

        // Both lists must exist before setupCommentAdapter, because the adapter keeps references
        // to them.
        comments = new ArrayList<ShowComment>();
        hotComments = new ArrayList<ShowComment>();

        if (show != null) {
            setupCommentAdapter();
        }
        // Starts with pull-down only. handleDetailResult switches to BOTH once there are recent
        // comments.
        pullListView.setMode(Mode.PULL_FROM_START);
        pullListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Hiding the no-more marker lets handleCommentListResult accept pages again after
                // the refresh.
                noMoreDataView.setVisibility(View.GONE);
                loadShowDetail();
            }

            // Left empty because more comments are loaded by the last-item-visible listener, not
            // by pulling up.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        // Must come after the views above are found, since it registers listeners on them. It also
        // sets up sharesLayout, which adapter action -3 clicks.
        setupListeners();
        noMoreDataView.setVisibility(View.GONE);
        // The detail request is asynchronous, so the header is bound right away from the intent's
        // show and bound again when the reply arrives.
        loadShowDetail();
        bindShowHeader(show);

        pullListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Each time the footer comes into view, asks for another page using the current
                // commentLimit and commentStart.
                loadMoreComments();
            }
        });

        pullListView.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisibleIndex = firstVisibleItem + visibleItemCount;
            }

        });

    }

    /**
     * 初始化用户变量
     */
    public void initPrefs() {
        // MODE_MULTI_PROCESS makes the platform reload the file, so values written by another
        // process are seen.
        prefs = getApplicationContext().getSharedPreferences("UserData", MODE_MULTI_PROCESS);
        currentUserId = prefs.getInt("userId", -1);
        // For example a stored 57 means logged in as 57. A missing key gives -1, and then the
        // session decides both the login flag and the id. A stored 0 or any other negative means
        // logged out.
        if (currentUserId > 0) {
            loggedIn = true;
        } else if (currentUserId == -1) {
            loggedIn = UserSession.getInstance().isLoggedIn();
        } else {
            loggedIn = false;
        }

        if (currentUserId == -1) {
            currentUserId = UserSession.getInstance().getUserId();
        }
        Log.d("test", "userIdShare=" + currentUserId);
    }

	/**
	 * Builds the adapter over every shared list and maps each comment action type to its handler,
	 * then attaches the footer and the adapter to the pull list.
	 */
	private void setupCommentAdapter() {

    	// imageUrls is rebuilt from chatImages so both hold the same photos in the same order
    	// before the adapter receives them.
    	imageUrls.clear();
	    for (int i = 0; i < chatImages.size(); ++i) {
		    imageUrls.add(chatImages.get(i).getPhotoUrl());
	    }

        commentAdapter = new ShowDetailAdapter(chatImages, imageUrls, praises, show, hotComments, comments, adImages, this, new ShowCommentItemView.OnCommentActionListener() {
            @Override
            public void onAction(int type, int position) {

                // Negative types are view-level actions: -2 focuses the comment box, -3 shares and
                // -4 opens a praiser. Positive types 1 to 7 are handled by the chain below.
                if (type != 1 && type != 2 && type != 3 && type != 4 && type != 5 && type != 6 && type != 7) {
                    if (type == -2) {
                        if (!loggedIn) {
                            UserSession.getInstance().promptLogin(ShowDetailActivity.this, "登录才能评论哦", 3);
                        } else {
                            commentEdit.setFocusable(true);
                            commentEdit.setFocusableInTouchMode(true);
                            commentEdit.requestFocus();
                            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            // Toggling shows the keyboard here because the edit box has only just
                            // taken focus.
                            manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    } else if (type == -3) {
                        // Runs the header share button's handler, which asks for share info with
                        // request code 216.
                        sharesLayout.performClick();
                    } else if (type == -4) {
                        if (position < 9) {
                            UrlUtils.openUrlForResult(ShowDetailActivity.this, praises.get(position).getZoneUrl(), 0, 4);
                        } else {
                            // Launched with request code 5. Its return goes through
                            // onActivityResult's else branch, which reloads prefs and the detail.
                            Intent intent = new Intent(ShowDetailActivity.this, PraiseListActivity.class);
                            intent.putExtra("showId", show.getId());
                            startActivityForResult(intent, 5);
                        }
                    }
                }

                if (type == 1) {
                    // Type 1 is a reply to a hot comment. replyToComment reads the target from
                    // hotComments itself.
                    replyToComment(type, position);
                } else if (type == 2) {
                    ShowComment comment = comments.get(position);
                    // The target is set before replyToComment, which clears it again if a reply
                    // hint is already showing. So a second tap on a comment cancels the reply.
                    replyToCommentId = comment.getId();
                    replyToUserId = comment.getUserId();
                    replyNickname = comment.getNickname();
                    replyToComment(type, position);
                } else if (type == 3) {
                    if (!loggedIn) {
                        UserSession.getInstance().promptLogin(ShowDetailActivity.this, "登录才能点赞哦", 3);
                        return;
                    }
	                // The praise request goes out and the comment is marked praised at once,
	                // without waiting for the server's answer.
	                ShowComment comment = hotComments.get(position);
	                praiseCommentId = comment.getId();
		            praiseComment(comment.getId());
		            markCommentPraised();
                } else if (type == 4) {
                    if (!loggedIn) {
                        UserSession.getInstance().promptLogin(ShowDetailActivity.this, "登录才能点赞哦", 3);
                        return;
                    }
	                ShowComment comment = comments.get(position);
	                praiseCommentId = comment.getId();
		            praiseComment(comment.getId());
		            markCommentPraised();
                } else if (type == 5) {

                } else if (type == 6) {
                    // Opens the action menu for a hot comment. The id serves as both the reply
                    // target and the praise target in case the menu option needs it.
                    ShowComment comment = hotComments.get(position);
                    replyToCommentId = comment.getId();
                    praiseCommentId = comment.getId();
                    showCommentMenu(1, position);
                } else if (type == 7) {
                    ShowComment comment = comments.get(position);
                    replyToCommentId = comment.getId();
                    praiseCommentId = comment.getId();
                    showCommentMenu(2, position);
                }

            }
        });

        commentListView = pullListView.getRefreshableView();

        // On older platform versions a footer must be added before setAdapter, so this order has
        // to be kept.
        commentListView.addFooterView(footerView);
        pullListView.setAdapter(commentAdapter);
	}

    /**
     * The reply comes back through onTaskResult as code 111 and is handled by handleDetailResult.
     */
    private void loadShowDetail() {
        // 获取展示详情
        ShowDetailParam detailParam = new ShowDetailParam();
        detailParam.setUserId(currentUserId); // 用户
        detailParam.setShowId(show.getId());
        Log.d("test", detailParam.toJson().toString());
        sendRequest(detailParam.toJson().toString(), 111);
    }

    private void showHideKeyboardButton() {
        // The button is shown only while the window's soft-input mode is not the hidden state and
        // some view has focus. It is never hidden here.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                if (!hideKeyboardButton.isShown()) {
                    hideKeyboardButton.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Asks the server for share text and an image. Reply 216 in onTaskResult opens the share
     * screen, and onActivityResult then records the share.
     */
    private void shareShow(int shareType, int mineId) {

        ShareParam shareParam = new ShareParam();
        shareParam.setUserId(UserSession.getInstance().getUserId());
        shareParam.setResourceId(mineId);
        shareParam.setResourceType(shareType);
        shareParam.setResourcePosition(6);

        Log.d("test", shareParam.toJson().toString());
        // Uses the overload that takes an explicit endpoint. Code 216 is not among the codes
        // mapped in the two-argument sendRequest below.
        sendRequest(shareParam.toJson().toString(), 216, "common/getshareinfo.json");
        showToast("正在获取分享信息，请稍后...");
    }

    /**
     * 回复评论
     */
    private void replyToComment(int commentType, int commentPosition) {
        // 回复评论
        if (commentEdit.getHint().toString().contains("回复")) {
            commentEdit.setHint("写下你想说的话...");
            replyToCommentId = 0;
            replyToUserId = 0;
            replyNickname = "";
        } else {
            ShowComment comment = null;
            if (commentType == 1) {
                Log.d("test", "1");
                comment = hotComments.get(commentPosition); // 热评
            } else if (commentType == 2) {
                Log.d("test", "2");
                comment = comments.get(commentPosition); // 最近评论
            }
            replyToCommentId = comment.getId();
            replyToUserId = comment.getUserId();
            replyNickname = comment.getNickname();
            commentEdit.setHint("回复 " + replyNickname);
        }
        // The input is focused in both cases, so cancelling a reply still leaves the user ready to
        // type.
        focusCommentInput();
    }

    /**
     * Shows the keyboard only while the emoji panel is closed, and puts the cursor at the end of
     * the text. After 200 ms it fires the edit box's click handler, which closes the panel,
     * reopens the keyboard and shows the hide button.
     */
    private void focusCommentInput() {
        if (faceIcon.getDrawable().getCurrent().getConstantState().equals(getResources().getDrawable(R.drawable.faceimg).getConstantState())) {
            InputMethodUtil.showSoftInput2(commentEdit);
        }
        commentEdit.setSelection(commentEdit.getText().length());
        commentEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                commentEdit.performClick();
            }
        }, 200);
    }

    /**
     * Records which comment the menu is for, then shows the single shared dialog.
     */
    private void showCommentMenu(final int commentType, final int commentPosition) {
        // 对话框只创建一次，当前评论记在字段里
        menuCommentType = commentType;
        menuCommentPosition = commentPosition;

        if (flowerDialog == null) {
            flowerDialog = new ActionDialog(ShowDetailActivity.this, R.style.FlowerWindowDialog, new ActionDialog.FlowerActionDialogListener() {

                @Override
                public void onActionSelected(int type) {
                    // Option 0 only closes the menu, 1 starts or cancels a reply on the recorded
                    // comment, and 2 praises praiseCommentId with the same optimistic mark used by
                    // the list actions.
                    if (type == 0) {
                        flowerDialog.hide();
                    } else if (type == 1) {
                        Log.d("test", "commentType=" + menuCommentType);
                        replyToComment(menuCommentType, menuCommentPosition);
                        flowerDialog.hide();
                    } else if (type == 2) {
                        praiseComment(praiseCommentId);
                        markCommentPraised();
                        flowerDialog.hide();
                    }
                }
            });

            flowerDialog.show();
        } else {
            flowerDialog.show();
        }

    }

    /**
     * 评论点赞 标记此条评论已赞
     */
    private void markCommentPraised() {
        // 热评
        for (int i = 0; i < hotComments.size(); i++) {
            if (praiseCommentId == hotComments.get(i).getId()) { // 找出点赞的是哪条评论
                if (hotComments.get(i).getIfPraise() == 1) { // 已经点过赞
                    return;
                } else {
                    if (StringUtils.isDigits(hotComments.get(i).getBePraiseCountShow())) {
                        hotComments.get(i).setBePraiseCountShow((Integer.valueOf(hotComments.get(i).getBePraiseCountShow()) + 1) + "");
                    }
                    hotComments.get(i).setIfPraise(1);
                }
            }
        }

        // 最近评论
        for (int i = 0; i < comments.size(); i++) {
            // Null entries are skipped because recent comments can hold items inserted directly
            // from new-comment replies.
            if(comments.get(i)==null){
                continue;
            }
            if (praiseCommentId == comments.get(i).getId()) {
                if (comments.get(i).getIfPraise() == 1) {
                    return;
                } else {
                    if (StringUtils.isDigits(comments.get(i).getBePraiseCountShow())) {
                        comments.get(i).setBePraiseCountShow((Integer.valueOf(comments.get(i).getBePraiseCountShow()) + 1) + "");
                    }
                    comments.get(i).setIfPraise(1);
                }
            }
        }
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Maps a request code to its endpoint. Every task is a control task with no caching that is
     * inserted at the head of the queue. The code is kept on the task so onTaskResult can route
     * the reply. A code not listed here leaves task null, and the first field assignment below
     * then fails.
     */
    private void sendRequest(final String param, final int taskState) {
        NetTask task = null;
        switch (taskState) {
            case 33: // 分享记录
                task = new NetTask(handler);
                task.url = "common/sharerecord.json";
                task.taskType = NET_TASK_TYPE.CONTROL;
                task.needCache = false;
                task.addType = NET_ADD_TYPE.ADD_INSERT2HEAD;
                break;
            case 56:
                task = new NetTask(handler);
                task.url = "uc/follow.json";
                task.taskType = NET_TASK_TYPE.CONTROL;
                task.needCache = false;
                task.addType = NET_ADD_TYPE.ADD_INSERT2HEAD;
                break;
            case 111:
                task = new NetTask(handler);
                task.url = "show/detail.json";
                task.taskType = NET_TASK_TYPE.CONTROL;
                task.needCache = false;
                task.addType = NET_ADD_TYPE.ADD_INSERT2HEAD;
                break;
            case 115:
                task = new NetTask(handler);
                task.url = "show/showfavorite.json";
                task.taskType = NET_TASK_TYPE.CONTROL;
                task.needCache = false;
                task.addType = NET_ADD_TYPE.ADD_INSERT2HEAD;
                break;
            case 122:
                task = new NetTask(handler);
                task.url = "show/deleteshow.json";
                task.taskType = NET_TASK_TYPE.CONTROL;
                task.needCache = false;
                task.addType = NET_ADD_TYPE.ADD_INSERT2HEAD;
                break;
            case 191:
                task = new NetTask(handler);
                task.url = "common/praisecomment.json";
                task.taskType = NET_TASK_TYPE.CONTROL;
                task.needCache = false;
                task.addType = NET_ADD_TYPE.ADD_INSERT2HEAD;
                break;
            case 240:
                task = new NetTask(handler);
                task.url = "mine/praise.json";
                task.taskType = NET_TASK_TYPE.CONTROL;
                task.needCache = false;
                task.addType = NET_ADD_TYPE.ADD_INSERT2HEAD;
                break;
            case 63:
                task = new NetTask(handler);
                task.url = "common/commentlist.json";
                task.taskType = NET_TASK_TYPE.CONTROL;
                task.needCache = false;
                task.addType = NET_ADD_TYPE.ADD_INSERT2HEAD;
                break;
            case 64:
                task = new NetTask(handler);
                task.url = "common/newcomment.json";
                task.taskType = NET_TASK_TYPE.CONTROL;
                task.needCache = false;
                task.addType = NET_ADD_TYPE.ADD_INSERT2HEAD;
                break;
        }

        // onTaskResult switches on this value, so each code here needs a matching case there.
        task.requestCode = taskState;
        task.params = param;
        executeTask(task);
    }

    private void setupListeners() {
        backButton = (ImageButton) findViewById(R.id.new_show_back);

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through finishWithResult, like the hardware back key, so the caller always
                // receives the updated show.
                finishWithResult();
            }
        });

        sharesLayout = (RelativeLayout) findViewById(R.id.btn_shares);
        sharesLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 视频分享
                shareShow(2, show.getId());
            }
        });

        // 当编辑框被触摸时
        commentEdit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the field switches from emoji input back to the keyboard: the icon
                // returns to faceimg and an open panel is hidden.
                faceIcon.setImageDrawable(getResources().getDrawable(R.drawable.faceimg));
                if (faceContainer.getVisibility() == View.VISIBLE) {
                    // 当之前展开表情时
                    faceContainer.setVisibility(View.GONE);
                }
                InputMethodUtil.showSoftInput2(commentEdit);
                showHideKeyboardButton();
            }
        });

        commentEdit.setOnEditorActionListener(new OnEditorActionListener() {

            // Any editor action, including Enter, submits the comment. Returning false lets the
            // default handling go on as well.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                commentSubmitButton.performClick();
                return false;
            }
        });

        faceIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击表情时

                showHideKeyboardButton();

                // The faceimg drawable means the panel is closed, so this branch opens it. It
                // hides the keyboard and switches the icon to the keyboard image.
                if (faceIcon.getDrawable().getCurrent().getConstantState().equals(getResources().getDrawable(R.drawable.faceimg).getConstantState())) {
                    // 点击展开表情的代码
                    commentEdit.setFocusable(false);
                    InputMethodUtil.hideSoftInput(ShowDetailActivity.this);
                    faceContainer.setVisibility(View.VISIBLE);
                    faceIcon.setImageDrawable(getResources().getDrawable(R.drawable.keyboardimg));

                } else {
                    // 点击收起表情的代码
                    faceContainer.setVisibility(View.GONE);
                    InputMethodUtil.showSoftInput2(commentEdit);
                    faceIcon.setImageDrawable(getResources().getDrawable(R.drawable.faceimg));
                }

            }
        });

        commentSubmitButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A login prompt replaces sending when loggedIn is false.
                if (!loggedIn) {
                    UserSession.getInstance().promptLogin(ShowDetailActivity.this, "登录才能评论哦", 3);
                    return;
                }
                String comment = commentEdit.getText().toString();
                if (comment == null) {
                    comment = "";
                }
                // Whitespace-only input such as "   " trims to empty and is rejected with a toast
                // before anything is sent.
                comment = comment.trim();
                if (comment.length() == 0) {
                    Toast.makeText(ShowDetailActivity.this, "评论内容不能为空哦!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 发表评论
                ShowNewCommentParam commentParam = new ShowNewCommentParam();
                commentParam.setShowId(show.getId()); // 拍客数据Id
                commentParam.setUserId(currentUserId); // 用户
                commentParam.setShowUserId(show.getUserId()); // 拍客用户id
                commentParam.setContent(comment);
                commentParam.setBeCommentNickname(replyNickname);
                // The reply target is sent as it stands. With no reply pending these are 0 and
                // whatever replyNickname holds.
                commentParam.setBeCommentId(replyToCommentId); // 回复评论id
                commentParam.setBeCommentUserId(replyToUserId); // 回复评论用户id
                commentParam.setOrder(commentOrder);

                sendRequest(commentParam.toJson().toString(), 64);
                // The box is cleared as soon as the request goes out. The reply target is reset in
                // handleNewCommentResult once the server answers.
                commentEdit.setText("");

                if (faceContainer.isShown()) { // 收起表情
                    faceContainer.setVisibility(View.GONE);
                }
                hideKeyboardButton.setVisibility(View.GONE);
                InputMethodUtil.hideSoftInput(ShowDetailActivity.this);
            }
        });

        commentEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Every focus change, gained or lost, goes through the same show-only check.
                showHideKeyboardButton();
            }

        });

    }

    /**
     * 滚动到刚刚评论的纪录位置
     */
    private void scrollToNewComment() {
        int scrollCount = 0;
        if (show.getPhotoImages() != null) {
            scrollCount += show.getPhotoImages().size();
        }
        scrollCount += hotComments.size();
        int visibleCount = commentListView.getChildCount();
        if (visibleCount >= scrollCount + 3) {
            commentListView.setSelection(scrollCount + 3);
        }
        Log.d("test", "scrollCount=" + scrollCount);
    }

    /**
     * 确认是否删除
     */
    private void confirmDeleteShow() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("删除舞友秀可能导致金币扣减，是否继续？");
        builder.setTitle("提示");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ShowDeleteParam deleteParam = new ShowDeleteParam();
                deleteParam.setUserId(currentUserId);
                deleteParam.setShowId(show.getId());

                sendRequest(deleteParam.toJson().toString(), 122);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns a result to the caller instead of just closing, so praise, follow and count
        // changes reach the previous screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出返回
     */
    public void finishWithResult() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("show", show);
        bundle.putInt("btype", 1);
        intent.putExtra("bundle", bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onTaskResult(NetTask task) {
        // A reply with no parsed result is dropped without reaching any handler.
        if (task.result == null) {
            return;
        }

        switch (task.requestCode) {
            case 33:
                GainCoinResult shareGainResult = (GainCoinResult) task.result;
                handleCoinResult(shareGainResult);

                break;
            case 56:
                UserFollowResult followResult = (UserFollowResult) task.result;
                handleFollowResult(followResult);

                break;
            case 115:
                ShowFavoriteResult collectResult = (ShowFavoriteResult) task.result;
                handleFavoriteResult(collectResult);

                break;
            case 240:
                ShowPraiseResult praiseResult = (ShowPraiseResult) task.result;
                handlePraiseResult(praiseResult);

                break;
            case 111:
                ShowDetailResult showDetailResult = (ShowDetailResult) task.result;
                Log.d("test", "showDetailResult.code=" + showDetailResult.bStatus.code);
                if (showDetailResult.bStatus.code == 0) {
                    // 请求成功
                    handleDetailResult(showDetailResult);

                } else {
                    Toast.makeText(this, showDetailResult.bStatus.desc, Toast.LENGTH_SHORT).show();
                }

                break;
            case 63:
                // 负责评论列表获取
                ShowCommentListResult commentListResult = (ShowCommentListResult) task.result;
                // The refresh indicator is stopped before the status check, so it also stops when
                // the page request fails.
                pullListView.onRefreshComplete();
                if (commentListResult.bStatus.code == 0) {
                    handleCommentListResult(commentListResult);
                }

                break;
            case 122:
                ShowDeleteResult deleteResult = (ShowDeleteResult) task.result;
                handleDeleteResult(deleteResult);

                break;
            case 191:
                // 评论点赞
                PushCidTokenResult praiseCommentResult = (PushCidTokenResult) task.result;
                // Comment praise shows the server message only on success. The comment was already
                // marked praised when the request went out.
                if (praiseCommentResult.bStatus.code == 0) {
                    Toast.makeText(this, praiseCommentResult.bStatus.desc, Toast.LENGTH_SHORT).show();
                }
                break;
            case 64:
                ShowNewCommentResult newCommentResult = (ShowNewCommentResult) task.result;
                handleNewCommentResult(newCommentResult);

                break;
            case 216:
                ShareResult res = (ShareResult) task.result;
                ShowShare share = res.showShare;
                // With share data present, opens the share screen with request code 1. Otherwise
                // the server's reason is shown.
                if (share != null) {
                    Intent i = new Intent(this, UmengShareActivity.class);
                    Bundle b = new Bundle();
                    b.putString("shareTitle", share.getTitle());
                    b.putString("shareImg", share.getImg());
                    b.putString("shareContent", share.getContent());
                    b.putString("shareUrl", share.getUrl());
                    i.putExtras(b);
                    startActivityForResult(i, 1);
                } else {
                    showToast(res.bStatus.desc);
                }

        }

        // Covers replies such as the detail reload after a pull-down, which leave the pull list in
        // its refreshing state.
        if (pullListView.isRefreshing()) {
            pullListView.onRefreshComplete();
        }
    }

    /**
     * 关注回调
     */
    private void handleFollowResult(UserFollowResult result) {
        // The toast appears whenever the server gives a non-blank message. Local state changes
        // only when a positive followed-user id comes back: followType 1 means followed, and
        // anything else means not followed.
        if (result == null) {
            return;
        }

        String toastMessage = result.bStatus.desc;
        if (toastMessage != null && toastMessage.trim().length() > 0) {
            Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show();
        }

        int followUserId = result.followUId;
        if (followUserId > 0) {
            int followState = result.followType == 1 ? 1 : 0;
            setFollowVisibility(followState, followUserId);
            show.setIfAttention(followState);
        }
    }

    /**
     * 处理分享获取金币返回
     */
    private void handleCoinResult(GainCoinResult result) {

        // Skips the toast if the screen is already closing when the share reward reply arrives.
        if (isFinishing()) {
            return;
        }
        if (result.bStatus.code != 0) {
            Toast.makeText(this, result.bStatus.desc, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 处理删除的返回
     */
    private void handleDeleteResult(ShowDeleteResult result) {
        if (result == null) {
            return;
        }

        // The server message is shown whether or not the deletion succeeded. Only code 0 returns
        // btype 2 and closes the screen.
        Toast.makeText(this, result.bStatus.desc, Toast.LENGTH_SHORT).show();
        if (result.bStatus.code == 0) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("show", show);
            bundle.putInt("btype", 2);
            intent.putExtra("bundle", bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 处理收藏的返回
     */
    private void handleFavoriteResult(ShowFavoriteResult result) {
        if (result == null) {
            return;
        }
        String toastMessage = result.bStatus.desc;
        if (toastMessage != null && toastMessage.trim().length() > 0) {
            Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show();
        }

        if (show != null) {
            // favoriteType 1 adds one to the favorite count and marks the show favorited, 2 does
            // the reverse, and any other value leaves both alone.
            if (result.favoriteType == 1) {
                show.setFavoriteCount(show.getFavoriteCount() + 1);
                show.setIfFavorited(1);
            } else if (result.favoriteType == 2) {
                show.setFavoriteCount(show.getFavoriteCount() - 1);
                show.setIfFavorited(0);
            }
        }
    }

    /**
     * 处理点赞的返回
     */
    private void handlePraiseResult(ShowPraiseResult result) {
        if (result == null) {
            return;
        }

        String toastMessage = result.bStatus.desc;
        if (toastMessage != null && toastMessage.trim().length() > 0) {
            Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show();
        }

        if (show != null) {
            // praiseType 1 marks the show praised and 2 unmarks it. The displayed count always
            // comes from the server, and the detail is then fetched again so the header icon is
            // rebound.
            if (result.praiseType == 1) {
                show.setIfPraised(1);
            } else if (result.praiseType == 2) {
                show.setIfPraised(0);
            }
            show.setPraiseCountShow(result.praiseCountShow);

            loadShowDetail();
        }
    }

    /**
     * 处理评论列表返回
     */
    private void handleCommentListResult(ShowCommentListResult result) {
        if (result == null) {

            return;
        }

        // Once the no-more marker is visible, every later page is ignored until a pull-down hides
        // the marker.
        if (noMoreDataView.getVisibility() == View.VISIBLE) {
            return;
        } else {
            // An empty page while comments already exist means the end was reached. The marker is
            // shown and pull-up is switched off. An empty page with no comments at all is added as
            // nothing.
            if ((result.showComments == null || result.showComments.size() <= 0) && comments.size() > 0) {
                noMoreDataView.setVisibility(View.VISIBLE);
                pullListView.setMode(Mode.PULL_FROM_START);
                return;
            }
            // A zero cursor means this page starts the list, so it replaces the comments instead
            // of being appended.
            if (commentLimit == 0 || commentStart == 0) {
                comments.clear();
            }
            if (result.showComments != null) {
                comments.addAll(result.showComments);
            }
            // The server's limit and start become the next request's cursor.
            commentLimit = result.limit;
            commentStart = result.start;
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 处理展示详情返回
     */
    private void handleDetailResult(ShowDetailResult result) {

        // A missing result and a result without a show are both handled without touching the
        // lists. Only the first shows a failure toast.
        if (result == null) {
            Toast.makeText(this, "获取详情失败，请重试...", Toast.LENGTH_SHORT).show();
            return;
        }
        if (result.show != null) {
            Log.d("test", "show.gettype=" + result.show.getType());
        }


        if (result.show != null) {
            if (show == null) {
                show = new Show();
                show.copyFrom(result.show);
            } else {
                show.copyFrom(result.show);
            }

            if (show == null) {
                Toast.makeText(this, "获取详情失败，请重试...", Toast.LENGTH_SHORT).show();
                return;
            }

            // Photos are replaced only when the reply has at least one. An empty photo list keeps
            // the previous photos.
            if (result.show.getPhotoImages() != null && result.show.getPhotoImages().size() > 0) {
                chatImages.clear();
                chatImages.addAll(result.show.getPhotoImages());
            }
            imageUrls.clear();
            for (int i = 0; i < chatImages.size(); i++) {
                imageUrls.add(chatImages.get(i).getPhotoUrl());
            }

            // onCreate has made the adapter already, as it closes the screen when no show came in
            // the intent bundle.
            if (commentAdapter == null) {
                setupCommentAdapter();
            }
            // Rebinds the header from the merged show so the praise icon, follow button and sofa
            // view match the server.
            bindShowHeader(show);

            // 评论区广告
            adImages.clear();
            if (adImages.size() <= 0) {
                if (result.startAd != null && result.startAd.getAdList() != null) {
                    Log.d("test", "走进了广告填充数据方法");
                    adImages.addAll(result.startAd.getAdList());
                }
            }

            // Both lists are replaced, not merged, so a pull-down refresh starts the comments over
            // from the first page.
            comments.clear();
            comments.addAll(result.showComments);
            hotComments.clear();
            hotComments.addAll(result.showHotComments);

            // Starts paging after the comments that came with the detail: the next page request
            // asks for 12 from position 12.
            commentLimit = 12;
            commentStart = 12;
            // Pull-up is offered only when there are recent comments to page after.
            if (comments == null || comments.size() == 0) {
                pullListView.setMode(Mode.PULL_FROM_START);
            } else {
                pullListView.setMode(Mode.BOTH);
            }

            praises.clear();
            if (result.showDetailPraises != null && result.showDetailPraises.size() > 0) {
                praises.addAll(result.showDetailPraises);
            }
            commentAdapter.notifyDataSetChanged();

            // The reply hint set up from the intent is applied once and sourceType is then reset,
            // so later reloads do not refocus the input.
            if (sourceType == 3) {
                commentEdit.setHint("回复 " + replyNickname);
                focusCommentInput();
                sourceType = 0;
            }
        }

    }

    /**
     * 绑定顶部标头
     *
     * @param show 展示实体
     */
    private void bindShowHeader(Show show) {
        // 绑定头像
        headView.setTag(show.getZoneUrl());
        headView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String us = (String) v.getTag();
                if (StringUtils.isNotBlank(us)) {
                    UrlUtils.openUrl(ShowDetailActivity.this, us, 0);
                }
            }
        });

        headView.setData(show.getFigureurl(), show.getAuthFlag());
        show.getMsg(); // 舞友秀标题


        setFollowVisibility(show.getIfAttention(), show.getUserId());

        // 绑定点赞
        praiseIcon.setTag(show.getIfPraised() == 1 ? R.drawable.video_praise : R.drawable.video_praise_no);
        praiseIcon.setImageResource(show.getIfPraised() == 1 ? R.drawable.video_praise : R.drawable.video_praise_no);

        // 绑定沙发
        if (StringUtils.isBlank(show.getCommentCountShow()) || show.getCommentCountShow().equals("0")) {
            shafaLayout.setVisibility(View.VISIBLE);
        } else {
            shafaLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the follow controls for the user's own show or when followType is 1. For example
     * currentUserId 57 and owner 57 hides them; owner 9 with followType 0 shows them.
     */
    private void setFollowVisibility(int followType, int followUerId) {
        if (followUerId == currentUserId) {
            followTextView.setVisibility(View.GONE);
            followButton.setVisibility(View.GONE);
        } else if (followType == 1) {
            followTextView.setVisibility(View.GONE);
            followButton.setVisibility(View.GONE);
        } else {
            followTextView.setVisibility(View.VISIBLE);
            followButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 处理评论之回调
     */
    private void handleNewCommentResult(ShowNewCommentResult result) {
        if (result == null) {
            return;
        }

        String toastMessage = result.bStatus.desc;

        // The reply state is reset whether or not the comment succeeded, so a failed reply must be
        // started again.
        if (commentEdit.getHint().toString().contains("回复")) {
            commentEdit.setHint("写下你想说的话...");
            replyToCommentId = 0;
            replyToUserId = 0;
            replyNickname = "";
        }
        if (result.bStatus.code != 0) {
            showToast(toastMessage);
        } else {
            // 评论成功
            shafaLayout.setVisibility(View.GONE);
            // The new comment goes to the top of the recent list and the count shown comes from
            // the server.
            comments.add(0, result.comment);
            show.setCommentCountShow(result.commentCountShow);
            commentAdapter.notifyDataSetChanged();

            // When coins were awarded no toast is shown. Without coins the server message is
            // shown.
            if (result.coin > 0) {
                Log.d("test", "coin=" + result.coin + "ex=" + result.experiencePoint);

            } else {
                showToast(toastMessage);
            }

            if (comments.size() > 2) {
                // Posted so the scroll runs after the list has laid out the inserted row.
                pullListView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollToNewComment();
                    }
                });
            }
        }

    }

    /**
     * 加载评论列表
     */
    private void loadMoreComments() {
        ShowCommentListParam listParam = new ShowCommentListParam();
        listParam.setUserId(currentUserId); // 用户Id
        listParam.setLimit(commentLimit); // 本批获取的评论个数
        listParam.setStart(commentStart); // 本批开始的位置
        listParam.setOrder(commentOrder); // 评论排序
        listParam.setShowId(show.getId());

        Log.d("test", listParam.toJson().toString());

        sendRequest(listParam.toJson().toString(), 63);
    }

    /**
     * 评论点赞
     *
     * @param commentId 评论ID
     */
    private void praiseComment(int commentId) {
        ShowCommentPraiseParam commentPraiseParam = new ShowCommentPraiseParam();
        commentPraiseParam.setUserId(currentUserId);
        commentPraiseParam.setShowId(show.getId());
        commentPraiseParam.setShowType(show.getType());
        commentPraiseParam.setCommentId(commentId);

        Log.d("test", commentPraiseParam.toJson().toString());

        sendRequest(commentPraiseParam.toJson().toString(), 191);
    }

    @Override
    public void onClick(View v) {
        int itemId = v.getId();

        switch (itemId) {
            case R.id.img_praise:
                if (!loggedIn) {
                    UserSession.getInstance().promptLogin(ShowDetailActivity.this, "登录才能点赞哦", 3);
                    return;
                }

                // Praise only goes one way here: tapping an already praised show sends nothing.
                if (show.getIfPraised() == 1) {
                    return;
                }

                // 点赞
                ShowPraiseParam praiseParam = new ShowPraiseParam();
                praiseParam.setShowId(show.getId());
                praiseParam.setUserId(currentUserId);
                praiseParam.setShowUserId(show.getUserId());
                praiseParam.setSourceType(4);

                Log.d("test", praiseParam.toJson().toString());

                sendRequest(praiseParam.toJson().toString(), 240, "mine/praise.json");
                break;

            case R.id.mediaPlayer_attentionBtn:
                // This login check asks UserSession directly instead of the loggedIn field.
                if (!UserSession.getInstance().isLoggedIn()) {
                    UserSession.getInstance().promptLogin(ShowDetailActivity.this, "登录才能关注哦", 3);
                    return;
                }

                UserFollowParam followParam = new UserFollowParam();
                followParam.setShowId(show.getId());
                followParam.setUserId(currentUserId);
                followParam.setFollowUserId(show.getUserId());
                // Follow type 1 is sent on every tap. The server's followType in the reply decides
                // the final state.
                followParam.setFollowType(1);

                sendRequest(followParam.toJson().toString(), 56);

                // Updates the buttons before the reply arrives: a show not yet followed hides
                // them, and an already followed one shows them. handleFollowResult then sets the
                // real state.
                setFollowVisibility(show.getIfAttention() != 0 ? 0 : 1, show.getUserId());

                break;

            case R.id.mediaPlayer_attentionBtn_alpha:
                // Forwards the tap to the follow button so both targets share one path.
                followTextView.performClick();

                break;

            case R.id.video_moreLayout:
                // The dialog is built once. Its mode is 2 when a logged-in user owns the show and
                // 3 otherwise, worked out only at that moment.
                if (videoMoreDialog == null) {
                    int mode = 3;
                    if (UserSession.getInstance().getUserId() > 0 && show.getUserId() == UserSession.getInstance().getUserId()) {
                        mode = 2;
                    }
                    videoMoreDialog = new VideoMoreDialog(ShowDetailActivity.this, R.style.FlowerWindowDialog, mode, new VideoMoreDialog.MoreDialogListener() {
                        @Override
                        public void onMoreOption(int type) {
                            switch (type) {
                                // Option 4 asks twice: this dialog, then confirmDeleteShow, before
                                // code 122 is sent.
                                case 4:
                                    AlertDialog.Builder builder = new AlertDialog.Builder(ShowDetailActivity.this);
                                    builder.setMessage("确定删除该视频吗？");
                                    builder.setTitle("提示");
                                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            confirmDeleteShow();
                                            dialog.dismiss();
                                        }
                                    });

                                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.create().show();
                                    break;
                                case 5:
                                    // Opens the report page with the show id as the mineId query
                                    // value.
                                    UrlUtils.openUrl(ShowDetailActivity.this, AppSettings.getInstance().getMineReportUrl() + "?mineId=" + show.getId(), 1);
                                    break;
                            }
                            // Every option, handled or not, closes the menu.
                            videoMoreDialog.hide();
                        }
                    });
                    videoMoreDialog.show();
                } else {
                    videoMoreDialog.show();
                }


                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each page start is paired with the page end in onPause under the same simple class name.
        AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
        AnalyticsManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
        AnalyticsManager.getInstance().onPause(this);

        // The comment menu is dismissed when the screen pauses, and it is shown again on the next
        // long action.
        if (flowerDialog != null) {
            flowerDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("test", "1");
        // Only a successful return from the share screen (request 1) records the share.
        if (resultCode == RESULT_OK && requestCode == 1) {
            Log.d("test", "2");
            if (data == null) {
                return;
            }

            Log.d("test", "3");
            int type = data.getIntExtra("type", 0);
            String thePlatform = data.getStringExtra("thePlatform");
            data.getStringExtra("uToken");

            ShowShare showShare = (ShowShare) data.getSerializableExtra("showShare");

            // The success toast uses the platform name from the returned data and appears even
            // when no share data came back.
            Toast.makeText(ShowDetailActivity.this, thePlatform + "分享成功", Toast.LENGTH_SHORT).show();

            if (showShare == null) {
                return;
            }

            ShareRecordParam recordParam = new ShareRecordParam();
            recordParam.setShareType(type);
            recordParam.setShareContent(showShare.getContent());
            recordParam.setUserId(currentUserId);
            recordParam.setShareUrl(showShare.getUrl());

            Log.d("test", recordParam.toJson().toString());

            // Records the share with code 33. Its reply goes to handleCoinResult, which shows the
            // message only on failure.
            sendRequest(recordParam.toJson().toString(), 33);

        } else {
            // Every other return, such as a login prompt, the praise list (request 5) or a
            // cancelled share, reloads the login state and the detail so the screen reflects any
            // change made elsewhere.
            initPrefs();
            loadShowDetail();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The more dialog lives as long as the screen, so it is dismissed when the activity is
        // destroyed.
        if (videoMoreDialog != null) {
            videoMoreDialog.dismiss();
        }
    }

}
