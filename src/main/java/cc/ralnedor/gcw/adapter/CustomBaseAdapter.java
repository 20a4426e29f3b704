/*
 * Base for list adapters that also track a playing position: subclasses must implement
 * updatePosition, while canLoadMore defaults to false and getItemView defaults to null.
 */
package cc.ralnedor.gcw.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class CustomBaseAdapter extends BaseAdapter {

    public abstract void updatePosition(int position, int playPosition);

    public boolean canLoadMore() {
        return false;
    }

    public View getItemView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
