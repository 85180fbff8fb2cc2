/*
 * Hosts one UdeskMainFragment under a navigation bar with left, title and right text views. The
 * fragment class comes by name from the launching intent and is created only on a fresh start. The
 * left button, the right button and the back key are forwarded to the current fragment, which can
 * claim them, and fragments change the bar through setTitleText, setRightText and setAgentState.
 */
package cn.udesk.saas.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

@SuppressLint("NewApi")
public class UdeskMainActivity extends UdeskBaseActivity implements View.OnClickListener {
	
    private TextView leftView;
    private TextView titleView;
    private TextView rightView;
    private TextView agentStateView;
    private int fragmentContainerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		fragmentContainerId = resIdLoader.getResIdID("udesk_base_fragment");
		setContentView(resIdLoader.getResLayoutID("udesk_activity_base"));

		Intent intent = getIntent();
		String fragmentTag=intent.getStringExtra("tag_fragment_name");
		// On recreation the fragment manager restores the previous fragment, so a new one is built
		// only when savedInstanceState is null; tag_data is copied into a new Bundle to become the
		// fragment's arguments.
		if(savedInstanceState == null && !TextUtils.isEmpty(fragmentTag)) {
			Bundle data = null;
			if(getIntent() != null){
				Bundle b=getIntent().getBundleExtra("tag_data");
				if(b!=null)data=new Bundle(b);
			}
			final Fragment fragment =Fragment.instantiate(this, fragmentTag, data);
			// A class that does not extend UdeskMainFragment is rejected with a RuntimeException;
			// commitAllowingStateLoss lets the commit through even if state has already been
			// saved.
			if (fragment instanceof UdeskMainFragment) {
				getFragmentManager().beginTransaction().replace(fragmentContainerId, fragment).commitAllowingStateLoss();
			}else{
				throw new RuntimeException(" your Fragment must be a subclass of " + UdeskMainFragment.class.getName());
			}
		}
		initNaviBar(intent);		
	}

	private void initNaviBar(Intent intent) {
		View view=findViewById(resIdLoader.getResIdID("udesk_navi_bar"));
		leftView=(TextView) view.findViewById(resIdLoader.getResIdID("udesk_navi_left"));
		leftView.setOnClickListener(this);
		// The back label and the title keep the layout's text unless the intent supplies non-empty
		// values.
		CharSequence leftText=intent.getCharSequenceExtra("tag_navi_back_text");
		if (!TextUtils.isEmpty(leftText)) {
			leftView.setText(leftText);
		}
		rightView=(TextView) view.findViewById(resIdLoader.getResIdID("udesk_navi_right"));
		rightView.setOnClickListener(this);
		titleView=(TextView) view.findViewById(resIdLoader.getResIdID("udesk_navi_title"));
		CharSequence title=intent.getCharSequenceExtra("tag_navi_center_title");
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
		agentStateView=(TextView) view.findViewById(resIdLoader.getResIdID("udesk_agent_state"));
	}

	@Override
	protected boolean shouldLoadFragment() {
		return false;
	}
	
	@Override
	public void onBackPressed() {
		// The current fragment, cast to UdeskBaseFragment, sees the back key first; the activity's
		// default back runs only when the fragment returns false or there is no fragment.
		Fragment current = getFragmentManager().findFragmentById(fragmentContainerId);
		boolean dispatched = false;
		if (current != null) {
			dispatched=((UdeskBaseFragment) current).onBackPressed();
		}
		if (!dispatched) {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onClick(View v) {		
		if (v.getId()==resIdLoader.getResIdID("udesk_navi_left")) {
			handleLeftClick();
		}else if (v.getId()==resIdLoader.getResIdID("udesk_navi_right")) {
			handleRightClick();
		}
	}
	
	private void handleRightClick(){
		Fragment fragment = getFragmentManager().findFragmentById(fragmentContainerId);
		 if (fragment != null && fragment instanceof UdeskMainFragment) {
			 ((UdeskMainFragment)fragment).onRightClicked();
		}	
	}
	
	/**
	 * A UdeskMainFragment can claim the left click by returning true; otherwise, and for any other
	 * fragment or for none, the click acts as back.
	 */
	private void handleLeftClick() {
		Fragment fragment = getFragmentManager().findFragmentById(fragmentContainerId);
        if (fragment != null && fragment instanceof UdeskMainFragment) {
            if (!((UdeskMainFragment)fragment).onLeftClicked()) {
                onBackPressed();
            }
        }
        else {
            onBackPressed();
        }
	}
	
	public void setTitleText(CharSequence text){
		titleView.setText(text);
	}
	
	public void setRightText(CharSequence text,Drawable drawable){
		rightView.setText(text);
	}
	
	public void setAgentState(CharSequence text){
		// Setting any text also makes the agent state view visible; nothing happens when the
		// layout lacks it.
		if (agentStateView!=null) {
			agentStateView.setVisibility(View.VISIBLE);
			agentStateView.setText(text);	
		}		
	}

}
