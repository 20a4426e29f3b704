/*
 * Lists the values of one VideoCondition as filter options and marks one of them with a highlight
 * text color and a visible check image. When selectedIndex is -1, the first option is marked.
 * Otherwise the option whose value equals condition.getSelected() is marked.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.video.VideoCondition;
import cc.ralnedor.gcw.entity.video.VideoConditionValue;

import java.util.ArrayList;

public class VideoFilterAdapter extends BaseAdapter {

    private VideoCondition condition;
    private Context context;
    /**
     * This is only compared with -1; any other value means the selection comes from the condition,
     * not from this index.
     */
    private int selectedIndex;

    public VideoFilterAdapter(Context context, VideoCondition condition, int selectedIndex) {
        this.context = context;
        this.condition = condition;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return condition.getValues().size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A view is inflated only when none is recycled; no holder is kept, so the child views are
        // looked up again on each bind.
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.video_list_filter_item, null);
        }
        TextView itemTextView = (TextView) view.findViewById(R.id.spinner_item_content);
        ImageView imageView = (ImageView) view.findViewById(R.id.spinner_item_choose);
        ArrayList<VideoConditionValue> values = condition.getValues();
        itemTextView.setText(values.get(position).getName());
        if(selectedIndex != -1){
            // Options are matched by their value string, so if values repeat, more than one option
            // can be marked; getValue() must be non-null.
            if (values.get(position).getValue().equals(condition.getSelected())) {
                // The colors are opaque ARGB values. Every branch sets both the color and the
                // check visibility, so a recycled row never keeps the previous row's marking.
                itemTextView.setTextColor(0xfff83e3f);
                imageView.setVisibility(View.VISIBLE);
            } else {
                itemTextView.setTextColor(0xff333333);
                imageView.setVisibility(View.GONE);
            }
        } else {
            if(position == 0){
                itemTextView.setTextColor(0xfff83e3f);
                imageView.setVisibility(View.VISIBLE);
            } else {
                itemTextView.setTextColor(0xff333333);
                imageView.setVisibility(View.GONE);
            }
        }
        return view;
    }
}
