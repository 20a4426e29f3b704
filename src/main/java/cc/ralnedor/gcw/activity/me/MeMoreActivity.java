/*
 * Runs the "me" settings screen: it shows the signed-in user's avatar and nickname, toggles video
 * auto-play, and routes row taps to web pages, the store listing, invite sharing, update checks,
 * and sign-out or account-removal dialogs. Taps arrive in onClick, which either opens another
 * screen or queues a NetTask. Replies come back through onTaskResult, keyed by requestCode: 216
 * for share info and 231 for update checks. UserSession holds the shared login state, read when
 * the views are built and again when the profile screen returns with request code 1.
 */
package cc.ralnedor.gcw.activity.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.net.TaskManager;
import cc.ralnedor.gcw.compat.share.ShareHelper2;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.param.HomeParam;
import cc.ralnedor.gcw.param.PushCidTokenParam;
import cc.ralnedor.gcw.param.ShareParam;
import cc.ralnedor.gcw.result.CheckUpdateResult;
import cc.ralnedor.gcw.result.ShareResult;
import cc.ralnedor.gcw.utils.ApkInstaller;
import cc.ralnedor.gcw.utils.AppRunState;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.ShareManager;
import cc.ralnedor.gcw.utils.TaskDispatcher;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.UserSession;

import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;

public class MeMoreActivity extends BaseActivity {

	private ImageButton backButton;
	private RelativeLayout userLayout;
	private ImageView headImage;
	private TextView nicknameText;
	private RelativeLayout inviteLayout;// 邀请好友
	private RelativeLayout adviceLayout;// 意见
	private RelativeLayout goodCommentLayout;// 商店好评
	private RelativeLayout checkUpdateLayout;// 版本升级
	private RelativeLayout connectionLayout;// 联系我们
	private RelativeLayout appRecommendLayout;// 精品应用推荐
	private Button quitButton;// 退出
	private Switch autoPlaySwitch;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView; requesting it after
		// content is added makes the platform throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_tab_me_more);
		// The share API is obtained before initViews because onActivityResult forwards results to
		// it without a null check.
		shareApi = ShareManager.getInstance().init(this);
		initViews();
	}

	/**
	 * Set once in onCreate; onActivityResult forwards every result to it before doing its own
	 * handling.
	 */
	private UMShareAPI shareApi = null;

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.back);
		userLayout = (RelativeLayout) findViewById(R.id.user_layout);
		headImage = (ImageView) findViewById(R.id.head_img);
		nicknameText = (TextView) findViewById(R.id.nickname_text);
		inviteLayout = (RelativeLayout) findViewById(R.id.me_invite);
		adviceLayout = (RelativeLayout) findViewById(R.id.me_advice);
		goodCommentLayout = (RelativeLayout) findViewById(R.id.me_goodComment);
		checkUpdateLayout = (RelativeLayout) findViewById(R.id.me_checkUpdate);
		connectionLayout = (RelativeLayout) findViewById(R.id.me_connectionUs);
		appRecommendLayout = (RelativeLayout) findViewById(R.id.me_appRecommend);
		autoPlaySwitch = (Switch) findViewById(R.id.me_autoPlayButton);
		quitButton = (Button) findViewById(R.id.quitBtn);

		// The account-removal entry and the rows below all report to this activity's onClick,
		// which tells them apart by view id.
		findViewById(R.id.text_over).setOnClickListener(this);
		backButton.setOnClickListener(this);
		userLayout.setOnClickListener(this);
		adviceLayout.setOnClickListener(this);
		goodCommentLayout.setOnClickListener(this);
		checkUpdateLayout.setOnClickListener(this);
		connectionLayout.setOnClickListener(this);
		appRecommendLayout.setOnClickListener(this);
		quitButton.setOnClickListener(this);
		inviteLayout.setOnClickListener(this);
		connectionLayout.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				showToast("VID=60001082,CID=C1023");
				// Returning true consumes the long press, so the normal click on the contact row
				// does not also open the about-us page.
				return true;
			}
		});

		// Guests never see the sign-out button or the account-removal entry, because both dialogs
		// end an existing session.
		if (!UserSession.getInstance().isLoggedIn()) {
			quitButton.setVisibility(View.GONE);
			findViewById(R.id.text_over).setVisibility(View.GONE);
		}

		// The saved value is applied before the listener is attached, so restoring it neither
		// writes the setting back nor shows a toast.
		autoPlaySwitch.setChecked(AppSettings.getInstance().isAutoPlay());
		autoPlaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The new state is persisted first, and the toast then confirms whether auto-play
                // is now on or off.
                AppSettings.getInstance().setAutoPlay(isChecked);
                if (isChecked) {
                    showToast("您已打开视频自动播放");
                } else {
                    showToast("您已关闭视频自动播放");
                }
			}
		});

		findViewById(R.id.text_title).setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				AppRunState.show(MeMoreActivity.this);
				// Returning false leaves the long press unconsumed after the run-state display is
				// shown.
				return false;
			}
		});

		refreshUserInfo();
	}

	/**
	 * A guest gets the default icon and a "not logged in" label. A signed-in user with a null or
	 * empty avatar URL keeps whatever image is already shown and only gets the nickname updated.
	 */
	private void refreshUserInfo() {
		if (UserSession.getInstance().isLoggedIn()) {
			String head = UserSession.getInstance().getHeadImageUrl();
			if (head != null && head.length() > 0) {
				ImageLoader.displayImage(head, headImage, R.drawable.default_user_icon);
			}
			nicknameText.setText(UserSession.getInstance().getNickname());
		} else {
			headImage.setImageResource(R.drawable.default_user_icon);
			nicknameText.setText("未登录");
		}
	}

	/**
	 * Builds a NetTask for the given request type. Only type 136, the push token upload, is
	 * configured here: no loading indicator and the ADD_INSERT2HEAD add type. The type is copied
	 * into requestCode so onTaskResult can dispatch on it, and the task is prepared by
	 * TaskDispatcher before TaskManager queues it.
	 */
	private void sendRequest(String body, int type) {
		NetTask task = null;
		switch (type) {
			// upload the push device token
			case 136:
				task = new NetTask(handler);
				task.url = "common/putdevicetoken.json";
				task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
				task.showLoading = false;
				task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
				break;
		}
		task.requestCode = type;
		task.params = body;
		TaskDispatcher.prepare(task);
		TaskManager.getInstance().addTask(task);
	}

	/**
	 * 请求分享信息
	 */
	private void requestShareInfo(int resourceType, int resourceId) {
		ShareParam param = new ShareParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setResourceId(resourceId);
		param.setResourceType(resourceType);
		param.setResourcePosition(4);
		Log.d("test", param.toJson().toString());
		// The reply comes back in onTaskResult under request code 216.
		sendRequest(param.toJson().toString(), 216, "common/getshareinfo.json");
		showToast("正在获取分享信息，请稍后...");
	}

	@Override
	protected void onTaskResult(NetTask task) {
		// A task with no result is dropped without any message to the user.
		if (task.result == null) {
			return;
		}
		switch (task.requestCode) {
			// check update
			case 231:
				ApkInstaller.handleUpgrade(this, ((CheckUpdateResult) task.result).upg, true);
				break;
			// share info
			case 216:
				ShareResult shareResult = (ShareResult) task.result;
				// When the server sends no share content, the status description from the same
				// reply is shown instead.
				if (shareResult.showShare != null) {
					ShareHelper2.share(shareResult.showShare, this);
				} else {
					showToast(shareResult.bStatus.desc);
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.user_layout:
				// A guest tapping the user row gets the login prompt and never reaches the profile
				// screen.
				if (!UserSession.getInstance().isLoggedIn()) {
					UserSession.getInstance().promptLogin(this, "", 1);
					return;
				}
				// Request code 1 makes onActivityResult redraw the avatar and nickname once the
				// profile screen closes.
				startActivityForResult(new Intent(this, MyUserInfoActivity.class), 1);
				break;
			case R.id.me_invite:
				// Invite sharing asks for share info with resource type 6 and resource id 0.
				requestShareInfo(6, 0);
				break;
			case R.id.me_advice:
				UrlUtils.openUrl(this, AppSettings.getInstance().getAdviseUrl(), 1);
				break;
			case R.id.me_goodComment:
				// The store address comes from settings with this app's package name appended, so
				// it points at this app's own listing.
				Uri savedUri = Uri.parse(AppSettings.getInstance().getStoreGoodCommentUrl() + getPackageName());
				Intent mIntent = new Intent(Intent.ACTION_VIEW, savedUri);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The availability check runs first because startActivity throws when no installed
				// app can handle the intent; in that case only a "cannot access" toast appears.
				if (AppRunState.isIntentAvailable(this, mIntent)) {
					startActivity(mIntent);
				} else
					Toast.makeText(this, "暂无法访问", Toast.LENGTH_SHORT).show();
				break;
			case R.id.me_checkUpdate:
				// The update-check reply is handled under request code 231 in onTaskResult.
				sendRequest(new HomeParam().toJson().toString(), 231, "/common/checkupdate.json");
				break;
			case R.id.me_connectionUs:
				UrlUtils.openUrl(this, AppSettings.getInstance().getAboutUsUrl(), 1);
				break;
			case R.id.me_appRecommend:
				UrlUtils.openUrl(this, AppSettings.getInstance().getBoutiqueAppUrl(), 0);
				break;
			case R.id.quitBtn:
				AlertDialog.Builder builder_quit = new AlertDialog.Builder(this)
						.setTitle(R.string.notice_title).setMessage("确认退出登录吗？")
						.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// The session is logged out and listeners notified before the push
								// device token is reported with request type 136.
								UserSession.getInstance().logout();
								UserSession.getInstance().notifyLogout();
								PushCidTokenParam param = new PushCidTokenParam();
								param.setUserId(UserSession.getInstance().getUserId());
								param.setDeviceToken(PushAgent.getInstance(MeMoreActivity.this).getRegistrationId());
								sendRequest(param.toJson().toString(), 136);
								Toast.makeText(MeMoreActivity.this, "成功退出登录", Toast.LENGTH_SHORT).show();

								// Closing is posted through the quit button's message queue, so
								// the screen finishes 300 ms after confirmation instead of at
								// once.
								quitButton.postDelayed(new Runnable() {
									@Override
									public void run() {
										finish();
									}
								}, 300);
							}
						});
				builder_quit.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder_quit.show();

				break;
			case R.id.text_over:

				// Account removal runs the same steps as sign-out: logout, notify, token upload
				// and delayed finish. Only the prompt and the success toast text differ.
				AlertDialog.Builder builder_over = new AlertDialog.Builder(this)
						.setTitle(R.string.notice_title).setMessage("确认注销账号吗？")
						.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								UserSession.getInstance().logout();
								UserSession.getInstance().notifyLogout();
								PushCidTokenParam param = new PushCidTokenParam();
								param.setUserId(UserSession.getInstance().getUserId());
								param.setDeviceToken(PushAgent.getInstance(MeMoreActivity.this).getRegistrationId());
								sendRequest(param.toJson().toString(), 136);
								Toast.makeText(MeMoreActivity.this, "注销账号成功", Toast.LENGTH_SHORT).show();

								quitButton.postDelayed(new Runnable() {
									@Override
									public void run() {
										finish();
									}
								}, 300);
							}
						});
				builder_over.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder_over.show();
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end both use the simple class name, so onPause closes the same page name
		// that onResume opened.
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the share API first, whatever its request code.
		shareApi.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			// Code 1 comes from the profile screen or the login prompt; the header is redrawn
			// whatever the result code, so changes show up even after a cancel.
			case 1:
				refreshUserInfo();
				break;
		}
	}

}
