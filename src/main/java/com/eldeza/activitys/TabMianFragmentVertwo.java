/*
 * Hosts the home tab. Each tile opens TabInspectActivity with an int extra "value" that selects
 * the measurement to show, except breathing, which opens BreatheActivity directly. The activity's
 * shared title bar is set to the main title on creation and again whenever the tab is shown.
 */
package com.eldeza.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldeza.hbguard.R;
import com.eldeza.hbguard.TabInspectActivity;
import com.eldeza.hbguard.breathe.BreatheActivity;
import com.eldeza.view.HbGuardBar;

/**
 * 首页: the views of fragment_main_ver_2 open the measurement hub at the tab given by
 * "value" (1 heart, 2 sport, 3 blood, 4 sleep, 5 sugar); breathing opens the training as the hub's tab does.
 */
public class TabMianFragmentVertwo extends Fragment implements View.OnClickListener {

	private HbGuardBar titleBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar belongs to the host activity's layout and must already exist when this
		// fragment is created.
		titleBar = (HbGuardBar) getActivity().findViewById(R.id.activity_bar);
		titleBar.setMainTitle();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_main_ver_2, null);
		mView.findViewById(R.id.fragment_main_ver_2_view_1).setOnClickListener(this);
		mView.findViewById(R.id.fragment_main_ver_2_view_2).setOnClickListener(this);
		mView.findViewById(R.id.fragment_main_ver_2_view_3).setOnClickListener(this);
		mView.findViewById(R.id.main_ver_2_sport).setOnClickListener(this);
		mView.findViewById(R.id.main_ver_2_sleep).setOnClickListener(this);
		mView.findViewById(R.id.main_ver_2_breathe).setOnClickListener(this);
		return mView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Shown again after hide: onResume does not run, so the title is restored here.
		if (!hidden) {
			titleBar.setMainTitle();
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The numbers do not follow the layout's view order. view_2 sends 3 and view_3 sends 5,
		// because each number names a measurement and not a position.
		case R.id.fragment_main_ver_2_view_1:// 心电
			startInspect(1);
			break;
		case R.id.main_ver_2_sport:// 运动
			startInspect(2);
			break;
		case R.id.fragment_main_ver_2_view_2:// 血压
			startInspect(3);
			break;
		case R.id.main_ver_2_sleep:// 睡眠
			startInspect(4);
			break;
		case R.id.fragment_main_ver_2_view_3:// 血糖
			startInspect(5);
			break;
		case R.id.main_ver_2_breathe:// 呼吸
			// Breathing has no number and bypasses the hub.
			startActivity(new Intent(getActivity(), BreatheActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the hub with the chosen measurement in the "value" extra. TabInspectActivity reads
	 * that key, so its name must stay the same on both sides.
	 */
	private void startInspect(int value) {
		Intent intent = new Intent(getActivity(), TabInspectActivity.class);
		intent.putExtra("value", value);
		startActivity(intent);
	}
}
