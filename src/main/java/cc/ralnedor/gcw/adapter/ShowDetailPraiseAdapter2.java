/*
 * Shows the avatars of users who praised a show, capped at maxVisible entries, with one extra
 * plus-sign row once the cap is reached.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.show.ShowDetailPraise;
import cc.ralnedor.gcw.views.item.ShowDetailPraiseItemView;

import java.util.LinkedList;

/**
 *  点赞条目包含加号
 *
 */
public class ShowDetailPraiseAdapter2 extends BaseAdapter {
	 
	private Context context;
	private LinkedList<ShowDetailPraise> praises;

	// 最多显示的条目数目
	private int maxVisible = 9;

	public ShowDetailPraiseAdapter2(Context context, LinkedList<ShowDetailPraise> praises) {
		this.context = context;
		this.praises = praises;

	}

	@Override
	public int getCount() { 
		// At or above the cap the count is maxVisible + 1, so 12 praises, or exactly 9, give 10
		// rows. Below the cap, 5 praises give 5 rows and no plus row.
		if (praises.size() >= maxVisible) {// 当点赞人超过最多显示的个数时候达到指定个数
			return maxVisible + 1;
		}
		return praises.size();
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
	public View getView(int position, View rowView, ViewGroup parent) {
		ShowDetailPraiseItemView itemView;
		if (rowView != null && rowView instanceof ShowDetailPraiseItemView) {
			itemView = (ShowDetailPraiseItemView) rowView;
		} else {
			itemView = new ShowDetailPraiseItemView(context);
		}
		itemView.setTag(R.id.tag_first, position);
		// Positions 0 to 8 show praise entries; position 9 passes null, which the item view draws
		// as the plus sign.
		if (position < maxVisible)
			itemView.setData(praises.get(position), (Integer) itemView.getTag(R.id.tag_first));
		else {// 显示加号
			itemView.setData(null, (Integer) itemView.getTag(R.id.tag_first));
		}
		return itemView;
	}

}
