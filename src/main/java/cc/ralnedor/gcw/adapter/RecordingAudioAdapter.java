/*
 * Lists recorded movies or background-music audios, with the data chosen by status: -1 binds Audio
 * entries, and other values bind OneMovieBean entries. Each row is a RecordingAudioItemView that
 * receives the adapter and the OnActionListener, so row actions reach the caller through that
 * listener. setStatus changes the mode and the click state, and resetSelection clears the play
 * status of the rows the current mode shows.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import cc.ralnedor.gcw.compat.cache.MediaResourceStore;
import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.gcw.entity.audio.Audio;
import cc.ralnedor.gcw.views.item.RecordingAudioItemView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecordingAudioAdapter extends BaseAdapter {
	private int status;// 0,表示集锦状态，1表示编辑状态，2表示删除状态, -1表示背景音乐状态
	public List<OneMovieBean> movies = new ArrayList<OneMovieBean>();
	private ArrayList<Audio> audios;
	private boolean enabled = false;// 是否可以点击
	private Context context;
	public RecordingAudioItemView.OnActionListener listener;// 回调接口
	private MediaResourceStore store;

	public RecordingAudioAdapter(Context context, int status, List<OneMovieBean> movies, ArrayList<Audio> audios, RecordingAudioItemView.OnActionListener listener) {
		this.context = context;
		this.status = status;
		// A null movie list keeps the empty list created at the field, so getCount and setMovies
		// can still use it.
		if (movies != null)
			this.movies = movies;
		this.audios = audios;
		this.listener = listener;
	}

	public RecordingAudioAdapter(Context context, ArrayList<OneMovieBean> movies, int status, RecordingAudioItemView.OnActionListener listener) {
		this.context = context;
		this.status = status;
		this.movies = movies;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// In status 0 at most three movies are shown: five movies give a count of 3, while two
		// movies give 2.
		if (status == -1) {
			return audios.size();
		} else if (movies != null) {
			if (status == 0 && movies.size() >= 3)
				return 3;
			else
				return movies.size();
		} else {
			return 0;
		}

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
	public View getView(int position, View rowView, ViewGroup parent) {
		RecordingAudioItemView itemView;

		if (rowView != null && rowView instanceof RecordingAudioItemView) {
			itemView = (RecordingAudioItemView) rowView;
		} else {
			// The constructor gets the position of the row that first built this view; setData
			// below passes the current position on every bind.
			itemView = new RecordingAudioItemView(context, position, listener);
		}

		itemView.setStatus(status);
		// bean有值说明当前状态为其他状态,否则为配乐状态数据传audio
		if (status == -1) {
			itemView.setData(position, null, audios.get(position), this);
		} else {
			itemView.setData(position, movies.get(position), null, this);
		}
		return itemView;
	}

	@Override
	public boolean isEnabled(int position) {
		return enabled;
	}

	/**
	 * Status 1 disables row clicks and status 2 enables them; other values keep the previous click
	 * state, which starts false.
	 */
	public void setStatus(int status) {
		this.status = status;
		if (status == 1)// 编辑状态不能点击
			enabled = false;
		else if (status == 2)// 删除状态可以点击
			enabled = true;
		notifyDataSetChanged();
	}

	/**
	 * 
	 * @param id
	 *            要删除视频的id值
	 */
	public void deleteAudios(long id[], RelativeLayout deleteItemLayout) {
		// Each id is a 1-based index into movies, so id 3 names movies.get(2). An id of 0 or less
		// ends the method at once, without the completion callback.
		for (int i = 0; i < id.length; i++) {
			if (id[i] - 1 < 0) {
				return;
			}
			String urlString = movies.get((int) (id[i] - 1)).getUrl();
			// An empty path or a missing file still hides the layout, because nothing is left to
			// delete. If the file exists but delete returns false, the layout stays visible.
			if (urlString != null && urlString.length() > 0) {
				File file = new File(urlString);
				if (file.exists()) {

					if (file.delete()) {
						store = MediaResourceStore.getInstance();
						// The store record is keyed by the text audioId followed by the movie's
						// audio id.
						store.deleteByResourceId("audioId" + movies.get((int) (id[i] - 1)).getAudioId());
						deleteItemLayout.setVisibility(View.GONE); // 删除此项
					}
				} else {
					deleteItemLayout.setVisibility(View.GONE); // 删除此项
				}
			} else {
				// 已经不存在
				deleteItemLayout.setVisibility(View.GONE); // 删除此项
			}
		}
		listener.onAction(4, -1, null); // 完成删除
	}

	public void resetSelection() {
		if (status == -1) {
			for (int i = 0; i < audios.size(); i++) {
				((Audio) audios.get(i)).setPlayStatus(0);
			}
		} else if (status == 0) {
			if (movies == null) {
				return;
			}
			Log.d("test", "beans.size=" + movies.size());
			// This matches the three-row cap that getCount applies in status 0; status 2 leaves
			// play status untouched.
			int size = movies.size() > 3 ? 3 : movies.size();

			Log.d("test", "size=" + size);
			for (int i = 0; i < size; i++) {
				((OneMovieBean) movies.get(i)).setPlayStatus(0);
			}
		} else if (status == 1) {
			for (int i = 0; i < movies.size(); i++) {
				((OneMovieBean) movies.get(i)).setPlayStatus(0);
			}
		}
	}

	public void setMovies(ArrayList<OneMovieBean> movies) {
		// Copying first keeps the data when the caller passes this adapter's own list, which clear
		// would otherwise empty before addAll runs.
		List<OneMovieBean> copy = new ArrayList<OneMovieBean>(movies);
		this.movies.clear();
		this.movies.addAll(copy);
		notifyDataSetChanged();
	}
}
