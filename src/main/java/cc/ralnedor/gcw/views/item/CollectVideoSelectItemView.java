package cc.ralnedor.gcw.views.item;

import android.content.Context;

import cc.ralnedor.gcw.entity.video.Video;

/** A collected video offered for selection: cover and title. */
public class CollectVideoSelectItemView extends RowItemView {

	public CollectVideoSelectItemView(Context context) {
		super(context);
	}

	public void setData(Video video) {
		bind(video.getCover(), video.getTitle(), video.getNickname());
	}
}
