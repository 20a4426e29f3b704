/*
 * Builds each item in code: Holder makes a centered vertical LinearLayout with a 48 dp square
 * UserHeadView above a TextView. onBindViewHolder fills in the user's avatar url, auth flag and
 * nickname. A tap on the item opens the user's zone url through UrlUtils. There is one view type,
 * so parent and viewType are not used.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.entity.user.User;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.views.UserHeadView;

import java.util.List;

/** Horizontal row of recommended users: avatar over nickname; a tap opens the user's zone. */
public class RecommendUserAdapter extends RecyclerView.Adapter<RecommendUserAdapter.Holder> {

	private final Context context;

	private final List<User> users;

	public RecommendUserAdapter(Context context, List<User> users) {
		this.context = context;
		this.users = users;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new Holder(context);
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		final User user = users.get(position);
		// The head gets both the avatar url and the auth flag.
		holder.head.setData(user.getFigureurl(), user.getAuthFlag());
		holder.name.setText(user.getNickname());
		// Each bind replaces the listener, so a recycled holder opens the zone of the user it
		// shows now.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UrlUtils.openUrl(context, user.getZoneUrl(), 0);
			}
		});
	}

	@Override
	public int getItemCount() {
		return users.size();
	}

	static class Holder extends RecyclerView.ViewHolder {

		final UserHeadView head;

		final TextView name;

		Holder(Context context) {
			super(new LinearLayout(context));
			LinearLayout layout = (LinearLayout) itemView;
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER);
			// Converts 48 dp to pixels; the cast truncates. At density 2.0 the size is 96, and at
			// 1.5 it is 72.
			int size = (int) (48 * context.getResources().getDisplayMetrics().density);
			head = new UserHeadView(context);
			layout.addView(head, new LinearLayout.LayoutParams(size, size));
			name = new TextView(context);
			name.setGravity(Gravity.CENTER);
			layout.addView(name);
		}
	}
}
