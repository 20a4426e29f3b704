/*
 * Binds one feed post (a Show) to a list item inflated from show_list_item. Every tap is reported
 * through OnShowActionListener.onAction with a numeric action code: 5 praise, 1 share, 2 comment,
 * 7 avatar, 4 text or ad link, 10 ad close, 3 or 12 follow, and 6 the album or topic name. setData
 * lays out zero, one or up to three images. It composes the message with optional badges, emoji
 * image spans and a clickable trailing name, then fills counts, follow button, city, avatar, level
 * and labels. Type 10 posts switch to the ad layout and return before the user-related binding.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.Letter.ChatMessageImge;
import cc.ralnedor.gcw.entity.common.EmojiMap;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.utils.AuthImageUrls;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.NoCacheImageView;
import cc.ralnedor.gcw.views.UserLevelView;
import cc.ralnedor.gcw.views.UserNicknameView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShowItemView extends LinearLayout {
	private Context context;
	public ImageView headerImage, authImage, showImage;
	public UserNicknameView nicknameView;
	public TextView timeText, cityText, showText;
	public Button attentionButton;
	public ImageView praiseImage;
	public RelativeLayout praiseArea, commentArea, shareArea;
	public TextView praiseCountText, commentCountText, shareCountText;
	public LinearLayout imagesLayout;
	public LinearLayout imageCountLayout;
	public TextView imageCountText;
	/**
	 * Three fixed slots in imagesLayout for multi-image posts; the loop in setData indexes 0 to 2,
	 * so this array must hold at least three ids.
	 */
	private int[] imageIds = new int[] { R.id.show_img_1, R.id.show_img_2, R.id.show_img_3 };
	/**
	 * Read once at construction and used as the base for every image size computed in setData.
	 */
	private int screenWidth;
	/**
	 * Maps a bracketed token such as "[xx]", brackets included, to an asset file name under
	 * face/png.
	 */
	private EmojiMap emojiTable;

	public ShowItemView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public ShowItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	/**
	 * Inflates with this view as parent, so the layout's children attach directly to this
	 * LinearLayout. It also assigns the fields declared after this method. Each id must exist in
	 * the layout with the cast type, or the cast fails here.
	 */
	private void initViews() {
		if (emojiTable == null) {
			emojiTable = new EmojiMap();
		}
		screenWidth = ImagePickHelper.getScreenWidth();
		View view = inflate(getContext(), R.layout.show_list_item, this);
		headerImage = (ImageView) view.findViewById(R.id.img_header);
		authImage = (ImageView) view.findViewById(R.id.img_auth);
		nicknameView = (UserNicknameView) view.findViewById(R.id.text_show_user_name);
		timeText = (TextView) view.findViewById(R.id.text_show_time);
		imagesLayout = (LinearLayout) view.findViewById(R.id.linear_show_imgs);
		showText = (TextView) view.findViewById(R.id.text_show_text);
		videoIcon = (ImageView) view.findViewById(R.id.show_img_video);
		cityText = (TextView) view.findViewById(R.id.text_show_city);
		praiseArea = (RelativeLayout) view.findViewById(R.id.area_praise);
		praiseCountText = (TextView) view.findViewById(R.id.text_praise_count);
		commentArea = (RelativeLayout) view.findViewById(R.id.area_comment);
		commentCountText = (TextView) view.findViewById(R.id.text_comment_count);
		shareArea = (RelativeLayout) view.findViewById(R.id.area_share);
		shareCountText = (TextView) view.findViewById(R.id.text_share_count);
		praiseImage = (ImageView) view.findViewById(R.id.imageview_praise);
		imageCountLayout = (LinearLayout) view.findViewById(R.id.show_img_count_linear);
		imageCountText = (TextView) view.findViewById(R.id.show_img_count_text);
		userLevelView = (UserLevelView) view.findViewById(R.id.show_user_level);

		attentionButton = (Button) view.findViewById(R.id.btn_add_attention);
		showImage = (ImageView) view.findViewById(R.id.show_img);

		praiseGuideLayout = (RelativeLayout) view.findViewById(R.id.show_praise_guideLayout);
		noRemindText = (TextView) view.findViewById(R.id.text_noRemind);
		titleLayout = (LinearLayout) view.findViewById(R.id.show_titleLayout);
		adTitleLayout = (RelativeLayout) view.findViewById(R.id.show_ad_titleLayout);
		optionLayout = (LinearLayout) view.findViewById(R.id.show_option_layout);
		adMoreText = (TextView) view.findViewById(R.id.show_ad_moreText);
		adCloseLayout = (LinearLayout) view.findViewById(R.id.ad_cloaseLayout);
		labelLayout = (LinearLayout) view.findViewById(R.id.show_label_layout);
	}

	public ImageView videoIcon;
	private RelativeLayout praiseGuideLayout;
	private TextView noRemindText;
	private LinearLayout titleLayout;
	private RelativeLayout adTitleLayout;
	private TextView adMoreText;
	private LinearLayout optionLayout;
	private LinearLayout adCloseLayout;
	public LinearLayout labelLayout;
	private UserLevelView userLevelView;

	/**
	 * Switches between the ad header and the normal header with its option row, and changes the
	 * message colour to match.
	 */
	private void setAdMode(boolean isAd) {
		if (isAd) {
			titleLayout.setVisibility(View.GONE);
			optionLayout.setVisibility(View.GONE);
			adTitleLayout.setVisibility(View.VISIBLE);
			adMoreText.setVisibility(View.VISIBLE);

			showText.setTextColor(getResources().getColor(R.color.color_common_grayLightNew));
		} else {
			titleLayout.setVisibility(View.VISIBLE);
			optionLayout.setVisibility(View.VISIBLE);
			adTitleLayout.setVisibility(View.GONE);
			adMoreText.setVisibility(View.GONE);

			showText.setTextColor(getResources().getColor(R.color.color_common_black));
		}
	}

	/**
	 * Clears earlier labels first, so binding a reused view does not pile up old labels; a null or
	 * empty list leaves the area empty.
	 */
	private void addLabels(ArrayList<String> labels, final Show show, final OnShowActionListener listener) {
		labelLayout.removeAllViews();
		if (labels == null || labels.size() <= 0) {
			return;
		}
		for (int i = 0; i < labels.size(); i++) {

			View view = LayoutInflater.from(context).inflate(R.layout.label_item, null);
			TextView labelTitle = (TextView) view.findViewById(R.id.label_item_text);
			TextView labelLine = (TextView) view.findViewById(R.id.label_item_title);
			labelTitle.setText(labels.get(i));
			labelTitle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {	//Show Label 屏蔽点击
				}
			});
			labelLayout.addView(view);
		}

	}

	/**
	 * The listeners capture show, position and listener, so each binding replaces the previous
	 * post's handlers on the same child views.
	 */
	public void setData(final Show show, final OnShowActionListener listener, final int position, final int listType) {
		praiseArea.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAction(v, position, show, 5);
			}
		});
		shareArea.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAction(v, position, show, 1);
			}
		});
		commentArea.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAction(v, position, show, 2);
			}
		});
		// List type 2 does not install an avatar listener here.
		if (listType != 2) {
			headerImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onAction(v, position, show, 7);
				}

			});
		}
		OnClickListener textListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAction(v, position, show, 4);
			}
		};

		adCloseLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onAction(v, position, show, 10);
			}
		});
		adMoreText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The ad "more" text reports code 4 like the message text, but only when the post
				// has a non-empty jump url.
				if (show.getJumpUrl() != null && !show.getJumpUrl().equals("")) {
					listener.onAction(v, position, show, 4);
				}

			}
		});

		showText.setOnClickListener(textListener);

		// This is the image view's own params object; it is changed in place and handed back with
		// setLayoutParams.
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) showImage.getLayoutParams();
		// 处理图片显示
		ArrayList<ChatMessageImge> imges = show.getPhotoImages();
		// An empty list is treated like a missing one and hides both image views.
		if (imges == null || imges.isEmpty()) {
			showImage.setVisibility(View.GONE);
			imagesLayout.setVisibility(View.GONE);
		} else if (imges.size() == 1) {
			imagesLayout.setVisibility(View.GONE);
			ChatMessageImge url = imges.get(0);
			if (url != null) {
				showImage.setVisibility(View.VISIBLE);

				// Ad images take the full width at their natural height with no margins, whatever
				// the stored size.
				if (show.getType() == 10) {
					param.width = LayoutParams.MATCH_PARENT;
					param.height = LayoutParams.WRAP_CONTENT;
					param.setMargins(0, 0, 0, 0);
					showImage.setLayoutParams(param);
				} else {
					// A width of zero skips resizing, so the view keeps whatever params it already
					// had; this also keeps the ratio below from dividing by zero.
					if (url.getWidth() > 0) {
						// h is height over width; for example, 600x1200 gives 2.0 and 1280x720
						// gives 0.5625.
						float h = (url.getHeight() * 1.0f) / (url.getWidth() * 1.0f);

						// Portrait images are 48% of the screen wide. With screen 1080 and ratio
						// 2.0, h is capped to 1.5, giving 518x777 with CENTER_CROP to cut the
						// overflow. Square images take the else branch.
						if (url.getHeight() > url.getWidth()) {
							// 高大于宽时，高宽比最多按1.5显示
							param.width = (int) (screenWidth * 0.48);
							if (h > 1.5f) {
								h = 1.5f;
								showImage.setScaleType(ScaleType.CENTER_CROP);
							} else {
								showImage.setScaleType(ScaleType.FIT_XY);
							}
							param.height = (int) (screenWidth * 0.48 * h);
						} else {

							showImage.setScaleType(ScaleType.FIT_XY);
							// Landscape or square: video posts (type 2) fill the width at 96%
							// times h of screen height, so 1280x720 on 1080 gives height 583.
							// Others are 66% wide, giving 712x400.
							if (show.getType() == 2) {
								param.width = LayoutParams.MATCH_PARENT;
								param.height = (int) (screenWidth * 0.96f * h);

							} else {
								param.width = (int) (screenWidth * 0.66);
								param.height = (int) (screenWidth * 0.66 * h);
							}

						}
						showImage.setLayoutParams(param);
					}

				}
				ImageLoader.displayImage(url.getPhotoUrl(), showImage, R.drawable.default_show_img);
			} else {
				showImage.setVisibility(View.GONE);
			}
		} else if (imges.size() > 1) {
			imagesLayout.setVisibility(View.VISIBLE);
			showImage.setVisibility(View.GONE);
			// Each of the three slots is reset to the placeholder before loading. Slots past the
			// image count become INVISIBLE, not GONE, so the visible thumbnails keep their
			// positions; two images leave the third slot blank.
			for (int i = 0; i < 3; i++) {
				NoCacheImageView image = (NoCacheImageView) imagesLayout.findViewById(imageIds[i]);
				image.setImageResource(R.drawable.default_show_img);
				if (i <= (imges.size() - 1)) {
					image.setVisibility(View.VISIBLE);
					ChatMessageImge url = imges.get(i);
					ImageLoader.displayImage(url.getPhotoUrl(), image, R.drawable.default_show_img);
				} else {
					image.setVisibility(View.INVISIBLE);
				}
			}
			// The layout's tag carries the bound post for code that reads it back from the view.
			imagesLayout.setTag(show);
		}
		// Only the first three images are shown, so for more than three the badge shows the full
		// count, e.g. "5".
		if (imges != null && imges.size() > 3) {
			imageCountLayout.setVisibility(View.VISIBLE);
			imageCountText.setText(imges.size() + "");
		} else {
			imageCountLayout.setVisibility(View.GONE);
		}
		attentionButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// In list type 2 the follow button reports 12 instead of 3 when the post belongs
				// to the signed-in user.
				if (listType == 2 && show.getUserId() == UserSession.getInstance().getUserId()) {
					listener.onAction(v, position, show, 12);
				} else {
					listener.onAction(v, position, show, 3);
				}
			}
		});
		// The trailing name depends on type: album for 2 and for unlisted types, topic for 1. Type
		// 10 sets the ad mode, writes the raw message and leaves postfix unused.
		String postfix = null;
		if (show.getType() == 2) {
			videoIcon.setVisibility(View.VISIBLE);
			postfix = show.getAlbumName();
			setAdMode(false);
		} else if (show.getType() == 1) {// 显示话题名
			videoIcon.setVisibility(View.GONE);
			postfix = show.getTopicName();
			setAdMode(false);
		} else if (show.getType() == 10) {
			setAdMode(true);
			showText.setText(show.getMsg());
			if (show.getAdMediaType() == 2) {
				videoIcon.setVisibility(View.VISIBLE);
			} else {
				videoIcon.setVisibility(View.GONE);
			}

			// Ad posts return here, so nickname, time, follow state, counts, city, avatar, level,
			// praise guide and labels are not bound for them.
			return;
		} else {
			// 显示专辑名
			videoIcon.setVisibility(View.GONE);
			postfix = show.getAlbumName();
			setAdMode(false);
		}
		nicknameView.setText(show.getNickname());
		nicknameView.setTextColor(show.getNicknameColor());
		timeText.setText(show.getPublishTimeShow());

		// The top badge only counts in list types 0 and 1, and each expects its own ifTop value: 1
		// for list 0, 2 for list 1.
		int ifTop = 0;
		if (listType == 0) {
			ifTop = show.getIfTop() == 1 ? 1 : 0;
		} else if (listType == 1) {
			ifTop = show.getIfTop() == 2 ? 1 : 0;
		}
		StringBuilder strBuilder = new StringBuilder();
		if (ifTop == 1) {
			// This badge text is five characters; the span below colours its first four, and len
			// moves past all five to where the next badge starts.
			strBuilder.append(" 置顶  ");
		}
		if (show.getIfAuslese() == 1) {
			// With both badges, this one starts at offset 5 and its span covers 5 to 9; without
			// the top badge it covers 0 to 4.
			strBuilder.append(" 精华   ");
		}
		strBuilder.append(show.getMsg());

		boolean hasPostfix = postfix != null && postfix.trim().length() > 0;
		if (hasPostfix) {
			strBuilder.append(" ").append(postfix);
		}
		String msg = strBuilder.toString();
		SpannableStringBuilder builder = null;
		// The bracket check skips the regex when no emoji token can be present. Emoji spans only
		// decorate the text and never change its length, so the badge and postfix offsets computed
		// on msg still fit the builder.
		if (msg.contains("[") && msg.contains("]")) {
			builder = buildEmojiText(showText, msg);
		} else {
			builder = new SpannableStringBuilder(msg);
		}
		int len = 0;
		if (ifTop == 1) {
			BackgroundColorSpan bcs = new BackgroundColorSpan(getResources().getColor(R.color.color_red_btn));
			builder.setSpan(bcs, len, len + 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			ForegroundColorSpan fcs = new ForegroundColorSpan(Color.WHITE);
			builder.setSpan(fcs, len, len + 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			len = len + 5;
		}
		if (show.getIfAuslese() == 1) {
			BackgroundColorSpan bcs = new BackgroundColorSpan(getResources().getColor(R.color.color_yellow_btn));
			builder.setSpan(bcs, len, len + 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			ForegroundColorSpan fcs = new ForegroundColorSpan(Color.WHITE);
			builder.setSpan(fcs, len, len + 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		if (hasPostfix) {
			ClickableSpan clickableSpan = new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					listener.onAction(widget, position, show, 6);
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					ds.setColor(getResources().getColor(R.color.color_red_btn));
					ds.setUnderlineText(false);
				}
			};
			// The postfix is appended untrimmed, so the span ends exactly at the text end; "abc"
			// plus "Dance" gives "abc Dance", span 4 to 9.
			builder.setSpan(clickableSpan, msg.length() - postfix.length(), msg.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			// ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
			showText.setMovementMethod(LinkMovementMethod.getInstance());
		}

		showText.setText(builder);
		// The follow button is hidden on the user's own posts. Otherwise it shows followed or
		// "follow" text with different colours on the same border background.
		if (show.getUserId() == UserSession.getInstance().getUserId()) {
			attentionButton.setVisibility(View.GONE);
		} else {
			if (show.getIfAttention() == 1) {
				attentionButton.setVisibility(View.VISIBLE);
				attentionButton.setText("已关注");
				attentionButton.setTextColor(getResources().getColor(R.color.color_common_gray));
				attentionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_border_gray_selector));
			} else {
				attentionButton.setVisibility(View.VISIBLE);
				attentionButton.setText("＋ 关注");
				attentionButton.setTextColor(getResources().getColor(R.color.color_main_red));
				attentionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_border_gray_selector));
			}
		}
		praiseCountText.setText(show.getPraiseCountShow());
		commentCountText.setText(show.getCommentCountShow());
		// The tag stores the drawable id currently shown, so the praise state can be read back
		// from the view.
		praiseImage.setTag(show.getIfPraised() == 1 ? R.drawable.show_praise_press : R.drawable.show_praise);
		praiseImage.setImageResource(show.getIfPraised() == 1 ? R.drawable.show_praise_press : R.drawable.show_praise);
		if (show.getCity() != null && show.getCity().trim().length() > 0) {
			cityText.setVisibility(View.VISIBLE);
			cityText.setText("来自" + show.getCity().trim() + "舞友");
		} else {
			cityText.setVisibility(View.GONE);
		}
		ImageLoader.displayImage(show.getFigureurl(), headerImage, R.drawable.default_user_icon);

		if (StringUtils.isNotBlank(show.getAuthFlag())) {
			// The auth badge's current drawable serves as the placeholder while the new one loads.
			ImageLoader.displayImage(AuthImageUrls.getInstance().getAuthHeaderUrl(show.getAuthFlag()), authImage, authImage.getDrawable());
			authImage.setVisibility(View.VISIBLE);
		} else {
			authImage.setVisibility(View.GONE);
		}

		userLevelView.setData(show.getUserTags(), show.getUserLevel());
		if (show.getIsShowPraiseGuide() == 1) {
			praiseGuideLayout.setVisibility(View.VISIBLE);
		} else {
			praiseGuideLayout.setVisibility(View.GONE);
		}

		noRemindText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissing the praise guide only hides it locally; no action is reported to the
				// listener.
				praiseGuideLayout.setVisibility(View.GONE);
			}
		});

		addLabels(show.getLabels(), show, listener);
	}

	/**
	 * Each "[token]" (the shortest non-whitespace run between brackets) is looked up in emojiTable
	 * and replaced visually by an ImageSpan decoded from that asset. If opening an asset throws
	 * IOException, the trace is printed, that token stays as plain text and the loop moves to the
	 * next match.
	 */
	private SpannableStringBuilder buildEmojiText(TextView tv, String msg) {
		SpannableStringBuilder builder = new SpannableStringBuilder(msg);

		Pattern p = Pattern.compile("\\[(\\S+?)\\]");
		Matcher matcher = p.matcher(msg);
		while (matcher.find()) {
			String str = matcher.group();
			String value = (String) emojiTable.emojiMap.get(str);
			try{
			InputStream in = context.getAssets().open("face/png/" + value);
			try {
				// The stream is closed in the finally block even if decoding or setSpan throws.
				builder.setSpan(new ImageSpan(context, BitmapFactory.decodeStream(in)),
						matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} finally {
				in.close();
			}
			}catch (IOException e) {
				e.printStackTrace();
			}
		}
		return builder;
	}

	/**
	 * content is the bound Show and type is one of the action codes used in setData.
	 */
	public interface OnShowActionListener {
		public abstract void onAction(View parent, int position, Object content, int type);
	}
}
