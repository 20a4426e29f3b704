package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.view.View;

import cc.ralnedor.gcw.adapter.LabelAdapter;
import cc.ralnedor.gcw.entity.label.Label;
import cc.ralnedor.gcw.utils.ImageLoader;

/** A label cell (image over name); a tap hands the label and the cell's position to the callback. */
public class LabelItemView extends MeItemView {

	private final int position;

	/** @param layoutType look of the cell as the owning list chooses it */
	public LabelItemView(Context context, int layoutType, int position) {
		super(context);
		this.position = position;
	}

	public void setData(final Label label, final LabelAdapter.LabelCallback callback) {
		ImageLoader.displayImage(label.getLabelImg(), icon);
		name.setText(label.getLabelName());
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onLabelClick(label, position);
				}
			}
		});
	}
}
