/*
 * Shows at most eight UserManager modules, each in a HomeModuleItemView cell.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.entity.user.UserManager;
import cc.ralnedor.gcw.views.item.HomeModuleItemView;
import cc.ralnedor.gcw.views.item.MeItemView;

import java.util.ArrayList;

public class HomeModuleAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<UserManager> modules;

    public HomeModuleAdapter(Context context, ArrayList<UserManager> modules) {
        this.context = context;
        this.modules = modules;
    }

    @Override
    public int getCount() {
        // Example: 5 modules give 5 cells and 12 modules give 8, so only the first eight are
        // shown.
        return modules.size() <= 8 ? modules.size() : 8;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeModuleItemView itemView;
        if (convertView != null && convertView instanceof MeItemView) {
            itemView = (HomeModuleItemView) convertView;
        } else {
            itemView = new HomeModuleItemView(context);
        }

        // A position at or past the end of modules binds null instead of indexing out of range.
        if (position < modules.size()) {
            itemView.setData(modules.get(position));
        } else {
            itemView.setData(null);
        }
        return itemView;
    }

}
