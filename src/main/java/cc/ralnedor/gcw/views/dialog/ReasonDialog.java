/*
 * Lays out a title, the content text and an OK button vertically in code. The type chooses only
 * the title. The OK button just dismisses the dialog and reports nothing back.
 */
package cc.ralnedor.gcw.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;

/**
 * Shows a text (a refusal reason, a notice) with a "知道了" button. Type 2 titles it as the reason
 * a certification was refused.
 */
public class ReasonDialog extends Dialog {

	private final int type;

	private final String content;

	public ReasonDialog(Context context, int themeResId, String content) {
		// Uses type 1, which gets the generic notice title.
		this(context, themeResId, 1, content);
	}

	public ReasonDialog(Context context, int themeResId, int type, String content) {
		super(context, themeResId);
		this.type = type;
		this.content = content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(40, 40, 40, 40);
		layout.setBackgroundResource(R.color.color_common_black);
		TextView title = new TextView(getContext());
		// Only type 2 gets the certification-refusal title; 1 and every other value get "提示".
		title.setText(type == 2 ? "认证未通过原因" : "提示");
		layout.addView(title);
		TextView text = new TextView(getContext());
		// The content is shown as given; a null content leaves the text empty.
		text.setText(content);
		layout.addView(text);
		Button ok = new Button(getContext());
		ok.setText("知道了");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button closes the dialog without any callback.
				dismiss();
			}
		});
		layout.addView(ok);
		setContentView(layout);
	}
}
