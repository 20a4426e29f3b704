/*
 * Stores the settings of one image information ad through its setters. init then builds the
 * content from the stored feed ad, and callers take the built container from getCustomClickView.
 * render reports success to the callback at most once per view. destroy clears the views and drops
 * the callback.
 */
package cn.ixdania.admobgensdk.toutiao.widget;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.ad.information.ADMobGenInformation;
import cn.ixdania.admobgensdk.ad.information.ADMobGenInformationAdStyle;
import cn.ixdania.admobgensdk.entity.IADMobGenInformationAdCallBack;

import com.bytedance.sdk.openadsdk.TTFeedAd;

/**
 * View of an image-style information ad: configured through the setters, then built by init().
 * The click view holds the ad's title and description; render() reports render success once.
 */
public class InformationAdView extends FrameLayout {
    private int informationAdType;
    private String platform;
    private IADMobGenAd adMobGenAd;
    private IADMobGenInformationAdCallBack callBack;
    /**
     * Source of the title and description; when it is null, init builds an empty click view.
     */
    private TTFeedAd data;
    private ADMobGenInformationAdStyle informationAdStyle;
    private LinearLayout customClickView;
    /**
     * Guards render so that onADRenderSuccess fires once per view, however often render is called.
     */
    private boolean renderReported;

    /**
     * Takes the information request's activity as its context, so the views built by init belong
     * to that activity.
     */
    public InformationAdView(ADMobGenInformation information) {
        super(information.getActivity());
    }

    public void setInfromationAdType(int informationAdType) {
        this.informationAdType = informationAdType;
    }

    public void setPlatfromstr(String platform) {
        this.platform = platform;
    }

    public void setAdMobGenAd(IADMobGenAd adMobGenAd) {
        this.adMobGenAd = adMobGenAd;
    }

    public void setADMobGenInformationAdCallBack(IADMobGenInformationAdCallBack callBack) {
        this.callBack = callBack;
    }

    public void setData(TTFeedAd data) {
        this.data = data;
    }

    public void setInformationAdStyle(ADMobGenInformationAdStyle informationAdStyle) {
        this.informationAdStyle = informationAdStyle;
    }

    public void init() {
        // Clearing first lets init run again, for instance after new data is set, without stacking
        // a second click view.
        removeAllViews();
        customClickView = new LinearLayout(getContext());
        customClickView.setOrientation(LinearLayout.VERTICAL);
        // Both text views are added only when data is present, in the order title, then
        // description.
        if (data != null) {
            TextView title = new TextView(getContext());
            title.setText(data.getTitle());
            customClickView.addView(title);
            TextView description = new TextView(getContext());
            description.setText(data.getDescription());
            customClickView.addView(description);
        }
        // The click view spans the full width and is as tall as its texts.
        addView(customClickView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Returns null until init has run.
     */
    public ViewGroup getCustomClickView() {
        return customClickView;
    }

    public void render() {
        if (callBack != null && !renderReported) {
            renderReported = true;
            callBack.onADRenderSuccess();
        }
    }

    /**
     * The platform reports exposure itself (onAdShow), so nothing is counted here.
     */
    public void exposure() {
    }

    /**
     * After the callback is cleared, a later render reports nothing. renderReported is not reset.
     */
    public void destroy() {
        removeAllViews();
        callBack = null;
    }
}
