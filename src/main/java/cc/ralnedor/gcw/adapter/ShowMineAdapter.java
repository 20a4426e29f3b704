/*
 * Shows a mixed list of Mine entries and null placeholders, where some Mine entries become ad
 * rows. A Mine whose mineType is 7 is copied into an AppAd and drawn by an AdSdkCustomView. Every
 * other Mine is drawn by a ShowMineItemView with the listener, the position and itemType. The
 * three constructors differ only in whether they set itemType and selectedIndex; unset values keep
 * the defaults 0 and -1.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.common.AppAd;
import cc.ralnedor.gcw.entity.show.Mine;
import cc.ralnedor.gcw.views.AdSdkCustomView;
import cc.ralnedor.gcw.views.item.ShowMineItemView;

import java.util.List;

public class ShowMineAdapter extends BaseAdapter {
	private List<Object> items;
	Context context;
	private ShowMineItemView.OnMineActionListener listener;
	private int itemType = 0;
	private int selectedIndex = -1;
	private int offset = 0;

	public ShowMineAdapter(List<Object> items, int itemType, int selectedIndex, Context context, ShowMineItemView.OnMineActionListener listener) {
		this.items = items;
		this.context = context;
		this.listener = listener;
		this.itemType = itemType;
		this.selectedIndex = selectedIndex;
	}

	public ShowMineAdapter(List<Object> items, int itemType, Context context, ShowMineItemView.OnMineActionListener listener) {
		this.items = items;
		this.context = context;
		this.listener = listener;
		this.itemType = itemType;
	}

	public ShowMineAdapter(List<Object> items, Context context, ShowMineItemView.OnMineActionListener listener) {
		this.items = items;
		this.context = context;
		this.listener = listener;
	}

	/**
	 * This only stores the index, and rows pick it up on their next bind, because the method does
	 * not refresh the list.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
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
		if (obj == null) {
			// A null item renders the empty layout, inflated anew and never reused.
			rowView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.empty_layout, null);
			return rowView;
		} else if (obj instanceof Mine) {
			Mine mine = (Mine) items.get(position);
			if (mine.getMineType() == 7) {
				Log.d("test", "信息流广告：position=" + position);
				// The ad's type, slot id, width and height are copied from the Mine entry, and a
				// recycled AdSdkCustomView is reused when present.
				AppAd ad = new AppAd();
				ad.setAdType(mine.getAdType());
				ad.setSlotId(mine.getSlotId());
				ad.setWidth(mine.getWidth());
				ad.setHeight(mine.getHeight());
				if (rowView != null && rowView instanceof AdSdkCustomView) {
					AdSdkCustomView itemView = (AdSdkCustomView) rowView;
					itemView.setAd(context, ad, 2);
				} else {
					AdSdkCustomView itemView2 = new AdSdkCustomView(context);
					itemView2.setAd(context, ad, 2);
					rowView = itemView2;
				}

			} else {
				if (rowView != null && rowView instanceof ShowMineItemView) {
					ShowMineItemView itemView = (ShowMineItemView) rowView;
					// A selectedIndex of 0 or more uses the setData overload that also receives
					// it; the default -1 uses the shorter overload.
					if (selectedIndex >= 0) {
						itemView.setData(mine, listener, position, itemType, selectedIndex);
					} else
						itemView.setData(mine, listener, position, itemType);
				} else {
					ShowMineItemView itemView2 = new ShowMineItemView(context);

					if (selectedIndex >= 0) {
						itemView2.setData(mine, listener, position, itemType, selectedIndex);
					} else
						itemView2.setData(mine, listener, position, itemType);
					rowView = itemView2;
				}
			}
		}
		return rowView;
	}

	public void refreshItems() {
		for (int i = 0; i < items.size(); i++) {
			Object object = items.get(i);
		}

	}

}
