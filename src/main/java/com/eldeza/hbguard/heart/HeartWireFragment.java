/*
 * Builds the ECG result panel from the static HeartResultActivity arrays. Each nonzero entry of
 * analyze turns its matching row red, is listed in the status line, and adds its
 * HrvDetails.WireResult advice to the suggestion text. Tapping a row opens
 * HeartResultDetailActivity with that row's title, and tapping the breathing link replaces the
 * host activity with BreatheActivity. The share button builds a query URL from HRV_des, hrv and
 * analyze and offers it through CustomDiaLog, either as external share text or as a screenshot
 * passed on to DynamicRelease. analyze and HRV_des are read when the fragment is created, not when
 * it is shown.
 */
package com.eldeza.hbguard.heart;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldeza.activitys.mutual.DynamicRelease;
import com.eldeza.adapter.MutualAlbumAdapter;
import com.eldeza.hbguard.R;
import com.eldeza.hbguard.breathe.BreatheActivity;
import com.eldeza.report.model.HrvDetails;
import com.eldeza.utils.DeUtils;
import com.eldeza.utils.ShareContent;
import com.eldeza.utils.UrlApi;
import com.eldeza.view.CustomDiaLog;

public class HeartWireFragment extends Fragment implements View.OnClickListener {

	private LayoutInflater inflater;
	private View mView;
	/**
	 * Row views in the same order as analyze and the HrvDetails arrays, so index i ties together a
	 * rank, a row and its texts.
	 */
	private TextView[] textViews;
	private TextView tvXlbp, tvXdgs, tvXdgh, tvTbqk, tvLbqk, tvFxzb, tvCall,
			tvEcgStatus, tvShowHu;
	/**
	 * While initView scans analyze, these collect the suggestion text and a comma-joined list of
	 * the abnormal row names.
	 */
	private String mCall = "", mYiChang = "";
	private int[] rank;
	private ImageView ivHeartresultbo,ivEcgShare;

	private String mHrv, ecg;

	/**
	 * Set once any analyze entry is nonzero; only then is the breathing link made visible and
	 * clickable.
	 */
	private boolean isShow = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(getActivity());
		// Inflated once here with no parent and returned unchanged by onCreateView, so initView
		// can fill it before the view is requested.
		mView = inflater.inflate(R.layout.heart_ecg, null);
		initView();
	}

	private void initView() {
		tvXlbp = (TextView) mView.findViewById(R.id.tv_xlbp);
		tvXdgs = (TextView) mView.findViewById(R.id.tv_xdgs);
		tvXdgh = (TextView) mView.findViewById(R.id.tv_xdgh);
		tvTbqk = (TextView) mView.findViewById(R.id.tv_tbqk);
		tvLbqk = (TextView) mView.findViewById(R.id.tv_lbqk);
		tvFxzb = (TextView) mView.findViewById(R.id.tv_fxzb);
		tvCall = (TextView) mView.findViewById(R.id.tv_heartsuggest);
		tvEcgStatus = (TextView) mView.findViewById(R.id.tv_ecgstatus);
		tvShowHu = (TextView) mView.findViewById(R.id.tv_wireintent);
		ivHeartresultbo = (ImageView) mView.findViewById(R.id.iv_heartresultbo);
		ivEcgShare = (ImageView) mView.findViewById(R.id.ecg_share);
		textViews = new TextView[] { tvXlbp, tvXdgs, tvXdgh, tvTbqk, tvLbqk,
				tvFxzb };
		// Points at the shared HRV_des array, replacing the empty six-slot default;
		// showShareDialog reads indexes 0, 1, 3 and 5 from it.
		HRV_des_all = HeartResultActivity.HRV_des;
		if (HeartResultActivity.analyze != null) {
			// analyze is expected to hold six entries: the ecg string reads indexes 0 to 5, and
			// the loop below indexes textViews, which has six.
			rank = HeartResultActivity.analyze;
			ecg = rank[0] + "," + rank[1] + "," + rank[2] + "," + rank[3] + ","
					+ rank[4] + "," + rank[5];
			Log.i("ecg", ecg);
			// Example: analyze {1,0,2,0,0,0} turns rows 0 and 2 red and makes mYiChang those two
			// rows' texts, each followed by a comma. It also appends WireResult[0] and
			// WireResult[2] to mCall, each on its own line.
			for (int i = 0; i < rank.length; i++) {
				if (rank[i] != 0) {
					textViews[i].setTextColor(Color.RED);
					ivHeartresultbo.setImageResource(R.drawable.heartresultanormal2x);
					mYiChang += textViews[i].getText().toString() + ",";
					mCall += HrvDetails.WireResult[i] + "\n";
					isShow = true;
				}
			}
			if (!mYiChang.equals("")) {
				tvEcgStatus.setTextColor(Color.RED);
				// Drops the trailing comma that the loop leaves behind.
				mYiChang = mYiChang.substring(0, mYiChang.length() - 1);
				tvEcgStatus.setText(mYiChang);
			}
			// When no entry is abnormal, the suggestion falls back to index 6 of WireResult and
			// WireContent, so both arrays need at least seven entries.
			if (mCall.equals("")) {
				mCall = HrvDetails.WireResult[6] + "\n";
				mCall += HrvDetails.WireContent[6];
			}
		}
		if (isShow) {
			tvShowHu.setVisibility(View.VISIBLE);
			tvShowHu.setOnClickListener(this);
		}
		// When analyze is null, mCall is still empty and the suggestion view is cleared.
		tvCall.setText(mCall);
		ivEcgShare.setOnClickListener(this);
		tvXlbp.setOnClickListener(this);
		tvXdgs.setOnClickListener(this);
		tvXdgh.setOnClickListener(this);
		tvTbqk.setOnClickListener(this);
		tvLbqk.setOnClickListener(this);
		tvFxzb.setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return mView;
	}
	
	// 定义变量
	private int[] HRV_des_all = new int[6];
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ecg_share:
			showShareDialog();
			break;
		case R.id.tv_xlbp:
			setIntent("心律不齐");
			break;
		case R.id.tv_xdgs:
			setIntent("心动过速");
			break;
		case R.id.tv_xdgh:
			setIntent("心动过缓");

			break;
		case R.id.tv_tbqk:
			setIntent("停搏");
			break;
		case R.id.tv_lbqk:
			setIntent("漏博");
			break;
		case R.id.tv_fxzb:
			setIntent("房性早搏");
			break;
		// Starts the breathing screen and finishes the host activity, so Back does not return to
		// these results.
		case R.id.tv_wireintent:
			Intent intent = new Intent();
			intent.setClass(getActivity(), BreatheActivity.class);
			startActivity(intent);
			getActivity().finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Passes the row's title as the "title" extra. It must equal one of the literals
	 * HeartResultDetailActivity compares against, or that screen shows no details.
	 */
	private void setIntent(String title){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		intent.putExtras(bundle);
		intent.setClass(getActivity(), HeartResultDetailActivity.class);
		startActivity(intent);
	}

	private void showShareDialog() {
		// The six pressure values joined with commas, used as the hrv query parameter.
		mHrv = "" + HRV_des_all[0] + "," + HRV_des_all[1] + ","
				+ HRV_des_all[2] + "," + HRV_des_all[3] + ","
				+ HRV_des_all[4] + "," + HRV_des_all[5];

		String ecg = "";
		int level = 0;
		// Level comes from HRV_des_all[5]: 55 gives 1 and 72 gives 2. Exactly 60, or any value
		// from 100 up, reaches the else branch and gives 3.
		if (HRV_des_all[5] < 60) {
			level = 1;
		} else if (HRV_des_all[5] > 60 && HRV_des_all[5] < 100) {
			level = 2;
		} else {
			level = 3;
		}

		// Appends the EcgTitle of each nonzero analyze entry with no separator; if none is
		// nonzero, ecg becomes "正常".
		for (int i = 0; i < HeartResultActivity.analyze.length; i++) {
			if (HeartResultActivity.analyze[i] != 0) {
				ecg += HrvDetails.EcgTitle[i];
			}
		}
		if (ecg.equals("")) {
			ecg = "正常";
		}

		// HRV_des_all[0], [1] and [3] are passed as the compression, mental and body pressure
		// parameters of getEvaluation.
		String suggest = getEvaluation(HeartResultActivity.hrv,
				HRV_des_all[0], HRV_des_all[1], HRV_des_all[3]);

		// The link is UrlApi.hrvShare followed by the heartrate, level, hrv, ecg and shrv
		// parameters. It is final because the listener below captures it.
		final String url = UrlApi.hrvShare + "heartrate="
				+ HeartResultActivity.hrv + "&level=" + level + "&hrv=" + mHrv
				+ "&ecg=" + ecg + "&shrv=" + suggest;

		// The dialog carries the current suggestion text, and each listener dismisses it before
		// acting.
		final CustomDiaLog share = new CustomDiaLog(getActivity(), tvCall.getText().toString(), 2);
		share.setOnShareDisanfangListener(new CustomDiaLog.OnShareDisanfangListener() {
			
			@Override
			public void onShareDisanfang() {
				share.dismiss();
				ShareContent.shareContent("示例应用+", tvCall.getText().toString(), url, getActivity());
			}
		});

		share.setOnShareDongtaiListener(new CustomDiaLog.OnShareDongtaiListener() {
			
			@Override
			public void onShareDongtai() {
				share.dismiss();
				// Takes DeUtils.getWindowBitMap of the host activity and passes it to
				// DeUtils.getFileUrl. The resulting string is added to the static
				// MutualAlbumAdapter.mSeletedImg list before DynamicRelease is started.
				String shareUrl = DeUtils.getFileUrl(DeUtils.getWindowBitMap(getActivity()), false);
				MutualAlbumAdapter.mSeletedImg.add(shareUrl);
					Intent intent = new Intent(getActivity(), DynamicRelease.class);
					startActivity(intent);
			}
		});
		share.show();
	}

	/**
	 * Picks one of ten HrvDetails.Evaluation texts by testing the conditions in order and
	 * returning the first match, with index 9 as the fallback. Example: hrv 2.0, compression 30,
	 * mental 20 and body 70 fail the first seven tests and meet the eighth, giving Evaluation[7].
	 */
	public String getEvaluation(float hrv, int CompressionPressure,
			int MentalPressure, int BodyPressure) {
		return (hrv <= 0.8 && BodyPressure <= 60) ? HrvDetails.Evaluation[0]
				: (hrv <= 0.8 && BodyPressure > 60) ? HrvDetails.Evaluation[1]
						: (hrv > 4 && BodyPressure < 60) ? HrvDetails.Evaluation[2]
								: (hrv < 4 && CompressionPressure > 50 && BodyPressure < 60) ? HrvDetails.Evaluation[3]
										: (hrv < 4 && CompressionPressure > 50 && BodyPressure > 60) ? HrvDetails.Evaluation[4]
												: (MentalPressure > 50 && BodyPressure < 60) ? HrvDetails.Evaluation[5]
														: (MentalPressure > 50 && BodyPressure > 60) ? HrvDetails.Evaluation[6]
																: (hrv >= 0.8
																		&& hrv <= 4
																		&& CompressionPressure > 25
																		&& CompressionPressure <= 50
																		&& MentalPressure <= 50
																		&& BodyPressure > 40
																		&& BodyPressure <= 80) ? HrvDetails.Evaluation[7]
																		: (hrv >= 0.8
																				&& hrv <= 4
																				&& CompressionPressure > 25
																				&& CompressionPressure <= 50
																				&& MentalPressure <= 50 && BodyPressure > 80) ? HrvDetails.Evaluation[8]
																				: HrvDetails.Evaluation[9];
	}
}
