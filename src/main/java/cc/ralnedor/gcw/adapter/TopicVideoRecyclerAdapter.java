/*
 * Drives a RecyclerView of topic video covers, all inflated from one item layout that holds both
 * an image area and a more area. Each holder shows one of the two: a cover opens its video's jump
 * URL on tap, while the trailing extra cell opens VideoTopicListActivity. Both taps log an
 * analytics event first.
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
import cc.ralnedor.gcw.activity.home.VideoTopicListActivity;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.UrlUtils;

import java.util.ArrayList;

public class TopicVideoRecyclerAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<Video> videos;
    private LayoutInflater inflater;
    public TopicVideoRecyclerAdapter(Context context, ArrayList<Video> videos) {
        super();
        this.context = context;
        this.videos = videos;
        this.inflater = LayoutInflater.from(this.context);
    }

    // One extra "more" cell is appended once there are more than two videos
    @Override
    public int getItemCount() {
        // Example: three videos give four items, the last being the more cell at position 3; two
        // videos give just two items and no more cell.
        if (videos.size() > 2) {
            return videos.size() + 1;
        }
        return videos.size();
    }

    @Override
    public TopicVideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type is ignored, because bindViewHolder switches between cover and more content
        // by toggling visibility inside the one layout.
        return new TopicVideoViewHolder(inflater.inflate(R.layout.me_download_recyclerview_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((TopicVideoViewHolder)viewHolder).bindViewHolder(i);
    }

    public class TopicVideoViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout imageLayout;
        private LinearLayout moreLayout;
        private ImageView image;
        public TopicVideoViewHolder(View itemView) {
            super(itemView);
            image = (ImageView)itemView.findViewById(R.id.home_gridview_image);

            this.imageLayout= (RelativeLayout)itemView.findViewById(R.id.image_layout);
            this.moreLayout= (LinearLayout)itemView.findViewById(R.id.more_layout);
            // Set once per holder, since it acts the same for every position and never reads the
            // bound data.
            this.moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
                    analyticsManager.onEvent(context, "home_ausleseTopic_more");
                    Intent intent = new Intent(context, VideoTopicListActivity.class);
                    context.startActivity(intent);
                }
            });
        }

        public void bindViewHolder(final int position) {
            if (position == videos.size()) {
                this.imageLayout.setVisibility(View.GONE);
                this.moreLayout.setVisibility(View.VISIBLE);
            } else {
                ImageLoader.displayImage(videos.get(position).getCover(), image, R.drawable.video_default);
                // Replaced on each bind so a tap uses the holder's current position; the video is
                // looked up at tap time, and the event name carries the position, e.g.
                // home_ausleseTopic_0 for the first cover.
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
                        analyticsManager.onEvent(context, "home_ausleseTopic_" + position);
                        UrlUtils.openUrl(context, videos.get(position).getJumpUrl(), 0);
                    }
                });
                // Both visibilities are set in each branch because a holder can be reused for
                // either kind of cell.
                this.imageLayout.setVisibility(View.VISIBLE);
                this.moreLayout.setVisibility(View.GONE);
            }
        }
    }
}
