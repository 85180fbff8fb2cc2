/*
 * Shows one heart-rate-variability measure on a detail screen: onCreate inflates the layout and
 * reads a title, a value and a rank text from the launching intent, then initView chooses a branch
 * by comparing the title exactly. The first three titles go through setMyView with an array index
 * of 0, 1 or 2, while the other titles fill the views inline with indices 3, 4 and 5. The text for
 * each measure comes from the HrvDetails arrays, and the value decides which color and which level
 * text are shown.
 */
package com.eldeza.hbguard.heart;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.eldeza.hbguard.R;
import com.eldeza.report.model.HrvDetails;
import com.eldeza.view.UserBar;

public class HrvDetailsActivity extends Activity {
	private Context mContext;
	private UserBar mUserBar;
	private Bundle mBundle;
	private TextView tv_HrvValue, tv_HrvJs, tv_HrvRank, tv_HrvContent, tv_HrvIndex, tv_HrvRange;
	private HrvDetails hrvDetails;
	/**
	 * title selects the branch in initView; mRank is level text taken from the intent and shown
	 * unchanged, not computed here.
	 */
	private String title,mRank;
	private float mValue;
	/**
	 * Index into the HrvDetails text arrays for the three titles that setMyView handles.
	 */
	private int rank;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call, or the lookups find no views.
		setContentView(R.layout.activity_hrv_details);
		mContext = this;
		mUserBar = (UserBar) findViewById(R.id.hrv_details);
		// Extras may be null, and in that case initView leaves title null.
		mBundle = getIntent().getExtras();
		initView();
	}

	/**
	 * Makes the back button call finish, reads the extras, then fills the six text views; a title
	 * matching none of the six strings leaves the views as the layout defines them.
	 */
	@SuppressWarnings("deprecation")
	private void initView() {
		mUserBar.SetTitleBar();
		mUserBar.UserBackOnClieck(new UserBar.UserOnClieck() {
			
			@Override
			public void onclick() {
				finish();
			}
		});
		if (mBundle != null) {
			title = mBundle.getString("title");
			mValue = mBundle.getFloat("value");
			mRank = mBundle.getString("rank");
		}
		mUserBar.SetUserTitle(title);
		tv_HrvValue = (TextView) findViewById(R.id.tv_hrvvalue);
		tv_HrvJs = (TextView) findViewById(R.id.tv_hrvjs);
		tv_HrvRank = (TextView) findViewById(R.id.tv_hrvrank);
		tv_HrvContent = (TextView) findViewById(R.id.tv_hrvcontent);
		tv_HrvIndex = (TextView) findViewById(R.id.tv_hrvindex);
		tv_HrvRange = (TextView) findViewById(R.id.tv_hrvrange);
		// The cast truncates, so 25.9 becomes 25 and falls in the lowest band of setMyView; only
		// the last branch shows the float itself.
		int value = (int)mValue;
		// 精神压力
		if (title.equals("精神压力")) {
			rank = 0;
			setMyView(value, rank);
		}
		// 疲劳程度
		else if (title.equals("疲劳程度")) {
			rank = 1;
			setMyView(value, rank);
		}
		// 身心负荷
		else if (title.equals("身心负荷")) {
			rank = 2;
			setMyView(value, rank);
		}
		// 身体素质
		else if (title.equals("身体素质")) {
			// Bands here are 20 or less to compression[0], above 20 to 40 to [1], above 40 to 60
			// to [2], above 60 to 80 to [3], and above 80 to [4]; only the two lowest use #FF3366.
			// For example, 50 gives #778F3E text with compression[2].
			if (value > 40 && value <= 60) {
				tv_HrvValue.setTextColor(Color.parseColor("#778F3E"));
				tv_HrvValue.setText(value+"");
				String text = "<font color=\"#778F3E\">" + hrvDetails.hrvJS[3] + value +  "</font>";
				tv_HrvJs.setText(Html.fromHtml(text));
				String text1 = "<font color=\"#778F3E\">" + hrvDetails.compression[2] + "</font>";
				tv_HrvRank.setText(Html.fromHtml(text1));
			}
			else if (value > 60 && value <= 80) {
				tv_HrvValue.setTextColor(Color.parseColor("#778F3E"));
				tv_HrvValue.setText(value+"");
				String text = "<font color=\"#778F3E\">" + hrvDetails.hrvJS[3] + value +  "</font>";
				tv_HrvJs.setText(Html.fromHtml(text));
				String text1 = "<font color=\"#778F3E\">" + hrvDetails.compression[3] + "</font>";
				tv_HrvRank.setText(Html.fromHtml(text1));
			}
			else if (value > 20 && value <= 40) {
				tv_HrvValue.setTextColor(Color.parseColor("#FF3366"));
				tv_HrvValue.setText(value+"");
				String text = "<font color=\"#FF3366\">" + hrvDetails.hrvJS[3] + value +  "</font>";
				tv_HrvJs.setText(Html.fromHtml(text));
				String text1 = "<font color=\"#FF3366\">" + hrvDetails.compression[1] + "</font>";
				tv_HrvRank.setText(Html.fromHtml(text1));
			}
			else if (value > 80) {
				tv_HrvValue.setTextColor(Color.parseColor("#778F3E"));
				tv_HrvValue.setText(value+"");
				String text = "<font color=\"#778F3E\">" + hrvDetails.hrvJS[3] + value +  "</font>";
				tv_HrvJs.setText(Html.fromHtml(text));
				String text1 = "<font color=\"#778F3E\">" + hrvDetails.compression[4] + "</font>";
				tv_HrvRank.setText(Html.fromHtml(text1));
			}
			else{
				tv_HrvValue.setTextColor(Color.parseColor("#FF3366"));
				tv_HrvValue.setText(value+"");
				String text = "<font color=\"#FF3366\">" + hrvDetails.hrvJS[3] + value +  "</font>";
				tv_HrvJs.setText(Html.fromHtml(text));
				String text1 = "<font color=\"#FF3366\">" + hrvDetails.compression[0] + "</font>";
				tv_HrvRank.setText(Html.fromHtml(text1));
			}
			// These three texts use index 3 whichever band matched.
			tv_HrvContent.setText(hrvDetails.hrvContent[3]);
			tv_HrvIndex.setText(Html.fromHtml(hrvDetails.hrvIndex[3]));
			tv_HrvRange.setText(hrvDetails.hrvRange[3]);
		}
		// 心脏活力
		else if (title.equals("心脏活力")) {
			// sp2px turns 5 sp into a pixel count, and setTextSize receives that number.
			tv_HrvValue.setTextSize(sp2px(mContext, 5));
			tv_HrvValue.setTextColor(Color.parseColor("#778F3E"));
			// value indexes hrvYear directly, so it has to lie within that array's bounds.
			tv_HrvValue.setText(HrvDetails.hrvYear[value]);
			
			String text = "<font color=\"#778F3E\">" + hrvDetails.hrvJS[4] + HrvDetails.hrvYear[value] +  "</font>";
			tv_HrvJs.setText(Html.fromHtml(text));
			// This measure has no level text, so the rank view is hidden.
			tv_HrvRank.setVisibility(View.GONE);
			tv_HrvContent.setText(hrvDetails.hrvContent[4]);
			tv_HrvIndex.setText(Html.fromHtml(hrvDetails.hrvIndex[4]));
			tv_HrvRange.setText(hrvDetails.hrvRange[4]);
		}
		//交感，副交感神经
		else if (title.equals("交感，副交感神经")) {
			tv_HrvValue.setTextSize(sp2px(mContext, 5));
			tv_HrvValue.setTextColor(Color.parseColor("#778F3E"));
			// Uses the float mValue, so a fraction such as 1.5 is shown as it is.
			tv_HrvValue.setText(mValue+"");
			
			String text = "<font color=\"#778F3E\">" + hrvDetails.hrvJS[5] + mValue +  "</font>";
			tv_HrvJs.setText(Html.fromHtml(text));
			tv_HrvRank.setTextColor(Color.parseColor("#778F3E"));
			tv_HrvRank.setText(mRank);
			tv_HrvContent.setText(hrvDetails.hrvContent[5]);
			tv_HrvIndex.setText(Html.fromHtml(hrvDetails.hrvIndex[5]));
			tv_HrvRange.setText(hrvDetails.hrvRange[5]);
		}
	}
	
	/**
	 * Fills the views for indices 0 to 2: values up to 50 get #778F3E and values above 50 get
	 * #FF3366, so 30 and 60 fall on opposite sides. The level text is always mRank, and the
	 * explanation text is set as plain text, not HTML.
	 */
	public void setMyView(int value, int rank){
		if (value <= 25) {
			tv_HrvValue.setTextColor(Color.parseColor("#778F3E"));
			tv_HrvValue.setText(value+"");
			
			tv_HrvJs.setTextColor(Color.parseColor("#778F3E"));
			String text = hrvDetails.hrvJS[rank]+value;
			tv_HrvJs.setText(text);
			
			tv_HrvRank.setTextColor(Color.parseColor("#778F3E"));
			tv_HrvRank.setText(mRank);
		}
		else if (value > 25 && value <= 50) {
			tv_HrvValue.setTextColor(Color.parseColor("#778F3E"));
			tv_HrvValue.setText(value+"");
			
			tv_HrvJs.setTextColor(Color.parseColor("#778F3E"));
			String text = hrvDetails.hrvJS[rank]+value;
			tv_HrvJs.setText(text);
			
			tv_HrvRank.setTextColor(Color.parseColor("#778F3E"));
			tv_HrvRank.setText(mRank);
		}
		else if (value > 50 && value <= 75) {
			tv_HrvValue.setTextColor(Color.parseColor("#FF3366"));
			tv_HrvValue.setText(value+"");
			
			tv_HrvJs.setTextColor(Color.parseColor("#FF3366"));
			String text = hrvDetails.hrvJS[rank]+value;
			tv_HrvJs.setText(text);
			
			tv_HrvRank.setTextColor(Color.parseColor("#FF3366"));
			tv_HrvRank.setText(mRank);
		}
		else {
			tv_HrvValue.setTextColor(Color.parseColor("#FF3366"));
			tv_HrvValue.setText(value+"");
			
			tv_HrvJs.setTextColor(Color.parseColor("#FF3366"));
			String text = hrvDetails.hrvJS[rank]+value;
			tv_HrvJs.setText(text);
			
			tv_HrvRank.setTextColor(Color.parseColor("#FF3366"));
			tv_HrvRank.setText(mRank);
		}
		// Content, index and range all use the same index; only the index text is parsed as HTML.
		tv_HrvContent.setText(hrvDetails.hrvContent[rank]);
		tv_HrvIndex.setText(Html.fromHtml(hrvDetails.hrvIndex[rank]));
		tv_HrvRange.setText(hrvDetails.hrvRange[rank]);
	}
	
	/**
	 * 
	 * @param context
	 *            上下文
	 * @param spValue
	 *            sp值
	 * @return 转换后的像素值
	 */
	public static int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// Adding 0.5 before the int cast rounds positive results to the nearest whole number: 5 sp
		// at scaledDensity 1.75 gives 9.25, which becomes 9.
		return (int) (spValue * fontScale + 0.5f);
	}

	/**
	 * Rounds the same way but uses density, so the user's font scale has no effect: 16 dp at
	 * density 1.5 gives 24.5, which becomes 24.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
