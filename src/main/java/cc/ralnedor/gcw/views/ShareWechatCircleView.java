/*
 * Lists the options for posting to WeChat Moments under a close button. setData makes one tappable
 * row per option, showing its title and description, and a tap passes that option to the
 * registered listener. The close button is public so the owner can attach its own click handling.
 */
package cc.ralnedor.gcw.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.entity.share.ShareWechatCircle;

import java.util.List;

/**
 * Chooser of how to post to WeChat Moments: one row per option (title and description); a tap
 * hands the option to the listener. closeView is the close button the dialog wires up.
 */
public class ShareWechatCircleView extends LinearLayout {

	public interface OnCallBackListener {
		void onCallBack(ShareWechatCircle data);
	}

	/**
	 * It has no click listener of its own; whoever shows this view must add one.
	 */
	public final ImageView closeView;

	private final LinearLayout optionsLayout;

	private OnCallBackListener listener;

	public ShareWechatCircleView(Context context) {
		this(context, null);
	}

	public ShareWechatCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		closeView = new ImageView(context);
		closeView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		addView(closeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		optionsLayout = new LinearLayout(context);
		optionsLayout.setOrientation(VERTICAL);
		addView(optionsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnCallBackListener(OnCallBackListener listener) {
		this.listener = listener;
	}

	public void setData(Activity activity, List<ShareWechatCircle> options) {
		// Old rows are removed first, so a null list leaves the view empty.
		optionsLayout.removeAllViews();
		if (options == null) {
			return;
		}
		for (final ShareWechatCircle option : options) {
			TextView row = new TextView(activity);
			row.setPadding(24, 24, 24, 24);
			// The title and description sit on two lines of one text view.
			row.setText(option.getTitle() + "\n" + option.getDesc());
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at tap time, so it may be set before or after setData.
					if (listener != null) {
						listener.onCallBack(option);
					}
				}
			});
			optionsLayout.addView(row);
		}
	}
}
