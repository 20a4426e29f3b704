/*
 * Creates a single ImageView that fills the dialog window, fits the picture inside it on black,
 * and starts loading the url into it. The whole image is the tap target that closes the dialog.
 */
package cc.ralnedor.gcw.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import cc.ralnedor.gcw.utils.ImageLoader;

/** A user's avatar over the whole screen; a tap closes it. */
public class FullscreenHeadDialog extends Dialog {

	private final String imageUrl;

	/** @param type kind of picture (1 is an avatar) */
	public FullscreenHeadDialog(Context context, int themeResId, String imageUrl, int type) {
		super(context, themeResId);
		this.imageUrl = imageUrl;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImageView image = new ImageView(getContext());
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setBackgroundColor(0xFF000000);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Setting the content view's layout params alone does not size the dialog window. The next
		// line stretches the window itself to the full screen.
		setContentView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Loading starts in onCreate, which runs when the dialog is first shown.
		ImageLoader.displayImage(imageUrl, image);
	}
}
