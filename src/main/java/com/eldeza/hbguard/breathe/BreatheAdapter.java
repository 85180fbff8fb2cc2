/*
 * List adapter for breathing-training history records. It shows each record's time of day, level
 * label and score in a recycled row layout, using a view holder stored in the row's tag.
 */
package com.eldeza.hbguard.breathe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldeza.hbguard.R;

import java.util.ArrayList;
import java.util.List;

public class BreatheAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<BreatheInfo> breatheInfos;

	public BreatheAdapter(Context mContext) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}
	/**
	 * infos must be non-null; a null info list is replaced with an empty one, so getCount returns
	 * 0.
	 */
	public BreatheAdapter(Context mContext,BreatheInfos infos) {
		this.mContext = mContext;
		this.breatheInfos = infos.info;
		if(breatheInfos==null){
			breatheInfos = new ArrayList<BreatheInfo>();
		}
		inflater = LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		return breatheInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return breatheInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This fresh holder is used only when a new row is inflated. On reuse it is replaced by
		// the holder stored in the recycled view's tag.
		viewHodle hodle = new viewHodle();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_breathe_history, null);
			hodle.flag = (TextView) convertView.findViewById(R.id.tv_historyflag);
			hodle.time = (TextView) convertView.findViewById(R.id.tv_historytime);
			hodle.value = (TextView) convertView.findViewById(R.id.tv_historyvalue);
			
			convertView.setTag(hodle);
		} else {
			hodle = (viewHodle) convertView.getTag();
		}
		
		// Takes characters 11-15, which is "HH:mm" for a "yyyy-MM-dd HH:mm:ss" string. A shorter
		// traintime throws StringIndexOutOfBoundsException.
		String time = breatheInfos.get(position).traintime.substring(11, 16);
		hodle.time.setText(time);
		String rank = "";
		// Same 0..3 level mapping as BreatheActivity. Unknown types show an empty label.
		switch (breatheInfos.get(position).traintype) {
		case 0:
			rank = "初级";
			break;
		case 1:
			rank = "中级";
			break;
		case 2:
			rank = "高级";
			break;
		case 3:
			rank = "爆发";
			break;

		default:
			break;
		}
		hodle.flag.setText(rank);
		hodle.value.setText(breatheInfos.get(position).score+"");
		return convertView;

	}

	class viewHodle {
		private TextView flag; //标志
		public TextView time;
		public TextView value;
	}

	

}
