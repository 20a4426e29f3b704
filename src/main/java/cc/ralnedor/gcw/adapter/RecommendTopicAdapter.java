/*
 * Feeds a RecyclerView with recommended topic images. When there are more than two topics, it adds
 * one extra trailing cell that opens the full topic list. Every cell inflates the same layout,
 * which holds both an image area and a "more" area. onBindViewHolder decides which one is visible
 * by comparing the position with the topic count.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.show.ShowTopicListActivity;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.UrlUtils;

import java.util.ArrayList;

/**
 * 推荐的主题，超过两个时末尾显示"更多"
 */
public class RecommendTopicAdapter extends RecyclerView.Adapter<RecommendTopicAdapter.RecommendViewHolder> {
  private LayoutInflater inflater;
  private Context context;
  private ArrayList<ShowTopic> topics;

  public RecommendTopicAdapter( Context context, ArrayList<ShowTopic> topics) {
    this.context = context;
    this.topics = topics;
    inflater = LayoutInflater.from(context);
  }

  @Override
  public RecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.show_recommend_topic_recyclerview_item, parent, false);
    RecommendViewHolder viewHolder = new RecommendViewHolder(view);
    viewHolder.image = (ImageView) view.findViewById(R.id.home_gridview_image);
    viewHolder.imageLayout = (RelativeLayout) view.findViewById(R.id.image_layout);
    viewHolder.moreLayout = (LinearLayout) view.findViewById(R.id.more_layout);
    // Wired once per holder at creation because it always opens the same screen; it only has an
    // effect in the cell where moreLayout is visible.
    viewHolder.moreLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
       Intent intent = new Intent(context , ShowTopicListActivity.class);
        context.startActivity(intent);
      }
    });
    return viewHolder;
  }

  @Override
  public void onBindViewHolder(RecommendViewHolder holder, int position) {
    // The extra cell sits at index topics.size(); for example, with three topics getItemCount is 4
    // and position 3 shows "more".
    if(position == topics.size()){
      holder.imageLayout.setVisibility(View.GONE);
      holder.moreLayout.setVisibility(View.VISIBLE);
    }else{
      ImageLoader.displayImage(topics.get(position).getTopicImage(), holder.image, R.drawable.video_default);
      // Rebound on each bind so a recycled holder opens the URL of the topic now at this position;
      // the position is also appended to the analytics event name.
      holder.image.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          UrlUtils.openUrl(context , topics.get(position).getTopicUrl() , 0);
          if(position != topics.size()){
            AnalyticsManager.getInstance().onEvent(context, "show_recommend_hottopic_" + position);
          }
        }
      });
      // Visibility is set in both branches because holders are recycled between the "more" cell
      // and topic cells.
      holder.imageLayout.setVisibility(View.VISIBLE);
      holder.moreLayout.setVisibility(View.GONE);
    }

  }

  @Override
  public int getItemCount() {
    // Two or fewer topics get no "more" cell; for example, with two topics the count stays 2.
    if(topics.size() > 2){
      return topics.size() + 1;
    }else{
      return topics.size();
    }
  }

  public class RecommendViewHolder extends RecyclerView.ViewHolder {

    private ImageView image;
    private RelativeLayout imageLayout;
    private LinearLayout moreLayout;

    public RecommendViewHolder(View itemView) {
      super(itemView);
    }
  }
}
