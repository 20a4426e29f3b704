/*
 * Binds each User in teachers to an ExpertTeacherItemView, creating a new view only when the
 * recycled one is missing or of another class.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.entity.user.User;
import cc.ralnedor.gcw.views.item.ExpertTeacherItemView;

import java.util.ArrayList;

public class ExpertTeacherAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<User> teachers;

    public ExpertTeacherAdapter(Context context, ArrayList<User> teachers) {
        this.context = context;
        this.teachers = teachers;
    }

    @Override
    public int getCount() {
        return teachers.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0 for every row, so code that needs the user
        // behind a position has to read the list passed to the constructor.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExpertTeacherItemView itemView;
        if (convertView != null && convertView instanceof ExpertTeacherItemView) {
            itemView = (ExpertTeacherItemView) convertView;
        } else {
            itemView = new ExpertTeacherItemView(context);
        }
        itemView.setData(teachers.get(position));
        return itemView;
    }

}
