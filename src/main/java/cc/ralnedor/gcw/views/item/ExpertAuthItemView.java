/*
 * Shows one expert authentication category as a row. initViews inflates expert_auth_item into this
 * RelativeLayout and keeps its title, image and description views; setData then copies a
 * category's name and description into them and loads its home image.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.expert.ExpertType;
import cc.ralnedor.gcw.utils.AuthImageUrls;
import cc.ralnedor.gcw.utils.ImageLoader;

/**
 * 老师认证分类详情Item
 * 
 */
public class ExpertAuthItemView extends RelativeLayout {

	// 图片、标题、描述
	private TextView titleText, descText;
	private ImageView image;
	private Context context;

	public ExpertAuthItemView(Context context) {
		super(context);
		this.context = context;
		this.initViews();
	}

	public ExpertAuthItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initViews();
	}

	public void initViews() {
		View rootView = RelativeLayout.inflate(getContext(),
				R.layout.expert_auth_item, this);

		titleText = (TextView) rootView.findViewById(R.id.text_title);
		image = (ImageView) rootView.findViewById(R.id.img);
		descText = (TextView) rootView.findViewById(R.id.text_desc);
	}

	/**
	 * A null type leaves the row as it was. The image URL comes from AuthImageUrls keyed by the
	 * type's authentication flag, with a transparent colour resource passed as the third argument.
	 */
	public void setData(final ExpertType type) {

		if (type == null)
			return;

		titleText.setText(type.getName());
		// 图片加载
		ImageLoader.displayImage(AuthImageUrls.getInstance().getAuthHomeUrl(type.getAuthenticationFlag()), image,R.color.transparent);
		
		descText.setText(type.getAuthenticationDesc());
	}

}
