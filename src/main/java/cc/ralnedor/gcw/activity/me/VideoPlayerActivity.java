/*
 * Plays a local video or audio file full screen with a custom control bar, remembers how far
 * playback got, and can publish a recorded video through a server request followed by a Qiniu
 * upload. onCreate wires the views, reads either a OneMovieBean or plain extras, builds the upload
 * manager and the player, and then initGo prepares the file; onPrepared starts it and seeks to any
 * saved progress. A ProgressTicker loop posts to progressHandler once a second to refresh the
 * clock, position text and seek bar until released is set. playedStart and playedEnd, in seconds,
 * are shared by the seek bar, onPrepared and saveProgress, which stores a percentage in
 * MediaResourceStore and reports watched spans to the server. Publishing runs uploadRecording,
 * then onTaskResult with the token, then uploadFile and notifyUploadDone, while the volatile
 * uploading flag lets the dialog cancel the transfer.
 */
package cc.ralnedor.gcw.activity.me;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.utils.IntParser;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.compat.NetworkUtils;
import cc.ralnedor.gcw.compat.cache.MediaResourceStore;
import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.gcw.compat.videoplayer.text.TimeFormatter;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.constants.StatistEnum;
import cc.ralnedor.gcw.param.MyRecordingUploadCompleteParam;
import cc.ralnedor.gcw.param.NotifyClickParam;
import cc.ralnedor.gcw.param.VideoPlayRecordParam;
import cc.ralnedor.gcw.result.RecordSuccessResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.NumberFormatter;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.dialog.LoadingDialog2;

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
import java.io.FileInputStream;
import java.sql.Timestamp;

import org.json.JSONObject;

/**
 * 视频播放活动<br>
 * 用于播放本地视频或音频，并可发布录制的视频<br>
 */
public class VideoPlayerActivity extends BaseActivity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback,
		View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener
{
	/** 当前时间（时:分） */
	private String currentTime;
	/** 展示播放进度的线程 */
	private ProgressTicker progressTicker;
	/** 该 Activity 中的 surfaceHolder */
	private SurfaceHolder surfaceHolder;
	/** 滑动条，可同拖放滑动条以改变播放进度 */
	private SeekBar seekBar;
	/** 声明一个媒体播放器 */
	private MediaPlayer mediaPlayer;
	/** 视频宽 */
	private int videoWidth;
	/** 视频高 */
	private int videoHeight;
	/** 播放的时间 */
	private TextView playTimeView;
	/** 播放的结束时间 */
	private TextView endTimeView;
	/** 正播放的影片的ID */
	private int movieId = 0;
	/** 正播放的影片的名称 */
	private String movieTitle;
	/** 正播放的影片的名称标志 */
	private TextView movieNameView;
	/** ’播放‘或’暂停‘按钮 */
	private ImageView playButton;
	/** 显示当前时间 */
	private TextView movieTimeView;
	/** 标记是否“正在播放” */
	private boolean playing;
	/** 用来播放的控件 */
	private SurfaceView surfaceView;
	/** 要播放的文件的地址 */
	private String videoUrl;
	/** 文件类型：0为video，1为music */
	private int fileType;
	/** 视频文件的key */
	private String videoKey;
	/** 播放列表item该文件的id */
	private String videoId;
	/** 标题栏 */
	private FrameLayout titleLayout;
	/** 底部控制栏 */
	private RelativeLayout bottomLayout;
	/** 播放器是否已释放 */
	private boolean released;
	/** 发布按钮 */
	private Button releaseButton;
	/** 视频的文件大小 */
	private String fileSizeText;
	/** 播放回退键 */
	private ImageView videoBack;
	/** 播放进度的时间变化 */
	private TextView timeProgressView;
	/** 加载动画 */
	private View loadingView;
	/** 本地录制文件名（id-名称-key） */
	private String recordingKey;
	/** 视频信息Bean */
	private OneMovieBean movie;
	/**
	 * 缓存管理
	 */
	private MediaResourceStore playHistory;
	/** 
	 * 已播放的起点
	 */
	private int playedStart;
	/** 
	 * 已播放的终点
	 */
	private int playedEnd;
	/*********************************************** 视频上传部分 变量 *********************************************/
	/** 视频本地路径 */
	private String localPath;
	/** 服务器返回的提示信息 */
	private String resultMessage = "";
	/** 七牛Manager */
	private UploadManager uploadManager;
	/** 上传进度 */
	private double uploadProgress = 0;
	/** 上传返回的结果 */
	private JSONObject result;
	/** true=准许进行上传，或正在上传。false=上传被取消 */
	private volatile boolean uploading = true;
	/** 上传过程提示对话框 */
	private LoadingDialog2 uploadDialog;
	/** 查看链接 */
	private String watchUrl;
	/** 播放进度 */
	private long videoProgress = -1;
	/***************************************************************** 生命周期 ****************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The order matters: initView must run first because the later steps use the views,
		// initIntent fills the title, path and fileType that initData and initMedia read, and
		// initMedia creates the player before initGo plays.
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature to be called before setContentView, so this call
		// stays above the layout inflation.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps the display awake while this activity is in front, so long playback is not
		// interrupted by the screen timeout.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.video_player);
		initView();
		initIntent();
		initData();
		initUploadManager();
		initMedia();
		initGo();
	}
	/***************************************************************** 生命周期 ****************************************************************/
	/***************************************************************** 初始化 *****************************************************************/
	/**
	 * 初始化界面UI
	 */
	private void initView()
	{
		seekBar = (SeekBar)findViewById(R.id.seekBar);
		titleLayout = (FrameLayout)findViewById(R.id.title_fl);
		bottomLayout = (RelativeLayout)findViewById(R.id.buttom_lin);
		surfaceView = (SurfaceView)findViewById(R.id.surface_view);
		surfaceView.setOnClickListener(this);
		videoBack = (ImageView)findViewById(R.id.video_back);
		timeProgressView = (TextView)findViewById(R.id.time_progress);
		videoBack.setOnClickListener(this);
		//加载动画
		loadingView = findViewById(R.id.pb);
		//播放的时间
		playTimeView = (TextView)findViewById(R.id.play_time);
		//播放的结束时间
		endTimeView = (TextView)findViewById(R.id.play_end_time);
		//影片的名称
		movieNameView = (TextView)findViewById(R.id.movie_name);
		movieNameView.setOnClickListener(this);
		//当前时间
		movieTimeView = (TextView)findViewById(R.id.movie_time);
		// Timestamp.toString yields "yyyy-mm-dd hh:mm:ss.f…", so characters 11 to 15 are the
		// 24-hour hour:minute; progressHandler refreshes this clock every second.
		currentTime = new Timestamp(System.currentTimeMillis()).toString().substring(11, 16);
		movieTimeView.setText(currentTime);
		//播放按钮
		playButton = (ImageView)findViewById(R.id.play);
		playButton.setOnClickListener(this);
		releaseButton = (Button)findViewById(R.id.movie_release_btn);
		releaseButton.setOnClickListener(this);
		//视频播放的屏幕touch监听器
		surfaceView.setOnTouchListener(touchListener);
	}
	/**
	 * 读取Intent extras
	 */
	private void initIntent()
	{
		// There are two launch modes: a OneMovieBean means a local recording that can be
		// published, while plain extras mean a playback item that can report its progress.
		if (getIntent().getSerializableExtra("oneMovieBean") != null)
		{
			movie = (OneMovieBean)getIntent().getSerializableExtra("oneMovieBean");
			// recordingKey, in the form id-title-key, is also the file name that uploadFile looks
			// for under movies/, so publishing depends on this format.
			recordingKey = movie.getId() + "-" + movie.getTitle() + "-" + movie.getKey();
			movieTitle = movie.getTitle();
			videoUrl = movie.getUrl();
			fileType = movie.getFileType();
			// movieId is set only in bean mode and stays 0 for plain extras.
			movieId = IntParser.parseInt(movie.getId());
			videoKey = movie.getKey();
			fileSizeText = "" + movie.getFileLenght();
		}
		else
		{
			movieTitle = getIntent().getStringExtra("name");
			videoUrl = getIntent().getStringExtra("url");
			fileType = getIntent().getIntExtra("fileType", 0);
			// playProgress is the percentage that saveProgress stores; the default of 0 makes
			// onPrepared start from the beginning.
			videoProgress = getIntent().getLongExtra("playProgress", 0);
			// videoId exists only in this mode, and saveProgress skips the server report when it
			// is blank, so bean-mode playback never reports spans.
			videoId = getIntent().getStringExtra("videoId");
			// The size is kept as text and sent unchanged in the publish and upload-done requests.
			fileSizeText = "" + getIntent().getLongExtra("fileSize", 0);
		}
	}
	/**
	 * 初始化数据
	 */
	private void initData()
	{
		movieNameView.setText(movieTitle);
		// Bean mode shows the publish button and hides the clock; extras mode does the reverse.
		if (movie != null)
		{
			movieTimeView.setVisibility(View.GONE);
			releaseButton.setVisibility(View.VISIBLE);
		}
		else
		{
			movieTimeView.setVisibility(View.VISIBLE);
			releaseButton.setVisibility(View.GONE);
		}
	}
	/**
	 * 初始化媒体播放部分
	 */
	private void initMedia()
	{
		// 设置seekBar监听器
		initSeekBar();
		// 实例化SurfaceHolder
		surfaceHolder = surfaceView.getHolder();
		// 设置Surface不维护自己的缓冲区，而是等待屏幕的渲染引擎将内容推送到用户面前
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// 绑定SurfaceHolder
		surfaceHolder.addCallback(this);
		// The player stays idle until playGo sets its data source; every listener registered below
		// is this activity.
		mediaPlayer = new MediaPlayer();
		// 重置多媒体
		mediaPlayer.reset();
		// 播放的是音乐
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		/** 播放出错时调用 */
		mediaPlayer.setOnErrorListener(this);
		/** 播放完成时调用 */
		mediaPlayer.setOnCompletionListener(this);
		/** 拖动完成后回调 */
		mediaPlayer.setOnSeekCompleteListener(this);
		/** 可在视频发生变化时回调 */
		mediaPlayer.setOnVideoSizeChangedListener(this);
		/** 在info发生时回调 */
		mediaPlayer.setOnInfoListener(this);
		/** 缓冲区更新 */
		mediaPlayer.setOnBufferingUpdateListener(this);
		/** 在视频准备好后回调 */
		mediaPlayer.setOnPreparedListener(this);
		// 如果检测语音文件，改变播放控件的UI
		if (fileType == 1)
		{
			// An audio file has no frames to draw, so the surface shows a fixed background picture
			// instead.
			surfaceView.setBackgroundResource(R.drawable.player_music_bg);
		}
	}
	/**
	 * 开始播放文件
	 */
	private void initGo()
	{
		Log.d("test", "play video: " + videoUrl);
		// Video start is posted 10 ms later on this thread's queue, while audio starts at once;
		// any other fileType value never starts playback.
		if (fileType == 0)
		{// 视频延迟播放
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					// 开始播放文件
					playGo();
				}
			}, 10);
		}
		else if (fileType == 1)
		{
			playGo();
		}
	}
	/**
	 * 准备并播放文件
	 */
	private void playGo()
	{
		FileInputStream fis = null;
		try
		{
			// 展示播放进度的线程
			progressTicker = new ProgressTicker();
			// The ticker's first run happens on this new thread and only posts to progressHandler;
			// after that progressHandler reschedules it, so later runs happen on the handler's
			// thread.
			new Thread(progressTicker).start();
			// 实例化文件
			File file = new File(videoUrl);
			// videoUrl is opened as a local file path, so anything that is not a readable file
			// throws here and lands in the catch below.
			fis = new FileInputStream(file);
			// 为媒体播放器指定数据源
			mediaPlayer.setDataSource(fis.getFD());
			// prepare is synchronous and blocks the calling thread until the file can play;
			// onPrepared then starts playback.
			mediaPlayer.prepare();
			/** 设置标记正在播放 */
			playing = true;
		}
		catch (Exception e)
		{
			// On failure the loading view is hidden and playing stays false, so onResume will not
			// try to start the player.
			e.printStackTrace();
			loadingView.setVisibility(View.GONE);
			showToast("视频文件无法播放");
		}
		finally
		{
			if (fis != null)
			{
				try
				{
					// Errors from closing the stream are ignored.
					fis.close();
				}
				catch (Exception e)
				{}
			}
		}
	}
	/**
	 * 开始上传视频文件
	 */
	private void uploadRecording()
	{
		// Publish request 194 carries the recording's movie id, the prepared player's video size,
		// the key and the file size; its reply comes back in onTaskResult with the upload token.
		MyRecordingUploadCompleteParam param = new MyRecordingUploadCompleteParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setMovieId(movieId);
		param.setUploader(0);
		param.setVideoHeight(mediaPlayer.getVideoHeight());// 上传的视频高度
		param.setVideoWidth(mediaPlayer.getVideoWidth());// 上传的视频宽度
		param.setVideoKey(videoKey);
		param.setFileSize(fileSizeText);// 原视频的文件大小
		Log.d("test", param.toJson().toString());
		sendRequest(param.toJson().toString(), 194);
		// The dialog is created after the request is sent; cancelling it clears uploading, which
		// the UpCancellationSignal in uploadFile reads to stop the transfer.
		uploadDialog = new LoadingDialog2(this, "正在上传视频", true, new LoadingDialog2.DialogCallback()
		{
			@Override
			public void onCancel()
			{// 取消上传
				// uploading is volatile because this write on the UI thread must be seen by the
				// cancellation check, which the upload library may call from another thread.
				uploading = false;
				showToast("您已取消上传");
			}
			@Override
			public boolean shouldCancel(boolean isOK)
			{
				return isOK;
			}
		});
		uploadDialog.show();
		uploadDialog.setShowProgress(true);
	}
	/**
	 * 通知服务器，上传完毕
	 */
	private void notifyUploadDone()
	{
		// Same fields as the publish request, but sent to the upload-done endpoint under code 232
		// once the file transfer has finished.
		MyRecordingUploadCompleteParam param = new MyRecordingUploadCompleteParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setMovieId(movieId);
		param.setUploader(0);
		param.setVideoHeight(mediaPlayer.getVideoHeight());// 上传的视频高度
		param.setVideoWidth(mediaPlayer.getVideoWidth());// 上传的视频宽度
		param.setVideoKey(videoKey);
		param.setFileSize(fileSizeText);// 原视频的文件大小
		Log.d("test", param.toJson().toString());
		sendRequest(param.toJson().toString(), 232, "video/uploaddone.json");
	}
	/**
	 * 记录视频观看进度
	 * 
	 * @param completeFlag 是否已播放完成
	 */
	private void saveProgress(boolean completeFlag)
	{
		playHistory = MediaResourceStore.getInstance();
		// The stored percentage is updated only when the store already has an entry for this file
		// path.
		if(playHistory.findByFilePath(videoUrl)!=null)
		{
			if(completeFlag)
				videoProgress = 0;
			else
				videoProgress = Math.round(playedEnd * 100000.0/this.mediaPlayer.getDuration());
			playHistory.updateCompleteSizeByPath(videoUrl, videoProgress);
		}
		// The server report needs a playlist id, which only the extras launch mode supplies.
		if (StringUtils.isBlank(videoId))
			return;
		// Skipped when nothing new was watched since the last report, for example after a backward
		// seek.
		if(playedEnd - playedStart <= 0)
			return;
		VideoPlayRecordParam param=new VideoPlayRecordParam();
		param.setUserId(UserSession.getInstance().getUserId());
		// Integer.parseInt throws NumberFormatException if videoId is not numeric.
		param.setVideoId(Integer.parseInt(videoId));
		// The duration is sent in seconds, the same unit as the start and end times.
		param.setDuration(this.mediaPlayer.getDuration()/1000);
		param.setStartTime(playedStart);
		param.setEndTime(playedEnd);
		Log.d("test", "playRecord=" + param.toJson().toString());
		sendRequest(param.toJson().toString(), 203, "video/addplayrecord.json");
		// Moving the start up to the end makes the next report cover only the span watched after
		// this one.
		playedStart = playedEnd;
	}
	/***************************************************************** 初始化 *****************************************************************/
	/***************************************************************** 控制类 方法 *****************************************************************/
	/**
	 * 初始化滑动条，用于改变播放进度
	 */
	private void initSeekBar()
	{
		// 设置滑动条监听器
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar arg0)
			{
				int progress = arg0.getProgress();
				int duration = mediaPlayer.getDuration();
				// Example: progress 50 on a bar with max 100 and a duration of 120000 ms gives a
				// seek to 60000 ms.
				int position = progress * duration / arg0.getMax();
				mediaPlayer.seekTo(position);
				//开始播放
				mediaPlayer.start();
				/** 设置标记正在播放 */
				playing = true;
			}
			@Override
			public void onStartTrackingTouch(SeekBar arg0)
			{
				/** 设置标记停止播放 */
				playing = false;
				// The player stays paused while the thumb is dragged; onStopTrackingTouch seeks
				// and then resumes.
				mediaPlayer.pause();
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// This also fires for the programmatic setProgress in updateProgress, so
				// playedEnd, in whole seconds, follows normal playback on each tick as well as
				// drags.
				playedEnd = seekBar.getProgress() * mediaPlayer.getDuration() /seekBar.getMax()/1000;
			}
		});
	}
	/**
	 * 根据播放位置更新进度条
	 *
	 * @param currentProgress 当前播放位置
	 */
	private void updateProgress(long currentProgress)
	{
		// The bar is left alone while paused or buffering, so a dragged thumb is not pulled back.
		if(!mediaPlayer.isPlaying())
			return;
		long duration = mediaPlayer.getDuration();
		int max = seekBar.getMax();
		// Example: position 30000 ms, max 100 and duration 120000 ms give progress 25; long
		// arithmetic keeps the product from overflowing int.
		seekBar.setProgress((int)(currentProgress * max / duration));
	}
	/**
	 * 4秒后隐藏控制栏
	 */
	private void scheduleHideControls()
	{
		// Removing any pending message first means only the latest four-second timer can hide the
		// bars.
		hideHandler.removeMessages(1);
		hideHandler.sendEmptyMessageDelayed(1, 4000);
	}
	/*****************************************************************手机事件监听****************************************************************/
	/**
	 * 控制屏幕中间点击事件所执行的方法。<br>
	 * 左右滑动调整播放位置，点击显示或隐藏控制栏
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener()
	{
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// mediaPlayer is null after releasePlayer, so touches are not handled then.
			if (mediaPlayer == null)
				return false;
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				touchDownX = event.getX();
				// The swipe target starts at the current position; seekStartPosition is only used
				// to seed it.
				seekStartPosition = mediaPlayer.getCurrentPosition();
				seekTargetPosition = seekStartPosition;
			}
			else if (event.getAction() == MotionEvent.ACTION_MOVE)
			{
				touchX = event.getX();
				// Each move event more than 10 px right of the anchor adds 5 s and moves the
				// anchor (see below). Example: from x 100, events at 112, 125 and 130 add 5 s, 5 s
				// and nothing, 10 s in all.
				if (touchX - touchDownX > 10)
				{
					// If another 5 s would pass the end, the target stays where it is instead of
					// jumping to the end.
					seekTargetPosition = seekTargetPosition + 5000 <= mediaPlayer.getDuration() ? seekTargetPosition + 5000 : seekTargetPosition;
					// 显示时间进度条
					if (timeProgressView.getVisibility() == View.GONE)
						timeProgressView.setVisibility(View.VISIBLE);
					timeProgressView.setText(TimeFormatter.format(seekTargetPosition) + "/" + TimeFormatter.format(mediaPlayer.getDuration()));
					touchDownX = touchX;
				}
				else if (touchDownX - touchX > 10)
				{
					// Moving left takes 5 s off per step but never goes below 0.
					seekTargetPosition = seekTargetPosition - 5000 >= 0 ? seekTargetPosition - 5000 : 0;
					// 显示时间进度条
					if (timeProgressView.getVisibility() == View.GONE)
						timeProgressView.setVisibility(View.VISIBLE);
					timeProgressView.setText(TimeFormatter.format(seekTargetPosition) + "/" + TimeFormatter.format(mediaPlayer.getDuration()));
					touchDownX = touchX;
				}
			}
			else if (event.getAction() == MotionEvent.ACTION_UP)
			{
				//滑动过则跳转到目标位置
				if (timeProgressView.getVisibility() == View.VISIBLE)
				{
					// The progress text being visible marks that a swipe happened, so the seek is
					// applied only when the finger lifts.
					mediaPlayer.seekTo(seekTargetPosition);
					timeProgressView.setVisibility(View.GONE);
				}
				//隐藏控制栏
				else if (bottomLayout.isShown())
				{
					// A plain tap with the bars showing hides the title bar, the bottom bar and
					// the back button together.
					bottomLayout.setVisibility(View.GONE);
					titleLayout.setVisibility(View.GONE);
					videoBack.setVisibility(View.GONE);
				}
				else
				{
					bottomLayout.setVisibility(View.VISIBLE);
					titleLayout.setVisibility(View.VISIBLE);
					videoBack.setVisibility(View.VISIBLE);
					// Bars shown by a tap hide again after four seconds unless another tap
					// restarts the timer.
					scheduleHideControls();
				}
			}
			// Returning true claims the ACTION_DOWN, which is what makes the later MOVE and UP
			// events of the same gesture arrive here.
			return true;
		}
	};
	/*****************************************************************手机事件监听****************************************************************/
	/**
	 * 展示播放进度的处理者，将处理线程中的消息，并在相应的控件中展示。
	 */
	@SuppressLint("HandlerLeak")
	Handler progressHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (mediaPlayer == null)
				return;
			// The wall clock is refreshed once a second along with the position text.
			currentTime = new Timestamp(System.currentTimeMillis()).toString().substring(11, 16);
			movieTimeView.setText(currentTime);
			playTimeView.setText(TimeFormatter.format(mediaPlayer.getCurrentPosition()));
			if (mediaPlayer != null)
			{
				updateProgress(mediaPlayer.getCurrentPosition());
			}
		}
	};
	/**
	 * 隐藏控制栏的处理者
	 */
	@SuppressLint("HandlerLeak")
	private Handler hideHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// 1 is the only message scheduleHideControls sends.
			if (msg.what == 1)
			{
				titleLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
				videoBack.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * 展示播放进度的线程<br>
	 */
	class ProgressTicker implements Runnable
	{
		@Override
		public void run()
		{
			// releasePlayer sets released, which ends the chain because nothing is reposted.
			if (released == true)
				return;
			// 发送Message
			progressHandler.sendMessage(Message.obtain());
			// 延迟1秒再次执行
			progressHandler.postDelayed(progressTicker, 1 * 1000);
		}
	}
	
	/** 滑动开始时的播放位置 */
	private int seekStartPosition;
	/** 滑动要跳转到的播放位置 */
	private int seekTargetPosition;
	/** 上次记录的触摸x坐标 */
	private float touchDownX;
	/** 当前触摸x坐标 */
	private float touchX;
	
	/*****************************************************************固有方法****************************************************************/
	//生成Surface时，将会调用该函数，我们在该函数中通过SurfaceHolder.setDisplay()来将mediaPlayer和SurfaceHolder绑定
	//到一起，让MediaPlayer将音频/视频信息输出到手机屏幕上。
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		Log.i("videoPlayer", "surfaceCreated");
		try
		{
			// The field surfaceHolder is the same holder passed in; the display can only be bound
			// once the surface exists.
			mediaPlayer.setDisplay(surfaceHolder);// 将MediaPlayer绑定到SurfaceHolder上
		}
		catch (Exception e)
		{
			Log.e("videoPlayer", "surfaceCreated error " + e.toString());
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// The player is not released or detached here; that happens in onDestroy.
		Log.i("videoPlayer", "surfaceDestroyed");
	}
	/**
	 * 视频准备完成后调用：设置屏幕方向并开始播放
	 */
	@Override
	public void onPrepared(MediaPlayer mp)
	{
		Log.d("test", "视频预加载完成");
		loadingView.setVisibility(View.GONE);
		// 显示总时长
		endTimeView.setText(TimeFormatter.format(mediaPlayer.getDuration()));
		videoWidth = mediaPlayer.getVideoWidth();// 获得视频宽度
		videoHeight = mediaPlayer.getVideoHeight();// 获得视频高度
		// 根据视频实际大小设置屏幕方向
		if (videoHeight > videoWidth)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// When either dimension is 0, as for a source with no video track, the player is prepared
		// but not started here.
		if (videoHeight != 0 && videoWidth != 0)
		{
			mediaPlayer.start();// 开始播放视频
			if (videoProgress > 0)
			{
				// Example: a stored 25 with a duration of 200000 ms gives playedStart 25 × 200000
				// / 100000 = 50 s, so the seek goes to 50000 ms.
				playedStart = (int) (videoProgress * mediaPlayer.getDuration() /100000);
				mediaPlayer.seekTo(playedStart*1000);
			}
			else
				mediaPlayer.seekTo(0);
		}
	}
	
	@Override
	public void onSeekComplete(MediaPlayer mp)
	{
	}
	
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
	{
	}
	/**
	 * 缓冲区发生变化时程序执行的方法，在该方法中通过第二个参数可以获得媒体的缓冲度，设置给进度条控件
	 * @param arg0
	 * @param percent
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer arg0, int percent)
	{
		// The buffering percentage is used directly as the bar's secondary progress.
		seekBar.setSecondaryProgress(percent);
		// This value is only used in the log tag.
		int currentProgress = seekBar.getMax() * mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration();
		Log.i(currentProgress + "% play", percent + "% buffer");
	}
	/**
	 * 当前影片播放完成时，记录进度并重新开始播放
	 */
	@Override
	public void onCompletion(MediaPlayer mp)
	{
		if (mediaPlayer != null)
		{
			// Saving with true writes 0, so the next time this file is opened it starts from the
			// beginning.
			saveProgress(true);
			seekBar.setProgress(0);
			// reset returns the player to idle; the display is bound again and initGo re-prepares
			// the same file, so playback loops.
			mediaPlayer.reset();
			mediaPlayer.setDisplay(surfaceHolder);
			initGo();
		}
	}
	
	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	/**
	 * 播放出错时调用
	 */
	@Override
	public boolean onError(MediaPlayer arg0, int arg1, int arg2)
	{
		// Returning false tells MediaPlayer the error was not handled, so it then calls
		// onCompletion, which restarts the file.
		Log.i("videoPlayer", "error :" + arg1+arg2);
		return false;
	}
	/**
	 * 播放过程中，开始或结束缓冲时，触发该方法
	 */
	@Override
	public boolean onInfo(MediaPlayer mp, int arg1, int arg2)
	{
		switch (arg1)
		{
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				// playing becomes false here, so a later BUFFERING_END knows to restart the
				// player.
				if (playing)
				{
					loadingView.setVisibility(View.VISIBLE);
					mediaPlayer.pause();
					playing = false;
				}
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				// Playback restarts after buffering only while the flag is false.
				if (!playing)
				{
					loadingView.setVisibility(View.GONE);
					mediaPlayer.start();
					playing = true;
				}
				break;
		}
		// Returning true reports every info event as handled.
		return true;
	}
	/*****************************************************************固有方法****************************************************************/
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// The Back key goes through the same path as the on-screen back button: the broadcast
			// for recordings, a result and finish.
			videoBack.performClick();
			return false;
		}
		else
			return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		//保存播放进度
		if(mediaPlayer != null && mediaPlayer.isPlaying())
			saveProgress(false);
		// 暂停播放
		mediaPlayer.pause();
		// Analytics paging is paired with the start calls in onResume.
		AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
		AnalyticsManager.getInstance().onPause(this);
	}
	@Override
	protected void onResume()
	{
		// onPause does not clear playing, so playback resumes here; a pause by the user cleared
		// the flag, so the player stays paused.
		super.onResume();
		// 从暂停状态的地方开始播放
		if (playing)
			mediaPlayer.start();
		AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
		AnalyticsManager.getInstance().onResume(this);
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The player is released only when the activity is destroyed.
		releasePlayer();
	}
	private void releasePlayer()
	{
		try
		{
			if (mediaPlayer != null)
			{
				// Releasing and then nulling lets the handlers and the touch listener detect a
				// released player through their null checks.
				mediaPlayer.release();
				mediaPlayer = null;
			}
			playing = false;
			// released stops the ProgressTicker chain.
			released = true;
		}
		catch (Exception e)
		{}
	}
	
	@Override
	public void onClick(View v)
	{
		int viewId = v.getId();
		switch (viewId)
		{
			case R.id.video_back:
				// 当前上传的视频存在
				if (videoKey != null && !videoKey.equals(""))
				{
					// The broadcast is sent only when videoKey is not empty, which happens only in
					// bean mode.
					Intent intent = new Intent("RECORDING_SHOW_LOCALVIDEO");
					sendBroadcast(intent);
				}
				// RESULT_OK is set on every exit through this button.
				setResult(RESULT_OK);
				finish();
				break;
			case R.id.surface_view:
				if (bottomLayout.isShown())
				{
					bottomLayout.setVisibility(View.GONE);
					titleLayout.setVisibility(View.GONE);
				}
				else
				{
					bottomLayout.setVisibility(View.VISIBLE);
					titleLayout.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.play:
				// 正在播放
				if (playing)
				{// 暂停播放
					// Pausing also saves progress and disables the seek bar until playback
					// resumes.
					mediaPlayer.pause();
					playButton.setImageResource(R.drawable.player_play_new);
					playing = false;
					seekBar.setEnabled(false);
					saveProgress(false);
				}
				else
				{// 继续播放
					playButton.setImageResource(R.drawable.player_pause_new);
					mediaPlayer.start();
					playing = true;
					seekBar.setEnabled(true);
				}
				break;
			case R.id.movie_release_btn: // 发布按钮
				// The duration is compared in whole seconds: 60000 ms gives 60 and is refused,
				// while 61000 ms is allowed.
				if((mediaPlayer.getDuration()/1000) <= 60)
				{
					showToast("视频长度小于60s不能发布哦！");
					return;
				}
				// When the player is running, clicking the play button first pauses it and saves
				// progress before the upload starts.
				if (NetworkUtils.isNetworkAvailable(this))
				{// 暂停播放
					// This pauses, and saves progress, only when playing is true.
					if (playing)
						playButton.performClick();
					// 开始上传
					uploadRecording();
				}
				else
					showToast("当前无网络连接，请联网后重试！");
				break;
		}
	}
	/***************************************************************** 与服务器交互 *****************************************************************/
	/**
	 * 发送请求函数
	 */
	private void sendRequest(String content, int taskType)
	{
		NetTask task = null;
		switch (taskType)
		{// 发布视频
			// 194 is the only task type built here; requestCode is echoed back so onTaskResult can
			// tell the replies apart.
			case 194:
				task = new NetTask(handler);
				task.url = "video/publishvideo.json";
				task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
				task.showLoading = false;
				task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
				break;
			default:
				break;
		}
		task.requestCode = taskType;
		task.params = content;
		executeTask(task);
	}
	/**
	 * 处理服务器返回的请求结果
	 * 
	 * @param task
	 */
	@Override
	protected void onTaskResult(NetTask task)
	{
		// A task with no result is ignored.
		if(task.result == null)
			return;
		if (task.requestCode == 194)
		{// 发布视频返回结果
			final RecordSuccessResult response = (RecordSuccessResult)task.result;
			// A code of 0 moves on to the file upload; any other code closes the upload dialog and
			// shows the server's message.
			if (response.bStatus.code == 0)
				handleRecordResult(response);
			else
			{
				uploadDialog.dismiss();
				showToast(response.bStatus.desc);
			}
		}
	}
	
	/**
	 * 处理录制结束上传文件的结果
	 * 
	 * @param result
	 */
	private void handleRecordResult(RecordSuccessResult result)
	{
		if (result == null)
			return;
		String key = videoKey;
		String token = result.token;
		// A blank key is passed as null, while any other key is kept as it is.
		if (key != null && key.trim().length() == 0)
			key = null;
		Log.d("qiniu", "key=" + key + ",token=" + token);
		// The server's message and watch link are kept for the dialog shown after the file upload
		// succeeds.
		resultMessage = result.bStatus.desc;
		watchUrl = result.watchUrl;
		uploadFile(key, token);
	}
	/**
	 * 上传文件
	 * 
	 * @param key
	 * @param token
	 */
	private void uploadFile(final String key, String token)
	{
		// The path is built from recordingKey; if the file is missing, the upload stops with a
		// toast.
		localPath = MainConstants.rootDirPath + "movies/" + recordingKey + ".mp4";
		if (!new File(localPath).exists())
		{
			showToast("未找到视频");
			return;
		}
		// The flag is reset so an earlier cancel does not stop this new upload.
		uploading = true;
		uploadManager.put(localPath, key, token, new UpCompletionHandler()
		{
			@Override
			public void complete(String key, ResponseInfo info, JSONObject res)
			{
				Log.d("qiniu", "key=" + key + ",\r\n ," + "info=" + info + ",\r\n " + res);
				boolean successFlag = false;
				// A cancelled upload is not treated as a failure, so it is neither reported nor
				// saved as a draft.
				if ((info.isOK() && res != null) || info.isCancelled())
				{
					successFlag = true;
				}
				AlertDialog.Builder builder = null;
				if (!successFlag)
				{// 上传失败
					uploadDialog.dismiss();
					showToast("上传视频失败,以保存到草稿箱。(info=" + info + ")");
					NotifyClickParam param = new NotifyClickParam();
					param.setUserId(UserSession.getInstance().getUserId());
					param.setStatisticKey(StatistEnum.S0000003.getCode());
					param.setExt("info=" + info);
					Log.d("test", param.toJson().toString());
					sendRequest(param.toJson().toString(), 189, "common/statistic.json");
				}
				else
				{// 上传成功
					// A response with no JSON body stops here, without notifying the server or
					// deleting anything.
					if (res == null)
						return;
					result = res;
					uploading = true;
					if (uploadDialog.isShowing())
						uploadDialog.dismiss();
					// 上传完成
					notifyUploadDone();
					// 删除本地文件
					new File(localPath).delete();
					playHistory = MediaResourceStore.getInstance();
					playHistory.deleteByFileKey(videoKey);
					builder = new AlertDialog.Builder(VideoPlayerActivity.this);
					builder.setMessage(resultMessage);
					builder.setTitle("提示");
					// "查看" opens the watch link and then finishes; "确定" just finishes.
					builder.setPositiveButton("查看", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							UrlUtils.openUrl(VideoPlayerActivity.this, watchUrl, 0);
							finish();
						}
					});
					builder.setNegativeButton("确定", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							finish();
						}
					});
					builder.create().show();
				}
			}
		}, new UploadOptions(null, null, false, new UpProgressHandler()
		{ // 上传进度
					@Override
					public void progress(String key, final double percent)
					{
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								// Only increases are kept, so the shown progress never moves
								// backwards if callbacks arrive out of order.
								if (percent >= uploadProgress) // 取增长的数值
									uploadProgress = percent;
								// Example: percent 0.5 sets the bar to 49 and 1.0 sets it to 99.
								uploadDialog.setProgress((int) (uploadProgress * 100 - 1));
								uploadDialog.setMessage("视频正在上传中... (" + NumberFormatter.format(uploadProgress * 100, 1) + "%)");
							}
						});
					}
				}, new UpCancellationSignal()
		{// 指定取消上传的条件
			public boolean isCancelled()
			{
				// This returns true once the dialog's cancel has cleared uploading.
				return !uploading;
			}
		}));
	}
	/**
	 * 初始化七牛上传管理器
	 */
	private void initUploadManager()
	{
		// The movieTemp directory holds the resume records for interrupted uploads.
		String dirPath = MainConstants.rootDirPath + "movieTemp";
		File dir = new File(dirPath);
		if (!dir.exists())
			dir.mkdirs();
		FileRecorder fileRecorder = null;
		try
		{
			// If the recorder cannot be created, it stays null and is passed that way to the
			// configuration below.
			fileRecorder = new FileRecorder(dirPath);
		}
		catch (Exception e)
		{}
		// 生成断点续传记录的key
		KeyGenerator keyGen = new KeyGenerator()
		{
			@Override
			public String gen(String key, File file)
			{
				// The record key is the upload key plus the reversed absolute path; for example,
				// key "abc" and path "/a/b.mp4" give "abc_._4pm.b/a/".
				return key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
			}
		};
		// 初始化UploadManager
		Configuration config = new Configuration.Builder().recorder(fileRecorder, keyGen).build();
		// One UploadManager is created for each activity and used by uploadFile.
		uploadManager = new UploadManager(config);
	}
	/***************************************************************** 与服务器交互 *****************************************************************/
}
