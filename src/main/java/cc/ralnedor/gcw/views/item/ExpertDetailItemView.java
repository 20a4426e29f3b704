/*
 * Displays one condition of an expert application. initViews inflates expert_detail_item and keeps
 * its title, description, logo and status icon, and setData fills them from an ExpertCondition.
 * The title gains a completed/required counter for the viewer's own conditions, the description
 * row collapses when empty, and the status icon follows getIfStandard.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.expert.ExpertCondition;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UserSession;

public class ExpertDetailItemView extends RelativeLayout {

	// 图片、标题、描述
	private TextView titleText, descText;
	private ImageView image, arrowImage;
	private Context context;

	public ExpertDetailItemView(Context context) {
		super(context);
		this.context = context;
		this.initViews();
	}

	public ExpertDetailItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initViews();
	}

	public void initViews() {
		View rootView = RelativeLayout.inflate(getContext(),
				R.layout.expert_detail_item, this);

		titleText = (TextView) rootView.findViewById(R.id.text_title);
		image = (ImageView) rootView.findViewById(R.id.img);
		descText = (TextView) rootView.findViewById(R.id.text_desc);
		arrowImage = (ImageView) rootView.findViewById(R.id.img_arrow);
	}

	public void setData(final ExpertCondition condition, int studentId,
			String colorHex) {

		if (condition == null)
			return;

		// 有达标数量且是本人（或未指定学员）时，标题带完成进度
		if (condition.getConditionStandard() > 0
				&&
				(studentId == 0 ||
				(studentId == UserSession.getInstance().getUserId() && UserSession.getInstance().getUserId() > 0))
		) {
			// The counter is added only when the condition has a positive standard and studentId
			// is 0 or equals a positive session user id. For example, title Posts with 3 done of 5
			// becomes "Posts(3/5)".
			int standard = condition.getConditionStandard();
			int count = condition.getCompleteCount();
			// 标题(完成数/标准数)
			String title = condition.getConditionTitle() + "(" + count + "/"
					+ standard + ")";
			if (StringUtils.isNotBlank(colorHex)) {// 完成数用指定颜色突出
				// The highlighted span covers just the completed count: it starts after the title
				// and the opening parenthesis and is as long as the count's digits. For
				// "Posts(12/20)" it runs from index 6 to 8, covering "12". colorHex comes without
				// the leading #, which is prepended before parsing.
				titleText.setText(StringUtils
						.colorSpan(
								title,
								Color.parseColor("#"
										+ colorHex),
								condition.getConditionTitle().length() + 1,
								condition.getConditionTitle().length() + 1
										+ (count + "").length()));
			} else {
				titleText.setText(title);
			}
		} else {
			titleText.setText(condition.getConditionTitle());
		}

		if (StringUtils.isNotBlank(condition.getConditionDesc())) {
			descText.setText(condition.getConditionDesc());
			descText.setVisibility(View.VISIBLE);
		} else {
			descText.setVisibility(View.GONE);
		}
		// 图片加载
		ImageLoader.displayImage(condition.getConditionLogo(),
				image, image.getDrawable());

		// 达标状态图标：-1不显示，1已达标，其他未达标
		if (condition.getIfStandard() == -1) {
			arrowImage.setVisibility(View.GONE);
		} else if (condition.getIfStandard() == 1) {
			arrowImage.setImageResource(R.drawable.expert_auth_satisfy);
			arrowImage.setVisibility(View.VISIBLE);
		} else {
			arrowImage.setImageResource(R.drawable.expert_auth_satisfy_no);
			arrowImage.setVisibility(View.VISIBLE);
		}

	}

}
