/*
 * Shows the three amounts as one two-line text built in onCreate, and forwards a tap on its button
 * to the listener as action 1. The button does not dismiss the dialog itself, so closing it is
 * left to the listener.
 */
package cc.ralnedor.gcw.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;

/** What today's sign-in earned (coins, flowers, experience); its button reports action 1. */
public class SignSuccessDialog extends Dialog {

	public interface SignSuccessListener {
		void onAction(int action);
	}

	/**
	 * The coin, flower and experience amounts are fixed at construction and read only when
	 * onCreate builds the text.
	 */
	private final int coin;

	private final int flower;

	private final int experience;

	private final SignSuccessListener listener;

	public SignSuccessDialog(Context context, int themeResId, int coin, int flower, int experience,
			SignSuccessListener listener) {
		super(context, themeResId);
		this.coin = coin;
		this.flower = flower;
		this.experience = experience;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(40, 40, 40, 40);
		layout.setBackgroundResource(R.color.color_common_black);
		TextView text = new TextView(getContext());
		text.setGravity(Gravity.CENTER);
		// For coin 10, flower 2 and experience 5, the second line reads "金币+10  鲜花+2  经验+5".
		text.setText("签到成功\n金币+" + coin + "  鲜花+" + flower + "  经验+" + experience);
		layout.addView(text);
		Button ok = new Button(getContext());
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Called without a null check, so the listener must be non-null.
				listener.onAction(1);
			}
		});
		layout.addView(ok);
		setContentView(layout);
	}
}
