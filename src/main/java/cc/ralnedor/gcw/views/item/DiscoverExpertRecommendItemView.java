package cc.ralnedor.gcw.views.item;

import android.content.Context;

import cc.ralnedor.gcw.adapter.DiscoverAdapter;

/** The recommended experts row of the discover feed (feed item type 4). */
public class DiscoverExpertRecommendItemView extends DiscoverLabelItemView {

	public DiscoverExpertRecommendItemView(Context context, int position, DiscoverAdapter.OnItemActionListener listener) {
		super(context, position, listener);
	}

	@Override
	protected int type() {
		return 4;
	}
}
