package cc.ralnedor.gcw.compat.js;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Answers one JSBridge call: hands the JSON back to the page's JSBridge.onFinish under the
 * callback id the page sent.
 */
public class Callback {

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final WeakReference<WebView> webViewRef;

	private final String callbackId;

	public Callback(WebView webView, String callbackId) {
		this.webViewRef = new WeakReference<WebView>(webView);
		this.callbackId = callbackId;
	}

	public void apply(JSONObject jsonObject) {
		final String js = "javascript:JSBridge.onFinish('" + callbackId + "', " + jsonObject + ");";
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				WebView webView = webViewRef.get();
				if (webView != null) {
					webView.loadUrl(js);
				}
			}
		});
	}
}
