/*
 * Displays either dance team rows or join-application rows through a single DanceTeamItemView
 * class. The constructor picks a mode, and that mode decides which list getCount sizes and which
 * setData overload getView calls. The two-list constructors choose mode 1 when applies is
 * non-null, even if teams is also given, and mode 0 otherwise. The one-list constructor forces
 * mode 2.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.entity.danceteam.ApplyJoin;
import cc.ralnedor.gcw.entity.danceteam.DanceTeam;
import cc.ralnedor.gcw.views.item.DanceTeamItemView;

import java.util.ArrayList;

/**
 * 舞队显示的adapter
 */
public class DanceTeamAdapter extends BaseAdapter {
    /**
     * Set only by the four-argument constructor; with the three-argument one, apply rows are
     * handed null.
     */
    private OnApplyJoinListener listener;
    private Context context;
    private ArrayList<DanceTeam> teams;
    private ArrayList<ApplyJoin> applies;
    private int mode = 0; //0为舞队显示，1为加入申请显示，2为舞队显示（类型3）

    public DanceTeamAdapter(Context context , ArrayList<DanceTeam> teams){
        this.teams = teams;
        this.context = context;
        mode = 2;
    }

    public DanceTeamAdapter(Context context, ArrayList<DanceTeam> teams, ArrayList<ApplyJoin> applies) {
        this.teams = teams;
        this.applies = applies;
        this.context = context;
        if(teams != null)
            this.mode = 0;
        // Checked after teams, so a non-null applies list overrides mode 0.
        if(applies != null)
            this.mode = 1;
    }

    public DanceTeamAdapter(Context context, ArrayList<DanceTeam> teams, ArrayList<ApplyJoin> applies,OnApplyJoinListener listener) {
        this.teams = teams;
        this.applies = applies;
        this.context = context;
        this.listener = listener;
        if(teams != null)
            this.mode = 0;
        if(applies != null)
            this.mode = 1;
    }

    @Override
    public int getCount() {
        if(mode == 0 || mode == 2){
            return teams.size();
        }else if(mode == 1){
            return applies.size();
        }
        // Reached only if mode holds a value other than 0, 1 or 2, which no constructor sets.
        return 0;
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
    public View getView(int position, View convertView, ViewGroup container) {
        DanceTeamItemView view = null;
        if (convertView != null && convertView instanceof DanceTeamItemView) {
            view = (DanceTeamItemView) convertView;
        } else {
            view = new DanceTeamItemView(context);
        }
        if(mode == 0){
            view.setData(teams.get(position));
        }else if(mode == 1){
            view.setData(applies.get(position), listener);
        }else if (mode == 2){
            // Mode 2 uses the team overload that takes an extra argument and passes 3 to it.
            view.setData(teams.get(position),3);
        }
        return view;
    }

    /**
     * Supplied by the caller and passed to every apply row in mode 1; it receives the ApplyJoin of
     * the row that was acted on.
     */
    public interface OnApplyJoinListener{
        void onApplyClick(ApplyJoin join);
    }

}
