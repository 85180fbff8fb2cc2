/*
 * Shows a reading as "mDistole/mFlex", with a suggestion and a level arrow, and offers close and
 * share actions. onCreate binds views first. It then takes data from a serialized
 * BloodResult.ResultMap under "result", or, when that is absent, from plain "level" and "suggest"
 * string extras. Both paths place the arrow at level sevenths of the measured bar width.
 * showShareDialog takes the suggestion from whichever source was used. It either shares a link
 * carrying hp and lp, or snapshots the result panel into MutualAlbumAdapter.mSeletedImg and opens
 * DynamicRelease.
 */
package com.eldeza.activitys.Blood;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldeza.MyApplication;
import com.eldeza.activitys.mutual.DynamicRelease;
import com.eldeza.adapter.MutualAlbumAdapter;
import com.eldeza.hbguard.R;
import com.eldeza.model.inspect.BloodResult;
import com.eldeza.utils.DeUtils;
import com.eldeza.utils.ShareContent;
import com.eldeza.utils.UrlApi;
import com.eldeza.view.CustomDiaLog;

public class ResultActivity extends Activity implements View.OnClickListener {
	/**
	 * mflay shows the "low/righ" pair; mText shows the suggestion.
	 */
	private TextView mflay, mText;
	private ImageView ivArrow;
	private RelativeLayout relativeLayout;
	private int rlWinth;
	private Button btnKnow;
	private Button btnshow;
	/**
	 * Non-null only when the "result" extra is present, and it decides which branch of onCreate
	 * and of the share callbacks runs.
	 */
	private BloodResult.ResultMap resultMap;
	private LinearLayout ll_inspectresuct;
	private View view;
	/**
	 * righ holds the "mFlex" extra and low holds "mDistole"; both are set on either path and
	 * reused as hp and lp in the share link.
	 */
	private String righ;
	private String low;
	/**
	 * msuggest and mlevel are filled only on the string-extra path and stay null when a ResultMap
	 * was supplied.
	 */
	private String msuggest;
	private String mlevel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);
		MyApplication.getInstance().addActivity(this);
		// Both branches below write straight into the views, so initView must run first.
		initView();
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {

			resultMap = (BloodResult.ResultMap) bundle.getSerializable("result");

		}
		// Without a "result" extra, the else branch reads level and suggest from plain string
		// extras instead.
		if (resultMap != null) {
			righ = bundle.getString("mFlex");
			low = bundle.getString("mDistole");
			// Distole comes first: mDistole "80" and mFlex "120" display as "80/120".
			mflay.setText(low + "/" + righ);
			mText.setText(resultMap.suggest);
			// The level string must parse as an int, or Integer.valueOf throws
			// NumberFormatException.
			int level = Integer.valueOf(resultMap.level);
			// 算出宽
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			// UNSPECIFIED specs give the bar its wanted width during onCreate, before layout has
			// run.
			relativeLayout.measure(w, h);
			// 得到宽
			rlWinth = relativeLayout.getMeasuredWidth();
			// 算出几分之几的宽
			int width = rlWinth / 7;
			// 创建一个LinearLayout.LayoutParams对象
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// 设置控件距离左侧控件距离
			layoutParams.setMargins(width * level, 0, 0, 0);
			// 把参数设置到控件里
			ivArrow.setLayoutParams(layoutParams);

		} else {
			righ = bundle.getString("mFlex");
			low = bundle.getString("mDistole");
			// On this path a missing "level" extra makes Integer.valueOf throw
			// NumberFormatException, and a missing "suggest" extra shows empty text.
			mlevel = bundle.getString("level");
			msuggest = bundle.getString("suggest");
			mflay.setText(low + "/" + righ);
			mText.setText(msuggest);
			int level = Integer.valueOf(mlevel);
			// 算出宽
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			relativeLayout.measure(w, h);
			// 得到宽
			rlWinth = relativeLayout.getMeasuredWidth();
			// 算出几分之几的宽
			int width = rlWinth / 7;
			// 创建一个LinearLayout.LayoutParams对象
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// 设置控件距离左侧控件距离
			layoutParams.setMargins(width * level, 0, 0, 0);
			// 把参数设置到控件里
			ivArrow.setLayoutParams(layoutParams);

		}

	}

	private void initView() {

		mflay = (TextView) findViewById(R.id.tv_inspectblood_result);
		mText = (TextView) findViewById(R.id.tv_inspectblood_comment);
		ivArrow = (ImageView) findViewById(R.id.blood_arrow);
		relativeLayout = (RelativeLayout) findViewById(R.id.rl_bloodinspect_level);
		btnKnow = (Button) findViewById(R.id.blood_result_submit1);
		btnshow = (Button) findViewById(R.id.blood_result_share1);
		ll_inspectresuct = (LinearLayout) findViewById(R.id.ll_inspectresuct);
		// Both buttons route to onClick, which switches on the view id.
		btnKnow.setOnClickListener(this);
		btnshow.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.result, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.blood_result_submit1:
			// Closes the screen without setting a result.
			finish();

			break;

		case R.id.blood_result_share1:

			showShareDialog();
			break;
		default:
			break;
		}
	}

	// ///////////////////////////////////开始分享
	private void showShareDialog() {
		final CustomDiaLog share;
		// The dialog text comes from whichever source onCreate used.
		if (resultMap != null) {
			share = new CustomDiaLog(ResultActivity.this, resultMap.suggest, 2);
		} else {
			share = new CustomDiaLog(ResultActivity.this, msuggest, 2);
		}
		
		share.setOnShareDisanfangListener(new CustomDiaLog.OnShareDisanfangListener() {

			@Override
			public void onShareDisanfang() {

				share.dismiss();

				if (resultMap != null) {
					// Both branches build the same link and differ only in the description. For
					// example, righ "120" and low "80" give bloodShare + "hp=120&lp=80".
					String url = UrlApi.bloodShare + "hp=" + righ + "&lp=" + low;
					ShareContent.shareContent("心脑卫士", resultMap.suggest, url,
							ResultActivity.this);
				} else {
					String url = UrlApi.bloodShare + "hp=" + righ + "&lp=" + low;
					ShareContent.shareContent("心脑卫士", msuggest, url,
							ResultActivity.this);
				}

			}
		});

		share.setOnShareDongtaiListener(new CustomDiaLog.OnShareDongtaiListener() {

			@Override
			public void onShareDongtai() {

				share.dismiss();// 跳转到发布动态页面
				// Snapshots the result panel and adds the saved file's path to the static
				// MutualAlbumAdapter.mSeletedImg list before starting DynamicRelease.
				view = ll_inspectresuct;

				String shareUrl = DeUtils.getFileUrl(
						DeUtils.getSmallBitmap(view), false);
				MutualAlbumAdapter.mSeletedImg.add(shareUrl);
				Intent intent = new Intent(ResultActivity.this,
						DynamicRelease.class);
				startActivity(intent);
			}
		});

		share.show();
	}

	// *********************分享结束

}
