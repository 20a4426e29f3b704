/*
 * Fills a list with one ShareItemView per share label string, and reuses recycled rows of that
 * type.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.views.item.ShareItemView;

public class ShareAdapter extends BaseAdapter {
	private Context context;
	private String[] shareItems;

	public ShareAdapter(Context context, String[] shareItems) {
		this.context = context;
		this.shareItems = shareItems;
	}

	@Override
	public int getCount() {
		// The row count follows the array length. getItem returns null and getItemId returns 0 for
		// every row, so callers identify a row by its position.
		return shareItems.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		ShareItemView itemView;
		if (rowView != null && rowView instanceof ShareItemView) {
			itemView = (ShareItemView) rowView;
		} else {
			itemView = new ShareItemView(context);
		}

		itemView.setData(shareItems[position]);
		return itemView;
	}

}
