/*
 * Base for label pages that sit inside an outer scroller: it stores the outer scroller and page
 * position, passes them to the page's inner scroller once one exists, and gives subclasses empty
 * pull-to-refresh callbacks and two footer builders.
 */
package cc.ralnedor.gcw.fragments.label;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.fragments.BaseFragment;

import com.culiu.mhvp.core.OuterScroller;
import com.culiu.mhvp.core.InnerScrollerContainer;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;

public abstract class LabelBaseFragment extends BaseFragment implements InnerScrollerContainer, PullToRefreshBase.OnRefreshListener2 {

    /**
     * Callback for load progress; PullToRefreshArticleListFragment calls it with state 0 when a
     * pull-down starts and state 1 after results are shown, each time with increment -1.
     */
    public static interface OnLoadStateListener {
        public void onLoadStateChanged(int state, int increment);
    }

    protected int position;
    protected OuterScroller scroller;
    protected boolean enabled = true;
    protected View noMoreFooter;
    protected View labelFooter;

    @Override
    public void setOuterScroller(OuterScroller scroller, int position) {
        // The same scroller and position pair is not registered twice.
        if (scroller == this.scroller && position == this.position) return;

        this.scroller = scroller;
        this.position = position;
        // Before the inner view exists, getInnerScroller() may be null. The pair is only stored then, and
        // subclasses pass it on when they build their view.
        if (getInnerScroller() != null) getInnerScroller().registerOuterScroller(this.scroller, this.position);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    }

    /**
     * Both footers are inflated without a parent, so a subclass must attach them to its list
     * before they can show.
     */
    protected void initLabelFooter() {
        labelFooter = LayoutInflater.from(getActivity()).inflate(R.layout.label_detail_footer, null);
    }

    protected void initNoMoreFooter() {
        noMoreFooter = LayoutInflater.from(getActivity()).inflate(R.layout.show_detail_footer, null);
        TextView show_detail_noMoreData = (TextView) noMoreFooter.findViewById(R.id.show_detail_noMoreData);
        show_detail_noMoreData.setText("没有更多数据了");
        show_detail_noMoreData.setVisibility(View.VISIBLE);
        noMoreFooter.findViewById(R.id.show_detail_noView).setVisibility(View.GONE);
    }
}
