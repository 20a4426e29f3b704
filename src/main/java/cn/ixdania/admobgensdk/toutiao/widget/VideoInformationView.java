/*
 * Each initVideoView call builds a vertical click view: the platform's video view, then the title
 * and the description. It places the click view across the full width of this frame, and
 * getClickView returns it to callers.
 */
package cn.ixdania.admobgensdk.toutiao.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixdania.admobgensdk.ad.information.ADMobGenInformationAdStyle;

/**
 * View of a video information ad: initVideoView puts the platform's video view, the title and the
 * description into the click view.
 */
public class VideoInformationView extends FrameLayout {
    private LinearLayout clickView;

    public VideoInformationView(Context context) {
        super(context);
    }

    /**
     * Returns this view itself.
     */
    public VideoInformationView getVideoInformationView() {
        return this;
    }

    public void initVideoView(int informationAdType, View videoView, String platform, String title, String description, ADMobGenInformationAdStyle style) {
        // Old content is removed, so repeated calls replace the click view instead of stacking
        // another.
        removeAllViews();
        clickView = new LinearLayout(getContext());
        clickView.setOrientation(LinearLayout.VERTICAL);
        // Without a video view, only the two text lines are shown.
        if (videoView != null) {
            // Android allows a view only one parent, so the given video view must not already sit
            // in another layout.
            clickView.addView(videoView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        clickView.addView(titleView);
        TextView descriptionView = new TextView(getContext());
        descriptionView.setText(description);
        clickView.addView(descriptionView);
        addView(clickView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Returns null before the first initVideoView call.
     */
    public ViewGroup getClickView() {
        return clickView;
    }
}
