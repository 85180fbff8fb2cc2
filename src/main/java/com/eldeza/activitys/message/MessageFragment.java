/*
 * Shows the news list for one channel, named by the "name" argument, in a swipe-to-refresh list
 * that can also load older items. The first load runs once per fragment. A background thread reads
 * cached items from DBHbManager and hands them to the main thread through the handler. An init
 * request then asks the server for items relative to the first cached id. Pull-to-refresh adds
 * newer items at the top and load-more adds older ones at the end, both as Volley requests sharing
 * one tag. Each successful response writes the whole list back to the database on a new thread.
 */
package com.eldeza.activitys.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.eldeza.MyApplication;
import com.eldeza.db.DBHbManager;
import com.eldeza.hbguard.R;
import com.eldeza.model.message.MessageNewsListInfo;
import com.eldeza.utils.UrlApi;
import com.eldeza.view.CustomSwipe;
import com.eldeza.view.InterAnimBar;
import com.eldeza.view.ProgressWheel;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends Fragment implements CustomSwipe.OnLoadListener,
        SwipeRefreshLayout.OnRefreshListener, MessageListAdapter.OnMsgListAdapterFace {

    /**
     * The background loader sends this what-code to the handler once the cached items are queued,
     * so the adapter refresh and the init request run on the handler's thread.
     */
    private static final int SETADAPTER = 0x2808;
    /**
     * The adapter holds this same list instance, so every change here must be followed by
     * notifyDataSetChanged on msgAdapter.
     */
    private List<MessageNewsListInfo.NewsList> newsData = new ArrayList<MessageNewsListInfo.NewsList>();// List数据源
    private Context context = null;
    private DBHbManager db = null;// 数据库
    private String frgName = null;
    private InterAnimBar animBar = null;
    private CustomSwipe mCusSwipe = null;
    private ListView mListView = null;
    private ProgressWheel mProgressWhel = null;
    /**
     * True until initgetDate first runs, then false for good. After that, initGetNewsListGson and
     * refreshFragment do nothing, and a view built again starts with the progress wheel hidden.
     */
    private boolean rlRefresh = true;// 判断只初始化第一个
    private MessageListAdapter msgAdapter = null;// 数据适配器

    /**
     * Created without a Looper, so it is bound to the thread that constructs the fragment. Both
     * the cache runnable and SETADAPTER are delivered there in the order they were sent.
     */
    private Handler hand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SETADAPTER) {
                handGetGson();
            }
        };
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments that carry "name"; if getArguments() returned null, this call would
        // throw.
        getFrgName();
        context = getActivity();
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        db = new DBHbManager(context);
        View v = initView(inflater);
        initAdapter();// 初始化数据适配器
        // Runs after initAdapter because the cache loader's follow-up calls notifyDataSetChanged
        // on msgAdapter.
        initGetNewsListGson();
        return v;
    }

    /**
     * 获取Fragment下的标题名
     */
    private void getFrgName() {
        // Reads the argument only once, keeping the first value if onCreate runs again on the same
        // instance.
        if (frgName == null) {
            frgName = getArguments().getString("name");
        }
    }

    /**
     * 初始化控子件
     * 
     * @param inflater
     * @return
     */
    private View initView(LayoutInflater inflater) {
        View mView = inflater.inflate(R.layout.zidingyi_load_list_view, null);
        animBar = (InterAnimBar) mView.findViewById(R.id.fragment_view_interanimbar);
        mCusSwipe = (CustomSwipe) mView.findViewById(R.id.custom_swipe);
        mCusSwipe.setColorSchemeResources(R.color.app_color);
        mCusSwipe.setOnRefreshListener(this);// 刷新
        mCusSwipe.setOnLoadListener(this);// 更多
        mListView = (ListView) mView.findViewById(R.id.custom_list_view_);// ListView
        mCusSwipe.setListView(mListView);// 装载ListView
        mProgressWhel = (ProgressWheel) mView.findViewById(R.id.progress_wheel);// 加载进度条
        judgmentSetSize();
        // Once the first load has started, a view built again hides the wheel, because no init
        // request will run to hide it.
        if (rlRefresh != true) {
            mProgressWhel.setVisibility(View.GONE);
        }
        return mView;
    }

    /**
     * 装载数据
     */
    private void initAdapter() {
        msgAdapter = new MessageListAdapter(context, newsData);
        msgAdapter.setOnMsgListAdapterFace(this);
        mListView.setAdapter(msgAdapter);
    }

    public void initGetNewsListGson() {
        // Only the channel whose name matches this literal loads from onCreateView. Every other
        // channel waits for refreshFragment, which covers exactly the opposite case.
        if (rlRefresh == true) {
            if (frgName.equals("推荐"))// 只有带入Key为推荐时才初始化
            {
                initgetDate();
            }
        }
    }

    /**
     * 判断开始加载数据的方法
     */
    public void refreshFragment() {
        if (rlRefresh == true) {
            if (!frgName.equals("推荐"))// 只有没有带入Key为推荐时才初始化
            {
                initgetDate();
            }
        }
    }

    public void clearData() {
        newsData.clear();
    }

    @Override
    public void onRefresh() {
        // Cancels any pending refresh or load-more, since both share this tag, so only one sliding
        // request is in flight. Also clears the load-more indicator an earlier request may have
        // left on.
        MyApplication.getHttpQueues().cancelAll("slidingRequest");
        mCusSwipe.setLoading(false);
        if (newsData.size() != 0) {
            // Newer pages are added at index 0, so the first entry is the anchor. With ids [9, 8,
            // 7] the request carries id 9 and type newest; an empty list sends an empty id.
            String newsid = newsData.get(0).id;
            getGson("slidingRequest", frgName, newsid, MyApplication.UserInfo.id, "newest");
        } else {
            getGson("slidingRequest", frgName, "", MyApplication.UserInfo.id, "newest");
        }
    }

    @Override
    public void onLoad() {
        MyApplication.getHttpQueues().cancelAll("slidingRequest");
        mCusSwipe.setRefreshing(false);
        if (newsData.size() != 0) {
            // Pages backwards from the last entry with type prev; with ids [9, 8, 7] it sends id
            // 7. With nothing loaded there is no anchor, so the indicator is simply turned off.
            String newsid = newsData.get(newsData.size() - 1).id;
            getGson("slidingRequest", frgName, newsid, MyApplication.UserInfo.id, "prev");
        } else {
            mCusSwipe.setLoading(false);
        }
    }

    /**
     * 点击回调 加载Activity
     */
    @Override
    public void OnMsgListAdapter(int item) {
        Intent intent = new Intent(getActivity().getApplicationContext(), MessageTextWeb.class);
        // item is the list position the adapter read from the tapped row's tag; only that entry's
        // news_id is passed on.
        intent.putExtra("msg_frags_channel_data", newsData.get(item).news_id);
        startActivity(intent);
    }

    private void initgetDate() {
        // Cleared before the thread starts, so a second call that arrives while the cache is still
        // being read does not start another load.
        rlRefresh = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                getLocalData();
                // Sent after getLocalData has posted its runnable to the same handler, so the list
                // is already replaced when handGetGson reads it.
                Message m = hand.obtainMessage();
                m.what = SETADAPTER;
                hand.sendMessage(m);
            }
        }).start();
    }

    private void getLocalData() {
        final List<MessageNewsListInfo.NewsList> newslist = db.queryUserNewList("menews",
                MyApplication.UserInfo.id, frgName);
        // A null result leaves newsData untouched. The replacement itself is posted because the
        // list is shared with the adapter on the handler's thread.
        if (newslist != null) {
            hand.post(new Runnable() {
                @Override
                public void run() {
                    newsData.clear();// 清空数据源
                    newsData.addAll(newslist);// 并重新加入
                }
            });
        }
    }

    /**
     * 赋值并加载数据
     */
    private void handGetGson() {
        msgAdapter.notifyDataSetChanged();
        // An empty cache sends an empty id; otherwise the first cached item's id is sent. No type
        // is sent with an init request.
        if (newsData.size() == 0) {
            getGson("initDataRequest", frgName, "", MyApplication.UserInfo.id, null);
        } else if (newsData.size() != 0) {
            getGson("initDataRequest", frgName, newsData.get(0).id, MyApplication.UserInfo.id, null);
        }
    }

    /**
     * @param tag
     *            Volley请求标签
     * @param channel
     *            频道名
     */
    private void getGson(final String tag, String channel, String id, String userid, final String requestTyep) {
        String Url = null;
        // The tag picks the endpoint. Init requests carry channel, id and userid, and sliding
        // requests also carry type. requestTyep is encoded only on the sliding path, where callers
        // always pass newest or prev.
        if (tag.equals("initDataRequest")) {
            Url = UrlApi.meesageNewsListInit + "channel=" + URLEncoder.encode(channel) + "&id=" + URLEncoder.encode(id)
                    + "&userid=" + URLEncoder.encode(userid);
        } else if (tag.equals("slidingRequest")) {
            Url = UrlApi.messageNewsList + "channel=" + URLEncoder.encode(channel) + "&type="
                    + URLEncoder.encode(requestTyep) + "&id=" + URLEncoder.encode(id) + "&userid="
                    + URLEncoder.encode(userid);
        }
        Log.i("message_init", Url);
        StringRequest NewsRequest = new StringRequest(Request.Method.GET, Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("message_init", response);
                getGsonSue(response, tag, requestTyep);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                getGsonError(tag, requestTyep);
                animBar.show();
            }
        });
        // cancelAll in onRefresh, onLoad and onDestroy matches requests by this tag.
        NewsRequest.setTag(tag);
        // A 5000 ms timeout with no retries and no backoff, so a slow response fails once and goes
        // straight to getGsonError and animBar.show().
        NewsRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0f));
        MyApplication.getHttpQueues().add(NewsRequest);
    }

    /** 成功后解析数据 */
    private void getGsonSue(String json, String tag, String requestTyep) {
        Gson gs = new Gson();
        MessageNewsListInfo newslist = null;
        try {
            newslist = gs.fromJson(json, MessageNewsListInfo.class);
        } catch (JsonParseException e) {
            newslist = null;
        }
        // Success needs resultcode "1" and a non-empty list. A parse failure, any other code or an
        // empty list goes to getGsonError, just like a network failure, but without showing
        // animBar.
        if (newslist != null && "1".equals(newslist.resultcode)) {
            if (newslist.newslist != null && newslist.newslist.size() != 0) {
                if (tag.equals("initDataRequest")) {
                    getGsonSueInit(newslist);
                } else if (tag.equals("slidingRequest")) {
                    // newest puts the page at index 0; any other type, such as prev, adds it at
                    // the end.
                    if (requestTyep.equals("newest")) {
                        newsData.addAll(0, newslist.newslist);
                        msgAdapter.notifyDataSetChanged();
                        mCusSwipe.setRefreshing(false);
                        judgmentSetSize();
                    } else {
                        newsData.addAll(newslist.newslist);
                        msgAdapter.notifyDataSetChanged();
                        mCusSwipe.setLoading(false);
                        judgmentSetSize();
                    }
                }
                // Saves the full merged list, not just the new page, after each of the three
                // success cases.
                saveData(newsData);
            } else {
                getGsonError(tag, requestTyep);
            }
        } else {
            getGsonError(tag, requestTyep);
        }
    }

    /**
     * 失败后调用
     */
    protected void getGsonError(String tag, String requestTyep) {
        // Each branch clears only the indicator its own request turned on. judgmentSetSize then
        // sets the load-more switch from the current list size.
        if (tag.equals("initDataRequest")) {
            mProgressWhel.setVisibility(View.GONE);
        } else if (tag.equals("slidingRequest")) {
            if (requestTyep.equals("newest")) {
                mCusSwipe.setRefreshing(false);
            } else if (requestTyep.equals("prev")) {
                mCusSwipe.setLoading(false);
            }
        }
        judgmentSetSize();
    }

    /**
     * 初始化成功调用
     * 
     * @param newslist
     */
    private void getGsonSueInit(MessageNewsListInfo newslist) {
        mProgressWhel.setVisibility(View.GONE);
        // An init success replaces the list outright, dropping the cached items shown before it.
        newsData.clear();
        newsData.addAll(newslist.newslist);
        msgAdapter.notifyDataSetChanged();// 加载完成刷新
        judgmentSetSize();
    }

    @Override
    public void onDestroy() {
        // Only requests tagged initDataRequest are cancelled here; requests tagged slidingRequest
        // stay in the queue.
        MyApplication.getHttpQueues().cancelAll("initDataRequest");
        super.onDestroy();
    }

    /**
     * 新闻保存
     * 
     * @param newsData
     */
    public void saveData(final List<MessageNewsListInfo.NewsList> newsData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.v("database", "1");
                // Runs off the main thread, passing "menews", the user id, the channel name and
                // the list, with frgName given again as the last argument.
                db.addUserNewsList("menews", MyApplication.UserInfo.id, frgName, newsData, frgName);
            }
        }).start();
    }

    /**
     * 判断数据状况
     */
    private void judgmentSetSize() {
        // A non-empty list sets CustomSwipe's switch to false; an empty list sets it to true.
        if (newsData.size() != 0) {
            mCusSwipe.setSwitchOnLoad(false);
        } else {
            mCusSwipe.setSwitchOnLoad(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            mProgressWhel.setProgress(1.0F);// 重新显示时重置进度条
        }
        super.onHiddenChanged(hidden);
    }

}
