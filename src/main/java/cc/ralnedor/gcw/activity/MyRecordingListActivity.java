/*
 * Shows the user's recordings on two swipeable pages: audio (a header list filled by
 * DeleteRecordingTask plus a paged server list) and local videos, and publishes a chosen local
 * video. Audio rows play through one shared MediaPlayer, and each list's item callback first
 * clears the other list's play state. Publishing is a chain: handler message 1011 copies the
 * movie's fields, startUpload sends the publish request (194), and its reply triggers
 * handleRecordSuccess, then uploadVideo, which pushes the file with the Qiniu UploadManager. On
 * success, notifyUploadComplete runs and the local file and record are removed. The handler, the
 * adapters and DeleteRecordingTask share the static lists AudioListAdapter.movies and
 * MovieListAdapter.movies.
 */
package cc.ralnedor.gcw.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.adapter.AudioListAdapter;
import cc.ralnedor.gcw.net.EventMessage;
import cc.ralnedor.gcw.net.NetManager;
import cc.ralnedor.gcw.compat.record.RecordManager;
import cc.ralnedor.gcw.compat.video.DeleteRecordingTask;
import cc.ralnedor.gcw.compat.video.adapter.MovieListAdapter;
import cc.ralnedor.gcw.compat.NetworkUtils;
import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.constants.StatistEnum;
import cc.ralnedor.gcw.entity.audio.Audio;
import cc.ralnedor.gcw.entity.record.Mask;
import cc.ralnedor.gcw.library.appimagepick.ui.PhotoWallActivity;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.param.AudioListParam;
import cc.ralnedor.gcw.param.DownloadAudioInfoParam;
import cc.ralnedor.gcw.param.MyRecordingUploadCompleteParam;
import cc.ralnedor.gcw.param.NotifyClickParam;
import cc.ralnedor.gcw.result.AudioListResult;
import cc.ralnedor.gcw.result.DownloadAudioInfoResult;
import cc.ralnedor.gcw.result.RecordSuccessResult;
import cc.ralnedor.gcw.utils.RequestHelper;
import cc.ralnedor.gcw.utils.PrefsUtils;
import cc.ralnedor.gcw.utils.NumberUtils;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.WebUtils;
import cc.ralnedor.gcw.utils.PageTracker;
import cc.ralnedor.gcw.utils.data.UserManager;
import cc.ralnedor.gcw.utils.data.MaskJsonUtils;
import cc.ralnedor.gcw.views.NonScrollListView;
import cc.ralnedor.gcw.views.UploadDialog;
import cc.ralnedor.gcw.views.item.RecordingAudioItemView;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyRecordingListActivity extends BaseActivity {
	/**
	 * Paging window sent with each audio list request; both start at 0 and are replaced by the
	 * start and limit of every successful reply.
	 */
	private int audioStart;
	private int audioLimit;
	/**
	 * Static, so one player is shared by every instance; playAudio always releases the current one
	 * before making another.
	 */
	private static MediaPlayer mediaPlayer = null;
	
	/**
	 * Backs audioAdapter; handleAudioList fills it, and the download-info action indexes it by row
	 * position.
	 */
	private	ArrayList<Audio> audioList = new ArrayList<Audio>();
	
	private PullToRefreshListView videoListView;//视频列表
	
	private MovieListAdapter videoAdapter;//视频列表适配器

	private LinearLayout moreLayout;
	
	private LinearLayout videoNoLayout;
	
	private TextView noText,dcimVideoButton;
	private ImageButton backButton;

	private RadioButton audioTab,videoTab;
	
	private RadioGroup tabGroup;
	
	private RelativeLayout progressContainer,progressBarView,audioSearchLayout;
	
	private NonScrollListView headerAudioListView;//上部分列表
	private PullToRefreshListView audioListView;//音频列表
	private AudioListAdapter headerAudioAdapter,audioAdapter;//音频列表适配器
	
	private ViewPager viewPager;//选项卡pager
	
	/**
	 * movieId through videoId are set together from the selected movie in handler case 1011, and
	 * are then read by the publish, upload and upload-done steps.
	 */
	private int movieId;
	private OneMovieBean selectedMovie=null;
	
	private String videoPath=null;
	private String recordKey;
	private String uploadKey;
	private String videoId;
	private UploadManager uploadManager;
	private JSONObject uploadResponse;
	private UploadDialog uploadDialog;
	
	/**
	 * Volatile because the Qiniu cancellation signal reads it from the uploader's thread while the
	 * dialog's cancel callback sets it to false.
	 */
	private volatile boolean uploadRunning=true;
	private double uploadProgress=0;// 表示当前的上传进度
	/**
	 * Set when the search screen is opened and consumed by the next onResume.
	 */
	private boolean fromSearch=false;
	
	private String resultMessage="";//上传成功操作完成弹出的提示信息
	private String watchUrl;
	
	private RecordManager recordManager;
	
	/**
	 * Receives messages from this activity's adapters and the DeleteRecordingTask instances, which
	 * are all given this handler.
	 */
	private Handler handler = new Handler() {
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				// 在主线程刷新界面列表
				post(new Runnable() {
					public void run() {
						// 刷新两个音频列表
						headerAudioAdapter.notifyDataSetChanged();
						audioAdapter.notifyDataSetChanged();
					}
				});
				break;
				
			// Hides each placeholder only when the matching static list has items; the video
			// adapter is refreshed either way.
			case 1009:// 有数据找到
				if (videoNoLayout != null && MovieListAdapter.movies!=null
						&& MovieListAdapter.movies.size() > 0) {
					videoNoLayout.setVisibility(View.GONE);
				}
				if(AudioListAdapter.movies!=null&&AudioListAdapter.movies.size()>0){
					noText.setVisibility(View.GONE);
					moreLayout.setVisibility(View.VISIBLE);
				}
				if (videoAdapter != null) {
					videoAdapter.notifyDataSetChanged();
				}
				break;
			// Shows the placeholders when a static list is empty; the audio branch also hides the
			// "more" row.
			case 1010:// 没有数据找到
				if (videoNoLayout != null
						&&MovieListAdapter.movies.size() <= 0) {
					videoNoLayout.setVisibility(View.VISIBLE);
				}
				if(AudioListAdapter.movies.size()<=0){
					noText.setVisibility(View.VISIBLE);
					moreLayout.setVisibility(View.GONE);
				}
				break;
			// With no network, the toast is shown and nothing is stored, so no upload begins.
			case 1011:
				if (!NetworkUtils.isNetworkAvailable(MyRecordingListActivity.this)) {
					showToast("当前无网络连接，请联网后重试！");
					return;
				}
				Bundle bundle = msg.getData();
				if (bundle != null) {
					selectedMovie = (OneMovieBean) bundle.getSerializable("oneMovieBean");
					if(selectedMovie!=null){
						movieId=selectedMovie.getMovieId();
						videoPath=selectedMovie.getVideoPath();
						// recordKey joins movie id, audio id and upload key with dashes, e.g. 12,
						// 3 and "abc" give "12-3-abc".
						recordKey=selectedMovie.getMovieId()+"-"+selectedMovie.getAudioId()+"-"+selectedMovie.getUploadKey();
						uploadKey=selectedMovie.getUploadKey();
						videoId=selectedMovie.getVideoId()+"";
						startUpload();
					}
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Registered in onCreate and unregistered in onDestroy; it jumps to the video page.
	 */
	private BroadcastReceiver showVideoReceiver=new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			viewPager.setCurrentItem(1);
		}
	};
	
	/**
	 * Builds the pager, views and uploader, in that order, then may forward straight to
	 * MyRecordingActivity.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while this activity is visible.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
		setContentView(R.layout.me_recording_list);
		recordManager=RecordManager.getInstance();
		recordManager.init();
		// Must precede initViews, whose tabGroup.check can move the pager through the listener and
		// so needs viewPager set.
		initViewPager();//上面选项卡初始化
		
		initViews();
		
		initUploadManager();//初始化上传

		IntentFilter filter=new IntentFilter();
		filter.addAction("RECORDING_SHOW_LOCALVIDEO");
		registerReceiver(showVideoReceiver, filter);
		
		// When started with a movie extra, opens the recording screen on top at once; this list
		// stays beneath it.
		OneMovieBean movie = (OneMovieBean) this.getIntent().getSerializableExtra("oneMovieBean");
		if(movie!=null){
			Intent intent=new Intent(this, MyRecordingActivity.class);
			intent.putExtra("oneMovieBean", movie);
			startActivity(intent);
		}
		
	}
	
	/**
	 * Looks up the views, wires their click listeners and selects the audio tab.
	 */
	private void initViews(){
		backButton=(ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		
		progressContainer=(RelativeLayout) findViewById(R.id.progressBar);
		// progressBarView is an overlay shared with DeleteRecordingTask and the audio-info
		// request, which show and hide it.
		progressBarView=(RelativeLayout) LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar, null);
		progressContainer.addView(progressBarView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		tabGroup=(RadioGroup) findViewById(R.id.rg_tab);
		audioTab=(RadioButton) findViewById(R.id.recording_audio);
		videoTab=(RadioButton) findViewById(R.id.recording_video);
		
		dcimVideoButton=(TextView) findViewById(R.id.recording_dcim_video);
		dcimVideoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the picker for a single camera video under request code 4, which
				// onActivityResult excludes from its reload.
				Intent intent=new Intent(MyRecordingListActivity.this, PhotoWallActivity.class);
				intent.putExtra("maxCount", 1);
				intent.putExtra("folderPath", "/storage/sdcard0/DCIM/Camera");
				intent.putExtra("code", 101);
				startActivityForResult(intent, 4);
			}
		});
		
		tabGroup.setOnCheckedChangeListener(new 
				RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group,int checkedId) {
				switch(checkedId){
				case R.id.recording_audio:
					viewPager.setCurrentItem(0);
					break;
				case R.id.recording_video:
					viewPager.setCurrentItem(1);
					// Choosing the video tab reloads its list each time, not only on first
					// display.
					new DeleteRecordingTask(MyRecordingListActivity.this, progressBarView, 1, videoAdapter, handler).execute();
					break;
				default:
					break;
				}
			}
		});
		// If this changes the selection, the listener above runs and shows page 0.
		tabGroup.check(R.id.recording_audio);
		
	}
	
	/**
	 * The two pages are inflated once and kept in pages, so the adapter reuses the same View
	 * objects.
	 */
	private void initViewPager(){
		viewPager=(ViewPager) findViewById(R.id.recording_viewPager);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		LayoutInflater mLi = LayoutInflater.from(this);
		View view0 = mLi.inflate(R.layout.me_recording_audio, null);
		View view1 = mLi.inflate(R.layout.me_recording_video, null);
		
		final ArrayList<View> pages = new ArrayList<View>();
		pages.add(view0);
		pages.add(view1);
		
		PagerAdapter mPagerAdapter=new PagerAdapter() {
			
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0==arg1;
			}
			
			@Override
			public int getCount() {
				return pages.size();
			}
			
			// Detaches the page but keeps it in pages, so instantiateItem can add the same view
			// back later.
			@Override
			public void destroyItem(View view, int position, Object object) {
				((ViewPager)view).removeView(pages.get(position));
			}
			
			// setupTabPage is called on every instantiation; its null checks keep the wiring to
			// the first call.
			@Override
			public Object instantiateItem(View view, int position) {
				View viewPage=pages.get(position);
				setupTabPage(viewPage, position);
				try{
					// A View can have only one parent, so a page still attached somewhere is
					// removed before being added to the pager.
					if(viewPage.getParent()==null){
						((ViewPager) view).addView(viewPage, 0);
					}else{
						((ViewGroup)viewPage.getParent()).removeView(viewPage);
						((ViewPager) view).addView(viewPage, 0);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				return viewPage;
			}
		};
		viewPager.setAdapter(mPagerAdapter);
	}
	
	/**
	 * Wires page 0 (audio) or page 1 (video) the first time it is shown; a later call for the same
	 * page does nothing.
	 */
	public void setupTabPage(View view,int position){
		switch (position) {
		case 0:
			if(audioListView==null){
				audioSearchLayout=(RelativeLayout) view.findViewById(R.id.recording_audio_search);
				audioSearchLayout.setOnClickListener(this);
				audioListView=(PullToRefreshListView) view.findViewById(R.id.recording_audio_listView);
				audioListView.setMode(PullToRefreshBase.Mode.DISABLED);
				// Item actions: a negative position stops playback; action 0 or 1 plays a
				// non-empty url; -1 sends request 61 for that row's audio info, and its reply is
				// played by handleAudioInfo.
				audioAdapter=new AudioListAdapter(MyRecordingListActivity.this, -1, null, audioList, new RecordingAudioItemView.ItemActionListener() {
					@Override
					public void onAction(final int action,final int position, final String url) {
						// Clearing the header list's play state first leaves only one row, across
						// both lists, marked as playing.
						headerAudioAdapter.resetPlayState();
						headerAudioAdapter.notifyDataSetChanged();
						audioAdapter.notifyDataSetChanged();
						audioListView.post(new Runnable() {
							public void run() {
								if(position<0){
									playAudio(null);
								}else{
									switch (action) {
									case 0:
									case 1:
										if(url!=null&&!url.equals("")){
											playAudio(url);
										}
										break;
									case -1:
										progressBarView.setVisibility(View.VISIBLE);
										DownloadAudioInfoParam downloadAudioInfoParam = new DownloadAudioInfoParam();
										downloadAudioInfoParam.setAudioId(audioList.get(position).getAudioId());
										sendRequest(downloadAudioInfoParam.toJson().toString(), 61);
										// The overlay is hidden after 500 ms whatever the reply;
										// handleAudioInfo also hides it on success.
										new Handler().postDelayed(new Runnable() {
											@Override
											public void run() {
												progressBarView.setVisibility(View.GONE);
											}
										}, 500);
										break;
									default:
										break;
									}
								}
							}
						});
						
					}
				});
				// Needs audioListView to exist, since it adds the header to it; it runs before
				// setAdapter, which older Android versions require for header views.
				initAudioHeader();
				audioListView.setAdapter(audioAdapter);
				// Reaching the last row asks for the next page, using the window the previous
				// reply set.
				audioListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						loadAudioList();
					}
				});
				loadAudioList();
			}
			break;
		case 1:
			if(videoListView==null){
				videoListView=(PullToRefreshListView) view.findViewById(R.id.recording_video_listView);
				videoListView.setMode(PullToRefreshBase.Mode.DISABLED);
				videoNoLayout = (LinearLayout) view.findViewById(R.id.no_layout);
				
				ArrayList<OneMovieBean> movies=new ArrayList<OneMovieBean>();
				// MovieListAdapter.movies, which the click listener reads, is the static list that
				// handler cases 1009 and 1010 also check.
				videoAdapter = new MovieListAdapter(MyRecordingListActivity.this,1,movies,handler);
				videoListView.setAdapter(videoAdapter);
				new DeleteRecordingTask(MyRecordingListActivity.this,progressBarView,1,videoAdapter,handler).execute();// 第一次加载开始，开启异步任务获取数据
				videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent=new Intent();
						// The position is offset by one, treating index 0 as the list's header
						// row, so the first video is at position 1.
						intent.putExtra("oneMovieBean", MovieListAdapter.movies.get(position-1));
						intent.setClass(MyRecordingListActivity.this, VideoPlayerActivity.class);
						// Request code 2 is skipped by onActivityResult, so returning from the
						// player does not reload.
						startActivityForResult(intent, 2);
					}
				});
			}
			break;

		default:
			break;
		}
	}
	
	
	
	/**
	 * Builds the header above the audio list, with its own non-scrolling list, "more" row and
	 * empty text. Unlike the main list, action -1 here plays the given url directly.
	 */
	private void initAudioHeader(){
		View listViewHeader=LayoutInflater.from(this).inflate(R.layout.me_recording_audio_header, null);
		headerAudioListView=(NonScrollListView) listViewHeader.findViewById(R.id.recording_audio_listView);
		moreLayout=(LinearLayout) listViewHeader.findViewById(R.id.recording_audio_moreLayout);
		moreLayout.setOnClickListener(this);
		noText=(TextView) listViewHeader.findViewById(R.id.recording_audio_noText);

		ArrayList<OneMovieBean> movies=new ArrayList<OneMovieBean>();
		headerAudioAdapter = new AudioListAdapter(MyRecordingListActivity.this,0, movies,null, new RecordingAudioItemView.ItemActionListener() {
			@Override
			public void onAction(final int action,final int position, final String url) {
				audioAdapter.resetPlayState();
				audioAdapter.notifyDataSetChanged();
				headerAudioAdapter.notifyDataSetChanged();
				headerAudioListView.post(new Runnable() {
					public void run() {
						if(position<0){
							playAudio(null);
						}else{
							switch (action) {
							case 0:
							case 1:
								if(url!=null&&!url.equals("")){
									playAudio(url);
								}
								break;
							case -1:
								playAudio(url);
								break;
							default:
								break;
							}
						}
					}
				});
			}
		});
		headerAudioListView.setAdapter(headerAudioAdapter);
		// This task constructor has no type argument and fills the header adapter; the video list
		// uses the form with type 1.
		new DeleteRecordingTask(MyRecordingListActivity.this,progressBarView,headerAudioAdapter,handler).execute();// 第一次加载开始，开启异步任务获取数据
		((ListView)audioListView.getRefreshableView()).addHeaderView(listViewHeader);
	}
	
	/**
	 * Releases the current player, stopping it first if it is playing. A null or empty url just
	 * stops playback. A new url loops until stopped.
	 */
	private void playAudio(String url){
		// MediaPlayer.create returns null when the source cannot be prepared; the else branch then
		// clears both lists' play marks.
		if(mediaPlayer!=null){
			if(mediaPlayer.isPlaying()){
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer=null;
		}
		if (url != null && !url.equals("")) {
			mediaPlayer = MediaPlayer.create(this, Uri.parse(url));
			if (mediaPlayer != null) {
				mediaPlayer.setLooping(true);
				mediaPlayer.start();
			} else {
				audioAdapter.resetPlayState();
				headerAudioAdapter.resetPlayState();
				audioAdapter.notifyDataSetChanged();
				headerAudioAdapter.notifyDataSetChanged();
				showToast("播放失败");
			}
		}
	}
	
	/**
	 * Asks for type 1 audio in the current window and sends the stored mask version; the reply
	 * arrives in onRequestResult as code 192.
	 */
	private void loadAudioList(){
		AudioListParam audioListParam = new AudioListParam();
		audioListParam.setType(1);
		audioListParam.setStart(audioStart);
		audioListParam.setLimit(audioLimit);
		audioListParam.setMaskVersion(PrefsUtils.getInstance().getString("RECORD_MASK_DATA_VERSION",""));
		sendRequest(audioListParam.toJson().toString(), 192);
	}
	
	/**
	 * 通知服务器发布视频，并显示上传对话框
	 */
	private void startUpload(){
		
		// Both are reset because a cancelled upload leaves uploadRunning false and the progress
		// value only moves forward.
		uploadRunning=true;
		uploadProgress=0;
		MyRecordingUploadCompleteParam myRecordingUploadCompleteParam = new MyRecordingUploadCompleteParam();
		myRecordingUploadCompleteParam.setUserId(UserManager.getInstance().getUserId());
		myRecordingUploadCompleteParam.setMovieId(movieId);
		myRecordingUploadCompleteParam.setState(0);
		myRecordingUploadCompleteParam.setKey(uploadKey);
		myRecordingUploadCompleteParam.setVideoId(videoId);
		Log.d("test", myRecordingUploadCompleteParam.toJson().toString());
		// Only the publish request is sent here; the file upload waits for its reply (194) in
		// handleRecordSuccess.
		sendRequest(myRecordingUploadCompleteParam.toJson().toString(), 194);
		// Cancelling the dialog sets uploadRunning to false, which stops the pending step in
		// uploadVideo or is reported to the uploader through its cancellation signal.
		uploadDialog = new UploadDialog(this, "正在上传视频", true, new UploadDialog.UploadDialogListener() {
			@Override
			public boolean shouldCancel(boolean cancelOrNot) {
				return cancelOrNot;
			}

			@Override
			public void onCancel() {
				uploadRunning=false;
				showToast("您已取消上传");
			}
		});
		uploadDialog.show();// 显示对话框
		uploadDialog.setLocalVideo(true);
	}
	
	/**
	 * 通知服务器七牛已上传完毕
	 */
	private void notifyUploadComplete(){
		// Sends the same fields as the publish request, but to video/uploaddone.json under code
		// 232, which onRequestResult has no case for.
		MyRecordingUploadCompleteParam uploadCompleteParam = new MyRecordingUploadCompleteParam();
		uploadCompleteParam.setUserId(UserManager.getInstance().getUserId());
		uploadCompleteParam.setMovieId(movieId);
		uploadCompleteParam.setState(0);
		uploadCompleteParam.setKey(uploadKey);
		uploadCompleteParam.setVideoId(videoId);
		Log.d("test", uploadCompleteParam.toJson().toString());
		postRequest(uploadCompleteParam.toJson().toString(), 232, "video/uploaddone.json");
	}
	
	/**
	 * Maps a request code to its path: 194 is publish, 192 the audio list and 61 audio info. Each
	 * uses the CONTROL task type with no cache and is put at the head of the queue; replies come
	 * back through onRequestResult.
	 */
	private void sendRequest(String param, int requestCode) {
		MainConstants.NET_TASK_TYPE taskType = MainConstants.NET_TASK_TYPE.CONTROL;
		String url = null;
		EventMessage msg = null;
		boolean shouldCache = false;
		switch (requestCode) { 
		case 194:
			url = "video/publishvideo.json";
			msg = new EventMessage(requestHandler);
			msg.path = url;
			msg.taskType = taskType;
			msg.useCache = shouldCache;
			msg.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
			
		case 192:
			url="audio/audiolist.json";
			msg = new EventMessage(requestHandler);
			msg.path = url;
			msg.taskType = taskType;
			msg.useCache = shouldCache;
			msg.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
			
		case 61:
			url="audio/downloadaudioinfo.json";
			msg = new EventMessage(requestHandler);
			msg.path = url;
			msg.taskType = taskType;
			msg.useCache = shouldCache;
			msg.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
		default:
			break;
		}
		msg.requestCode = requestCode;
		msg.params = param;
		RequestHelper.prepare(msg);
		NetManager.getInstance().addTask(msg);

	}
	
	/**
	 * Replies with a null result are dropped. A status code of 0 means success, and each code goes
	 * to its own handler.
	 */
	@Override
	protected void onRequestResult(EventMessage msg) {
		if (msg.result != null) {
			switch (msg.requestCode) {
			case 194:
				RecordSuccessResult recordSuccessResult=(RecordSuccessResult) msg.result;
				int status=recordSuccessResult.bStatus.code;
				if(status==0){//操作成功
					handleRecordSuccess(recordSuccessResult);
				}else {
					// A failed publish closes the dialog opened in startUpload and shows the
					// server's message.
					uploadDialog.dismiss();
					String statusDesc = recordSuccessResult.bStatus.message;
					showToast(statusDesc);
				}
				break;
			case 192:
				AudioListResult audioListResult=(AudioListResult) msg.result;
				status=audioListResult.bStatus.code;
				if(status==0){//操作成功
					handleAudioList(audioListResult);
				}else {
					Toast.makeText(this, audioListResult.bStatus.message, Toast.LENGTH_SHORT).show();
				}
				break;
			case 61:
				DownloadAudioInfoResult downloadAudioInfoResult=(DownloadAudioInfoResult) msg.result;
				status=downloadAudioInfoResult.bStatus.code;
				if(status==0){//操作成功
					// A failed audio-info request shows nothing; the delayed runnable still hides
					// the overlay.
					handleAudioInfo(downloadAudioInfoResult);
				}
				break;
			default:
				break;
			}
		}
	}


	/**
	 * Replaces or appends by window: with start 0 and 10 items the list is replaced; with start 20
	 * and 10 items they are appended; an empty reply keeps the list. Mask data is then updated.
	 */
	private void handleAudioList(AudioListResult audioListResult){
		if(audioListResult!=null){
			if(audioStart==0&&audioListResult.audioArrayList.size()>0){
				audioList.clear();
				audioList.addAll(audioListResult.audioArrayList);
			}else if(audioStart>0&&audioListResult.audioArrayList.size()>0){
				audioList.addAll(audioListResult.audioArrayList);
			}
			audioAdapter.notifyDataSetChanged();
			// The next request uses the start and limit from this reply.
			audioStart=audioListResult.start;
			audioLimit=audioListResult.limit;
			
			String masksVersion=audioListResult.videoMaskVersion;
			if(!StringUtils.isEmpty(masksVersion)&&!masksVersion.equals(PrefsUtils.getInstance().getString("RECORD_MASK_DATA_VERSION",""))){
				PrefsUtils.getInstance().putString("RECORD_MASK_DATA_VERSION", masksVersion);
			}
			if(audioListResult.masks.size()>0){
				ArrayList<Mask> masks=audioListResult.masks;
				try {
					PrefsUtils.getInstance().putString(MainConstants.MASK_DATA, MaskJsonUtils.toJson(masks));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Parses whatever mask data is stored, new or from before, and saves it whenever the
			// list is not empty.
			String oldMasks=PrefsUtils.getInstance().getString(MainConstants.MASK_DATA,"");
			try {
				ArrayList<Mask> oldList = MaskJsonUtils.getInstance().parseMasks(oldMasks);
				if(oldList!=null&&oldList.size()>0){
					MaskJsonUtils.getInstance().saveMasks(this, oldList);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Plays a non-empty url and hides the overlay shown by the download-info action.
	 */
	private void handleAudioInfo(DownloadAudioInfoResult downloadAudioInfoResult){
		if(downloadAudioInfoResult!=null){
			if(downloadAudioInfoResult.dai.url!=null&&!downloadAudioInfoResult.dai.url.equals("")){
				playAudio(downloadAudioInfoResult.dai.url);
			}
			progressBarView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 处理开始上传的通知回馈
	 */
	private void handleRecordSuccess(RecordSuccessResult result){
		// A blank upload key becomes null before upload; the message and watch url are kept for
		// the dialog shown once the upload completes.
		if(result!=null){
			String key=uploadKey;
			String token=result.token;
			if(key!=null&&key.trim().length()==0){
				key=null;
			}
			Log.d("qiniu", "key="+key);
			resultMessage=result.bStatus.message;
			watchUrl=result.watchUrl;
			uploadVideo(key, token);
		}
	}
	
	/**
	 * Stops early if the file is missing. Otherwise it uploads only while uploadRunning is still
	 * true, so a cancel made while waiting for the publish reply starts no upload.
	 */
	private void uploadVideo(String key,String token){
		if(!new File(videoPath).exists()){
			uploadDialog.dismiss();
			showToast("未找到视频");
		}else if(uploadRunning){
			
		uploadRunning=true;
			uploadManager.put(videoPath, key, token, new UpCompletionHandler() {
				@Override
				public void complete(String key, ResponseInfo info, JSONObject response) {
					Log.d("qiniu", key + ",\r\n " + info + ",\r\n " + response);
					// A cancelled upload also enters this branch; the inner response check then
					// makes it do nothing more.
					if ((info.isOK() && response!=null)||info.isCancelled()) {
						// 上传成功
						if(response!=null){
							uploadResponse=response;
							uploadRunning=true;
							if (uploadDialog.isShowing()) {
								uploadDialog.dismiss();
							}
							// In order: tell the server, delete the local file, drop the record
							// stored under uploadKey, and reload the video list 200 ms later.
							notifyUploadComplete();
							new File(videoPath).delete();
							recordManager=RecordManager.getInstance();
							recordManager.deleteRecord(uploadKey);
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									new DeleteRecordingTask(MyRecordingListActivity.this,progressBarView,1,videoAdapter,handler).execute();
								}
							}, 200);
							//退出
							AlertDialog.Builder builder = new AlertDialog.Builder(MyRecordingListActivity.this);
							builder.setMessage(resultMessage);
							builder.setTitle("提示");
							builder.setPositiveButton("查看", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									WebUtils.openUrl(MyRecordingListActivity.this, watchUrl, 0);
									finish();
								}
							});
							builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									finish();
								}
							});
							builder.create().show();
						}
					} else {
						//上传失败
						uploadDialog.dismiss();
						showToast("上传视频失败," + "以保存到草稿箱。(info=" + info + ")");
						NotifyClickParam notifyClickParam = new NotifyClickParam();
						notifyClickParam.setUserId(UserManager.getInstance().getUserId());
						notifyClickParam.setEventCode(StatistEnum.S0000003.getCode());
						notifyClickParam.setInfo("info=" + info);
						Log.d("test", notifyClickParam.toJson().toString());
						postRequest(notifyClickParam.toJson().toString(), 189, "common/statistic.json");
					}
				}
			}, new UploadOptions(null, null, false, new UpProgressHandler() {
				@Override
				public void progress(String key, final double percent) {
					// Progress arrives from the uploader; the view updates are moved to the main
					// thread.
					runOnUiThread(new Runnable() {
						public void run() {
							// uploadProgress only moves forward, so a callback reporting a lower
							// percent than one already seen never pulls the bar back. It is
							// reset when a new upload starts.
							if(percent>=uploadProgress){
								uploadProgress=percent;
							}
							// The value is a fraction: 0.5 sets the bar to 49 and shows 50 in the
							// text; 1.0 sets the bar to 99.
							uploadDialog.updateProgress((int)(uploadProgress*100-1));
							uploadDialog.updateText("视频正在上传中... (" + NumberUtils.format(uploadProgress*100, 1) + "%)");
						};
					});
				}
			}, new UpCancellationSignal() {
				@Override
				public boolean isCancelled() {
					// The uploader polls this, so clearing uploadRunning cancels a transfer in
					// progress.
					return !uploadRunning;
				}
			}));
		}
	}
	
	/**
	 * 初始化上传管理器，使用本地文件记录断点续传进度
	 */
	private void initUploadManager() {
		// The recorder keeps resumable-upload state in this folder, created if missing; if
		// FileRecorder throws, the null recorder is passed on.
		String tempPath=MainConstants.ROOT_DIR+"movieTemp";
		File file=new File(tempPath);
		if(!file.exists()){
			file.mkdirs();
		}
		FileRecorder recorder=null;
		try {
			recorder=new FileRecorder(tempPath);
		} catch (Exception e) {
		}
		KeyGenerator keyGen=new KeyGenerator() {
			@Override
			public String gen(String key, File file) {
				// The record name is the key, "_._", then the reversed absolute path, e.g. key "k"
				// and "/a/b.mp4" give "k_._4pm.b/a/", so the same key and file find the same saved
				// progress.
				String path=key+"_._"+new StringBuffer(file.getAbsolutePath()).reverse();
				return path;
			}
		};
		Configuration configuration=new Configuration.Builder().recorder(recorder, keyGen).build();
		uploadManager = new UploadManager(configuration);
	}
	
	/**
	 * Back returns RESULT_OK; the search row sets fromSearch before opening search; the "more" row
	 * opens the local audio screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.recording_audio_search:
			fromSearch=true;
			Intent intent=new Intent(this, MyRecordingSearchListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			break;
		case R.id.recording_audio_moreLayout:
			Bundle bundle=new Bundle();
			openActivity(MyRecordingLocationAudioActivity.class, bundle);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Routes system back through the back button so the same result is set.
	 */
	@Override
	public void onBackPressed() {
		backButton.performClick();
	}
	
	/**
	 * Only the first back event acts; repeats from a held key are ignored.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
			backButton.performClick();
		}
		return false;
	}
	
	/**
	 * Reloads the video list on an OK result, except from the player (2) or the picker (4).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode!=2&&requestCode!=4) {// 异步加载数据，刷新列表
			new DeleteRecordingTask(MyRecordingListActivity.this,progressBarView,1,videoAdapter,handler).execute();
		}
	}

	/**
	 * Keeps the radio buttons in step with swipes; checking the video button also runs the tab
	 * listener, which reloads the video list.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				audioTab.setChecked(true);
				break;
			case 1:
				videoTab.setChecked(true);
				break;
			}
		}
		
	}

	/**
	 * Both branches reload the header list and start page tracking. After a search, the static
	 * header list is first replaced with a new empty one.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(fromSearch){
			fromSearch=false;
			AudioListAdapter.movies=new ArrayList<OneMovieBean>();
			new DeleteRecordingTask(MyRecordingListActivity.this,progressBarView,headerAudioAdapter,handler).execute();
			PageTracker.getInstance().onPageStart(getClass().getSimpleName());
			PageTracker.getInstance().onResume(this);
		}else{
			if(headerAudioAdapter!=null&&(AudioListAdapter.movies==null||AudioListAdapter.movies.size()<=0)){
				// noText is safe to read here because a non-null headerAudioAdapter means
				// initAudioHeader has already run.
				if(!noText.isShown()){
					noText.setVisibility(View.VISIBLE);
					moreLayout.setVisibility(View.GONE);
				}
			}
			new DeleteRecordingTask(MyRecordingListActivity.this,progressBarView,headerAudioAdapter,handler).execute();
			PageTracker.getInstance().onPageStart(getClass().getSimpleName());
			PageTracker.getInstance().onResume(this);
		}
	}

	/**
	 * Clears both lists' play marks and releases the player, so audio stops when the screen is
	 * hidden.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		audioAdapter.resetPlayState();
		headerAudioAdapter.resetPlayState();
		audioAdapter.notifyDataSetChanged();
		headerAudioAdapter.notifyDataSetChanged();
		playAudio(null);
		PageTracker.getInstance().onPageEnd(getClass().getSimpleName());
		PageTracker.getInstance().onPause(this);
	}

	/**
	 * The receiver is unregistered before super so it cannot fire once the activity is torn down.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(showVideoReceiver);
		super.onDestroy();
	}

}
