/*
 * Lets the user look up other accounts by a typed mobile number and add one of the results as a
 * relative. The search button checks the text and posts it. The reply is parsed with Gson and
 * refills the shared result list that the adapter draws. Tapping add on a row posts the current
 * user's id with that row's id. A success code sets a static marker on FamilyActivity and closes
 * this screen. Both requests are tagged, and onDestroy cancels each by its tag.
 */
package com.eldeza.activitys;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.umeng.socialize.utils.Log;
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
 * Searches accounts by mobile number and lets the user add one of the results as a relative.
 * Results are stored in mData, which backs the list adapter.
 */
public class FamilySearchActivity extends Activity{

	/**
	 * The adapter is handed this list in initAdapter. The search callback edits it in place and
	 * then calls notifyDataSetChanged, rather than passing in a new list.
	 */
	private List<FriendSearch.Users> mData=new ArrayList<FriendSearch.Users>();
	private ToastUtil mToast=null;
	private UserBar mFamilyBar=null;
	private ListView mListView=null;

	/**
	 * Progress overlay shown while a request is pending. Both the success listener and the error
	 * listener of each request hide it again.
	 */
	private View mPrg=null;

	private View search=null;
	private View searchBtn=null;

	private FamilyAdapter mAdapter=null;
	private Context context=null;



	private EditText editText=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family);
		context=this;
		// initView has to run first, because initAdapter calls setAdapter on mListView, which
		// initView looks up.
		initView();
		initAdapter();
	}
    
	private void initAdapter(){
		mAdapter=new FamilyAdapter(context, true);
		mAdapter.setOnFamliyDeleteListener(new FamilyAdapter.FamliyDeleteListener() {
			
			@Override
			public void famliyAdd(FriendSearch.Users users) {
				// MyApplication.UserInfo.id is the current user and users.id is the tapped result;
				// the two become userId and relativeAcct in addFamliy.
				addFamliy(MyApplication.UserInfo.id,users.id);
			}
		});
		mAdapter.setDatas(mData);
		mListView.setAdapter(mAdapter);
	}

	private void initView() {
		mToast=new ToastUtil();
		search=findViewById(R.id.user_family_search);
		search.setVisibility(View.VISIBLE);
		editText=(EditText)findViewById(R.id.et_family_search);
		
		mFamilyBar=(UserBar)findViewById(R.id.user_family);
		mFamilyBar.SetUserTitle("查询");
		mFamilyBar.SetSaveBar();
		mFamilyBar.tvSave.setVisibility(View.GONE);
		mFamilyBar.SetUserTitle("亲友账户");
		
		searchBtn=findViewById(R.id.btn_family_search);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				searchFriendBtn();
			}
		});
		
		mListView=(ListView)findViewById(R.id.family_custom_list_view_asd);
		mPrg=findViewById(R.id.family_progressview);
		mPrg.setVisibility(View.GONE);
		// A clickable view consumes touches, so the empty listener stops taps from reaching the
		// list and search button beneath the overlay while it is visible.
		mPrg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
			}
		});
		//返回监听
		mFamilyBar.UserBackOnClieck(new UserBar.UserOnClieck() {
			
			@Override
			public void onclick() {
				finish();
			}
		});
	}
	/**
	 * Trims the typed text and refuses an empty result with a toast, so blank or whitespace-only
	 * input sends no request. The text is not otherwise checked as a phone number.
	 */
	protected void searchFriendBtn() {
		String text=editText.getText().toString().trim();
		if(text==null||text.equals("")){
			mToast.displayToast("输入不能为空", getApplicationContext());
			return;
		}
		searchFriend(text);
	}

	private void searchFriend(final String mobileNum){
		mPrg.setVisibility(View.VISIBLE);
				// Cancelling by tag before adding means a quick second search drops the earlier
				// pending one. Volley does not deliver replies for cancelled requests, so an older
				// reply cannot overwrite newer results.
				MyApplication.getHttpQueues().cancelAll("searchFriendPost");
				StringRequest searchFriendPost=new StringRequest(Request.Method.POST,
						UrlApi.userSearch,new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						Log.i("dldl",arg0);
						mPrg.setVisibility(View.GONE);
						Gson gs=new Gson();
						// Gson fills resultcode and users from the JSON keys of the same names.
						FriendSearch mlists=gs.fromJson(arg0, FriendSearch.class);
						String jsonFriend=mlists.resultcode;
						// Each search replaces the results of earlier ones. A "1" lists the users
						// found; a "1" with an empty users list or a "0" (no account matches)
						// empties the list without a message; any other code changes nothing.
						if(jsonFriend.equals("1")){
							mData.clear();
							if(mlists.users.size()!=0){
								mData.addAll(mlists.users);
								mToast.displayToast("查询成功", getApplicationContext());
							}
							mAdapter.notifyDataSetChanged();
						}else if(jsonFriend.equals("0")){
							mData.clear();
							mAdapter.notifyDataSetChanged();
						}
					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// A network error or timeout only hides the overlay. Earlier results stay
						// and no message is shown.
						mPrg.setVisibility(View.GONE);
					}
				}
				){
					@Override
					protected Map<String, String> getParams()throws AuthFailureError{
						Map<String,String> map=new HashMap<String, String>();
						map.put("mobileNum",mobileNum);
						// The searching user's own id is sent under the key userName, alongside
						// the number.
						map.put("userName",MyApplication.UserInfo.id);
						return map;
					}	
				};
				searchFriendPost.setTag("searchFriendPost");
				// 4500 ms timeout, zero retries and a backoff multiplier of 0, so a slow reply
				// goes once to the error listener instead of the search being resent.
				searchFriendPost.setRetryPolicy(new DefaultRetryPolicy(4500, 0, 0));
				MyApplication.getHttpQueues().add(searchFriendPost);
	}
	
	protected void addFamliy(final String id, final String id2) {
		mPrg.setVisibility(View.VISIBLE);
		// As with search, a pending add is dropped before a new one is queued, so tapping two rows
		// quickly keeps only the second.
		MyApplication.getHttpQueues().cancelAll("addFriendPost");
		StringRequest addFriendPost=new StringRequest(Request.Method.POST,
				UrlApi.friendAdd,new Response.Listener<String>() {

			@Override
			public void onResponse(String arg0) {
				mPrg.setVisibility(View.GONE);
				Log.i("dldl",arg0);
				// jsonDe stays null when the reply is not JSON or lacks resultcode. The
				// literal-first equals checks below then match nothing, and the screen stays open
				// with no message.
				String jsonDe=null;
				try {
					JSONObject json = new JSONObject(arg0);
					jsonDe=json.getString("resultcode");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if("1".equals(jsonDe)){
					mToast.displayToast("添加成功", getApplicationContext());
					// The value 2 is left on a static field of FamilyActivity before finishing.
					// This screen calls no setResult, so this field is how the add is reported
					// back.
					FamilyActivity.FAMLIY_ADD_OK=2;
					finish();
				}else if("0".equals(jsonDe)){

				}
			}
		}, 
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				mPrg.setVisibility(View.GONE);
			}
		}
				){
			@Override
			protected Map<String, String> getParams()throws AuthFailureError{
				Map<String,String> map=new HashMap<String, String>();
				map.put("userId",id);
				map.put("relativeAcct",id2);
				return map;
			}	
		};
		addFriendPost.setTag("addFriendPost");
		addFriendPost.setRetryPolicy(new DefaultRetryPolicy(4500, 0, 0));
		MyApplication.getHttpQueues().add(addFriendPost);
	}


	@Override
	protected void onDestroy() {
		// Cancelling both tags keeps a late reply from touching mPrg and mAdapter, or calling
		// finish, after the activity is gone.
		MyApplication.getHttpQueues().cancelAll("addFriendPost");
		MyApplication.getHttpQueues().cancelAll("searchFriendPost");
		super.onDestroy();
	}
}
