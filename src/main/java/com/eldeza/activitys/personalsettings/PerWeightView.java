/*
 * Builds the weight step of the profile wizard from an inflated layout: a ruler view reports
 * values through onValueChange, which rewrites a text label with a "kg" suffix, and getWeight
 * later reads that label back. Clicks on the last, next and skip controls are passed to a
 * PerWeightInterface listener, and each one is ignored while no listener is set. initweightView
 * must run after the constructor and before getWeight, changeSex or any click, since it fills
 * every field the other methods use except view.
 */
package com.eldeza.activitys.personalsettings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldeza.hbguard.R;
import com.eldeza.utils.ToastUtil;

public class PerWeightView  implements View.OnClickListener, SetWeightRearSightView.OnValueChangeListener{

	
	private View lastBtn,nextBtn;
	Context context;
	ToastUtil toast;
	View view;
	SetWeightRearSightView rearsight;
	private TextView perWeightNum;//选择到的体重值
	private PerfectEachDataInterface.PerWeightInterface listener;
	private ImageView iamgeview;
	
	public PerWeightView(LayoutInflater inflater,ToastUtil toast,Context context){
		view=inflater.inflate(R.layout.activity_perfect_each_data3, null);
	}
	 
public View getView(){
	return view;
	
}
public void initweightView(){

	lastBtn=view.findViewById(R.id.perfect_btn_last_step);
	nextBtn=view.findViewById(R.id.perfect_btn_next_step);
	lastBtn.setOnClickListener(this);
	nextBtn.setOnClickListener(this);
	rearsight=(SetWeightRearSightView) view.findViewById(R.id.weight_rearsght);
	rearsight.initViewParam(60, 200, 10, "transverse");//基本参数
	rearsight.setValueChangeListener(this);
	perWeightNum=(TextView) view.findViewById(R.id.perfect_weight_num);
	// Shown until the ruler first calls onValueChange, so getWeight returns "60kg" if the user
	// never moves it.
	perWeightNum.setText("60kg");
	View jup=view.findViewById(R.id.per_fect_data_jump);
	jup.setOnClickListener(new View.OnClickListener() {
					
		@Override
		public void onClick(View v) {
			if (listener!=null) {
				listener.onWeightJump();
			}
		}
	});
	iamgeview=(ImageView) view.findViewById(R.id.sex_image_per);
}
/** 
 * 获取当前体重值
 */
public String getWeight(){
	// The result keeps its unit suffix, e.g. "65.0kg"; the Activity strips "kg" before posting.
	return perWeightNum.getText().toString().trim();
}
@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.perfect_btn_last_step:
	if (listener!=null) {
		listener.onPerWeightLastListener();
	}
		break;
case R.id.perfect_btn_next_step:
	if (listener!=null) {
		listener.onPerWeightNextListener();
	}
break;
		default:
			break;
	}
}



public void setOnWeightViewlistener(
		PerfectEachDataInterface.PerWeightInterface listener) {
this.listener=listener;
}
@Override
public void onValueChange(float value) {
	// A value of 65 becomes "65.0kg", because String.valueOf(float) prints at least one fractional
	// digit.
	perWeightNum.setText(new StringBuilder(String.valueOf(value)).append("kg").toString());
}
public void changeSex(int id) {
	iamgeview.setImageResource(id);

}

}
