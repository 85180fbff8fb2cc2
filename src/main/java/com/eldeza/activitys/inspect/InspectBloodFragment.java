/*
 * Shows the latest blood-pressure reading for the date held in the host activity's HbGuardBar,
 * together with a health tip text. The views are inflated in onCreate through initView, and
 * onCreateView only returns that prebuilt view. The bar is looked up in onActivityCreated, and its
 * change listener refetches both the reading and the tip. The reading is fetched again on every
 * onResume and whenever the fragment is shown after being hidden. The three image buttons go
 * through sendIntent to open the history, add and record screens.
 */
package com.eldeza.activitys.inspect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.eldeza.MyApplication;
import com.eldeza.activitys.Blood.BloodAddActivity;
import com.eldeza.activitys.Blood.BloodHistoryActivity;
import com.eldeza.hbguard.R;
import com.eldeza.hbguard.TabRecordActivity;
import com.eldeza.model.inspect.BloodInfo;
import com.eldeza.model.inspect.BloodInfo.BloodPress;
import com.eldeza.utils.DateFormatUtil;
import com.eldeza.utils.UrlApi;
import com.eldeza.view.CustomProgressDialig;
import com.eldeza.view.HbGuardBar;
import com.eldeza.view.HbGuardBar.IActionBarClickListener;
import com.eldeza.view.ProgressWheel;

public class InspectBloodFragment extends Fragment implements OnClickListener {
	private ImageView ivHistory;
	private ImageView ivAddBlood;
	private TextView tvShuzhang;
	private TextView tvShousuo;
	private TextView tvRement;
	private String time;
	private HbGuardBar guardBar;
	private ProgressWheel blood_pro;
	private BloodInfo bloodInfo;
	private View mBloodView;
	private LayoutInflater inflater;
	private Context mContext;
	private CustomProgressDialig progressDialig;
	private ImageView mBloodRecord;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView needs getActivity() to be non-null. That holds in onCreate because the fragment
		// is already attached at that point.
		initView();
		mContext = getActivity();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The bar belongs to the activity's layout, not to mBloodView, so it can only be found
		// once the activity's views exist.
		guardBar = (HbGuardBar) getActivity().findViewById(R.id.inspect_bar);
		time = guardBar.getTimeText();
		// The tip was already requested in initView, so the first load here fetches only the
		// reading.
		getjson(time);
		guardBar.setViewChangeListener(new IActionBarClickListener() {
			@Override
			public void onActionBarClicked() {
				String time = guardBar.getTimeText();
				blood_pro.setVisibility(View.VISIBLE);
				getjson(time);
				bloodRemind();
			}
		});
	}

	private void initView() {
		inflater = LayoutInflater.from(getActivity());
		// The view is inflated with a null parent, so the root's layout params are not resolved
		// against any container.
		mBloodView = inflater.inflate(R.layout.insepet_blood, null);
		ivHistory = (ImageView) mBloodView.findViewById(R.id.iv_bloodhistory);
		ivAddBlood = (ImageView) mBloodView.findViewById(R.id.iv_bloodadd);
		tvShuzhang = (TextView) mBloodView.findViewById(R.id.tv_bloodshuzhang);
		tvShousuo = (TextView) mBloodView.findViewById(R.id.tv_bloodshousuo);
		tvRement = (TextView) mBloodView.findViewById(R.id.tv_bloodremend);
		blood_pro = (ProgressWheel) mBloodView.findViewById(R.id.blood_pro);
		mBloodRecord = (ImageView) mBloodView.findViewById(R.id.blood_danganiv);
		progressDialig = new CustomProgressDialig(getActivity(), "正在加载",
				R.anim.bgm_doubi);
		// The wheel stays visible until the first getjson reply or error hides it.
		blood_pro.setVisibility(View.VISIBLE);
		bloodRemind();
		ivHistory.setOnClickListener(this);
		ivAddBlood.setOnClickListener(this);
		mBloodRecord.setOnClickListener(this);
	}

	private void getjson(String times) {
		// times is the bar's current text, copied as-is into recordTs. The user id comes from
		// MyApplication.UserInfo.
		String url = "http://health-api.example/detect/bloodpress_query?userId=" + MyApplication.UserInfo.id + "&recordTs="
				+ times + "&mode=latest";
		Log.i("url", url);
		StringRequest stringRequest = new StringRequest(Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						Gson gson = new Gson();
						bloodInfo = gson.fromJson(arg0, BloodInfo.class);
						blood_pro.setVisibility(View.GONE);
						// Both branches first reset the two fields to placeholders. This keeps
						// numbers from a previously shown date from remaining when the new reply
						// holds no reading.
						if (!bloodInfo.resultcode.equals("1")) {
							tvShuzhang.setText("- -");
							tvShousuo.setText("- -");
						} else {
							tvShuzhang.setText("- -");
							tvShousuo.setText("- -");
							BloodPress bloodPressMap = bloodInfo.bloodPressMap.bloodPress;
							// The fields are overwritten only when hightPress is non-null;
							// otherwise the placeholders stay.
							if (null != bloodPressMap.hightPress) {
								updateBlood(bloodPressMap);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Hiding the wheel here as well keeps it from spinning forever after a
						// failed request.
						tvShuzhang.setText("- -");
						tvShousuo.setText("- -");
						blood_pro.setVisibility(View.GONE);
					}
				});
		MyApplication.getHttpQueues().add(stringRequest);
	}

	/**
	 * 血压健康提示
	 */
	private void bloodRemind() {
		try {
			// The timeframe value comes from DateFormatUtil.aftOrmon(). The signed and category
			// parameters are fixed.
			String url = UrlApi.BloodRemind + "timeframe="
					+ DateFormatUtil.aftOrmon() + "&" + "signed=all&"
					+ "category=bloodpresstip";
			StringRequest stringRequest = new StringRequest(Method.GET, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String arg0) {
							// The whole response body is shown as the tip text.
							tvRement.setText(arg0);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							// On failure a fixed default tip is shown instead.
							tvRement.setText("高血压管理，从记录血压开始");
						}
					});
			MyApplication.getHttpQueues().add(stringRequest);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected void updateBlood(BloodPress bloodPressMap) {
		// lowPress fills tvShuzhang and hightPress fills tvShousuo.
		tvShuzhang.setText(bloodPressMap.lowPress);
		tvShousuo.setText(bloodPressMap.hightPress);

	}
	
	/**
	 * Ignores the inflater and container it is given and returns the same view built in onCreate
	 * on every call.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		return mBloodView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetches the reading each time the fragment resumes, for example after returning from a
		// screen opened by sendIntent. guardBar is set in onActivityCreated, which runs before
		// onResume.
		getjson(guardBar.getTimeText());
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When the fragment becomes visible, it shows the wheel, reloads the reading for the bar's
		// current time, and installs its own refresh listener on the bar again.
		if (!hidden) {
			blood_pro.setVisibility(View.VISIBLE);
			getjson(guardBar.getTimeText());
			guardBar.setViewChangeListener(new IActionBarClickListener() {
				@Override
				public void onActionBarClicked() {
					String time = guardBar.getTimeText();
					blood_pro.setVisibility(View.VISIBLE);
					getjson(time);
					bloodRemind();
				}
			});
		}
	}
	@Override
	public void onClick(View v) {
		
		// Maps each button id to a sendIntent type: history is 1, add is 2, record is 3.
		switch (v.getId()) {
		case R.id.iv_bloodhistory:
			sendIntent(1);
			break;
		case R.id.iv_bloodadd:
			sendIntent(2);
			break;
		case R.id.blood_danganiv:
			sendIntent(3);
			break;
		default:
			break;
		}
	}
	/**
	 * 传递intent跳转
	 * @param type  1 历史记录；2 记录血压；3 跳转到档案页面
	 */
	public void sendIntent(int type){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Type 1 passes the bar's time under "time", type 2 passes no extras, and type 3 passes 2
		// under "value".
		if (type ==1) {
			bundle.putString("time", guardBar.getTimeText());
			intent.putExtras(bundle );
			intent.setClass(getActivity(), BloodHistoryActivity.class);
			}
		else if (type==2) {
			// mContext is the host activity captured in onCreate.
			intent.setClass(mContext, BloodAddActivity.class);
		}
		else if (type ==3) {
			intent.setClass(mContext, TabRecordActivity.class);
			bundle.putInt("value", 2);
			intent.putExtras(bundle );
		}
		
		startActivity(intent);
		
	}
}
