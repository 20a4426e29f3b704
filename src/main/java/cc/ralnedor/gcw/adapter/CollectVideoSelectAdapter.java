/*
 * Feeds a list widget one CollectVideoSelectItemView row per Video in the supplied list. A
 * recycled view is reused only when it is already that row class; otherwise a new row is built.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.views.item.CollectVideoSelectItemView;

import java.util.ArrayList;

/**
 * 收集视频选择的adapter
 */
public class CollectVideoSelectAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference as passed in, so after changing it the owner must call
     * notifyDataSetChanged to refresh the list.
     */
    private ArrayList<Video> videos;

    public CollectVideoSelectAdapter(Context context , ArrayList<Video> videos){
        this.videos = videos;
        this.context = context;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, so code that needs the Video behind a row must read the list at that
        // position itself.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CollectVideoSelectItemView view = null;
        if(convertView != null && convertView instanceof CollectVideoSelectItemView){
            view = (CollectVideoSelectItemView) convertView;
        }else{
            view = new CollectVideoSelectItemView(context);
        }
        view.setData(videos.get(position));
        return view;
    }
}
