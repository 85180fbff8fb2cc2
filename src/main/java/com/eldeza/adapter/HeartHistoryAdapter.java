/*
 * Feeds a list view with heart-rate rows taken from one of two sources, chosen by which
 * constructor built the adapter. Every data method branches on whether yic is null. With a
 * HeartHistory, each row shows a shortened time, the heart rate, and a status text whose color
 * depends on the record's flag. With a HeartYiCInfo.Yic, each row shows the full time and the
 * heart rate, and always uses the abnormal status text and color.
 */
package com.eldeza.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldeza.hbguard.R;
import com.eldeza.report.model.HeartHistory;
import com.eldeza.report.model.HeartYiCInfo;

public class HeartHistoryAdapter extends BaseAdapter{

	private Context mContext;
	private LayoutInflater inflater;
	private HeartHistory history;
	private HeartYiCInfo.Yic yic;
	/**
	 * History mode: yic stays null, and that null is what selects the history branch everywhere
	 * else.
	 */
	public HeartHistoryAdapter(Context context, HeartHistory data) {
		mContext = context;
		history = data;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Yic mode: history stays null, so only the yic branches may run for this instance.
	 */
	public HeartHistoryAdapter(Context context, HeartYiCInfo.Yic data) {
		mContext = context;
		yic = data;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		if (yic == null) {
			// A null info list counts as an empty list here.
			return history.info == null ? 0 : history.info.size();
		}else {
			return yic.info.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return yic == null ? history.info.get(position) : yic.info.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder is stored in the row's tag, so findViewById runs only when a row is first
		// inflated; recycled rows reuse the cached views.
		ViewHodler hodler;
		if (convertView == null) {
			 hodler = new ViewHodler();
			 convertView = inflater.inflate(R.layout.item_heart_history, null);
			 hodler.time = (TextView) convertView.findViewById(R.id.tv_historytime);
			 hodler.value = (TextView) convertView.findViewById(R.id.tv_historyvalue);
			 hodler.flag = (TextView) convertView.findViewById(R.id.tv_historyflag);
			 convertView.setTag(hodler);
		}else {
			hodler = (ViewHodler) convertView.getTag();
		}
		
		if (yic == null) {
			// Only the first five characters of the time are shown; "08:30:15", for example,
			// becomes "08:30".
			hodler.time.setText(history.info.get(position).time.substring(0,5));
			hodler.value.setText(history.info.get(position).heartrate);
			// A flag of exactly "0" gets the first color and text; any other value gets the
			// abnormal color and text.
			if (history.info.get(position).flag.equals("0")) {
				hodler.flag.setTextColor(Color.parseColor("#00A8E1"));
				hodler.flag.setText("正常");
			}else {
				hodler.flag.setTextColor(Color.parseColor("#FF2525"));
				hodler.flag.setText("有异常");
			}
		}else {
			String timee = yic.info.get(position).time.substring(0,10);
			// Yic rows show the whole time string, unlike history rows, which cut it to five
			// characters.
			hodler.time.setText(yic.info.get(position).time);
			hodler.value.setText(yic.info.get(position).heartrate);
			// Yic rows never check a flag; each one is shown with the abnormal color and text.
			hodler.flag.setTextColor(Color.parseColor("#FF2525"));
			hodler.flag.setText("有异常");
		}
		return convertView;
	}
	
	private class ViewHodler{
		public TextView time;
		public TextView value;
		private TextView flag;
	}

}
