/*
 * Shows one case story as a web page. It appends the "id" extra to UrlApi.caseStoryDetail and
 * loads the result into a WebView built in code and placed in a FrameLayout. onCreate must read
 * the id before initWebView builds the URL, and initView must create the WebView first. The
 * progress view hides when the page finishes or fails.
 */
package com.eldeza.activitys.casestory;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.eldeza.hbguard.R;
import com.eldeza.utils.UrlApi;
import com.eldeza.view.CusDlActionbar;

public class CasestoryDetailActivity extends Activity {

	private String id = null;
	private FrameLayout mWebViewParent = null;
	private View prog = null;
	private WebView mWebView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_casetory_detail);

		getData();
		initView();
		initWebView();
	}

	private void getData() {

		id = getIntent().getStringExtra("id");
	}

	private void initView() {
		prog = findViewById(R.id.case_stroy_detail_progressview);
		mWebViewParent = (FrameLayout) findViewById(R.id.case_story_detail_web_view);
		// Returning false from onTouchEvent keeps this WebView from handling touch gestures
		// itself.
		mWebView = new WebView(CasestoryDetailActivity.this){
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				return false;
			}
		};
		mWebViewParent.addView(mWebView);

		CusDlActionbar bar = (CusDlActionbar) findViewById(R.id.relativeLayout1);
		bar.setTitle("案例详情").setRightAllGone().setOnDlActionBarListener(new CusDlActionbar.OnDlActionBarListener() {
			
			@Override
			public void rightTextBtn() {
			}
			
			@Override
			public void rightImageBtn() {
			}
			
			@Override
			public void leftBtn() {
				CasestoryDetailActivity.this.finish();
			}
		});

	}

	private void initWebView() {

		mWebView.loadUrl(UrlApi.caseStoryDetail + id);

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				prog.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				prog.setVisibility(View.GONE);
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);

			}

		});

	}

	@Override
	protected void onDestroy() {

		// The WebView is emptied and destroyed before its parent is cleared and both references
		// are released.
		mWebView.removeAllViews();
		mWebView.destroy();
		mWebViewParent.removeAllViews();
		mWebView = null;
		mWebViewParent = null;
		super.onDestroy();
	}

}
