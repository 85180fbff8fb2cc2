/*
 * Lets the user manage their channels in two grids. The top, draggable grid is loaded from the
 * local database for the current user. The bottom grid is filled from the server with channels the
 * user has not joined. Tapping a top delete icon moves that channel to the front of the bottom
 * list, and tapping a bottom item appends it to the top; both moves, and any drag reorder, set
 * dragSyn. Leaving the screen either just finishes, or posts the list and, on resultcode "1",
 * rewrites the local table and broadcasts CHANNEL_MANAGE_CAST.
 */
package com.eldeza.activitys.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.eldeza.MyApplication;
import com.eldeza.activitys.message.NewBotGridAdapter.ChanBotClick;
import com.eldeza.activitys.message.NewDragAdapter.ChanTopClick;
import com.eldeza.activitys.message.NewDragAdapter.OnDragSyn;
import com.eldeza.db.DBDLManager;
import com.eldeza.hbguard.R;
import com.eldeza.model.message.MessageChannelListInfo;
import com.eldeza.model.message.MessageChannelListInfo.ChannelList;
import com.eldeza.utils.UrlApi;
import com.eldeza.view.CusDlActionbar;
import com.eldeza.view.CusDlActionbar.OnDlActionBarListener;
import com.eldeza.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 频道管理
 * 
 */
public class NewChannelManage extends Activity implements OnClickListener {
	/**
	 * Sent only from sendChaMageBroadcast, which runs only after the server answers a sync with
	 * resultcode "1".
	 */
	public static final String CHANNEL_MANAGE_CAST = "channel_manage_cast"; // 频道变更广播
	private DBDLManager dbdl = null; // 数据库操作类

	/**
	 * Shared by reference with mTopAdapter, which reorders it in place during drags; sunchr never
	 * posts its first two entries.
	 */
	private List<String> mList = new ArrayList<String>(); // 用于操作拖动控件
	private List<String> mBotList = new ArrayList<String>(); // 横向分隔条下面的数据集合

	private View focus = null; // 用来获取焦点
	private View mPrgView = null; // 进度条
	private NewDragGrid mDrag = null; // 上半屏集合

	private NewDragAdapter mTopAdapter = null; // 拖动控件的适配器
	private MyGridView mBotGrid = null; // 下半屏集合
	private NewBotGridAdapter mBotAdapter = null; // 下半屏适配器
	/**
	 * Set true by any move between the grids or by a drag reorder reported through OnDragSyn;
	 * while it is false, leaving the screen skips the network call entirely.
	 */
	private boolean dragSyn = false; // 是否同步服务器
	/**
	 * true is normal mode, with the button reading 排序/删除; false is edit mode. Each click of
	 * mSortDelete flips it.
	 */
	private boolean sortDelele = true; // 排序或者删除
	private TextView mSortDelete = null; // 排序或者删除
	private View blackLine = null; // 黑色横线
	private RelativeLayout mChannelSquare = null; // 频道广场

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
		setContentView(R.layout.activity_message_channel_new);
		dbdl = new DBDLManager(getApplicationContext());
		// Order matters: mList must be filled before initAdapter, because the NewDragAdapter
		// constructor inflates one label view per entry already present. initView must also run
		// first so that mDrag and mBotGrid exist.
		getDatas();
		initView();
		initAdapter();
		focus.setFocusable(true); // 不设置可获取焦点，会弹起软键盘
		focus.setFocusableInTouchMode(true);
		focus.requestFocus();
		focus.requestFocusFromTouch();
		// The not-joined list arrives asynchronously, so the bottom grid starts empty and is
		// refreshed when the response lands.
		getBotGson();
	}

	/**
	 * 从数据库取得数据
	 */
	private void getDatas() {
		// Loads the current user's channels stored under "mecha", the same key that
		// updateLocalUserChannel rewrites after a successful sync.
		List<String> tempList = dbdl.queryUserChannel("mecha",
				MyApplication.UserInfo.id);
		mList.addAll(tempList);
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		focus = findViewById(R.id.message_my_channel_focus); // 用来获取焦点

		mPrgView = findViewById(R.id.channel_prog_view); // 进度条
		// An empty listener makes the overlay clickable, so taps during a sync are consumed
		// instead of reaching the grids beneath it.
		mPrgView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});
		mPrgView.setVisibility(View.GONE);

		mDrag = (NewDragGrid) this.findViewById(R.id.channel_top_gv_1); // 上半区域控件

		mBotGrid = (MyGridView) this.findViewById(R.id.channel_bottom_gv); // 下半区域控件
		mSortDelete = (TextView) this.findViewById(R.id.channel_sort_delete); // 排序或者删除
		blackLine = (View) this.findViewById(R.id.channel_black_line); // 黑色横线
		mSortDelete.setOnClickListener(this); // 点击监听
		mChannelSquare = (RelativeLayout) this
				.findViewById(R.id.channel_square); // 频道广场
		CusDlActionbar dlActionBar = (CusDlActionbar) this
				.findViewById(R.id.mes_channel_vi_);
		dlActionBar.setTitle("频道管理").setRightAllGone()
				.setOnDlActionBarListener(new OnDlActionBarListener() {

					@Override
					public void rightTextBtn() {
					}

					@Override
					public void rightImageBtn() {
					}

					@Override
					public void leftBtn() {
						// Leaving through the action bar takes the same sync-or-finish path as the
						// back key.
						sunchr();
					}
				});
	}

	/**
	 * 初始化适配器
	 */
	private void initAdapter() {
		// 适配器初始化
		mTopAdapter = new NewDragAdapter(NewChannelManage.this, mList); // 初始化适配器
		mDrag.setAdapter(mTopAdapter); // 上半区域添加适配器

		mBotAdapter = new NewBotGridAdapter(this); // 初始化适配器
		mBotAdapter.setList(mBotList);
		mBotGrid.setAdapter(mBotAdapter); // 下半区域添加适配器
		// 监听
		mTopAdapter.setOnChanTopClick(new ChanTopClick() {

			@Override
			public void onChanTopClick(int denum) {
				// The item is read before removal and put at the head of the bottom list.
				// initViews then rebuilds every label view so the adapter's view count matches the
				// shortened mList. showHoldItem(-1) clears any highlighted slot.
				dragSyn = true;
				String str = mList.get(denum);
				mBotList.add(0, str);
				removieList(mList, denum); // 从上半区域移除一项

				// 更新视图
				mTopAdapter.showHoldItem(-1);
				mTopAdapter.initViews();
				mTopAdapter.notifyDataSetChanged();
				mBotAdapter.notifyDataSetChanged();
			}
		});
		mTopAdapter.setOnDragSyn(new OnDragSyn() {

			@Override
			public void onDragSyn(boolean rsult) {
				dragSyn = rsult;
			}
		});

		mBotAdapter.setOnChanBotClick(new ChanBotClick() {

			@Override
			public void onChanBotClick(int denum) {
				// The channel is appended to mList and addViews inflates one matching label view,
				// keeping the adapter's count equal to the list size. Only then is the bottom
				// entry removed by index.
				dragSyn = true;
				mList.add(mBotList.get(denum));
				mTopAdapter.addViews();
				removieList(mBotList, denum);

				mTopAdapter.showHoldItem(-1);
				mTopAdapter.notifyDataSetChanged();
				mBotAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 获取没有关注的列表
	 */
	private void getBotGson() {
		// GET with the user id appended to the query string. Only a resultcode of "1" replaces the
		// bottom list; on a network error the list keeps its current contents.
		StringRequest messageBotRequest = new StringRequest(
				Request.Method.GET, UrlApi.messageNotChannel + "userid="
						+ MyApplication.UserInfo.id,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						Log.i("dldl", arg0);
						Gson go = new Gson();
						MessageChannelListInfo messagechannels = go.fromJson(
								arg0, MessageChannelListInfo.class);
						String jsonRet = messagechannels.resultcode;
						if ("1".equals(jsonRet)) {
							mBotList.clear();
							for (ChannelList channellists : messagechannels.channellist) {
								mBotList.add(channellists.channel);
							}
							//去除已加入的频道
							for (int i = 0; i < mList.size(); i++) {
								if (mBotList.contains(mList.get(i))) {
									mBotList.remove(mList.get(i));
								}
							}
							reFreshBotChannel();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				});
		// 设置超时时间
		messageBotRequest.setRetryPolicy(new DefaultRetryPolicy(4500, 0, 0.0F));
		// Uses a 4500 ms timeout with no retries, set just above; the tag lets the shared queue
		// cancel this request by name.
		messageBotRequest.setTag("messageBotRequest");
		MyApplication.getHttpQueues().add(
				messageBotRequest);
	}

	protected void reFreshBotChannel() {
		mBotAdapter.notifyDataSetChanged();
	}

	protected void reFreshTopChannel() {
		mTopAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// The first click enters edit mode: it enables dragging on the top grid, shows delete
		// icons past the fixed positions, and hides the divider, channel square and bottom grid.
		// The next click restores all of these.
		if (v.getId() == R.id.channel_sort_delete) {
			if (sortDelele) {
				mDrag.setIsKey(true);
				mSortDelete.setText("确定");
				blackLine.setVisibility(View.GONE);
				mChannelSquare.setVisibility(View.GONE);
				mBotGrid.setVisibility(View.GONE);
				mTopAdapter.setXKey(true);
				mTopAdapter.setLableColor(true);
				mTopAdapter.notifyDataSetChanged();
				sortDelele = false;

			} else {
				mDrag.setIsKey(false);
				mSortDelete.setText("排序/删除");
				blackLine.setVisibility(View.VISIBLE);
				mChannelSquare.setVisibility(View.VISIBLE);
				mBotGrid.setVisibility(View.VISIBLE);
				mTopAdapter.setXKey(false);
				mTopAdapter.setLableColor(false);
				mTopAdapter.notifyDataSetChanged();
				sortDelele = true;
			}
		}
	}

	/**
	 * 向服务器同步数据
	 */
	private void sunchr() {
		if (dragSyn) {
			// 同步服务器
			Gson gs = new Gson();
			List<String> channelnamelist = new ArrayList<String>();
			// Starts at index 2, matching DRAG_STOP_NUM, so the two fixed leading channels are
			// left out. For example, [A,B,C,D] posts ["C","D"] as a Gson array.
			for (int i = 2; i < mList.size(); i++) {
				channelnamelist.add(mList.get(i));
			}
			String channelList = gs.toJson(channelnamelist);
			synchronousUserChannel(MyApplication.UserInfo.id, channelList);
		} else {
			finish();
		}

	}

	/**
	 * 同步网络
	 * 
	 * @param username
	 * @param jsonList
	 */
	private void synchronousUserChannel(final String username,
			final String jsonList) {
		// The overlay stays up until a response or an error arrives; every outcome hides it and
		// closes the screen.
		mPrgView.setVisibility(View.VISIBLE);
		StringRequest messageChannelPost = new StringRequest(Request.Method.POST,
				UrlApi.messageChannelSynchronous, new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						String synJson = null;
						try {
							// A body that is not JSON, or that lacks resultcode, leaves synJson
							// null, which falls through to the last branch.
							synJson = new JSONObject(arg0)
									.getString("resultcode");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if ("1".equals(synJson)) { // 同步成功
							// Only success touches the database and broadcasts. The table is
							// rewritten before the broadcast, so whatever reacts to it reads the
							// new list.
							updateLocalUserChannel();
							mPrgView.setVisibility(View.GONE);
							sendChaMageBroadcast(); // 同步成功
							finish();
						} else if ("0".equals(synJson)) { // 同步失败
							mPrgView.setVisibility(View.GONE);
							finish();
						} else { // 同步失败
							mPrgView.setVisibility(View.GONE);
							finish();
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						mPrgView.setVisibility(View.GONE);
						finish();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// Form fields of the POST body: the user id and the JSON channel array built in
				// sunchr.
				map.put("userid", MyApplication.UserInfo.id);
				map.put("channellist", jsonList);
				return map;
			}
		};
		MyApplication.getHttpQueues().add(
				messageChannelPost);
	}

	/**
	 * 同步成功后刷新数据库数据
	 */
	private void updateLocalUserChannel() {
		// Deletes the rows, then re-inserts every mList entry in order, including the two leading
		// channels that were not posted.
		dbdl.deleteUserChannel("mecha", MyApplication.UserInfo.id);
		for (String str : mList) {
			dbdl.addUserChannel("mecha", str, MyApplication.UserInfo.id);
		}
	}

	/**
	 * 发送频道更改广播通知
	 */
	private void sendChaMageBroadcast() {
		Intent intent = new Intent();
		intent.setAction(CHANNEL_MANAGE_CAST);
		LocalBroadcastManager.getInstance(getApplicationContext())
				.sendBroadcast(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key runs the sync path first, then falls through to the default key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			sunchr();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 移除集合中某个值
	 * 
	 * @param arraySelect
	 * @param str
	 */
	public void removieList(List<String> arraySelect, int str) {
		// Removes by index. An empty list is left untouched, but an index outside a non-empty list
		// still throws from List.remove.
		if (arraySelect.size() > 0) {
			arraySelect.remove(str);
		}
	}
}
