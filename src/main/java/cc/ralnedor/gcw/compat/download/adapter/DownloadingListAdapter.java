/*
 * Shows unfinished downloads and drives them through the shared DownloadQueue. The start button
 * adds and starts a queue entry; the delete button drops the entry, the store row and the partial
 * file. Queue callbacks arrive on the queue's worker thread and are forwarded as messages to
 * uiHandler, which toasts a failure or clears a finished download from queue, store and list.
 */
package cc.ralnedor.gcw.compat.download.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.compat.cache.MediaResourceStore;
import cc.ralnedor.gcw.compat.download.DownloadCallbacks;
import cc.ralnedor.gcw.compat.download.DownloadFileHandler;
import cc.ralnedor.gcw.compat.download.DownloadQueue;
import cc.ralnedor.gcw.compat.download.DownloadResource;

import java.io.File;
import java.util.List;

/**
 * Rows of the unfinished downloads (store rows with file_type 0 or 1). Each row can start or
 * resume its download and delete it. The owner's handler gets 1001 when one finishes and 1003
 * when one is deleted.
 */
public class DownloadingListAdapter extends BaseAdapter {

	private Context context;

	private List<DownloadResource> resources;

	private Handler ownerHandler;

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the adapter, which has to be a looper thread for the toast and refresh; what 1001 is a
	 * progress report, 1002 a failure.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DownloadFileHandler fileHandler = (DownloadFileHandler) msg.obj;
			DownloadResource resource = fileHandler.getResource();
			if (msg.what == 1002) {
				Toast.makeText(context, "[" + resource.getTitle() + "]下载失败，请重新尝试", Toast.LENGTH_SHORT).show();
			} else if (resource.getFileSize() > 0 && resource.getCompleteSize() == resource.getFileSize()) {
				DownloadQueue.getInstance().remove(resource.getResourceId());
				MediaResourceStore.getInstance().deleteByResourceId(resource.getResourceId());
				removeRow(resource.getResourceId());
				ownerHandler.sendEmptyMessage(1001);
			}
			notifyDataSetChanged();
		}
	};

	private DownloadCallbacks.Callback callback = new DownloadCallbacks.Callback() {
		@Override
		public void onProgressChange(DownloadFileHandler downloadFileHandler) {
			uiHandler.obtainMessage(1001, downloadFileHandler).sendToTarget();
		}

		@Override
		public void onDownloadFailure(DownloadFileHandler downloadFileHandler) {
			// Dropping the entry lets the next start click's addTask store a fresh handler, since
			// addTask ignores an id that is still queued.
			DownloadQueue.getInstance().remove(downloadFileHandler.getResource().getResourceId());
			uiHandler.obtainMessage(1002, downloadFileHandler).sendToTarget();
		}
	};

	public DownloadingListAdapter(Context context, List<DownloadResource> resources, Handler handler) {
		this.context = context;
		this.resources = resources;
		this.ownerHandler = handler;
	}

	/**
	 * Removes only the first row with that id from the list given to the constructor, which the
	 * caller shares; the id must not be null.
	 */
	private void removeRow(String resourceId) {
		for (int i = 0; i < resources.size(); i++) {
			if (resourceId.equals(resources.get(i).getResourceId())) {
				resources.remove(i);
				return;
			}
		}
	}

	@Override
	public int getCount() {
		return resources == null ? 0 : resources.size();
	}

	@Override
	public Object getItem(int position) {
		return resources.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LinearLayout row = new LinearLayout(context);
			row.addView(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, row, false),
					new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			Button start = new Button(context);
			start.setText("继续");
			start.setId(android.R.id.button1);
			row.addView(start);
			Button delete = new Button(context);
			delete.setText("删除");
			delete.setId(android.R.id.button2);
			row.addView(delete);
			convertView = row;
		}
		final DownloadResource resource = resources.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(resource.getTitle());
		// Long arithmetic before the cast: 512000 of 2048000 bytes gives 51200000 / 2048000 = 25;
		// an unknown or zero size shows 0%.
		int percent = resource.getFileSize() > 0 ? (int) (resource.getCompleteSize() * 100 / resource.getFileSize()) : 0;
		((TextView) convertView.findViewById(android.R.id.text2)).setText(percent + "%");
		// Listeners are set on every bind, since a recycled row would otherwise act on the
		// resource it showed before.
		convertView.findViewById(android.R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (resource.getUrl() == null || resource.getUrl().trim().length() <= 0) {
					Toast.makeText(context, "视频或舞曲下载地址获取中，请稍后尝试", Toast.LENGTH_SHORT).show();
					return;
				}
				DownloadFileHandler fileHandler = new DownloadFileHandler(resource, context, callback, true);
				// If the id is already queued, addTask keeps the old handler and startTask starts
				// that one; a click while it runs is ignored.
				DownloadQueue.getInstance().addTask(fileHandler);
				DownloadQueue.getInstance().startTask(resource.getResourceId());
			}
		});
		convertView.findViewById(android.R.id.button2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing the queue entry first makes a running download stop at its next chunk
				// before the store row and file are deleted.
				DownloadQueue.getInstance().remove(resource.getResourceId());
				MediaResourceStore.getInstance().deleteByResourceId(resource.getResourceId());
				if (resource.getFilePath() != null && resource.getFilePath().length() > 0) {
					new File(resource.getFilePath()).delete();
				}
				removeRow(resource.getResourceId());
				notifyDataSetChanged();
				ownerHandler.sendEmptyMessage(1003);
			}
		});
		return convertView;
	}
}
