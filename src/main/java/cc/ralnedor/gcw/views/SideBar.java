/*
 * Draws a column of index letters spread evenly down the view. A touch maps the finger's height to
 * a letter index and reports it to the change listener only when it differs from the last one.
 * Lifting the finger or a cancel resets that index and calls the up listener.
 */
package cc.ralnedor.gcw.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Column of index letters beside a list: touching or sliding over it reports the letter's
 * position, and lifting the finger is reported too.
 */
public class SideBar extends View {

	public interface OnLetterChangedListener {
		void onLetterChanged(int position);
	}

	public interface OnTouchingUpListener {
		void onTouchingUp();
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private List<String> letters = new ArrayList<String>();

	/**
	 * -1 means no letter is under the finger, so the first touch is always reported.
	 */
	private int current = -1;

	private OnLetterChangedListener letterListener;

	private OnTouchingUpListener upListener;

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(0xFF666666);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setLetters(List<String> letters) {
		this.letters = letters;
		invalidate();
	}

	public void setOnTouchingLetterChangedListener(OnLetterChangedListener listener) {
		this.letterListener = listener;
	}

	public void setOnTouchingUpChangedListener(OnTouchingUpListener listener) {
		this.upListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (letters.isEmpty()) {
			return;
		}
		// Each letter gets an equal share of the height: 26 letters in 260 px give 10 px each.
		float cell = (float) getHeight() / letters.size();
		for (int i = 0; i < letters.size(); i++) {
			// A third of the text size is added to the cell's middle to set the baseline, so the
			// letter sits near the cell's centre.
			canvas.drawText(letters.get(i), getWidth() / 2f, cell * i + cell / 2 + paint.getTextSize() / 3, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no letters the touch is not taken at all.
		if (letters.isEmpty()) {
			return false;
		}
		// With a height of 260 and 26 letters, y = 135 gives 13.5, which is cut to letter 13.
		int position = (int) (event.getY() / getHeight() * letters.size());
		// The clamp keeps a finger above or below the view on the first or last letter.
		position = Math.max(0, Math.min(letters.size() - 1, position));
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			current = -1;
			if (upListener != null) {
				upListener.onTouchingUp();
			}
			break;
		default:
			// Sliding within one letter's cell reports nothing more.
			if (position != current) {
				current = position;
				if (letterListener != null) {
					letterListener.onLetterChanged(position);
				}
			}
			break;
		}
		// Taking every event keeps the moves and the release coming to this view.
		return true;
	}
}
