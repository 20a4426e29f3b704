/*
 * Builds a show's detail page as a single list: image rows, then one option row, then one praise
 * row, then regular comments, then hot comments. getCount adds the sizes of the three lists plus
 * the two fixed rows. getView finds the section and the index inside it by subtracting the sizes
 * of the sections before it. A null image or comment renders the view0 layout, and
 * notifyDataSetChanged adds such a null to an empty hot list so a load-more row appears.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.Letter.ChatMessageImge;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.entity.show.ShowComment;
import cc.ralnedor.gcw.entity.show.ShowDetailPraise;
import cc.ralnedor.gcw.views.item.ShowCommentItemView;
import cc.ralnedor.gcw.views.item.ShowDetailImgView;
import cc.ralnedor.gcw.views.item.ShowDetailOptionView;
import cc.ralnedor.gcw.views.item.ShowDetailPraiseView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ShowDetailAdapter extends BaseAdapter {
	private ArrayList<ChatMessageImge> images;
	private LinkedList<ShowDetailPraise> praises;
	private List<String> imageUrls;
	private Show show;
	private ArrayList<String[]> optionRows;

	private ArrayList<ShowComment> comments;
	private ArrayList<ShowComment> hotComments;

	private Context context;
	private LayoutInflater inflater;
	private ShowCommentItemView.OnCommentActionListener listener;

	public ShowDetailAdapter(ArrayList<ChatMessageImge> images, List<String> imageUrls, LinkedList<ShowDetailPraise> praises, Show show, ArrayList<ShowComment> comments, ArrayList<ShowComment> hotComments, ArrayList<String[]> optionRows, Context context, ShowCommentItemView.OnCommentActionListener listener) {
		this.hotComments = hotComments;
		this.comments = comments;
		this.context = context;
		this.listener = listener;
		this.images = images;
		this.praises = praises;
		this.imageUrls = imageUrls;
		this.show = show;
		this.optionRows = optionRows;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// For example, 3 images, 2 comments and 1 hot comment give 3 + 2 + 1 + 2 = 8 rows.
		return images.size() + comments.size() + hotComments.size() + 1 + 1; // 选项以及点赞
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		// Every row class assigned here is a LinearLayout, so one variable can hold whichever view
		// the branch picks.
		LinearLayout itemView; 
		if (position < images.size()) {
			ChatMessageImge image = images.get(position); 
			if(image == null){
				 
				rowView = inflater.inflate(R.layout.view0, null);
				return rowView;
			}
			if (rowView != null && rowView instanceof ShowDetailImgView) {
				itemView = (ShowDetailImgView) rowView;
			} else {
				itemView = new ShowDetailImgView(context,position);
			}
			// The image row is tagged with its position under tag_first and receives the full URL
			// list along with its own image.
			itemView.setTag(R.id.tag_first, position);
			((ShowDetailImgView) itemView).setData(image, imageUrls);
		} else if (position == images.size()) {
			// Position images.size() is the single option row, which is bound to the show itself.
			if (rowView != null && rowView instanceof ShowDetailOptionView) {
				itemView = (ShowDetailOptionView) rowView;
			} else {
				itemView = new ShowDetailOptionView(context);
			}
			((ShowDetailOptionView) itemView).setData(show, listener);
		} else if (position == images.size() + 1) {
			// The next position is the praise row, which receives the praise list, the show's
			// comment count and the option rows.
			if (rowView != null && rowView instanceof ShowDetailPraiseView) {
				itemView = (ShowDetailPraiseView) rowView;
			} else {
				itemView = new ShowDetailPraiseView(context);
			}
			((ShowDetailPraiseView) itemView).setData(praises, show.getCommentCountShow(), optionRows, listener);
		} else {
			ShowComment comment;
			// Using the example above, positions 5 and 6 satisfy 4 < p <= 6 and map to comments 0
			// and 1. Position 7 falls through to hot comment 7 - 3 - 1 - 1 - 2 = 0.
			if (position > images.size() + 1 && position <= images.size() + 1 + comments.size()) {
				comment = comments.get(position - images.size() - 1 - 1);
				if (comment == null) {// 加载更多
					rowView = inflater.inflate(R.layout.view0, null);
					return rowView;
				}
				if (rowView != null && rowView instanceof ShowCommentItemView) {
					itemView = (ShowCommentItemView) rowView;
				} else {
					itemView = new ShowCommentItemView(context);
				}
				((ShowCommentItemView) itemView).setData(comment, listener, position - images.size() - 1 - 1, 1); // 更新条目
			} else {
				// Regular comments are bound with type 1 and hot comments with type 2, each with
				// an index inside its own list.
				comment = hotComments.get(position - images.size() - 1 - 1 - comments.size());
				if (comment == null) {// 加载更多
					rowView = inflater.inflate(R.layout.view0, null);
					return rowView;
				}
				if (rowView != null && rowView instanceof ShowCommentItemView) {
					itemView = (ShowCommentItemView) rowView;
				} else {
					itemView = new ShowCommentItemView(context);
				}
				((ShowCommentItemView) itemView).setData(comment, listener, position - images.size() - 1 - 1 - comments.size(), 2); // 更新条目
			}

		}

		return itemView;
	}

	@Override
	public void notifyDataSetChanged() {

		// The placeholder is added before the base call, so the new count already includes the
		// load-more row.
		if (hotComments.size() == 0) {// 显示加载更多
			hotComments.add(null); 
		}
		super.notifyDataSetChanged();
	}
}
