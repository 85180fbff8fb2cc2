/*
 * Builds one birthday step of a multi-step profile form from an inflated layout: year, month and
 * day SetPickerView columns, last/next/skip buttons forwarded to a PerBirthdayInterface listener,
 * and a progress overlay. initBirthdayView must run after construction and before getBirthDay,
 * changeSex or the progress methods, since it looks up every child view they use. Picker
 * selections are kept in a TimePopupInfo, and getBirthDay joins them with dashes, zero-padding
 * month and day to two digits.
 */
package com.eldeza.activitys.personalsettings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.eldeza.hbguard.R;
import com.eldeza.model.inspect.TimePopupInfo;
import com.eldeza.utils.ToastUtil;

public class PerBirthdayView implements View.OnClickListener {
	private View view;

	private View lastBtn, nextBtn, jumpBtn;
	private ImageView iamgeview;
	private View birProgView;
	
	private SetPickerView tv1, tv2, tv3;
	private TimePopupInfo timePopupInfo;

	private PerfectEachDataInterface.PerBirthdayInterface listener;

	/**
	 * Only the inflater is used here; the layout is inflated with no parent.
	 */
	public PerBirthdayView(LayoutInflater inflater, ToastUtil toast, Context context) {
		view = inflater.inflate(R.layout.activity_perfect_each_data4, null);
	}

	public View getView() {
		return view;
	}

	public void initBirthdayView() {
		initTimePickerView();
		lastBtn = view.findViewById(R.id.perfect_btn_last_step);
		nextBtn = view.findViewById(R.id.perfect_btn_next_step);
		jumpBtn = view.findViewById(R.id.per_fect_data_jump);

		lastBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		jumpBtn.setOnClickListener(this);

		iamgeview = (ImageView) view.findViewById(R.id.sex_image_per);
		birProgView = view.findViewById(R.id.perfect_prog_view);
		// The empty listener makes the overlay consume taps, so buttons beneath it do not react
		// while it is shown.
		birProgView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		birProgView.setVisibility(View.GONE);
	}

	/**
	 * 选择三级联动
	 */
	private void initTimePickerView() {
		timePopupInfo = new TimePopupInfo();
		tv1 = (SetPickerView) view.findViewById(R.id.bir_time_year);
		tv2 = (SetPickerView) view.findViewById(R.id.bir_time_month);
		tv3 = (SetPickerView) view.findViewById(R.id.bir_time_day);

		tv1.setData(timePopupInfo.GetYear());
		tv2.setData(timePopupInfo.GetMonth());
		tv3.setData(timePopupInfo.GetDay());
		// A null field in timePopupInfo means that column was never moved, which getBirthDay
		// treats as "use the picker default".
		tv1.setOnSelectListener(new SetPickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				timePopupInfo.mYear = text;
			}
		});
		tv2.setOnSelectListener(new SetPickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				// Single-digit months are padded, so "3" is stored as "03" while "12" is kept as
				// is.
				if (text.length() == 1) {
					timePopupInfo.mMonth = "0" + text;
				} else {
					timePopupInfo.mMonth = text;
				}
			}
		});
		tv3.setOnSelectListener(new SetPickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				if (text.length() == 1) {
					timePopupInfo.mDay = "0" + text;
				} else {
					timePopupInfo.mDay = text;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.perfect_btn_last_step:
			// Without a registered listener the buttons do nothing.
			if(listener!=null){
				listener.onPerBirthdayLastListener();
			}
			break;
		case R.id.perfect_btn_next_step:
			if(listener!=null){
				listener.onPerBirthdayNextListener();
			}
			break;
		case R.id.per_fect_data_jump:
			if (listener != null) {
				listener.onBirthdayJump();
			}
			break;
		}
	}
	
	public void setOnbirthdayListener(PerfectEachDataInterface.PerBirthdayInterface listener){
		this.listener = listener;
	}
	
	public String getBirthDay() {
		// Each untouched column falls back to the entry at that picker's default index, padded the
		// same way as a selection; for example a default month "5" with day "21" chosen gives
		// year-05-21.
		if (timePopupInfo.mYear == null) {
			timePopupInfo.mYear = timePopupInfo.GetYear().get(tv1.getdefaulttime());
		}
		if (timePopupInfo.mMonth == null) {
			if (timePopupInfo.GetMonth().get(tv2.getdefaulttime()).length() == 1) {
				timePopupInfo.mMonth = "0" + timePopupInfo.GetMonth().get(tv2.getdefaulttime());
			} else {
				timePopupInfo.mMonth = timePopupInfo.GetMonth().get(tv2.getdefaulttime());
			}
		}
		if (timePopupInfo.mDay == null) {
			if (timePopupInfo.GetDay().get(tv3.getdefaulttime()).length() == 1) {
				timePopupInfo.mDay = "0" + timePopupInfo.GetDay().get(tv3.getdefaulttime());
			} else {
				timePopupInfo.mDay = timePopupInfo.GetDay().get(tv3.getdefaulttime());
			}
		}
		// The fallbacks are written back into timePopupInfo, so later calls return the same value
		// unless a picker moves.
		return timePopupInfo.mYear + "-" + timePopupInfo.mMonth + "-" + timePopupInfo.mDay;
	}
	
	public void changeSex(int id){
		iamgeview.setImageResource(id);
	}
	
	public void ProgShow(){
		birProgView.setVisibility(View.VISIBLE);
	}
	
	public void progDismiss(){
		birProgView.setVisibility(View.GONE);
	}
	

}
