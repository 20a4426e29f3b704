/*
 * Runs a one-to-one private chat screen. It loads message history from the server page by page,
 * polls for new messages on a timer, and sends text, a picked image or a shared video; it also
 * offers follow and team-invite actions. Every server call goes through sendRequest with a numeric
 * request code, and onTaskResult switches on that code to pass each reply to a handle method.
 * Polling is a cycle: onResume starts a one-second timer whose ticks reach pollHandler on the main
 * thread; pollHandler stops the timer and sends one poll once enough ticks have passed, and the
 * poll reply restarts the timer unless the screen is paused. Image sending chains an upload-token
 * request, one Qiniu upload per picked path and a final send request, with a progress dialog open
 * across all three steps.
 */
package cc.ralnedor.gcw.activity.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.activity.home.MediaPlayerActivity;
import cc.ralnedor.gcw.adapter.ChatMessageAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.compat.share.ShareHelper2;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.Letter.ChatGroup;
import cc.ralnedor.gcw.entity.Letter.ChatMessageInfo;
import cc.ralnedor.gcw.entity.danceteam.Department;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.library.appimagepick.ui.PhotoWallActivity;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.param.DanceTeamInviteParam;
import cc.ralnedor.gcw.param.LetterChatMessageParam;
import cc.ralnedor.gcw.param.LetterChatPollMessageParam;
import cc.ralnedor.gcw.param.LetterChatSendMessageParam;
import cc.ralnedor.gcw.param.LetterChatSendSharedParam;
import cc.ralnedor.gcw.param.ShowUploadImgTokenParam;
import cc.ralnedor.gcw.param.UserFollowParam;
import cc.ralnedor.gcw.result.DanceTeamInviteResult;
import cc.ralnedor.gcw.result.LetterChatMessageResult;
import cc.ralnedor.gcw.result.LetterChatPollUpdateMessageResult;
import cc.ralnedor.gcw.result.LetterChatSendMessageResult;
import cc.ralnedor.gcw.result.ShowUploadImgTokenResult;
import cc.ralnedor.gcw.result.UserFollowResult;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.BitmapUtil;
import cc.ralnedor.gcw.utils.EditTextHelper;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.InputMethodUtil;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.ShareManager;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.FacePanel;
import cc.ralnedor.gcw.views.dialog.LoadingDialog2;
import cc.ralnedor.gcw.views.dialog.ReasonDialog;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PrivateLetterDetailActivity extends BaseActivity{
	private LinearLayout unReadUpLayout; //app未读消息上推条
	private TextView unReadUpText;
	private ImageView unReadUpImg;
	
	private LinearLayout newUpLayout; //app新消息上推条
	/**
	 * Follows the list's first visible row only while no new-message banner shows. After a poll
	 * appends messages, the list can then be put back on this row instead of jumping.
	 */
	private int firstVisiblePosition ; //第一个可见数据的索引值
	
	private LinearLayout sendImgLayout; //发送图片
	private LinearLayout sendVideoLayout; //发送视频
	private LinearLayout sendFriendLayout; //邀请同舞队好友
	
	private Button hideKeyboardBtn; //点击收起键盘
	
	private Animation slideAnimation;
	
	/**
	 * Server time from the last history reply, echoed into the next history request. It is reset
	 * to 0 together with start and limit to reload from the first page.
	 */
	private long reqTimeMill;
	/**
	 * Read from UserSession on the first poll and cached; 0 means it has not been read yet.
	 */
	private int userId; //目前用户的id
	//轮询相关变量
	private Timer pollTimer;//轮询消息定时器
	private TimerTask pollTask;//轮询消息任务
	/**
	 * Set to the device clock in onCreate, then replaced by the server's getTime after the first
	 * history page and by thisReqTimeMill after each poll. Each poll therefore asks only for what
	 * came after the previous request.
	 */
	private long lastPollTime; //最近一次轮询的请求时间（毫秒）
	
	private LoadingDialog2 uploadProgressDialog;
	/**
	 * Filled from the picker result; the upload chain walks it from index 0 upward.
	 */
	private ArrayList<String> imagePaths; //图片的存放路径
	/**
	 * Qiniu response for each uploaded image, in upload order. Only the first entry becomes the
	 * content of the image message.
	 */
	private List<JSONObject> uploadResults; //图片上传结果集合
	
	/**
	 * Video chosen on the selection screen; sendSharedVideo reads its id.
	 */
	private Video shareVideo;
	
	private ImageButton backBtn; // 返回键
	private ImageButton sendMoreBtn; //显示更多发送方式按钮
	private Button commentSubmitBtn; // 提交评论消息
	private EditText commentEdit; // 填写评论信息
	private LinearLayout sendMoreContainer; //发送图片、视频、邀同舞队的选择容器
	private ReasonDialog noticeDialog;
	private PullToRefreshListView messageList; //消息队列
	private ChatMessageAdapter chatAdapter;
	
	//表情相关
	private ImageView faceImg;
	private LinearLayout faceContainer;
    private ViewPager faceViewPager;
    private LinearLayout faceDotsContainer;
    private FacePanel faceController;

	private TextView nameText;
	private Button attentionBtn; // 关注
	private RelativeLayout attentionLayout; 
	
	//视频相关
	private RelativeLayout videoLayout; //视频容器
	private RelativeLayout videoDetailLayout;
	private LinearLayout videoUpLayout;//视频上推栏
	private ImageView videoImg;//视频图片
	private TextView videoTitle;//视频标题
	private ImageView videoUpImg;//视频上推栏图片
	private TextView videoUpText;//视频上推栏文字
	
	private RelativeLayout learnVideoLayout; // 学习视频容器
	
	// 数据相关
	private UploadManager uploadManager = new UploadManager();
	private int noticeId = -1; //通知Id
	private String noticeContent;// 通知的内容
	/**
	 * Also the threshold for the unread banner and for hasNewMessage. Both react only when at
	 * least this many messages lie beyond the relevant point.
	 */
	private int pageSize = 10; //单页的消息数量
	
	/**
	 * Set by onScroll when the user is at least pageSize rows above the end. handlePollResult
	 * reads it and clears it to decide whether to show the new-message banner.
	 */
	private boolean hasNewMessage = false; //当前显示列表中是否有新消息
	
	private int unReadMsgCount; //未读消息数量
	private ChatGroup chatGroup; // 队的群聊信息
	private Department department; // 同舞队信息
	private Video videoInfo; // 视频信息
	private int bannerState; //上推条状态，0代表不显示上推条，1代表显示未读消息，2代表显示新消息
	
	// 参数相关
	private ArrayList<ChatMessageInfo> messages = new ArrayList<ChatMessageInfo>(); // 存放消息列表
	/**
	 * Paging cursor returned by the server with each history page and echoed into the next
	 * request. When both this and start are 0 the reply is treated as a first page, which also
	 * triggers one-time setup in handleMessageList.
	 */
	private int limit = 0;
	private int start = 0;
	private int otherUserId = 0; // 对方用户Id
	private String otherUserFigureUrl = ""; //对方用户头像图片url
	private String otherUserZoneUrl = ""; //对方用户主页url
	private String otherUserName = ""; // 对方用户昵称
	private String sessionId = ""; // 会话Id
	
	//轮询相关
	private boolean polling = false; //轮询状态标识是否已启动
	/**
	 * Starts true and is cleared in onResume, so a poll reply that arrives while the screen is
	 * paused does not restart the timer.
	 */
	private boolean paused = true; //界面是否处于暂停状态
	/**
	 * Number of one-second ticks since the timer was last started; startPolling resets it.
	 */
	private int pollCount = 0;//轮询计时器,秒
	/**
	 * Ticks to wait before each poll. It defaults to 5 and is replaced by the server's
	 * nextReqInterval after every successful poll.
	 */
	private int pollInterval = 5;//轮询间隔时间，秒
	
	//分享相关
	private UMShareAPI shareApi = null;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除titlebar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.privateletter_detail_list);

		// Needed because onActivityResult forwards every result to this share instance.
		shareApi = ShareManager.getInstance().init(this);
        
		// 获取前面页面传进来的Extras
		Intent it = getIntent();
		if (it != null) {
			otherUserId = it.getIntExtra("otherUserId", 0); // 另一方的Id
			otherUserFigureUrl = it.getStringExtra("otherUserFigureUrl"); // 另一方的头像图片url
			otherUserZoneUrl = it.getStringExtra("otherUserZoneUrl"); //另一方个人主页url
			otherUserName = it.getStringExtra("otherUserName"); // 另一方的昵称
			sessionId = it.getStringExtra("sessionId"); // 会话Id
		}
		
		initViews(); // 初始化界面元素
		
		// The first history request goes out with start, limit and reqTimeMill all at 0, so its
		// reply is handled as the first page.
		loadMessages();
		
		lastPollTime = System.currentTimeMillis();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// pollTimer is only created in startPolling, so it stays null if the screen never reached
		// onResume.
		if (pollTimer != null) {
			pollTimer.cancel();
		}
		if (polling) {
			pollTask.cancel();
		}
		polling = false;//轮询标识置为false
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		// Starts a cycle only when none is running, which keeps one timer at a time. Ticks begin
		// after one second and repeat every second.
		if (!polling) {
			startPolling();
			pollTimer.schedule(pollTask, 1000, 1000);
			polling = true;//轮询标识置为true
		}
		AnalyticsManager.getInstance().onPageStart(this.getClass().getSimpleName());
		AnalyticsManager.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		/* 结束轮询 */
		if (polling) {
			pollTask.cancel();
		}
		polling = false;//轮询标识置为false
		AnalyticsManager.getInstance().onPageEnd(this.getClass().getSimpleName());
		AnalyticsManager.getInstance().onPause(this);
	}
	
	/* 初始化界面元素 */
	private void initViews() {
		//初始化控件
		backBtn = (ImageButton) this.findViewById(R.id.letterdetail_back);
		sendMoreBtn = (ImageButton) this.findViewById(R.id.letterdetail_btn_send_more);
		sendMoreContainer = (LinearLayout) this.findViewById(R.id.letterdetail_send_more_container);
		nameText = (TextView) this.findViewById(R.id.letterdetail_name);
		nameText.setText(otherUserName);
		attentionBtn = (Button) this.findViewById(R.id.letterdetail_attentionBtn);
		attentionLayout = (RelativeLayout) this.findViewById(R.id.letterdetail_attentionLayout);
		commentSubmitBtn = (Button) this.findViewById(R.id.letterdetail_btn_comment_submit);
		videoLayout = (RelativeLayout) this.findViewById(R.id.privateletter_detail_video_layout);
		videoDetailLayout = (RelativeLayout) this.findViewById(R.id.privateletter_detail_video_layout1);
		videoUpLayout = (LinearLayout) this.findViewById(R.id.privateletter_detail_video_upLayout);
		messageList = (PullToRefreshListView) this.findViewById(R.id.letterdetail_list);
		learnVideoLayout = (RelativeLayout) this.findViewById(R.id.letterdetail_learnVideo);
		videoImg = (ImageView) this.findViewById(R.id.privateletter_detail_video_img);
		videoTitle = (TextView) this.findViewById(R.id.privateletter_detail_video_title);
		videoUpImg =  (ImageView) this.findViewById(R.id.privateletter_detail_video_upImg);
		videoUpText = (TextView) this.findViewById(R.id.privateletter_detail_video_upText);

		//未读消息
		unReadUpLayout = (LinearLayout) this.findViewById(R.id.privateletter_detail_unRead_upLayout);
		unReadUpText = (TextView) this.findViewById(R.id.privateletter_detail_unRead_upText);
		unReadUpImg = (ImageView) this.findViewById(R.id.privateletter_detail_unRead_upImg);
		//新消息
		newUpLayout = (LinearLayout) this.findViewById(R.id.privateletter_detail_new_upLayout);
		
		//图片、视频、同舞队邀请
		sendImgLayout = (LinearLayout) this.findViewById(R.id.send_layout_img);
		sendVideoLayout = (LinearLayout) this.findViewById(R.id.send_layout_video);
		sendFriendLayout = (LinearLayout) this.findViewById(R.id.send_layout_friend);
		hideKeyboardBtn = (Button) this.findViewById(R.id.letterdetail_hideKeyboard);
		
		sendImgLayout.setOnClickListener(this);
		sendVideoLayout.setOnClickListener(this);
		sendFriendLayout.setOnClickListener(this);
		unReadUpLayout.setOnClickListener(this);
		newUpLayout.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		sendMoreBtn.setOnClickListener(this);
		attentionBtn.setOnClickListener(this);
		commentSubmitBtn.setOnClickListener(this);
		videoDetailLayout.setOnClickListener(this);
		videoUpLayout.setOnClickListener(this);
		
		// Pulling down loads the next older page. Pulling up does nothing, since new messages come
		// from polling.
		messageList.setMode(PullToRefreshBase.Mode.PULL_FROM_START); // 只允许拉下刷新
		//收起键盘、选择更多表情或图片选择框
		hideKeyboardBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On touch-down it hides the keyboard, closes whichever of the face panel and
				// send-more panel is open, then hides itself. Returning false leaves the touch
				// unconsumed.
				if (event.getAction() == MotionEvent.ACTION_DOWN) { // 按下
					InputMethodUtil.hideSoftInput(PrivateLetterDetailActivity.this);
					if (faceContainer.isShown()) {
						faceContainer.setVisibility(View.GONE);
					}
					if (sendMoreContainer.isShown()) {
						sendMoreContainer.setVisibility(View.GONE);
						sendMoreBtn.setImageResource(R.drawable.send_more_default);
					}
					hideKeyboardBtn.setVisibility(View.GONE);
				}
				return false;
			}
		});
		
		/* 设置消息列表滑动监听 */
		messageList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				Log.d("test", "onScrollStateChanged");
				// Any state other than idle, whether touch scrolling or flinging, dismisses
				// whichever banner is showing and sets bannerState back to 0.
				if (scrollState >= 1) {
					if (bannerState == 1) {// 滚动未读消息上推条
						if (unReadUpLayout.isShown()) {
							unReadUpLayout.setVisibility(View.GONE);
						}
						bannerState = 0; //无上推条显示
					}else if (bannerState == 2) { // 滚动新消息上推条
						if (newUpLayout.isShown()) {
							newUpLayout.setVisibility(View.GONE);
						}
						bannerState = 0; //无上推条显示
					}
				}

			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				Log.d("test", "onScroll");
				// Row 0 is ignored, so firstVisiblePosition and hasNewMessage keep their last
				// values while the list rests at the top.
				if (firstVisibleItem == 0) { //滑倒顶部,没有其他的变化
					return;
				}
				// While the new-message banner shows, the saved row is frozen so handlePollResult
				// keeps returning to the row the user was reading.
				if (bannerState != 2) { //当没显示新消息上推条的时候，更新firstVisiblePosition值
					firstVisiblePosition = firstVisibleItem;
				}
				// Example: with 30 messages and row 15 first visible, 15 rows lie below, which is
				// at least pageSize 10. The next poll with messages will then show the new-message
				// banner.
				if (messages.size() - firstVisibleItem >= pageSize) {
					hasNewMessage = true;
				}else {
					hasNewMessage = false;
				}
			}
		});

		/* 设置消息列表视图下拉刷新事件 */
		messageList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Uses the start and limit left by the previous reply, so each pull fetches the
				// page before the oldest one shown.
				loadMessages();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});

		/* 表情 */
		faceImg = (ImageView) this.findViewById(R.id.letterdetail_image_face);
		faceImg.setImageDrawable(getResources().getDrawable(R.drawable.faceimg));
		faceContainer = (LinearLayout) this.findViewById(R.id.letterdetail_chat_face_container);
		commentEdit = (EditText) this.findViewById(R.id.letterdetail_edit_text_comment);
		faceImg.setOnClickListener(this);
		commentEdit.setOnClickListener(this);
		commentEdit.addTextChangedListener(new TextWatcher() { // 监听输入字符的变化，更新
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				
				// Non-empty text swaps the send-more button for the send button and closes the
				// send-more panel. Empty text swaps them back.
				if (!commentEdit.getText().toString().equals("")) { // 输入框非空
					if (!commentSubmitBtn.isShown()) {
						//变为发送按钮
						if (sendMoreContainer.isShown()) {
							sendMoreBtn.setImageResource(R.drawable.send_more_default);
							sendMoreContainer.setVisibility(View.GONE); //收起发送方式选择框
						}
						if (sendMoreBtn.isShown()) {
							sendMoreBtn.setVisibility(View.GONE);
						}
						commentSubmitBtn.setVisibility(View.VISIBLE);
					}
				} else { // 输入框为空
					if (commentSubmitBtn.isShown()) { //变为发送方式按钮
						commentSubmitBtn.setVisibility(View.GONE);
					}
					if (!sendMoreBtn.isShown()) {
						sendMoreBtn.setVisibility(View.VISIBLE);
					}
				}	
			}
		});
		commentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus closes both the send-more and face panels, so only the keyboard is
				// open.
				if (hasFocus) {
					sendMoreContainer.setVisibility(View.GONE); //隐藏更多的按钮
					sendMoreBtn.setImageResource(R.drawable.send_more_default);
					faceContainer.setVisibility(View.GONE); //隐藏表情
					hideKeyboardBtn.setVisibility(View.VISIBLE);
				}
			}
		});
		commentEdit.setImeActionLabel("发送", EditorInfo.IME_ACTION_SEND);
		commentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				// Any editor action, not only send, runs the send button's click and its
				// empty-text check. Returning false lets the editor's default handling continue.
				commentSubmitBtn.performClick();
				return false;
			}
		}); 
		
		faceViewPager = (ViewPager) this.findViewById(R.id.face_viewpager);
		faceDotsContainer = (LinearLayout) this.findViewById(R.id.face_dots_container);
		faceController = new FacePanel(this, faceDotsContainer, faceViewPager,
				new FacePanel.FaceSelectListener() {

					@Override
					public void onFaceSelected(int actionTag, CharSequence content) {
						// Tag 1 inserts the chosen face text at the cursor, tag 2 deletes one step
						// back, and any other tag is ignored.
						switch (actionTag) {
						case 1: // 插入表情
							EditTextHelper.insertText(content, commentEdit);
							break;
						case 2: // 删除
							EditTextHelper.deleteBackward(commentEdit);
							break;
						default:
							break;
						}

					}
				});
	}

	/**
	 * Replaces the timer and builds a fresh task, since a cancelled TimerTask cannot be scheduled
	 * again. Callers must schedule pollTask and set polling themselves. The task runs on the
	 * timer's thread, so it only posts message 10000 to pollHandler, which does the work on the
	 * main thread.
	 */
	private void startPolling() {
		if (pollTimer != null) {
			pollTimer.cancel();
		}
		pollTimer = new Timer();
		pollTask = new TimerTask() { // 执行轮询消息任务
			@Override
			public void run() {
				pollHandler.sendEmptyMessage(10000);
			}
		};
		pollCount = 0;
	}

	/* 向服务器请求消息数据，分页加载 */
	private void loadMessages() {
		LetterChatMessageParam param = new LetterChatMessageParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setOtherUserId(otherUserId);
		// When no session id is known, only the two user ids identify the conversation.
		if (sessionId != null && !sessionId.equals("")) {// 表示拿到了sessionId
			param.setSessionId(sessionId);
		}
		param.setStart(start);
		param.setLimit(limit);
		param.setReqTimeMill(reqTimeMill);
		sendRequest(param.toJson().toString(), 131);
	}
	
	/*轮询消息数据*/
	private void pollMessages() {
		LetterChatPollMessageParam param = new LetterChatPollMessageParam();
		if (userId == 0) {
			userId = UserSession.getInstance().getUserId();
		}
		param.setUserId(userId);
		param.setOtherUserId(otherUserId);
		param.setSessionId(sessionId);
		// Sent as text. The reply's thisReqTimeMill becomes the value for the following poll.
		param.setLastReqTime(lastPollTime + "");
		Log.d("test", param.toJson().toString());
		sendRequest(param.toJson().toString(), 134);
	}
	/* 发送消息 */
	private void sendMessage(int messageType) {
		LetterChatSendMessageParam param = new LetterChatSendMessageParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setOtherUserId(otherUserId);
		param.setMessageType(messageType);
		// Type 1 sends the input text and type 2 sends the first Qiniu response as JSON text;
		// other types carry no content. The reply goes to handleSendResult, which appends the
		// message.
		if (messageType == 1) {
			param.setContent(commentEdit.getText().toString());
		}else if (messageType == 2) {
			param.setContent(uploadResults.get(0).toString());
		}
		
		param.setSessionId(sessionId);
		Log.d("test", param.toJson().toString());
		sendRequest(param.toJson().toString(), 132); // 只负责发送请求
	
	}
	
	/* 发送分享视频给对方 */
	private void sendSharedVideo() {
		LetterChatSendSharedParam param = new LetterChatSendSharedParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setShareType(3);
		param.setTargetType(1);
		param.setVideoId(shareVideo.getVideoId());
		param.setOtherUserId(otherUserId);
		param.setSessionId(sessionId);
		Log.d("test", param.toJson().toString());
		// Its reply comes back as a send-message result under code 169 and goes through
		// handleSendResult like a typed message.
		sendRequest(param.toJson().toString(), 169); // 只负责发送请求
			
	}
	
	private void showUploadDialog(){
		ShowUploadImgTokenParam param = new ShowUploadImgTokenParam();
		param.setUserId(UserSession.getInstance().getUserId());
		// First step of image sending. The token reply under code 116 starts the uploads, and this
		// dialog stays open until the send reply, a failure, or the user cancels it.
		sendRequest(param.toJson().toString(),116);
		uploadProgressDialog = new LoadingDialog2(PrivateLetterDetailActivity.this, "正在上传图片", true, new LoadingDialog2.DialogCallback() {
			@Override
			public void onCancel() {
			}
			@Override
			public boolean shouldCancel(boolean canceled) {
				return canceled;
			}
		});
		uploadProgressDialog.show();
	}
	
	/**
	 * Maps each request code to its endpoint. Every task uses the same settings and carries its
	 * code, which onTaskResult switches on. The codes are 56 follow, 116 upload token, 131
	 * history, 132 send, 134 poll, 167 invite link and 169 shared video.
	 */
	private void sendRequest(String params, int type) { //发送网络请求
		NetTask task = null;
		switch (type) {
		case 56:
			task = new NetTask(handler);
			task.url = "uc/follow.json";
			task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
			task.showLoading = false;
			task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
		case 116:
			task = new NetTask(handler);
			task.url = "show/uploadimgtoken.json";
			task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
			task.showLoading = false;
			task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
		case 131:
			task = new NetTask(handler);
			task.url = "chat/messageList.json";
			task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
			task.showLoading = false;
			task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
		case 132:
			task = new NetTask(handler);
			task.url = "chat/sendMessage.json";
			task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
			task.showLoading = false;
			task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
		case 134: //消息轮询
			task = new NetTask(handler);
			task.url = "chat/messageDynamic.json";
			task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
			task.showLoading = false;
			task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
		case 167: //获取分享信息
			task = new NetTask(handler);
			task.url = "danceteam/getinviteurl.json";
			task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
			task.showLoading = false;
			task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
		case 169: //发送分享视频
			task = new NetTask(handler);
			task.url = "chat/sendShare.json";
			task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
			task.showLoading = false;
			task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
		default:
			break;
		}
		task.requestCode = type;
		task.params = params;
		executeTask(task);
	}

	/**
	 * A failed request is otherwise dropped. A failed poll restarts the cycle and a failed upload
	 * step closes the dialog.
	 */
	@Override
	protected void onRequestFailed(int requestCode, int errorNo) {
		// A failed poll restarts only when no cycle is running and the screen is visible.
		if (requestCode == 134 && !polling && !paused) {
			startPolling();
			pollTimer.schedule(pollTask, 1000, 1000);
			polling = true;//轮询标识置为true
		}
		if ((requestCode == 116 || requestCode == 132)
				&& uploadProgressDialog != null && uploadProgressDialog.isShowing()) {
			uploadProgressDialog.dismiss();
		}
	}

	@Override
	protected void onTaskResult(NetTask task) {
		// A task without a result is handled as a failed request.
		if (task.result == null) {
			onRequestFailed(task.requestCode, 0);
			return;
		}
		switch (task.requestCode) {
		case 131:
			LetterChatMessageResult lcmr = (LetterChatMessageResult) task.result;
			if (lcmr.bStatus.code == 0) {
				handleMessageList(lcmr);
			}
			break;
		case 132:
			LetterChatSendMessageResult lcsmr = (LetterChatSendMessageResult) task.result;
			if (lcsmr.bStatus.code == 0) {
				handleSendResult(lcsmr);
			}else {
				Toast.makeText(this, lcsmr.bStatus.desc, Toast.LENGTH_SHORT).show();
			}
			// This closes the image flow opened in showUploadDialog. For a text send no dialog is
			// showing, so nothing happens.
			if (uploadProgressDialog != null && uploadProgressDialog.isShowing()) { //无论如何都将消失
				uploadProgressDialog.dismiss();
			}
			
			break;
		case 134: //处理消息轮询
			LetterChatPollUpdateMessageResult lcpumr = (LetterChatPollUpdateMessageResult) task.result;
			if (lcpumr.bStatus.code == 0) {
				handlePollResult(lcpumr);
			}else {
				// An error status is handled like a failed poll, so the cycle keeps going instead
				// of stopping with the timer cancelled.
				if (!polling && !paused) {
					startPolling();
					pollTimer.schedule(pollTask, 1000, 1000);
					polling = true;//轮询标识置为true
				}
			}
			break;
		case 116:
			ShowUploadImgTokenResult sutr = (ShowUploadImgTokenResult) task.result;
			if (sutr.bStatus.code == 0) {
				handleUploadTokenResult(sutr);
			}else {
				uploadProgressDialog.dismiss();
			}
			break;
		case 56: //关注
			UserFollowResult ufr = (UserFollowResult) task.result;
			// No status check here; handleFollowResult shows any non-blank description and sets
			// the follow row from followType.
			handleFollowResult(ufr);
			break;
		case 167: //获取分享信息
			DanceTeamInviteResult dtr = (DanceTeamInviteResult) task.result;
			if (dtr.bStatus.code == 0) {
				handleInviteResult(dtr);
			}else {
				Toast.makeText(this, dtr.bStatus.desc, Toast.LENGTH_SHORT).show();
			}
			break;
		case 169: //发送分享视频给对方
			LetterChatSendMessageResult lcssmr = (LetterChatSendMessageResult) task.result;
			if (lcssmr.bStatus.code == 0) {
				handleSendResult(lcssmr);
			}else {
				Toast.makeText(this, lcssmr.bStatus.desc, Toast.LENGTH_SHORT).show();
			}
			break;	
		default:
			break;
		}
	}

	/* 处理服务器返回的消息列表数据 */
	private void handleMessageList(LetterChatMessageResult lcmr) {
		if (lcmr == null) {
			return;
		}
		// Echoed into the next history request.
		reqTimeMill = lcmr.reqTimeMill;
		if (lcmr.ifFollowOther == 1) {
			attentionLayout.setVisibility(View.GONE);
		}else {
			attentionLayout.setVisibility(View.VISIBLE);
		}
		// Fields the launching intent left empty are filled from the session info, so the title,
		// avatar, profile link and peer id still get values.
		if (otherUserName == null || otherUserName.equals("")) {
			otherUserName = lcmr.chatSessionInfo.getOtherNickname();
			nameText.setText(otherUserName);
		}
		if (otherUserFigureUrl == null || otherUserFigureUrl.equals("")) {
			otherUserFigureUrl = lcmr.chatSessionInfo.getOtherFigureurl();
		}
		if (otherUserZoneUrl == null || otherUserZoneUrl.equals("")) {
			otherUserZoneUrl = lcmr.chatSessionInfo.getOtherZoneUrl();
		}
		if (otherUserId <= 0) {
			otherUserId  = lcmr.chatSessionInfo.getOtherUserId();
		}
		// On the first page a new adapter is bound to the shared messages list. Later pages reuse
		// it, so the list only updates through notifyDataSetChanged.
		if (start == 0) {
			chatAdapter  = new ChatMessageAdapter(this, messages, otherUserFigureUrl, otherUserZoneUrl);
			messageList.setAdapter(chatAdapter);
		}
		if (start == 0) {
			// Polling starts from the server's time of this first page, so messages after it
			// arrive through polling.
			lastPollTime  = lcmr.getTime;
		}
		
		// Replaced on every page, so a conversation opened without a session id gets one here, and
		// pollHandler starts sending polls.
		sessionId = lcmr.chatSessionInfo.getSessionId(); // 记录会话Id

		if (lcmr.chatMessageInfos != null && lcmr.chatMessageInfos.size() > 0) {
			if (start == 0) {
				// First page: the list is replaced and the view jumps to the newest message once
				// the list has laid out.
				messages.clear();
				messages.addAll(lcmr.chatMessageInfos);
				
				chatAdapter.notifyDataSetChanged();
				// 获取最新消息后，滑动到最后一条
				messageList.post(new Runnable() {

					@Override
					public void run() {
						((ListView) messageList.getRefreshableView()).setSelection(messages.size() - 1);
					}
				});
			} else {
				// Older page: prepended ahead of the current messages by copying, clearing and
				// re-adding. Example: with 20 shown and 10 older arriving, the list becomes 30 and
				// selection 10 puts the previously top message back at the top.
				ArrayList<ChatMessageInfo> temMessages = new ArrayList<ChatMessageInfo>();
				temMessages.addAll(messages);

				messages.clear();
				messages.addAll(lcmr.chatMessageInfos);
				messages.addAll(temMessages);

				temMessages.clear();

				chatAdapter.notifyDataSetChanged();
				messageList.post(new Runnable() {

					@Override
					public void run() {
						// 刷新后把listView选择之前看一条
						((ListView) messageList.getRefreshableView()).setSelection(lcmr.chatMessageInfos.size());
					}
				});

			}

		}
		messageList.onRefreshComplete(); // 停止刷新动画
		// Only a first-page load, fresh or after a reset in onActivityResult, reads the video,
		// team, group, unread count and notice.
		if (start == 0 && limit == 0) { // 说明用户没有翻页
			videoInfo = lcmr.videoInfo;
			department = lcmr.department;
			chatGroup = lcmr.chatGroup;
			unReadMsgCount = lcmr.unReadMsgCount; //记录服务器传来的未读消息数
			// Example: 12 unread with pageSize 10 shows the banner as 12 new messages; 9 unread
			// shows none.
			if (unReadMsgCount >= pageSize) {
				bannerState = 1; //当前显示未读消息上推条
				unReadUpLayout.setVisibility(View.VISIBLE);
				unReadUpText.setText(unReadMsgCount+"条新消息");
			}
			if (department == null) {
				// The invite tile only appears when the server sends team info, matching the guard
				// in onClick.
				sendFriendLayout.setVisibility(View.GONE);
			}else {
				sendFriendLayout.setVisibility(View.VISIBLE);
			}
			if (videoInfo != null && videoInfo.getTitle() != null) {
				videoLayout.setVisibility(View.VISIBLE);
				videoTitle.setText(videoInfo.getTitle().toString());
				ImageLoader.displayImage(videoInfo.getCover(), videoImg);
			}else {
				videoLayout.setVisibility(View.GONE);
			}
			noticeId = lcmr.noticeId;
			noticeContent = lcmr.noticeContent;
			if (noticeContent != null && !noticeContent.equals("")) {// 有通知就弹出
				showNoticeIfNew();
			}
		}
		// Saved so the next pull-down requests the page before this one.
		limit = lcmr.limit;
		start = lcmr.start;
		if (messages.size() > 0) {
			// When messages are already shown, an empty page means the top of the history was
			// reached.
			if (lcmr.chatMessageInfos == null || lcmr.chatMessageInfos.size() == 0) {// 没有更多数据了.
				Toast.makeText(PrivateLetterDetailActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
				messageList.onRefreshComplete(); // 停止刷新动画
				return;
			}
		}
		if (lcmr.chatMessageInfos == null || lcmr.chatMessageInfos.size() == 0) {// 无新数据
			messageList.onRefreshComplete();
		}
	}
	
	/** 处理服务器返回的发送消息结果 */
	private void handleSendResult(LetterChatSendMessageResult lcsmr) {
		// A success reply without a message object shows the server's description. Otherwise the
		// message goes to the end of the list and the input is cleared, which through the
		// TextWatcher swaps the send-more button back. The list then jumps to the last row.
		if (lcsmr == null) {
			return;
		}
		String errorMsg = lcsmr.bStatus.desc;
		if (lcsmr.chatMessageInfo == null) { // 发送出错
			Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
		} else {
			messages.add(lcsmr.chatMessageInfo);
			commentEdit.setText(""); // 清空输入框
			if (chatAdapter != null) {
				chatAdapter.notifyDataSetChanged(); // 刷新视图
			}
			//滑动到messageList底部
			((ListView) messageList.getRefreshableView()).setSelection(messages.size() - 1);
		}

	}
	
	/***处理服务器返回的消息轮询结果***/
	private void handlePollResult(LetterChatPollUpdateMessageResult lcpumr) {
		if (lcpumr == null) {
			return;
		}
		// Both values drive the next cycle: the time marks where the next poll starts, and the
		// interval sets how many ticks pollHandler waits.
		lastPollTime = lcpumr.thisReqTimeMill;
		pollInterval = lcpumr.nextReqInterval;
		
		if (lcpumr.chatMessageInfos != null && lcpumr.chatMessageInfos.size() > 0) {
			boolean dup = false;
			//避免重复的message
			for (int i = 0; i < lcpumr.chatMessageInfos.size(); i++) {
				dup = false;
				for (int j = messages.size() -1; j >= 0; j--) {
					if (messages.get(j).getMessageId().equals(lcpumr.chatMessageInfos.get(i).getMessageId())) {
						dup = true;
						break;
					}
				}
				if (!dup) { //非重复message才加入
					messages.add(lcpumr.chatMessageInfos.get(i));
				}
			}
			
			// Only when the user was scrolled well above the end, as recorded by onScroll, does
			// the new-message banner appear. Otherwise the new rows simply extend the list.
			if (hasNewMessage) {
				bannerState = 2;//当前显示新消息上推条
				newUpLayout.setVisibility(View.VISIBLE);
				hasNewMessage = false;
			}
			if (chatAdapter != null) {
				chatAdapter.notifyDataSetChanged();
			}
			// 获取最新消息后，使当前显示的内容不动
			if (bannerState == 2) {
				messageList.post(new Runnable() {

					@Override
					public void run() {
						((ListView) messageList.getRefreshableView()).setSelection(firstVisiblePosition);
					}
				});
			}
			// Both branches restart the cycle the same way, so the next poll follows pollInterval
			// ticks after this reply.
			if (!polling && !paused) {
				startPolling();
				pollTimer.schedule(pollTask, 1000, 1000);
				polling = true;//轮询标识置为true
			}
			
		}else {
			if (!polling && !paused) {
				startPolling();
				pollTimer.schedule(pollTask, 1000, 1000);
				polling = true;//轮询标识置为true
			}
		}
	}
	
	/*****处理服务器返回的关注结果**/
	private void handleFollowResult(UserFollowResult ufr) {
		if (ufr == null) {
			return;
		}
		String errorMsg = ufr.bStatus.desc;
		// Any non-blank description is shown, whether it reports success or an error.
		if (errorMsg != null && errorMsg.trim().length() > 0) {
			Toast.makeText(this, errorMsg , Toast.LENGTH_SHORT).show();
		} 
		// followType 1 hides the follow row; any other value shows it again.
		if (ufr.followType == 1) { //已关注
			attentionLayout.setVisibility(View.GONE);
		}else {
			attentionLayout.setVisibility(View.VISIBLE);
		}
	}
	/******处理服务器返回的同舞队网页结果***/
	private void handleInviteResult(DanceTeamInviteResult invite) {
		if (invite == null) {
			return;
		}
		// Without share data the user is only told the request failed.
		if (invite.showShare != null) {
			ShareHelper2.share(invite.showShare, PrivateLetterDetailActivity.this);
		}else {
			Toast.makeText(this, "请求失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	/*********处理服务器返回的图片上传凭证结果**/
	
	private void handleUploadTokenResult(ShowUploadImgTokenResult sutr) {
		if (sutr == null) {
			return;
		}
		// Both values come from the code 116 reply.
		String key = sutr.key;
		String token = sutr.token;
		
		// A blank key is passed to the upload as null rather than as blank text.
		if (key != null && key.trim().length() == 0) {
			key = null; //空key传null
		}
		// A fresh list replaces any results from an earlier image, so entry 0 belongs to this
		// send.
		uploadResults = new ArrayList<JSONObject>();
		uploadImage(key, token, imagePaths.size());
	}

	/**
	 * Uploads one path per call and recurses from the completion callback, so images go up one
	 * after another. index counts the paths left: with 3 paths, index 3 reads path 0, 2 reads path
	 * 1, 1 reads path 2, and index 0 sends the image message with the first response.
	 */
	private void uploadImage(final String key, final String token, final int index) {
		if (index <= 0) {
			uploadProgressDialog.setMessage("正在发送...");
			sendMessage(2); //发送图片消息
			return;
		}
		
		//上传图片
		Bitmap bitmap = null;
		// BitmapUtil decodes the picked file using 700 by 700 bounds before it is turned into
		// bytes.
		bitmap = BitmapUtil.decodeScaledBitmap(700f, 700f, imagePaths.get(imagePaths.size() -index));
		
		byte[] imgBuffer = BitmapUtil.toBytes(bitmap); //生成压缩后的图片数据
		uploadManager.put(imgBuffer, key, token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {
				Log.d("qiniu", key + ",\r\n " + info + ",\r\n " + response);
				// A failed or empty response closes the dialog. A toast is shown unless the upload
				// was cancelled.
				if (!info.isOK() || response == null) {
					uploadProgressDialog.dismiss();
					if (!info.isCancelled()) {
						Toast.makeText(PrivateLetterDetailActivity.this, "发送图片失败", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				uploadResults.add(response);
				uploadImage(key, token, index - 1);
			}
		}, new UploadOptions(null, null, false, new UpProgressHandler() {

			@Override
			public void progress(String key, final double percent) {
				// Progress is posted to the UI thread before the dialog is touched. percent runs
				// from 0 to 1, so 0.42 shows 42%.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						uploadProgressDialog.setMessage("正在发送图片(" + (int) (percent * 100) + "%)");
					}
				});

			}

		}, new UpCancellationSignal() {

			@Override
			public boolean isCancelled() {
				return false;
			}
		}));
		
		// The upload works from imgBuffer, so the bitmap is recycled once its bytes exist.
		if(bitmap != null && !bitmap.isRecycled()){
			bitmap.recycle();
		}
	}
	
	/* 更新自己的公告，如果本地未记录才显示 */
	private void showNoticeIfNew() {
		// The saved id defaults to -1 when none was stored. A notice therefore shows once and is
		// skipped on later loads while its id stays saved.
		if (AppSettings.getInstance().getInt("noticeId", -1) != noticeId) {//如果是新的公告，才显示
			showNoticeDialog();
			AppSettings.getInstance().putInt("noticeId", noticeId);//记录最新的公告Id
		}
	}
	
	/* 显示公告框 */
	private void showNoticeDialog() {
		noticeDialog = new ReasonDialog(PrivateLetterDetailActivity.this, R.style.FlowerWindowDialog, noticeContent);
		noticeDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.letterdetail_back: // 返回
			setResult(1);
			finish();
			break;

		// Opening the panel makes the input unfocusable and hides the keyboard; closing it brings
		// the keyboard back on the input.
		case R.id.letterdetail_btn_send_more: //更多发送方式的按钮
			if (faceContainer.isShown()) {
				faceContainer.setVisibility(View.GONE);
			}
			if (!sendMoreContainer.isShown()) { //选择框未显示
				commentEdit.setFocusable(false);
				InputMethodUtil.hideSoftInput(this);
				sendMoreContainer.setVisibility(View.VISIBLE);	//显示选择框		
				sendMoreBtn.setImageResource(R.drawable.send_more_checked);
			}else {		//选择框已显示
				sendMoreContainer.setVisibility(View.GONE); //取消选择框
				sendMoreBtn.setImageResource(R.drawable.send_more_default);
				InputMethodUtil.showSoftInput2(commentEdit);
			}
			if (!hideKeyboardBtn.isShown()) {
				hideKeyboardBtn.setVisibility(View.VISIBLE);
			}
			break;
			
		case R.id.letterdetail_btn_comment_submit: // 发送消息
			// The send path for both the button and the editor action, so empty text is rejected
			// here.
			if (commentEdit.getText().toString().equals("")) {// 没有填写信息，无法发送
				Toast.makeText(PrivateLetterDetailActivity.this, "消息内容不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (hideKeyboardBtn.isShown()) {//用户点击了发送按钮
				hideKeyboardBtn.setVisibility(View.GONE);
			}
			sendMessage(1);
			break;

		case R.id.letterdetail_edit_text_comment: // 填写信息
			// Tapping the input resets the face icon to its closed state, so the next face tap
			// opens the panel again.
			faceImg.setImageDrawable(getResources().getDrawable(R.drawable.faceimg));
			if (sendMoreContainer.isShown()) {
				sendMoreContainer.setVisibility(View.GONE);
				sendMoreBtn.setImageResource(R.drawable.send_more_default);
			}
			InputMethodUtil.showSoftInput2(commentEdit);
			if (!hideKeyboardBtn.isShown()) {
				hideKeyboardBtn.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.letterdetail_image_face: // 表情
			if (sendMoreContainer.isShown()) { //取消发送方式框
				sendMoreContainer.setVisibility(View.GONE);
				sendMoreBtn.setImageResource(R.drawable.send_more_default);
			}
			// The face icon also records state. When it shows the face image the panel is closed,
			// so it opens and the icon switches to the keyboard image; otherwise the panel closes
			// and the keyboard returns.
			if (faceImg.getDrawable().getCurrent().getConstantState()
					.equals(getResources().getDrawable(R.drawable.faceimg).getConstantState())) { // 没有表情按钮
				commentEdit.setFocusable(false);
				InputMethodUtil.hideSoftInput(this);
				faceContainer.setVisibility(View.VISIBLE);// 显示表情
				faceImg.setImageDrawable(getResources().getDrawable(R.drawable.keyboardimg));
			} else {// 有表情按钮才去控制表情框的显示和隐藏
				faceContainer.setVisibility(View.GONE);
				InputMethodUtil.showSoftInput2(commentEdit);
				faceImg.setImageDrawable(getResources().getDrawable(R.drawable.faceimg));
			}
			if (!hideKeyboardBtn.isShown()) {
				hideKeyboardBtn.setVisibility(View.VISIBLE); //显示收起键盘按钮
			}
			break;
		case R.id.privateletter_detail_new_upLayout: //新消息上推条
			((ListView) messageList.getRefreshableView()).smoothScrollToPosition(messages.size());
			bannerState = 0;
			newUpLayout.setVisibility(View.GONE);
			break;
		case R.id.privateletter_detail_unRead_upLayout://未读消息上推条
			if (unReadMsgCount >= pageSize) {
				((ListView) messageList.getRefreshableView()).smoothScrollToPosition(messages.size() - unReadMsgCount);
				bannerState = 0;
			}
			unReadUpLayout.setVisibility(View.GONE); //隐藏上推条
			break;
		case R.id.privateletter_detail_video_layout1: //视频容器
			// playType 1 opens the in-app player with the video id; any other type opens the play
			// URL instead.
			if (videoInfo.getPlayType() == 1) { //原生视频
				Intent it = new Intent(this, MediaPlayerActivity.class);
				it.putExtra("videoId", videoInfo.getVideoId());
				it.putExtra("modulePageName", videoInfo.getModulePageName());
				startActivity(it);
			}else {//第三方视频
				UrlUtils.openUrl(PrivateLetterDetailActivity.this, videoInfo.getPlayUrl(), 0);
			}
			break;
			
		case R.id.privateletter_detail_video_upLayout: //视频上推条
			// Collapsing starts the slide-out and hides the detail 190 ms later, so the animation
			// plays before the view disappears. Expanding shows the detail first, then slides it
			// in.
			if (videoDetailLayout.isShown()) {
				slideAnimation = AnimationUtils.loadAnimation(PrivateLetterDetailActivity.this, R.anim.slide_out_to_top_part);
		        videoLayout.startAnimation(slideAnimation);
		        new Handler().postDelayed(new Runnable() {
		            public void run() {
		            	videoDetailLayout.setVisibility(View.GONE);   
		            }
		          }, 190);
		        videoUpText.setText("展开视频");
		        videoUpImg.setImageResource(R.drawable.arrow_down);
			}else {
				slideAnimation = AnimationUtils.loadAnimation(PrivateLetterDetailActivity.this, R.anim.slide_in_from_top_part);
				videoDetailLayout.setVisibility(View.VISIBLE);
				videoLayout.startAnimation(slideAnimation);
				videoUpText.setText("收起视频");
				videoUpImg.setImageResource(R.drawable.arrow_up);
			}
			break;
		case R.id.send_layout_img: //发送图片
			// The picker is limited to one image, matching sendMessage, which sends only the first
			// upload result. Its result returns under request code 4.
			Intent it = new Intent(PrivateLetterDetailActivity.this, PhotoWallActivity.class);	
			it.putExtra("maxCount", 1);
	        startActivityForResult(it, 4);
			break;
		case R.id.send_layout_video: //发送视频
			// The chosen video returns under request code 7 and is sent through sendSharedVideo.
			Intent video = new Intent(this,CollectVideoSelectActivity.class);
			startActivityForResult(video, 7);
			break;
		case R.id.send_layout_friend: //发送同舞队的链接
			// The tile is hidden without team info, but the guard keeps a stray click from
			// building a request with no department.
			if (department == null) {
				return ; //没有同舞队信息
			}
    		DanceTeamInviteParam param = new DanceTeamInviteParam();
    		param.setUserId(UserSession.getInstance().getUserId());
    		param.setUToken(UserSession.getInstance().getToken());
    		param.setDepartmentId(department.getId());
    		Log.d("test", param.toJson().toString());
    		sendRequest(param.toJson().toString(),167);
			break;
		case R.id.letterdetail_attentionBtn: //点击关注
			// Follow type 2 requests a follow; the reply's followType decides whether the follow
			// row hides.
			UserFollowParam fp = new UserFollowParam();
			fp.setUserId(UserSession.getInstance().getUserId());
			fp.setFollowUserId(otherUserId);
			fp.setFollowType(2); //加关注
			sendRequest(fp.toJson().toString(), 56);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Receives one message per timer tick on the main thread. Once pollCount reaches pollInterval,
	 * the task is cancelled before the poll goes out, so at most one poll is pending and the ticks
	 * stop until the reply or a failure restarts the cycle. Example: with the default interval of
	 * 5, the poll goes out on the fifth tick, about five seconds after scheduling.
	 */
	Handler pollHandler = new Handler() { //轮询消息
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10000: // 判断是否轮询消息
				pollCount += 1;
				if (pollCount >= pollInterval) {// 间隔满了轮询间隔
					if (polling) {
						pollTask.cancel();
					}
					polling = false;//轮询标识置为false
					// Without a session id there is nothing to poll yet. The cycle restarts at
					// once and checks again after another interval.
					if (sessionId != null && !sessionId.equals("")) { //轮询消息
						pollMessages();
					}else {//不轮询，放到消息回调重启轮询这里
						if (!polling) {
							startPolling();
							pollTimer.schedule(pollTask, 1000, 1000);
							polling = true;
						}
					}
					
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the share SDK first, so share screens opened from the invite flow
		// can report back.
		shareApi.onActivityResult(requestCode, resultCode, data);
			
		// Image picker result; a path list starts the token, upload and send chain.
		if (resultCode == RESULT_OK && requestCode == 4) {//处理选择图片的结果
			imagePaths = data.getStringArrayListExtra("paths");
			Log.d("test", "paths="+imagePaths.get(0).toString());
			if (imagePaths != null) {
				showUploadDialog();
			}
		}else if (resultCode == RESULT_OK && requestCode == 7) { //分享视频的结果
			// Video selection result; the chosen video is sent as a share message.
			shareVideo = (Video) data.getSerializableExtra("video");
			Log.d("test", "videoId="+shareVideo.getVideoId());
			if (shareVideo != null) {
				sendSharedVideo();
			}
		}else if (resultCode == RESULT_OK && requestCode == 2) {
			//退出同舞队则结束当前页面，否则重新拉取消息
			if (data != null) {
				if (data.getBooleanExtra("exitDanceTeam", false)) {
					this.finish();
				}
			}else {
				// Resetting the cursor makes the next reply count as a first page, so the adapter,
				// banners, video panel and notice are rebuilt.
				start = 0;
				limit = 0;
				reqTimeMill = 0;
				loadMessages();
			}
		}
	}
	
	/**点击返回键**/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key behaves like the back button: it sets result 1 and finishes.
		if(keyCode == KeyEvent.KEYCODE_BACK){//拦截返回键
			setResult(1);
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
