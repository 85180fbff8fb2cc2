/*
 * Placeholder custom view: its three constructors pass straight to View, and it adds no drawing,
 * measuring or touch handling.
 */
package com.eldeza.view.inspect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class InspectHeartView extends View{

	
	public InspectHeartView(Context context) {
		super(context);
	}
	
	public InspectHeartView(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public InspectHeartView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	
}
