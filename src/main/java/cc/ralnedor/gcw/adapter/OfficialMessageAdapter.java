/*
 * Turns a list of ChatMessageInfo entries into MessageOfficialItemView rows, building each new row
 * for its message's type and binding the message together with its position.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.Letter.ChatMessageInfo;
import cc.ralnedor.gcw.views.item.MessageOfficialItemView;

import java.util.ArrayList;

/**
 * 聊天列表适配器
 */
public class OfficialMessageAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ChatMessageInfo> messages;

    public OfficialMessageAdapter(Context context, ArrayList<ChatMessageInfo> messages) {
        super();
        this.messages = messages;
        this.context = context;
    }

    /**
     * Messages of type 1 map to view type 1 and every other type to 0, so ListView keeps two
     * recycle pools and only offers a convertView from the same group.
     */
    public int getItemViewType(int position) {
        ChatMessageInfo messageInfo = messages.get(position);
        if(messageInfo.getMsgType() == 1){
            return 1;
        }else{
            return 0;
        }
    }


    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {

        return messages.size();
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View arg1, ViewGroup arg2) {

        MessageOfficialItemView itemView;
        if ((arg1 == null) || !(arg1 instanceof MessageOfficialItemView)) {
            ChatMessageInfo messageInfo = messages.get(position);
            // The message type is passed only when a row is created; a recycled row keeps the type
            // it was built with.
            itemView = new MessageOfficialItemView(context,messageInfo.getMsgType());
        } else {
            itemView = (MessageOfficialItemView) arg1;
        }

        // The position is stored on the view under tag_first and read back as the index handed to
        // setData.
        itemView.setTag(R.id.tag_first, position);

        itemView.setData(messages.get(position), (Integer) itemView.getTag(R.id.tag_first));

        return itemView;
    }

}
