/*
 * Composite view that pairs an icon with a label, plus a dot image and a numeric badge, all
 * inflated from one layout into this LinearLayout. Callers supply normal and selected drawables
 * and text colors. Each setter stores its pair and calls refreshState, which applies whichever
 * pair matches the current selection flag. Because of this, setImage, setTextColor and setSelect
 * can be called in any order and the view still ends up consistent.
 */
package cc.ralnedor.gcw.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.utils.StringUtils;

public class ImageTextView extends LinearLayout {

	private ImageView iconView;
	private TextView textView,dotsCountView;
	private ImageView dotsView;

	/**
	 * -1 marks a slot as not set; refreshState leaves the icon background alone for any slot still
	 * at -1.
	 */
	private int normalBackgroundRes = -1;
	private int selectedBackgroundRes = -1;

	/**
	 * These hold color resource ids, resolved through getResources().getColor when applied, not
	 * raw ARGB values; -1 means keep the TextView's current color.
	 */
	private int normalTextColor = -1;
	private int selectedTextColor = -1;

	private boolean selected = false;

	public ImageTextView(Context context) {
		super(context);
		initViews();
	}

	public ImageTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		View inflater = inflate(getContext(),
				R.layout.image_text_view, this);
		iconView = (ImageView) inflater.findViewById(R.id.imageView);
		textView = (TextView) inflater.findViewById(R.id.textView);
		dotsView=(ImageView)inflater.findViewById(R.id.dots);
		dotsCountView=(TextView)inflater.findViewById(R.id.text_dots);
	}
	public void setIsDotsImgShow(boolean isShow){
		if(isShow){
			if(dotsView.getVisibility()==View.GONE){
				dotsView.setVisibility(View.VISIBLE);
			}
		}else if(dotsView.getVisibility()==View.VISIBLE){
			dotsView.setVisibility(View.GONE);
		}
	}

	public void setImage(int normalImgRes, int selectedImgRes) {
		normalBackgroundRes = normalImgRes;
		selectedBackgroundRes = selectedImgRes;
		refreshState();
	}
	/**
	 * A positive count is shown as text, so 7 becomes "7"; zero or a negative count hides the
	 * badge instead of showing "0".
	 */
	public void setDotsCountText(int count){
		if(count>0){
			dotsCountView.setText(""+count);
			dotsCountView.setVisibility(VISIBLE);
		}else{
			dotsCountView.setVisibility(GONE);
		}
		
	}

	public void setTextColor(int normalTextColorRes, int selectedTextColorRes) {
		normalTextColor = normalTextColorRes;
		selectedTextColor = selectedTextColorRes;
		refreshState();
	}

	public void setText(String text) {
		// Blank text hides the label entirely rather than leaving an empty TextView taking up
		// space.
		if (StringUtils.isBlank(text)) {
			textView.setVisibility(GONE);
		} else {
			textView.setText(text);
			if (textView.getVisibility() == GONE) {
				textView.setVisibility(VISIBLE);
			}
		}
	}

	public void setSelect(boolean select) {
		selected = select;
		refreshState();
	}

	private void refreshState() {
		if (selected) {
			if (selectedBackgroundRes != -1) {
				iconView.setBackgroundResource(selectedBackgroundRes);
			}
			if (selectedTextColor != -1) {
				textView.setTextColor(getResources().getColor(
						selectedTextColor));
			}
		} else {
			if (normalBackgroundRes != -1) {
				iconView.setBackgroundResource(
						normalBackgroundRes);
			}
			if (normalTextColor != -1) {
				textView.setTextColor(getResources().getColor(
						normalTextColor));
			}
		}
	}
}
