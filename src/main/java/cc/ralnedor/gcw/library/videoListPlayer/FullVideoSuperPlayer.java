/*
 * A RelativeLayout that plays a MediaPlayer handed in from outside onto a TextureView, with a
 * bottom controller, a title bar, a loading view and a cover image. playVideo stores the player
 * and URL and calls prepareMediaPlayer. The player gets its surface and data source only once the
 * TextureView's surface exists, and then prepares asynchronously. When preparing finishes,
 * preparedListener seeks to startPositionSec and starts a one-second timer; each tick goes through
 * handler to ControlHandler, which refreshes progress and overwrites startPositionSec with the
 * live position. Taps and horizontal swipes on the video are turned into control toggles, double
 * taps and 5-second seek steps. playCallback is called without null checks on most paths, so it
 * must be set before playback or touches begin.
 */
package cc.ralnedor.gcw.library.videoListPlayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.net.TaskManager;
import cc.ralnedor.gcw.result.VideoUrlResult;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.views.item.VideoPlayerListItemView;

import java.util.Timer;
import java.util.TimerTask;

public class FullVideoSuperPlayer extends RelativeLayout implements TextureView.SurfaceTextureListener {
    
    /**
     * Stores the listener that onPrepared calls before playback starts; passing null turns it off.
     */
    public void setOnMediaComplelteListener(
			MediaCompleteListener l) {
		mediaCompleteListener = l;
	}
	
    /**
     * Each swipe step moves the pending seek target by this many milliseconds, forward or back.
     */
    private static final int seekStepMs = 5000; 
	/**
	 * Base delay in ms: the controls hide 1000 ms after a prepare that resumes a saved watch
	 * length, and 5000 ms (five times this) in scheduleHide.
	 */
	private static final int touchTimeoutMs = 1000;
	/**
	 * Message codes that ControlHandler checks: 10 toggles the controls, 11 refreshes progress.
	 */
	private static final int hideMessageWhat = 10;
	private static final int progressMessageWhat = 11;

    private final Context context;
    private ImageView coverImage;  
    private TextureView superVideoView;  
    /**
     * Loading view shown while preparing or buffering; it is package-visible because
     * ControlHandler hides it on each progress tick.
     */
    View progressView;  
    VideoMediaController controller;

    private ProgressBar progressImage;
    private VideoMediaController.PageType pageType = VideoMediaController.PageType.SHRINK;

    private MediaPlayer mediaPlayer;
    private Surface surface = null;

     /**
      * Last buffering percentage reported by the player, passed to the progress bar together with
      * the play position.
      */
     private int bufferPercent = 0;
     /**
      * Watch length given to playVideo; when above zero, the controls hide one second after
      * prepare instead of five.
      */
     private int watchLengthSec = 0;
     /**
      * Start point in seconds for the next prepare; every progress tick overwrites it with the
      * current position, so it tracks where playback is.
      */
     int startPositionSec = 0;

    /**
     * Holds the play URL that onSurfaceTextureAvailable prepares; handleUrlResult fills it.
     */
    private Video video = new Video();      
    private String videoUrl; 

    private boolean prepared = false;
    private boolean started = false;
    /**
     * When false, swipes are ignored, the delayed hide message does nothing, the player is set to
     * loop and the completion listener does nothing.
     */
    boolean canSlide = true;     
    private boolean canFull = true;    
	/**
	 * Copied from playVideo's autoPlay flag; when true, the controls are toggled right after the
	 * surface-triggered prepare.
	 */
	private boolean autoFullScreen = false;

	private MediaCompleteListener mediaCompleteListener;

	/**
	 * The timer runs on its own thread and its task only posts message 11, so all view updates
	 * happen on handler's thread.
	 */
	private Timer progressTimer;

	private TimerTask progressTimerTask;

	/**
	 * Position recorded by the single-tap check; seekPosition is the swipe target in ms that
	 * ACTION_UP applies.
	 */
	private int lastPosition;

	private int seekPosition;
	
	private TextView timeProgressText;
    
    RelativeLayout titleLayout;
    private TextView nameText;
    private ImageView backButton;
    private View closeView;

    /**
     * Handles the hide (10) and progress (11) messages; built as a field, so it uses the looper of
     * the thread that constructs the view.
     */
    @SuppressLint("HandlerLeak")  
    private Handler handler = new ControlHandler(this);     
    
    /**
     * The close view reports onClose to the host; the back button clicks the controller's
     * full-screen button rather than acting itself.
     */
    private View.OnClickListener clickListener =new OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view.getId() == R.id.video_close_view){
                playCallback.onClose();
            }else if(view.getId() == R.id.surface_back) {
                controller.fullScreenButton.performClick();
            }
        }
    };
    
    /**
     * Tells single taps, double taps and horizontal swipes apart on the video view. Its fields
     * live across events, so tap counts and the swipe anchor carry from one gesture into the next.
     */
    private OnTouchListener touchListener = new OnTouchListener() { 
        private final int doubleTapIntervalMs = 300;  
        // Screen width in pixels; a fiftieth of it is the distance one seek step needs.
        private int screenSize = ImagePickHelper.getScreenWidth();
        // Never exceeds 2: it drops to 0 after a double tap and back to 1 after a slow second tap,
        // and stays 1 after a lone single tap.
        private int tapCount = 0;
        private long firstTapTime = 0;
        private long secondTapTime = 0;

        private float downY;
        private float moveY;
        private float anchorX;
        private float moveX;
        private boolean firstMove = true;
        
        // Waits the double-tap interval before acting, so a second tap or a swipe can cancel the
        // single-tap action; downX is captured now so the swipe anchor is where the finger went
        // down.
        public void scheduleTapCheck( final MotionEvent event) { 
          final float downX = event.getX();
          new Handler().postDelayed( new Runnable() { 
            @Override  
            public void run() {
              // still a single tap and no swipe begun: toggle the controls and remember the position for swiping
              if(tapCount == 1 && firstMove)   {
            	  toggleControls();
                  anchorX = downX;
                  // The controls still toggle without a player; only the swipe base needs one.
                  if (mediaPlayer == null) {
					return;
				}
              	// The current position becomes the base for swipe seeking. Swipes that start
              	// before this check fires take their base from ACTION_DOWN.
              	lastPosition = mediaPlayer.getCurrentPosition();
            	seekPosition = lastPosition;
              }
            }
          }, doubleTapIntervalMs);
        }

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Without a player no gesture is handled, and returning false leaves the event to
			// other listeners.
			if (mediaPlayer == null) {
				return false;
			}
			// Step distance is width/50 in integer division, e.g. 1080 px gives 21; a width under
			// 50 gives 0, which falls back to 20.
			final float dx = (screenSize / 50) == 0 ? 20 : screenSize / 50;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				downY =  event.getY();
				// Each press restarts the swipe target from the player's real position.
				seekPosition = mediaPlayer.getCurrentPosition();
				tapCount += 1;
				if (1 ==tapCount) {
					firstTapTime = System.currentTimeMillis();

					scheduleTapCheck(event);
				} else if (2 == tapCount) {
					secondTapTime = System.currentTimeMillis();
					if (secondTapTime - firstTapTime < doubleTapIntervalMs) {
						playCallback.onDoubleTap();
						tapCount = 0;
						firstTapTime = 0;
					} else {
						// too slow for a double tap, count it as a new first tap
						firstTapTime = secondTapTime;
						tapCount = 1;
						scheduleTapCheck(event);
					}
					secondTapTime = 0;
				}

			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

				// With sliding off, moves are not consumed and nothing seeks.
				if (!canSlide) {
					return canSlide;
				}
				moveX = event.getX();
				moveY = event.getY();
				
				 // Moving down by more than half a step returns without seeking, so downward drags
				 // do not seek; upward motion is not checked.
				 if((moveY-downY)> dx/2){
					 return false;
				 }
				if (moveX -anchorX > dx) {// swipe right: seek forward
					// The first step past the threshold only re-anchors, so seeking starts on the
					// second: with a step of 21, moving from 100 to 125 sets the anchor to 125,
					// and reaching 150 moves forward 5 s.
					if (firstMove) {
						firstMove = false;
						anchorX = moveX;
						downY = moveY;
						return false;
					} else {
						Log.d("test", "x1=" + anchorX + ",x2=" + moveX);

						// Forward steps stop at the duration: a step that would pass it is
						// dropped, e.g. at 118000 of 120000 ms the target stays 118000.
						seekPosition = seekPosition + seekStepMs <= mediaPlayer.getDuration() ? seekPosition
								+ seekStepMs : seekPosition;
						// Only the first visible step of a swipe reports status 1, with the target
						// in seconds; later steps just update the text.
						if (timeProgressText.getVisibility() == View.GONE) {
							timeProgressText.setVisibility(View.VISIBLE);
							playCallback.onSeek(1, seekPosition/1000);
						}
						timeProgressText.setText(controller.formatTime(seekPosition) + "/"
								+ controller.formatTime(mediaPlayer.getDuration()));
						anchorX = moveX;
						downY = moveY;
					}
				} else if (anchorX-moveX  > dx) {// swipe left: seek backward

					if (firstMove) {
						firstMove = false;
						anchorX = moveX;
						downY = moveY;
						return false;
					} else {
						Log.d("test", "x1=" + anchorX + ",x2=" + moveX);

						// Backward steps clamp at zero, e.g. a target of 3000 ms becomes 0.
						seekPosition = seekPosition - seekStepMs >= 0 ? seekPosition
								- seekStepMs : 0;
						if (timeProgressText.getVisibility() == View.GONE) {
							timeProgressText.setVisibility(View.VISIBLE);
							playCallback.onSeek(1, seekPosition/1000);
						}
						timeProgressText.setText(controller.formatTime(seekPosition) + "/"
								+ controller.formatTime(mediaPlayer.getDuration()));
						anchorX = moveX;
						downY = moveY;
					}
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {

				// The time text becomes visible only after a real seek step, so a plain tap never
				// seeks; release reports status 2, then applies the target.
				if (timeProgressText.getVisibility() == View.VISIBLE) {
					playCallback.onSeek(2, seekPosition/1000);
					mediaPlayer.seekTo(seekPosition);
					updateProgressText();
					timeProgressText.setVisibility(View.GONE);					
				}
				// Restores the re-anchor rule for the next swipe and lets the next single-tap
				// check act again.
				firstMove= true;
			}
			// Handled events are consumed so the video view keeps receiving the rest of the
			// gesture.
			return true;
		}
    };
    
    /**
     * Receives controller actions; these paths use mediaPlayer directly, so playVideo must have
     * set a player before the controls are used.
     */
    private VideoMediaController.MediaControl mediaControlListener = new VideoMediaController.MediaControl() {
        @Override
        public void onPlayToggle() {
            // Pausing reports state 1 to the host; resuming goes through resumePlay, which also
            // restarts the timer and the hide delay.
            if (mediaPlayer.isPlaying()) {
                pause();
                playCallback.onPlayStateChanged(1);
            } else {
                resumePlay();
            }
        }

        @Override
        public void onFullScreenClick() {
            playCallback.onBack();
        }

        @Override
        public void onProgressChanged(VideoMediaController.ProgressState state, int progress) {    
        	
        	 // START cancels the pending hide so the controls stay while dragging, and STOP
        	 // schedules it again; both only report the target in seconds, while every other state
        	 // seeks at once.
        	 if (state.equals(VideoMediaController.ProgressState.START)) {
        		 handler.removeMessages(hideMessageWhat);
        		 // Progress is a percentage of the duration, e.g. 40 with a 200000 ms video gives
        		 // 80000 ms, reported as 80.
        		 int seekToMsec = progress * mediaPlayer.getDuration() /100;
        		 playCallback.onSeek(1, seekToMsec/1000);

			} else 	if (state.equals(VideoMediaController.ProgressState.STOP)) {
				scheduleHide();
				 int seekToMsec = progress * mediaPlayer.getDuration() /100;
        		 playCallback.onSeek(2, seekToMsec/1000);
			} else {	
				if (mediaPlayer==null) {
					return;
				}

	            int seekToMsec = progress * mediaPlayer.getDuration() /100;
	            
				mediaPlayer.seekTo(seekToMsec);
	            updateProgressText();
	           
			}
        	
        }
    };

    /**
     * Events sent to the host: prepared, back, progress in seconds on each tick, play state (1 on
     * pause), close, double tap, completion and seek.
     */
    public interface VideoPlayCallback {
        void onPrepared2();
        void onBack();
        void onProgress(int progress);
        void onPlayStateChanged(int state);
        void onClose();
        void onDoubleTap();
        void onCompletion2();
         
        /** 
         * @param status 1 when seeking starts, 2 when it ends
         * @param progress seek position in seconds
         */
        void onSeek(int status,int progress);        
    }

	/**
	 * Called from onPrepared before playback starts.
	 */
	public interface MediaCompleteListener {

		public void onMediaReady();
	}
    
    /**
     * Every constructor keeps the context, which animation loading needs later, and builds the
     * child views in init.
     */
    public FullVideoSuperPlayer(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public FullVideoSuperPlayer(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.context = context;
      init(context);
    }

    public FullVideoSuperPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.context = context;
      init(context);
    }
    
    /**
     * Passes the mode to the controller and keeps it for toggleControls, which animates the title
     * bar only in EXPAND.
     */
    public void setPageType(VideoMediaController.PageType pageType) {
        controller.setPageType(pageType);
        this.pageType = pageType;
        if (this.pageType == VideoMediaController.PageType.EXPAND) {
        	titleLayout.setVisibility(View.GONE);  
        } else {
        	titleLayout.setVisibility(View.GONE);
        }
    }
    
    
    
    public void setTitleText(String time) {
        nameText.setText(time);
    }

    public void setVideoPlayCallback(VideoPlayCallback videoPlayCallback) {
        this.playCallback = videoPlayCallback;
    }

    VideoPlayCallback playCallback;

	/**
	 * Needs a player set by playVideo; it pauses and updates the play button but leaves the
	 * progress timer running.
	 */
	public void pause() {
			mediaPlayer.pause();
			controller.setPlayState(VideoMediaController.PlayState.PAUSE);
	}
 
	public MediaPlayer getMediaPlayer() {	
		return mediaPlayer;
	}


    
    @SuppressLint("ClickableViewAccessibility")
	private void init(final Context context) {
    	
        View.inflate(context,R.layout.super_video_view, this);
        superVideoView = (TextureView) findViewById(R.id.video_view);         
        superVideoView.setScaleX(1.00001f);
        coverImage = (ImageView) findViewById(R.id.imageView);
        controller = (VideoMediaController) findViewById(R.id.controller); 
        if (!canSlide) {   	
        	controller.setOnClickListener(new OnClickListener() {  
				@Override
				public void onClick(View v) {
			
				}
			});
        }

        progressView = findViewById(R.id.progressbar);
        progressImage = (ProgressBar) findViewById(R.id.progressImg);
        closeView = findViewById(R.id.video_close_view);    
        titleLayout = (RelativeLayout) findViewById(R.id.surface_titleLayout);
        nameText = (TextView) findViewById(R.id.surface_name);
        backButton = (ImageView) findViewById(R.id.surface_back);
        timeProgressText = (TextView) findViewById(R.id.time_progress);
        backButton.setOnClickListener(clickListener);
        
        controller.setMediaControl(mediaControlListener);        

        superVideoView.setOnTouchListener(touchListener);

        closeView.setVisibility(INVISIBLE);
        closeView.setOnClickListener(clickListener);

        // The loading view stays up until playback starts, buffering ends or the first frame
        // renders.
        progressView.setVisibility(View.VISIBLE);

        // Preparing waits for this listener: onSurfaceTextureAvailable prepares the player once a
        // surface exists.
        superVideoView.setSurfaceTextureListener(this);
        
        // swallow all touches that reach the player itself
        setOnTouchListener(new OnTouchListener() {
    		
    		@Override
    		public boolean onTouch(View v, MotionEvent event) {
    			return true;
    		}
    	});
    }   
   
    /**  
     * Shows the given cover image, or hides the cover when the url is blank.
     */
    public void setVideo(String url) {
    	this.coverImage.setBackgroundColor(Color.WHITE);
        if (!StringUtils.isBlank(url)) {
            this.coverImage.setVisibility(VISIBLE);
            ImageLoader.displayImage(url,coverImage);
        } else {
            this.coverImage.setVisibility(GONE);
        }
    }
    
    /**
     * Read later by touches, the hide message, prepare (looping) and completion, so set it before
     * playVideo for the looping choice to apply.
     */
    public void setIsCanSlide(boolean isCanSlide){

        this.canSlide = isCanSlide;

    }
    
    
    /**
     * Only a false value reaches the controller; passing true afterwards does not turn its
     * full-screen button back on.
     */
    public void setIsCanFull(boolean isCanFull){
 
            this.canFull = isCanFull;
            
            if (!canFull) {
        		controller.disableFullScreen();
			}
    }

    /**  
     * @param mediaPlayer the player to play with
     */
    public void playVideo(MediaPlayer mediaPlayer,String videoUrl,int watchLength, boolean autoPlay) {
		autoFullScreen=autoPlay;
    	// Controls start hidden, and the player and URL are stored before the empty check, so they
    	// are kept even when the call returns early.
    	controller.setVisibility(GONE);
        this.mediaPlayer=mediaPlayer;
        this.videoUrl =  videoUrl;
        if (progressView.getVisibility() == GONE) {
			progressView.setVisibility(VISIBLE);
		}
        superVideoView.setVisibility(View.VISIBLE);
		// An empty URL stops here after logging, with the loading view showing and nothing
		// prepared.
		if (TextUtils.isEmpty(videoUrl)) {
			Log.e("TAG", "videoUrl should not be null");
			return;
		}
		this.watchLengthSec = watchLength;
		// watchLength is the resume point in seconds; preparedListener seeks to it times 1000.
		startPositionSec = watchLength;	
		if (autoPlay && progressView.getVisibility()==View.VISIBLE) {
			progressView.setVisibility(View.GONE);
		}
		prepareMediaPlayer(videoUrl);
		prepared = true;
    }

    /**
     * Attaches the player's listeners, then either defers or sets the surface and source and
     * prepares; any exception is printed and hides the loading view.
     */
    private void prepareMediaPlayer( String videoUrl) {
       try {   
    	   if (this.mediaPlayer!=null && this.surface!=null) {
		}

    	   // Listeners go on first, so they are attached even when preparing is deferred below.
    	   this.mediaPlayer.setOnCompletionListener(completionListener);
    	   this.mediaPlayer.setOnInfoListener(infoListener);
    	   this.mediaPlayer.setOnErrorListener(errorListener);
    	   this.mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
    	   
    	   // no surface yet: release the current list item and click it again shortly after
    	   if (surface==null && video.getIndex()>0) {
    		   VideoPlayerListItemView.currentItem.reset();
			   VideoPlayerListItemView.currentItem.adapter.notifyDataSetChanged();
		  	  new Handler().postDelayed(new Runnable() {
  				
  				@Override
  				public void run() {
  					VideoPlayerListItemView.currentItem.playView.performClick();
  				}
  			}, 250);
			// Nothing is prepared on this path; the later click on the list item's play button
			// starts over.
			return;
		}

	
           // The player draws into the Surface built on the TextureView's texture.
           this.mediaPlayer.setSurface(surface);
           this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
           this.mediaPlayer.setScreenOnWhilePlaying(true);
         
           // setDataSource is only allowed on an idle MediaPlayer, so the player passed in must be
           // new or reset; otherwise the exception lands in the catch below.
           this.mediaPlayer.setDataSource(videoUrl);
        
           
           this.mediaPlayer.setOnPreparedListener(preparedListener);
           // A looping player does not call its completion listener, so without sliding the video
           // repeats.
           if (!this.canSlide) {
            	this.mediaPlayer.setLooping(true);
			}
     	    
           // prepareAsync returns at once; playback begins in preparedListener.
           this.mediaPlayer.prepareAsync();

       } catch (Exception e) {
           e.printStackTrace();
           progressView.setVisibility(GONE);
       }
   }


    private void startFrom(int currentPositionMs) {
    	seekAndStart(currentPositionMs);
    }
    
    /**
     * Hides the loading view, seeks to the start point in ms and starts; it runs only through
     * startFrom from onPrepared.
     */
    private void seekAndStart(int currentPositionMs) {
        if (progressView.getVisibility() == VISIBLE) {
            progressView.setVisibility(GONE);
        }
        mediaPlayer.seekTo(currentPositionMs);
        mediaPlayer.start();
        controller.setPlayState(VideoMediaController.PlayState.PLAY);
    }

    /**
     * Resumes from the controller's play button: restarts the five-second hide and the one-second
     * timer, then asks for a new layout and redraw.
     */
    private void resumePlay() {
        mediaPlayer.start();

        scheduleHide();
        startProgressTimer();
        controller.setPlayState(VideoMediaController.PlayState.PLAY);
        requestLayout();
        invalidate();
    }


    /**
     * 0 when no player is set; otherwise the player's position in ms.
     */
    public int getCurrentPosition() {
        if (mediaPlayer == null){return 0;}
        return mediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        if (null != mediaPlayer) {
            return mediaPlayer.getDuration();
        } else {
            return  0;
        }
    }

    /**
     * Runs on each tick and after seeks. On any exception the player is released and set to null,
     * so later calls and ticks return early.
     */
    final void updateProgressText() {
        if(mediaPlayer == null) {
            return;
        }
        try {
        	int duration = mediaPlayer.getDuration();	        		
        	int position = mediaPlayer.getCurrentPosition();	        		          
        	    controller.setPlayProgressTxt(position, duration);	
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    final void updateProgressBar() {
        if(mediaPlayer == null) {
            return;
        }
        try {
			int duration = mediaPlayer.getDuration();
			// No duration: nothing to show, and startPositionSec keeps the start.
			if (duration <= 0) return;
			int position = mediaPlayer.getCurrentPosition();
			// The position is turned into a percentage, for example 65400 of 200000 ms is 32.
			int pos = position * 100 / duration;
			// Each tick stores the position in seconds, e.g. 65400 ms becomes 65, which
			// ControlHandler then reports through onProgress.
			startPositionSec = position/1000;
			controller.setProgressBar(pos, bufferPercent);

        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /** 
     * Shows or hides the controller, and the title bar in expanded mode.
     */
    final void toggleControls() {
        if (controller.getVisibility() == VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(context,R.anim.anim_exit_from_bottom);
            // The controller is set GONE only when its exit animation ends.
            animation.setAnimationListener(new HideControllerListener(this));
            controller.startAnimation(animation);
            
            if (pageType == VideoMediaController.PageType.EXPAND) {
            	 Animation animationTitle = AnimationUtils.loadAnimation(context,R.anim.slide_out_to_top);
                 animationTitle.setAnimationListener(new HideTitleListener(this));
                 titleLayout.startAnimation(animationTitle);                
			}

            // Hiding cancels any pending hide message, which would otherwise call this method
            // again and show the controls.
            handler.removeMessages(hideMessageWhat);
        } else {
            controller.setVisibility(VISIBLE);
            controller.clearAnimation();
            
            Animation animation = AnimationUtils.loadAnimation(context,R.anim.anim_enter_from_bottom);
            controller.startAnimation(animation);
            if (pageType == VideoMediaController.PageType.EXPAND) {
            	 titleLayout.setVisibility(VISIBLE);
                 Animation aniTitle = AnimationUtils.loadAnimation(context,R.anim.slide_in_from_top);
                 titleLayout.startAnimation(aniTitle);
			}

            // Showing arms the five-second auto hide.
            scheduleHide();
        }

    }
     
    /**
     * AnimationListener with empty methods, so the listeners below override only onAnimationEnd.
     */
    class AnimationAdapter implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Hides the controller once its exit animation has finished.
     */
    class HideControllerListener extends AnimationAdapter {

    	final FullVideoSuperPlayer owner;
  
         HideControllerListener(FullVideoSuperPlayer super2) {
        	owner = super2;
		}

		@Override
        public void onAnimationEnd(Animation animation) {
            super.onAnimationEnd(animation);
            owner.controller.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the title bar once its slide-out animation has finished.
     */
    class HideTitleListener extends AnimationAdapter {

    	final FullVideoSuperPlayer owner;

		HideTitleListener(FullVideoSuperPlayer super2) {
			owner = super2;
		}

        @Override
        public void onAnimationEnd(Animation animation) {
            super.onAnimationEnd(animation);
            owner.titleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces any pending hide with one 5000 ms out; when it fires, ControlHandler toggles the
     * controls if sliding is allowed.
     */
    private void scheduleHide() {
        handler.removeMessages(hideMessageWhat);  
        handler.sendEmptyMessageDelayed(hideMessageWhat, touchTimeoutMs*5);
    }

    /**
     * Shows the controller with the enter animation and cancels the auto hide, so it stays up
     * after completion or an error.
     */
    private void showController(){
    	handler.removeMessages(hideMessageWhat);
    	controller.setVisibility(View.VISIBLE);
    	controller.clearAnimation();
    	Animation animation = AnimationUtils.loadAnimation(context,R.anim.anim_enter_from_bottom);
        controller.startAnimation(animation);
    }

    /**
     * Stops any earlier timer first so only one runs; the task fires immediately and then every
     * 1000 ms.
     */
    private void startProgressTimer() {
		stopProgressTimer();
		progressTimer = new Timer();
		progressTimerTask = new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(progressMessageWhat);
			}
		};
		progressTimer.schedule(progressTimerTask, 0, 1000);
	}

	/**
	 * Cancels and clears both timer and task; with none running it does nothing.
	 */
	public void stopProgressTimer() {
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
		if (progressTimerTask != null) {
			progressTimerTask.cancel();
			progressTimerTask = null;
		}
	}
    
  /**
   * For request code 215 with status code 0, stores the play URL and, if it is not blank, plays it
   * from the returned watch length without auto play, reusing the current player.
   */
  private void handleUrlResult(NetTask netTask) {
      if(netTask.result == null) {
          return;
      }
      if(netTask.requestCode == 215){
    	  final VideoUrlResult result = (VideoUrlResult)netTask.result;
          if (result.bStatus.code == 0) {
        	  video.setPlayUrl(result.playUrl);
        	  final String videoUrl = result.playUrl;
            if (!StringUtils.isBlank(videoUrl)) {
            	playVideo(mediaPlayer, videoUrl, result.watchLength, false);
            }
        }
      }
  }

    public Video getVideo() {
        return video;
    }

    /**
     * Wraps the texture in a Surface, then prepares from the view's message queue using the URL
     * held in video rather than the one passed to playVideo.
     */
    @Override  
    public void onSurfaceTextureAvailable(SurfaceTexture arg0, int arg1, int arg2) {
        surface = new Surface(arg0); 
        final Surface realSurface = surface;
       
        superVideoView.post(new Runnable() {
			@Override
			public void run() {
				prepareMediaPlayer(video.getPlayUrl());
				 prepared = true;
			    	if (autoFullScreen) {
			    		toggleControls();
					}
			}
		});   
    }

    
    @Override  
    public boolean onSurfaceTextureDestroyed(SurfaceTexture arg0) {  
        // Returning true lets the TextureView release the SurfaceTexture. The Surface built on it
        // is released here.
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;  
    } 
    
    @Override  
    public void onSurfaceTextureSizeChanged(SurfaceTexture arg0, int arg1, int arg2) {  

    }

   @Override
   public void onSurfaceTextureUpdated(SurfaceTexture arg0) {
	   
   }	
   

	 /**
	  * Shows the loading view on a transparent background while buffering and hides it when
	  * buffering ends; the first rendered frame hides it and the cover, but only if the loading
	  * view was still showing. Returns true for these three cases and false for any other.
	  */
	 private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
 	        @Override
 	        public boolean onInfo(MediaPlayer mp, int what, int extra) {
 	            switch (what) {
 	                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
 	                	if (progressView.getVisibility() == View.GONE) {
 	            			progressView.setBackgroundResource(android.R.color.transparent);
 	            			progressView.setVisibility(View.VISIBLE);
 	            		}
 	                    return true;
 	                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
 	                	if (progressView.getVisibility() == View.VISIBLE) {
 	                    progressView.setVisibility(View.GONE);}
 	                    return true;
 	                case 3:// MEDIA_INFO_VIDEO_RENDERING_START
 	                	if (progressView.getVisibility() == View.VISIBLE) {
 		                    progressView.setVisibility(View.GONE);
 		                    coverImage.setVisibility(View.GONE);
 						}
 	                	
 	                    return true;
 	            }
 	            return false;
 	        }
 	    };

     /**
      * Order matters here: the ready listener runs before playback, playback starts at
      * startPositionSec*1000 (e.g. 90 s becomes 90000 ms), the host is told, and then the hide
      * delay is set: one second when resuming a watch length, otherwise five seconds only if the
      * controls are showing.
      */
     private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
         @Override
         public void onPrepared(MediaPlayer mp) {
        	 if(mediaCompleteListener!=null)
        	 {
        		 mediaCompleteListener.onMediaReady();
        	 }
             startFrom(startPositionSec*1000);
             controller.setPlayState(VideoMediaController.PlayState.PLAY);
             playCallback.onPrepared2();

             handler.removeMessages(hideMessageWhat);
             if (watchLengthSec > 0) {
            	 handler.sendEmptyMessageDelayed(hideMessageWhat, touchTimeoutMs);
			} else if (controller.getVisibility() == VISIBLE) {
				scheduleHide();
			}
             
             startProgressTimer();
         }
     };

     /**
      * With sliding allowed, completion stops the ticks, shows the controller, passes the duration
      * to showPlayComplete and tells the host; with sliding off this listener does nothing.
      */
     private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
         @Override
         public void onCompletion(MediaPlayer mp) {
        	 if (!canSlide) {
             }else {
            	 stopProgressTimer();
            	 showController();
                 controller.showPlayComplete(mediaPlayer.getDuration());
                 playCallback.onCompletion2();
             }
         }
     };

     /**
      * Keeps the latest buffered percentage for the next progress tick.
      */
     private MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
         @Override
         public void onBufferingUpdate(MediaPlayer mp, int percent) {
             bufferPercent = percent;
         }
     };

     /**
      * Any error hides the loading view, stops the ticks and shows the controller in the paused
      * state; returning true marks the error handled, so the player does not also call the
      * completion listener.
      */
     private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
         @Override  
         public boolean onError(MediaPlayer mp, int what, int extra) {
             if (FullVideoSuperPlayer.this.getWindowToken() != null) {
                 getContext().getResources();
             }
             progressView.setVisibility(View.GONE);
             stopProgressTimer();
             controller.setPlayState(VideoMediaController.PlayState.PAUSE);
             showController();
             return true;
         }
     };
     
     /**
      * Receives network task results on the thread that built the view; only MSG_SUCCESS is passed
      * to handleUrlResult.
      */
     private Handler resultHandler = new Handler() {
 		
 		@Override
 		public void handleMessage(Message msg) {
 			if (msg.what==TaskManager.MSG_SUCCESS) {
 				handleUrlResult((NetTask)msg.obj);
			}
 			
 		}

 	};
	
}
