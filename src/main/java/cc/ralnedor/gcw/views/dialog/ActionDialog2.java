/*
 * Builds its content in code in onCreate: a centered line of text, then two buttons chosen by
 * type. Each button carries a fixed action code, and a click closes the dialog and then passes
 * that code to the listener. Every type other than 1 gets the created-team layout. The listener
 * must be non-null, since a click calls it without a check.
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
import cc.ralnedor.gcw.entity.danceteam.ApplyJoin;

/**
 * Two-choice dialog of the dance team. Type 1 answers a join application: agree (action 2) or
 * refuse (3). Type 2 follows a created team: enter the team (4) or invite dancers to it (5). The
 * dialog closes after a choice.
 */
public class ActionDialog2 extends Dialog {

	public interface ActionListener {
		void onActionSelected(int which);
	}

	private final int type;

	private final ActionListener listener;

	/**
	 * Convenience form that passes no application.
	 */
	public ActionDialog2(Context context, int themeResId, int type, ActionListener listener) {
		this(context, themeResId, type, null, listener);
	}

	public ActionDialog2(Context context, int themeResId, int type, ApplyJoin applyJoin, ActionListener listener) {
		super(context, themeResId);
		this.type = type;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView adds content, which happens
		// later in this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(40, 40, 40, 40);
		layout.setBackgroundResource(R.color.color_common_black);
		TextView text = new TextView(getContext());
		text.setGravity(Gravity.CENTER);
		// Only type 1 gets the question; every other value gets the created-team notice.
		text.setText(type == 1 ? "是否同意该舞友加入舞队？" : "舞队创建成功");
		layout.addView(text);
		if (type == 1) {
			layout.addView(button("同意", 2));
			layout.addView(button("拒绝", 3));
		} else {
			layout.addView(button("进入舞队", 4));
			layout.addView(button("邀请舞友", 5));
		}
		setContentView(layout);
	}

	/**
	 * The action is final so the anonymous click listener can capture it; each button keeps its
	 * own code.
	 */
	private Button button(String label, final int action) {
		Button button = new Button(getContext());
		button.setText(label);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first means the dialog is already closed when the listener runs, for
				// example if it opens another screen.
				dismiss();
				listener.onActionSelected(action);
			}
		});
		return button;
	}
}
