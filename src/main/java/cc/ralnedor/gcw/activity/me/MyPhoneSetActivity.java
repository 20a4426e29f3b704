/*
 * Runs a two-step phone-binding form. The first button requests an SMS code and keeps the sign
 * token that comes back; the second sends the phone, the code and that token to change the
 * account's phone. Both answers arrive in one callback and are told apart by request code 53 or
 * 225. The send button is disabled while a code request is out and is enabled again when it
 * answers or when any request fails. After a successful change, the session's user gets the new
 * phone and is saved before the activity returns RESULT_OK.
 */
package cc.ralnedor.gcw.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.entity.user.User;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.param.SendVcodeParam;
import cc.ralnedor.gcw.param.UserChangePhoneParam;
import cc.ralnedor.gcw.result.SendVcodeResult;
import cc.ralnedor.gcw.result.UserChangePhoneResult;
import cc.ralnedor.gcw.utils.UserSession;

/**
 * Binds a phone number to the account: an SMS code (common/sendvcode.json, 53, type 3) and then
 * uc/changephone.json (225) with the phone, the code and the code's sign token.
 */
public class MyPhoneSetActivity extends BaseActivity {

	/**
	 * Code purpose sent with common/sendvcode.json; the code-login screen sends 4 instead.
	 */
	private static final int VCODE_TYPE_BIND = 3;

	private EditText phoneEdit;
	private EditText vcodeEdit;
	private Button sendButton;
	/**
	 * Sign token from the latest code answer; the bind request carries whatever is held here, so
	 * after two code requests it sends the newer token.
	 */
	private String signToken = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_form);
		((TextView) findViewById(R.id.form_title)).setText("绑定手机");
		findViewById(R.id.form_back).setOnClickListener(this);
		((TextView) findViewById(R.id.form_text)).setText("绑定手机号，账号更安全");
		phoneEdit = (EditText) findViewById(R.id.form_edit1);
		phoneEdit.setHint("手机号");
		vcodeEdit = (EditText) findViewById(R.id.form_edit2);
		vcodeEdit.setHint("验证码");
		sendButton = (Button) findViewById(R.id.form_button1);
		sendButton.setText("获取验证码");
		sendButton.setOnClickListener(this);
		Button submitButton = (Button) findViewById(R.id.form_button2);
		submitButton.setText("绑定");
		submitButton.setOnClickListener(this);
	}

	@Override
	protected void onTaskResult(NetTask task) {
		// A task without a parsed result is ignored here.
		if (task.result == null) {
			return;
		}
		if (task.requestCode == 53) {
			SendVcodeResult result = (SendVcodeResult) task.result;
			// The token is taken even when bStatus reports an error, and the toast then shows the
			// server's reason.
			signToken = result.signToken;
			showToast(result.bStatus.desc);
			sendButton.setEnabled(true);
		} else if (task.requestCode == 225) {
			UserChangePhoneResult result = (UserChangePhoneResult) task.result;
			showToast(result.bStatus.desc);
			// Only code 0 counts as bound; the phone saved locally is read again from the field at
			// answer time and is not taken from the request.
			if (result.bStatus.code == 0) {
				User user = UserSession.getInstance().getUserInfo();
				user.setPhone(phoneEdit.getText().toString().trim());
				UserSession.getInstance().saveUser(user);
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Read before the branch so both buttons check the same trimmed value; the back button
		// ignores it.
		String phone = phoneEdit.getText().toString().trim();
		if (v.getId() == R.id.form_back) {
			finish();
		} else if (v.getId() == R.id.form_button1) {
			// Only the length is checked: "138 0000 0000" trims to 13 characters and is refused,
			// while any 11 characters pass.
			if (phone.length() != 11) {
				showToast("请输入正确的手机号");
				return;
			}
			SendVcodeParam param = new SendVcodeParam();
			param.setMobile(phone);
			param.setType(VCODE_TYPE_BIND);
			sendRequest(param.toJson().toString(), 53, "common/sendvcode.json");
			// Disabled after sending so another tap cannot fire a second code request before this
			// one answers.
			sendButton.setEnabled(false);
		} else if (v.getId() == R.id.form_button2) {
			String vcode = vcodeEdit.getText().toString().trim();
			// Binding needs an 11-character phone and a non-empty code; the token itself is not
			// checked here.
			if (phone.length() != 11 || vcode.length() == 0) {
				showToast("请输入手机号和验证码");
				return;
			}
			UserChangePhoneParam param = new UserChangePhoneParam();
			param.setPhone(phone);
			param.setVcode(vcode);
			param.setSignToken(signToken);
			sendRequest(param.toJson().toString(), 225, "uc/changephone.json");
		}
	}

	@Override
	protected void onRequestFailed(int requestCode, int errorNo) {
		// The same handler serves both request codes, so a failed bind also enables the send
		// button again.
		super.onRequestFailed(requestCode, errorNo);
		sendButton.setEnabled(true);
	}
}
