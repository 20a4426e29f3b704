/*
 * Runs a two-step SMS login. The first button asks for a code and keeps the returned sign token;
 * the second sends the phone, the code and the token to uc/mobilelogin.json. Both answers arrive
 * in one callback keyed by request code 53 or 160. A successful login stores the user in the
 * session, both as the current user and as share info, before handing it back and finishing. The
 * send button stays disabled while a code request is out.
 */
package cc.ralnedor.gcw.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.param.SendVcodeParam;
import cc.ralnedor.gcw.param.UserFindPasswdParam;
import cc.ralnedor.gcw.result.LoginResult;
import cc.ralnedor.gcw.result.SendVcodeResult;
import cc.ralnedor.gcw.utils.UserSession;

/**
 * Logs in with a phone number and an SMS code: common/sendvcode.json (53, type 4) and then
 * uc/mobilelogin.json (160), the same requests as the code mode of UserLoginActivity. A login
 * returns the user under "user" with RESULT_OK.
 */
public class UserVcodeLoginActivity extends BaseActivity {

	/**
	 * Code purpose for login; the bind screen sends 3.
	 */
	private static final int VCODE_TYPE_LOGIN = 4;

	private EditText phoneEdit;
	private EditText vcodeEdit;
	private Button sendButton;
	/**
	 * Sign token from the latest code answer, sent along with the login.
	 */
	private String signToken = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_form);
		((TextView) findViewById(R.id.form_title)).setText("验证码登录");
		findViewById(R.id.form_back).setOnClickListener(this);
		phoneEdit = (EditText) findViewById(R.id.form_edit1);
		phoneEdit.setHint("手机号");
		vcodeEdit = (EditText) findViewById(R.id.form_edit2);
		vcodeEdit.setHint("验证码");
		sendButton = (Button) findViewById(R.id.form_button1);
		sendButton.setText("获取验证码");
		sendButton.setOnClickListener(this);
		Button loginButton = (Button) findViewById(R.id.form_button2);
		loginButton.setText("登录");
		loginButton.setOnClickListener(this);
	}

	@Override
	protected void onTaskResult(NetTask task) {
		// Tasks without a parsed result are ignored.
		if (task.result == null) {
			return;
		}
		if (task.requestCode == 53) {
			SendVcodeResult result = (SendVcodeResult) task.result;
			signToken = result.signToken;
			showToast(result.bStatus.desc);
			sendButton.setEnabled(true);
		} else if (task.requestCode == 160) {
			LoginResult result = (LoginResult) task.result;
			// A status of 0 without a user still counts as a failure, and the toast then shows a
			// generic message instead of the server's.
			if (result.bStatus.code != 0 || result.user == null) {
				showToast(result.bStatus.code != 0 ? result.bStatus.desc : "登录失败");
				return;
			}
			// Saved into the session before returning, so the session is current whatever the
			// caller does with the result.
			UserSession.getInstance().saveUser(result.user);
			UserSession.getInstance().saveShareInfo(result.user);
			Intent data = new Intent();
			data.putExtra("user", result.user);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Read before the branch so both buttons validate the same trimmed phone.
		String phone = phoneEdit.getText().toString().trim();
		if (v.getId() == R.id.form_back) {
			finish();
		} else if (v.getId() == R.id.form_button1) {
			// Only the length is checked, so any 11 characters pass.
			if (phone.length() != 11) {
				showToast("请输入正确的手机号");
				return;
			}
			SendVcodeParam param = new SendVcodeParam();
			param.setMobile(phone);
			param.setType(VCODE_TYPE_LOGIN);
			sendRequest(param.toJson().toString(), 53, "common/sendvcode.json");
			// Disabled until the code answer, or a failure, comes back, so a second tap cannot
			// send another code request.
			sendButton.setEnabled(false);
		} else if (v.getId() == R.id.form_button2) {
			String vcode = vcodeEdit.getText().toString().trim();
			if (phone.length() != 11 || vcode.length() == 0) {
				showToast("请输入手机号和验证码");
				return;
			}
			// The login request is built with the find-password parameter type, set to type 0, and
			// carries the token from the code step.
			UserFindPasswdParam param = new UserFindPasswdParam();
			param.setMobile(phone);
			param.setVcode(vcode);
			param.setType(0);
			param.setSignToken(signToken);
			sendRequest(param.toJson().toString(), 160, "uc/mobilelogin.json");
		}
	}

	@Override
	protected void onRequestFailed(int requestCode, int errorNo) {
		super.onRequestFailed(requestCode, errorNo);
		// Any failed request, whether for a code or for the login, enables the send button again.
		sendButton.setEnabled(true);
	}
}
