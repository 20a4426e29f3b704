/*
 * Lists discovered LelinkServiceInfo TV devices as TVDeviceItemView rows. Each row is handed its
 * position so that a tap can report the device index back through OnDeviceSelectListener.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.views.item.TVDeviceItemView;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.ArrayList;

/**
 * TV结果列表的adapter
 */
public class TvDeviceAdapter extends BaseAdapter {
    private Context context;
    /**
     * The empty list created here is replaced by the constructor's argument.
     */
    private ArrayList<LelinkServiceInfo> devices = new ArrayList<>();
    private OnDeviceSelectListener listener;

    public TvDeviceAdapter(Context context , ArrayList<LelinkServiceInfo> devices , OnDeviceSelectListener listener) {
        this.context = context;
        this.devices = devices;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the device object itself, so getItem and getDevice agree for any position.
        return getDevice(position);
    }

    public LelinkServiceInfo getDevice(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TVDeviceItemView view = null;
        if (convertView == null || !(convertView instanceof TVDeviceItemView)) {
            // The listener is supplied only when a row is built; reused rows keep the one passed
            // at that time, which is this adapter's listener.
            view = new TVDeviceItemView(context , listener);
        }else{
            view = (TVDeviceItemView)convertView;
        }
        view.setData(devices.get(position) , position);
        return view;
    }

    public interface OnDeviceSelectListener{
        /**
         * Receives the row index, which the caller can pass to getDevice to get the chosen device.
         */
        void onSelect(int index);
    }
}
