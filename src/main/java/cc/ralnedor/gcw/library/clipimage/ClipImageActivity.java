/*
 * Builds the crop screen in code: a frame layout stacks the zoomable picture under a drawn mask,
 * and below it a bar holds cancel and confirm. The picture is decoded at half size and given to
 * ClipZoomImageView with the same horizontal padding the mask subtracts. Confirm asks the view for
 * the clipped bitmap, writes it to a new cache file and returns its path. Cancel finishes with no
 * result set.
 */
package cc.ralnedor.gcw.library.clipimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops a square out of the picture at extra "path". The user moves and zooms the picture under
 * a square frame; "确定" saves the square as a JPEG in the cache folder and returns RESULT_OK with
 * its path under "crop_image".
 */
public class ClipImageActivity extends Activity {

	private ClipZoomImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Twenty density-independent pixels; the mask uses the same padding to size its square.
		final int padding = (int) (20 * getResources().getDisplayMetrics().density);
		FrameLayout content = new FrameLayout(this);
		imageView = new ClipZoomImageView(this);
		imageView.setHorizontalPadding(padding);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes half the width and height; a 4000 x 3000 photo loads as 2000 x 1500.
		options.inSampleSize = 2;
		Bitmap bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("path"), options);
		// If decoding fails, the view is left without a picture.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
		content.addView(imageView);
		// The frame lies over the picture; not being clickable, it lets the touches through.
		content.addView(new View(this) {
			private final Paint paint = new Paint();

			@Override
			protected void onDraw(Canvas canvas) {
				// The square is the width minus the padding on both sides, capped by the height.
				// For example, a 1080 x 1600 view with 60 px padding gives size 960, top 320 and
				// left 60.
				int size = Math.min(getWidth() - 2 * padding, getHeight());
				int top = (getHeight() - size) / 2;
				int left = (getWidth() - size) / 2;
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.argb(150, 0, 0, 0));
				// These four rectangles darken the areas above, below, left and right of the
				// square and leave the square clear; the white outline then marks its edge.
				canvas.drawRect(0, 0, getWidth(), top, paint);
				canvas.drawRect(0, top + size, getWidth(), getHeight(), paint);
				canvas.drawRect(0, top, left, top + size, paint);
				canvas.drawRect(left + size, top, getWidth(), top + size, paint);
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(Color.WHITE);
				canvas.drawRect(left, top, left + size, top + size, paint);
			}
		});

		LinearLayout bar = new LinearLayout(this);
		bar.addView(button("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		bar.addView(button("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAndReturn();
			}
		}), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);
		root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		root.addView(bar);
		setContentView(root);
	}

	private TextView button(String text, View.OnClickListener listener) {
		TextView view = new TextView(this);
		int padding = (int) (14 * getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		view.setTextColor(Color.WHITE);
		view.setText(text);
		view.setOnClickListener(listener);
		return view;
	}

	private void saveAndReturn() {
		// The name comes from the current time in milliseconds, so each confirm writes a new file
		// and earlier crops stay in the cache folder.
		File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Writes the clipped square as a JPEG at quality 90; a file that cannot be opened also
			// lands in the catch.
			imageView.clip().compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
			// On failure no result is set and the screen stays open, so the user can try again or
			// cancel; the finally block still closes the stream.
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
		Intent data = new Intent();
		data.putExtra("crop_image", file.getAbsolutePath());
		setResult(RESULT_OK, data);
		finish();
	}
}
