/*
 * Runs the login screen, where a user signs in with phone and password, with phone and an SMS
 * code, or through WEIXIN or QQ authorization. Taps in onClick check the input and build a JSON
 * parameter, and sendRequest turns that into a NetTask keyed by a request code. Results come back
 * through onTaskResult or onRequestFailed, which dispatch on the same code. A successful login
 * saves the session, uploads the push device token, then finishes with a result. Shared state ties
 * the steps together: loginType picks the mode, sendingVcode and countdownSeconds gate the
 * send-code button, and signToken carries the last send-code response into the code login request.
 */
package cc.ralnedor.gcw.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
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
import cc.ralnedor.gcw.compat.NetworkUtils;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.user.User;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.param.LoginParam;
import cc.ralnedor.gcw.param.PushCidTokenParam;
import cc.ralnedor.gcw.param.SendVcodeParam;
import cc.ralnedor.gcw.param.UserFindPasswdParam;
import cc.ralnedor.gcw.result.LoginResult;
import cc.ralnedor.gcw.result.SendVcodeResult;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.ShareManager;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.TaskDispatcher;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.validate.PhoneValidator;
import cc.ralnedor.gcw.utils.UserSession;

import com.umeng.message.PushAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录
 */
public class UserLoginActivity extends BaseActivity {

	private EditText mobileEdit;
	private EditText vcodeEdit;
	private EditText passwordEdit;
	private ImageView agreementCheckImage;
	private Button sendVcodeButton;
	private TextView vcodeText;
	private TextView typeText;
	private TextView nubLoginText;
	private TextView quickLoginText;
	private TextView forgetPasswordText;
	private TextView passwordText;
	private Button loginSubmitButton;
	private TextView registerSubmitButton;
	private ImageButton backButton;
	private LinearLayout agreementLayout;
	private LinearLayout passwordLayout;
	private LinearLayout vcodeLayout;
	private LinearLayout quickLoginLayout;
	private LinearLayout nubLoginLayout;
	private RelativeLayout agreementOkLayout;
	private TextView userAgreementText;
	/**
	 * Set only by a successful login; finishWithResult puts it into the result bundle when isWeb
	 * is false.
	 */
	private User user;
	/**
	 * Taken from the launching intent. If it is not blank, it is opened just before this screen
	 * finishes.
	 */
	private String reUrl;	
	
	/**
	 * Full-screen overlay inflated in onCreate; it is made clickable so it absorbs touches while
	 * visible. Both the result and the failure paths hide it.
	 */
	private RelativeLayout progressBar;
	private RelativeLayout otherLoginLayout;
	private TextView otherLoginShowText;
	
	private UMShareAPI shareApi = null;
	/**
	 * When true, finishWithResult returns RESULT_OK with no data; otherwise the user object is
	 * attached.
	 */
	private boolean isWeb = false;
	/**
	 * 2 means password mode and 1 means SMS-code mode; onClick treats any value other than 2 as
	 * code mode. The two tab handlers keep it in step with the visible layout.
	 */
	private int loginType = 2;//默认使用密码登录
	/**
	 * Decremented once per timer tick. Trace: the first tick at delay 0 shows 59秒, the sixtieth
	 * shows 0秒, and the sixty-first cancels the timer, restores the button and resets this to 60.
	 */
	private long countdownSeconds = 60;//验证码倒计时的秒数
	/**
	 * While true, taps on the send-code button return at once. It is cleared on a failed request,
	 * on a null or non-zero result, or when the countdown ends.
	 */
	boolean sendingVcode = false;//正在发送验证码
	/**
	 * Holds the most recent countdown timer so onDestroy can cancel it and stop ticks from
	 * touching views afterwards.
	 */
	private Timer countdownTimer;

	/**
	 * Starts from the stored setting, is overwritten by every send-code response, and is sent with
	 * the code-login request.
	 */
	private String signToken = AppSettings.getInstance().getString("VCODE_SING_TOKEN", "");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content, so
		// this call has to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_login);
		
		ImagePickHelper.init(this);
		
		// The overlay is inflated without a parent, so its size comes from the LayoutParams given
		// to addContentView below; that call stacks it over the whole layout.
		if (progressBar == null) {
			progressBar = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar, null);
			progressBar.setVisibility(View.GONE);
		}    		
		progressBar.setClickable(true);    		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		addContentView(progressBar, lp);
		
		// Missing extras fall back to false, password mode (2) and null respectively.
		if (this.getIntent() != null) {
			isWeb = this.getIntent().getBooleanExtra("isWeb", false);
			loginType = this.getIntent().getIntExtra("loginType", 2);
			reUrl = this.getIntent().getStringExtra("reUrl");
		}
		shareApi = ShareManager.getInstance().init(this);

		// Runs last because it reads loginType, which the intent extras may have changed.
		initViews();
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		registerSubmitButton = (TextView) findViewById(R.id.btn_register_submit);
		quickLoginText = (TextView) findViewById(R.id.login_quickLoginText);
		quickLoginLayout = (LinearLayout) findViewById(R.id.login_quickLoginLayout);
		nubLoginText = (TextView) findViewById(R.id.login_nubLoginText);
		nubLoginLayout = (LinearLayout) findViewById(R.id.login_nubLoginLayout);
		passwordText = (TextView) findViewById(R.id.login_passwordText);
		passwordLayout = (LinearLayout) findViewById(R.id.login_password_layout);
		vcodeLayout = (LinearLayout) findViewById(R.id.login_vcode_layout);
		vcodeEdit = (EditText) findViewById(R.id.login_vcode_textview);
		quickLoginText.setOnClickListener(this);
		sendVcodeButton = (Button) findViewById(R.id.btn_send_vcode);
		sendVcodeButton.setOnClickListener(this);
		nubLoginText.setOnClickListener(this);
		otherLoginLayout = (RelativeLayout) findViewById(R.id.other_login_layout);
		otherLoginShowText = (TextView) findViewById(R.id.other_login_showLayout);
		otherLoginShowText.setOnClickListener(this);
		registerSubmitButton.setOnClickListener(this);
		forgetPasswordText = (TextView) findViewById(R.id.textview_forget_password);
		forgetPasswordText.setOnClickListener(this);
		typeText = (TextView) findViewById(R.id.textview_type);
		typeText.setOnClickListener(this);
		vcodeText = (TextView) findViewById(R.id.textview_vcode);
		vcodeText.setOnClickListener(this);
		mobileEdit = (EditText) findViewById(R.id.login_mobile_textview);
		passwordEdit = (EditText) findViewById(R.id.login_passwd_textview);
		loginSubmitButton = (Button) findViewById(R.id.btn_login_submit);
		loginSubmitButton.setOnClickListener(this);
		agreementLayout = (LinearLayout) findViewById(R.id.agreement_layout);
		userAgreementText = (TextView) findViewById(R.id.phone_user_agreement);
		agreementOkLayout = (RelativeLayout) findViewById(R.id.agreement_okLayout);
		agreementCheckImage = (ImageView) findViewById(R.id.toast_yesImg);
		userAgreementText.setOnClickListener(this);
		agreementOkLayout.setOnClickListener(this);
		
		AppSettings.getInstance().getUserAgreementUrl();
		// performClick runs the same handler as a real tap on the code tab: it sets loginType to 1
		// and swaps the layouts.
		if(loginType==1){//选择快捷登录
			quickLoginText.performClick();
		}
		mobileEdit.setFocusable(true);
		bindClearButtons();
	}
	
	/**
	 * 绑定删除按钮
	 */
	public void bindClearButtons(){
		// Parallel arrays: the entry at index i of each array forms one field/delete-button pair,
		// so add new pairs to both at the same index.
		final int[] editTextIds = new int[]{R.id.login_mobile_textview}; //要监听的文本框id
		final int[] delButtonIds = new int[]{R.id.user_mobile_edit_del}; //对应的删除按钮id
		for(int i=0; i<editTextIds.length; i++){
			final EditText editText = (EditText) findViewById( editTextIds[i]);
			final ImageButton delButton = (ImageButton) findViewById(delButtonIds[i]);
			// The two views are cross-tagged, so the click listener can find its field from the
			// view it receives without capturing anything.
			delButton.setTag(editText);
			editText.setTag(delButton);
			// must use final variable in inner class
			delButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EditText ed = (EditText) v.getTag();
					ed.setText("");
					ed.requestFocus();
				}
			});

			editText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					String inputString = s.toString();
					// toString never returns null, so the trim check decides: text made only of
					// whitespace still hides the delete button.
					if(inputString==null || inputString.trim().length()==0){
						delButton.setVisibility(View.GONE);
					}else{
						delButton.setVisibility(View.VISIBLE);
					}
				}
			});
		}
		
	}

	@Override
	protected void onTaskResult(NetTask task) {
		// A result with no payload is dropped here, before the overlay is touched.
		if (task.result == null) {
			return;
		}
		if (progressBar.getVisibility() == View.VISIBLE) {
			progressBar.setVisibility(View.GONE);
		}
		
		int taskAction = task.requestCode;
		// Codes 50 (password or third-party login) and 160 (code login) share one handler. Codes
		// with no case here, such as 136 and 10010, are ignored.
		switch (taskAction) {
			case 53://发送验证码
				SendVcodeResult sendResult = (SendVcodeResult)task.result;
				handleSendVcodeResult(sendResult);
				break;
			case 50: //登录
				LoginResult loginResult = (LoginResult) task.result;
				handleLoginResult(loginResult);
				break;
			case 160:
				LoginResult result = (LoginResult)task.result;
				handleLoginResult(result);
				break;
		}
	}
	
	/**
	 * 处理登录接口返回的结果
	 * @param loginResult 
	 */
	private void handleLoginResult(LoginResult loginResult) {
		// Success requires status code 0 and a non-null user. The user is saved to the session
		// before the push parameter reads getUserId, so the token upload carries the new id.
		if(loginResult == null){
			Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
		}else{
			if(loginResult.bStatus.code==0){
				if (loginResult.user != null) {					
					
					user = loginResult.user;
					Toast.makeText(this, loginResult.bStatus.desc, Toast.LENGTH_SHORT).show();
					UserSession.getInstance().saveUser(loginResult.user);
					UserSession.getInstance().saveShareInfo(loginResult.user);
					PushCidTokenParam pushParam = new PushCidTokenParam();
					pushParam.setUserId(UserSession.getInstance().getUserId());
					String token = PushAgent.getInstance(this).getRegistrationId();
					pushParam.setDeviceToken(token);
					Log.d("test", pushParam.toJson().toString());
					// Upload the device token under request code 136; onTaskResult has no case for
					// it, so its reply is not inspected.
					sendRequest(pushParam.toJson().toString(), 136);//向服务器注册push的cidtoken
					// finish() does not stop this method, so a follow-up screen can still be
					// launched below.
					finishWithResult();
					// The phone-setup screen takes precedence. Otherwise the identity screen opens
					// only when the flag is 1 and the stored showIdentity value differs from the
					// user id; for example, a stored default of 0 and user id 42 with flag 1 opens
					// it.
					if(loginResult.isShowPhone == 1&&StringUtils.isBlank(UserSession.getInstance().getPhone())){
						openActivity(MyPhoneSetActivity.class, new Bundle());
					} else if (AppSettings.getInstance().getInt("showIdentity", 0) != user.getUserId()&&loginResult.isShowIdentity==1) {
						openActivity(MyIdentityActivity.class, new Bundle());
					} 
				} else {
					Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, loginResult.bStatus.desc, Toast.LENGTH_SHORT).show();
				
			}
		}
	}

	private void finishWithResult() {
		// Both branches set RESULT_OK; only the non-web branch attaches the user as a Serializable
		// extra under user.
		if (isWeb) {
			this.setResult(BaseActivity.RESULT_OK);
		} else {
			Intent intent2 = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("user", user);
			intent2.putExtras(bundle);
			this.setResult(BaseActivity.RESULT_OK, intent2);
		}
		// The return URL is opened before finish, so it starts from this activity.
		if (StringUtils.isNotBlank(reUrl)) {
			UrlUtils.openUrl(this, reUrl, 1);
		}
		this.finish();
	}

	/**
	 * 处理发送验证码接口返回的结果
	 * @param result
	 */
	private void handleSendVcodeResult(SendVcodeResult result){
		// A null result is treated like a failure: the button is re-enabled and its label and
		// colors are restored.
		if(result==null){
			sendingVcode = false;
			sendVcodeButton.setTextColor(getResources().getColor(R.color.color_common_white));
			sendVcodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_gray_selector));
			sendVcodeButton.setText("获取验证码");
		}else{
			Toast.makeText(this, result.bStatus.desc, Toast.LENGTH_SHORT).show();
			// signToken is replaced whatever the status code, so a failed send also overwrites the
			// stored token.
			signToken = result.signToken;
			if(result.bStatus.code == 0){//发送验证码成功
				
				// TimerTask runs on the Timer's own background thread, so each tick hops to the UI
				// thread before changing the button. The first tick fires at once, then once every
				// 1000 ms.
				final Timer timer = new Timer();
				countdownTimer = timer;
				timer.scheduleAtFixedRate(new TimerTask() {
					
					@Override
					public void run() {
						UserLoginActivity.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// The zero check comes before the decrement, so the button shows
								// 0秒 for one full second before it resets.
								if(countdownSeconds<=0){
									timer.cancel();
									sendVcodeButton.setText("获取验证码");
									sendVcodeButton.setTextColor(getResources().getColor(R.color.color_common_white));
									sendVcodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_gray_selector));
									//恢复发送验证码功能
									sendingVcode = false;
									countdownSeconds = 60;
								}else{
									countdownSeconds--;
									sendVcodeButton.setText(countdownSeconds + "秒");
									sendVcodeButton.setTextColor(getResources().getColor(R.color.color_common_gray));
									sendVcodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_border_gray_selector));
								}
							}
						});
					}
				}, 0, 1000);
				
				vcodeEdit.requestFocus();
			}else{
				sendingVcode = false;
				sendVcodeButton.setText("获取验证码");
				sendVcodeButton.setTextColor(getResources().getColor(R.color.color_common_white));
				sendVcodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_gray_selector));
			}
		}
	}

	public void wxLogin(View v) {
		// Starts OAuth for WEIXIN. The outcome arrives in authListener, and onActivityResult must
		// forward to shareApi for the flow to finish.
		shareApi.doOauthVerify(UserLoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
	}

	public void qqLogin(View v) {
		shareApi.doOauthVerify(UserLoginActivity.this, SHARE_MEDIA.QQ, authListener);
	}

	public void youleLogin(View v) {
		// Opens the partner login URL through UrlUtils with a request for a result; the reply
		// comes back through onActivityResult.
		UrlUtils.openUrlForResult(this, AppSettings.getInstance().getPartnerLoginUrl(), 1, 5);
	}

	private void sendRequest(String json, int action) {
		// Each request code picks an endpoint. All four go to the head of the queue, and only
		// password login (50) shows the titled loading dialog.
		NetTask task = null;
		switch (action) {
		
			case 53://发送验证码
				task = new NetTask(handler);
				task.url = "common/sendvcode.json";
				task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
				task.showLoading = false;
				task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
				break;
			case 50://登录
				task = new NetTask("用户登录", "正在登录...", handler);
				task.url = "uc/login.json";
				task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
				task.showLoading = true;
				task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
				break;
			case 160: //快速登录
				task = new NetTask(handler);
				task.url = "uc/mobilelogin.json";
				task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
				task.showLoading = false;
				task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
				break;
			case 136: //上传cidtoken
				task = new NetTask(handler);
				task.url = "common/putdevicetoken.json";
				task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
				task.showLoading = false;
				task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
				break;
		}
		// The code is echoed back to onTaskResult and onRequestFailed, which dispatch on it.
		task.requestCode = action;
		task.params = json;
		// TaskDispatcher.prepare is called on the task before it is handed to the TaskManager
		// queue.
		TaskDispatcher.prepare(task);
		TaskManager.getInstance().addTask(task);
	}

	@Override
	protected void onRequestFailed(int nRequestCode, int errorNo) {
		// Every failure hides the overlay. Only the send-code request (53) also re-enables the
		// send button, so a retry is possible.
		super.onRequestFailed(nRequestCode, errorNo);
		if (progressBar.getVisibility() == View.VISIBLE) {
			progressBar.setVisibility(View.GONE);
		}
		if (nRequestCode == 53) {
			Toast.makeText(this, "发送验证码失败", Toast.LENGTH_SHORT).show();
			sendingVcode = false;
			sendVcodeButton.setTextColor(getResources().getColor(R.color.color_common_white));
			sendVcodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_gray_selector));
			sendVcodeButton.setText("获取验证码");
		}
	}

	/**
	 * 下载头像图片，action_type: 10010
	 * @param avatarUrl
	 */
	private void downloadImage(String avatarUrl) {
		// Queued in order rather than at the head. No case in onTaskResult handles action
		// 10010.
		NetTask task = new NetTask(handler);
		// The avatar URL itself is the request target, with no base path added, and the task type
		// is IMAGE rather than CONTROL.
		task.url = avatarUrl;
		task.requestCode = 10010;
		task.showLoading = false;
		task.taskType = MainConstants.NET_TASK_TYPE.IMAGE;
		task.addType = MainConstants.NET_ADD_TYPE.ADD_ONORDER;
		TaskManager.getInstance().addTask(task);
	}

	/**
	 * Authorization runs in two stages. ACTION_AUTHORIZE asks for the profile using this same
	 * listener, which calls back with ACTION_GET_PROFILE and the profile map that is turned into a
	 * login request.
	 */
	private UMAuthListener authListener = new UMAuthListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			if (action == UMAuthListener.ACTION_AUTHORIZE) {
				Toast.makeText(UserLoginActivity.this, "授权成功", Toast.LENGTH_SHORT).show();
				shareApi.getPlatformInfo(UserLoginActivity.this, platform, authListener);
			} else if (action == UMAuthListener.ACTION_GET_PROFILE) {
				if (platform == SHARE_MEDIA.WEIXIN) {
					StringBuilder sb = new StringBuilder();
					// A thrown exception, such as a non-numeric expiration in Long.parseLong or a
					// null gender value, is caught below, and then no login request is sent.
					try {
						LoginParam param = new LoginParam();
						for (String key : data.keySet()) {
							if ("gender".equalsIgnoreCase(key)) {
								// Only the exact strings 男 and 女 set sex to 1 and 2; any other
								// value leaves sex at its default.
								if (data.get(key).equals("男")) {
									param.sex = 1;
								} else if (data.get(key).equals("女")) {
									param.sex = 2;
								}
							} else if ("name".equalsIgnoreCase(key)) {
								param.nickname = data.get(key);
							} else if ("province".equalsIgnoreCase(key)) {
								param.province = data.get(key);
							} else if ("iconurl".equalsIgnoreCase(key)) {
								param.headImgUrl = data.get(key);
							} else if ("country".equalsIgnoreCase(key)) {
								param.country = data.get(key);
							} else if ("city".equalsIgnoreCase(key)) {
								param.city = data.get(key);
							} else if ("uid".equalsIgnoreCase(key)) {
								// The profile's uid value is stored as the unionid.
								param.unionid = data.get(key);
							} else if ("openid".equalsIgnoreCase(key)) {
								param.openid = data.get(key);
							} else if ("accessToken".equalsIgnoreCase(key)) {
								param.accessToken = data.get(key);
							} else if ("RefreshToken".equalsIgnoreCase(key)) {
								param.refreshToken = data.get(key);
							} else if ("expiration".equalsIgnoreCase(key)) {
								param.tokenExpiresIn = Long.parseLong(data.get(key));
							}
							// 只记录字段名，不记录令牌等取值
							sb.append(key + "\r\n");
						}
						Log.d("TestData", sb.toString());
						// This is the request's own loginType field, separate from the activity
						// field: 2 for WEIXIN, 1 for QQ, and 0 for phone and password.
						param.loginType = 2;
						// An empty city falls back to the stored locCity setting; if that is also
						// empty, the city stays as it was.
						if (TextUtils.isEmpty(param.city)) {
							String locCity = AppSettings.getInstance().getString("locCity", "");
							if(!TextUtils.isEmpty(locCity)){
								param.city = locCity;
							}
						}
						// Third-party login uses request code 50 like password login, but the
						// overlay is not shown on this path.
						sendRequest(param.toJson().toString(), 50);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (platform == SHARE_MEDIA.QQ) {
					StringBuilder sb = new StringBuilder();
					try {
						LoginParam param = new LoginParam();
						for (String key : data.keySet()) {
							if ("province".equalsIgnoreCase(key)) {
								param.province = data.get(key);
							} else if ("city".equalsIgnoreCase(key)) {
								param.city = data.get(key);
							} else if ("gender".equalsIgnoreCase(key)) {
								// QQ gender is passed on as the raw string in gender, not
								// converted to the numeric sex field.
								param.gender = data.get(key);
							} else if ("screen_name".equalsIgnoreCase(key)) {
								param.nickname = data.get(key);
							} else if ("msg".equalsIgnoreCase(key)) {
								param.msg = data.get(key);
							} else if ("profile_image_url".equalsIgnoreCase(key)) {
								param.headImgUrl = data.get(key);
								if(param.headImgUrl!=null){
									// The avatar download is queued as soon as the image URL
									// appears, before the login request is sent.
									downloadImage(param.headImgUrl);
								}
							} else if ("openid".equalsIgnoreCase(key)) {
								param.openid = data.get(key);
							} else if ("accessToken".equalsIgnoreCase(key)) {
								param.accessToken = data.get(key);
							} else if ("RefreshToken".equalsIgnoreCase(key)) {
								param.refreshToken = data.get(key);
							} else if ("expiration".equalsIgnoreCase(key)) {
								param.tokenExpiresIn = Long.parseLong(data.get(key));
							}
							// 只记录字段名，不记录令牌等取值
							sb.append(key + "\r\n");
						}
						Log.d("TestData", sb.toString());
						param.loginType = 1;
						if (TextUtils.isEmpty(param.city)) {
							String locCity = AppSettings.getInstance().getString("locCity", "");
							if(!TextUtils.isEmpty(locCity)){
								param.city = locCity;
							}
						}
						sendRequest(param.toJson().toString(), 50);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			Toast.makeText(UserLoginActivity.this, "授权错误", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			Toast.makeText(UserLoginActivity.this, "授权取消", Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intentData) {
		// The share SDK gets every result first, so OAuth callbacks can complete.
		shareApi.onActivityResult(requestCode, responseCode, intentData);

		// Only the first matching branch runs. Request 2 fills the phone field from a non-blank
		// trimmed extra. Request 1 or 4 with OK finishes with a result. Request 3 with any data
		// finishes without setting a result. Request 5 with OK just finishes.
		if (intentData != null && requestCode == 2 && responseCode == RESULT_OK) {
			String phone = intentData.getStringExtra("phone");
			if (phone != null && phone.trim().length() > 0) {
				mobileEdit.setText(phone.trim());
			}
		} else if (requestCode == 1 && responseCode == RESULT_OK) {
			finishWithResult();
		} else if (intentData != null && requestCode == 3) {
			this.finish();
		} else if (responseCode == RESULT_OK && requestCode == 4) {
			finishWithResult();
		} else if (responseCode == RESULT_OK && requestCode == 5) {
			this.finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login_submit://登录
			// Only the phone number is trimmed. A password of one space has length 1 and passes
			// the empty check.
			String usernameString = mobileEdit.getText().toString().trim();
			String passwordString = passwordEdit.getText().toString();
			String vcodeString = vcodeEdit.getText().toString();
			
			// The checks run in order: phone format, then agreement, then the input for the
			// current mode. Each failure shows a toast and returns before any request is sent.
			if(!PhoneValidator.isValidPhone(usernameString)){
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			// Agreement acceptance is stored only as the check image's visibility, which
			// agreement_okLayout toggles.
			if(agreementCheckImage.getVisibility() != View.VISIBLE){
				Toast.makeText(this, "请先同意用户协议", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if (loginType == 2) {
				if(passwordString.length()==0){
					Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				LoginParam loginParam = new LoginParam();
				loginParam.phone = usernameString;
				loginParam.password = passwordString;
				loginParam.loginType = 0;
				try {
					sendRequest(loginParam.toJson().toString(), 50);
					// The overlay appears only if building and queueing the request did not throw.
					progressBar.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (vcodeString.length() == 0) {
					Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				// Code login sends the mobile number, the code, type 0 and the signToken from the
				// last send-code response under request code 160.
				UserFindPasswdParam param = new UserFindPasswdParam();
				param.setMobile(usernameString);
				param.setVcode(vcodeString);
				param.setType(0);
				param.setSignToken(signToken);
				sendRequest(param.toJson().toString(), 160);
				progressBar.setVisibility(View.VISIBLE);
			}
			// The keyboard is hidden only after a request was sent; validation failures return
			// before this point.
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(mobileEdit.getWindowToken(), 0);
			
			break;

		// Both register entries use request code 1, whose OK result makes onActivityResult finish
		// with a result.
		case R.id.btn_reg:
			this.openActivityForResult(UserRegisterActivity.class, new Bundle(), 1);
			break;

		case R.id.btn_back:
			this.finish();
			break;

		case R.id.btn_register_submit:
			this.openActivityForResult(UserRegisterActivity.class, new Bundle(), 1);
			break;
		case R.id.textview_vcode:
			// Opens the code-login screen with type 1 under request code 3; when that returns with
			// data, this screen finishes.
			Intent intent = new Intent(this, UserVcodeLoginActivity.class);
			intent.putExtra("type", 1);
			startActivityForResult(intent, 3);
			break;
		case R.id.textview_type:
			// The label names the mode the user can switch to next. performClick hands the switch
			// to the tab handlers, which set loginType.
			if(loginType!=1){
				typeText.setText("用密码登录");
				quickLoginText.performClick();
			}else{
				typeText.setText("用短信验证码登录");
				nubLoginText.performClick();
			}
			break;
		case R.id.textview_forget_password:
			openActivityForResult(UserFindPasswordActivity.class, new Bundle(), 2);
			break;
		case R.id.btn_send_vcode:
			if(sendingVcode){
				return;
			}
			// The trimmed number is written back into the field before validation, so the user
			// sees exactly what will be sent.
			String phone = mobileEdit.getText().toString().trim();
			mobileEdit.setText(phone);
			if(!PhoneValidator.isValidPhone(phone)){
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				return;
			}else if(!NetworkUtils.isNetworkAvailable(this)){
				Toast.makeText(this, "请检查网络连接", Toast.LENGTH_SHORT).show();
				return;
			}
			SendVcodeParam param = new SendVcodeParam();
			param.setMobile(phone);
			// Code type 4 is sent with every login code request from this screen.
			int vcodeType = 4;
			param.setType(vcodeType);
			sendRequest(param.toJson().toString(), 53);
			sendVcodeButton.setText("发送中…");
			// The flag is set after the request is queued and stays set until a result, a failure,
			// or the end of the countdown clears it.
			sendingVcode = true;
			break;
		case R.id.login_nubLoginText:
			// loginType changes at once, but the layouts swap 300 ms later, after the slide
			// animations start. Both input fields are cleared when the swap happens.
			loginType = 2;
			quickLoginText.setTextColor(0xff333333);
			quickLoginLayout.setVisibility(View.GONE);
			nubLoginText.setTextColor(0xfff83e3f);
			nubLoginLayout.setVisibility(View.VISIBLE);
			vcodeLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.out_from_left));
			passwordLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.in_from_right));
			vcodeLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					passwordLayout.setVisibility(View.VISIBLE);
					vcodeLayout.setVisibility(View.GONE);
					passwordEdit.setText("");
					vcodeEdit.setText("");
					forgetPasswordText.setText("忘记密码？");
				}
			}, 300);

			break;
		case R.id.login_quickLoginText:
			// Mirrors the password tab. The forget-password label is set to empty text, so the
			// link shows nothing in code mode.
			loginType = 1;
			quickLoginText.setTextColor(0xfff83e3f);
			quickLoginLayout.setVisibility(View.VISIBLE);
			nubLoginText.setTextColor(0xff333333);
			nubLoginLayout.setVisibility(View.GONE);
			passwordLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.out_from_left));
			vcodeLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.in_from_right));
			passwordLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					passwordLayout.setVisibility(View.GONE);
					vcodeLayout.setVisibility(View.VISIBLE);
					passwordEdit.setText("");
					vcodeEdit.setText("");
					forgetPasswordText.setText("");
				}
			}, 300);

			break;
		case R.id.other_login_showLayout:
			// One-way reveal: nothing in this code hides the other-login panel again.
			otherLoginShowText.setVisibility(View.GONE);
			otherLoginLayout.setVisibility(View.VISIBLE);
			otherLoginLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom));
			break;
			
		case R.id.phone_user_agreement:
			UrlUtils.openUrl(this, AppSettings.getInstance().getUserAgreementUrl(), -1);
			break;
		case R.id.agreement_okLayout:
			// Each tap flips the agreement state, which the login button checks.
			if(agreementCheckImage.getVisibility() == View.VISIBLE){
				agreementCheckImage.setVisibility(View.GONE);
			}else{
				agreementCheckImage.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page start and resume are paired with the page end and pause calls in onPause.
		AnalyticsManager.getInstance().onPageStart(this.getClass().getSimpleName());
		AnalyticsManager.getInstance().onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsManager.getInstance().onPageEnd(this.getClass().getSimpleName());
		AnalyticsManager.getInstance().onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The countdown timer is cancelled before super.onDestroy so no later tick runs against
		// destroyed views.
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		super.onDestroy();
	}
}
