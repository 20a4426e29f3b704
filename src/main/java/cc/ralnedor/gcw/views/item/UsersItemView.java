package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import cc.ralnedor.gcw.entity.show.ShowDetailPraise;

/**
 * A user row (praisers, follows, fans, members, search results): avatar, nickname and grade. A tap
 * reports action 7 (open the zone) and the follow button action 8, both with the row's user.
 * showActions turns the button into the fans-list follow-back state.
 */
public class UsersItemView extends RowItemView {

	private final Button followButton;

	public UsersItemView(Context context) {
		super(context);
		followButton = new Button(context);
		followButton.setFocusable(false);
		addView(followButton);
	}

	public void setData(final ShowDetailPraise praise, final ShowItemView.OnShowActionListener listener, final int position) {
		bind(praise.getFigureurl(), praise.getNickName(), praise.getGrade());
		followButton.setText(praise.getIfFollow() == 1 ? "已关注" : "+关注");
		followButton.setEnabled(praise.getIfFollow() != 1);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onAction(v, position, praise, 7);
				}
			}
		});
		followButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onAction(v, position, praise, 8);
				}
			}
		});
	}

	public void showActions(ShowDetailPraise praise) {
		followButton.setText(praise.getIfFollow() == 1 ? "互相关注" : "回粉");
	}
}
