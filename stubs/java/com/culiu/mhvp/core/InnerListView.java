// Stand-in for the MagicHeaderViewPager library's inner list: a ListView that remembers its outer scroller, page position and the view that receives its touches (itself unless set).
package com.culiu.mhvp.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class InnerListView extends ListView implements InnerScroller {
	private OuterScroller outerScroller;
	private int position;
	private View receiveView;

	public InnerListView(Context context) {
		super(context);
	}

	public InnerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void registerOuterScroller(OuterScroller scroller, int position) {
		this.outerScroller = scroller;
		this.position = position;
	}

	public void setReceiveView(View view) {
		receiveView = view;
	}

	@Override
	public View getReceiveView() {
		return receiveView != null ? receiveView : this;
	}
}
