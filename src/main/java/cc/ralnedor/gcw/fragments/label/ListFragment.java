/*
 * Builds a plain inner list page once and returns the same root view on later onCreateView calls,
 * first removing it from any earlier parent because a view can have only one parent.
 */
package cc.ralnedor.gcw.fragments.label;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.ralnedor.gcw.R;

import com.culiu.mhvp.core.InnerListView;

public abstract class ListFragment extends LabelBaseFragment {
    protected View rootView;
    protected InnerListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (listView != null && rootView != null) {
            if (rootView.getParent() != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                parent.removeView(rootView);
            }
            return rootView;
        }

        rootView = inflater.inflate(R.layout.label_detail_fragment_list, null);
        listView = (InnerListView) rootView.findViewById(R.id.listView);

        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setDividerHeight(0);
        // The list registers with the scroller and position that setOuterScroller stored before
        // the view was built.
        listView.registerOuterScroller(scroller, position);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
