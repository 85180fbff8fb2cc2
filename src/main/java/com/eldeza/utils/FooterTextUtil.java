/*
 * Builds a centred TextView with 20-unit text showing a fixed no-data message. The mFootView
 * argument is overwritten, so callers must use the returned view.
 */
package com.eldeza.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.eldeza.hbguard.R;

public class FooterTextUtil {
	
	
	
	
	public static TextView FootText(TextView mFootView,Context context){
		mFootView = new TextView(context);
		mFootView.setText("暂时没有数据");
		mFootView.setTextSize(20);
		mFootView.setGravity(Gravity.CENTER);
		mFootView.setBackgroundResource(R.color.mian_color_botimage_tab);
		return mFootView;
	}
	

}
