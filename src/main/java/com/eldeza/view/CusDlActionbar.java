/*
 * A RelativeLayout that inflates an action-bar layout with a title, a left button and two right
 * buttons, one text and one image. It forwards their clicks to a single OnDlActionBarListener. The
 * setters return this so calls can be chained, and each either fills a view or hides it.
 */
package com.eldeza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldeza.hbguard.R;

public class CusDlActionbar extends RelativeLayout implements View.OnClickListener{
	TextView title;
	View right_btn,right_image_btn;
	TextView right_btn_tv;
	public CusDlActionbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public CusDlActionbar(Context context,AttributeSet attrs) {
		this(context, attrs,0);
	}
	public CusDlActionbar(Context context) {
		this(context, null);
	}
	/**
	 * All three constructors end here; inflating with this as root attaches the layout to this
	 * view, so the lookups below search the new children.
	 */
	private void initView() {
		View mView = LayoutInflater.from(getContext()).inflate(R.layout.cus_dl_actionbar, this);
	    title = (TextView) mView.findViewById(R.id.dl_actionbar_title);
		right_btn = mView.findViewById(R.id.dl_actionbar_right_btn);
		// The text view is found inside right_btn, so the label sits inside the clickable area.
		right_btn_tv = (TextView) right_btn.findViewById(R.id.dl_actionbar_right_btn_tv);
		right_btn.setOnClickListener(this);
		View left_btn = mView.findViewById(R.id.dl_actionbar_left_btn);
		left_btn.setOnClickListener(this);
		right_image_btn = mView.findViewById(R.id.dl_actionbar_right_image_btn_tv);
		right_image_btn.setOnClickListener(this);
	}
    public CusDlActionbar setTitle(String text) {
    	title.setText(text);
    	return this;
	}
    public CusDlActionbar setRightTextBtn(String text) {
    	right_btn_tv.setText(text);
    	// 8 is View.GONE, so the image button takes no space in layout.
    	right_image_btn.setVisibility(8);
    	return this;
	}
    public CusDlActionbar setRightImageBtn() {
    	// Keeps the image button and removes the text button.
    	right_btn.setVisibility(8);
    	return this;
	}
    public CusDlActionbar setRightAllGone() {
    	right_btn.setVisibility(8);
    	right_image_btn.setVisibility(8);
    	return this;
	}
    public CusDlActionbar setTitleGone() {
    	title.setVisibility(8);
    	return this;
	}
	@Override
	public void onClick(View v) {
		// Dispatches by view id; with no listener set, all three clicks are ignored.
		switch (v.getId()) {
		case R.id.dl_actionbar_left_btn:
			if(listener!=null){
				listener.leftBtn();
			}
			break;
		case R.id.dl_actionbar_right_btn:
			if(listener!=null){
				listener.rightTextBtn();
			}
			break;
		case R.id.dl_actionbar_right_image_btn_tv:
			if(listener!=null){
				listener.rightImageBtn();
			}
			break;
		default:
			break;
		}
	}
	public interface OnDlActionBarListener {
		void leftBtn();
		void rightTextBtn();
		void rightImageBtn();
	}
	private OnDlActionBarListener listener;
	public void setOnDlActionBarListener(OnDlActionBarListener listener) {
		this.listener = listener;
	}
}
