/*
 * Builds and drives the profile tab: a header with avatar, nickname, level, counters,
 * unread-message banner, sign-in button and new-user task bar, placed above a grid of entries
 * supplied by the server. On every resume or lazy load it fills the grid from a cached list and
 * shows the cached session data. When logged in, it also asks the server for fresh user info with
 * request code 51. onTaskResult passes that reply to handleUserInfo, which saves the user, the
 * sign state and the grid entries and then redraws. When logged out, the header is reset to zeros
 * and a login label. The userManagers list is shared with the grid adapter, and most click
 * handlers log an analytics event and check the login state before opening a page.
 */
package cc.ralnedor.gcw.fragments.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.home.AddFriendsActivity;
import cc.ralnedor.gcw.activity.home.SignEmptyActivity;
import cc.ralnedor.gcw.activity.me.AttentionMainActivity;
import cc.ralnedor.gcw.activity.me.MeMoreActivity;
import cc.ralnedor.gcw.activity.me.UserLoginActivity;
import cc.ralnedor.gcw.activity.show.MyRecordingListActivity;
import cc.ralnedor.gcw.adapter.MeItemAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.common.AppAd;
import cc.ralnedor.gcw.entity.user.User;
import cc.ralnedor.gcw.entity.user.UserManager;
import cc.ralnedor.gcw.fragments.BaseFragment;
import cc.ralnedor.gcw.param.UserInfoParam;
import cc.ralnedor.gcw.result.UserInfoResult;
import cc.ralnedor.gcw.utils.AdManager;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.AuthImageUrls;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.JsonParser;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.views.AdSdkCustomView;
import cc.ralnedor.gcw.views.GuideView;
import cc.ralnedor.gcw.views.MarqueeTextView;
import cc.ralnedor.gcw.views.NonScrollGridView;
import cc.ralnedor.gcw.views.UserLevelView;
import cc.ralnedor.gcw.views.UserNicknameView;
import cc.ralnedor.gcw.views.dialog.PayConfirmDialog;
import cc.ralnedor.gcw.views.dialog.DanceTeamSetDialog;

import java.util.ArrayList;

import org.json.JSONException;

public class MeFragment extends BaseFragment {

	private View rootView;

	private TextView settingsText;
	private ScrollView scrollView;
	private View headView;

	private ImageView headImage;
	private UserNicknameView nicknameView;
	private UserLevelView levelView;
	private TextView loginTipText;
	private RelativeLayout titleBar;

	private TextView addFriendText;

	private LinearLayout signLayout;
	private TextView signText;

	private LinearLayout flowerLayout;

	private LinearLayout visitorLayout;

	private RelativeLayout attentionLayout;

	private RelativeLayout labelLayout;
	private LinearLayout fansLayout;

	private TextView coinText;
	private TextView flowerText;
	private TextView visitorText;
	private TextView attentionText;
	private TextView fansText;
	private TextView labelText;

	private TextView noneText;
	private LinearLayout coinLayout;
	private ImageView authImage;

	private RelativeLayout msgLayout;
	private MarqueeTextView msgText;

	private RelativeLayout taskLayout;
	private View taskProgressView;
	private TextView taskProgressText;
	private TextView taskDoText;
	private TextView taskDescText;

	/**
	 * The same list instance is handed to MeItemAdapter in onCreateView. It must be cleared and
	 * refilled rather than reassigned, then followed by notifyDataSetChanged. The grid click
	 * handler indexes into it by position.
	 */
	private ArrayList<UserManager> userManagers = new ArrayList<>();

	private DanceTeamSetDialog danceTeamDialog;
	/**
	 * Holds the last JSON read from AppSettings under the key "userManagers". A null or empty
	 * value makes refreshUserData fall back to JsonParser.loadList.
	 */
	private String userManagersJson = "";

	private MeItemAdapter adapter;

	private NonScrollGridView gridView;

	/**
	 * Sign-in state taken from the server reply. A value of 1 hides the sign button and shows
	 * signText; any other value shows the button. It is reset to 0 when the logged-out view is
	 * shown.
	 */
	private int signedState;

	/**
	 * Kept in a field so the guide's own click callback can reach the instance, which exists only
	 * after build() returns.
	 */
	private GuideView guideView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment host adds the returned view to the container
		// itself.
		rootView = inflater.inflate(R.layout.main_tab_me, container, false);
		addFriendText = (TextView) rootView.findViewById(R.id.me_addFriendText);

		signLayout = (LinearLayout) rootView.findViewById(R.id.layout_sign);
		signText = (TextView) rootView.findViewById(R.id.text_sign);

		gridView = (NonScrollGridView) rootView.findViewById(R.id.me_gridView);
		titleBar = (RelativeLayout) rootView.findViewById(R.id.me_title_bar);
		scrollView = (ScrollView) rootView.findViewById(R.id.me_scrollView);
		settingsText = (TextView) rootView.findViewById(R.id.me_set);

		// Created before any data arrives, so it starts with the empty shared list.
		// refreshUserData and handleUserInfo refresh it later.
		adapter = new MeItemAdapter(getActivity(), userManagers);

		// Must run before bindClickListeners, which sets listeners on header views that only exist
		// once the header layout has been inflated here.
		initHeadView();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores any position outside the current list, so a click can never index past
				// the shared list's bounds.
				if (position >= 0 && position < userManagers.size()) {
					AnalyticsManager.getInstance().onEvent(getActivity(), "me_btn_" + userManagers.get(position).getKey());
					// Entries with needLogin 1 show the login prompt to logged-out users instead
					// of opening. The prompt gets 3, the same value onLoginClick uses as its
					// request code.
					if (userManagers.get(position).getNeedLogin() == 1 && !UserSession.getInstance().isLoggedIn()) {
						UserSession.getInstance().promptLogin(getActivity(), "登录才能查看哦", 3);
					} else {
						UrlUtils.openUrl(getActivity(), userManagers.get(position).getUrl(), 0);
						// Only entries with a non-blank jump URL, red dot type 1 and red dot
						// status 1 are changed. Their status is set to 0 and the whole list is
						// saved, so the cleared dot is persisted with the list. A save failure is
						// only printed, and the in-memory change stays.
						if(!StringUtils.isBlank(userManagers.get(position).getJumpUrl())) {
							if(userManagers.get(position).getRedDotType() == 1 && userManagers.get(position).getRedDotStatus() == 1) {
								userManagers.get(position).setRedDotStatus(0);
								try {
									JsonParser.saveList("userManagers", userManagers);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}

		});
		bindClickListeners();
		Handler delayHandler = new Handler();
		// After 1000 ms the sign-in guide is shown once. The flag is written false before the
		// guide is built, so it never shows again even if this step fails. It only shows while
		// this tab is still on screen and signLayout is visible, which means the user has not
		// signed in today.
		delayHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isVisible() && signLayout.getVisibility() == View.VISIBLE && AppSettings.getInstance().getBoolean("if_first_start_signin", true)) {
					AppSettings.getInstance().putBoolean("if_first_start_signin", false);

					ImageView imageView = new ImageView(getActivity());
					imageView.setImageResource(R.drawable.guide_mine_signin);

					guideView = GuideView.Builder.newInstance(getActivity()).setTargetView(signLayout)
							.setCustomGuideView(imageView).setDirection(GuideView.Direction.BOTTOM).setShape(GuideView.MyShape.RECTANGULAR_HALF)
							.setOnClickCallback(new GuideView.OnClickCallback() {
								@Override
								public void onClickedGuideView() {
									// Any tap on the guide hides it.
									guideView.hide();
								}
							}).build();
					guideView.show();
				}
			}
		}, 1000);
		return rootView;
	}

	private void initHeadView() {
		// Header views come from a separate layout inflated with no parent and appended to the
		// me_head container at the end. Lookups through headView work before it is attached.
		LinearLayout root = (LinearLayout) rootView.findViewById(R.id.me_head);
		headView = LayoutInflater.from(getActivity()).inflate(R.layout.head_login, null);
		RelativeLayout membersLayout = (RelativeLayout) headView.findViewById(R.id.login_head_layout0);

		levelView = (UserLevelView) headView.findViewById(R.id.user_level_view);
		authImage = (ImageView) headView.findViewById(R.id.img_auth);

		coinLayout = (LinearLayout) headView.findViewById(R.id.login_head_coinLayout);

		flowerLayout = (LinearLayout) headView.findViewById(R.id.login_head_flowerLayout);

		visitorLayout = (LinearLayout) headView.findViewById(R.id.login_head_visitorLayout);

		attentionLayout = (RelativeLayout) headView.findViewById(R.id.login_head_attentionLayout);
		labelLayout = (RelativeLayout) headView.findViewById(R.id.login_head_labelLayout);
		labelText = (TextView) headView.findViewById(R.id.login_head_label);
		fansLayout = (LinearLayout) headView.findViewById(R.id.login_head_fansLayout);

		msgLayout = (RelativeLayout) headView.findViewById(R.id.login_head_msgLayout);
		msgText = (MarqueeTextView) headView.findViewById(R.id.login_head_msg);

		noneText = (TextView) headView.findViewById(R.id.login_head_none);

		taskProgressView = headView.findViewById(R.id.view_task);
		taskProgressText = (TextView) headView.findViewById(R.id.text_task_progress);
		taskDoText = (TextView) headView.findViewById(R.id.text_task_do);
		taskDescText = (TextView) headView.findViewById(R.id.text_task_desc);
		taskLayout = (RelativeLayout) headView.findViewById(R.id.layout_task);

		membersLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsManager.getInstance().onEvent(getActivity(), "me_btn_setting");
				onHeadClick(v);
			}
		});
		headImage = (ImageView) headView.findViewById(R.id.login_head_img);
		nicknameView = (UserNicknameView) headView.findViewById(R.id.login_head_nickname);
		// Looked up in rootView, not headView, so this text lives in the tab layout itself.
		loginTipText = (TextView) rootView.findViewById(R.id.text_login_tip);

		coinText = (TextView) headView.findViewById(R.id.login_head_coin);
		flowerText = (TextView) headView.findViewById(R.id.login_head_flower);
		visitorText = (TextView) headView.findViewById(R.id.login_head_visitor);
		attentionText = (TextView) headView.findViewById(R.id.login_head_attention);
		fansText = (TextView) headView.findViewById(R.id.login_head_fans);

		root.addView(headView);
	}

	/**
	 * 更新签到相关
	 */
	private void updateSignState() {
		// Example: a reply with isSigned 1 hides signLayout and shows signText. signText forwards
		// its clicks to signLayout, so both lead to the same login check and sign page.
		if (signedState == 1) {
			signLayout.setVisibility(View.GONE);
			signText.setVisibility(View.VISIBLE);
		} else {
			signLayout.setVisibility(View.VISIBLE);
			signText.setVisibility(View.GONE);
		}
	}

	private void updateTaskProgress(int progress) {
		// The full bar width is 0.75 times the density value, cut to a whole number, and progress
		// scales it. Example with density 1000 and progress 40: maxWidth 750 and leftWidth 300.
		// The label's left margin is 300 - 5000/360 = 286.1, cut to 286, placing the percentage
		// text just left of the bar's end.
		float density = ImagePickHelper.getDensity();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) taskProgressView.getLayoutParams();
		float maxWidth = (int) (0.75f * density);
		float leftWidth = progress / 100f * maxWidth;
		layoutParams.width = (int) leftWidth;
		taskProgressView.setLayoutParams(layoutParams);

		RelativeLayout.LayoutParams leftLayoutParams = (RelativeLayout.LayoutParams) taskProgressText.getLayoutParams();
		leftLayoutParams.leftMargin = (int) (leftWidth - 5f * density / 360f);
		taskProgressText.setLayoutParams(leftLayoutParams);
		taskProgressText.setText(progress + "%");
	}

	// 刷新广告
	private void refreshAd() {
		// The AD_MINE lookup and binding are posted to the grid's message queue, so they run later
		// on the UI thread after work already queued. The AD_MINE_DOBBER ad is placed immediately.
		gridView.post(new Runnable() {
			@Override
			public void run() {
				AppAd appAd = AdManager.getInstance().getAd("AD_MINE");
				// A null ad leaves the header ad view as it was.
				if (appAd != null) {
					((AdSdkCustomView)headView.findViewById(R.id.adSdkView)).setAd(getActivity(), appAd, 1);
				}
			}
		});

		AppAd appAdDobber = AdManager.getInstance().getAd("AD_MINE_DOBBER");
		if (appAdDobber != null) {
			FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.layout_ad);
			AdManager.getInstance().showAd(getActivity(), frameLayout, appAdDobber, 3);
		}
	}

	@Override
	public void onLazyLoad() {
		// Lazy load and onResume both refresh data and ads and start page tracking. onInvisible
		// and onPause are their counterparts that end page tracking.
		super.onLazyLoad();
		refreshUserData();
		refreshAd();
        AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
        AnalyticsManager.getInstance().onResume(getActivity());
	}

	@Override
	protected void onInvisible() {
		super.onInvisible();
        AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
        AnalyticsManager.getInstance().onPause(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshUserData();
		refreshAd();
		AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
        AnalyticsManager.getInstance().onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
        AnalyticsManager.getInstance().onPause(getActivity());
	}

	private void refreshUserData() {
		// Reads the grid entries cached as JSON. A parse failure leaves collect null, and an empty
		// result is also skipped. In both cases the current list is kept, so a bad cache never
		// clears the grid.
		userManagersJson = AppSettings.getInstance().getString("userManagers", "");
		ArrayList<UserManager> collect = null;
		if (userManagersJson == null || userManagersJson.equals("")) {
			collect = JsonParser.getInstance().loadList();
		} else {
			try {
				collect = JsonParser.getInstance().parseList(userManagersJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (collect != null && collect.size() > 0) {
			userManagers.clear();
			userManagers.addAll(collect);
			adapter.notifyDataSetChanged();
		}

		// When logged in, the header is filled at once from session data, then request 51 fetches
		// fresh info using the user token, and the reply arrives in onTaskResult. When logged out,
		// the header is reset and the session logout is still called.
		if (UserSession.getInstance().isLoggedIn()) {
			Log.d("test", "刷新已经登录界面");
			updateLoginView();
			UserInfoParam right = new UserInfoParam();
			right.setUToken(UserSession.getInstance().getToken());
			sendRequest(right.toJson().toString(), 51, "uc/info.json");
		} else {
			Log.d("test", "刷新未登录界面");
			showLoggedOutView();
			UserSession.getInstance().logout();
		}
	}

	private void bindClickListeners() {
		// handleUserInfo replaces this listener whenever the server reports a new-user task. After
		// that, a tap opens the task URL instead of this dialog.
		taskDoText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsManager.getInstance().onEvent(getActivity(), "me_newusertask_see");
				new PayConfirmDialog(getActivity(), 0).show();
			}
		});

		addFriendText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsManager.getInstance().onEvent(getActivity(), "my_btn_leftNavSetting");
				onSettingClick(v);
			}
		});

		// Logged-out users get the login prompt. Logged-in users open the sign page with request
		// code 6.
		signLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsManager.getInstance().onEvent(getActivity(), "me_btn_signin");
				if (!UserSession.getInstance().isLoggedIn()) {
					UserSession.getInstance().promptLogin(getActivity(), "登录才能签到哦", 3);
				} else {
					goSign();
				}
			}
		});

		signText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signLayout.performClick();
			}
		});

		settingsText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is built on every tap and kept in a field so its listener can
				// dismiss it. Action 1 closes it; 5 and 7 close it only once logged in; 6 opens
				// add-friends and 8 opens the recording list, each behind a login check. While a
				// login prompt is shown, the dialog stays open. Other codes are ignored.
				danceTeamDialog = new DanceTeamSetDialog(getActivity(), R.style.FlowerWindowDialog,
						1, new DanceTeamSetDialog.DanceTeamSetListener() {
					@Override
					public void onAction(int action) {
						switch (action) {
							case 1:
								danceTeamDialog.dismiss();
								break;

							case 6:
								AnalyticsManager.getInstance().onEvent(getActivity(), "my_btn_addFriend");
								if (!UserSession.getInstance().isLoggedIn()) {
									UserSession.getInstance().promptLogin(getActivity(), "登录才能添加哦", 3);
								} else {
									Intent addFriendIntent = new Intent(getActivity(), AddFriendsActivity.class);
									startActivity(addFriendIntent);
									danceTeamDialog.dismiss();
								}
								break;

							case 5:
								if (!UserSession.getInstance().isLoggedIn()) {
									UserSession.getInstance().promptLogin(getActivity(), "登录才能查看哦", 3);
								} else {
									danceTeamDialog.dismiss();
								}
								break;

							case 7:
								if (!UserSession.getInstance().isLoggedIn()) {
									UserSession.getInstance().promptLogin(getActivity(), "登录才能邀请哦", 3);
								} else {
									danceTeamDialog.dismiss();
								}
								break;

							case 8:
								AnalyticsManager.getInstance().onEvent(getActivity(), "me_btn_record");
								if (!UserSession.getInstance().isLoggedIn()) {
									UserSession.getInstance().promptLogin(getActivity(), "登录才能录制视频哦", 3);
								} else {
									openActivity(MyRecordingListActivity.class);
									danceTeamDialog.dismiss();
								}
								break;

							default:
								break;
						}
					}
				});
				danceTeamDialog.show();
			}
		});

		// Coin and flower taps log their events and leave the login check to onCoinClick and
		// onFlowerClick.
		coinLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsManager.getInstance().onEvent(getActivity(), "me_btn_coin");
				onCoinClick(v);
			}
		});

		flowerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsManager.getInstance().onEvent(getActivity(), "me_btn_flower");
				onFlowerClick(v);
			}
		});

		// The login check sits here because openAttentionList does none itself.
		labelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                AnalyticsManager.getInstance().onEvent(getActivity(), "me_btn_label");
				if (!UserSession.getInstance().isLoggedIn()) {
					UserSession.getInstance().promptLogin(getActivity(), "登录才能添加哦", 3);
				}else {
					openAttentionList();
				}
			}
		});

		attentionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                AnalyticsManager.getInstance().onEvent(getActivity(), "me_btn_attention");
				openFriendList(v, 1);
			}
		});

		// Attention, fans and visitor taps pass types 1, 2 and 3 to openFriendList, which does the
		// login check.
		fansLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                AnalyticsManager.getInstance().onEvent(getActivity(), "me_btn_fans");
				openFriendList(v, 2);
			}
		});

		visitorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                AnalyticsManager.getInstance().onEvent(getActivity(), "me_btn_visitor");
				openFriendList(v, 3);
			}
		});

		// Opens whatever unread-message URL AppSettings currently holds, with no login check.
		msgLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsManager.getInstance().onEvent(getActivity(), "my_btn_headMsg");
				UrlUtils.openUrl(getActivity(), AppSettings.getInstance().getCommonUnreadMsgUrl(), 0);
			}
		});
	}

	public void updateLoginView() {
		// Only headImage is null-checked; the other header views are used directly, so
		// initHeadView must have run first.
		if (headImage != null) {
			String imgUrl = UserSession.getInstance().getHeadImageUrl();
			Log.d("test", "figureurl=" + imgUrl);
			// default_user_icon is passed to the loader as the fallback image.
			ImageLoader.displayImage(imgUrl, headImage, R.drawable.default_user_icon);
		}
		nicknameView.setText(UserSession.getInstance().getNickname());
		nicknameView.setTextColor("ffffff");

		String grade = UserSession.getInstance().getGrade();
		String gradeIcon = UserSession.getInstance().getGradeIcon();
		String authImageUrl = UserSession.getInstance().getAuthImageUrl();

		levelView.setData(gradeIcon, grade);
		noneText.setVisibility(View.GONE);
		nicknameView.setVisibility(View.VISIBLE);
		flowerLayout.setVisibility(View.VISIBLE);
		coinLayout.setVisibility(View.VISIBLE);
		coinText.setText(String.valueOf(UserSession.getInstance().getCoin()));
		flowerText.setText(String.valueOf(UserSession.getInstance().getFlowerCount()));
		attentionText.setText(String.valueOf(UserSession.getInstance().getFollowCount()));
		fansText.setText(String.valueOf(UserSession.getInstance().getFansCount()));
		visitorText.setText(String.valueOf(UserSession.getInstance().getVisitorCount()));
		labelText.setText(String.valueOf(UserSession.getInstance().getLabelCount()));

		// Visibility is changed only when it differs from the wanted state. The banner text is
		// refreshed every time a message is pending.
		if (AppSettings.getInstance().hasCommonUnreadMsg()) {
			if (msgLayout.getVisibility() == View.GONE) {
				msgLayout.setVisibility(View.VISIBLE);
			}
			msgText.setText(AppSettings.getInstance().getCommonUnreadMsgContent());
		} else {
			if (msgLayout.getVisibility() == View.VISIBLE) {
				msgLayout.setVisibility(View.GONE);
			}
		}

		// The badge URL is mapped through AuthImageUrls, and the badge's current drawable serves
		// as the placeholder. A blank URL hides the badge.
		if (StringUtils.isNotBlank(authImageUrl)) {
			ImageLoader.displayImage(AuthImageUrls.getInstance().getAuthHeaderUrl(authImageUrl), authImage, authImage.getDrawable());
			authImage.setVisibility(View.VISIBLE);
		} else {
			authImage.setVisibility(View.GONE);
		}
	}

	public void showLoggedOutView() {
		// Resets every counter to 0 and hides the coin, flower, task and message areas.
		// signedState is set to 0, so updateSignState shows the sign button, whose click then asks
		// for login.
		noneText.setVisibility(View.VISIBLE);
		nicknameView.setVisibility(View.GONE);
		flowerLayout.setVisibility(View.GONE);
		coinLayout.setVisibility(View.GONE);
		headImage.setImageResource(R.drawable.default_user_icon);
		nicknameView.setText("登录/注册");
		nicknameView.setTextColor("ffffff");
		levelView.setData("", "");
		coinText.setText("0");
		flowerText.setText("0");
		attentionText.setText("0");
		fansText.setText("0");
		visitorText.setText("0");
		labelText.setText("0");
		authImage.setVisibility(View.GONE);

		if (msgLayout.getVisibility() == View.VISIBLE) {
			msgLayout.setVisibility(View.GONE);
		}

		taskLayout.setVisibility(View.GONE);

		signedState = 0;
		updateSignState();
	}

	@Override
	protected void onTaskResult(NetTask task) {
		// Replies with no result are dropped. Only request 51 is handled, and only a status code
		// of 0 updates the screen; any other reply leaves the current view in place.
		if (task.result == null) {
			return;
		}
		if (task.requestCode == 51) {
			// The cast relies on request 51 always carrying a UserInfoResult.
			UserInfoResult result = (UserInfoResult) task.result;
			if (result.bStatus.code == 0) {
				this.handleUserInfo(result);
			}
		}
	}

	private void handleUserInfo(final UserInfoResult result) {
		// saveUser runs before the grid and task updates. A null user is skipped, and the header
		// keeps its previous values.
		signedState = result.isSigned;
		saveUser(result.user);
		updateSignState();

		if (result.userManagers != null && result.userManagers.size() > 0) {
			// The server list is written under MainConstants.meDirPath and copied into the shared
			// list. A null or empty list keeps the current grid.
			JsonParser.getInstance().saveList(getActivity(), MainConstants.meDirPath, result.userManagers, false);
			userManagers.clear();
			userManagers.addAll(result.userManagers);
			adapter.notifyDataSetChanged();
		}

		// The task bar shows only when rookieTotalCoin is above 0, which also keeps the percentage
		// below from dividing by zero. Example: 30 of 120 coins shows 90 remaining, and progress
		// is 30 * 100 / 120 = 25.
		if (result.rookieTotalCoin > 0) {//新人任务

			taskLayout.setVisibility(View.VISIBLE);
			taskDescText.setText("还能获取" + (result.rookieTotalCoin - result.rookieCurrentCoin) + "金币");

			int progress = (int) (result.rookieCurrentCoin * 100f / result.rookieTotalCoin);
			updateTaskProgress(progress);

			//去完成
			taskDoText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (StringUtils.isNotBlank(result.doTaskUrl)) {
						UrlUtils.openUrl(getActivity(), result.doTaskUrl, 1);
					}
				}
			});
		} else {
			taskLayout.setVisibility(View.GONE);
		}
	}

	private void saveUser(User localUser) {
		if (localUser == null) {
			return;
		}

		UserSession.getInstance().saveUser(localUser);

		// Redraws the header only if the session still reports a logged-in user after saving.
		if (UserSession.getInstance().isLoggedIn()) {
			updateLoginView();
		}
	}

	public void onLoginClick(View view) {
		Bundle bundle = new Bundle();
		// Starts the login page with request code 3. The empty bundle carries no extras.
		openActivityForResult(UserLoginActivity.class, bundle, 3);
	}

	private void goSign() {
		Bundle bundle = new Bundle();
		openActivityForResult(SignEmptyActivity.class, bundle, 6);
	}

	/**
	 * Logged-out users get a prompt and the method returns early. Otherwise the coin URL from
	 * AppSettings opens with flag value 1, as in onFlowerClick.
	 */
	public void onCoinClick(View view) {
		if (!UserSession.getInstance().isLoggedIn()) {// 不在登陆状态
			UserSession.getInstance().promptLogin(getActivity(), "登录才能查看哦", 3);
			return;
		}

		UrlUtils.openUrl(getActivity(), AppSettings.getInstance().getMyCoinUrl(), 1);
	}

	public void onFlowerClick(View view) {
		if (!UserSession.getInstance().isLoggedIn()) {// 不在登陆状态
			UserSession.getInstance().promptLogin(getActivity(), "登录才能查看哦", 3);
			return;
		}

		UrlUtils.openUrl(getActivity(), AppSettings.getInstance().getMyFlowerUrl(), 1);
	}

	/**
	 * Callers must check login first; labelLayout's listener does so.
	 */
	public void openAttentionList() {
		Intent intent = new Intent(getActivity(), AttentionMainActivity.class);
		intent.putExtra("friendType", 0);
		startActivity(intent);
	}

	/**
	 * Types 1, 2 and 3 map to the same friendType extra. Any other type does nothing after the
	 * login check.
	 */
	public void openFriendList(View view, int type) {
		if (!UserSession.getInstance().isLoggedIn()) { // 不在登陆状态
			UserSession.getInstance().promptLogin(getActivity(), "登录才能查看哦", 3);
			return;
		}

		if (type == 1) {
			Intent intent = new Intent(getActivity(), AttentionMainActivity.class);
			intent.putExtra("friendType", 1);
			startActivity(intent);
		} else if (type == 2) {
			Intent intent = new Intent(getActivity(), AttentionMainActivity.class);
			intent.putExtra("friendType", 2);
			startActivity(intent);
		} else if (type == 3) {
			Intent intent = new Intent(getActivity(), AttentionMainActivity.class);
			intent.putExtra("friendType", 3);
			startActivity(intent);
		}
	}

	/**
	 * Logged-in users open the personal space link. Logged-out users go to the login page through
	 * onLoginClick.
	 */
	public void onHeadClick(View view) {
		if (UserSession.getInstance().isLoggedIn()) { // 个人空间
			AnalyticsManager.getInstance().onEvent(getActivity(), "my_btn_selfspace");
			UrlUtils.openUrl(getActivity(), "lwt://uc/myzone?", 0);
		} else {
			onLoginClick(view);
		}
	}

	/**
	 * Reached from addFriendText. settingsText opens the dialog instead.
	 */
	public void onSettingClick(View view) {
		Bundle bundle = new Bundle();
		openActivity(MeMoreActivity.class, bundle);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((resultCode == -1) && (data != null)) {

		}
	}
}
