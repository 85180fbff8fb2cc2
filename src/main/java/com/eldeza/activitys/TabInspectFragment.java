/*
 * Shows a health-inspection screen with six selectable rows above a container, inflating its view
 * once in onCreate and returning that same view from onCreateView. Each view creation puts a heart
 * fragment into the container through the child fragment manager. Tapping the heart, sport, blood,
 * sleep or sugar row goes through setTabSelection. That method greys every row, hides every tab
 * fragment created so far, then adds or shows the chosen one and highlights its row. The drug row
 * launches a separate activity instead of switching tabs. The title bar is the host activity's
 * view, so its title is set again whenever this fragment becomes visible.
 */
package com.eldeza.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldeza.activitys.inspect.DrugHomeActivity;
import com.eldeza.activitys.inspect.InspectBloodFragment;
import com.eldeza.activitys.inspect.InspectDrugFragment;
import com.eldeza.activitys.inspect.InspectHeartFragment;
import com.eldeza.activitys.inspect.InspectSleepFragment;
import com.eldeza.activitys.inspect.InspectSportFragment;
import com.eldeza.activitys.inspect.InspectSugarFragment;
import com.eldeza.hbguard.R;
import com.eldeza.view.HbGuardBar;

public class TabInspectFragment extends Fragment implements View.OnClickListener{
	/**
	 * Built once in onCreate; every onCreateView call returns this same hierarchy.
	 */
	private View mView;
	private LayoutInflater inflater;
	private TextView tv_drug, tv_blood, tv_heart, tv_sleep, tv_sport, tv_sugar;
	private LinearLayout ll_drug, ll_blood, ll_heart, ll_sleep, ll_sport, ll_sugar;
	/**
	 * The tab fragments are created lazily on first selection. Null means the fragment was never
	 * added, which both hideFragments and setTabSelection rely on.
	 */
	private InspectBloodFragment mBloodFragment;
	private InspectDrugFragment mDrugFragment;
	private InspectHeartFragment mHeartFragment;
	private InspectSleepFragment mSleepFragment;
	private InspectSportFragment mSportFragment;
	private InspectSugarFragment mSugarFragment;
	/**
	 * The child manager keeps the tab fragments inside this fragment's inspect_tab container
	 * rather than the activity's.
	 */
	private FragmentManager manager;
	private HbGuardBar hbGuardBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager=getChildFragmentManager();
		manager.beginTransaction();	
		// The inflater must be set before initView, which uses it to inflate mView.
		inflater = LayoutInflater.from(getActivity());
		initView();
		
	
	}

	private void initView() {
		// Inflated here with no parent; onCreateView ignores its own inflater and container and
		// only returns this view.
		mView = inflater.inflate(R.layout.fragment_inspect, null);
		// Requires the host activity's layout to already contain activity_bar, or the next line
		// fails with a NullPointerException.
		hbGuardBar = (HbGuardBar)getActivity().findViewById(
                R.id.activity_bar);
		hbGuardBar.setBloodTitle();
		ll_heart = (LinearLayout) mView.findViewById(R.id.ll_heart);
		ll_blood = (LinearLayout) mView.findViewById(R.id.ll_blood);
		ll_sport = (LinearLayout) mView.findViewById(R.id.ll_sport);
		ll_sugar = (LinearLayout) mView.findViewById(R.id.ll_sugar);
		ll_drug = (LinearLayout) mView.findViewById(R.id.ll_drug);
		ll_sleep = (LinearLayout) mView.findViewById(R.id.ll_sleep);
		
		tv_heart = (TextView) mView.findViewById(R.id.tv_heart);
		tv_blood = (TextView) mView.findViewById(R.id.tv_blood);
		tv_sport = (TextView) mView.findViewById(R.id.tv_sport);
		tv_sugar = (TextView) mView.findViewById(R.id.tv_sugar);
		tv_drug = (TextView) mView.findViewById(R.id.tv_drug);
		tv_sleep = (TextView) mView.findViewById(R.id.tv_sleep);
		
		// All six rows route to onClick, which tells them apart by view id.
		ll_heart.setOnClickListener(this);
		ll_blood.setOnClickListener(this);
		ll_sport.setOnClickListener(this);
		ll_sugar.setOnClickListener(this);
		ll_sleep.setOnClickListener(this);
		ll_drug.setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Runs on every view creation, committing a new heart fragment with replace and
		// highlighting its row. Because mHeartFragment is set there, a later setTabSelection(0)
		// shows that fragment instead of adding another.
		setDefaultFragment();
		return mView;
	}
	
	private void setDefaultFragment() {
		FragmentTransaction transaction = manager.beginTransaction();
		mHeartFragment = new InspectHeartFragment();					     //默认是心跳碎子页面
		transaction.replace(R.id.inspect_tab, mHeartFragment);
		tv_heart.setTextColor(Color.WHITE);
		ll_heart.setBackgroundColor(Color.parseColor("#FC3667"));
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Rows map to indices 0 heart, 1 sport, 2 blood, 3 sleep and 4 sugar. The drug row opens
		// DrugHomeActivity instead, so the current highlight stays as it was.
		switch (v.getId()) {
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
		case R.id.ll_drug:
			intent = new Intent();
			intent.setClass(getActivity(),DrugHomeActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 更新底部TAB切换信息
	 * 
	 * @param index
	 */
	private void setTabSelection(int index) {
		// 每次选中之前先清除掉上次的选中状态
		resetBtn();
		// 开启一个Fragment事务
		FragmentTransaction transaction = manager.beginTransaction();
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
		hideFragments(transaction);
		// Each case adds its fragment on first use and afterwards only shows it, so a fragment's
		// state survives switching away. For example, heart, then sport, then heart adds sport
		// once, hides heart, and later re-shows the existing heart while hiding sport.
		switch (index) {
		case 0:
			if (mHeartFragment == null) {
				mHeartFragment = new InspectHeartFragment();
				transaction.add(R.id.inspect_tab, mHeartFragment);
			} else {
				transaction.show(mHeartFragment);
			}
			tv_heart.setTextColor(Color.WHITE);
			ll_heart.setBackgroundColor(Color.parseColor("#FC3667"));
			break;
		case 1:
			if (mSportFragment == null) {
				mSportFragment = new InspectSportFragment();
				transaction.add(R.id.inspect_tab, mSportFragment);
			} else {
				transaction.show(mSportFragment);
			}
			tv_sport.setTextColor(Color.WHITE);
			ll_sport.setBackgroundColor(Color.parseColor("#FC3667"));
			break;
		case 2:
			if (mBloodFragment == null) {
				mBloodFragment = new InspectBloodFragment();
				transaction.add(R.id.inspect_tab, mBloodFragment);
			} else {
				transaction.show(mBloodFragment);
			}
			tv_blood.setTextColor(Color.WHITE);
			ll_blood.setBackgroundColor(Color.parseColor("#FC3667"));
			break;
		case 3:
			if (mSleepFragment == null) {
				mSleepFragment = new InspectSleepFragment();
				transaction.add(R.id.inspect_tab, mSleepFragment);
			} else {
				transaction.show(mSleepFragment);
			}
			tv_sleep.setTextColor(Color.WHITE);
			ll_sleep.setBackgroundColor(Color.parseColor("#FC3667"));
			break;
		case 4:
			if (mSugarFragment == null) {
				mSugarFragment = new InspectSugarFragment();
				transaction.add(R.id.inspect_tab, mSugarFragment);
			} else {
				transaction.show(mSugarFragment);
			}
			tv_sugar.setTextColor(Color.WHITE);
			ll_sugar.setBackgroundColor(Color.parseColor("#FC3667"));
			break;
		case 5:
			if (mDrugFragment == null) {
				mDrugFragment = new InspectDrugFragment();
				transaction.add(R.id.inspect_tab, mDrugFragment);
			} else {
				transaction.show(mDrugFragment);
			}
			tv_drug.setTextColor(Color.WHITE);
			ll_drug.setBackgroundColor(Color.parseColor("#FC3667"));
			break;
		default:
			break;
		}
		// The hides, the add or show, and nothing else are applied together in this single commit.
		transaction.commit();
	}

	/**
	 * Greys every label and whitens every row, so only the row highlighted after this call stands
	 * out.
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
	}

	/**
	 * Only fragments already created are hidden; null ones were never added to the transaction's
	 * manager.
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
	@Override
    public void onHiddenChanged(boolean hidden) {
        // The title bar belongs to the activity and is shared with other tabs, so its title is
        // restored each time this fragment is shown again.
        if(!hidden)
        {
                   hbGuardBar.setBloodTitle();
        }               
        super.onHiddenChanged(hidden);
    }
}
