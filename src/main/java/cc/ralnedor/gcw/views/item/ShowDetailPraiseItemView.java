/*
 * Grid cell for the praise list that shows a praising user's avatar and auth flag for positions 0
 * to 8, and a fixed "more" image in place of the user from position 9 on.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.show.ShowDetailPraise;
import cc.ralnedor.gcw.views.UserHeadView;

public class ShowDetailPraiseItemView extends RelativeLayout
{

	private Context context;

	// 头像view
	private UserHeadView headImage;

	public ShowDetailPraiseItemView(Context context)
	{
		super(context);
		this.context = context;
		initView();
	}

	private void initView()
	{
		View view = RelativeLayout.inflate(getContext(),
				R.layout.show_detail_praise_gridview_list, this);
		// 获取头像
		headImage = (UserHeadView) view
				.findViewById(R.id.show_detail_praise_gridview_headImage);
	}

	public void setData(ShowDetailPraise praise, int position)
	{

		// Positions 0 to 8 are real avatars; position 9 and any later position show the
		// praise_more drawable with an empty flag, and praise is not read.
		if (position < 9)
		{
			headImage.setData(praise.getFigureurl(), praise.getAuthFlag());
		}
		else
		{
			headImage.setData(R.drawable.praise_more, "");
		}

	}
}
