/*
 * Lists the current user's own dynamics in a swipe-refresh list, with paging, likes and detail and
 * zoom navigation over Volley. The list URL comes from UrlApi.mutualMe, requests are tagged "me"
 * and "melove", and the detail screen is opened with intType "me". A page-1 success does not store
 * a refresh time. onCreateView sets up the views, then the adapter, then an "init" request, and
 * each response's type string ("init", "re", "lo", "res") chooses which indicator is closed. The
 * host writes like and reply counts back by row index through refreshMeLove and refreshMeReply.
 */
package com.eldeza.activitys.mutual;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldeza.MyApplication;
import com.eldeza.adapter.MyDynamicAdapter;
import com.eldeza.hbguard.R;
import com.eldeza.model.mutual.DyListInfo;
import com.eldeza.model.mutual.DyListInfo.Dynamic;
import com.eldeza.utils.UrlApi;
import com.eldeza.view.CustomSwipe;
import com.eldeza.view.InterAnimBar;
import com.eldeza.view.ProgressWheel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicMeFragment extends Fragment {
    /**
     * The adapter keeps this exact list, so rows are only added, cleared or edited in place and
     * then notified.
     */
    private List<Dynamic> dylist = new ArrayList<Dynamic>();
    private String jsonRet = null;
    private String lovejson = null;
    /**
     * Page to request on the next scroll load; a page-1 success sets it to 2 and every later
     * success adds one, while a failed page is asked for again.
     */
    private int pagenum = 1;
    private MyDynamicAdapter myDynamicAdapter = null;
    private Context context = null;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * The "res" type skips every indicator branch, so a host-triggered reload only refreshes rows;
     * it does nothing after context is cleared in onDestroyView.
     */
    public void resultRefresh() {
        if (context != null) {
            getGson("1", "res");
        }
    }

    /**
     * Uses mListView and imageload, so it must run after initview.
     */
    private void initadapter() {
        myDynamicAdapter = new MyDynamicAdapter(context, dylist, mHandler, imageload);
        mListView.setAdapter(myDynamicAdapter);
        myDynamicAdapter.setInDetail(new MyDynamicAdapter.InDetail() {
            @Override
            public void indetail(int jinru) {
                Intent intent = new Intent(context, DynamicXiangQing.class);
                Bundle bundle = new Bundle();
                Dynamic data = dylist.get(jinru);
                bundle.putSerializable("Detail", data);
                // The row index is sent as a decimal string so the refresh methods below can parse
                // it back to the same row.
                intent.putExtra("clickNum", jinru + "");
                intent.putExtra("intType", "me");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        myDynamicAdapter.setZoomImage(new MyDynamicAdapter.ZoomImage() {
            @Override
            public void zoomImage(int pos, List<Dynamic.Imglist> images) {
                Intent zoom = new Intent(context, ZoomImageActivity.class);
                zoom.putExtra("images", (Serializable) images);
                zoom.putExtra("pos", pos);
                startActivity(zoom);
            }
        });

        myDynamicAdapter.setLoveDianZan(new MyDynamicAdapter.LoveDianZan() {
            @Override
            public void loveDianZan(int position, View v) {
                getLove(position,v);
            }
        });
    }

    /**
     * Only notifies, because the adapter reads dylist directly; does nothing once the adapter has
     * been released.
     */
    private void initdata(List<Dynamic> datas) {
        if (myDynamicAdapter != null) {
            myDynamicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初化控件
     *
     * @param mView
     */
    private void initview(View mView) {
        animBar = (InterAnimBar) mView.findViewById(R.id.fragment_view_interanimbar);
        mCusSwipe = (CustomSwipe) mView.findViewById(R.id.custom_swipe);
        mListView = (ListView) mView.findViewById(R.id.custom_list_view_);
        mCusSwipe.setListView(mListView, imageload);
        // The list stays hidden behind the progress wheel until the first "init" response arrives,
        // success or failure.
        mCusSwipe.setVisibility(View.GONE);
        mCusSwipe.setColorSchemeResources(R.color.app_color);
        mCusSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Starting a refresh ends any load in progress, and the cancel in getGson drops
                // its request.
                mCusSwipe.setLoading(false);
                getGson("1", "re");
            }
        });
        mCusSwipe.setOnLoadListener(new CustomSwipe.OnLoadListener() {
            @Override
            public void onLoad() {
                mCusSwipe.setRefreshing(false);
                // Asks for the page after the last one loaded; for example, after only page 1,
                // pagenum is 2.
                String page = pagenum + "";
                getGson(page, "lo");
            }
        });
        mProgressWhel = (ProgressWheel) mView.findViewById(R.id.progress_wheel);
    }

    private ListView mListView = null;
    private ProgressWheel mProgressWhel = null;
    private CustomSwipe mCusSwipe = null;
    private InterAnimBar animBar = null;
    private ImageLoader imageload = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        imageload = ImageLoader.getInstance();
        View mView = inflater.inflate(R.layout.zidingyi_load_list_view, null);
        initview(mView);
        initadapter();
        getGson("1", "init");
        return mView;
    }

    private void getGson(final String page, final String s) {
        s.equals("init");
        // Cancelling first means only the latest list request can deliver, so an old page is never
        // appended after a refresh.
        MyApplication.getHttpQueues().cancelAll("me");
        StringRequest merequest=new StringRequest(Request.Method.GET, UrlApi.mutualMe + "&userid=" + MyApplication.UserInfo.id + "&pn=" + page, new Response.Listener<String>(){
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    jsonRet = json.getString("ret");
                } catch (JSONException e) {
                    // A body that isn't JSON or has no ret gives null and falls to
                    // dynamicGsonFail.
                    jsonRet = null;
                    e.printStackTrace();
                }
                if ("0".equals(jsonRet)) {
                    // Only page 1 clears the list and resets paging, so a refresh replaces the
                    // rows while a load appends; for example, page 1 followed by page 2 leaves
                    // pagenum at 3.
                    if (page.equals("1")) {
                        dylist.clear();
                        pagenum = 1;
                    }
                    pagenum++;
                    Gson go = new Gson();
                    // The body is parsed a second time into DyListInfo, and its info entries are
                    // added at the end.
                    DyListInfo datas = go.fromJson(response, DyListInfo.class);
                    for (Dynamic info : datas.info) {
                        dylist.add(info);
                    }
                    initdata(dylist);
                    dynamicGsonSuccess(s);
                } else {
                    dynamicGsonFail(s);
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                dynamicGsonFail(s);
                // The bar appears only for network or HTTP errors, not for a non-zero ret.
                animBar.show();
            }
        });
        merequest.setTag("me");
        // One attempt per request: 5000 ms timeout, zero retries, no backoff.
        merequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0.0f));
        MyApplication.getHttpQueues().add(merequest);
    }


    public void refreshMe() {

    }

    /**
     * Sends a like for the row at position; on ret "0" it sets praise_flag to "1" and raises
     * love_num by one locally, without reloading the page.
     */
    public void getLove(final int position, View v) {
        MyApplication.getHttpQueues().cancelAll("melove");
        StringRequest meloveReq=new StringRequest(Request.Method.GET, UrlApi.love + "topic_id="+ dylist.get(position).topic_id+"&user_id=" + MyApplication.UserInfo.id, new Response.Listener<String>(){
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    lovejson = json.getString("ret");
                } catch (JSONException e) {
                    lovejson = null;
                    e.printStackTrace();
                }
                if ("0".equals(lovejson)) {
                    dylist.get(position).praise_flag = "1";
                    String loveString = dylist.get(position).love_num;
                    // love_num must hold a decimal integer, for example "7" becomes "8"; otherwise
                    // Integer.parseInt throws NumberFormatException.
                    int lovenum = Integer.parseInt(loveString);
                    lovenum++;
                    loveString = String.valueOf(lovenum);
                    dylist.get(position).love_num = loveString;
                    myDynamicAdapter.notifyDataSetChanged();
                } else if ("-3".equals(lovejson)) {


                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {

            }
        });
        meloveReq.setTag("melove");
        meloveReq.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0.0f));
        MyApplication.getHttpQueues().add(meloveReq);
    }

    @Override
    public void onDestroyView() {
        mHandler.removeCallbacksAndMessages(null);
        // Both tags are cancelled before the views are nulled, so no response handler touches a
        // released view.
        MyApplication.getHttpQueues().cancelAll("me");
        MyApplication.getHttpQueues().cancelAll("melove");
        animBar = null;
        mListView = null;
        myDynamicAdapter = null;
        mCusSwipe = null;
        mProgressWhel = null;
        context = null;
        // Emptying the list lets a recreated view start clean with its "init" page-1 load.
        dylist.clear();
        super.onDestroyView();
    }

    /**
     * 请求成功回调
     *
     * @param s
     */
    private void dynamicGsonSuccess(String s) {
        // Only the first load swaps the progress wheel for the list and sets the load switch; relo
        // then closes whichever indicator the type opened.
        if (s.equals("init")) {
            mProgressWhel.setVisibility(View.GONE);
            mCusSwipe.setVisibility(View.VISIBLE);
            judgmentSize();
        }
        relo(s);
    }

    /**
     * 请求失败回调
     *
     * @param s
     */
    private void dynamicGsonFail(String s) {
        // The same steps as on success, so a failed first load still shows the list area.
        if (s.equals("init")) {
            mProgressWhel.setVisibility(View.GONE);
            mCusSwipe.setVisibility(View.VISIBLE);
            judgmentSize();
        }
        relo(s);
    }

    /**
     * 公共关闭刷新、加载
     *
     * @param s
     */
    private void relo(String s) {
        // A refresh also rechecks the list size for the load switch, while a load only stops its
        // footer.
        if (s.equals("re")) {
            mCusSwipe.setRefreshing(false);
            judgmentSize();
        } else if (s.equals("lo")) {
            mCusSwipe.setLoading(false);
        }
    }

    /**
     * 判断加载总数
     */
    private void judgmentSize() {
        // For example, 10 rows set the switch to false and 9 rows set it to true.
        if (dylist.size() > 9) {
            mCusSwipe.setSwitchOnLoad(false);
        } else {
            mCusSwipe.setSwitchOnLoad(true);
        }
    }

    /**
     * Parses click_num as the row index, sets praise_flag to "1" and stores num as the new
     * love_num unchanged.
     */
    public void refreshMeLove(String type, String num, String click_num) {
        dylist.get(Integer.parseInt(click_num)).praise_flag = "1";
        dylist.get(Integer.parseInt(click_num)).love_num = num;
        myDynamicAdapter.notifyDataSetChanged();
    }

    /**
     * Stores num as reply_num of the row at click_num, then refreshes the list.
     */
    public void refreshMeReply(String type, String num, String click_num) {
        dylist.get(Integer.parseInt(click_num)).reply_num = num;
        myDynamicAdapter.notifyDataSetChanged();
    }
}
