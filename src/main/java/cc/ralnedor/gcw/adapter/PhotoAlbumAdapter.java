/*
 * Shows each Show in the list as a PhotoAlbumItemView. A new row is created only when the recycled
 * view is absent or belongs to another class.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.views.item.PhotoAlbumItemView;

import java.util.ArrayList;

/**
 * 照片列表
 */

public class PhotoAlbumAdapter extends BaseAdapter {
    private ArrayList<Show> shows;
    private Context context;

    public PhotoAlbumAdapter(Context context , ArrayList<Show> shows) {
        this.context = context;
        this.shows = shows;
    }

    @Override
    public int getCount() {
        // The list is read live on each call, so after adding or removing shows the owner must
        // call notifyDataSetChanged.
        return shows.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null; callers use their own list to find the Show at a position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoAlbumItemView view = null;
        if (convertView != null && convertView instanceof PhotoAlbumItemView) {
            view = (PhotoAlbumItemView) convertView;
        } else {
            view = new PhotoAlbumItemView(context);
        }
        view.setData(shows.get(position));
        return view;
    }

}
