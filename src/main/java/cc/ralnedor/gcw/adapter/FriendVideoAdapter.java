/*
 * Puts each VideoFriendLook into a Row, a RowItemView subclass, as an image url, a title and a
 * subtitle: the cover, the video name and the friend's name. A recycled view is reused only if it
 * is a Row. Item ids are positions.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.entity.video.VideoFriendLook;
import cc.ralnedor.gcw.views.item.RowItemView;

import java.util.List;

/** Videos friends are watching: cover, video name and who watches it. */
public class FriendVideoAdapter extends BaseAdapter {

	private final Context context;

	private final List<VideoFriendLook> videos;

	public FriendVideoAdapter(Context context, List<VideoFriendLook> videos) {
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
		// Any convertView that is not a Row is dropped and a new Row is built, so show always runs
		// on a RowItemView.
		Row row = convertView instanceof Row ? (Row) convertView : new Row(context);
		VideoFriendLook video = videos.get(position);
		row.show(video.getCover(), video.getTitle(), video.getFriendName());
		return row;
	}

	/**
	 * Wraps RowItemView so the adapter can call its bind through show with the three values.
	 */
	static class Row extends RowItemView {
		Row(Context context) {
			super(context);
		}

		void show(String imageUrl, CharSequence title, CharSequence subtitle) {
			bind(imageUrl, title, subtitle);
		}
	}
}
