/*
 * Shows one health-measurement panel at a time inside the inspect_tab container. The panel is
 * chosen by the int extra "value" at start, or later by taps on the row of tab layouts. onCreate
 * reads the extra, gets the fragment manager and binds the views before calling setTabSelection,
 * because that method uses all three. Each selection repaints every tab as unselected, hides every
 * fragment created so far, then adds or shows the chosen one and highlights its tab, all in one
 * committed transaction. Activity results are also passed to the social SDK so its single-sign-on
 * login can finish.
 */
package com.eldeza.hbguard;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;
import com.eldeza.activitys.inspect.InspectBloodFragment;
import com.eldeza.activitys.inspect.InspectDrugFragment;
import com.eldeza.activitys.inspect.InspectHeartFragment;
import com.eldeza.activitys.inspect.InspectSleepFragment;
import com.eldeza.activitys.inspect.InspectSportFragment;
import com.eldeza.activitys.inspect.InspectSugarFragment;
import com.eldeza.hbguard.breathe.BreatheActivity;
import com.eldeza.view.HbGuardBar;
import com.eldeza.view.HbGuardBar.IActionBarClickListener;

/**
 * 测试界面，主要分为血压、心电、运动、血糖、睡眠、呼吸训练6个部分
 */
@SuppressLint("CommitTransaction")
public class TabInspectActivity extends FragmentActivity implements
		OnClickListener, IActionBarClickListener {

	/**
	 * Tab containers. Each is a click target handled in onClick, and its background switches
	 * between white and the app colour.
	 */
	private LinearLayout ll_heart;
	private LinearLayout ll_sport;
	private LinearLayout ll_blood;
	private LinearLayout ll_sugar;
	private LinearLayout ll_sleep;
	private LinearLayout ll_drug;
	// 文字
	private TextView tv_heart;
	private TextView tv_sport;
	private TextView tv_blood;
	private TextView tv_sugar;
	private TextView tv_sleep;
	private TextView tv_drug;
	// 图片
	private ImageView iv_heart;
	private ImageView iv_sport;
	private ImageView iv_blood;
	private ImageView iv_sugar;
	private ImageView iv_sleep;
	private ImageView iv_drug;

	/**
	 * Each fragment is created the first time its tab is selected and then kept. Returning to the
	 * tab shows the same instance with its state instead of building a new one. A null field means
	 * that tab has never been opened.
	 */
	private InspectHeartFragment mHeartFragment;
	private InspectBloodFragment mBloodFragment;
	private InspectSportFragment mSportFragment;
	private InspectSugarFragment mSugarFragment;
	private InspectSleepFragment mSleepFragment;
	private InspectDrugFragment mDrugFragment;

	private FragmentManager manager;
	private HbGuardBar hbGuardBar;

	/**
	 * 1-based tab number from the launching intent. onCreate subtracts one to get the index that
	 * setTabSelection uses.
	 */
	private int value;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_inspect);
		// Without the extra the default is 3, giving index 2, the blood tab. A value of 6 gives
		// index 5, the only way to reach the drug fragment, because tapping its tab opens another
		// activity. Values outside 1 to 6 fall to the default branch, so no fragment is shown and
		// no tab is highlighted.
		value = getIntent().getIntExtra("value",3);
		manager = getSupportFragmentManager();
		initView();
		setTabSelection(value - 1);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		hbGuardBar = (HbGuardBar) findViewById(R.id.inspect_bar);

		if (hbGuardBar != null) {
			hbGuardBar.setBloodTitle();
		}
		// Back taps on the bar go to onActionBarClicked, which closes this activity.
		hbGuardBar.setBackClickListener(this);

		//linearlayout
		ll_heart = (LinearLayout) findViewById(R.id.ll_heart);
		ll_blood = (LinearLayout) findViewById(R.id.ll_blood);
		ll_sport = (LinearLayout) findViewById(R.id.ll_sport);
		ll_sugar = (LinearLayout) findViewById(R.id.ll_sugar);
		ll_drug = (LinearLayout) findViewById(R.id.ll_drug);
		ll_sleep = (LinearLayout) findViewById(R.id.ll_sleep);
		//TextView
		tv_heart = (TextView) findViewById(R.id.tv_heart);
		tv_blood = (TextView) findViewById(R.id.tv_blood);
		tv_sport = (TextView) findViewById(R.id.tv_sport);
		tv_sugar = (TextView) findViewById(R.id.tv_sugar);
		tv_drug = (TextView) findViewById(R.id.tv_drug);
		tv_sleep = (TextView) findViewById(R.id.tv_sleep);
		//imageview
		iv_heart = (ImageView) findViewById(R.id.img_heart);
		iv_blood = (ImageView) findViewById(R.id.img_blood);
		iv_sport = (ImageView) findViewById(R.id.img_sport);
		iv_sugar = (ImageView) findViewById(R.id.img_sugar);
		iv_drug = (ImageView) findViewById(R.id.img_drug);
		iv_sleep = (ImageView) findViewById(R.id.img_sleep);
		
		// All six containers share this activity as their listener, and onClick tells them apart
		// by view id.
		ll_heart.setOnClickListener(this);
		ll_blood.setOnClickListener(this);
		ll_sport.setOnClickListener(this);
		ll_sugar.setOnClickListener(this);
		ll_sleep.setOnClickListener(this);
		ll_drug.setOnClickListener(this);
	}

	/**
	 * Overridden without calling super, so the base class's saving of view and fragment state is
	 * skipped.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Indexes map as 0 heart, 1 sport, 2 blood, 3 sleep, 4 sugar, matching the cases in
		// setTabSelection.
		case R.id.ll_heart:
			setTabSelection(0);
			break;
		case R.id.ll_sport:
			setTabSelection(1);
			break;
		case R.id.ll_blood:
			setTabSelection(2);
			break;
		case R.id.ll_sleep:
			setTabSelection(3);
			break;
		case R.id.ll_sugar:
			setTabSelection(4);
			break;
		// The drug tab does not switch fragments. It opens the breathing activity and leaves the
		// current tab selected.
		case R.id.ll_drug:
			Intent intent = new Intent();
			intent.setClass(this,BreatheActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * 点选某个tab时对应的操作
	 * 
	 * @param index
	 */
	private void setTabSelection(int index) {
		// Resetting every tab first means only the case below marks one as selected. Without it,
		// earlier highlights would stay.
		resetBtn();
		FragmentTransaction transaction = manager.beginTransaction();
		// Hiding every existing fragment in the same transaction as the add or show leaves exactly
		// one fragment visible after the commit.
		hideFragments(transaction);
		switch (index) {
		case 0:
			// On the first visit the fragment is added to the container. Later visits only show
			// the instance kept in the field.
			if (mHeartFragment == null) {
				mHeartFragment = new InspectHeartFragment();
				transaction.add(R.id.inspect_tab, mHeartFragment);
			} else {
				transaction.show(mHeartFragment);
			}
			tv_heart.setTextColor(Color.WHITE);
			ll_heart.setBackgroundResource(R.color.app_color);
			iv_heart.setImageResource(R.drawable.xinlvclick2);
			break;
		case 1:
			if (mSportFragment == null) {
				mSportFragment = new InspectSportFragment();
				transaction.add(R.id.inspect_tab, mSportFragment);
			} else {
				transaction.show(mSportFragment);
			}
			tv_sport.setTextColor(Color.WHITE);
			ll_sport.setBackgroundResource(R.color.app_color);
			iv_sport.setImageResource(R.drawable.yundongclick2);
			break;
		case 2:
			if (mBloodFragment == null) {
				mBloodFragment = new InspectBloodFragment();
				transaction.add(R.id.inspect_tab, mBloodFragment);
			} else {
				transaction.show(mBloodFragment);
			}
			tv_blood.setTextColor(Color.WHITE);
			ll_blood.setBackgroundResource(R.color.app_color);
			iv_blood.setImageResource(R.drawable.xueyaclick2);
			break;
		case 3:
			if (mSleepFragment == null) {
				mSleepFragment = new InspectSleepFragment();
				transaction.add(R.id.inspect_tab, mSleepFragment);
			} else {
				transaction.show(mSleepFragment);
			}
			tv_sleep.setTextColor(Color.WHITE);
			ll_sleep.setBackgroundResource(R.color.app_color);
			iv_sleep.setImageResource(R.drawable.shuimianclick2);
			break;
		case 4:
			if (mSugarFragment == null) {
				mSugarFragment = new InspectSugarFragment();
				transaction.add(R.id.inspect_tab, mSugarFragment);
			} else {
				transaction.show(mSugarFragment);
			}
			tv_sugar.setTextColor(Color.WHITE);
			ll_sugar.setBackgroundResource(R.color.app_color);
			iv_sugar.setImageResource(R.drawable.xuetangclick2);
			break;
		case 5:
			if (mDrugFragment == null) {
				mDrugFragment = new InspectDrugFragment();
				transaction.add(R.id.inspect_tab, mDrugFragment);
			} else {
				transaction.show(mDrugFragment);
			}
			tv_drug.setTextColor(Color.WHITE);
			ll_drug.setBackgroundResource(R.color.app_color);
			iv_drug.setImageResource(R.drawable.xuhuxulianclick2);
			break;

		// An unknown index commits only the hides, which leaves the container showing nothing.
		default:
			break;
		}

		// A single commit applies the hides and the add or show together.
		transaction.commit();
	}

	/**
	 * Puts every tab in the unselected look: gray text, white background and the plain icon.
	 * setTabSelection then overrides the chosen tab with white text, the app colour and the click
	 * icon.
	 */
	private void resetBtn() {
		tv_drug.setTextColor(Color.GRAY);
		tv_blood.setTextColor(Color.GRAY);
		tv_heart.setTextColor(Color.GRAY);
		tv_sleep.setTextColor(Color.GRAY);
		tv_sport.setTextColor(Color.GRAY);
		tv_sugar.setTextColor(Color.GRAY);

		ll_drug.setBackgroundColor(Color.WHITE);
		ll_blood.setBackgroundColor(Color.WHITE);
		ll_heart.setBackgroundColor(Color.WHITE);
		ll_sleep.setBackgroundColor(Color.WHITE);
		ll_sport.setBackgroundColor(Color.WHITE);
		ll_sugar.setBackgroundColor(Color.WHITE);

		iv_blood.setImageResource(R.drawable.xueya2);
		iv_drug.setImageResource(R.drawable.huxitubiao);
		iv_heart.setImageResource(R.drawable.xinlv2);
		iv_sleep.setImageResource(R.drawable.shuimian2);
		iv_sport.setImageResource(R.drawable.yundong2);
		iv_sugar.setImageResource(R.drawable.xuetang2);
	}

	/**
	 * Hides only fragments that have been created. Null fields are skipped because those tabs were
	 * never added.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (mBloodFragment != null) {
			transaction.hide(mBloodFragment);
		}
		if (mHeartFragment != null) {
			transaction.hide(mHeartFragment);
		}
		if (mDrugFragment != null) {
			transaction.hide(mDrugFragment);
		}
		if (mSleepFragment != null) {
			transaction.hide(mSleepFragment);
		}
		if (mSportFragment != null) {
			transaction.hide(mSportFragment);
		}
		if (mSugarFragment != null) {
			transaction.hide(mSugarFragment);
		}
	}

	/**
	 * 返回
	 */
	@Override
	public void onActionBarClicked() {
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig()
				.getSsoHandler(requestCode);
		// The social SDK keeps handlers by request code. A result whose code has no handler gets
		// null here and is ignored.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

}
