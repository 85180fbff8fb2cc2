/*
 * Shows a list of medication plans. Each row gives the date range, dose time, effect, remark, name
 * and dose count in tablets. A row's edit button copies that plan's fields into a DrugInfo and
 * starts DrugAddActivity with it and the plan's mrid in the extras.
 */
package com.eldeza.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldeza.activitys.inspect.DrugAddActivity;
import com.eldeza.hbguard.R;
import com.eldeza.model.inspect.DrugInfo;
import com.eldeza.model.inspect.DrugList;

import java.util.List;

/**
 * 用药列表
 * 
 */

public class DrugListAdapter extends BaseAdapter {
	private Context mContext;

	private LayoutInflater inflater;
	private List<DrugList.Medicinelist> medicinelists;
	private int po;
	/**
	 * One DrugInfo is shared by all rows; each click overwrites every field before it is
	 * serialized into the Intent.
	 */
	private DrugInfo mDrugInfos;



	public DrugListAdapter(Context context, List<DrugList.Medicinelist> medicinelists) {
		mContext = context;
		this.medicinelists=medicinelists;

		inflater = LayoutInflater.from(mContext);
		mDrugInfos = new DrugInfo();

	}

	@Override
	public int getCount() {
		return (medicinelists!=null)?medicinelists.size():0;
	}

	@Override
	public Object getItem(int position) {
		return medicinelists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Discarded and replaced by the tagged holder when a row is recycled.
		viewHoder hoder = new viewHoder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.drug_list, null);
			hoder.mListDate = (TextView) convertView.findViewById(R.id.durglist_date);
			hoder.mListAlter = (TextView) convertView.findViewById(R.id.durglist_alter);
			hoder.mListRole = (TextView) convertView.findViewById(R.id.list_drugrole);
			hoder.mListComment = (TextView) convertView.findViewById(R.id.druglist_comment);
			hoder.mListName = (TextView) convertView.findViewById(R.id.tv_listdrugname);
			// The tag stores the holder object itself, so setting mListDose after setTag still
			// reaches the recycled holder.
			convertView.setTag(hoder);
			hoder.mListDose = (TextView) convertView.findViewById(R.id.tv_listdrugnumber);
		} else {
			hoder = (viewHoder) convertView.getTag();
		}
		Log.i("startTime", ""+medicinelists.get(position).startTime);
		// Takes the first ten characters of the start and stop times, for example yyyy-MM-dd out
		// of yyyy-MM-dd HH:mm:ss. Shorter strings throw StringIndexOutOfBoundsException.
		String data = medicinelists.get(position).startTime.substring(0, 10)+"至";
		data =data+medicinelists.get(position).stopTime.substring(0, 10);
		data =data+"  "+medicinelists.get(position).eatTime;
		hoder.mListDate.setText(data);
		hoder.mListRole.setText(medicinelists.get(position).medEffect);
		hoder.mListComment.setText(medicinelists.get(position).remark);
		hoder.mListName.setText(medicinelists.get(position).medName);
		hoder.mListDose.setText(medicinelists.get(position).medDosage+"片");
		/**
		 * 跳转修改页面，修改药品
		 */
		hoder.mListAlter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the row through the captured position. A new listener is set on every
				// bind, so it always matches the row now shown.
				mDrugInfos.drugcomment=medicinelists.get(position).remark;
				mDrugInfos.drugdose= medicinelists.get(position).medDosage;
				mDrugInfos.drugname=medicinelists.get(position).medName;
				mDrugInfos.drugoverdate=medicinelists.get(position).stopTime;
				mDrugInfos.drugrole=medicinelists.get(position).medEffect;
				mDrugInfos.drugstartdate=medicinelists.get(position).startTime;
				mDrugInfos.drugtime=medicinelists.get(position).eatTime;
				// Only the string 1 turns reminders on; any other value, including null, gives 0.
				mDrugInfos.drugopen="1".equals(medicinelists.get(position).isRemind) ? 1 : 0;
				// uniqueFlag must hold a decimal integer, or parseInt throws NumberFormatException
				// and no screen opens.
				mDrugInfos.drugrandom=Integer.parseInt(medicinelists.get(position).uniqueFlag);
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				bundle.putSerializable("DrugInfo", mDrugInfos);
				bundle.putString("mrid", medicinelists.get(position).mrid);
				intent.setClass(mContext, DrugAddActivity.class);
				intent.putExtras(bundle);
				mContext.startActivity(intent);

			}
		});

		return convertView;
	}

	public class viewHoder {
		public TextView mListDate;
		public TextView mListAlter;
		public TextView mListRole;
		private TextView mListName;
		public TextView mListComment;
		public TextView mListDose;

	}


}
