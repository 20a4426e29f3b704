/*
 * Shows badge strings as ZoneBadgeItemView rows, one per string, reusing recycled rows of that
 * class and capping the count at seven entries.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.views.item.ZoneBadgeItemView;

import java.util.ArrayList;

/**
 * 个人空间徽章列表的adapter，最多显示7个
 */
public class ZoneBadgeAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> badges;

    public ZoneBadgeAdapter(Context context, ArrayList<String> badges) {
        this.context = context;
        this.badges = badges;
    }

    @Override
    public int getCount() {
        // Caps the row count: ten badges give 7 rows and four give 4, so getView never reads past
        // index 6.
        return badges.size() <= 7 ? badges.size() : 7;
    }

    @Override
    public Object getItem(int position) {
        // Always null; each badge string is read only inside getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ZoneBadgeItemView view = null;
        if (convertView != null && convertView instanceof ZoneBadgeItemView) {
            view = (ZoneBadgeItemView) convertView;
        } else {
            view = new ZoneBadgeItemView(context);
        }
        view.setData(badges.get(position));
        return view;
    }
}
