/*
 * A TextView that adds nothing but the single Context constructor.
 */
package com.eldeza.view.message;

import android.content.Context;
import android.widget.TextView;

public class MyTextView extends TextView {
	public MyTextView(Context context) {
		super(context);
	}

}
