/*
 * Shows a popup over an anchor view, centered horizontally with its bottom edge at the anchor's
 * top.
 */
package cn.udesk.saas.sdk.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

public class UdeskPopContextMenuWindow extends PopupWindow {
	public UdeskPopContextMenuWindow(Context context) {
		super(context);
	}

	public void show(Context content, View anchor, String[] optionStrs) {
		LayoutInflater inf = LayoutInflater.from(content);
		View view = inf.inflate(0, null);
		final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		 // Measuring with unspecified specs gives the content's natural size before it is shown.
		 // Example: anchor at x 100, width 200, popup width 80 gives x 160.
		 view.measure(0, 0);
	     int width = view.getMeasuredWidth();
	     int height = view.getMeasuredHeight();
	     int pos[] = new int[2];
	     anchor.getLocationOnScreen(pos);
	     popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, pos[0] + anchor.getWidth()/2 - width / 2, pos[1] - height);
	}

	public interface OnPopMenuClick {
		  void onClick(int pos);
	} 
}
