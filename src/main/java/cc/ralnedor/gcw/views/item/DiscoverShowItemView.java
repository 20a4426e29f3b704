/*
 * Renders one show entry in the discover list. The constructors inflate discover_show_list_item
 * into this LinearLayout and cache its child views in fields. setData fills those views from a
 * Show and wires the action areas to the adapter's listener; the avatar instead goes straight to
 * UrlUtils. Every optional area's visibility is set in both branches and the label row is cleared
 * first, so rebinding an instance leaves nothing visible from the previous Show.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.adapter.DiscoverAdapter;
import cc.ralnedor.gcw.entity.Letter.ChatMessageImge;
import cc.ralnedor.gcw.entity.common.EmojiMap;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.utils.AuthImageUrls;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.NoCacheImageView;
import cc.ralnedor.gcw.views.UserNicknameView;

import java.util.ArrayList;

/**
 * 发现页秀场类型列表项
 * 
 */
public class DiscoverShowItemView extends LinearLayout {

	private EmojiMap viewState;
	private Context context;
	// 设备的宽度
	private int screenWidth;

	// 秀场基础信息
	public ImageView headerImage,authImage, praiseImage;
	// 点赞和评论和分享
	public RelativeLayout praiseArea, commentArea,shareArea;
	// 点赞和评论次数
	public TextView nicknameView,showImgCountText, praiseCountText, commentCountText,shareCountText;
	public LinearLayout showImagesLayout,showImgCountLayout,labelLayout;
	// 秀场信息地方
	public NoCacheImageView showImage;
	public TextView showText;
	// 关注
	public Button followButton;
	private LinearLayout titleLayout;

	/**
	 * Ids of the three thumbnail slots inside showImagesLayout. The array length caps how many
	 * thumbnails a multi-image show displays, and the count badge below uses the same threshold of
	 * 3.
	 */
	private int[] showImageIds = { R.id.show_img_1, R.id.show_img_2,
			R.id.show_img_3 };

	public DiscoverShowItemView(Context context) {
		super(context);
		this.context = context;
		this.initViews();
	}

	public DiscoverShowItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.initViews();
	}

	/**
	 * Both constructors call this once, and it must run before setData. It inflates the layout
	 * with this view as parent and stores every child view that setData later uses without null
	 * checks.
	 */
	private void initViews() {
		if (viewState == null) {
			viewState = new EmojiMap();
		}

		screenWidth = ImagePickHelper.getScreenWidth();

		View rootView = inflate(getContext(),
				R.layout.discover_show_list_item, this);
		headerImage = (ImageView) rootView.findViewById(R.id.img_header);
		authImage = (ImageView) rootView.findViewById(R.id.img_auth);
		nicknameView = (UserNicknameView) rootView
				.findViewById(R.id.text_show_user_name);
		showImagesLayout = (LinearLayout) rootView
				.findViewById(R.id.linear_show_imgs);
		showText = (TextView) rootView.findViewById(R.id.text_show_text);
		praiseArea = (RelativeLayout) rootView.findViewById(R.id.area_praise);
		praiseCountText = (TextView) rootView
				.findViewById(R.id.text_praise_count);
		commentArea = (RelativeLayout) rootView
				.findViewById(R.id.area_comment);
		commentCountText = (TextView) rootView
				.findViewById(R.id.text_comment_count);
		shareArea = (RelativeLayout) rootView
				.findViewById(R.id.area_share);
		shareCountText = (TextView) rootView
				.findViewById(R.id.text_share_count);
		praiseImage = (ImageView) rootView.findViewById(R.id.imageview_praise);
		showImgCountLayout =  (LinearLayout) rootView.findViewById(R.id.show_img_count_linear);
		showImgCountText =  (TextView) rootView.findViewById(R.id.show_img_count_text);
		followButton = (Button) rootView.findViewById(R.id.btn_add_attention);
		showImage = (NoCacheImageView) rootView.findViewById(R.id.show_img);
		
		titleLayout = (LinearLayout) rootView.findViewById(R.id.show_titleLayout);
		
		labelLayout = (LinearLayout) rootView.findViewById(R.id.show_label_layout);
	}
	
	// 设置标签
	private void setLabelData(ArrayList<String> labels)
	{
		// Cleared on every call so labels of a previously bound Show do not remain; a null or
		// empty list leaves the row empty.
		labelLayout.removeAllViews();
		if (labels == null || labels.size() <=0) {
			return;
		}
		for (int index = 0; index < labels.size(); index++) {
			// Each label gets its own label_item inflated without a parent, so it receives the
			// container's default layout params when added.
			View labelItem = LayoutInflater.from(context).inflate(R.layout.label_item, null);
			TextView labeltext = (TextView) labelItem.findViewById(R.id.label_item_text);
			TextView labelRightTitle =(TextView) labelItem.findViewById(R.id.label_item_title);
			labeltext.setText(labels.get(index));
			labeltext.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
				}
			});
			labelLayout.addView(labelItem);
		}
	}

	/**
	 * Binds one Show. Every listener call passes 2 first, then an action code, the row position,
	 * 0, the show's id and the Show itself. Listeners are replaced on each call, so a click always
	 * reports the most recently bound Show.
	 */
	public void setData(final Show show, final DiscoverAdapter.OnItemActionListener listener,
			final int position, final int childPosition) {
		
		// Praise sends action 0, comment 1, share 2 and follow 3.
		praiseArea.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemAction(2, 0, position, 0,
						show.getId(), show);
			}
		});
		
		shareArea.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemAction(2, 2, position, 0,
						show.getId(), show);
			}
		});
		
		commentArea.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemAction(2, 1, position, 0,
						show.getId(), show);
			}
		});
		
		// The avatar does not go through the listener: it opens the poster's zone URL itself and
		// ignores taps when that URL is blank.
		headerImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!StringUtils.isBlank(show.getZoneUrl())){
					UrlUtils.openUrl(context, show.getZoneUrl(), 0);
				}
			}
		});
		
		followButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemAction(2, 3, position, 0,
						show.getId(), show);
			}
		});
		
		RelativeLayout.LayoutParams lp= (RelativeLayout.LayoutParams) showImage.getLayoutParams();

		// 当前秀场的图片列表
		ArrayList<ChatMessageImge> imgList = show.getPhotoImages();
		// Null or an empty list hides both image areas.
		if (imgList==null || imgList.isEmpty()) {// 没有秀场图片
			showImage.setVisibility(View.GONE);
			// 秀场图片列表
			showImagesLayout.setVisibility(View.GONE);
		} else if (imgList.size() == 1) {// 一张秀场图片
			// 秀场图片列表
			showImagesLayout.setVisibility(View.GONE);
			// Exactly one image uses the large showImage; a null element hides it instead of
			// loading.
			ChatMessageImge messageImge = imgList.get(0);
			if (messageImge != null) {
				showImage.setVisibility(View.VISIBLE);
				ImageLoader.displayImage(messageImge.getPhotoUrl(), showImage,
						R.drawable.default_show_img);
			}else
			{
				showImage.setVisibility(View.GONE);
			}
		} else if (imgList.size() > 1) {
			// 秀场图片列表
			showImagesLayout.setVisibility(View.VISIBLE);
			showImage.setVisibility(View.GONE);
			// 最多显示前三张图片
			for (int index = 0; index < showImageIds.length; index++) {
				NoCacheImageView imgItem = (NoCacheImageView) showImagesLayout
						.findViewById(showImageIds[index]);
				// Reset to the default picture first so the slot does not keep an earlier Show's
				// photo until ImageLoader replaces it.
				imgItem.setImageResource(R.drawable.default_show_img);
				// index <= size-1 means index < size. With two images, slots 0 and 1 load and slot
				// 2 turns INVISIBLE, not GONE, so it still occupies its place in the row.
				if (index <= imgList.size()-1) {
					imgItem.setVisibility(View.VISIBLE);
					ImageLoader.displayImage(imgList.get(index).getPhotoUrl(), imgItem,
							R.drawable.default_show_img);
				} else {
					imgItem.setVisibility(View.INVISIBLE);
				}
			}
			showImagesLayout.setTag(show);
		}
		
		// 如果图片大于3张。显示图片总数
		if (imgList!=null && imgList.size()>3) {
			// The badge shows the full count: for example, 5 photos give three thumbnails plus the
			// text "5". With 3 or fewer photos, or a null list, it is hidden.
			showImgCountLayout.setVisibility(View.VISIBLE);
			showImgCountText.setText(imgList.size()+"");
		}else
		{
			showImgCountLayout.setVisibility(View.GONE);
		}

		// 用户昵称
		nicknameView.setText(show.getNickname());
		((UserNicknameView) nicknameView).setTextColor(show.getNicknameColor());
		
		// 秀场发布的内容
		showText.setText(show.getMsg());
		
		// 如果是自己的老哥秀，隐藏关注按钮 否则显示关注按钮
		if (show.getUserId() == UserSession.getInstance().getUserId()) {
			// Own shows hide the follow button. For anyone else it is shown: getIfAttention equal
			// to 1 selects the gray text, and any other value selects red, both on the same
			// background.
			followButton.setVisibility(View.GONE);
		} else {
			if (show.getIfAttention() == 1) {
				followButton.setVisibility(View.VISIBLE);
				followButton.setText("\u5df2\u5173\u6ce8");
				followButton.setTextColor(getResources().getColor(
						R.color.color_common_gray));
				followButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_border_gray_selector));

			} else {
				followButton.setVisibility(View.VISIBLE);
				followButton.setText("\uff0b \u5173\u6ce8");
				followButton.setTextColor(getResources().getColor(
						R.color.color_main_red));
				followButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_border_gray_selector));
			}
		}

		// 显示点赞和评论的次数
		praiseCountText.setText(show.getPraiseCountShow());
		commentCountText.setText(show.getCommentCountShow());
		// 根据点赞状态设置图片
		praiseImage
				.setTag(Integer
						.valueOf(show.getIfPraised() == 1 ? R.drawable.show_praise_press
								: R.drawable.show_praise));
		// The chosen drawable id is also kept in the icon's tag; getIfPraised equal to 1 picks the
		// pressed icon.
		praiseImage.setImageResource(show.getIfPraised() == 1 ? R.drawable.show_praise_press
				: R.drawable.show_praise);
		

		// 头像
		ImageLoader.displayImage(show.getFigureurl(), headerImage, R.drawable.default_user_icon);
		// The auth badge is loaded from the URL AuthImageUrls gives for the auth flag, with its
		// current drawable as the third argument; a blank flag hides the badge.
		if(StringUtils.isNotBlank(show.getAuthFlag())){
			ImageLoader.displayImage(AuthImageUrls.getInstance().getAuthHeaderUrl(show.getAuthFlag()), authImage, authImage.getDrawable());
			authImage.setVisibility(View.VISIBLE);
		}else{
			authImage.setVisibility(View.GONE);
		}
		
		setLabelData(show.getLabels());
	}
}
