/*
 * Text shown in at most three lines until it is tapped; each tap switches between that limit and
 * no limit.
 */
package cc.ralnedor.gcw.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/** Long text folded to three lines; a tap unfolds or folds it again. */
public class FolderTextView extends TextView implements View.OnClickListener {

	private static final int FOLDED_LINES = 3;

	private boolean folded = true;

	public FolderTextView(Context context) {
		this(context, null);
	}

	public FolderTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMaxLines(FOLDED_LINES);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The view starts folded, so the first tap unfolds it; Integer.MAX_VALUE in effect lifts
		// the line cap.
		folded = !folded;
		setMaxLines(folded ? FOLDED_LINES : Integer.MAX_VALUE);
	}
}
