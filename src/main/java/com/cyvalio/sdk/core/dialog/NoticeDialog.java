/*
 * Shows a non-cancelable dialog whose WebView loads the URL passed to the constructor, with an
 * in-layout back button as the way out. Views are built in initViews from onCreate, so contentView
 * and webView stay null until the dialog is first created. Link clicks go through a WebViewClient:
 * text beginning with "http" or "ftp" reloads in the same WebView, while other links with both a
 * scheme and a host are sent as an ACTION_VIEW intent when some activity can take them.
 * resizeOnLayout re-checks the content size on each layout pass and caps it against a share of the
 * display size.
 */
package com.cyvalio.sdk.core.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.base.BaseDialog2;
import com.cyvalio.sdk.core.helper.AsyncLoader;
import com.cyvalio.sdk.core.login2.AccountStore;
import com.cyvalio.sdk.core.user.BbsInfo;
import com.cyvalio.sdk.core.window.OnWindowDismissListener;
import com.cyvalio.sdk.core.window.OnWindowShowListener;
import com.cyvalio.sdk.core.window.WindowDialog;

public class NoticeDialog extends BaseDialog2 implements WindowDialog {
	public View contentView;
	public ImageView backButton;
	public Activity activity;
	public WebView webView;
	public String url;
	public AccountStore helper;
	public AsyncLoader<BbsInfo> loadTask = null;
	public OnWindowDismissListener dismissListener;
	public OnWindowShowListener showListener;

	/**
	 * Only stores the URL; it is not loaded until onCreate runs initViews.
	 */
	public NoticeDialog(Activity activity,String url) {
		super(activity, ResUtil.getStyleId(activity, "mqaw_notice_dialog"));
		this.activity = activity;
		this.url = url;
		helper = new AccountStore(activity.getBaseContext());
	}

	private void initViews() {
		initWindow();
		contentView = getLayoutInflater().inflate(ResUtil.getLayoutId(activity, "mqaw_notice_view"), null);
		backButton = (ImageView) contentView.findViewById(ResUtil.getId(activity, "mqaw_back"));
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dismiss listener is told before dismiss() runs.
				if(dismissListener != null){
					dismissListener.onDismiss();
				}
				dismiss();
			}
		});
		setContentView(contentView);
		resizeOnLayout(contentView);
		// With both flags off, outside taps and the system back key leave the dialog open.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		webView = contentView.findViewById(ResUtil.getId(activity, "mqaw_bbs_webview"));
		// 设置不用系统浏览器打开,直接显示在当前Webview, 
		WebSettings settings = webView.getSettings();
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        webView.setWebViewClient(new WebViewClient() {

			@Override  
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {

				if (!url.startsWith("http") && 
                        !url.startsWith("https") &&
                        !url.startsWith("ftp")) {
					// Non-web links are handed to an app that can open them, if any
					Uri uri = Uri.parse(url);
					String host=uri.getHost();
					String sch=uri.getScheme();
					// Opaque links such as "tel:123" have no host, so they are consumed without
					// doing anything, and returning true also keeps the WebView from loading them.
					if(StringUtils.isEmpty(host) || StringUtils.isEmpty(sch)){
						return true;
					}
		            try {
		            	Intent intent=new Intent(Intent.ACTION_VIEW, uri);
		            	intent.addCategory(Intent.CATEGORY_BROWSABLE);
		            	// Clearing component and selector makes the intent resolve only by action,
		            	// category and data.
		            	intent.setComponent(null);
		            	intent.setSelector(null);
		            	// The activity is started only if at least one activity resolves, so an
		            	// unhandled scheme does nothing instead of throwing; any other exception
		            	// is printed and swallowed.
		            	java.util.List<?> actls=getActivity().getPackageManager().queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY);
						if (actls.size() > 0) {
							getActivity().startActivity(intent);
						}

					}
					catch(Exception ex){
		                ex.printStackTrace();
		            }
		       		// True is returned whether or not an app opened, so the WebView never tries to
		       		// load a non-web URL.
		       		return true;
		        }
		        
		        // Web links load in place rather than in an external browser; true is returned
		        // because this call already did the load.
		        view.loadUrl(url);
		        return true;
		    }  
		});

		// Initial page load, after the client is installed so that redirects from this page also
		// pass through the override above.
		webView.loadUrl(url);

	}

	private Activity getActivity(){
		return activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews();
	}						
	
	@Override
	public void setOnWindowDismissListener(OnWindowDismissListener listener) {
		this.dismissListener = listener;
	}

	@Override
	public void setOnWindowShowListener(OnWindowShowListener listener) {
		this.showListener = listener;
	}

	@Override
	public void show() {
		// On the first call, super.show() runs onCreate, so the views exist before the show
		// listener is told.
		super.show();
		if (showListener != null) {
			showListener.onShow();
		}
	}
	/**
	 * Limits the given view to a share of the screen size whenever its layout changes
	 *
	 * @param view the view to resize
	 */
	public final void resizeOnLayout(final View view) {
		view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				// Target box: landscape 50% of the display width by 80% of its height; portrait
				// 70% by 60%.
				boolean isPortrait=contentView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

				int vh=view.getHeight();
				int vw=view.getWidth();
				WindowManager wm = (WindowManager) getActivity().getSystemService(
						Context.WINDOW_SERVICE);
				int width = (int) (wm.getDefaultDisplay().getWidth() * 0.5);
				int height = (int) (wm.getDefaultDisplay().getHeight() * 0.8);

				if(isPortrait){
					width = (int) (wm.getDefaultDisplay().getWidth() * 0.7);
					height = (int) (wm.getDefaultDisplay().getHeight() * 0.6);
				}

				// Wide-enough and short-enough views are left as they are; without this return,
				// setLayoutParams would trigger another layout and rerun the listener each time.
				if (vw >= width && vh <= height) {
					return;// To avoid repeated changes
				}

				// Portrait 1080x1920 display gives a 756x1152 target. A 600x1300 view gets
				// 756x1152. A 900x1300 view gets WRAP_CONTENT x 1152. A 600x500 view gets 756 x
				// WRAP_CONTENT.
				if (vw > width) {
					width = ViewGroup.LayoutParams.WRAP_CONTENT;
				}
				if (vh < height) {
					height = ViewGroup.LayoutParams.WRAP_CONTENT;
				}
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
						height);
				// Replaces the view's layout params outright, so any earlier size or margins on
				// them are lost.
				view.setLayoutParams(params);
				
			}
		});
	}
}
