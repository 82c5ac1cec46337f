/*
 * Adds a thin horizontal ProgressBar as a child at the WebView's top-left, shown only while a load
 * reports progress below 100. Each WebChromeClient passed to setWebChromeClient, including the
 * plain one that init sets, is wrapped in a ProgressClient. That wrapper updates the bar, then
 * passes each overridden call to the wrapped client with the same arguments and returns its
 * result. Callbacks that ProgressClient does not override get WebChromeClient's default behaviour,
 * not the wrapped client's.
 */
package cn.prirotia.shen.commercial.affairs.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * A WebView with a thin progress bar along its top while a page loads. The
 * WebChromeClient that the screen sets still gets its calls; this view only
 * watches the progress on its way.
 */
public class ProgressWebView extends WebView {

	private ProgressBar progressBar;

	public ProgressWebView(Context context) {
		super(context);
		init();
	}

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// the style gives a bar instead of a spinner; its default maximum of 100 matches WebView's
		// progress range
		progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
		// e.g. density 2 gives 6px
		int height = (int) (3 * getResources().getDisplayMetrics().density);
		// WebView's absolute layout params: full width, the given height, placed at x 0, y 0
		progressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
		progressBar.setVisibility(View.GONE);
		addView(progressBar);
		// goes through the override below, so the bar works even if the screen never sets a client
		setWebChromeClient(new WebChromeClient());
	}

	@Override
	public void setWebChromeClient(WebChromeClient client) {
		// null is passed on unwrapped, so it also stops the progress updates and the bar keeps its
		// last visibility
		super.setWebChromeClient(client == null ? null : new ProgressClient(client));
	}

	// shows the progress, then hands each call on to the screen's client
	private class ProgressClient extends WebChromeClient {

		/**
		 * never null, since a null client is not wrapped
		 */
		private final WebChromeClient client;

		ProgressClient(WebChromeClient client) {
			this.client = client;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			progressBar.setProgress(newProgress);
			// e.g. 35 shows the bar at 35; 100 hides it
			progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			client.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			client.onReceivedTitle(view, title);
		}

		@Override
		public void onReceivedIcon(WebView view, Bitmap icon) {
			client.onReceivedIcon(view, icon);
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			client.onShowCustomView(view, callback);
		}

		@Override
		public void onHideCustomView() {
			client.onHideCustomView();
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			// the client's return value decides whether it handled the dialog, so it must be
			// passed back unchanged
			return client.onJsAlert(view, url, message, result);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			return client.onJsConfirm(view, url, message, result);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			return client.onJsPrompt(view, url, message, defaultValue, result);
		}

		@Override
		public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			return client.onShowFileChooser(view, filePathCallback, fileChooserParams);
		}

		@Override
		public void onPermissionRequest(PermissionRequest request) {
			client.onPermissionRequest(request);
		}

		@Override
		public void onPermissionRequestCanceled(PermissionRequest request) {
			client.onPermissionRequestCanceled(request);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			client.onGeolocationPermissionsShowPrompt(origin, callback);
		}

		@Override
		public void onGeolocationPermissionsHidePrompt() {
			client.onGeolocationPermissionsHidePrompt();
		}

		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
			return client.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
		}

		@Override
		public void onCloseWindow(WebView window) {
			client.onCloseWindow(window);
		}
	}
}
