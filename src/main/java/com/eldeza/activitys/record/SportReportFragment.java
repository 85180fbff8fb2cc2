/*
 * Shows a user's exercise report for one week or one month. It fetches records from a server
 * through the app's Volley queue, parses them with Gson, and draws a line chart of steps, calories
 * or exercise time, plus a pie chart of how often a standard was reached. Clicks on the activity's
 * week/month toggles, arrows and metric buttons change shared state (the week offset, month
 * number, date bounds and sportType) and then call getSportRecordJson, whose response handler
 * redraws the charts. The view tree is inflated once in onCreate and reused, and the activity's
 * controls are looked up there and again each time the fragment is shown.
 */
package com.eldeza.activitys.record;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.eldeza.MyApplication;
import com.eldeza.hbguard.R;
import com.eldeza.report.model.SportReportInfo;
import com.eldeza.utils.DateFormatUtil;
import com.eldeza.utils.GraphicaUtils;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.GraphicalView;

public class SportReportFragment extends Fragment implements View.OnClickListener{
	private LayoutInflater inflater;
	private View mView;
	private LinearLayout llSportcurve;
	private FrameLayout flSportround;
	private GraphicalView graphicalView;
	/**
	 * Selects which list getValues charts: "sportstep", "sportcalorie" or "sporttime"; any other
	 * value leaves the curve empty.
	 */
	private String sportType;
	private TextView tvSportReach;
	private TextView tvSportNoReach;
	private TextView tvSportSum;
	private TextView tvSportCent1;
	private TextView tvSportCent2;
	private TextView tvSportSuggest;
	private GraphicalView roundView;
//	week or moon
	private TextView tvRecordweek;
	private TextView tvRcordMoon;
	private ImageView ivReportLeft;
	private ImageView ivReportRigh;
	private TextView tvWeekReport;
	private TextView tvMoonReport;
	/**
	 * Week offset from the current week: 0 is this week, -1 the previous one.
	 */
	private int weekInt=0;
	/**
	 * Month number shown as "N月"; the arrows never move it below 1 or above 12, so it never
	 * crosses into another year.
	 */
	private Integer moonInt;
	/**
	 * Bounds of the selected week; month mode uses local variables instead, so these still hold
	 * the week when the user switches back.
	 */
	private String start;
	private String over;
	/**
	 * Last parsed response, read by getValues whenever the curve is redrawn.
	 */
	private SportReportInfo sportReportInfo;
	private TextView mSportTime;
	private TextView mSportCalorie;
	private TextView mSportStep;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(getActivity());
		// Inflated with no parent here so that onCreateView can return this same instance every
		// time.
		mView = inflater.inflate(R.layout.fragment_sportreport, null);
		moonInt = DateFormatUtil.getMoon();
		// initView must run first because callView starts a request whose handler writes to these
		// views.
		initView();
		callView();
	}

	private void callView() {
		//显示当前日期 周	
		start = DateFormatUtil.getMondayOfThisWeek();
		over = DateFormatUtil.getSundayOfThisWeek();
		getSportRecordJson(start,over);
	}

	private void initView() {
		sportType="sportstep";
		llSportcurve = (LinearLayout)mView.findViewById(R.id.ll_sportcurve);
		flSportround = (FrameLayout)mView.findViewById(R.id.fl_sportround);
		tvSportReach = (TextView) mView.findViewById(R.id.tv_sport_reach);
		tvSportNoReach = (TextView) mView.findViewById(R.id.tv_sport_noreach);
		tvSportSum = (TextView) mView.findViewById(R.id.tv_sport_sum);
		tvSportCent1 = (TextView) mView.findViewById(R.id.tv_sport_cent1);
		tvSportCent2 = (TextView) mView.findViewById(R.id.tv_sport_cent2);
		tvSportSuggest = (TextView) mView.findViewById(R.id.tv_sportsuggest);
		//周月显示日期
		tvRecordweek = (TextView) getActivity().findViewById(R.id.tv_recordweek);
		tvRcordMoon = (TextView) getActivity().findViewById(R.id.tv_recordmoon);
		ivReportLeft = (ImageView) getActivity().findViewById(R.id.tv_recordleft);
		ivReportRigh = (ImageView) getActivity().findViewById(R.id.tv_recordright);
		tvWeekReport = (TextView) getActivity().findViewById(R.id.tv_weekreport);
		tvMoonReport = (TextView) getActivity().findViewById(R.id.tv_monthreport);
		//获取网络数据实体类
		sportReportInfo = new SportReportInfo();
		ivReportLeft=(ImageView) getActivity().findViewById(R.id.tv_recordleft);;
		ivReportRigh=(ImageView) getActivity().findViewById(R.id.tv_recordright);
		mSportTime = (TextView) getActivity().findViewById(R.id.record_sporttime);
		mSportCalorie = (TextView) getActivity().findViewById(R.id.record_sportcalorie);
		mSportStep = (TextView) getActivity().findViewById(R.id.record_sportstep);
		//设置点击事件
		mSportTime.setOnClickListener(this);
		mSportCalorie.setOnClickListener(this);
		mSportStep.setOnClickListener(this);
		tvWeekReport.setOnClickListener(this);
		tvMoonReport.setOnClickListener(this);
		ivReportLeft.setOnClickListener(this);
		ivReportRigh.setOnClickListener(this);
		tvRecordweek.setText(DateFormatUtil.getReportNewWeek());
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Always returns the view built in onCreate; nothing is inflated here.
		return mView;
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_weekreport:
			tvRecordweek.setVisibility(View.VISIBLE);
			tvRcordMoon.setVisibility(View.GONE);
			tvWeekReport.setBackgroundResource(R.drawable.shape_oval2text);
			tvMoonReport.setBackgroundResource(R.drawable.shape_ovaltext);
			getSportRecordJson(start, over);
			break;
		case R.id.tv_monthreport: {
			tvRecordweek.setVisibility(View.GONE);
			tvRcordMoon.setVisibility(View.VISIBLE);
			tvMoonReport.setBackgroundResource(R.drawable.shape_oval2text);
			tvWeekReport.setBackgroundResource(R.drawable.shape_ovaltext);
			//获取月中第一第最后一天
			String startmoon = DateFormatUtil.getMoonOne(moonInt);
			String overmoon = DateFormatUtil.getMoonLast(moonInt);
			getSportRecordJson(startmoon, overmoon);
			break;
		}
		case R.id.tv_recordleft:
			// The visible date label is the only record of the mode: week label visible means week
			// mode, month label visible means month mode.
			if(tvRecordweek.getVisibility()==View.VISIBLE){
				weekInt--;
				// With weekInt at -1, start and over become the bounds of the previous week, and
				// the label reads "start 至 over".
				start = DateFormatUtil.getStartWeek(weekInt);
				over = DateFormatUtil.getOverWeek(weekInt);
				tvRecordweek.setText(start+" 至 "+over);
				getSportRecordJson(start, over);
			}else if(tvRcordMoon.getVisibility()==View.VISIBLE){
				// At 1 the month stays 1; pressing left does not wrap to December.
				if(moonInt==1){
					moonInt=1;
				}else{
					moonInt=moonInt-1;
				}
				tvRcordMoon.setText(moonInt+"月");
				// These locals shadow the fields, so the stored week bounds are left untouched.
				String start = DateFormatUtil.getMoonOne(moonInt);
				String over = DateFormatUtil.getMoonLast(moonInt);
				getSportRecordJson(start, over);
				
			}
			break;
		case R.id.tv_recordright:
			if(tvRecordweek.getVisibility()==View.VISIBLE){
				weekInt++;
				start = DateFormatUtil.getStartWeek(weekInt);
				over = DateFormatUtil.getOverWeek(weekInt);
				tvRecordweek.setText(start+" 至 "+over);
				getSportRecordJson(start, over);
			}else if(tvRcordMoon.getVisibility()==View.VISIBLE){
				if(moonInt==12){
					moonInt=12;
				}else{
					moonInt=moonInt+1;
				}
				tvRcordMoon.setText(moonInt+"月");
				String start = DateFormatUtil.getMoonOne(moonInt);
				String over = DateFormatUtil.getMoonLast(moonInt);
				getSportRecordJson(start, over);
			}
			break;
		// Switching metric re-queries the current range rather than reusing sportReportInfo; start
		// and over are used in week mode, the bounds of moonInt in month mode.
		case R.id.record_sportstep:
			sportType="sportstep";
			if(tvRecordweek.getVisibility()==View.VISIBLE){
				getSportRecordJson(start, over);
			}else if(tvRcordMoon.getVisibility()==View.VISIBLE){
				String startmoon = DateFormatUtil.getMoonOne(moonInt);
				String overmoon = DateFormatUtil.getMoonLast(moonInt);
				getSportRecordJson(startmoon, overmoon);
			}
			mSportCalorie.setBackgroundResource(R.drawable.shape_ovaltext);
			mSportStep.setBackgroundResource(R.drawable.shape_oval2text);
			mSportTime.setBackgroundResource(R.drawable.shape_ovaltext);
			break;
		case R.id.record_sportcalorie:
			sportType="sportcalorie";
			if(tvRecordweek.getVisibility()==View.VISIBLE){
				getSportRecordJson(start, over);
			}else if(tvRcordMoon.getVisibility()==View.VISIBLE){
				String startmoon = DateFormatUtil.getMoonOne(moonInt);
				String overmoon = DateFormatUtil.getMoonLast(moonInt);
				getSportRecordJson(startmoon, overmoon);
			}
			mSportCalorie.setBackgroundResource(R.drawable.shape_oval2text);
			mSportStep.setBackgroundResource(R.drawable.shape_ovaltext);
			mSportTime.setBackgroundResource(R.drawable.shape_ovaltext);
			break;
		case R.id.record_sporttime:
			sportType="sporttime";
			if(tvRecordweek.getVisibility()==View.VISIBLE){
				getSportRecordJson(start, over);
			}else if(tvRcordMoon.getVisibility()==View.VISIBLE){
				String startmoon = DateFormatUtil.getMoonOne(moonInt);
				String overmoon = DateFormatUtil.getMoonLast(moonInt);
				getSportRecordJson(startmoon, overmoon);
			}
			mSportCalorie.setBackgroundResource(R.drawable.shape_ovaltext);
			mSportStep.setBackgroundResource(R.drawable.shape_ovaltext);
			mSportTime.setBackgroundResource(R.drawable.shape_oval2text);
			break;
		default:
			break;
		}
	}
	/*
	 * 网络请求获取数据
	 */
	protected void getSportRecordJson(String start, String over) {
		// The user id and both dates are concatenated into the query string exactly as
		// DateFormatUtil returns them.
		String url = "http://records.example/archives/sport_query?userId="+MyApplication.UserInfo.id+"&beginDate="+start+"&endDate="+over;
		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The response can arrive after the fragment has been detached; returning
						// here avoids touching views with no activity.
						if (getActivity() == null) {
							return;
						}
						Gson gson = new Gson();
						SportReportInfo info;
						// A malformed body is treated like no body: the previous data and charts
						// stay as they were.
						try {
							info = gson.fromJson(response, SportReportInfo.class);
						} catch (JsonSyntaxException e) {
							info = null;
						}
						if(info==null){
							return;
						}
						// Stored before the result code is checked, so a later metric click charts
						// this response even when its code was not "1".
						sportReportInfo = info;
						// Only a result code of "1" redraws the curve and the pie chart and
						// counts.
						if("1".equals(sportReportInfo.resultcode)){
							getWeekOrMoon();
							getRoundView(sportReportInfo);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error, the curve is redrawn from a fresh instance, while
						// the pie chart and counts keep their previous values.
						sportReportInfo = new SportReportInfo();
						getWeekOrMoon();
					}
				});
		// Volley delivers both callbacks on the main thread, so they can update views directly.
		MyApplication.getHttpQueues().add(request);
	}
	
	/**
	 * 运动曲线
	 */
	private void getCurve(int tag) {
		List<Double> values = new ArrayList<Double>();
		values = getValues(values);
		GraphicaUtils.getInstance();
		GraphicaUtils.getInstance();
		// tag is 0 for a week range and 1 for a month range, as chosen in getWeekOrMoon.
		graphicalView = (GraphicalView) GraphicaUtils.getWeekCurveView(getActivity(), values, sportType, tag);
		// Old charts are cleared first so that repeated fetches do not stack views; if the helper
		// returns null, the area stays empty.
		llSportcurve.removeAllViews();
		if(graphicalView!=null){
			llSportcurve.addView(graphicalView);
		}
	}

	public List<Double> getValues(List<Double> values) {
			// List entries are strings parsed with Double.valueOf, so a non-numeric entry throws
			// NumberFormatException.
			if(sportReportInfo.archiveSport!=null){
				if(sportType.equals("sportstep")){
					for (int i = 0; i < sportReportInfo.archiveSport.stepRecordList.size(); i++) {
						values.add(Double.valueOf(sportReportInfo.archiveSport.stepRecordList.get(i)));
					}
				}
				if(sportType.equals("sportcalorie")){
					for (int i = 0; i < sportReportInfo.archiveSport.kllCostList.size(); i++) {
						values.add(Double.valueOf(sportReportInfo.archiveSport.kllCostList.get(i)));
						Log.i("卡路里", sportReportInfo.archiveSport.kllCostList.get(i));
					}
				}
				if(sportType.equals("sporttime")){
					for (int i = 0; i < sportReportInfo.archiveSport.sportTimeList.size(); i++) {
						values.add(Double.valueOf(sportReportInfo.archiveSport.sportTimeList.get(i)));
					}
				}
			}else{
				// Without archive data, the curve gets two zero points instead of an empty list.
				values.add(0.0);
				values.add(0.0);
			}
		return values;
	}
	
	/*
	 *获取结果并步数区间 	
	 */
	private void getRoundView(SportReportInfo sportReportInfo) {
		List<Integer> list = new ArrayList<Integer>();
		if(sportReportInfo.archiveSport!=null){
			SportReportInfo.AnalysResult analysResult = sportReportInfo.archiveSport.analysResult;
			// The pie chart receives the counts, reached then not reached, in that order.
			list.add(Integer.valueOf(analysResult.standard));
			list.add(Integer.valueOf(analysResult.subStandard));
			// Each share is a count divided by totalTimes, then scaled to a whole percent; for
			// example, standard 2 and totalTimes 3 give 0.6667, which rounds to 67 and shows
			// "(67%)". A totalTimes of 0 makes the float division give NaN or infinity instead of
			// throwing.
			float bifen[]= {Float.valueOf(analysResult.standard)/Integer.valueOf(analysResult.totalTimes).intValue(),
					Float.valueOf(analysResult.subStandard)/Integer.valueOf(analysResult.totalTimes).intValue()};
			for (int i = 0; i < bifen.length; i++) {
				bifen[i]=Math.round(bifen[i]*100);
			}
			tvSportReach.setText(analysResult.standard+"次");
			tvSportNoReach.setText(analysResult.subStandard+"次");
			tvSportSum.setText(analysResult.totalTimes+"");
			tvSportCent1.setText("("+(int)bifen[0]+"%)");
			tvSportCent2.setText("("+(int)bifen[1]+"%)");
			// healthTip is rendered as HTML markup, not plain text.
			tvSportSuggest.setText(Html.fromHtml(sportReportInfo.archiveSport.healthTip));
			roundView = (GraphicalView) GraphicaUtils.getPieChartView(getActivity(), list);
			flSportround.removeAllViews();
			if(roundView!=null){
				flSportround.addView(roundView);
			}
		}
	}
	
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// On being shown again, the fragment looks up the activity controls anew, which also
		// resets sportType to steps, then returns to week mode at the current week and refetches.
		// moonInt keeps its last value.
		if(!hidden){
			initView();
			tvRecordweek.setVisibility(View.VISIBLE);
			tvRcordMoon.setVisibility(View.GONE);
			tvWeekReport.setBackgroundResource(R.drawable.shape_oval2text);
			tvMoonReport.setBackgroundResource(R.drawable.shape_ovaltext);
			weekInt=0;
			callView();
		}
		
	}
	protected void getWeekOrMoon() {
		// A hidden week label means month mode, which passes tag 1; otherwise tag 0 is passed.
		if(tvRecordweek.getVisibility()==View.GONE){
			getCurve(1);
		}else{
			getCurve(0);
		}
	}
}
