/*
 * Binds each ExpertType to an ExpertAuthItemView, creating a new view only when the recycled one
 * is missing or of another class.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.entity.expert.ExpertType;
import cc.ralnedor.gcw.views.item.ExpertAuthItemView;

import java.util.ArrayList;

public class ExpertTypeAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ExpertType> types;

    public ExpertTypeAdapter(Context context, ArrayList<ExpertType> types) {
        this.context = context;
        this.types = types;
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0 for every row, so code that needs the type
        // behind a position has to read the list passed to the constructor.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExpertAuthItemView authItemView;
        if (convertView != null && convertView instanceof ExpertAuthItemView) {
            authItemView = (ExpertAuthItemView) convertView;
        } else {
            authItemView = new ExpertAuthItemView(context);
        }
        authItemView.setData(types.get(position));
        return authItemView;
    }

}
