/*
 * Adapter over one static list shared by every instance, so any adapter shows whatever the latest
 * constructor or outside refill put there. Edit mode 2 turns each row into a check-box row; any
 * other value gives the two-line row with title and formatted size.
 */
package cc.ralnedor.gcw.compat.download.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.gcw.utils.format.FileSizeFormatter;

import java.io.File;
import java.util.ArrayList;

/**
 * Rows of the downloaded (or recorded) files. The list is static and shared: LocalVideoScanTask
 * refills it after every scan. Edit mode 2 shows check boxes for the list's multiple choice.
 */
public class DownloadList extends BaseAdapter {

	public static ArrayList<OneMovieBean> items = new ArrayList<OneMovieBean>();

	private Context context;

	private Handler handler;

	private int editMode = 1;

	public DownloadList(Context context, ArrayList<OneMovieBean> movies, Handler handler) {
		this.context = context;
		this.handler = handler;
		// When the caller passes the shared list itself, clearing it would empty the source before
		// addAll, so that case is skipped; null keeps the current contents.
		if (movies != null && movies != items) {
			items.clear();
			items.addAll(movies);
		}
	}

	public void setEditMode(int editMode) {
		this.editMode = editMode;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types stop ListView from handing a row inflated for one layout to the other;
		// the type follows the adapter-wide mode, not the position.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return editMode == 2 ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		boolean edit = editMode == 2;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(edit ? android.R.layout.simple_list_item_multiple_choice
					: android.R.layout.simple_list_item_2, parent, false);
		}
		OneMovieBean movie = items.get(position);
		String title = movie.getTitle();
		// An empty title falls back to the last path part of the url, e.g. "/sdcard/v/dance.mp4"
		// gives "dance.mp4".
		if ((title == null || title.length() == 0) && movie.getUrl() != null) {
			title = new File(movie.getUrl()).getName();
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(title);
		TextView sizeView = (TextView) convertView.findViewById(android.R.id.text2);
		// The multiple-choice layout has no text2, so the size is set only on two-line rows.
		if (sizeView != null) {
			sizeView.setText(FileSizeFormatter.format(movie.getFileLenght()));
		}
		return convertView;
	}
}
