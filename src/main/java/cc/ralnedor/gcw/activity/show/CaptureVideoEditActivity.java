/*
 * Lets the user trim one recorded video, pick one filter and one downloadable effect, and replace
 * its sound with a chosen song, previewing every change on a live window before compiling the
 * result to an MP4. onCreate creates the streaming context, reads the intent, builds the views and
 * a timeline holding a single video clip, then fetches the effect list, using a cached copy first.
 * Clicks switch between the shared filter/effect panel and the trim panel through setPanelState,
 * and previews are written straight onto the clip. The saved* and applied* fields keep the last
 * confirmed choices so cancel can restore them. Pressing complete compiles the timeline, and
 * onCompileFinished hands the recorded settings to CaptureDataHolder and opens the completion
 * screen.
 */
package cc.ralnedor.gcw.activity.show;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.adapter.capture.FxAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.capture.FxItem;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.param.AudioListParam;
import cc.ralnedor.gcw.result.CaptureInfoResult;
import cc.ralnedor.gcw.utils.JsonParser;
import cc.ralnedor.gcw.utils.CaptureDataHolder;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.views.ItemClickReyclerView;
import cc.ralnedor.gcw.views.dialog.LoadingDialog3;

import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsClip;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFrameRetriever;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Registers itself as engine, compile and playback callback in initTimeline. Only compile
 * progress, finish and failure and playback end-of-file do any work; the other callbacks are
 * empty.
 */
public class CaptureVideoEditActivity extends BaseActivity implements NvsStreamingContext.CompileCallback,
        NvsStreamingContext.PlaybackCallback,
        NvsStreamingContext.StreamingEngineCallback {
    private LinearLayout fxSelectLayout;
    private LinearLayout seSelectLayout;
    /**
     * Song picked on the music screen, or null to keep the video's own sound. setupAudioTrack sets
     * it back to null when the song cannot be loaded.
     */
    private OneMovieBean audioBean;
    private LinearLayout countDownLayout;
    private LinearLayout musicSelectLayout;
    private TextView musicLabel;
    private LinearLayout deleteLayout;
    private boolean hasAudioBean = false;
    /**
     * Pixel width that the trim mapping divides by. onCreate takes it from ImagePickHelper, and
     * addThumbnails overwrites it with the display metrics before the trim panel is first used.
     */
    private int screenWidth;
    /**
     * Width of each trim handle. The track the handles move along is screenWidth minus two of
     * these widths.
     */
    private float thumbWidth;
    private LinearLayout thumbnailContainer;
    /**
     * Reference x for whole-range drags. It is reset on ACTION_DOWN and moved to the finger after
     * each shift, so each move is measured from the last one applied.
     */
    float touchStartX;
    /**
     * Length of the untrimmed clip in microseconds, read from the clip's out point right after it
     * is appended.
     */
    private long videoDuration;
    /**
     * Passed to CaptureDataHolder as clip speeds in onCompileFinished, together with the other
     * flag and value lists below.
     */
    private ArrayList<Float> fxValues = new ArrayList<>();
    private ArrayList<Boolean> boolFlagsA = new ArrayList<>();
    private ArrayList<Double> doubleValuesA = new ArrayList<>();
    private ArrayList<Double> doubleValuesB = new ArrayList<>();
    private ArrayList<Double> doubleValuesC = new ArrayList<>();
    /**
     * fxKeys, seKeys, savedInTimes, savedOutTimes and savedAudioBeans are parallel lists. One
     * entry is added to each at the same moment, by the record button while the engine is in state
     * 3 and again in onCompileFinished, so equal indices describe the same snapshot.
     */
    private ArrayList<String> fxKeys = new ArrayList<>();
    private ArrayList<String> seKeys = new ArrayList<>();
    private ArrayList<Long> savedInTimes = new ArrayList<>();
    private ArrayList<Long> savedOutTimes = new ArrayList<>();
    private ArrayList<OneMovieBean> savedAudioBeans = new ArrayList<>();
    private ArrayList<Boolean> boolFlagsB = new ArrayList<>();
    private ArrayList<Double> doubleValuesD = new ArrayList<>();
    @Override
    public void onPlaybackPreloadingCompletion(NvsTimeline timeline) {
    }

    @Override
    public void onStreamingEngineStateChanged(int state) {
    }

    @Override
    public void onFirstVideoFramePresented(NvsTimeline timeline) {
    }
    @Override
    public void onPlaybackStopped(NvsTimeline timeline) {
    }
    /**
     * These panel states only choose what updatePanelVisibility shows. IDLE slides the function
     * bar out, RECORDING slides it in, PAUSED hides both tool panels, PLAYBACK shows the trim
     * panel and ADJUST shows the effect panel; go by that method, not by the names.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_RECORDING = 1;
    private static final int STATE_PAUSED = 3;
    private static final int STATE_PLAYBACK = 4;
    private static final int STATE_ADJUST = 5;
    /**
     * Request code for the completion screen. When a result with this code comes back,
     * onActivityResult closes this screen too.
     */
    private static final int REQUEST_PREVIEW = 1;
    private static final int COMPILE_RESOLUTION = 256;
    /**
     * addThumbnails uses the short count for clips of 5 s or less and the long count for clips
     * over 60 s.
     */
    private static final int THUMBNAIL_COUNT_SHORT = 5;
    private static final int THUMBNAIL_COUNT_LONG = 20;
    /**
     * Shortest selection allowed, in microseconds. The left-handle check uses this constant and
     * the right-handle check repeats the same literal.
     */
    private static final int MIN_TRIM_DURATION_US = 5000000;
    /**
     * These are the values of fxCategory and selectionMode. Elsewhere fxCategory is compared with
     * the literals 0 and 1, which equal these constants.
     */
    private static final int CATEGORY_FILTER = 0;
    private static final int CATEGORY_EFFECT = 1;
    private NvsStreamingContext streamingContext;
    private NvsLiveWindow liveWindow;
    private NvsTimeline timeline;
    private LinearLayout functionLayout;
    private Button recordButton;
    /**
     * Live trim bounds in microseconds. Drags change them, finger-up applies them to the clip, and
     * trim OK copies them into savedInTime and savedOutTime.
     */
    private long currentInTime;
    private long currentOutTime;
    /**
     * Last confirmed trim. The in point starts at 0 and the out point starts at the full duration,
     * set in initTimeline; trim cancel re-applies these values.
     */
    private long savedInTime;
    private long savedOutTime;
    /**
     * Package id of the confirmed filter and effect, or "none". Each snapshot copies them into
     * fxKeys and seKeys.
     */
    private String selectedFxKey;
    private String selectedSeKey;
    private boolean isPreviewReady;
    private boolean isSeekReady;

    /**
     * Used only to read a song's length in setupAudioTrack, and released in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Index 0 is "none", followed by the filter package ids in the order loadAssetPackages
     * returned them. Index i matches fxItems index i while the filter list is shown.
     */
    private ArrayList filterFxNames;
    /**
     * Index 0 is "none", followed by remoteFxItems' package names, so an index i above 0 matches
     * remoteFxItems.get(i - 1).
     */
    private ArrayList seFxNames;
    private LoadingDialog3 compileDialog;
    private NvsVideoTrack videoTrack;
    private NvsAudioTrack audioTrack;
    /**
     * The one list object the adapter shows. loadFxItems and loadSeItems clear and refill it in
     * place, so notifyDataSetChanged is enough to refresh it.
     */
    private List<FxItem> fxItems;
    private FxAdapter fxAdapter;
    private ItemClickReyclerView fxRecyclerView;
    private String filePath;
    private TextView timeText;
    private ImageView cutLeftImage;
    private ImageView cutRightImage;
    private ImageView cutCancelImage;
    private ImageView cutOkImage;
    private TextView fxCancelText;
    private TextView fxOkText;
    private LinearLayout completeLayout;
    private RelativeLayout fxPanelLayout;
    private RelativeLayout cutPanelLayout;
    private TextView fxNameText;
    private TextView seNameText;
    /**
     * Last state passed to setPanelState.
     */
    private int panelState = STATE_IDLE;
    private ShowTopic topic;
    private int activeId;
    private int selectionMode = CATEGORY_FILTER;
    private int courseTaskId;
    private int canChange;
    private String outputPath;
    /**
     * Which list the shared panel holds. It decides how a tap in the adapter and the OK button are
     * read.
     */
    private int fxCategory = CATEGORY_FILTER;
    /**
     * appliedFxIndex is the confirmed filter and pendingFxIndex the one highlighted while the
     * panel is open. A pending value of -1 means nothing was tapped since the list was loaded, so
     * OK keeps the applied index. The Se pair below works the same way for effects.
     */
    private int appliedFxIndex = 0;
    private int pendingFxIndex = -1;
    private int appliedSeIndex = 0;
    private int pendingSeIndex = -1;
    private boolean isFirstRun = true;
    /**
     * Left margin of the left handle and right margin of the right handle, in pixels. Both at 0
     * means the whole clip is selected.
     */
    private float cutLeftPos = 0;
    private float cutRightPos = 0;
    /**
     * Handle margins at the last trim OK, which trim cancel puts back.
     */
    private float savedLeftPos = 0;
    private float savedRightPos = 0;
    private boolean isPlaying = false;
    private boolean isPaused = false;
    /**
     * Downloadable effects. cacheRemoteFx fills this list once, and loadSeItems shows it after a
     * leading "none" item.
     */
    private ArrayList<FxItem> remoteFxItems = new ArrayList<>();
    /**
     * Filter packages, loaded on the first filter-panel open and reused afterwards.
     */
    private ArrayList<StringBuilder> filterPackages;

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // initViews and initTimeline both stop early when this is null, so a failed init leaves
        // the screen without preview or touch handling.
        this.streamingContext = NvsStreamingContext.init(this, "assets:/YOUR_LICENSE_FILE.lic");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.capture_video_edit);
        // finish() only schedules closing; the rest of onCreate still runs.
        if (getIntent() == null) {
            finish();
        }
        CaptureDataHolder.init(getApplicationContext());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Use the cached capture info until the network request returns
        String cachedInfo = AppSettings.getInstance().getString(MainConstants.captureInfoCacheKey, "");
        // If parsing fails, the exception is printed and ignored. That includes an exception from
        // a null fxItems list, so the screen starts without remote effects until the network
        // result arrives.
        if (!cachedInfo.equals("")) {
            JSONObject object = JsonParser.getInstance().parse(cachedInfo);
            CaptureInfoResult result = new CaptureInfoResult();
            try {
                result.parseJson(object);
                if (result.fxItems.size() > 0) {
                    // cacheRemoteFx keeps the first non-empty list it receives. When a cached copy
                    // exists, the later network response does not replace it.
                    cacheRemoteFx(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Must run before initTimeline, which opens filePath.
        readIntentExtras();
        ImagePickHelper.init(this);
        // Needed before initViews, which derives thumbWidth from it.
        this.screenWidth = ImagePickHelper.getScreenWidth();
        initViews();
        initTimeline();
        // Presses the record button once layout has had a moment. If the engine is not in state 3
        // at that point, the handler only starts looping playback, so the preview begins playing
        // on its own.
        this.recordButton.postDelayed(new Runnable() {
            public void run() {
                CaptureVideoEditActivity.this.recordButton.performClick();
            }
        }, 10L);
        // The answer arrives in onTaskResult under request code 237.
        requestCaptureInfo();
    }

    private void initViews() {
        this.liveWindow = (NvsLiveWindow) findViewById(R.id.liveWindow);
        this.functionLayout = (LinearLayout) findViewById(R.id.layout_function);
        this.recordButton = (Button) findViewById(R.id.buttonRecord);
        this.fxSelectLayout = (LinearLayout) findViewById(R.id.layout_selectFx);
        this.seSelectLayout = (LinearLayout) findViewById(R.id.layout_selectSe);
        this.musicSelectLayout = (LinearLayout) findViewById(R.id.layout_selectMusic);
        this.musicLabel = (TextView) findViewById(R.id.text_selectMusic);
        this.countDownLayout = (LinearLayout) findViewById(R.id.layout_countDown);
        this.fxRecyclerView = (ItemClickReyclerView) findViewById(R.id.listViewFx);
        this.deleteLayout = (LinearLayout) findViewById(R.id.img_delete);
        this.completeLayout = (LinearLayout) findViewById(R.id.button_complete);
        this.fxOkText = (TextView) findViewById(R.id.text_fx_ok);
        this.fxCancelText = (TextView) findViewById(R.id.text_fx_cancle);
        this.fxPanelLayout = (RelativeLayout) findViewById(R.id.layout_fx);
        this.thumbnailContainer = (LinearLayout) findViewById(R.id.sequence_view_linear_layout);
        this.cutLeftImage = (ImageView) findViewById(R.id.img_cut_left);
        this.cutRightImage = (ImageView) findViewById(R.id.img_cut_right);
        this.cutPanelLayout = (RelativeLayout) findViewById(R.id.layout_cut);
        this.timeText = (TextView) findViewById(R.id.text_time);
        this.cutCancelImage = (ImageView) findViewById(R.id.img_cut_cancle);
        this.cutOkImage = (ImageView) findViewById(R.id.img_cut_ok);
        this.fxNameText = (TextView) findViewById(R.id.text_fx);
        this.seNameText = (TextView) findViewById(R.id.text_se);
        // Every tap on these views goes to onClick, which tells them apart by view id.
        this.fxSelectLayout.setOnClickListener(this);
        this.seSelectLayout.setOnClickListener(this);
        this.countDownLayout.setOnClickListener(this);
        this.recordButton.setOnClickListener(this);
        this.musicSelectLayout.setOnClickListener(this);
        this.deleteLayout.setOnClickListener(this);
        this.completeLayout.setOnClickListener(this);
        this.fxOkText.setOnClickListener(this);
        this.fxCancelText.setOnClickListener(this);
        this.cutCancelImage.setOnClickListener(this);
        this.cutOkImage.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.fxRecyclerView.setLayoutManager(layoutManager);
        this.fxRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect paramAnonymousRect, View paramAnonymousView, RecyclerView paramAnonymousRecyclerView, RecyclerView.State paramAnonymousState) {
                // Adds a 10 px gap to the left of every item except the first.
                if (paramAnonymousRecyclerView.getChildPosition(paramAnonymousView) == 0) {
                    return;
                }
                paramAnonymousRect.left = 10;
            }
        });
        // The keys start as "none" so that a snapshot taken before any OK records "no filter" and
        // "no effect".
        this.selectedFxKey = "none";
        this.selectedSeKey = "none";
        this.selectionMode = CATEGORY_FILTER;
        this.isSeekReady = false;
        this.isPreviewReady = true;
        // When the SDK failed to init, the adapter and the trim touch handling are never set up.
        if (this.streamingContext == null) {
            return;
        }
        this.fxItems = new ArrayList();
        if (this.fxAdapter == null) {
            this.fxAdapter = new FxAdapter(this, this.fxItems, new FxAdapter.OnFxSelectListener() {
                @Override
                public void onFxSelected(int paramAnonymousInt1, int paramAnonymousInt2) {
                    // Filter tap: only the tapped item is highlighted, and the clip is previewed
                    // with that filter plus the confirmed effect. Nothing is committed until OK.
                    if (CaptureVideoEditActivity.this.fxCategory == 0) {
                        CaptureVideoEditActivity.this.pendingFxIndex = paramAnonymousInt2;
                        for (int i = 0; i < CaptureVideoEditActivity.this.fxItems.size(); i++) {
                            if (i == CaptureVideoEditActivity.this.pendingFxIndex) {
                                ((FxItem) CaptureVideoEditActivity.this.fxItems.get(i)).setSelect(1);
                            } else {
                                ((FxItem) CaptureVideoEditActivity.this.fxItems.get(i)).setSelect(0);
                            }
                        }
                        CaptureVideoEditActivity.this.fxAdapter.notifyDataSetChanged();
                        // Uses the confirmed effect index so that previewing a filter does not
                        // drop the effect already chosen.
                        CaptureVideoEditActivity.this.applyEffects(CaptureVideoEditActivity.this.pendingFxIndex, CaptureVideoEditActivity.this.appliedSeIndex);
                        return;
                    } else if (CaptureVideoEditActivity.this.fxCategory == 1 && paramAnonymousInt1 == 0) {
                        // Effect tap, handled only when the first callback argument is 0. Before a
                        // package is previewed it is installed from its .videofx and .lic files in
                        // captureFxDirPath, keyed by seFxNames at the tapped index; index 0 is
                        // "none" and needs no install.
                        StringBuilder assetDescription = new StringBuilder();
                        if (paramAnonymousInt2 > 0) {
                            String packagePath = MainConstants.captureFxDirPath + CaptureVideoEditActivity.this.seFxNames.get(paramAnonymousInt2) + ".videofx";
                            String licensePath = MainConstants.captureFxDirPath + CaptureVideoEditActivity.this.seFxNames.get(paramAnonymousInt2) + ".lic";
                            CaptureVideoEditActivity.this.streamingContext.getAssetPackageManager().installAssetPackage(packagePath, licensePath, 0, true, assetDescription);
                        }
                        CaptureVideoEditActivity.this.pendingSeIndex = paramAnonymousInt2;
                        for (int i = 0; i < CaptureVideoEditActivity.this.fxItems.size(); i++) {
                            if (i == CaptureVideoEditActivity.this.pendingSeIndex) {
                                ((FxItem) CaptureVideoEditActivity.this.fxItems.get(i)).setSelect(1);
                            } else {
                                ((FxItem) CaptureVideoEditActivity.this.fxItems.get(i)).setSelect(0);
                            }
                        }
                        CaptureVideoEditActivity.this.fxAdapter.notifyDataSetChanged();
                        // Previews the tapped effect together with the confirmed filter.
                        CaptureVideoEditActivity.this.applyEffects(CaptureVideoEditActivity.this.appliedFxIndex, CaptureVideoEditActivity.this.pendingSeIndex);
                        CaptureVideoEditActivity.this.fxRecyclerView.smoothScrollBy(2, 2);
                        return;
                    } else {
                        return;
                    }
                }
            });
            this.fxRecyclerView.setAdapter(this.fxAdapter);
        }
        // A 1080 px screen gives handles 60 px wide.
        this.thumbWidth = this.screenWidth / 18.0F;
        // Both handles start flush with the edges, matching the full range set in initTimeline.
        this.cutRightPos = 0;
        this.cutLeftPos = 0;
        // Dragging a handle moves one trim edge; dragging between the handles moves the whole range
        this.thumbnailContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Action 0 is ACTION_DOWN, 2 is ACTION_MOVE and 1 is ACTION_UP. Moves only change
                // the handles and the bounds; the clip is trimmed on UP.
                switch (event.getAction()) {
                case 0:
                    CaptureVideoEditActivity.this.touchStartX = event.getX(0);
                    break;
                case 2:
                    float touchX = event.getX(0);
                    // A move starting on the left handle, that is inside its width from
                    // cutLeftPos, drags the left edge.
                    if (touchX >= CaptureVideoEditActivity.this.cutLeftPos && touchX <= CaptureVideoEditActivity.this.cutLeftPos + CaptureVideoEditActivity.this.thumbWidth) {
                        if (touchX >= 0 && touchX < screenWidth - cutRightPos - thumbWidth) {
                            // Rejects a position that would push the handle off the left edge or
                            // into the right handle's area.
                            if (touchX - thumbWidth / 2 < 0 || touchX + thumbWidth / 2 > screenWidth - cutRightPos - thumbWidth) {
                                return false;
                            }
                            // Handle positions map linearly onto the clip, over a track that is
                            // screenWidth minus two handle widths. With screenWidth 1080,
                            // thumbWidth 60 and a 30 s clip, touchX 300 gives (300 - 30) *
                            // 30,000,000 / 960 = 8,437,500 µs. This candidate time is checked
                            // before anything moves.
                            long leftMicroSecond = (long) ((touchX - thumbWidth / 2) * videoDuration / (screenWidth - 2 * thumbWidth));
                            // Example: with the out point at 25,312,500 µs, a candidate of
                            // 22,000,000 µs leaves 3.3 s, under the 5 s minimum, so the handle
                            // stays where it was.
                            if (currentOutTime - leftMicroSecond < MIN_TRIM_DURATION_US) {
                                return false;
                            }
                            // The handle is centred on the finger, so cutLeftPos
                            // equals touchX - thumbWidth / 2 and the in point below matches the
                            // value just checked.
                            cutLeftPos = touchX - thumbWidth / 2;
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cutLeftImage.getLayoutParams();
                            lp.leftMargin = (int) cutLeftPos;
                            cutLeftImage.setLayoutParams(lp);
                            currentInTime = (long) (cutLeftPos * videoDuration / (screenWidth - 2 * thumbWidth));
                            Log.d("test", "currentInTime=" + currentInTime);
                            // The label changes only for an ordered range inside the clip;
                            // otherwise it keeps its last text.
                            if (currentInTime >= 0 && currentInTime < currentOutTime && currentOutTime <= videoDuration) {
                                // Seconds are whole, from integer division: 25,312,500 -
                                // 8,437,500 = 16,875,000 µs shows as 16.
                                timeText.setText("已选取" + (currentOutTime - currentInTime) / 1000000 + "秒");
                            }
                            // Moving the handle alone does not trim; the bounds reach the clip on
                            // ACTION_UP.
                            return true;
                        }

                    } else {
                        // The right handle's hit zone runs from screenWidth - cutRightPos -
                        // thumbWidth to screenWidth - cutRightPos.
                        if (touchX >= screenWidth - cutRightPos - thumbWidth && touchX <= screenWidth - cutRightPos) {
                            if (touchX > cutLeftPos + thumbWidth && touchX <= screenWidth) {
                                // Keeps the handle right of the left handle and fully on screen.
                                if (touchX - thumbWidth / 2 < cutLeftPos + thumbWidth || touchX - thumbWidth / 2 > screenWidth - thumbWidth) {
                                    return false;
                                }
                                // This mirrors the left mapping. With the same numbers, touchX 900
                                // gives (900 - 90) * 30,000,000 / 960 = 25,312,500 µs.
                                long rightMicroSecond = (long) ((touchX - 3 * thumbWidth / 2) * videoDuration / (screenWidth - 2 * thumbWidth));
                                // Same 5 s minimum as on the left, measured from the current in
                                // point.
                                if (rightMicroSecond - currentInTime < 5000000) {
                                    return false;
                                }
                                // Setting the margin this way makes screenWidth - cutRightPos -
                                // 2 * thumbWidth equal touchX - 3 * thumbWidth / 2, so the out point below
                                // equals rightMicroSecond.
                                cutRightPos = screenWidth - touchX - thumbWidth / 2;
                                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cutRightImage.getLayoutParams();
                                lp.rightMargin = (int) cutRightPos;
                                cutRightImage.setLayoutParams(lp);
                                // With the example numbers, cutRightPos is 1080 - 900 - 30 = 150,
                                // and (1080 - 150 - 120) * 30,000,000 / 960 gives the same
                                // 25,312,500 µs.
                                currentOutTime = (long) ((screenWidth - cutRightPos - 2 * thumbWidth) * videoDuration / (screenWidth - 2 * thumbWidth));
                                Log.d("test", "currentOutTime=" + currentOutTime);
                                if (currentInTime >= 0 && currentInTime < currentOutTime && currentOutTime <= videoDuration) {
                                    timeText.setText("已选取" + (currentOutTime - currentInTime) / 1000000 + "秒");
                                }
                                return true;
                            }

                        } else if (touchX > cutLeftPos + thumbWidth && touchX < screenWidth - cutRightPos - thumbWidth) {
                            // A drag between the handles slides the whole range. It moves only
                            // after more than 3 px so that jitter is ignored; the selected length
                            // stays the same, which is why the label is left alone.
                            if (touchX - touchStartX > 3) {
                                float value = touchX - touchStartX;
                                Log.d("test", "value=" + value + ",rigi=" + cutRightPos);
                                // Stops at the right edge. A step larger than the space left, such
                                // as 50 px with cutRightPos 40, is dropped whole rather than
                                // clamped.
                                if (value > cutRightPos) {
                                    return true;
                                }
                                // Both margins shift by the same amount. For example, 100 and 200
                                // with a 20 px step become 120 and 180, and the in and out points
                                // are both recomputed from the new margins.
                                cutRightPos = cutRightPos - value;
                                cutLeftPos = cutLeftPos + value;
                                // Moves the reference point up to the finger so the next step is
                                // measured from here.
                                touchStartX = touchX;
                                RelativeLayout.LayoutParams leftLayoutParams = (RelativeLayout.LayoutParams) cutLeftImage.getLayoutParams();
                                leftLayoutParams.leftMargin = (int) cutLeftPos;
                                cutLeftImage.setLayoutParams(leftLayoutParams);
                                RelativeLayout.LayoutParams rightLayoutParams = (RelativeLayout.LayoutParams) cutRightImage.getLayoutParams();
                                rightLayoutParams.rightMargin = (int) cutRightPos;
                                cutRightImage.setLayoutParams(rightLayoutParams);
                                currentInTime = (long) (cutLeftPos * videoDuration / (screenWidth - 2 * thumbWidth));
                                currentOutTime = (long) ((screenWidth - cutRightPos - 2 * thumbWidth) * videoDuration / (screenWidth - 2 * thumbWidth));
                                return true;
                            }
                            // Mirror of the rightward slide. It is blocked when the step is larger
                            // than cutLeftPos, so the range cannot pass the left edge.
                            if (touchStartX - touchX > 3) {
                                float value = touchStartX - touchX;
                                if (value > cutLeftPos) {
                                    return true;
                                }
                                cutRightPos = cutRightPos + value;
                                cutLeftPos = cutLeftPos - value;
                                touchStartX = touchX;
                                RelativeLayout.LayoutParams leftLayoutParams = (RelativeLayout.LayoutParams) cutLeftImage.getLayoutParams();
                                leftLayoutParams.leftMargin = (int) cutLeftPos;
                                cutLeftImage.setLayoutParams(leftLayoutParams);
                                RelativeLayout.LayoutParams rightLayoutParams = (RelativeLayout.LayoutParams) cutRightImage.getLayoutParams();
                                rightLayoutParams.rightMargin = (int) cutRightPos;
                                cutRightImage.setLayoutParams(rightLayoutParams);
                                currentInTime = (long) (cutLeftPos * videoDuration / (screenWidth - 2 * thumbWidth));
                                currentOutTime = (long) ((screenWidth - cutRightPos - 2 * thumbWidth) * videoDuration / (screenWidth - 2 * thumbWidth));
                                return true;
                            }

                        }

                    }
                    break;

                // Applies the current bounds on every finger-up, including touches that moved
                // nothing, and restarts playback.
                case 1:
                    applyTrimRange(currentInTime, currentOutTime);
                    break;
                default:
                    break;
                }
                // Returning true for ACTION_DOWN keeps this listener receiving the moves that
                // follow.
                return true;
            }

        });
    }

    private void readIntentExtras() {
        // The integer extras read below default to 0 when absent. topic may be null, which
        // onCompileFinished checks.
        this.filePath = getIntent().getStringExtra("filePath");
        this.topic = (ShowTopic) getIntent().getSerializableExtra("topic");
        this.activeId = getIntent().getIntExtra("actId", 0);
        this.courseTaskId = getIntent().getIntExtra("courseTaskId", 0);
        this.canChange = getIntent().getIntExtra("isCanChange", 0);
        // One player is created here and reused by setupAudioTrack after each reset.
        this.mediaPlayer = new MediaPlayer();
    }

    private void requestCaptureInfo() {
        // Request code 237 is matched in onTaskResult.
        sendRequest(new AudioListParam().toJson().toString(), 237, "video/getrecordinfo.json");
    }

    private void setupAudioTrack(OneMovieBean paramAudioBean) {
        // initTimeline appends an audio track without keeping it. The first call here therefore
        // appends another track, and later calls clear this one and reuse it.
        if (audioTrack == null) {
            this.audioTrack = this.timeline.appendAudioTrack();
        } else {
            this.audioTrack.removeAllClips();
        }
        if (mediaPlayer != null) {
            // MediaPlayer accepts setDataSource only in its idle state, which reset returns it to.
            mediaPlayer.reset();
        }
        long inPoint = 0, clipDuration = 0;
        if (paramAudioBean != null) {
            try {
                this.mediaPlayer.setDataSource(paramAudioBean.getUrl());
                this.mediaPlayer.prepare();
                // Converts the player's milliseconds to the timeline's microseconds, so a 180,000
                // ms song gives 180,000,000 µs.
                clipDuration = mediaPlayer.getDuration() * 1000;
            } catch (IOException e) {
                e.printStackTrace();
                // A song that cannot be read is taken as no song, as if "不使用音乐" had been chosen.
                showToast("音乐加载失败，请重试");
                // Clearing the field as well makes onActivityResult's label fall back to "添加音乐".
                this.audioBean = paramAudioBean = null;
            }
        }
        // The timeline holds a single clip. Its own sound is muted while a song plays and restored
        // to full gain when there is none.
        NvsVideoClip clip = videoTrack.getClipByIndex(0);
        if (paramAudioBean == null) {
            clip.setVolumeGain(1, 1);
        } else {
            clip.setVolumeGain(0, 0);
        }

        // Tiles the song end to end until the audio track is at least as long as the video. A 12 s
        // video with a 5 s song gets clips at 0, 5 and 10 s, ending at 15 s. A null clip stops the
        // loop.
        while (paramAudioBean != null && audioTrack.getDuration() < videoTrack.getDuration()) {
            NvsAudioClip audioClip = audioTrack.addClip(paramAudioBean.getUrl(), inPoint, 0, clipDuration);
            if (audioClip == null) {
                Log.d("Capture", "audo clip is null");
                break;
            }
            inPoint = audioTrack.getDuration();
        }
        // Restarts from the beginning so the new sound is heard at once.
        replayTimeline();
    }

    private void loadFxItems() {
        // Packages are loaded only on the first open and reused afterwards.
        if (this.filterPackages == null || this.filterPackages.size() <= 0) {
            this.filterPackages = CaptureDataHolder.getInstance().loadAssetPackages(this.streamingContext, this, "filter", 0, ".videofx", ".jpg");
        }
        this.fxCategory = CATEGORY_FILTER;
        // Clearing the pending index means OK without a tap keeps the confirmed filter.
        this.pendingFxIndex = -1;
        // The nine icons, the nine display names and filterFxNames are matched only by position:
        // item i previews filterFxNames.get(i). The loaded package order must therefore follow
        // this list.
        int[] fxIconResources = new int[]{
                R.drawable.fx_none,
                R.drawable.fx_riguang,
                R.drawable.fx_heibai,
                R.drawable.fx_caomeibohe,
                R.drawable.fx_landiao,
                R.drawable.fx_black,
                R.drawable.fx_tianmei,
                R.drawable.fx_xianyan,
                R.drawable.fx_lomo
        };
        if (this.filterFxNames == null) {
            this.filterFxNames = new ArrayList();
        } else {
            this.filterFxNames.clear();
        }
        // "none" sits at index 0 so that list index equals item index, with item 0 meaning no
        // filter.
        this.filterFxNames.add("none");

        for (int i = 0; i < this.filterPackages.size(); i++) {
            this.filterFxNames.add(this.filterPackages.get(i).toString());
        }

        if (this.fxItems == null) {
            this.fxItems = new ArrayList();
        } else {
            this.fxItems.clear();
        }

        ArrayList fxDisplayNames = new ArrayList();
        fxDisplayNames.add("无");
        fxDisplayNames.add("日光");
        fxDisplayNames.add("黑白");
        fxDisplayNames.add("草莓");
        fxDisplayNames.add("蓝调");
        fxDisplayNames.add("黑色魔法");
        fxDisplayNames.add("甜美");
        fxDisplayNames.add("鲜艳");
        fxDisplayNames.add("经典");

        // Stops at the shorter of the two arrays, so the panel shows nine items.
        for (int i = 0; i < fxDisplayNames.size() && i < fxIconResources.length; i++) {
            String displayName = String.valueOf(fxDisplayNames.get(i));
            int iconResId = fxIconResources[i];
            FxItem fxItem = new FxItem(displayName, iconResId, 1);
            this.fxItems.add(fxItem);
        }
        // Highlights only the confirmed filter, so reopening the panel shows the current choice.
        if (this.appliedFxIndex >= 0) {
            for (int i = 0; i < this.fxItems.size(); i++) {
                if (i == this.appliedFxIndex) {
                    this.fxItems.get(i).setSelect(1);
                } else {
                    this.fxItems.get(i).setSelect(0);
                }
            }
        }
        // The adapter holds this same list object, so this refresh shows the new contents.
        this.fxAdapter.notifyDataSetChanged();
    }

    private void loadSeItems() {
        this.fxCategory = CATEGORY_EFFECT;
        // Clearing the pending index means OK without a tap keeps the confirmed effect.
        this.pendingSeIndex = -1;
        if (this.seFxNames == null) {
            this.seFxNames = new ArrayList();
        } else {
            this.seFxNames.clear();
        }
        // "none" at index 0 lines up with the "无" item added first below.
        this.seFxNames.add("none");
        if (this.fxItems == null) {
            this.fxItems = new ArrayList();
        } else {
            this.fxItems.clear();
        }

        for (int i = 0; i < this.remoteFxItems.size(); i++) {
            this.seFxNames.add(this.remoteFxItems.get(i).getPackageName());
        }

        this.fxItems.add(new FxItem("无", R.drawable.fx_none));
        // Adds the same objects held in remoteFxItems, so setSelect below also changes them and
        // the highlight carries over between opens.
        this.fxItems.addAll(this.remoteFxItems);
        // Highlights only the confirmed effect.
        if (this.appliedSeIndex >= 0) {
            for (int i = 0; i < this.fxItems.size(); i++) {
                if (i == this.appliedSeIndex) {
                    this.fxItems.get(i).setSelect(1);
                } else {
                    this.fxItems.get(i).setSelect(0);
                }
            }
        }
        this.fxAdapter.notifyDataSetChanged();
    }

    private void addThumbnails(String path) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Overwrites screenWidth, which the trim mapping reads from now on.
        this.screenWidth = metrics.widthPixels;
        NvsClip clip = this.videoTrack.getClipByIndex(0);
        NvsVideoFrameRetriever retriever = this.streamingContext.createVideoFrameRetriever(path);
        ArrayList frames = new ArrayList();
        int thumbCount = 0;
        long outPoint = clip.getOutPoint();
        // Picks the strip size from the clip length. A clip up to 15 s gets one frame per second,
        // so 10 s gives 10; a clip up to 60 s gets one per 2 s, so 30 s gives 15; longer clips get
        // 20 and clips of 5 s or less get 5.
        if (outPoint > 5000000 && outPoint <= 15000000) {
            thumbCount = (int) (outPoint / 1000000);
        } else if (outPoint > 15000000 && outPoint <= 60000000) {
            thumbCount = (int) (outPoint / 2000000);
        } else if (outPoint > 60000000) {
            thumbCount = THUMBNAIL_COUNT_LONG;
        } else {
            thumbCount = THUMBNAIL_COUNT_SHORT;
        }

        for (int i = 0; i < thumbCount; i++) {
            ImageView view = new ImageView(this);
            // Frames are spaced evenly from 0. With 30 s and 15 frames they fall at 0, 2, 4 … 28
            // s; multiplying before dividing keeps each step exact.
            long time = (outPoint * ((long) i)) / ((long) thumbCount);
            frames.add(retriever.getFrameAtTime(time, 0));
            view.setImageBitmap(retriever.getFrameAtTime(time, 0));
            view.setScaleType(ImageView.ScaleType.MATRIX);
            // Each frame is screenWidth / thumbCount pixels wide with integer division, 1080 / 15
            // = 72, and matches the parent's height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.screenWidth / thumbCount, -1);
            this.thumbnailContainer.addView(view, params);
        }
        // The retriever is released once every frame has been fetched.
        retriever.release();

    }

    /**
     * Raw SDK engine state. onClick compares it with 3, 0 and 4.
     */
    private int getEngineState() {
        return this.streamingContext.getStreamingEngineState();
    }

    /**
     * Each call applies only its own layout change, so callers chain two calls to combine them.
     * panelState ends as the second value.
     */
    private void setPanelState(int state) {
        this.panelState = state;
        updatePanelVisibility();
    }

    private void updatePanelVisibility() {
        int state = panelState;
        if (state == STATE_IDLE) {
            this.functionLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.out_from_right));
            // Hides the bar only after 300 ms so the slide-out animation can play first.
            this.functionLayout.postDelayed(new Runnable() {
                public void run() {
                    CaptureVideoEditActivity.this.functionLayout.setVisibility(View.GONE);
                }
            }, 300);
        } else if (state == STATE_RECORDING) {
            this.functionLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.in_from_right));
            this.functionLayout.setVisibility(View.VISIBLE);
        } else if (state == STATE_PAUSED) {
            // INVISIBLE keeps the effect panel's space in the layout, while GONE on the trim panel
            // releases it.
            this.fxPanelLayout.setVisibility(View.INVISIBLE);
            this.cutPanelLayout.setVisibility(View.GONE);
        } else if (state == STATE_PLAYBACK) {
            this.cutPanelLayout.setVisibility(View.VISIBLE);
            this.fxPanelLayout.setVisibility(View.INVISIBLE);
        } else if (state == STATE_ADJUST) {
            this.fxPanelLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initTimeline() {
        // The first frame is read only to learn the video's aspect ratio.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(this.filePath);
        Bitmap frame = retriever.getFrameAtTime();
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (streamingContext == null) {
            Log.e("Capture", "m_streamingContext is null!");
            return;
        }
        NvsVideoResolution vResolution = new NvsVideoResolution();
        // Landscape video is 1280 wide, with the height scaled and rounded down to a multiple of
        // 4. A 1920x1088 source gives 1280 / 1.7647 = 725.3, then 181 * 4 = 724. Portrait video
        // mirrors this with the height fixed at 1280; square video is 720x720.
        if (frame.getWidth() > frame.getHeight()) {
            int height = (int) ((1280 / ((float) frame.getWidth() / frame.getHeight())) / 4) * 4;
            vResolution.imageWidth = 1280;
            vResolution.imageHeight = height;
        } else if (frame.getWidth() == frame.getHeight()) {
            vResolution.imageWidth = 720;
            vResolution.imageHeight = 720;
        } else {
            int width = (int) ((1280 / ((float) frame.getHeight() / frame.getWidth())) / 4) * 4;
            vResolution.imageWidth = width;
            vResolution.imageHeight = 1280;
        }
        // Square pixels, 25 fps, and 44.1 kHz stereo audio.
        vResolution.imagePAR = new NvsRational(1, 1);
        NvsRational tRational = new NvsRational(25, 1);
        NvsAudioResolution aRational = new NvsAudioResolution();
        aRational.sampleRate = 44100;
        aRational.channelCount = 2;
        this.timeline = streamingContext.createTimeline(vResolution, tRational, aRational);
        if (this.timeline == null) {
            Log.e("Capture", "m_newTimeLine is null!");
            return;
        }
        this.liveWindow.setFillMode(1);
        // Binds the timeline to the live window so that seeks and playback draw into it.
        this.streamingContext.connectTimelineWithLiveWindow(this.timeline, this.liveWindow);
        this.streamingContext.setStreamingEngineCallback(this);
        this.streamingContext.setCompileCallback(this);
        this.streamingContext.setPlaybackCallback(this);
        this.videoTrack = this.timeline.appendVideoTrack();
        if (this.videoTrack == null) {
            Log.e("Capture", "m_videoTrack is null!");
            return;
        }
        // An audio track is appended here only to check that it can be created; its reference is
        // not kept.
        if (this.timeline.appendAudioTrack() == null) {
            Log.e("Capture", "m_audioTrack is null!");
            return;
        }
        NvsVideoClip videoClip = this.videoTrack.appendClip(this.filePath);
        // The clip is untrimmed here, so its out point is the full length, which seeds both out
        // points.
        this.videoDuration = videoClip.getOutPoint();
        this.savedOutTime = this.videoDuration;
        this.currentOutTime = this.videoDuration;
        // Integer division, so 30,500,000 µs reads as 30 seconds.
        this.timeText.setText("已选取" + (this.videoDuration / 1000000) + "秒");
        // Seeks to time 0 so the live window has a frame before playback starts.
        this.streamingContext.seekTimeline(this.timeline, 0L, 1, 0);
    }

    private void applyTrimRange(long startTime, long endTime) {
        // Does nothing when the timeline has no clip.
        NvsVideoClip clip = this.videoTrack.getClipByIndex(0);
        if (clip == null) {
            return;
        }
        // Trims the single clip, then restarts playback from 0 to the timeline end.
        clip.changeTrimInPoint(startTime, true);
        clip.changeTrimOutPoint(endTime, true);
        this.streamingContext.playbackTimeline(this.timeline, 0L, -1L, 1, true, 0);
    }

    private void applyEffects(int fxIndex, int seIndex) {
        NvsVideoClip clip = this.videoTrack.getClipByIndex(0);
        if (clip == null) {
            return;
        }
        // Removes every effect and then re-adds the chosen filter and the chosen effect, so the
        // clip never carries more than those two.
        clip.removeAllFx();
        // fxIndex can be above 0 only after loadFxItems has filled filterFxNames. The filter label
        // is read from fxItems only while the filter list is loaded, because fxItems holds effects
        // otherwise.
        if (fxIndex > 0) {
            if (this.fxCategory == CATEGORY_FILTER) {
                this.fxNameText.setText(this.fxItems.get(fxIndex).getName());
            }
            clip.appendPackagedFx(this.filterFxNames.get(fxIndex).toString());
        } else {
            this.fxNameText.setText("添加滤镜");
        }
        if (seIndex > 0) {
            // seIndex is offset by one for the "none" entry, so index 2 shows remoteFxItems.get(1)
            // and applies seFxNames.get(2).
            this.seNameText.setText(this.remoteFxItems.get(seIndex - 1).getName());
            clip.appendPackagedFx(this.seFxNames.get(seIndex).toString());
        } else {
            this.seNameText.setText("添加特效");
        }
        NvsStreamingContext context = this.streamingContext;
        NvsTimeline currentTimeline = this.timeline;
        // Seeks to 0 before replaying so the change shows from the start.
        context.seekTimeline(currentTimeline, 0L, 1, 2);
        this.streamingContext.playbackTimeline(this.timeline, 0L, -1L, 1, true, 0);
    }

    @Override
    protected void onTaskResult(NetTask task) {
        // Results without a parsed body are ignored.
        if (task.result == null) {
            return;
        }
        if (task.requestCode == 237) {
            CaptureInfoResult response = (CaptureInfoResult) task.result;
            // Status code 0 is treated as success. cacheRemoteFx still ignores the list if a
            // cached copy already filled remoteFxItems.
            if (response.bStatus.code == 0) {
                cacheRemoteFx(response);
            }
        }
    }

    private void cacheRemoteFx(CaptureInfoResult result) {
        // The first non-empty list wins for the life of the screen. A null or empty list leaves
        // remoteFxItems untouched.
        if (this.remoteFxItems.size() > 0) {
            return;
        }
        if (result.fxItems != null && result.fxItems.size() > 0) {
            this.remoteFxItems.clear();
            this.remoteFxItems.addAll(result.fxItems);
        }
    }

    private void replayTimeline() {
        // Seeks to 0, then plays from 0 to the end.
        this.streamingContext.seekTimeline(this.timeline, 0L, 1, 0);
        this.streamingContext.playbackTimeline(this.timeline, 0L, -1L, 1, true, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.buttonRecord:
            // Outside engine state 3 the button only starts playback. In state 3 it appends a
            // snapshot of the confirmed filter, effect, trim and song to the parallel lists, then
            // hides the function bar and the tool panels.
            int engineState = getEngineState();
            if (engineState != 3) {
                this.streamingContext.playbackTimeline(this.timeline, 0L, -1L, 1, true, 0);
                return;
            }

            this.fxKeys.add(this.selectedFxKey);
            this.seKeys.add(this.selectedSeKey);
            this.savedInTimes.add(Long.valueOf(this.savedInTime));
            this.savedOutTimes.add(Long.valueOf(this.savedOutTime));
            this.savedAudioBeans.add(this.audioBean);
            setPanelState(STATE_IDLE);
            setPanelState(STATE_PAUSED);
            break;
        case R.id.layout_selectMusic:
            // Request code 3 is matched in onActivityResult.
            openActivityForResult(CaptureMusicActivity.class, new Bundle(), 3);
            break;
        case R.id.layout_selectSe:
            // Visibility 0 is View.VISIBLE. Tapping while the effect list is already open closes
            // the panel. Otherwise the list is loaded, the panel opens and the function bar slides
            // out, and complete and delete are hidden while the panel is up.
            if (this.fxPanelLayout.getVisibility() == 0 && this.fxCategory == 1) {
                setPanelState(STATE_PAUSED);
                this.completeLayout.setVisibility(View.VISIBLE);
                this.deleteLayout.setVisibility(View.VISIBLE);
            } else {
                loadSeItems();
                setPanelState(STATE_ADJUST);
                setPanelState(STATE_IDLE);
                this.completeLayout.setVisibility(View.GONE);
                this.deleteLayout.setVisibility(View.GONE);
            }
            break;
        case R.id.layout_selectFx:
            // Same toggle as the effect button, for the filter list.
            if (this.fxPanelLayout.getVisibility() == 0 && this.fxCategory == 0) {
                setPanelState(STATE_PAUSED);
                this.completeLayout.setVisibility(View.VISIBLE);
                this.deleteLayout.setVisibility(View.VISIBLE);
            } else {
                loadFxItems();
                setPanelState(STATE_ADJUST);
                setPanelState(STATE_IDLE);
                this.completeLayout.setVisibility(View.GONE);
                this.deleteLayout.setVisibility(View.GONE);
            }
            break;
        case R.id.layout_countDown:
            // Toggles the trim panel. The thumbnail strip is built only on the first open.
            if (this.cutPanelLayout.getVisibility() == 0) {
                setPanelState(STATE_PAUSED);
                this.completeLayout.setVisibility(View.VISIBLE);
                this.deleteLayout.setVisibility(View.VISIBLE);
            } else {
                if (this.thumbnailContainer.getChildCount() <= 0) {
                    addThumbnails(this.filePath);
                }
                setPanelState(STATE_PLAYBACK);
                setPanelState(STATE_IDLE);
                this.completeLayout.setVisibility(View.GONE);
                this.deleteLayout.setVisibility(View.GONE);
            }
            break;
        case R.id.img_delete:
            // Leaves without compiling or saving anything.
            finish();
            break;
        case R.id.button_complete:
            // Stops the engine if it is in state 3 so that the compile can start.
            if (this.streamingContext != null) {
                int currentState = getEngineState();
                if (currentState == 3) {
                    this.streamingContext.stop();
                }
            }
            // If the output folder is missing and cannot be created, the compile is abandoned.
            File compileDir = new File(MainConstants.captureDirPath);
            if (!compileDir.exists() && !compileDir.mkdirs()) {
                Log.d("Capture", "Failed to make Compile directory");
                return;
            }
            // Every compile writes the same file name, replacing the previous output.
            File outputFile = new File(compileDir, "complex.mp4");
            if (outputFile.exists()) {
                outputFile.delete();
            }
            this.outputPath = outputFile.getPath();

            // The compile starts only in engine state 0 or 4. In any other state the tap does
            // nothing, although outputPath is already set and the old file is already deleted.
            int streamingEngineState = this.streamingContext.getStreamingEngineState();
            if (streamingEngineState != 0 && streamingEngineState != 4) {
                return;
            }
            this.compileDialog = new LoadingDialog3(this, "视频生成中，请不要锁屏或离开此页面", false, new LoadingDialog3.LoadingListener() {
                @Override
                public void onBackUpload() {
                }

                @Override
                public void onCancelled() {
                    CaptureVideoEditActivity.this.showToast("您已取消上传");
                }

                @Override
                public boolean onConfirmCancel(boolean isCompileDialog) {
                    // Echoes its argument back to the dialog.
                    return isCompileDialog;
                }
            });
            this.compileDialog.show();
            // Compiles the whole timeline. Progress, success and failure arrive in the compile
            // callbacks.
            long duration = this.timeline.getDuration();
            this.streamingContext.compileTimeline(this.timeline, 0L, duration, outputFile.getAbsolutePath(), COMPILE_RESOLUTION, 2, 0);
            break;
        case R.id.text_fx_ok:
            // Commits the highlighted item only if one was tapped, since -1 means keep the current
            // choice.
            if (this.fxCategory == 0) {
                if (this.pendingFxIndex >= 0) {
                    this.appliedFxIndex = this.pendingFxIndex;
                }
            } else if (this.fxCategory == 1) {
                if (this.pendingSeIndex >= 0) {
                    this.appliedSeIndex = this.pendingSeIndex;
                }
            }
            if (this.fxCategory == 0) {
                // Index 0 maps to "none", so confirming "无" records no filter.
                this.selectedFxKey = String.valueOf(this.filterFxNames.get(this.appliedFxIndex));
            } else if (this.fxCategory == 1) {
                if (this.appliedSeIndex > 0) {
                    this.selectedSeKey = this.seFxNames.get(this.appliedSeIndex).toString();
                } else {
                    this.selectedSeKey = "none";
                }
            }
            // OK reuses cancel's closing path. Since the applied indices were just updated, the
            // re-apply there keeps the new choice.
            this.fxCancelText.performClick();
            break;
        case R.id.text_fx_cancle:
            // Hides the tool panels, slides the function bar back in, and re-applies the confirmed
            // filter and effect, which drops any unconfirmed preview.
            setPanelState(STATE_PAUSED);
            setPanelState(STATE_RECORDING);
            this.completeLayout.setVisibility(View.VISIBLE);
            this.deleteLayout.setVisibility(View.VISIBLE);
            applyEffects(this.appliedFxIndex, this.appliedSeIndex);
            break;
        case R.id.img_cut_cancle:
            // Only the handle views move back. cutLeftPos, cutRightPos, currentInTime and
            // currentOutTime keep their dragged values, while the clip is re-trimmed to the saved
            // range.
            RelativeLayout.LayoutParams leftLayoutParams = (RelativeLayout.LayoutParams) this.cutLeftImage.getLayoutParams();
            leftLayoutParams.leftMargin = (int) this.savedLeftPos;
            this.cutLeftImage.setLayoutParams(leftLayoutParams);
            RelativeLayout.LayoutParams rightLayoutParams = (RelativeLayout.LayoutParams) this.cutRightImage.getLayoutParams();
            rightLayoutParams.rightMargin = (int) this.savedRightPos;
            this.cutRightImage.setLayoutParams(rightLayoutParams);
            setPanelState(STATE_PAUSED);
            setPanelState(STATE_RECORDING);
            this.completeLayout.setVisibility(View.VISIBLE);
            this.deleteLayout.setVisibility(View.VISIBLE);
            applyTrimRange(this.savedInTime, this.savedOutTime);
            break;
        case R.id.img_cut_ok:
            // Commits the dragged range and handle margins so that a later cancel restores to this
            // point.
            this.savedInTime = this.currentInTime;
            this.savedOutTime = this.currentOutTime;
            this.savedLeftPos = this.cutLeftPos;
            this.savedRightPos = this.cutRightPos;
            applyTrimRange(this.savedInTime, this.savedOutTime);
            setPanelState(STATE_PAUSED);
            setPanelState(STATE_RECORDING);
            this.completeLayout.setVisibility(View.VISIBLE);
            this.deleteLayout.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }


    }

    @Override
    protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
        super.onActivityResult(paramInt1, paramInt2, paramIntent);
        if (paramInt1 == 3) {
            // A null intent leaves the current music unchanged.
            if (paramIntent != null) {
                this.audioBean = (OneMovieBean) paramIntent.getSerializableExtra("audioBean");
                // No song chosen restores the video's own sound.
                if (audioBean == null) {
                    this.hasAudioBean = false;
                    this.musicLabel.setText("添加音乐");
                    this.setupAudioTrack(this.audioBean);
                } else {
                    hasAudioBean = true;
                    this.setupAudioTrack(this.audioBean);
                    // setupAudioTrack may clear audioBean when the song fails to load, so the
                    // label checks it again.
                    this.musicLabel.setText(this.audioBean == null ? "添加音乐" : this.audioBean.getTitle());
                }
                Log.d("test", "总时长=" + videoDuration);
            }
        } else if (paramInt1 == 1) {
            // Request code 1 is the completion screen; whatever it returns, this screen closes as
            // well.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player, drops the context reference, and closes the SDK.
        this.mediaPlayer.release();
        this.streamingContext = null;
        NvsStreamingContext.close();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Stops preview playback while paused. Nothing restarts it on resume; the next action that
        // calls playbackTimeline does.
        this.streamingContext.stop();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onCompileProgress(NvsTimeline paramNvsTimeline, int paramInt) {
        // Passes the compile progress straight to the dialog.
        this.compileDialog.setProgress(paramInt);
    }

    @Override
    public void onCompileFinished(NvsTimeline paramNvsTimeline) {
        Log.d("test", "合成完成");
        this.compileDialog.dismiss();
        // Appends one last snapshot for the final state, so the lists hold each earlier snapshot
        // plus this one.
        this.fxKeys.add(this.selectedFxKey);
        this.seKeys.add(this.selectedSeKey);
        this.savedInTimes.add(Long.valueOf(this.savedInTime));
        this.savedOutTimes.add(Long.valueOf(this.savedOutTime));
        this.savedAudioBeans.add(this.audioBean);

        // Hands every per-clip list to the shared holder, presumably for the completion screen.
        CaptureDataHolder.getInstance().setClipBeautyFlags(this.boolFlagsA);
        CaptureDataHolder.getInstance().setClipStrengths(this.doubleValuesA);
        CaptureDataHolder.getInstance().setClipWhitenings(this.doubleValuesB);
        CaptureDataHolder.getInstance().setClipFxFilters(this.fxKeys);
        CaptureDataHolder.getInstance().setClipSeEffects(this.seKeys);
        CaptureDataHolder.getInstance().setClipStartPositions(this.savedInTimes);
        CaptureDataHolder.getInstance().setClipEndPositions(this.savedOutTimes);
        CaptureDataHolder.getInstance().setClipSpeeds(this.fxValues);
        CaptureDataHolder.getInstance().setClipMusics(this.savedAudioBeans);
        CaptureDataHolder.getInstance().setClipHasMusic(this.boolFlagsB);
        this.streamingContext.removeAllCaptureVideoFx();
        // Opens the completion screen with REQUEST_PREVIEW, so its return also closes this screen.
        Intent intent = new Intent(this, CaptureCompleteActivity.class);
        intent.putExtra("clipsPath", this.outputPath);
        intent.putExtra("type", 3);
        intent.putExtra("actId", this.activeId);
        if (this.topic != null) {
            intent.putExtra("topicId", this.topic.getId());
            intent.putExtra("topicName", this.topic.getTopicName());
        }
        intent.putExtra("isCanChange", this.canChange);
        intent.putExtra("courseTaskId", this.courseTaskId);
        startActivityForResult(intent, REQUEST_PREVIEW);
    }

    @Override
    public void onCompileFailed(NvsTimeline paramNvsTimeline) {
        Log.d("test", "合成失败");
        // Closes the dialog and reports the failure. The snapshot lists are not changed, so the
        // user can tap complete again.
        this.compileDialog.dismiss();
        showToast("合成失败，请重试！");
    }

    @Override
    public void onPlaybackEOF(NvsTimeline paramNvsTimeline) {
        // Restarts from 0 at the end, so the preview loops.
        this.streamingContext.playbackTimeline(this.timeline, 0L, -1L, 1, true, 0);
    }
}
