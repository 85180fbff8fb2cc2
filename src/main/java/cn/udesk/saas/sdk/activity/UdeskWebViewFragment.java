/*
 * Shows web content in a WebView it creates itself, for display inside UdeskMainActivity. The view
 * is built fresh in onCreateView, configured in onViewCreated, paused and resumed with the
 * fragment, and destroyed in onDestroy. getWebView returns null between onDestroyView and the next
 * onCreateView. Page start and finish go to overridable hooks, page titles go to the activity's
 * title bar, downloads open in an external app, and page file pickers are served by a system
 * chooser whose result comes back in onActivityResult.
 */
package cn.udesk.saas.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

@SuppressLint("SetJavaScriptEnabled")
public class UdeskWebViewFragment extends UdeskMainFragment {

    private WebView webView;
    /**
     * True from onCreateView until onDestroyView; it gates getWebView.
     */
    private boolean webViewReady;
    /**
     * The page's pending upload callback; while it is non-null, no new chooser opens until
     * onActivityResult answers and clears it.
     */
    private ValueCallback fileUploadCallback;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A WebView left over from an earlier view creation is destroyed before the new one
		// replaces it.
		if (webView != null) {
			webView.destroy();
		}
		webView=new WebView(getActivity());
		webViewReady = true;
		return webView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		WebView webView=getWebView();
		configureWebView(webView);
		if (webView!=null) {
			webView.setWebViewClient(new PageWebViewClient());
		}
	}
	
	protected void configureWebView(WebView webview) {
		 if (webview != null) {
		        WebSettings settings = webview.getSettings();
		        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		        // An initial scale of 1, together with a wide viewport and overview mode, makes
		        // pages open zoomed out to fit the screen width; zooming is otherwise turned off.
		        webview.setInitialScale(1);
		        webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		        webview.setScrollbarFadingEnabled(false);
		        settings.setDefaultTextEncodingName("UTF-8");
		        webview.setDownloadListener(new DownloadHandler());
		        webview.getSettings().setJavaScriptEnabled(true);
		        webview.setWebChromeClient(new WebChromeClientImpl());
		        // setDisplayZoomControls exists only from API 11 (Honeycomb), hence the version
		        // check.
		        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		            settings.setDisplayZoomControls(false);
		        }
		        settings.setSupportZoom(false);
		        settings.setBuiltInZoomControls(false);
		        settings.setUseWideViewPort(true);
		        settings.setLoadWithOverviewMode(true);
		        settings.setDomStorageEnabled(true);
		 }
	}
	
	@Override
	public void onPause() {
		super.onPause();
		webView.onPause();
	}
	
	@Override
	public void onResume() {
		// The WebView resumes before the fragment here and pauses after it in onPause.
		webView.onResume();
		super.onResume();
	}
	
	@Override
	public void onDestroyView() {
		webViewReady=false;
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		if (webView != null) {
			webView.destroy();	
			webView=null;
		}	
		super.onDestroy();	
	}
	
	public WebView getWebView() {
		return webViewReady ? webView : null;
	}
	
    /**
     * Hooks for subclasses, called by PageWebViewClient after the WebViewClient default; both are
     * empty here.
     */
    public void onWebPageFinished(WebView view, String url) {

    }
    
    public void onWebPageStarted(WebView view, String url, Bitmap favicon) {

    }
    
    private class PageWebViewClient extends WebViewClient {

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            onWebPageStarted(view, url, favicon);
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            onWebPageFinished(view, url);
        }
    }

    /**
     * Downloads are handed by URL to an external app. If no app handles the URL, the
     * ActivityNotFoundException is caught and logged, and the download is skipped.
     */
    private class DownloadHandler implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
    
    private class WebChromeClientImpl extends WebChromeClient {

        /**
         * Each page title becomes the navi bar title when the host is a UdeskMainActivity.
         */
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);	
            if (getActivity()!=null) {
				Activity activity=(Activity) getActivity();
				if(activity!=null&&activity instanceof UdeskMainActivity)
				((UdeskMainActivity) activity).setTitleText(new String(title));
			}
        }
        
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            chooseFile(uploadMsg, acceptType);
        }
        
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            chooseFile(uploadMsg, acceptType);
        }
        
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            chooseFile(uploadMsg, null);
        }
    }
    
    private void chooseFile(ValueCallback uploadMsg, String acceptType) {
        if (fileUploadCallback != null) return;
        fileUploadCallback = uploadMsg;
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
            startActivityForResult(Intent.createChooser(intent, activity.getString(mResIDLoader.getResStringID("udesk_upload_file"))),
                    REQUEST_CODE_FILE_CHOOSE);
        }
    }
    
    /**
     * Request code that matches the chooser's result in onActivityResult.
     */
    private static final int REQUEST_CODE_FILE_CHOOSE = 9527;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or empty result delivers null so the page gets an answer, and the field is
        // cleared so the next file request can open a chooser.
        if (requestCode == REQUEST_CODE_FILE_CHOOSE && fileUploadCallback != null) {
            Uri result = (data != null && resultCode == Activity.RESULT_OK) ? data.getData() : null;
            fileUploadCallback.onReceiveValue(result);
            fileUploadCallback = null;
        }
    }
		
}
