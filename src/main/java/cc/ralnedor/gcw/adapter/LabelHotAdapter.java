/*
 * Shows one LabelHotItemView per label, in list order, reusing any view the parent hands back and
 * binding it to the label at that position.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.entity.label.Label;
import cc.ralnedor.gcw.views.item.LabelHotItemView;

import java.util.ArrayList;

public class LabelHotAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Label> labels;
    public LabelHotAdapter(Context context, ArrayList<Label> labels) {
        super();
        this.context = context;
        this.labels = labels;
    }

    @Override
    public int getCount() {
        return this.labels.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The row id is the position itself, so ids shift when labels are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LabelHotItemView itemView;
        if(view == null) {
            itemView = new LabelHotItemView(this.context);
        } else {
            // The recycled view is cast without a type check, so the parent must only hand back
            // views this adapter created.
            itemView = (LabelHotItemView)view;
        }
        itemView.setData(this.labels.get(i));
        return itemView;
    }
}
