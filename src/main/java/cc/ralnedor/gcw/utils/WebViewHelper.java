package cc.ralnedor.gcw.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cc.ralnedor.gcw.views.FWebView;

/**
 * Sets up one tab's FWebView: the progress layout shows while a page loads, and the no-network
 * layout shows when loading fails. Both layouts are laid over the page when showOverlays is set.
 * The callback, when given, hears of finished pages.
 */
public class WebViewHelper {

	private final Activity activity;

	private final FWebView webView;

	private final View progressView;

	private final View noNetworkView;

	private final boolean showOverlays;

	private final BrowserController.Callback callback;

	public WebViewHelper(Activity activity, FWebView webView, View progressView, View noNetworkView,
			boolean showOverlays, BrowserController.Callback callback) {
		this.activity = activity;
		this.webView = webView;
		this.progressView = progressView;
		this.noNetworkView = noNetworkView;
		this.showOverlays = showOverlays;
		this.callback = callback;
	}

	public FWebView setup() {
		if (showOverlays) {
			// Added as full-size children of the FWebView, the layouts cover the page; without
			// showOverlays they are only shown and hidden wherever the caller placed them.
			webView.addView(progressView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			webView.addView(noNetworkView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// Both stay hidden until the first page starts loading.
		progressView.setVisibility(View.GONE);
		noNetworkView.setVisibility(View.GONE);
		webView.getWebView().setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("lwt://")) {
					UrlUtils.openUrl(activity, url, 0);
					// True tells the WebView not to load the url itself.
					return true;
				}
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
				progressView.setVisibility(View.VISIBLE);
				noNetworkView.setVisibility(View.GONE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressView.setVisibility(View.GONE);
				if (callback != null) {
					callback.onPageFinished();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// onPageFinished never hides the no-network layout, so it stays until the next
				// page starts.
				progressView.setVisibility(View.GONE);
				noNetworkView.setVisibility(View.VISIBLE);
			}
		});
		return webView;
	}
}
