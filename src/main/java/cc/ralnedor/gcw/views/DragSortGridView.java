/*
 * Lets the user reorder grid cells with a long press and a release. In drag model 1 the long-click
 * listener records the picked position and dims that cell. On the next up or cancel, onTouchEvent
 * finds the cell under the finger, asks a CustomBaseAdapter to move the item, and then refreshes
 * the grid.
 */
package cc.ralnedor.gcw.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cc.ralnedor.gcw.adapter.CustomBaseAdapter;

/**
 * Grid whose cells can be moved: in drag model 1 a long press picks a cell up, and lifting the
 * finger over another cell moves it there (the adapter's updatePosition reorders the data).
 */
public class DragSortGridView extends GridView {

	/**
	 * Only 1 turns dragging on; the default 0 leaves long presses to normal handling.
	 */
	private int dragModel;

	private int dragPosition = INVALID_POSITION;

	public DragSortGridView(Context context) {
		this(context, null);
	}

	public DragSortGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (dragModel != 1) {
					return false;
				}
				// Returning true consumes the long press, and the stored position marks a drag as
				// running until the next up or cancel.
				dragPosition = position;
				view.setAlpha(0.5f);
				return true;
			}
		});
	}

	public void setDragModel(int dragModel) {
		this.dragModel = dragModel;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (dragPosition != INVALID_POSITION && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			int target = pointToPosition((int) ev.getX(), (int) ev.getY());
			int from = dragPosition;
			dragPosition = INVALID_POSITION;
			// A cancel, a release outside every cell, or a release over the picked cell itself
			// moves nothing.
			if (action == MotionEvent.ACTION_UP && target != INVALID_POSITION && target != from
					&& getAdapter() instanceof CustomBaseAdapter) {
				((CustomBaseAdapter) getAdapter()).updatePosition(from, target);
			}
			((CustomBaseAdapter) getAdapter()).notifyDataSetChanged();
		}
		return super.onTouchEvent(ev);
	}
}
