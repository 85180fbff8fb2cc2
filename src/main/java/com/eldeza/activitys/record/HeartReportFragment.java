/*
 * Shows a heart-rate report for a chosen week or month. It fetches report JSON for a date range
 * through the shared Volley queue, then fills summary text, a seven-category breakdown with
 * percentages, a pie chart and a trend curve. Its views come partly from its own inflated layout
 * (mView) and partly from the host activity's layout, whose week/month tabs and left/right arrows
 * call onClick here. Each navigation step updates the shared start/over range and calls
 * getJsonValue, whose success callback replaces heartReport and redraws from it. Which range label
 * is visible acts as the mode flag read by the arrows and getWeekOrMoon.
 */
package com.eldeza.activitys.record;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.eldeza.MyApplication;
import com.eldeza.hbguard.R;
import com.eldeza.hbguard.heart.HeartHistoryActivity;
import com.eldeza.report.model.HeartReport;
import com.eldeza.utils.DateFormatUtil;
import com.eldeza.utils.GraphicaUtils;
import com.eldeza.utils.ScreenUtils;
import com.eldeza.utils.UrlApi;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.GraphicalView;

public class HeartReportFragment extends Fragment implements OnClickListener {
	private LayoutInflater inflater;
	private View mView;

	private LinearLayout llHeartcurve;
	private TextView tvRecordDanWei;
	private FrameLayout heartround;
	private TextView tvRecordweek;
	private TextView tvRcordMoon;
	private ImageView ivReportLeft;
	private ImageView ivReportRigh;
	private TextView tvWeekReport;
	private TextView tvMoonReport;

	private TextView mRecordcontent;

	private TextView tvAvg;
	private TextView tvMax;
	private TextView tvMin;
	private TextView tvSuggest;
	private TextView tvHeartSum;

	private TextView rank1, rank2, rank3, rank4, rank5, rank6, rank7;
	private TextView cent1, cent2, cent3, cent4, cent5, cent6, cent7;

	private HeartReport heartReport;

	private GraphicalView roundView;

	private TextView tvYichang;

	private GraphicalView graphicalView;

	/**
	 * Month number used in month mode; the arrows keep it between 1 and 12.
	 */
	private Integer moonInt;
	/**
	 * Current range sent with every request and forwarded to HeartHistoryActivity.
	 */
	private String start;
	private String over;
	/**
	 * Week offset from the current week: 0 is this week, negative values are earlier weeks.
	 */
	private int weekInt = 0;

	private ImageView ivJiantou;

	/**
	 * The layout is inflated here rather than in onCreateView, and initView looks up ids in the
	 * host activity, so the activity's own content must already hold those views when this runs.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inflater = LayoutInflater.from(getActivity());
		mView = inflater.inflate(R.layout.fragment_heart, null);
		moonInt = DateFormatUtil.getMoon();
		heartReport = new HeartReport();
		// initView must come before callView, because the response callback writes into the views
		// it assigns.
		initView();
		callView();
	}

	/**
	 * Loads the current Monday-to-Sunday week; it does not reset weekInt, which onHiddenChanged
	 * does before calling it.
	 */
	private void callView() {
		start = DateFormatUtil.getMondayOfThisWeek();
		over = DateFormatUtil.getSundayOfThisWeek();
		getJsonValue(start, over);

	}

	private void initView() {
		llHeartcurve = (LinearLayout) mView.findViewById(R.id.ll_heartcurve);

		tvRecordDanWei = (TextView) getActivity().findViewById(
				R.id.tv_recordcontent);
		tvRecordDanWei.setVisibility(View.GONE);

		heartround = (FrameLayout) mView.findViewById(R.id.ll_heartround);

		tvRecordweek = (TextView) getActivity().findViewById(
				R.id.tv_recordweek);
		tvRcordMoon = (TextView) getActivity()
				.findViewById(R.id.tv_recordmoon);

		ivReportLeft = (ImageView) getActivity()
				.findViewById(R.id.tv_recordleft);
		ivReportRigh = (ImageView) getActivity().findViewById(
				R.id.tv_recordright);

		tvWeekReport = (TextView) getActivity().findViewById(
				R.id.tv_weekreport);
		tvMoonReport = (TextView) getActivity().findViewById(
				R.id.tv_monthreport);
		ivReportLeft = (ImageView) getActivity()
				.findViewById(R.id.tv_recordleft);
		ivReportRigh = (ImageView) getActivity().findViewById(
				R.id.tv_recordright);

		mRecordcontent = (TextView) getActivity().findViewById(
				R.id.tv_recordcontent);

		tvYichang = (TextView) mView.findViewById(R.id.tv_heartyichang);
		tvAvg = (TextView) mView.findViewById(R.id.tv_reportheartavg);
		tvMax = (TextView) mView.findViewById(R.id.reportheartmaxvalue);
		tvMin = (TextView) mView.findViewById(R.id.reportheartminvalue);
		ivJiantou = (ImageView) mView.findViewById(R.id.reportheartjiantou);
		tvSuggest = (TextView) mView.findViewById(R.id.tv_heartsuggest);
		tvHeartSum = (TextView) mView.findViewById(R.id.tv_heart_sum);

		rank1 = (TextView) mView.findViewById(R.id.tv_heart_rank1);
		rank2 = (TextView) mView.findViewById(R.id.tv_heart_rank2);
		rank3 = (TextView) mView.findViewById(R.id.tv_heart_rank3);
		rank4 = (TextView) mView.findViewById(R.id.tv_heart_rank4);
		rank5 = (TextView) mView.findViewById(R.id.tv_heart_rank5);
		rank6 = (TextView) mView.findViewById(R.id.tv_heart_rank6);
		rank7 = (TextView) mView.findViewById(R.id.tv_heart_rank7);

		cent1 = (TextView) mView.findViewById(R.id.tv_heart_cent1);
		cent2 = (TextView) mView.findViewById(R.id.tv_heart_cent2);
		cent3 = (TextView) mView.findViewById(R.id.tv_heart_cent3);
		cent4 = (TextView) mView.findViewById(R.id.tv_heart_cent4);
		cent5 = (TextView) mView.findViewById(R.id.tv_heart_cent5);
		cent6 = (TextView) mView.findViewById(R.id.tv_heart_cent6);
		cent7 = (TextView) mView.findViewById(R.id.tv_heart_cent7);

		mRecordcontent.setText("单位： bpm");
		tvWeekReport.setOnClickListener(this);
		tvMoonReport.setOnClickListener(this);
		ivReportLeft.setOnClickListener(this);
		ivReportRigh.setOnClickListener(this);
		tvYichang.setOnClickListener(this);
		// Initial week label; the arrows later replace it with "start 至 over".
		tvRecordweek.setText(DateFormatUtil.getReportNewWeek());



	}

	/**
	 * The tabs switch mode by toggling which range label is visible. The week tab rebuilds the
	 * range from the current weekInt, so an earlier offset is kept; the month tab uses the current
	 * moonInt.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_weekreport:
			tvRecordweek.setVisibility(View.VISIBLE);
			tvRcordMoon.setVisibility(View.GONE);
			start = DateFormatUtil.getStartWeek(weekInt);
			over = DateFormatUtil.getOverWeek(weekInt);
			tvWeekReport.setBackgroundResource(R.drawable.shape_oval2text);
			tvMoonReport.setBackgroundResource(R.drawable.shape_ovaltext);
			getJsonValue(start, over);
			break;
		case R.id.tv_monthreport:
			tvRecordweek.setVisibility(View.GONE);
			tvRcordMoon.setVisibility(View.VISIBLE);
			tvMoonReport.setBackgroundResource(R.drawable.shape_oval2text);
			tvWeekReport.setBackgroundResource(R.drawable.shape_ovaltext);
			start = DateFormatUtil.getMoonOne(moonInt);
			over = DateFormatUtil.getMoonLast(moonInt);
			getJsonValue(start, over);
			break;
		case R.id.tv_recordleft:
			// In week mode weekInt has no bound. For example, pressing left twice from 0 gives -2,
			// which is passed to getStartWeek and getOverWeek.
			if (tvRecordweek.getVisibility() == View.VISIBLE) {
				weekInt--;
				start = DateFormatUtil.getStartWeek(weekInt);
				over = DateFormatUtil.getOverWeek(weekInt);
				tvRecordweek.setText(start + " 至 " + over);
				getJsonValue(start, over);

			} else if (tvRcordMoon.getVisibility() == View.VISIBLE) {
				// Month is clamped rather than wrapped into another year, so pressing left in
				// month 1 reloads month 1.
				if (moonInt == 1) {
					moonInt = 1;
				} else {
					moonInt = moonInt - 1;
				}
				tvRcordMoon.setText(moonInt + "月");
				start = DateFormatUtil.getMoonOne(moonInt);
				over = DateFormatUtil.getMoonLast(moonInt);
				getJsonValue(start, over);
			}
			break;

		case R.id.tv_recordright:
			if (tvRecordweek.getVisibility() == View.VISIBLE) {
				weekInt++;
				start = DateFormatUtil.getStartWeek(weekInt);
				over = DateFormatUtil.getOverWeek(weekInt);
				tvRecordweek.setText(start + " 至 " + over);
				getJsonValue(start, over);

			} else if (tvRcordMoon.getVisibility() == View.VISIBLE) {
				// Same clamp at the upper end: pressing right in month 12 reloads month 12.
				if (moonInt == 12) {
					moonInt = 12;
				} else {
					moonInt = moonInt + 1;
				}
				tvRcordMoon.setText(moonInt + "月");
				start = DateFormatUtil.getMoonOne(moonInt);
				over = DateFormatUtil.getMoonLast(moonInt);
				getJsonValue(start, over);
			}
			break;

		// Opens the history screen for the range currently shown, passed as "start" and "over"
		// extras.
		case R.id.tv_heartyichang:
			Intent intent = new Intent();
			intent.setClass(getActivity(), HeartHistoryActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("start", start);
			bundle.putString("over", over);
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Returns the view built in onCreate, so the same instance is handed back on every call.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return mView;
	}

	/**
	 * Every range change triggers a new request. The curve is redrawn on both success and failure;
	 * an answer that is not a report changes nothing.
	 */
	public void getJsonValue(String start, String over) {
		// Parameters are appended directly, so HeartReportUrl must already end with the query
		// separator; start and over are concatenated as given.
		String url = UrlApi.HeartReportUrl;
		url = url + "user_id=" + MyApplication.UserInfo.id
				+ "&checktimeStart=" + start + "&checktimeEnd=" + over;
		Log.i("url", url);
		StringRequest stringrequest = new StringRequest(Method.GET, url,

				new Response.Listener<String>() {

					@Override
					public void onResponse(String json) {
						// The reply can arrive after the fragment has detached; returning here
						// avoids touching views with no activity.
						if (getActivity() == null) {
							return;
						}
						Gson gson = new Gson();
						HeartReport report;
						// Malformed JSON is treated like a null result: the previous report and
						// views are left as they were.
						try {
							report = gson.fromJson(json, HeartReport.class);
						} catch (JsonSyntaxException e) {
							report = null;
						}
						if (report == null) {
							return;
						}
						heartReport = report;
						// Order matters: the curve is drawn first, then the pie is cleared, text
						// is reset to zeros, and only then are details and the pie filled. If
						// archiveHRVECG is null, the pie stays empty and the text stays zero.
						getWeekOrMoon();
						heartround.removeAllViews();

						// Resetting first keeps values from an earlier range from surviving when
						// this response has no detail data.
						setTextValue();

						if (heartReport.archiveHRVECG != null) {
							if (heartReport.archiveHRVECG.detailData != null) {
								setTextValue(heartReport.archiveHRVECG.detailData);
							}

							getRoundView();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						// With an empty report, getValues supplies three zeros, so the curve goes
						// flat; the text and pie keep their previous values.
						heartReport = new HeartReport();
						getWeekOrMoon();
					}
				});
		MyApplication.getHttpQueues().add(stringrequest);

	}

	/**
	 * Builds the pie from the seven counts, in the same order as rank1–rank7 and cent1–cent7; with
	 * no detail data it leaves the container untouched.
	 */
	private void getRoundView() {
		List<Integer> list = new ArrayList<Integer>();
		if (heartReport.archiveHRVECG == null
				|| heartReport.archiveHRVECG.detailData == null) {
			return;

		}
		HeartReport.DetailData result = heartReport.archiveHRVECG.detailData;

		list.add(Integer.valueOf(result.good));
		list.add(Integer.valueOf(result.arrhythmia));
		list.add(Integer.valueOf(result.polycardia));
		list.add(Integer.valueOf(result.cardiac_arrhythmia));
		list.add(Integer.valueOf(result.arrest));
		list.add(Integer.valueOf(result.drain_bo));
		list.add(Integer.valueOf(result.atrial_premature_beat));
		// The chart helper's result is null-checked before it is added.
		roundView = (GraphicalView) GraphicaUtils.getPieChartView(
				getActivity(), list);

		heartround.removeAllViews();
		if (roundView != null) {
			heartround.addView(roundView);
		}

	}

	/**
	 * tag is 1 for month mode and 0 for week mode, as chosen by getWeekOrMoon.
	 */
	private void getCurve(int tag) {
		List<Double> values = new ArrayList<Double>();
		values = getValues(values);
		GraphicaUtils.getInstance();
		GraphicaUtils.getInstance();
		graphicalView = (GraphicalView) GraphicaUtils.getWeekCurveView(
				getActivity(), values, "heart", tag);
		llHeartcurve.removeAllViews();
		if(graphicalView!=null){
			llHeartcurve.addView(graphicalView);
		}
	}
	
	/**
	 * Zero defaults used before each fill; padding 1 puts the arrow at the far left of the scale.
	 */
	public void setTextValue(){
		tvAvg.setText("0bpm");
		tvMax.setText("0bpm");
		tvMin.setText("0bpm");
		ivJiantou.setPadding(1, 0, 0, 0);
		tvSuggest.setText("保持身体健康");
		
		rank1.setText("0次");
		rank2.setText("0次");
		rank3.setText("0次");
		rank4.setText("0次");
		rank5.setText("0次");
		rank6.setText("0次");
		rank7.setText("0次");
		
		cent1.setText("(0%)");
		cent2.setText("(0%)");
		cent3.setText("(0%)");
		cent4.setText("(0%)");
		cent5.setText("(0%)");
		cent6.setText("(0%)");
		cent7.setText("(0%)");
		tvHeartSum.setText("0");
	}
	
	public void setTextValue(HeartReport.DetailData result) {

		tvAvg.setText(result.heartrate_a + "bpm");
		tvMax.setText("最大值： " + result.heartrate_h + "bpm");
		tvMin.setText("最小值： " + result.heartrate_l + "bpm");

		// Shift the arrow into the low / normal / high third of the scale
		int pading = ScreenUtils.getScreenWidth(getActivity());
		pading -= ScreenUtils.dip2px(getActivity(), 40);
		int pa = 0;
		// Example: screen 1080 px minus 40 dp at density 3 (120 px) gives 960; an average of 75
		// falls in 60–99, so pa is 1, giving 960*1/3 = 320 and a padding of 350.
		int rateval = Integer.valueOf(result.heartrate_a);
		if (rateval < 60) {
			pa = 0;
		} else if (60 <= rateval && rateval < 100) {
			pa = 1;
		} else if (rateval >= 100) {
			pa = 2;
		}
		// Multiplying before dividing matters: pa/3 alone would always be 0 in integer arithmetic.
		pading = pading * pa / 3;
		ivJiantou.setPadding(pading + 30, 0, 0, 0);
		// The tip is read from heartReport rather than result; this overload is only called once
		// archiveHRVECG is known to be non-null.
		tvSuggest.setText(heartReport.archiveHRVECG.healthTip);

		rank1.setText(result.good + "次");
		rank2.setText(result.arrhythmia + "次");
		rank3.setText(result.polycardia + "次");
		rank4.setText(result.cardiac_arrhythmia + "次");
		rank5.setText(result.arrest + "次");
		rank6.setText(result.drain_bo + "次");
		rank7.setText(result.atrial_premature_beat + "次");

	 // The numerator is a float, so each division is a float division. Example: good 45 with total
	 // 60 gives 0.75.
	 float []	baifen =new float[]
				{ 
		Float.valueOf(result.good) / Integer.valueOf(result.total)
				, Float.valueOf(result.arrhythmia)
						/ Integer.valueOf(result.total)
				, Float.valueOf(result.polycardia)
						/ Integer.valueOf(result.total)
				, Float.valueOf(result.cardiac_arrhythmia)
						/ Integer.valueOf(result.total)
				, Float.valueOf(result.arrest) / Integer.valueOf(result.total)
				, Float.valueOf(result.drain_bo) / Integer.valueOf(result.total)
				, Float
						.valueOf(result.atrial_premature_beat)
						/ Integer.valueOf(result.total) };

			// Each share is rounded on its own to a whole percent (0.75 becomes 75), so the seven
			// shown values need not add up to 100.
			for(int i=0;i<baifen.length;i++){
				baifen[i]=Math.round(baifen[i]*100);
			}

		cent1.setText("(" + (int)baifen[0] + "%)");
		cent2.setText("(" + (int)baifen[1] + "%)");
		cent3.setText("(" + (int)baifen[2] + "%)");
		cent4.setText("(" + (int)baifen[3] + "%)");
		cent5.setText("(" + (int)baifen[4] + "%)");
		cent6.setText("(" + (int)baifen[5] + "%)");
		cent7.setText("(" + (int)baifen[6] + "%)");
		tvHeartSum.setText(result.total);
	}

	/**
	 * Fills the given list from heartRateList. A report with no archiveHRVECG yields three zeros
	 * as a flat placeholder, while a null list returns the input list unchanged (empty when called
	 * from getCurve).
	 */
	public List<Double> getValues(List<Double> values) {
		if (heartReport.archiveHRVECG != null) {
			if (heartReport.archiveHRVECG.heartRateList == null) {
				return values;
			}
			for (int i = 0; i < heartReport.archiveHRVECG.heartRateList.size(); i++) {
				values.add(Double
						.valueOf(heartReport.archiveHRVECG.heartRateList.get(i)));
				Log.i("heartRateList",
						heartReport.archiveHRVECG.heartRateList.get(i) + "");
			}

		} else {
			values.add(0.00);
			values.add(0.00);
			values.add(0.00);
		}
		return values;
	}

	/**
	 * The month label is visible exactly when the week label is GONE, so this picks the curve
	 * style for the current mode.
	 */
	protected void getWeekOrMoon() {
		if (tvRecordweek.getVisibility() == View.GONE) {
			getCurve(1);
		} else {
			getCurve(0);
		}
	}

	/**
	 * When the fragment is shown again, initView re-fetches the activity views and re-registers
	 * listeners. The fragment is then forced back to week mode at offset 0 and reloads the current
	 * week; moonInt is kept.
	 */
	public void onHiddenChanged(boolean hidden) {

		super.onHiddenChanged(hidden);
		if (!hidden) {
			initView();
			tvRecordweek.setVisibility(View.VISIBLE);
			tvRcordMoon.setVisibility(View.GONE);
			tvWeekReport.setBackgroundResource(R.drawable.shape_oval2text);
			tvMoonReport.setBackgroundResource(R.drawable.shape_ovaltext);
			weekInt = 0;
			callView();

		}
	}
}
