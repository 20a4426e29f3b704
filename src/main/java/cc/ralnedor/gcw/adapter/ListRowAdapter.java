package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** Base of the plain text lists: one framework row per item, the text given by textOf. */
public abstract class ListRowAdapter<T> extends BaseAdapter {

	protected final Context context;

	protected final List<T> items;

	protected ListRowAdapter(Context context, List<T> items) {
		this.context = context;
		this.items = items;
	}

	protected abstract CharSequence textOf(T item, int position);

	/** The framework row layout used; a single line by default. */
	protected int rowLayout() {
		return android.R.layout.simple_list_item_1;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(rowLayout(), parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(textOf(items.get(position), position));
		return convertView;
	}
}
