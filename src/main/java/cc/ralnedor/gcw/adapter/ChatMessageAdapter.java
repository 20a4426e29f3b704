/*
 * Fills each chat row in two stages: ListRowAdapter inflates the row and sets text1 from textOf
 * with the faces drawn, then getView sets the head, time, picture and share box on the same row.
 * The message type decides what shows: type 1 shows the text, type 2 shows the picture if it has
 * an image, and type 3 shows the share box if it has a share. Any other type hides all three. The
 * head shows the session user's own avatar on their messages and otherFigureUrl on everyone
 * else's.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.Letter.ChatMessageInfo;
import cc.ralnedor.gcw.entity.show.ShowShare;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.item.ShowCommentItemView;

import java.util.List;

/**
 * The messages of one chat, oldest first: the writer's head (the other user's opens the zone), the
 * time, and the text with its faces drawn (msgType 1), the picture (msgType 2) or the shared item's
 * title and picture, which opens its url (msgType 3).
 */
public class ChatMessageAdapter extends ListRowAdapter<ChatMessageInfo> {

	/**
	 * Avatar url for every message whose user id is not the session user's.
	 */
	private final String otherFigureUrl;

	/**
	 * Url opened by a tap on the other user's head.
	 */
	private final String otherZoneUrl;

	public ChatMessageAdapter(Context context, List<ChatMessageInfo> messages, String otherFigureUrl, String otherZoneUrl) {
		super(context, messages);
		this.otherFigureUrl = otherFigureUrl;
		this.otherZoneUrl = otherZoneUrl;
	}

	/**
	 * Null content returns null text, so rows for pictures and shares get an empty text1, which is
	 * hidden below anyway.
	 */
	@Override
	protected CharSequence textOf(ChatMessageInfo item, int position) {
		// a picture's or shared item's letter has no text
		return item.getContent() == null ? null : ShowCommentItemView.buildEmojiText(context, item.getContent());
	}

	@Override
	protected int rowLayout() {
		return R.layout.privateletter_detail_list_item;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super inflates only when convertView is null, so a recycled row keeps the state of its
		// last message, and every part below is reset for this one.
		View row = super.getView(position, convertView, parent);
		ChatMessageInfo item = items.get(position);
		// A message is the session user's own when its user id equals the session's user id.
		boolean mine = item.getUserId() == UserSession.getInstance().getUserId();
		ImageView head = (ImageView) row.findViewById(R.id.letterdetail_item_head);
		ImageLoader.displayImage(mine ? UserSession.getInstance().getHeadImageUrl() : otherFigureUrl, head, R.drawable.default_user_icon);
		// Own messages get a null listener, which clears a listener the recycled row may still
		// carry from another user's message.
		head.setOnClickListener(mine ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UrlUtils.openUrl(context, otherZoneUrl, 0);
			}
		});
		((TextView) row.findViewById(R.id.letterdetail_item_time)).setText(item.getMsgTime());
		// The text shows only for type 1, so a recycled type 1 row loses its text when it shows a
		// picture or a share.
		row.findViewById(android.R.id.text1).setVisibility(item.getMsgType() == 1 ? View.VISIBLE : View.GONE);
		ImageView picture = (ImageView) row.findViewById(R.id.letterdetail_item_picture);
		picture.setVisibility(item.getMsgType() == 2 && item.getMessageImge() != null ? View.VISIBLE : View.GONE);
		// Loading follows the visibility just set, so a type 2 message without an image loads
		// nothing and dereferences nothing.
		if (picture.getVisibility() == View.VISIBLE) {
			ImageLoader.displayImage(item.getMessageImge().getPhotoUrl(), picture);
		}
		final ShowShare share = item.getShowShare();
		View shareBox = row.findViewById(R.id.letterdetail_item_share);
		shareBox.setVisibility(item.getMsgType() == 3 && share != null ? View.VISIBLE : View.GONE);
		if (shareBox.getVisibility() == View.VISIBLE) {
			((TextView) row.findViewById(R.id.letterdetail_item_shareTitle)).setText(share.getTitle());
			ImageLoader.displayImage(share.getImg(), (ImageView) row.findViewById(R.id.letterdetail_item_shareImg));
			// Set only when the box shows; a hidden box is GONE and takes no taps.
			shareBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UrlUtils.openUrl(context, share.getUrl(), 0);
				}
			});
		}
		return row;
	}
}
