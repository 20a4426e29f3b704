package cc.ralnedor.gcw.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cc.ralnedor.gcw.compat.js.AndroidJSBridge;
import cc.ralnedor.gcw.compat.js.LwtJSBridge;

/**
 * Container of the app's H5 pages: one WebView with JavaScript, DOM storage and zoom set up, and
 * the two bridges the pages call native code through, whichever screen holds it.
 */
public class FWebView extends FrameLayout {

	private WebView webView;

	public FWebView(Context context) {
		this(context, null);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public FWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		webView = new WebView(context);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		webView.addJavascriptInterface(new LwtJSBridge(context, this), "lwtJSBridge");
		webView.addJavascriptInterface(new AndroidJSBridge(context, this), "androidJSBridge");
		addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public WebView getWebView() {
		return webView;
	}
}
