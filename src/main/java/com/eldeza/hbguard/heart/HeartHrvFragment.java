/*
 * Shows a heart-rate-variability result screen: the view is inflated in onCreate, filled either
 * from static results already held by HeartResultActivity or from a server JSON request, and then
 * getvalue turns the heart rate and six indices into text, colours, images and an evaluation
 * sentence. init and goHrv are the two entry points that load HRV_des_all, hrv and heart_rate
 * before calling getvalue. The click handlers then read those fields, together with level and
 * isShow set by getvalue. Tapping an index row opens HrvDetailsActivity, the breathing link opens
 * BreatheActivity, and the share icon builds a result URL and offers a third-party or in-app post.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.eldeza.MyApplication;
import com.eldeza.activitys.mutual.DynamicRelease;
import com.eldeza.adapter.MutualAlbumAdapter;
import com.eldeza.hbguard.R;
import com.eldeza.hbguard.breathe.BreatheActivity;
import com.eldeza.report.model.HeartResult;
import com.eldeza.report.model.HrvDetails;
import com.eldeza.report.model.HrvInfo;
import com.eldeza.utils.DeUtils;
import com.eldeza.utils.ScreenUtils;
import com.eldeza.utils.ShareContent;
import com.eldeza.utils.UrlApi;
import com.eldeza.view.CustomDiaLog;

import java.util.List;

public class HeartHrvFragment extends Fragment implements View.OnClickListener {
	private View mView;
	private LayoutInflater inflater;
	private View cacheView;

	private TextView tvShowHu;// 跳转呼吸训练的入口
	private TextView tvHeartValue;// 心率的值
	private ImageView ivHeartStatu;// 心率值 是哪个状态的图片
	private TextView tvHeartPreValue;// 精神压力的值
	private TextView tvHealthPreValue;// 疲劳程度的值
	private TextView tvMeanPreValue;// 身心负荷的值
	private TextView tvResistPreValue;// 身体素质诜值
	private TextView tvHeartAgeValue;// 心脏活力值
	private TextView tvSympathiaValue;// 交感，副交感神经值
	private TextView tvHeartSuggest;// 评语
	private TextView tvZhiBiao1, tvZhiBiao2, tvZhiBiao3, tvZhiBiao4,
			tvZhiBiao5, tvZhiBiao6;
	private ImageView ivShare;// 分享
	private LinearLayout llHeartPre, llHealthPre, llMeanPre, llResistPre,
			llHeartAge, llSympathia;// 精神压力，疲劳程度，身心负荷，身体素质诜，心脏活力，交感，副交感神经
	private ImageView ivHeartPlan;// 心率的值的

	/**
	 * Index order, as goHrv fills it: 0 psychological_press, 1 physical_press, 2 composite_press,
	 * 3 compressive_ability, 4 heart_age, 5 heartrate.
	 */
	private int[] HRV_des_all = new int[6];// 单个分析值
	/**
	 * Only init assigns this, so on the server path it keeps the array created here when the share
	 * URL is built.
	 */
	private int[] analyze = new int[6];// 传过来分析值
	/**
	 * Comma-joined indices; init puts the heart rate in the sixth slot, while showShareDialog
	 * rebuilds it with hrv there instead.
	 */
	private String mHrv;// 传到分享的数据
	private float hrv;// 心率变异度
	private int heart_rate;// 心率 值
	private String ecg;

	private HeartResult heartResult;
	/**
	 * 1 = below 60 bpm, 2 = 60 to 100, 3 = above 100, as set by getvalue; stays 0 until getvalue
	 * runs, and is sent as the level parameter of the share URL.
	 */
	private int level=0;
	/**
	 * Once any getvalue branch sets this it is never cleared, so the breathing-training link stays
	 * visible for the life of the fragment.
	 */
	private boolean isShow=false;
	/**
	 * 生命周期方法
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The whole view is built here rather than in onCreateView, so every widget exists before
		// init or the network callback calls getvalue; onCreateView just returns it.
		inflater = LayoutInflater.from(getActivity());
		mView = inflater.inflate(R.layout.heart_hrv, null);
		// initView has to run before either branch below, because both end in getvalue, which
		// writes to the widgets it looks up.
		initView();

		// A non-null static array means the previous screen already computed the results, so no
		// request is made.
		if (HeartResultActivity.HRV_des != null) {// 拿到本地数据时
			init();
		} else {
			getHrvjson();
		}
	}

	private void init() {// 第一个界面传过来的值
		// Plain reference assignment: HRV_des_all becomes the same array object as
		// HeartResultActivity.HRV_des, not a copy.
		HRV_des_all = HeartResultActivity.HRV_des;
		mHrv = HRV_des_all[0] + "," + HRV_des_all[1] + "," + HRV_des_all[2]
				+ "," + HRV_des_all[3] + "," + HRV_des_all[4] + ","
				+ HRV_des_all[5];
		hrv = HeartResultActivity.hrv;
		// The sixth index is the heart rate itself, so heart_rate is derived from it rather than
		// read separately.
		heart_rate = HRV_des_all[5];
		analyze = HeartResultActivity.analyze;
		Log.i("hrv", hrv + "");
		getvalue();
	}

	/**
	 * 对传过来的值进行重新赋值
	 */
	private void goHrv(HeartResult.HeartResultInfo info) {// 接受服务器重新 传过来的值
		Log.i("psychological_press", info.psychological_press);
		// The server sends these as strings; Integer.valueOf and Float.valueOf throw
		// NumberFormatException if any field is not a plain number.
		HRV_des_all[0] = Integer.valueOf(info.psychological_press);// psychological_press
		HRV_des_all[1] = Integer.valueOf(info.physical_press);// physical_press
		HRV_des_all[2] = Integer.valueOf(info.composite_press);// composite_press
		HRV_des_all[3] = Integer.valueOf(info.compressive_ability);// compressive_ability
		HRV_des_all[4] = Integer.valueOf(info.heart_age);// heart_age
		HRV_des_all[5] = Integer.valueOf(info.heartrate);
		// The sympathetic/parasympathetic balance from the server fills hrv, the value getvalue
		// grades in its last branch.
		hrv = Float.valueOf(info.viceN_feeling_balance);
		heart_rate = HRV_des_all[5];
		getvalue();
	}

	/**
	 * 初始控件
	 */
	private void initView() {// 初始化控件
		cacheView = mView.findViewById(R.id.hrv_cache_view);
		ivHeartStatu = (ImageView) mView.findViewById(R.id.iv_hearthrvstatu);
		tvHeartValue = (TextView) mView.findViewById(R.id.tv_hearthrvvalue);
		tvHeartPreValue = (TextView) mView.findViewById(R.id.ll_heartprevalue);
		tvHealthPreValue = (TextView) mView
				.findViewById(R.id.ll_healthprevalue);
		tvMeanPreValue = (TextView) mView.findViewById(R.id.ll_meanprevalue);
		tvResistPreValue = (TextView) mView
				.findViewById(R.id.ll_resistprevalue);
		tvHeartAgeValue = (TextView) mView.findViewById(R.id.ll_heartagevalue);
		tvSympathiaValue = (TextView) mView.findViewById(R.id.ll_sympathiavalue);
		tvHeartSuggest = (TextView) mView.findViewById(R.id.tv_heartsuggest);
		ivShare = (ImageView) mView.findViewById(R.id.hrv_share);
		tvShowHu = (TextView) mView.findViewById(R.id.tv_hrvintent);
		tvZhiBiao1 = (TextView) mView.findViewById(R.id.tv_zhibiao1);
		tvZhiBiao2 = (TextView) mView.findViewById(R.id.tv_zhibiao2);
		tvZhiBiao3 = (TextView) mView.findViewById(R.id.tv_zhibiao3);
		tvZhiBiao4 = (TextView) mView.findViewById(R.id.tv_zhibiao4);
		tvZhiBiao5 = (TextView) mView.findViewById(R.id.tv_zhibiao5);
		tvZhiBiao6 = (TextView) mView.findViewById(R.id.tv_zhibiao6);

		llHeartPre = (LinearLayout) mView.findViewById(R.id.ll_heartpre);
		llHealthPre = (LinearLayout) mView.findViewById(R.id.ll_healthpre);
		llMeanPre = (LinearLayout) mView.findViewById(R.id.ll_meanpre);
		llResistPre = (LinearLayout) mView.findViewById(R.id.ll_resistpre);
		llHeartAge = (LinearLayout) mView.findViewById(R.id.ll_heartage);
		llSympathia = (LinearLayout) mView.findViewById(R.id.ll_sympathia);
		ivHeartPlan = (ImageView) mView.findViewById(R.id.iv_hearthrvplan);
		// The breathing link tvShowHu is not registered here; getvalue adds its listener only when
		// some result is out of range.
		ivShare.setOnClickListener(this);

		llHeartPre.setOnClickListener(this);
		llHealthPre.setOnClickListener(this);
		llMeanPre.setOnClickListener(this);
		llResistPre.setOnClickListener(this);
		llHeartAge.setOnClickListener(this);
		llSympathia.setOnClickListener(this);
	}

	/**
	 * 得到分析的数字和其对应的状况值
	 */
	public void getvalue() {
		int rlWinth = ScreenUtils.getScreenWidth(getActivity());
		// Places the heart marker proportionally on a 0–150 bpm scale across the screen width;
		// multiplying before dividing keeps integer precision, e.g. 75 bpm on a 1080 px screen
		// gives 75 * 1080 / 150 = 540 px, the middle.
		int width = heart_rate * rlWinth / 150;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(width, 0, 0, 0);
		ivHeartPlan.setLayoutParams(layoutParams);
		// The three branches cover every int, so level always ends as 1, 2 or 3; e.g. 55 bpm gives
		// level 1 and red text.
		if (heart_rate < 60) {
			tvHeartValue.setTextColor(Color.RED);
			isShow=true;
			ivHeartStatu.setImageResource(R.drawable.heartslowly2x);// 相对于正常范围过慢
			level=1;
		} else if (heart_rate >= 60 && heart_rate <= 100) {
			ivHeartStatu.setImageResource(R.drawable.heartnormalnormal2);
			level=2;
		} else if (heart_rate > 100) {
			tvHeartValue.setTextColor(Color.RED);
			isShow=true;
			ivHeartStatu.setImageResource(R.drawable.heartfast2x);
			level=3;
		}
		tvHeartValue.setText(heart_rate + "");
		// A negative hrv only triggers the warning toast; the rest of the screen is still filled
		// with it.
		if (hrv < 0) {
			Toast.makeText(getActivity(), "数据不对。请你重新测试", Toast.LENGTH_LONG)
					.show();
		}
		// Each index position picks its own branch; indices 0–2 share the bands 0–25, 26–50, 51–75
		// and above 75, so a value of 60 selects entry [2] and marks isShow.
		for (int i = 0; i < HRV_des_all.length; i++) {
			// Heart age is a category code 1–5; any other code, including 0, shows the same
			// youngest label as 1.
			if (i == 4) {
				switch (HRV_des_all[i]) {// 心脏活力
				case 1:
					tvHeartAgeValue.setText("(青少年)");
					break;
				case 2:
					tvHeartAgeValue.setText("(青年 )");
					break;
				case 3:
					tvHeartAgeValue.setText("(中年 )");
					break;
				case 4:
					tvHeartAgeValue.setText("(中老年)");
					break;
				case 5:
					tvHeartAgeValue.setText("(老年)");
					break;
				default:
					tvHeartAgeValue.setText("(青少年 )");
					break;
				}
			} else if (i == 0) {// 精神压力
				if (HRV_des_all[i] <= 25) {
					tvZhiBiao1.setText(HrvDetails.psychology[0]);
					tvZhiBiao1.setTextColor(Color.BLACK);

				} else if (HRV_des_all[i] > 25 && HRV_des_all[i] <= 50) {
					tvZhiBiao1.setText(HrvDetails.psychology[1]);
					tvZhiBiao1.setTextColor(Color.BLACK);
				} else if (HRV_des_all[i] > 50 && HRV_des_all[i] <= 75) {
					tvZhiBiao1.setText(HrvDetails.psychology[2]);
					isShow=true;
				} else {
					isShow=true;
					tvZhiBiao1.setText(HrvDetails.psychology[3]);
				}
				tvHeartPreValue.setText("(" + HRV_des_all[i] + ")");
			} else if (i == 1) {// 疲劳程度
				if (HRV_des_all[i] <= 25) {
					tvZhiBiao2.setText(HrvDetails.bodypress[0]);
					tvZhiBiao2.setTextColor(Color.BLACK);
				} else if (HRV_des_all[i] > 25 && HRV_des_all[i] <= 50) {
					tvZhiBiao2.setText(HrvDetails.bodypress[1]);
					tvZhiBiao2.setTextColor(Color.BLACK);
				} else if (HRV_des_all[i] > 50 && HRV_des_all[i] <= 75) {
					tvZhiBiao2.setText(HrvDetails.bodypress[2]);
					isShow=true;
				} else {
					isShow=true;
					tvZhiBiao2.setText(HrvDetails.bodypress[3]);
				}
				tvHealthPreValue.setText("(" + HRV_des_all[i] + ")");
			} else if (i == 2) {// 身心负荷
				if (HRV_des_all[i] <= 25) {
					tvZhiBiao3.setText(HrvDetails.comprehensive[0]);
					tvZhiBiao3.setTextColor(Color.BLACK);
				} else if (HRV_des_all[i] > 25 && HRV_des_all[i] <= 50) {
					tvZhiBiao3.setText(HrvDetails.comprehensive[1]);
					tvZhiBiao3.setTextColor(Color.BLACK);
				} else if (HRV_des_all[i] > 50 && HRV_des_all[i] <= 75) {
					tvZhiBiao3.setText(HrvDetails.comprehensive[2]);
					isShow=true;
				} else {
					isShow=true;
					tvZhiBiao3.setText(HrvDetails.comprehensive[3]);
				}
				tvMeanPreValue.setText("(" + HRV_des_all[i] + ")");
			} else if (i == 3) {// 身体素质
				// Body quality is graded the other way round: low values (20 or less, or 21–40)
				// are the ones that set isShow, and above 80 uses the fifth entry.
				if (HRV_des_all[i] <= 20) {
					isShow=true;
					tvZhiBiao4.setText(HrvDetails.compression[0]);
				} else if (HRV_des_all[i] > 20 && HRV_des_all[i] <= 40) {
					isShow=true;
					tvZhiBiao4.setText(HrvDetails.compression[1]);
				} else if (HRV_des_all[i] > 40 && HRV_des_all[i] <= 60) {
					tvZhiBiao4.setText(HrvDetails.compression[2]);
					tvZhiBiao4.setTextColor(Color.BLACK);
				} else if (HRV_des_all[i] > 60 && HRV_des_all[i] <= 80) {
					tvZhiBiao4.setText(HrvDetails.compression[3]);
					tvZhiBiao4.setTextColor(Color.BLACK);
				} else {
					tvZhiBiao4.setText(HrvDetails.compression[4]);
					tvZhiBiao4.setTextColor(Color.BLACK);
				}
				tvResistPreValue.setText("(" + HRV_des_all[i] + ")");
			} else {// 交感，副交感神经
				tvZhiBiao6.setTextColor(Color.BLACK);
				if (hrv < 0.8) {
					tvZhiBiao6.setText(HrvDetails.Sympathetics[0]);
				} else if (hrv >= 0.8 && hrv < 1.5) {
					tvZhiBiao6.setText(HrvDetails.Sympathetics[1]);
				} else if (hrv >= 1.5 && hrv <= 4.0) {
					tvZhiBiao6.setText(HrvDetails.Sympathetics[2]);
				} else {
					tvZhiBiao6.setText(HrvDetails.Sympathetics[3]);
				}
				tvSympathiaValue.setText(hrv + "");
			}

			// Recomputed on each pass with the same arguments, so the last pass decides the text
			// shown.
			tvHeartSuggest.setText(getEvaluation(hrv, HRV_des_all[0],
					HRV_des_all[1], HRV_des_all[3]));
		}
		// There is no else branch; if isShow is false the link keeps whatever visibility the
		// layout gives it.
		if(isShow){
			tvShowHu.setVisibility(View.VISIBLE);
			tvShowHu.setOnClickListener(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return mView;
	}

	@SuppressWarnings("static-access")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hrv_share:
			// Declared in the first case so the later cases, which share the switch scope, can
			// assign them.
			String title, rank;
			// 分享
			showShareDialog();
			break;
		case R.id.ll_heartpre:// 精神压力
			title = "精神压力";
			rank = tvZhiBiao1.getText().toString();
			SentIntent(title, HRV_des_all[0], rank);
			break;
		case R.id.ll_healthpre:// 疲劳程度
			title = "疲劳程度";
			rank = tvZhiBiao2.getText().toString();
			SentIntent(title, HRV_des_all[1], rank);
			break;
		case R.id.ll_meanpre:// 身心负荷
			title = "身心负荷";
			rank = tvZhiBiao3.getText().toString();
			SentIntent(title, HRV_des_all[2], rank);
			break;
		case R.id.ll_resistpre:// 身体素质
			title = "身体素质";
			rank = tvZhiBiao4.getText().toString();
			SentIntent(title, HRV_des_all[3], rank);
			break;
		case R.id.ll_heartage:// 心脏活力
			title = "心脏活力";
			rank = tvZhiBiao5.getText().toString();
			SentIntent(title, HRV_des_all[4], rank);
			break;
		case R.id.ll_sympathia:// 交感副交感
			title = "交感，副交感神经";
			rank = tvZhiBiao6.getText().toString();
			// SentIntent takes a float, so the int indices above widen automatically while this
			// row passes hrv unchanged.
			SentIntent(title, hrv, rank);
			break;
		// The host activity is finished after starting breathing training, so back does not return
		// to this result screen.
		case R.id.tv_hrvintent:
			Intent intent=new Intent();
			intent.setClass(getActivity(), BreatheActivity.class);
			startActivity(intent);
			getActivity().finish();
			break;
		default:
			break;
		}

	}
	private void showShareDialog() {// 分享
		// Rebuilt on every share so it reflects current values; here the sixth field is hrv rather
		// than the heart rate.
		mHrv = HRV_des_all[0] + "," + HRV_des_all[1] + "," + HRV_des_all[2]
				+ "," + HRV_des_all[3] + "," + HRV_des_all[4] + "," + hrv;
		ecg = analyze[0] + "," + analyze[1] + "," + analyze[2] + ","
				+ analyze[3] + "," + analyze[4] + "," + analyze[5];
		// e.g. heart_rate 75 with level 2 gives "...heartrate=75&level=2&hrv=40,30,...&ecg=..."
		// appended to UrlApi.hrvShare.
		final String url = UrlApi.hrvShare + "heartrate=" + heart_rate
				+ "&level=" + level + "&hrv=" + mHrv + "&ecg=" + ecg;
		Log.i("url",url);
		// The dialog receives the current evaluation sentence; the two listeners below must be set
		// before show() so either choice is handled.
		final CustomDiaLog share = new CustomDiaLog(getActivity(),
				tvHeartSuggest.getText().toString(), 2);
		share
				.setOnShareDisanfangListener(new CustomDiaLog.OnShareDisanfangListener() {

					@Override
					public void onShareDisanfang() {
						// 第三方分享
						share.dismiss();
						ShareContent.shareContent("示例应用+",
								tvHeartSuggest.getText().toString(), url,
								getActivity());
					}
				});
		share
				.setOnShareDongtaiListener(new CustomDiaLog.OnShareDongtaiListener() {

					@Override
					public void onShareDongtai() {
						// 动态分享
						share.dismiss();
						// A small bitmap of cacheView is converted to a file URL and added to the
						// static selected-image list in MutualAlbumAdapter before DynamicRelease
						// starts, so the screenshot is queued before the next screen opens.
						String shareUrl = DeUtils.getFileUrl(DeUtils
								.getSmallBitmap(cacheView), false);
						MutualAlbumAdapter.mSeletedImg.add(shareUrl);
						Intent intent = new Intent(getActivity(),
								DynamicRelease.class);
						startActivity(intent);
					}
				});

		share.show();
	}

	/**
	 * HRV 对应的评语
	 */
	public String getEvaluation(float mHeartSymph, int shenjingPressure,
			int maleVecPressure, int shenPressure) {
		String hrv_result = "";
		// Branches are tested in order and the first match wins. Only the four arguments are read.
		// A body-quality value of exactly 60 fails both the "< 60" and "> 60" tests, so it skips
		// the middle branches, and hrv of exactly 4.0 skips the "< 4.0" ones.
		if (mHeartSymph <= 0.8 && shenPressure <= 60) {
			hrv_result = HrvDetails.Evaluation[0];
		} else if (mHeartSymph <= 0.8 && shenPressure > 60) {
			hrv_result = HrvDetails.Evaluation[1];
		} else if (mHeartSymph > 4.0 && shenPressure < 60) {
			hrv_result = HrvDetails.Evaluation[2];
		} else if (mHeartSymph < 4.0 && shenjingPressure > 50
				&& shenPressure < 60) {
			hrv_result = HrvDetails.Evaluation[3];
		} else if (mHeartSymph < 4.0 && shenjingPressure > 50
				&& shenPressure > 60) {
			hrv_result = HrvDetails.Evaluation[4];
		} else if (maleVecPressure > 50 && shenPressure < 60) {
			hrv_result = HrvDetails.Evaluation[5];
		} else if (maleVecPressure > 50 && shenPressure > 60) {
			hrv_result = HrvDetails.Evaluation[6];
		} else if (mHeartSymph >= 0.8 && mHeartSymph <= 4.0
				&& shenjingPressure > 25 && shenjingPressure <= 50
				&& maleVecPressure <= 50 && shenPressure > 40
				&& shenPressure <= 80) {
			hrv_result = HrvDetails.Evaluation[7];
		} else if (mHeartSymph >= 0.8 && mHeartSymph <= 4.0
				&& shenjingPressure > 25 && shenjingPressure <= 50
				&& maleVecPressure <= 50 && shenPressure > 80) {
			hrv_result = HrvDetails.Evaluation[8];
		} else {
			hrv_result = HrvDetails.Evaluation[9];
		}

		return hrv_result;
	}

	public String getEvaluation1(int shenjingPressure, int maleVecPressure,
			int heartSymph, int shenPressure) {// 备用
		String hrv_result = "";
		// Body quality of exactly 60 with psychological pressure 25 or less matches the first
		// branch; anything not matched returns mHrv itself.
		if (shenjingPressure <= 25 && shenPressure <= 60) {
			hrv_result = HrvDetails.Evaluation1[0];
		} else if (shenjingPressure > 25 && shenPressure >= 60) {
			hrv_result = HrvDetails.Evaluation1[1];
		} else
			hrv_result = mHrv;
		return hrv_result;
	}

	protected void setText(List<HrvInfo.HrvValue> info) {// 根据返回值从列表中取出评语
		String text = "";
		// If several entries are named "评语" the last one wins; if none is, the suggestion text is
		// cleared to an empty string.
		for (int i = 0; i < info.size(); i++) {
			if (info.get(i).name.equals("评语")) {
				text = info.get(i).info;
			}
		}
		tvHeartSuggest.setText(text);
	}

	private void getHrvjson() {
		String url = UrlApi.HeartFragmentUrl;
		// The query is built from the logged-in user's id plus the check time and uuid
		// HeartResultActivity holds statically.
		url = url + "user_id=" + MyApplication.UserInfo.id + "&checktime="
				+ HeartResultActivity.date + "&uuidd="
				+ HeartResultActivity.uuid;
		Log.i("UrlApi", url);
		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.i("Hrv心律值", response);
						Gson gson = new Gson();
						heartResult = gson.fromJson(response,
								HeartResult.class);
						// An empty info list is only logged, leaving the screen at its layout
						// defaults; otherwise only the first entry is used.
						if (heartResult.info.isEmpty()) {
							Log.i("heartResult", response);
						} else if (getActivity() != null) {
							HeartResult.HeartResultInfo info = heartResult.info.get(0);
							goHrv(info);
						}
						Log.i("Hrv", response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Failures are only logged; nothing retries and the view keeps its layout
						// defaults.
						Log.i("心率心电首页请求失败", "请求失败");
					}
				});
		MyApplication.getHttpQueues().add(request);
	}

	/**
	 * HrvDetailsActivity is started with the extras "title", "value" (a float) and "rank", the
	 * label currently shown for that row.
	 */
	private void SentIntent(String title, float value, String rank) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putFloat("value", value);
		bundle.putString("rank", rank);
		intent.putExtras(bundle);
		intent.setClass(getActivity(), HrvDetailsActivity.class);
		startActivity(intent);
	}

}
