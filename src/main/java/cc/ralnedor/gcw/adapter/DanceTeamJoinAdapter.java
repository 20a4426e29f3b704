/*
 * Shows one DanceTeamJoinItemView per Department in the given list. A convertView is recycled only
 * when it is already that row class, so a view of another class is never reused.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.entity.danceteam.Department;
import cc.ralnedor.gcw.views.item.DanceTeamJoinItemView;

import java.util.ArrayList;

/**
 * 舞队加入的adapter
 */
public class DanceTeamJoinAdapter extends BaseAdapter {
    private ArrayList<Department> departments;
    private Context context;

    public DanceTeamJoinAdapter(Context context , ArrayList<Department> departments){
        this.departments = departments;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list must be non-null; an empty list yields no rows.
        return departments.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, so click handlers must look the Department up by position in the list they
        // supplied.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        DanceTeamJoinItemView view = null;
        if(convertView != null && convertView instanceof DanceTeamJoinItemView){
            view = (DanceTeamJoinItemView) convertView;
        }else{
            view = new DanceTeamJoinItemView(context);
        }
        view.setData(departments.get(position));
        return view;
    }
}
