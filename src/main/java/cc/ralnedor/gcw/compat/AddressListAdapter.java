/*
 * One row per download url of an upgrade. Each row shows a fixed prefix and the row's 1-based
 * number; the url itself is not shown. A tap passes the row's 0-based position, its index in urls,
 * to OnAddressClickListener. A null list gives no rows.
 */
package cc.ralnedor.gcw.compat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.ralnedor.gcw.listeners.OnAddressClickListener;

import java.util.List;

/** Rows "下载地址 n" for the upgrade's download urls; a tap reports the row's position. */
public class AddressListAdapter extends BaseAdapter {

	private final Context context;

	private final List<String> urls;

	private final OnAddressClickListener listener;

	public AddressListAdapter(Context context, List<String> urls, OnAddressClickListener listener) {
		this.context = context;
		this.urls = urls;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return urls == null ? 0 : urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The root of simple_list_item_1 is the TextView itself, which is why the whole row is
			// cast to TextView below.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText("下载地址" + (position + 1));
		// A new listener on each call replaces the recycled row's old one, so the position
		// reported is the row's current one: the third row reports 2.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onAddressClick(position);
				}
			}
		});
		return convertView;
	}
}
