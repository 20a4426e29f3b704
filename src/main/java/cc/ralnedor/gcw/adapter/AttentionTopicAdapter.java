/*
 * Shows a list of users in a RecyclerView, each row with an avatar, a nickname and a follow
 * button. onCreateViewHolder inflates the row layout and caches its child views in a
 * UserViewHolder. onBindViewHolder fills those views from the user at that position and wires the
 * clicks. Follow clicks are not handled here; they go to the OnAttentionClickListener with the row
 * position, so the owner can update the user and rebind.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.user.User;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.UserSession;

import java.util.ArrayList;

/**
 * 话题或用户关注
 */
public class AttentionTopicAdapter extends RecyclerView.Adapter {
	private LayoutInflater inflater;
	private Context context;
	// 用户信息存储数组
	private ArrayList<User> users;
	// 点击list子项接口
	private OnAttentionClickListener listener;

	public AttentionTopicAdapter(Context context, ArrayList<User> users, OnAttentionClickListener listener) {
		this.context = context;
		this.users = users;
		this.listener = listener;
		inflater = LayoutInflater.from(this.context);
	}

	public interface OnAttentionClickListener {
		/**
		 * type 0表示对用户操作，1表示对话题操作
		 */
		abstract void onAttentionClick(int type, int position);
	}

	// 用户的ViewHolder实现
	public class UserViewHolder extends RecyclerView.ViewHolder {
		// 用户头像
		private ImageView avatar;
		// 用户名
		private TextView nameText;
		// 关注按钮
		private Button attentionButton;
		// 用户右边的空白部分
		private View rightSpace;

		public UserViewHolder(View view) {
			super(view);
		}
	}

	// 创建ViewHolder
	@Override
	public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.show_attention_topic_recyclerview_item, parent, false);
		UserViewHolder holder = new UserViewHolder(view);
		// 用户头像
		holder.avatar = (ImageView) view.findViewById(R.id.img_header);
		// 用户名
		holder.nameText = (TextView) view.findViewById(R.id.text_name);
		// 关注按钮
		holder.attentionButton = (Button) view.findViewById(R.id.btn_attention);
		// 用户右边的空白部分
		holder.rightSpace = view.findViewById(R.id.view_right_space);
		return holder;
	}

	// 绑定数据
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		// The cast holds because onCreateViewHolder only ever creates UserViewHolder instances.
		final UserViewHolder userHolder = (UserViewHolder) holder;
		// 设置用户头像
		ImageLoader.displayImage(users.get(position).getFigureurl(), userHolder.avatar, R.drawable.default_user_icon);
		// 设置用户名
		userHolder.nameText.setText(users.get(position).getNickname());
		userHolder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the avatar opens that user's zone URL through UrlUtils.
				UrlUtils.openUrl(context, users.get(position).getZoneUrl(), 0);
			}
		});
		// 设置用户或话题是否被关注
		if (users.get(position).getIfFollow() == 1) {
			userHolder.attentionButton.setBackgroundResource(R.drawable.raidus_partoval_gray1);
			userHolder.attentionButton.setTextColor(context.getResources().getColor(R.color.color_common_gray));
			userHolder.attentionButton.setText("已关注");
		} else {
			userHolder.attentionButton.setBackgroundResource(R.drawable.raidus_partoval_red1);
			userHolder.attentionButton.setTextColor(context.getResources().getColor(R.color.color_main_red));
			userHolder.attentionButton.setText("+ 关注");
		}
		// The button is hidden on the signed-in user's own row, so nobody is offered to follow
		// themselves.
		if (users.get(position).getUserId() == UserSession.getInstance().getUserId()) {
			userHolder.attentionButton.setVisibility(View.GONE);
		} else {
			userHolder.attentionButton.setVisibility(View.VISIBLE);
		}
		// 关注用户或话题的点击事件
		userHolder.attentionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// This adapter only holds users, so the type argument is always 0; the position is
				// the value captured when the row was bound.
				listener.onAttentionClick(0, position);
			}
		});
		// 用户右边留出空白
		if (position == 4) {
			userHolder.rightSpace.setVisibility(View.VISIBLE);
		} else {
			userHolder.rightSpace.setVisibility(View.GONE);
		}
	}

	@Override
	public int getItemCount() {
		return users.size();
	}
}
