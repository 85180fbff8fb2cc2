/*
 * Shows a paged list of case stories fetched as JSON, with the first case in a header view and the
 * rest as list rows, each opening CasestoryDetailActivity with its id. Page 1 is fetched with
 * OkHttp in onCreate. Further pages are fetched with Volley when CustomSwipe calls onLoad, using
 * the page counter that netOk advances. Both paths end in netOk or netError on the UI thread,
 * which update mList, the header and the adapter; loadEnd then sets the swipe's load switch from
 * the list size and result code. onDestroy cancels requests and nulls the views, which the OkHttp
 * callbacks check before touching them.
 */
package com.eldeza.activitys.casestory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldeza.MyApplication;
import com.eldeza.hbguard.R;
import com.eldeza.model.casestory.CasestoryInfo;
import com.eldeza.utils.UrlApi;
import com.eldeza.view.CusDlActionbar;
import com.eldeza.view.CustomSwipe;
import com.eldeza.view.InterAnimBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CasestoryActivity extends Activity {

	private Context context = null;
	private ImageLoader imageloader = null;
	private LayoutInflater inflater = null;

	private CustomSwipe swipe = null;
	private ListView mListView = null;

	private View progView = null;

	// 顶部
	private View topView = null;
	private ImageView topImageView = null;
	private TextView mTopTitle = null;
	private TextView mTopLable = null;

	private InterAnimBar animBar = null;

	private CasestoryAdapter adapter;
	/**
	 * Holds every loaded case; index 0 feeds the header view and indices 1 onward feed the adapter
	 * rows.
	 */
	private List<CasestoryInfo.Cases> mList = new ArrayList<CasestoryInfo.Cases>();

	/**
	 * Next page to request. netOk resets it on page 1 and increments it after each successful
	 * load, so after page 1 it is 2.
	 */
	private int pages = 1;
	/**
	 * The pending OkHttp call, kept so onDestroy can cancel it.
	 */
	private Call call = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_case_story);

		context = this;
		imageloader = ImageLoader.getInstance();
		inflater = LayoutInflater.from(context);

		initView();
		initTopView();
		setAdapter();

		okhttp(1);

	}

	private void initView() {

		animBar = (InterAnimBar) findViewById(R.id.fragment_view_interanimbar);
		progView = findViewById(R.id.case_stroy_progressview);
		swipe = (CustomSwipe) findViewById(R.id.case_story_swipe);
		mListView = (ListView) findViewById(R.id.case_story_list_view_);
		swipe.setListView(mListView);
		swipe.setEnabled(false);
		swipe.setSwitchOnLoad(true);

		swipe.setOnLoadListener(new CustomSwipe.OnLoadListener() {
			@Override
			public void onLoad() {

				swipe.setRefreshing(false);

				// Each load request fetches the page held in pages through Volley, not OkHttp.
				getGson(pages);
			}
		});

		CusDlActionbar bar = (CusDlActionbar) findViewById(R.id.bar);
		bar.setTitle("案例故事").setRightAllGone().setOnDlActionBarListener(new CusDlActionbar.OnDlActionBarListener() {

			@Override
			public void rightTextBtn() {
			}

			@Override
			public void rightImageBtn() {

			}

			@Override
			public void leftBtn() {
				CasestoryActivity.this.finish();
			}
		});

	}

	private void initTopView() {

		topView = inflater.inflate(R.layout.case_story_list_topview, null);
		topView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens the detail screen for the first case, which is the one the header shows.
				Intent intent = new Intent(CasestoryActivity.this, CasestoryDetailActivity.class);
				intent.putExtra("id", mList.get(0).id);
				startActivity(intent);
			}
		});

		mTopTitle = (TextView) topView.findViewById(R.id.case_story_list_top_title);
		mTopLable = (TextView) topView.findViewById(R.id.case_story_list_top_label);
		topImageView = (ImageView) topView.findViewById(R.id.case_story_list_top_image);
	}

	private void setAdapter() {

		adapter = new CasestoryAdapter();
		mListView.setAdapter(adapter);

	}

	@Override
	protected void onDestroy() {

		call.cancel();
		MyApplication.getHttpQueues().cancelAll("casestoryListRequest");

		context = null;
		imageloader = null;
		inflater = null;

		swipe = null;
		mListView = null;

		progView = null;

		// 顶部
		topView = null;
		topImageView = null;
		mTopTitle = null;
		mTopLable = null;

		animBar = null;
		call = null;
		super.onDestroy();
	}

	/**
	 * Passes true to setSwitchOnLoad when fewer than 9 cases are held and false otherwise, then
	 * forces true whenever the result code is "0". For example, 5 cases gives true, and 12 cases
	 * gives false unless the server answered "0".
	 */
	private void loadEnd(String jsonRet) {

		swipe.setLoading(false);

		if (mList.size() < 9) {
			swipe.setSwitchOnLoad(true);
		} else {
			swipe.setSwitchOnLoad(false);
		}

		if (jsonRet.equals("0")) {
			swipe.setSwitchOnLoad(true);
		}
	}

	/**
	 * Parses the response with Gson, and only resultcode "1" changes the list. Page 1 clears mList
	 * and resets pages before the increment, so a fresh load of 10 cases leaves pages at 2, mList
	 * at 10 and the adapter showing 9 rows under the header.
	 */
	private void netOk(final int page, String json) {

		progView.setVisibility(View.GONE);
		Gson parser = new Gson();
		CasestoryInfo info = parser.fromJson(json, CasestoryInfo.class);

		String jsonRet = info.resultcode;
		if ("1".equals(jsonRet)) {

			if (page == 1) {
				mList.clear();
				pages = 1;
			}

			pages++;

			mList.addAll(info.cases);

			imageloader.displayImage(UrlApi.BaseUrl + mList.get(0).imgurl, topImageView);
			mTopTitle.setText(mList.get(0).title);
			mTopLable.setText(mList.get(0).tags);
			// 顶部视图只添加一次
			if (mListView.getHeaderViewsCount() == 0) {
				mListView.addHeaderView(topView);
			}

			adapter.notifyDataSetChanged();
		} else if ("0".equals(jsonRet)) {

		}

		loadEnd(jsonRet);
	}

	/**
	 * The error object is not read; every failure shows animBar, hides the initial progress view
	 * and ends the swipe's loading state.
	 */
	private void netError(Object error) {

		animBar.show();
		progView.setVisibility(View.GONE);
		swipe.setLoading(false);
	}

	private void okhttp(final int page) {

		String pagenum = page + "";

		// Each call builds its own client with 5-second connect and read timeouts.
		OkHttpClient okhttp = new OkHttpClient().newBuilder().connectTimeout(5, TimeUnit.SECONDS)
				.readTimeout(5, TimeUnit.SECONDS).build();
		Request request = new Request.Builder().url(UrlApi.caseStory + pagenum).build();

		call = okhttp.newCall(request);
		call.enqueue(new Callback() {

			@Override
			public void onResponse(Call okCall, final Response response) throws IOException {

				// The body is read on OkHttp's background thread, then handled on the UI thread
				// because netOk and netError touch views.
				final String text = response.body().string();

				Log.v("okhttp", text);

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Views are cleared in onDestroy.
						if (animBar == null) {
							return;
						}
						// A status outside 200–299 goes to netError just like a network failure.
						if (response.isSuccessful()) {
							netOk(page, text);
						} else {
							netError(null);
						}

					}
				});
			}

			@Override
			public void onFailure(Call okCall, IOException e) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						// Views are cleared in onDestroy, which also cancels this call.
						if (animBar == null) {
							return;
						}
						netError(null);
					}
				});
			}
		});

	}

	private void getGson(final int page) {

		String pagenum = page + "";

		// Cancels any earlier page request with the same tag, so only the latest one can deliver.
		MyApplication.getHttpQueues().cancelAll("casestoryListRequest");

		StringRequest casestoryListRequest = new StringRequest(com.android.volley.Request.Method.GET,
				UrlApi.caseStory + pagenum,
				new com.android.volley.Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						netOk(page, response);
					}
				}, new com.android.volley.Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						netError(error);
					}
				});

		casestoryListRequest.setTag("casestoryListRequest");

		// 设置超时时间，只请求一次，不重试
		casestoryListRequest.setRetryPolicy(new DefaultRetryPolicy(4000, 0, 0.0f));
		// The request carries a 4000 ms timeout with no retries and joins the app-wide Volley
		// queue under the tag that onDestroy cancels.
		MyApplication.getHttpQueues().add(casestoryListRequest);

	}

	/**
	 * Lists the cases after the first, so positions are shifted by one against mList: row 0 shows
	 * mList entry 1.
	 */
	class CasestoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return mList != null ? mList.size() - 1 : 0;
		}

		@Override
		public Object getItem(int position) {

			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.item_casestory_list, null);
				holder.mTitle = (TextView) convertView.findViewById(R.id.casestory_title);
				holder.mLabel = (TextView) convertView.findViewById(R.id.casestory_label);
				holder.mImageView = (ImageView) convertView.findViewById(R.id.casestory_item_image);

				holder.itemClick = convertView.findViewById(R.id.case_story_click);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// Row position p shows mList entry p + 1; the click listener is rebound on each call
			// because recycled views keep their old holder.
			final String id = mList.get(position + 1).id;

			holder.itemClick.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(CasestoryActivity.this, CasestoryDetailActivity.class);
					intent.putExtra("id", id);
					startActivity(intent);
				}
			});

			imageloader.displayImage(UrlApi.BaseUrl + mList.get(position + 1).imgurl, holder.mImageView);
			holder.mTitle.setText(mList.get(position + 1).title);
			holder.mLabel.setText(mList.get(position + 1).tags);

			return convertView;
		}

		class Holder {
			TextView mTitle;
			ImageView mImageView;
			TextView mLabel;

			View itemClick;
		}

	}

}
