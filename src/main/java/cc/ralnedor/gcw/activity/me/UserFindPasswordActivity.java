/*
 * Lets a user reset a password by phone. The send-code button checks the number and requests a
 * verification code; the submit button checks the number, password and code and sends them with
 * the sign token from the code reply. Both requests are built by sendRequest as NetTasks, and
 * their requestCode (53 for the code, 55 for the reset) routes each reply in onTaskResult to its
 * handler. A successful code reply starts a once-per-second countdown on a Timer, and the sending
 * flag locks the send button until the countdown ends or the request fails; onDestroy cancels the
 * timer. A successful reset returns the phone number to the caller with RESULT_OK.
 */
package cc.ralnedor.gcw.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.net.TaskManager;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.param.SendVcodeParam;
import cc.ralnedor.gcw.param.UserFindPasswdParam;
import cc.ralnedor.gcw.result.SendVcodeResult;
import cc.ralnedor.gcw.result.UserFindPasswdResult;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.TaskDispatcher;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.validate.PhoneValidator;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 找回密码
 * 
 */
public class UserFindPasswordActivity extends BaseActivity {
	private EditText mobileEdit, vcodeEdit, passwordEdit;
	private ImageButton backButton;
	private Button findPasswordButton, sendVcodeButton;
	private RelativeLayout agreementOkLayout, loadingLayout;
	private ImageView agreeCheckImage;
	private LinearLayout agreementLayout;
	private TextView  userAgreementText;
	/**
	 * Seconds left in the resend countdown. Each timer tick decrements it, and it is set back to
	 * 60 when the countdown ends.
	 */
	long nSecond = 60;
	/**
	 * True from the moment a code request is sent until its reply fails or the countdown ends.
	 * While true, clicks on the send button are ignored.
	 */
	boolean sending = false;
	private Timer countdownTimer;
	/**
	 * Read from AppSettings when the activity is constructed; each code reply replaces it.
	 */
	private String signToken = AppSettings.getInstance().getString(
			"VCODE_SING_TOKEN", "");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_find_password);
		ImagePickHelper.init(this);
		if (loadingLayout == null) {
			loadingLayout = (RelativeLayout) LayoutInflater.from(this).inflate(
					R.layout.web_brower_progress_bar, null);
			loadingLayout.setVisibility(View.GONE);
		}
		// The overlay fills the screen and is clickable, so while it is visible it takes the
		// touches meant for the form below.
		loadingLayout.setClickable(true);
		addContentView(loadingLayout, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		initViews();

	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		agreementLayout = (LinearLayout) findViewById(R.id.agreement_layout);
		userAgreementText = (TextView) findViewById(R.id.phone_user_agreement);
		agreementOkLayout = (RelativeLayout) findViewById(R.id.agreement_okLayout);
		agreeCheckImage = (ImageView) findViewById(R.id.toast_yesImg);
		mobileEdit = (EditText) findViewById(R.id.find_mobile_text);
		vcodeEdit = (EditText) findViewById(R.id.find_vcode_text);
		passwordEdit = (EditText) findViewById(R.id.find_passwd_text);
		findPasswordButton = (Button) findViewById(R.id.btn_find_passwd);
		sendVcodeButton = (Button) findViewById(R.id.btn_send_vcode);
		AppSettings.getInstance().getUserAgreementUrl();
		// While this layout stays hidden, the agreement check at submit is skipped, because that
		// check requires the layout to be visible.
		agreementLayout.setVisibility(View.GONE);
		userAgreementText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = AppSettings.getInstance().getUserAgreementUrl();
				UrlUtils.openUrl(UserFindPasswordActivity.this, url, -1);
			}
		});
		agreementOkLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (agreeCheckImage.getVisibility() == View.VISIBLE) {
					agreeCheckImage.setVisibility(View.GONE);
				} else {
					agreeCheckImage.setVisibility(View.VISIBLE);
				}
			}
		});

		sendVcodeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sending) {
					return;
				}
				String mobile = mobileEdit.getText().toString().trim();
				// Writes the trimmed number back into the field, so the field shows exactly what
				// is validated and sent.
				mobileEdit.setText(mobile);
				if (!PhoneValidator.isValidPhone(mobile)) {
					Toast.makeText(UserFindPasswordActivity.this, "请输入正确的手机号",
							Toast.LENGTH_SHORT).show();
					return;
				}
				SendVcodeParam param = new SendVcodeParam();
				param.setMobile(mobile);
				param.setType(2);
				sendRequest(param.toJson().toString(), 53);
				sendVcodeButton.setText("发送中…");
				// Set right after the request is queued, so a second tap before the reply arrives
				// sends nothing.
				sending = true;
			}
		});
		findPasswordButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String mobile = mobileEdit.getText().toString().trim();
				String password = passwordEdit.getText().toString();
				String vcode = vcodeEdit.getText().toString().trim();
				if (!PhoneValidator.isValidPhone(mobile)) {
					Toast.makeText(UserFindPasswordActivity.this, "请输入正确的手机号",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The password is not trimmed, so spaces count toward the length. For example,
				// "12345" is rejected and "123456" passes.
				if (password.length() < 6) {
					Toast.makeText(UserFindPasswordActivity.this, "密码不少于6位",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (vcode.length() == 0) {
					Toast.makeText(UserFindPasswordActivity.this, "验证码不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (agreementLayout.getVisibility() == View.VISIBLE
						&& agreeCheckImage.getVisibility() == View.GONE) {
					showToast("必须同意《用户协议》才能进行下一步操作");
					return;
				}
				UserFindPasswdParam param = new UserFindPasswdParam();
				param.setMobile(mobile);
				param.setPassword(password);
				param.setVcode(vcode);
				param.setSignToken(signToken);
				sendRequest(param.toJson().toString(), 55);
				// The overlay stays up until onTaskResult or onRequestFailed hides it.
				loadingLayout.setVisibility(View.VISIBLE);
				InputMethodManager imm = (InputMethodManager) UserFindPasswordActivity.this
						.getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mobileEdit.getWindowToken(), 0);
			}
		});
		setupClearButtons();
	}

	public void setupClearButtons() {
		// Fields and delete buttons are paired by index: the mobile field with the mobile delete
		// button, and the password field with the password delete button. Each view of a pair
		// holds the other as its tag.
		int[] clearTextIds = { R.id.find_mobile_text, R.id.find_passwd_text };
		int[] clearBtnIds = { R.id.user_mobile_edit_del,
				R.id.user_passwd_edit_del };
		for (int i = 0; i < clearTextIds.length; i++) {
			final EditText clearText = (EditText) findViewById(clearTextIds[i]);
			final ImageButton clearButton = (ImageButton) findViewById(clearBtnIds[i]);
			clearButton.setTag(clearText);
			clearText.setTag(clearButton);
			clearButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					EditText editText = (EditText) v.getTag();
					editText.setText("");
					editText.requestFocus();

				}
			});

			clearText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int arg1, int arg2,
						int arg3) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					String text = s.toString();
					// The delete button is hidden when the text is empty or only whitespace.
					if (text == null || text.trim().length() == 0) {
						clearButton.setVisibility(View.GONE);
					} else {
						clearButton.setVisibility(View.VISIBLE);
					}

				}
			});
		}
	}

	@Override
	protected void onTaskResult(NetTask bTask) {
		if (bTask != null && bTask.result != null) {
			// Any non-null result hides the loading overlay before the reply is routed by
			// requestCode.
			if (loadingLayout.getVisibility() == View.VISIBLE) {
				loadingLayout.setVisibility(View.GONE);
			}
			switch (bTask.requestCode) {
			case 53:
				handleSendVcodeResult((SendVcodeResult) bTask.result);
				break;
			case 55:
				handleFindPasswordResult((UserFindPasswdResult) bTask.result);
				break;
			}
		}
	}

	private void handleFindPasswordResult(UserFindPasswdResult bGetBackResult) {
		UserFindPasswdResult result = bGetBackResult;
		if (result == null) {
			Toast.makeText(this, "找回密码失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// The server's description is shown whatever the outcome. Only status code 0 closes the
		// page.
		Toast.makeText(this, result.bStatus.desc, Toast.LENGTH_SHORT).show();
		if (result.bStatus.code == 0) {
			Intent data = new Intent();
			// The caller receives the number, untrimmed as the field holds it, under the key
			// "phone".
			data.putExtra("phone", mobileEdit.getText().toString());
			setResult(RESULT_OK, data);
			finish();
		}
	}

	private void handleSendVcodeResult(SendVcodeResult sendVcodeResult) {
		SendVcodeResult result = sendVcodeResult;
		if (result == null) {
			Toast.makeText(this, "发送验证码失败", Toast.LENGTH_SHORT).show();
			sending = false;
			sendVcodeButton.setTextColor(getResources().getColor(
					R.color.color_common_white));
			sendVcodeButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_red_gray_selector));
			sendVcodeButton.setText("获取验证码");
			return;
		}
		// The token is taken from every non-null code reply, before its status is checked, and is
		// later sent with the reset request.
		signToken = result.signToken;
		Toast.makeText(this, result.bStatus.desc, Toast.LENGTH_SHORT).show();
		if (result.bStatus.code == 0) {

			// count down once per second before another code can be requested
			final Timer timer = new Timer();
			countdownTimer = timer;
			// The first tick runs at once, with later ticks one second apart. Starting from 60,
			// the label shows 59 down to 0, and the 61st tick, about 60 seconds in, cancels the
			// timer and restores the button.
			timer.scheduleAtFixedRate(new TimerTask() {

				@Override
				public void run() {
					// TimerTask runs on the Timer's own thread, so every view change and nSecond
					// update is posted to the UI thread.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (nSecond <= 0) {
								timer.cancel();
								sendVcodeButton.setText("获取验证码");
								sendVcodeButton.setTextColor(getResources()
										.getColor(R.color.color_common_white));
								sendVcodeButton
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.btn_red_gray_selector));
								sending = false;
								// Restored so that the next successful code request counts down
								// from 60 again.
								nSecond = 60;
							} else {
								nSecond -= 1;
								sendVcodeButton.setText("重新获取(" + nSecond + ")");
								sendVcodeButton.setTextColor(getResources()
										.getColor(R.color.color_common_gray));
								sendVcodeButton
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.btn_border_gray_selector));
							}
						}
					});
				}
			}, 0, 1000);
			vcodeEdit.requestFocus();
		} else {
			sending = false;
			sendVcodeButton.setText("获取验证码");
			sendVcodeButton.setTextColor(getResources().getColor(
					R.color.color_common_white));
			sendVcodeButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_red_gray_selector));
		}
	}

	// type 53 sends a verification code, type 55 resets the password
	private void sendRequest(String param, int type) {
		NetTask task = null;
		switch (type) {
		case 55:
			task = new NetTask(handler);
			task.url = "uc/findpsw.json";
			task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
			task.needCache = false;
			task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
		case 53:
			task = new NetTask(handler);
			task.url = "common/sendvcode.json";
			task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
			task.needCache = false;
			task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
		}
		task.requestCode = type;
		task.params = param;
		// TaskDispatcher.prepare runs before TaskManager.addTask queues the task. Replies come
		// back through onTaskResult with this requestCode.
		TaskDispatcher.prepare(task);
		TaskManager.getInstance().addTask(task);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onRequestFailed(int requestCode, int error) {
		super.onRequestFailed(requestCode, error);
		if (loadingLayout.getVisibility() == View.VISIBLE) {
			loadingLayout.setVisibility(View.GONE);
		}
		// A failed code request unlocks the send button and restores its label so the user can try
		// again.
		if (requestCode == 53) {
			sending = false;
			sendVcodeButton.setText("获取验证码");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsManager.getInstance().onPageStart(
				this.getClass().getSimpleName());
		AnalyticsManager.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsManager.getInstance()
				.onPageEnd(this.getClass().getSimpleName());
		AnalyticsManager.getInstance().onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Cancels the countdown so the timer does not keep posting button updates after the
		// activity is destroyed.
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		super.onDestroy();
	}
}
