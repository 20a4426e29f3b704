/*
 * Feeds a grid of flower ranking cells, each a MediaPlayerFlowerItemView sized by the width and
 * height given at construction. After a non-empty rank list comes one extra cell, which getView
 * spots by its position and binds with no rank and the final flag true, while real ranks get
 * false.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.entity.flower.FlowerRank;
import cc.ralnedor.gcw.views.item.MediaPlayerFlowerItemView;

import java.util.ArrayList;

public class FlowerRankAdapter extends BaseAdapter {
    private Context context;
    private int itemWidth, itemHeight;
    /**
     * Public, so callers can replace or change the list; getCount and getView read it on every
     * call, so the attached view must be told of changes through notifyDataSetChanged.
     */
    public ArrayList<FlowerRank> ranks;
    public FlowerRankAdapter(Context context, int itemWidth, int itemHeight, ArrayList<FlowerRank> ranks) {
        super();
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.ranks = ranks;
        this.context = context;
    }

    // A trailing extra cell follows the ranks when there are any
    @Override
    public int getCount() {
        if (this.ranks.size() <= 0) {
            return 0;
        }
        return this.ranks.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MediaPlayerFlowerItemView itemView;
        if((view == null) || (!(view instanceof MediaPlayerFlowerItemView))) {
            itemView = new MediaPlayerFlowerItemView(this.context);
        } else {
            itemView = (MediaPlayerFlowerItemView)view;
        }
        // Example: with three ranks getCount is 4, and position 3 is the trailing cell.
        if (i >= this.ranks.size()) {
            itemView.setData(null, this.itemWidth, this.itemHeight, true);
        } else {
            itemView.setData(this.ranks.get(i), this.itemWidth, this.itemHeight, false);
        }
        return itemView;

    }
}
