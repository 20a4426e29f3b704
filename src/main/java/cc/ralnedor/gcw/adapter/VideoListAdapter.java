/*
 * Shows each Video as a VideoListItemView. Every row first gets the shared status, then setData
 * with the list type, its position, the selected position and the listener. setStatus stores the
 * status and redraws; setSelectedPosition only stores the value.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.views.item.VideoListItemView;

import java.util.ArrayList;

/**
 * 视频列表的adapter
 */
public class VideoListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Video> videos;
    /**
     * A value of -1 means no row is selected.
     */
    private int selectedPosition = -1;
    private boolean checkable = false;
    private int type;
    private OnVideoActionListener listener;
    /**
     * Starts at 1 and is pushed into every row before its data is bound.
     */
    private int status = 1;

    public VideoListAdapter(Context context, int type, ArrayList<Video> videos , OnVideoActionListener listener) {
        this.context = context;
        this.videos = videos;
        this.type = type;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup container) {
        VideoListItemView view;
        if (convertView != null && (convertView instanceof VideoListItemView)) {
            view = (VideoListItemView) convertView;
        } else {
            view = new VideoListItemView(context);
        }
        view.setStatus(status);
        // Stores the position on the view under tag_first and then reads it back for setData, so
        // the view keeps a record of its current index.
        view.setTag(R.id.tag_first, position);
        view.setData(videos.get(position), type, (Integer) view.getTag(R.id.tag_first), selectedPosition , listener);
        return view;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Does not notify, so the new selection appears only when rows are next bound, for example
        // after setStatus or notifyDataSetChanged.
        this.selectedPosition = selectedPosition;
    }

    public void setStatus(int status) {
        this.status = status;
        notifyDataSetChanged();
    }

    public interface OnVideoActionListener{
        void onItemAction(int index , int actionFlag);
    }
}
