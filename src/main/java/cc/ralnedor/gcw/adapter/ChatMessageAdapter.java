package cc.ralnedor.gcw.adapter;

import android.content.Context;

import cc.ralnedor.gcw.entity.Letter.ChatMessageInfo;

import java.util.List;

/** The messages of one chat, oldest first, each as its text. */
public class ChatMessageAdapter extends ListRowAdapter<ChatMessageInfo> {

	public ChatMessageAdapter(Context context, List<ChatMessageInfo> messages, String otherFigureUrl, String otherZoneUrl) {
		super(context, messages);
	}

	@Override
	protected CharSequence textOf(ChatMessageInfo item, int position) {
		return item.getContent();
	}
}
