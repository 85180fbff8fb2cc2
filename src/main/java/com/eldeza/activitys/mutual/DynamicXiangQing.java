/*
 * Shows one community post, taken from the launching Intent, as a list header, with its replies
 * loaded page by page below it. Reply pages come from a GET request and are appended to dylist,
 * which the reply adapter draws. Pull-down reloads page 1, and pull-up asks for the page held in
 * pagenum. Two input panels send replies through postcomment: LouZhu targets the post's author and
 * ZhuHu targets a chosen reply's author. A successful reply or like updates mdata and the header
 * counts, then sends a local broadcast with the new count. getDatas must run before initview and
 * initadapter, because both read mdata.
 */
package com.eldeza.activitys.mutual;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldeza.MyApplication;
import com.eldeza.adapter.MyDynamicDetailsAdapter;
import com.eldeza.hbguard.R;
import com.eldeza.model.mutual.DyListInfo;
import com.eldeza.model.mutual.DyReplyListInfo;
import com.eldeza.utils.DpOrPx;
import com.eldeza.utils.ScreenUtils;
import com.eldeza.utils.UrlApi;
import com.eldeza.view.CusDlActionbar;
import com.eldeza.view.CustomSwipe;
import com.eldeza.view.MyGridView;
import com.eldeza.view.RoundImageView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:社区详情
 */
public class DynamicXiangQing extends Activity implements OnClickListener {
    /**
     * 广播
     */
    public static final String DETAIL_REFRESH_CAST   = "DETAIL_REFRESH_CAST";    //发送的action
    /**
     * Values stored under the detail_re_type extra so a receiver can tell a like update from a
     * reply update; the new count travels under detail_re_love_num or detail_re_reply_num to
     * match.
     */
    public static final String DETAIL_RE_TYPE_LOVE   = "DETAIL_RE_TYPE_LOVE";    //刷新类型：点赞
    public static final String DETAIL_RE_TYPE_REPLY  = "DETAIL_RE_TYPE_REPLY";
    /**
     * 接口数据
     */
    private MyDynamicDetailsAdapter mDynamicLabelAdapter;
    /**
     * Reply rows handed to the adapter in initadapter; getGson clears them when page 1 arrives and
     * appends otherwise, and adapter positions index into this list.
     */
    List<DyReplyListInfo.DyReply>   dylist           = new ArrayList<DyReplyListInfo.DyReply>();
    /**
     * Next page to request on pull-up. A successful page-1 response resets it to 1 and then adds
     * one, so it is 2 after the first load; each successful load-more adds one more.
     */
    private int                     pagenum          = 1;
    /**
     * Only used to hide the like animation after a delay; pending tasks are removed in onDestroy
     * before the field is nulled.
     */
    private Handler                 handler          = new Handler();
    private String                  jsonRet; //刷新，加载更多返回数据
    private String                  jsonpost;//评论返回数据
    /**
     * The post being shown, read from the Detail extra; the header, the reply targets and the
     * like/reply counters all read or write it.
     */
    private DyListInfo.Dynamic      mdata;
    private String                  lovejson;//点赞数据
    private ImageLoader             imageloader;
    /**
     * 控件
     */
    // 评论模块
    private View                    LouZhu;
    private View                    ZhuHu;
    private View                    LouZhuBack;//返回
    private View                    ZhuHuBack;//返回
    private View                    commentLouZhu;//发送
    private View                    commentZhuHu;
    private EditText                LouZhuET;
    private EditText                ZhuHuET;
    private TextView                commentnum;
    /**
     * Index into dylist of the reply picked through the adapter callback; xiangQingZHOnClick uses
     * it to choose to_user_id.
     */
    private int                     zhuhuposition;
    private Context                 context;
    private TextView                headlovenum;
    private TextView                loveAnim;   //点赞动画
    private ImageView               loveXin;    //小心心
    /**
     * Passed through unchanged as detail_click_num in every broadcast so the receiving list can
     * locate its row.
     */
    private String                  clickNum         = null;   //点击位置,刷新哪一个item
    /**
     * Broadcasts are sent only when this is "hot" or "me"; any other value, or null, sends none.
     */
    private String                  intType          = null;   //来源列表类型(hot/me)
    private View                    proView          = null;//进度条
    private CustomSwipe             mSwipe           = null;               // 下拉刷新
    private ListView                mListView        = null;
    private MyGridView              imageGridView    = null;
    /**
     * Set to false while a reply POST is pending; both send buttons check it, so repeat taps are
     * ignored until a response or error sets it back to true.
     */
    private boolean                 xiangQingSyn     = true;   //回复单线程同步使用的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dynamic_detail_test);
        context = this;
        imageloader = ImageLoader.getInstance();
        // Order matters: getDatas fills mdata, initview builds the header from it, initadapter
        // attaches the adapter after the header was added, and only then is the first page
        // requested with type "init".
        getDatas();
        initview();
        initadapter();
        getGson("1", "init");
    }

    private void getDatas() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        clickNum = intent.getStringExtra("clickNum");
        intType = intent.getStringExtra("intType");
        mdata = (DyListInfo.Dynamic) bundle.getSerializable("Detail");
    }

    /**
     * Description: 控件初始化
     */
    private void initview() {
        proView = findViewById(R.id.dynamic_details_progressview);
        // A click listener that does nothing makes the progress overlay consume taps, so views
        // beneath it can't be pressed while it is visible.
        proView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mListView = (ListView) findViewById(R.id.detail_custom_list_view_asd);
        mSwipe = (CustomSwipe) findViewById(R.id.detail_custom_swipe);
        mSwipe.setColorSchemeResources(R.color.app_color);
        mSwipe.setListView(mListView);

        // 下拉刷新
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ending any load-more indicator before refreshing, and any refresh indicator
                // before loading more, keeps only one of the two states active.
                mSwipe.setLoading(false);
                getGson("1", "re");
            }
        });
        // 加载更多
        mSwipe.setOnLoadListener(new CustomSwipe.OnLoadListener() {
            @Override
            public void onLoad() {
                mSwipe.setRefreshing(false);
                String page = pagenum + "";
                getGson(page, "lo");
            }
        });
        // 头部
        View headView = LayoutInflater.from(this).inflate(R.layout.item_dynamic_list, null);
        TextView xiaHuaXian = (TextView) headView.findViewById(R.id.dynamic_list_xiahuaxian);
        xiaHuaXian.getLayoutParams().height = 20;
        RoundImageView headimage = (RoundImageView) headView.findViewById(R.id.dynamic_header_icon);

        imageloader.displayImage(mdata.userinfo.header_icon, headimage);
        TextView nickName = (TextView) headView.findViewById(R.id.dynamic_nick_name);
        nickName.setText(mdata.userinfo.nick_name);

        TextView time = (TextView) headView.findViewById(R.id.dynamic_time);
        String setTime = mdata.topic_time.substring(0, 16);
        time.setText(setTime);

        TextView content = (TextView) headView.findViewById(R.id.dynamic_context);
        content.setText(mdata.topic_content);

        headlovenum = (TextView) headView.findViewById(R.id.dynamic_love_num);
        View loveBtn = headView.findViewById(R.id.dynamic_love_ll1);
        loveAnim = (TextView) headView.findViewById(R.id.dynamic_love_anim);
        loveAnim.setVisibility(View.GONE);
        loveXin = (ImageView) headView.findViewById(R.id.imageViewxin);
        // The button acts only while praise_flag is "0". getLove sets it to "1" after a successful
        // like and swaps in the dianzan_xin icon, so later taps send nothing.
        if (mdata.praise_flag.equals("0")) {
            loveXin.setImageResource(R.drawable.xinnao);
        } else {
            loveXin.setImageResource(R.drawable.dianzan_xin);
        }
        headlovenum.setText(mdata.love_num);
        loveBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mdata.praise_flag.equals("0")) {
                    // The animation plays at once, before the server answers; the count and icon
                    // change only when the like request succeeds.
                    jiaYiAnim(loveAnim);
                    getLove();
                    Log.i("dldl", "love");
                }
            }
        });

        commentnum = (TextView) headView.findViewById(R.id.dynamic_conmment_num);
        commentnum.setText(mdata.reply_num);
        View pinglunlouzhu = headView.findViewById(R.id.dynamic_pinglun_ll1);
        pinglunlouzhu.setOnClickListener(this);
        imageGridView = (MyGridView) headView.findViewById(R.id.dynamic_image_gv);
        // The grid itself takes no touches; each image handles its own tap through the listener
        // set in DetailsGridViewImageAdapter.getView.
        imageGridView.setClickable(false);
        imageGridView.setPressed(false);
        imageGridView.setEnabled(false);

        DetailsGridViewImageAdapter imageAdapter = new DetailsGridViewImageAdapter();
        imageGridView.setAdapter(imageAdapter);

        TextView mLable = (TextView) headView.findViewById(R.id.dynamic_lable_biaoqian);
        View mLablell = headView.findViewById(R.id.dynamic_lable_ll);
        // The label row is shown only for a non-null, non-empty label_info; otherwise it is
        // removed from layout.
        if (mdata.label_info != null && !mdata.label_info.equals("")) {
            mLablell.setVisibility(View.VISIBLE);
            mLable.setText(mdata.label_info);
        } else {
            mLablell.setVisibility(View.GONE);
        }

        // Added before initadapter calls setAdapter, which older Android versions require for
        // header views.
        mListView.addHeaderView(headView);

        initHuiLouZhu();
        initHuiZhuHu();

        CusDlActionbar bar = (CusDlActionbar) findViewById(R.id.detail_bar);
        // Both right-side buttons are hidden and their callbacks do nothing; only the left button
        // acts, closing the screen.
        bar.setRightAllGone().setTitle("动态详情").setOnDlActionBarListener(new CusDlActionbar.OnDlActionBarListener() {

            @Override
            public void rightTextBtn() {            }

            @Override
            public void rightImageBtn() {            }

            @Override
            public void leftBtn() {
                DynamicXiangQing.this.finish();
            }
        });
    }

    private void initHuiZhuHu() {
        ZhuHu = findViewById(R.id.dynamic_details_huifu_zhuhu);
        ZhuHu.setVisibility(View.GONE);
        // Both panels contain the same child ids, so each child is looked up inside its own panel;
        // an activity-wide lookup would return the first panel's view.
        commentZhuHu = ZhuHu.findViewById(R.id.comment_release);
        commentZhuHu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (xiangQingSyn) {
                    xiangQingZHOnClick();
                }
            }
        });
        ZhuHuET = (EditText) ZhuHu.findViewById(R.id.dynamic_comment_edittext);
        ZhuHuBack = ZhuHu.findViewById(R.id.comment_back);
        ZhuHuBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ZhuHu.setVisibility(View.GONE);
                shurufaHide(ZhuHuET);
            }
        });
    }

    //回复被回复 发送
    private void xiangQingZHOnClick() {
        // Trimming means input made only of whitespace counts as empty and shows the toast instead
        // of posting.
        String content = ZhuHuET.getText().toString().trim();
        if (content != null && !content.equals("")) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The reply time is the device's current local time in "yyyy-MM-dd HH:mm:ss" form,
            // sent as reply_time.
            String topictime = formatter.format(System.currentTimeMillis());
            // Targets the author of the reply chosen in huiFuZhuHu, looked up by zhuhuposition in
            // dylist.
            postcomment(mdata.topic_id, dylist.get(zhuhuposition).userinfo.user_id, content, topictime, 2);
        } else {
            Toast.makeText(getApplicationContext(), "输入不能为空", 0).show();
        }
    }

    private void initHuiLouZhu() {
        LouZhu = findViewById(R.id.dynamic_details_huifu_louzhu);
        LouZhu.setVisibility(View.GONE);
        commentLouZhu = LouZhu.findViewById(R.id.comment_release);
        commentLouZhu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (xiangQingSyn) {
                    xiangQingLZOnClick();
                }
            }
        });

        LouZhuET = (EditText) LouZhu.findViewById(R.id.dynamic_comment_edittext);
        LouZhuBack = LouZhu.findViewById(R.id.comment_back);
        LouZhuBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LouZhu.setVisibility(View.GONE);
                shurufaHide(LouZhuET);
            }
        });
    }

    //回复楼主 发送
    private void xiangQingLZOnClick() {
        String content = LouZhuET.getText().toString().trim();
        if (content != null && !content.equals("")) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String topictime = formatter.format(System.currentTimeMillis());
            // Targets the post's own author.
            postcomment(mdata.topic_id, mdata.userinfo.user_id, content, topictime, 1);
        } else {
            Toast.makeText(getApplicationContext(), "输入不能为空", 0).show();
        }
    }

    /**
     * Description: 加载数据
     *
     * @param datas
     */
    private void initdata(List<DyReplyListInfo.DyReply> datas) {
        // Only requests a redraw; datas is not read, and the rows come from the list passed to the
        // adapter in initadapter.
        mDynamicLabelAdapter.notifyDataSetChanged();
    }


    /**
     * Description: 评论后置空
     */
    private void commentEnd() {
        mDynamicLabelAdapter.notifyDataSetChanged();
        // Hides whichever panel is open. LouZhuET's window token is enough to hide the keyboard
        // for either panel, because both belong to the same window.
        if (LouZhu.getVisibility() == View.VISIBLE) {
            LouZhu.setVisibility(View.GONE);
        } else if (ZhuHu.getVisibility() == View.VISIBLE) {
            ZhuHu.setVisibility(View.GONE);
        }
        shurufaHide(LouZhuET);
    }

    private void initadapter() {
        mDynamicLabelAdapter = new MyDynamicDetailsAdapter(this, mdata);
        mDynamicLabelAdapter.setDatas(dylist);
        mDynamicLabelAdapter.setOnDetailsZhuHu(new MyDynamicDetailsAdapter.detailsZhuHu() {
            @Override
            public void huiFuZhuHu(int postion) {
                zhuhuposition = postion;
                ZhuHu.setVisibility(View.VISIBLE);
                LouZhu.setVisibility(View.GONE);
                ZhuHuET.setText("");
                ZhuHuET.setHint("回复: " + dylist.get(zhuhuposition).userinfo.nick_name);
                // Adding 1 skips the header row: reply 0 sits at list position 1, scrolled to 2 px
                // below the top.
                mListView.smoothScrollToPositionFromTop(zhuhuposition + 1, 2);
                ZhuHuET.requestFocus();
                shurufaShow(ZhuHuET);
            }
        });

        mListView.setAdapter(mDynamicLabelAdapter);
    }


    @Override
    public void onClick(View v) {
        // Only the header's reply area registers this activity as its listener, so the other cases
        // fall to default.
        switch (v.getId()) {
            case R.id.dynamic_pinglun_ll1:
                LouZhu.setVisibility(View.VISIBLE);
                ZhuHu.setVisibility(View.GONE);
                LouZhuET.setText("");
                LouZhuET.setHint("回复:" + mdata.userinfo.nick_name);
                LouZhuET.requestFocus();
                shurufaShow(LouZhuET);
                break;
            default:
                break;
        }
    }

    /**
     * Description: 请求回复列表
     *
     * @param page 页码
     * @param loadType re lo init
     */
    private void getGson(final String page, final String loadType) {
        if (!loadType.equals("init")) {
        }
        // Cancelling any pending request with this tag keeps an older page from arriving after a
        // newer one; Volley won't deliver a cancelled request's response.
        MyApplication.getHttpQueues().cancelAll("deest");
        StringRequest detailsgetrequest = new StringRequest(Method.GET,
                UrlApi.reply + mdata.topic_id + "&pn=" + page, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // A body that isn't JSON, or has no ret field, leaves jsonRet null, which
                    // falls through to the failure branch.
                    jsonRet = json.getString("ret");
                } catch (JSONException e) {
                    jsonRet = null;
                    e.printStackTrace();
                }
                if ("0".equals(jsonRet)) {
                    // Example: a refresh requests "1", clears the rows, sets pagenum to 1 and then
                    // to 2; a following load-more requests "2", appends, and leaves pagenum at 3.
                    if (page.equals("1")) {
                        dylist.clear();
                        pagenum = 1;
                    }
                    pagenum++;
                    Gson go = new Gson();
                    DyReplyListInfo datas = go.fromJson(response, DyReplyListInfo.class);

                    for (DyReplyListInfo.DyReply info : datas.info) {
                        dylist.add(info);
                    }
                    initdata(dylist);
                    dynamicGsonSuccess(loadType);
                } else if ("-2".equals(jsonRet)) {
                    dynamicGsonFail(loadType);
                } else if ("-6".equals(jsonRet)) {
                    dynamicGsonFail(loadType);
                } else {
                    dynamicGsonFail(loadType);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dynamicGsonFail(loadType);
            }
        });
        detailsgetrequest.setTag("deest");
        //5秒超时，不重试
        detailsgetrequest
                .setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0.0f));
        MyApplication.getHttpQueues().add(detailsgetrequest);
    }


    /**
     * Example: a 1080 px screen at density 3 loses 90 px for the 30 dp margin; with a 0 px
     * scrollbar each image is (1080 - 90 - 0) / 3 = 330 px square.
     */
    private void calculatedLength(View view) {
        view.getLayoutParams().height = (ScreenUtils.getScreenWidth(this) - DpOrPx.dip2px(this, 30)
                - imageGridView.getVerticalScrollbarWidth()) / 3;
        view.getLayoutParams().width = (ScreenUtils.getScreenWidth(this) - DpOrPx.dip2px(this, 30)
                - imageGridView.getVerticalScrollbarWidth()) / 3;
    }


    /**
     * Description: 回复动态
     * to_user_id：被回复人的用户ID
     * type:1为楼主回复，2为住户回复
     *
     * @param reply_content
     */
    private void postcomment(final String topic_id, final String touser_id, final String reply_content,
                             final String reply_time, final int type) {
        // Every outcome (success, non-zero ret, network error) sets this back to true, so the send
        // buttons never stay locked after a response.
        xiangQingSyn = false;
        proView.setVisibility(View.VISIBLE);
        MyApplication.getHttpQueues().cancelAll("detailpost");
        StringRequest detailsPost = new StringRequest(Method.POST, UrlApi.replyTopic, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proView.setVisibility(View.GONE);
                try {
                    JSONObject json = new JSONObject(response);
                    jsonpost = json.getString("ret");
                } catch (JSONException e) {
                    jsonpost = null;
                    e.printStackTrace();
                }
                // On success the reply count is increased by one, for example "4" becomes "5"; it
                // is written to both the header and mdata so later increments start from the new
                // value.
                if ("0".equals(jsonpost)) {
                    xiangQingSyn = true;
                    String replyString = mdata.reply_num;
                    int replyNum = Integer.parseInt(replyString);
                    replyNum = replyNum + 1;
                    replyString = String.valueOf(replyNum);
                    commentnum.setText(replyString);
                    mdata.reply_num = replyString;
                    if (intType != null && intType.equals("hot")) {
                        refreshHotLoveRoReply(DETAIL_RE_TYPE_REPLY, replyString, intType);
                    }else if (intType != null && intType.equals("me")) {
                        refreshHotLoveRoReply(DETAIL_RE_TYPE_REPLY, replyString, intType);
                    }
                    // After scrolling to the top and closing the panel, page 1 is reloaded so the
                    // new reply appears; type "init" also re-applies judgmentSize.
                    mListView.smoothScrollToPositionFromTop(0, 0);
                    commentEnd();
                    getGson("1", "init");
                } else {
                    xiangQingSyn = true;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                xiangQingSyn = true;
                proView.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("topic_id", topic_id);
                map.put("user_id", MyApplication.UserInfo.id);
                map.put("to_user_id", touser_id);
                map.put("reply_content", reply_content);
                map.put("reply_time", reply_time);
                return map;
            }

        };
        detailsPost.setTag("detailpost");
        // 4000 ms timeout with no retries; a timeout goes to onErrorResponse, which unlocks the
        // send buttons.
        detailsPost.setRetryPolicy(new DefaultRetryPolicy(4000, 0, 0.0f));
        MyApplication.getHttpQueues().add(detailsPost);
    }


    @Override
    protected void onDestroy() {
        // Pending hide tasks and all three request tags are cleared before the fields are nulled,
        // so no delayed task or response callback runs against the nulled fields.
        handler.removeCallbacksAndMessages(null);
        MyApplication.getHttpQueues().cancelAll("deest");
        MyApplication.getHttpQueues().cancelAll("detailpost");
        MyApplication.getHttpQueues().cancelAll("detailLovePost");
        mListView = null;
        mDynamicLabelAdapter = null;
        proView = null;
        mSwipe = null;
        jsonRet = null;
        jsonpost = null;
        mdata = null;
        lovejson = null;
        imageloader = null;
        LouZhu = null;
        ZhuHu = null;
        LouZhuBack = null;
        ZhuHuBack = null;
        commentLouZhu = null;
        commentZhuHu = null;
        LouZhuET = null;
        ZhuHuET = null;
        commentnum = null;
        headlovenum = null;
        loveAnim = null;
        loveXin = null;
        clickNum = null;
        intType = null;
        imageGridView = null;
        handler = null;
        super.onDestroy();
    }

    /**
     * Shows the view, plays the like animation, and hides the view again 1500 ms later through
     * handler.
     */
    private void jiaYiAnim(final View v) {
        Animation loadAnim = AnimationUtils.loadAnimation(context, R.anim.dynamic_dianzan_anim);
        v.setVisibility(View.VISIBLE);
        v.startAnimation(loadAnim);
        // 动画结束立刻让动画消失
        Runnable task = new Runnable() {
            @Override
            public void run() {
                v.setVisibility(View.GONE);
            }
        };
        handler.postDelayed(task, 1500);
    }



    /**
     * Description: 点赞
     */
    public void getLove() {
        // Sends topic_id and the logged-in user_id as query parameters. On ret "0" the flag
        // becomes "1" and love_num goes up by one, for example "12" to "13". Any other ret, or a
        // network error, leaves mdata and the header as they were.
        MyApplication.getHttpQueues().cancelAll("detailLovePost");
        StringRequest lovePost = new StringRequest(Method.GET, UrlApi.love + "topic_id="
                + mdata.topic_id + "&user_id=" + MyApplication.UserInfo.id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    lovejson = json.getString("ret");
                } catch (JSONException e) {
                    lovejson = null;
                    e.printStackTrace();
                }
                if ("0".equals(lovejson)) {
                    mdata.praise_flag = "1";
                    String loveString = mdata.love_num;
                    int lovenum = Integer.parseInt(loveString);
                    lovenum = lovenum + 1;
                    loveString = String.valueOf(lovenum);
                    mdata.love_num = loveString;
                    headlovenum.setText(loveString);
                    loveXin.setImageResource(R.drawable.dianzan_xin);
                    if (intType != null && intType.equals("hot")) {
                        refreshHotLoveRoReply(DETAIL_RE_TYPE_LOVE, loveString, intType);
                    }else if (intType != null && intType.equals("me")) {
                        refreshHotLoveRoReply(DETAIL_RE_TYPE_LOVE, loveString, intType);
                    }
                } else if ("-3".equals(lovejson)) {
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        lovePost.setTag("detailLovePost");
        MyApplication.getHttpQueues().add(lovePost);
    }



    private void shurufaShow(View v) {
        InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which shurufaHide does
        // when a panel closes.
        inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }

    private void shurufaHide(View v) {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding is attempted only while the input method reports itself active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Description: gson成功的返回
     *
     * @param loadType
     */
    private void dynamicGsonSuccess(String loadType) {
        // Success and failure end the same way. For "init" the overlay is hidden and the load
        // switch is set from the row count; relo then ends the refresh or load-more indicator.
        if (loadType.equals("init")) {
            proView.setVisibility(View.GONE);
            judgmentSize();
        }
        relo(loadType);
    }

    /**
     * Description: gson失败的返回
     *
     * @param loadType
     */
    private void dynamicGsonFail(String loadType) {
        if (loadType.equals("init")) {
            proView.setVisibility(View.GONE);
            judgmentSize();
        }
        relo(loadType);
    }

    /**
     * Description: 关掉上拉下拉
     *
     * @param loadType
     */
    private void relo(String loadType) {
        // Only a refresh re-checks the row count; a load-more ends its indicator without calling
        // judgmentSize.
        if (loadType.equals("re")) {
            mSwipe.setRefreshing(false);
            judgmentSize();
        } else if (loadType.equals("lo")) {
            mSwipe.setLoading(false);
        }
    }

    /**
     * Description: 根据回复条数设置上拉加载开关
     */
    private void judgmentSize() {
        // Ten or more rows pass false to setSwitchOnLoad, and nine or fewer pass true; for
        // example, 10 rows give false and 9 give true.
        if (dylist.size() > 9) {
            mSwipe.setSwitchOnLoad(false);
        } else {
            mSwipe.setSwitchOnLoad(true);
        }
    }

    /**
     * Description: 发广播刷新回来的对应数据
     * @param type 点赞还是回复
     * @param num 新的数量
     * @param fragsType 来源列表类型
     */
    private void refreshHotLoveRoReply(String type,String num,String fragsType){
        // Sent through LocalBroadcastManager, so only receivers registered in this app's process
        // for DETAIL_REFRESH_CAST get it. A type matching neither constant sends the broadcast
        // without detail_re_type.
        Intent broadcast=new Intent();
        broadcast.putExtra("detail_topic_id", mdata.topic_id);
        broadcast.putExtra("detail_click_num", clickNum);
        broadcast.putExtra("detail_frags_type", fragsType);
        if (type.equals(DETAIL_RE_TYPE_LOVE)){
            broadcast.putExtra("detail_re_type",DETAIL_RE_TYPE_LOVE);
            broadcast.putExtra("detail_re_love_num",num);
        }else if (type.equals(DETAIL_RE_TYPE_REPLY)){
            broadcast.putExtra("detail_re_type",DETAIL_RE_TYPE_REPLY);
            broadcast.putExtra("detail_re_reply_num",num);
        }
        broadcast.setAction(DETAIL_REFRESH_CAST);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadcast);
    }

    public class DetailsGridViewImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null imglist counts as zero images, so getItem and getView are never asked for a
            // position.
            return mdata.imglist != null ? mdata.imglist.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mdata.imglist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated only when there is no recycled view; otherwise the ImageView
            // is taken back from the stored ViewHolder.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(DynamicXiangQing.this).inflate(
                        R.layout.item_dynamic_gridview_image, null);
                viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.item_dynamic_imageview);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The position is stored on the view itself, so a recycled view's listener opens the
            // image it now shows rather than the one it showed before.
            viewHolder.mImageView.setTag(position);
            viewHolder.mImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    Intent zoom = new Intent(DynamicXiangQing.this,
                            ZoomImageActivity.class);
                    // The whole image list and the tapped index go to ZoomImageActivity, so it can
                    // start at that image and page through the others.
                    zoom.putExtra("images", (Serializable) mdata.imglist);
                    zoom.putExtra("pos", pos);
                    startActivity(zoom);

                }
            });
            // Every image is sized to a third of the usable width, so three square cells fill a
            // row.
            calculatedLength(viewHolder.mImageView);
            imageloader.displayImage(mdata.imglist.get(position).imgurl, viewHolder.mImageView);

            return convertView;
        }

        private class ViewHolder {
            ImageView mImageView;
        }
    }
}
