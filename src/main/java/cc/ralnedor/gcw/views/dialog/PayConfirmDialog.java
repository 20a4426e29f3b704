/*
 * Shows a centred coin-payment prompt whose wording depends on mode: 0 prices the whole course,
 * and 1 asks the user to confirm the payment. The quit button only dismisses. The go button
 * reports action 1 to the optional PayActionListener and then dismisses. setPayInfo fills the text
 * and must run after onCreate has bound the views.
 */
package cc.ralnedor.gcw.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.course.PayContentInfo;
import cc.ralnedor.gcw.utils.StringUtils;

public class PayConfirmDialog extends Dialog {

	private Context context;
	private TextView contentText;
	private Button quitBtn;
	private Button gotoBtn;
	private TextView descText;
	private int mode;
	private PayActionListener callback;


	/**
	 * Without a callback, the go button just dismisses the dialog.
	 */
	public PayConfirmDialog(Context context, int mode) {
		super(context, R.style.FlowerWindowDialog);
		this.context = context;
		this.mode = mode;
	}

	public PayConfirmDialog(Context context, int mode, PayActionListener callback) {
		super(context, R.style.FlowerWindowDialog);
		this.context = context;
		this.mode = mode;
		this.callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_pay_toast);
		getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.CENTER);

		bindViews();
	}

	private void bindViews() {
		quitBtn = (Button) findViewById(R.id.quit_btn);
		gotoBtn = (Button) findViewById(R.id.goto_btn);
		contentText = (TextView) findViewById(R.id.text_content);
		descText = (TextView) findViewById(R.id.text_desc);

		quitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		gotoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(callback != null) callback.onAction(1);
				dismiss();
			}
		});
	}

	/**
	 * Views are bound only in onCreate, so this must be called after show. Modes other than 0 or 1
	 * leave the text unchanged.
	 */
	public void setPayInfo(PayContentInfo payInfo) {
		String coinPrice = "" + payInfo.getPayContentCoinPrice();
		if(mode == 0) {
			String contentStr = "整套课程：" + coinPrice + "金币";
			// The span runs from index 5, just after the five-character label, to length + 7,
			// which covers the price and "金币". For example, a price of 30 gives "整套课程：30金币" with
			// the span over indices 5 to 9.
			contentText.setText(StringUtils.colorSpan(contentStr, -29163, 5, coinPrice.length() + 7));
		} else if(mode == 1) {
			String contentStr = "确认支付" + coinPrice + "金币？";
			descText.setVisibility(View.GONE);
			gotoBtn.setText("确定");
			// The prefix "确认支付" is four characters, so the span starts at 4 and ends at length +
			// 6, covering the price and "金币".
			contentText.setText(StringUtils.colorSpan(contentStr, -29163, 4, coinPrice.length() + 6));
		}
	}

	public interface PayActionListener {
		void onAction(int flag);
	}

}
