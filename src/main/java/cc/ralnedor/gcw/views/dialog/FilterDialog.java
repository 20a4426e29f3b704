/*
 * Shows a full-window menu of three filter rows (all, video, picture) and reports the tapped row
 * to an OnFilterSelectedListener as 0, 1 or 2, then dismisses itself. onCreate sets up the window
 * and builds the views, and only after that can updateSelection recolor the rows to mark one
 * choice. A tap on dialog_view closes the dialog without reporting anything.
 */
package cc.ralnedor.gcw.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;

public class FilterDialog extends Dialog {

	private OnFilterSelectedListener listener;

	private Context context;

	private LinearLayout allLayout, videoLayout, pictureLayout;

	private ImageView videoImage, pictureImage;

	private TextView allText, videoText, pictureText;

	/**
	 * Field initializers run after the Dialog constructor has created its window, so this holds
	 * the same window that initViews later positions and sizes.
	 */
	private Window window = getWindow();

	private int selectedType;

	public FilterDialog(Context context, OnFilterSelectedListener listener) {
		super(context, R.style.FlowerWindowDialog);
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before any content is set, so this call has to come
		// before initViews, which calls setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setWindowAnimations(R.style.noAnimation);
		this.setCancelable(true);
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.dialog_show_filter);
		// 设置位于屏幕左上角
		window.setGravity(Gravity.TOP | Gravity.LEFT);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		allLayout = (LinearLayout) findViewById(R.id.layout_all);
		videoLayout = (LinearLayout) findViewById(R.id.layout_video);
		pictureLayout = (LinearLayout) findViewById(R.id.layout_picture);

		videoImage = (ImageView) findViewById(R.id.img_video);
		pictureImage = (ImageView) findViewById(R.id.img_picture);
		allText = (TextView) findViewById(R.id.text_all);
		videoText = (TextView) findViewById(R.id.text_video);
		pictureText = (TextView) findViewById(R.id.text_picture);

		allLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each row sends its fixed id and then dismisses. The dialog never calls
				// updateSelection on a click, so the highlight changes only if the caller asks for
				// it.
				listener.onFilterSelected(0);
				closeDialog();
			}
		});

		videoLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onFilterSelected(1);
				closeDialog();
			}
		});
		pictureLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onFilterSelected(2);
				closeDialog();
			}
		});

		// A tap on dialog_view closes the dialog with no callback, so the listener learns nothing
		// when the user leaves this way.
		findViewById(R.id.dialog_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialog();
			}
		});

		// The views exist only from this point on, so updateSelection must not run before
		// onCreate. Here it applies the highlight for selectedType.
		updateSelection(selectedType);
	}

	/** 更新选择项 **/
	public void updateSelection(int position) {
		// The chosen label turns main red and fake-bold, and the other two turn common black and
		// regular. The video or picture icon switches to its red drawable when that row is chosen;
		// the all row has no icon. For example, updateSelection(2) makes the picture label and
		// icon red and leaves the video icon plain. Any value other than 0, 1 or 2 changes
		// nothing.
		switch (position) {
		case 0:
			allText.setTextColor(context.getResources().getColor(R.color.color_main_red));
			videoText.setTextColor(context.getResources().getColor(R.color.color_common_black));
			pictureText.setTextColor(context.getResources().getColor(R.color.color_common_black));
			allText.getPaint().setFakeBoldText(true);
			videoText.getPaint().setFakeBoldText(false);
			pictureText.getPaint().setFakeBoldText(false);

			videoImage.setImageResource(R.drawable.show_filter_video);
			pictureImage.setImageResource(R.drawable.show_filter_picture);
			break;
		case 1:
			allText.setTextColor(context.getResources().getColor(R.color.color_common_black));
			videoText.setTextColor(context.getResources().getColor(R.color.color_main_red));
			pictureText.setTextColor(context.getResources().getColor(R.color.color_common_black));

			videoImage.setImageResource(R.drawable.show_filter_video_red);
			pictureImage.setImageResource(R.drawable.show_filter_picture);
			allText.getPaint().setFakeBoldText(false);
			videoText.getPaint().setFakeBoldText(true);
			pictureText.getPaint().setFakeBoldText(false);
			break;
		case 2:
			allText.setTextColor(context.getResources().getColor(R.color.color_common_black));
			videoText.setTextColor(context.getResources().getColor(R.color.color_common_black));
			pictureText.setTextColor(context.getResources().getColor(R.color.color_main_red));

			videoImage.setImageResource(R.drawable.show_filter_video);
			pictureImage.setImageResource(R.drawable.show_filter_picture_red);
			allText.getPaint().setFakeBoldText(false);
			videoText.getPaint().setFakeBoldText(false);
			pictureText.getPaint().setFakeBoldText(true);
			break;
		}
	}


	/** 关闭对话框 **/
	public void closeDialog() {

		this.dismiss();
	}

	/** 筛选选项的监听器 **/
	public interface OnFilterSelectedListener {

		/**
		 * filterId is 0 for all, 1 for video and 2 for picture, the same values as the cases in
		 * updateSelection.
		 */
		public void onFilterSelected(int filterId);
	}

}
