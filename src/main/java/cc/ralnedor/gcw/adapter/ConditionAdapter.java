package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cc.ralnedor.gcw.entity.video.VideoCondition;
import cc.ralnedor.gcw.entity.video.VideoConditionValue;

/** The values of one filter condition (e.g. sort order); the selected one is checked. */
public class ConditionAdapter extends ListRowAdapter<VideoConditionValue> {

	private final VideoCondition condition;

	/** @param type look of the list (0: drop-down under the tabs) */
	public ConditionAdapter(Context context, VideoCondition condition, int type) {
		super(context, condition.getValues());
		this.condition = condition;
	}

	@Override
	protected int rowLayout() {
		return android.R.layout.simple_list_item_single_choice;
	}

	@Override
	protected CharSequence textOf(VideoConditionValue item, int position) {
		return item.getName();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		((android.widget.Checkable) view).setChecked(String.valueOf(position).equals(condition.getSelected()));
		return view;
	}
}
