/*
 * Hosts a two-tab community screen whose tab fragments live in R.id.mtual_tab and are found again
 * only by their tags "mdh" and "mdm". onCreate shows the hot fragment and registers a local
 * receiver, and the RadioGroup drives setTabSelection, which hides both tagged fragments before
 * showing or adding the chosen one. The receiver forwards refresh data from broadcast extras to
 * whichever fragment the extras name, if it exists. The back key, the left action-bar button and
 * onDestroy each unregister the receiver, and the field is then nulled so onDestroy's null check
 * skips a second unregister.
 */
package com.eldeza.activitys.mutual;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.RadioGroup;

import com.eldeza.hbguard.R;
import com.eldeza.view.CusDlActionbar;

public class MutualDynamicActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener, CusDlActionbar.OnDlActionBarListener {
	/**
	 * Created with the activity, registered in onCreate, and set to null once it has been
	 * unregistered.
	 */
	private DynamicBroadCast mDynamicBroadCast = new DynamicBroadCast();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mutual);
		initView();
		setDefaultFragment();
		// 注册广播
		// 注意：此处注册的一定要与发送的内容一致才能捕捉到通知信息
		IntentFilter filter = new IntentFilter();
		filter.addAction("DYNAMIC_RELEASE_CAST");
		filter.addAction("DETAIL_REFRESH_CAST");
		// Registration is on the app-wide LocalBroadcastManager, so only intents sent through that
		// same local manager with one of the two actions above reach the receiver.
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mDynamicBroadCast, filter);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		RadioGroup mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup_title);
		mRadioGroup.setOnCheckedChangeListener(this);
		((CusDlActionbar) findViewById(R.id.mutual_actionbar)).setTitle("互动社区").setRightImageBtn().setOnDlActionBarListener(this);
	}
	
	/**
	 * 设置默认页面
	 */
	private void setDefaultFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ts = fm.beginTransaction();
		DynamicHotFragment mDH = new DynamicHotFragment();
		// Only the hot fragment exists at first; the "mdh" tag is how setTabSelection and the
		// receiver find it later, while the "me" fragment is not created until tab 1 is picked.
		ts.replace(R.id.mtual_tab, mDH, "mdh");
		ts.commit();
	}
	
	/**
	 * 加载Fragment碎片
	 * 
	 * @param i
	 */
	public void setTabSelection(int i) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ts = fm.beginTransaction();
		DynamicHotFragment mDH = (DynamicHotFragment) fm.findFragmentByTag("mdh");
		DynamicMeFragment mDM = (DynamicMeFragment) fm.findFragmentByTag("mdm");
		// Hiding every existing tab first leaves only the one chosen below visible; a fragment not
		// yet created is null and skipped.
		hide(fm, ts, mDH, mDM);

		switch (i) {
		case 0:
			// Example: the first switch to tab 1 finds no "mdm" fragment, so one is added with
			// that tag while "mdh" is hidden; switching back to 0 finds "mdh" by tag and just
			// shows it.
			if (mDH == null) {
				mDH = new DynamicHotFragment();
				ts.add(R.id.mtual_tab, mDH, "mdh");
			} else {
				ts.show(mDH);
				break;
			}
			break;
		case 1:
			if (mDM == null) {
				mDM = new DynamicMeFragment();
				ts.add(R.id.mtual_tab, mDM, "mdm");
			} else {
				ts.show(mDM);
				break;
			}
			break;
		}

		// The hides and the show or add are applied together in one commit; an index other than 0
		// or 1 commits with both tabs hidden.
		ts.commit();
	}
	
	/**
	 * 隐藏fragment碎片
	 * 
	 * @param mDH
	 */
	private void hide(FragmentManager fm, FragmentTransaction ts, DynamicHotFragment mDH, DynamicMeFragment mDM) {
		if (mDH != null) {
			ts.hide(mDH);
		}
		if (mDM != null) {
			ts.hide(mDM);
		}
	}

	/**
	 * Not calling super leaves outState without the fragment manager's saved fragments, so a
	 * recreated activity builds its tabs again through setDefaultFragment.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不保存实例状态
	}

	@Override
	protected void onDestroy() {
		if (mDynamicBroadCast != null) {
			LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mDynamicBroadCast);
			mDynamicBroadCast = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The receiver is also unregistered in leftBtn and onDestroy, and the field is cleared
			// in each place.
			LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mDynamicBroadCast);
			mDynamicBroadCast = null;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radiobutton_hot:
			setTabSelection(0);
			break;
		case R.id.radiobutton_me:
			setTabSelection(1);
			break;
		default:
			break;
		}
	}

	class DynamicBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String dynamicBroadCast = intent.getAction();
			FragmentManager fm = getSupportFragmentManager();
			DynamicHotFragment mDH = (DynamicHotFragment) fm.findFragmentByTag("mdh");
			DynamicMeFragment mDM = (DynamicMeFragment) fm.findFragmentByTag("mdm");
			// A release broadcast refreshes only the "me" tab, and only if that tab has already
			// been created.
			if (dynamicBroadCast.equals("DYNAMIC_RELEASE_CAST")) {
				if (mDM != null) {
					mDM.resultRefresh();
				}
			} else if (dynamicBroadCast.equals("DETAIL_REFRESH_CAST")) {
				String type = intent.getStringExtra("detail_re_type");
				String click_num = intent.getStringExtra("detail_click_num");
				String fragsType = intent.getStringExtra("detail_frags_type");
				// The target tab comes from "detail_frags_type"; a missing or unknown value makes
				// the broadcast a no-op.
				if (fragsType != null && fragsType.equals("hot")) {
					refreshHot(intent, mDH, type, click_num);
				} else if (fragsType != null && fragsType.equals("me")) {
					refreshMe(intent, mDM, type, click_num);
				}
			}
		}
	}
	
	/**
	 * 刷新hot类
	 * @param intent
	 * @param mDH
	 * @param type
	 * @param click_num
	 */
	private void refreshHot(Intent intent, DynamicHotFragment mDH, String type, String click_num) {
		// Which count extra is read depends on type: "detail_re_love_num" for love updates and
		// "detail_re_reply_num" for replies; any other type is ignored, as is a hot tab that does
		// not exist yet.
		if (type.equals("DETAIL_RE_TYPE_LOVE")) {
			if (mDH != null) {
				String num = intent.getStringExtra("detail_re_love_num");
				mDH.refreshHotLove(type, num, click_num);
			}
		} else if (type.equals("DETAIL_RE_TYPE_REPLY")) {
			if (mDH != null) {
				String num = intent.getStringExtra("detail_re_reply_num");
				mDH.refreshHotReply(type, num, click_num);
			}
		}
	}
	
	/**
	 * 刷新Me类
	 * @param intent
	 * @param mDM
	 * @param type
	 * @param click_num
	 */
	private void refreshMe(Intent intent, DynamicMeFragment mDM, String type, String click_num) {
		// Mirrors refreshHot, but sends the count and clicked item to the "me" tab.
		if (type.equals("DETAIL_RE_TYPE_LOVE")) {
			if (mDM != null) {
				String num = intent.getStringExtra("detail_re_love_num");
				mDM.refreshMeLove(type, num, click_num);
			}
		} else if (type.equals("DETAIL_RE_TYPE_REPLY")) {
			if (mDM != null) {
				String num = intent.getStringExtra("detail_re_reply_num");
				mDM.refreshMeReply(type, num, click_num);
			}
		}
	}

	@Override
	public void leftBtn() {
		// Unregisters before finish so no broadcast reaches this activity while it is closing.
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mDynamicBroadCast);
		mDynamicBroadCast = null;
		finish();
	}
	
	@Override
	public void rightTextBtn() {}

	@Override
	public void rightImageBtn() {
		Intent release_ = new Intent(MutualDynamicActivity.this, DynamicRelease.class);
		startActivity(release_);
	}

}
