/*
 * Keeps the caller's adapter in dataAdapter and gives GridView a HeaderAdapter that wraps it. The
 * wrapper places columns() cells per header ahead of the data and shifts every data position by
 * that count. Each addHeaderView after an adapter exists, and each setAdapter, builds a fresh
 * wrapper and releases the old one, so the grid picks up the new count. Change notifications from
 * the data adapter reach the grid through the wrapper's observer.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with header views above the cells. Each header takes a whole row: its cell is as wide
 * as the grid, and the rest of that row is filled with empty cells of the same height.
 */
public class HeaderGridView extends GridView {

	private final List<View> headers = new ArrayList<View>();

	private ListAdapter dataAdapter;

	private HeaderAdapter headerAdapter;

	public HeaderGridView(Context context) {
		super(context);
	}

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View header) {
		headers.add(header);
		// If no adapter has been set yet, the header is only stored; setAdapter includes it when
		// it wraps.
		if (dataAdapter != null) {
			super.setAdapter(wrap(dataAdapter));
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		dataAdapter = adapter;
		super.setAdapter(wrap(adapter));
	}

	/**
	 * Unregisters the old wrapper from the data adapter, so it stops forwarding notifications and
	 * is no longer held in that adapter's observer list.
	 */
	private HeaderAdapter wrap(ListAdapter adapter) {
		if (headerAdapter != null) {
			headerAdapter.release();
		}
		// A null adapter yields a null wrapper, which clears the grid.
		headerAdapter = adapter == null ? null : new HeaderAdapter(adapter);
		return headerAdapter;
	}

	private int columns() {
		// Never less than 1, so the header arithmetic never multiplies or divides by zero or a
		// negative count.
		return Math.max(1, getNumColumns());
	}

	private class HeaderAdapter extends BaseAdapter {

		private final ListAdapter data;

		private final DataSetObserver observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		};

		HeaderAdapter(ListAdapter data) {
			this.data = data;
			data.registerDataSetObserver(observer);
		}

		void release() {
			data.unregisterDataSetObserver(observer);
		}

		private int headerCells() {
			// With 2 headers and 3 columns this gives 6 cells, so data position 0 sits at grid
			// position 6.
			return headers.size() * columns();
		}

		@Override
		public int getCount() {
			return headerCells() + data.getCount();
		}

		@Override
		public Object getItem(int position) {
			return position < headerCells() ? null : data.getItem(position - headerCells());
		}

		@Override
		public long getItemId(int position) {
			return position < headerCells() ? -1 : data.getItemId(position - headerCells());
		}

		@Override
		public boolean isEnabled(int position) {
			// Header cells are disabled, so the grid never treats them as clickable items.
			return position >= headerCells() && data.isEnabled(position - headerCells());
		}

		@Override
		public int getViewTypeCount() {
			return data.getViewTypeCount() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			// Header cells use IGNORE_ITEM_VIEW_TYPE, so GridView never recycles them into
			// convertView for data rows.
			return position < headerCells() ? IGNORE_ITEM_VIEW_TYPE : data.getItemViewType(position - headerCells());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position >= headerCells()) {
				return data.getView(position - headerCells(), convertView, parent);
			}
			// With 3 columns, grid position 4 belongs to header 1, and since 4 % 3 is 1 it becomes
			// a filler cell.
			final View header = headers.get(position / columns());
			boolean first = position % columns() == 0;
			FrameLayout cell = new FrameLayout(getContext()) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					// Forces the cell to the grid's inner width (measured width minus padding),
					// whatever column width GridView offers.
					int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
							- HeaderGridView.this.getPaddingRight();
					super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
				}
			};
			if (first) {
				// A view can have only one parent. When the grid rebuilds the row, the header is
				// detached from its old cell first; otherwise addView would throw
				// IllegalStateException.
				if (header.getParent() != null) {
					((ViewGroup) header.getParent()).removeView(header);
				}
				cell.addView(header);
			} else {
				// The filler copies the header's current height so the row lines up; before the
				// header has been laid out that height is 0.
				cell.setMinimumHeight(header.getHeight());
				cell.setVisibility(INVISIBLE);
			}
			return cell;
		}
	}
}
