/*
 * Each Video goes into a CollectVideoSelectItemView through setData. A convertView of that type is
 * reused and a new item view is built otherwise. Item ids are the positions.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.views.item.CollectVideoSelectItemView;

import java.util.List;

/** Grid of videos: cover, title and author. */
public class VideoAdapter extends BaseAdapter {

	private final Context context;

	private final List<Video> videos;

	public VideoAdapter(Context context, List<Video> videos) {
		this.context = context;
		this.videos = videos;
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A convertView of any other type is dropped, so setData only ever gets a
		// CollectVideoSelectItemView.
		CollectVideoSelectItemView view = convertView instanceof CollectVideoSelectItemView
				? (CollectVideoSelectItemView) convertView : new CollectVideoSelectItemView(context);
		view.setData(videos.get(position));
		return view;
	}
}
