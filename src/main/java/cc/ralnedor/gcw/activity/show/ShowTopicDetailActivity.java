/*
 * Shows one show topic: a header with the topic's image, name, counts and description, above a
 * staggered grid of entries split into a "hot" tab and a "new" tab. Three server requests drive
 * it: topic detail (120), the entry list for the selected tab (242) and share info (216). All
 * three replies come back through onTaskResult. Each tab keeps its own cache and paging cursor, so
 * switching tabs can redraw from memory without a new request. The publish button sends the user
 * through picker, capture or editor screens, which all end with request code 6; that code reloads
 * the "new" tab from the start.
 */
package cc.ralnedor.gcw.activity.show;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.activity.home.MediaPlayerActivity;
import cc.ralnedor.gcw.adapter.ShowMineAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.entity.show.Mine;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.library.appimagepick.ui.PhotoWallActivity;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRereshStaggeredGridView;
import cc.ralnedor.gcw.library.staggeredgrid.StaggeredGridView;
import cc.ralnedor.gcw.param.ShareParam;
import cc.ralnedor.gcw.param.ShowListByTopicParam;
import cc.ralnedor.gcw.param.ShowTopicDetailParam;
import cc.ralnedor.gcw.result.MineListResult;
import cc.ralnedor.gcw.result.ShareResult;
import cc.ralnedor.gcw.result.ShowTopicDetailResult;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.ShareManager;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.compat.share.ShareHelper2;
import cc.ralnedor.gcw.views.AdSdkCustomView;
import cc.ralnedor.gcw.views.FolderTextView;
import cc.ralnedor.gcw.views.dialog.PublishMenuDialog;
import cc.ralnedor.gcw.views.item.ShowMineItemView;

import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 活动专题详情
 */
public class ShowTopicDetailActivity extends BaseActivity {
	private ImageButton backButton;
	private TextView publishButton;//上传
	/**
	 * Starts as the topic passed in the intent and is replaced by the server's copy in
	 * bindTopicDetail; its id is used for the detail and share requests and it is handed to the
	 * publish screens.
	 */
	private ShowTopic topic;

	private ImageView topicImage;
	private TextView showCountText, joinCountText, topicNameText;
	private FolderTextView topicDescText;
	private RelativeLayout hotLayout;
	private RelativeLayout newLayout;
	private TextView hotText, newText;
	private View hotLine, newLine;
	private ImageButton shareButton;

	/**
	 * Backing list of the adapter; it is always refilled from whichever of hotMines or newMines
	 * matches selectedTab.
	 */
	private LinkedList<Object> items;
	/**
	 * Set only by bindTopic, so the list request depends on initTopButtons having bound the
	 * intent's topic first.
	 */
	private int topicId;

	private PullToRereshStaggeredGridView showGrid;
	private RelativeLayout progressLayout;

	/**
	 * Paging state copied from each list reply; a start of 0 makes the next reply of that tab
	 * replace its cache instead of appending to it.
	 */
	private int newStart, hotLimit, hotStart;
	/**
	 * The topic's appointed audio id; it is also sent to the photo screens as "actId", and a value
	 * of 0 or less changes which publish path is offered.
	 */
	private int audioId;
	private ShowMineAdapter adapter;
	private LinearLayout headerLayout;
	private int pickCount;
	/**
	 * Text form of the server's supported-type list, e.g. "[2]" or "[2, 3]"; it stays empty until
	 * a detail reply with at least one type arrives.
	 */
	private String supportTypes = "";
	/**
	 * 1 and 2 block publishing; the button shows "未开启" and "已结束" for them.
	 */
	private int joinStatus;
	private int rankByAttr;
	private UMShareAPI shareApi = null;
	/**
	 * Per-tab caches; tab switches show these directly when they are non-empty.
	 */
	private ArrayList<Mine> hotMines = new ArrayList<Mine>();
	private ArrayList<Mine> newMines = new ArrayList<Mine>();
	// 1: newest, 2: hottest
	private int selectedTab = 2;
	// The tab each pending list request was sent for, so that its reply fills that tab's cache.
	private HashMap<NetTask, Integer> listTabs = new HashMap<NetTask, Integer>();

	private int newLimit;
	/**
	 * Never changed in this class; it is only forwarded to the capture, editor and publish-menu
	 * screens.
	 */
	private int isCanChange = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_topic_detail);
		// Kept so onActivityResult can pass every result to the share SDK.
		shareApi = ShareManager.getInstance().init(this);
		ImagePickHelper.init(this);
		pickCount = ImagePickHelper.getPickCount(this);
		// The caller must put the topic under "showTopic" inside a "bundle" extra, or this line
		// throws.
		topic = (ShowTopic) (getIntent().getBundleExtra("bundle").getSerializable("showTopic"));
		if (progressLayout == null) {
			progressLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar, null);
		}
		shareButton = (ImageButton) findViewById(R.id.btn_share);
		// The progress overlay is laid over the whole content; the detail request shows it, and
		// results or failures hide it.
		addContentView(progressLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		headerLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.show_topic_detail_header, null);
		topicImage = (ImageView) headerLayout.findViewById(R.id.show_topic_img);
		showCountText = (TextView) headerLayout.findViewById(R.id.textview_show_count);
		joinCountText = (TextView) headerLayout.findViewById(R.id.textview_join_count);
		topicNameText = (TextView) headerLayout.findViewById(R.id.text_show_topic_name);
		topicDescText = (FolderTextView) headerLayout.findViewById(R.id.text_show_topic_desc);
		hotLayout = (RelativeLayout) headerLayout.findViewById(R.id.layout_hot);
		hotText = (TextView) headerLayout.findViewById(R.id.text_hot);
		hotLine = headerLayout.findViewById(R.id.line_hot);
		newLayout = (RelativeLayout) headerLayout.findViewById(R.id.layout_new);
		newText = (TextView) headerLayout.findViewById(R.id.text_new);
		newLine = headerLayout.findViewById(R.id.line_new);
		shareButton.setOnClickListener(this);
		hotLayout.setOnClickListener(this);
		newLayout.setOnClickListener(this);
		showGrid = (PullToRereshStaggeredGridView) findViewById(R.id.listview_shows);
		showGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
				// A pull-down resets only the selected tab's cursor, so its reply replaces that
				// tab's cache; the other tab keeps its pages.
				if (selectedTab == 1) {
					newStart = 0;
					newLimit = 0;
				} else if (selectedTab == 2) {
					hotStart = 0;
					hotLimit = 0;
				}
				reloadAll();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
				// A pull-up keeps the stored start and limit, so the list request continues from
				// where the last reply of the selected tab ended.
				reloadAll();
			}
		});
		showGrid.setMode(PullToRefreshBase.Mode.BOTH);
		items = new LinkedList<Object>();
		adapter = new ShowMineAdapter(items, 3, rankByAttr, this, new ShowMineItemView.OnMineActionListener() {
			// A new ranking choice restarts the selected tab from start 0 and reloads only the
			// list, not the topic detail.
			public void onRankByAttribute(int rankByAttr) {
				ShowTopicDetailActivity.this.rankByAttr = rankByAttr;
				adapter.setSelectedIndex(ShowTopicDetailActivity.this.rankByAttr);
				adapter.notifyDataSetChanged();
				if (selectedTab == 1) {
					newStart = 0;
					newLimit = 0;
					loadShowList();
				} else if (selectedTab == 2) {
					hotStart = 0;
					hotLimit = 0;
					loadShowList();
				}
			}

			public void onMineOptiontsDelete(Mine mine) {
			}
		});
		// Binds the intent's topic, which sets topicId before any list request can be built.
		initTopButtons();
		((StaggeredGridView) showGrid.getRefreshableView()).addHeaderView(headerLayout);
		showGrid.setAdapter(adapter);
		showGrid.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Only pull-from-end is allowed while this refresh runs; bindMineList and both
				// failure paths set the mode back to BOTH.
				showGrid.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				showGrid.setRefreshing(false);
			}
		});
		showGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int idx, long id) {
				// With the header present, a tap at position 1 maps to items[0]; a tap on the
				// header itself gives -1 and is ignored.
				if (((StaggeredGridView) showGrid.getRefreshableView()).getHeaderViewsCount() == 1) {
					idx--;
				}
				if (idx < 0) {
					return;
				}
				if (!(items.get(idx) instanceof Mine)) {
					return;
				}
				Mine mine = (Mine) items.get(idx);

				if (mine.getMineType() == 1) {//音频item
					Intent intent = new Intent(ShowTopicDetailActivity.this, MediaPlayerActivity.class);//app播放音频
					intent.putExtra("mine", mine);
					startActivityForResult(intent, 1);
				} else if (mine.getMineType() == 2 || mine.getMineType() == 3) {
					Intent intent = new Intent(ShowTopicDetailActivity.this, MediaPlayerCaptureActivity.class);
					intent.putExtra("mine", mine);
					startActivityForResult(intent, 1);
				} else if (mine.getMineType() == 4) {//shows item
					Show show = new Show();
					show.setId(mine.getMineId());
					show.setModulePageName(mine.getModulePageName());
					Intent intent = new Intent(ShowTopicDetailActivity.this, ShowDetailActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("show", show);
					intent.putExtra("bundle", b);
					startActivityForResult(intent, 1);
				}
			}
		});
		// onCreate starts no request directly; detail and list loads come only from reloadAll in
		// the refresh listener, from tab clicks or from the ranking callback.
		showGrid.setRefreshing(false);
	}

	/**
	 * The reply arrives as request code 120 and is handled in bindTopicDetail.
	 */
	private void loadTopicDetail() {
		ShowTopicDetailParam param = new ShowTopicDetailParam();
		param.setTopicId(topic.getId());
		sendRequest(param.toJson().toString(), 120, "topic/detail.json");
		progressLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Each refresh fetches both the header data and the list, so counts and join state stay
	 * current with the entries.
	 */
	private void reloadAll() {
		loadTopicDetail();
		loadShowList();
	}

	/**
	 * Builds the request from the selected tab's cursor; for example, if the last hot reply
	 * carried start 20, the next hot request asks from 20.
	 */
	private void loadShowList() {
		int start = 0, limit = 0;
		if (selectedTab == 1) {
			start = newStart;
			limit = newLimit;
		} else if (selectedTab == 2) {
			start = hotStart;
			limit = hotLimit;
		}
		ShowListByTopicParam param = new ShowListByTopicParam();
		param.setLimit(limit);
		param.setStart(start);
		// The same topicId is sent as both the activity id and the topic id.
		param.setActivityId(topicId);
		param.setTopicId(topicId);
		param.setSource(2);
		// The sort type is the tab number itself: 1 means newest and 2 means hottest.
		param.setSortType(this.selectedTab);
		Log.d("test", param.toJson().toString());
		NetTask task = newTask(handler, param.toJson().toString(), 242, "mine/getlistbyjoin.json");
		// The tab is recorded here because the user may switch tabs before the reply comes.
		listTabs.put(task, selectedTab);
		executeTask(task);
	}

	private void initTopButtons() {
		backButton = (ImageButton) findViewById(R.id.new_show_back);
		publishButton = (TextView) findViewById(R.id.new_show_btn);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		publishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Publishing needs a session; without one the login prompt is shown and nothing
				// else happens.
				if (!UserSession.getInstance().isLoggedIn()) {
					UserSession.getInstance().promptLogin(ShowTopicDetailActivity.this, "登录才能发布舞友秀哦", -1);
					return;
				}
				if (joinStatus == 1) {
					return;
				} else if (joinStatus == 2) {
					showToast("该活动已结束");
					return;
				}
				// For "[2]" with no audio id, this makes the text "[2]5". Its length is then 4, so
				// the single-type shortcut below is skipped and the menu opens. The added
				// character stays until a detail reply replaces supportTypes.
				if (supportTypes.contains("2") && audioId <= 0) {
					supportTypes += "5";
				}
				// A length of exactly 3 means one single-digit type such as "[3]". That type opens
				// its screen directly: capture for 2 (code 6), the photo wall with up to 20 items
				// for 3 (code 8), or with up to 9 for 4 (code 4).
				if (StringUtils.isNotBlank(supportTypes) && supportTypes.length() == 3) {
					if (supportTypes.contains("2")) {
						Intent intent = new Intent(ShowTopicDetailActivity.this, CaptureActivity.class);
						intent.putExtra("topic", topic);
						intent.putExtra("isCanChange", isCanChange);
						intent.putExtra("audioId", audioId);
						startActivityForResult(intent, 6);
					} else if (supportTypes.contains("3")) {
						Intent intent = new Intent(ShowTopicDetailActivity.this, PhotoWallActivity.class);
						intent.putExtra("maxCount", 20);
						intent.putExtra("topic", topic);
						intent.putExtra("actId", audioId);
						startActivityForResult(intent, 8);
					} else if (supportTypes.contains("4")) {
						Intent intent = new Intent(ShowTopicDetailActivity.this, PhotoWallActivity.class);
						intent.putExtra("maxCount", 9);
						intent.putExtra("type", 1);
						startActivityForResult(intent, 4);
					}
					return;
				}
				PublishMenuDialog publishMenu = new PublishMenuDialog(ShowTopicDetailActivity.this, R.style.GuideWindowDialog, new PublishMenuDialog.PublishMenuListener() {
					@Override
					public void onItemClick(int position, String tag) {
						if (StringUtils.isNotBlank(tag)) {
							if (position < 3) {
								// For example, with pickCount 20, position 0 gives 21 and position
								// 2 gives 19; plain photo picks are then capped at 9.
								int limit = pickCount + 1 - position;
								if (PublishMenuDialog.TYPE_PHOTO.equals(tag) && limit > 9) {
									limit = 9;
								}
								Intent intent = new Intent(ShowTopicDetailActivity.this, PhotoWallActivity.class);
								intent.putExtra("maxCount", limit);
								if (PublishMenuDialog.TYPE_PHOTOGRAPH.equals(tag)) {
									intent.putExtra("topic", topic);
									intent.putExtra("actId", audioId);
								} else {
									intent.putExtra("type", 1);
								}
								startActivityForResult(intent, 4);
							}
						}
					}
				});
				publishMenu.setTopic(topic);
				publishMenu.setVisibleItems(supportTypes);
				publishMenu.setCanChange(isCanChange);
				publishMenu.setAudioId(audioId);
				publishMenu.show();
			}
		});
		// Runs before any detail reply, so the header first shows the intent's topic.
		bindTopic(topic);
	}

	private void bindTopic(ShowTopic showTopic) {
		if (showTopic == null) {
			return;
		}
		// Each field below is set only when its text is non-blank, so blank server values leave
		// the previous text in place.
		topicId = showTopic.getId();
		if (showTopic.getTopicImage() != null && showTopic.getTopicImage().trim().length() > 0) {
			ImageLoader.displayImage(showTopic.getTopicImage(), topicImage);
		}
		if (showTopic.getTopicName() != null && showTopic.getTopicName().trim().length() > 0) {
			topicNameText.setText("#" + showTopic.getTopicName() + "#");
		}
		if (showTopic.getShowCountShow() != null && showTopic.getShowCountShow().trim().length() > 0) {
			joinCountText.setText(showTopic.getJoinCountShow());
		}
		if (showTopic.getJoinCountShow() != null && showTopic.getJoinCountShow().trim().length() > 0) {
			showCountText.setText(showTopic.getShowCountShow());
		}
		if (showTopic.getDescription() != null && showTopic.getDescription().trim().length() > 0) {
			topicDescText.setText(showTopic.getDescription());
		}
	}

	private void requestShare(int type, int refId) {
		ShareParam param = new ShareParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setResourceId(refId);
		param.setResourceType(type);
		// Resource position 9 and the type passed by the caller identify the shared item; the
		// reply is handled as code 216.
		param.setResourcePosition(9);
		Log.d("test", param.toJson().toString());
		sendRequest(param.toJson().toString(), 216, "common/getshareinfo.json");
		showToast("正在获取分享信息，请稍后...");
	}

	@Override
	protected void onRequestFailed(int requestCode, int errorNo) {
		if (progressLayout.getVisibility() == View.VISIBLE) {
			progressLayout.setVisibility(View.GONE);
		}
		showGrid.onRefreshComplete();
		showGrid.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	protected void onTaskResult(NetTask task) {
		// A null result means the request failed. As in onRequestFailed, the progress overlay is
		// cleared, the refresh ends and both pulls work again, and the list is left as it was.
		if (task.result == null) {//网络访问失败
			if (progressLayout.getVisibility() == View.VISIBLE) {
				progressLayout.setVisibility(View.GONE);
			}
			showGrid.onRefreshComplete();
			showGrid.setMode(PullToRefreshBase.Mode.BOTH);
			return;
		}
		switch (task.requestCode) {
			case 242:
				MineListResult result = (MineListResult) task.result;
				// remove both gives the tab the request was made for and drops the mapping, so
				// listTabs does not grow with every reply.
				bindMineList(result, listTabs.remove(task));
				break;
			case 120:
				bindTopicDetail((ShowTopicDetailResult) task.result);
				break;
			case 216:
				ShareResult shareResult = (ShareResult) task.result;
				if (shareResult.showShare != null) {
					ShareHelper2.share(shareResult.showShare, this);
				} else {
					// With no share data, the server's status text is shown instead.
					showToast(shareResult.bStatus.desc);
				}
				break;
		}
		// Reached for every non-null result, so any reply clears the overlay that the detail
		// request showed.
		progressLayout.setVisibility(View.GONE);
	}

	private void bindTopicDetail(ShowTopicDetailResult showTopicDetailResult) {
		if (showTopicDetailResult == null) {
			return;
		}
		// Anything but code 0 with a topic leaves all state and views unchanged.
		if (showTopicDetailResult.bStatus.code == 0 && showTopicDetailResult.showTopic != null) {
			topic = showTopicDetailResult.showTopic;
			joinStatus = topic.getJoinStatus();
			if (showTopicDetailResult.ifShare == 1) {
				shareButton.setVisibility(View.VISIBLE);
			} else {
				shareButton.setVisibility(View.GONE);
			}
			// A non-empty type list shows the "我要参与" button; the join-status block below may then
			// replace its look and text.
			if (showTopicDetailResult.supportTypes.size() > 0) {
				supportTypes = showTopicDetailResult.supportTypes.toString();
				publishButton.setVisibility(View.VISIBLE);
				publishButton.setBackgroundResource(R.drawable.txt_red_bg2);
				publishButton.setText("我要参与");
			} else {
				publishButton.setVisibility(View.GONE);
			}
			if (joinStatus == 1) {
				publishButton.setVisibility(View.VISIBLE);
				publishButton.setBackgroundResource(R.drawable.raidus_partoval_gray2);
				publishButton.setText("未开启");
			} else if (joinStatus == 2) {
				publishButton.setVisibility(View.VISIBLE);
				publishButton.setBackgroundResource(R.drawable.raidus_partoval_gray2);
				publishButton.setText("已结束");
			}
			// Read from the new topic before bindTopic, so the publish paths use the server's
			// audio id.
			audioId = topic.getAppointAudioId();
			bindTopic(showTopicDetailResult.showTopic);
			AdSdkCustomView adSdkView = (AdSdkCustomView) headerLayout.findViewById(R.id.adSdkView);
			adSdkView.setData(this, 16);

		}
	}

	/**
	 * The reply's tab picks the cache it updates, but the grid always shows the selected tab, so a
	 * late reply for the other tab only fills its cache.
	 */
	private void bindMineList(MineListResult result, int tab) {
		List<Mine> mineList = result.mineList;
		// The server's ranking choice replaces the local one on each list reply.
		rankByAttr = result.rankByAttr;
		adapter.setSelectedIndex(rankByAttr);

		// An empty first page leaves the old cache as it is, and an empty later page only shows
		// the "no more data" toast.
		if (tab == 1) {
			if (newStart == 0 && mineList.size() > 0) {
				newMines.clear();
				newMines.addAll(mineList);
			} else if (newStart > 0 && mineList.size() > 0) {
				newMines.addAll(mineList);
			} else if (newStart > 0 && mineList.size() <= 0) {
				showToast("没有更多数据了");
			}
			// The cursor for the next page comes from the reply, not from counting the entries
			// received.
			newStart = result.start;
			newLimit = result.limit;
		} else if (tab == 2) {
			if (hotStart == 0 && mineList.size() > 0) {
				hotMines.clear();
				hotMines.addAll(mineList);
			} else if (hotStart > 0 && mineList.size() > 0) {
				hotMines.addAll(mineList);
			} else if (hotStart > 0 && mineList.size() <= 0) {
				showToast("没有更多数据了");
			}
			hotStart = result.start;
			hotLimit = result.limit;
		}
		// Rebuilt from the cache rather than appended, so the grid matches the selected tab
		// exactly.
		items.clear();
		if (selectedTab == 1) {
			items.addAll(newMines);
		} else {
			items.addAll(hotMines);
		}
		adapter.notifyDataSetChanged();
		showGrid.onRefreshComplete();
		showGrid.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_hot:
				// A tap on the tab that is already selected does nothing, even when its cache is
				// empty.
				if (hotLine.getVisibility() == View.VISIBLE) {
					return;
				}
				hotLine.setVisibility(View.VISIBLE);
				hotText.setTextColor(getResources().getColor(R.color.color_main_red));
				newLine.setVisibility(View.GONE);
				newText.setTextColor(getResources().getColor(R.color.color_font_thin_black_tab));
				selectedTab = 2;
				if (hotMines.size() > 0) {
					items.clear();
					items.addAll(hotMines);
					adapter.notifyDataSetChanged();
				} else {
					loadShowList();
				}
				break;
			case R.id.layout_new:
				// Unlike the hot tab, a tap on the selected new tab with an empty cache runs on
				// and loads it; onActivityResult depends on this for code 6.
				if (newLine.getVisibility() == View.VISIBLE) {
					if (newMines.size() > 0) {
						break;
					}
				}
				newLine.setVisibility(View.VISIBLE);
				newText.setTextColor(getResources().getColor(R.color.color_main_red));
				hotLine.setVisibility(View.GONE);
				hotText.setTextColor(getResources().getColor(R.color.color_font_thin_black_tab));
				selectedTab = 1;
				if (newMines.size() > 0) {
					items.clear();
					items.addAll(newMines);
					adapter.notifyDataSetChanged();
				} else {
					loadShowList();
				}
				break;
			case R.id.btn_share:
				// 15 is the resource type sent for a topic share.
				requestShare(15, topic.getId());
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The start and end calls here and in onPause are paired, keyed by the simple class name.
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The share SDK sees every result first, including ones this class does not handle.
		shareApi.onActivityResult(requestCode, resultCode, data);
		// Code 2 takes the single file path kept by PublishMenuDialog and opens the new-show
		// screen with it.
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri localUri = Uri.fromFile(new File(PublishMenuDialog.getCurrentTag()));
			localIntent.setData(localUri);
			ArrayList<String> paths = new ArrayList<String>();
			paths.add(PublishMenuDialog.getCurrentTag());
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("paths", paths);
			openActivityForResult(NewShowActivity.class, bundle, 6);
		} else if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
			ArrayList<String> paths = data.getStringArrayListExtra("paths");
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("paths", paths);
			bundle.putSerializable("showTopic", topic);
			openActivityForResult(NewShowActivity.class, bundle, 6);
		} else if (requestCode == 8 && resultCode == Activity.RESULT_OK) {
			ArrayList<String> paths = data.getStringArrayListExtra("paths");
			Intent intent2 = new Intent(ShowTopicDetailActivity.this, PhotographEditActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putStringArrayList("paths", paths);
			intent2.putExtra("topic", topic);
			intent2.putExtra("isCanChange", isCanChange);
			intent2.putExtra("audioId", audioId);
			intent2.putExtras(bundle1);
			startActivityForResult(intent2, 6);
		} else if (requestCode == 6) {
			newStart = 0;
			newLimit = 0;
			newMines.clear();
			// Since newMines was just cleared, the click selects the new tab and requests its
			// first page.
			newLayout.performClick();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
