/*
 * Shows a send-state indicator for a chat message, switching between a waiting spinner and a retry
 * icon. Both children are looked up by resource name in onFinishInflate, so showWait, showRetry
 * and changeUiState only work on an inflated view.
 */
package cn.udesk.saas.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.udesk.saas.sdk.ResIdLoader;

public class UdeskImMessageStateView extends FrameLayout {

	private ProgressBar waitPb;
	private ImageView retryIv;

	private ResIdLoader mResIdLoader;

	public UdeskImMessageStateView(Context context) {
		super(context);
		init(context);
	}

	public UdeskImMessageStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public UdeskImMessageStateView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mResIdLoader = ResIdLoader.getResIdLoaderInstance(getContext());
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		initSubView();
	}

	private void initSubView() {
		waitPb = (ProgressBar) findViewById(mResIdLoader.getResIdID("udesk_im_wait"));
		retryIv = (ImageView) findViewById(mResIdLoader.getResIdID("udesk_im_retry"));
	}

	public void showWait() {
		waitPb.setVisibility(View.VISIBLE);
		retryIv.setVisibility(View.GONE);
	}

	public void showRetry() {
		retryIv.setVisibility(View.VISIBLE);
		waitPb.setVisibility(View.GONE);
	}

	/**
	 * State 1 hides the whole view; 0 and 2 show the spinner, 3 the retry icon, and any other
	 * value only makes the view visible without touching the children.
	 */
	public void changeUiState(int state) {
		if (state == 1) {
			this.setVisibility(View.GONE);
		} else {
			this.setVisibility(View.VISIBLE);

			if (state == 2 || state == 0) {
				showWait();
			} else if (state == 3) {
				showRetry();
			}
		}
	}

	/**
	 * Before inflation retryIv is null and the listener is silently ignored.
	 */
	public void setMyRetryClickListeren(OnClickListener onClick) {
		if (retryIv != null) {
			retryIv.setOnClickListener(onClick);
		}
	}
}
