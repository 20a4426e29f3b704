/*
 * Wraps a RecyclerView adapter so that fixed header views come before its items and fixed footer
 * views come after them. Positions run in order: headers, then inner items, then footers.
 * getItemViewType tags header and footer slots with reserved view types, and onCreateViewHolder
 * turns those types back into holders around the stored views. Everything else is forwarded to the
 * inner adapter, with the header count subtracted from the position. The inner adapter may be
 * null, in which case only headers and footers are shown.
 */
package cc.ralnedor.gcw.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class HeaderFooterAdapter extends RecyclerView.Adapter {

    private RecyclerView.Adapter mInnerAdapter;

    /**
     * The caller's list is kept by reference, not copied, so later changes to that list change
     * what this adapter shows.
     */
    private ArrayList<View> mHeaders;

    private ArrayList<View> mFooters;

    /**
     * Header i uses view type TYPE_HEADER + i and footer i uses TYPE_FOOTER + i. These share one
     * space with the inner adapter's types, so the inner adapter must not use those values.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;

    /**
     * Sits halfway between MIN_VALUE and zero, leaving 2^30 type values for headers before they
     * would run into the footer range.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE / 2;

    public HeaderFooterAdapter(ArrayList<View> headers, ArrayList<View> footers, RecyclerView.Adapter adapter) {

        // A null list is replaced by an empty one, so the count methods never see null.
        if (headers == null) {
            mHeaders = new ArrayList<>();
        } else {
            mHeaders = headers;
        }

        if (footers == null) {
            mFooters = new ArrayList<>();
        } else {
            mFooters = footers;
        }

        mInnerAdapter = adapter;
    }

    @Override
    public int getItemViewType(int position) {

        int numHeaders = getHeaderCount();
        // With 2 headers, 5 inner items and 1 footer: position 1 gives TYPE_HEADER+1, position 3
        // gives the inner adapter's type for item 1, and position 7 gives TYPE_FOOTER+0.
        if (position < numHeaders) {
            return TYPE_HEADER + position;
        }

        int adjPosition = position - numHeaders;
        int adapterCount = 0;
        if (mInnerAdapter != null) {
            adapterCount = mInnerAdapter.getItemCount();
            if (adjPosition < adapterCount) {
                return mInnerAdapter.getItemViewType(adjPosition);
            }
        }

        return TYPE_FOOTER + (adjPosition - adapterCount);
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Header and footer types are decoded back to list indices. Any other type is assumed to
        // belong to the inner adapter.
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + getHeaderCount()) {
            return new FixedViewHolder(mHeaders.get(viewType - TYPE_HEADER));
        }
        if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + getFooterCount()) {
            return new FixedViewHolder(mFooters.get(viewType - TYPE_FOOTER));
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    /**
     * holder是负责View显示的类，当有需要显示的ITEM创建的时候都是从holder里获取的
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Headers: We don't need to bind anything in a header.
        int numHeaders = getHeaderCount();
        // Header holders only wrap views built beforehand, so there is nothing to bind.
        if (position < numHeaders) {
            return;
        }

        int adjPosition = position - numHeaders;
        if (mInnerAdapter != null) {
            int adapterCount = mInnerAdapter.getItemCount();
            if (adjPosition < adapterCount) {
                // The inner adapter binds using the position shifted past the headers, so it sees
                // its own 0-based indices.
                mInnerAdapter.onBindViewHolder(holder, adjPosition);
                return;
            }
        }

        // Footers: We don't need to bind anything in a footer.
    }

    @Override
    public int getItemCount() {

        // The total is headers plus footers plus inner items; with a null inner adapter, it is
        // just headers plus footers.
        int count;
        if (mInnerAdapter != null) {
            count = getFooterCount() + getHeaderCount() + mInnerAdapter.getItemCount();
        } else {
            count = getFooterCount() + getHeaderCount();
        }

        return count;
    }

    public int getHeaderCount() {

        return mHeaders.size();
    }

    public int getFooterCount() {

        return mFooters.size();
    }

    /**
     * Wraps a header or footer view as is; binding never touches it.
     */
    class FixedViewHolder extends RecyclerView.ViewHolder {

        public FixedViewHolder(View itemView) {

            super(itemView);
        }
    }
}
