package cc.ralnedor.gcw.library.staggeredgrid;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A grid of columns (two by default) with ListView headers and footers. The items of the adapter
 * are laid out in rows of columnCount cells. Item clicks report the item's position counted after
 * the header views, as in a ListView; scroll events likewise count items, not rows.
 */
public class StaggeredGridView extends ListView {

	private int columnCount = 2;
	private int itemMargin;
	private ListAdapter itemAdapter;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			rowAdapter.notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			rowAdapter.notifyDataSetInvalidated();
		}
	};
	private final RowAdapter rowAdapter = new RowAdapter();

	public StaggeredGridView(Context context) {
		this(context, null);
	}

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDivider(null);
	}

	/** Space in pixels between neighbouring cells. */
	public void setItemMargin(int margin) {
		itemMargin = margin;
		rowAdapter.notifyDataSetChanged();
	}

	/** Scrolls back to the first row. */
	public void resetToTop() {
		setSelection(0);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (itemAdapter != null) {
			itemAdapter.unregisterDataSetObserver(observer);
		}
		itemAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		super.setAdapter(adapter == null ? null : rowAdapter);
	}

	@Override
	public void setOnScrollListener(final OnScrollListener listener) {
		super.setOnScrollListener(listener == null ? null : new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int state) {
				listener.onScrollStateChanged(view, state);
			}

			@Override
			public void onScroll(AbsListView view, int first, int count, int total) {
				listener.onScroll(view, item(first), item(first + count) - item(first), item(total));
			}
		});
	}

	/** The position, counted in items, of the first item at list row row (header and footer rows hold one). */
	private int item(int row) {
		int headers = getHeaderViewsCount();
		int rows = rowAdapter.getCount();
		if (row <= headers) {
			return row;
		}
		if (row < headers + rows) {
			return headers + (row - headers) * columnCount;
		}
		return headers + (itemAdapter == null ? 0 : itemAdapter.getCount()) + row - headers - rows;
	}

	private class RowAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return itemAdapter == null ? 0 : (itemAdapter.getCount() + columnCount - 1) / columnCount;
		}

		@Override
		public Object getItem(int row) {
			return row;
		}

		@Override
		public long getItemId(int row) {
			return row;
		}

		@Override
		public View getView(int row, View convertView, ViewGroup parent) {
			LinearLayout rowView = convertView instanceof LinearLayout ? (LinearLayout) convertView : null;
			if (rowView == null) {
				rowView = new LinearLayout(getContext());
				rowView.setOrientation(LinearLayout.HORIZONTAL);
				for (int i = 0; i < columnCount; i++) {
					FrameLayout cell = new FrameLayout(getContext());
					cell.setOnClickListener(cellClick);
					rowView.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
				}
			}
			int half = itemMargin / 2;
			rowView.setPadding(half, half, half, half);
			for (int i = 0; i < columnCount; i++) {
				FrameLayout cell = (FrameLayout) rowView.getChildAt(i);
				cell.setPadding(half, half, half, half);
				int index = row * columnCount + i;
				if (index >= itemAdapter.getCount()) {
					cell.removeAllViews();
					cell.setVisibility(View.INVISIBLE);
					continue;
				}
				cell.setVisibility(View.VISIBLE);
				// The cell's tag holds the item index and the view type of the item view it holds.
				int type = itemAdapter.getItemViewType(index);
				int[] tag = (int[]) cell.getTag();
				View old = cell.getChildCount() > 0 && tag != null && tag[1] == type ? cell.getChildAt(0) : null;
				View item = itemAdapter.getView(index, old, cell);
				if (item != old) {
					cell.removeAllViews();
					if (item.getParent() instanceof ViewGroup) {
						((ViewGroup) item.getParent()).removeView(item);
					}
					cell.addView(item);
				}
				cell.setTag(new int[] { index, type });
			}
			return rowView;
		}
	}

	private final View.OnClickListener cellClick = new View.OnClickListener() {
		@Override
		public void onClick(View cell) {
			int index = ((int[]) cell.getTag())[0];
			performItemClick(cell, getHeaderViewsCount() + index, itemAdapter.getItemId(index));
		}
	};
}
