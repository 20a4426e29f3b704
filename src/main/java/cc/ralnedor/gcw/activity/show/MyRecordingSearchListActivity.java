/*
 * Searches by keyword for audio tracks, short audio tracks or users (chosen by the searchType
 * extra) and pages the results into one pull-to-refresh list. A search button or editor action
 * calls searchAudio or searchUser, which sends a request tagged with a request code; onTaskResult
 * routes each response by that code to the matching list or action handler. The page and limit
 * fields are the paging state shared by every search: they are reset to 0 for a new search and
 * otherwise copied from each response. Row actions on audio either preview a track through the
 * single MediaPlayer or download it for recording. Download progress reaches the main thread
 * through handler, which returns the finished track to the caller.
 */
package cc.ralnedor.gcw.activity.show;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.activity.me.PrivateLetterDetailActivity;
import cc.ralnedor.gcw.adapter.RecordingAudioAdapter;
import cc.ralnedor.gcw.adapter.ShowAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.compat.cache.MediaResourceStore;
import cc.ralnedor.gcw.compat.download.DownloadCallbacks;
import cc.ralnedor.gcw.compat.download.DownloadFileHandler;
import cc.ralnedor.gcw.compat.download.DownloadQueue;
import cc.ralnedor.gcw.compat.download.DownloadResource;
import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.audio.Audio;
import cc.ralnedor.gcw.entity.show.ShowDetailPraise;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.param.DownloadAudioInfoParam;
import cc.ralnedor.gcw.param.SearchMusiceParam;
import cc.ralnedor.gcw.param.UserFollowParam;
import cc.ralnedor.gcw.param.UserSearchListParam;
import cc.ralnedor.gcw.result.AudioListResult;
import cc.ralnedor.gcw.result.DownloadAudioInfoResult;
import cc.ralnedor.gcw.result.ShowRecommentFollowResult;
import cc.ralnedor.gcw.result.UserFollowResult;
import cc.ralnedor.gcw.utils.InputMethodUtil;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.dialog.LoadingDialog2;
import cc.ralnedor.gcw.views.item.RecordingAudioItemView;
import cc.ralnedor.gcw.views.item.ShowItemView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MyRecordingSearchListActivity extends BaseActivity {

	private RelativeLayout progressContainer, loadingBar;
	private PullToRefreshListView listView;
	private LinearLayout searchLayout, searchIntroLayout;
	private EditText searchEdit;
	private TextView searchButton;
	private ImageButton backButton, searchBackButton;
	private LinearLayout emptyLayout;
	private RelativeLayout titleBar;
	/**
	 * Start offset sent with each search. When it is 0, the result handlers replace the list; when
	 * it is above 0, they append to it.
	 */
	private int page;
	private int limit;
	/**
	 * Typed as Object, but follow updates and row actions only affect ShowDetailPraise entries.
	 */
	private LinkedList<Object> praiseList = new LinkedList<Object>();
	private ShowAdapter praiseAdapter;
	// 定义搜索类型：0是音源 1是用户 2是短音源
	private int searchType;
	private ArrayList<Audio> audios = new ArrayList<>();
	private RecordingAudioAdapter recordingAdapter;
	private MediaPlayer mediaPlayer = null;
	/**
	 * Set just before downloadAudioInfo and read by handleDownloadInfo when the response arrives,
	 * so a later row action overwrites it.
	 */
	private int actionType; // 预览0 录制 1
	private LoadingDialog2 loadingDialog;
	private MediaResourceStore downloadCache;
	private int progress;
	/**
	 * Built only for the record action. returnResult sends it back to the caller, and
	 * addDownloadRecord reads it.
	 */
	private OneMovieBean movieBean;
	private String saveDir;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.me_recording_search_list);
		if (getIntent() != null) {
			// A missing extra defaults to 0, which selects audio search.
			searchType = getIntent().getIntExtra("searchType", 0);
		}
		initViews();
		// Short-audio search shows the search bar at once. The other types reach it through
		// animateToSearch, whose 300 ms swap finishes before the 500 ms focus below, so the field
		// is visible when the keyboard opens.
		if (searchType == 2) {
			searchIntroLayout.setVisibility(View.GONE);
			searchLayout.setVisibility(View.VISIBLE);
			searchBackButton.setVisibility(View.VISIBLE);
		} else {
			animateToSearch();
		}
		searchEdit.postDelayed(new Runnable() {
			@Override
			public void run() {
				searchEdit.setFocusable(true);
				searchEdit.setFocusableInTouchMode(true);
				searchEdit.requestFocus();
				InputMethodManager imm = (InputMethodManager) searchEdit.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(searchEdit, 0);
			}
		}, 500);
		// One player is reused for every preview. playAudio resets it before each new source, and
		// onDestroy releases it.
		mediaPlayer = new MediaPlayer();
		saveDir = MainConstants.videosDirPath;
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.back);
		searchBackButton = (ImageButton) findViewById(R.id.search_back);
		progressContainer = (RelativeLayout) findViewById(R.id.progressBar);
		searchLayout = (LinearLayout) findViewById(R.id.danceJoin_searchLayout);
		searchIntroLayout = (LinearLayout) findViewById(R.id.danceJoin_searchLayout1);
		titleBar = (RelativeLayout) findViewById(R.id.title_bar);

		loadingBar = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar, null);
		progressContainer.addView(loadingBar, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		loadingBar.setVisibility(View.GONE);

		emptyLayout = (LinearLayout) findViewById(R.id.no_layout);
		searchEdit = (EditText) findViewById(R.id.search_edit);
		searchButton = (TextView) findViewById(R.id.search_text);
		listView = (PullToRefreshListView) findViewById(R.id.recording_audio_listView);
		// Pull gestures are turned off, so further pages are requested by the last-item-visible
		// listener below.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);

		if (searchType == 0 || searchType == 2) {
			recordingAdapter = new RecordingAudioAdapter(this, -1, null, audios,
					new RecordingAudioItemView.OnActionListener() {
						@Override
						public void onAction(int action, int pos, String obj) {
							// Action 1 toggles expansion so that at most one row is open. Tapping
							// a closed row opens it and closes the others; tapping an open row
							// only closes it.
							if (action == 1) {
								if (audios.get(pos).getExpand() == 0) {
									for (int i = 0; i < audios.size(); i++) {
										if (i == pos) {
											audios.get(i).setExpand(1);
										} else {
											audios.get(i).setExpand(0);
										}
									}
								} else {
									audios.get(pos).setExpand(0);
								}
								recordingAdapter.notifyDataSetChanged();
							} else if (action == 2) {
								loadingBar.setVisibility(View.VISIBLE);
								if (audios.get(pos).getPlayStatus() == 0) {
									for (int i = 0; i < audios.size(); i++) {
										if (i == pos) {
											audios.get(i).setPlayStatus(1);
											audios.get(i).setExpand(1);
										} else {
											audios.get(i).setPlayStatus(0);
											audios.get(i).setExpand(0);
										}
									}
								} else {
									audios.get(pos).setPlayStatus(0);
								}
								recordingAdapter.notifyDataSetChanged();
								actionType = 0;
								// The id string is parsed with Integer.valueOf, so a non-numeric
								// id throws NumberFormatException.
								downloadAudioInfo(Integer.valueOf(audios.get(pos).getAudioId()));
							} else if (action == 3) {
								actionType = 1;
								loadingDialog = new LoadingDialog2(MyRecordingSearchListActivity.this, "舞曲正在加载中...", true,
										new LoadingDialog2.DialogCallback() {
											@Override
											public boolean shouldCancel(boolean cancel) {
												return cancel;
											}

											@Override
											public void onCancel() {
												showToast("取消录制成功");
												finish();
											}
										});
								loadingDialog.show();
								downloadAudioInfo(Integer.valueOf(audios.get(pos).getAudioId()));
							}
						}
					});
			listView.setAdapter(recordingAdapter);
		} else if (searchType == 1) {
			((TextView) findViewById(R.id.search_titleText)).setText("搜索");
			praiseAdapter = new ShowAdapter(praiseList, this, new ShowItemView.OnShowActionListener() {

				@Override
				public void onAction(View v, int position, Object obj, int action) {
					if (obj instanceof ShowDetailPraise) {
						ShowDetailPraise praise = (ShowDetailPraise) obj;
						// Action 8 follows the user. It needs a logged-in session, and the
						// response comes back under code 56.
						if (8 == action) {
							if (!UserSession.getInstance().isLoggedIn()) {
								UserSession.getInstance().promptLogin(MyRecordingSearchListActivity.this, "登录才能关注哦", -1);
								return;
							}
							UserFollowParam param = new UserFollowParam();
							param.setUserId(UserSession.getInstance().getUserId());
							param.setFollowUserId(praise.getUserId());
							param.setFollowType(2);
							sendRequest(param.toJson().toString(), 56, "uc/follow.json");
						} else if (9 == action) {// 私信
							Intent intent = new Intent(MyRecordingSearchListActivity.this,
									PrivateLetterDetailActivity.class);
							intent.putExtra("otherUserId", praise.getUserId());
							intent.putExtra("otherUserFigureUrl", praise.getFigureurl());
							intent.putExtra("otherUserZoneUrl", praise.getZoneUrl());
							intent.putExtra("otherUserName", praise.getNickName());
							startActivity(intent);
						} else if (7 == action) {
							UrlUtils.openUrl(MyRecordingSearchListActivity.this, praise.getZoneUrl(), 0);
						}
					}
				}
			});
			listView.setAdapter(praiseAdapter);
		}

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting paging here makes the next response replace the list instead of
				// appending to it.
				page = 0;
				limit = 0;
				if (searchType == 0 || searchType == 2) {
					searchAudio();
				} else if (searchType == 1) {
					searchUser();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (searchType == 0 || searchType == 2) {
					searchAudio();
				} else if (searchType == 1) {
					searchUser();
				}
			}
		});

		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Requests the next page using the start and limit from the last response.
				if (searchType == 0 || searchType == 2) {
					searchAudio();
				} else if (searchType == 1) {
					searchUser();
				}
			}
		});

		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Every editor action, whatever its actionId, runs the search; returning true
				// consumes it.
				searchButton.performClick();
				return true;
			}
		});
		backButton.setOnClickListener(this);
		searchBackButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
	}

	/**
	 * The endpoint and request code depend on searchType: 61 for audio and 239 for short audio.
	 * For user search (type 1) no request is sent.
	 */
	private void downloadAudioInfo(int id) {
		DownloadAudioInfoParam param = new DownloadAudioInfoParam();
		param.setAudioId(id);
		if (searchType == 0) {
			sendRequest(param.toJson().toString(), 61, "audio/downloadaudioinfo.json");
		} else if (searchType == 2) {
			sendRequest(param.toJson().toString(), 239, "audio/shortaudioinfo.json");
		}
	}

	/** 展示搜索页面 **/
	private void animateToSearch() {
		// Fades out the title bar and slides the intro layout, then after 300 ms swaps in the
		// search bar.
		titleBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.out_half_from_bottom_slow);
		searchIntroLayout.startAnimation(anim);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				searchIntroLayout.setVisibility(View.GONE);
				searchLayout.setVisibility(View.VISIBLE);
				searchBackButton.setVisibility(View.VISIBLE);
			}
		}, 300L);
	}

	/** 退出当前搜索页面 **/
	private void exitPage() {
		// Only audio search (type 0) clears its list before the reverse animation.
		if (searchType == 0) { // 音源
			audios.clear();
			recordingAdapter.notifyDataSetChanged();
		}
		listView.post(new Runnable() {
			@Override
			public void run() {
				searchLayout.setVisibility(View.GONE);
				searchIntroLayout.setVisibility(View.VISIBLE);
				Animation anim = AnimationUtils.loadAnimation(MyRecordingSearchListActivity.this,
						R.anim.in_half_from_top_slow);
				searchIntroLayout.startAnimation(anim);
				// Finishes 300 ms after the intro animation starts; overridePendingTransition(0,
				// 0) removes the default window transition.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
						overridePendingTransition(0, 0);
					}
				}, 300L);
			}
		});
	}

	/** 搜索音源列表 **/
	private void searchAudio() {
		// The loading bar stays visible until showAudioList hides it. The keyword is trimmed here
		// but not in searchUser.
		loadingBar.setVisibility(View.VISIBLE);
		SearchMusiceParam param = new SearchMusiceParam();
		param.setStart(page);
		param.setLimit(limit);
		param.setUserId(UserSession.getInstance().getUserId());
		param.setKeyword(searchEdit.getText().toString().trim());
		Log.d("test", param.toJson().toString());
		if (searchType == 0) {
			sendRequest(param.toJson().toString(), 196, "audio/searchaudiolist.json");
		} else if (searchType == 2) {
			sendRequest(param.toJson().toString(), 253, "audio/searchshortaudiolist.json");
		}
	}

	/** 搜索用户列表 **/
	private void searchUser() {
		loadingBar.setVisibility(View.VISIBLE);
		UserSearchListParam param = new UserSearchListParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setStart(page);
		param.setLimit(limit);
		param.setKeyword(searchEdit.getText().toString());
		sendRequest(param.toJson().toString(), 213, "uc/searchuser.json");
	}

	@Override
	protected void onTaskResult(NetTask task) {
		if (task.result == null) {
			return;
		}
		// Each case matches a request code passed to sendRequest in this activity.
		switch (task.requestCode) {
			case 196:
				showAudioList((AudioListResult) task.result);
				break;
			case 253:
				showAudioList((AudioListResult) task.result);
				break;
			case 213:
				ShowRecommentFollowResult searchUserResult = (ShowRecommentFollowResult) task.result;
				// On a nonzero status code the user list is left unchanged, but the loading bar is
				// still hidden.
				if (searchUserResult.bStatus.code == 0) {
					showRecommendedUsers(searchUserResult);
				}
				loadingBar.setVisibility(View.GONE);
				break;
			case 56:
				UserFollowResult userFollowResult = (UserFollowResult) task.result;
				handleFollowResult(userFollowResult);
				break;
			case 61:
				DownloadAudioInfoResult result = (DownloadAudioInfoResult) task.result;
				// On failure, both loading indicators are hidden and the server's status
				// description is shown.
				if (result.bStatus.code == 0) {
					handleDownloadInfo(result);
				} else {
					if (loadingBar.getVisibility() == View.VISIBLE) {
						loadingBar.setVisibility(View.GONE);
					}
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					showToast(result.bStatus.desc);
				}
				break;
			case 239:
				DownloadAudioInfoResult infoResult = (DownloadAudioInfoResult) task.result;
				if (infoResult.bStatus.code == 0) {
					handleDownloadInfo(infoResult);
				} else {
					if (loadingBar.getVisibility() == View.VISIBLE) {
						loadingBar.setVisibility(View.GONE);
					}
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					showToast(infoResult.bStatus.desc);
				}
				break;
		}
	}

	/** 展示音源列表 **/
	private void showAudioList(AudioListResult result) {
		// Three cases. On page 0 with items, the list is replaced and scrolled to the top. On page
		// 0 with no items, the list is cleared and the empty view is shown. Above page 0 with
		// items, the items are appended. An empty later page leaves the list unchanged.
		loadingBar.setVisibility(View.GONE);
		if (result == null) {
			return;
		}
		if (page == 0 && result.audioArrayList.size() > 0) {
			audios.clear();
			audios.addAll(result.audioArrayList);
			recordingAdapter.notifyDataSetChanged();
			ListView listView2 = (ListView) listView.getRefreshableView();
			listView2.setSelection(0);
			if (emptyLayout.isShown()) {
				emptyLayout.setVisibility(View.GONE);
			}

		}
		if (page > 0 && result.audioArrayList.size() > 0) {
			audios.addAll(result.audioArrayList);
			recordingAdapter.notifyDataSetChanged();
		}
		if (page == 0 && result.audioArrayList.size() <= 0) {
			audios.clear();
			recordingAdapter.notifyDataSetChanged();
			emptyLayout.setVisibility(View.VISIBLE);
		}
		// The start and limit returned by the server are sent unchanged with the next request. For
		// example, a returned start of 20 makes the next last-item search send start 20, and
		// because page is now above 0, that page is appended.
		page = result.start;
		limit = result.limit;
	}

	private void handleDownloadInfo(DownloadAudioInfoResult result) {
		if (result == null) {
			return;
		}
		// Preview streams the remote URL directly; an empty URL only hides the loading bar.
		if (actionType == 0) {
			if (result.dai.url != null && !result.dai.url.equals("")) {
				playAudio(result.dai.url);
			}
			loadingBar.setVisibility(View.GONE);
		} else if (actionType == 1) {
			movieBean = new OneMovieBean();
			movieBean.setAudioId(result.dai.aId);
			downloadCache = MediaResourceStore.getInstance();
			downloadCache.findByResourceId(result.dai.audioId);
			// The file name includes the server title, which may contain separators. For example,
			// the title "a/../../b" with aId 5 resolves to the parent of saveDir and is rejected
			// below.
			String fileName = result.dai.aId + "-" + result.dai.title + ".mp3";
			String filePath = saveDir + "/" + fileName;
			File file = new File(filePath);
			if (!isInsideDir(new File(saveDir + "/"), file)) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				showToast("下载舞曲失败，请重试...");
				return;
			}
			movieBean.setTotaltime(result.dai.aId + "");
			movieBean.setTitle(result.dai.title);
			movieBean.setUrl(filePath);
			movieBean.setId(result.dai.audioId);
			movieBean.setIfRecordSound(result.dai.ifRecordSound);
			// A file already on disk is returned at once, with no download.
			if (file.exists()) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				returnResult();
				return;
			}
			// The record is first saved with the local path as its URL. updateResourceInfo then
			// stores the real URL, and the record is reloaded so the download uses those stored
			// values, with aId prefixed to the title.
			DownloadResource downloadResource = new DownloadResource(result.dai.audioId);
			downloadResource.setFileType(1);
			downloadResource.setTitle(result.dai.title);
			downloadResource.setUrl(filePath);
			downloadResource.setFilePath(filePath);
			downloadResource.setImgUrl(result.dai.imgUrl);
			downloadCache.saveResource(downloadResource);
			if (result.dai.audioId != null && result.dai.url != null && result.dai.url.trim().length() > 0) {
				downloadCache.updateResourceInfo(result.dai.audioId, result.dai.url, result.dai.userAgent,
						result.dai.extension);
				downloadResource = downloadCache.findByResourceId(result.dai.audioId);
				if (downloadResource != null) {
					downloadResource.setTitle(result.dai.aId + "-" + downloadResource.getTitle());
					startDownload(new DownloadFileHandler(downloadResource, this, downloadListener, true));
				}
			}
		}
	}

	/** 展示推荐用户列表 **/
	private void showRecommendedUsers(ShowRecommentFollowResult result) {
		if (result == null) {
			return;
		}
		List<ShowDetailPraise> praiseList = result.showDetailPraises;
		// Uses the same replace, append and empty cases as showAudioList; the adapter is notified
		// in every case.
		if (page == 0 && praiseList.size() > 0) {
			this.praiseList.clear();
			this.praiseList.addAll(praiseList);
			if (emptyLayout.isShown()) {
				emptyLayout.setVisibility(View.GONE);
			}

		} else if (page > 0 && praiseList.size() > 0) {
			this.praiseList.addAll(praiseList);
		} else if (page == 0 && praiseList.size() <= 0) {
			this.praiseList.clear();
			emptyLayout.setVisibility(View.VISIBLE);
		}
		praiseAdapter.notifyDataSetChanged();
		page = result.start;
		limit = result.limit;
		InputMethodUtil.hideSoftInput(this);
	}

	private void returnResult() {
		Intent data = new Intent();
		// The caller receives the track under the "audioBean" extra with RESULT_OK.
		data.putExtra("audioBean", movieBean);
		setResult(RESULT_OK, data);
		finish();
	}

	private void handleFollowResult(UserFollowResult result) {
		if (result == null) {
			return;
		}
		String msg = result.bStatus.desc;
		if (msg != null && msg.trim().length() > 0) {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
		int followUId = result.followUId;
		// Only a positive user id updates rows. A followType of 1 becomes followed (1); any other
		// value becomes 0.
		if (followUId > 0) {
			updateFollowState(followUId, result.followType == 1 ? 1 : 0);
		}
	}

	private void updateFollowState(int userId, int followState) { // 0未关注 1以关注
		// Every entry with a matching userId is updated, so duplicate rows stay consistent.
		for (Object obj : praiseList) {
			if (obj instanceof ShowDetailPraise) {
				ShowDetailPraise praise = (ShowDetailPraise) obj;
				if (praise.getUserId() == userId) {
					praise.setIfFollow(followState);
				}
			}
		}
		praiseAdapter.notifyDataSetChanged();
	}

	/** 播放音源 **/
	private void playAudio(String filePath) {
		loadingBar.setVisibility(View.GONE);
		// A call made while audio plays and no row is marked playing only pauses it and returns.
		// Otherwise the player is reset
		// so setDataSource can be called again. A blank path therefore stops any playback and
		// leaves the player idle.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying() && !hasPlayingRow()) {
				mediaPlayer.pause();
				return;
			} else {
				mediaPlayer.reset();
			}
		}
		if (StringUtils.isBlank(filePath)) {
			return;
		}
		try {
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Clearing the error listener once prepared means later playback errors no
					// longer call onPreviewFailed.
					mp.setOnErrorListener(null);
					mp.start();
				}
			});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					mp.setOnErrorListener(null);
					onPreviewFailed();
					return true;
				}
			});
			// Returns immediately; playback starts in onPrepared or, on failure, the error
			// listener runs.
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
			onPreviewFailed();
		}
	}

	/**
	 * True if any row's play status is 1; it decides whether playAudio pauses or switches tracks.
	 */
	private boolean hasPlayingRow() {
		for (Audio audio : audios) {
			if (audio.getPlayStatus() == 1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Clears every row's play status so that no row still appears to be playing after a failure.
	 */
	private void onPreviewFailed() {
		for (Audio audio : audios) {
			audio.setPlayStatus(0);
		}
		recordingAdapter.notifyDataSetChanged();
		showToast("试听失败，请重试...");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				loadingBar.setVisibility(View.GONE);
				exitPage();
				break;
			case R.id.search_back:
				backButton.performClick();
				break;
			case R.id.search_text:
				if (searchEdit.getText().toString().equals("")) {
					showToast("请输入搜索内容");
					searchEdit.setFocusable(true);
					searchEdit.setFocusableInTouchMode(true);
					searchEdit.requestFocus();
				} else {
					if (searchType == 0 || searchType == 2) {
						// Before a new audio search, the row selection is cleared and
						// playAudio(null) stops the current preview. Paging is reset inside the
						// posted runnable, just before the request.
						recordingAdapter.resetSelection();
						recordingAdapter.notifyDataSetChanged();
						playAudio(null);
						InputMethodUtil.hideSoftInput(this);
						listView.post(new Runnable() {
							@Override
							public void run() {
								page = 0;
								limit = 0;
								searchAudio();
							}
						});
					} else if (searchType == 1) {
						page = 0;
						limit = 0;
						searchUser();
					}
				}
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeated key event (repeat count above 0) is ignored. The first press exits through
		// the back button's animated path.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			backButton.performClick();
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
		AnalyticsManager.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing here keeps a preview from playing while the activity is in the background.
		mediaPlayer.pause();
		AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
		AnalyticsManager.getInstance().onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mediaPlayer.stop();
		mediaPlayer.release();
		// Set to null after release; playAudio checks for null before pausing or resetting.
		mediaPlayer = null;
	}

	/**
	 * Turns download callbacks into handler messages: 1001 for progress and 1002 for failure.
	 * handler processes them on the main thread, where the dialog can be updated.
	 */
	private DownloadCallbacks.Callback downloadListener = new DownloadCallbacks.Callback() {

		/**
		 * 下载错误的回调方法
		 */
		@Override
		public void onDownloadFailure(DownloadFileHandler downloadFileHandler) {
			// The queue task and the cache record are removed before the failure message is sent.
			DownloadQueue.getInstance().remove(downloadFileHandler.getResource().getResourceId());
			MediaResourceStore.getInstance().deleteByResourceId(downloadFileHandler.getResource().getResourceId());
			Message msg = handler.obtainMessage(1002, downloadFileHandler);
			handler.sendMessage(msg);
		}

		@Override
		public void onProgressChange(DownloadFileHandler downloadFileHandler) {
			if (downloadFileHandler != null && downloadFileHandler.getResource() != null) {
				Message msg = handler.obtainMessage(1001, downloadFileHandler);
				handler.sendMessage(msg);
			}
		}
	};

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1001:

					DownloadFileHandler downloadFileHandler = (DownloadFileHandler) msg.obj;
					// For example, 512000 of 1024000 bytes gives 50, and the dialog shows "(50%)".
					// At 100 or more, the download completes.
					progress = calcProgress(downloadFileHandler.getResource());
					loadingDialog.setMessage("舞曲正在下载中... (" + progress + "%)");
					if (progress >= 100) {
						loadingDialog.dismiss();
						showToast("舞曲下载完成");
						// The cache record is deleted only when the completed size exactly equals
						// the file size.
						if (downloadFileHandler.getResource().getCompleteSize() == downloadFileHandler.getResource()
								.getFileSize()) { // 删除有效缓存记录
							DownloadQueue.getInstance().remove(downloadFileHandler.getResource().getResourceId());
							MediaResourceStore.getInstance().deleteByResourceId(downloadFileHandler.getResource()
									.getResourceId());
						}
						addDownloadRecord();
						// The download record is saved before returnResult finishes the activity.
						returnResult();
					}
					break;

				case 1002:
					loadingDialog.dismiss();
					showToast("下载舞曲失败，请重试...");
					break;
				default:
					break;
			}
		}
	};

	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String path = file.getCanonicalPath();
			// Compares canonical paths with a trailing separator, so a sibling such as "/videos2"
			// does not count as inside "/videos". An IOException also returns false.
			return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private int calcProgress(DownloadResource item) {
		// Returns 0 unless both sizes are positive, and multiplies by 100 before dividing so
		// integer division keeps the percentage.
		return item.getFileSize() > 0 && item.getCompleteSize() > 0 ? (int) (item.getCompleteSize() * 100 / item.getFileSize()) : 0;
	}

	private void addDownloadRecord() {
		// 保存下载
		downloadCache = MediaResourceStore.getInstance();
		// Saved under the key "audioId" plus aId with file type 3, using the title as the file
		// key.
		DownloadResource downloadResource = new DownloadResource("audioId" + movieBean
				.getAudioId());
		downloadResource.setFileType(3);
		downloadResource.setTitle(movieBean.getTitle());
		downloadResource.setUrl(movieBean.getUrl());
		downloadResource.setFileKey(movieBean.getTitle());
		downloadCache.saveResource(downloadResource);
	}

	private void startDownload(DownloadFileHandler downloadResource) {
		// A blank URL shows a toast and queues nothing. Otherwise the task is added to the queue
		// and then started by its resource id.
		if (downloadResource.getResource().getUrl() == null || downloadResource.getResource().getUrl().trim()
				.length() <= 0) {
			showToast("文件下载地址获取中，请稍后尝试");
			return;
		}
		DownloadQueue.getInstance().addTask(downloadResource);
		DownloadQueue.getInstance().startTask(downloadResource.getResource().getResourceId());
	}

}
