/*
 * Passes TuneWheel's value changes to one optional listener, and lets the ruler be set up as
 * vertical or horizontal from an orientation string.
 */
package com.eldeza.activitys.personalsettings;

import android.content.Context;
import android.util.AttributeSet;

import com.eldeza.view.TuneWheel;

/**
 * The ruler of the profile pages, reporting each new value to its listener: "vertical" (values
 * growing upwards) or "transverse" (horizontal).
 */
public class SetWeightRearSightView extends TuneWheel {

	public interface OnValueChangeListener {
		void onValueChange(float value);
	}

	private OnValueChangeListener mListener;

	public SetWeightRearSightView(Context context) {
		super(context);
	}

	public SetWeightRearSightView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initViewParam(int defaultValue, int maxValue, int modType, String orientation) {
		initViewParam(defaultValue, maxValue, modType);
		// Only the exact string "vertical" turns the ruler upright. Any other value, null
		// included, leaves it horizontal.
		setVertical("vertical".equals(orientation));
	}

	public void setValueChangeListener(OnValueChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onValueChange(float value) {
		// With no listener set, value changes are ignored.
		if (mListener != null) {
			mListener.onValueChange(value);
		}
	}
}
