/*
 * Shows a mixed list of Show entries, praise entries and null placeholders, and picks the row view
 * by the runtime type of each item. Show items become ShowItemView rows and ShowDetailPraise items
 * become UsersItemView rows; both get the same OnShowActionListener and the row position.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.entity.show.ShowDetailPraise;
import cc.ralnedor.gcw.views.item.ShowItemView;
import cc.ralnedor.gcw.views.item.UsersItemView;

import java.util.List;

public class ShowAdapter extends BaseAdapter {
	private List<Object> items;
	Context context;
	private ShowItemView.OnShowActionListener listener;
	/**
	 * This value is passed to every ShowItemView on bind and starts at 0.
	 */
	private int mode = 0;

	public ShowAdapter(List<Object> items, Context context, ShowItemView.OnShowActionListener listener) {
		this.items = items;
		this.context = context;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		Object obj = items.get(position);
		// A null item renders the empty layout, inflated anew each time instead of reusing
		// rowView.
		if (obj == null) {
			rowView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.empty_layout, null);
			return rowView;
		} else if (obj instanceof Show) {
			Show show = (Show) items.get(position);

			// The adapter declares no view types, so a recycled view may be of the other kind. The
			// instanceof check keeps only a matching view and builds a new one otherwise.
			if (rowView != null && rowView instanceof ShowItemView) {
				ShowItemView itemView = (ShowItemView) rowView;
				itemView.setData(show, listener, position, mode);
			} else {
				ShowItemView itemView2 = new ShowItemView(context);
				itemView2.setData(show, listener, position, mode);
				rowView = itemView2;
			}
		} else if (obj instanceof ShowDetailPraise) {
			ShowDetailPraise praise = (ShowDetailPraise) obj;
			if (rowView != null && rowView instanceof UsersItemView) {
				UsersItemView itemView = (UsersItemView) rowView;
				itemView.setData(praise, listener, position);
			} else {
				UsersItemView itemView = new UsersItemView(context);
				itemView.setData(praise, listener, position);
				rowView = itemView;
			}
		}
		return rowView;
	}
}
