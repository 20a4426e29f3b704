/*
 * Shows a two-page screen of downloaded media: page 0 lists finished local files filled by a
 * background scan, and page 1 lists in-progress downloads taken from the shared media store. The
 * tab buttons and the pager keep each other's highlighting in step, and the top-right button
 * toggles a multi-select edit mode in which checked rows of the finished list can be deleted from
 * disk and from the store. Scans report back through completedHandler, which switches between the
 * list and an empty-state view and updates the tab count. Events from the downloading adapter
 * arrive on onListHandler, which triggers a rescan, or in edit mode defers it through
 * needsRefresh. In-progress entries with no URL cause info requests with codes 60 (video) or 61
 * (audio), and onTaskResult writes the returned URL back into the store.
 */
package cc.ralnedor.gcw.activity.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.activity.home.RankActivity;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.compat.cache.MediaResourceStore;
import cc.ralnedor.gcw.compat.download.adapter.DownloadList;
import cc.ralnedor.gcw.compat.download.adapter.DownloadingListAdapter;
import cc.ralnedor.gcw.compat.download.DownloadResource;
import cc.ralnedor.gcw.compat.download.LocalVideoScanTask;
import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.param.DownloadAudioInfoParam;
import cc.ralnedor.gcw.param.DownloadVideoInfoParam;
import cc.ralnedor.gcw.result.DownloadAudioInfoResult;
import cc.ralnedor.gcw.result.DownloadVideoInfoResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.views.AdSdkCustomView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadVideoActivity extends BaseActivity{
	
	private ImageButton backButton;
	private ImageView emptyImage;
	private Button deleteButton;
	private TextView doneButton;
	private TextView sizeText;
	private TabWidget tabWidget;
	private RelativeLayout progressLayout;
	/**
	 * Tab labels are "downloaded(n)" and "downloading(n)"; the counts are rewritten later by
	 * completedHandler, onListHandler and setupTabContent.
	 */
	private String[] tabTitles = {"已经下载(0)", "正在下载(0)"};
	private Button [] tabButtons = new Button[tabTitles.length];
    private ViewPager viewPager;
    private MediaResourceStore dataManager;
    /**
     * Set when a download finishes during edit mode; the rescan then waits until edit mode ends,
     * and completedHandler clears the flag once a scan has reported.
     */
    private boolean needsRefresh;
    private ListView videoListView;
    private ListView audioListView;
    private Button goRankButton;
    private TextView emptyText;
    /**
     * 1 means normal browsing, where tapping a finished row plays it; 2 means selection for
     * deletion. The value is also pushed to completedAdapter.setEditMode.
     */
    private int editMode = 1;
    private DownloadingListAdapter onListAdapter;
    private DownloadList completedAdapter;
    /**
     * Number shown in the second tab label; set from the store's list size when page 1 is built,
     * then decremented, never below zero, by onListHandler.
     */
    private int downloadingCount;
    private RelativeLayout rootLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.download_video);
		initViews();
		initPager();
	}
	
	private void initViews(){
	    rootLayout=(RelativeLayout)findViewById(R.id.download_video_fl);
	    // The progress overlay is added at -1, -1, which is MATCH_PARENT for both width and
	    // height, so it covers the whole screen when visible; scan tasks, playback and deletion
	    // all share it.
	    progressLayout=(RelativeLayout)LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar, null);
	    rootLayout.addView(progressLayout,-1,-1);
		backButton = (ImageButton)findViewById(R.id.download_video_back);
		tabWidget = (TabWidget)findViewById(R.id.dv_tabWidget);//下载类型tab
		sizeText = (TextView)findViewById(R.id.download_video_left_size);
		doneButton = (TextView)findViewById(R.id.setting);
		deleteButton = (Button)findViewById(R.id.history_delete);
		doneButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		tabWidget.setStripEnabled(false);
		
		// Tab 0 starts red and tab 1 black; both the click listener and onPageSelected swap these
		// colors on every switch.
		tabButtons[0] = new Button(this);
		tabButtons[0].setFocusable(true);
		tabButtons[0].setBackgroundColor(getResources().getColor(R.color.color_tab_white_bg));//背景
		tabButtons[0].setText(tabTitles[0]);
		tabButtons[0].setTextColor(getResources().getColorStateList(R.color.color_main_red));//文本颜色
		tabButtons[0].setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
		tabWidget.addView(tabButtons[0]);
		tabButtons[0].setOnClickListener(tabClickListener);
		
		tabButtons[1] = new Button(this);
		tabButtons[1].setFocusable(true);
		tabButtons[1].setBackgroundColor(getResources().getColor(R.color.color_tab_white_bg));
		tabButtons[1].setText(tabTitles[1]);
		tabButtons[1].setTextColor(getResources().getColorStateList(R.color.color_common_black));
		tabButtons[1].setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tabWidget.addView(tabButtons[1]);
		tabButtons[1].setOnClickListener(tabClickListener);
		
		backButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		AdSdkCustomView adView = (AdSdkCustomView) this.findViewById(R.id.adSdkView);
		adView.setData(this, 11);
	}
	
	//顶部选择器
    private OnClickListener tabClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Recolors the tabs and moves the pager; onPageSelected then applies the same colors
			// and also syncs tabWidget and the edit button.
			if (v == tabButtons[0]) {
				tabButtons[0].setTextColor(getResources().getColorStateList(R.color.color_main_red));
				tabButtons[1].setTextColor(getResources().getColorStateList(R.color.color_common_black));
				viewPager.setCurrentItem(0);
			} else if (v == tabButtons[1]) {
				tabButtons[1].setTextColor(getResources().getColorStateList(R.color.color_main_red));
				tabButtons[0].setTextColor(getResources().getColorStateList(R.color.color_common_black));
				viewPager.setCurrentItem(1);
			}
		}
	};
	
	/**
	 * Keeps tab colors, the edit button's visibility and tabWidget's current tab matched to the
	 * visible page, whether the page changed by swipe or by tab click.
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			switch (arg0) {
			case 0:
				tabButtons[0].setTextColor(getResources().getColorStateList(R.color.color_main_red));
				tabButtons[1].setTextColor(getResources().getColorStateList(R.color.color_common_black));
				// The edit button only applies to the finished list, so it is hidden on page 1.
				// editMode is not reset on leaving, so on return while still 2, performClick runs
				// onClick for R.id.setting, which switches back to 1 and clears all checks.
				if (doneButton.getVisibility()==View.GONE) {
					doneButton.setVisibility(View.VISIBLE);
					if (editMode == 2) {
						doneButton.performClick();
					}
					
				}
				
				break;
			case 1:
				tabButtons[1].setTextColor(getResources().getColorStateList(R.color.color_main_red));
				tabButtons[0].setTextColor(getResources().getColorStateList(R.color.color_common_black));
				if (doneButton.getVisibility()==View.VISIBLE) {
					doneButton.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
			tabWidget.setCurrentTab(arg0);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}
	
	private void initPager(){
		viewPager = (ViewPager)findViewById(R.id.dv_tabPager);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		LayoutInflater inflater = LayoutInflater.from(this);
		final View completedLayout = inflater.inflate(R.layout.download_video_ok_list, null);
		emptyImage = (ImageView)completedLayout.findViewById(R.id.image_download_resource_empty);
		emptyText = (TextView)completedLayout.findViewById(R.id.download_video_ok_no_item);
		goRankButton = (Button)completedLayout.findViewById(R.id.download_video_ok_no_goRank);
		goRankButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle extras = new Bundle();
				openActivity(RankActivity.class, extras);
			}
		});
		View onLayout = inflater.inflate(R.layout.download_video_on_list, null);
		// Exactly two fixed page views, index 0 finished and index 1 downloading; the adapter
		// reuses these same instances rather than inflating new ones.
		final ArrayList<View> pageViews = new ArrayList<View>();
		pageViews.add(completedLayout);
		pageViews.add(onLayout);
		
		final PagerAdapter pagerAdapter = new PagerAdapter() {
			
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}
			
			@Override
			public int getCount() {
				return pageViews.size();
			}
			
			// Removes the page from the pager but keeps it in pageViews so instantiateItem can add
			// it back later.
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(pageViews.get(position));
				}
			
			@Override
			public Object instantiateItem(View container, int position) {
				// setupTabContent runs every time a page is instantiated; its null checks on the
				// list fields make repeat calls do nothing.
				View mView = pageViews.get(position);
				setupTabContent(mView, position);
				try {
					// A View can only have one parent, so a page still attached elsewhere is
					// detached first; otherwise addView would throw IllegalStateException.
					if(mView.getParent() == null) {
						((ViewPager) container).addView(mView, 0);
					} else {
						((ViewGroup)mView.getParent()).removeView(mView);
						((ViewPager) container).addView(mView, 0);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return mView;
			}
		};
		viewPager.setAdapter(pagerAdapter);
		dataManager = MediaResourceStore.getInstance();
		// Opens on the downloading page when the store has in-progress resources, otherwise on the
		// finished page.
		if (dataManager != null && dataManager.listGeneralResources() != null && dataManager.listGeneralResources().size() > 0) {
			viewPager.setCurrentItem(1);
		} else {
			viewPager.setCurrentItem(0);
		}
		Log.d("test", "noWatchDownloadVideoCount="+dataManager.countIncomplete());
	}
	
	public void setupTabContent(View convertView, int position) {
		switch (position) {
		case 0:
			// The null check keeps the listener, adapter and first scan to a single setup even
			// when the pager re-creates page 0.
			if (videoListView == null) {
				videoListView = (ListView) convertView.findViewById(R.id.download_video_ok_list);
				videoListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);// android:choiceMode="multipleChoice"
				videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// In edit mode a tap only toggles the row's check (CHOICE_MODE_MULTIPLE)
						// and relabels the delete button with the selected count. For example,
						// checking rows 0 and 2 gives "删除(2)" in red, and none gives "删除(0)" in
						// grey, which onClick treats as nothing to delete.
						if (editMode == 2) {
							long[] itemIds = getSelectedIds(videoListView);
							if (itemIds.length > 0) {
								deleteButton.setText("删除("+itemIds.length+")");
								deleteButton.setVisibility(View.VISIBLE);
								deleteButton.setTextColor(getResources().getColor(R.color.color_main_red));
							} else {
								deleteButton.setText("删除(0)");
								deleteButton.setTextColor(getResources().getColor(R.color.color_common_grayLight));
							}
						} else {
							// Outside edit mode the tapped row is played, reading fields from the
							// static DownloadList.items at that position. fileType 0 opens
							// PLVideoTextureActivity and any other value VideoPlayerActivity;
							// request code 1 makes onActivityResult rescan the list when the
							// player returns.
							progressLayout.setVisibility(View.VISIBLE);
							Intent intent = new Intent();
							intent.putExtra("name",DownloadList.items.get(position).getTitle());
							intent.putExtra("url",DownloadList.items.get(position).getUrl());
							intent.putExtra("fileType", DownloadList.items.get(position).getFileType());
							intent.putExtra("playProgress", DownloadList.items.get(position).getPlayProgress());
							intent.putExtra("videoId", DownloadList.items.get(position).getVideoId());
							intent.putExtra("fileSize", DownloadList.items.get(position).getFileLenght());
							if (DownloadList.items.get(position).getFileType() == 0) {
								intent.setClass(DownloadVideoActivity.this, PLVideoTextureActivity.class);
							} else {
								intent.setClass(DownloadVideoActivity.this, VideoPlayerActivity.class);
							}
							startActivityForResult(intent, 1);
							progressLayout.setVisibility(View.GONE);
						}
					}
				});
				// The adapter starts empty; LocalVideoScanTask fills it from local storage and
				// then posts to completedHandler.
				ArrayList<OneMovieBean> movies = new ArrayList<OneMovieBean>();
				completedAdapter = new DownloadList(DownloadVideoActivity.this, movies,completedHandler);
				videoListView.setAdapter(completedAdapter);
				new LocalVideoScanTask(this,progressLayout, sizeText, completedAdapter,completedHandler).execute();
			}
			break;
		case 1:
			if (audioListView == null) {
				audioListView = (ListView) convertView.findViewById(R.id.download_video_on_list);
				audioListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					}
				});
				// The downloading page shows the store's current resource list, and its size seeds
				// downloadingCount and the second tab label.
				dataManager = MediaResourceStore.getInstance();
				List<DownloadResource> resources = dataManager.listGeneralResources();
				onListAdapter = new DownloadingListAdapter(DownloadVideoActivity.this,resources, onListHandler);
				audioListView.setAdapter(onListAdapter);
				downloadingCount = resources.size();
				tabButtons[1].setText("正在下载(" + downloadingCount + ")");
				if (resources != null && resources.size() > 0) {
					for (DownloadResource resource : resources) {
						// Entries whose URL is null or blank still need download info from the
						// server. For video (type 0) the whole resourceId is parsed as an int; for
						// audio (type 1) only the text after "audio" is parsed, e.g. "xaudio42"
						// gives indexOf 1, substring from 6, id 42. Integer.parseInt throws
						// NumberFormatException if what remains is not a plain integer.
						if (resource != null && (resource.getUrl() == null || resource.getUrl().trim().length()<=0)) {
							if (resource.getFileType() == 0) {
								DownloadVideoInfoParam param = new DownloadVideoInfoParam();
								param.setVideoId(Integer.parseInt(resource.getResourceId()));
								sendDownloadRequest(param.toJson().toString(), 60);
							} else if (resource.getFileType() == 1) {//音频
								DownloadAudioInfoParam param = new DownloadAudioInfoParam();
								String audioId = resource.getResourceId();
								int tempIndex = audioId.indexOf("audio");
								audioId = audioId.substring(tempIndex+5,audioId.length());
								param.setVideoId(Integer.parseInt(audioId));
								sendDownloadRequest(param.toJson().toString(), 61);
							}
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Receives scan and list events for page 0. On 1001 the empty-state view is shown when the
	 * list has no rows and the count label is refreshed. 1009 shows the list and hides the empty
	 * state when items exist, and 1010 shows the empty state.
	 */
	private Handler completedHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1001:
				Log.d("test", "MESSAGE_COMPLETE");
				if(videoListView.getCount()==0){
					videoListView.setVisibility(View.GONE);
					emptyImage.setVisibility(View.VISIBLE);
					emptyText.setVisibility(View.VISIBLE);
					goRankButton.setVisibility(View.VISIBLE);
				}
				tabButtons[0].setText("已经下载(" + videoListView.getCount() + ")");
				completedAdapter.notifyDataSetChanged();
				// A scan has just reported, so any deferred refresh is already covered.
				if (needsRefresh) {
					needsRefresh = false;
				}
				break;
			case 1009:
				Log.d("test", "MESSAGE_CLOSE_NO_EMPTY_SHOW");
				if (completedAdapter.items.size()>0) {
					tabButtons[0].setText("已经下载(" + completedAdapter.items.size() + ")");
					if (videoListView.getVisibility()==View.GONE) {
						videoListView.setVisibility(View.VISIBLE);
					}
					if (emptyImage.getVisibility() == View.VISIBLE) {
						emptyImage.setVisibility(View.GONE);
						emptyText.setVisibility(View.GONE);
						goRankButton.setVisibility(View.GONE);
					}
				}
				completedAdapter.notifyDataSetChanged();
				
				if (needsRefresh) {
					needsRefresh = false;
				}
				break;
			case 1010:
				tabButtons[0].setText("已经下载(" + completedAdapter.items.size() + ")");
				if (videoListView.getVisibility()==View.VISIBLE) {
					videoListView.setVisibility(View.GONE);
				}
				if (emptyImage.getVisibility() == View.GONE) {
					emptyImage.setVisibility(View.VISIBLE);
					emptyText.setVisibility(View.VISIBLE);
					goRankButton.setVisibility(View.VISIBLE);
				}
			break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Receives events from the downloading adapter. Both 1001 and 1003 lower the in-progress
	 * count. 1001 also rescans the finished list, except in edit mode, where the rescan waits so
	 * the rows behind the current selection stay unchanged.
	 */
	private Handler onListHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1001:
				if (downloadingCount > 0) {
					downloadingCount--;
				}
				tabButtons[1].setText("正在下载(" + downloadingCount +")");
				if (editMode == 2) {
					needsRefresh = true;
				} else {
					new LocalVideoScanTask(DownloadVideoActivity.this,progressLayout, sizeText, completedAdapter,completedHandler).execute();
				}
				break;
			case 1003:
				if (downloadingCount > 0) {
					downloadingCount--;
				}
				tabButtons[1].setText("正在下载(" + downloadingCount +")");
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting:
			// Toggles between modes. In edit mode this button reads "取消" (cancel) and the delete
			// button appears greyed at zero; back in normal mode it reads "删除" (delete) and the
			// delete button is hidden.
			if (editMode == 1) {
				editMode = 2;
				doneButton.setText("取消");
				deleteButton.setVisibility(View.VISIBLE);
				deleteButton.setText("删除(0)");
				deleteButton.setTextColor(getResources().getColor(R.color.color_common_grayLight));
			}else if (editMode == 2) {
				editMode = 1;
				doneButton.setText("删除");
				deleteButton.setVisibility(View.GONE);
			}
			// Clears every check on both transitions so each edit session starts empty;
			// getSelectedIds returns row positions, which setItemChecked takes directly.
			long[] deleteIds = getSelectedIds(videoListView);
			for (int i = 0; i < deleteIds.length; i++) {
				videoListView.setItemChecked((int) deleteIds[i], false);
			}
			completedAdapter.setEditMode(editMode);
			// Leaving edit mode with a pending refresh posts the rescan to the list's queue, so it
			// runs after this click has applied the new mode to the adapter.
			if (editMode == 1 && needsRefresh) {
				videoListView.post(new Runnable() {
			        public void run() {
			        	new LocalVideoScanTask(DownloadVideoActivity.this,progressLayout, sizeText, completedAdapter,completedHandler).execute();
					}
		        });
			}
			break;
		case R.id.history_delete:
			// The label text doubles as the selection state; "删除(0)" means nothing is checked.
			if (deleteButton.getText().equals("删除(0)")) {
				return;
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(DownloadVideoActivity.this);
				builder.setMessage("确定删除您选择的视频吗？");
				builder.setTitle("提示信息");
				builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {          
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Selection is read again at confirm time, after the dialog closes.
						final long[] deleteIds = getSelectedIds(videoListView);
						progressLayout.setVisibility(View.VISIBLE);
						// The overlay stays up for 200 ms per selected item, e.g. 3 items for 600
						// ms. performClick then leaves edit mode, which clears checks and runs any
						// deferred rescan.
						progressLayout.postDelayed(new Runnable(){

							@Override
							public void run() {
								progressLayout.setVisibility(View.GONE);
								doneButton.performClick();
							}
						}, 200*deleteIds.length);
						// Each selected position indexes completedAdapter.items. The file is
						// deleted from disk, and the store record with the same path is removed
						// only when that file existed.
						for (int i = 0; i < deleteIds.length; i++) {
							int index = (int) deleteIds[i];
							OneMovieBean temp = completedAdapter.items.get(index);
							if (temp != null) {
								String url = temp.getUrl();
								if (url != null && url.length() > 0) {
									File file = new File(url);
									if (file.exists()) {
										file.delete();
										if(dataManager.findByFilePath(temp.getUrl()) != null) {
											dataManager.deleteByFilePath(temp.getUrl());
										}
									}
								}
							}
						}
						// Rebuilds the finished list from disk 100 ms later so removed files
						// disappear from the list and the count.
						videoListView.postDelayed(new Runnable() {
							@Override
							public void run() {
								new LocalVideoScanTask(DownloadVideoActivity.this,progressLayout, sizeText, completedAdapter,completedHandler).execute();
							}
						}, 100);
					}
				});
				builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				});
				builder.create().show();
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Returns the checked row positions in ascending order, not adapter ids. Example: 5 rows with
	 * 1 and 3 checked give temp [1,3,0,0,0] and count 2, so {1,3} is returned. When every row is
	 * checked, temp is returned as is; an empty list gives a zero-length array.
	 */
	protected long[] getSelectedIds(ListView list) {
		long[] temp = new long[list.getCount()];
		int count = 0;
		for (int i = 0; i < list.getCount(); i++) {
			if (list.isItemChecked(i)) {
				temp[count] = i;
				count++;
			}
		}
		if (count == list.getCount()) {
			return temp;
		} else {
			long[] delid = new long[count];
			System.arraycopy(temp, 0, delid, 0, count);
			return delid;
		}
	}
	
	@Override
	protected void onTaskResult(NetTask task) {
		if(task.result == null) {
			return;
		}
		switch(task.requestCode) {
		case 60:
			DownloadVideoInfoResult videoInfo = (DownloadVideoInfoResult)task.result;
			if (videoInfo.bStatus.code == 0) {
				loadVideoInfo(videoInfo);
			}
			break;
		case 61:
			DownloadAudioInfoResult audioInfo = (DownloadAudioInfoResult)task.result;
			if (audioInfo.bStatus.code == 0) {
				loadAudioInfo(audioInfo);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Stores the fetched URL, user agent and extension under the video id as a string, the same
	 * form as the resourceId parsed in setupTabContent. The update needs a positive id and a
	 * non-blank URL.
	 */
	private void loadVideoInfo(DownloadVideoInfoResult result) {
		if (result.dvi != null) {
			if (result.dvi.videoId > 0 ) {
				if (result.dvi.url != null && result.dvi.url.trim().length() > 0) {
					dataManager = MediaResourceStore.getInstance();
					dataManager.updateResourceInfo(result.dvi.videoId+"", result.dvi.url, result.dvi.userAgent, result.dvi.extension);
				}
			}
		}
	}
	
	/**
	 * Audio results are stored under the audioId string from the response, which differs from the
	 * numeric id the request was sent with.
	 */
	private void loadAudioInfo(DownloadAudioInfoResult result) {
		if (result.dai != null) {
			if (result.dai.videoId > 0 ) {
				if (result.dai.audioId != null && result.dai.url !=null && result.dai.url.trim().length() > 0) {
					dataManager = MediaResourceStore.getInstance();
					dataManager.updateResourceInfo(result.dai.audioId, result.dai.url, result.dai.userAgent, result.dai.extension);
				}
			}
		}
	}
	
	/**
	 * Builds a network task for code 60 (video info) or 61 (audio info); callers in this class
	 * pass only those two. Both skip the cache and are inserted at the head of the queue.
	 */
	private void sendDownloadRequest(String param, int id) {
		NetTask task;
		switch(id) {
		case 60:
			task = new NetTask(handler);
			task.url = "video/downloadvideoinfo.json";
			task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
			task.needCache = false;
			task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;		
			break;
		case 61:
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
		// requestCode is what onTaskResult switches on to pick the result type.
		task.requestCode = id;
		task.params = param;
		
		executeTask(task);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 comes from launching a player, so returning from playback rescans the
		// finished list.
		if (requestCode == 1) {
			new LocalVideoScanTask(DownloadVideoActivity.this,progressLayout, sizeText, completedAdapter,completedHandler).execute();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Page timing starts on resume and ends on pause, keyed by the class's simple name.
		AnalyticsManager.getInstance().onPageStart(this.getClass().getSimpleName());
		AnalyticsManager.getInstance().onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Closes the page session opened in onResume with the same simple-name key.
		AnalyticsManager.getInstance().onPageEnd(this.getClass().getSimpleName());
		AnalyticsManager.getInstance().onPause(this);
	}

}
