package cc.ralnedor.gcw.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/** A GridView inside a scrolling parent: it is as tall as all its rows and never scrolls itself. */
public class NonScrollGridView extends GridView {

	public NonScrollGridView(Context context) {
		super(context);
	}

	public NonScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
		// GridView gives every row the first cell's height: add up each row's tallest cell instead
		int height = getListPaddingTop() + getListPaddingBottom(), row = 0;
		for (int i = 0; i < getCount(); i++) {
			View cell = getAdapter().getView(i, null, this);
			cell.measure(MeasureSpec.makeMeasureSpec(getColumnWidth(), MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
			if (i % getNumColumns() == 0) {
				height += row + (i > 0 ? getVerticalSpacing() : 0);
				row = 0;
			}
			row = Math.max(row, cell.getMeasuredHeight());
		}
		setMeasuredDimension(getMeasuredWidth(), height + row);
	}
}
