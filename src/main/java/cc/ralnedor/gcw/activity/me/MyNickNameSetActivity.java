package cc.ralnedor.gcw.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;

/**
 * Edits one line of text and hands it back as "content" with RESULT_OK; the caller saves it.
 * Extra "type": 1 the dance team's name, 2 its address, otherwise the user's nickname; "content"
 * is the current value.
 */
public class MyNickNameSetActivity extends BaseActivity {

	private EditText contentEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_form);
		int type = getIntent().getIntExtra("type", 0);
		((TextView) findViewById(R.id.form_title)).setText(type == 1 ? "舞队名称" : type == 2 ? "舞队地址" : "修改昵称");
		findViewById(R.id.form_back).setOnClickListener(this);
		findViewById(R.id.form_edit2).setVisibility(View.GONE);
		findViewById(R.id.form_button2).setVisibility(View.GONE);
		contentEdit = (EditText) findViewById(R.id.form_edit1);
		String content = getIntent().getStringExtra("content");
		if (content != null) {
			contentEdit.setText(content);
		}
		Button saveButton = (Button) findViewById(R.id.form_button1);
		saveButton.setText("保存");
		saveButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.form_back) {
			finish();
		} else if (v.getId() == R.id.form_button1) {
			String content = contentEdit.getText().toString().trim();
			if (content.length() == 0) {
				showToast("内容不能为空");
				return;
			}
			Intent data = new Intent();
			data.putExtra("content", content);
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
