/*
 * Shows the user agreement page in a WebView inside a stack container view. The login manager's
 * waiting dialog is shown just before the page starts loading. It is dismissed when progress
 * reaches 100 or when setLoadingState is called. Links are followed inside the same WebView, and
 * nothing is loaded when no agreement URL is configured.
 */
package com.cyvalio.sdk.core.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.stack.BaseContainerView;
import com.cyvalio.sdk.core.ui.LoginManager;
import com.cyvalio.sdk.core.user.SdkBaseInfo;

/**
 * 用户协议网页视图
 */
public class AgreementWebView extends BaseContainerView {

	public WebView webView;
	public Context context;
	public LoginManager listener;
	public LayoutInflater inflater;
	public LinearLayout shadowLayout;

	public AgreementWebView(Context context, LoginManager listener) {
		super(context);
		this.context = context;
		this.listener = listener;

		inflater = LayoutInflater.from(context);
		shadowLayout = (LinearLayout) inflater.inflate(ResUtil.getLayoutId(this.context, "mqaw_line_and_shadow"), null);

		webView = new WebView(this.getContext());
		webView.setBackgroundColor(Color.parseColor("#fff2ebdc"));
		// The page is always fetched from the network.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setJavaScriptEnabled(true);
		// Returning true after loading the URL ourselves keeps every followed link inside this
		// WebView.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				webView.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress 100 means the page has finished, so the waiting dialog shown before
				// loadUrl below is closed here.
				if (newProgress == 100) {
					listener.dismissWaitingDialog();
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		setMainViewAsWebView(webView);

		String strUrl =SdkBaseInfo.getUserAgreementUrl(context);
		// A null or empty URL skips both the waiting dialog and the load, so no dialog is left
		// open with nothing to close it.
		if (strUrl != null && !"".equals(strUrl)) {
			listener.showWaitingDialog();
			webView.loadUrl(strUrl);
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void setLoadingState(boolean state) {
		// The state argument is ignored; any call closes the waiting dialog.
		listener.dismissWaitingDialog();
	}

}
