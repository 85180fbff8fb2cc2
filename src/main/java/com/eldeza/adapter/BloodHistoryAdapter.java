/*
 * Binds blood-pressure history records to list rows. Each row shows a time cut from the record's
 * timestamp and the systolic and diastolic readings as HTML, with each number coloured by range.
 * getView reuses a row's holder through the view tag and rebuilds all three texts on every call.
 */
package com.eldeza.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldeza.hbguard.R;
import com.eldeza.model.inspect.BloodHistory;

import java.util.List;

public class BloodHistoryAdapter extends BaseAdapter {
	private Context mContext;
	private List<BloodHistory.BloodPresslist> bloodPresslists;
	/**
	 * Scratch fields that each getView call overwrites; they carry nothing from one row to the
	 * next.
	 */
	private int mFlex;
	private int mDistole;
	private String mflexContent;
	private String mDistoleContent;
	private LayoutInflater inflater;
	private String historyTime;

	public BloodHistoryAdapter(Context mContext, List<BloodHistory.BloodPresslist> bloodPresslists) {
		this.mContext = mContext;
		this.bloodPresslists = bloodPresslists;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return bloodPresslists.size();
	}

	@Override
	public Object getItem(int position) {
		return bloodPresslists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is made on each call, but the tagged one replaces it when a row is
		// recycled.
		viewHodler hodler = new viewHodler();

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.item_blood_history, null);
			hodler.mTvDistole = (TextView) convertView.findViewById(R.id.tv_bloodhistoryfay);
			hodler.mTvFlex = (TextView) convertView.findViewById(R.id.tv_bloodhistoryf);
			hodler.mTvTime = (TextView) convertView.findViewById(R.id.tv_bloodhistorytime);
			convertView.setTag(hodler);

		} else {

			hodler = (viewHodler) convertView.getTag();

		}
		historyTime = bloodPresslists.get(position).recordTs;
		// Keeps characters 10 to 15. For a stamp shaped yyyy-MM-dd HH:mm:ss that is the space and
		// HH:mm. A string shorter than 16 characters throws StringIndexOutOfBoundsException.
		historyTime = historyTime.substring(10, 16);
		// Both pressures must be decimal integer strings, or Integer.valueOf throws
		// NumberFormatException.
		mFlex = Integer.valueOf(bloodPresslists.get(position).hightPress);
		mDistole = Integer.valueOf(bloodPresslists.get(position).lowPress);
		// Values from 70 to 200 inclusive are blue and anything else is red, so 120 is blue while
		// 65 and 210 are red. Diastolic uses the same range below.
		if (mFlex <= 200 && mFlex >= 70) {
			mflexContent ="收缩压"+ "<font color='blue'>" + mFlex + "</font>"+"mmHg";

		} else {
			mflexContent = "收缩压"+"<font color='red'>" + mFlex + "</font>"+"mmHg";

		}
		if (mDistole <= 200 && mDistole >= 70) {
			mDistoleContent ="舒张压"+ "<font color='blue'>" + mDistole + "</font>"+"mmHg";
		} else {
			mDistoleContent = "舒张压"+"<font color='red'>" + mDistole + "</font>"+"mmHg";
		}
		hodler.mTvDistole.setText(Html.fromHtml(mDistoleContent));
		hodler.mTvFlex.setText(Html.fromHtml(mflexContent));
		hodler.mTvTime.setText(historyTime);
		return convertView;
	}
	public class viewHodler {
		private TextView mTvDistole;
		private TextView mTvFlex;
		private TextView mTvTime;
	}
}
