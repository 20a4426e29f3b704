/*
 * Lists related videos one per row as MediaPlayerRelationVideoItemView cells; the row count equals
 * the list size, and each getView binds the video at that position.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.views.item.MediaPlayerRelationVideoItemView;

import java.util.ArrayList;

public class RelationVideoAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Video> videos;
    public RelationVideoAdapter(Context context, ArrayList<Video> videos) {
        super();
        this.context = context;
        this.videos = videos;
    }

    @Override
    public int getCount() {
        return this.videos.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MediaPlayerRelationVideoItemView itemView;
        // A convertView of any other class is set aside and a fresh item view built, so the cast
        // below only ever sees the expected type.
        if((view == null) || (!(view instanceof MediaPlayerRelationVideoItemView))) {
            itemView = new MediaPlayerRelationVideoItemView(this.context);
        } else {
            itemView = (MediaPlayerRelationVideoItemView)view;
        }
        itemView.setData(this.videos.get(i));
        return itemView;
    }
}
