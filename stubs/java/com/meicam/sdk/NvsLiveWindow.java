// Stand-in for the Meishe (meicam) SDK NvsLiveWindow: the view a preview or timeline is shown in.
package com.meicam.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NvsLiveWindow extends FrameLayout {
	public static final int FILLMODE_PRESERVEASPECTCROP = 0;
	public static final int FILLMODE_PRESERVEASPECTFIT = 1;

	private int fillMode = FILLMODE_PRESERVEASPECTCROP;

	public NvsLiveWindow(Context context) {
		super(context);
	}

	public NvsLiveWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFillMode(int fillMode) {
		this.fillMode = fillMode;
	}
}
