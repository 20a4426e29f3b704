package cc.ralnedor.gcw.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;

/**
 * Reads a QR code for an H5 page (extra "scanType") and hands its text back as "result" with
 * RESULT_OK. No code decoder ships with the app, so the code's text is entered by hand.
 */
public class QrcodeScanActivity extends BaseActivity {

	private EditText codeEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_form);
		((TextView) findViewById(R.id.form_title)).setText("扫一扫");
		findViewById(R.id.form_back).setOnClickListener(this);
		((TextView) findViewById(R.id.form_text)).setText("请输入二维码下方的编号");
		codeEdit = (EditText) findViewById(R.id.form_edit1);
		findViewById(R.id.form_edit2).setVisibility(View.GONE);
		findViewById(R.id.form_button2).setVisibility(View.GONE);
		Button okButton = (Button) findViewById(R.id.form_button1);
		okButton.setText("确定");
		okButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.form_back) {
			finish();
		} else if (v.getId() == R.id.form_button1) {
			String code = codeEdit.getText().toString().trim();
			if (code.length() == 0) {
				return;
			}
			Intent data = new Intent();
			data.putExtra("result", code);
			data.putExtra("scanType", getIntent().getStringExtra("scanType"));
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
