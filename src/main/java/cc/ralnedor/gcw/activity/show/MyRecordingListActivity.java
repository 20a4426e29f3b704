/*
 * Shows the user's recordings in two stacked lists: a header list of local recordings that
 * LocalVideoScanTask fills, and a paged list of server recordings loaded through NetTask requests.
 * Both lists share one static MediaPlayer. A play or download tap in either list clears the flags
 * in the other list and marks only the tapped item, so the rows stay in step with the single
 * player. Server responses come back in onTaskResult, which dispatches by request code either to
 * onAudioListLoaded (paging plus mask caching) or to onDownloadInfoLoaded (playing the returned
 * URL). Recording taps open MyRecordingActivity, and an OK result from a child screen reopens it
 * with the returned bean.
 */
package cc.ralnedor.gcw.activity.show;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.adapter.RecordingAudioAdapter;
import cc.ralnedor.gcw.net.TaskManager;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.compat.cache.MediaResourceStore;
import cc.ralnedor.gcw.compat.download.LocalVideoScanTask;
import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.audio.Audio;
import cc.ralnedor.gcw.entity.record.Mask;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.param.AudioListParam;
import cc.ralnedor.gcw.param.DownloadAudioInfoParam;
import cc.ralnedor.gcw.result.AudioListResult;
import cc.ralnedor.gcw.result.DownloadAudioInfoResult;
import cc.ralnedor.gcw.utils.TaskDispatcher;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.JsonParser;
import cc.ralnedor.gcw.views.NonScrollListView;
import cc.ralnedor.gcw.views.item.RecordingAudioItemView;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * 我的录音列表
 */
public class MyRecordingListActivity extends BaseActivity{
	/**
	 * Settings key holding the last mask data version returned with a list response; loadAudioList
	 * sends the stored value with every list request.
	 */
	private final static String MASK_DATA_VERSION = "RECORD_MASK_DATA_VERSION";
	private RelativeLayout progressBarLayout;
	private ImageButton backButton;
	private RelativeLayout searchLayout;
	private PullToRefreshListView listView;
	private RecordingAudioAdapter audioAdapter;
	private NonScrollListView headerListView;
	private LinearLayout moreLayout;
	private RecordingAudioAdapter headerAdapter;
	private TextView noDataText;
	private MediaResourceStore mediaManager;
	/**
	 * Progress overlay inflated in initViews and placed inside progressBarLayout. A download tap
	 * shows it; playAudio, the failure branch of onTaskResult and onDownloadInfoLoaded hide it,
	 * and it is also handed to every LocalVideoScanTask.
	 */
	private RelativeLayout loadingView;

	/**
	 * Shared by reference with audioAdapter, so changing items here and then calling
	 * notifyDataSetChanged redraws the server list.
	 */
	private ArrayList<Audio> audioList = new ArrayList<Audio>();

	private OneMovieBean movieBean = null;

	/**
	 * LocalVideoScanTask receives this handler; it refreshes both adapters and switches the header
	 * between the no-data text and the entry to the full local list.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
				case 1001:// 刷新列表
					// The refresh is posted to this handler's own queue, so both adapters are
					// notified on a later turn of the main loop.
					post(new Runnable() {
						@Override
						public void run() {
							headerAdapter.notifyDataSetChanged();
							audioAdapter.notifyDataSetChanged();
						}
					});
					break;
				case 1010:
					// With no local recordings, the empty text is shown and the entry to the full
					// local list is hidden.
					if (headerAdapter.movies.size() <= 0) {
						noDataText.setVisibility(View.VISIBLE);
						moreLayout.setVisibility(View.GONE);
					}
					break;
				case 1009: {
					// The reverse of 1010: once local recordings exist, the empty text is hidden
					// and the entry is shown.
					if (headerAdapter.movies != null && headerAdapter.movies.size() > 0) {
						noDataText.setVisibility(View.GONE);
						moreLayout.setVisibility(View.VISIBLE);
					}
					break;
				}
			}
		}
	};
	/**
	 * 分页
	 */
	private int start;

	/**
	 * Paging cursor, zero on the first request. onAudioListLoaded overwrites start and limit with
	 * the values the server returns, and a start of 0 makes the next page replace audioList
	 * instead of appending to it.
	 */
	private int limit;

	private String pendingQuery = null;
	/**
	 * Set when the search screen is opened; the next onResume clears the header list and rescans.
	 */
	private boolean fromSearch = false;
	private String keyword = "";

	/**
	 * Request code for every child screen started for a result; onActivityResult acts only on this
	 * code.
	 */
	private final static int RECORDING_RESULT = 1;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.me_recording_list);

		mediaManager = MediaResourceStore.getInstance();
		mediaManager.deleteInvalidUrls();

		initViews();

		// The player is a static field, so every instance of this activity uses the same one;
		// onDestroy stops it, releases it and sets it to null.
		mediaPlayer = new MediaPlayer();

		// An incoming bean forwards straight to the recording screen, leaving this list beneath it
		// in the back stack.
		OneMovieBean movieBean = (OneMovieBean) getIntent().getSerializableExtra("oneMovieBean");
		if (null != movieBean) {
			Intent intent = new Intent(MyRecordingListActivity.this, MyRecordingActivity.class);
			intent.putExtra("oneMovieBean", movieBean);
			startActivity(intent);
		}
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		progressBarLayout = (RelativeLayout) findViewById(R.id.progressBar);
		loadingView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar, null);
		progressBarLayout.addView(loadingView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		searchLayout = (RelativeLayout) findViewById(R.id.recording_audio_search);
		searchLayout.setOnClickListener(this);

		// 录音列表
		listView = (PullToRefreshListView) findViewById(R.id.recording_audio_listView);
		// Pull-to-refresh is off; more pages load through the last-item-visible listener instead.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);// 禁用下拉刷新

		audioAdapter = new RecordingAudioAdapter(MyRecordingListActivity.this,
				-1, null, audioList, new RecordingAudioItemView.OnActionListener() {
			@Override
			public void onAction(int type, int position, String Url) {
				// Action types: 1 only toggles the row's play flag and redraws without starting
				// the player, 2 selects an item and plays it, 3 opens recording.
				if (type == 1) {// 播放
					if (audioList.get(position).getPlayStatus() == 0) {// 播放
						for (int i = 0; i < headerAdapter.movies.size(); i++) {
							headerAdapter.movies.get(i).setPlayStatus(0);
						}
						headerAdapter.notifyDataSetChanged();

						for (int i = 0; i < audioList.size(); i++) {
							if (i == position) {
								audioList.get(i).setPlayStatus(1);
							} else {
								audioList.get(i).setPlayStatus(0);
							}
						}
					} else {// 停止播放
						audioList.get(position).setPlayStatus(0);
					}
					audioAdapter.notifyDataSetChanged();
				} else if (type == 2) {// 下载
					loadingView.setVisibility(View.VISIBLE);
					// Exclusive toggle. Tapping an item whose state is 0 sets its download and
					// play flags to 1, sets both to 0 on every other server item, and clears
					// expand and play on all header items. Tapping the selected item again clears
					// only its download state. Example: B is selected and A is tapped, so A
					// becomes 1 and B becomes 0.
					if (audioList.get(position).getDownloadState() == 0) {
						for (int i = 0; i < headerAdapter.movies.size(); i++) {
							headerAdapter.movies.get(i).setExpand(0);
							headerAdapter.movies.get(i).setPlayStatus(0);
						}
						headerAdapter.notifyDataSetChanged();

						for (int i = 0; i < audioList.size(); i++) {
							if (i == position) {
								audioList.get(i).setDownloadState(1);
								audioList.get(i).setPlayStatus(1);
							} else {
								audioList.get(i).setDownloadState(0);
								audioList.get(i).setPlayStatus(0);
							}
						}
					} else {
						audioList.get(position).setDownloadState(0);
					}
					audioAdapter.notifyDataSetChanged();

					// 0 marks the pending download info as meant for playback;
					// onDownloadInfoLoaded plays only when actionType is 0.
					actionType = 0;
					// A selected item needs its URL from the server, and Integer.valueOf throws
					// NumberFormatException if the id is not numeric. A deselected item calls
					// playAudio(null), which pauses current playback or just resets the player,
					// and also hides the overlay.
					if (audioList.get(position).getDownloadState() == 1) {
						requestAudioInfo(Integer.valueOf(audioList.get(position).getAudioId()));
					} else {
						playAudio(null);
					}
				} else if (type == 3) {// 录制
					actionType = 1;
					// Below API 19 a dialog explains that recording is unsupported and returns
					// before any screen starts; actionType has already been set to 1 by then.
					if (Build.VERSION.SDK_INT < 19) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								MyRecordingListActivity.this);
						builder.setMessage("您的系统版本过低,不支持录制功能!");
						builder.setTitle("提示");
						builder.setPositiveButton("我知道了",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						builder.create().show();
						return;
					}
					Intent intent = new Intent(MyRecordingListActivity.this,
							MyRecordingActivity.class);
					intent.putExtra("audio", (Serializable) audioList
							.get(position));
					// Started for a result, so an OK result carrying "audioBean" reopens the
					// recording screen from onActivityResult.
					startActivityForResult(intent, RECORDING_RESULT);
				}
			}
		});
		// initHeaderView adds the header to the inner ListView. It runs before setAdapter because
		// ListView before API 19 rejects headers added after an adapter is set.
		initHeaderView();
		listView.setAdapter(audioAdapter);
		// Each time the last row comes into view, another list request goes out with the current
		// start and limit.
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				loadAudioList();
			}
		});

		loadAudioList();
	}

	private void initHeaderView() {
		View header = LayoutInflater.from(this).inflate(
				R.layout.me_recording_audio_header, null);
		headerListView = (NonScrollListView) header.findViewById(R.id.recording_audio_listView);
		moreLayout = (LinearLayout) header.findViewById(R.id.recording_audio_moreLayout);
		moreLayout.setOnClickListener(this);
		noDataText = (TextView) header.findViewById(R.id.recording_audio_noText);
		// Local-recording adapter; its public movies list is read and changed directly by both
		// click handlers and by onResume.
		headerAdapter = new RecordingAudioAdapter(MyRecordingListActivity.this, 0, null, null, new RecordingAudioItemView.OnActionListener() {
			@Override
			public void onAction(int type, int position, String Url) {
				if (type == 1) {// 播放
					// Mirrors the server-list play toggle: all server play flags are cleared
					// first, then only the tapped header item is marked.
					if (headerAdapter.movies.get(position).getPlayStatus() == 0) {
						for (int i = 0; i < audioList.size(); i++) {
							audioList.get(i).setPlayStatus(0);
						}
						audioAdapter.notifyDataSetChanged();
						for (int i = 0; i < headerAdapter.movies.size(); i++) {
							if (i == position) {
								headerAdapter.movies.get(i).setPlayStatus(1);
							} else {
								headerAdapter.movies.get(i).setPlayStatus(0);
							}
						}
					} else {
						headerAdapter.movies.get(position).setPlayStatus(0);
					}
					headerAdapter.notifyDataSetChanged();
				} else if (type == 2) {// 下载
					loadingView.setVisibility(View.VISIBLE);
					// Header items use expand as their selected flag, with the same exclusive
					// toggle as the server list. Playback starts directly from the item's own URL
					// with no server request; deselecting passes null, which pauses or resets.
					if (headerAdapter.movies.get(position).getExpand() == 0) {
						for (int i = 0; i < audioList.size(); i++) {
							audioList.get(i).setDownloadState(0);
							audioList.get(i).setPlayStatus(0);
						}
						audioAdapter.notifyDataSetChanged();

						for (int i = 0; i < headerAdapter.movies.size(); i++) {
							if (i == position) {
								headerAdapter.movies.get(i).setExpand(1);
								headerAdapter.movies.get(i).setPlayStatus(1);
							} else {
								headerAdapter.movies.get(i).setExpand(0);
								headerAdapter.movies.get(i).setPlayStatus(0);
							}
						}
					} else {
						headerAdapter.movies.get(position).setExpand(0);
					}
					headerAdapter.notifyDataSetChanged();

					actionType = 0;
					playAudio(headerAdapter.movies.get(position).getExpand() == 1 ? headerAdapter.movies.get(position).getUrl() : null);
				} else if (type == 3) {// 录制
					actionType = 1;
					openRecordingActivity(headerAdapter.movies.get(position));
				}
			}
		});
		headerListView.setAdapter(headerAdapter);
		// Scanning runs asynchronously and reports through messageHandler.
		new LocalVideoScanTask(MyRecordingListActivity.this, loadingView, headerAdapter,
				messageHandler).execute();

		((ListView) listView.getRefreshableView()).addHeaderView(header);
	}

	private void openRecordingActivity(OneMovieBean data) {
		Intent intent = new Intent(MyRecordingListActivity.this, MyRecordingActivity.class);
		intent.putExtra("oneMovieBean", data);
		startActivity(intent);
	}

	/**
	 * Request code for download-info requests; sendRequest and onTaskResult switch on it, and 192
	 * plays the same role for list requests.
	 */
	private static final int requestAudioInfoTag = 61;

	private void requestAudioInfo(int id) {
		DownloadAudioInfoParam param = new DownloadAudioInfoParam();
		param.setAudioId(id);
		sendRequest(param.toJson().toString(), requestAudioInfoTag, "audio/downloadaudioinfo.json");
	}

	/**
	 * 播放录音文件
	 *
	 * @param webPath
	 */
	private void playAudio(String webPath) {
		// Hiding the overlay first means every path through playAudio clears it, including the
		// early returns.
		loadingView.setVisibility(View.GONE);
		if (mediaPlayer != null) {
			// A blank path while something is playing only pauses it and returns. Any other call
			// resets the player and plays the path passed in.
			if (mediaPlayer.isPlaying() && StringUtils.isBlank(webPath)) {
				mediaPlayer.pause();
				return;
			} else {
				mediaPlayer.reset();
			}
		}

		// After the reset a blank path leaves the player idle with nothing loaded.
		if (StringUtils.isBlank(webPath))
			return;

		// prepareAsync returns at once and onPrepared starts playback. Returning true from onError
		// marks the error as handled, so Android does not also call a completion listener.
		try {
			mediaPlayer.setDataSource(webPath);
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					onPlayFailed();
					return true;
				}
			});
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
			// An IOException from setDataSource is handled the same way as a playback error.
			onPlayFailed();
		}
	}

	/**
	 * Clears every play flag in both lists so no row stays shown as playing, redraws both lists,
	 * then shows a toast.
	 */
	private void onPlayFailed() {
		for (int i = 0; i < audioList.size(); i++) {
			audioList.get(i).setPlayStatus(0);
		}
		if (headerAdapter.movies != null) {
			for (int i = 0; i < headerAdapter.movies.size(); i++) {
				headerAdapter.movies.get(i).setPlayStatus(0);
			}
		}
		audioAdapter.notifyDataSetChanged();
		headerAdapter.notifyDataSetChanged();
		showToast("播放失败");
	}

	/**
	 * Type 1 list request carrying the paging cursor and the stored mask version.
	 */
	private void loadAudioList() {
		AudioListParam param = new AudioListParam();
		param.setType(1);
		param.setStart(start);
		param.setLimit(limit);
		AppSettings appSetting = AppSettings.getInstance();
		String dataVersion = appSetting.getString(MASK_DATA_VERSION, "");
		param.setMaskVersion(dataVersion);
		sendRequest(param.toJson().toString(), 192);
	}

	/**
	 * Both known request codes build identical CONTROL tasks without caching that are inserted at
	 * the head of the queue; only the URL differs. The task carries the request code so
	 * onTaskResult can route the reply.
	 */
	private void sendRequest(String data, int type) {
		NetTask task;
		switch (type) {
			case 192:
				task = new NetTask(handler);
				task.url = "audio/audiolist.json";
				task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
				task.needCache = false;
				task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
				break;

			case requestAudioInfoTag:
				task = new NetTask(handler);
				task.url = "audio/downloadaudioinfo.json";
				task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
				task.needCache = false;
				task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
				break;

			default:
				task = null;
				break;
		}
		task.requestCode = type;
		task.params = data;
		// The dispatcher prepares the task before TaskManager queues it.
		TaskDispatcher.prepare(task);
		TaskManager.getInstance().addTask(task);
	}

	@Override
	protected void onTaskResult(NetTask task) {
		// A task with no result is dropped without a toast, leaving the overlay as it was.
		if (task.result == null)
			return;

		int type = task.requestCode;

		switch (type) {
			case 192:
				AudioListResult qualityListResult = (AudioListResult) task.result;
				// Status code 0 means success; any other code shows the server's description.
				if (qualityListResult.bStatus.code == 0) {
					onAudioListLoaded(qualityListResult);
				} else {
					Toast.makeText(this, qualityListResult.bStatus.desc, Toast.LENGTH_SHORT).show();
				}
				break;

			case requestAudioInfoTag:
				DownloadAudioInfoResult audioInfoResult = (DownloadAudioInfoResult) task.result;
				if (audioInfoResult.bStatus.code == 0) {
					onDownloadInfoLoaded(audioInfoResult);
				} else {
					// On failure the overlay is hidden before the toast so the screen does not
					// stay blocked.
					if (loadingView.getVisibility() == View.VISIBLE) {
						loadingView.setVisibility(View.GONE);
					}
					showToast(audioInfoResult.bStatus.desc);
				}
				break;
		}
	}

	private void onAudioListLoaded(AudioListResult result) {
		if (result == null)
			return;

		/*
		 * 填充录音数据
		 */
		if (start == 0 && result.audioArrayList.size() > 0) {
			audioList.clear();
			audioList.addAll(result.audioArrayList);
		} else if (start > 0 && result.audioArrayList.size() > 0) {
			audioList.addAll(result.audioArrayList);
		}
		audioAdapter.notifyDataSetChanged();
		// The start and limit the server returns become the values for the next request.
		start = result.start;
		limit = result.limit;

		/*
		 * 在获取服务端返回的数据中提取版本号
		 */
		// 获取屏蔽信息包版本号
		String versionData = result.videoMaskVersion;

		// 若版本不同，则保存新的版本号
		if (!StringUtils.isBlank(versionData)) {
			AppSettings appSetting = AppSettings.getInstance();
			String dataVersion = appSetting.getString(MASK_DATA_VERSION, "");
			if (!versionData.equals(dataVersion)) {
				appSetting.putString(MASK_DATA_VERSION, versionData);
			}
		}

		// 提取返回的数据包
		ArrayList<Mask> maskDataList = result.masks;

		// 若返回了屏蔽信息，则转为json缓存到本地
		if (maskDataList.size() > 0) {
			try {
				String json = JsonParser.toJson(maskDataList);
				AppSettings.getInstance().putString(
						MainConstants.recordMaskCacheKey, json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// 读取缓存的屏蔽信息，解析后保存
		String json = AppSettings.getInstance().getString(
				MainConstants.recordMaskCacheKey, "");
		try {
			ArrayList<Mask> masks = JsonParser.getInstance().parseMasks(json);
			if (masks != null && masks.size() > 0) {
				JsonParser.getInstance().saveMasks(MyRecordingListActivity.this, masks);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void onDownloadInfoLoaded(DownloadAudioInfoResult result) {
		if (result == null)
			return;

		// Playback happens only when the request came from a download tap and the URL is
		// non-empty; the overlay is hidden in every case.
		if (actionType == 0) {
			if (result.dai.url != null && !result.dai.url.equals("")) {
				playAudio(result.dai.url);
			}
			loadingView.setVisibility(View.GONE);
		}
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

			case R.id.back:
				// Back returns RESULT_OK to the caller before finishing.
				setResult(RESULT_OK);
				finish();
				break;

			case R.id.recording_audio_moreLayout:
				Intent intent = new Intent(MyRecordingListActivity.this,
						MyRecordingLocationAudioActivity.class);
				startActivityForResult(intent, RECORDING_RESULT);
				break;

			case R.id.recording_audio_search:
				fromSearch = true;
				Intent searchIntent = new Intent(MyRecordingListActivity.this,
						MyRecordingSearchListActivity.class);
				searchIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivityForResult(searchIntent, RECORDING_RESULT);
				break;
		}
	}

	@Override
	public void onBackPressed() {
		backButton.performClick();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press counts; key auto-repeat events, whose repeat count is above 0, are
		// ignored.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			backButton.performClick();
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Only an OK result with data reopens the recording screen, using the "audioBean"
			// extra as a OneMovieBean.
			if (requestCode == RECORDING_RESULT && null != data) {
				openRecordingActivity((OneMovieBean) data.getSerializableExtra("audioBean"));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After returning from search, the header gets a fresh empty list before rescanning.
		// Analytics run before the early return so page tracking matches the other branches.
		if (fromSearch) {
			fromSearch = false;
			headerAdapter.movies = new ArrayList<OneMovieBean>();
			new LocalVideoScanTask(MyRecordingListActivity.this, loadingView, headerAdapter,
					messageHandler).execute();
			AnalyticsManager.getInstance().onPageStart(this.getClass().getSimpleName());
			AnalyticsManager.getInstance().onResume(this);
			return;
		} else if (headerAdapter == null || (headerAdapter.movies != null && headerAdapter.movies
				.size() > 0)) {
			// 刷新本地录音列表
			new LocalVideoScanTask(MyRecordingListActivity.this, loadingView, headerAdapter,
					messageHandler).execute();
		} else {
			if (!noDataText.isShown()) {
				noDataText.setVisibility(View.VISIBLE);
				moreLayout.setVisibility(View.GONE);
			}

			new LocalVideoScanTask(MyRecordingListActivity.this, loadingView,
					headerAdapter, messageHandler).execute();
		}

		AnalyticsManager.getInstance().onPageStart(this.getClass().getSimpleName());
		AnalyticsManager.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Playback pauses when the screen leaves the foreground, and onResume does not restart it.
		mediaPlayer.pause();

		AnalyticsManager.getInstance().onPageEnd(this.getClass().getSimpleName());
		AnalyticsManager.getInstance().onPause(this);
	}

	/**
	 * actionType records what the last tap was for (0 playback download, 1 recording) and is set
	 * before each such action.
	 */
	private static MediaPlayer mediaPlayer;
	//记录进入后是干什么操作, 0:作为了资源下载, 1:作为了录制资源
	private int actionType;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player is stopped and released in that order, then the static reference is cleared;
		// playAudio checks for null before pausing or resetting.
		mediaPlayer.stop();
		mediaPlayer.release();
		mediaPlayer = null;
	}
}
