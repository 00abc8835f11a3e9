/*
 * Builds the WebView used for promotion pages: transparent, with no scrollbars, immersive on
 * KitKat and later, and with JavaScript, DOM storage and caching on while file-URL cross access is
 * off. A WebViewClient keeps http and https links under the promotion base URL inside the view and
 * hands other web links to an outside activity. A WebChromeClient logs page errors and moves
 * fullscreen custom views into their own dialog. The url field must be set before loadUrl, which
 * loads it into the view it is given.
 */
package com.galvarel.promotion.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

@SuppressWarnings("deprecation")
public class PromotionWebView {
	/**
	 * Address that loadUrl loads; it stays null until a caller sets it.
	 */
	public String url = null;
	
	/**
	 * Holds the view most recently built by createWebView; each call replaces it.
	 */
	public WebView webView = null;
	
	
	/**
	 * The containerView argument is not read here. The fullscreen handlers cast the context to
	 * Activity to save and restore orientation.
	 */
	public WebView createWebView(final Context context, final WebView containerView) {
		webView = new WebView(context);
		// A transparent background lets the host layout show through wherever the page leaves
		// areas empty.
		webView.setBackgroundColor(Color.TRANSPARENT);
		
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setHorizontalFadingEdgeEnabled(false);
		webView.setVerticalFadingEdgeEnabled(false);
		// These immersive flags need API 19; sticky mode lets bars that a swipe reveals hide again
		// on their own.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
			

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setAllowFileAccess(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// These two setters exist from API 16; they stop file: pages from reading other files or
		// other origins.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			settings.setAllowFileAccessFromFileURLs(false);
			settings.setAllowUniversalAccessFromFileURLs(false);
		}
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setSaveFormData(false);
		settings.setAppCacheEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setLoadWithOverviewMode(false);
		settings.setUseWideViewPort(true);
		
		
		webView.setWebViewClient(new WebViewClient() {
			@SuppressWarnings("deprecation")
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
				// Returning null lets every request load normally, with nothing substituted.
				return null;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// A null URL or a non-web scheme falls back to the default handling.
				if (url == null || !isWebScheme(url)) {
					return super.shouldOverrideUrlLoading(view, url);
				}
				
				// Pages of the promotion server load in this same view. Other sites open in the
				// browser, out of reach of the JavaScript bridge.
				if (!url.startsWith(PromotionUrls.baseUrl + "/")) {
					// Even the bare base URL with no trailing slash takes this path, because the
					// prefix test includes the slash: base + "/list" stays in the view, but base
					// alone opens outside.
					view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				// Loading here and returning true keeps the navigation in this view rather than
				// handing it to the system.
				view.loadUrl(url);
				
				return true;
			}
		});
			
		// Shows fullscreen custom views (e.g. HTML5 video) in a separate dialog
		WebChromeClient webChromeClient = new WebChromeClient() {
			// State of the one custom view on screen; all three are null when none is shown.
			public View customView = null;
			public Dialog customDialog = null;
			public WebChromeClient.CustomViewCallback customViewCallback = null;

			// Orientation and system UI flags saved when a custom view opens and restored when it
			// closes.
			public int originalOrientation = 0;

			public int originalSystemUiVisibility = 0;

			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				// A null message skips logging and goes straight to the default handler.
				if (consoleMessage == null) {
					return super.onConsoleMessage(consoleMessage);
				}

				String message = consoleMessage.message();
				switch (consoleMessage.messageLevel()) {
				// Only error-level console messages are logged; other levels pass on without a log
				// line.
				case ERROR:
					Log.e("YolooPromotion", message);
					break;
				default:
					break;
				}

				return super.onConsoleMessage(consoleMessage);
			}

			@Override
			public void onHideCustomView() {
				// With no dialog open this does nothing, so a second hide call returns at once.
				if (customDialog != null) {
					customDialog.dismiss();
					Window window = customDialog.getWindow();
					ViewGroup viewGroup = (ViewGroup) window.getDecorView();
					// The custom view is detached from the dialog's decor before the callback
					// tells WebView that it is hidden, which happens last, after orientation is
					// restored.
					viewGroup.removeView(customView);
					customView = null;
					customDialog = null;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						window.getDecorView().setSystemUiVisibility(originalSystemUiVisibility);
					}
					((Activity) context).setRequestedOrientation(originalOrientation);
					customViewCallback.onCustomViewHidden();
					customViewCallback = null;
				}
			}

			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				// A show request while a custom view is already up closes the current one instead
				// of opening the new one.
				if (customView != null) {
					onHideCustomView();
					return;
				} else {
					// The theme gives a black, titleless fullscreen window over the activity.
					customDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
					Window window = customDialog.getWindow();
					// requestFeature must come before the window gets content or is shown, so it
					// runs right after the window is fetched.
					window.requestFeature(Window.FEATURE_NO_TITLE);
					window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
					window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
					customView = view;
					// On API 11 and up the current UI flags and orientation are saved first, then
					// the view is added to fill the decor at match-parent size.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						originalSystemUiVisibility = window.getDecorView().getSystemUiVisibility();
						originalOrientation = ((Activity) context).getRequestedOrientation();
						customViewCallback = callback;
						ViewGroup viewGroup = (ViewGroup) window.getDecorView();
						viewGroup.addView(customView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
						window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
								| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_FULLSCREEN
								| View.SYSTEM_UI_FLAG_IMMERSIVE);
					}

					customDialog.show();
				}
			}

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
				// The default handling, which returns false, is kept, so pages get no file picker.
				return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
			}
		};
		
		webView.setWebChromeClient(webChromeClient);

		return webView;
	}
	
	/**
	 * Loads the url field into the given view, which need not be the one held in webView.
	 */
	public void loadUrl(WebView webView) {
		webView.loadUrl(url);
	}

	/**
	 * Only http and https count, in any letter case; a string with no scheme gives null, which
	 * matches neither.
	 */
	private static boolean isWebScheme(String url) {
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}
}
