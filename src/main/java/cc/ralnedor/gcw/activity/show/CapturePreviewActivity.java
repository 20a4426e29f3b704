/*
 * Previews the most recent recorded clip on a one-track timeline in a live window, with its stored
 * beauty, filter and effect settings, and lets the user try another filter or effect from a
 * horizontal list before saving. Per-clip settings come from the CaptureDataHolder singleton in
 * parallel lists indexed by clip position, and the loops that use them start at lastClipIndex.
 * onCreate runs setup in a fixed order: readIntentData fills the lists, initViews reads them and
 * creates the adapter, initTimeline builds the tracks that applyClipEffects uses, and loadFxLists
 * fills the adapter's list. Both pickers share fxItems, and fxMode says which list it holds. A
 * pending index becomes the selected index only when the user confirms.
 */
package cc.ralnedor.gcw.activity.show;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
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
import cc.ralnedor.gcw.param.AudioListParam;
import cc.ralnedor.gcw.result.CaptureInfoResult;
import cc.ralnedor.gcw.utils.JsonParser;
import cc.ralnedor.gcw.utils.CaptureDataHolder;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.views.ItemClickReyclerView;

import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Implements the engine and playback callbacks so the timeline can report to this screen;
 * onPlaybackEOF is the only callback with a body.
 */
public class CapturePreviewActivity extends BaseActivity implements NvsStreamingContext.PlaybackCallback, NvsStreamingContext.StreamingEngineCallback {
    private String logTag = "douyin_editVideo";

    /**
     * These lists run in parallel, so entry i of each belongs to the clip at clipsPaths.get(i).
     */
    private ArrayList<String> clipsPaths;
    /**
     * Set to the last position in clipsPaths, so loops that start here handle only the newest
     * clip; an empty path list gives -1.
     */
    private int lastClipIndex;
    private ArrayList<Boolean> beautyEnabled;
    private ArrayList<Double> beautyIntensity, whiteningIntensity;
    private ArrayList<String> packagedFxNames, packagedSeNames;
    /**
     * startTimes and durations are multiplied by 1000 before they are passed as the audio clip's
     * trim points in syncAudioClips.
     */
    private ArrayList<Long> startTimes;
    private ArrayList<Long> durations;
    private ArrayList<OneMovieBean> audioInfos;
    private ArrayList<Boolean> audioEnabled;

    private NvsLiveWindow liveWindow;
    private ImageView replayImage, playImage;
    private Button overButton;
    private Button previewAllButton;
    private LinearLayout functionLayout;
    private LinearLayout selectFxLayout;
    private LinearLayout selectSeLayout;
    private LinearLayout previewLayout;

    private TextView fxText, seText;
    private RelativeLayout fxLayout;
    private TextView okText, cancelText;
    private ItemClickReyclerView fxRecyclerView;
    private FxAdapter fxAdapter;
    private ArrayList<FxItem> fxItems;

    /**
     * Package names of the confirmed filter and effect for the last clip; the preview-all button
     * writes them back into the per-clip lists.
     */
    private String tempFxName, tempSeName;

    private Timer playbackTimer;
    private TimerTask playbackTask;
    private NvsStreamingContext streamingContext;
    private NvsTimeline timeline;
    private NvsVideoTrack videoTrack;
    private NvsAudioTrack audioTrack;
    private NvsVideoClip videoClip;

    /**
     * 0 means fxItems holds the filter list, 1 means it holds the effect list; selection clicks
     * and the OK button branch on it.
     */
    private int fxMode = 0;
    /**
     * Selected indexes are the confirmed choices; pending indexes track what is highlighted while
     * the panel is open. Index 0 is the "none" entry in both lists.
     */
    private int selectedFxIndex = 0;
    private int pendingFxIndex = 0;
    private int selectedSeIndex = 0;
    private int pendingSeIndex = 0;

    /**
     * Package ids in the same order as fxItems, with "none" at index 0, so a list position picks
     * the matching package directly.
     */
    private ArrayList<String> fxNames, seNames;
    /**
     * Loaded from the holder only while null or empty, so reopening the filter panel does not
     * reload assets.
     */
    private ArrayList<StringBuilder> filterFiles;
    private ArrayList<String> fxNameLabels = new ArrayList<String>();
    /**
     * Effect items from the capture-info result; showCaptureInfo fills this list only while it is
     * empty.
     */
    private ArrayList<FxItem> captureFxItems = new ArrayList<FxItem>();
    /**
     * Set when the user confirms a choice; the finish button then asks whether to save before it
     * closes.
     */
    private boolean modified = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.capture_preview);

        // The shared engine instance has to be fetched before initTimeline, which returns early if
        // it is null.
        streamingContext = NvsStreamingContext.getInstance();
        readIntentData();
        initViews();
        initTimeline();
        applyClipEffects();
        bindClickListeners();
        loadFxLists();

        // A cached capture-info result is shown at once, so the effect list can be filled before
        // the network reply arrives.
        String cacheCaptureInfo = AppSettings.getInstance().getString(MainConstants.captureInfoCacheKey, "");
        // An empty string is the default passed to getString, so it means nothing is cached.
        if (!cacheCaptureInfo.equals("")) {
            JSONObject dataObject = JsonParser.getInstance().parse(cacheCaptureInfo);
            CaptureInfoResult result = new CaptureInfoResult();
            try {
                result.parseJson(dataObject);
                // An empty cached list is skipped, so a later server result can still fill the
                // effect list.
                if (result.fxItems.size() > 0) {
                    showCaptureInfo(result);
                }
            } catch (Exception e) {
                // A parse failure only logs, and the screen waits for the server result instead.
                e.printStackTrace();
            }
        }
        // showCaptureInfo ignores later results once captureFxItems has items, so this reply takes
        // effect only when the cache gave nothing usable.
        requestRecordInfo();
    }

    private void bindClickListeners() {
        // Replay hides its own icon, starts the timer and plays the timeline from position 0.
        replayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replayImage.setVisibility(View.GONE);
                startPlaybackTimer();
                streamingContext.playbackTimeline(timeline, 0, -1, 1, true, 0);
            }
        });

        playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replayImage.setVisibility(View.GONE);
                // Toggles playback: while the engine is playing it stops and shows the play icon,
                // otherwise it resumes from the current position.
                if (getEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
                    stopPlaybackTimer();
                    playImage.setVisibility(View.VISIBLE);
                    streamingContext.stop();
                } else {
                    long seekTime = streamingContext.getTimelineCurrentPosition(timeline);
                    // After onPlaybackEOF the position sits at the timeline's end, and playing
                    // from there would end at once, so playback restarts at 0.
                    if (seekTime == timeline.getDuration()) {
                        seekTime = 0;
                    }
                    playImage.setVisibility(View.GONE);
                    startPlaybackTimer();
                    streamingContext.playbackTimeline(timeline, seekTime, -1, 1, true, 0);
                }
            }
        });
    }

    /**
     * Adds music only while the audio track is shorter than the video track; a fresh empty track
     * has duration 0, so the first call after the clip is appended adds it.
     */
    private void syncAudioClips() {
        if (audioTrack.getDuration() < videoTrack.getDuration()) {
            for (int i = lastClipIndex; i < clipsPaths.size(); i++) {
                // Only the last clip is appended to the track, so index 0 is that clip.
                NvsVideoClip videoClip = videoTrack.getClipByIndex(0);
                if (audioEnabled.get(i)) {
                    // Places the music at the video clip's in point, trimmed by the stored start
                    // and duration values times 1000; for example 2000 and 15000 become 2000000
                    // and 15000000.
                    NvsAudioClip nvsAudioClip = audioTrack.addClip(audioInfos.get(i).getUrl(), videoClip.getInPoint(), startTimes.get(i) * 1000L, durations.get(i) * 1000L);
                    if (nvsAudioClip == null)
                        Log.d(logTag, "audo clip is null");

                    // With music and a record-sound flag of 0 the recorded sound is muted, so only
                    // the music is heard; in every other case the clip's own sound gets a gain of
                    // 5.
                    if (audioInfos.get(i) != null && audioInfos.get(i).getIfRecordSound() == 0) {
                        videoClip.setVolumeGain(0.0f, 0.0f);
                    } else {
                        videoClip.setVolumeGain(5.0f, 5.0f);
                    }
                } else {
                    videoClip.setVolumeGain(5.0f, 5.0f);
                }
            }
        }
        // Passes null as the built-in transition after clip 0.
        videoTrack.setBuiltinTransition(0, null);
    }

    private void startPlaybackTimer() {
        // Cancelling first means at most one timer runs; a cancelled Timer cannot be scheduled
        // again, so a new one is created below.
        stopPlaybackTimer();

        if (playbackTimer == null) {
            playbackTimer = new Timer();
        }
        if (playbackTask == null) {
            playbackTask = new TimerTask() {
                @Override
                public void run() {
                    if (streamingContext == null) {
                        return;
                    }
                }
            };
        }

        if (playbackTimer != null && playbackTask != null) {
            // Runs the task at once and then every 100 ms until stopPlaybackTimer cancels it.
            playbackTimer.schedule(playbackTask, 0, 100);
        }
    }

    private void stopPlaybackTimer() {
        // Both references are cleared after cancelling so the next start builds a new Timer and
        // TimerTask.
        if (playbackTimer != null) {
            playbackTimer.cancel();
            playbackTimer = null;
        }
        if (playbackTask != null) {
            playbackTask.cancel();
            playbackTask = null;
        }
    }

    private int getEngineState() {
        return streamingContext.getStreamingEngineState();
    }

    /**
     * For the last clip, appends beauty first, then the stored filter package and then the stored
     * effect package, in that order.
     */
    private void applyClipEffects() {
        for (int i = lastClipIndex; i < clipsPaths.size(); i++) {
            NvsVideoClip videoClip = videoTrack.getClipByIndex(0);
            // With no clip on the track it returns before the seek, so the window shows no first
            // frame.
            if (videoClip == null) {
                return;
            } else {
                if (beautyEnabled.get(i)) {
                    NvsVideoFx nvsVideoFx = videoClip.appendBeautyFx();
                    nvsVideoFx.setFloatVal("Strength", beautyIntensity.get(i));
                    nvsVideoFx.setFloatVal("Whitening", whiteningIntensity.get(i));
                }

                videoClip.appendPackagedFx(packagedFxNames.get(i));
                videoClip.appendPackagedFx(packagedSeNames.get(i));
            }
        }

        // Seeks to 0 so the live window shows the first frame with the new effects.
        streamingContext.seekTimeline(timeline, 0, 1, 0);
    }

    private void readIntentData() {
        // Only the clip paths come through the intent; every other per-clip setting is read from
        // the holder.
        clipsPaths = getIntent().getStringArrayListExtra("clipsPath");
        Log.d(logTag, "getDataFromIntent: " + clipsPaths);
        beautyEnabled = CaptureDataHolder.getInstance().getClipBeautyFlags();
        beautyIntensity = CaptureDataHolder.getInstance().getClipStrengths();
        whiteningIntensity = CaptureDataHolder.getInstance().getClipWhitenings();
        packagedFxNames = CaptureDataHolder.getInstance().getClipFxFilters();
        packagedSeNames = CaptureDataHolder.getInstance().getClipSeEffects();
        audioInfos = CaptureDataHolder.getInstance().getClipMusics();
        audioEnabled = CaptureDataHolder.getInstance().getClipHasMusic();
        startTimes = CaptureDataHolder.getInstance().getClipStartPositions();
        durations = CaptureDataHolder.getInstance().getClipEndPositions();
        selectedFxIndex = CaptureDataHolder.getInstance().getSelectedFxIndex();
        selectedSeIndex = CaptureDataHolder.getInstance().getSelectedSeIndex();
        // Fixed here, after clipsPaths is read, because every later setup step indexes the
        // per-clip lists with it.
        lastClipIndex = clipsPaths.size() - 1;
    }

    private void initViews() {
        liveWindow = (NvsLiveWindow) findViewById(R.id.live_window);
        replayImage = (ImageView) findViewById(R.id.replay_image);//重新播放
        playImage = (ImageView) findViewById(R.id.play_image);
        overButton = (Button) findViewById(R.id.button_over);
        previewAllButton = (Button) findViewById(R.id.button_preview_all);
        functionLayout = (LinearLayout) findViewById(R.id.layout_function);
        selectFxLayout = (LinearLayout) findViewById(R.id.layout_selectFx);
        selectSeLayout = (LinearLayout) findViewById(R.id.layout_selectSe);
        previewLayout = (LinearLayout) findViewById(R.id.layout_preview);
        fxText = (TextView) findViewById(R.id.text_fx);
        seText = (TextView) findViewById(R.id.text_se);
        fxLayout = (RelativeLayout) findViewById(R.id.layout_fx);
        okText = (TextView) findViewById(R.id.text_fx_ok);
        cancelText = (TextView) findViewById(R.id.text_fx_cancle);
        fxRecyclerView = (ItemClickReyclerView) findViewById(R.id.listViewFx);//滤镜列表
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        fxRecyclerView.setLayoutManager(layoutManager2);
        // Adds a 10 px left gap before every item except the first.
        fxRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildPosition(view) != 0) {
                    outRect.left = 10;
                }
            }
        });

        // Previewing all clips only makes sense with more than one clip, so the button stays
        // hidden otherwise.
        if (clipsPaths.size() > 1) {
            previewAllButton.setVisibility(View.VISIBLE);
        }

        // Starts from the last clip's stored packages, so Preview All writes back unchanged names
        // if nothing is confirmed.
        tempFxName = packagedFxNames.get(lastClipIndex);
        tempSeName = packagedSeNames.get(lastClipIndex);
        fxText.setText(CaptureDataHolder.getInstance().getFxName());
        seText.setText(CaptureDataHolder.getInstance().getSeName());

        // All these views route taps to onClick below, which switches on the view id.
        overButton.setOnClickListener(this);
        previewAllButton.setOnClickListener(this);
        selectFxLayout.setOnClickListener(this);
        selectSeLayout.setOnClickListener(this);
        okText.setOnClickListener(this);
        cancelText.setOnClickListener(this);

        fxItems = new ArrayList<FxItem>();
        if (fxAdapter == null) {
            // The adapter is created only once and keeps the fxItems list built here; later loads
            // clear and refill that same list instead of replacing it.
            fxAdapter = new FxAdapter(this, fxItems, new FxAdapter.OnFxSelectListener() {
                @Override
                public void onFxSelected(int which, int pos) {
                    // Filter mode highlights the tapped item and previews it with the confirmed
                    // effect, so only the filter changes until OK or cancel.
                    if (fxMode == 0) {
                        pendingFxIndex = pos;
                        for (int i = 0; i < fxItems.size(); i++) {
                            if (i == pendingFxIndex) {
                                fxItems.get(i).setSelect(1);
                            } else {
                                fxItems.get(i).setSelect(0);
                            }
                        }
                        fxAdapter.notifyDataSetChanged();
                        applyFxSelection(pendingFxIndex, selectedSeIndex);
                    } else if (fxMode == 1) {
                        // In effect mode only a which value of 0 is handled; other values are
                        // ignored.
                        if (which == 0) {
                            StringBuilder errorMessage = new StringBuilder();
                            // Position 0 is "none" and has no package; other positions install the
                            // effect's .videofx file with its .lic licence from the capture effect
                            // directory before previewing.
                            if (pos > 0) {
                                String name = MainConstants.captureFxDirPath + seNames.get(pos) + ".videofx";
                                String licName = MainConstants.captureFxDirPath + seNames.get(pos) + ".lic";
                                streamingContext.getAssetPackageManager().installAssetPackage(name, licName, NvsAssetPackageManager.ASSET_PACKAGE_TYPE_VIDEOFX, true, errorMessage);
                            }
                            pendingSeIndex = pos;
                            for (int i = 0; i < fxItems.size(); i++) {
                                if (i == pendingSeIndex) {
                                    fxItems.get(i).setSelect(1);
                                } else {
                                    fxItems.get(i).setSelect(0);
                                }
                            }
                            fxAdapter.notifyDataSetChanged();
                            applyFxSelection(selectedFxIndex, pendingSeIndex);

                            // Scrolls the list by 2 px in each direction after the refresh.
                            fxRecyclerView.smoothScrollBy(2, 2);
                        }
                    }
                }
            });
            fxRecyclerView.setAdapter(fxAdapter);
        }
    }

    private void initTimeline() {
        if (streamingContext == null) {
            Log.e(logTag, "streamingContext is null!");
            return;
        }

        // Builds a 540x960 portrait timeline with square pixels at 25 fps, with 44.1 kHz stereo
        // audio.
        NvsVideoResolution videoResolution = new NvsVideoResolution();
        videoResolution.imageWidth = 540;
        videoResolution.imageHeight = 960;
        videoResolution.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(25, 1);
        NvsAudioResolution audioResolution = new NvsAudioResolution();
        audioResolution.sampleRate = 44100;
        audioResolution.channelCount = 2;
        timeline = streamingContext.createTimeline(videoResolution, videoFps, audioResolution);
        // Each failure below logs and returns, leaving later fields null for the methods that use
        // them.
        if (timeline == null) {
            Log.e(logTag, "newTimeLine is null!");
            return;
        }

        // Fit mode keeps the whole frame visible inside the live window.
        liveWindow.setFillMode(NvsLiveWindow.FILLMODE_PRESERVEASPECTFIT);
        streamingContext.connectTimelineWithLiveWindow(timeline, liveWindow);
        // Callbacks are registered here and again in onResume, because onPause clears them.
        streamingContext.setStreamingEngineCallback(this);
        streamingContext.setPlaybackCallback(this);

        videoTrack = timeline.appendVideoTrack();
        if (videoTrack == null) {
            Log.e(logTag, "videoTrack is null!");
            return;
        } else {
            audioTrack = timeline.appendAudioTrack();
            if (audioTrack == null) {
                Log.e(logTag, "audioTrack is null!");
                return;
            }
        }
        if (clipsPaths.size() == 0) {
            Log.e(logTag, "clip is null!");
            return;
        } else {
            // Starts at lastClipIndex, so only the newest clip goes on the track.
            for (int i = lastClipIndex; i < clipsPaths.size(); i++) {
                videoClip = videoTrack.appendClip(clipsPaths.get(i));

                MediaMetadataRetriever retriever = new MediaMetadataRetriever();

                retriever.setDataSource(clipsPaths.get(i));
                Bitmap bitmap = retriever.getFrameAtTime();
                if (bitmap != null) {
                    // A frame wider than tall gets an extra rotation of 1; for example a 1280x720
                    // frame is rotated and a 720x1280 frame is not.
                    if (bitmap.getWidth() > bitmap.getHeight()) {
                        videoClip.setExtraVideoRotation(1);
                    }
                    // The frame is used only to compare width and height, so it is recycled at
                    // once.
                    bitmap.recycle();
                }
                // An error from release is only logged, so a failed release does not stop setup.
                try {
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Must follow the clip append, since syncAudioClips compares the audio and video track
            // lengths.
            syncAudioClips();

            streamingContext.seekTimeline(timeline, 0, 1, 0);
        }
    }

    /*
     * 向服务器发起获取录制视频信息请求
     */
    private void requestRecordInfo() {
        // Request code 237 is the one onTaskResult switches on to read a CaptureInfoResult.
        AudioListParam param = new AudioListParam();
        sendRequest(param.toJson().toString(), 237, "video/getrecordinfo.json");
    }

    @Override
    public void onBackPressed() {
        // Back goes through the finish button, so unsaved changes still bring up the save prompt.
        overButton.performClick();
    }

    @Override
    protected void onTaskResult(NetTask task) {
        // A request without a result is dropped, and whatever list is already shown stays.
        if (task.result == null) {
            return;
        }

        switch (task.requestCode) {
            case 237:
                CaptureInfoResult result = (CaptureInfoResult) task.result;
                // Only a status code of 0 fills the effect list.
                if (result.bStatus.code == 0) {
                    showCaptureInfo(result);
                }
                break;
        }
    }

    private void showCaptureInfo(CaptureInfoResult result) {
        // The first non-empty result wins; whichever of the cache or the server arrives second is
        // ignored.
        if (captureFxItems.size() > 0) {
            return;
        }

        // A null or empty effect list leaves captureFxItems empty, so a later result can still
        // fill it.
        if (result.fxItems != null && result.fxItems.size() > 0) {
            captureFxItems.clear();
            captureFxItems.addAll(result.fxItems);
            // In effect mode this turns the shared fxItems list into the effect list. In filter
            // mode only the effect names are built, so the filter list stays as it is.
            if (fxMode == 1) {
                loadSeFxList();
            } else {
                seNames = new ArrayList<String>();
                seNames.add("none");
                for (int i = 0; i < captureFxItems.size(); i++) {
                    seNames.add(captureFxItems.get(i).getPackageName());
                }
            }
        }
    }

    private void loadFxLists() {
        // Filter packages are loaded through the holder only once, while the cache is null or
        // empty.
        if (filterFiles == null || filterFiles.size() <= 0) {
            filterFiles = CaptureDataHolder.getInstance().loadAssetPackages(streamingContext, this, "filter", NvsAssetPackageManager.ASSET_PACKAGE_TYPE_VIDEOFX, ".videofx", ".jpg");
        }

        // Switching to filter mode first makes later taps and OK apply to filters.
        fxMode = 0;

        // Thumbnails in the same order as the labels below; item i pairs label i with image i.
        int[] images = {
                R.drawable.fx_none,
                R.drawable.fx_riguang,
                R.drawable.fx_heibai,
                R.drawable.fx_caomeibohe,
                R.drawable.fx_landiao,
                R.drawable.fx_black,
                R.drawable.fx_tianmei,
                R.drawable.fx_xianyan,
                R.drawable.fx_lomo};

        if (fxNames == null) {
            fxNames = new ArrayList<String>();
        } else {
            fxNames.clear();
        }

        // "none" at index 0 lines up with the first label, so fxNames.get(i) is the package for
        // list item i.
        fxNames.add("none");
        for (int i = 0; i < filterFiles.size(); i++) {
            fxNames.add(filterFiles.get(i).toString());
        }

        if (fxItems == null) {
            fxItems = new ArrayList<FxItem>();
        } else {
            fxItems.clear();
        }
        fxNameLabels.clear();
        fxNameLabels.add("无");
        fxNameLabels.add("日光");
        fxNameLabels.add("黑白");
        fxNameLabels.add("草莓");
        fxNameLabels.add("蓝调");
        fxNameLabels.add("黑色魔法");
        fxNameLabels.add("甜美");
        fxNameLabels.add("鲜艳");
        fxNameLabels.add("经典");
        // Stops at the shorter of the two arrays, so an extra label without an image is not shown.
        for (int i = 0; i < fxNameLabels.size(); i++) {
            if (i >= images.length) {
                break;
            }
            String fxName = String.valueOf(fxNameLabels.get(i));
            int imageResID = images[i];
            FxItem item = new FxItem(fxName, imageResID, 1);
            fxItems.add(item);
        }

        // Highlights the confirmed filter, for example selectedFxIndex 2 marks the third item; a
        // negative index leaves every item as constructed.
        if (selectedFxIndex >= 0) {
            for (int i = 0; i < fxItems.size(); i++) {
                if (i == selectedFxIndex) {
                    fxItems.get(i).setSelect(1);
                } else {
                    fxItems.get(i).setSelect(0);
                }
            }
        }
        // Needs the adapter from initViews, which is why loadFxLists runs after it in onCreate.
        fxAdapter.notifyDataSetChanged();
    }

    private void loadSeFxList() {
        // Switches to effect mode before filling the list, so taps and OK apply to effects.
        fxMode = 1;

        if (seNames == null) {
            seNames = new ArrayList<String>();
        } else {
            seNames.clear();
        }
        seNames.add("none");

        if (fxItems == null) {
            fxItems = new ArrayList<FxItem>();
        } else {
            fxItems.clear();
        }

        // seNames gets "none" first and then each effect's package name, in the same order as
        // captureFxItems.
        for (int i = 0; i < captureFxItems.size(); i++) {
            seNames.add(captureFxItems.get(i).getPackageName());
        }

        // The "none" item goes in front, so list position i greater than 0 maps to
        // captureFxItems.get(i - 1) and to seNames.get(i).
        fxItems.add(new FxItem("无", R.drawable.fx_none));

        fxItems.addAll(captureFxItems);

        // Highlights the confirmed effect; index 0 marks the "none" item.
        if (selectedSeIndex >= 0) {
            for (int i = 0; i < fxItems.size(); i++) {
                if (i == selectedSeIndex) {
                    fxItems.get(i).setSelect(1);
                } else {
                    fxItems.get(i).setSelect(0);
                }
            }
        }
        fxAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the last clip's effects from scratch, so a preview never stacks on an earlier one:
     * remove all, then beauty, filter and effect.
     */
    private void applyFxSelection(int fxIndex, int seIndex) {
        NvsVideoClip videoClip = videoTrack.getClipByIndex(0);
        if (videoClip == null) {
            return;
        }
        videoClip.removeAllFx();

        // Beauty is reapplied from the stored per-clip values because removeAllFx also removed it.
        if (beautyEnabled.get(lastClipIndex)) {
            NvsVideoFx nvsVideoFx = videoClip.appendBeautyFx();
            nvsVideoFx.setFloatVal("Strength", beautyIntensity.get(lastClipIndex));
            nvsVideoFx.setFloatVal("Whitening", whiteningIntensity.get(lastClipIndex));
        }

        // Index 0 means no filter and resets the label to its default text; otherwise the label
        // and package come from the same index.
        if (fxIndex > 0) {
            fxText.setText(fxNameLabels.get(fxIndex));
            videoClip.appendPackagedFx(fxNames.get(fxIndex).toString());
        } else {
            fxText.setText("添加滤镜");
        }
        // Uses the server item one place back because of the "none" entry; for example seIndex 3
        // shows captureFxItems.get(2)'s name and appends seNames.get(3).
        if (seIndex > 0 && seIndex <= captureFxItems.size()) {
            seText.setText(captureFxItems.get(seIndex - 1).getName());
            videoClip.appendPackagedFx(seNames.get(seIndex).toString());
        } else if (seIndex > 0) {
            // The effect list is not loaded yet, so the committed effect name is kept.
            videoClip.appendPackagedFx(tempSeName);
        } else {
            seText.setText("添加特效");
        }

        // Seeks to 0 and restarts playback so the user sees the new combination from the start.
        streamingContext.seekTimeline(timeline, 0, 1, 2);

        streamingContext.playbackTimeline(timeline, 0, -1, 1, true, 0);
    }

    /**
     * 0 slides out the function panel and preview bar, 1 slides them back in, 3 and 4 hide the
     * picker panel and 5 shows it.
     */
    private void animatePanel(int type) {
        switch (type) {
            case 0: {
                Animation functionAnim = AnimationUtils.loadAnimation(this, R.anim.out_from_right);
                functionLayout.startAnimation(functionAnim);
                Animation previewAnim = AnimationUtils.loadAnimation(this, R.anim.out_from_bottom);
                previewLayout.startAnimation(previewAnim);
                // The views are hidden 300 ms later, so the slide-out animation can play first.
                functionLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        functionLayout.setVisibility(View.GONE);
                        overButton.setVisibility(View.GONE);
                        previewAllButton.setVisibility(View.GONE);
                    }
                }, 300);
            }
            break;

            case 1: {
                Animation functionAnim = AnimationUtils.loadAnimation(this, R.anim.in_from_right);
                functionLayout.startAnimation(functionAnim);
                Animation previewAnim = AnimationUtils.loadAnimation(this, R.anim.in_from_bottom);
                previewLayout.startAnimation(previewAnim);
                // Views are made visible straight away, so the slide-in animation is seen.
                functionLayout.setVisibility(View.VISIBLE);
                overButton.setVisibility(View.VISIBLE);
                if (clipsPaths.size() > 1) {
                    previewAllButton.setVisibility(View.VISIBLE);
                }
            }
            break;
            case 3: {
                // INVISIBLE keeps the panel's space in the layout while hiding it.
                fxLayout.setVisibility(View.INVISIBLE);
            }
            break;
            case 4: {
                fxLayout.setVisibility(View.INVISIBLE);
            }
            break;
            case 5: {
                fxLayout.setVisibility(View.VISIBLE);
            }
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_over: {
                // Without a confirmed change it finishes at once; with one, the dialog decides
                // whether the selection is saved.
                if (modified) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("确认保存修改吗？");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Only the confirm button writes the selected indexes to the holder
                            // and sets -1, which is RESULT_OK, before finishing.
                            CaptureDataHolder.getInstance().setSelectedFxIndex(selectedFxIndex);
                            CaptureDataHolder.getInstance().setSelectedSeIndex(selectedSeIndex);
                            setResult(-1);
                            finish();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The other button finishes without saving, so the holder keeps its
                            // earlier indexes.
                            dialog.dismiss();
                            finish();
                        }
                    });
                    builder.create().show();
                } else {
                    finish();
                }
            }
            break;

            case R.id.button_preview_all: {
                // The last clip's confirmed packages are written into the per-clip lists before
                // the all-clips preview reads them from the holder.
                packagedFxNames.set(lastClipIndex, tempFxName);
                packagedSeNames.set(lastClipIndex, tempSeName);
                CaptureDataHolder.getInstance().setClipFxFilters(packagedFxNames);
                CaptureDataHolder.getInstance().setClipSeEffects(packagedSeNames);
                Intent intent = new Intent(this, CapturePreviewAllActivity.class);
                intent.putStringArrayListExtra("clipsPath", clipsPaths);
                // Request code 1 is the one onActivityResult checks.
                startActivityForResult(intent, 1);
            }
            break;

            case R.id.layout_selectFx: {
                AnalyticsManager.getInstance().onEvent(CapturePreviewActivity.this, "publish_video_preview_fx");
                // A second tap while the filter panel is open closes it; otherwise it reloads the
                // filter list, resets the pending index, shows the panel and slides the function
                // panel out.
                if (fxLayout.getVisibility() == View.VISIBLE && fxMode == 0) {
                    animatePanel(3);
                } else {
                    loadFxLists();
                    pendingFxIndex = selectedFxIndex;
                    animatePanel(5);
                    animatePanel(0);
                }
            }
            break;

            case R.id.layout_selectSe: {
                AnalyticsManager.getInstance().onEvent(CapturePreviewActivity.this, "publish_video_preview_se");
                // Same toggle for effects; tapping it while the filter panel is open switches the
                // panel to the effect list.
                if (fxLayout.getVisibility() == View.VISIBLE && fxMode == 1) {
                    animatePanel(3);
                } else {
                    loadSeFxList();
                    pendingSeIndex = selectedSeIndex;
                    animatePanel(5);
                    animatePanel(0);
                }
            }
            break;

            case R.id.text_fx_cancle: {
                // Cancel closes the panel and reapplies the confirmed choices, which removes any
                // unconfirmed preview.
                animatePanel(3);
                animatePanel(1);
                applyFxSelection(selectedFxIndex, selectedSeIndex);
            }
            break;

            case R.id.text_fx_ok: {
                // Only the list now shown is committed; the other selection keeps its earlier
                // value.
                if (fxMode == 0) {
                    selectedFxIndex = pendingFxIndex;
                } else if (fxMode == 1) {
                    selectedSeIndex = pendingSeIndex;
                }
                if (fxMode == 0) {
                    // Index 0 gives "none" from fxNames, the same value the effect branch sets by
                    // hand.
                    tempFxName = String.valueOf(fxNames.get(selectedFxIndex));
                } else if (fxMode == 1) {
                    if (selectedSeIndex > 0) {
                        tempSeName = String.valueOf(seNames.get(selectedSeIndex).toString());
                    } else {
                        tempSeName = "none";
                    }
                }
                // Reuses the cancel path to close the panel; since the selection is already
                // committed, the reapply now previews the new choice.
                cancelText.performClick();

                modified = true;
            }
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers again the callbacks that onPause removed, then starts playback from 0; this
        // also runs on first start after onCreate.
        streamingContext.setStreamingEngineCallback(this);
        streamingContext.setPlaybackCallback(this);
        replayImage.performClick();
    }

    @Override
    protected void onPause() {
        // Playback stops before the callbacks are removed, so no callback reaches a paused screen.
        streamingContext.stop();
        streamingContext.setStreamingEngineCallback(null);
        streamingContext.setPlaybackCallback(null);
        super.onPause();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from the all-clips preview goes through the finish button, so the
        // save prompt still appears.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            overButton.performClick();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer so its thread does not outlive the activity.
        stopPlaybackTimer();
        super.onDestroy();
    }

    /**
     * Engine state is read on demand through getEngineState, so nothing is done on change.
     */
    @Override
    public void onStreamingEngineStateChanged(int i) {

    }

    @Override
    public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline) {

    }

    @Override
    public void onPlaybackStopped(NvsTimeline nvsTimeline) {

    }

    @Override
    public void onPlaybackEOF(NvsTimeline nvsTimeline) {
        // Seeks to the end so the last frame is displayed, and the play button then restarts from
        // 0.
        streamingContext.seekTimeline(timeline, timeline.getDuration(), 1, 0);

        stopPlaybackTimer();
        // The replay handler starts playback again from 0, so the preview loops until paused or
        // stopped.
        replayImage.performClick();
    }

    @Override
    public void onFirstVideoFramePresented(NvsTimeline nvsTimeline) {

    }

}
