/*
 * Shows a paged list of hot dynamics in a swipe-refresh list, loads pages with Volley GET requests
 * and sends likes on tap. onCreateView wires the views, builds the adapter over the shared dylist
 * and requests page 1 with type "init". Pull-to-refresh asks for page 1 again ("re"), and scroll
 * loading asks for pagenum ("lo"). Each successful response appends to dylist, clearing it first
 * for page 1, and the type string decides which indicator is closed. refreshHotLove and
 * refreshHotReply let the host write counts back to a row by its index.
 */
package com.eldeza.activitys.mutual;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.eldeza.utils.DeUtils;
import com.eldeza.utils.UrlApi;
import com.eldeza.view.CustomSwipe;
import com.eldeza.view.InterAnimBar;
import com.eldeza.view.ProgressWheel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicHotFragment extends Fragment {
    /**
     * Backing list shared with the adapter by reference; it is changed in place and followed by
     * notifyDataSetChanged, so it must not be replaced with a new list.
     */
    private List<Dynamic> dylist = new ArrayList<Dynamic>();
    private String jsonRet = null;
    private String lovejson = null;
    /**
     * Next page to ask for on scroll load; a page-1 success sets it to 2, each later success adds
     * one, and a failure leaves it unchanged so the same page is asked for again.
     */
    private int pagenum = 1;
    private MyDynamicAdapter myDynamicAdapter = null;
    private Context context = null;
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Reloads page 1 with type "res", which matches no branch in dynamicGsonSuccess or relo, so
     * only the list data changes; does nothing once onDestroyView has cleared context.
     */
    public void resultRefresh() {
        if (context != null) {
            getGson("1", "res");
        }
    }

    /**
     * Needs mListView and imageload already set, so onCreateView calls it after initview.
     */
    private void initadapter() {
        myDynamicAdapter = new MyDynamicAdapter(context, dylist, mHandler, imageload);
        mListView.setAdapter(myDynamicAdapter);
        myDynamicAdapter.setInDetail(new MyDynamicAdapter.InDetail() {
            @Override
            public void indetail(int jinru) {
                // jinru is the row index; it goes out as the clickNum string in the same decimal
                // form that refreshHotLove and refreshHotReply parse back.
                Intent intent = new Intent(context, DynamicXiangQing.class);
                Bundle bundle = new Bundle();
                Dynamic data = dylist.get(jinru);
                bundle.putSerializable("Detail", data);
                intent.putExtra("clickNum", jinru + "");
                intent.putExtra("intType", "hot");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        myDynamicAdapter.setZoomImage(new MyDynamicAdapter.ZoomImage() {
            @Override
            public void zoomImage(int pos, List<Dynamic.Imglist> images) {
                Intent zoom = new Intent(context, ZoomImageActivity.class);
                // The image list goes as a Serializable extra together with the index pos of the
                // tapped image.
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
     * The adapter already holds dylist itself, so only a notify is needed; it is skipped when
     * onDestroyView has cleared the adapter.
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
        // Stays hidden until the first "init" response, success or failure, swaps it in for the
        // progress wheel.
        mCusSwipe.setVisibility(View.GONE);
        mCusSwipe.setColorSchemeResources(R.color.app_color);
        mCusSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh and load each stop the other's indicator; getGson also cancels the
                // pending "hot" request, so only the newest list request can deliver.
                mCusSwipe.setLoading(false);
                getGson("1", "re");
            }
        });
        mCusSwipe.setOnLoadListener(new CustomSwipe.OnLoadListener() {
            @Override
            public void onLoad() {
                mCusSwipe.setRefreshing(false);
                // For example, after pages 1 and 2 have loaded, pagenum is 3 and this asks for
                // pn=3.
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

    private void getGson(final String page, final String type) {
        // Drops any pending list request so a stale page cannot be appended after a newer one;
        // Volley does not deliver responses for cancelled requests.
        MyApplication.getHttpQueues().cancelAll("hot");
        StringRequest hotrequest=new StringRequest(Request.Method.GET, UrlApi.mutualHot + "&userid=" + MyApplication.UserInfo.id + "&pn=" + page, new Response.Listener<String>(){
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    jsonRet = json.getString("ret");
                } catch (JSONException e) {
                    jsonRet = null;
                    e.printStackTrace();
                }
                if ("0".equals(jsonRet)) {
                    // Only page 1 clears the list, resets paging and stores the refresh time; a
                    // successful page 1 leaves pagenum at 2.
                    if (page.equals("1")) {
                        dylist.clear();
                        pagenum = 1;
                        storageTime();
                    }
                    pagenum++;
                    Gson go = new Gson();
                    // The whole body is parsed again as DyListInfo, and its info entries are
                    // appended in order.
                    DyListInfo datas = go.fromJson(response, DyListInfo.class);
                    for (Dynamic info : datas.info) {
                        dylist.add(info);
                    }
                    initdata(dylist);
                    dynamicGsonSuccess(type);
                } else {
                    dynamicGsonFail(type);
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                dynamicGsonFail(type);
                // Only a network or HTTP error shows the bar; a response with a non-zero ret does
                // not.
                animBar.show();
            }
        });
        hotrequest.setTag("hot");
        // 5000 ms timeout, zero retries and no backoff multiplier, so each request gets one
        // attempt.
        hotrequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0.0f));
        MyApplication.getHttpQueues().add(hotrequest);
    }

    public void getLove(final int position, View v) {
        // Keeps one like request in flight; a second tap cancels the first.
        MyApplication.getHttpQueues().cancelAll("hotlove");
        StringRequest hotloveReq=new StringRequest(Request.Method.GET, UrlApi.love + "topic_id="+ dylist.get(position).topic_id+"&user_id=" + MyApplication.UserInfo.id, new Response.Listener<String>(){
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
                    // love_num must be a decimal integer string; for example "12" becomes "13",
                    // while a non-numeric value makes Integer.parseInt throw
                    // NumberFormatException.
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
        hotloveReq.setTag("hotlove");
        hotloveReq.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0.0f));
        MyApplication.getHttpQueues().add(hotloveReq);
    }

    @Override
    public void onDestroyView() {
        // Requests are cancelled before the view fields are nulled, so no callback reaches the
        // cleared views.
        mHandler.removeCallbacksAndMessages(null);
        MyApplication.getHttpQueues().cancelAll("hotlove");
        MyApplication.getHttpQueues().cancelAll("hot");
        dylist.clear();
        animBar = null;
        mListView = null;
        myDynamicAdapter = null;
        mCusSwipe = null;
        mProgressWhel = null;
        context = null;
        super.onDestroyView();
    }

    /**
     * Success and failure are handled the same way: "init" swaps the progress wheel for the list
     * and sets the load switch, then relo closes the refresh or load indicator.
     */
    private void dynamicGsonSuccess(String type) {
        if (type.equals("init")) {
            mProgressWhel.setVisibility(View.GONE);
            mCusSwipe.setVisibility(View.VISIBLE);
            judgmentSize();
        }
        relo(type);
    }

    private void dynamicGsonFail(String type) {
        if (type.equals("init")) {
            mProgressWhel.setVisibility(View.GONE);
            mCusSwipe.setVisibility(View.VISIBLE);
            judgmentSize();
        }
        relo(type);
    }

    /**
     * "re" stops the refresh spinner and rechecks the list size, and "lo" only stops the load
     * footer; "init" and "res" change nothing here.
     */
    private void relo(String type) {
        if (type.equals("re")) {
            mCusSwipe.setRefreshing(false);
            judgmentSize();
        } else if (type.equals("lo")) {
            mCusSwipe.setLoading(false);
        }
    }

    /**
     * 判断加载总数
     */
    private void judgmentSize() {
        // Ten or more rows set the load switch to false, and nine or fewer set it to true; a first
        // page of 10 rows gives false.
        if (dylist.size() > 9) {
            mCusSwipe.setSwitchOnLoad(false);
        } else {
            mCusSwipe.setSwitchOnLoad(true);
        }
    }


    /**
     * click_num is the row index as a decimal string; num replaces love_num as given, and
     * praise_flag becomes "1".
     */
    public void refreshHotLove(String type, String num, String click_num) {
        dylist.get(Integer.parseInt(click_num)).praise_flag = "1";
        dylist.get(Integer.parseInt(click_num)).love_num = num;
        myDynamicAdapter.notifyDataSetChanged();
    }

    public void refreshHotReply(String type, String num, String click_num) {
        dylist.get(Integer.parseInt(click_num)).reply_num = num;
        myDynamicAdapter.notifyDataSetChanged();
    }
    /**
     * Runs only on a successful page-1 response; saves the current system time under "dynamictime"
     * in the private "hbredtime" preferences and clears MyApplication.RedDyTime.
     */
    private void storageTime(){
        SharedPreferences sp = getActivity().getSharedPreferences("hbredtime",
                getActivity().MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        String releaseTime = DeUtils.getSystime();
        ed.putString("dynamictime", releaseTime);
        // commit writes synchronously, so the time is stored before the flag is cleared.
        ed.commit();
        MyApplication.RedDyTime = false;
    }
}
