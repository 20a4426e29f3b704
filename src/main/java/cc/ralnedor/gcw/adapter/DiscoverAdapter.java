/*
 * Builds the discover feed, choosing a row view for each DiscoverItem by its integer type and
 * casting the item's data to the matching entity: type 0 labels, 1 or 6 video, 2 show, 3 article,
 * 4 recommendations and 5 ads. A recycled view is reused only when it is already the right view
 * class; otherwise a new view is created. playPosition holds the index handed to video rows, and
 * setPlayPosition changes it and triggers a full rebind. Label, video, show and recommendation
 * rows receive the single OnItemActionListener given at construction.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.entity.article.Article;
import cc.ralnedor.gcw.entity.discover.DiscoverItem;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.views.item.ArticleItemView;
import cc.ralnedor.gcw.views.item.DiscoverAdItemView;
import cc.ralnedor.gcw.views.item.DiscoverExpertRecommendItemView;
import cc.ralnedor.gcw.views.item.DiscoverLabelItemView;
import cc.ralnedor.gcw.views.item.DiscoverShowItemView;
import cc.ralnedor.gcw.views.item.ShowItemView;
import cc.ralnedor.gcw.views.item.VideoPlayerListItemView;

import java.util.ArrayList;

public class DiscoverAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<DiscoverItem> items;
    private OnItemActionListener listener;
    /**
     * Index passed to every video row on bind; it stays 0 until setPlayPosition is called.
     */
    private int playPosition;
    /**
     * Holds the last position passed to getView, or a non-negative position given to
     * setPlayPosition; the next getView call overwrites it.
     */
    private int position;
    private VideoPlayerListItemView.Callback videoListener;

    public DiscoverAdapter(Context context, ArrayList<DiscoverItem> items, OnItemActionListener listener, VideoPlayerListItemView.Callback videoListener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.videoListener = videoListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes when items shift.
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        this.position = position;
        int type = items.get(position).getType();
        // Type 0 data is a raw ArrayList handed to the label view unchanged; this unchecked use is
        // what the warning suppression covers.
        if (type == 0) {
            ArrayList labels = (ArrayList) items
                    .get(position).getData();
            DiscoverLabelItemView labelItemView;
            if (convertView != null && convertView instanceof DiscoverLabelItemView) {
                labelItemView = (DiscoverLabelItemView) convertView;
            } else {
                labelItemView = new DiscoverLabelItemView(context, position, listener);
            }
            labelItemView.setData(labels);
            convertView = labelItemView;
        } else if (type == 1 || type == 6) {
            Video video = (Video) items.get(position).getData();
            VideoPlayerListItemView playerListItemView;
            if (convertView != null && convertView instanceof VideoPlayerListItemView) {
                playerListItemView = (VideoPlayerListItemView) convertView;
            } else {
                // The video row gets this adapter itself as well as the callback, and each bind
                // passes playPosition together with the row's own position.
                playerListItemView = new VideoPlayerListItemView(context, this, videoListener);
            }
            playerListItemView.setData(video, playPosition, position, listener);
            convertView = playerListItemView;
        } else if (type == 3) {
            Article article = (Article) items.get(position).getData();
            ArticleItemView articleItemView;
            if (convertView != null && convertView instanceof ArticleItemView) {
                articleItemView = (ArticleItemView) convertView;
            } else {
                articleItemView = new ArticleItemView(context);
            }
            // Article rows are bound with a fixed 0 as the first argument and get no listener.
            articleItemView.setData(0, article);
            convertView = articleItemView;
        } else if (type == 2) {
            Show show = (Show) items.get(position).getData();
            DiscoverShowItemView showItemView;
            if (convertView != null && convertView instanceof ShowItemView) {
                showItemView = (DiscoverShowItemView) convertView;
            } else {
                showItemView = new DiscoverShowItemView(context);
            }
            // Show rows also receive the item type, which is always 2 in this branch, alongside
            // the listener and position.
            showItemView.setData(show, listener, position, type);
            convertView = showItemView;
        } else if (type == 4) {
            ArrayList recommends = (ArrayList) items.get(position).getData();
            DiscoverExpertRecommendItemView recommendItemView;
            if (convertView != null && convertView instanceof DiscoverExpertRecommendItemView) {
                recommendItemView = (DiscoverExpertRecommendItemView) convertView;
            } else {
                recommendItemView = new DiscoverExpertRecommendItemView(context, position, listener);
            }
            recommendItemView.setData(recommends);
            convertView = recommendItemView;
        } else if (type == 5) {
            ArrayList ads = (ArrayList) items.get(position).getData();
            DiscoverAdItemView adItemView;
            // Ad rows are reused only if their tag is the very same list object (identity, not
            // equals). The list is given to the constructor and there is no rebind call, so a
            // different list forces a new view, tagged with that list for the next check.
            if (convertView != null && convertView instanceof DiscoverAdItemView
                    && convertView.getTag() == ads) {
                adItemView = (DiscoverAdItemView) convertView;
            } else {
                adItemView = new DiscoverAdItemView(context, ads);
                adItemView.setTag(ads);
            }
            convertView = adItemView;
        }
        return convertView;
    }

    /**
     * Stores the new playing index. A position of 0 or more also replaces the stored position,
     * while a negative one leaves it unchanged. notifyDataSetChanged then has the list call
     * getView again, so visible video rows rebind with the new playPosition.
     */
    public void setPlayPosition(int playPosition, int position) {
        this.playPosition = playPosition;
        if (position >= 0) {
            this.position = position;
        }
        notifyDataSetChanged();
    }

    public interface OnItemActionListener {
        /**
         * Single callback shared by the rows that take it; the rows that call it decide what type,
         * index, action and playStatus mean.
         */
        void onItemAction(int type, int index, int action, int playStatus, int playPosition, Object itemValue);
    }

}
