/*
 * Binds a Mine record to a grid card inflated from show_recommend_list_item. It shows a cover
 * image sized from the record's stored width and height, a title with emoji image spans, the
 * nickname, a count whose icon depends on the list type, the author avatar and auth badge, and a
 * type marker. The five-argument setData stores subType in topicType and then calls the
 * four-argument one. layoutMode, set only by the two-argument constructor, decides which title
 * view shows. Avatar taps open the user's zone url directly.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.common.EmojiMap;
import cc.ralnedor.gcw.entity.show.Mine;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.utils.AuthImageUrls;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShowMineItemView extends LinearLayout {
	public Context context;
	public ImageView headerImage, authImage, showImage;
	private ImageView typeImage;
	private ImageView homeTypeImage;
	private RelativeLayout contentLayout;
	private TextView titleText, signCountText, contentText;
	private TextView captureTitleText;
	private ImageView signImage;
	private TextView nicknameText;
	/**
	 * Set only by the five-argument setData and kept between bindings, so the four-argument call
	 * reuses the last stored value (0 at first).
	 */
	private int topicType;
	/**
	 * Fixed at construction; 0 unless the two-argument constructor passes another value.
	 */
	private int layoutMode = 0;

	private int screenWidth;
	private EmojiMap emojiTable;

	public ShowMineItemView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public ShowMineItemView(Context context, int layoutMode) {
		super(context);
		this.context = context;
		this.layoutMode = layoutMode;
		initViews();
	}

	public ShowMineItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews() {
		if (emojiTable == null) {
			emojiTable = new EmojiMap();
		}
		screenWidth = ImagePickHelper.getScreenWidth();
		View view = inflate(getContext(), R.layout.show_recommend_list_item, this);
		contentLayout = (RelativeLayout) view.findViewById(R.id.layout_content);
		headerImage = (ImageView) view.findViewById(R.id.img_header);
		authImage = (ImageView) view.findViewById(R.id.img_auth);
		showImage = (ImageView) view.findViewById(R.id.show_img);
		titleText = (TextView) view.findViewById(R.id.text_show_title);
		captureTitleText = (TextView) view.findViewById(R.id.text_show_capture_title);

		signCountText = (TextView) view.findViewById(R.id.text_sign_count);
		typeImage = (ImageView) view.findViewById(R.id.img_type);
		signImage = (ImageView) view.findViewById(R.id.img_sign);
		contentText = (TextView) view.findViewById(R.id.text_content);
		homeTypeImage = (ImageView) view.findViewById(R.id.home_gridview_type);

		nicknameText = (TextView) view.findViewById(R.id.text_nickName);
	}

	public void setData(final Mine mine, final OnMineActionListener listener, final int position, final int type, int subType) {
		topicType = subType;
		this.setData(mine, listener, position, type);
	}

	/**
	 * contentText and contentLayout are reset first because a type-4 record with no images swaps
	 * them later in this method.
	 */
	public void setData(final Mine mine, final OnMineActionListener listener, final int position, final int type) {
		contentText.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
		if (type != 2) {
			headerImage.setOnClickListener(new OnClickListener() { // 头像点击触发事件

						@Override
						public void onClick(View v) {
							// Does nothing when user info is missing or its zone url is blank.
							String userUrl = mine.getUserInfo() != null ? mine.getUserInfo().getZoneUrl() : null;
							if (StringUtils.isNotBlank(userUrl)) {
								UrlUtils.openUrl(context, userUrl, 0);
							}
						}
					});
		}

		// 处理图片显示
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) showImage.getLayoutParams();
		// Only height is recomputed: about 48% of the screen width times height over width, capped
		// at 75% of the screen. On a 1080 screen, 720x1280 gives 920, capped to 810, and 1280x720
		// gives 291. A zero size skips resizing.
		if (mine.getHeight() > 0 && mine.getWidth() > 0) {
			int hh = (int) (screenWidth * 0.479167f * mine.getHeight() / mine.getWidth());
			if (hh >= screenWidth * 0.75f) {
				hh = (int) (screenWidth * 0.75f);
			}
			param.height = hh;
			showImage.setLayoutParams(param);
		}
		ImageLoader.displayImage(mine.getImgUrl(), showImage, R.drawable.default_show_img);
		String msg = mine.getTitle();
		// The same spans go to all three text views. In layout mode 0 a record whose type is not 1
		// shows the capture title; every other case shows titleText. A blank title in the first
		// case hides both.
		if (StringUtils.isNotBlank(msg)) {
			SpannableStringBuilder builder = null;
			if (msg.contains("[") && msg.contains("]")) {
				builder = buildEmojiText(titleText, msg);
			} else {
				builder = new SpannableStringBuilder(msg);
			}
			titleText.setText(builder);
			contentText.setText(builder);
			captureTitleText.setText(builder);
			if (layoutMode == 0 && mine.getMineType() != 1) {
				captureTitleText.setVisibility(View.VISIBLE);
				titleText.setVisibility(View.GONE);
			} else {
				captureTitleText.setVisibility(View.GONE);
				titleText.setVisibility(View.VISIBLE);
			}
		} else {
			titleText.setText("");
			contentText.setText("");
			if (layoutMode == 0 && mine.getMineType() != 1) {
				captureTitleText.setVisibility(View.GONE);
				titleText.setVisibility(View.GONE);
			} else {
				captureTitleText.setVisibility(View.GONE);
				titleText.setVisibility(View.VISIBLE);
			}
		}
		// Cleared first so a missing or blank nickname leaves the field empty.
		nicknameText.setText("");
		if (mine.getUserInfo() != null) {
			if (StringUtils.isNotBlank(mine.getUserInfo().getNickname())) {
				nicknameText.setText(mine.getUserInfo().getNickname());
			}
		}
		// List type 3 shows the generic count with an icon chosen by topicType 0 to 5; other
		// topicType values leave the icon as it was. Otherwise type-4 records show click count and
		// the rest show play count.
		if (type == 3) {
			signCountText.setText(mine.getCountShow());
			if (topicType == 0) {
				signImage.setImageResource(R.drawable.topic_praise);
			} else if (topicType == 1) {
				signImage.setImageResource(R.drawable.topic_comment);
			} else if (topicType == 2) {
				signImage.setImageResource(R.drawable.topic_share);
			} else if (topicType == 3) {
				signImage.setImageResource(R.drawable.topic_flower);
			} else if (topicType == 4) {
				signImage.setImageResource(R.drawable.playcount_rank);
			} else if (topicType == 5) {
				signImage.setImageResource(R.drawable.show_see);
			}
		} else if (mine.getMineType() == 4) {
			signCountText.setText(mine.getClickCountShow());
			signImage.setImageResource(R.drawable.show_see);
		} else {
			signCountText.setText(mine.getPlayCountShow());
			signImage.setImageResource(R.drawable.playcount_rank);
		}
		// Avatar and auth badge are only updated when user info is present.
		if (mine.getUserInfo() != null) {
			ImageLoader.displayImage(mine.getUserInfo().getFigureurl(), headerImage, R.drawable.default_user_icon);
			if (StringUtils.isBlank(mine.getUserInfo().getAuthFlag())) {
				authImage.setVisibility(View.GONE);
			} else {
				ImageLoader.displayImage(AuthImageUrls.getInstance().getAuthHeaderUrl(mine.getUserInfo().getAuthFlag()), authImage,
						authImage.getDrawable());
				authImage.setVisibility(View.VISIBLE);
			}
		}
		// Type 3 gets the photo marker. Type 4 gets a single or multi picture marker, and with no
		// images switches to the text-only view. Type 1 shows the featured or teaching icon by
		// casualType.
		if (mine.getMineType() == 3) {
			typeImage.setImageResource(R.drawable.show_type_photograph);
			typeImage.setVisibility(View.VISIBLE);
			homeTypeImage.setVisibility(View.GONE);
		} else if (mine.getMineType() == 4) {
			typeImage.setVisibility(View.VISIBLE);
			homeTypeImage.setVisibility(View.GONE);
			if (mine.getImgCount() > 1) {
				typeImage.setImageResource(R.drawable.show_type_picture_more);
			} else if (mine.getImgCount() == 1) {
				typeImage.setImageResource(R.drawable.show_type_picture_single);

			} else {
				contentText.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.GONE);
			}

		} else {
			typeImage.setVisibility(View.GONE);
			homeTypeImage.setVisibility(View.GONE);
			if (mine.getMineType() == 1) {
				if (mine.getCasualType() > 0) {
					homeTypeImage.setVisibility(View.VISIBLE);
					if (mine.getCasualType() == 1) {// 精华
						homeTypeImage.setImageResource(R.drawable.video_auslese_icon);
					} else if (mine.getCasualType() == 2) {// 教学
						homeTypeImage.setImageResource(R.drawable.video_course_icon);
					}
				} else {
					homeTypeImage.setVisibility(View.GONE);
				}
			}

		}

	}

	/**
	 * Replaces each "[token]" with an ImageSpan from the matching asset under face/png. An
	 * IOException while opening the asset is printed and leaves that token as text. The stream is
	 * closed in finally, and a failure on close is also only printed.
	 */
	private SpannableStringBuilder buildEmojiText(TextView tv, String msg) {
		SpannableStringBuilder builder = new SpannableStringBuilder(msg);

		Pattern p = Pattern.compile("\\[(\\S+?)\\]");
		Matcher matcher = p.matcher(msg);
		while (matcher.find()) {
			String str = matcher.group();
			String value = (String) emojiTable.emojiMap.get(str);
			InputStream in = null;
			try{
			in = context.getAssets().open("face/png/" + value);
			builder.setSpan(new ImageSpan(context, BitmapFactory.decodeStream(in)),
					matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return builder;
	}

	/**
	 * Declares no methods; avatar taps are handled inside setData without it.
	 */
	public interface OnMineActionListener {

	}
}
