/*
 * Binds a cast device's name as a title-only row. A tap anywhere on the row reports the position
 * given at bind time to the listener.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.view.View;

import cc.ralnedor.gcw.adapter.TvDeviceAdapter;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

/** A TV found for casting: its name; a tap selects it by position. */
public class TVDeviceItemView extends RowItemView {

	private final TvDeviceAdapter.OnDeviceSelectListener listener;

	public TVDeviceItemView(Context context, TvDeviceAdapter.OnDeviceSelectListener listener) {
		super(context);
		this.listener = listener;
	}

	public void setData(LelinkServiceInfo device, final int position) {
		bind(null, device.getName(), null);
		// The click listener is replaced on each setData, so a reused row reports its current
		// position, not its first one.
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onSelect(position);
				}
			}
		});
	}
}
