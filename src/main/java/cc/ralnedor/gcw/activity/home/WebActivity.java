package cc.ralnedor.gcw.activity.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.activity.me.MyPhoneSetActivity;
import cc.ralnedor.gcw.compat.CookieSync;
import cc.ralnedor.gcw.compat.js.JSBridgeDeal;
import cc.ralnedor.gcw.compat.js.JsCallBackEnite;
import cc.ralnedor.gcw.compat.share.ShareHelper2;
import cc.ralnedor.gcw.entity.show.ShowShare;
import cc.ralnedor.gcw.listeners.PhotoPickListener;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.param.LoginParam;
import cc.ralnedor.gcw.result.LoginResult;
import cc.ralnedor.gcw.utils.BrowserController;
import cc.ralnedor.gcw.utils.ShareManager;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.FWebView;
import cc.ralnedor.gcw.views.ListDialog;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * In-app browser for H5 pages. Extras come in the "bundle" extra: "toOpenUrl" (the page),
 * "ifShare" (1 shows the share button) and "ifFull" (1 hides the title bar). The JS bridges post
 * to getHandler(): 3 share (data "showShare"), 4 reload, 5 back, 6 close, 7 WeChat verification,
 * 8 pick an image for the page (data "type", "callBackId"), 9 verification by binding a phone,
 * 11 sign in as the partner login page's user (data "userId", "loginType").
 */
public class WebActivity extends BaseActivity {

	/**
	 * When set, UrlUtils.openUrl loads plain URLs into this page instead of opening a new one.
	 */
	public static WebActivity urlTarget;

	public FWebView webContainer;
	private TextView titleText;
	private ImageButton shareButton;
	private FrameLayout videoContainer;
	private BrowserController browserController;
	private ArrayList<String> urlHistory = new ArrayList<String>();
	private String url;
	private String uploadCallBackId;

	private Handler webHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 3:
					ShowShare show = (ShowShare) msg.getData().getSerializable("showShare");
					if (show != null) {
						ShareHelper2.share(show, WebActivity.this);
					}
					break;
				case 4:
					webContainer.getWebView().reload();
					break;
				case 5:
					goBack();
					break;
				case 6:
					finish();
					break;
				case 7:
					ShareManager.getInstance().init(WebActivity.this).doOauthVerify(WebActivity.this, SHARE_MEDIA.WEIXIN, authListener);
					break;
				case 8:
					uploadCallBackId = msg.getData().getString("callBackId");
					new ListDialog(WebActivity.this, new PhotoPickListener(WebActivity.this, 1)).show();
					break;
				case 9:
					startActivityForResult(new Intent(WebActivity.this, MyPhoneSetActivity.class), 9);
					break;
				case 11:
					LoginParam login = new LoginParam();
					try {
						login.fromJson(new JSONObject().put("userId", msg.getData().getString("userId")).put("loginType", msg.getData().getString("loginType")));
					} catch (Exception e) {
						e.printStackTrace();
					}
					sendRequest(login.toJson().toString(), 50, "uc/login.json");
					break;
			}
		}
	};

	/**
	 * WeChat verification (7): the authorisation is followed by the profile, which goes to the
	 * server with the signed-in user's id.
	 */
	private UMAuthListener authListener = new UMAuthListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			if (action == ACTION_AUTHORIZE) {
				UMShareAPI.get(WebActivity.this).getPlatformInfo(WebActivity.this, platform, this);
				return;
			}
			LoginParam param = new LoginParam();
			param.openid = data.get("openid");
			param.unionid = data.get("uid");
			param.nickname = data.get("name");
			param.headImgUrl = data.get("iconurl");
			param.loginType = 2;
			param.userId = UserSession.getInstance().getUserId();
			sendRequest(param.toJson().toString(), 50, "uc/auth.json");
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			showToast("授权错误");
			verificationCallback("1");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			showToast("授权取消");
			verificationCallback("2");
		}
	};

	/** Tells the page how its verification (7 or 9) ended: 1 error, 2 cancelled, '3' verified. */
	private void verificationCallback(String result) {
		webContainer.getWebView().loadUrl("javascript:verificationCallback(" + result + ")");
	}

	@Override
	protected void onTaskResult(NetTask task) {
		LoginResult result = task.requestCode == 50 ? (LoginResult) task.result : null;
		if (result == null) {
			return;
		}
		if ("uc/auth.json".equals(task.url)) {
			verificationCallback(result.bStatus.code == 0 ? "'3'" : "1");
		} else if (result.bStatus.code == 0 && result.user != null) {
			// the partner's user (11) is signed in; the login screen that opened this page closes too
			UserSession.getInstance().saveUser(result.user);
			UserSession.getInstance().saveShareInfo(result.user);
			setResult(RESULT_OK);
			finish();
		} else {
			showToast(result.bStatus.desc);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle == null) {
			bundle = new Bundle();
		}
		url = bundle.getString("toOpenUrl", "");
		findViewById(R.id.web_back).setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.web_title);
		shareButton = (ImageButton) findViewById(R.id.web_share);
		shareButton.setOnClickListener(this);
		setShareBtnState(bundle.getInt("ifShare", 0) == 1 ? 1 : 2);
		if (bundle.getInt("ifFull", 0) == 1) {
			findViewById(R.id.web_header).setVisibility(View.GONE);
		}
		videoContainer = (FrameLayout) findViewById(R.id.video_view);
		webContainer = (FWebView) findViewById(R.id.webview_brower);
		urlHistory.add(0, url);
		browserController = new BrowserController(this, webContainer,
				(RelativeLayout) findViewById(R.id.progressBarLayout), urlHistory,
				new BrowserController.Callback() {
					@Override
					public void onPageFinished() {
						titleText.setText(webContainer.getWebView().getTitle());
					}

					@Override
					public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
						videoContainer.addView(view);
					}

					@Override
					public void onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
							WebChromeClient.FileChooserParams fileChooserParams) {
						filePathCallback.onReceiveValue(null);
					}

					@Override
					public void onCityLocated(String locatedCity) {
					}
				});
		CookieSync.sync(this);
		webContainer.getWebView().loadUrl(url);
	}

	public Handler getHandler() {
		return webHandler;
	}

	public void loadUrl(String url) {
		webContainer.getWebView().loadUrl(url);
	}

	/**
	 * Answers the page's pending image request with the given code and message.
	 */
	public void answerImageRequest(String code, String msg) {
		if (uploadCallBackId != null) {
			JSBridgeDeal.getInstance().doCallBack(this, new JsCallBackEnite(uploadCallBackId, code, msg, new JSONObject()));
			uploadCallBackId = null;
		}
	}

	/**
	 * 1 shows the share button, 2 hides it.
	 */
	public void setShareBtnState(int state) {
		shareButton.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
	}

	private void goBack() {
		if (webContainer.getWebView().canGoBack()) {
			webContainer.getWebView().goBack();
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 5 is the login started by the page; the page is reloaded with the new session.
		// Pages that start a screen (scan, cashier) pass their callback id as the request code and
		// get its "result" extra back.
		if (requestCode == 5) {
			CookieSync.sync(this);
			webContainer.getWebView().reload();
		} else if (requestCode == 9) {
			verificationCallback(resultCode == RESULT_OK ? "'3'" : "2");
		} else if (data != null && data.hasExtra("result")) {
			JSONObject result = new JSONObject();
			try {
				result.put("result", data.getStringExtra("result"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			JSBridgeDeal.getInstance().doCallBack(this, new JsCallBackEnite(String.valueOf(requestCode), "0", "ok", result));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.web_back) {
			goBack();
		} else if (v.getId() == R.id.web_share) {
			ShowShare show = new ShowShare();
			show.setTitle(titleText.getText().toString());
			show.setUrl(webContainer.getWebView().getUrl());
			ShareHelper2.share(show, this);
		}
	}
}
