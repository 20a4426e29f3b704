package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.adapter.DiscoverAdapter;

import java.util.List;

/**
 * A horizontal row of entries of the discover feed (labels here); a tap reports the row's type,
 * its position in the feed and the entry's index and value.
 */
public class DiscoverLabelItemView extends HorizontalScrollView {

	private final int position;

	private final DiscoverAdapter.OnItemActionListener listener;

	private final LinearLayout row;

	public DiscoverLabelItemView(Context context, int position, DiscoverAdapter.OnItemActionListener listener) {
		super(context);
		this.position = position;
		this.listener = listener;
		row = new LinearLayout(context);
		addView(row);
	}

	/** Feed item type the row reports (0: labels). */
	protected int type() {
		return 0;
	}

	public void setData(List<?> entries) {
		row.removeAllViews();
		for (int i = 0; i < entries.size(); i++) {
			final int index = i;
			final Object entry = entries.get(i);
			TextView text = new TextView(getContext());
			text.setPadding(24, 16, 24, 16);
			text.setText(String.valueOf(entry));
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemAction(type(), position, index, 0, 0, entry);
					}
				}
			});
			row.addView(text);
		}
	}
}
