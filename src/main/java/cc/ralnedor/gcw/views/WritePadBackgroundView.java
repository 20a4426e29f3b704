package cc.ralnedor.gcw.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** What has been written on the pad, stroke by stroke, on white; undo takes the last stroke away. */
public class WritePadBackgroundView extends View {

	private final List<Bitmap> strokes = new ArrayList<Bitmap>();

	public WritePadBackgroundView(Context context, int width, int height) {
		super(context);
		setLayoutParams(new ViewGroup.LayoutParams(width, height));
		setBackgroundColor(0xFFFFFFFF);
	}

	public void setBitmap(Bitmap bitmap) {
		strokes.add(bitmap);
		invalidate();
	}

	public void undo() {
		if (!strokes.isEmpty()) {
			strokes.remove(strokes.size() - 1);
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Bitmap stroke : strokes) {
			canvas.drawBitmap(stroke, 0, 0, null);
		}
	}
}
