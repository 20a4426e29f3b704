/*
 * Supplies one list row per entry of an FgAnimList and draws each row with a
 * RecordingSetbackgroundSelectItemView. Every call reads the FgAnimList directly, so changes to it
 * appear after the next refresh.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.library.videoRecord.ui.FgAnimList;
import cc.ralnedor.gcw.views.item.RecordingSetbackgroundSelectItemView;

import com.telnolio.media.AvatorAnimItem;

public class AnimListAdapter extends BaseAdapter {

	private Context context;
	protected static int selectedIndex = -1;
	protected FgAnimList animList;
	private boolean enabled = true; // 是否可以点击
	private boolean selectable = false;

	public AnimListAdapter(Context context, FgAnimList animList) {
		this.context = context;
		this.animList = animList;
	}

	@Override
	public int getCount() {
		Log.d("test", "mList.size=" + animList.size());
		return animList.size();
	}

	@Override
	public Object getItem(int position) {
		return animList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		RecordingSetbackgroundSelectItemView itemView;
		// A recycled row is reused only when it is already this item view; any other view is
		// replaced by a new one.
		if (rowView != null && rowView instanceof RecordingSetbackgroundSelectItemView) {
			itemView = (RecordingSetbackgroundSelectItemView) rowView;
		} else {
			itemView = new RecordingSetbackgroundSelectItemView(context);
		}

		// AvatorAnimItem entries are bound through setPathData, and every other entry goes through
		// the plain setData.
		if (animList.get(position) instanceof AvatorAnimItem) {
			itemView.setPathData((AvatorAnimItem) animList.get(position));

		} else {
			itemView.setData(animList.get(position));
		}

		return itemView;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row reports the same clickable state, taken from the enabled flag, which starts
		// true.
		return enabled;
	}

}
