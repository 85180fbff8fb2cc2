/*
 * A full-screen popup that dims the screen and asks a centred question with a positive and a
 * negative button. Each show call inflates a new layout and wires both buttons. Each button closes
 * the window first and then calls the matching listener method.
 */
package cn.udesk.saas.sdk.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.udesk.saas.sdk.ResIdLoader;

/**
 * 居中的确认框：一句提示，确定与取消两个按钮
 */
public class UdeskConfirmPopWindow extends PopupWindow {

	public interface OnPopConfirmClick {
		void onPositiveClick();

		void onNegativeClick();
	}

	public UdeskConfirmPopWindow(Context context) {
		super(context);
	}

	public void show(Context context, View anchor, String positiveText, String negativeText, String message,
			final OnPopConfirmClick listener) {
		ResIdLoader loader = ResIdLoader.getResIdLoaderInstance(context);
		View view = LayoutInflater.from(context).inflate(loader.getResLayoutID("udesk_confirm_pop_dialog"), null);
		((TextView) view.findViewById(loader.getResIdID("udesk_confirm_pop_content"))).setText(message);
		TextView positive = (TextView) view.findViewById(loader.getResIdID("udesk_confirm_pop_positive"));
		TextView negative = (TextView) view.findViewById(loader.getResIdID("udesk_confirm_pop_negative"));
		positive.setText(positiveText);
		negative.setText(negativeText);
		positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The window closes before the callback, so a listener that opens another popup is
				// not covered by this one.
				cancle();
				if (listener != null) {
					listener.onPositiveClick();
				}
			}
		});
		negative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancle();
				if (listener != null) {
					listener.onNegativeClick();
				}
			}
		});
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		// Being focusable makes the popup take key events, so Back can dismiss it.
		setFocusable(true);
		// 0x80000000 is 50% transparent black, the dim layer across the whole screen.
		setBackgroundDrawable(new ColorDrawable(0x80000000));
		showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}

	/**
	 * Safe to call more than once, because it dismisses only while the window is showing.
	 */
	public void cancle() {
		if (isShowing()) {
			dismiss();
		}
	}
}
