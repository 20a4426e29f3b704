package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.view.View;

import cc.ralnedor.gcw.adapter.DanceTeamAdapter;
import cc.ralnedor.gcw.entity.danceteam.ApplyJoin;
import cc.ralnedor.gcw.entity.danceteam.DanceTeam;

/**
 * A dance team row, or a join application row (the applicant's avatar and nickname, the reason and
 * the time) whose tap is handed to the listener.
 */
public class DanceTeamItemView extends RowItemView {

	public DanceTeamItemView(Context context) {
		super(context);
	}

	public void setData(DanceTeam team) {
		setOnClickListener(null);
		setClickable(false);
		bind(team.getLogo(), team.getName(), team.getDescription());
	}

	/** @param type list the team appears in (3: teams to choose from) */
	public void setData(DanceTeam team, int type) {
		setData(team);
	}

	public void setData(final ApplyJoin applyJoin, final DanceTeamAdapter.OnApplyJoinListener listener) {
		bind(applyJoin.getFigureurl(), applyJoin.getNickname(), applyJoin.getApplyReason() + "  " + applyJoin.getApplyTime());
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onApplyClick(applyJoin);
				}
			}
		});
	}
}
