/*
 * Shows a sleep report for a week or a month as a line chart of total, deep and light sleep, plus
 * a pie chart and counts of nights that met or missed the standard. The view is inflated once in
 * onCreate, which binds widgets from both this layout and the host activity and then requests the
 * current Monday-to-Sunday range. getSleepRecordJson fetches JSON with Volley and parses it into
 * the shared sleepReportInfo field. It then redraws the curve through getWeekOrMoon and, on a
 * success code, the pie and counts through getRoundView. Tab and arrow clicks change the range and
 * refetch, and whether the week label is visible decides which mode is active.
 */
package com.eldeza.activitys.record;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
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
import com.eldeza.report.model.SleepReportInfo;
import com.eldeza.utils.DateFormatUtil;
import com.eldeza.utils.GraphicaUtils;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.GraphicalView;

public class SleepReportFragment extends Fragment implements View.OnClickListener {
	private TextView tvSleepReach, tvSleepNoReach, tvSleepSum, tvSleepCent1,
			tvSleepCent2, tvSleepSuggest;
	
	private GraphicalView graphicalView;// 曲线图
	private GraphicalView roundView;// 圆饼图
	private LinearLayout llSleeptcurve; // 曲线布局
	private FrameLayout flSleepround;// 圆饼布局
	private View mView;
	private LayoutInflater inflater;
	private TextView tvRecordweek,tvRcordMoon,tvWeekReport,tvMoonReport;
	/**
	 * Offset in weeks from the current week passed to getStartWeek/getOverWeek: 0 is this week, -1
	 * the week before.
	 */
	private int weekInt = 0;
	/**
	 * start and over keep the week range last requested, so the week tab refetches the week the
	 * user had paged to.
	 */
	private String over, start,sleeptype;
    /**
     * Month number, kept between 1 and 12 by the arrow handlers; it never wraps into another year.
     */
    private Integer moonInt;
    /**
     * Last parsed response; getValues reads it, so it must be assigned before getWeekOrMoon runs.
     */
    private SleepReportInfo sleepReportInfo;
    
    private ImageView ivReportLeft,ivReportRigh;//左翻页，右翻页
    private TextView mSleepTime,mSleepUp,mSleepDown;//睡眠计时

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(getActivity());
		// Inflating here with no parent lets initView and the first request run before
		// onCreateView, which only returns this same view; the host activity must already hold the
		// ids looked up in initView.
		mView = inflater.inflate(R.layout.fragment_sleepreport, null);
		moonInt = DateFormatUtil.getMoon();// 获取当前月份
		initView();
		callView();
	}

	/**
	 * Also called from onHiddenChanged, so each showing resets sleepReportInfo to an empty object
	 * and reattaches every listener.
	 */
	private void initView() {
		sleeptype = "sleeptime";
		llSleeptcurve = (LinearLayout) mView.findViewById(R.id.ll_sleepcurve);
		flSleepround = (FrameLayout) mView.findViewById(R.id.fl_sleepround);
		tvSleepReach = (TextView) mView.findViewById(R.id.tv_sleep_reach);
		tvSleepNoReach = (TextView) mView.findViewById(R.id.tv_sleep_noreach);
		tvSleepSum = (TextView) mView.findViewById(R.id.tv_sleep_sum);
		tvSleepCent1 = (TextView) mView.findViewById(R.id.tv_sleep_cent1);
		tvSleepCent2 = (TextView) mView.findViewById(R.id.tv_sleep_cent2);
		tvSleepSuggest = (TextView) mView.findViewById(R.id.tv_sleepsuggest);
		tvRecordweek = (TextView) getActivity().findViewById(R.id.tv_recordweek);
		tvRcordMoon = (TextView) getActivity().findViewById(R.id.tv_recordmoon);
		ivReportLeft=(ImageView) getActivity().findViewById(R.id.tv_recordleft);
		ivReportRigh=(ImageView) getActivity().findViewById(R.id.tv_recordright);
		tvWeekReport=(TextView) getActivity().findViewById(R.id.tv_weekreport);
		tvMoonReport=(TextView) getActivity().findViewById(R.id.tv_monthreport);
		sleepReportInfo = new SleepReportInfo();
		
		ivReportLeft=(ImageView) getActivity().findViewById(R.id.tv_recordleft);
		ivReportRigh=(ImageView) getActivity().findViewById(R.id.tv_recordright);
		mSleepTime=(TextView) getActivity().findViewById(R.id.report_sleeptime);
		mSleepDown=(TextView) getActivity().findViewById(R.id.report_sleepdowntime);
		mSleepUp=(TextView) getActivity().findViewById(R.id.report_sleepuptime);
		//点击事件监听
		mSleepDown.setVisibility(View.GONE);
		mSleepUp.setVisibility(View.GONE);
		mSleepTime.setVisibility(View.GONE);
		mSleepTime.setOnClickListener(this);
		mSleepDown.setOnClickListener(this);
		mSleepUp.setOnClickListener(this);
		tvWeekReport.setOnClickListener(this);
		tvMoonReport.setOnClickListener(this);
		ivReportLeft.setOnClickListener(this);
		ivReportRigh.setOnClickListener(this);
		
		tvRecordweek.setText(DateFormatUtil.getReportNewWeek());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return mView;
	}

	private void callView() {
		start=DateFormatUtil.getMondayOfThisWeek();
		over=DateFormatUtil.getSundayOfThisWeek();
		getSleepRecordJson(start, over);	// 睡眠数据
	}

	/**
	 * tag is 0 for week mode and 1 for month mode, as chosen by getWeekOrMoon; the three series
	 * are passed in the order of titles.
	 */
	private void getCurve(int tag) {
		String[] titles = { "睡眠总时长", "深睡时长", "浅睡时长" };
		List<double[]> values = new ArrayList<double[]>();
	
       values=	 getValues(values);
       
       GraphicaUtils .getInstance();
       GraphicaUtils .getInstance();
		graphicalView = (GraphicalView) GraphicaUtils.getAChartDoubleLine(
				getActivity(), titles, values,tag);

		// Removing the old chart first keeps repeated fetches from stacking charts; if the builder
		// returns null the area stays empty.
		llSleeptcurve.removeAllViews();
		if (graphicalView != null)
			llSleeptcurve.addView(graphicalView);
	}
	

	/**
	 * Does nothing when archiveSleep is null. The counts are strings, so a non-numeric value makes
	 * Integer.valueOf or Float.valueOf throw NumberFormatException.
	 */
	private void getRoundView(SleepReportInfo sleepInfo) {
		List<Integer> listData = new ArrayList<Integer>();
       if(sleepInfo.archiveSleep!=null){ 
    	   SleepReportInfo. AnalysResult result = sleepInfo.archiveSleep.analysResult;
		listData.add(Integer.valueOf(result.standard));
		listData.add(Integer.valueOf(result.subStandard));
		float[] baifen = new float[] {
				Float.valueOf(result.standard)/Integer.valueOf(result.totalTimes).intValue(),
				Float.valueOf(result.subStandard)/ Integer.valueOf(result.totalTimes).intValue() };
		// 换算为百分比并取整
		for (int i = 0; i < baifen.length; i++) {
			// Each share is rounded on its own, so the two can sum to 101: standard 1 and
			// subStandard 7 of 8 give 12.5 and 87.5, which round to 13 and 88.
			baifen[i] = (float) (Math.round(baifen[i] * 100));
		}
		// 显示数据
		tvSleepReach.setText(result.standard + "次");
		tvSleepNoReach
				.setText(result.subStandard + "次");
		tvSleepSum.setText(result.totalTimes+ "");
		tvSleepCent1.setText("(" + ((int)baifen[0]) + "%)");
		tvSleepCent2.setText("(" + ( (int)baifen[1]) + "%)");
		// healthTip is rendered as HTML markup rather than plain text.
		tvSleepSuggest.setText(Html.fromHtml(sleepInfo.archiveSleep.healthTip));// 身体建议
		

		roundView = (GraphicalView) GraphicaUtils.getPieChartView(
				getActivity(), listData);

		flSleepround.removeAllViews();// 移除视图
		if (roundView != null)// 重新添加视图
			flSleepround.addView(roundView);
     }
	}

	
	/**
	 * Appends three arrays, one per series, where index i is the same day in every list; the deep
	 * and light lists are read with the keep-time index, so they must be at least as long as
	 * sleepKeepTimeList.
	 */
	public List<double[]> getValues(List<double[]> values){
 	   if(sleepReportInfo.archiveSleep!=null){
 			 double[] value=new double[sleepReportInfo.archiveSleep.sleepKeepTimeList.size()];
 			 double[] value2=new double[sleepReportInfo.archiveSleep.sleepKeepTimeList.size()];
 			 double[] value3=new double[sleepReportInfo.archiveSleep.sleepKeepTimeList.size()];
 			for (int i = 0; i < sleepReportInfo.archiveSleep.sleepKeepTimeList.size(); i++) {
 				value[i]=Double.valueOf(sleepReportInfo.archiveSleep.sleepKeepTimeList.get(i));
 				value2[i]=Double.valueOf(sleepReportInfo.archiveSleep.sleepDeepTimeList.get(i));
 				value3[i]=Double.valueOf(sleepReportInfo.archiveSleep.sleepLightTimeList.get(i));
 			  }
 			 values.add(value);
 			 values.add(value2);
 			 values.add(value3);
 			 return values;
 		   }else{
 			   // Without archive data, three two-point zero series still give the chart flat lines
 			   // to draw.
 			   values.add(new double[]{ 0, 0});
 			   values.add(new double[]{ 0, 0});
 			   values.add(new double[]{ 0, 0});
 			  return values;
 		}
	}
	
	
	/**
	 * 获取网络数据
	 */
	protected void getSleepRecordJson(String start,String over) {
		
		String url = "http://health.example/archives/sleep_query?userId="+ MyApplication.UserInfo.id + "&beginDate=" + start+ "&endDate=" + over;
	    StringRequest	request = new StringRequest(Request.Method.GET, url,new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
                       // The response can arrive after the fragment is detached; with no activity
                       // the views must not be touched.
                       if (getActivity() == null) {
                    	   return;
                       }
                       Gson gson=new Gson();
                       SleepReportInfo info;
                       // Malformed JSON is treated like no response: the previous data and screen
                       // are kept.
                       try {
                       	info = gson.fromJson(arg0, SleepReportInfo.class);
                       } catch (JsonSyntaxException e) {
                       	info = null;
                       }
                       if (info == null) {
                       	return;
                       }
                       sleepReportInfo = info;
                       // resultcode "1" redraws curve and pie; any other code still redraws the
                       // curve from the new info but empties the pie area and the count labels.
                       if(sleepReportInfo.resultcode.equals("1")){
                    	   getWeekOrMoon();
                    	   getRoundView(sleepReportInfo);
                       }else{
                    	   getWeekOrMoon();
                    	   flSleepround.removeAllViews();
                    	   tvSleepReach.setText("");
                    	   tvSleepNoReach.setText("");
                    	   tvSleepSum.setText("");
                    	   tvSleepCent1.setText("");
                    	   tvSleepCent2.setText("");
                       }
                     
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// On a network error the data is replaced with a fresh object before the
						// curve is redrawn.
						sleepReportInfo = new SleepReportInfo();
						getWeekOrMoon();
					}
				});
	    // Volley runs the request off the main thread and delivers both callbacks on the main
	    // thread.
	    MyApplication.getHttpQueues().add(request);
	}
	/**
	 * 注入新的数据
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each time the fragment is shown it returns to week mode at the current week: weekInt
		// goes to 0 and callView recomputes start and over, while moonInt keeps its value.
		if(!hidden){
			initView();//初始化View
			tvRecordweek.setVisibility(View.VISIBLE);
			tvRcordMoon.setVisibility(View.GONE);
			tvWeekReport.setBackgroundResource(R.drawable.shape_oval2text);
			tvMoonReport.setBackgroundResource(R.drawable.shape_ovaltext);
			weekInt = 0;
			callView();
		}
	}
	
	/**
	 * The mode is read from the week label: GONE means month mode (tag 1), anything else week mode
	 * (tag 0).
	 */
	protected  void getWeekOrMoon() {
		if(tvRecordweek.getVisibility()==View.GONE){
			getCurve( 1);
		}else{
			getCurve( 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Refetches the stored week range rather than recomputing this week.
		case R.id.tv_weekreport:
			//周睡眠数据
			tvRecordweek.setVisibility(View.VISIBLE);
			tvRcordMoon.setVisibility(View.GONE);
			tvWeekReport.setBackgroundResource(R.drawable.shape_oval2text);
			tvMoonReport.setBackgroundResource(R.drawable.shape_ovaltext);
			getSleepRecordJson(start, over);
			break;
		case R.id.tv_monthreport: {
			//月睡眠数据
			tvRecordweek.setVisibility(View.GONE);
			tvRcordMoon.setVisibility(View.VISIBLE);
			tvMoonReport.setBackgroundResource(R.drawable.shape_oval2text);
			tvWeekReport.setBackgroundResource(R.drawable.shape_ovaltext);
			// Uses moonInt, so the month shown is the one last paged to.
			String startmoon=DateFormatUtil.getMoonOne(moonInt);
		    String overmoon=DateFormatUtil.getMoonLast(moonInt);
			getSleepRecordJson(startmoon, overmoon);
			break;
		}
		case R.id.tv_recordleft:
			//上周
			if(tvRecordweek.getVisibility()==View.VISIBLE){
				// Going from weekInt 0 to -1 fetches the previous Monday-to-Sunday range and shows
				// it as "start 至 over".
				weekInt--;
				start = DateFormatUtil.getStartWeek(weekInt);
				over = DateFormatUtil.getOverWeek(weekInt);
				tvRecordweek.setText(start + " 至 " + over);
				getSleepRecordJson(start, over);
			}else if(tvRcordMoon.getVisibility()==View.VISIBLE){
				//上月
				if (moonInt == 1) {
					moonInt = 1;
				} else {
					moonInt = moonInt - 1;
				}
				tvRcordMoon.setText(moonInt + "月");
				String startmoon=DateFormatUtil.getMoonOne(moonInt);
			    String overmoon=DateFormatUtil.getMoonLast(moonInt);
				getSleepRecordJson(startmoon, overmoon);
			}
			
			break;
		case R.id.tv_recordright:
			//下周
			if(tvRecordweek.getVisibility()==View.VISIBLE){
				// No upper bound on weekInt, so weeks after the current one can be requested.
				weekInt++;
				start = DateFormatUtil.getStartWeek(weekInt);
				over = DateFormatUtil.getOverWeek(weekInt);
				
				tvRecordweek.setText(start + " 至 " + over);
				getSleepRecordJson(start, over);
			}else if(tvRcordMoon.getVisibility()==View.VISIBLE){
				//下月
				if (moonInt == 12) {
					moonInt = 12;
				} else {
					moonInt = moonInt + 1;
				}
				tvRcordMoon.setText(moonInt + "月");
				String startmoon=DateFormatUtil.getMoonOne(moonInt);
			    String overmoon=DateFormatUtil.getMoonLast(moonInt);
				getSleepRecordJson(startmoon, overmoon);
			}
			
			
			break;
		default:
			break;
		}
	}
	
}
