/*
 * Records a video as a series of camera clips, each with its own beauty, filter, special-effect
 * and music settings, then joins them into one file and hands it to a completion screen. A single
 * streaming context drives the camera preview, the recording of each clip and the final compile,
 * and the activity receives its device and compile callbacks. Each record start adds one entry to
 * a set of parallel per-clip lists, and each stop adds that clip's music end position and the
 * running tick total. Delete removes the last entry from every one of these lists, so their
 * indices keep matching. A 100 ms timer counts recorded time against m_totalDuration, grows the
 * current progress segment through uiHandler, and ends the clip by clicking the record button when
 * the limit is reached. Filter and effect picks are previewed live through applyCaptureEffects and
 * are committed only by the confirm text.
 */
package cc.ralnedor.gcw.activity.show;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.adapter.capture.FxAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.capture.FxItem;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.library.appimagepick.ui.NewShowPhotoWallActivity;
import cc.ralnedor.gcw.param.AudioListParam;
import cc.ralnedor.gcw.result.CaptureInfoResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.CaptureDataHolder;
import cc.ralnedor.gcw.utils.FileUtils;
import cc.ralnedor.gcw.utils.NumberFormatter;
import cc.ralnedor.gcw.utils.JsonParser;
import cc.ralnedor.gcw.views.ItemClickReyclerView;
import cc.ralnedor.gcw.views.dialog.CountDownDialog;
import cc.ralnedor.gcw.views.dialog.LoadingDialog;
import cc.ralnedor.gcw.views.dialog.LoadingDialog3;

import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsCaptureVideoFx;
import com.meicam.sdk.NvsFxDescription;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Besides the camera and compile callbacks, it handles every click in onClick, because initView
 * registers the activity itself as the click listener of each button and layout.
 */
public class CaptureActivity extends BaseActivity implements NvsStreamingContext.CaptureDeviceCallback, NvsStreamingContext.CompileCallback {
    private NvsLiveWindow m_livewindow;
    private LinearLayout m_optionLayout;
    private LinearLayout m_functionLayout;
    private Button m_recordBtn;
    private Button m_switchFacingBtn;
    private Button m_openBeautyButton;
    private LinearLayout m_selectMusicLayout;
    private Button m_switchFlashBtn;
    private LinearLayout m_selectFxLayout;
    private LinearLayout m_selectSeLayout;
    private LinearLayout m_countDownLayout;
    private ItemClickReyclerView m_fxListView;
    private SeekBar m_strengthSeekBar;
    private TextView m_strengthValueText;
    private SeekBar m_whiteningSeekBar;
    private TextView m_whiteningValueText;
    private SeekBar m_reddeningSeekBar;
    private TextView m_reddeningValueText;
    private ImageView m_autoFocusRectImg;
    /**
     * Special-effect items from the cached or fetched record info. Item i here is shown at
     * position i+1 in the effect list, because loadSeList puts a none entry first.
     */
    private ArrayList<FxItem> serverFxList=new ArrayList<>();

    private String m_fxFilter;
    private String m_seEffect;
    private double m_strength;
    private double m_whitening;
    private double m_reddening;
    /**
     * Touch-to-focus on the live window runs only while this is true.
     */
    private boolean m_isAutoFocus = true;
    /**
     * Last state passed to setUiState; applyUiState reads it to choose which panels to show or
     * hide.
     */
    private int m_uiState = UI_STATE_INIT;
    // 0 = filter list shown, 1 = special effect list shown
    private int m_fxListType = 0;
    private NvsStreamingContext m_streamingContext;
    /**
     * Set only once the camera, microphone and storage permissions are all granted; until then
     * startPreview does nothing.
     */
    private boolean m_cameraReady;
    /**
     * True until the current camera first reports its capabilities, so that
     * onCaptureDeviceCapsReady enables the controls only once.
     */
    private boolean m_capsPending;
    /**
     * Whether beauty belongs in the live capture chain; applyCaptureEffects reads it every time it
     * rebuilds that chain.
     */
    private boolean m_beautyOn = false;

    /**
     * Per-clip lists, indexed by clip order. A record start adds one entry to each of these except
     * the end positions and the record durations, which are added when that clip stops. While a
     * clip is recording, those two lists are therefore one entry shorter. Delete removes the last
     * entry from every list. buildTimeline and the data holder read all of them by the same index.
     */
    private ArrayList<Boolean> m_beautyClips = new ArrayList<>();
    private ArrayList<Integer> m_facingModes = new ArrayList<>();
    private ArrayList<Double> m_strengthClips = new ArrayList<>();
    private ArrayList<Double> m_whiteningClips = new ArrayList<>();
    private ArrayList<Double> m_reddeningClips = new ArrayList<>();
    private ArrayList<String> m_fxFilterClips = new ArrayList<>();
    private ArrayList<String> m_seEffectClips = new ArrayList<>();
    private ArrayList<Float> m_speedClips = new ArrayList<>();
    private ArrayList<String> m_clipVideoFilePaths = new ArrayList<>();
    private ArrayList<Long> m_clipStartPositions = new ArrayList<>();
    private ArrayList<Long> m_clipEndPositions = new ArrayList<>();
    private ArrayList<OneMovieBean> m_clipMusics = new ArrayList<>();
    private ArrayList<Boolean> m_clipHasMusic = new ArrayList<>();
    private ArrayList<Double> m_clipRecordDurations = new ArrayList<>();

    /**
     * Count of 100 ms ticks recorded across all clips, so 50.0 means five seconds. It is
     * multiplied by 100 before being compared with m_totalDuration, which is in milliseconds.
     */
    private double m_recordedDuration;
    /**
     * True while a clip records and its timer runs. When music is selected it turns true only
     * after the music seek completes.
     */
    private boolean m_isCapturing = false;
    private CountDownDialog countDownDialog;
    private MediaPlayer mediaPlayer;
    private long m_musicDuration;
    /**
     * Music position in milliseconds where the next clip starts. It is saved at each stop and
     * stored as that clip's start position.
     */
    private long m_currentMusicTime;
    /**
     * Record limit in milliseconds: 60 000 by default, or the selected music's length when that
     * music is loaded before the first clip.
     */
    private long m_totalDuration = 60 * 1000;
    private TextView m_currentTimeText;
    /**
     * Ticks counted in the current segment only. It is reset to zero whenever a new segment is
     * added.
     */
    private int m_progressWidth;
    /**
     * Pixels of screen width not yet taken by the thumbnail strip at the moment the current
     * segment was added.
     */
    private int m_remainingWidth;
    /**
     * Pixels per tick for the current segment, chosen so that the ticks left up to the limit fill
     * the pixels left.
     */
    private double m_progressScale;
    private Timer m_progressTimer;
    private TimerTask m_progressTimerTask;

    /**
     * Camera index passed to startCapturePreview, holding one of the two facing constants.
     * Capability reports from other devices are ignored.
     */
    private int m_cameraIndex;

    private LinearLayout m_thumbnailView;
    private View m_thumbnailLine;

    private LinearLayout m_completeBtn;
    private Button m_previewBtn;
    private LinearLayout m_deleteBtn;
    /**
     * Set when the timer reaches the record limit, so the finish step runs only once. Deleting a
     * clip clears it.
     */
    private boolean m_isCaptureFinish = false;

    private int audioId;
    private int courseTaskId;
    /**
     * Taken from the launching intent. A value of 1 locks the music choice once the preset music
     * arrives, and the value is passed on to the next screens.
     */
    private int isCanChange;
    /**
     * Music currently chosen. Each new clip stores it in m_clipMusics, or stores an empty bean
     * when no music is chosen.
     */
    private OneMovieBean selectedMusic;
    private TextView selectedMusicText;
    LoadingDialog loadingDialog;

    private ImageView m_localVideo;

    private Button setBeautyBtn;

    private ShowTopic topic;
    private int activeId;
    private LinearLayout beautyLayout;
    private RelativeLayout m_fxLayout;
    /**
     * Timeline that buildTimeline assembles from the recorded clips and that the complete button
     * compiles.
     */
    private NvsTimeline m_newTimeLine;
    private TextView m_fxOkText;
    private TextView m_fxCancelText;
    private ImageView m_imgClose;
    private int m_screenWidth;

    private boolean m_isFirstResume = true;

    /**
     * Confirmed filter index into mFxFilterKeys and mFxNames; 0 means no filter.
     */
    private int m_lastClickFxSelectIndex = 0;
    /**
     * Confirmed special-effect index into mFxSeKeys; 0 means none, and an index i above 0 maps to
     * serverFxList item i-1.
     */
    private int m_fxSelectIndex = 0;
    // indices clicked in the list but not yet confirmed
    private int m_pendingFxIndex = 0;
    private int m_pendingSeIndex = 0;
    /**
     * Items shown by the one shared adapter; loadFxList and loadSeList clear and refill it with
     * filters or with effects.
     */
    private ArrayList<FxItem> mFxItems;
    /**
     * Filter package ids by list position, with NONE_FILTER at position 0.
     */
    private ArrayList mFxFilterKeys;
    /**
     * Special-effect package names by list position, with NONE_FILTER at position 0 and
     * serverFxList following in order.
     */
    private ArrayList mFxSeKeys;
    private FxAdapter mFxAdapter;

    private View m_currentProgressView;


    /**
     * Values for m_uiState. Each case in applyUiState touches its own set of views, so callers
     * sometimes set two states in a row to combine their effects.
     */
    private static final int UI_STATE_INIT = 0;
    private static final int UI_STATE_RECORDING = 1;
    private static final int UI_STATE_FX_TOOL = 3;
    private static final int UI_STATE_BEAUTY_TOOL = 4;
    private static final int UI_STATE_FILTER_TOOL = 5;

    private static final int SELECT_IS_FX = 0;
    private static final int SELECT_IS_SE = 1;
    /**
     * Used as a plain zero: for empty-list checks, for reset positions, and for the none entry at
     * index 0.
     */
    private static final int SET_DEFAULT_NUM = 0;
    /**
     * Default record limit in milliseconds, used whenever no music sets the limit.
     */
    private static final int SET_MAX_RECORD_DURATION = 60 * 1000;
    private static final int MESSAGE_CURRENT_TIME = 1;
    private static final int MESSAGE_FINISH_TIME = 2;
    private static final int REQUEST_CODE_SELECT_MUSIC = 3;
    /**
     * Request code of the completion screen; onCompileFinished starts that screen with the literal
     * 1, and onActivityResult matches it here.
     */
    private static final int REQUEST_CODE_CAPTURE_FINISH = 1;
    private static final int REQUEST_CODE_PREVIEW = 4;
    /**
     * Request code that onTaskResult checks to recognise the record-info reply.
     */
    private static final int REQUEST_GET_RECORD_INFO = 237;

    private static final int CAMERA_FACING_BACK = 0;
    private static final int CAMERA_FACING_FRONT = 1;
    /**
     * Engine states compared with getStreamingEngineState. The complete handler compares other
     * states as raw numbers.
     */
    private static final int ENGINE_STATE_CAPTURE_PREVIEW = 1;
    private static final int ENGINE_STATE_CAPTURE_RECORDING = 2;

    private static final String NONE_FILTER = "none";
    private static final String BEAUTY_FILTER = "Beauty";
    private static final String STRENGTH_PARAM = "Strength";
    private static final String WHITENING_PARAM = "Whitening";
    private static final String REDDENING_PARAM = "Reddening";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The context is created before initView, because initView reads the beauty description
        // and the camera count from it.
        m_streamingContext = NvsStreamingContext.init(this,"assets:/LICENSE_FILE_PLACEHOLDER.lic" );
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to run before setContentView, which is why it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.capture);

        CaptureDataHolder.init(getApplicationContext());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initView();
        ImagePickHelper.init(this);
        m_screenWidth = ImagePickHelper.getScreenWidth();
        // Both clicks need the listeners and state from initView. The first turns beauty on. The
        // second, made only when the switch button is enabled, flips from the back camera set in
        // initView to the front one and restarts the preview, so capture starts on the front
        // camera with beauty on.
        m_openBeautyButton.performClick();
        if (m_switchFacingBtn.isEnabled()) {
            m_switchFacingBtn.performClick();
        }
        // initData reads the intent extras and may start loading the preset music; an IOException
        // from it is only printed.
        try {
            initData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A cached record-info reply is applied first. applyRecordInfo keeps only the first
        // non-empty list, so a cache that parses with items causes the later network reply to be
        // ignored.
        String localFxList = AppSettings.getInstance().getString(MainConstants.captureInfoCacheKey, "");
        if (!localFxList.equals("")) {
            final JSONObject localFxPacks = JsonParser.getInstance().parse(localFxList);
            CaptureInfoResult captureInfoResult = new CaptureInfoResult();
            try {
                captureInfoResult.parseJson(localFxPacks);
                if (captureInfoResult.fxItems.size()>0){
                    applyRecordInfo(captureInfoResult);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The reply to this request arrives in onTaskResult.
        requestRecordInfo();
    }

    /**
     * Finds the views, registers click handlers, reads the beauty ranges, picks the camera and
     * starts preview or requests permissions. When the engine is null, no camera exists, the live
     * window fails to connect or startPreview fails, the method returns early. In that case the
     * list adapter, the seek bar listeners and the touch-focus listener are never set. A pending
     * permission request does not return, so setup continues past it.
     */
    private void initView() {
        m_livewindow = (NvsLiveWindow) findViewById(R.id.liveWindow);
        m_optionLayout = (LinearLayout) findViewById(R.id.layout_option);
        m_functionLayout = (LinearLayout) findViewById(R.id.layout_function);
        m_recordBtn = (Button) findViewById(R.id.buttonRecord);
        m_openBeautyButton = (Button) findViewById(R.id.buttonOpenBeauty);
        setBeautyBtn = (Button) findViewById(R.id.buttonSetBeauty);
        m_selectFxLayout = (LinearLayout) findViewById(R.id.layout_selectFx);
        m_selectSeLayout = (LinearLayout) findViewById(R.id.layout_selectSe);
        m_selectMusicLayout = (LinearLayout) findViewById(R.id.layout_selectMusic);
        selectedMusicText = (TextView) findViewById(R.id.text_selectMusic);
        m_countDownLayout = (LinearLayout) findViewById(R.id.layout_countDown);
        m_switchFlashBtn = (Button) findViewById(R.id.buttonFlash);
        m_switchFacingBtn = (Button) findViewById(R.id.buttonSwitchFacing);
        m_fxListView = (ItemClickReyclerView) findViewById(R.id.listViewFx);
        m_strengthSeekBar = (SeekBar) findViewById(R.id.seekBarStrength);
        m_strengthValueText = (TextView) findViewById(R.id.textStrengthValue);
        m_whiteningSeekBar = (SeekBar) findViewById(R.id.seekBarWhitening);
        m_whiteningValueText = (TextView) findViewById(R.id.textWhiteningValue);
        m_reddeningSeekBar = (SeekBar) findViewById(R.id.seekBarReddening);
        m_reddeningValueText = (TextView) findViewById(R.id.textReddeningValue);
        m_autoFocusRectImg = (ImageView) findViewById(R.id.imageAutoFocusRect);

        m_thumbnailView = (LinearLayout) findViewById(R.id.thumbnail_view);
        m_thumbnailLine = findViewById(R.id.thumbnail_line);
        m_previewBtn = (Button) findViewById(R.id.button_preview);
        m_deleteBtn = (LinearLayout) findViewById(R.id.img_delete);
        m_completeBtn = (LinearLayout) findViewById(R.id.button_complete);

        m_fxOkText = (TextView) findViewById(R.id.text_fx_ok);
        m_fxCancelText = (TextView) findViewById(R.id.text_fx_cancle);
        m_fxLayout = (RelativeLayout) findViewById(R.id.layout_fx);

        m_currentTimeText = (TextView) findViewById(R.id.text_currentTime);

        m_imgClose = (ImageView) findViewById(R.id.img_close);
        m_localVideo = (ImageView) findViewById(R.id.img_localVideo);
        mSelectFxText = (TextView) findViewById(R.id.text_fx);
        mSelectSeText = (TextView) findViewById(R.id.text_se);
        beautyLayout = (LinearLayout) findViewById(R.id.beautyLayout);

        m_selectFxLayout.setOnClickListener(this);
        m_selectSeLayout.setOnClickListener(this);
        m_countDownLayout.setOnClickListener(this);
        m_openBeautyButton.setOnClickListener(this);
        m_recordBtn.setOnClickListener(this);
        m_switchFlashBtn.setOnClickListener(this);
        m_switchFacingBtn.setOnClickListener(this);
        setBeautyBtn.setOnClickListener(this);
        m_selectMusicLayout.setOnClickListener(this);
        m_previewBtn.setOnClickListener(this);
        m_deleteBtn.setOnClickListener(this);
        m_completeBtn.setOnClickListener(this);
        m_fxOkText.setOnClickListener(this);
        m_fxCancelText.setOnClickListener(this);
        m_imgClose.setOnClickListener(this);
        m_localVideo.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        m_fxListView.setLayoutManager(linearLayoutManager);
        // Adds 10 px to the left of every list item except the first, spacing out the horizontal
        // list.
        m_fxListView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildPosition(view) != 0) {
                    outRect.left = 10;
                }
            }
        });

        // Clips start with no filter and no effect; the beauty values come from the engine
        // defaults below.
        m_fxFilter = NONE_FILTER;
        m_seEffect = NONE_FILTER;
        m_strength = 0.0;
        m_whitening = 0.0;
        m_reddening = 0.0;
        // For each of the three beauty parameters, the engine default becomes the current value,
        // and the bar maximum is the parameter maximum times 30. For example, a maximum of 1.0 and
        // a default of 0.5 give a bar maximum of 30 and a progress of 15. No listener is attached
        // yet, so these setProgress calls push nothing back to the engine.
        List<NvsFxDescription.ParamInfoObject> beautyParamInfos = m_streamingContext.getVideoFxDescription(BEAUTY_FILTER).getAllParamsInfo();
        for (NvsFxDescription.ParamInfoObject paramInfoObject : beautyParamInfos) {
            String paramName = paramInfoObject.getString("paramName");
            if (paramName.equals(STRENGTH_PARAM)) {
                double temMaxVal = paramInfoObject.getFloat("floatMaxVal");
                m_strength = paramInfoObject.getFloat("floatDefVal");
                m_strengthSeekBar.setMax((int) (temMaxVal * 30));
                m_strengthSeekBar.setProgress((int) (m_strength * 30));
                m_strengthValueText.setText(String.format(Locale.getDefault(), "%.2f", m_strength));
            } else if (paramName.equals(WHITENING_PARAM)) {
                double temMaxVal = paramInfoObject.getFloat("floatMaxVal");
                m_whitening = paramInfoObject.getFloat("floatDefVal");
                m_whiteningSeekBar.setMax((int) (temMaxVal * 30));
                m_whiteningSeekBar.setProgress((int) (m_whitening * 30));
                m_whiteningValueText.setText(String.format(Locale.getDefault(), "%.2f", m_whitening));
            } else if (paramName.equals(REDDENING_PARAM)) {
                double temMaxVal = paramInfoObject.getFloat("floatMaxVal");
                m_reddening = paramInfoObject.getFloat("floatDefVal");
                m_reddeningSeekBar.setMax((int) (temMaxVal * 30));
                m_reddeningSeekBar.setProgress((int) (m_reddening * 30));
                m_reddeningValueText.setText(String.format(Locale.getDefault(), "%.2f", m_reddening));
            }
        }

        // The back camera is the default; onCreate then clicks the switch button, which moves to
        // the front camera when more than one camera exists.
        m_cameraIndex = CAMERA_FACING_BACK;
        m_cameraReady = false;
        m_capsPending = true;
        if (m_streamingContext == null)
            return;
        // With several cameras the facing switch is enabled; with exactly one it is disabled and
        // the back index is kept.
        if (m_streamingContext.getCaptureDeviceCount() > 1) {
            m_switchFacingBtn.setEnabled(true);
        } else if (m_streamingContext.getCaptureDeviceCount() == 1) {
            m_switchFacingBtn.setEnabled(false);
            if (m_streamingContext.isCaptureDeviceBackFacing(0)) {
                m_cameraIndex = CAMERA_FACING_BACK;
            }
        }
        // The callback is registered before any preview starts, so onCaptureDeviceCapsReady can
        // enable the controls.
        m_streamingContext.setCaptureDeviceCallback(this);
        if (m_streamingContext.getCaptureDeviceCount() == 0) {
            return;
        }
        // The live window must be connected before preview can start; if it fails, the rest of
        // setup is skipped.
        if (!m_streamingContext.connectCapturePreviewWithLiveWindow(m_livewindow)) {
            Log.d("Capture","连接预览窗口失败");
            return;
        }

        // From API 23 the camera, microphone and storage permissions are checked in that order.
        // The first missing one is requested with code 0, 1 or 2, and onRequestPermissionsResult
        // carries on the chain. Below API 23 they are granted at install, so preview starts at
        // once.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        m_cameraReady = true;
                        if(!startPreview(false)) {return;}
                    } else {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                    }
                } else {
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                }
            } else {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
            }
        } else {
            m_cameraReady = true;
            if(!startPreview(false)) {return;}
        }

        // Reached even while a permission request is pending.
        mFxItems = new ArrayList<>();

        if (mFxAdapter==null){
            // Picking an item only previews it. The pending index changes and the live chain is
            // rebuilt, while the confirmed indices change only when the confirm text is clicked.
            mFxAdapter = new FxAdapter(this, mFxItems, new FxAdapter.OnFxSelectListener() {
                @Override
                public void onFxSelected(int selectType, int index) {
                    // Filter list: the picked item is marked and previewed together with the
                    // confirmed special effect.
                    if (m_fxListType == SELECT_IS_FX) {
                        m_pendingFxIndex = index;
                        for (int i = 0; i < mFxItems.size(); i++) {
                            if (i == m_pendingFxIndex) {
                                mFxItems.get(i).setSelect(1);
                            } else {
                                mFxItems.get(i).setSelect(0);
                            }
                        }
                        mFxAdapter.notifyDataSetChanged();
                        applyCaptureEffects(m_pendingFxIndex, m_fxSelectIndex);
                    } else if (m_fxListType == SELECT_IS_SE && selectType == 0) {
                        NvsAssetPackageManager assetPackageManager;
                        StringBuilder packageId = new StringBuilder();
                        if (index > SET_DEFAULT_NUM) {
                            String seFilePath = MainConstants.captureFxDirPath + mFxSeKeys.get(index) + ".videofx";
                            String seLicensePath = MainConstants.captureFxDirPath + mFxSeKeys.get(index) + ".lic";
                            assetPackageManager = m_streamingContext.getAssetPackageManager();
                            assetPackageManager.installAssetPackage(seFilePath, seLicensePath, 0, true, packageId);
                        }

                        m_pendingSeIndex = index;
                        for (int i = 0; i < mFxItems.size(); i++) {
                            if (i == m_pendingSeIndex) {
                                mFxItems.get(i).setSelect(1);
                            } else {
                                mFxItems.get(i).setSelect(0);
                            }
                        }
                        mFxAdapter.notifyDataSetChanged();
                        applyCaptureEffects(m_lastClickFxSelectIndex, m_pendingSeIndex);
                        m_fxListView.smoothScrollBy(2,2);
                    }
                }
            });
            m_fxListView.setAdapter(mFxAdapter);
        }

        // Progress is scaled by 0.01 and applied to capture fx index 0, which applyCaptureEffects
        // fills with beauty when beauty is on. For example, progress 45 sets 0.45. Changes are
        // ignored unless m_fxFilter equals BEAUTY_FILTER.
        m_strengthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!m_fxFilter.equals(BEAUTY_FILTER))
                    return;
                m_strength = ((double) progress) * 0.01;
                m_strengthValueText.setText(String.format(Locale.getDefault(), "%.2f", m_strength));
                m_streamingContext.getCaptureVideoFxByIndex(0).setFloatVal(STRENGTH_PARAM, m_strength);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Same guard and 0.01 scaling as the strength bar, applied to the whitening parameter.
        m_whiteningSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!m_fxFilter.equals(BEAUTY_FILTER))
                    return;
                m_whitening = ((double) progress) * 0.01;
                m_whiteningValueText.setText(String.format(Locale.getDefault(), "%.2f", m_whitening));
                m_streamingContext.getCaptureVideoFxByIndex(0).setFloatVal(WHITENING_PARAM, m_whitening);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Same guard and 0.01 scaling as the strength bar, applied to the reddening parameter.
        m_reddeningSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!m_fxFilter.equals(BEAUTY_FILTER))
                    return;

                m_reddening = ((double) progress) * 0.01;
                m_reddeningValueText.setText(String.format(Locale.getDefault(), "%.2f", m_reddening));
                m_streamingContext.getCaptureVideoFxByIndex(0).setFloatVal(REDDENING_PARAM, m_reddening);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        m_livewindow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!m_isAutoFocus) {
                    return false;
                }

                // The focus image is centred on the touch, and any touch closer to an edge than
                // half the image width is ignored. For a 100 px image, a touch at x = 30 is
                // dropped, because 30 - 50 is below 0.
                int touchRectRadius = m_autoFocusRectImg.getWidth() / 2;
                if (motionEvent.getX() - touchRectRadius < 0 || motionEvent.getX() + touchRectRadius > m_livewindow.getWidth()
                        || motionEvent.getY() - touchRectRadius < 0 || motionEvent.getY() + touchRectRadius > m_livewindow.getHeight())
                    return false;

                m_autoFocusRectImg.setX(motionEvent.getX() - touchRectRadius);
                m_autoFocusRectImg.setY(motionEvent.getY() - touchRectRadius);
                // The rectangle handed to startAutoFocus is the one that
                // getWindowVisibleDisplayFrame fills in.
                Rect touchFocusRect = new Rect();
                m_autoFocusRectImg.getWindowVisibleDisplayFrame(touchFocusRect);
                RectF focusRect = new RectF(touchFocusRect);

                m_streamingContext.startAutoFocus(focusRect);
                // Returning false leaves the touch event unconsumed.
                return false;
            }
        });

    }

    /**
     * Reads the launch extras. A positive audioId opens a loading dialog that fetches that music.
     * Its listener loads the music into the player and locks the choice when isCanChange is 1, or
     * finishes the screen on status -1.
     */
    private void initData() throws IOException {
        // One player is created here and reused for every music load; loadMusic resets it before
        // setting a new source.
        mediaPlayer = new MediaPlayer();
        if (getIntent() != null) {
            audioId = getIntent().getIntExtra("audioId", 0);
            courseTaskId = getIntent().getIntExtra("courseTaskId", 0);
            isCanChange = getIntent().getIntExtra("isCanChange", 0);

            if (audioId > 0) {
                loadingDialog = new LoadingDialog(this, "舞曲正在加载中...", true, new LoadingDialog.LoadingListener() {
                    @Override
                    public void onDismissed() {
                        showToast("取消录制成功");
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onResult(int status, OneMovieBean audioInfo) {
                        // Statuses 0 and 1 both count as success.
                        if (status == 0 || status == 1) {
                            selectedMusic = audioInfo;
                            musicSelected = true;
                            loadMusic(selectedMusic);
                            selectedMusicText.setText(selectedMusic.getTitle());
                            if (isCanChange == 1) {
                                m_selectMusicLayout.setClickable(false);
                            }

                        } else if (status == -1) {
                            finish();
                            showToast("下载失败，请重试");
                        }
                    }

                    @Override
                    public boolean confirmCancel(boolean isKtv) {
                        return isKtv;
                    }
                });
                loadingDialog.show();
                loadingDialog.requestAudioInfo(audioId, 0);
            }

            topic = (ShowTopic) getIntent().getSerializableExtra("topic");
            activeId = getIntent().getIntExtra("actId", 0);
            // Picking a local video is hidden when the music was preset by the intent.
            if (audioId > 0) {
                m_localVideo.setVisibility(View.GONE);
            }

        }
    }

    private void requestRecordInfo() {
        AudioListParam param = new AudioListParam();
        sendRequest(param.toJson().toString(), REQUEST_GET_RECORD_INFO, "video/getrecordinfo.json");
    }


    /**
     * For music that records sound, shows the headphone hint once by clearing a stored flag. It
     * then prepares the music synchronously from its URL. On an IOException the method returns and
     * changes nothing else.
     */
    private void loadMusic(OneMovieBean audioBean) {
        if (audioBean != null && audioBean.getIfRecordSound() == 1) {
            boolean isShowKTVDialog = AppSettings.getInstance().getBoolean("isShowKTVDialog", true);
            if (isShowKTVDialog) {
                Toast.makeText(CaptureActivity.this, "戴耳机录音效果更佳哦！", Toast.LENGTH_LONG).show();
                AppSettings.getInstance().putBoolean("isShowKTVDialog", false);
            }
        }
        try {
            if (null != mediaPlayer) {
                mediaPlayer.reset();
            }
            mediaPlayer.setDataSource(audioBean.getUrl());
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Length of the prepared music in milliseconds.
        m_musicDuration = mediaPlayer.getDuration();
        // the music length only becomes the record limit before the first clip
        if (m_clipHasMusic.size() <= SET_DEFAULT_NUM) {
            // rescaleThumbnails returns at once when no segment exists yet.
            m_totalDuration = m_musicDuration;
            rescaleThumbnails();
        }

    }

    /**
     * Filter package names returned by the data holder; they are loaded once and reused while the
     * list is non-empty.
     */
    private ArrayList<StringBuilder> mFxNameBuilder;
    private ArrayList<String> mFxNames = new ArrayList<>();

    /**
     * Refills the shared list with filter items, marks the confirmed filter and sets the list type
     * to filters.
     */
    private void loadFxList() {
        if (mFxNameBuilder == null || mFxNameBuilder.size() <= SET_DEFAULT_NUM) {
            // Loads the filter packages with .videofx and .jpg suffixes on the first call only;
            // later calls reuse that list.
            mFxNameBuilder = CaptureDataHolder.getInstance().loadAssetPackages(m_streamingContext, this, "filter", 0, ".videofx", ".jpg");
        }

        m_fxListType = SELECT_IS_FX;

        int[] fx_tab_images = new int[]{R.drawable.fx_none, R.drawable.fx_riguang, R.drawable.fx_heibai, R.drawable.fx_caomeibohe, R.drawable.fx_landiao, R.drawable.fx_black, R.drawable.fx_tianmei, R.drawable.fx_xianyan, R.drawable.fx_lomo};

        // Keys follow list positions: index 0 is NONE_FILTER and index i holds the i-th loaded
        // package.
        if (mFxFilterKeys == null) {
            mFxFilterKeys = new ArrayList();
        } else {
            mFxFilterKeys.clear();
        }
        mFxFilterKeys.add(NONE_FILTER);
        for (int i = 0; i < mFxNameBuilder.size(); i++) {
            mFxFilterKeys.add(mFxNameBuilder.get(i).toString());
        }

        if (mFxItems == null) {
            mFxItems = new ArrayList<>();
        } else {
            mFxItems.clear();
        }
        mFxNames.clear();
        mFxNames.add("无");
        mFxNames.add("日光");
        mFxNames.add("黑白");
        mFxNames.add("草莓");
        mFxNames.add("蓝调");
        mFxNames.add("黑色魔法");
        mFxNames.add("甜美");
        mFxNames.add("鲜艳");
        mFxNames.add("经典");

        // The item count is the smaller of the names list and the images array, nine with the
        // values here, so neither is read past its end.
        int length = mFxNames.size() <= fx_tab_images.length ? mFxNames.size() : fx_tab_images.length;
        for (int i = 0; i < length; i++) {

            FxItem fxItem = new FxItem(String.valueOf(mFxNames.get(i)), fx_tab_images[i], 1);
            mFxItems.add(fxItem);
        }

        // Only the confirmed filter is marked, even if another was picked earlier but never
        // confirmed.
        if (m_lastClickFxSelectIndex >= 0) {
            for (int i = 0; i < mFxItems.size(); i++) {
                if (i == m_lastClickFxSelectIndex) {
                    FxItem item = mFxItems.get(i);
                    item.setSelect(1);
                } else {
                    mFxItems.get(i).setSelect(0);
                }
            }
        }

        if (mFxAdapter != null) {
            mFxAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Refills the shared list with a none item followed by serverFxList and marks the confirmed
     * effect. Key i and item i refer to the same effect.
     */
    private void loadSeList() {

        m_fxListType = SELECT_IS_SE;
        if (mFxSeKeys == null) {
            mFxSeKeys = new ArrayList();
        } else {
            mFxSeKeys.clear();
        }
        mFxSeKeys.add(NONE_FILTER);
        if (mFxItems == null) {
            mFxItems = new ArrayList<>();
        } else {
            mFxItems.clear();
        }
        for (int i = 0; i < serverFxList.size(); i++) {
            mFxSeKeys.add(serverFxList.get(i).getPackageName());
        }
        mFxItems.add(new FxItem("无", R.drawable.fx_none));
        mFxItems.addAll(serverFxList);

        if (m_fxSelectIndex >= 0) {
            for (int i = 0; i < mFxItems.size(); i++) {
                if (i == m_fxSelectIndex) {
                    FxItem item = mFxItems.get(i);
                    item.setSelect(1);
                } else {
                    mFxItems.get(i).setSelect(0);
                }
            }
        }

        if (mFxAdapter != null) {
            mFxAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The facing switch is enabled only when enabling and when more than one camera exists.
     */
    private void setControlsEnabled(boolean enable) {
        m_fxListView.setEnabled(enable);
        m_recordBtn.setEnabled(enable);
        if (enable && m_streamingContext.getCaptureDeviceCount() > 1) {
            m_switchFacingBtn.setEnabled(true);
        } else
            m_switchFacingBtn.setEnabled(false);
    }

    /**
     * Enables flash only when the camera reports flash support. A null capability leaves the
     * button unchanged, and this method never disables it.
     */
    private void updateFlashButton(int cameraIndex) {
        NvsStreamingContext.CaptureDeviceCapability deviceCapability = m_streamingContext.getCaptureDeviceCapability(cameraIndex);
        if (deviceCapability == null)
            return;

        if (deviceCapability.supportFlash) {
            m_switchFlashBtn.setEnabled(true);
        }
    }

    private int getEngineState() {
        return m_streamingContext.getStreamingEngineState();
    }

    /**
     * Starts preview with m_cameraIndex when permissions are granted and either a restart is
     * requested or the engine is not already previewing. It returns false only when the start
     * fails, which also disables recording. It returns true when it had nothing to do.
     */
    private boolean startPreview(boolean restart) {
        if (m_cameraReady && (restart || getEngineState() != ENGINE_STATE_CAPTURE_PREVIEW)) {
            if (!m_streamingContext.startCapturePreview(m_cameraIndex, 2, 0, null)) {
                Log.e("Capture", "Failed to start capture preview!");
                m_recordBtn.setEnabled(false);
                return false;
            } else {

                m_recordBtn.setEnabled(true);
            }
        }
        return true;
    }

    /**
     * Used while switching cameras: disables record and flash until the new preview and capability
     * report enable them again, and hides both tool panels.
     */
    private void hideControls() {
        m_recordBtn.setEnabled(false);
        m_switchFlashBtn.setEnabled(false);
        m_autoFocusRectImg.setVisibility(View.INVISIBLE);
        setUiState(UI_STATE_FX_TOOL);
    }

    private void setUiState(int uiState) {
        m_uiState = uiState;
        applyUiState();
    }

    /**
     * The local-video button is hidden in every state.
     */
    private void applyUiState() {
        m_localVideo.setVisibility(View.GONE);

        switch (m_uiState) {
            case UI_STATE_INIT:
                // Slides out the top and side bars, plus the delete and complete buttons once
                // segments exist. They are hidden 300 ms later so the animation has time to play.
                m_optionLayout.startAnimation(AnimationUtils.loadAnimation(CaptureActivity.this, R.anim.out_from_top));
                m_functionLayout.startAnimation(AnimationUtils.loadAnimation(CaptureActivity.this, R.anim.out_from_right));
                if (m_thumbnailView.getChildCount() > 0) {
                    m_deleteBtn.startAnimation(AnimationUtils.loadAnimation(CaptureActivity.this, R.anim.out_from_bottom));
                    m_completeBtn.startAnimation(AnimationUtils.loadAnimation(CaptureActivity.this, R.anim.out_from_bottom));
                }
                m_optionLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        m_optionLayout.setVisibility(View.GONE);
                        m_functionLayout.setVisibility(View.GONE);
                        if (m_thumbnailView.getChildCount() > 0) {
                            m_deleteBtn.setVisibility(View.GONE);
                            m_previewBtn.setVisibility(View.GONE);
                            m_completeBtn.setVisibility(View.GONE);
                        }
                    }
                }, 300);
                break;
            // Slides the bars back in and makes them visible at once, along with the bottom
            // buttons when segments exist.
            case UI_STATE_RECORDING:
                m_optionLayout.startAnimation(AnimationUtils.loadAnimation(CaptureActivity.this, R.anim.in_from_top_normal));
                m_functionLayout.startAnimation(AnimationUtils.loadAnimation(CaptureActivity.this, R.anim.in_from_right));
                if (m_thumbnailView.getChildCount() > 0) {
                    m_deleteBtn.startAnimation(AnimationUtils.loadAnimation(CaptureActivity.this, R.anim.in_from_bottom));
                    m_completeBtn.startAnimation(AnimationUtils.loadAnimation(CaptureActivity.this, R.anim.in_from_bottom));
                }
                m_optionLayout.setVisibility(View.VISIBLE);
                m_functionLayout.setVisibility(View.VISIBLE);
                if (m_thumbnailView.getChildCount() > 0) {
                    m_deleteBtn.setVisibility(View.VISIBLE);
                    m_previewBtn.setVisibility(View.VISIBLE);
                    m_completeBtn.setVisibility(View.VISIBLE);
                }
                break;
            // The three tool states only switch between the beauty panel and the list panel.
            case UI_STATE_BEAUTY_TOOL:
                beautyLayout.setVisibility(View.VISIBLE);
                m_fxLayout.setVisibility(View.INVISIBLE);
                break;
            case UI_STATE_FX_TOOL:
                beautyLayout.setVisibility(View.INVISIBLE);
                m_fxLayout.setVisibility(View.INVISIBLE);
                break;
            case UI_STATE_FILTER_TOOL:
                beautyLayout.setVisibility(View.INVISIBLE);
                m_fxLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * With music, playback resumes from m_currentMusicTime, and the timer and m_isCapturing start
     * only when the seek completes, so the ticks follow the audible music. Without music, the
     * timer starts at once.
     */
    private void seekAndResumeMusic() {
        m_isCapturing = false;
        if (musicSelected) {
            mediaPlayer.seekTo((int) m_currentMusicTime);
            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    mp.start();
                    startProgressTimerTask();
                    m_isCapturing = true;
                }
            });
        } else {
            startProgressTimerTask();
            m_isCapturing = true;
        }
    }

    /**
     * Always replaces the timer: stopProgressTimerTask cancels and nulls both objects, and a
     * cancelled java.util.Timer cannot schedule again. The task first fires 10 ms after scheduling
     * and then every 100 ms.
     */
    private void startProgressTimerTask() {

        stopProgressTimerTask();
        if (m_progressTimer == null) {
            m_progressTimer = new Timer();
        }
        if (m_progressTimerTask == null) {
            m_progressTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // The tick is handed to the main thread, and ticks from a cancelled or
                    // replaced task are dropped. m_recordedDuration counts 100 ms ticks across
                    // all clips, and m_progressWidth counts ticks in the current segment only.
                    // Widgets are updated only through uiHandler.
                    final TimerTask self = this;
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (m_progressTimerTask != self) {
                                return;
                            }
                            m_recordedDuration++;
                            m_progressWidth += 1;
                            uiHandler.sendEmptyMessage(MESSAGE_CURRENT_TIME);
                            // Limit check: with a 30 000 ms limit it fires on the 300th tick. The
                            // flag keeps it to one run, the music pauses, and MESSAGE_FINISH_TIME
                            // makes the handler click record, which stops the clip.
                            if (m_recordedDuration * 100 >= m_totalDuration && !m_isCaptureFinish) {
                                Log.d("test", "isCaptureFinish=" + m_isCaptureFinish);
                                m_isCaptureFinish = true;
                                stopProgressTimerTask();
                                if (m_isCapturing) {
                                    mediaPlayer.pause();
                                }
                                uiHandler.sendEmptyMessage(MESSAGE_FINISH_TIME);

                            }
                        }
                    });

                }
            };
        }

        if (m_progressTimer != null && m_progressTimerTask != null) {
            m_progressTimer.schedule(m_progressTimerTask, 10, 100);
        }
    }

    /**
     * Each part is cancelled and nulled only if it exists, so repeated calls do nothing more.
     */
    private void stopProgressTimerTask() {
        if (m_progressTimer != null) {
            m_progressTimer.cancel();
            m_progressTimer = null;
        }
        if (m_progressTimerTask != null) {
            m_progressTimerTask.cancel();
            m_progressTimerTask = null;
        }
    }

    /**
     * Adds a zero-width red view for the new clip and works out its pixels per tick from the
     * unfilled width and the ticks left. For example, with a 1080 px screen, a 360 px strip, a 60
     * 000 ms limit and 200 ticks recorded, the scale is 720 / (600 - 200) = 1.8 px per tick.
     */
    private void addThumbnailSegment() {
        findViewById(R.id.layout_thumbnail).setVisibility(View.VISIBLE);
        m_thumbnailLine.setVisibility(View.VISIBLE);
        m_currentProgressView = new View(this);
        m_currentProgressView.setBackgroundResource(R.color.color_main_red);
        Log.d("test", "thumbnailView: " + m_progressWidth);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        m_thumbnailView.addView(m_currentProgressView, params);
        Log.d("test", "screenWidth=" + m_screenWidth + ",thumbnailView.getWidth()=" + m_thumbnailView.getWidth());
        m_remainingWidth = m_screenWidth - m_thumbnailView.getWidth();
        m_progressScale = ((double) m_remainingWidth / ((m_totalDuration / 100) - m_recordedDuration));
        m_progressWidth = 0;

        RelativeLayout.LayoutParams lineParams = (RelativeLayout.LayoutParams) m_thumbnailLine.getLayoutParams();
        // Places the marker at five seconds of the limit. With 60 000 ms and a 1080 px screen,
        // 5000 / 60000 × 1080 = 90 px, which matches the five-second minimum checked by the
        // complete button.
        lineParams.leftMargin = (int) (((double) 5 * 1000 / m_totalDuration) * m_screenWidth);
        m_thumbnailLine.setLayoutParams(lineParams);
    }

    /**
     * Multiplies every segment width by (screen width / strip width) × ticks × 100 / limit, then
     * moves the five-second marker for the new limit. For example, a 1080 px screen, a 540 px
     * strip, 150 ticks and a 30 000 ms limit give 2 / (300 / 150) = 1, so the widths stay the
     * same.
     */
    private void rescaleThumbnails() {
        if (m_thumbnailView.getChildCount() <= 0)
            return;
        double totalWidth = (double) m_screenWidth / m_thumbnailView.getWidth();
        double currentWidth = totalWidth / (((double) m_totalDuration / 100) / m_recordedDuration);
        for (int i = 0; i < m_thumbnailView.getChildCount(); ++i) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) m_thumbnailView.getChildAt(i).getLayoutParams();
            params.width = (int) (m_thumbnailView.getChildAt(i).getWidth() * currentWidth);
            m_thumbnailView.getChildAt(i).setLayoutParams(params);
        }
        RelativeLayout.LayoutParams lineParams = (RelativeLayout.LayoutParams) m_thumbnailLine.getLayoutParams();
        lineParams.leftMargin = (int) (((double) 5 * 1000 / m_totalDuration) * m_screenWidth);
        m_thumbnailLine.setLayoutParams(lineParams);
    }

    /**
     * The name has one-second resolution; record start deletes any existing file with the same
     * name before using it.
     */
    private String createTimestampName() {
        SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String str = localSimpleDateFormat.format(new Date(System.currentTimeMillis()));
        return str;
    }

    /**
     * Builds a 720×1280, 25 fps, 44.1 kHz stereo timeline from the clip files in order, adds each
     * clip's music and applies its stored beauty, filter and effect. It logs and returns early
     * when the engine, the timeline, a track or the clips are missing, which can leave
     * m_newTimeLine null or partly built.
     */
    private void buildTimeline() {
        if (m_streamingContext == null) {
            Log.e("Capture", "m_streamingContext is null!");
            return;
        }
        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        videoEditRes.imageWidth = 720;
        videoEditRes.imageHeight = 1280;
        videoEditRes.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(25, 1);
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;
        m_newTimeLine = m_streamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
        if (m_newTimeLine == null) {
            Log.e("Capture", "m_newTimeLine is null!");
            return;
        }

        // Shows the timeline in the live window and routes compile callbacks to this activity.
        m_livewindow.setFillMode(1);
        m_streamingContext.connectTimelineWithLiveWindow(m_newTimeLine, m_livewindow);
        m_streamingContext.setCompileCallback(this);
        NvsVideoTrack videoTrack = m_newTimeLine.appendVideoTrack();
        if (videoTrack == null) {
            Log.e("Capture", "m_videoTrack is null!");
            return;
        }
        NvsAudioTrack audioTrack = m_newTimeLine.appendAudioTrack();
        if (audioTrack == null) {
            Log.e("Capture", "m_audioTrack is null!");
            return;
        }

        if (m_clipVideoFilePaths.size() == 0) {
            Log.e("Capture", "clip is null!");
            return;
        }
        for (int i = 0; i < m_clipVideoFilePaths.size(); i++) {
            NvsVideoClip videoClip = videoTrack.appendClip(m_clipVideoFilePaths.get(i));
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(m_clipVideoFilePaths.get(i));
            // A clip whose first frame is wider than it is tall gets an extra rotation of 1. When
            // no frame can be read, the clip is left unchanged.
            Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime();
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null != bitmap && bitmap.getWidth() > bitmap.getHeight()) {
                videoClip.setExtraVideoRotation(1);
            }

        }

        // The new audio track starts empty, so it is shorter than any non-empty video track and
        // the music is added here.
        if (audioTrack.getDuration() < videoTrack.getDuration()) {
            for (int i = 0; i < m_clipVideoFilePaths.size(); i++) {
                NvsVideoClip videoClip = videoTrack.getClipByIndex(i);
                if (m_clipHasMusic.get(i)) {
                    // Each clip's music starts at that clip's in point and is trimmed from its
                    // start to its end music position, multiplied by 1000 from milliseconds. For
                    // example, 12 000 to 18 500 ms becomes 12 000 000 to 18 500 000.
                    if (audioTrack.addClip(m_clipMusics.get(i).getUrl(), videoClip.getInPoint(), m_clipStartPositions.get(i) * 1000, m_clipEndPositions.get(i) * 1000) == null) {
                        Log.d("Capture", "audo clip is null");
                    }

                    if (m_clipMusics.get(i) == null) {
                        videoClip.setVolumeGain(5f, 5f);
                    } else {
                        // A clip recorded with music whose ifRecordSound is 0 is muted, so only
                        // the music is heard. All other clips keep their own sound at gain 5.
                        if (m_clipMusics.get(i).getIfRecordSound() == 0) {
                            videoClip.setVolumeGain(0f, 0f);

                        } else {
                            videoClip.setVolumeGain(5f, 5f);
                        }
                    }

                } else {
                    videoClip.setVolumeGain(5f, 5f);
                }
            }
        }

        NvsVideoClip clip;
        NvsVideoFx fx;
        for (int i = 0; i < m_clipVideoFilePaths.size(); i++) {
            clip = videoTrack.getClipByIndex(i);
            if (clip == null) {
                return;
            }
            // Beauty uses the strength and whitening stored for this clip. The stored filter and
            // effect ids are then appended, NONE_FILTER included.
            if (m_beautyClips.get(i)) {
                fx = clip.appendBeautyFx();
                fx.setFloatVal(STRENGTH_PARAM, m_strengthClips.get(i));
                fx.setFloatVal(WHITENING_PARAM, m_whiteningClips.get(i));
            }
            clip.appendPackagedFx(m_fxFilterClips.get(i));
            clip.appendPackagedFx(m_seEffectClips.get(i));
        }

        // Seeks to time 0 so the first frame is shown.
        m_streamingContext.seekTimeline(m_newTimeLine, 0, 1, 0);
    }

    /**
     * Rebuilds the live capture chain from scratch. Beauty comes first when it is on, so it sits
     * at index 0 where the seek bars look for it, followed by the filter and then the special
     * effect at the given indices. Index 0 means none, and the labels show either the chosen names
     * or the add prompts. Effect index i takes its name from serverFxList item i-1.
     */
    private void applyCaptureEffects(int lastClickFxSelectIndex, int lastClickSeSelectPosition) {
        m_streamingContext.removeAllCaptureVideoFx();
        if (m_beautyOn) {
            NvsCaptureVideoFx nvsCaptureVideoFx = m_streamingContext.appendBeautyCaptureVideoFx();
            nvsCaptureVideoFx.setFloatVal(STRENGTH_PARAM, m_strength);
            nvsCaptureVideoFx.setFloatVal(WHITENING_PARAM, m_whitening);
            nvsCaptureVideoFx.setFloatVal(REDDENING_PARAM, m_reddening);
        }

        if (lastClickFxSelectIndex > SET_DEFAULT_NUM) {
            mSelectFxText.setText(mFxNames.get(lastClickFxSelectIndex));
            m_streamingContext.appendPackagedCaptureVideoFx(mFxFilterKeys.get(lastClickFxSelectIndex).toString());
        } else {
            mSelectFxText.setText("添加滤镜");
        }
        if (lastClickSeSelectPosition > SET_DEFAULT_NUM) {
            mSelectSeText.setText(serverFxList.get(lastClickSeSelectPosition - 1).getName());
            m_streamingContext.appendPackagedCaptureVideoFx(mFxSeKeys.get(lastClickSeSelectPosition).toString());
        } else {
            mSelectSeText.setText("添加特效");
        }

    }

    /**
     * Keeps only the first non-empty item list. Once serverFxList has items, any later result,
     * from cache or from the network, is ignored.
     */
    private void applyRecordInfo(CaptureInfoResult result){
        if (serverFxList.size()>0){
            return;
        }
        if( (result.fxItems != null) && (result.fxItems.size() > 0) ) {
            serverFxList.clear();
            serverFxList.addAll(result.fxItems);
        }

    }

    /**
     * Only a record-info reply with status code 0 is applied; null results are dropped.
     */
    @Override
    protected void onTaskResult(NetTask task) {
        if (task.result == null)
            return;
        if (task.requestCode == REQUEST_GET_RECORD_INFO) {
            CaptureInfoResult result = (CaptureInfoResult) task.result;
            if(result.bStatus.code==0){
                applyRecordInfo(result);
            }
        }
    }



    /**
     * Dispatches every registered click. Several cases are also reached through performClick from
     * onCreate, the timer handler, the countdown dialog, onBackPressed and other cases.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonFlash:
                // Toggles the flash and swaps the icon to match the new state.
                if (m_streamingContext.isFlashOn()) {
                    m_streamingContext.toggleFlash(false);
                    m_switchFlashBtn.setBackgroundResource(R.drawable.record_light);
                } else {
                    m_streamingContext.toggleFlash(true);
                    m_switchFlashBtn.setBackgroundResource(R.drawable.record_light_choose);
                }
                break;
            case R.id.buttonOpenBeauty:
                // Turning beauty on appends the effect here, but applyCaptureEffects below
                // rebuilds the whole chain, so it is m_beautyOn that decides the result.
                if (!m_beautyOn) {
                    NvsCaptureVideoFx nvsCaptureVideoFx = m_streamingContext.appendBeautyCaptureVideoFx();
                    nvsCaptureVideoFx.setFloatVal(STRENGTH_PARAM, m_strength);
                    nvsCaptureVideoFx.setFloatVal(WHITENING_PARAM, m_whitening);
                    nvsCaptureVideoFx.setFloatVal(REDDENING_PARAM, m_reddening);
                    m_openBeautyButton.setText("关闭美颜");
                    m_beautyOn = true;
                    setBeautyBtn.setBackgroundResource(R.drawable.record_magic_choose);

                } else {
                    setBeautyBtn.setBackgroundResource(R.drawable.record_magic);
                    m_openBeautyButton.setText("开启美颜");
                    m_beautyOn = false;
                }

                applyCaptureEffects(m_lastClickFxSelectIndex, m_fxSelectIndex);

                break;
            case R.id.buttonRecord:
                // Refuses to start another clip once the limit is reached and the button shows the
                // label set at the last stop.
                if ((m_recordedDuration * 100 >= m_totalDuration) && m_recordBtn.getText().equals("继续")) {
                    showToast("已达到最大录制时长");
                    return;
                }
                // Stop branch: the music pauses, the timer stops, and the clip's end music
                // position and the running tick total are stored.
                if (getEngineState() == ENGINE_STATE_CAPTURE_RECORDING) {
                    m_streamingContext.stopRecording();
                    if(m_streamingContext.getCaptureDeviceCount() > 1){
                        m_switchFacingBtn.setEnabled(true);
                    }
                    m_isCapturing = false;
                    mediaPlayer.pause();
                    m_currentTimeText.setVisibility(View.GONE);
                    stopProgressTimerTask();
                    // At the limit, the end position is the limit itself, for example 30 000 for a
                    // 30-second song; otherwise it is the player's current position.
                    if (m_recordedDuration * 100 >= m_totalDuration) {
                        m_clipEndPositions.add(m_totalDuration);
                    } else {
                        m_clipEndPositions.add((long) mediaPlayer.getCurrentPosition());
                    }
                    m_clipRecordDurations.add(m_recordedDuration);

                    // The next clip's music resumes from this position.
                    m_currentMusicTime = mediaPlayer.getCurrentPosition();
                    setUiState(UI_STATE_RECORDING);
                    m_recordBtn.setText("继续");
                    m_imgClose.setVisibility(View.VISIBLE);
                } else {
                    // Start branch. The button is disabled for two seconds, which keeps taps on it
                    // at least that far apart.
                    m_recordBtn.setEnabled(false);
                    m_recordBtn.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            m_recordBtn.setEnabled(true);
                        }
                    }, 2000);
                    // The clip file is named after the current second and placed in the record
                    // folder; a file already there with that name is deleted.
                    File dirFile = new File(MainConstants.RECORD_CUT_VIDEO_DIR);
                    if (!dirFile.exists() && !dirFile.mkdirs()) {
                        Log.e("Capture", "Failed to make DouYin directory");
                        return;
                    }
                    String clipPath = createTimestampName() + ".mp4";
                    File clipFile = new File(dirFile, clipPath);
                    if (clipFile.exists()) {
                        clipFile.delete();
                    }
                    String videoPath = clipFile.getAbsolutePath();
                    m_streamingContext.getCompileVideoBitrateMultiplier();
                    float newBitrate = 1.5f;
                    // Raises the recording bitrate multiplier to 1.5.
                    m_streamingContext.setRecordVideoBitrateMultiplier(newBitrate);
                    // If recording does not start, no per-clip entries are added.
                    if (!m_streamingContext.startRecording(videoPath)) {
                        return;
                    }
                    m_currentTimeText.setVisibility(View.VISIBLE);
                    // The segment is added before the timer starts, so the first tick already has
                    // a view to grow.
                    addThumbnailSegment();
                    seekAndResumeMusic();
                    // From here, each per-clip list gets one entry for the new clip, and its start
                    // position is the saved music time.
                    if (selectedMusic != null) {
                        m_clipMusics.add(selectedMusic);
                    } else {
                        m_clipMusics.add(new OneMovieBean());
                    }
                    m_recordBtn.setText("暂停");
                    m_imgClose.setVisibility(View.GONE);
                    m_clipVideoFilePaths.add(clipFile.getAbsolutePath());
                    m_clipHasMusic.add(musicSelected);
                    m_speedClips.add(1.0f);
                    m_beautyClips.add(m_beautyOn);
                    m_facingModes.add(m_cameraIndex);
                    Log.d("test", "beauty.size=" + m_beautyClips);
                    // Beauty values are stored only while beauty is on; otherwise the clip gets
                    // zeros.
                    if (m_beautyOn) {

                        m_strengthClips.add(m_strength);
                        m_whiteningClips.add(m_whitening);
                        m_reddeningClips.add(m_reddening);
                    } else {
                        m_strengthClips.add(0.0);
                        m_whiteningClips.add(0.0);
                        m_reddeningClips.add(0.0);
                    }
                    m_fxFilterClips.add(m_fxFilter);
                    m_seEffectClips.add(m_seEffect);
                    m_clipStartPositions.add(m_currentMusicTime);
                    // Hides the bars and both tool panels while recording.
                    setUiState(UI_STATE_INIT);
                    setUiState(UI_STATE_FX_TOOL);
                }

                break;

            case R.id.buttonSwitchFacing:
                // The front camera hides the flash and resets its icon. startPreview with restart
                // reopens the camera using the new index.
                hideControls();
                if (m_cameraIndex == CAMERA_FACING_BACK) {
                    m_cameraIndex = CAMERA_FACING_FRONT;
                    m_switchFlashBtn.setBackgroundResource(R.drawable.record_light);
                    m_switchFlashBtn.setVisibility(View.GONE);


                } else {
                    m_cameraIndex = CAMERA_FACING_BACK;
                    m_switchFlashBtn.setVisibility(View.VISIBLE);

                }

                startPreview(true);
                break;

            case R.id.button_complete:
                // 50 ticks is five seconds, and a total of five seconds or less is refused.
                if (m_recordedDuration <= 50.0) {
                    showToast("最少录制5秒哦~");
                    return;
                }
                // The button is disabled while compiling and enabled again on each failure path
                // and in onCompileFailed.
                m_completeBtn.setEnabled(false);
                buildTimeline();
                File compileVideoDirFile = new File(MainConstants.RECORD_CUT_VIDEO_DIR);
                if (!compileVideoDirFile.exists() && !compileVideoDirFile.mkdirs()) {
                    Log.d("Capture", "Failed to make Compile directory");
                    m_completeBtn.setEnabled(true);
                    return;
                }
                File compileVideoFile = new File(compileVideoDirFile, "complex.mp4");
                if (compileVideoFile.exists()) {
                    compileVideoFile.delete();
                }
                compileVideoPath = compileVideoFile.getPath();
                int engineState = m_streamingContext.getStreamingEngineState();
                // Compiles only in engine state 0 or 4; otherwise the button is enabled again and
                // nothing else happens. The whole timeline goes to complex.mp4, and progress and
                // the outcome arrive in the compile callbacks.
                if (engineState == 0 || engineState == 4) {
                    compileDialog = new LoadingDialog3(CaptureActivity.this, "视频生成中，请不要锁屏或离开此页面", false, new LoadingDialog3.LoadingListener() {
                        @Override
                        public void onCancelled() {
                            showToast("您已取消上传");
                        }

                        @Override
                        public void onBackUpload() {

                        }

                        @Override
                        public boolean onConfirmCancel(boolean isKtv) {
                            return isKtv;
                        }
                    });
                    compileDialog.show();
                    m_streamingContext.compileTimeline(m_newTimeLine, 0, m_newTimeLine.getDuration(), compileVideoFile.getAbsolutePath(), 256, 2, 0);
                } else {
                    m_completeBtn.setEnabled(true);
                }

                break;
            case R.id.button_preview:
                // Both lists are loaded so that their key lists exist when the preview returns to
                // onActivityResult; m_fxListType ends set to the effect list. The per-clip data
                // and confirmed indices are handed to the data holder for the preview screen.
                AnalyticsManager.getInstance().onEvent(this, "publish_video_preview");
                loadFxList();
                loadSeList();
                CaptureDataHolder.getInstance().setClipBeautyFlags(m_beautyClips);
                CaptureDataHolder.getInstance().setClipStrengths(m_strengthClips);
                CaptureDataHolder.getInstance().setClipWhitenings(m_whiteningClips);
                CaptureDataHolder.getInstance().setClipFxFilters(m_fxFilterClips);
                CaptureDataHolder.getInstance().setClipSeEffects(m_seEffectClips);
                CaptureDataHolder.getInstance().setClipStartPositions(m_clipStartPositions);
                CaptureDataHolder.getInstance().setClipEndPositions(m_clipEndPositions);
                CaptureDataHolder.getInstance().setClipSpeeds(m_speedClips);
                CaptureDataHolder.getInstance().setClipMusics(m_clipMusics);
                CaptureDataHolder.getInstance().setClipHasMusic(m_clipHasMusic);
                CaptureDataHolder.getInstance().setSelectedFxIndex(m_lastClickFxSelectIndex);
                CaptureDataHolder.getInstance().setSelectedSeIndex(m_fxSelectIndex);
                CaptureDataHolder.getInstance().setFxName(mSelectFxText.getText().toString());
                CaptureDataHolder.getInstance().setSeName(mSelectSeText.getText().toString());
                Intent intent = new Intent(this, CapturePreviewActivity.class);
                intent.putStringArrayListExtra("clipsPath", m_clipVideoFilePaths);
                startActivityForResult(intent,REQUEST_CODE_PREVIEW);
                break;
            case R.id.img_close:
                // With recorded clips, a confirm dialog appears before leaving, because the clips
                // are not kept.
                if (m_clipVideoFilePaths.size() > 0) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(CaptureActivity.this);
                    builder.setMessage("现在退出录制的视频不会保存哦！");
                    builder.setTitle("提示");
                    builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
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
                    finish();

                }
                break;
            case R.id.img_delete:
                // Removes the last clip: its file, its thumbnail segment (one per clip), and the
                // last entry of every per-clip list. The limit flag is cleared so recording can
                // continue.
                if (m_clipVideoFilePaths.size() != SET_DEFAULT_NUM) {
                    m_isCaptureFinish = false;
                    FileUtils.deleteFile(m_clipVideoFilePaths.get(m_clipVideoFilePaths.size() - 1));
                    m_thumbnailView.removeViewAt(m_clipVideoFilePaths.size() - 1);

                    m_clipVideoFilePaths.remove(m_clipVideoFilePaths.size() - 1);
                    m_speedClips.remove(m_speedClips.size() - 1);
                    m_beautyClips.remove(m_beautyClips.size() - 1);
                    m_facingModes.remove(m_facingModes.size() - 1);
                    m_strengthClips.remove(m_strengthClips.size() - 1);
                    m_whiteningClips.remove(m_whiteningClips.size() - 1);
                    m_reddeningClips.remove(m_reddeningClips.size() - 1);
                    m_clipStartPositions.remove(m_clipStartPositions.size() - 1);
                    m_clipEndPositions.remove(m_clipEndPositions.size() - 1);
                    m_fxFilterClips.remove(m_fxFilterClips.size() - 1);
                    m_seEffectClips.remove(m_seEffectClips.size() - 1);
                    m_clipHasMusic.remove(m_clipHasMusic.size() - 1);
                    m_clipMusics.remove(m_clipMusics.size() - 1);
                    m_clipRecordDurations.remove(m_clipRecordDurations.size() - 1);
                    // When no clips are left, the music time and the tick count restart from zero,
                    // the limit comes from the selected music again or from the default, and the
                    // bottom buttons are hidden.
                    if (m_clipVideoFilePaths.size() == SET_DEFAULT_NUM) {
                        m_currentMusicTime = SET_DEFAULT_NUM;
                        m_recordedDuration = 0.0;
                        if (selectedMusic != null) {
                            loadMusic(selectedMusic);
                        } else {
                            m_totalDuration = SET_MAX_RECORD_DURATION;
                            rescaleThumbnails();
                        }
                        m_recordBtn.setText("拍摄");
                        m_deleteBtn.setVisibility(View.GONE);
                        m_previewBtn.setVisibility(View.GONE);
                        m_completeBtn.setVisibility(View.GONE);
                    } else {

                        // Otherwise, the tick total goes back to the value stored at the previous
                        // clip's stop, for example 120. Music resumes from that clip's end only if
                        // it used the currently selected audio id; otherwise it restarts from
                        // zero.
                        m_recordedDuration = m_clipRecordDurations.get(m_clipRecordDurations.size() - 1);
                        if (selectedMusic != null && m_clipMusics.get(m_clipMusics.size() - 1).getAudioId() == selectedMusic.getAudioId()) {
                            m_currentMusicTime = m_clipEndPositions.get(m_clipEndPositions.size() - 1);
                        } else {
                            m_currentMusicTime = SET_DEFAULT_NUM;
                        }
                    }
                    m_recordBtn.setEnabled(true);
                }
                break;
            case R.id.layout_countDown:
                // The countdown sound plays once and releases itself. The dialog counts from 5,
                // and when it reports one second left it clicks record.
                final MediaPlayer countdown = MediaPlayer.create(this, R.raw.countdown);

                if (countdown != null) {
                    countdown.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    countdown.start();

                }
                countDownDialog = new CountDownDialog(CaptureActivity.this, R.style.FlowerWindowDialog, 5, new CountDownDialog.CountDownListener() {
                    @Override
                    public void onCountDownFinished(int secondsLeft) {
                        if (secondsLeft == 1) {
                            countDownDialog.dismiss();

                            m_recordBtn.performClick();

                        }
                    }
                });
                countDownDialog.show();
                break;

            case R.id.layout_selectMusic:
                // The literal 3 equals REQUEST_CODE_SELECT_MUSIC, which onActivityResult handles.
                openActivityForResult(CaptureMusicActivity.class, new Bundle(), 3);
                break;

            case R.id.layout_selectFx:
                // Toggles the filter panel. If it is already open on filters, it closes. Otherwise
                // the list is refilled with filters, the pending index starts at the confirmed
                // one, and the panel opens while the bars hide.
                if (m_fxLayout.getVisibility() == View.VISIBLE && m_fxListType == SELECT_IS_FX) {
                    setUiState(UI_STATE_FX_TOOL);
                    m_recordBtn.setVisibility(View.VISIBLE);
                } else {
                    loadFxList();
                    m_pendingFxIndex = m_lastClickFxSelectIndex;
                    setUiState(UI_STATE_FILTER_TOOL);
                    setUiState(UI_STATE_INIT);
                    m_recordBtn.setVisibility(View.GONE);
                }
                break;
            case R.id.layout_selectSe:
                // Same toggle for the special-effect list, using the effect indices.
                if (m_fxLayout.getVisibility() == View.VISIBLE && m_fxListType == SELECT_IS_SE) {
                    setUiState(UI_STATE_FX_TOOL);
                    m_recordBtn.setVisibility(View.VISIBLE);
                } else {
                    loadSeList();
                    m_pendingSeIndex = m_fxSelectIndex;
                    setUiState(UI_STATE_FILTER_TOOL);

                    setUiState(UI_STATE_INIT);
                    m_recordBtn.setVisibility(View.GONE);
                }
                break;
            case R.id.text_fx_cancle:
                // Cancel closes the panel, brings back the bars and the record button, and
                // rebuilds the live chain from the confirmed indices, dropping any pending
                // preview.
                setUiState(UI_STATE_FX_TOOL);
                setUiState(UI_STATE_RECORDING);
                m_recordBtn.setVisibility(View.VISIBLE);
                applyCaptureEffects(m_lastClickFxSelectIndex, m_fxSelectIndex);
                break;

            case R.id.text_fx_ok:
                // Confirm copies the open list's pending index into the confirmed one and stores
                // its key, or NONE_FILTER for effect 0, as the filter or effect for the following
                // clips. It then reuses cancel to close the panel and rebuild the chain.
                if (m_fxListType == SELECT_IS_FX) {
                    m_lastClickFxSelectIndex = m_pendingFxIndex;
                } else if (m_fxListType == SELECT_IS_SE) {
                    m_fxSelectIndex = m_pendingSeIndex;
                }
                if (m_fxListType == SELECT_IS_FX) {
                    m_fxFilter = String.valueOf(mFxFilterKeys.get(m_lastClickFxSelectIndex));
                } else if (m_fxListType == SELECT_IS_SE) {
                    if (m_fxSelectIndex > SET_DEFAULT_NUM) {
                        m_seEffect = mFxSeKeys.get(m_fxSelectIndex).toString();
                    } else {
                        m_seEffect = NONE_FILTER;
                    }

                }
                m_fxCancelText.performClick();
                break;

            case R.id.img_localVideo:
                // Opens the single-item picker with the activity, topic and course extras, then
                // closes this screen.
                AnalyticsManager.getInstance().onEvent(this, "publish_localVideo");
                Intent intent2 = new Intent(this, NewShowPhotoWallActivity.class);
                intent2.putExtra("maxCount", 1);
                intent2.putExtra("code", 101);
                intent2.putExtra("actId", activeId);
                intent2.putExtra("isCanChange", isCanChange);
                intent2.putExtra("courseTaskId", courseTaskId);
                if (topic != null) {
                    intent2.putExtra("topic", topic);
                }
                startActivity(intent2);
                finish();
                break;

            case R.id.buttonSetBeauty:
                // Same toggle as the open-beauty button.
                m_openBeautyButton.performClick();
                break;

            default:
                break;
        }
    }

    /**
     * Whether music is chosen. It decides whether seekAndResumeMusic waits for a seek, and it is
     * stored per clip in m_clipHasMusic.
     */
    private boolean musicSelected = false;
    private TextView mSelectFxText;
    private TextView mSelectSeText;
    /**
     * Output path of the last compile, which is passed to the completion screen.
     */
    private String compileVideoPath;
    private LoadingDialog3 compileDialog;

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned intent resets the music position to zero. A missing bean clears the choice
        // and, before any clip exists, restores the 60 000 ms default. A bean is loaded instead,
        // which sets the limit to its length only before the first clip.
        if (requestCode == REQUEST_CODE_SELECT_MUSIC) {
            if (data != null) {
                m_currentMusicTime = SET_DEFAULT_NUM;
                selectedMusic = (OneMovieBean) data.getSerializableExtra("audioBean");
                if (selectedMusic == null) {
                    musicSelected = false;
                    selectedMusicText.setText("添加音乐");
                    if (m_clipHasMusic.size() == 0) {
                        m_totalDuration = SET_MAX_RECORD_DURATION;
                        rescaleThumbnails();
                    }
                } else {
                    musicSelected = true;

                    loadMusic(selectedMusic);
                    selectedMusicText.setText(selectedMusic.getTitle());
                }

                // When clips exist and fewer than 600 ticks (60 s) are recorded, the limit drops
                // to the default unless the last clip used music with the same audio id. For
                // example, after two clips with song A, picking song B sets the limit to 60 000.
                if (m_clipHasMusic.size() > 0 && m_recordedDuration < 600.0) {
                    if (selectedMusic == null) {
                        m_totalDuration = SET_MAX_RECORD_DURATION;
                        rescaleThumbnails();
                    } else if (!(m_clipHasMusic.get(m_clipHasMusic.size() - 1) && selectedMusic.getAudioId() == m_clipMusics.get(m_clipMusics.size() - 1).getAudioId())) {
                        m_totalDuration = SET_MAX_RECORD_DURATION;
                        rescaleThumbnails();
                    }
                }
                Log.d("test", "总时长=" + m_totalDuration);

            }
        } else if(requestCode == REQUEST_CODE_CAPTURE_FINISH) {
            // The completion screen's OK result is passed up; this screen finishes in either case.
            if(resultCode == RESULT_OK) {
                setResult(RESULT_OK);
            }
            finish();
        }else if (requestCode==REQUEST_CODE_PREVIEW){
            // Back from preview: the confirmed indices chosen there are read back, applied to the
            // live chain and mapped to keys, and they overwrite the last clip's filter and effect.
            m_lastClickFxSelectIndex = CaptureDataHolder.getInstance().getSelectedFxIndex();
            m_fxSelectIndex = CaptureDataHolder.getInstance().getSelectedSeIndex();
            applyCaptureEffects(m_lastClickFxSelectIndex,m_fxSelectIndex);
            m_fxFilter = String.valueOf(mFxFilterKeys.get(m_lastClickFxSelectIndex));
            m_seEffect = String.valueOf(mFxSeKeys.get(m_fxSelectIndex));
            m_fxFilterClips.set(m_fxFilterClips.size() - 1, m_fxFilter);
            m_seEffectClips.set(m_seEffectClips.size() - 1, m_seEffect);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the close button, so the unsaved-clips warning applies.
        m_imgClose.performClick();
    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // The field is cleared before the shared context is closed.
        m_streamingContext = null;
        NvsStreamingContext.close();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // If a clip is being recorded, the music and timer are stopped and its music end position
        // and running tick total stored before the engine stops below.
        if (m_isCapturing) {
            m_isCapturing = false;
            mediaPlayer.pause();
            stopProgressTimerTask();
            m_clipEndPositions.add((long) mediaPlayer.getCurrentPosition());
            m_currentMusicTime = mediaPlayer.getCurrentPosition();
            m_clipRecordDurations.add(m_recordedDuration);
        }
        // The engine stop below ends any recording, so the button goes back to its start label.
        m_recordBtn.setText("拍摄");
        m_streamingContext.stop();
        super.onPause();
    }

    @Override
    protected void onResume() {
        if(m_streamingContext.getCaptureDeviceCount() > 1){
            m_switchFacingBtn.setEnabled(true);
        }
        // Resumes preview only when permissions are granted and preview is not already running.
        startPreview(false);
        m_isFirstResume = false;
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (Build.VERSION.SDK_INT < 23)
            return;

        // Only the first result of each request is checked, and a denial ends the chain. Each code
        // carries on with the permissions after its own: 0 is camera, 1 is microphone and 2 is
        // storage. Once all are granted, preview starts.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 0:
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            m_cameraReady = true;
                            startPreview(false);
                        } else {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                    } else {
                        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                    }
                    break;
                case 1:
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        m_cameraReady = true;
                        startPreview(false);
                    } else {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                    }
                    break;
                case 2:
                    m_cameraReady = true;
                    startPreview(false);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCaptureDeviceCapsReady(int deviceIndex) {
        // Reports for devices other than the current camera are ignored.
        if (deviceIndex != m_cameraIndex)
            return;

        // Controls are enabled on the first report only; the flash button is updated on every
        // report.
        if (m_capsPending) {
            setControlsEnabled(true);
            m_capsPending = false;
        }
        updateFlashButton(deviceIndex);
    }

    @Override
    public void onCaptureDevicePreviewResolutionReady(int i) {

    }

    @Override
    public void onCaptureDevicePreviewStarted(int index) {
        Log.d("test", "onCaptureDevicePreviewStarted=" + index);
    }

    @Override
    public void onCaptureDeviceAutoFocusComplete(int i, boolean b) {

    }

    @Override
    public void onCaptureDeviceStopped(int i) {

    }

    @Override
    public void onCaptureDeviceError(int i, int i1) {

    }

    @Override
    public void onCaptureRecordingFinished(int i) {
        Log.d("test", "onCaptureRecordingFinished=" + i);
    }

    @Override
    public void onCaptureRecordingError(int i) {

    }

    @Override
    public void onCompileProgress(NvsTimeline timeline, int progress) {
        // Forwards the compile progress to the dialog opened by the complete button.
        compileDialog.setProgress(progress);
    }

    @Override
    public void onCompileFinished(NvsTimeline timeline) {
        Log.d("test", "合成完成");
        // Hands every per-clip list to the data holder, removes the live effects, and opens the
        // completion screen with request code 1, whose result then finishes this activity.
        compileDialog.dismiss();

        CaptureDataHolder.getInstance().setClipBeautyFlags(m_beautyClips);
        CaptureDataHolder.getInstance().setClipFacings(m_facingModes);
        CaptureDataHolder.getInstance().setClipStrengths(m_strengthClips);
        CaptureDataHolder.getInstance().setClipWhitenings(m_whiteningClips);
        CaptureDataHolder.getInstance().setClipFxFilters(m_fxFilterClips);
        CaptureDataHolder.getInstance().setClipSeEffects(m_seEffectClips);
        CaptureDataHolder.getInstance().setClipStartPositions(m_clipStartPositions);
        CaptureDataHolder.getInstance().setClipEndPositions(m_clipEndPositions);
        CaptureDataHolder.getInstance().setClipSpeeds(m_speedClips);
        CaptureDataHolder.getInstance().setClipMusics(m_clipMusics);
        CaptureDataHolder.getInstance().setClipHasMusic(m_clipHasMusic);
        CaptureDataHolder.getInstance().setClipRecordedTimes(m_clipRecordDurations);
        m_streamingContext.removeAllCaptureVideoFx();
        Intent intent = new Intent(this, CaptureCompleteActivity.class);
        intent.putExtra("clipsPath", compileVideoPath);
        intent.putExtra("type", 2);
        intent.putExtra("actId", activeId);
        intent.putExtra("isCanChange", isCanChange);
        if (topic != null) {
            intent.putExtra("topicId", topic.getId());
            intent.putExtra("topicName", topic.getTopicName());
        }
        intent.putExtra("courseTaskId", courseTaskId);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onCompileFailed(NvsTimeline timeline) {
        Log.d("test", "合成失败");
        // On failure the dialog closes and the complete button is enabled again so the user can
        // retry.
        compileDialog.dismiss();
        m_completeBtn.setEnabled(true);
        showToast("合成失败，请重试！");
    }

    /**
     * Created on the main thread together with the activity, so handleMessage runs there. The
     * timer posts ticks to it and sends it the update and finish messages.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESSAGE_CURRENT_TIME) {
                // Elapsed seconds are the tick count divided by 10, shown with one decimal, so 123
                // ticks shows 12.3. The segment width is this segment's ticks times
                // m_progressScale, for example 50 × 1.8 = 90 px.
                m_currentTimeText.setText(NumberFormatter.format((double)m_recordedDuration / 10, 1) + "秒");

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) m_currentProgressView.getLayoutParams();
                params.width = (int) (m_progressWidth * m_progressScale);
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                m_currentProgressView.setLayoutParams(params);
            }else if (msg.what == MESSAGE_FINISH_TIME) {
                // At the limit, a record click runs the stop branch.
                m_recordBtn.performClick();
            }
        }
    };

}
