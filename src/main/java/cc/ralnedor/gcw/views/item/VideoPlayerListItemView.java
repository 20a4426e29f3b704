package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cc.ralnedor.gcw.adapter.DiscoverAdapter;
import cc.ralnedor.gcw.entity.video.Video;

/**
 * A video of the discover feed that plays in the list: cover, title and a play button. The row
 * whose play button was pressed last is currentItem; the list players reset it and press its
 * play button again when their surface is not ready yet.
 */
public class VideoPlayerListItemView extends RowItemView {

	public interface Callback {
		void onPlayClick(VideoPlayerListItemView item, Video video, int position);
	}

	public static VideoPlayerListItemView currentItem;

	public final BaseAdapter adapter;

	public final ImageView playView;

	private final Callback callback;

	private Video video;

	private int position;

	public VideoPlayerListItemView(Context context, BaseAdapter adapter, Callback callback) {
		super(context);
		this.adapter = adapter;
		this.callback = callback;
		playView = new ImageView(context);
		playView.setImageResource(android.R.drawable.ic_media_play);
		addView(playView);
		playView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentItem = VideoPlayerListItemView.this;
				if (VideoPlayerListItemView.this.callback != null) {
					VideoPlayerListItemView.this.callback.onPlayClick(VideoPlayerListItemView.this, video, position);
				}
			}
		});
	}

	/** @param playPosition row of the feed that is playing now */
	public void setData(Video video, int playPosition, int position, DiscoverAdapter.OnItemActionListener listener) {
		this.video = video;
		this.position = position;
		bind(video.getCover(), video.getTitle(), video.getNickname());
		playView.setVisibility(playPosition == position ? INVISIBLE : VISIBLE);
	}

	/** Back to the not-playing look. */
	public void reset() {
		playView.setVisibility(VISIBLE);
	}
}
