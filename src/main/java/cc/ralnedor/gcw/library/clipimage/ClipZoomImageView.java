package cc.ralnedor.gcw.library.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture fitted to the view and lets the user zoom it with two
 * fingers or a double tap (between 1x and 4x) and move it with one finger. clip() returns the
 * square of the shown picture between the horizontal padding set with setHorizontalPadding().
 */
public class ClipZoomImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	private float baseScale;
	private float lastX, lastY;
	private int horizontalPadding;

	public ClipZoomImageView(Context context) {
		this(context, null);
	}

	public ClipZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				zoomBy(currentScale() > baseScale * 1.5f ? baseScale / currentScale() : 2f, e.getX(), e.getY());
				return true;
			}
		});
	}

	public void setHorizontalPadding(int padding) {
		horizontalPadding = padding;
		fit();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	/** Scales the picture to fit (or, with a clip square, to cover the square) and centres it. */
	private void fit() {
		Drawable d = getDrawable();
		int w = getWidth(), h = getHeight();
		if (d == null || w == 0 || h == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
		baseScale = horizontalPadding > 0 ? (w - 2f * horizontalPadding) / Math.min(dw, dh) : Math.min(w / dw, h / dh);
		matrix.setScale(baseScale, baseScale);
		matrix.postTranslate((w - dw * baseScale) / 2, (h - dh * baseScale) / 2);
		setImageMatrix(matrix);
	}

	private float currentScale() {
		float[] values = new float[9];
		matrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private void zoomBy(float factor, float x, float y) {
		float target = Math.max(baseScale, Math.min(baseScale * MAX_SCALE, currentScale() * factor));
		float f = target / currentScale();
		matrix.postScale(f, f, x, y);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
			if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				setImageMatrix(matrix);
			}
			lastX = event.getX();
			lastY = event.getY();
		}
		if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
			int other = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(other);
			lastY = event.getY(other);
		}
		return true;
	}

	/** The part of the view inside the clip square, as drawn now. */
	public Bitmap clip() {
		Bitmap whole = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		draw(new Canvas(whole));
		int size = Math.min(getWidth() - 2 * horizontalPadding, getHeight());
		return Bitmap.createBitmap(whole, (getWidth() - size) / 2, (getHeight() - size) / 2, size, size);
	}
}
