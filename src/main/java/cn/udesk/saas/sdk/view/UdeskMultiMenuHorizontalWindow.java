/*
 * Shows a row of text items in a popup centred just above an anchor view, and reports a tap as
 * that item's index. Each show call builds a new row, and a tap closes the popup before the
 * listener runs.
 */
package cn.udesk.saas.sdk.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import cn.udesk.saas.sdk.ResIdLoader;

/**
 * 气泡上方的横排菜单（如“复制”），位置算法同 UdeskPopContextMenuWindow
 */
public class UdeskMultiMenuHorizontalWindow extends UdeskPopContextMenuWindow {

	public interface OnPopMultiMenuClick {
		void onMultiClick(int index);
	}

	public UdeskMultiMenuHorizontalWindow(Context context) {
		super(context);
	}

	public void show(Context context, View anchor, String[] items, final OnPopMultiMenuClick listener) {
		ResIdLoader loader = ResIdLoader.getResIdLoaderInstance(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		ViewGroup menu = (ViewGroup) inflater.inflate(loader.getResLayoutID("udesk_multi_horizontal_popmenu"), null);
		for (int i = 0; i < items.length; i++) {
			// Copied into a final local so each click listener keeps its own index.
			final int index = i;
			View item = inflater.inflate(loader.getResLayoutID("udesk_multi_horizontal_menu_item"), menu, false);
			TextView text = (TextView) item.findViewById(loader.getResIdID("udesk_multi_horizontal_item"));
			text.setText(items[i]);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					if (listener != null) {
						listener.onMultiClick(index);
					}
				}
			});
			menu.addView(item);
		}
		setContentView(menu);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// Together with the transparent background, this lets a touch outside the row close the
		// popup.
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
		// Passing 0 for both specs means UNSPECIFIED, which gives the row's natural size before it
		// is placed.
		menu.measure(0, 0);
		int[] pos = new int[2];
		anchor.getLocationOnScreen(pos);
		// Centred on the anchor with its bottom edge at the anchor's top. An anchor at (100,500)
		// with width 200 and a 120×80 menu gives x = 100+100−60 = 140 and y = 420.
		showAtLocation(anchor, Gravity.NO_GRAVITY, pos[0] + anchor.getWidth() / 2 - menu.getMeasuredWidth() / 2,
				pos[1] - menu.getMeasuredHeight());
	}
}
