/*
 * Binds each User in the users list to an ExpertHeaderItemView, reusing a recycled view of that
 * class when one is offered. users is public and is read on every getCount and getView call, so
 * changes made to it appear once the list is refreshed.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.entity.user.User;
import cc.ralnedor.gcw.views.item.ExpertHeaderItemView;

import java.util.ArrayList;

public class ExpertHeaderAdapter extends BaseAdapter {

    private Context context;
    public ArrayList<User> users;

    public ExpertHeaderAdapter(Context context, ArrayList<User> users) {
        this.users = users;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count tracks the current size of users, which must be non-null.
        return users.size();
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
        ExpertHeaderItemView headerItemView;
        if (convertView != null && convertView instanceof ExpertHeaderItemView) {
            headerItemView = (ExpertHeaderItemView) convertView;
        } else {
            headerItemView = new ExpertHeaderItemView(context);
        }
        headerItemView.setData(users.get(position));
        return headerItemView;
    }

}
