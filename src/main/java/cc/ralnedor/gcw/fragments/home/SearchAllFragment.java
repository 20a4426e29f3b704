/*
 * Runs the combined search page: a grid lists video results, and a header above it holds the audio
 * and user sections plus links to the other search tabs. Requests go out through sendRequest with
 * a numeric code, and onTaskResult routes each reply by that code to the method that fills a list,
 * updates a follow state or plays audio. The first request (263) fills every section and stores
 * the server's next start and limit; reaching the grid's end sends them back (264) to append
 * videos, and loadingMore blocks a second page request from the scroll listener while one is
 * pending. Audio rows share one MediaPlayer, and the playStatus flags on the Audio items decide
 * whether an arriving reply is played; pausing, hiding or destroying the fragment stops it.
 */
package cc.ralnedor.gcw.fragments.home;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.home.MediaPlayerActivity;
import cc.ralnedor.gcw.activity.home.SearchMainActivity;
import cc.ralnedor.gcw.activity.show.MediaPlayerCaptureActivity;
import cc.ralnedor.gcw.activity.show.MyRecordingActivity;
import cc.ralnedor.gcw.activity.show.ShowDetailActivity;
import cc.ralnedor.gcw.adapter.PraiseAdapter;
import cc.ralnedor.gcw.adapter.RecordingAudioAdapter;
import cc.ralnedor.gcw.adapter.ShowMineAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.net.TaskManager;
import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.gcw.entity.audio.Audio;
import cc.ralnedor.gcw.entity.show.Mine;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.entity.show.ShowDetailPraise;
import cc.ralnedor.gcw.fragments.BaseFragment;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRereshStaggeredGridView;
import cc.ralnedor.gcw.library.staggeredgrid.StaggeredGridView;
import cc.ralnedor.gcw.library.videoListPlayer.VideoPlayerManager;
import cc.ralnedor.gcw.param.DownloadAudioInfoParam;
import cc.ralnedor.gcw.param.SearchVideoParam;
import cc.ralnedor.gcw.param.UserFollowParam;
import cc.ralnedor.gcw.result.DownloadAudioInfoResult;
import cc.ralnedor.gcw.result.SearchMineListResult;
import cc.ralnedor.gcw.result.UserFollowResult;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.NonScrollListView;
import cc.ralnedor.gcw.views.dialog.LoadingDialog;
import cc.ralnedor.gcw.views.item.RecordingAudioItemView;
import cc.ralnedor.gcw.views.item.ShowItemView;
import cc.ralnedor.gcw.views.item.ShowMineItemView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 综合
 */
public class SearchAllFragment extends BaseFragment {

	// 顶级视图
	private View rootView;

	// 布局
	private View headerView;

	// 视图
	private RelativeLayout contentLayout, loadingLayout;
	private LinearLayout emptyLayout;

	// 布局
	private LinearLayout audioLayout, userLayout;
	private RelativeLayout videoLayout;

	// 文本
	private TextView moreAudioText, moreVideoText, moreUserText;

	// 视频
	private PullToRereshStaggeredGridView mineGridView;
	private ShowMineAdapter mineAdapter;
	private ArrayList<Object> mineList = new ArrayList<Object>();

	// 音频和用户
	private NonScrollListView audioListView, userListView;
	private RecordingAudioAdapter audioAdapter;
	private PraiseAdapter userAdapter;
	private LinkedList<ShowDetailPraise> userList = new LinkedList<ShowDetailPraise>();

	// 音频
	private ArrayList<Audio> audioList = new ArrayList<Audio>();
	private MediaPlayer mediaPlayer = null;

	private int videoStart, videoLimit;
	private boolean isFirstLoad = true;
	private boolean loadingMore;

	private String keyword = "";

	private LoadingDialog loadingDialog;
	private int downloadMode;// 播放模式为0，下载模式为1

	/**
	 * Routes success messages to onTaskResult; a failure hides the loading view, ends any
	 * pull-to-refresh and shows a toast.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TaskManager.MSG_SUCCESS:
				onTaskResult((NetTask) msg.obj);
				break;
			case TaskManager.MSG_FAILED:// 请求失败
				if (loadingLayout.getVisibility() == View.VISIBLE)
					loadingLayout.setVisibility(View.GONE);
				if (mineGridView.isRefreshing())
					mineGridView.onRefreshComplete();
				// 列表为空时添加一个空项
				if (msg.arg2 == 110 && (mineList == null || mineList.size() <= 0)) {
					mineList.add(null);
					mineAdapter.notifyDataSetChanged();
				}
				Toast.makeText(getActivity(), "请求数据失败!", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		ImagePickHelper.init(getActivity());
		rootView = inflater.inflate(R.layout.search_all, container, false);
		headerView = inflater.inflate(R.layout.search_all_header, container, false);

		contentLayout = (RelativeLayout) rootView.findViewById(R.id.linear_fragment);

		// These views are kept in fields, so they are inflated and added once per view of this
		// fragment. Later calls for the same view reuse them.
		if (loadingLayout == null || loadingLayout.getParent() != contentLayout) {
			loadingLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(
					R.layout.web_brower_progress_bar, null);
			contentLayout.addView(loadingLayout, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}

		if (emptyLayout == null || emptyLayout.getParent() != contentLayout) {
			emptyLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
					R.layout.error_view, null);
			contentLayout.addView(emptyLayout, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			((TextView) emptyLayout.findViewById(R.id.message_text)).setText("暂无相关内容");
			emptyLayout.findViewById(R.id.reload_btn).setVisibility(View.GONE);
		}
		emptyLayout.setVisibility(View.GONE);

		mineGridView = (PullToRereshStaggeredGridView) rootView.findViewById(R.id.gridView);
		((StaggeredGridView) mineGridView.getRefreshableView()).addHeaderView(headerView);
		audioLayout = (LinearLayout) headerView.findViewById(R.id.layout_audio);
		userLayout = (LinearLayout) headerView.findViewById(R.id.layout_user);
		videoLayout = (RelativeLayout) headerView.findViewById(R.id.layout_video);

		audioListView = (NonScrollListView) headerView.findViewById(R.id.listView_audio);
		userListView = (NonScrollListView) headerView.findViewById(R.id.listView_user);

		moreVideoText = (TextView) headerView.findViewById(R.id.text_more_video);
		moreAudioText = (TextView) headerView.findViewById(R.id.text_more_audio);
		moreUserText = (TextView) headerView.findViewById(R.id.text_more_user);
		// Each "more" link selects a tab of the search activity: 1 for videos, 2 for audio, 3 for
		// users.
		moreVideoText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSearchTab(1);
			}
		});
		moreAudioText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSearchTab(2);
			}
		});
		moreUserText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSearchTab(3);
			}
		});

		// The listener passed here overrides nothing, so the adapter gets no extra behaviour for
		// video rows.
		mineAdapter = new ShowMineAdapter(mineList, getActivity(),
				new ShowMineItemView.OnMineActionListener() {
				});
		audioAdapter = new RecordingAudioAdapter(getActivity(), -1, null, audioList,
				new RecordingAudioItemView.OnActionListener() {
					@Override
					public void onAction(int what, int position, String msg) {
						// Action 1 works as an accordion: opening row 2 sets expand 1 on it and 0
						// on every other row, while tapping an open row only closes it.
						if (what == 1) {
							if (audioList.get(position).getExpand() == 0) {
								for (int i = 0; i < audioList.size(); i++) {
									if (i == position) {
										audioList.get(i).setExpand(1);
									} else {
										audioList.get(i).setExpand(0);
									}
								}
							} else {
								audioList.get(position).setExpand(0);
							}
							audioAdapter.notifyDataSetChanged();
						} else if (what == 2) {// 播放或停止播放
							// Starting a row marks it alone as playing and expanded, then asks for
							// its audio info; playback begins in playDownloadedAudio only if some
							// row still has playStatus 1 when the reply is handled.
							if (audioList.get(position).getPlayStatus() == 0) {
								loadingLayout.setVisibility(View.VISIBLE);
								for (int i = 0; i < audioList.size(); i++) {
									if (i == position) {
										audioList.get(i).setPlayStatus(1);
										audioList.get(i).setExpand(1);
									} else {
										audioList.get(i).setPlayStatus(0);
										audioList.get(i).setExpand(0);
									}
								}
								requestAudioInfo(Integer.valueOf(audioList.get(position).getAudioId()));
							} else {// 停止播放
								audioList.get(position).setPlayStatus(0);
								playAudioUrl(null);
							}
							audioAdapter.notifyDataSetChanged();
							downloadMode = 0;
						} else if (what == 3) {
							// Download mode hands the audio to the loading dialog, which sends its
							// own request; with downloadMode at 1, playDownloadedAudio leaves any
							// reply it receives unplayed.
							downloadMode = 1;
							loadingDialog = new LoadingDialog(getActivity(), "舞曲正在加载中...",
									true, new LoadingDialog.LoadingListener() {

										@Override
										public void onResult(int loadType,
												OneMovieBean oneMovieBean) {
											// Load types 0 and 1 both open the recording screen
											// with the returned bean; -1 reports the failure and
											// closes the dialog.
											if (loadType == 0 || loadType == 1) {
												// 等于0或者1跳转页面
												Intent intent = new Intent(getActivity(),
														MyRecordingActivity.class);
												intent.putExtra("oneMovieBean", oneMovieBean);
												startActivity(intent);
											} else if (loadType == -1) {
												// 下载失败，提示重新下载
												showToast("下载失败，请重试");
												loadingDialog.dismiss();
											}
										}

										@Override
										public void onDismissed() {
											showToast("取消录制成功");
											loadingDialog.dismiss();
										}

										@Override
										public boolean confirmCancel(boolean forceOpen) {
											return forceOpen;
										}
									});
							loadingDialog.show();
							loadingDialog.requestAudioInfo(audioList.get(position).getAudioId(), 1);
						}
					}
				});

		userAdapter = new PraiseAdapter(getActivity(), userList,
				new ShowItemView.OnShowActionListener() {
					@Override
					public void onAction(View clickedView, int position, Object o, int what) {

						// Following needs a logged-in session; without one a login prompt is shown
						// and no request is sent.
						if (what == 8) {// 关注
							if (!UserSession.getInstance().isLoggedIn()) {
								UserSession.getInstance().promptLogin(getActivity(), "登录才能关注哦", -1);
								return;
							}
							UserFollowParam param = new UserFollowParam();
							param.setFollowUserId(userList.get(position).getUserId());
							param.setUserId(UserSession.getInstance().getUserId());
							param.setFollowUserId(userList.get(position).getUserId());
							param.setFollowType(9);
							// The reply comes back under code 56 and is handled by
							// updateFollowState.
							sendRequest(param.toJson().toString(), 56, "uc/follow.json");
						} else if (what == 7) {
							UrlUtils.openUrl(getActivity(), userList.get(position).getZoneUrl(), 1);
						}
					}
				});

		userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UrlUtils.openUrl(getActivity(), userList.get(position).getZoneUrl(), 1);
			}
		});
		mineGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 减去头部视图
				position -= 1;

				if (position < 0)
					return;

				if (!(mineList.get(position) instanceof Mine))
					return;

				Mine mine = (Mine) mineList.get(position);
				// Type 1 opens the player, types 2 and 3 the capture player, and type 4 builds a
				// Show from the id and detail info for the detail screen; any other type does
				// nothing.
				if (mine.getMineType() == 1) {
					Intent intent = new Intent(getActivity(), MediaPlayerActivity.class);
					intent.putExtra("mine", mine);
					startActivityForResult(intent, 1);
				} else if (mine.getMineType() == 2 || mine.getMineType() == 3) {
					Intent intent = new Intent(getActivity(),
							MediaPlayerCaptureActivity.class);
					intent.putExtra("mine", mine);
					startActivityForResult(intent, 1);
				} else if (mine.getMineType() == 4) {
					// 跳转图文
					Show show = new Show();
					show.setId(mine.getMineId());
					show.setDetailInfo(mine.getDetailInfo());
					Intent intent = new Intent(getActivity(), ShowDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("show", show);
					intent.putExtra("bundle", bundle);
					startActivityForResult(intent, 1);
				}
			}
		});
		mineGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
				// Zeroing the paging window makes showSearchResult treat the next reply as a first
				// page and replace the video list instead of appending to it.
				videoStart = 0;
				videoLimit = 0;
				requestSearchList();
			}
		});
		mineGridView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Set in loadMoreVideos and cleared when a 264 reply or failure arrives, so
				// scrolling again during a load sends no duplicate request.
				if (loadingMore)
					return;
				loadMoreVideos();
			}
		});

		// 绑定适配器
		mineGridView.setAdapter(mineAdapter);
		audioListView.setAdapter(audioAdapter);
		userListView.setAdapter(userAdapter);

		videoStart = 0;
		videoLimit = 0;

		// The first search is sent one second after the view is built, so a keyword passed to
		// setKeyword before then is used.
		mineGridView.postDelayed(new Runnable() {
			@Override
			public void run() {
				requestSearchList();
			}
		}, 1000L);
		
		// Created last, and kept when the view is created again. The player is needed only once
		// an audio reply arrives.
		if (mediaPlayer == null)
			mediaPlayer = new MediaPlayer();

		return rootView;
	}

	/**
	 * Sends the combined search (code 263) with only the keyword; start and limit are not set, so
	 * it always asks for the first page.
	 */
	private void requestSearchList() {
		loadingLayout.setVisibility(View.VISIBLE);
		SearchVideoParam param = new SearchVideoParam();
		param.setKeyword(keyword);
		sendRequest(param.toJson().toString(), 263, "search/list.json");
		// After five seconds the loading view is hidden regardless; if it was still on screen and
		// no videos had arrived, the empty view is shown instead.
		loadingLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (loadingLayout.isShown() && mineList.size() <= 0)
					emptyLayout.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
			}
		}, 5 * 1000);
	}

	// 加载更多视频结果
	private void loadMoreVideos() {
		// Sends back the start and limit stored from the last reply, so each page request
		// continues where the previous one ended.
		loadingMore = true;
		SearchVideoParam param = new SearchVideoParam();
		param.setKeyword(keyword);
		param.setStart(videoStart);
		param.setLimit(videoLimit);
		sendRequest(param.toJson().toString(), 264, "search/videolist.json");
	}

	// 请求音频
	private void requestAudioInfo(int webId) {
		DownloadAudioInfoParam param = new DownloadAudioInfoParam();
		param.setAudioId(webId);
		sendRequest(param.toJson().toString(), 61, "audio/downloadaudioinfo.json");
	}

	// 打开指定的搜索界面
	private void openSearchTab(int index) {
		// Relies on the static SearchMainActivity instance being set while this fragment is on
		// screen.
		SearchMainActivity.instance.selectPage(index);
	}

	/**
	 * 设置搜索关键字
	 */
	public void setKeyword(String keyword) {
		// Only stored; it takes effect on the next request built from it.
		this.keyword = keyword;
	}

	@Override
	protected void onTaskResult(NetTask task) {
		// Cleared before the null check so that an empty 264 reply still lets the next page be
		// asked for.
		if (task.requestCode == 264)
			loadingMore = false;
		if (loadingLayout.getVisibility() == View.VISIBLE)
			loadingLayout.setVisibility(View.GONE);

		// A reply without a parsed result changes nothing beyond hiding the loading view.
		if (task.result == null)
			return;

		switch (task.requestCode) {
		case 56:// 关注
			updateFollowState((UserFollowResult) task.result);
			break;
		case 61:// 下载音频
			DownloadAudioInfoResult result = (DownloadAudioInfoResult) task.result;
			// A status code of 0 means the url can be played; any other code shows the server's
			// message instead.
			if (result.bStatus.code == 0) {
				playDownloadedAudio(result);
			} else {
				if (loadingLayout.getVisibility() == View.VISIBLE)
					loadingLayout.setVisibility(View.GONE);
				showToast(result.bStatus.desc);
			}
			break;
		case 263:// 返回综合列表数据（第一次）
			loadingLayout.setVisibility(View.GONE);
			if (mineGridView.isRefreshing())
				mineGridView.onRefreshComplete();
			showSearchResult((SearchMineListResult) task.result);
			break;
		case 264:// 返回列表视频更多数据（分页）
			if (mineGridView.isRefreshing())
				mineGridView.onRefreshComplete();
			appendVideoResult((SearchMineListResult) task.result);
			break;
		// Replies under 239 are treated exactly like those under 61.
		case 239:// 下载音频
			DownloadAudioInfoResult result1 = (DownloadAudioInfoResult) task.result;
			if (result1.bStatus.code == 0) {
				playDownloadedAudio(result1);
			} else {
				if (loadingLayout.getVisibility() == View.VISIBLE)
					loadingLayout.setVisibility(View.GONE);
				showToast(result1.bStatus.desc);
			}
			break;
		}
	}

	@Override
	protected void onRequestFailed(int requestCode, int errorNo) {
		// Failures arrive here through BaseFragment's handler, so the next page can be asked for.
		if (requestCode == 264)
			loadingMore = false;
	}

	/**
	 * 显示综合搜索结果
	 */
	private void showSearchResult(SearchMineListResult result) {
		// A null result or a non-zero status leaves every list and the paging window as they were.
		if (result == null)
			return;

		if (result.bStatus.code != 0) {
			showToast(result.bStatus.desc);
			return;
		}

		// The empty view shows unless this is the first page and at least one of the three
		// sections has rows.
		if (videoStart == 0
				&& (result.audios.size() > 0 || result.mineList.size() > 0 || result.recommendUsers
						.size() > 0)) {
			mineGridView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
		}

		// 显示用户列表
		if (result.recommendUsers.size() > 0) {
			userLayout.setVisibility(View.VISIBLE);
			// The user rows are replaced only when the reply has users; an empty list leaves the
			// previous rows and layout visibility unchanged.
			userList.clear();
			userList.addAll(result.recommendUsers);
			userAdapter.notifyDataSetChanged();
		}

		// 显示音频列表
		if (result.audios.size() > 0) {
			audioLayout.setVisibility(View.VISIBLE);
			// The same rule as for users: an empty audio list keeps the rows already shown.
			audioList.clear();
			audioList.addAll(result.audios);
			audioAdapter.notifyDataSetChanged();
		}

		// 显示视频列表
		List<Mine> items = result.mineList;
		// A videoStart of 0 marks the first page, so the list is replaced, and emptied when the
		// page has no videos. A later page is appended instead, and one with no videos leaves the
		// list untouched.
		if (videoStart == 0 && items.size() > 0) {
			videoLayout.setVisibility(View.VISIBLE);
			mineList.clear();
			mineList.addAll(items);
		} else if (videoStart > 0 && items.size() > 0) {
			mineList.addAll(items);
		} else if (videoStart == 0) {
			mineList.clear();
		}
		mineAdapter.notifyDataSetChanged();
		// Only a first page scrolls back to the top, so appended pages keep the user's place.
		if (videoStart == 0)
			((StaggeredGridView) mineGridView.getRefreshableView()).resetToTop();

		// The server returns the next page window, and loadMoreVideos sends it back as start and
		// limit; each further page's start and limit replace it. Refresh sets both values to 0 so
		// the next result replaces the list instead of appending.
		videoLimit = result.videoLimit;
		videoStart = result.videoStart;

		if (isFirstLoad)
			isFirstLoad = false;
	}

	/**
	 * 拼接分页数据
	 */
	private void appendVideoResult(SearchMineListResult result) {
		// Handles replies to loadMoreVideos and stores the next window from result.start and
		// result.limit.
		if (result == null)
			return;

		if (result.bStatus.code != 0) {
			showToast(result.bStatus.desc);
			return;
		}

		// With videoStart 0 the page replaces the list; with videoStart 20 and 10 items they are
		// appended; with videoStart 20 and none a toast is shown.
		if (videoStart == 0 && result.mineList.size() > 0) {
			mineList.clear();
			mineList.addAll(result.mineList);
		} else if (videoStart > 0 && result.mineList.size() > 0) {
			mineList.addAll(result.mineList);
		} else if (videoStart > 0 && result.mineList.size() <= 0) {
			// Returning here keeps the old start and limit, so a later scroll asks for the same
			// window again.
			showToast("没有更多数据了");
			return;
		}

		mineAdapter.notifyDataSetChanged();
		videoStart = result.start;
		videoLimit = result.limit;
	}

	/**
	 * 更新用户关注状态
	 */
	private void updateFollowState(UserFollowResult result) {
		if (result == null)
			return;

		String msg = result.bStatus.desc;
		// The server's status text is shown only when it holds non-blank text.
		if (msg != null && msg.trim().length() > 0) {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		}

		int followUId = result.followUId;
		// Every row whose user id matches gets the returned follow type, so duplicate entries for
		// one user all change together.
		if (followUId > 0) {
			for (int i = 0; i < userList.size(); i++) {
				if (followUId == userList.get(i).getUserId()) {
					userList.get(i).setIfFollow(result.followType);
				}
			}
			userAdapter.notifyDataSetChanged();
		}
	}

	// 播放音频结果
	private void playDownloadedAudio(DownloadAudioInfoResult result) {
		if (result == null)
			return;

		// Only play mode starts audio; in download mode this reply neither plays nor hides the
		// loading view.
		if (downloadMode == 0) {
			// The row may have been stopped while the request was pending, so nothing plays if no
			// row is still marked playing or the url is empty.
			if (hasPlayingRow() && result.dai.url != null && !result.dai.url.equals("")) {
				playAudioUrl(result.dai.url);
			}
			loadingLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Pauses and resets any current playback before loading the new url, so only one stream plays.
	 * A blank url stops there. prepareAsync() buffers off the UI thread; playback starts once the
	 * source is ready, unless the row was stopped or the page paused meanwhile. A failure clears
	 * the playing flag and shows a toast.
	 */
	private void playAudioUrl(String url) {
		loadingLayout.setVisibility(View.GONE);
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
			mediaPlayer.reset();
		}
		if (StringUtils.isBlank(url)) {
			return;
		}

		try {
			mediaPlayer.setDataSource(url);
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					if (hasPlayingRow())
						mp.start();
				}
			});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					onPlaybackFailed();
					return true;
				}
			});
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
			onPlaybackFailed();
		}

	}

	/**
	 * Scans the rows for playStatus 1; this flag is what decides whether a prepared or downloaded
	 * stream may start.
	 */
	private boolean hasPlayingRow() {
		for (Audio audio : audioList) {
			if (audio.getPlayStatus() == 1)
				return true;
		}
		return false;
	}

	/**
	 * Clears the playing flag on every row, so a later prepare callback finds no playing row and
	 * does not start.
	 */
	private void onPlaybackFailed() {
		for (Audio audio : audioList) {
			audio.setPlayStatus(0);
		}
		audioAdapter.notifyDataSetChanged();
		showToast("播放失败，请重试");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not RESULT_OK or carry no intent are ignored.
		if (resultCode != Activity.RESULT_OK || data == null)
			return;

		switch (requestCode) {
		case 1: {
			if (data != null && data.getBundleExtra("bundle") == null)
				return;
		}

			break;
		case 2: {
			// Moves the shared video player to the returned position, or to 0 when the extra is
			// absent.
			VideoPlayerManager.getInstance().seekTo(data.getIntExtra("position", 0));
		}

			break;
		default:
			break;
		}
	}

	/**
	 * Clears the flags before pausing, so a stream still preparing will not start when its prepare
	 * callback runs; the player is paused but not reset.
	 */
	private void stopAndResetPlayer() {
		for (int i = 0; i < audioList.size(); i++) {
			if (audioList.get(i).getPlayStatus() == 1) {
				audioList.get(i).setPlayStatus(0);
				audioAdapter.notifyDataSetChanged();
			}
		}
		if (mediaPlayer != null && mediaPlayer.isPlaying())
			mediaPlayer.pause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Audio stops whenever the page is paused.
		stopAndResetPlayer();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The player is stopped only if playing, then released and set to null, so the next
		// onCreateView creates a new one.
		if (mediaPlayer != null && mediaPlayer.isPlaying())
			mediaPlayer.stop();
		mediaPlayer.release();
		mediaPlayer = null;
	}

	@Override
	protected void onInvisible() {
		super.onInvisible();
		// Hiding the page stops audio the same way as pausing it.
		stopAndResetPlayer();
	}
}
