/*
 * Displays one show-topic banner: an image plus join and show counts, opening the topic when the
 * image is tapped. Both constructors inflate the same layout, so the view works from code or from
 * XML. setData uses the topic type to decide whether the counts appear. It also decides whether a
 * tap opens the in-app topic detail screen or the topic's URL.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.show.ShowTopicDetailActivity;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.UrlUtils;

public class ShowBannerItemView extends RelativeLayout{
	
	private Context context;

	private LinearLayout textLayout;
    private ImageView topicImg;
    private TextView joinCountText;
    private TextView showCountText;
    public ShowBannerItemView(final Context context) {
    	super(context);
    	this.context=context;
        initViews();
    }

    public ShowBannerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initViews();
    }

    public void initViews() {
        RelativeLayout.inflate(getContext(), R.layout.show_list_topic_item, this);
        topicImg = (ImageView) findViewById(R.id.imageview_show_topic);
        joinCountText = (TextView) findViewById(R.id.textview_join_count);
        showCountText = (TextView) findViewById(R.id.textview_show_count);
        textLayout=(LinearLayout) findViewById(R.id.topic_item_textLayout);
    }

    public void setData(final ShowTopic topic) {
    	// Type 0 is the only type that shows the counts and opens the detail screen. topic must be
    	// non-null, because its type is read here before any check.
    	if(topic.getTopicType()==0){
    		joinCountText.setText(topic.getJoinCountShow());
            showCountText.setText(topic.getShowCountShow());
    		joinCountText.setVisibility(View.VISIBLE);
    		showCountText.setVisibility(View.VISIBLE);
    		textLayout.setVisibility(View.VISIBLE);
    	}else{
    		textLayout.setVisibility(View.GONE);
    	}
        // The small default topic image is passed as the placeholder for the remote image.
        ImageLoader.displayImage(topic.getTopicImage(), topicImg, R.drawable.default_show_topic_img_small);
        topicImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(topic==null){
					return;
				}
				Bundle bundle = new Bundle();
				Intent intent=new Intent();
				// The topic goes in as a Serializable inside a nested Bundle stored under the
				// extra key "bundle", so the detail screen has to read it back in two steps.
				if(topic.getTopicType()==0){
					intent.setClass(context, ShowTopicDetailActivity.class);
					bundle.putSerializable("showTopic", topic);
					intent.putExtra("bundle", bundle);
					context.startActivity(intent);
				}else{
					UrlUtils.openUrl(context, topic.getTopicUrl(),0);
				}
			}
		});
    }



}
