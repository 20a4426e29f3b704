package cc.ralnedor.gcw.views.item;

import android.content.Context;

import cc.ralnedor.gcw.entity.danceteam.DanceTeam;

/** A team row of the manage list; status 1 dims it (not selectable). */
public class DanceTeamManageSelectItemView extends RowItemView {

	public DanceTeamManageSelectItemView(Context context) {
		super(context);
	}

	public void setStatus(int status) {
		setAlpha(status == 1 ? 0.5f : 1f);
	}

	public void setData(DanceTeam team) {
		bind(team.getLogo(), team.getName(), "成员" + team.getMemberCount() + "人");
	}
}
