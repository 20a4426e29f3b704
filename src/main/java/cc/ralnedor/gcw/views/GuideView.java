/*
 * Builds a full-screen hint over the activity's decor view. The Builder fills in the target, the
 * hint view, the side and the shape, and show() then measures the target's window position into
 * the hole rectangle and places the hint next to it. onDraw dims everything and erases the hole. A
 * tap anywhere calls the callback, and hide() takes the overlay and its hint off again.
 */
package cc.ralnedor.gcw.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * First-run hint laid over the whole screen: the screen is dimmed except a window over the
 * target view, and the hint picture sits beside it on the chosen side. A tap calls the callback
 * (which hides the guide).
 */
public class GuideView extends FrameLayout {

	public enum Direction {
		LEFT, TOP, RIGHT, BOTTOM
	}

	public enum MyShape {
		CIRCULAR, RECTANGULAR, RECTANGULAR_HALF
	}

	public interface OnClickCallback {
		void onClickedGuideView();
	}

	private final Activity activity;

	private View targetView;

	private View customGuideView;

	private Direction direction = Direction.BOTTOM;

	private MyShape shape = MyShape.RECTANGULAR;

	private OnClickCallback onClickCallback;

	/**
	 * Drawing with the CLEAR mode erases pixels to transparent, which is what cuts the window out
	 * of the dim.
	 */
	private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final RectF hole = new RectF();

	private GuideView(Activity activity) {
		super(activity);
		this.activity = activity;
		// FrameLayout skips onDraw by default, and the dim and hole are drawn there.
		setWillNotDraw(false);
		// The software layer gives the view its own bitmap, so CLEAR erases the dim colour there
		// and not the window content below.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickCallback != null) {
					onClickCallback.onClickedGuideView();
				}
			}
		});
	}

	public void show() {
		// Calling show() while already shown, or before a target is set, does nothing.
		if (getParent() != null || targetView == null) {
			return;
		}
		int[] target = new int[2];
		// Window coordinates match the decor view the overlay is added to, so the hole lands on
		// the target.
		targetView.getLocationInWindow(target);
		hole.set(target[0], target[1], target[0] + targetView.getWidth(), target[1] + targetView.getHeight());
		if (shape == MyShape.RECTANGULAR_HALF) {
			// The hole is inset by a quarter of the target's height top and bottom: a target 80 px
			// tall at y 200 gives a hole from 220 to 260.
			hole.inset(0, targetView.getHeight() / 4f);
		}
		if (customGuideView != null) {
			LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			switch (direction) {
			case TOP:
				lp.leftMargin = (int) hole.left;
				lp.bottomMargin = 0;
				// The hint is measured first so it can sit above the hole; a hole top of 100 with
				// a hint 150 tall clamps the margin to 0.
				customGuideView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
				lp.topMargin = Math.max(0, (int) hole.top - customGuideView.getMeasuredHeight());
				break;
			case LEFT:
				lp.topMargin = (int) hole.top;
				break;
			case RIGHT:
				lp.leftMargin = (int) hole.right;
				lp.topMargin = (int) hole.top;
				break;
			default:
				lp.leftMargin = (int) hole.left;
				lp.topMargin = (int) hole.bottom;
				break;
			}
			addView(customGuideView, lp);
		}
		((ViewGroup) activity.getWindow().getDecorView()).addView(this,
				new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void hide() {
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		// Removing the hint lets a later show() add it again without it already having a parent.
		removeAllViews();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Translucent black over the whole screen, before the hole is erased.
		canvas.drawColor(0xB2000000);
		if (shape == MyShape.CIRCULAR) {
			// Half the larger side is the radius, so the circle covers the whole target rectangle.
			canvas.drawCircle(hole.centerX(), hole.centerY(), Math.max(hole.width(), hole.height()) / 2, clearPaint);
		} else {
			canvas.drawRect(hole, clearPaint);
		}
	}

	public static class Builder {

		private final GuideView guideView;

		private Builder(Context context) {
			// The context must be an Activity, since show() adds the view to that activity's
			// window.
			guideView = new GuideView((Activity) context);
		}

		public static Builder newInstance(Context context) {
			return new Builder(context);
		}

		public Builder setTargetView(View target) {
			guideView.targetView = target;
			return this;
		}

		public Builder setCustomGuideView(View view) {
			guideView.customGuideView = view;
			return this;
		}

		public Builder setDirection(Direction direction) {
			guideView.direction = direction;
			return this;
		}

		public Builder setShape(MyShape shape) {
			guideView.shape = shape;
			return this;
		}

		public Builder setOnClickCallback(OnClickCallback callback) {
			guideView.onClickCallback = callback;
			return this;
		}

		public GuideView build() {
			return guideView;
		}
	}
}
