/*
 * Builds the section under a show, made of a comment-count title, a grid of praising users and an
 * optional ad banner. setData copies the praises into the list the grid adapter holds, toggles the
 * grid's visibility and sets up the banner only once through initAd. When there is more than one
 * ad, a runnable posted on handler moves the banner forward every 3000 ms and reposts itself. Page
 * changes, attaching and detaching cancel or restart that runnable. Grid taps go to the caller's
 * listener as action -4 with the tapped position.
 */
package cc.ralnedor.gcw.views.item;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.adapter.BannerAdapter;
import cc.ralnedor.gcw.adapter.ShowDetailPraiseAdapter2;
import cc.ralnedor.gcw.entity.show.ShowDetailPraise;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.views.AdSdkCustomView;
import cc.ralnedor.gcw.views.DecoratorViewPager;
import cc.ralnedor.gcw.views.MyGridView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 类说明：点赞标题列表
 */
public class ShowDetailPraiseView extends LinearLayout
{

	//评论数量
	private TextView commentCountText;
	
	//点赞
	private MyGridView gridView;
	
	//点赞用户集合
	private LinkedList<ShowDetailPraise> praises;
	
	//分割线
	private View dividerLine;
	
	// 对应的布局
	private FrameLayout gridLayout;
	
	/**
	 * Holds the same list object as praises, so setData updates it in place and then calls
	 * notifyDataSetChanged.
	 */
	private ShowDetailPraiseAdapter2 praiseAdapter;
	
	private Context context;
	
	/**
	 * Stays null until initAd runs; the runnable checks for that before paging.
	 */
	private DecoratorViewPager banner;
	//广告位容器
	private LinearLayout adContainer;
	//广告位适配器
	private BannerAdapter picAdapter;
	//广告位外层容器
	private RelativeLayout adLayout;
	
	public ShowDetailPraiseView(Context context)
	{
		super(context);
		this.context = context;
		initViews();
	}

	public ShowDetailPraiseView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews()
	{

		View view = LinearLayout.inflate(getContext(),
				R.layout.show_detail_praise_grid_item, this);
		//评论数量
		commentCountText = (TextView) view.findViewById(R.id.text_show_comment_count);
		// 点赞
		gridView = (MyGridView) view.findViewById(R.id.show_detail_gridView);
		// 分割线
		dividerLine = (View) view.findViewById(R.id.show_detail_gridView_line);
		// 对应的布局
		gridLayout = (FrameLayout) view.findViewById(R.id.show_detail_gridLayout);
		
		//推广布局
		adLayout = (RelativeLayout) view.findViewById(R.id.ad_layout);

		//点赞用户集合
		praises = new LinkedList<ShowDetailPraise>();
		
		praiseAdapter = new ShowDetailPraiseAdapter2(context,praises);
		//设置Adapter
		gridView.setAdapter(praiseAdapter);
		
		AdSdkCustomView adView = (AdSdkCustomView) view.findViewById(R.id.adSdkView);
		adView.setData(context, 5);
	}

	public void initAd(final ArrayList<String[]> adData){
		ArrayList<View> pictureList = new ArrayList<View>();
		
		List<View> pointList = new ArrayList<View>();
		
		// The cast requires this view to be created with an Activity context, or it throws
		// ClassCastException.
		ImagePickHelper.init((Activity) context);
		LinearLayout points = (LinearLayout) this.findViewById(R.id.ad_point);
		
		//广告位上面的原点 
		adContainer = (LinearLayout) this.findViewById(R.id.ad_dots_container);
        adContainer.removeAllViews();
        
        // One weighted bar and one dot for each ad, built before the list can be doubled, so two
        // ads still give two indicators.
        for (int i = 0; i < adData.size(); i++)
        {
        	View pointView = new View(context);
        	LayoutParams logoLayoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F);
        	pointView.setLayoutParams(logoLayoutParams);
        	pointView.setBackgroundColor(getResources().getColor(R.color.color_11111111));
        	pointList.add(pointView);
        	//添加修饰点
	        points.addView(pointView);
        	// Square dots one twenty-seventh of the screen width, for example 40 px on a 1080 px
        	// wide screen.
        	ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ImagePickHelper.getScreenWidth() / 27, ImagePickHelper.getScreenWidth() / 27);
	        
        	adContainer.addView(createDotView(i), params);
        }
        
        // Exactly two ads are doubled to four pages by appending the caller's list to itself, so
        // the caller's list grows too.
        if(adData.size() == 2){
        	adData.addAll(adData);
        }
        
        for (int i = 0; i < adData.size(); i++)
        {
        	HomeBannerItemView adItem = new HomeBannerItemView(context,1);
        	adItem.setAdData(adData.get(i));
        	adItem.setTag(adData.get(i));
        	pictureList.add(adItem);
        }
        
        // Throws if adData is empty, since no dot was added; setData calls initAd only with a
        // non-empty list.
        adContainer.getChildAt(0).setSelected(true);
        
        // A single ad hides both indicator rows; otherwise the first bar gets the highlight color.
        if(adData.size() == 1){
        	points.setVisibility(View.GONE);
        	adContainer.setVisibility(View.GONE);
        }else{

			pointList.get(0).setBackgroundColor(getResources().getColor(R.color.color_topic_point));
        }
        picAdapter = new BannerAdapter(pictureList, context);

		banner = (DecoratorViewPager) findViewById(R.id.ad_viewPager);
		banner.setAdapter(picAdapter);
		banner.setOnPageChangeListener(new BannerAdapter.MarkOnPageChangeListener(pointList, adContainer, context,new BannerAdapter.MarkOnPageChangeListener.PageChangeCallback()
        {
			@Override
            public void onPageChanged()
            {
				// A manual or automatic page change restarts the 3000 ms countdown from that
				// moment.
				if (handler == null) return;
				handler.removeCallbacks(runnable);
                scheduleAutoScroll();
            }
        }));
        // Starts at a multiple of the page count, for example 4 pages give 4000; a single ad gets
        // no auto-scroll and no sliding.
        if (adData.size() > 1) {
        	
        	//设置当前index
			banner.setCurrentItem(pictureList.size()*1000);
			//设置两边预加载图片个数
			banner.setOffscreenPageLimit(1);
        	
        	//设置嵌套的父控件
			banner.setNestedpParent(gridView);
			banner.setIsCanSlide(true);
			scheduleAutoScroll();
        }else{
        	banner.setIsCanSlide(false);
        }
	}

	/**
	 * Adds one pending callback each time it runs, so callers remove the earlier callback first to
	 * avoid double speed.
	 */
	private void scheduleAutoScroll() {
       handler.postDelayed(runnable, 3000);
    }

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts auto-scroll on reattach only when there are at least two dots, which is the
		// same case in which initAd scheduled it.
		if (adContainer != null && adContainer.getChildCount() > 1) {
			handler.removeCallbacks(runnable);
			scheduleAutoScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing the callback ends the self-reposting loop while the view is off screen.
		handler.removeCallbacks(runnable);
		super.onDetachedFromWindow();
	}
	
	/**
	 * It reposts itself before paging, so the loop keeps running even while the user is touching
	 * the banner and paging is skipped.
	 */
	private Runnable runnable = new Runnable()
    {
        @Override
        public void run()
        {
            scheduleAutoScroll();
            if(banner != null && !banner.isTouching()){
            	
            	// Goes back to item 0 when the current item equals the banner's child count minus
            	// one; otherwise it moves one page ahead.
            	banner.setCurrentItem(
            			banner.getCurrentItem() == banner.getChildCount() -1 ? 0 : banner.getCurrentItem() + 1
            		);
            	
            }
        }
    };
    
    /**
     * Serves only to post and cancel the runnable; handleMessage acts on no message code.
     */
    protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			}
		}
	};
	
	// 创建一个修饰的ImageView，用来显示为一个底部标志 
    private ImageView createDotView(int id)
    {
        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = factory.inflate(R.layout.topic_dot_image, null);
		ImageView img = (ImageView)view.findViewById(R.id.topic_dot);
		// The dot's id is its ad index.
		img.setId(id);
        return img;
    }

	public void setData(LinkedList<ShowDetailPraise> praises,String countShow,ArrayList<String[]> adContent,final ShowCommentItemView.OnCommentActionListener listener)
	{
		if(adContent != null && adContent.size() > 0){
			Log.d("test", "舞友秀详情initAd()方法");
			adLayout.setVisibility(View.VISIBLE);
			// The banner is built only on the first call that carries ads; later ad lists only
			// toggle visibility.
			if(adContainer == null){
				initAd(adContent);
			}
		}else{
			adLayout.setVisibility(View.GONE);
		}

		// A null list leaves the previous praises in the adapter, while the grid below is still
		// hidden.
		if(praises != null){
			this.praises.clear();
			this.praises.addAll(praises);
		}
		
		if (praises != null && praises.size() > 0)
		{
			gridLayout.setVisibility(View.VISIBLE);
			dividerLine.setVisibility(View.VISIBLE);
		}
		else
		{
			gridLayout.setVisibility(View.GONE);
			dividerLine.setVisibility(View.GONE);
		}

		praiseAdapter.notifyDataSetChanged();
		
		// countShow is inserted as given, so null shows as "null".
		String title =String.format("所有评论(%s)", countShow);
		
		commentCountText.setText(title);
		
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				listener.onAction(-4, position);
			}
		});
		
	}
}
