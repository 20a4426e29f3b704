package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.widget.FrameLayout;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.flower.FlowerRank;
import cc.ralnedor.gcw.views.UserHeadView;

/** An avatar of the flower givers under a video, of the given size; the last cell means "more". */
public class MediaPlayerFlowerItemView extends FrameLayout {

	private final UserHeadView headView;

	public MediaPlayerFlowerItemView(Context context) {
		super(context);
		headView = new UserHeadView(context);
		addView(headView);
	}

	public void setData(FlowerRank rank, int width, int height, boolean more) {
		headView.setLayoutParams(new LayoutParams(width, height));
		if (more || rank == null) {
			headView.setData(R.drawable.praise_more, "");
		} else {
			headView.setData(rank.getFigureurl(), rank.getAuthFlag());
		}
	}
}
