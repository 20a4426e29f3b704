package cc.ralnedor.gcw.views.item;

import android.content.Context;

import cc.ralnedor.gcw.entity.danceteam.Department;

/** A dance team one may apply to: logo, name, place and member count. */
public class DanceTeamJoinItemView extends RowItemView {

	public DanceTeamJoinItemView(Context context) {
		super(context);
	}

	public void setData(Department department) {
		bind(department.getCover(), department.getName(), department.getPlace() + "  成员" + department.getMemberCount() + "人");
	}
}
