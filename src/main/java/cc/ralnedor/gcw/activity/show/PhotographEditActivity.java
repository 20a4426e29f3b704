/*
 * Turns a list of picked photos into a square slideshow video with the Meicam streaming SDK, then
 * compiles it to a file. The first onResume posts a delayed setup that builds the timeline and
 * sends the photos to ImageLoadCallbacks in batches, and onAssetsLoaded then loads the transition
 * packages, rebuilds the clips at three seconds each and, when an audioId was passed, fetches that
 * music. Playback, seeking and the SDK callbacks keep the seek bar and time labels in step. Photo
 * edits and music picks come back through onActivityResult. The next button compiles the timeline
 * to complex.mp4, and onCompileFinished hands that path to PhotographCompleteActivity, whose
 * result finishes this screen.
 */
package cc.ralnedor.gcw.activity.show;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.utils.CaptureDataHolder;
import cc.ralnedor.gcw.utils.ImageLoadCallbacks;
import cc.ralnedor.gcw.views.dialog.LoadingDialog;
import cc.ralnedor.gcw.views.dialog.LoadingDialog3;

import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The SDK only calls the compile, playback and engine callbacks below once initTimeline has
 * registered this activity for them.
 */
public class PhotographEditActivity extends BaseActivity implements ImageLoadCallbacks.ImageLoadListener, NvsStreamingContext.CompileCallback, NvsStreamingContext.PlaybackCallback, NvsStreamingContext.PlaybackCallback2, NvsStreamingContext.StreamingEngineCallback
{
    /**
     * Created in onCreate and set to null on back and in onDestroy, which is why the delayed
     * setup, onPause and the next button check it for null first.
     */
    private NvsStreamingContext mStreamingContext;
    private NvsLiveWindow mLiveWindow;
    private NvsTimeline mTimeline;
    /**
     * The timeline's single video track; rebuildClips replaces all of its clips whenever the photo
     * list changes.
     */
    private NvsVideoTrack mVideoTrack;
    /**
     * Created by the first applyMusic call and reused after that, with its clips cleared on each
     * later call.
     */
    private NvsAudioTrack mAudioTrack;
    private Handler mRestartPreviewHandler;

    private RelativeLayout mProgressBarRelativeLayout;
    /**
     * Overlay that stays visible until the first onImageProcessed call; while it shows, the next
     * button refuses to compile.
     */
    private RelativeLayout mWebBrowserProgressBar;
    private String logTag = "PhotoEditActivity";

    private TextView mTvStartTime;
    private SeekBar mSeekBar;
    private TextView mTvEndTime;

    private LinearLayout mEditPhotoLayout,mAddMusicLayout;
    private TextView mTvMusicName;
    private ImageView mPlayButton;
    private TextView mTvNext;

    private LoadingDialog loadingDialog;
    private LoadingDialog3 loadingDialog2;

    private ImageButton mIbBack;

    private ShowTopic topic;
    /**
     * Read from the intent extras, defaulting to 0; audioId > 0 starts a music download, and
     * canChange is passed on to the completion screen.
     */
    private int activeId,canChange,audioId;

    /**
     * Timeline times are in microseconds, so 3 * unitMicros = 3,000,000 gives each photo three
     * seconds.
     */
    private final int unitMicros = 1000000;

    private String outputPath;
    private File cacheDir;

    private boolean hasMusic = false;
    private ArrayList<String> builtinTransitions;
    private ArrayList<StringBuilder> fxNames;
    private ArrayList<StringBuilder> transitionNames;
    /**
     * Random offsets that make the fx and transition cycles start at a random package instead of
     * always at index 0.
     */
    private int fxStartIndex = 0,transitionStartIndex = 0;

    private OneMovieBean musicBean;
    private MediaPlayer mediaPlayer;

    /**
     * compiledPaths, photoPaths and clipFlag are kept index-aligned, one entry per photo, and
     * onImageProcessed removes from them together.
     */
    private ArrayList<String> compiledPaths = new ArrayList();
    private ArrayList<String> photoPaths = new ArrayList();
    private ArrayList<Integer> clipFlag = new ArrayList();


    //分辨率
    private int videoRes_Primary_width = 720;
    /**
     * A square 720x720 output, which matches the live window whose height initViews sets to the
     * screen width.
     */
    private int videoRes_Primary_height = 720;

    private ImageLoadCallbacks imageLoadCallbacks = new ImageLoadCallbacks(Runtime.getRuntime().availableProcessors());

    /**
     * Makes onResume run the delayed setup only once, not on every return to the activity.
     */
    private boolean isfirst = true;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The streaming context is created before setContentView inflates the layout that holds
        // the NvsLiveWindow.
        mStreamingContext = NvsStreamingContext.init(this,"assets:/MEICAM_LICENSE_PLACEHOLDER.lic");
        CaptureDataHolder.init(getApplicationContext());       //用于保存数据（初始化）
        setContentView(R.layout.photograph_edit);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        topic = (ShowTopic) getIntent().getSerializableExtra("topic");
        activeId = getIntent().getIntExtra("actId",0);
        canChange = getIntent().getIntExtra("isCanChange",0);
        audioId = getIntent().getIntExtra("audioId",0);
        initViews();
    }

    private void initViews()
    {
        mIbBack = (ImageButton) findViewById(R.id.back);
        mLiveWindow = (NvsLiveWindow) findViewById(R.id.live_window);
        // The height is set to the screen width so that the square 720x720 preview fills the full
        // width.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLiveWindow.getLayoutParams();
        layoutParams.height = ImagePickHelper.getScreenWidth();
        mLiveWindow.setLayoutParams(layoutParams);
        mProgressBarRelativeLayout = (RelativeLayout) findViewById(R.id.progressBar);
        // The progress overlay is inflated and shown at once, covering the preview while the
        // photos are being processed.
        mWebBrowserProgressBar = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar,null);
        mProgressBarRelativeLayout.addView(mWebBrowserProgressBar,RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        mWebBrowserProgressBar.setVisibility(View.VISIBLE);
        mTvStartTime  = (TextView) findViewById(R.id.start_time);
        mSeekBar = (SeekBar) findViewById(R.id.seekbar);
        mTvEndTime = (TextView) findViewById(R.id.end_time);
        mEditPhotoLayout = (LinearLayout) findViewById(R.id.layout_editPhoto);
        mAddMusicLayout = (LinearLayout) findViewById(R.id.layout_addMusic);
        mTvMusicName = (TextView) findViewById(R.id.text_musicName);
        mPlayButton = (ImageView) findViewById(R.id.img_play);
        mTvNext = (TextView) findViewById(R.id.text_next);
        mWebBrowserProgressBar.setOnClickListener(this);
        mEditPhotoLayout.setOnClickListener(this);
        mAddMusicLayout.setOnClickListener(this);
        mPlayButton.setOnClickListener(this);
        mTvNext.setOnClickListener(this);
        mIbBack.setOnClickListener(this);
        initSeekBar();
    }

    /**
     * Copies each picked photo into cacheDir and submits the copies in batches of three.
     * compiledPaths, photoPaths and clipFlag get one entry per photo in the same order, so an
     * index means the same photo in all three. With 5 photos, [0,1,2] is sent when j reaches 3,
     * and [3,4] is sent at j == 4 because that is the last index; with 4 photos [3] is sent at
     * j == 3 the same way, whichever branch queued the last photo. The parameter hides the
     * photoPaths field, which is why the field is written as this.photoPaths.
     */
    private void addPhotoClips(ArrayList<String> photoPaths)
    {
        ArrayList<ImageLoadCallbacks.Request> imageProcessParams = new ArrayList<>();
        // k is the exclusive end index of the current batch, and it grows by 3 each time a batch
        // is sent.
        int k=3;
        for(int j=0;j<photoPaths.size();j++)
        {
            if(j<k)
            {
                // The cache name is the source path with slashes replaced plus ".jpg", so
                // /sdcard/a.jpg becomes _sdcard_a.jpg.jpg; two equal source paths map to the same
                // cache file.
                String fName = new File(photoPaths.get(j)).getAbsolutePath().replace("/","_")+".jpg";
                File saveFile = new File(cacheDir,fName);
                imageProcessParams.add(new ImageLoadCallbacks.Request(photoPaths.get(j),saveFile.getAbsolutePath(), true));
                compiledPaths.add(saveFile.getAbsolutePath());
                this.photoPaths.add(saveFile.getAbsolutePath());
                clipFlag.add(1);
            }
            else
            {
                k+=3;
                // The full batch is sent before the list is cleared and the photo that overflowed
                // it is queued as the start of the next batch.
                imageLoadCallbacks.processImages(720, 1280, imageProcessParams);
                imageProcessParams.clear();
                String fName = new File(photoPaths.get(j)).getAbsolutePath().replace("/","_")+".jpg";
                File saveFile = new File(cacheDir,fName);
                imageProcessParams.add(new ImageLoadCallbacks.Request(photoPaths.get(j),saveFile.getAbsolutePath(), true));
                compiledPaths.add(saveFile.getAbsolutePath());
                this.photoPaths.add(saveFile.getAbsolutePath());
                clipFlag.add(1);
            }
            // Sends the last, possibly partial, batch; with an empty list the loop body never runs
            // and no batch is submitted.
            if(j==photoPaths.size()-1)
            {
                imageLoadCallbacks.processImages(720, 1280, imageProcessParams);
            }
        }
    }

    private void initSeekBar()
    {
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b)
            {
                // b is true only for user drags, so the progress that onPlaybackTimelinePosition
                // sets from code does not seek again.
                if(b)
                {
                    mTvStartTime.setText(formatTime(i));
                    // The seek bar's max is the timeline duration in microseconds, so the progress
                    // i can be used directly as the seek time.
                    mStreamingContext.seekTimeline(mTimeline,(long) i, 1,0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                // Playback is stopped when a drag starts, so the engine does not keep moving the
                // position away from the user's seek.
                stopPlayback();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });
    }

    /**
     * Returns the raw engine state; this class treats 3 as playing, and 0 (stopped) or 4 (seeking)
     * as the states where compiling may start.
     */
    private int getEngineState()
    {
        return mStreamingContext.getStreamingEngineState();
    }

    private void initTimeline()
    {
        if (mStreamingContext == null)
        {
            Log.e(logTag,"mStreamingContext is null!");
            return;
        }
        NvsVideoResolution videoRes = new NvsVideoResolution();
        videoRes.imageWidth = videoRes_Primary_width;
        videoRes.imageHeight = videoRes_Primary_height;
        videoRes.imagePAR = new NvsRational(1,1);
        // 25 frames per second, with 44.1 kHz stereo audio for the music track.
        NvsRational videoFps = new NvsRational(25,1);

        NvsAudioResolution audioRes = new NvsAudioResolution();
        audioRes.sampleRate = 44100;
        audioRes.channelCount = 2;
        mTimeline = mStreamingContext.createTimeline(videoRes,videoFps,audioRes);
        if (mTimeline == null)
        {
            Log.e(logTag,"mTimeline is null!");
            return;
        }
        mLiveWindow.setFillMode(1);
        mStreamingContext.connectTimelineWithLiveWindow(mTimeline,mLiveWindow);
        // All four callback interfaces point at this activity; until these calls run, no compile
        // or playback events reach it.
        mStreamingContext.setStreamingEngineCallback(this);
        mStreamingContext.setPlaybackCallback(this);
        mStreamingContext.setPlaybackCallback2(this);
        mStreamingContext.setCompileCallback(this);
        // Any of the early returns here leaves mTimeline or mVideoTrack null.
        mVideoTrack = mTimeline.appendVideoTrack();
        if (mVideoTrack == null)
        {
            Log.e(logTag,"mVideoTrack is null!");
            return;
        }

    }

    /**
     * Shows the play button again so that the user can restart playback from the start.
     */
    private void stopPlayback()
    {
        mStreamingContext.stop();
        mPlayButton.setVisibility(View.VISIBLE);
    }

    private void rebuildClips()
    {
        // One clip is appended per photoPaths entry, in order; a path that fails to load is only
        // logged, so from here on i counts track clips and may fall short of the photo count.
        mVideoTrack.removeAllClips();
        for(int i=0; i < photoPaths.size(); i++)
        {
            NvsVideoClip clip = mVideoTrack.appendClip(photoPaths.get(i));
            if(clip == null)
            {
                Log.e(logTag,"clip is null!");
            }
        }
        for(int i=0; i < mVideoTrack.getClipCount(); i++)
        {
            int index1 = 0;
            if(fxNames.size() > 0)
            {
                if((fxStartIndex + i) >= fxNames.size())
                {
                    // This is (fxStartIndex + i) mod size; for example, start 2, size 3 and i 2
                    // give 4 - (4/3)*3 = 1, so the packages repeat in a cycle.
                    index1 = (fxStartIndex + i) -  ((fxStartIndex + i) / fxNames.size())*(fxNames.size());
                } else
                {
                    index1 = fxStartIndex + i;
                }
            }
            int index2 = 0;
            // Like the fx above, transitions are set only when transition packages are bundled.
            if(transitionNames.size() > 0 && (transitionStartIndex + i) >= transitionNames.size())
            {
                // The same wraparound for transitions; with start 1, size 4 and i 5 it gives 6 -
                // 1*4 = 2.
                index2 = (transitionStartIndex + i) -  ((transitionStartIndex + i) / transitionNames.size())*(transitionNames.size());
            } else
            {
                index2 = transitionStartIndex + i;
            }

            if(transitionNames.size() > 0)
            {
                // Sets the transition at clip index i, taking names from the cycle in order.
                mVideoTrack.setPackagedTransition(i,transitionNames.get(index2).toString());
            }
            NvsVideoClip clip = mVideoTrack.getClipByIndex(i);
            // Old fx are removed first so that repeated rebuilds do not stack fx on a clip.
            clip.removeAllFx();
            if(fxNames.size() > 0)
            {
                clip.appendPackagedFx(fxNames.get(index1).toString());
            }
            //修改裁剪点
            clip.changeTrimOutPoint(3*unitMicros,true);

        }
        refreshTimeLabels();
    }

    /**
     * Rewinds the preview and the seek bar to 0 and sets the seek bar's max to the duration,
     * which, stored as int microseconds, fits up to about 35 minutes.
     */
    private void refreshTimeLabels()
    {
        mTvStartTime.setText(formatTime(0));
        mTvEndTime.setText(formatTime((int) mTimeline.getDuration()));
        mStreamingContext.seekTimeline(mTimeline, 0L, 1,0);
        mSeekBar.setProgress(0);
        mSeekBar.setMax((int) mTimeline.getDuration());
    }

    private void applyMusic(OneMovieBean audioBean)
    {
        // When audioBean is null the track is still created or cleared, so passing null removes
        // any music that was set before.
        if(mAudioTrack == null)
        {
            mAudioTrack = mTimeline.appendAudioTrack();
        }else
        {
            mAudioTrack.removeAllClips();
        }
        long inPoint = 0, outPoint = 0;
        if(audioBean == null)
        {
            return;
        }
        mTvMusicName.setText(audioBean.getTitle());
        try
        {
            if(mediaPlayer!=null)
            {
                mediaPlayer.reset();
            }
            mediaPlayer.setDataSource(audioBean.getUrl());
            mediaPlayer.prepare();
            // MediaPlayer reports milliseconds and the timeline uses microseconds; for example,
            // 180,000 ms becomes 180,000,000 µs.
            outPoint = mediaPlayer.getDuration() * 1000;
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        //设置背景音乐可循环添加
        while(outPoint > 0 && mAudioTrack.getDuration() < mVideoTrack.getDuration())
        {
            NvsAudioClip audioClip = mAudioTrack.addClip(audioBean.getUrl(), inPoint, 0, outPoint);
            if(audioClip == null)
            {
                Log.d(logTag,"audo clip is null");
                break;
            }
            inPoint = mAudioTrack.getDuration();
        }
    }


    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Runs the back button's handler, which closes the streaming context and deletes the photo
        // cache.
        mIbBack.performClick();
    }

    /**
     * 删除文件或文件夹
     */
    public static void deleteRecursive(File f)
    {
        // Children are deleted first because File.delete does not remove a non-empty directory; a
        // path that is neither a file nor a directory is left alone, and failed deletes are
        // ignored.
        if (f.isFile())
        {
            f.delete();
        } else if (f.isDirectory())
        {

            File[] fs = f.listFiles();
            if (fs == null || fs.length == 0)
            {
                f.delete();
                return;
            } else
            {
                for (int i = 0; i < fs.length; i++)
                {
                    deleteRecursive(fs[i]);
                }
            }
            f.delete();
        }
    }



    /**
     * Converts microseconds to mm:ss, or to hh:mm:ss once an hour is reached, rounding to the
     * nearest second: 15,400,000 gives "00:15" and 3,725,000,000 gives "01:02:05".
     */
    private String formatTime(int time)
    {
        int duration = Math.round(time / 1000000.0F);
        int hour = duration / 3600;
        int minute = (duration % 3600) / 60;
        int second = duration % 60;
        String currentText;
        if (hour > 0)
        {
            currentText = String.format("%02d:%02d:%02d", hour, minute, second);
        } else
        {
            currentText = String.format("%02d:%02d", minute, second);
        }
        return currentText;
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1 is the photo editor, 2 is the completion screen and 3 is the music
        // picker.
        switch(requestCode)
        {
            case 3:
                if(data!=null)
                {
                    musicBean = (OneMovieBean) data.getSerializableExtra("audioBean");
                    // A null bean resets the label, and applyMusic(null) clears the audio track.
                    if(musicBean == null)
                    {
                        hasMusic = false;
                        mTvMusicName.setText("添加音乐");
                        applyMusic(musicBean);
                    } else
                    {
                        hasMusic = true;
                        applyMusic(musicBean);
                    }

                }

                break;

            case 1:
                if(data!=null)
                {
                    ArrayList<String> list = data.getStringArrayListExtra("photoLists");
                    if(list!=null && list.size()>0)
                    {
                        // Comparing the string forms skips the rebuild when the returned list is
                        // the same paths in the same order.
                        if(!list.toString().equals(photoPaths.toString()))
                        {
                            photoPaths.clear();
                            photoPaths.addAll(list);
                            rebuildClips();
                            refreshTimeLabels();
                        }
                    }
                }
                break;

            // The completion screen's OK result is passed up to this activity's caller, and this
            // screen closes either way.
            case 2:
                if(resultCode == Activity.RESULT_OK)
                {
                    setResult(Activity.RESULT_OK);
                }
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.back:
                // The field is cleared before close so that the delayed setup and other null
                // checks see the context as gone.
                mStreamingContext = null;
                NvsStreamingContext.close();
                if (cacheDir != null)
                {
                    deleteRecursive(cacheDir);
                }
                finish();
                break;
            case R.id.img_play:
                mPlayButton.setVisibility(View.GONE);
                // Plays the whole timeline from 0; onPlaybackEOF shows the play button again and
                // rewinds.
                mStreamingContext.playbackTimeline(mTimeline,0,mTimeline.getDuration(),1,true,0);
                break;
            case R.id.layout_editPhoto:
                Intent intent = new Intent(PhotographEditActivity.this,PhotographModifyActivity.class);
                intent.putStringArrayListExtra("paths",photoPaths);
                startActivityForResult(intent,1);
                break;
            case R.id.layout_addMusic:
                openActivityForResult(CaptureMusicActivity.class,new Bundle(),3);
                break;
            case R.id.text_next:
                // Compiling is refused until at least one image result has hidden the overlay.
                if(mWebBrowserProgressBar.getVisibility() == View.VISIBLE)
                {
                    showToast("影集还没有加载完哦，请耐心等待一会~");
                    return;
                }

                // 3：正在播放
                if(mStreamingContext != null && getEngineState() == 3)
                {
                    stopPlayback();
                }
                File captureDirFile = new File(MainConstants.captureDirPath);
                if (!captureDirFile.exists())
                {
                    if (!captureDirFile.mkdirs()){
                        Log.d(logTag,"Failed to make Compile directory");
                        return;
                    }
                }
                // The output always goes to complex.mp4 in the capture folder, and any earlier
                // file there is deleted first.
                File fname = new File(captureDirFile,"complex.mp4");
                if (fname.exists()) {
                    fname.delete();
                }
                outputPath = fname.getPath();
                int engineState = mStreamingContext.getStreamingEngineState();
                // 仅在引擎停止(0)或拖动(4)状态下开始合成
                if(engineState != 0 && engineState != 4)
                {
                    break;
                }
                /**
                 * 自定义loading对话框
                 */
                loadingDialog2 = new LoadingDialog3(PhotographEditActivity.this, "影集生成中，请不要锁屏或离开此页面", false, new LoadingDialog3.LoadingListener()
                {
                    @Override
                    public void onBackUpload()
                    {

                    }

                    @Override
                    public boolean onConfirmCancel(boolean confirmCancel)
                    {
                        // Returns the dialog's confirm flag unchanged.
                        return confirmCancel;
                    }

                    @Override
                    public void onCancelled()
                    {
                        showToast("您已取消上传");
                    }
                });
                loadingDialog2.show();
                loadingDialog2.setProgressVisible(true);
                // Compiles the whole timeline; progress and the final result arrive in
                // onCompileProgress, onCompileFinished or onCompileFailed.
                mStreamingContext.compileTimeline(mTimeline,0,mTimeline.getDuration(),fname.getAbsolutePath(),2,2,0);
                break;
        }

    }




    @Override
    protected void onTaskResult(NetTask task)
    {

    }

    @Override
    protected void onResume()
    {
        if(isfirst)
        {
            // The setup runs 500 ms later on the main looper; the isfirst flag limits this to the
            // first resume.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    // Covers the case where back was pressed during the delay and the context is
                    // already closed.
                    if(mStreamingContext == null)
                    {
                        return;
                    }
                    builtinTransitions = (ArrayList<String>) mStreamingContext.getAllBuiltinVideoTransitionNames();
                    builtinTransitions.size();
                    initTimeline();
                    mediaPlayer = new MediaPlayer();
                    cacheDir = new File(MainConstants.captureDirPath+"photoImg");
                    //构造图片缓存文件夹
                    if (!cacheDir.exists())
                    {
                        if(!cacheDir.mkdirs())
                        {
                            // If the cache folder can't be made, no photos are submitted and the
                            // overlay stays visible.
                            return;
                        }
                    }

                    // The listener is set before the photos are submitted so that every processing
                    // result reaches this activity.
                    imageLoadCallbacks.setListener(PhotographEditActivity.this);
                    // This local list holds the original picked paths, while addPhotoClips fills
                    // the photoPaths field with their cache copies.
                    ArrayList<String> photoPaths = getIntent().getStringArrayListExtra("paths");
                    addPhotoClips(photoPaths);
                }
            },500);
            isfirst = false;
        }
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        // Background music and timeline playback are both stopped so that nothing plays while the
        // activity is hidden.
        if (mediaPlayer != null && mediaPlayer.isPlaying())
        {
            mediaPlayer.pause();
        }
        // 3：正在播放
        if (mStreamingContext != null && getEngineState() == 3)
        {
            stopPlayback();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // The MediaPlayer is stopped and released here because this activity created it in the
        // delayed setup.
        if(mediaPlayer != null)
        {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mStreamingContext = null;
        NvsStreamingContext.close();
    }

    @Override
    public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline)
    {
        Log.d("test","onPlaybackPreloadingCompletion");
    }

    @Override
    public void onPlaybackEOF(NvsTimeline nvsTimeline)
    {
        mPlayButton.setVisibility(View.VISIBLE);
        // Each end of playback starts a new thread whose handler sends what = 1 to uiHandler and
        // then quits its own looper, which ends the thread; refreshTimeLabels therefore runs on
        // the main thread and rewinds to 0.
        HandlerThread mRestartPreviewThread = new HandlerThread("photoPreview");
        mRestartPreviewThread.start();
        mRestartPreviewHandler = new Handler(mRestartPreviewThread.getLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                uiHandler.sendEmptyMessage(1);
                getLooper().quit();
            }
        };
        Message message = new Message();
        mRestartPreviewHandler.sendMessage(message);
    }

    /**
     * Created on the activity's thread, so handleMessage runs there; what = 1, which calls
     * refreshTimeLabels, is the only message it acts on.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    refreshTimeLabels();
                    break;
            }
        }
    };

    @Override
    public void onPlaybackTimelinePosition(NvsTimeline nvsTimeline, long time)
    {
        // Setting the progress from code arrives with fromUser false, so it does not trigger
        // another seek.
        mTvStartTime.setText(formatTime((int) time));
        mSeekBar.setProgress((int) time);
    }

    @Override
    public void onPlaybackStopped(NvsTimeline nvsTimeline)
    {

    }

    @Override
    public void onImageProcessed(String srcDiskCachePath, String destDiskCachePath, boolean success, ArrayList<Bitmap> bitmaps)
    {
        // Results that arrive after the activity is finishing are ignored; isDestroyed only exists
        // from API 17, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && (isFinishing() || isDestroyed()))
        {
            return;
        }
        // On failure the first matching entry is removed from compiledPaths and clipFlag at the
        // same index, which keeps those two aligned, and from photoPaths.
        if (!success) {
            for(int i = 0; i<compiledPaths.size(); i++)
            {
                if(destDiskCachePath.equals(compiledPaths.get(i)))
                {
                    compiledPaths.remove(i);
                    clipFlag.remove(i);
                    break;
                }
            }

            for(int j=0; j<photoPaths.size(); j++)
            {
                if(destDiskCachePath.equals(photoPaths.get(j)))
                {
                    photoPaths.remove(j);
                    break;
                }
            }
        }
        // The overlay is hidden on every result, success or failure, so the first result to arrive
        // unlocks the next button.
        mWebBrowserProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onAssetsLoaded()
    {
        // Transition package names are loaded from the "transition" assets and set the length of
        // the transition cycle in rebuildClips.
        transitionNames = CaptureDataHolder.getInstance().loadAssetPackages(mStreamingContext,PhotographEditActivity.this,"transition",1,".videotransition","");
        fxNames = new ArrayList<StringBuilder>();
        // fxNames is created empty just above, so fxStartIndex comes out 0 and rebuildClips
        // appends no fx.
        fxStartIndex = (int) (Math.random() * ((double) fxNames.size()));
        // Math.random() is in [0, 1), so the index is in [0, size), and it is 0 when no
        // transitions loaded.
        transitionStartIndex = (int) (Math.random() * ((double) transitionNames.size()));
        rebuildClips();
        refreshTimeLabels();
        //添加指定音乐
        if(audioId>0)
        {
            // The music picker is disabled while the assigned song is downloading.
            mAddMusicLayout.setClickable(false);
            loadingDialog = new LoadingDialog(PhotographEditActivity.this, "舞曲正在加载中...", true, new LoadingDialog.LoadingListener()
            {
                @Override
                public void onDismissed()
                {
                    showToast("取消录制成功");
                    loadingDialog.dismiss();
                }

                @Override
                public void onResult(int result, OneMovieBean onMovieBean)
                {
                    // Results 0 and 1 both mean the bean can be used; -1 closes the screen with a
                    // failure toast.
                    if (result == 0 || result == 1)
                    {
                        musicBean = onMovieBean;
                        hasMusic = true;
                        applyMusic(musicBean);
                        mTvMusicName.setText(musicBean.getTitle());
                        if(canChange==1)
                        {
                            mAddMusicLayout.setClickable(false);
                        }
                    } else if (result == -1)
                    {
                        finish();
                        showToast("下载失败，请重试");
                    }
                }

                @Override
                public boolean confirmCancel(boolean confirmCancel)
                {
                    return confirmCancel;
                }
            });
            loadingDialog.show();
            // Starts the download; the outcome arrives through onResult above.
            loadingDialog.requestAudioInfo(audioId,0);
        }

    }

    @Override
    public void onFirstVideoFramePresented(NvsTimeline nvsTimeline)
    {

    }

    @Override
    public void onStreamingEngineStateChanged(int i)
    {

    }

    @Override
    public void onCompileProgress(NvsTimeline nvsTimeline, int i)
    {
        // Forwards the engine's compile progress to the loading dialog.
        loadingDialog2.setProgress(i);
    }

    @Override
    public void onCompileFinished(NvsTimeline nvsTimeline)
    {
        Log.d("test","合成完成");
        loadingDialog2.dismiss();
        // Empty lists are stored, replacing whatever CaptureDataHolder held; only the music list
        // gets an entry, which may be null when no music was picked.
        ArrayList<String> videoPaths = new ArrayList<>();
        ArrayList<String> videoTypes = new ArrayList<>();
        ArrayList<Long> cutIns = new ArrayList<>();
        ArrayList<Long> cutOuts = new ArrayList<>();
        ArrayList<Boolean> canAs = new ArrayList<>();
        CaptureDataHolder.getInstance().setClipFxFilters(videoPaths);
        CaptureDataHolder.getInstance().setClipSeEffects(videoTypes);
        CaptureDataHolder.getInstance().setClipStartPositions(cutIns);
        CaptureDataHolder.getInstance().setClipEndPositions(cutOuts);
        ArrayList<OneMovieBean> list = new ArrayList<>();
        list.add(musicBean);
        CaptureDataHolder.getInstance().setClipMusics(list);
        CaptureDataHolder.getInstance().setClipHasMusic(canAs);

        Intent intent = new Intent(PhotographEditActivity.this, PhotographCompleteActivity.class);
        intent.putExtra("clipsPath", outputPath);
        intent.putExtra("type", 4);
        intent.putExtra("actId",activeId);
        if(topic != null)
        {
            intent.putExtra("topicId",topic.getId());
            intent.putExtra("topicName",topic.getTopicName());
        }
        intent.putExtra("isCanChange",canChange);
        // Request code 2 routes the completion screen's result to the case-2 branch of
        // onActivityResult.
        startActivityForResult(intent, 2);
    }

    @Override
    public void onCompileFailed(NvsTimeline nvsTimeline)
    {
        Log.d("test","合成失败");
        // The user stays on this screen and can press next again to retry.
        loadingDialog2.dismiss();
        showToast("合成失败，请重试！");
    }


}
