/*
 * Renders one row of a show's comment list: avatar, nickname, time, text with emoji images, an
 * optional quoted reply, praise and reply counts, and a section header on the first row. setData
 * binds a ShowComment and wires taps to an OnCommentActionListener. One code carries both the
 * action and the list type: the hot list (listType 1) sends 1, 3 and 6, and the latest list (2)
 * sends 2, 4 and 7, for reply, praise and row taps. buildEmojiText is public and static and relies
 * on a static EmojiMap shared by all rows.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.common.EmojiMap;
import cc.ralnedor.gcw.entity.show.ShowComment;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.views.UserHeadView;
import cc.ralnedor.gcw.views.UserLevelView;
import cc.ralnedor.gcw.views.UserNicknameView;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShowCommentItemView extends LinearLayout {

	/**
	 * Shared by every row and by the static buildEmojiText. It maps a bracketed token, brackets
	 * included, to a PNG file name under the face/png assets.
	 */
	private static EmojiMap emojiMap = new EmojiMap();
	
	/**
	 * Assigned near the end of setData, so callers holding the view can read the bound comment.
	 */
	public ShowComment comment;
	
	public RelativeLayout replyLayout;
	public TextView replyNameText;
	public TextView replyContentText;
	public UserHeadView headView;
	public TextView timeText;
	public UserNicknameView nicknameView;
	public TextView contentText;
	public UserLevelView levelView;
	
	private TextView praiseCountText;
	private ImageView praiseImg;
	private TextView commentText;
	// 回复
	private LinearLayout replyContainer;
	// 整个条目的Layout
	private LinearLayout totalLayout;
	// 点赞
	private LinearLayout praiseLayout;
	// 热门评论
	private ImageView hotImg;
	// 是热门还是最新
	private TextView typeText;
	private Context context;

	public ShowCommentItemView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public ShowCommentItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews() {
		if (emojiMap == null) {
			emojiMap = new EmojiMap();
		}
		View view = LinearLayout.inflate(getContext(), R.layout.show_detail_comtent_list_item, this);
		
		totalLayout=(LinearLayout) view.findViewById(R.id.comment_total_layout);
		headView=(UserHeadView) view.findViewById(R.id.comment_img_header);
		nicknameView=(UserNicknameView) view.findViewById(R.id.comment_text_show_user_name);
		timeText=(TextView) view.findViewById(R.id.comment_text_show_time);
		contentText=(TextView) view.findViewById(R.id.comment_text_content);
		levelView=(UserLevelView) view.findViewById(R.id.user_level);
		replyContainer=(LinearLayout) view.findViewById(R.id.comment_layout_reply);
		replyLayout=(RelativeLayout) view.findViewById(R.id.comment_text_replyContent_layout);
		replyNameText=(TextView) view.findViewById(R.id.comment_text_reply_userName);
		replyContentText=(TextView) view.findViewById(R.id.comment_text_reply_content);
		praiseImg=(ImageView) view.findViewById(R.id.comment_praiseBtn);
		praiseLayout=(LinearLayout) view.findViewById(R.id.comment_layout_praise);
		
		commentText=(TextView) view.findViewById(R.id.comment_text_show_user_comment);
		praiseCountText=(TextView) view.findViewById(R.id.comment_text_praiseCount);
		
		hotImg=(ImageView) view.findViewById(R.id.comment_hotImg);
		typeText=(TextView) view.findViewById(R.id.comment_typeLayout);
	}
	
	public void setData(final ShowComment comment,final OnCommentActionListener listener,final int position,final int listType){
		replyContainer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A listType other than 1 or 2 sends no action for this tap or for the other taps.
				if (listType==1) {
					listener.onAction(1,position);
				}else if(listType==2){
					listener.onAction(2,position);
				}
			}
		});
		praiseLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//如果点赞那么就不响应点击事件
				if(comment.getIfPraise()==1){
					return;
				}
				if (listType==1) {
					listener.onAction(3,position);
				}else if(listType==2){
					listener.onAction(4,position);
				}
			}
		});
		totalLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (listType==1) {
					listener.onAction(6,position);
				}else if(listType==2){
					listener.onAction(7,position);
				}
			}
		});
		
		nicknameView.setText(comment.getNickname());
		nicknameView.setTextColor(comment.getNicknameColor());
		timeText.setText(comment.getCreateTimeShow());
		String contentString = UrlUtils.decodeUrl(comment.getComment());
		
		headView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UrlUtils.openUrl(context, comment.getZoneUrl(),0);
			}
		});
		headView.setData(comment.getFigureurl(), comment.getAuthFlag());
		contentText.setText(contentString);
		// Span building runs only when the text holds both brackets. For example "hi [x]" passes,
		// while "hi [" stays plain.
		if(contentText.getText().toString().contains("[")&&contentText.getText().toString().contains("]")){
			SpannableStringBuilder spannableStringBuilder=buildEmojiText(context, contentString);
			contentText.setText(spannableStringBuilder);
		}
		if(comment.getBeCommentContent()==null||comment.getBeCommentContent().equals("")){
			replyLayout.setVisibility(View.GONE);
		}else{
			replyLayout.setVisibility(View.VISIBLE);
			//回复评论
			replyNameText.setText(comment.getBeCommentNickname().toString()+":"+UrlUtils.decodeUrl(comment.getBeCommentContent()));
			//带有表情的回复评论的内容
			if(replyNameText.getText().toString().contains("[")&&replyNameText.getText().toString().contains("]")){
				// The nickname prefix is part of the scanned string, so a bracketed token inside a
				// nickname is replaced as well.
				SpannableStringBuilder spannableStringBuilder=buildEmojiText(context, replyNameText.getText().toString());
				replyNameText.setText(spannableStringBuilder);
			}
		}
		
		// An already-praised comment shows the pressed icon and a red count, matching the click
		// guard above that ignores a second praise.
		if(comment.getIfPraise()==1){
			praiseImg.setImageResource(R.drawable.show_praise_press);
			praiseCountText.setTextColor(getResources().getColor(R.color.color_main_red));
		}else{
			praiseImg.setImageResource(R.drawable.show_praise);
			praiseCountText.setTextColor(getResources().getColor(R.color.color_common_grayLight));
		}
		commentText.setText(""+comment.getBeCommentCountShow());
		praiseCountText.setText(""+comment.getBePraiseCountShow());
		//将评论的信息保存
		this.comment=comment;
		// Only the first row of each list carries the section header. The hot list shows the hot
		// badge on every row, and any listType other than 1 is treated here as the latest list.
		if(listType==1){
			hotImg.setVisibility(View.VISIBLE);
			if(position==0){
				typeText.setText("热门评论");
				typeText.setVisibility(View.VISIBLE);
			}else{
				typeText.setVisibility(View.GONE);
			}
		}else{
			hotImg.setVisibility(View.GONE);
			if(position==0){
				typeText.setText("最新评论");
				typeText.setVisibility(View.VISIBLE);
			}else{
				typeText.setVisibility(View.GONE);
			}
		}
		levelView.setData(comment.getUserTags(), comment.getGrade());
	}
	
	/**
	 * 带有表情的文字
	 */
	public static SpannableStringBuilder buildEmojiText(Context context,String string){
		SpannableStringBuilder spannableStringBuilder=new SpannableStringBuilder(string);
		// The non-greedy \S+? stops at the first closing bracket, so "[a][b]" yields two tokens,
		// "[a]" and "[b]". Whitespace inside the brackets prevents a match.
		Pattern l_pPattern = Pattern.compile("\\[(\\S+?)\\]");
		Matcher matcher = l_pPattern.matcher(string);
		while (matcher.find()) {
			// The key keeps its brackets because group() returns the whole match.
			String key = matcher.group();
			String getValue = emojiMap.emojiMap.get(key);
			InputStream inputStream;
			try {
				
				// A token missing from the map, or an asset that can't be opened, raises
				// IOException. It is logged, the token stays as text and the loop continues.
				inputStream = context.getAssets().open("face/png/" + getValue);
				try {
					spannableStringBuilder.setSpan(new ImageSpan(context, BitmapFactory
						.decodeStream(inputStream)), matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} finally {
					// The stream is closed even if decoding or setting the span throws.
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		return spannableStringBuilder;
	}
	
	/**
	 * 进行对某条评论操作的回调
	 */
	public interface OnCommentActionListener{
		
		/**
		 * 回调操作的事件
		 */
		void onAction(int type,int index);
	}
	
	

}
