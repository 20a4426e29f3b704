/*
 * Binds video topics to list rows inflated from message_recommend_list_item, keeping a view holder
 * as each row's tag so the image and two text views are looked up only when the row is first
 * inflated. Each row shows the topic cover, the title and, when present, the subtitle.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.entity.video.VideoTopic;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.StringUtils;

import java.util.List;

public class VideoTopicAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Reassigned on every getView call to the holder of the row being bound; it carries nothing
	 * from one call to the next.
	 */
	private TopicItemViewHolder holder = null;
	private LayoutInflater inflater;
	private List<VideoTopic> topics;
	
	public VideoTopicAdapter(List<VideoTopic> topics,Context context){
		this.topics = topics;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Object getItem(int position) {
		return getShowTopic(position);
	}
	
	public ShowTopic getShowTopic(int position){
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		VideoTopic topic = topics.get(position);
		
		if(view == null){
			holder = new TopicItemViewHolder();
			// Inflated without a parent, so the layout parameters on the item layout's root are
			// not applied.
			view = inflater.inflate(R.layout.message_recommend_list_item, null);
			holder.image = (ImageView)view.findViewById(R.id.imageview_show_topic);
            holder.title = (TextView)view.findViewById(R.id.textview_title);
            holder.sign = (TextView)view.findViewById(R.id.textview_sign);
			view.setTag(holder);
		}else{
			holder = (TopicItemViewHolder)view.getTag();
		}
		if(topic != null){
			ImageLoader.displayImage(topic.getCover(), holder.image, R.drawable.default_show_topic_img);
			holder.image.setTag(topic);
            holder.title.setText(topic.getTitle());
            // The subtitle line is shown or hidden on every bind because a recycled row may still
            // carry the previous topic's visibility.
            if(StringUtils.isNotBlank(topic.getSubTitle())){
                holder.sign.setText(topic.getSubTitle());
                holder.sign.setVisibility(View.VISIBLE);
            }else{
                holder.sign.setVisibility(View.GONE);
            }
		}
		return view;
	}
	
	class TopicItemViewHolder{
		private ImageView image;
        private TextView title;
        private TextView sign;
	}

}
