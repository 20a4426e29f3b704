/*
 * Draws a circular progress ring: a grey full circle as the background and a white arc starting at
 * the top and sweeping clockwise in proportion to progress out of 100. setProgress supplies the
 * progress, the stroke width and the ratio of view height to ring radius, then asks for a redraw.
 * onDraw works out the geometry from the current view size on each pass.
 */
package cc.ralnedor.gcw.views.capture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RoundCompletedProgressView extends View {

    public RoundCompletedProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        initPaints();
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        bgColor = 0xff666666;
        progressColor = Color.WHITE;
    }

    private void initPaints() {
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(bgColor);
        bgPaint.setStyle(Paint.Style.STROKE);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setARGB(255, 255, 255, 255);
        textPaint.setTextSize(baseRadius / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bgPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeWidth(strokeWidth);

        // The ring's inner radius is the height divided by scale. The arc runs on the stroke's
        // centre line, half a stroke further out, so its inner edge sits at that radius: height
        // 200, scale 4 and stroke 10 give 50 and 55.
        baseRadius = getHeight() / scale;

        arcRadius = baseRadius + strokeWidth / 2;

        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        RectF arcRectF = new RectF();
        arcRectF.left = centerX - arcRadius;
        arcRectF.top = centerY - arcRadius;
        // left plus twice the radius, i.e. centerX + arcRadius, so the rect is the square bounding
        // the circle.
        arcRectF.right = centerX - arcRadius + arcRadius * 2;
        arcRectF.bottom = centerY - arcRadius + arcRadius * 2;

        canvas.drawArc(arcRectF, 180, 360, false, bgPaint);
        if (progress > 0) {
            RectF arcRectF2 = new RectF();
            arcRectF2.left = centerX - arcRadius;
            arcRectF2.top = centerY - arcRadius;
            arcRectF2.right = centerX - arcRadius + arcRadius * 2;
            arcRectF2.bottom = centerY - arcRadius + arcRadius * 2;
            // Sweep is progress / 100 of a full turn from -90 degrees (12 o'clock), so 25 gives 90
            // degrees, ending at 3 o'clock. The float cast keeps the division from truncating to
            // 0.
            canvas.drawArc(arcRectF2, -90, (float) progress / maxProgress * 360, false, progressPaint);
        }
    }

    /**
     * Uses postInvalidate, so it can be called from a thread other than the UI thread; width and
     * proportion feed the stroke and radius on the next draw.
     */
    public void setProgress(int progress, int progressWidth, float proportion) {
        this.progress = progress;
        this.strokeWidth = progressWidth;
        this.scale = proportion;
        postInvalidate();
    }

    private Paint
            bgPaint,
            progressPaint,
            textPaint;
    private int progress;
    private int bgColor;
    private int progressColor;
    /**
     * Fixed scale of the sweep: progress 100 fills the whole ring.
     */
    private int maxProgress = 100;
    private float strokeWidth;//画笔宽度
    private float baseRadius;
    private float arcRadius;
    private float scale;
    private int centerX;
    private int centerY;
}
