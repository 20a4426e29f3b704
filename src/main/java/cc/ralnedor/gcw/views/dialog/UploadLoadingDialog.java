/*
 * Runs a full-screen, non-cancelable dialog that uploads a captured video and its cover to Qiniu
 * storage, then publishes them. loadCaptureInfo copies fields out of the CaptureInfo and requests
 * upload tokens. A successful token reply reaches onTokenReceived, which builds an UploadManager
 * and uploads the cover first (uploadStage 0), then the video (stage 1) from the cover's
 * completion handler. Once both uploads return JSON, publishVideo sends the metadata with both
 * responses. On success the local files and the MediaResourceStore entry are removed and sharing
 * opens. The volatile uploading flag is the shared stop switch: cancel, background upload and back
 * all clear it, and the upload's cancellation signal reads it.
 */
package cc.ralnedor.gcw.views.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.compat.cache.MediaResourceStore;
import cc.ralnedor.gcw.compat.download.DownloadResource;
import cc.ralnedor.gcw.compat.share.ShareHelper2;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.constants.StatistEnum;
import cc.ralnedor.gcw.entity.capture.CaptureInfo;
import cc.ralnedor.gcw.entity.show.ShowShare;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.net.TaskManager;
import cc.ralnedor.gcw.param.CaptureUploadCompleteParam;
import cc.ralnedor.gcw.param.MyRecordingUploadCompleteParam;
import cc.ralnedor.gcw.param.NotifyClickParam;
import cc.ralnedor.gcw.result.RecordSuccessResult;
import cc.ralnedor.gcw.result.ShowUploadImgTokenResult;
import cc.ralnedor.gcw.utils.TaskDispatcher;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.capture.RoundCompletedProgressView;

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

public class UploadLoadingDialog extends Dialog {

    private static final int MSG_RES = 1001;

    /**
     * Request code for the failure statistic report; handleResponse has no case for it, so its
     * reply is ignored.
     */
    private static final int FLAG_STATISTICS = 189;

    /**
     * Request code of the upload token request, matched in handleResponse.
     */
    private static final int MY_RECORDING_UPLOAD_COMPLETE = 193;

    /**
     * Request code of the final publish request.
     */
    private static final int PUBLISH_MINE_VIDEO = 233;

    private Context context;


    /**
     * Source of every upload field, and handed as-is to UploadFloatWindow when the upload moves to
     * the background.
     */
    private CaptureInfo captureInfo;

    /**
     * Copied in loadCaptureInfo: captureId holds the info's type, videoType its activity id,
     * visibility its course task id, and captureKey its file key, which also names the local
     * files.
     */
    private int captureId;
    private String captureTitle;
    private String captureDescription;
    private int videoType;
    private int visibility;
    private String captureKey;

    private String videoPath;
    private String coverPath;

    /**
     * The cover upload uses coverToken and the video upload videoToken, both taken from the token
     * reply.
     */
    private String videoToken;
    private String coverToken;

    /**
     * Upload responses for each file; publishVideo needs both, and each is set before the next
     * step runs.
     */
    private JSONObject videoResult;
    private JSONObject coverResult;
    private ShowTopic topic;

    private TextView closeText;        // 取消
    private TextView backUploadText;   // 后台上传
    private TextView percentText;      // 百分比
    private TextView shadowPercentText;
    private TextView tipText;          // 提示

    private RoundCompletedProgressView progressView; // 环形进度条

    private String tip;

    public interface UploadCancelListener{
        public void onCancel();
    }

    /**
     * Notified only through cancelUpload.
     */
    private UploadCancelListener cancelListener;

    private UploadManager uploadManager;

    /**
     * Fraction from 0 to 1 last reported by the upload progress callback.
     */
    private double progress = 0;                       // 上传进度
    /**
     * Volatile so a write made from a click or key handler is seen wherever the upload library
     * polls the cancellation signal.
     */
    private volatile boolean uploading = true;         // 是否上传中
    private MediaResourceStore cacheManager;           // 缓存管理
    /**
     * Store entry for captureKey; when it is null, progress and state saving are skipped.
     */
    private DownloadResource uploadCache;
    /**
     * Starts at 0 and becomes 1 once the cover upload succeeds; it is never reset.
     */
    private int uploadStage;                           // 上传阶段 0:封面 1:视频

	/**
	 * Bound to the creating thread's Looper; only MSG_RES messages are handled, with obj cast to
	 * NetTask.
	 */
	protected Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_RES:
				NetTask response = (NetTask) msg.obj;
				handleResponse(response);
				break;
			}
		}
		
	};

    public UploadLoadingDialog(Context con, CaptureInfo captureInfoNew, UploadCancelListener cancelListener) {
        super(con, R.style.loading_dialog);

        context = con;
        captureInfo = captureInfoNew;
        this.cancelListener = cancelListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.upload_loading);

        Window dialogWindow = getWindow();

        // Unlike the other dialogs, the window covers the full screen in both directions.
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        dialogWindow.setGravity(Gravity.CENTER);

        lp.y = 120; // 新位置Y坐标

        tipText = (TextView) findViewById(R.id.tipTextView);

        closeText = (TextView) findViewById(R.id.close);

        tipText = (TextView) findViewById(R.id.tipTextView);

        percentText = (TextView) findViewById(R.id.text_progress);

        shadowPercentText = (TextView) findViewById(R.id.text_progress);

        backUploadText = (TextView) findViewById(R.id.text_backUpload);

        progressView = (RoundCompletedProgressView) findViewById(R.id.progress);

        AnimationUtils.loadAnimation(context, R.anim.loading_animation);

        tipText.setText(tip);

        // Back and outside taps cannot dismiss it; onKeyDown also consumes back on its own.
        setCancelable(false);

        closeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the flag before dismissing makes a running upload see cancellation at
                // its next check; the stored entry for this capture is then deleted.
                uploading = false;// 取消上传
                dismiss();
                Toast.makeText(context, "您已取消上传", Toast.LENGTH_SHORT).show();

                clearUploadState();
            }
        });

        backUploadText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // On API 23 and later, without overlay permission the user is sent to settings
                // instead, and this dialog and its upload keep running.
                if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(context)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("为了您更好的使用上传功能，请开启“显示悬浮窗”权限。");
                    builder.setTitle("提示");
                    builder.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);

                            context.startActivity(intent);
                        }
                    });

                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.create().show();

                } else {
                    // Stops this dialog's upload, then hands the same CaptureInfo to
                    // UploadFloatWindow and finishes the host, so the context must be an Activity.
                    uploading = false; // 取消上传

                    dismiss();

                    new UploadFloatWindow(context, 1).show2(captureInfo);

                    ((Activity) context).finish();
                }
            }
        });

        // Runs last because requestUploadToken writes to tipText, which must already be bound.
        loadCaptureInfo();
    }

    public void loadCaptureInfo() {
        captureId = captureInfo.getType();
        captureKey = captureInfo.getFileKey();
        // With file key "abc", the video is rootDirPath + "movies/abc.mp4" and the cover is
        // captureCoverDirPath + "abc.png".
        videoPath = MainConstants.rootDirPath + "movies/" + captureKey + ".mp4";
        coverPath = MainConstants.captureCoverDirPath + captureKey + ".png";

        captureTitle = captureInfo.getMakingInfos();
        captureDescription = captureInfo.getDescription();

        videoType = captureInfo.getActivityId();
        visibility = captureInfo.getCourseTaskId();
        // A topic is attached only for a positive topic id; otherwise topic stays null and
        // publishing omits it.
        if (captureInfo.getTopicId() > 0) {
            topic = new ShowTopic();
            topic.setId(captureInfo.getTopicId());
            topic.setTopicName(captureInfo.getTopicName());
        }

        cacheManager = MediaResourceStore.getInstance();
        uploadCache = cacheManager.findByFileKey(captureKey);

        requestUploadToken();
    }

    /**
     * 请求上传token
     */
    private void requestUploadToken() {
        // Sends the session user id and captureId as type; the reply is handled under
        // MY_RECORDING_UPLOAD_COMPLETE.
        MyRecordingUploadCompleteParam mUploadTokenParam = new MyRecordingUploadCompleteParam();
        mUploadTokenParam.setUserId(UserSession.getInstance().getUserId());
        mUploadTokenParam.setType(captureId);

        Log.d("test", mUploadTokenParam.toJson().toString());

        sendRequest(mUploadTokenParam.toJson().toString(), MY_RECORDING_UPLOAD_COMPLETE, "video/uploadvideotoken.json");

        if (uploadStage == 0) {
            tipText.setText("正在上传影集，请不要离开此页面");
        }

    }

    /**
     * 上传信息提交服务器
     */
    private void publishVideo() {
        // Reached only after the video completion handler has stored videoResult, and coverResult
        // was stored before the video started, so both are set here.
        CaptureUploadCompleteParam param = new CaptureUploadCompleteParam();
        param.setMakingInfos(captureTitle);
        param.setDescription(captureDescription);
        param.setVideoInfo(videoResult.toString());
        param.setCoverInfo(coverResult.toString());
        param.setType(captureId);
        param.setActivityId(videoType);
        param.setCourseTaskId(visibility);
        if (topic != null) {
            param.setTopicId(topic.getId());
        }

        Log.d("test", param.toJson().toString());

        sendRequest(param.toJson().toString(), PUBLISH_MINE_VIDEO, "video/publishminevideo.json");
    }

    protected void sendRequest(String data, int flag, String url) {
        // Every request here is a no-cache control task using the insert-at-head add type; routing
        // relies only on requestCode.
        NetTask request = new NetTask(this.handler);
        request.url = url;
        request.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
        request.needCache = false;
        request.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
        request.requestCode = flag;
        request.params = data;
        submitTask(request);
    }

    protected void submitTask(NetTask request) {
        // The task is prepared before being queued.
        TaskDispatcher.prepare(request);
        TaskManager.getInstance().addTask(request);
    }

	protected void handleResponse(NetTask response){
		// A reply with no result is dropped, so the dialog simply stays on screen.
		if(response.result==null)
			return;
		final int type = response.requestCode;
		switch(type){
		case MY_RECORDING_UPLOAD_COMPLETE:
            ShowUploadImgTokenResult mCaptureUploadTokenResult = (ShowUploadImgTokenResult) response.result;
            int requestStatus = mCaptureUploadTokenResult.bStatus.code;
            // Status code 0 means tokens were issued; anything else closes the dialog and shows
            // the server's description.
            if (requestStatus == 0) {
                onTokenReceived(mCaptureUploadTokenResult);
            } else {
                dismiss();

                Toast.makeText(context, mCaptureUploadTokenResult.bStatus.desc, Toast.LENGTH_SHORT).show();
            }
			break;
        case PUBLISH_MINE_VIDEO:

            RecordSuccessResult mRecordSuccessResult = (RecordSuccessResult) response.result;

            // On success the local video and cover files and the store entry are deleted before
            // sharing; File.delete just returns false for a missing file.
            if (mRecordSuccessResult.bStatus.code == 0) {

                File videoFile = new File(videoPath);
                videoFile.delete();
                File coverImageFile = new File(coverPath);
                coverImageFile.delete();

                MediaResourceStore.getInstance().deleteByFileKey(captureKey);

                ShowShare mShowShare = mRecordSuccessResult.showShare;

                if (mShowShare != null) {
                    dismiss();

                    // Sharing is skipped if the host Activity is already finishing.
                    if (!((Activity) context).isFinishing()) {
                        ShareHelper2.share(mShowShare, (Activity) context);
                    }

                } else {
                    // With no share payload, cancelUpload notifies the listener; this branch does
                    // not dismiss the dialog.
                    cancelUpload();
                    Toast.makeText(context, mRecordSuccessResult.bStatus.desc, Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(context, mRecordSuccessResult.bStatus.desc, Toast.LENGTH_SHORT).show();
                dismiss();
            }

            break;
		}

	}

    /**
     * Tokens are stored before the cover upload starts, because the cover's completion handler
     * later reads videoToken.
     */
    private void onTokenReceived(ShowUploadImgTokenResult result) {
        if (result == null)
            return;

        videoToken = result.token;
        coverToken = result.coverToken;

        initUploadManager();

        uploadFiles(null, coverToken);
    }

    /**
     * Stage 0 always uploads the cover with a null key, whatever key is passed; stage 1 uploads
     * the video under the key given, which is captureKey.
     */
    private void uploadFiles(String key, String token) {
        String filePath;
        if (uploadStage == 0) {
            filePath = coverPath;
            key = null;
        } else {
            File file = new File(videoPath);
            // A missing video file stops the chain here: the dialog closes and nothing is
            // published.
            if (!file.exists()) {
                // A missing video file stops the chain here: the dialog closes and nothing is
                // published.
                Toast.makeText(context, "未找到文件", Toast.LENGTH_SHORT).show();
                dismiss();
                return;
            }
            filePath = videoPath;
        }

        UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                Log.d("qiniu", key + ",\r\n " + info + ",\r\n " + response);

                // Failure means the reply is not OK or carries no JSON, and the upload was not
                // cancelled; it closes the dialog, shows the info, and reports a statistic
                // containing that info.
                if (!(info.isOK() && response != null) && !info.isCancelled()) {

                    dismiss();

                    Toast.makeText(context, "上传失败。(info=" + info + ")", Toast.LENGTH_SHORT).show();

                    //statistics 2nd param : 错误码
                    NotifyClickParam notifyClickParam = new NotifyClickParam();
                    notifyClickParam.setUserId(UserSession.getInstance().getUserId());
                    notifyClickParam.setStatisticKey(StatistEnum.S0000003.getCode());
                    notifyClickParam.setExt("info=" + info);

                    Log.d("test", notifyClickParam.toJson().toString());

                    sendRequest(notifyClickParam.toJson().toString(), FLAG_STATISTICS, "common/statistic.json");
                    return;
                }

                // A cancelled upload ends here without a message.
                if (response == null)
                    return;

                // A cover success moves to stage 1 and starts the video upload from inside this
                // callback.
                if (uploadStage == 0) {
                    coverResult = response;
                    uploadStage = 1;
                    uploadFiles(captureKey, videoToken);
                } else {
                    videoResult = response;


                    // State is saved before publishing, so the store entry holds both upload
                    // responses.
                    saveUploadState();
                    publishVideo();
                }
            }
        };

        // The Qiniu options carry no extra params, no MIME type and CRC checking off, plus the
        // progress and cancellation callbacks.
        UploadOptions uploadOption = new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                progress = percent;
                // Percent is scaled and offset by one: 0.5 gives 49 and 1.0 gives 99.
                int progress100 = (int) ((progress * 100 - 1));
                percentText.setText(progress100 + "%");
                shadowPercentText.setText(progress100 + "%");
                progressView.setProgress(progress100, 8, 2.5f);

                if (uploadStage == 0) {
                    tipText.setText("正在上传封面，请不要离开此页面");
                } else {
                    tipText.setText("正在上传影集，请不要离开此页面");

                    // Only video progress is written to the store; cover progress updates the view
                    // alone.
                    updateProgress(progress100);
                }
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                // Returns true once any handler has cleared uploading, which makes the upload end
                // as cancelled.
                return !uploading;
            }
        });

        uploadManager.put(filePath, key, token, upCompletionHandler, uploadOption);

    }

    private void initUploadManager() {
        // The movieTemp folder holds the resumable upload records, so it is created if missing.
        String dir = MainConstants.rootDirPath + "movieTemp";
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }

        FileRecorder recorder = null;
        try {
            // If the recorder cannot be created the exception is swallowed and recorder stays
            // null.
            recorder = new FileRecorder(dir);
        } catch (Exception e1) {
        }
        KeyGenerator keyGen = new KeyGenerator() {

            @Override
            public String gen(String key, File file) {
                // Record key is the upload key, "_._", then the reversed absolute path: key "k"
                // with path "/a/b" gives "k_._b/a/", and a null cover key gives "null_._" plus the
                // path.
                String sb = key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
                return sb;
            }
        };

        Configuration config = new Configuration.Builder().recorder(recorder, keyGen).build();

        uploadManager = new UploadManager(config);
    }

    private void saveUploadState() {
        if (uploadCache != null) {
            // The JSON of the current upload state is written to the cache entry's description and
            // stored through updateUserAgentByFileKey.
            uploadCache.setDescription(buildCaptureInfoJson());

            cacheManager.updateUserAgentByFileKey(captureKey, uploadCache.getDescription());
        }
    }

    private void updateProgress(int progress100) {
        if (uploadCache != null) {
            // The progress value is kept in the entry's play count field and persisted for
            // captureKey.
            uploadCache.setPlayCount(progress100);

            cacheManager.updateUploadProgress(captureKey, uploadCache.getPlayCount());
        }
    }

    private void clearUploadState() {
        // cacheManager is set only by loadCaptureInfo, so the null check covers a cancel that
        // happens before it runs.
        if (cacheManager != null) {
            cacheManager.deleteByFileKey(captureKey);
        }
    }

    private String buildCaptureInfoJson() {
        // Builds a fresh CaptureInfo that shadows the field, copying only the upload fields;
        // upload JSON is added only for uploads that have finished.
        CaptureInfo captureInfo = new CaptureInfo();
        captureInfo.setMakingInfos(captureTitle);
        captureInfo.setDescription(captureDescription);
        if (videoResult != null) {
            captureInfo.setQnVideoJson(videoResult.toString());
        }
        if (coverResult != null) {
            captureInfo.setQnCoverJson(coverResult.toString());
        }
        captureInfo.setType(captureId);
        captureInfo.setActivityId(videoType);
        captureInfo.setCourseTaskId(visibility);
        captureInfo.setFileKey(captureKey);
        if (topic != null) {
            captureInfo.setTopicId(topic.getId());
            captureInfo.setTopicName(topic.getTopicName());
        }

        try {
            return captureInfo.toJsonString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Falls back to an empty string when toJsonString throws.
        return "";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back only clears the uploading flag and consumes the event; the dialog stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            uploading = false;
            return true;
        }
        return super.onKeyDown(keyCode, event); // 调用系统的onKeyDown
    }

    private void cancelUpload() {
        // Clears the flag first so any running upload stops, then notifies the listener; it does
        // not dismiss.
        uploading = false;

        cancelListener.onCancel();
    }


}
