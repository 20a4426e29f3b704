/*
 * Builds each filter item in code: Holder makes a 56 dp square center-cropped ImageView above a
 * centered name. Binding picks the thumbnail source, marks the item whose select value is 1, and
 * sets a tap that reports select type 0 and the bound position. The adapter never changes select
 * values itself, so the marks move only after the items' select values change and the adapter is
 * notified.
 */
package cc.ralnedor.gcw.adapter.capture;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.entity.capture.FxItem;
import cc.ralnedor.gcw.utils.ImageLoader;

import java.util.List;

/**
 * Row of filters / effects to pick from while shooting: thumbnail (a bundled image or a url) over
 * the name, the selected one marked. A tap reports the item's position to the listener.
 */
public class FxAdapter extends RecyclerView.Adapter<FxAdapter.Holder> {

	/**
	 * This adapter always passes 0 as selectType.
	 */
	public interface OnFxSelectListener {
		void onFxSelected(int selectType, int position);
	}

	private final Context context;

	private final List<FxItem> items;

	private final OnFxSelectListener listener;

	public FxAdapter(Context context, List<FxItem> items, OnFxSelectListener listener) {
		this.context = context;
		this.items = items;
		this.listener = listener;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new Holder(context);
	}

	@Override
	public void onBindViewHolder(Holder holder, final int position) {
		FxItem item = items.get(position);
		// A nonzero resource id wins; 0 means there is no bundled image, so the url is loaded
		// instead.
		if (item.getImageResId() != 0) {
			holder.image.setImageResource(item.getImageResId());
		} else {
			ImageLoader.displayImage(item.getImageUrl(), holder.image);
		}
		holder.name.setText(item.getName());
		// Only a select value of 1 counts as picked; all other values draw the item at 0.7 alpha.
		holder.itemView.setSelected(item.getSelect() == 1);
		holder.itemView.setAlpha(item.getSelect() == 1 ? 1f : 0.7f);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// Reports the position captured when this holder was last bound.
					listener.onFxSelected(0, position);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null list gives no items.
		return items == null ? 0 : items.size();
	}

	static class Holder extends RecyclerView.ViewHolder {

		final ImageView image;

		final TextView name;

		Holder(Context context) {
			super(new LinearLayout(context));
			LinearLayout layout = (LinearLayout) itemView;
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER);
			// 56 dp in pixels, truncated: 168 at density 3.0, 112 at 2.0.
			int size = (int) (56 * context.getResources().getDisplayMetrics().density);
			image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			layout.addView(image, new LinearLayout.LayoutParams(size, size));
			name = new TextView(context);
			name.setGravity(Gravity.CENTER);
			layout.addView(name);
		}
	}
}
