/*
 * Fills the detail header of a show with its praise count, click count, publish time, message text
 * and clickable labels. setData joins optional " 置顶  " and " 精华  " badges, the message and the
 * topic name into one string. It passes that string through buildFaceSpans to draw bracketed emoji
 * tokens as asset images, then colors the badges and makes the trailing topic tappable. Taps on
 * the topic and on labels go to the caller's listener with action codes -1 and 5. Both
 * constructors run initViews, which binds the child views and builds the emoji table that setData
 * relies on.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.common.EmojiMap;
import cc.ralnedor.gcw.entity.show.Show;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 类说明：晒单详情选项
 */
public class ShowDetailOptionView extends LinearLayout
{

	/**
	 * Set by both constructors; buildFaceSpans uses it to open assets and addLabelViews uses it to
	 * inflate label rows.
	 */
	private Context context;

	// 点赞数量
	private TextView praiseCountText;
	//标签
	private LinearLayout labelLayout;

	// 播放和收藏
	private TextView playAndCollectText;
	// 内容
	private TextView showTextView;

	// 发布时间
	private TextView timeView;

	public ShowDetailOptionView(Context context)
	{
		super(context);
		this.context = context;
		initViews();

	}

	public ShowDetailOptionView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		initViews();

	}

	/**
	 * Keys are whole regex matches, brackets included, and values are image file names under the
	 * assets folder face/png.
	 */
	private EmojiMap faceEmojiTable;

	private void initViews()
	{

		// Passing this as root attaches the layout as this view's children, so the finds below
		// search those children.
		View view = LinearLayout.inflate(getContext(),
				R.layout.show_detail_option_item, this);
		// 点赞数量
		praiseCountText = (TextView) view.findViewById(R.id.text_praise_count);
		labelLayout = (LinearLayout) view.findViewById(R.id.show_label_layout);
		// 内容
		showTextView = (TextView) view.findViewById(R.id.text_show_text);
		// 发布时间
		timeView = (TextView) view.findViewById(R.id.text_show_time);
		// 播放和收藏
		playAndCollectText = (TextView) view
				.findViewById(R.id.mediaPlayer_playAndCollect);
		if (faceEmojiTable == null)
		{
			faceEmojiTable = new EmojiMap(); // 表情图片map表
		}
	}

	/**
	 * 设置数据
	 * 
	 * @param show
	 */
	public void setData(final Show show, final ShowCommentItemView.OnCommentActionListener listener)
	{
		// 设置点赞数量
		praiseCountText.setText(show.getPraiseCountShow() == null ? "0" : show
				.getPraiseCountShow());

		// 点击量
		playAndCollectText.setText(show.getClickCountShow());

		showTextView.setText(show.getMsg());
		// The badges go in first, so they sit at fixed offsets; " 置顶  " is five characters long,
		// and the span offsets below depend on that.
		StringBuilder sb = new StringBuilder();

		// 置顶
		if (show.getIfTop() == 1)
		{
			sb.append(" 置顶  ");
		}

		// 精选
		if (show.getIfAuslese() == 1)
		{
			sb.append(" 精华  ");
		}
		showTextView.setTag(show);

		// A null message adds nothing, so the content can end up holding only badges and topic.
		if (show.getMsg() != null)
		{
			sb.append(show.getMsg());
		}

		// 传入话题

		boolean hasTopic = (show.getTopicName() != null && show.getTopicName()
				.trim().length() > 0);

		if (hasTopic)
		{
			sb.append(" ");
			sb.append(show.getTopicName());
		}

		String content = sb.toString();

		SpannableStringBuilder faceSpansBuilder;

		// The regex pass runs only when both bracket characters appear somewhere; either branch
		// gives a builder that takes the same badge spans.
		if (content.contains("[") && content.contains("]"))
		{
			// 传入表情文本，然后进行匹配
			faceSpansBuilder = buildFaceSpans(showTextView, content);
		}
		else
		{
			faceSpansBuilder = new SpannableStringBuilder(content);
		}

		// Start offset of the essence badge: 0 without the top badge, 5 after the five-character
		// top badge.
		int start = 0;

		// 置顶
		if (show.getIfTop() == 1)
		{
			BackgroundColorSpan bcSpan = new BackgroundColorSpan(getResources()
					.getColor(R.color.color_red_btn));
			// Offsets 0 to 4 color " 置顶 ", which leaves the badge's last space unstyled as a gap
			// before the next text.
			faceSpansBuilder.setSpan(bcSpan, 0, 4,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			ForegroundColorSpan span = new ForegroundColorSpan(
					android.graphics.Color.WHITE);
			faceSpansBuilder.setSpan(span, 0, 4,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			start = 5;
		}

		// 精华
		if (show.getIfAuslese() == 1)
		{
			BackgroundColorSpan bcSpan1 = new BackgroundColorSpan(
					getResources().getColor(R.color.color_yellow_btn));
			// With both flags set the content starts " 置顶   精华  ", and this colors offsets 5 to 9,
			// " 精华 ".
			faceSpansBuilder.setSpan(bcSpan1, start, start + 4,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			ForegroundColorSpan span1 = new ForegroundColorSpan(
					android.graphics.Color.WHITE);
			faceSpansBuilder.setSpan(span1, start, start + 4,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}

		if (hasTopic)
		{
			// The range is the last topicName.length() characters, which is the appended topic;
			// for example, content of length 30 with a 6-character topic gives 24 to 30.
			faceSpansBuilder.setSpan(new ClickableSpan()
			{
				@Override
				public void updateDrawState(TextPaint ds)
				{
					// 此处改掉ClolrSpan的颜色。默认为很深的蓝色，这里改为统一样式
					ds.setColor(getResources().getColor(R.color.color_red_btn));
					ds.setUnderlineText(false); // 去掉下滑线
				}

				@Override
				public void onClick(View arg0)
				{
					listener.onAction(-1, 0);
				}
			}, content.length() - show.getTopicName().length(), content.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			// 并且设置一下这个操作
			showTextView.setMovementMethod(LinkMovementMethod.getInstance());
		}

		showTextView.setText(faceSpansBuilder);
		// 设置时间
		timeView.setText(show.getPublishTimeShow());

		addLabelViews(show.getLabels(), listener);

	}

	/**
	 * 添加关键字view
	 * 
	 * @param labels
	 */
	private void addLabelViews(final ArrayList<String> labels, final ShowCommentItemView.OnCommentActionListener listener)
	{

		// Clearing first stops repeated setData calls from stacking duplicate label rows.
		labelLayout.removeAllViews();

		if (labels != null && labels.size() > 0)
		{

			for (int i=0;i<labels.size();i++)
			{
				
				View v = LayoutInflater.from(context).inflate(
						R.layout.label_item, null);
				TextView item_text = (TextView) v
						.findViewById(R.id.label_item_text);
				TextView title = (TextView) v
						.findViewById(R.id.label_item_title);
				// Only the first row shows its title view, so the title appears once in front of
				// the whole list.
				if(i == 0){
					title.setVisibility(View.VISIBLE);
				}else{
					title.setVisibility(View.GONE);
				}
				item_text.setText(labels.get(i));

				// Final copy of the index for the listener, so each label reports its own position
				// with action 5.
				final int j = i;
				
				item_text.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						listener.onAction(5, j);
					}
				});

				labelLayout.addView(v);
			}
		}

	}

	/**
	 * Returns a builder over the unchanged content in which each matched emoji token is drawn as
	 * an image span; because the text itself stays the same, the badge and topic offsets used by
	 * setData remain valid.
	 */
	private SpannableStringBuilder buildFaceSpans(TextView textView,
			String content)
	{

		SpannableStringBuilder sb = new SpannableStringBuilder(content);

		// The lazy non-whitespace group makes "[a][b]" two matches rather than one, and a bracket
		// pair containing a space never matches.
		String patternStr = "\\[(\\S+?)\\]"; // 正则表达式，用来判断消息内是否有表情
		Pattern pattern = Pattern.compile(patternStr);

		Matcher matcher = pattern.matcher(content); // 操作的字符串

		while (matcher.find())
		{
			String faceStr = matcher.group(); // 获取str字符串中的表情字符串
			String faceName = faceEmojiTable.emojiMap.get(faceStr); // 表情字符串对应的图片文件名

			try
			{
				InputStream is = context.getAssets().open("face/png/" + faceName);

				Bitmap bm;
				// The inner finally closes the stream even if decoding throws.
				try
				{
					bm = BitmapFactory.decodeStream(is);
				}
				finally
				{
					is.close();
				}

				ImageSpan span = new ImageSpan(context, bm);

				sb.setSpan(span, matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			catch (IOException e)
			{
				// A token whose asset cannot be opened is only logged and stays as plain text; the
				// loop goes on with the remaining matches.
				e.printStackTrace();
			}
		}

		return sb;

	}

}
