/*
 * Second header for the video detail screen, showing a comment count and an ad area. The ad area
 * holds an auto-sliding banner, an optional three-image mall block and an SDK ad container, above
 * a non-scrolling list of related videos. setMoreData takes one result: it hands the ads to
 * bindAds, copies the video list into the list shared with the adapter, and routes list taps to
 * OnItemSelectListener. The banner advances every three seconds through a Handler-posted task that
 * reschedules itself. Page changes restart that timer, attaching to the window resumes it, and
 * detaching cancels it.
 */
package cc.ralnedor.gcw.views;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.adapter.BannerAdapter;
import cc.ralnedor.gcw.adapter.RelationVideoAdapter;
import cc.ralnedor.gcw.entity.home.StartAd;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.result.VideoDetailMoreResult;
import cc.ralnedor.gcw.utils.AdManager;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.views.item.HomeBannerItemView;

import java.util.ArrayList;
import java.util.List;

public class MediaPlayerRecommendHeadView extends RelativeLayout {
    private TextView commentText;//评论
    private RelativeLayout adLayout;
    private LinearLayout adSdkLayout;
    private NonScrollListView recommendList;
    /**
     * Shared with videoAdapter, so it is changed in place and refreshed with notifyDataSetChanged.
     */
    private ArrayList<Video>videos=new ArrayList<Video>();
    private RelationVideoAdapter videoAdapter;
    private  DecoratorViewPager adPager;
    private LinearLayout dotsContainer;
    private BannerAdapter bannerAdapter;
    private Context context;
    /**
     * Set only by the listener constructor; the two XML constructors leave it null.
     */
    private OnItemSelectListener listener;
    View rootView;
    private View mallAdView;
    /**
     * Set once a banner with more than one page is built; onAttachedToWindow resumes sliding only
     * when it is true.
     */
    private boolean autoSlide;
    
    public interface OnItemSelectListener{
    	void onItemSelected(int position);
    }
    public MediaPlayerRecommendHeadView(Context context,
            AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initViews();
    }

    public MediaPlayerRecommendHeadView(Context context,
            AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        initViews();
    }
    public MediaPlayerRecommendHeadView(Context context,OnItemSelectListener listener) {
    	super(context);
    	this.context=context;
    	this.listener=listener;
        initViews();
    }

    private void initViews() {
        rootView= inflate(getContext(), R.layout.mediaplayer_header1, this);
        commentText=(TextView)rootView.findViewById(R.id.mediaPlayer_commentText);
        adLayout=(RelativeLayout)rootView.findViewById(R.id.ad_layout);
        adSdkLayout=(LinearLayout)rootView.findViewById(R.id.layout_ad_sdk);
        recommendList=(NonScrollListView)rootView.findViewById(R.id.mediaPlayer_recommendListView);
        videoAdapter=new RelationVideoAdapter(context, videos);
        recommendList.setAdapter(videoAdapter);
    }
    public void setCommentText(String count) {
    	commentText.setText(count);
    }
    public void setMoreData(final VideoDetailMoreResult moreResult) {
    	recommendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position,
					long id) {
				listener.onItemSelected(position);
			}
		});
    	 // && binds tighter than ||, so ads are bound when either the start ad or the mall ad has
    	 // a non-null list; a null startAd with a mall list still calls bindAds.
    	 if(moreResult.startAd!=null && moreResult.startAd.getAdList()!=null
    			 || moreResult.mallAd!=null&&moreResult.mallAd.getAdList()!=null){
             bindAds(moreResult.startAd,moreResult.mallAd);   
         }else{
        	 adLayout.setVisibility(View.GONE);
         }
    	 // An empty video list keeps the videos already shown instead of clearing them.
    	 if(moreResult.videoList.size()>0){
    		 videos.clear();
    		 videos.addAll(moreResult.videoList);
    	 }

     	videoAdapter.notifyDataSetChanged();
     	AdManager.getInstance().showMineAd(context, adSdkLayout, 2);

	}
    public void clearVideos() {
    	videos.clear();
    	videoAdapter.notifyDataSetChanged();
    }
    /**
     * Builds the banner from startAd and the mall block from mallAd. The banner is built at most
     * once per view: once dotsContainer is set, a later call with start ads returns at the top,
     * touching neither the banner nor the mall block. Each ad entry is a String array; the mall
     * block uses index 1 as the image URL and index 0 as the link.
     */
    protected void bindAds(final StartAd startAd,final StartAd mallAd) {
        if(startAd!=null && startAd.getAdList() != null && !startAd.getAdList().isEmpty()){
      	  if (dotsContainer != null) {
                return;
            }
            ArrayList<View> adViews = new ArrayList<View>();
            List<View> dotViews = new ArrayList<View>();

      	  // The Context is cast to Activity here, so this view must be created with an Activity
      	  // context whenever start ads are present.
      	  ImagePickHelper.init((Activity) context);

      	  LinearLayout dotsLayout = (LinearLayout) rootView
                    .findViewById(R.id.ad_point);
      	  dotsContainer = (LinearLayout) rootView.findViewById(R.id.ad_dots_container);

                ArrayList<String[]> imgs = startAd.getAdList();
                // Each ad gets one equal-weight segment in dotsLayout and one dot sized from the
                // screen width; a 1080 px wide screen gives 40 by 40 px dots.
                for (int i = 0; i < imgs.size(); i++) {
                    View view = new View(context);
                    view.setLayoutParams(new LinearLayout.LayoutParams(0,
                            0, 1.0f));
                    view.setBackgroundColor(getResources().getColor(R.color.color_11111111));
                    dotViews.add(view);
                    dotsLayout.addView(view);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    		ImagePickHelper.getScreenWidth() / 27,
                    		ImagePickHelper.getScreenWidth() / 27);
                    dotsContainer.addView(createDotView(i),layoutParams);
                }
                // Two ads become four pages by appending the list to itself, while dots were
                // already created for only two.
                if(imgs.size()==2){
                	imgs.addAll(imgs);
                }

                for (int i = 0; i < imgs.size(); i++) {
                	
                        HomeBannerItemView item = new HomeBannerItemView(context,1);
                        item.setAdData(imgs.get(i));
                        item.setTag(imgs.get(i));
                        adViews.add(item);
                }

                // The first dot starts selected; a single ad hides both indicator rows because
                // there is nothing to page through.
                dotsContainer.getChildAt(0).setSelected(true);
                if (imgs.size() == 1) {
                    dotsLayout.setVisibility(View.GONE);
                    dotsContainer.setVisibility(View.GONE);
                } else {
                    dotViews.get(0)
                    .setBackgroundColor(getResources().getColor(R.color.color_topic_point));// 默认
                }
                bannerAdapter = new BannerAdapter(adViews, context);
                adPager = (DecoratorViewPager) rootView.findViewById(R.id.ad_viewPager);
                adPager.setAdapter(bannerAdapter);
                adPager.setOnPageChangeListener(new BannerAdapter.MarkOnPageChangeListener(dotViews,
                        dotsContainer, context,new BannerAdapter.MarkOnPageChangeListener.PageChangeCallback() {
					
					@Override
					public void onPageChanged() {
						// Restarts the three-second countdown after every page change, so a manual
						// swipe is not followed by an immediate auto-advance.
						if (handler == null) {
	                        return;
	                    }
						handler.removeCallbacks(autoSlideTask);
	                    scheduleAutoSlide();
					}
				}));
                if (imgs.size() > 1) {
                    // Starts far from position 0, at adViews.size() times 1000; for example, 3
                    // pages start at item 3000.
                    adPager.setCurrentItem(adViews.size() * 1000);
                    adPager.setIsCanSlide(true);
                    autoSlide = true;
                    scheduleAutoSlide();
                } else {
                	adPager.setIsCanSlide(false);
                }
            }
            // The mall block is shown only for exactly three entries; any previous block is
            // removed first so rebinding does not stack copies.
            if(mallAd!=null&&mallAd.getAdList()!=null&&mallAd.getAdList().size()==3)
            {
                LayoutInflater layoutInflater = LayoutInflater
                		.from(context);
                RelativeLayout mallLayout = (RelativeLayout) layoutInflater
                        .inflate(R.layout.home_item_recommend_4, null);
                if (mallAdView != null) {
                    adLayout.removeView(mallAdView);
                }
                mallAdView = mallLayout;
                adLayout.addView(mallLayout);
                
                ImageView img1=(ImageView)mallLayout.findViewById(R.id.layout_1);
                ImageView img2=(ImageView)mallLayout.findViewById(R.id.layout_2);
                ImageView img3=(ImageView)mallLayout.findViewById(R.id.layout_3);
                ImageLoader.displayImage(mallAd.getAdList().get(0)[1], img1, img1.getDrawable());
                ImageLoader.displayImage(mallAd.getAdList().get(1)[1], img2,img2.getDrawable());
                ImageLoader.displayImage(mallAd.getAdList().get(2)[1], img3, img3.getDrawable());
                if(StringUtils.isNotBlank(mallAd.getAdDesc())){
                	TextView descText=(TextView)mallLayout.findViewById(R.id.text_desc);
                	descText.setText(mallAd.getAdDesc());
                }
            	// The click handler opens only the first entry's link, and it is set on
            	// layout_img, looked up from the whole rootView.
            	rootView.findViewById(R.id.layout_img).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						UrlUtils.openUrl(context,mallAd.getAdList().get(0)[0], 1);
					}
				});
            }
    }
    protected Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        };
    };
    private Runnable autoSlideTask = new Runnable() {
        public void run() {
            // Rescheduling first keeps the chain alive even on ticks where the user is touching
            // the pager and the advance is skipped.
            scheduleAutoSlide();
            if (adPager != null && !adPager.isTouching()) {
                // Wraps to 0 when the current item equals the pager's child count minus one;
                // otherwise it moves one page ahead.
                adPager.setCurrentItem(
                                adPager.getCurrentItem() == adPager
                                        .getChildCount() - 1 ? 0 : (adPager
                                        .getCurrentItem() + 1));
            }
        };
    };
    protected void scheduleAutoSlide() {
        handler.postDelayed(autoSlideTask, 3000);
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Any pending task is removed before scheduling, so reattaching never runs two slide
        // chains at once.
        handler.removeCallbacks(autoSlideTask);
        if (autoSlide) {
            scheduleAutoSlide();
        }
    }
    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending advance so the task stops once the view leaves the window.
        handler.removeCallbacks(autoSlideTask);
        super.onDetachedFromWindow();
    }
    private ImageView createDotView(int i) {
        LayoutInflater inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(
                R.layout.topic_dot_image, null);
        ImageView dot = (ImageView) layout.findViewById(R.id.topic_dot);
        // The dot's view id is set to its index in the banner.
        dot.setId(i);
        return dot;
    }
}
