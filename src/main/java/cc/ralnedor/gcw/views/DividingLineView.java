/*
 * A plain view painted light grey over its whole area; the size the layout gives it makes it a
 * line.
 */
package cc.ralnedor.gcw.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/** A thin grey line between two blocks. */
public class DividingLineView extends View {

	public DividingLineView(Context context) {
		this(context, null);
	}

	public DividingLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.LTGRAY);
	}
}
