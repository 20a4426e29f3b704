package cc.ralnedor.gcw.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** The small floating panel of an upload in progress; its owner moves it with touch events. */
public class DragViewGroup extends RelativeLayout {

	public DragViewGroup(Context context) {
		super(context);
	}

	public DragViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
