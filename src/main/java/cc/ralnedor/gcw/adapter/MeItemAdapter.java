/*
 * Lays out users as MeItemView cells in rows of four, padding the last row with empty cells so the
 * grid stays rectangular.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.entity.user.UserManager;
import cc.ralnedor.gcw.views.item.MeItemView;

import java.util.ArrayList;

public class MeItemAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<UserManager> users;
    public MeItemAdapter(Context context, ArrayList<UserManager> users) {
        super();
        this.context = context;
        this.users = users;
    }

    // Rounds the count up to a multiple of four so the last row is filled
    @Override
    public int getCount() {
        // Example: five users give 5 % 4 = 1, so 4 - 1 + 5 = 8 cells; eight users stay at 8, and
        // an empty list gives 0.
        return users.size() % 4 == 0 ? users.size() : 4 - users.size() % 4 + users.size();
    }

    @Override
    public Object getItem(int i) {
        return getUser(i);
    }
    /**
     * Reads the list directly, so i must be below users.size(), not merely below getCount().
     */
    public UserManager getUser(int i) {
        return this.users.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MeItemView itemView;
        if((view == null) || (!(view instanceof MeItemView))) {
            itemView = new MeItemView(this.context);
        } else {
            itemView = (MeItemView)view;
        }
        if (i < this.users.size()) {
             itemView.setData(this.users.get(i));
        } else {
            // Padding positions past the last user are bound with null.
            itemView.setData(null);
        }
        return itemView;
    }
}
