/*
 * Builds the height step of the profile form: a vertical SetWeightRearSightView ruler drives a
 * label that ends in "cm", and last/next/skip actions go to a PerHightInterface listener.
 * initHightView must run after construction to find the views and register a global layout
 * listener. On the first layout pass in which the ruler's parent has a non-zero height, that
 * height becomes the ruler's width and the ruler is made visible.
 */
package com.eldeza.activitys.personalsettings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldeza.hbguard.R;
import com.eldeza.utils.ToastUtil;

public class PerHightView implements View.OnClickListener, SetWeightRearSightView.OnValueChangeListener, ViewTreeObserver.OnGlobalLayoutListener {

	View view, rearParntsView;

	private View lastBtn, nextBtn;
	private SetWeightRearSightView rearSightView;
	TextView hightNum;

	ToastUtil toast;
	Context context;

	private PerfectEachDataInterface.PerHightInterface listener;
	private ImageView iamgeview;
	// 数据同步监听
	boolean hightSyn = true;
	ViewTreeObserver viewTree;

	public PerHightView(LayoutInflater inflater, ToastUtil toast, Context context) {
		view = inflater.inflate(R.layout.activity_perfect_each_data2, null);
		this.toast = toast;
		this.context = context;
	}

	public View getView() {
		return view;
	}

	public void initHightView() {
		lastBtn = view.findViewById(R.id.perfect_btn_last_step);
		nextBtn = view.findViewById(R.id.perfect_btn_next_step);

		lastBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);

		rearParntsView = view.findViewById(R.id.weight_rearsght_parnts);
		// 添加视图绘制监听
		viewTree = rearParntsView.getViewTreeObserver();
		viewTree.addOnGlobalLayoutListener(this);

		rearSightView = (SetWeightRearSightView) view.findViewById(R.id.weight_rearsght);
		// The label starts at "150cm", matching the first argument passed to the ruler.
		rearSightView.initViewParam(150, 280, 10, "vertical");
		hightNum = (TextView) view.findViewById(R.id.perfect_hight_num);
		hightNum.setText("150cm");
		rearSightView.setValueChangeListener(this);

		View jupview = view.findViewById(R.id.per_fect_data_jump);
		jupview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (listener != null) {
					listener.onHightJump();
				}
			}
		});
		iamgeview = (ImageView) view.findViewById(R.id.sex_image_per);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.perfect_btn_last_step:
			if (listener != null) {
				listener.onHightLast();
			}
			break;
		case R.id.perfect_btn_next_step:
			if (listener != null) {
				listener.onHightNext();
			}
			break;
		default:
			break;
		}
	}

	public void setOnPerHightListener(PerfectEachDataInterface.PerHightInterface listener) {
		this.listener = listener;
	}

	@Override
	public void onValueChange(float value) {
		// Concatenating the float keeps its decimal part, so 165 appears as "165.0cm", and
		// getHight returns that text with the unit.
		hightNum.setText(value + "cm");

	}

	public String getHight() {
		return hightNum.getText().toString().trim();
	}

	@Override
	public void onGlobalLayout() {
		if (hightSyn) {
			int parntsHight = rearParntsView.getHeight();
			// A zero height means the parent is not measured yet, so the listener waits; for a
			// parent 600 px tall the ruler is given a width of 600 px.
			if (parntsHight != 0) {
				ViewGroup.LayoutParams lp = rearSightView.getLayoutParams();
				lp.width = parntsHight;
				rearSightView.setLayoutParams(lp);
				rearSightView.setVisibility(View.VISIBLE);
				hightSyn = false;
			}
		}
	}

	public void changeSex(int id) {
		iamgeview.setImageResource(id);
	}

}
