/*
 * Keeps two values in 0..100 with first never above second, and both setters enforce this by
 * clamping. onDraw maps each value to an x position across the width, inset by the handle radius,
 * and onTouchEvent uses the reverse mapping. The handle to move is chosen once, on DOWN, and kept
 * in draggingFirst for the rest of the gesture. The listener receives the clamped value.
 */
package cc.ralnedor.gcw.views.capture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two handles marking a range, both as percentages (0-100) of the bar. Dragging the
 * handle nearest the finger moves it (never past the other one) and reports its new value.
 */
public class RangeProgressBar extends View {

	public interface OnDataChangedListener {
		void onFirstDataChanged(float value);

		void onSecondDataChanged(float value);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private float firstValue = 0;

	private float secondValue = 100;

	private boolean draggingFirst;

	private OnDataChangedListener listener;

	public RangeProgressBar(Context context) {
		this(context, null);
	}

	public RangeProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The listener may be null, in which case moves are simply not reported.
	 */
	public void setOndataChanged(OnDataChangedListener listener) {
		this.listener = listener;
	}

	public float getFirstValue() {
		return firstValue;
	}

	public float getSecondValue() {
		return secondValue;
	}

	public void setFirstValue(float value) {
		// Clamps to [0, secondValue]. With second at 80, a value of 120 becomes 80 and a value of
		// -5 becomes 0.
		firstValue = Math.max(0, Math.min(value, secondValue));
		invalidate();
	}

	public void setSecondValue(float value) {
		// Clamps to [firstValue, 100], so the second handle can never pass the first.
		secondValue = Math.min(100, Math.max(value, firstValue));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float mid = getHeight() / 2f;
		// The handle radius is a quarter of the height, but at least 4 px. A height of 40 gives a
		// radius of 10.
		float radius = Math.max(4, getHeight() / 4f);
		float usable = getWidth() - 2 * radius;
		// With width 420 and radius 10, usable is 400, so a firstValue of 25 puts x1 at 10 + 100 =
		// 110.
		float x1 = radius + usable * firstValue / 100;
		float x2 = radius + usable * secondValue / 100;
		paint.setColor(0xFFCCCCCC);
		canvas.drawRect(radius, mid - 2, getWidth() - radius, mid + 2, paint);
		paint.setColor(0xFFFF3333);
		canvas.drawRect(x1, mid - 2, x2, mid + 2, paint);
		canvas.drawCircle(x1, mid, radius, paint);
		canvas.drawCircle(x2, mid, radius, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getWidth() <= 0) {
			return false;
		}
		float radius = Math.max(4, getHeight() / 4f);
		float usable = getWidth() - 2 * radius;
		// Reverses onDraw's mapping and clamps to 0..100. With radius 10 and usable 400, a touch
		// at x 110 gives 25.
		float value = Math.max(0, Math.min(100, (event.getX() - radius) * 100f / usable));
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Takes the handle whose value is closer to the touch; on a tie the first handle is
			// taken.
			draggingFirst = Math.abs(value - firstValue) <= Math.abs(value - secondValue);
		}
		if (draggingFirst) {
			setFirstValue(value);
			if (listener != null) {
				// Reports the value after clamping, not the raw touch value.
				listener.onFirstDataChanged(firstValue);
			}
		} else {
			setSecondValue(value);
			if (listener != null) {
				listener.onSecondDataChanged(secondValue);
			}
		}
		return true;
	}
}
