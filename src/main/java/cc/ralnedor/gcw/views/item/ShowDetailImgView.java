/*
 * Shows one image of a show's detail list at full screen width, with its height scaled from the
 * image's aspect ratio, and opens the full picture viewer on tap. The list position for the viewer
 * comes from the view tag R.id.tag_first, which the caller must set before calling setData.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.me.PictureSeeActivity;
import cc.ralnedor.gcw.entity.Letter.ChatMessageImge;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.views.NoCacheImageView;

import java.util.ArrayList;
import java.util.List;

public class ShowDetailImgView extends LinearLayout {

	private Context context;
	public NoCacheImageView imageView;

	private int position;

	public ShowDetailImgView(Context context, int position) {
		super(context);
		this.context = context;
		this.position = position;
		initViews();
	}

	private void initViews() {
		View view = LinearLayout.inflate(getContext(),
				R.layout.show_detail_image_list_item, this);
		imageView = (NoCacheImageView) view.findViewById(R.id.show_detail_img_item);

	}

	public void setData(ChatMessageImge chatMessageImge, final List<String> photoUrls) {
		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		float divide = 1;
		// 按照比例取缩放，屏幕是竖屏模式情况下，宽度是全屏，高度就通过比例关系计算
		if ((chatMessageImge.getWidth() > 0)) {
			divide = chatMessageImge.getHeight() * 0.95F
					/ (float) chatMessageImge.getWidth();

		} else {
			divide = chatMessageImge.getHeight() * 0.95F
					/ (float) chatMessageImge.getHeight();
		}
		// Ratios above 2 are capped to 1. A width 500, height 1200 image gives 2.28, so it is
		// drawn square at screen width.
		if (divide>2) {
			divide=1;
			ImageLoader.displayImage(chatMessageImge.getPhotoUrl(), imageView, R.drawable.default_show_img);
		}else{
			ImageLoader.displayImage(chatMessageImge.getPhotoUrl(), imageView, R.drawable.default_show_img);
		}
		int width = (int) (ImagePickHelper.getScreenWidth() * divide);
		layoutParams.height = width;
		imageView.setLayoutParams(layoutParams);
		// Unboxing throws if the tag was never set.
		final int index = (Integer) getTag(R.id.tag_first);
		imageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, PictureSeeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("photoStrings", (ArrayList<String>) photoUrls);
				bundle.putInt("position", index);
				bundle.putInt("photoType", 1);
				intent.putExtras(bundle);
				context.startActivity(intent);
				
			}
		});
	}

}
