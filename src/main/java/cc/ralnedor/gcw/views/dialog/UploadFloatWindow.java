/*
 * Shows a floating system-alert window that uploads a recorded video and its cover to Qiniu, then
 * publishes the work and shows either a success panel or a share sheet. show2 attaches the window
 * and asks the server for upload tokens; that reply, like every request here, comes back through
 * messageHandler to handleResponse. Uploads run in two stages, cover first and then video, and
 * each success moves to the next stage, while progress, stage and a serialized draft are written
 * to MediaResourceStore. MainActivity.instance.isAlive is shared state: clearing it cancels the
 * running put and lets removeFloatingView drop the app state listener.
 */
package cc.ralnedor.gcw.views.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.RalnedorApp;
import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.MainActivity;
import cc.ralnedor.gcw.activity.show.CaptureCompleteActivity;
import cc.ralnedor.gcw.activity.show.PhotographCompleteActivity;
import cc.ralnedor.gcw.compat.cache.MediaResourceStore;
import cc.ralnedor.gcw.compat.download.DownloadResource;
import cc.ralnedor.gcw.compat.share.ShareHelper2;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.constants.StatistEnum;
import cc.ralnedor.gcw.entity.capture.CaptureInfo;
import cc.ralnedor.gcw.entity.show.ShowShare;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.net.TaskManager;
import cc.ralnedor.gcw.param.CaptureUploadCompleteParam;
import cc.ralnedor.gcw.param.MyRecordingUploadCompleteParam;
import cc.ralnedor.gcw.param.NotifyClickParam;
import cc.ralnedor.gcw.result.RecordSuccessResult;
import cc.ralnedor.gcw.result.ShowUploadImgTokenResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.FileUtils;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.TaskDispatcher;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.DragViewGroup;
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

public class UploadFloatWindow {

    /**
     * A value of 1 opens the window as the draggable bubble sized to its content; any other value
     * opens it full screen.
     */
    private int displayMode;//显示模式
    private WindowManager.LayoutParams layoutParams;
    private View rootView;
    /**
     * Every add, update and remove of rootView goes through this one manager.
     */
    public final WindowManager windowManager = (WindowManager) RalnedorApp.getAppContext().getSystemService(Context.WINDOW_SERVICE);
    /**
     * These hold the latest raw touch point, with Y reduced by the status bar height, and the
     * finger's offset inside dragView taken at ACTION_DOWN; moveWindow subtracts the offset so the
     * grab point stays under the finger.
     */
    private float rawX;
    private float rawOffsetY;
    private float touchOffsetX;
    private float touchOffsetY;
    /**
     * While true, the background button keeps the current y, and a successful publish with a share
     * payload shows the detail panel instead of the share sheet.
     */
    private boolean centered = true;
    private double progressValue = 0;//上传进度（0~1）
    private RelativeLayout uploadLayout,detailLayout;
    private ImageView closeImage,coverImage,coverDetailImage;
    private TextView cancelButton,backgroundButton, dragProgressText,fullProgressText,tipText;
    private RoundCompletedProgressView dragProgress, fullProgress;
    private DragViewGroup dragView;
    /**
     * The down and up points and times feed the tap test on ACTION_UP: a gesture shorter than 800
     * ms that moves less than 10 px on both axes counts as a tap.
     */
    private float downRawX;
    private float downRawY;
    private float upRawX;
    private float upRawY;
    private long downTime;
    private long upTime;
    /**
     * These are copied from the CaptureInfo in show2, then sent with the publish request and saved
     * in the draft.
     */
    private int recordId;
    /**
     * Also the file name of the local video and cover, the key of the draft row, and the storage
     * key of the video object.
     */
    private String captureId;
    private String title;
    private String captureDescription;
    private ShowTopic topic;
    private String videoPath;
    private String coverPath;
    private int sourceType;
    private int sourceFlag;
    /**
     * Only the cover's completion moves this from 0 to 1; the stored draft stage additionally uses
     * 2 once the video is up.
     */
    private int uploadStage;//0：上传封面阶段；1:上传视频阶段
    private String token, coverToken;//视频上传凭证，封面上传凭证
    private JSONObject videoResult, coverResult;// 视频，封面上传成功的返回结果
    private UploadManager uploadManager;
    private MediaResourceStore recordCache;
    /**
     * The draft row for captureId; when none exists, saveRecord, saveProgress and saveStage write
     * nothing.
     */
    private DownloadResource captureRecord;
    /**
     * True while rootView is not added to the window manager: addView sets it to false and
     * removeFloatingView sets it back, so each add and each remove happens once.
     */
    private boolean viewAttached = true;
    /**
     * Subtracted from the raw touch Y before that value becomes the window's y.
     */
    private int statusBarHeight;
    private Context context;
    /**
     * messageHandler treats a message with this what value as a finished NetTask.
     */
    private static final int UPDATE_PIC = 1001;

    /**
     * context must be an Activity, since it is cast here for the status bar height and later for
     * finish and share; the views are built at once, but nothing appears until show2.
     */
    public UploadFloatWindow(Context context,int displayMode) {
        this.context=context;
        this.displayMode = displayMode;
        statusBarHeight = ImagePickHelper.getStatusBarHeight((Activity)context);

        setupViews();
    }

    private void setupViews() {
        // Set before any upload so the cancellation signal reads as not cancelled; the cancel
        // button, failures and publish completion clear it.
        MainActivity.instance.isAlive=true;
        layoutParams = new WindowManager.LayoutParams();
        if(displayMode==1) {
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        }else{
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;//不获取焦点（响应按键事件和模式框事件）,可以全屏绘制（状态栏、导航栏、输入框），可以点击非模态
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // TYPE_SYSTEM_ALERT draws above other apps, and adding such a window needs the system
        // alert window permission.
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

        // Inflated with MainActivity.instance, so that activity must exist before this constructor
        // runs, as the line above also requires.
        rootView = LayoutInflater.from(MainActivity.instance).inflate(R.layout.upload_loading, null);
        uploadLayout = (RelativeLayout)rootView.findViewById(R.id.layout_upload);
        detailLayout=(RelativeLayout)rootView.findViewById(R.id.layout_detail);
        coverDetailImage=(ImageView)rootView.findViewById(R.id.img_cover_detail);
        closeImage=(ImageView)rootView.findViewById(R.id.img_close);
        cancelButton = (TextView)rootView.findViewById(R.id.close);
        tipText=(TextView)rootView.findViewById(R.id.tipTextView);
        dragView = (DragViewGroup)rootView.findViewById(R.id.drag_view);
        // Both layouts reuse the ids text_progress and progress, so the bubble's copies are looked
        // up inside dragView and the full-screen ones from rootView; the progress handler updates
        // both.
        dragProgressText=(TextView)dragView.findViewById(R.id.text_progress);
        fullProgressText=(TextView)rootView.findViewById(R.id.text_progress);
        backgroundButton=(TextView)rootView.findViewById(R.id.text_backUpload);

        coverImage=(ImageView)dragView.findViewById(R.id.img_cover);


        fullProgress = (RoundCompletedProgressView)rootView.findViewById(R.id.progress);
        dragProgress = (RoundCompletedProgressView)dragView.findViewById(R.id.progress);

        // Only mode 1 changes the starting visibility here; in every other mode the layout's
        // defaults stand.
        if(displayMode==1) {
            dragView.setVisibility(View.VISIBLE);
            uploadLayout.setVisibility(View.GONE);
        }


        // Shrinks the window to the bubble: it becomes wrap-content, the full panel hides, and
        // dismissDetail may finish a complete screen behind it.
        backgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.getInstance().onEvent(RalnedorApp.getAppContext(), "publish_upload_background");
                uploadLayout.setVisibility(View.GONE);
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                if(!centered){
                    // On a 2000 px tall screen this puts the bubble at y 140.
                    layoutParams.y=(int)(ImagePickHelper.getScreenHeight()*0.07f);
                }
                windowManager.updateViewLayout(rootView, layoutParams);
                dragView.setVisibility(View.VISIBLE);

                dismissDetail();
            }
        });

        // Clearing isAlive makes the Qiniu cancellation signal stop the running put, and stage 0
        // is written to the draft before the window is removed.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.isAlive=false;
                saveStage(0);
                Toast.makeText(context, "您已取消上传", Toast.LENGTH_SHORT).show();
                detailLayout.setVisibility(View.GONE);
                removeFloatingView();
            }
        });

        // Only hides the window: isAlive is untouched, so a running upload continues and the app
        // state listener stays registered.
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                detailLayout.setVisibility(View.GONE);
                removeFloatingView();
            }
        });
        // Consumes every event; the raw coordinates are refreshed before the switch so that
        // moveWindow sees the current point.
        dragView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rawX = event.getRawX();
                rawOffsetY = event.getRawY() - statusBarHeight;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchOffsetX = event.getX();
                        touchOffsetY = event.getY();
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        downTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveWindow();
                        break;
                    case MotionEvent.ACTION_UP:
                        upRawX = event.getRawX();
                        upRawY = event.getRawY();
                        upTime = System.currentTimeMillis();

                        // For example, a down at (100, 200) and an up at (105, 206) 300 ms later
                        // is a tap that expands the window to full screen, while a drag of 40 px
                        // only moves it.
                        if ((upTime - downTime) < 800){
                            if (Math.abs(downRawX - upRawX) < 10&&Math.abs(downRawY - upRawY) < 10) {
                                AnalyticsManager.getInstance().onEvent(RalnedorApp.getAppContext(), "publish_upload_foreground");
                                dragView.setVisibility(View.GONE);
                                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                                windowManager.updateViewLayout(rootView, layoutParams);
                                uploadLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                }
                return true;
            }
        });
    }

    private void moveWindow() {
        // The window origin is the finger position minus the grab offset: a finger at raw (500,
        // 900), a 75 px status bar and an offset of (20, 30) put the window at (480, 795).
        layoutParams.x = (int) (rawX - touchOffsetX);
        layoutParams.y = (int) (rawOffsetY - touchOffsetY);
        windowManager.updateViewLayout(rootView, layoutParams);
    }

    /**
     * Entry point. File paths come from captureId (the file key when the info has none, as from
     * UploadLoadingDialog and the complete screens), so the video and cover must already exist under
     * those names.
     */
    public void show2(CaptureInfo captureInfo) {
        recordId=captureInfo.getRecordId();
        captureId=StringUtils.isNotBlank(captureInfo.getCaptureId())?captureInfo.getCaptureId():captureInfo.getFileKey();
        // For the id abc the files are rootDirPath + movies/abc.mp4 and captureCoverDirPath +
        // abc.png.
        videoPath = MainConstants.rootDirPath + "movies/" + captureId
                + ".mp4";
        coverPath = MainConstants.captureCoverDirPath + captureId + ".png";

        title=captureInfo.getMakingInfos();
        captureDescription=captureInfo.getDescription();
        sourceType=captureInfo.getSourceType();
        sourceFlag=captureInfo.getSourceFlag();
        // Only a positive id builds a topic; publish and the draft add topic fields only when a
        // topic exists.
        if(captureInfo.getTopicId()>0) {
            topic=new ShowTopic();
            topic.setId(captureInfo.getTopicId());
            topic.setTopicName(captureInfo.getTopicName());
        }

        // Registered on the app so that state 2 hides the window and state 1 re-adds it, but only
        // while MainActivity lives, the view is detached and isAlive is still set.
        RalnedorApp.instance.setListener(new RalnedorApp.StateListener() {
            @Override
            public void onStateChanged(int state) {
                if(state==2){
                    detailLayout.setVisibility(View.GONE);
                    removeFloatingView();
                }else if(state==1){
                    if(MainActivity.instance!=null&&!MainActivity.instance.isFinishing()&&viewAttached&&MainActivity.instance.isAlive){
                        windowManager.addView(rootView, layoutParams);
                        viewAttached = false;
                    }
                }
            }
        });
        // The viewAttached flag keeps a second call, or the state listener, from adding rootView
        // twice.
        if (viewAttached) {
            windowManager.addView(rootView, layoutParams);
            viewAttached = false;
        }
        recordCache = MediaResourceStore.getInstance();
        // May be null when no draft row has this key.
        captureRecord = recordCache.findByFileKey(captureId);

        // The token reply arrives later through messageHandler, so the cover preview below is set
        // before any upload starts.
        requestVideoToken();
        // A missing or empty cover file leaves both image views with their layout default.
        if (FileUtils.isFileNonEmpty(coverPath)) {

            Bitmap b = BitmapFactory.decodeFile(coverPath);
            coverImage.setImageBitmap(b);
            coverDetailImage.setImageBitmap(b);
        }
    }

    /**
     * 获取上传凭证
     */
    private void requestVideoToken() {
        // Request code 193 routes the reply to the token branch of handleResponse and to the
        // failure branch of messageHandler.
        MyRecordingUploadCompleteParam params = new MyRecordingUploadCompleteParam();
        params.setUserId(UserSession.getInstance().getUserId());
        params.setRecordId(recordId);
        Log.d("test", params.toJson().toString());
        sendRequest(params.toJson().toString(), 193, "video/uploadvideotoken.json");
        if (uploadStage == 0) {
            tipText.setText("正在上传影集，请不要离开此页面");
        }
    }

    /**
     * 提交上传作品信息
     */
    private void submitPublish() {
        // Called only from the video put's success path, so videoResult and coverResult both hold
        // Qiniu's JSON replies; code 233 routes the answer to the publish branch.
        CaptureUploadCompleteParam params = new CaptureUploadCompleteParam();
        params.setTitle(title);
        params.setDescription(captureDescription);
        params.setVideoResult(videoResult.toString());
        params.setCoverResult(coverResult.toString());
        params.setRecordId(recordId);
        params.setSourceType(sourceType);
        params.setSourceFlag(sourceFlag);
        if(topic!=null){
            params.setTopicId(topic.getId());
        }
        Log.d("test", params.toJson().toString());
        sendRequest(params.toJson().toString(), 233, "video/publishminevideo.json");
    }

    /**
     * Hides the success panel and, when the window was opened from a capture or photograph
     * complete screen, finishes that screen unless it is already finishing.
     */
    private void dismissDetail(){
        detailLayout.setVisibility(View.GONE);
        if((context instanceof CaptureCompleteActivity || context instanceof PhotographCompleteActivity)&&!((Activity) context).isFinishing()){
            ((Activity) context).finish();
        }

    }


    /**
     * 消息处理器
     */
    protected Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Handler() binds to the looper of the thread that constructs this window, so replies
            // are handled on that thread.
            switch (msg.what) {
                case UPDATE_PIC:
                    NetTask task = (NetTask) msg.obj;
                    handleResponse(task);
                    break;
                case TaskManager.MSG_FAILED:
                    // A token or publish request that fails on the network closes the window as a
                    // refused one does (arg2 is the request code).
                    if (msg.arg2 == 193 || msg.arg2 == 233) {
                        MainActivity.instance.isAlive=false;
                        detailLayout.setVisibility(View.GONE);
                        removeFloatingView();
                        // arg1 is passed as an int, so Toast.makeText looks it up as a string
                        // resource id.
                        Toast.makeText(context, msg.arg1, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };


    /**
     * Builds a control NetTask that reports to messageHandler, is inserted at the head of the
     * queue and shows no loading UI.
     */
    protected void sendRequest(String params, int code, String url) {
        NetTask task = new NetTask(messageHandler);
        task.url = url;
        task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
        task.showLoading = false;
        task.addType= MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
        task.requestCode = code;
        task.params = params;
        submitRequest(task);
    }
    protected  void submitRequest(NetTask task) {

        TaskDispatcher.prepare(task);
        TaskManager.getInstance().addTask(task);
    }

    protected void handleResponse(NetTask task) {
        // A null result is ignored, so a reply without a parsed body leaves the window and the
        // upload as they are.
        if (task.result == null) {
            return;
        }
        switch (task.requestCode) {
            case 193:
                ShowUploadImgTokenResult tokenResult = (ShowUploadImgTokenResult) task.result;
                if (tokenResult.bStatus.code == 0) {
                    onTokenReceived(tokenResult);
                } else {
                    // A nonzero status ends the flow; clearing isAlive first lets
                    // removeFloatingView also drop the app state listener.
                    MainActivity.instance.isAlive=false;
                    detailLayout.setVisibility(View.GONE);
                    removeFloatingView();
                    Toast.makeText(context, tokenResult.bStatus.desc, Toast.LENGTH_SHORT).show();
                }
                break;

            case 233:
                RecordSuccessResult result = (RecordSuccessResult) task.result;
                if (result.bStatus.code == 0) {
                    // After a successful publish, the local video, the cover and the draft row are
                    // deleted.
                    MainActivity.instance.isAlive=false;
                    new File(videoPath).delete();
                    new File(coverPath).delete();
                    MediaResourceStore.getInstance().deleteByFileKey(captureId);
                    ShowShare showShare=result.showShare;
                    // With no activity counted as open, the window simply closes; otherwise a
                    // share payload decides between the panel and the share sheet, and its absence
                    // ends with a toast.
                    if(RalnedorApp.instance.activityCount==0){
                        removeFloatingView();
                    }else if(showShare!=null) {
                        // The panel is used unless centered is false and the window came from a
                        // complete screen, in which case it shares directly instead.
                        if (centered || !(context instanceof CaptureCompleteActivity || context instanceof PhotographCompleteActivity)) {
                            dragView.setVisibility(View.GONE);
                            uploadLayout.setVisibility(View.GONE);
                            // The window becomes a full-width strip at the top-left origin so the
                            // panel can slide in from the top.
                            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                            layoutParams.x = 0;
                            layoutParams.y = 0;
                            windowManager.updateViewLayout(rootView, layoutParams);
                            Animation animation = AnimationUtils.loadAnimation(context, R.anim.in_from_top_normal);
                            detailLayout.startAnimation(animation);
                            // The panel becomes visible 500 ms after the slide-in starts, and
                            // 10000 ms after that the window closes if the panel is still visible,
                            // meaning no tap has hidden it.
                            detailLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    detailLayout.setVisibility(View.VISIBLE);
                                }
                            }, 500);
                            detailLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (detailLayout.getVisibility() == View.VISIBLE) {
                                        removeFloatingView();
                                    }
                                }
                            }, 10000);
                            // A tap opens the server's jumpUrl and closes the window.
                            detailLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AnalyticsManager.getInstance().onEvent(RalnedorApp.getAppContext(), "publish_upload_successdialog_background_showdetail");
                                    UrlUtils.openUrl(context, result.jumpUrl, 1);
                                    detailLayout.setVisibility(View.GONE);
                                    removeFloatingView();
                                }
                            });
                        } else {
                            // The share sheet needs context to be an Activity; the window closes
                            // right after it is opened.
                            ShareHelper2.share(showShare, (Activity) context);
                            detailLayout.setVisibility(View.GONE);
                            removeFloatingView();
                        }
                    }else{
                        // Without a share payload, any complete screen is finished and the
                        // server's desc is shown.
                        dismissDetail();
                        Toast.makeText(context, result.bStatus.desc, Toast.LENGTH_SHORT).show();
                        detailLayout.setVisibility(View.GONE);
                        removeFloatingView();
                    }
                } else {
                    // A refused publish keeps the local files and draft row, because they are
                    // deleted only on success.
                    MainActivity.instance.isAlive=false;
                    Toast.makeText(context, result.bStatus.desc, Toast.LENGTH_SHORT).show();
                    detailLayout.setVisibility(View.GONE);
                    removeFloatingView();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取到上传资源的token
     */
    private void onTokenReceived(ShowUploadImgTokenResult result) {
        if (result == null) {
            return;
        }
        // Both tokens are stored before the put: the cover uses coverToken now, and the field
        // token is read later for the video.
        token = result.token;
        coverToken = result.coverToken;
        initUploader();
        uploadFile(null, coverToken);
    }

    /**
     * 上传文件：第一阶段上传封面，第二阶段上传视频
     */

    private void uploadFile(String key, String token) {
        String path;
        // Stage 0 drops the key so Qiniu names the cover object; stage 1 uses captureId as the key
        // and first checks that the video file exists, closing the window if it does not.
        if (uploadStage == 0) {
            key = null;
            path = coverPath;
        } else {
            File file = new File(videoPath);
            if (!file.exists()) {
                Toast.makeText(context, "未找到文件", Toast.LENGTH_SHORT).show();
                MainActivity.instance.isAlive=false;
                detailLayout.setVisibility(View.GONE);
                removeFloatingView();
                return;
            }
            path = videoPath;
        }
        // Reset before each put, because the cancellation signal reads it for the whole transfer.
        MainActivity.instance.isAlive=true;
        uploadManager.put(path, key, token,
                new UpCompletionHandler() {

                    @Override
                    public void complete(String key, ResponseInfo info,
                                         JSONObject res) {
                        Log.d("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                        // A put that failed without being cancelled closes the window, shows the
                        // info and reports it with code 189, whose reply handleResponse ignores; a
                        // cancelled put skips this branch.
                        if (!(info.isOK() && res != null) && !info.isCancelled()) {
                            MainActivity.instance.isAlive=false;
                            detailLayout.setVisibility(View.GONE);
                            removeFloatingView();
                            Toast.makeText(context,
                                    "上传影集失败,已保存到草稿箱。(info=" +
                                            info + ")", Toast.LENGTH_SHORT).show();
                            NotifyClickParam params = new NotifyClickParam();
                            params.setUserId(UserSession.getInstance().getUserId());
                            params.setStatisticKey(StatistEnum.S0000003.getCode());
                            params.setExt("info=" + info);
                            Log.d("test", params.toJson().toString());
                            sendRequest(params.toJson().toString(), 189, "common/statistic.json");
                            return;
                        }
                        if (res == null) {
                            return;
                        }
                        // Once the cover is up, the stage moves to 1 and the video put starts with
                        // the video token; the call returns as soon as the put is queued.
                        if (uploadStage == 0) {
                            coverResult = res;
                            MainActivity.instance.isAlive=true;
                            uploadStage = 1;
                            uploadFile(captureId, UploadFloatWindow.this.token);
                            // Stage 1 is stored only after the video put has been started. A
                            // missing video clears isAlive and keeps the draft at stage 0.
                            saveStage(MainActivity.instance.isAlive ? 1 : 0);
                        } else {
                            // After the video, both results exist, so the draft is saved with
                            // them, stage 2 is stored and the publish request is sent.
                            videoResult = res;
                            MainActivity.instance.isAlive=true;
                            saveRecord();
                            saveStage(2);
                            submitPublish();
                        }
                    }
                }, new UploadOptions(null, null, false, new UpProgressHandler() {
            // percent runs from 0 to 1 and is scaled to a percentage minus one, so 0.5 shows 49%
            // and 1.0 shows 99%.
            public void progress(String key, double percent) {
                progressValue = percent;
                double progress = progressValue * 100 - 1;
                dragProgressText.setText((int) progress + "%");
                fullProgressText.setText((int) progress + "%");
                fullProgress.setProgress((int) progress,8,2.5f);
                dragProgress.setProgress((int) progress,8,2.5f);
                if (uploadStage == 0) {
                    tipText.setText("正在上传封面，请不要离开此页面");
                } else {
                    tipText.setText("正在上传影集，请不要离开此页面");
                    // Only video progress is stored in the draft, in its play count field.
                    saveProgress((int) progress);
                }
            }
        }, new UpCancellationSignal()

        {

            @Override
            public boolean isCancelled() {
                // Polled by the SDK during the put; any code that clears isAlive stops the
                // transfer.
                return !MainActivity.instance.isAlive;
            }
        }

        )

        );
    }

    private void initUploader() {
        // Resumable upload records are kept under rootDirPath + movieTemp; if FileRecorder cannot
        // be built, the recorder passed on is null.
        String uploadDir = MainConstants.rootDirPath + "movieTemp";
        File dir = new File(uploadDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        FileRecorder fileRecorder = null;
        try {
            fileRecorder = new FileRecorder(uploadDir);
        } catch (Exception e) {
        }
        // 断点记录的Key，请保证Key的唯一性。
        KeyGenerator keyGen = new KeyGenerator() {
            @Override
            public String gen(String key, File file) {
                // The record key is the object key, then _._, then the reversed absolute path: key
                // abc for /s/a.mp4 gives abc_._4pm.a/s/, and the cover's null key gives the prefix
                // null.
                String path = key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();

                return path;
            }
        };
        Configuration config = new Configuration.Builder().recorder(fileRecorder, keyGen).build();
        uploadManager = new UploadManager(config);
    }

    // 保存草稿
    private void saveRecord() {
        // The draft JSON is stored in the row's description field and persisted by file key.
        if (captureRecord != null) {
            captureRecord.setDescription(serializeRecord());
            recordCache.updateUserAgentByFileKey(captureId, captureRecord.getDescription());
        }
    }

    // 保存上传进度
    private void saveProgress(int progress) {
        // Progress is kept in the row's play count field.
        if (captureRecord != null) {
            captureRecord.setPlayCount(progress);
            recordCache.updateUploadProgress(captureId, captureRecord.getPlayCount());
        }
    }

    // 保存上传阶段
    private void saveStage(int stage) {
        // The stage is kept in the row's flag field: 0 for cancelled or not past the cover, 1
        // while the video uploads, and 2 once it is up.
        if (captureRecord != null) {
            captureRecord.setFlag(stage);
            recordCache.updateUploadStatus(captureId, captureRecord.getFlag());
        }
    }

    private void removeFloatingView() {
        // Removes rootView only while it is added, so repeated calls from timers and handlers do
        // nothing; the app state listener is dropped only once isAlive is false, so the window can
        // still come back on state 1 while an upload runs.
        if(!viewAttached) {
            windowManager.removeView(rootView);
            viewAttached = true;
            if(!MainActivity.instance.isAlive){
                RalnedorApp.instance.setListener(null);
            }
        }
    }


    /**
     * Mirrors the fields show2 reads, plus the Qiniu results once they are known; if toJsonString
     * throws, an empty string is returned.
     */
    private String serializeRecord() {
        CaptureInfo captureInfo = new CaptureInfo();
        captureInfo.setMakingInfos(title);
        captureInfo.setDescription(captureDescription);
        if (videoResult != null) {
            captureInfo.setQnVideoJson(videoResult.toString());
        }
        if (coverResult != null) {
            captureInfo.setQnCoverJson(coverResult.toString());
        }
        captureInfo.setRecordId(recordId);
        captureInfo.setSourceType(sourceType);
        captureInfo.setSourceFlag(sourceFlag);
        captureInfo.setCaptureId(captureId);
        if(topic!=null){
            captureInfo.setTopicId(topic.getId());
            captureInfo.setTopicName(topic.getTopicName());
        }
        try {
            return captureInfo.toJsonString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }




}
