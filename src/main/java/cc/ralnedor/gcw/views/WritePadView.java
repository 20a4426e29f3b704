/*
 * Collects the current stroke in one Path from touch events and draws it live in onDraw. When the
 * finger lifts, it renders the path onto a new transparent bitmap the size given to the
 * constructor and clears the path. It then passes the bitmap to the hosting activity, but only
 * when the context is a WritePadActivity. Each stroke gets its own full-size bitmap.
 */
package cc.ralnedor.gcw.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.View;

import cc.ralnedor.gcw.activity.home.WritePadActivity;

/**
 * The writing surface of the handwriting pad: it draws the stroke under the finger, and when the
 * finger lifts hands the finished stroke as a bitmap to the pad's background (one undo step).
 */
public class WritePadView extends View {

	private final int width;

	private final int height;

	private final Path path = new Path();

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WritePadView(Context context, int width, int height) {
		super(context);
		this.width = width;
		this.height = height;
		setLayoutParams(new ViewGroup.LayoutParams(width, height));
		setFocusable(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(8);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setColor(0xFF000000);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			path.moveTo(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			path.lineTo(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
			path.lineTo(event.getX(), event.getY());
			// An ARGB_8888 bitmap starts fully transparent, so layered over earlier strokes it
			// shows only this stroke. At 4 bytes a pixel, a 1000x500 pad costs 2,000,000 bytes per
			// stroke.
			Bitmap stroke = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			new Canvas(stroke).drawPath(path, paint);
			// The path is reset after rendering, so the next DOWN starts an empty path and the
			// finished stroke now lives only in its bitmap.
			path.reset();
			if (getContext() instanceof WritePadActivity) {
				((WritePadActivity) getContext()).setPadBackground(stroke);
			}
			break;
		}
		// The view is redrawn after every event, including UP, so the live copy of a finished
		// stroke disappears.
		invalidate();
		// Returning true claims the gesture, so MOVE and UP events keep arriving after DOWN.
		return true;
	}
}
