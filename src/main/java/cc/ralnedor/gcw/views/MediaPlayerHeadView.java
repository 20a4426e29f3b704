/*
 * Header for a video detail screen showing the title, publish time, play and collect counts,
 * praise count and labels. It also holds a classwork link and a flower-giving section with a rank
 * grid. setData must run first: it stores the Video, creates the rank adapter over the shared
 * flowerRanks list and wires click handlers. Later calls such as setIsCanGiveFlower,
 * setMoreResultData and setFlowerResult read that Video or adapter. Clicks on the flower area and
 * the classwork link go to the OnHeadClickListener with type 1 or 2, while tapping the title
 * toggles it between one and two lines.
 */
package cc.ralnedor.gcw.views;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.adapter.FlowerRankAdapter;
import cc.ralnedor.gcw.entity.flower.FlowerRank;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.result.FlowerGiveResult;
import cc.ralnedor.gcw.result.VideoDetailMoreResult;
import cc.ralnedor.gcw.utils.StringUtils;

import java.util.ArrayList;

public class MediaPlayerHeadView extends RelativeLayout {

	/**
	 * Only the three-argument constructor sets this; when it is 1, setData simulates a click on
	 * the flower area right after wiring the handlers.
	 */
	protected int mode=0;
	public interface OnHeadClickListener{
		void onHeadClick(int type);//type:1点击献花，2点击查看作业
	}
	protected TextView sendTimeText;
	protected TextView nameText;
	protected TextView playCollectText;
	protected TextView classworkText;
	protected ImageView expandImage;
	protected TextView praiseCountText;//点赞
	protected GridView flowerGrid;//献花
	protected TextView flowerCountText;
	protected TextView flowerGiveText;
	protected LinearLayout flowerContainer;
	protected FlowerRankAdapter flowerAdapter;
	/**
	 * The same list instance is handed to the adapter, so it is changed in place and followed by
	 * notifyDataSetChanged rather than replaced.
	 */
	protected ArrayList<FlowerRank> flowerRanks=new ArrayList<FlowerRank>();
	protected RelativeLayout flowerLayout;
	private Context context;
	protected LinearLayout labelLayout;
	private Video video;
	/**
	 * Set only by the three-argument constructor; the two XML constructors leave it null.
	 */
	private OnHeadClickListener listener;
	public MediaPlayerHeadView(Context context,int mode,OnHeadClickListener listener) {
		super(context);
		this.context=context;
		this.listener=listener;
		this.mode=mode;
		initViews();
	}
	
	public MediaPlayerHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initViews();
	}

	public MediaPlayerHeadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		initViews();
	}

	private void initViews() {
		View inflater = inflate(getContext(),R.layout.mediaplayer_header, this);
		nameText=(TextView)inflater.findViewById(R.id.mediaPlayer_name);
		playCollectText=(TextView)inflater.findViewById(R.id.mediaPlayer_playAndCollect);
		praiseCountText=(TextView)inflater.findViewById(R.id.mediaPlayer_praiseCount);
		flowerGrid=(GridView)inflater.findViewById(R.id.mediaPlayer_flowerGridView);
		flowerContainer=(LinearLayout)inflater.findViewById(R.id.mediaPlayer_layout32);
		flowerLayout=(RelativeLayout)inflater.findViewById(R.id.mediaPlayer_flowerLayout);
		flowerGiveText=(TextView)inflater.findViewById(R.id.mediaPlayer_flowerGiveText);
		labelLayout=(LinearLayout)inflater.findViewById(R.id.mediaPlayer_label_layout);
		expandImage=(ImageView)inflater.findViewById(R.id.mediaPlayer_name_expandImg);
		flowerCountText=(TextView)inflater.findViewById(R.id.mediaPlayer_flowerCountText);
		classworkText=(TextView)inflater.findViewById(R.id.text_classwork);
		sendTimeText=(TextView)inflater.findViewById(R.id.text_sendTime);
	}

	/**
	 * Called from setData on every bind, replacing any click handlers set before.
	 */
	public void setClickable() {
		flowerLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				listener.onHeadClick(1);
			}
		});
		expandImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Layout layout=nameText.getLayout();
				int line=layout.getLineCount();
			    if(line > 0){
		          // An ellipsis on the last visible line means the title is cut off, so it expands
		          // to two lines and the arrow flips up; otherwise it collapses back to one line
		          // with the down arrow.
		          if(layout.getEllipsisCount(line -1) > 0){
		                Log.d("test","有省略");
		            	nameText.setMaxLines(2);
		            	expandImage.setImageResource(R.drawable.choose_black_up);
		             }else{
		                Log.d("test","无省略");
		                nameText.setMaxLines(1);
		               expandImage.setImageResource(R.drawable.choose_black);
		             }
			      }
			}
		});
		classworkText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				listener.onHeadClick(2);
				
			}
		});
        nameText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Tapping the title behaves exactly like tapping the arrow.
				expandImage.performClick();
			}
		});

	}

	public void setData(final Video video) {
		this.video=video;
		// The adapter is built only on the first bind, tied to that first video's id; later binds
		// reuse it.
		if(flowerAdapter==null){
			flowerAdapter=new FlowerRankAdapter(context,video.getVideoId(),1,flowerRanks);
			flowerGrid.setAdapter(flowerAdapter);
		}
		if(StringUtils.isNotBlank(video.getPublishTimeShow())){
			sendTimeText.setText(video.getPublishTimeShow());
		}
		nameText.setText(video.getTitle());
		// Posted so it runs after the TextView has laid out the new title; before layout getLayout
		// can return null, which is checked below.
		nameText.post(new Runnable() {
			
			@Override
			public void run() {
				Layout layout=nameText.getLayout();
				if(layout==null){
					return;
				}
				int line=layout.getLineCount();
			    if(line > 0){
			          if(layout.getEllipsisCount(line -1) > 0){
			                if(expandImage.getVisibility()==View.GONE){ 
			                expandImage.setVisibility(View.VISIBLE);
			                }
							nameText.setClickable(true);

			             }else{
			                Log.d("test","无省略");
				           	if(expandImage.getVisibility()==View.VISIBLE){
				           		expandImage.setVisibility(View.GONE);
				           	}
							nameText.setClickable(false);

			             }
			      }				
			}
		});
		// Shown when there are classworks; a count of zero leaves the link's visibility as it
		// already was.
		if(video.getClassworkCount()>0){
			classworkText.setVisibility(View.VISIBLE);
		}
		if(!StringUtils.isBlank(video.getPlayCountShow())){
			// The two counts are joined with a middle dot, so "120" and "35" give "120·35".
			playCollectText.setText(video.getPlayCountShow()+"·"+video.getCollectCountShow());
		}
		if(StringUtils.isBlank(video.getPraiseCountShow())){
			praiseCountText.setVisibility(View.GONE);
		}else{
			praiseCountText.setVisibility(View.VISIBLE);
			praiseCountText.setText(video.getPraiseCountShow());
		}
		if(video.getLabels()!=null && video.getLabels().size()>0){
			setLabelData(video.getLabels());
		}else{
			labelLayout.removeAllViews();
		}
		setClickable();
		// Runs after setClickable so the simulated click reaches the freshly set handler and calls
		// onHeadClick(1).
		if(mode==1){
			flowerLayout.performClick();
		}
	}

	public void setMoreResultData(VideoDetailMoreResult moreResult) {
		// Ranks are only refreshed while the flower section is shown, so setIsCanGiveFlower(1) has
		// to come first for them to appear.
		if(flowerContainer.getVisibility()==View.VISIBLE){
			flowerGiveText.setVisibility(View.GONE);
			flowerRanks.clear();
			if(moreResult.flowerRanks.size()>0){
				flowerGiveText.setVisibility(View.GONE);
				flowerRanks.clear();
			  flowerRanks.addAll(moreResult.flowerRanks);
			}else{
				// With no ranks the list stays empty and the prompt text is shown instead.
				flowerGiveText.setVisibility(View.VISIBLE);
			}
			flowerAdapter.notifyDataSetChanged();
		}
	}
     /*
      * 1可送花，0不可送花
      */
	public void setIsCanGiveFlower(int giveState) {
		if(giveState==1){
			flowerContainer.setVisibility(View.VISIBLE);
			// Reads the Video saved by setData, so that call must come before this one.
			flowerCountText.setText(video.getFlowerCountShow());
		}else{
			flowerContainer.setVisibility(View.GONE);
		}

	}

	public void setPraiseCount(String praiseCount) {
		praiseCountText.setText(praiseCount);
	}

	public void setPlayAndCollect(String playAndCollect) {
		playCollectText.setText(playAndCollect);
	}

	private void setLabelData(ArrayList<String> labelData) {
		labelLayout.removeAllViews();
		if(labelData==null || labelData.size()==0){
			return;
		}
		for(int i=0;i<labelData.size();i++){
			// Inflated with a null parent, so each label item gets the container's default layout
			// params when it is added.
			View item=LayoutInflater.from(context).inflate(R.layout.mediaplayer_label_item, null);
			TextView labelText=(TextView)item.findViewById(R.id.label_item_text);
			labelText.setText(labelData.get(i));
			labelLayout.addView(item);
		}
	}

	public void setFlowerResult(FlowerGiveResult flowerResult) {
		playCollectText.setText(video.getPlayCountShow()+"·"+video.getCollectCountShow());
		flowerCountText.setText(flowerResult.resourceCurrentFlowerShow);
		// An empty rank list leaves the previous ranks and prompt state untouched; only the flower
		// count text changes.
		if(flowerResult.flowerRanks.size()>0){
			flowerRanks.clear();
			flowerRanks.addAll(flowerResult.flowerRanks);
			flowerAdapter.notifyDataSetChanged();
			flowerGiveText.setVisibility(View.GONE);
		}		
	}

}
