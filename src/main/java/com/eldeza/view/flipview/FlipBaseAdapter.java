/*
 * Contract a flip widget uses to count items and bind one into a reused row.
 */
package com.eldeza.view.flipview;

import android.view.View;

public abstract class FlipBaseAdapter {

	
	protected abstract int getCount();
	
	protected abstract View getView(View v,int postion);
	protected void notifyDataSetChanged(){};
	
	
}
