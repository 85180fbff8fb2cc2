/*
 * Shows one report panel inside record_tab, chosen once at start from the int extra "value", and
 * lets the user toggle between week and month headers. onCreate sets the layout, then init reads
 * the extra and initView wires the title bar and buttons. initView first commits a blood report as
 * the default, then calls setTabSelection. Selecting hides every report created so far, adds or
 * shows the chosen one, sets the title text and, for most reports, shows or hides the sport
 * header, sleep header and content title. The report is not changed after start, and the title
 * bar's back action closes the activity.
 */
package com.eldeza.hbguard;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldeza.activitys.record.BloodReportFragment;
import com.eldeza.activitys.record.HeartReportFragment;
import com.eldeza.activitys.record.SleepReportFragment;
import com.eldeza.activitys.record.SportReportFragment;
import com.eldeza.activitys.record.SugarReportFragment;
import com.eldeza.view.UserBar;
import com.eldeza.view.UserBar.UserOnClieck;

/**
 * 综合报告界面，主要有血压、心率、血糖、运动、睡眠五个部分的综合
 */
@SuppressLint("CommitTransaction")
@SuppressWarnings("unused")
public class TabRecordActivity extends FragmentActivity implements
		OnClickListener, UserOnClieck {

	private FragmentManager manager;
	private UserBar userBar;
	private HeartReportFragment heartReportFragment;
	private SportReportFragment sportReportFragment;
	private SleepReportFragment sleepReportFragment;
	private BloodReportFragment bloodReportFragment;
	private SugarReportFragment sugarReportFragment;

	private Bundle bundle;
	private TextView tvTitle, tvWeekReport, tvMoonReport;
	/**
	 * Shown for the week report and hidden for the month report by onClick.
	 */
	private RelativeLayout llhide;
	private String mRecordTitle;

	private LayoutInflater inflater;

	private View mView;
	/**
	 * Extra headers, made visible only with the sport and sleep reports respectively.
	 */
	private RelativeLayout mSportContent, mSleepContent;

	private FragmentTransaction transaction;
	/**
	 * Report index: 0 heart, 1 sport, 2 blood, 3 sleep, 4 sugar. It stays 0 when the intent has no
	 * extras, and getInt also returns 0 for a missing key, so the heart report is the default.
	 */
	private int value;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_record);
		init();
		initView();
	}

	private void init() {
		manager = getSupportFragmentManager();
		transaction = manager.beginTransaction();
		bundle = getIntent().getExtras();
		if (bundle != null) {
			value = bundle.getInt("value");
			Log.i("value", value + "bundle不为空");
		}
		Log.i("value", value + "");
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		tvWeekReport = (TextView) findViewById(R.id.tv_weekreport);
		tvMoonReport = (TextView) findViewById(R.id.tv_monthreport);
		llhide = (RelativeLayout) findViewById(R.id.rl_weekhide);
		mSportContent = (RelativeLayout) findViewById(R.id.record_sport);
		mSleepContent = (RelativeLayout) findViewById(R.id.record_sleep);
		tvTitle = (TextView) findViewById(R.id.tv_recordcontent);
		userBar = (UserBar) findViewById(R.id.record_bar);
		userBar.SetTitleBar();
		// This title remains only when value is outside 0 to 4. For every other value,
		// setTabSelection sets its own title.
		userBar.SetUserTitle("血压报告");
		userBar.UserBackOnClieck(this);
		tvWeekReport.setOnClickListener(this);
		tvMoonReport.setOnClickListener(this);
		// Must run before setTabSelection, because it creates the blood fragment and places it in
		// the container. For any other index, setTabSelection then hides it. For index 2, it shows
		// this instance instead of adding a second one.
		setDefaultFragment();
		setTabSelection(value);
	}

	private void setTabSelection(int index) {
		FragmentTransaction transaction = manager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		// The heart case leaves the sport header, sleep header and content title as the layout set
		// them.
		case 0:

			if (heartReportFragment == null) {
				heartReportFragment = new HeartReportFragment();
				transaction.add(R.id.record_tab, heartReportFragment);
			} else {
				transaction.show(heartReportFragment);
			}
			userBar.SetUserTitle("心率心电报告");
			break;
		case 1:
			mSleepContent.setVisibility(View.GONE);
			mSportContent.setVisibility(View.VISIBLE);
			tvTitle.setVisibility(View.GONE);

			if (sportReportFragment == null) {
				sportReportFragment = new SportReportFragment();
				transaction.add(R.id.record_tab, sportReportFragment);
			} else {

				transaction.show(sportReportFragment);
			}
			userBar.SetUserTitle("运动报告");
			break;
		// The blood and sugar reports show the content title and hide both extra headers.
		case 2:
			mSleepContent.setVisibility(View.GONE);
			mSportContent.setVisibility(View.GONE);
			tvTitle.setVisibility(View.VISIBLE);

			if (bloodReportFragment == null) {
				bloodReportFragment = new BloodReportFragment();
				transaction.add(R.id.record_tab, bloodReportFragment);
			} else {
				transaction.show(bloodReportFragment);
			}
			userBar.SetUserTitle("血压报告");
			break;
		case 3:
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
			userBar.SetUserTitle("睡眠报告");
			break;
		case 4:
			mSleepContent.setVisibility(View.GONE);
			mSportContent.setVisibility(View.GONE);
			tvTitle.setVisibility(View.VISIBLE);

			if (sugarReportFragment == null) {
				sugarReportFragment = new SugarReportFragment();
				transaction.add(R.id.record_tab, sugarReportFragment);
			} else {
				transaction.show(sugarReportFragment);
			}
			userBar.SetUserTitle("血糖报告");
			break;

		default:
			break;
		}
		// A single commit applies the hides and the add or show together.
		transaction.commit();

	}

	/**
	 * Overridden without calling super, so the base class's saving of view and fragment state is
	 * skipped.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Hides each report that has been created. Reports never created are null and are skipped.
	 */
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
	 * The week and month labels work as a two-way toggle. The tapped label gets the
	 * shape_oval2text background and the other gets shape_ovaltext.
	 */
	@Override
	public void onClick(View v) {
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
		}
	}

	/**
	 * replace removes whatever record_tab holds before adding the blood report. This transaction
	 * is committed before the one in setTabSelection.
	 */
	private void setDefaultFragment() {
		FragmentTransaction transaction = manager.beginTransaction();
		bloodReportFragment = new BloodReportFragment();
		transaction.replace(R.id.record_tab, bloodReportFragment);
		transaction.commit();
	}

	/**
	 * Back action of the user bar, registered in initView. It closes the activity.
	 */
	@Override
	public void onclick() {
		finish();
	}

}
