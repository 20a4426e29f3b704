package cc.ralnedor.gcw.adapter;

import android.content.Context;

import cc.ralnedor.gcw.entity.video.VideoConditionValue;

import java.util.List;

/** Choices of one identity question (age range ...); the grid's choice mode marks the picked one. */
public class ConditionValueAdapter extends ListRowAdapter<VideoConditionValue> {

	public ConditionValueAdapter(Context context, List<VideoConditionValue> values) {
		super(context, values);
	}

	@Override
	protected int rowLayout() {
		return android.R.layout.simple_list_item_single_choice;
	}

	@Override
	protected CharSequence textOf(VideoConditionValue item, int position) {
		return item.getTitle();
	}
}
