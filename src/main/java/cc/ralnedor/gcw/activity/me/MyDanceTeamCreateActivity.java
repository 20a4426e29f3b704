/*
 * Collects a new team's picture, name, place and three-level area, plus a phone number and SMS
 * code when the session has no token, and then creates the team on the server. Submitting runs a
 * fixed chain: onClick validates the form, a token request (116) follows, UploadManager uploads
 * the cropped picture, and the creation request (176) carries the upload's JSON response. The code
 * button sends request 53 and, on success, runs a one-second Timer countdown that updates the
 * button on the UI thread, with codeSending blocking repeat taps. The picture comes from a picker
 * result and passes through ClipImageActivity, whose result sets imagePath.
 */
package cc.ralnedor.gcw.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.danceteam.Address;
import cc.ralnedor.gcw.library.clipimage.ClipImageActivity;
import cc.ralnedor.gcw.listeners.PhotoPickListener;
import cc.ralnedor.gcw.param.DanceTeamCreateParam;
import cc.ralnedor.gcw.param.SendVcodeParam;
import cc.ralnedor.gcw.param.ShowUploadImgTokenParam;
import cc.ralnedor.gcw.result.SendVcodeResult;
import cc.ralnedor.gcw.result.ShowUploadImgTokenResult;
import cc.ralnedor.gcw.result.UserInfoResult;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.BitmapUtil;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.validate.PhoneValidator;
import cc.ralnedor.gcw.views.ListDialog;
import cc.ralnedor.gcw.views.dialog.ActionDialog2;
import cc.ralnedor.gcw.views.dialog.LoadingDialog2;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 创建舞队
 */
public class MyDanceTeamCreateActivity extends BaseActivity {
	private ImageButton backButton;
	private ImageView teamImageView;
	private EditText nameEdit, placeEdit, mobileEdit, vcodeEdit;
	private TextView addressText;
	private Button sendVcodeButton;
	private Button sureButton;
	private LinearLayout mobileLayout, vcodeLayout;
	private ImageView defaultImage;
	private TextView defaultText;
	
	/**
	 * All three are set together from the area picker result (code 6), and submitCreateTeam reads
	 * the id of each. onClick allows submit only once the address text no longer equals 请选择.
	 */
	private Address provinceAddress, cityAddress, areaAddress;

	/**
	 * Seconds left on the resend countdown. Each timer tick lowers it by one, and it goes back to
	 * 60 when it reaches 0.
	 */
	private long countdown = 60;

	/**
	 * True from the moment a code request is queued until it fails or the countdown ends. While it
	 * is true, taps on the send button are ignored.
	 */
	private boolean codeSending = false;

	/**
	 * Kept so onDestroy can cancel a countdown that is still running. Each successful code send
	 * replaces it.
	 */
	private Timer countdownTimer;

	private UploadManager uploadManager = new UploadManager();

	/**
	 * JSON body returned by the picture upload. It is sent as a string, so it must be set before
	 * submitCreateTeam runs, and only the upload success path calls that method.
	 */
	private JSONObject uploadResult;
	/**
	 * Starts from the value stored in app settings, or empty if none is stored. The signToken of
	 * each code response replaces it, and it is sent with every creation request.
	 */
	private String signToken = AppSettings.getInstance().getString("VCODE_SING_TOKEN", "");

	/**
	 * Path of the cropped picture. It is set only once the file decodes to a bitmap, and the
	 * submit check requires it.
	 */
	private String imagePath;
	
	private ActionDialog2 resultDialog;

	private LoadingDialog2 loadingDialog;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.me_danceteam_create);

		initViews();
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.back);
		teamImageView = (ImageView) findViewById(R.id.danceTeam_create_img);
		addressText = (TextView) findViewById(R.id.danceTeam_create_address);
		sendVcodeButton = (Button) findViewById(R.id.danceTeam_create_sendVcode);
		sureButton = (Button) findViewById(R.id.danceTeam_create_sure);
		nameEdit = (EditText) findViewById(R.id.danceTeam_create_name);
		placeEdit = (EditText) findViewById(R.id.danceTeam_create_place);
		mobileEdit = (EditText) findViewById(R.id.danceTeam_create_mobile);
		vcodeEdit = (EditText) findViewById(R.id.danceTeam_create_vcode);
		mobileLayout = (LinearLayout) findViewById(R.id.danceTeam_create_mobileLayout);
		vcodeLayout = (LinearLayout) findViewById(R.id.danceTeam_create_vcodeLayout);
		defaultImage = (ImageView) findViewById(R.id.danceTeam_create_defaultImg);
		defaultText = (TextView) findViewById(R.id.danceTeam_create_defaultText);

		// A non-blank session token hides the phone and code rows.
		if (StringUtils.isNotBlank(UserSession.getInstance().getToken())) {
			mobileLayout.setVisibility(View.GONE);
			vcodeLayout.setVisibility(View.GONE);
		}
		
		backButton.setOnClickListener(this);
		teamImageView.setOnClickListener(this);
		addressText.setOnClickListener(this);
		sendVcodeButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);
	}

	private void requestUploadToken() {
		ShowUploadImgTokenParam param = new ShowUploadImgTokenParam();
		param.setUserId(UserSession.getInstance().getUserId());
		// The response comes back in onTaskResult as code 116 and, on success, starts the upload.
		sendRequest(param.toJson().toString(), 116);

		// Shown for the whole token-then-upload chain. It is dismissed when the token request
		// fails or when the upload finishes.
		loadingDialog = new LoadingDialog2(this, "正在创建，请稍后", true, new LoadingDialog2.DialogCallback(){
			@Override
			public void onCancel() {}

			@Override
			public boolean shouldCancel(boolean cancelled) {
				return cancelled;
			}
		});
		loadingDialog.show();
	}

	private void submitCreateTeam() {
		DanceTeamCreateParam param = new DanceTeamCreateParam();
		param.setUserId(UserSession.getInstance().getUserId());
		// uploadResult is non-null here because only the upload success path calls this method.
		param.setDanceTeamImgInfo(uploadResult.toString());
		param.setDanceTeamName(nameEdit.getText().toString().trim());
		param.setDanceTeamPlace(placeEdit.getText().toString().trim());
		param.setProvinceAreaId(provinceAddress.getId());
		param.setCityAreaId(cityAddress.getId());
		param.setDistrictAreaId(areaAddress.getId());
		param.setSignToken(signToken);
		// Phone and code are added only when the session token is null or empty.
		if (UserSession.getInstance().getToken() == null || UserSession.getInstance().getToken().equals("")) {
			param.setPhone(mobileEdit.getText().toString().trim());
			param.setVcode(vcodeEdit.getText().toString().trim());
		}
		Log.d("test", param.toJson().toString());

		// The response to code 176 is read as a UserInfoResult, and on success the returned user
		// is saved to the session.
		sendRequest(param.toJson().toString(), 176);
	}

	private void sendRequest(String requestData, int requestCode) {
		NetTask task = null;

		switch (requestCode) {
			case 116:
				task = new NetTask(handler);
				task.url = "show/uploadimgtoken.json";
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
			case 176:
				task = new NetTask(handler);
				task.url = "danceteam/createdanceteam.json";
				task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
				task.needCache = false;
				task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
				break;
		}

		// Codes must match the cases in onTaskResult: 116 for the upload token, 53 for the code and
		// 176 for creation.
		task.requestCode = requestCode;
		task.params = requestData;
		executeTask(task);
	}

	@Override
	protected void onTaskResult(NetTask task) {
		// A null result closes the loading dialog for the token request, or resets the code button
		// through handleVcodeResult(null). A null creation result changes nothing on screen.
		if (task.result == null) {
			if (task.requestCode == 116 && loadingDialog != null)
				loadingDialog.dismiss();
			else if (task.requestCode == 53)
				handleVcodeResult(null);
			return;
		}

		switch (task.requestCode) {
			case 53:
				SendVcodeResult vcodeResult = (SendVcodeResult) task.result;
				handleVcodeResult(vcodeResult);
				break;
			case 116:
				ShowUploadImgTokenResult tokenResult = (ShowUploadImgTokenResult) task.result;
				// A token failure closes the loading dialog and shows no message.
				if (tokenResult.bStatus.code == 0)
					handleUploadToken(tokenResult);
				else
					loadingDialog.dismiss();
				break;
			case 176:
				UserInfoResult createResult = (UserInfoResult) task.result;
				if (createResult.bStatus.code == 0) {
					// The user is saved as soon as creation succeeds, before any dialog choice is
					// made.
					UserSession.getInstance().saveUser(createResult.user);
					// Dialog choice 4 finishes with extra type 1 and choice 5 with type 2, both as
					// RESULT_OK. Other choices leave the screen open.
					resultDialog = new ActionDialog2(this, R.style.FlowerWindowDialog, 2, new ActionDialog2.ActionListener() {
						@Override
						public void onActionSelected(int which) {
							switch (which) {
								case 4:
									Intent enterIntent = new Intent();
									enterIntent.putExtra("type", 1);
									setResult(Activity.RESULT_OK, enterIntent);
									finish();
									break;
								case 5:
									Intent manageIntent = new Intent();
									manageIntent.putExtra("type", 2);
									setResult(Activity.RESULT_OK, manageIntent);
									finish();
									break;
							}
						}
					});
					resultDialog.show();
				} else {
					Toast.makeText(this, createResult.bStatus.desc, Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	@Override
	protected void onRequestFailed(int requestCode, int errorNo) {
		// Mirrors the null-result handling in onTaskResult: closes the token dialog, or resets the
		// code button.
		if (requestCode == 116 && loadingDialog != null)
			loadingDialog.dismiss();
		else if (requestCode == 53)
			handleVcodeResult(null);
	}

	/**
	 * A null result means the request failed. A toast is shown, the guard is cleared and the label
	 * reset; the colors are left alone because only the label changed when sending began.
	 */
	private void handleVcodeResult(final SendVcodeResult vcodeResult) {
		if (vcodeResult == null) {
			Toast.makeText(this, "发送验证码失败", Toast.LENGTH_SHORT).show();
			codeSending = false;
			sendVcodeButton.setText("获取验证码");
			return;
		}

		// The sign token is taken from any non-null response, even one with a failure code.
		signToken = vcodeResult.signToken;
		Toast.makeText(this, vcodeResult.bStatus.desc, Toast.LENGTH_SHORT).show();

		if (vcodeResult.bStatus.code == 0) {
			// The local final copy lets the TimerTask cancel its own timer, while countdownTimer
			// keeps a reference for onDestroy.
			final Timer timer = new Timer();
			countdownTimer = timer;
			// Fires at once and then every 1000 ms. The first tick lowers countdown from 60 to 59,
			// so the button shows 59 first; at about 60 s countdown is 0 and that tick restores
			// the button.
			timer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on the timer's own thread, so view changes are posted to the
					// UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (countdown <= 0) {
								timer.cancel();
								sendVcodeButton.setText("获取验证码");
								codeSending = false;
								// Restoring 60 lets a later send start a full countdown again.
								countdown = 60;
								sendVcodeButton.setTextColor(getResources().getColor(R.color.color_common_white));
								sendVcodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_gray_selector));
							} else {
								countdown--;
								sendVcodeButton.setText("重新获取(" + countdown + ")");
								sendVcodeButton.setTextColor(getResources().getColor(R.color.color_common_gray));
								sendVcodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_border_gray_selector));
							}
						}
					});
				}
			}, 0, 1000);

			vcodeEdit.requestFocus();
		} else {
			codeSending = false;
			sendVcodeButton.setText("获取验证码");
			sendVcodeButton.setTextColor(getResources().getColor(R.color.color_common_white));
			sendVcodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_gray_selector));
		}
	}

	private void handleUploadToken(ShowUploadImgTokenResult result) {
		if (result == null)
			return;

		String key = result.key;
		String token = result.token;

		// A key that is empty or only spaces is passed on as null.
		if (key != null && key.trim().length() == 0)
			key = null;

		uploadImage(key, token);
	}

	private void uploadImage(String key, String token) {
		// The picture is decoded through BitmapUtil with 700 by 700 arguments, and the resulting
		// bytes, not the file, are uploaded.
		Bitmap bitmap = BitmapUtil.decodeScaledBitmap(700.0F, 700.0F, imagePath);
		byte[] data = BitmapUtil.toBytes(bitmap);

		uploadManager.put(data, key, token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {
				Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + response);

				// Success needs both an OK response info and a non-null JSON body. The loading
				// dialog closes in either branch, and only success goes on to submit.
				if (info.isOK() && response != null) {
					loadingDialog.dismiss();
					uploadResult = response;
					submitCreateTeam();
				} else {
					loadingDialog.dismiss();
					Toast.makeText(MyDanceTeamCreateActivity.this, "创建失败，请重试!", Toast.LENGTH_SHORT).show();
				}
			}
		}, new UploadOptions(null, null, false, new UpProgressHandler() {
			@Override
			public void progress(String key, double percent) {
			}
		}, new UpCancellationSignal() {
			@Override
			public boolean isCancelled() {
				return false;
			}
		}));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Code 100 is the ClipImageActivity result, which both picker paths below launch.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK
				&& data != null) {
			String imgPath = data.getStringExtra("crop_image");
			// A path that does not decode to a bitmap is ignored, and any earlier picture stays in
			// place.
			if (null != imgPath && imgPath.length() > 0
					&& BitmapUtil.decodeFile(imgPath) != null) {
				teamImageView.setImageBitmap(BitmapUtil.decodeFile(imgPath));
				imagePath = imgPath;

				if (imagePath != null && !imagePath.equals("")){ 
    				defaultImage.setVisibility(View.GONE);
    				defaultText.setVisibility(View.GONE);
    			}
			}
		}

		if (requestCode == 2
				&& resultCode == Activity.RESULT_OK) {
			// Code 2 takes the path kept by PhotoPickListener, broadcasts a media scan for that
			// file, and then sends it to cropping.
			String path = PhotoPickListener.getLastPhotoPath();
			if (StringUtils.isNotBlank(path)) {
				Intent intent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intent.setData(Uri.fromFile(new File(PhotoPickListener
						.getLastPhotoPath())));
				sendBroadcast(intent);

				Bundle bundle = new Bundle();
				bundle.putString("path", path);
				openActivityForResult(ClipImageActivity.class, bundle, 100);
			}
		} else if (requestCode == 4 && resultCode == RESULT_OK) {
			// Code 4 sends only the first entry of the paths list to cropping; any other entries
			// are ignored.
			ArrayList<String> imagList = data.getStringArrayListExtra("paths");
			if (imagList != null && imagList.size() > 0) {
				Bundle bundle = new Bundle();
				bundle.putString("path", imagList.get(0));
				openActivityForResult(ClipImageActivity.class, bundle, 100);
			}
		} else if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
			if (data == null)
				return;

			// Code 6 brings all three area levels at once, and their names are shown separated by
			// spaces.
			provinceAddress = (Address) data.getSerializableExtra("provinceAddress");
			cityAddress = (Address) data.getSerializableExtra("cityAddress");
			areaAddress = (Address) data.getSerializableExtra("areaAddress");

			addressText.setText(provinceAddress.getName() + " " + cityAddress.getName() + " " + areaAddress.getName());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.danceTeam_create_img:
				ListDialog listDialog = new ListDialog(MyDanceTeamCreateActivity.this, new PhotoPickListener(MyDanceTeamCreateActivity.this, 1));
				listDialog.show();
				break;
			case R.id.danceTeam_create_address:
			    openActivityForResult(MyDanceTeamCreateAddressActivity.class, new Bundle(), 6);
				break;
			case R.id.danceTeam_create_sendVcode:
				// Ignores taps while a send is in flight or the countdown is running.
				if (codeSending)
					return;

				String mobile = mobileEdit.getText().toString().trim();
				// The trimmed number is written back, so the field shows exactly what was
				// validated and sent.
				mobileEdit.setText(mobile);
				if (!PhoneValidator.isValidPhone(mobile)) {
					Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
					return;
				}
				SendVcodeParam param = new SendVcodeParam();
				param.setMobile(mobile);
				param.setType(5);
				sendRequest(param.toJson().toString(), 53);
				sendVcodeButton.setText("发送中…");
				// Set right after the request is queued, and cleared by handleVcodeResult on
				// failure or when the countdown ends.
				codeSending = true;
				break;
			case R.id.danceTeam_create_sure:
				// Checks run in order and stop at the first failure: picture, name, place and
				// area, then phone and code only when the session token is null or empty.
				if (imagePath == null || imagePath.equals("")){ 
					Toast.makeText(this, "请选择舞队头像", Toast.LENGTH_SHORT).show();
					return;
				}
				if (nameEdit.getText().toString().trim().equals("")) {
					Toast.makeText(this, "请输入舞队名称", Toast.LENGTH_SHORT).show();
					return;
				}
				if (placeEdit.getText().toString().trim().equals("")) {
					Toast.makeText(this, "请输入跳舞场地", Toast.LENGTH_SHORT).show();
					return;
				}
				if (addressText.getText().toString().trim().equals("请选择")) {
					Toast.makeText(this, "请选择所在城市", Toast.LENGTH_SHORT).show();
					return;
				}
				if (UserSession.getInstance().getToken() == null || UserSession.getInstance().getToken().equals("")) {
					if (!PhoneValidator.isValidPhone(mobileEdit.getText().toString().trim())) {
						Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
						return;
					}

					if (vcodeEdit.getText().toString().trim().length() == 0) {
						Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
						return;
					}
				}

				// Passing every check starts the token, upload and create chain.
				requestUploadToken();
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
		AnalyticsManager.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
		AnalyticsManager.getInstance().onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Cancelling here stops countdown ticks from updating views after the activity is gone.
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		super.onDestroy();
	}
}
