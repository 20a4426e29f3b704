/*
 * Shows one user in the expert header grid. initViews inflates expert_header_grid_item and looks
 * up the head view and title, and setData shows the user's avatar with auth flag and nickname.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.user.User;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.views.UserHeadView;

/**
 * 老师认证头部Item
 * 
 */
public class ExpertHeaderItemView extends RelativeLayout {

	// 图片、标题
	private TextView titleText;
	private Context context;

	private UserHeadView headView;

	public ExpertHeaderItemView(Context context) {
		super(context);
		this.context = context;
		this.initViews();
	}

	public ExpertHeaderItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.initViews();
	}

	private void initViews() {

		// 导入视图插入网格子项
		inflate(getContext(),
				R.layout.expert_header_grid_item, this);

		headView = (UserHeadView) findViewById(R.id.userHeadView);
		titleText = (TextView) findViewById(R.id.textview);

	}

	/**
	 * 设置子项数据
	 * 
	 * @param user
	 */
	public void setData(final User user) {

		if (user == null)
			return;

		headView.setData(user.getFigureurl(), user.getAuthFlag());
		// Tapping the head opens the user's zone page through UrlUtils, and a blank zone URL makes
		// the tap do nothing. A null user leaves the item unchanged and sets no listener.
		headView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 用户主页地址
				if (StringUtils.isNotBlank(user.getZoneUrl())) {
					UrlUtils.openUrl(context, user.getZoneUrl(), 0);
				}
			}
		});

		titleText.setText(user.getNickname());

	}
}
