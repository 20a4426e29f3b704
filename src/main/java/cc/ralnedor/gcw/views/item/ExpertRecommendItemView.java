/*
 * Renders one recommended expert from an Album. The constructor stores the outer and inner list
 * positions, inflates video_expert_head_item and sizes the avatar. setData fills name, avatar and
 * follow text from the Album. Tapping the name area opens a page directly, while the follow button
 * reports to the adapter's listener with the stored positions.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.adapter.DiscoverAdapter;
import cc.ralnedor.gcw.entity.course.Album;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.views.SelectableRoundedImageView;

public class ExpertRecommendItemView extends RelativeLayout{
	
	/**
	 * Fixed at construction, so each instance reports the positions it was built with, whatever
	 * Album setData later binds.
	 */
	private int position,childPosition;
	private Context context;
	private SelectableRoundedImageView headImage;
	private TextView nameText;
	private RelativeLayout messageLayout;
	private Button followButton;

	public ExpertRecommendItemView(Context context, int position,int childPosition) { 
		super(context);
		this.context = context;
		this.position = position;
		this.childPosition = childPosition;
		initViews(); 
	}

	private void initViews() {
        LayoutParams lp = null;
		RelativeLayout.inflate(getContext(),
				R.layout.video_expert_head_item, this);
		headImage = (SelectableRoundedImageView) findViewById(R.id.home_expert_item_headImg);
		nameText = (TextView)findViewById(R.id.home_expert_item_name);
		messageLayout = (RelativeLayout)findViewById(R.id.message_layout);
        lp = (LayoutParams) headImage.getLayoutParams();
        // Avatar height is one sixth of the screen width, for example 180 px on a 1080 px screen;
        // the width keeps the layout's value.
        lp.height = (int) (ImagePickHelper.getScreenWidth()/6.0f);
        headImage.setLayoutParams(lp);
        followButton = (Button)findViewById(R.id.expert_item_followBtn);
	}

	public void setData(final Album album,final DiscoverAdapter.OnItemActionListener listener) {
		// 图片加载
		ImageLoader.displayImage(album.getCover(), headImage, R.drawable.default_user_icon);
		// 设置名字
		String name = album.getAlbName().toString();
		nameText.setText(name);
		//点击某个名字
		messageLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Prefers the zone URL and falls back to the album URL when the zone URL is blank.
				String zoneurl = "";
				if (!StringUtils.isBlank(album.getZoneUrl())) {
					zoneurl = album.getZoneUrl();
				}else{
					zoneurl = album.getAlbumUrl();
				}
				UrlUtils.openUrl(context, zoneurl, 0);
			}
		});
		// 1 selects gray text and any other value red text; unlike the show item, the background
		// is not changed.
		if (album.getIfFollow()==1) {
			followButton.setText("\u5df2\u5173\u6ce8");
			followButton.setTextColor(getResources().getColor(
					R.color.color_common_gray));
		} else {
			followButton.setText("+ \u5173\u6ce8");
			followButton.setTextColor(getResources().getColor(
					R.color.color_main_red));
		}
		//关注；
		followButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends action 4/0 with both stored positions and the Album, with 0 in the id
				// slot.
				listener.onItemAction(4,
						0, position, childPosition, 0,
						album);
			}
		});
	}

}
