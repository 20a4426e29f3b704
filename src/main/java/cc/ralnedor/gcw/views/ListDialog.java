/*
 * Shows a title-less dialog listing strings supplied by a ListDialogListener and reports the
 * tapped index back to it. The list is read from the listener once, in the constructor. The dialog
 * never dismisses itself; the listener receives the dialog and decides whether to close it.
 */
package cc.ralnedor.gcw.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnedor.gcw.R;

import java.util.List;

public class ListDialog extends Dialog {
    private ListDialogListener listener;
    private List<String> items;
    private Context context;

    private ListView listView;

    public ListDialog(Context context, ListDialogListener listener) {
        super(context);
        this.context = context;
        // The listener must already return its items here, since getItems is called only once, at
        // construction.
        this.items = listener.getItems();
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_list);
        listView = (ListView) findViewById(R.id.dialog_listview);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ItemAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemPicked(ListDialog.this, position);
            }
        });
    }

    /**
     * Fires the same callback as a tap, so code can pick an index without user input. The index is
     * passed on unchecked.
     */
    public void notifySelected(int i) {
        listener.onItemPicked(this, i);
    }

    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Each row's id is simply its position.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ItemHolder holder;
            // A new row is inflated and its TextView cached in the ItemHolder tag. A recycled row
            // reuses that holder and only gets new text, keeping the centre gravity set when it
            // was first inflated.
            if (view == null) {
                holder = new ItemHolder();
                view = LayoutInflater.from(context).inflate(R.layout.dialog_list_item, null);
                holder.label = ((TextView) view.findViewById(R.id.dialog_list_item_text));
                String text = items.get(i);
                holder.label.setText(text);
                holder.label.setGravity(Gravity.CENTER);
                view.setTag(holder);
            } else {
                holder = (ItemHolder) view.getTag();
                holder.label.setText(items.get(i));
            }

            return view;
        }
    }

    static class ItemHolder {
        public TextView label;


    }

    /**
     * getItems supplies the rows; onItemPicked receives the dialog and the 0-based index from a
     * tap or from notifySelected.
     */
    public interface ListDialogListener {
        public List<String> getItems();

        public void onItemPicked(Dialog dialog, int pos);
    }
}
