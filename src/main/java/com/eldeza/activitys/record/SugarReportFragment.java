/*
 * Shows a blood glucose report for one week or one month, fetched from a report service. On
 * creation it inflates its own layout and binds its views. It also binds header controls that live
 * in the host activity (date labels, week/month tabs, arrows), then requests the current
 * Monday-to-Sunday range. Tab and arrow clicks change the range and request again. Each successful
 * reply replaces sugarReportInfo and redraws the line chart, the pie chart with per-level counts
 * and percentages, and the min/max/meal bars. The week label's visibility is the shared mode flag:
 * visible means week mode and gone means month mode, and both click handling and chart drawing
 * read it.
 */
package com.eldeza.activitys.record;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.eldeza.MyApplication;
import com.eldeza.hbguard.R;
import com.eldeza.report.model.SugarReportInfo;
import com.eldeza.utils.DateFormatUtil;
import com.eldeza.utils.GraphicaUtils;
import com.eldeza.utils.ToastUtil;
import com.eldeza.view.ReportRadioView;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.GraphicalView;

public class SugarReportFragment extends Fragment implements View.OnClickListener {
	private View mView;
	private LayoutInflater inflater;
	private LinearLayout llSugarcurve;
	private GraphicalView graphicalView;
	private RelativeLayout rlSugarLowBestTab;;
	private RelativeLayout rlSugarMeanTab;
	private FrameLayout flSugarround;
	private TextView tvSugarSum;
	private ReportRadioView mReportLowEst;
	private ReportRadioView mReportTallEst;
	private ReportRadioView mBreakfastAgo;
	private ReportRadioView mBreakfastAfter;
	private ReportRadioView mSupperAgo;
	private ReportRadioView mSupperAfter;
	private ReportRadioView mLunchAfter;
	private ReportRadioView mLunchAgo;
	private TextView tvRank1, tvRank2, tvRank3, tvRank4, tvRank5, tvRank6,
			tvRank7;
	private ReportRadioView rrLowEst, rrTallEst, rrBreakfastago,
			rrBreakfastafter, rr_supperago, rr_supperafter, rr_lunchago,
			rr_lunchafter;
	private TextView tvCent1, tvCent2, tvCent3, tvCent4, tvCent5, tvCent6,
			tvCent7;
	private GraphicalView roundView;
	/**
	 * Last parsed reply, replaced wholesale by each response. When its archiveBloodGlucose is
	 * null, getValues falls back to zero series and getRoundView and getLowBestView do nothing.
	 */
	private SugarReportInfo sugarReportInfo;
	private TextView tvRecordweek;
	private TextView tvRcordMoon;
	private ImageView ivReportLeft;
	private ImageView ivReportRigh;
	private RelativeLayout llhide;
	private TextView mRecordcontent;
	private TextView tvWeekReport;
	private TextView tvMoonReport;
	// 标识周数
	private int weekInt = 0;
	/**
	 * Month number shown in month mode. initView sets it from DateFormatUtil.getMoon(), and the
	 * arrow handler keeps it between 1 and 12.
	 */
	private int moonInt;
	/**
	 * Bounds of the week currently selected. They are kept in fields so the week tab reloads the
	 * last browsed week rather than recomputing it.
	 */
	private String start;
	private String over;

	/*
	 * 初始化视图
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is inflated here rather than in onCreateView, with no parent, so the views
		// exist before the first request is sent. The host activity must already hold the header
		// views that initView looks up, or those lookups return null and the later setText and
		// setOnClickListener calls fail.
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(getActivity());
		mView = inflater.inflate(R.layout.fragment_sugarreport, null);
		initView();
		callView();
	}

	/*
	 * 开始时间和结束时间
	 */
	private void callView() {
		// The default range is this week; the text of tvRecordweek is set separately by initView,
		// not here.
		start =	DateFormatUtil.getMondayOfThisWeek();
		over =	DateFormatUtil.getSundayOfThisWeek();
		getSugarRecordJson(start, over);
	}

	/**
	 * Besides binding views, this resets state: a fresh empty SugarReportInfo, the month back to
	 * the current one, and the week label text back to the current week. It runs again from
	 * onHiddenChanged, so listeners are set again on the same activity views each time the
	 * fragment is shown.
	 */
	private void initView() {
		sugarReportInfo = new SugarReportInfo();
		moonInt = DateFormatUtil.getMoon();
		llSugarcurve = (LinearLayout) mView.findViewById(R.id.ll_sugarcurve);
		flSugarround = (FrameLayout) mView.findViewById(R.id.ll_sugarround);
		mReportLowEst = (ReportRadioView) mView.findViewById(R.id.rr_lowest);
		mReportTallEst = (ReportRadioView) mView.findViewById(R.id.rr_tallest);
		mBreakfastAgo = (ReportRadioView) mView
				.findViewById(R.id.rr_breakfastago);
		mBreakfastAfter = (ReportRadioView) mView
				.findViewById(R.id.rr_breakfastago);
		// 次数text 1--7
		tvRank1 = (TextView) mView.findViewById(R.id.tv_sugar_rank1);
		tvRank2 = (TextView) mView.findViewById(R.id.tv_sugar_rank2);
		tvRank3 = (TextView) mView.findViewById(R.id.tv_sugar_rank3);
		tvRank4 = (TextView) mView.findViewById(R.id.tv_sugar_rank4);
		tvRank5 = (TextView) mView.findViewById(R.id.tv_sugar_rank5);
		tvRank6 = (TextView) mView.findViewById(R.id.tv_sugar_rank6);
		tvRank7 = (TextView) mView.findViewById(R.id.tv_sugar_rank7);
		// 百分比Text 1--7
		tvCent1 = (TextView) mView.findViewById(R.id.tv_sugar_cent1);
		tvCent2 = (TextView) mView.findViewById(R.id.tv_sugar_cent2);
		tvCent3 = (TextView) mView.findViewById(R.id.tv_sugar_cent3);
		tvCent4 = (TextView) mView.findViewById(R.id.tv_sugar_cent4);
		tvCent5 = (TextView) mView.findViewById(R.id.tv_sugar_cent5);
		tvCent6 = (TextView) mView.findViewById(R.id.tv_sugar_cent6);
		tvCent7 = (TextView) mView.findViewById(R.id.tv_sugar_cent7);
		// 柱形图
		rrLowEst = (ReportRadioView) mView.findViewById(R.id.rr_lowest);
		rrTallEst = (ReportRadioView) mView.findViewById(R.id.rr_tallest);
		rrBreakfastago = (ReportRadioView) mView
				.findViewById(R.id.rr_breakfastago);
		rrBreakfastafter = (ReportRadioView) mView
				.findViewById(R.id.rr_breakfastafter);
		rr_lunchago = (ReportRadioView) mView.findViewById(R.id.rr_lunchago);
		rr_lunchafter = (ReportRadioView) mView
				.findViewById(R.id.rr_lunchafter);
		rr_supperago = (ReportRadioView) mView.findViewById(R.id.rr_supperago);
		rr_supperafter = (ReportRadioView) mView
				.findViewById(R.id.rr_supperafter);
		tvRecordweek = (TextView) getActivity().findViewById(
				R.id.tv_recordweek);
		tvRcordMoon = (TextView) getActivity().findViewById(R.id.tv_recordmoon);
		tvSugarSum = (TextView) mView.findViewById(R.id.tv_sugar_sum);
		ivReportLeft = (ImageView) getActivity().findViewById(
				R.id.tv_recordleft);
		ivReportRigh = (ImageView) getActivity().findViewById(
				R.id.tv_recordright);
		mLunchAgo = (ReportRadioView) mView.findViewById(R.id.rr_lunchago);
		mLunchAfter = (ReportRadioView) mView.findViewById(R.id.rr_lunchafter);
		mSupperAgo = (ReportRadioView) mView.findViewById(R.id.rr_supperago);
		mSupperAfter = (ReportRadioView) mView
				.findViewById(R.id.rr_supperafter);
		mRecordcontent = (TextView) getActivity().findViewById(
				R.id.tv_recordcontent);
		// The unit label is an activity view, so it is rewritten each time this fragment
		// initialises.
		mRecordcontent.setText("单位: mmol/L");
		llhide = (RelativeLayout) getActivity().findViewById(R.id.rl_weekhide);
		tvWeekReport = (TextView) getActivity().findViewById(R.id.tv_weekreport);
		tvMoonReport = (TextView) getActivity().findViewById(
				R.id.tv_monthreport);
		tvWeekReport.setOnClickListener(this);
		tvMoonReport.setOnClickListener(this);
		ivReportLeft.setOnClickListener(this);
		ivReportRigh.setOnClickListener(this);
		tvRecordweek.setText(DateFormatUtil.getReportNewWeek());
	}

	/**
	 * Builds six series, one per titles entry, in the same order getValues adds them, and swaps
	 * the chart into llSugarcurve. The tag comes from getWeekOrMoon (1 in month mode, 0 in week
	 * mode) and is passed to GraphicaUtils unchanged.
	 */
	private void getCurve(int tag) {
		// 各曲线标题
		String[] titles = new String[] { "早餐前", "早餐后", "午餐前", "午餐后", "晚餐前","晚餐后" };
		// 获得纵坐标变量
		List<double[]> values = new ArrayList<double[]>();
		values = getValues(values);
		// 获取曲线图 传入数值
		GraphicaUtils.getInstance();
		
		GraphicaUtils.getInstance();
		graphicalView = (GraphicalView) GraphicaUtils.getAChartDoubleLine(
				getActivity(), titles, values, tag);
		// The old chart is removed before adding, so repeated replies never stack charts; a null
		// chart leaves the area empty.
		llSugarcurve.removeAllViews();
		if (graphicalView != null) {
			llSugarcurve.addView(graphicalView);
		}
	}

	/**
	 * Returns the view built in onCreate, so the same instance is handed back whenever the view is
	 * requested again.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return mView;
	}

	/**
	 * Fills the list passed in with six double arrays, ordered breakfast before/after, lunch
	 * before/after, dinner before/after. Their length comes from breakfastBeforeList, so the other
	 * five lists must hold at least as many entries, because they are read at the same index.
	 * Values pass through floatValue and so carry float precision. Without data each series is
	 * {0,0}, which gives two zero points per line, for example after a network error.
	 */
	public List<double[]> getValues(List<double[]> values) {
		if(sugarReportInfo.archiveBloodGlucose!=null){
			double[] value = new double[sugarReportInfo.archiveBloodGlucose.breakfastBeforeList
			                               						.size()];
			double[] value2 = new double[sugarReportInfo.archiveBloodGlucose.breakfastBeforeList
			                             						.size()];
			double[] value3 = new double[sugarReportInfo.archiveBloodGlucose.breakfastBeforeList
			                            						.size()];
			double[] value4 = new double[sugarReportInfo.archiveBloodGlucose.breakfastBeforeList
			                            						.size()];
			double[] value5 = new double[sugarReportInfo.archiveBloodGlucose.breakfastBeforeList
			                            						.size()];
			double[] value6 = new double[sugarReportInfo.archiveBloodGlucose.breakfastBeforeList
			                            						.size()];
			
			for (int i = 0; i < sugarReportInfo.archiveBloodGlucose.breakfastBeforeList
							.size(); i++) {
				value[i] = sugarReportInfo.archiveBloodGlucose.breakfastBeforeList.get(i).floatValue();
				value2[i] = sugarReportInfo.archiveBloodGlucose.breakfastAfterList.get(i).floatValue();
				value3[i] = sugarReportInfo.archiveBloodGlucose.lunchBeforeList.get(i).floatValue();
				value4[i] = sugarReportInfo.archiveBloodGlucose.lunchAfterList.get(i).floatValue();
				value5[i] = sugarReportInfo.archiveBloodGlucose.dinnerBeforeList.get(i).floatValue();
				value6[i] = sugarReportInfo.archiveBloodGlucose.dinnerAfterList.get(i).floatValue();
			}
			values.add(value);
			values.add(value2);
			values.add(value3);
			values.add(value4);
			values.add(value5);
			values.add(value6);
		}else{
			
			values.add(new double[]{0,0});
			values.add(new double[]{0,0});
			values.add(new double[]{0,0});
			values.add(new double[]{0,0});
			values.add(new double[]{0,0});
			values.add(new double[]{0,0});
			
		}
		return values;
	}

	/*
	 * 算法百分比
	 */
	private void getRoundView(SugarReportInfo sugarReportInfo) {
		// Reads the seven level counts and the total from analysResult, writes count texts such as
		// "3次", and turns each count into a whole percentage of the total. For example, level1 = 3
		// and total = 8 gives 3/8 = 0.375; times 100 is 37.5, which Math.round makes 38, shown as
		// "(38%)". Each level is rounded on its own, so the seven figures need not add to exactly
		// 100.
		List<Integer> list = new ArrayList<Integer>();
		if (sugarReportInfo.archiveBloodGlucose!=null) {
			Integer total,level1,level2,level3,level4,level5,level6,level7;
			SugarReportInfo.AnalysResult result = sugarReportInfo.archiveBloodGlucose.analysResult;
			 level1 = Integer.valueOf(result.level1);
			// The list keeps level1 to level7 in order; the pie gets these raw counts, not the
			// rounded percentages.
			list.add(level1);
			 level2 = Integer.valueOf(result.level2);
			list.add(level2);
			 level3 = Integer.valueOf(result.level3);
			list.add(level3);
			 level4 = Integer.valueOf(result.level4);
			list.add(level4);
			 level5 = Integer.valueOf(result.level5);
			list.add(level5);
			 level6 = Integer.valueOf(result.level6);
			list.add(level6);
			 level7 = Integer.valueOf(result.level7);
			list.add(level7);
			total = Integer.valueOf(result.totaltimes);
			tvSugarSum.setText(String.valueOf(result.totaltimes));
			tvRank1.setText(new StringBuilder().append(result.level1).append("次").toString());
			tvRank2.setText(new StringBuilder().append(result.level2).append("次").toString());
			tvRank3.setText(new StringBuilder().append(result.level3).append("次").toString());
			tvRank4.setText(new StringBuilder().append(result.level4).append("次").toString());
			tvRank5.setText(new StringBuilder().append(result.level5).append("次").toString());
			tvRank6.setText(new StringBuilder().append(result.level6).append("次").toString());
			tvRank7.setText(new StringBuilder().append(result.level7).append("次").toString());
			// Float division, so 3/8 gives 0.375 instead of the integer 0.
			float[] baifen = {Float.valueOf(level1)/Integer.valueOf(total),Float.valueOf(level2)/Integer.valueOf(total),Float.valueOf(level3)/Integer.valueOf(total),Float.valueOf(level4)/Integer.valueOf(total),Float.valueOf(level5)/Integer.valueOf(total),Float.valueOf(level6)/Integer.valueOf(total),Float.valueOf(level7)/Integer.valueOf(total)};
			for (int i = 0; i < baifen.length; i++) {
				baifen[i] = Math.round(baifen[i]*100);
			}
			tvCent1.setText("("+(int)baifen[0]+"%)");
			tvCent2.setText("("+(int)baifen[1]+"%)");
			tvCent3.setText("("+(int)baifen[2]+"%)");
			tvCent4.setText("("+(int)baifen[3]+"%)");
			tvCent5.setText("("+(int)baifen[4]+"%)");
			tvCent6.setText("("+(int)baifen[5]+"%)");
			tvCent7.setText("("+(int)baifen[6]+"%)");
			roundView = (GraphicalView) GraphicaUtils.getPieChartView(
					getActivity(), list);
			// Same swap pattern as the line chart: clear first, add only a non-null view.
			flSugarround.removeAllViews();
			if (roundView != null) {
				flSugarround.addView(roundView);
			}
		}
	}

	private void getLowBestView() {
		// Passes the min, max and six meal-time values from analysResult to the bar views through
		// setRadioWidth. It is skipped when there is no archive data, leaving the previous bars in
		// place.
		if (sugarReportInfo.archiveBloodGlucose!=null) {
			SugarReportInfo.AnalysResult result = sugarReportInfo.archiveBloodGlucose.analysResult;
			rrLowEst.setRadioWidth(result.glucose_val_min);
			rrTallEst.setRadioWidth(result.glucose_val_max);
			rrBreakfastago.setRadioWidth(result.breakfast_b);
			rrBreakfastafter.setRadioWidth(result.breakfast_a);
			rr_lunchago.setRadioWidth(result.lunch_b);
			rr_lunchafter.setRadioWidth(result.lunch_a);
			rr_supperago.setRadioWidth(result.dinner_b);
			rr_supperafter.setRadioWidth(result.dinner_a);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The week tab shows the week label and reloads start to over, which is the last week
		// browsed with the arrows, not necessarily this week.
		case R.id.tv_weekreport: // 周报
			tvRecordweek.setVisibility(View.VISIBLE);
			tvRcordMoon.setVisibility(View.GONE);
			tvWeekReport.setBackgroundResource(R.drawable.shape_oval2text);
			tvMoonReport.setBackgroundResource(R.drawable.shape_ovaltext);
			getSugarRecordJson(start, over);
			break;
		case R.id.tv_monthreport: { // 月报
			tvRecordweek.setVisibility(View.GONE);
			tvRcordMoon.setVisibility(View.VISIBLE);
			tvMoonReport.setBackgroundResource(R.drawable.shape_oval2text);
			tvWeekReport.setBackgroundResource(R.drawable.shape_ovaltext);
			// The month tab loads moonInt, which the arrows may have moved earlier; the month
			// label text is not rewritten here.
			String	startmoon = DateFormatUtil.getMoonOne(moonInt);
			String	overmoon = DateFormatUtil.getMoonLast(moonInt);
			getSugarRecordJson(startmoon, overmoon);
			break;
		}
		case R.id.tv_recordleft: // 上周
			// Arrows act on whichever label is visible. In week mode the offset moves by one, and
			// both the label and the range are recomputed from it, so weekInt = -2 selects two
			// weeks before the current one.
			if (tvRecordweek.getVisibility() == View.VISIBLE) {
				weekInt = weekInt - 1;
				start = DateFormatUtil.getStartWeek(weekInt);
				over = DateFormatUtil.getOverWeek(weekInt);
				tvRecordweek.setText(start+" 至 "+over);
				getSugarRecordJson(start, over);
			} else if (tvRcordMoon.getVisibility() == View.VISIBLE) {
				// The month is clamped to 1..12. From 1 the left arrow stays at 1 and requests
				// that month again; there is no wrap into another year.
				if (moonInt == 1) {
					moonInt = 1;
				} else {
					moonInt--;
				}
				tvRcordMoon.setText(new StringBuilder().append(moonInt).append(
						"月").toString());
				String	startmoon = DateFormatUtil.getMoonOne(moonInt);
				String	overmoon = DateFormatUtil.getMoonLast(moonInt);
				getSugarRecordJson(startmoon, overmoon);
			}
			break;
		case R.id.tv_recordright: // 下周
			if (tvRecordweek.getVisibility() == View.VISIBLE) {
				weekInt = weekInt + 1;
				start = DateFormatUtil.getStartWeek(weekInt);
				over = DateFormatUtil.getOverWeek(weekInt);
				tvRecordweek.setText(start+" 至 "+over);
				getSugarRecordJson(start, over);
			} else if (tvRcordMoon.getVisibility() == View.VISIBLE) {
				// Likewise 12 stays 12 on the right arrow.
				if (moonInt == 12) {
					moonInt = 12;
				} else {
					moonInt++;
				}
				tvRcordMoon.setText(new StringBuilder().append(moonInt).append(
						"月").toString());
				String	startmoon = DateFormatUtil.getMoonOne(moonInt);
				String	overmoon = DateFormatUtil.getMoonLast(moonInt);
				getSugarRecordJson(startmoon, overmoon);
			}
			break;
		default:
			break;
		}
	}

	/*
	 * 血糖Http请求 json 解析
	 */
	protected void getSugarRecordJson(String start, String over) {
		// Sends a GET through the app's shared Volley queue, with the user id and the two dates as
		// query parameters. Volley hands each reply to the main thread as it arrives. If several
		// ranges are requested quickly, the last reply to come back is what stays on screen.
		String url = "http://report.example/archives/bloodglucose_query" + "?userId="
				+ MyApplication.UserInfo.id
				+ "&beginDate=" + start
				+ "&endDate=" + over;
		
		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						// A reply may arrive after the fragment is detached. Without an activity
						// there is no context for the toast or chart building, so the reply is
						// dropped.
						if (getActivity() == null) {
							return;
						}
						Gson gson = new Gson();
						SugarReportInfo info;
						try {
							info = gson.fromJson(arg0, SugarReportInfo.class);
						} catch (JsonSyntaxException e) {
							info = null;
						}
						// An unparsable or empty body leaves the previous data and screen
						// untouched.
						if (info == null) {
							return;
						}
						sugarReportInfo = info;
						// Only resultcode "1" counts as success. Any other code still stores the
						// new info but redraws nothing and shows a network error toast. On success
						// the line chart is drawn first, then the pie and count texts, then the
						// bars.
						if (sugarReportInfo.resultcode.equals("1")) {
							getWeekOrMoon();
							getRoundView(sugarReportInfo);
							getLowBestView();
						} else {
							ToastUtil.Toast(getActivity(), "网络故障");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// On a transport error the data is replaced with an empty report. The
						// redraw below then shows flat zero lines through the getValues fallback,
						// while the pie, counts and bars keep their old content.
						sugarReportInfo = new SugarReportInfo();
						getWeekOrMoon();
						ToastUtil.Toast(getActivity(), "网络故障");
					}
				});
		MyApplication.getHttpQueues().add(request);
	}

	/**
	 * When the fragment is shown again, it starts over: views are rebound, week mode is selected,
	 * the offset is reset to 0 and the current week is requested. Hiding does nothing.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden == false) {
			initView();
			tvRecordweek.setVisibility(View.VISIBLE);
			tvRcordMoon.setVisibility(View.GONE);
			tvWeekReport.setBackgroundResource(R.drawable.shape_oval2text);
			tvMoonReport.setBackgroundResource(R.drawable.shape_ovaltext);
			weekInt = 0;
			callView();
		}
	}

	/**
	 * The mode is read from the week label's visibility rather than a separate field. Any code
	 * that shows or hides tvRecordweek therefore also changes which tag the chart gets.
	 */
	protected void getWeekOrMoon() {
		if (tvRecordweek.getVisibility() == View.GONE) {
			getCurve(1);
		} else {
			getCurve(0);
		}
	}
}
