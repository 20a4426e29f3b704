/*
 * Lays out its children in a box whose width comes from the parent and whose height is derived
 * from that width by a fixed ratio.
 */
package cn.ixdania.admobgensdk.toutiao.widget;

import android.content.Context;
import android.widget.RelativeLayout;

public class AspectRatioLayout extends RelativeLayout {

    private int aspectWidth;
    private int aspectHeight;

    public AspectRatioLayout(Context context) {
        super(context);
    }

    public AspectRatioLayout(Context context, int aspectWidth, int aspectHeight) {
        super(context);
        this.aspectWidth = aspectWidth;
        this.aspectHeight = aspectHeight;
    }

    @Override
    protected void onMeasure(int wMS, int hMS) {
        // getDefaultSize takes the spec's size for exact or at-most specs and returns 0 when the
        // spec is unspecified; the incoming height spec is then replaced.
        setMeasuredDimension(getDefaultSize(0, wMS), getDefaultSize(0, hMS));
        int measureWidth = getMeasuredWidth();
        int measureHeight;
        if (aspectHeight > 0 && aspectWidth > 0) {
            measureHeight = measureWidth * aspectHeight / aspectWidth;
        } else {
            // Without a positive ratio, as with the one-argument constructor, the height is 5/32
            // of the width: 1080 gives 168.
            measureHeight = measureWidth * 5 / 32;
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.EXACTLY));
    }
}
