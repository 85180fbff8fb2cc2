/*
 * Shows one measured value in mmol/L, a suggestion and a level arrow, all taken from the starting
 * Intent, and lets the user close the screen or share the result. onCreate reads the serialized
 * SugarInfo.ResultMap and the subSugar string from the extras, then into() binds the views, fills
 * them and slides the arrow along the level bar. The share button opens a CustomDiaLog with two
 * callbacks. One sends a link built from subSugar through ShareContent; the other snapshots the
 * result panel into MutualAlbumAdapter.mSeletedImg and opens DynamicRelease. onActivityResult
 * forwards results to the social SDK's SSO handler.
 */
package com.eldeza.activitys.Blood;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;
import com.eldeza.MyApplication;
import com.eldeza.activitys.mutual.DynamicRelease;
import com.eldeza.adapter.MutualAlbumAdapter;
import com.eldeza.hbguard.R;
import com.eldeza.model.inspect.SugarInfo;
import com.eldeza.utils.DeUtils;
import com.eldeza.utils.ShareContent;
import com.eldeza.utils.UrlApi;
import com.eldeza.view.CustomDiaLog;

public class BloodResultActivity extends Activity implements View.OnClickListener {
	private RelativeLayout relativeLayout;
	private Button mResultSubmit;
	private TextView mResultValue;
	private TextView mTextComment;
	private TextView mTextViewTag;
	private ImageView mIvArrow;
	/**
	 * Parsed from the "resultMap" extra. Its level string positions the arrow, and its suggest
	 * text fills the comment view and the share dialog. When it is null, into() leaves the value,
	 * comment and arrow untouched.
	 */
	private SugarInfo.ResultMap resultMap;
	/**
	 * Shown as the value text and appended unencoded after glucoseVal= in the shared link.
	 */
	public String subSugar;
	/**
	 * Measured width of the level bar, set by into() and used only to place the arrow.
	 */
	private int rlWinth;

	private boolean hasMeasured = false;
	private Button mResultShare;
	private View view;
	private LinearLayout ll_inspectresuct;
	
	private LinearLayout linearLayout;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blood_result);
		MyApplication.getInstance().addActivity(this);
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		resultMap = (SugarInfo.ResultMap) bundle.getSerializable("resultMap");
		subSugar = bundle.getString("subSugar");
		MyApplication.getInstance().addActivity(this);
		// into() fills views from resultMap and subSugar, so both must be read from the extras
		// first.
		into();

	}

	private void into() {
		linearLayout = (LinearLayout) findViewById(R.id.ll_inspectresuct);
		mResultSubmit = (Button) findViewById(R.id.blood_result_submit);
		mResultShare = (Button) findViewById(R.id.blood_result_share);
		mResultValue = (TextView) findViewById(R.id.tv_inspect_result);
		relativeLayout = (RelativeLayout) findViewById(R.id.rl_inspect_level);
		mTextComment = (TextView) findViewById(R.id.tv_inspect_comment);
		ll_inspectresuct = (LinearLayout) findViewById(R.id.ll_inspectresuct);
		mTextViewTag = (TextView) findViewById(R.id.tv_inspect_tag);
		mIvArrow = (ImageView) findViewById(R.id.iv_blood_arrow);
		if (resultMap != null) {
			
			linearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bloodsugarbackground));
			mResultValue.setText(subSugar);
			mTextViewTag.setText("mmol/L");
			// level must be a decimal integer string; anything else makes Integer.valueOf throw
			// NumberFormatException.
			int level = Integer.valueOf(resultMap.level);
			// 算出宽
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			// Measuring with UNSPECIFIED specs gives the bar its wanted size before any layout
			// pass, so getMeasuredWidth already has a value inside onCreate.
			relativeLayout.measure(w, h);
			// 得到宽
			rlWinth = relativeLayout.getMeasuredWidth();
			// 算出几分之几的宽
			int width = rlWinth / 7;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The left margin is level sevenths of the bar, using integer division. With a 705px
			// bar, width is 100, so level 3 puts the arrow 300px in.
			layoutParams.setMargins(width * level, 0, 0, 0);
			mTextComment.setText(resultMap.suggest);
			mIvArrow.setLayoutParams(layoutParams);

		}
		mResultSubmit.setOnClickListener(this);
		mResultShare.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.blood_result_submit:
			// Closes the screen without setting a result.
			finish();
			break;
		case R.id.blood_result_share:
			showShareDialog();
			break;
		default:
			break;
		}
	}




	// ///////////////////////////////////开始分享
	private void showShareDialog() {
		final CustomDiaLog share = new CustomDiaLog(BloodResultActivity.this, resultMap.suggest,2);
		share.setOnShareDisanfangListener(new CustomDiaLog.OnShareDisanfangListener() {

			@Override
			public void onShareDisanfang() {
				
				// The dialog is dismissed before the share flow starts.
				share.dismiss();
				String url;
				// UrlApi.sugarShare is followed directly by the glucoseVal parameter, so any
				// separator must already be part of that constant.
				url = UrlApi.sugarShare+"glucoseVal=" + subSugar;
				ShareContent.shareContent("示例应用+", resultMap.suggest, url,
						BloodResultActivity.this);

			}
		});

		share.setOnShareDongtaiListener(new CustomDiaLog.OnShareDongtaiListener() {

			@Override
			public void onShareDongtai() {

				share.dismiss();// 跳转到发布动态页面
				// Snapshots the result panel as a small bitmap and saves it to a file. The file's
				// path goes into the static MutualAlbumAdapter.mSeletedImg list, so it is in that
				// shared list before DynamicRelease starts.
				view = ll_inspectresuct;
				String shareUrl = DeUtils.getFileUrl(DeUtils.getSmallBitmap(view), false);
				MutualAlbumAdapter.mSeletedImg.add(shareUrl);

				Intent intent = new Intent(BloodResultActivity.this,
						DynamicRelease.class);
				startActivity(intent);

			}
		});

		share.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig()
				.getSsoHandler(requestCode);
		// Forwards only when the social config has an SSO handler for this request code; other
		// results pass through.
		if (ssoHandler != null) {

			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

	}
	// *********************分享结束

}
