/*
 * Shows the current user's relatives, loaded from the server, and lets the user delete them. The
 * load posts userId to UrlApi.friendSearch through the shared Volley queue and parses the reply
 * with Gson. It then refills mData in place, and the adapter holds that same list. A delete from
 * the adapter callback posts relationid, and a resultcode of "1" triggers a reload. Requests are
 * tagged, so a new request cancels a pending one of the same kind, and onDestroy cancels both.
 */
package com.eldeza.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.eldeza.MyApplication;
import com.eldeza.adapter.FamilyAdapter;
import com.eldeza.hbguard.R;
import com.eldeza.model.inspect.FriendSearch;
import com.eldeza.utils.ToastUtil;
import com.eldeza.utils.UrlApi;
import com.eldeza.view.UserBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 亲友账户页
 */
public class FamilyActivity extends Activity {

	/**
	 * This one instance is handed to the adapter; it is only cleared and refilled, never replaced,
	 * so notifyDataSetChanged shows the new contents.
	 */
	private List<FriendSearch.Users> mData = new ArrayList<FriendSearch.Users>();
	private Context context = null;
	// ToastUtil
	private ToastUtil mToast = null;
	// 头布局
	private UserBar mFamilyBar = null;
	// 亲友列表
	private ListView mListView = null;
	private View mPrg = null;
	// 亲友Adapter
	private FamilyAdapter mAdapter = null;
	// 添加亲友
	public static int FAMLIY_ADD_OK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family);
		context = this;
		initView();
		initAdapter();
		inItFamilyGson(MyApplication.UserInfo.id);
	}

	private void initAdapter() {
		mAdapter = new FamilyAdapter(context, false);
		mAdapter.setOnFamliyDeleteListener(new FamilyAdapter.FamliyDeleteListener() {
			@Override
			public void famliyAdd(FriendSearch.Users account) {
				// The account's id is sent as relationid; the first argument is not put into the
				// request.
				deFriend(null, account.id, UrlApi.friendDelete);
			}
		});
		mAdapter.setDatas(mData);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * 绑定控件
	 */
	private void initView() {
		mToast = new ToastUtil();
		mFamilyBar = (UserBar) findViewById(R.id.user_family);
		mFamilyBar.SetSaveBar();
		mFamilyBar.SetUserTitle("亲友账户");
		mFamilyBar.SetUserSave("添加");
		mListView = (ListView) findViewById(R.id.family_custom_list_view_asd);
		mPrg = findViewById(R.id.family_progressview);
		// 拦截进度层的点击
		mPrg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});

		mFamilyBar.UserBackOnClieck(new UserBar.UserOnClieck() {
			@Override
			public void onclick() {
				FamilyActivity.this.finish();
			}
		});

		mFamilyBar.UserSaveOnClieck(new UserBar.UserOnClieck() {
			@Override
			public void onclick() {
				Intent intent = new Intent(FamilyActivity.this,
						FamilySearchActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		// The first load happens in onCreate; a later resume reloads only when the flag is 2, so
		// otherwise the earlier list stays.
		if (FAMLIY_ADD_OK == 2) {
			inItFamilyGson(MyApplication.UserInfo.id);
		}
		super.onResume();
	}

	/**
	 * POST亲友信息，解析Gson
	 */
	private void inItFamilyGson(final String userId) {
		mPrg.setVisibility(View.VISIBLE);
		// Cancelling the tag first means only the latest list request delivers a response.
		MyApplication.getHttpQueues().cancelAll("FamilyPost");
		StringRequest FamilyPost = new StringRequest(Request.Method.POST,
				UrlApi.friendSearch, new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						mPrg.setVisibility(View.GONE);
						Gson gs = new Gson();
						FriendSearch mlists = gs.fromJson(arg0,FriendSearch.class);
						String jsonFamily = mlists.resultcode;
						// On "1" the list is replaced, and an empty users list clears it; on "0"
						// or any other code the shown data stays unchanged.
						if (jsonFamily.equals("1")) {
							// 1.清空
							mData.clear();
							// 2.添加
							if(mlists.users.size()!=0){
								mData.addAll(mlists.users);
							}
							// 3.刷新
							mAdapter.notifyDataSetChanged();

						} else if (jsonFamily.equals("0")) {
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						mPrg.setVisibility(View.GONE);
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userId", userId);
				return map;
			}
		};
		FamilyPost.setTag("FamilyPost");
		MyApplication.getHttpQueues().add(FamilyPost);
	}

	/**
	 * 删除亲友的POST
	 */
	private void deFriend(final String userId,
			final String relativeAcct, String url) {
		MyApplication.getHttpQueues().cancelAll("deFriendPost");
		StringRequest deFriendPost = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						mPrg.setVisibility(View.GONE);
						// jsonDe stays null when the reply is not valid JSON, and "1".equals(null)
						// is false, so no reload happens.
						String jsonDe = null;
						try {
							JSONObject json = new JSONObject(arg0);
							jsonDe = json.getString("resultcode");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if ("1".equals(jsonDe)) {
							inItFamilyGson(MyApplication.UserInfo.id);
						} else if ("0".equals(jsonDe)) {
						
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("relationid", relativeAcct);
				return map;
			}
		};
		deFriendPost.setTag("deFriendPost");
		MyApplication.getHttpQueues().add(deFriendPost);
	}

	@Override
	protected void onDestroy() {
		// Cancelling both tags keeps late responses from touching this screen's views after it is
		// destroyed.
		MyApplication.getHttpQueues().cancelAll("FamilyPost");
		MyApplication.getHttpQueues().cancelAll("deFriendPost");
		super.onDestroy();
	}
}
