package cc.ralnedor.gcw.adapter;

import android.content.Context;

import cc.ralnedor.gcw.entity.label.Label;

import java.util.List;

/**
 * Grid of labels. Mode 2 (choosing / editing) shows a check box on every label for the grid's
 * multiple choice; other modes show the names only.
 */
public class LabelAdapter extends ListRowAdapter<Label> {

	public interface LabelCallback {
		void onLabelClick(Label label, int position);
	}

	private int mode = 1;

	public LabelAdapter(Context context, List<Label> labels) {
		super(context, labels);
	}

	public void setMode(int mode) {
		this.mode = mode;
		notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return mode == 2 ? 1 : 0;
	}

	@Override
	protected int rowLayout() {
		return mode == 2 ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_1;
	}

	@Override
	protected CharSequence textOf(Label item, int position) {
		return item.getLabelName();
	}
}
