/*
 * Lists hot comments first and then regular comments as one sequence of ShowCommentItemView rows.
 * getComment and getView map a list position onto the two lists in that order.
 * notifyDataSetChanged puts a null placeholder into an empty regular list, so a load-more row is
 * shown.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.show.ShowComment;
import cc.ralnedor.gcw.views.item.ShowCommentItemView;

import java.util.ArrayList;

public class ShowCommentAdapter extends BaseAdapter {
	private ArrayList<ShowComment> comments;
	private ArrayList<ShowComment> hotComments;
	private Context context;
	private ShowCommentItemView.OnCommentActionListener listener;

	public ShowCommentAdapter(ArrayList<ShowComment> comments, ArrayList<ShowComment> hotComments, Context context, ShowCommentItemView.OnCommentActionListener listener) {
		this.comments = comments;
		this.hotComments = hotComments;
		this.context = context;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return comments.size() + hotComments.size();
	}

	public ShowComment getComment(int position) {
		// For example, with 2 hot comments, position 1 returns hotComments.get(1) and position 3
		// returns comments.get(1).
		if (position < hotComments.size())
			return hotComments.get(position);
		return comments.get(position - hotComments.size());
	}

	@Override
	public Object getItem(int position) {
		return getComment(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		ShowComment comment = null;
		ShowCommentItemView itemView;
		if (position < hotComments.size()) {
			comment = hotComments.get(position);
			if (rowView != null && rowView instanceof ShowCommentItemView) {
				itemView = (ShowCommentItemView) rowView;
			} else {
				itemView = new ShowCommentItemView(context);
			}
			// Hot rows are bound with type 1 and their own position.
			itemView.setData(comment, listener, position, 1); // 更新条目
		} else {
			comment = comments.get(position - hotComments.size());
			// A null entry is the load-more placeholder and uses the view0 layout instead of a
			// comment row.
			if (comment == null) {// 加载更多的条目
				rowView = LayoutInflater.from(context).inflate(R.layout.view0, null);
				return rowView;
			}
			if (rowView != null && rowView instanceof ShowCommentItemView) {
				itemView = (ShowCommentItemView) rowView;
			} else {
				itemView = new ShowCommentItemView(context);
			}
			// Regular rows get type 2 and a position counted within the regular list.
			itemView.setData(comment, listener, position - hotComments.size(), 2); // 更新条目
		}

		return itemView;
	}

	@Override
	public void notifyDataSetChanged() {
		// The null is added before the base call, so the refreshed count already includes the
		// placeholder row.
		if (comments.size() == 0)
			comments.add(null);
		super.notifyDataSetChanged();
	}
}
