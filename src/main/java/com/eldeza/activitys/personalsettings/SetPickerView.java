/*
 * Sets up PickerView with a green selected-text colour and grey for the other rows.
 */
package com.eldeza.activitys.personalsettings;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.eldeza.view.PickerView;

/** The wheel picker of the profile pages, in the app's green. */
public class SetPickerView extends PickerView {

	public SetPickerView(Context context) {
		this(context, null);
	}

	public SetPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Selected text colour first, the unselected rows' colour second.
		setTextColors(Color.parseColor("#4CAF50"), Color.parseColor("#AAAAAA"));
	}
}
