package cc.ralnedor.gcw.views.capture;

import android.content.Context;
import android.util.AttributeSet;

/** The range picker of the cover screens: the start and end (percent of the video) to take. */
public class FxSelect extends RangeProgressBar {

	public FxSelect(Context context) {
		super(context);
	}

	public FxSelect(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
