package cc.ralnedor.gcw.views.item;

import android.content.Context;

import cc.ralnedor.gcw.entity.Letter.ChatMessageInfo;

/** One message of the official account: its text. */
public class MessageOfficialItemView extends RowItemView {

	/** @param type message type the row was made for */
	public MessageOfficialItemView(Context context, int type) {
		super(context);
		image.setVisibility(GONE);
	}

	public void setData(ChatMessageInfo message, int position) {
		bind(null, message.getContent(), null);
		title.setSingleLine(false);
	}
}
