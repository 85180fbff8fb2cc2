/*
 * Shows blood pressure statistics for one week or one calendar month. Each change of period goes
 * through getBloodRecordJson, which sends a Volley GET with a begin and end date and parses the
 * reply with Gson into bloodReportInfo. On success it draws a two-series curve, a pie chart of six
 * level counts with percentages, and the high/mean/low values. The period controls (week/month
 * tabs, left/right arrows, labels) belong to the host activity's layout and are found through
 * getActivity(), so the fragment must be attached before onCreate runs initView. Week or month
 * mode is not kept in a flag: it is read from whether the week label is visible, both in onClick
 * and when choosing the curve tag.
 */
package com.eldeza.activitys.record;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.CalendarView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.eldeza.MyApplication;
import com.eldeza.hbguard.R;
import com.eldeza.report.model.BloodReportInfo;
import com.eldeza.utils.DateFormatUtil;
import com.eldeza.utils.GraphicaUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.achartengine.GraphicalView;

/**
 * 血压检测统计
 */
public class BloodReportFragment extends Fragment implements OnClickListener {

	/**
	 * Used as the curve tag passed to getCurveView (0 week, 1 month); WEEK is also the starting
	 * value of the week offset weekInt.
	 */
	private static final int WEEK = 0;
	private static final int MOON = 1;
	private LayoutInflater inflater;
	private View mView;
	private LinearLayout bloodcurve, sugartalk;
	private FrameLayout bloodround;
	private TextView tvRank1, tvRank2, tvRank3, tvRank4, tvRank5, tvRank6;
	private TextView tvSum, tvRecordweek, tvRcordMoon, tvCent1, tvCent2, tvCent3, tvCent4, tvCent5, tvCent6;
	private TextView tvShouHigh, tvShouMean, tvShouLow; // 收缩压 最高/平均/最低
	private TextView tvShuHigh, tvShuMean, tvShuLow;
	private ImageView ivReportLeft, ivReportRigh;
	private RelativeLayout llhide;
	/**
	 * Range of the currently shown week, reused by the week tab so switching back from month mode
	 * returns to the last navigated week.
	 */
	String start, over;
	/**
	 * Month number kept between 1 and 12 by the arrow handlers; the month queries are built from
	 * it.
	 */
	private int moonInt;
	private TextView tvWeekReport, tvMoonReport, mRecordcontent;
	private GraphicalView graphicalView;
	private List<HashMap<String, Integer>> stuGradeList = new ArrayList<>();
	private BloodReportInfo bloodReportInfo; // 图表实体
	/**
	 * Relative week counter changed by the arrows and passed to DateFormatUtil to get a week
	 * range; reset to WEEK when the fragment is shown again.
	 */
	private int weekInt = WEEK;
	private GraphicalView roundView;
	private CalendarView cv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(getActivity());
		// The layout is inflated here rather than in onCreateView, so findViewById in initView can
		// run now and onCreateView only hands back this prebuilt view.
		mView = inflater.inflate(R.layout.frament_bloodreport, null);
		moonInt = DateFormatUtil.getMoon();
		initView();
		tvRcordMoon.setText(String.valueOf(moonInt) + "月");
		moonInt = DateFormatUtil.getMoon();
		// The first load covers the current Monday to Sunday, in week mode.
		callView();
	
	}

	private void callView() {
		start = DateFormatUtil.getMondayOfThisWeek();
		// 星期日
		over = DateFormatUtil.getSundayOfThisWeek();
		// The reply arrives asynchronously and redraws the charts; nothing is drawn until it comes
		// back.
		getBloodRecordJson(start, over);
	}

	/**
	 * 初始化
	 */
	private void initView() {
		bloodReportInfo = new BloodReportInfo();
		bloodcurve = (LinearLayout) mView.findViewById(R.id.ll_bloodcurve);
		bloodround = (FrameLayout) mView.findViewById(R.id.ll_bloodround);
		sugartalk = (LinearLayout) mView.findViewById(R.id.ll_sugartalk);
		tvRank1 = (TextView) mView.findViewById(R.id.tv_record_rank1);
		tvRank2 = (TextView) mView.findViewById(R.id.tv_record_rank2);
		tvRank3 = (TextView) mView.findViewById(R.id.tv_record_rank3);
		tvRank4 = (TextView) mView.findViewById(R.id.tv_record_rank4);
		tvRank5 = (TextView) mView.findViewById(R.id.tv_record_rank5);
		tvRank6 = (TextView) mView.findViewById(R.id.tv_record_rank6);
		tvCent1 = (TextView) mView.findViewById(R.id.tv_record_cent1);
		tvCent2 = (TextView) mView.findViewById(R.id.tv_record_cent2);
		tvCent3 = (TextView) mView.findViewById(R.id.tv_record_cent3);
		tvCent4 = (TextView) mView.findViewById(R.id.tv_record_cent4);
		tvCent5 = (TextView) mView.findViewById(R.id.tv_record_cent5);
		tvCent6 = (TextView) mView.findViewById(R.id.tv_record_cent6);
		tvSum = (TextView) mView.findViewById(R.id.tv_repoet_sum);
		tvRecordweek = (TextView) getActivity().findViewById(R.id.tv_recordweek);
		tvRcordMoon = (TextView) getActivity().findViewById(R.id.tv_recordmoon);
		ivReportLeft = (ImageView) getActivity().findViewById(R.id.tv_recordleft);
		ivReportRigh = (ImageView) getActivity().findViewById(R.id.tv_recordright);
		llhide = (RelativeLayout) getActivity().findViewById(R.id.rl_weekhide);
		tvShouHigh = (TextView) mView.findViewById(R.id.tv_shouhigh);
		tvShouMean = (TextView) mView.findViewById(R.id.tv_shoumean);
		tvShouLow = (TextView) mView.findViewById(R.id.tv_shoulow);
		tvShuHigh = (TextView) mView.findViewById(R.id.tv_shuhigh);
		tvShuMean = (TextView) mView.findViewById(R.id.tv_shumean);
		tvShuLow = (TextView) mView.findViewById(R.id.tv_shulow);
		tvWeekReport = (TextView) getActivity().findViewById(R.id.tv_weekreport);
		tvMoonReport = (TextView) getActivity().findViewById(R.id.tv_monthreport);
		mRecordcontent = (TextView)getActivity().findViewById(R.id.tv_recordcontent);
		// Unit label for blood pressure, written into a shared activity view.
		mRecordcontent.setText("单位： mmHg");
		ivReportLeft.setOnClickListener(this);
		ivReportRigh.setOnClickListener(this);
		tvWeekReport.setOnClickListener(this);
		tvMoonReport.setOnClickListener(this);
		// Sets the week label's text on every call, including each time the fragment is shown
		// again.
		tvRecordweek.setText(DateFormatUtil.getReportNewWeek());
	}

	/**
	 * 获取数据
	 */
	protected void getBloodRecordJson(String start, String over) {
		// Query string holds the logged-in user's id and the begin and end dates, which are passed
		// exactly as DateFormatUtil formatted them.
		String url = "http://api.example/archives/bloodpress_query" + "?userId=" + MyApplication.UserInfo.id
				+ "&beginDate=" + start + "&endDate=" + over;
		StringRequest request = new StringRequest(Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// The reply can arrive after the fragment has been detached; without this check
				// the view updates below would run with no activity.
				if (getActivity() == null) {
					return;
				}
				Gson gson = new Gson();
				BloodReportInfo info;
				// A malformed body becomes null and the method returns, leaving the previous
				// charts and bloodReportInfo untouched.
				try {
					info = gson.fromJson(response, BloodReportInfo.class);
				} catch (JsonSyntaxException e) {
					info = null;
				}
				if (info == null) {
					return;
				}
				bloodReportInfo = info;
				// Only result code "1" refreshes the curve, pie and min/max views; any other code
				// keeps the new info but shows the old views.
				if (bloodReportInfo.resultcode.equals("1")) {
					getWeekOrMoon();
					getRoundView(bloodReportInfo);
					getMaxMinValue();

				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error only the curve is redrawn, from a fresh BloodReportInfo. The
				// pie and min/max texts keep their previous values.
				bloodReportInfo = new BloodReportInfo();
				getWeekOrMoon();
			}
		});
		// Goes on the app-wide Volley queue, which calls both listeners back on the main thread.
		MyApplication.getHttpQueues().add(request);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return mView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_weekreport: // 周报告
			tvRecordweek.setVisibility(View.VISIBLE);
			tvRcordMoon.setVisibility(View.GONE);
			tvWeekReport.setBackgroundResource(R.drawable.shape_oval2text);
			tvMoonReport.setBackgroundResource(R.drawable.shape_ovaltext);
			// Re-queries the stored week range instead of the current week.
			getBloodRecordJson(start, over);

			break;

		case R.id.tv_monthreport: // 月报告
			tvRecordweek.setVisibility(View.GONE);
			tvRcordMoon.setVisibility(View.VISIBLE);
			tvMoonReport.setBackgroundResource(R.drawable.shape_oval2text);
			tvWeekReport.setBackgroundResource(R.drawable.shape_ovaltext);
			// The month range is built from moonInt alone; no year is passed here.
			String startmoon = DateFormatUtil.getMoonOne(moonInt); // 当月第一天
			String overmoon = DateFormatUtil.getMoonLast(moonInt); // 当月最后一天
			getBloodRecordJson(startmoon, overmoon);
			break;

		case R.id.tv_recordleft:
			// Which period the arrow moves is taken from the visibility of the week label, set by
			// the tab handlers above.
			if (tvRecordweek.getVisibility() == View.VISIBLE) {
				weekInt -= 1;
				start = DateFormatUtil.getStartWeek(weekInt);
				over = DateFormatUtil.getOverWeek(weekInt);
				tvRecordweek.setText(start + new StringBuilder().append(" 至 ").append(over).toString());
				getBloodRecordJson(start, over);
			} else if (tvRcordMoon.getVisibility() == View.VISIBLE) {
				// At January the left arrow keeps moonInt at 1, yet it still re-queries the same
				// month; the right arrow stops at 12 the same way, so the months never wrap.
				if (moonInt == 1) {
					moonInt = 1;
				} else {
					moonInt -= 1;
				}
				tvRcordMoon.setText(String.valueOf(moonInt) + "月");
				startmoon = DateFormatUtil.getMoonOne(moonInt);
				overmoon = DateFormatUtil.getMoonLast(moonInt);
				getBloodRecordJson(startmoon, overmoon);
			}

			break;

		case R.id.tv_recordright:
			if (tvRecordweek.getVisibility() == View.VISIBLE) {
				weekInt += 1;
				start = DateFormatUtil.getStartWeek(weekInt);
				over = DateFormatUtil.getOverWeek(weekInt);
				tvRecordweek.setText(start + new StringBuilder().append(" 至 ").append(over).toString());
				getBloodRecordJson(start, over);
			} else if (tvRcordMoon.getVisibility() == View.VISIBLE) {
				if (moonInt == 12) {
					moonInt = 12;
				} else {
					moonInt += 1;
				}
				tvRcordMoon.setText(String.valueOf(moonInt) + "月");
				startmoon = DateFormatUtil.getMoonOne(moonInt);
				overmoon = DateFormatUtil.getMoonLast(moonInt);
				getBloodRecordJson(startmoon, overmoon);
			}

			break;
		}
	}

	/**
	 * 饼图 设置比例
	 */
	private void getRoundView(BloodReportInfo bloodReportInfo) {
		// Six counts, in level order, feed the pie chart; the matching text views get the same
		// numbers.
		List<Integer> list = new ArrayList<>();
		if (bloodReportInfo.archiveBloodPress != null) {
			BloodReportInfo.AnalysResult result = bloodReportInfo.archiveBloodPress.analysResult;
			list.add(Integer.valueOf(result.level1));
			list.add(Integer.valueOf(result.level2));
			list.add(Integer.valueOf(result.level3));
			list.add(Integer.valueOf(result.level4));
			list.add(Integer.valueOf(result.level5));
			list.add(Integer.valueOf(result.level6));
			tvSum.setText(result.totaltimes); // 总数
			tvRank1.setText(result.level1 + "次");
			tvRank2.setText(result.level2 + "次");
			tvRank3.setText(result.level3 + "次");
			tvRank4.setText(result.level4 + "次");
			tvRank5.setText(result.level5 + "次");
			tvRank6.setText(result.level6 + "次");

			// Each level's share of totaltimes as a float. For example, level1 = 3 and totaltimes
			// = 12 give 0.25.
			float[] baifen = { Float.valueOf(result.level1) / Integer.valueOf(result.totaltimes),
					Float.valueOf(result.level2) / Integer.valueOf(result.totaltimes),
					Float.valueOf(result.level3) / Integer.valueOf(result.totaltimes),
					Float.valueOf(result.level4) / Integer.valueOf(result.totaltimes),
					Float.valueOf(result.level5) / Integer.valueOf(result.totaltimes),
					Float.valueOf(result.level6) / Integer.valueOf(result.totaltimes) };
			// Turns each share into a whole percent: 0.25 × 100 = 25.0 is rounded to 25 and shown
			// as "(25%)". Rounding each share on its own means the six values need not add up to
			// 100.
			for (int i = 0; i < baifen.length; i++) {
				baifen[i] = Math.round(baifen[i] * 100);
			}

			tvCent1.setText("(" + (int) baifen[0] + "%" + ")");
			tvCent2.setText("(" + (int) baifen[1] + "%" + ")");
			tvCent3.setText("(" + (int) baifen[2] + "%" + ")");
			tvCent4.setText("(" + (int) baifen[3] + "%" + ")");
			tvCent5.setText("(" + (int) baifen[4] + "%" + ")");
			tvCent6.setText("(" + (int) baifen[5] + "%" + ")");
			roundView = (GraphicalView) GraphicaUtils.getPieChartView(getActivity(), list);
			// Clears the old chart first so only one pie is shown after repeated queries.
			bloodround.removeAllViews();
			Animation anim = new ScaleAnimation(0.0f, 1.4f, 0.0f, 1.4f);
			anim.setDuration(2000);
			// If the chart helper returns null, the frame stays empty.
			if (roundView != null) {
				bloodround.addView(roundView);
			}
		}
	}

	/**
	 * 设置最高,低压值
	 */
	public void getMaxMinValue() {
		// The "_m", "_a" and "_n" fields go to the high, mean and low views for systolic
		// (hight_press) and diastolic (low_press).
		if (bloodReportInfo.archiveBloodPress != null) {
			BloodReportInfo.AnalysResult result = bloodReportInfo.archiveBloodPress.analysResult;
			tvShouHigh.setText(result.hight_press_m);
			tvShouMean.setText(result.hight_press_a);
			tvShouLow.setText(result.hight_press_n);
			tvShuHigh.setText(result.low_press_m);
			tvShuMean.setText(result.low_press_a);
			tvShuLow.setText(result.low_press_n);
		} else {
			// With no archiveBloodPress, all six fields show "0" instead of stale numbers.
			tvShouHigh.setText("0");
			tvShouMean.setText("0");
			tvShouLow.setText("0");
			tvShuHigh.setText("0");
			tvShuMean.setText("0");
			tvShuLow.setText("0");
		}
	}

	/**
	 * 曲线图
	 * 
	 * @param tag
	 *            0--week,1--moon
	 */
	public void getCurveView(int tag) {
		// Title order must match getValues, which adds the lowList series (diastolic) first and
		// the hightList series (systolic) second.
		String[] titles = new String[] { "舒张压", "收缩压" };
		List<double[]> values = new ArrayList<double[]>();
		values = getValues(values);
		GraphicaUtils.getInstance();
		GraphicaUtils.getInstance();
		graphicalView = (GraphicalView) GraphicaUtils.getAChartDoubleLine(getActivity(), titles, values, tag);
		// Removes the previous curve before adding the new one, so repeated loads do not stack
		// charts.
		bloodcurve.removeAllViews();
		if (graphicalView != null) {
			bloodcurve.addView(graphicalView);
		}
	}

	/**
	 * 数据源
	 */
	public List<double[]> getValues(List<double[]> values) {
		if (bloodReportInfo.archiveBloodPress != null) {
			// Both arrays are sized from hightList.size(); each reading is copied through
			// floatValue() into a double.
			double[] value = new double[bloodReportInfo.archiveBloodPress.hightList.size()];
			double[] value2 = new double[bloodReportInfo.archiveBloodPress.hightList.size()];
			for (int i = 0; i < bloodReportInfo.archiveBloodPress.lowList.size(); i++) {
				value[i] = bloodReportInfo.archiveBloodPress.lowList.get(i).floatValue();
			}
			for (int i = 0; i < bloodReportInfo.archiveBloodPress.hightList.size(); i++) {
				value2[i] = bloodReportInfo.archiveBloodPress.hightList.get(i).floatValue();
			}
			values.add(value);
			values.add(value2);
			return values;
		} else {
			// With no data, each series becomes two zero points, so the chart helper still gets
			// two non-empty series.
			values.add(new double[] { 0, 0 });
			values.add(new double[] { 0, 0 });
			return values;
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Each time the fragment is shown again, it re-binds the activity views, sets week
			// mode and the week offset back to WEEK, and reloads the current week. moonInt is kept
			// as it was.
			initView();
			tvRecordweek.setVisibility(View.VISIBLE);
			tvRcordMoon.setVisibility(View.GONE);
			tvWeekReport.setBackgroundResource(R.drawable.shape_oval2text);
			tvMoonReport.setBackgroundResource(R.drawable.shape_ovaltext);
			weekInt = WEEK;
			callView();

		}
	}

	/**
	 * 区分周月
	 */
	protected void getWeekOrMoon() {
		// Month mode is inferred from the week label being GONE; any other visibility counts as
		// week mode.
		if (tvRecordweek.getVisibility() == View.GONE) {
			getCurveView(MOON);
		} else {
			getCurveView(WEEK);
		}
	}
}
