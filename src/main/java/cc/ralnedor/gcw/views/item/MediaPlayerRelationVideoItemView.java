package cc.ralnedor.gcw.views.item;

import android.content.Context;

import cc.ralnedor.gcw.entity.video.Video;

/** A related video under the player: cover, title and author. */
public class MediaPlayerRelationVideoItemView extends RowItemView {

	public MediaPlayerRelationVideoItemView(Context context) {
		super(context);
	}

	public void setData(Video video) {
		bind(video.getCover(), video.getTitle(), video.getNickname());
	}
}
