/*
 * Previews a recorded video, collects its name and author, and uploads the file to Qiniu storage.
 * The release button checks the name and network, then submitRecording sends request 194. The
 * reply carries an upload token, which startUpload and uploadToQiniu pass to UploadManager
 * together with the file key. The key is kept in MediaResourceStore per file path, and the manager
 * has a FileRecorder, so a retried upload of the same file uses the same key. uploadActive is
 * shared by the progress dialog's cancel callback and the SDK's cancellation signal. After a
 * successful upload the record is deleted, uploaddone is reported and a dialog offers to view the
 * video.
 */
package cc.ralnedor.gcw.activity.show;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.activity.home.FullVideoActivity;
import cc.ralnedor.gcw.compat.NetworkUtils;
import cc.ralnedor.gcw.compat.cache.MediaResourceStore;
import cc.ralnedor.gcw.compat.download.DownloadResource;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.constants.StatistEnum;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.library.videoListPlayer.VideoPlayerManager;
import cc.ralnedor.gcw.library.videoListPlayer.VideoSuperPlayer;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.param.MyRecordingUploadCompleteParam;
import cc.ralnedor.gcw.param.NotifyClickParam;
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

import org.json.JSONObject;

/**
 * 上传视频的页面
 *
 */
public class VideoUploadActivity extends BaseActivity{

	private VideoSuperPlayer videoPlayer;

	private ImageButton backButton;
	
	private ImageView coverImage;

	private String filePath;

	private LoadingDialog2 progressDialog;

	private EditText audioNameEdit;

	private EditText authorNameEdit;

	private Button releaseButton;

	private String resultMessage;

	private String watchUrl;

	/**
	 * volatile so that a write from the dialog callback is seen wherever the upload SDK calls
	 * isCancelled.
	 */
	private volatile boolean uploadActive = true;

	private UploadManager uploadManager;

	private JSONObject uploadResult;

	private String fileSize;

	private String fileKey;

	/**
	 * Highest percent reported so far; the progress bar is driven from it so it never moves
	 * backwards.
	 */
	private double uploadProgress = 0;

	private MediaResourceStore recordStore;

	/**
	 * Keeps its last value when adjustPlayerSize finds no usable video height.
	 */
	private int playerHeight;

	private TextView actNameText;

	private LinearLayout actLayout;

	private int actId;

	private String actName;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 上传视频保持屏幕常亮
		getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.video_upload);
		if(getIntent() != null){
			filePath = getIntent().getStringExtra("filePath");
			actId = getIntent().getIntExtra("actId", 0);
			actName = getIntent().getStringExtra("actName");
		}
		recordStore = MediaResourceStore.getInstance();
		recordStore.deleteInvalidUrls();
		initViews();
		prepareRecord(new File(filePath));
		initPlayer();
		initUploadManager();
	}

	/**
	 * 初始化界面
	 */
	private void initViews(){
		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		releaseButton = (Button) findViewById(R.id.video_release_button);
		videoPlayer = (VideoSuperPlayer) findViewById(R.id.video_superPlayer);
		coverImage = (ImageView) findViewById(R.id.show_img_video);
		audioNameEdit = (EditText) findViewById(R.id.video_audioName_edit);
		authorNameEdit = (EditText) findViewById(R.id.video_authorName_edit);
		actLayout =  (LinearLayout) findViewById(R.id.video_act_layout);
		actNameText =  (TextView) findViewById(R.id.video_act_name);
		authorNameEdit.setText(UserSession.getInstance().getNickname());
		releaseButton.setOnClickListener(this);
		if(actId > 0 && !StringUtils.isBlank(actName)){
			actLayout.setVisibility(View.VISIBLE);
			actNameText.setText(actName);
		}
		
	}

	/**
	 * 准备上传文件
	 */
	private void prepareRecord(File file){
		
		// A key is reused only when a stored record for this path has a non-blank key. Otherwise a
		// new record with a random key and the current file length is saved, so the next visit for
		// the same path finds it.
		if(recordStore.findByFilePath(filePath) == null || StringUtils.isBlank(recordStore.findByFilePath(filePath).getFileKey())){
			DownloadResource record = new DownloadResource("0");
			
			record.setFileType(5);
			record.setTitle(file.getName());
			record.setFilePath(filePath);
			record.setUrl(filePath);
			record.setFileSize(file.length());
			record.setFileKey(StringUtils.randomAlphanumeric());
			recordStore.saveResource(record);
			fileKey = record.getFileKey();
			fileSize = "" + record.getFileSize();
		}else{
			fileKey = recordStore.findByFilePath(filePath).getFileKey();
			fileSize = "" + recordStore.findByFilePath(filePath).getFileSize();
		}
		
	}

	/**
	 * 初始化播放窗口
	 */
	private void initPlayer(){
		// Frees any player still held by the shared manager before this screen starts its own.
		VideoPlayerManager.release();
		videoPlayer.play(VideoPlayerManager.getInstance(), filePath,0,false);
		videoPlayer.setOnMediaComplelteListener(new VideoSuperPlayer.MediaCompleteListener(){

			@Override
			public void onPrepared3(){
				adjustPlayerSize();
			}
		});
		videoPlayer.setVideoPlayCallback(new VideoSuperPlayer.VideoPlayCallback(){

			@Override
			public void onPlayStarted(){
			}
			@Override
			public void onPlayStateChanged(int state){
			}
			@Override
			public void onPlayCompleted(){
				showCover();
				// Rebuilds the player after playback ends, so the preview can be played again from
				// the cover.
				initPlayer();
			}
			@Override
			public void onSeekProgress(int progress,int maxProgress){
			}
			
			@Override
			public void onFullScreenClick(){
				Intent intent=new Intent((new Intent(VideoUploadActivity.this,FullVideoActivity.class)));
				intent.putExtra("filePath", filePath);
				intent.putExtra("position", videoPlayer.getCurrentPosition());
				// Request code 1 matches onActivityResult, which seeks to the position returned by
				// the full-screen player.
				startActivityForResult(intent, 1);
			}
			
			@Override
			public void onProgressTick(int cacheProgress){
				
				
			}
			
			@Override
			public void onDoubleTap(){
				
				
			}
			
			@Override
			public void onClose(){
				showCover();
			}
		});
	}
	
	/**
	 * 设置播放框的高宽比
	 */
	private void adjustPlayerSize(){
		int videoHeight = videoPlayer.getMediaPlayer().getVideoHeight();
		int	videoWidth = videoPlayer.getMediaPlayer().getVideoWidth();
		int screenWidth = ImagePickHelper.getScreenWidth();
		// Example on a 1080-wide screen: 1280x720 gives 720/1280 = 0.5625 and a height of 607; a
		// portrait 720x1280 also gets 1080*0.5625 = 607 from the branch below.
		float heightWidthRatio = (float)videoHeight/videoWidth;
		if(videoHeight > videoWidth){
			//竖屏视频，按比例为9:16处理
			playerHeight = (int)(screenWidth * 0.5625f);
		}else if(heightWidthRatio > 0){
			playerHeight = (int)(screenWidth * heightWidthRatio);
		}
		Log.d("test", "surfaceHeight=" +playerHeight);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoPlayer.getLayoutParams();
		params.height = playerHeight;
		videoPlayer.setLayoutParams(params);
		videoPlayer.setVisibility(View.VISIBLE);
		coverImage.setVisibility(View.GONE);
	}
	
	/*
	 * 显示封面
	 */
	private void showCover(){
		videoPlayer.release();
		VideoPlayerManager.release();
		coverImage.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 提交上传
	 */
	private void submitRecording(){
		// The stored record is kept until the upload completes, so prepareRecord on a later visit
		// reuses the key for this file.
		MyRecordingUploadCompleteParam param = new MyRecordingUploadCompleteParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setAudioName(audioNameEdit.getText().toString());
		param.setAuthorName(authorNameEdit.getText().toString());
		param.setType(1);
		param.setVideoHeight(videoPlayer.getMediaPlayer().getVideoHeight());
		param.setVideoWidth(videoPlayer.getMediaPlayer().getVideoWidth());
		param.setFileKey(fileKey);
		param.setFileSize(fileSize);
		if(actId > 0 &&  !StringUtils.isBlank(actName)){
			param.setActId(actId);
			param.setActName(actName);
		}
		Log.d("test", param.toJson().toString());
		// The publish request goes out first; the dialog then shows while waiting for the reply
		// and during the transfer, and its cancel only clears uploadActive.
		requestTask(param.toJson().toString(), 194);

		progressDialog = new LoadingDialog2(this, "正在上传视频", true, new LoadingDialog2.DialogCallback(){

			@Override
			public void onCancel(){
				uploadActive = false;
				showToast("您已取消上传");
			}

			@Override
			public boolean shouldCancel(boolean requestResult){
				return requestResult;
			}
		});
		progressDialog.show();
		progressDialog.setShowProgress(true);
	}

	/**
	 * 上传完成后告知服务器
	 */
	private void reportUploadDone(){
		MyRecordingUploadCompleteParam param = new MyRecordingUploadCompleteParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setAudioName(audioNameEdit.getText().toString());
		param.setAuthorName(authorNameEdit.getText().toString());
		param.setType(1);
		param.setVideoHeight(videoPlayer.getMediaPlayer().getVideoHeight());
		param.setVideoWidth(videoPlayer.getMediaPlayer().getVideoWidth());
		param.setFileKey(fileKey);
		param.setFileSize(fileSize);
		if(actId > 0 &&  !StringUtils.isBlank(actName)){
			param.setActId(actId);
			param.setActName(actName);
		}
		Log.d("test", param.toJson().toString());
		// Sent as request 232; onTaskResult acts only on 194, so nothing is done with this reply.
		sendRequest(param.toJson().toString(), 232, "video/uploaddone.json");
	}

	/**
	 * 发送网络请求
	 * 
	 * @param param 请求参数
	 * @param businessId 唯一标识
	 */
	private void requestTask(String param,int businessId){
		NetTask task = null;
		switch(businessId){
		
			case 194:
				task = new NetTask(handler);
				task.url = "video/publishvideo.json";
				task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
				task.showLoading = false;
				task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;//插入在最前面
				break;
		}
		task.requestCode = businessId;
		task.params = param;
		executeTask(task);
	}

	@Override
	protected void onTaskResult(NetTask task){
		if(task.result == null){
			return;
		}
		switch(task.requestCode){
		
			case 194:
				RecordSuccessResult result = (RecordSuccessResult) task.result;
				// Code 0 carries the token and starts the transfer; any other code closes the
				// dialog and shows the server's message.
				if(result.bStatus.code == 0){
					startUpload(result);
				}else{
					progressDialog.dismiss();
					showToast(result.bStatus.desc);
				}
				break;
		}
	}

	/**
	 * 得到服务器token，上传文件
	 * 
	 * @param result 服务器返回结果
	 */
	private void startUpload(RecordSuccessResult result){
		if(result == null){
			return;
		}
		String key = fileKey;
		String token = result.token;
		// A key of only whitespace is passed to the SDK as null instead of as that text.
		if(key != null && key.trim().length() == 0){
			key = null;
		}
		Log.d("qiniu", "key=" + key);
		resultMessage = result.bStatus.desc;
		watchUrl = result.watchUrl;
		uploadToQiniu(key, token);
	}

	/**
	 * 上传文件
	 * 
	 * @param key 唯一标识
	 * @param token 上传的token 通过服务器获得
	 */
	private void uploadToQiniu(String key,String token){
		uploadActive = true;
		uploadProgress = 0;
		uploadManager.put(filePath, key, token, new UpCompletionHandler(){

			@Override
			public void complete(String key,ResponseInfo info,JSONObject response){
				Log.d("qiniu", key + ",\r\n " + info + ",\r\n " + response);
				// Parsed as (isOK and response present) or cancelled. A cancelled upload with no
				// response enters the branch but returns at the next check without doing anything.
				if(info.isOK() && response != null || info.isCancelled()){
					if(response == null){
						return;
					}
					uploadResult = response;
					// The upload is done, so a later visit generates a new key for this file.
					recordStore.deleteByFileKey(fileKey);
					uploadActive = true;
					if(progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					reportUploadDone();
					AlertDialog.Builder builder = new AlertDialog.Builder(VideoUploadActivity.this);
					builder.setMessage(resultMessage);
					builder.setTitle("提示");
					builder.setPositiveButton("查看", new android.content.DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog,int which){
							dialog.dismiss();
							UrlUtils.openUrl(VideoUploadActivity.this, watchUrl, 0);
							finish();
						}
					});
					builder.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog,int which){
							dialog.dismiss();
							finish();
						}
					});
					builder.create().show();
				}else{
					progressDialog.dismiss();
					showToast("上传视频失败(info=" + info + ")");
					NotifyClickParam param = new NotifyClickParam();
					param.setUserId(UserSession.getInstance().getUserId());
					param.setStatisticKey(StatistEnum.S0000003.getCode());
					param.setExt("info=" + info);
					Log.d("test", param.toJson().toString());
					// Failed transfers are reported as a statistic event with the ResponseInfo
					// text, then the user can press release again.
					sendRequest(param.toJson().toString(), 189, "common/statistic.json");//请求统计
				}
			}
		}, new UploadOptions(null, null, false, new UpProgressHandler(){

			@Override
			public void progress(String key,final double percent){
				runOnUiThread(new Runnable(){

					@Override
					public void run(){
						// Example: percent 0.5 sets the bar to 49, and 1.0 sets it to 99; a lower
						// percent arriving later keeps the earlier value.
						if(percent >= uploadProgress){
							uploadProgress = percent;
						}
						progressDialog.setProgress((int) (uploadProgress * 100 - 1));
						progressDialog.setMessage("视频正在上传中... (" + NumberFormatter.format(uploadProgress*100, 1) + "%)");
					}
				});
			}
		}, new UpCancellationSignal(){

			@Override
			public boolean isCancelled(){
				return !uploadActive;
			}
		}));
	}

	private void initUploadManager(){
		// Directory for the SDK's resume records, created if missing.
		String localFileFolder = MainConstants.rootDirPath + "movieTemp";
		File foleder = new File(localFileFolder);
		if(!foleder.exists()){
			foleder.mkdirs();
		}
		// If the FileRecorder constructor throws, the exception is ignored and recorder stays null
		// when the configuration is built.
		FileRecorder recorder = null;
		try{
			recorder = new FileRecorder(localFileFolder);
		}catch(Exception e){
		}
		KeyGenerator keyGen = new KeyGenerator(){

			@Override
			public String gen(String key,File f){
				// Record names combine the key with the reversed absolute path: key "ab" and
				// "/s/v.mp4" give "ab_._4pm.v/s/".
				return key + "_._" + new StringBuffer(f.getAbsolutePath()).reverse();
			}
		};
		Configuration config = new Configuration.Builder().recorder(recorder, keyGen).build();
		uploadManager = new UploadManager(config);
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onClick(View v){
		
		switch(v.getId()){
		
			case R.id.back:
				finish();
				break;
			case R.id.video_release_button:
				// Playback pauses before the checks, so the preview stays paused even when the
				// name is missing.
				videoPlayer.pause();
				if(StringUtils.isBlank(audioNameEdit.getText().toString())){
					showToast("请填写舞曲名");
					return;
				}
				if(NetworkUtils.isNetworkAvailable(this)){
					submitRecording();
				}else{
					showToast("当前无网络连接，请联网后重试！");
				}
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK && requestCode == 1){
			// Moves the shared player to where full-screen playback stopped; 0 if the extra is
			// absent.
			VideoPlayerManager.getInstance().seekTo(data.getIntExtra("position", 0));
			Log.d("test", "result.currentPosition=" + data.getIntExtra("position", 0));
		}
	}

	@Override
	protected void onPause(){
		super.onPause();
		VideoPlayerManager.pause();
		AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
		AnalyticsManager.getInstance().onPause(this);
	}

	@Override
	protected void onResume(){
		super.onResume();
		VideoPlayerManager.resume();
		AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
		AnalyticsManager.getInstance().onResume(this);
	}

	@Override
	protected void onDestroy(){
		// The shared player is released before the activity is torn down.
		VideoPlayerManager.release();
		super.onDestroy();
	}
}
