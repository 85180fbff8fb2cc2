/*
 * Hosts the record tab, which shows one of five health report fragments in the record_tab
 * container, with the blood pressure report shown first. The layout is built once in onCreate, and
 * onCreateView returns that same view. Clicking the action bar's record title reads the chosen
 * title, which changeTable maps to an index. setTabSelection then hides every report already
 * created and adds or shows the chosen one in a single child-fragment transaction, while switching
 * the sleep panel, sport panel and title on or off. Report fragments are created only when first
 * needed and kept in fields, so later switches reuse them.
 */
package com.eldeza.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldeza.activitys.record.BloodReportFragment;
import com.eldeza.activitys.record.HeartReportFragment;
import com.eldeza.activitys.record.SleepReportFragment;
import com.eldeza.activitys.record.SportReportFragment;
import com.eldeza.activitys.record.SugarReportFragment;
import com.eldeza.hbguard.R;
import com.eldeza.view.HbGuardBar;

public class TabRecordFragment extends Fragment implements View.OnClickListener {
	private LayoutInflater inflater;
	private TextView tvWeekReport, tvMoonReport;
	private View mView;
	/**
	 * Each report field stays null until its report is first selected, except blood, which
	 * setDefaultFragment sets; hideFragments uses these null checks to skip reports never created.
	 */
	private HeartReportFragment heartReportFragment;
	private BloodReportFragment bloodReportFragment;
	private SleepReportFragment sleepReportFragment;
	private SportReportFragment sportReportFragment;
	private SugarReportFragment sugarReportFragment;
	private RelativeLayout llhide, mSportContent, mSleepContent;
	private TextView tvTitle;
	private FragmentManager manager;
	private FragmentTransaction transaction;
	private HbGuardBar hbGuardBar;

	// 记录当前的标题
	private String mRecordTitle;

	/**
	 * The view is built here rather than in onCreateView, so it and its listeners exist once for
	 * the fragment's life. The child manager is assigned before initView because
	 * setDefaultFragment uses it.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = getChildFragmentManager();
		transaction = manager.beginTransaction();
		initView();
	}

	private void initView() {
		inflater = LayoutInflater.from(getActivity());
		// Inflated with no parent; onCreateView later returns this view as is.
		mView = inflater.inflate(R.layout.fragment_record, null);
		tvWeekReport = (TextView) mView.findViewById(R.id.tv_weekreport);
		tvMoonReport = (TextView) mView.findViewById(R.id.tv_monthreport);
		llhide = (RelativeLayout) mView.findViewById(R.id.rl_weekhide);
		mSportContent = (RelativeLayout) mView.findViewById(R.id.record_sport);
		mSleepContent = (RelativeLayout) mView.findViewById(R.id.record_sleep);
		tvTitle = (TextView) mView.findViewById(R.id.tv_recordcontent);
		// Reads the bar from the hosting activity, so the activity's layout must already contain
		// activity_bar when this fragment is created.
		hbGuardBar = (HbGuardBar) getActivity().findViewById(R.id.activity_bar);
		hbGuardBar.setRecordTitle();
		tvWeekReport.setOnClickListener(this);
		tvMoonReport.setOnClickListener(this);
		setDefaultFragment();

		// Each click on the bar's record title reads the current title again and switches the
		// shown report.
		hbGuardBar
				.setRecordTitleClickListener(new HbGuardBar.IActionBarClickListener() {

					@Override
					public void onActionBarClicked() {
						mRecordTitle = hbGuardBar.getRecordTitle();

						Log.i("----->mRecordTitle", mRecordTitle);
						changeTable();
					}
				});
	}

	/**
	 * 当处于标题栏选择体检项目的监听中处理界面交互事件,切换表格
	 */
	private void changeTable() {
		if (mRecordTitle.equals("血压报告")) {
			setTabSelection(4);
		}

		if (mRecordTitle.equals("运动报告")) {
			setTabSelection(2);
		}

		if (mRecordTitle.equals("睡眠报告")) {
			setTabSelection(1);
		}

		if (mRecordTitle.equals("心率&心电报告")) {
			setTabSelection(0);
		}

		if (mRecordTitle.equals("血糖报告")) {
			setTabSelection(3);
		}
	}

	/**
	 * Uses replace, which clears whatever record_tab held. The blood fragment stays in its field,
	 * so picking index 4 later shows it rather than adding a second copy.
	 */
	private void setDefaultFragment() {
		FragmentTransaction transaction = manager.beginTransaction();
		bloodReportFragment = new BloodReportFragment();
		transaction.replace(R.id.record_tab, bloodReportFragment);
		transaction.commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returns the view built in onCreate; the inflater passed in here is not used.
		return mView;
	}

	/**
	 * Example, index 2: every created report is hidden, the sleep panel and title are removed, the
	 * sport panel is shown, and the sport report is added on first use or shown afterwards. All of
	 * this is committed as one transaction.
	 */
	private void setTabSelection(int index) {
		FragmentTransaction transaction = manager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:
			if (heartReportFragment == null) {
				heartReportFragment = new HeartReportFragment();
				transaction.add(R.id.record_tab, heartReportFragment);
			} else {
				transaction.show(heartReportFragment);
			}
			break;
		case 1:
			mSleepContent.setVisibility(View.VISIBLE);
			mSportContent.setVisibility(View.GONE);
			tvTitle.setVisibility(View.GONE);

			if (sleepReportFragment == null) {
				sleepReportFragment = new SleepReportFragment();
				transaction.show(sleepReportFragment);
				transaction.add(R.id.record_tab, sleepReportFragment);
			} else {
				transaction.show(sleepReportFragment);
			}
			break;
		case 2:
			mSleepContent.setVisibility(View.GONE);
			mSportContent.setVisibility(View.VISIBLE);
			tvTitle.setVisibility(View.GONE);

			if (sportReportFragment == null) {
				sportReportFragment = new SportReportFragment();
				transaction.add(R.id.record_tab, sportReportFragment);
			} else {
				transaction.show(sportReportFragment);
			}
			break;
		case 3:
			mSleepContent.setVisibility(View.GONE);
			mSportContent.setVisibility(View.GONE);
			tvTitle.setVisibility(View.VISIBLE);

			if (sugarReportFragment == null) {
				sugarReportFragment = new SugarReportFragment();
				transaction.add(R.id.record_tab, sugarReportFragment);
			} else {
				transaction.show(sugarReportFragment);
			}
			break;
		case 4:
			mSleepContent.setVisibility(View.GONE);
			mSportContent.setVisibility(View.GONE);
			tvTitle.setVisibility(View.VISIBLE);

			if (bloodReportFragment == null) {
				bloodReportFragment = new BloodReportFragment();
				transaction.add(R.id.record_tab, bloodReportFragment);
			} else {
				transaction.show(bloodReportFragment);
			}
			break;
		}

		transaction.commit();
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (heartReportFragment != null) {
			transaction.hide(heartReportFragment);
		}
		if (sleepReportFragment != null) {
			transaction.hide(sleepReportFragment);
		}
		if (sportReportFragment != null) {
			transaction.hide(sportReportFragment);
		}
		if (sugarReportFragment != null) {
			transaction.hide(sugarReportFragment);
		}
		if (bloodReportFragment != null) {
			transaction.hide(bloodReportFragment);
		}
	}

	/**
	 * When this tab becomes visible again, puts the record title back on the action bar.
	 */
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			hbGuardBar.setRecordTitle();
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onClick(View v) {
		// The tapped button gets the shape_oval2text background and the other gets shape_ovaltext.
		// Choosing week shows rl_weekhide, and choosing month hides it.
		switch (v.getId()) {
		case R.id.tv_weekreport:
			tvWeekReport.setBackgroundResource(R.drawable.shape_oval2text);
			tvMoonReport.setBackgroundResource(R.drawable.shape_ovaltext);
			llhide.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_monthreport:
			tvMoonReport.setBackgroundResource(R.drawable.shape_oval2text);
			tvWeekReport.setBackgroundResource(R.drawable.shape_ovaltext);
			llhide.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
