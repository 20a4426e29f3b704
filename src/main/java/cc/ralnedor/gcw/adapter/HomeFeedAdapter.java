/*
 * Serves one of two feeds, chosen by which constructor ran: a list of videos bound to
 * HomeVideoItemView, or a list of Mine entries bound to ShowMineItemView. In the Mine feed,
 * entries whose mine type is 7 are turned into an AppAd from their ad fields and shown in an
 * AdSdkCustomView instead. getCount and getView both test videos first, so the video feed takes
 * precedence whenever videos is set.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.entity.common.AppAd;
import cc.ralnedor.gcw.entity.show.Mine;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.views.AdSdkCustomView;
import cc.ralnedor.gcw.views.item.HomeVideoItemView;
import cc.ralnedor.gcw.views.item.ShowMineItemView;

import java.util.ArrayList;

public class HomeFeedAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Video> videos;
    private ArrayList<Mine> mines;
    private ShowMineItemView.OnMineActionListener mineListener;
    /**
     * Passed to every video row; it stays empty unless the three-argument constructor set it.
     */
    private String sourceTag = "";
    /**
     * Layout variant handed to newly created ShowMineItemView rows; a recycled row keeps the
     * variant it was built with.
     */
    private int layoutType = 0;
    private int offset = 0;

    public HomeFeedAdapter(Context context, ArrayList<Video> videos) {
        this.context = context;
        this.videos = videos;
    }

    public HomeFeedAdapter(Context context, ArrayList<Mine> mines, int layoutType, ShowMineItemView.OnMineActionListener listener) {
        this.context = context;
        this.mines = mines;
        this.mineListener = listener;
        this.layoutType = layoutType;
    }

    public HomeFeedAdapter(Context context, ArrayList<Video> videoArrayList, String sourceTag) {
        this.context = context;
        this.videos = videoArrayList;
        this.sourceTag = sourceTag;
        Log.d("test", "videoArrayList.size="+videoArrayList.size());
    }

    @Override
    public int getCount() {
        // Each constructor sets only one of videos and mines, so when videos is null this reads
        // mines, which must then be non-null.
        if (videos != null) {
            return videos.size();
        } else {
            return mines.size();
        }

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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (videos != null) {
            HomeVideoItemView itemView;
            if (convertView != null && convertView instanceof HomeVideoItemView) {
                itemView = (HomeVideoItemView) convertView;
            } else {
                itemView = new HomeVideoItemView(context);
            }
            itemView.setData(videos.get(position), sourceTag);
            convertView = itemView;
        } else if (mines != null) {
            Mine mine = mines.get(position);

            if(mine.getMineType() == 7){
                // 信息流广告
                Log.d("test", "信息流广告：position="+position);

                // A fresh AppAd is built on every bind from the Mine's ad source, config, title
                // and image URL.
                AppAd appAd = new AppAd();
                appAd.setSource(mine.getAdSource());
                appAd.setConfig(mine.getAdConfig());
                appAd.setTitle(mine.getAdTitle());
                appAd.setImageUrl(mine.getAdImageUrl());

                AdSdkCustomView itemView;
                if (convertView != null && convertView instanceof AdSdkCustomView) {
                    itemView = (AdSdkCustomView) convertView;
                } else {
                    itemView = new AdSdkCustomView(context);
                }
                // The ad view is rebound with the context, the ad and the constant 2 on every
                // call, whether or not the view was recycled.
                itemView.setAd(context, appAd, 2);
                convertView = itemView;

            }else{
                ShowMineItemView itemView;
                if (convertView != null && convertView instanceof ShowMineItemView) {
                    itemView = (ShowMineItemView) convertView;
                } else {
                    itemView = new ShowMineItemView(context, layoutType);
                }
                // Mine rows receive the shared listener, their position and a fixed 0 as the last
                // argument.
                itemView.setData(mine, mineListener, position, 0);
                convertView = itemView;
            }
        }
        return convertView;
    }

}
