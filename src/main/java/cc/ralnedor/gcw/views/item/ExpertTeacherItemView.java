/*
 * Shows one authenticated teacher as a single rounded image. initViews inflates
 * expert_teacher_list_item into this RelativeLayout, and setData loads the user's auth show image
 * into it.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.widget.RelativeLayout;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.user.User;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.views.SelectableRoundedImageView;

/**
 * 老师认证老师Item
 * 
 */
public class ExpertTeacherItemView extends RelativeLayout {

	// 内容信息
	private SelectableRoundedImageView avatarImage;
	private Context context;

	public ExpertTeacherItemView(Context context) {
		super(context);
		this.context = context;
		this.initViews();
	}

	private void initViews() {

		// 导入视图插入网格子项
		RelativeLayout.inflate(getContext(),
				R.layout.expert_teacher_list_item, this);
		avatarImage = (SelectableRoundedImageView) findViewById(R.id.image);

	}

	/**
	 * 设置子项数据
	 * 
	 * @param user
	 */
	public void setData(final User user) {

		// A blank image URL skips loading, so the view keeps whatever drawable it already has; the
		// current drawable is also passed as the third argument.
		if (StringUtils.isNotBlank(user.getAuthShowImg())) {
			// 图片加载
			ImageLoader.displayImage(user.getAuthShowImg(),
					avatarImage, avatarImage.getDrawable());
		}

	}
}
