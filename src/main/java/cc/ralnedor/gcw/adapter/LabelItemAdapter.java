/*
 * Supplies LabelItemView cells for a list of labels, passing each the layout type and the
 * LabelAdapter.LabelCallback given at construction. While the list is empty it reports two cells
 * that stay unbound; otherwise each position binds its label and the callback.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.entity.label.Label;
import cc.ralnedor.gcw.views.item.LabelItemView;
import cc.ralnedor.gcw.views.item.MeItemView;

import java.util.ArrayList;

public class LabelItemAdapter extends BaseAdapter {
    private Context context;
    private int layoutType;
    private ArrayList<Label> labels;
    private LabelAdapter.LabelCallback callback;
    public LabelItemAdapter(Context context, ArrayList<Label> labels,int layoutType,LabelAdapter.LabelCallback callback) {
        super();
        this.context = context;
        this.labels = labels;
        this.layoutType=layoutType;
        this.callback=callback;
    }

    // Two placeholder cells are shown while there are no labels
    @Override
    public int getCount() {
        return labels.size() > 0 ? labels.size() : 2;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LabelItemView itemView;
        // The size check comes first, so labels.get is never called on an empty list, where it
        // would throw.
        boolean hasData = labels.size() > 0 && labels.get(i) != null;
        if((view == null) || !(view instanceof LabelItemView) || !hasData) {
            // The position reaches the view only through this constructor, so a reused view keeps
            // the index it was first built with.
            itemView = new LabelItemView(context,layoutType, i);
        } else {
            itemView = (LabelItemView)view;
        }
        // Placeholder cells and null entries get a fresh item view, with no data or
        // callback attached.
        if(hasData) {
            itemView.setData(labels.get(i),callback);
        }
        return itemView;
    }
}
