/*
 * Shows ExpertCondition entries, each bound into an ExpertDetailItemView together with the
 * conditionType fixed at construction and the current keyword. The keyword starts out null and
 * changes only through setKeyword.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.entity.expert.ExpertCondition;
import cc.ralnedor.gcw.views.item.ExpertDetailItemView;

import java.util.ArrayList;

public class ExpertConditionAdapter extends BaseAdapter {

    private String keyword;
    private int conditionType;
    private Context context;
    private ArrayList<ExpertCondition> conditions;

    public ExpertConditionAdapter(Context context, ArrayList<ExpertCondition> conditions, int conditionType) {
        this.context = context;
        this.conditions = conditions;
        this.conditionType = conditionType;
    }

    @Override
    public int getCount() {
        return conditions.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExpertDetailItemView detailItemView;
        // A recycled ExpertDetailItemView is rebound with new data; a view of any other class is
        // replaced.
        if (convertView != null && convertView instanceof ExpertDetailItemView) {
            detailItemView = (ExpertDetailItemView) convertView;
        } else {
            detailItemView = new ExpertDetailItemView(context);
        }
        detailItemView.setData(conditions.get(position), conditionType, keyword);
        return detailItemView;
    }

    /**
     * This does not call notifyDataSetChanged, so rows pick up the new keyword only when they are
     * next bound; visible rows change only after the list is refreshed.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
