/*
 * Lists DanceTeam rows for a management screen, where one status value drives both how each
 * DanceTeamManageSelectItemView draws and whether rows can be clicked. setStatus updates both and
 * redraws. The constructor only stores the status, so rows stay disabled until setStatus(1) is
 * called.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.entity.danceteam.DanceTeam;
import cc.ralnedor.gcw.views.item.DanceTeamManageSelectItemView;

import java.util.ArrayList;

/**
 * 舞队管理列表的adapter
 */
public class DanceTeamManageSelectAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<DanceTeam> items;
    private int status;
    /**
     * Returned by isEnabled for every position, so either all rows are clickable or none are.
     */
    private boolean selectable = false;

    public DanceTeamManageSelectAdapter(Context context , int status , ArrayList<DanceTeam> items){
        this.context = context;
        this.status = status;
        this.items = items;
    }


    @Override
    public int getCount() {
        return items.size();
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
        DanceTeamManageSelectItemView view = null;
        if(convertView != null && convertView instanceof DanceTeamManageSelectItemView){
            view = (DanceTeamManageSelectItemView) convertView;
        }else{
            view = new DanceTeamManageSelectItemView(context);
        }
        // Applied on every bind because a recycled row may still carry the status it had before
        // the last setStatus.
        view.setStatus(status);
        view.setData(items.get(position));
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        return selectable;
    }

    public void setStatus(int status){
        this.status = status;
        // Values other than 0 and 1 change status but leave selectable as it was.
        if(status == 0){
            selectable = false;
        }else if(status == 1){
            selectable = true;
        }
        // Rebinds the visible rows so that both the new status and the enabled state take effect.
        notifyDataSetChanged();
    }
}
