/*
 * Shows the outcome of a finished breathing-training session and offers follow-up actions.
 * onCreate reads a BreatheInfo and a "choose" mode from the intent extras. initView then wires the
 * views and sets the left button through leftData. Last, getChoose decides whether the result is
 * uploaded and whether the values are shown. The leftstatu value set by leftData is later read by
 * onClick to pick the next screen, and the share dialog builds its link and snapshot from the same
 * BreatheInfo.
 */
package com.eldeza.hbguard.breathe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.eldeza.MyApplication;
import com.eldeza.activitys.mutual.DynamicRelease;
import com.eldeza.adapter.MutualAlbumAdapter;
import com.eldeza.hbguard.R;
import com.eldeza.hbguard.TabInspectActivity;
import com.eldeza.utils.DeUtils;
import com.eldeza.utils.ShareContent;
import com.eldeza.utils.UrlApi;
import com.eldeza.view.CustomDiaLog;
import com.eldeza.view.UserBar;

import java.util.HashMap;
import java.util.Map;

public class BreatheResultActivity extends Activity implements View.OnClickListener{

	private UserBar userBar;
	private TextView tv_Grade;
	private TextView tv_Rank;
	private TextView tvBreatheRemind;
	private TextView tv_BestNum;
	private TextView tv_KindNum;
	private TextView tv_LowNum;
	private TextView tv_MeanBreathe;
	private TextView tv_SubmitLeft;
	private TextView tv_SubmitRight;
	
	/**
	 * Stays 3 when the intent carries no extras, which makes getChoose show the error toast
	 * instead of results.
	 */
	private int choose = 3;
	
	private BreatheInfo breatheInfo;
	private TextView tvQe;
	private String rank = "";
	private ImageView mShareImage;
	/**
	 * Set by leftData and read by onClick for the left button: 0 = heart-rate check, 1–3 = the
	 * next training level.
	 */
	private int leftstatu;
	private View view;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_breathe_result);
		// init must run before initView, because leftData and getChoose read breatheInfo and
		// choose.
		init();
		initView();
		
	}
	
	private void init() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle!=null) {
			breatheInfo = (BreatheInfo) bundle.getSerializable("breatheInfo");
			// Bundle.getInt returns 0 when the key is absent, so a bundle without "choose" selects
			// the upload-and-show path.
			choose = bundle.getInt("choose");
		}
	}
	private void initView() {
		userBar = (UserBar) findViewById(R.id.bar_breatheresult);
		userBar.SetTitleBar();
		userBar.SetUserTitle("呼吸训练");
		userBar.UserBackOnClieck(new UserBar.UserOnClieck() {
			@Override
			public void onclick() {
				finish();
			}
		});
		tv_Grade = (TextView) findViewById(R.id.tv_nowvalue);
		tv_Rank = (TextView) findViewById(R.id.tv_breatherank);
		tvBreatheRemind = (TextView) findViewById(R.id.tv_breathereminds);
		
		tv_BestNum = (TextView) findViewById(R.id.tv_breathebestnum);
		tv_KindNum = (TextView) findViewById(R.id.tv_breathekindnum);
		tv_LowNum = (TextView) findViewById(R.id.tv_breathelownum);
		tv_MeanBreathe = (TextView) findViewById(R.id.tv_breatheave);
		
		tv_SubmitLeft = (TextView) findViewById(R.id.tv_breathesub1);
		tv_SubmitRight = (TextView) findViewById(R.id.tv_breathesub2);
		mShareImage = (ImageView) findViewById(R.id.breathe_sync);
		view = findViewById(R.id.breatheresult);
		
		mShareImage.setOnClickListener(this);
		
		tvQe = (TextView) findViewById(R.id.tv_qe);
		
		tv_SubmitLeft.setOnClickListener(this);
		tv_SubmitRight.setOnClickListener(this);
		
		leftData();
		
		getChoose();

	}
	
	public void getChoose(){
		// 0 uploads then displays, 1 only displays (for example an already stored result), 3
		// toasts; any other value leaves the labels untouched.
		switch (choose) {
		case 0:
			sendResult();
			setTextValue();
			break;
		case 1:
			setTextValue();
			break;
		case 3:
			Toast.makeText(this, "未知错误", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;				
		}
	}
	
	public void leftData(){
		// A score under 60 always points to the heart-rate check whatever the level. Otherwise the
		// button advances one level, for example traintype 1 gives leftstatu 2.
		if (breatheInfo.score<60) {
			tv_SubmitLeft.setText("去检测心率");
			leftstatu = 0;
		}else {
			if (breatheInfo.traintype==0) {
				tv_SubmitLeft.setText("去中级训练");
				leftstatu = 1;
			}else if(breatheInfo.traintype==1){
				leftstatu = 2;
				tv_SubmitLeft.setText("去高级训练");
			}else if (breatheInfo.traintype==2) {
				leftstatu = 3;
				tv_SubmitLeft.setText("去爆发训练");
			}else if(breatheInfo.traintype == 3){
				// The top level has no next step, so the button is removed; leftstatu keeps its
				// earlier value but a GONE view receives no clicks.
				tv_SubmitLeft.setVisibility(View.GONE);
			}
		}
	}
	
	public void setTextValue(){
		tv_Grade.setText(breatheInfo.score+"");
		
		// Three bands: below 50, 50 to 74, and 75 up. For example, score 74 falls in the middle
		// band and 75 in the top one.
		if (breatheInfo.score<50) {
			tvQe.setBackgroundResource(R.drawable.hongseyuan2);
			tvQe.setText("差");
		}else if(breatheInfo.score>=50&&breatheInfo.score<75) {
			tvQe.setBackgroundResource(R.drawable.lanseyuan2);
			tvQe.setText("良");
		}else {
			tvQe.setBackgroundResource(R.drawable.haobang);
			tvQe.setText("优");
		}
		
		switch (breatheInfo.traintype) {
		case 0:
			rank = "初级训练";
			break;
		case 1:
			rank = "中级训练";
			break; 
		case 2:
			rank = "高级训练";
			break;
		case 3:
			rank = "爆发训练";
			break;
		// An unknown traintype leaves rank as the empty string it was initialised with.
		default:
			break;
		}
		tv_Rank.setText(rank);
		tvBreatheRemind.setText("呼吸训练可以锻炼呼吸肌，也就是呼吸所运用到的肌肉群，"
				+ "通过训练使这些肌肉群更加强壮，同时促进血液循环、肺循环、调节交感"
				+ "和副交感平衡度，缓解身心压力和疲劳程度，增强心肺活力，提高身体素质。");
		tv_BestNum.setText(breatheInfo.greatcount+"");
		tv_KindNum.setText(breatheInfo.normalcount+"");
		tv_LowNum.setText(breatheInfo.lesscount+"");
		tv_MeanBreathe.setText(breatheInfo.rate+"");
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.breathe_sync:
			showShareDialog();
			break;
		case R.id.tv_breathesub1:
			if (leftstatu==0) {
				// Type 1 opens the inspection tab, while type 2 reopens BreatheActivity with the
				// level in "value". Here leftstatu 1 maps to level 1, 2 to 2 and 3 to 3.
				sendIntent(1,1);
			}else if (leftstatu==1) {
				sendIntent(2,1);
			}else if (leftstatu==2) {
				sendIntent(2,2);
			}else if (leftstatu==3) {
				sendIntent(2,3);
			}
			break; 
		case R.id.tv_breathesub2:
			// Repeats the same training level just completed.
			sendIntent(2, breatheInfo.traintype);
			break;
		default:
			break;
		}
	}
	
	public void sendIntent(int type,int value){
		Intent intent = new Intent();
		if (type==1) {
			intent.setClass(this, TabInspectActivity.class);
			intent.putExtra("value", value);
		}else if(type==2){
			intent.setClass(this, BreatheActivity.class);
			intent.putExtra("value", value);
		}
		// CLEAR_TOP reuses an existing instance of the target screen in the back stack and drops
		// what lies above it. finish then also closes this result screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	//上传结果
	public void sendResult(){

		final StringRequest stringRequest = new StringRequest(
				Request.Method.POST, UrlApi.BreatheResult,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						// The server reply is only logged; nothing on screen depends on it.
						Log.i("arg0", arg0.toString());
					}
					
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				}) {// 在这里设置需要post的参数

			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {

				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", MyApplication.UserInfo.id);
				params.put("trainjson",breatheInfo.getToJSon());
				return params;
			}
		};
		MyApplication.getHttpQueues().add(stringRequest);
	}
	
	/**
	 * 分享对话框
	 */
	private void showShareDialog() {
		final CustomDiaLog share = new CustomDiaLog(this, "呼吸训练可以锻炼呼吸肌，也就是呼吸所运用到的肌肉群，通过训练使这些肌肉群更加强壮，同时促进血液循环、肺循环、调节交感和副交感平衡度，缓解身心压力和疲劳程度，增强心肺活力，提高身体素质。" ,2);
		share.setOnShareDisanfangListener(new CustomDiaLog.OnShareDisanfangListener() {

			@Override
			public void onShareDisanfang() {
				share.dismiss();
				ShareContent.shareContent("示例应用+", "呼吸训练可以锻炼呼吸肌，也就是呼吸所运用到的肌肉群，通过训练使这些肌肉群更加强壮，同时促进血液循环、肺循环、调节交感和副交感平衡度，缓解身心压力和疲劳程度，增强心肺活力，提高身体素质。", 
						UrlApi.breatheShare+"type="+(breatheInfo.traintype+1)+"&score="+breatheInfo.score+"&bpm="+breatheInfo.rate+"&good="+breatheInfo.greatcount+"&ok="+breatheInfo.normalcount+"&bad="+breatheInfo.lesscount, BreatheResultActivity.this);
			}
		});
		
		share.setOnShareDongtaiListener(new CustomDiaLog.OnShareDongtaiListener() {

			@Override
			public void onShareDongtai() {
				share.dismiss();
				// Snapshots the whole result layout (the view field) and stores the returned
				// string in the adapter's shared static selection list, which DynamicRelease is
				// opened afterwards to use.
				String shareUrl = DeUtils.getFileUrl(
						DeUtils.getSmallBitmap(view), false);
				MutualAlbumAdapter.mSeletedImg.add(shareUrl);
				Intent intent = new Intent(BreatheResultActivity.this,
						DynamicRelease.class);
				startActivity(intent);
			}
		});
		share.show();
	}
}
