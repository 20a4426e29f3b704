/*
 * Runs a phone-number registration screen in which a user asks for a verification code, then
 * submits phone, password and code. The send-code button posts request 53. A successful reply
 * stores a sign token and starts a once-per-second countdown that blocks new sends until it ends.
 * Submit checks the input locally, shows a touch-blocking progress overlay and posts request 160
 * with that token. onTaskResult and onRequestFailed hide the overlay and route each reply by
 * request code, and a successful registration saves the user, posts the push device token and
 * finishes with RESULT_OK.
 */
package cc.ralnedor.gcw.activity.me;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.net.TaskManager;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.user.User;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.param.PushCidTokenParam;
import cc.ralnedor.gcw.param.SendVcodeParam;
import cc.ralnedor.gcw.param.UserFindPasswdParam;
import cc.ralnedor.gcw.result.LoginResult;
import cc.ralnedor.gcw.result.SendVcodeResult;
import cc.ralnedor.gcw.utils.TaskDispatcher;
import cc.ralnedor.gcw.utils.validate.PhoneValidator;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.UserSession;

import com.umeng.message.PushAgent;

import java.util.Timer;
import java.util.TimerTask;

public class UserRegisterActivity extends BaseActivity{

	private ImageButton btnBack;
	private Button btnSubmit;
	private TextView agreementText;
	private RelativeLayout progressOverlay;
	
	private Button btnSendVcode;
	private EditText mobileEdit;
	private EditText passwordEdit;
	private EditText vcodeEdit;
	/**
	 * Seconds left before another code may be requested; reset to 60 only when the countdown
	 * reaches zero.
	 */
	long countdownSeconds = 60;
	/**
	 * Shared by the send-code listener, the reply handlers, the failure handler and the countdown
	 * ticks to keep one send or countdown active at a time.
	 */
	boolean sendingVcode = false;
	/**
	 * Kept so onDestroy can cancel a countdown that is still running.
	 */
	private Timer countdownTimer;
	/**
	 * Starts from the stored "VCODE_SING_TOKEN" setting (empty if absent) and is replaced by every
	 * non-null send-code reply, including ones with a non-zero status, before being sent with the
	 * registration.
	 */
	private String signToken = AppSettings.getInstance().getString("VCODE_SING_TOKEN", "");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.user_register);
        ImagePickHelper.init(this);
        // The field is still unset on first creation, so the overlay is inflated once and starts
        // hidden.
        if(progressOverlay == null){
        	progressOverlay = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar, null);
        	progressOverlay.setVisibility(View.GONE);
        }
        // A clickable overlay consumes touches, so while it is visible the form underneath cannot
        // be tapped.
        progressOverlay.setClickable(true);
        // Added on top of the layout and filling the window so it can cover the whole form.
        this.addContentView(progressOverlay, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));        
        initViews();
	}
	
	private void initViews() {
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		agreementText = (TextView) findViewById(R.id.register_agreement_text);
		agreementText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UrlUtils.openUrl(UserRegisterActivity.this, AppSettings.getInstance().getUserAgreementUrl(), 1);
			}
		});
		findViewById(R.id.register_agreement_text_1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UrlUtils.openUrl(UserRegisterActivity.this, "https://m.app-host.example/policy2.html", 1);
			}
		});
		btnSubmit = (Button) findViewById(R.id.btn_reg_submit);
		btnSendVcode = (Button) findViewById(R.id.btn_send_vcode);
		mobileEdit = (EditText)findViewById(R.id.reg_mobile_text);
		passwordEdit = (EditText)findViewById(R.id.reg_passwd_text);
		vcodeEdit = (EditText)findViewById(R.id.reg_vcode_text);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mobile = mobileEdit.getText().toString().trim();
				String password = passwordEdit.getText().toString();
				String vcode = vcodeEdit.getText().toString().trim();
				// Checks run in order and only the first failure is shown; the password is not
				// trimmed, so spaces count toward its six characters.
				if (!PhoneValidator.isValidPhone(mobile)) {
					Toast.makeText(UserRegisterActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				} else if (password.length() < 6) {
					Toast.makeText(UserRegisterActivity.this, "密码不少于6位", Toast.LENGTH_SHORT).show();
				} else if (vcode.length() == 0) {
					Toast.makeText(UserRegisterActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
				} else {
					UserFindPasswdParam param = new UserFindPasswdParam();
					param.setMobile(mobile);
					param.setVcode(vcode);
					param.setPassword(password);
					param.setType(1);
					param.setSignToken(signToken);
					// Registration is sent to the mobile login endpoint with type 1, and its reply
					// comes back under request code 160, which onTaskResult passes to
					// handleLoginResult.
					sendRequest(param.toJson().toString(), 160, "uc/mobilelogin.json");

					// Shown only after the request is queued; it is hidden again by any result or
					// by onRequestFailed.
					progressOverlay.setVisibility(View.VISIBLE);
					
					// 隐藏键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mobileEdit.getWindowToken(), 0);
				}
			}
		});
		
		btnSendVcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Stops repeat sends. The flag is set once a send starts and cleared only on a
				// null reply, a non-zero status, a failed request, or the end of the countdown.
				if(sendingVcode){
					return;
				}
				
				String mobile = mobileEdit.getText().toString().trim();
				// Writing the trimmed number back also fires the field's text watcher, which
				// updates the clear button.
				mobileEdit.setText(mobile);
				if (!PhoneValidator.isValidPhone(mobile)) {
					Toast.makeText(UserRegisterActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				} else {
					SendVcodeParam params = new SendVcodeParam();
					params.setMobile(mobile);
					params.setType(1);
				
					// Uses the two-argument overload below, whose switch sets the send-code URL
					// for code 53.
					sendRequest(params.toJson().toString(), 53);

					btnSendVcode.setText("发送中…");
					sendingVcode = true;
				}
			}
		});
		bindClearButtons();
	}
	/**
	 * Pairs each edit text with its clear button by array index, and the two arrays must stay the
	 * same length.
	 */
	public void bindClearButtons(){
		int[] editTextId = { 
			R.id.reg_mobile_text, R.id.reg_passwd_text};
		int[] widgetClear = {R.id.user_mobile_edit_del, R.id.user_passwd_edit_del};		
		for(int i = 0; i < editTextId.length; i++){
			final EditText et = (EditText)this.findViewById(editTextId[i]);
			final ImageButton clearButton = (ImageButton)this.findViewById(widgetClear[i]);
			// Cross-links the two views through tags so the shared click listener can find its
			// field from the clicked view alone.
			clearButton.setTag(et);
			et.setTag(clearButton);
			clearButton.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					EditText editText = (EditText)v.getTag();
					editText.setText("");
					editText.requestFocus();
				}
			});
			et.addTextChangedListener(new TextWatcher() {								
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}				
				@Override
				public void afterTextChanged(Editable s) {
					String str = s.toString();
					// Text that is only whitespace counts as empty and hides the clear button.
					if(str == null || str.trim().length() == 0){
						clearButton.setVisibility(View.GONE);
					} else{
						clearButton.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	/**
	 * Clicks are handled by the per-view listeners set in initViews, so this override does
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onTaskResult(NetTask msg) {
		// A null result hides the overlay and, for the send-code reply, resets the sending flag.
		if (msg.result == null) {
			progressOverlay.setVisibility(View.GONE);
			if (msg.requestCode == 53) {
				handleSendVcodeResult(null);
			}
			return;
		}
		
		// A non-null reply of any code hides the overlay before it is dispatched.
		if(progressOverlay.getVisibility() == View.VISIBLE){
			progressOverlay.setVisibility(View.GONE);
		}

		// Codes other than 160 and 53 are ignored.
		switch (msg.requestCode) {
		case 160:
			handleLoginResult((LoginResult) msg.result);
			break;
		case 53:
			handleSendVcodeResult((SendVcodeResult) msg.result);
			break;
		}
	}

	private void handleLoginResult(LoginResult result) {

		if(result == null){
			Toast.makeText(UserRegisterActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// A non-zero status shows the server's description and leaves the user on the form.
		if(result.bStatus.code != 0){
			Toast.makeText(UserRegisterActivity.this, result.bStatus.desc, Toast.LENGTH_SHORT).show();
			return;
		}
		if(result.user == null){
			Toast.makeText(UserRegisterActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
			return;
		}

		User user = result.user;

		Toast.makeText(UserRegisterActivity.this, result.bStatus.desc, Toast.LENGTH_SHORT).show();
		
		// The user is saved first so getUserId below reads the newly registered account.
		UserSession.getInstance().saveUser(result.user);
		PushCidTokenParam param = new PushCidTokenParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setDeviceToken(PushAgent.getInstance(this).getRegistrationId());
		Log.d("test", param.toJson().toString());
		// Request code 136 has no case in onTaskResult, and the activity finishes right after this
		// call.
		sendRequest(param.toJson().toString(), 136, "common/putdevicetoken.json");
		
		// The identity screen opens only when the server flag is 1 and the stored "showIdentity"
		// value, default 0, differs from this user's id. For example, stored 0, id 42 and flag 1
		// opens it, while stored 42 with id 42 does not. The value is not written here.
		if(AppSettings.getInstance().getInt("showIdentity", 0) != user.getUserId() && result.isShowIdentity == 1){
			openActivity(MyIdentityActivity.class, new Bundle());
		}
		
		// Set before finish so the calling activity receives RESULT_OK.
		setResult(RESULT_OK);
		finish();
	}

	private void handleSendVcodeResult(SendVcodeResult result) {
		if(result == null){
			Toast.makeText(UserRegisterActivity.this, "发送验证码失败", Toast.LENGTH_SHORT).show();
			sendingVcode = false;
			btnSendVcode.setText("获取验证码");
			return;
		}
		// The server's description is shown whatever the status code.
		Toast.makeText(UserRegisterActivity.this, result.bStatus.desc, Toast.LENGTH_SHORT).show();
		signToken = result.signToken;
		if(result.bStatus.code == 0){
			// counts down once per second until the code may be requested again
			final Timer timer = new Timer();
			countdownTimer = timer;
			TimerTask tt = new TimerTask(){

				@Override
				public void run() {
					// Timer tasks run on a background thread, so each tick moves its view changes
					// onto the UI thread.
					runOnUiThread(new Runnable(){
						public void run(){
							// With a start of 60 and an immediate first tick, ticks one to sixty
							// show 59 down to 0. The 61st tick finds 0, stops the timer, clears
							// the flag and restores the button, so the lock lasts about a minute.
							if(countdownSeconds <= 0){
								timer.cancel();
								btnSendVcode.setText("获取验证码");
								sendingVcode = false;
								countdownSeconds = 60;
								btnSendVcode.setTextColor(getResources().getColor(R.color.color_common_white));
								btnSendVcode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_gray_selector));
								
							} else {
								countdownSeconds--;
								btnSendVcode.setText("重新获取("+countdownSeconds+")");
								btnSendVcode.setTextColor(getResources().getColor(R.color.color_common_gray));
								btnSendVcode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_border_gray_selector));
							}
						}
					});
				}
				
			};

			// No initial delay, so the button switches to the countdown label at once, then
			// updates every 1000 ms.
			timer.scheduleAtFixedRate(tt, 0, 1000);
			
			// Moves the cursor to the code field so the user can type the code as soon as it
			// arrives.
			vcodeEdit.requestFocus();
		} else {
			// A rejected send ends the lock at once and restores the normal button text and look.
			sendingVcode = false;
			btnSendVcode.setText("获取验证码");
			btnSendVcode.setTextColor(getResources().getColor(R.color.color_common_white));
			btnSendVcode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_gray_selector));
		}
	}
	/**
	 * Only codes 54, 53 and 121 have a URL configured here. Each is a CONTROL task with no
	 * caching, inserted at the head of the queue and bound to this activity's handler.
	 */
	private void sendRequest(String param, int requestCode) {
		NetTask paramWrapper = null;		

		switch (requestCode) {
		case 54:
			paramWrapper = new NetTask(handler);
			paramWrapper.url = "uc/register.json";
			paramWrapper.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
			paramWrapper.needCache = false;
			paramWrapper.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
			
		case 53:
			paramWrapper = new NetTask(handler);
			paramWrapper.url = "common/sendvcode.json";
			paramWrapper.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
			paramWrapper.needCache = false;
			paramWrapper.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
		case 121:
			paramWrapper = new NetTask(handler);
			paramWrapper.url = "topic/list.json";
			paramWrapper.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
			paramWrapper.needCache = false;
			paramWrapper.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
		}

		// The code travels with the task so onTaskResult and onRequestFailed can tell the replies
		// apart.
		paramWrapper.requestCode = requestCode;
		paramWrapper.params = param;
		// The task is prepared before it is handed to the shared TaskManager queue.
		TaskDispatcher.prepare(paramWrapper);
		TaskManager.getInstance().addTask(paramWrapper);
	}


	@Override
	protected void onRequestFailed(int requestCode, int netState) {
		super.onRequestFailed(requestCode, netState);
		if (progressOverlay.getVisibility() == View.VISIBLE) {
			progressOverlay.setVisibility(View.GONE);
		}
		// A failed send-code request ends the lock. The button colours need no reset because the
		// countdown never started.
		if (requestCode == 53) {
			sendingVcode = false;
			btnSendVcode.setText("获取验证码");
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops the timer thread from posting further ticks to this activity's views
		// after it is destroyed.
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and resume here pair with page end and pause in onPause, keyed by the
		// activity's simple class name.
		AnalyticsManager.getInstance().onPageStart(this.getClass().getSimpleName());
		AnalyticsManager.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsManager.getInstance().onPageEnd(this.getClass().getSimpleName());
		AnalyticsManager.getInstance().onPause(this);
	}
}
