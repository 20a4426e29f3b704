/*
 * Builds the picker screen in code: a bar with back and done buttons, then a three-column grid
 * over paths. onCreate reads maxCount and fills paths before it builds the views. Tapping a cell
 * toggles its path in selected, and the done button hands selected to onPicked. Subclasses change
 * the source, the filter, the thumbnails and the result through mediaUri, accepts, loadThumbnail
 * and onPicked.
 */
package cc.ralnedor.gcw.library.appimagepick.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import cc.ralnedor.gcw.library.appimagepick.picker.ImageLoader;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;

/**
 * Picks up to "maxCount" photos (default 9) from the device's images, newest first, or from the
 * folder named by "folderPath". "完成" returns RESULT_OK with the picked file paths, in the order
 * picked, under "paths".
 */
public class PhotoWallActivity extends Activity {

	protected final ArrayList<String> paths = new ArrayList<String>();
	/**
	 * Picked paths in tap order. A path appears at most once because a second tap removes it, and
	 * taps never grow the list past maxCount.
	 */
	protected final ArrayList<String> selected = new ArrayList<String>();
	protected int maxCount;
	private TextView doneView;
	private ImageLoader imageLoader;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the extra the limit is 9. A value of 0 or below blocks every pick, because
		// selected.size() >= maxCount already holds.
		maxCount = getIntent().getIntExtra("maxCount", 9);
		// The loader decodes on the helper's thread count and serves the latest request first, so
		// cells scrolled into view most recently load before cells already scrolled past.
		imageLoader = new ImageLoader(ImagePickHelper.getThreadCount(), ImagePickHelper.getQueueType());
		loadPaths();

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		TextView back = barText("返回");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		doneView = barText("");
		doneView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPicked(selected);
			}
		});
		bar.addView(back);
		bar.addView(new View(this), new LinearLayout.LayoutParams(0, 1, 1f));
		bar.addView(doneView);
		root.addView(bar);

		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return paths.size();
			}

			@Override
			public Object getItem(int position) {
				return paths.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled cell is reused only when it is an ImageView, and every cell made here
				// is one.
				ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(PhotoWallActivity.this);
				// Each cell is a third of the grid's width. Before layout the width is 0, so the
				// cell falls back to 240 px high.
				int size = parent.getWidth() / 3;
				view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size > 0 ? size : 240));
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				String path = paths.get(position);
				// The old picture is cleared and the cell tagged with its path before the load
				// starts, so ImageLoader skips a bitmap that arrives after the cell was reused for
				// another path.
				view.setImageDrawable(null);
				view.setTag(path);
				// Picked cells get a dark overlay with alpha 120, and unpicked cells get none.
				view.setColorFilter(selected.contains(path) ? Color.argb(120, 0, 0, 0) : Color.TRANSPARENT);
				loadThumbnail(path, view);
				return view;
			}
		};
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = paths.get(position);
				// Tapping a picked cell unpicks it; a new pick beyond maxCount only shows a toast.
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() >= maxCount) {
					Toast.makeText(PhotoWallActivity.this, "最多只能选择" + maxCount + "个", Toast.LENGTH_SHORT).show();
				} else {
					selected.add(path);
				}
				updateDone();
				// Redraws the visible cells so their overlays follow the new selection.
				adapter.notifyDataSetChanged();
			}
		});
		root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(root);
		updateDone();
	}

	private TextView barText(String text) {
		TextView view = new TextView(this);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		view.setText(text);
		return view;
	}

	private void updateDone() {
		doneView.setText("完成(" + selected.size() + "/" + maxCount + ")");
	}

	/** Fills paths from "folderPath" if given, else from the media store. */
	private void loadPaths() {
		String folderPath = getIntent().getStringExtra("folderPath");
		if (folderPath != null) {
			File[] files = new File(folderPath).listFiles();
			if (files != null) {
				for (File file : files) {
					// The name is lowercased so that accepts matches PHOTO.JPG as well as
					// photo.jpg. Folder files keep the order listFiles gives and are not sorted.
					if (file.isFile() && accepts(file.getName().toLowerCase())) {
						paths.add(file.getAbsolutePath());
					}
				}
			}
			// A folder path skips the media store even when the folder yields nothing or cannot be
			// listed.
			return;
		}
		Cursor cursor = null;
		try {
			// Only the file path column is read, newest modified first.
			cursor = getContentResolver().query(mediaUri(), new String[] { MediaStore.MediaColumns.DATA }, null, null,
					MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
			// query may return null, which leaves paths empty.
			while (cursor != null && cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
		} catch (SecurityException e) {
			// Without storage permission the wall stays empty.
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Media collection queried when no folder is given; subclasses return another collection.
	 */
	protected Uri mediaUri() {
		return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	}

	/**
	 * Receives the lowercased name and is used only for folder listings; rows from the media store
	 * are not filtered by it.
	 */
	protected boolean accepts(String fileName) {
		return fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") || fileName.endsWith(".png");
	}

	protected void loadThumbnail(String path, ImageView view) {
		// A sample size of 4 decodes a quarter of each side, about 1/16 of the pixels, which is
		// enough for a grid cell.
		imageLoader.loadImage(4, path, view);
	}

	/** Returns the picked paths to the caller. */
	protected void onPicked(ArrayList<String> picked) {
		Intent data = new Intent();
		data.putStringArrayListExtra("paths", picked);
		setResult(RESULT_OK, data);
		finish();
	}
}
