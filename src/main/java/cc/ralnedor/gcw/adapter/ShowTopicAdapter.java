/*
 * Lists either show topics or video topics, depending on which constructor is used, and draws both
 * kinds in the same show_topic_list_item layout. getView does not use the convertView it is
 * handed. Instead it keeps its own map from item id to inflated view, so each distinct id gets one
 * view that is rebound whenever that id appears again. If neither list was set, every position
 * yields a freshly inflated empty-list view.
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
import cc.ralnedor.gcw.utils.UrlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主题列表的adapter
 */

public class ShowTopicAdapter extends BaseAdapter {
    private List<ShowTopic> topics;
    private List<VideoTopic> videos;
    /**
     * Gains one entry per distinct id shown and is not cleared anywhere in this class; two items
     * with the same id share one view.
     */
    private Map<Integer, View> viewCache = new HashMap<>();
    Context context;
    /**
     * Set only by the video constructor, where a value of 0 makes the cover open the video's jump
     * URL.
     */
    private int viewType;

    public ShowTopicAdapter(List<VideoTopic> videos,int viewType, Context context) {
        this.videos = videos;
        this.context = context;
        this.viewType = viewType;
    }

    public ShowTopicAdapter(List<ShowTopic> topics, Context context) {
        this.topics = topics;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Topics are checked first; each constructor fills only one list, so only one branch ever
        // applies.
        if(topics != null){
            return topics.size();
        }
        else if(videos != null){
            return videos.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Delegates to getTopic, which returns null for every position.
        return getTopic(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the position itself as the id, unlike the cache, which is keyed by topic id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // No list was given, so an empty-state view is inflated on each call.
        if(topics == null && videos == null){
            convertView = inflater.inflate(R.layout.show_list_empty,null);
            return convertView;
        }
        ShowTopic topic = null;
        VideoTopic video = null;

        if(topics != null){
            topic = topics.get(position);
            // Replaces the recycled convertView with the cached view for this id, or with null if
            // this id has not been shown yet.
            convertView =viewCache.get(topic.getId());
        }
        else if(videos != null){
            video = videos.get(position);
            convertView = viewCache.get(video.getId());
        }

        TopicViewHolder holder = null;
        if(convertView == null){
            holder = new TopicViewHolder();
            convertView= inflater.inflate(R.layout.show_topic_list_item, null);
            holder.cover = (ImageView)convertView.findViewById(R.id.imageview_show_topic);
            holder.showCountText = (TextView)convertView.findViewById(R.id.textview_show_count);
            holder.joinCountText = (TextView)convertView.findViewById(R.id.textview_join_count);
            holder.endText = (TextView) convertView.findViewById(R.id.text_ifEnd);
            convertView.setTag(holder);
            if(topic != null){
                // Keyed by the item's id so the next request for the same topic returns this exact
                // view.
                viewCache.put(topic.getId() , convertView);
            }else if(video != null){
                viewCache.put(video.getId() , convertView);
            }
        }else{
            holder = (TopicViewHolder)convertView.getTag();
        }

        //对每个设置主题信息
        if(topic != null){
            ImageLoader.displayImage(topic.getTopicImage(), holder.cover, R.drawable.default_show_topic_img);
            holder.cover.setTag(topic);
            holder.showCountText.setText(topic.getShowCountShow());
            holder.joinCountText.setText(topic.getJoinCountShow());
            // When a description exists, it takes over the join-count text and the show count is
            // hidden.
            if(StringUtils.isNotBlank(topic.getDescription())){
                holder.showCountText.setVisibility(View.GONE);
                holder.joinCountText.setText(topic.getDescription());
            }

            // Status 2 shows the end label; any other status hides it.
            if(topic.getStatus() == 2){
                holder.endText.setVisibility(View.VISIBLE);
            }else{
                holder.endText.setVisibility(View.GONE);
            }
        }else if(video != null){
            ImageLoader.displayImage(video.getCover(), holder.cover, R.drawable.default_show_topic_img);
            holder.cover.setTag(video);
            if(viewType == 0){
                // Copied into a final local so the anonymous listener captures this row's video.
                final VideoTopic clickedVideo = video;
                holder.cover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UrlUtils.openUrl(context,clickedVideo.getJumpUrl() , 0);
                    }
                });
            }
            // Video rows show only the cover, with both count texts hidden.
            holder.showCountText.setVisibility(View.GONE);
            holder.joinCountText.setVisibility(View.GONE);
        }
        return convertView;
    }

    public ShowTopic getTopic(int position) {
        return null;
    }

    class TopicViewHolder{
        private ImageView cover;
        private TextView showCountText;
        private TextView joinCountText;
        private TextView endText;
    }

}
