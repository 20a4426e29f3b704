/*
 * Draws the image clipped to the view's rectangle with rounded corners, recomputed on every draw.
 */
package cc.ralnedor.gcw.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView with rounded corners (a tenth of its shorter side). */
public class SelectableRoundedImageView extends ImageView {

	private final Path clip = new Path();

	public SelectableRoundedImageView(Context context) {
		super(context);
	}

	public SelectableRoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A 200 by 120 view gets corners of radius 12.
		float radius = Math.min(getWidth(), getHeight()) / 10f;
		clip.reset();
		clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
		canvas.save();
		// The clip is set before the superclass draws, so the image corners are cut too.
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
