/*
 * A title bar with a back image, a title and a save label, inflated from a layout into this
 * RelativeLayout. Clicks on back and save are routed by view id to two separately registered
 * callbacks. Two preset methods switch between a title-only layout and one with the save label.
 */
package com.eldeza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldeza.hbguard.R;

/**
 * 自己封装的用户自带条
 */

public class UserBar extends RelativeLayout implements View.OnClickListener {
	private View mUserBar;
	private UserOnClieck mUserSaveOnclieck;
	private UserOnClieck mUserBackOnclieck;
	private TextView tvTitle;
	public TextView tvSave;
	private ImageView ivBack;

	/**
	 * Only the back image is affected; the save label keeps its own clickable state.
	 */
	public void setBackClickable(boolean clickable) {
		ivBack.setClickable(clickable);
	}

	public UserBar(Context context) {
		this(context, null);
	}

	public UserBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext());
		mUserBar = inflate(getContext(), R.layout.user_bar, this);
		ivBack = (ImageView) mUserBar.findViewById(R.id.user_back);
		tvTitle = (TextView) mUserBar.findViewById(R.id.user_title);
		tvSave = (TextView) mUserBar.findViewById(R.id.user_save);
		ivBack.setOnClickListener(this);
		tvSave.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A callback that was never registered is skipped, so clicks before registration do
		// nothing.
		switch (v.getId()) {
		case R.id.user_back:
			if (mUserBackOnclieck != null)
				mUserBackOnclieck.onclick();
			break;
		case R.id.user_save:
			if (mUserSaveOnclieck != null)
				mUserSaveOnclieck.onclick();
			break;

		default:
			break;
		}
	}

	public void SetUserTitle(String title) {
		tvTitle.setText(title);
	}

	public void SetUserSave(String save) {
		tvSave.setText(save);
	}

	public interface UserOnClieck {
		void onclick();
	}

	public void SetTitleBar() {
		ivBack.setVisibility(View.VISIBLE);
		// Title mode hides the save label with GONE, so it takes no space in the layout.
		tvSave.setVisibility(View.GONE);
		tvTitle.setVisibility(View.VISIBLE);
	}

	public void SetSaveBar() {
		ivBack.setVisibility(View.VISIBLE);
		tvSave.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.VISIBLE);
	}

	/**
	 * A later call replaces the earlier callback, and passing null turns save clicks off.
	 */
	public void UserSaveOnClieck(UserOnClieck userOnClieck) {
		this.mUserSaveOnclieck = userOnClieck;
	}

	public void UserBackOnClieck(UserOnClieck userOnClieck) {
		this.mUserBackOnclieck = userOnClieck;
	}

}
