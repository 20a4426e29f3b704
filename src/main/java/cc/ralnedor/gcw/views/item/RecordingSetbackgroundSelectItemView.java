package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.telnolio.media.AvatorAnimItem;

/** A background choice of the recording screen: a picture file, or a drawable resource id. */
public class RecordingSetbackgroundSelectItemView extends ImageView {

	public RecordingSetbackgroundSelectItemView(Context context) {
		super(context);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public void setPathData(AvatorAnimItem item) {
		setImageBitmap(BitmapFactory.decodeFile(item.getPath()));
	}

	public void setData(Object item) {
		if (item instanceof Integer) {
			setImageResource((Integer) item);
		} else {
			setImageDrawable(null);
		}
	}
}
