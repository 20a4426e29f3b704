/*
 * Lists the users who praised a show, one UsersItemView per ShowDetailPraise. Each row receives
 * the caller's action listener and its own position. setFansMode switches the list into a mode
 * where each row also gets showActions.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.entity.show.ShowDetailPraise;
import cc.ralnedor.gcw.views.item.ShowItemView;
import cc.ralnedor.gcw.views.item.UsersItemView;

import java.util.LinkedList;

/**
 * 用户点赞列表的adapter
 */
public class PraiseAdapter extends BaseAdapter {
    private LinkedList<ShowDetailPraise> praises;
    private Context context;
    /**
     * Starts false and is set only by setFansMode; nothing here turns it back off.
     */
    private boolean enableAction = false;
    private ShowItemView.OnShowActionListener listener;

    public PraiseAdapter(Context context, LinkedList<ShowDetailPraise> praises ,
                         ShowItemView.OnShowActionListener listener) {
        this.context = context;
        this.praises = praises;
        this.listener = listener;
    }

    /** Fans lists show each row's follow-back actions. */
    public void setFansMode() {
        enableAction = true;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return praises.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getItemId, this returns the real ShowDetailPraise; on a LinkedList, get walks
        // from one end of the list, so the cost grows with position.
        return praises.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShowDetailPraise praise = praises.get(position);
        UsersItemView userView;
        // Any non-null recycled view is cast without a type check, so this list must contain only
        // UsersItemView rows.
        if (convertView != null) {
            userView = (UsersItemView) convertView;
        } else {
            userView = new UsersItemView(context);
        }
        userView.setData(praise , listener , position);
        // Called after setData, so the actions are applied to the row already bound to this
        // praise.
        if(enableAction)
            userView.showActions(praise);
        return userView;
    }

}
