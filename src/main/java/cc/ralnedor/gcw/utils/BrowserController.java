/*
 * All the work happens in the constructor, which installs a WebViewClient and a WebChromeClient on
 * the wrapped WebView; the controller keeps no fields, and urlHistory is the caller's list,
 * changed in place.
 */
package cc.ralnedor.gcw.utils;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cc.ralnedor.gcw.views.FWebView;

import java.util.List;

/**
 * Drives an FWebView page: shows the progress layout while loading, records visited urls in the
 * history list, hands app links (lwt://) to UrlUtils, and passes full-screen video and file
 * choosing to the callback.
 */
public class BrowserController {

	public interface Callback {
		void onPageFinished();

		void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback);

		void onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
				WebChromeClient.FileChooserParams fileChooserParams);

		void onCityLocated(String locatedCity);
	}

	public BrowserController(final Activity activity, FWebView webView, final View progressLayout,
			final List<String> urlHistory, final Callback callback) {
		webView.getWebView().setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("lwt://")) {
					UrlUtils.openUrl(activity, url, 0);
					return true;
				}
				// Any other scheme not starting with http is dropped: nothing loads and nothing is
				// opened. https passes because it also starts with http.
				if (!url.startsWith("http")) {
					return true;
				}
				// Only urls not already present are added, so the list keeps first-visit order
				// without duplicates; loads started by loadUrl do not pass through this method and
				// are not recorded.
				if (urlHistory != null && !urlHistory.contains(url)) {
					urlHistory.add(url);
				}
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
				if (progressLayout != null) {
					progressLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (progressLayout != null) {
					progressLayout.setVisibility(View.GONE);
				}
				// callback must be non-null; it is called after every finished page, once the
				// progress layout is hidden.
				callback.onPageFinished();
			}
		});
		webView.getWebView().setWebChromeClient(new WebChromeClient() {
			@Override
			public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
				callback.onShowCustomView(view, customViewCallback);
			}

			@Override
			public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				callback.onShowFileChooser(view, filePathCallback, fileChooserParams);
				// Returning true tells the WebView that the callback now owns filePathCallback and
				// has to answer it.
				return true;
			}
		});
	}
}
