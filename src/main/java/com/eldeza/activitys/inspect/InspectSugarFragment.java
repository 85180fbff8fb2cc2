/*
 * Shows a user's blood glucose readings for the day chosen in the activity's HbGuardBar as a
 * three-page pager, one page per meal with a before and after reading on each. initView runs in
 * onCreate: it inflates the layout and the pages, then fills the shared tvSugars, tvTimes and
 * tvRemends arrays by index, with page p owning reading slots 2p and 2p+1. onActivityCreated,
 * onResume and onHiddenChanged each read the bar's time text and call updateSugar. updateSugar's
 * Volley response resets the readings to "+", fills them from the returned list, then calls
 * bloodRemind, which requests one tip per page into tvRemends. Tapping a reading opens
 * SugarAddActivity for that slot, and tapping a page's report image opens TabRecordActivity.
 */
package com.eldeza.activitys.inspect;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.eldeza.MyApplication;
import com.eldeza.activitys.sugar.SugarAddActivity;
import com.eldeza.hbguard.R;
import com.eldeza.hbguard.TabRecordActivity;
import com.eldeza.model.inspect.SugarNotes;
import com.eldeza.utils.DateFormatUtil;
import com.eldeza.utils.UrlApi;
import com.eldeza.view.HbGuardBar;
import com.eldeza.view.InsideViewPager;
import com.eldeza.view.ProgressWheel;
import com.eldeza.view.inspect.InspectSugarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 血糖检查对应的fragment类
 */
public class InspectSugarFragment extends Fragment implements View.OnClickListener {
    private MyPagerAdapter adapter;
    private View view;
    private InsideViewPager mSugarPager;
    /**
     * The three pager pages, inflated once in initView and handed out as-is by MyPagerAdapter;
     * index 0, 1 and 2 are the breakfast, lunch and dinner pages.
     */
    private List<View> mViews;
    private List<InspectSugarView> mInspectSugars;
    private View view2;
    private View view3;
    private View mHomeView;
    private TextView tvZaoRemend, tvWanRemend, tvZhongRemend;
    private TextView tvZaoSugarBefore, tvZaoBefore, tvZaoSugarAfter,
            tvZaoAfter, tvZhongSugarBefore, tvZhongBefore, tvZhongSugarAfter,
            tvZhongAfter, tvWanSugarBefore, tvWanBefore, tvWanSugarAfter,
            tvWanAfter;
    /**
     * Built while the TextView fields are still null, so each slot starts null until initView
     * stores the view found on its page; index k holds page k's tip.
     */
    private TextView[] tvRemends = {tvZaoRemend, tvZhongRemend, tvWanRemend};
    /**
     * Index 2p is page p's before-meal reading and 2p+1 its after-meal reading; the click
     * listeners pass index + 1 to startIntent.
     */
    private TextView[] tvSugars = {tvZaoSugarBefore, tvZaoSugarAfter,
            tvZhongSugarBefore, tvZhongSugarAfter, tvWanSugarBefore,
            tvWanSugarAfter};
    /**
     * Same index layout as tvSugars, holding the before/after labels.
     */
    private TextView[] tvTimes = {tvZaoBefore, tvZaoAfter, tvZhongBefore,
            tvZhongAfter, tvWanBefore, tvWanAfter};
    private ImageView mSugarReport1;
    private ImageView mSugarReport2;
    private ImageView mSugarReport3;
    private LayoutInflater inflater;
    private List<SugarNotes.listinfo> mBloodglucoselists;
    private SugarNotes.BloodGlucoseMap mBloodGlucoseMap;
    private SugarNotes mSugarNotes;
    private HbGuardBar hbGuardBar;
    private ProgressWheel sugar_pro;
    private ViewGroup group;
    private ImageView imageView;
    /**
     * One indicator dot per page, switched between the focused and unfocused drawables by
     * GuidePageChangeListener.
     */
    private ImageView[] imageViews;//圆圈部分

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before the adapter is set, because it creates mSugarPager and mViews;
        // it inflates with getActivity(), which is available because onCreate runs after the
        // fragment is attached.
        initView();
        adapter = new MyPagerAdapter();
        mSugarPager.setAdapter(adapter);
        mSugarPager.setOnPageChangeListener(new GuidePageChangeListener());
        mViews.get(0);
    }

    /**
     * Field initializers run before any lifecycle method, so this array holds three nulls until
     * initView fills it from the pages.
     */
    private ImageView[] mSuagarReports = {mSugarReport1, mSugarReport2,
            mSugarReport3};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view tree is built once in onCreate, so the inflater and container passed here go
        // unused and the same mHomeView is returned every time.
        return mHomeView;
    }

    /**
     * 初始化
     */
    private void initView() {
        inflater = LayoutInflater.from(getActivity());
        mHomeView = inflater.inflate(R.layout.inspect_sugar, null);
        sugar_pro = (ProgressWheel) mHomeView.findViewById(R.id.sugar_pro);
        mViews = new ArrayList<View>();
        mInspectSugars = new ArrayList<InspectSugarView>();
        mSugarPager = (InsideViewPager) mHomeView
                .findViewById(R.id.sugar_pager);

        mSugarNotes = new SugarNotes();
        mBloodGlucoseMap = new SugarNotes.BloodGlucoseMap();
        mBloodglucoselists = new ArrayList<SugarNotes.listinfo>();
        group = (ViewGroup) mHomeView.findViewById(R.id.viewGroup);

        // The three pages use the same layout, so their IDs repeat; every lookup below has to go
        // through one specific page view.
        for (int i = 0; i < 3; i++) {
            View v = inflater.inflate(R.layout.inspect_sugarviewpager, null);
            mViews.add(v);
        }

        tvSugars[0] = (TextView) mViews.get(0).findViewById(
                R.id.tv_sugarbefore);
        tvSugars[1] = (TextView) mViews.get(0).findViewById(R.id.tv_sugarafter);
        tvSugars[2] = (TextView) mViews.get(1).findViewById(
                R.id.tv_sugarbefore);
        tvSugars[3] = (TextView) mViews.get(1).findViewById(R.id.tv_sugarafter);
        tvSugars[4] = (TextView) mViews.get(2).findViewById(
                R.id.tv_sugarbefore);
        tvSugars[5] = (TextView) mViews.get(2).findViewById(R.id.tv_sugarafter);
        tvTimes[0] = (TextView) mViews.get(0).findViewById(R.id.tv_before);
        tvTimes[1] = (TextView) mViews.get(0).findViewById(R.id.tv_after);
        tvTimes[2] = (TextView) mViews.get(1).findViewById(R.id.tv_before);
        tvTimes[3] = (TextView) mViews.get(1).findViewById(R.id.tv_after);
        tvTimes[4] = (TextView) mViews.get(2).findViewById(R.id.tv_before);
        tvTimes[5] = (TextView) mViews.get(2).findViewById(R.id.tv_after);
        tvRemends[0] = (TextView) mViews.get(0)
                .findViewById(R.id.tv_sugarremend);
        tvRemends[1] = (TextView) mViews.get(1)
                .findViewById(R.id.tv_sugarremend);
        tvRemends[2] = (TextView) mViews.get(2)
                .findViewById(R.id.tv_sugarremend);
        mSuagarReports[0] = (ImageView) mViews.get(0).findViewById(
                R.id.sugar_danganiv);
        mSuagarReports[1] = (ImageView) mViews.get(1).findViewById(
                R.id.sugar_danganiv);
        mSuagarReports[2] = (ImageView) mViews.get(2).findViewById(
                R.id.sugar_danganiv);
        // All three report images lead to the same screen through sendIntent.
        mSuagarReports[0].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                sendIntent();
            }
        });
        mSuagarReports[1].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                sendIntent();
            }
        });
        mSuagarReports[2].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                sendIntent();
            }
        });
        //设置底部小圆圈
        imageViews = new ImageView[mViews.size()];
        // Builds one 20x20 dot per page with a 15-pixel left margin; the layoutParams given to
        // addView replace the ones set on the ImageView itself.
        for (int i2 = 0; i2 < mViews.size(); i2++) {

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(15, 0, 0, 0);
            imageView = new ImageView(getActivity());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(20,
                    20));

            imageViews[i2] = imageView;
            if (i2 == 0) {
                //第一个页面需要设置为选中状态，这里采用背景图片进行替换
                imageViews[i2].setBackgroundResource(R.drawable.page_indicator_focused);

            } else {
                imageViews[i2].setBackgroundResource(R.drawable.page_indicator_unfocused);
            }

            group.addView(imageViews[i2], layoutParams);
        }

        // Placeholder tips, later overwritten by updateContent or by setRement when a tip response
        // arrives.
        tvRemends[0].setText("现在是早餐时间，记录一下血压把，保持身体健康");
        tvRemends[1].setText("现在是午餐时间，记录一下血压把，保持身体健康");
        tvRemends[2].setText("现在是晚餐时间，记录一下血压把，保持身体健康");

        tvTimes[0].setText("早餐前");
        tvTimes[1].setText("早餐后");
        tvTimes[2].setText("午餐前");
        tvTimes[3].setText("午餐后");
        tvTimes[4].setText("晚餐前");
        tvTimes[5].setText("晚餐后");

        // Slot numbers 1 to 6 equal the tvSugars index plus one, the same numbering that
        // updateContent reads from dayInter.
        tvSugars[0].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startIntent(1);
            }
        });
        tvSugars[1].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startIntent(2);
            }
        });
        tvSugars[2].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startIntent(3);
            }
        });
        tvSugars[3].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startIntent(4);
            }
        });
        tvSugars[4].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startIntent(5);
            }
        });
        tvSugars[5].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startIntent(6);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looked up in the activity's layout, which is set by now, also when it is recreated.
        hbGuardBar = (HbGuardBar) getActivity().findViewById(R.id.inspect_bar);
        // Tapping the bar re-queries the day it currently shows and makes the progress wheel
        // visible until a response hides it again.
        hbGuardBar.setViewChangeListener(new HbGuardBar.IActionBarClickListener() {

            @Override
            public void onActionBarClicked() {
                String time1 = hbGuardBar.getTimeText();
                updateSugar(time1);
                sugar_pro.setVisibility(View.VISIBLE);

            }
        });
        String time = hbGuardBar.getTimeText();
        // Initial load for the bar's current day; onResume follows and sends a second request for
        // the same day.
        updateSugar(time);
    }

    /**
     * Resets all six readings to "+", which bloodRemind reads as "no record"; it runs before
     * updateContent so that slots missing from the list stay at "+".
     */
    public void initial() {
        tvSugars[0].setText("+");
        tvSugars[1].setText("+");
        tvSugars[2].setText("+");
        tvSugars[3].setText("+");
        tvSugars[4].setText("+");
        tvSugars[5].setText("+");
    }

    public void startIntent(int value) {
        Intent intent = new Intent();
        // The slot number 1 to 6 travels under "dayint" for SugarAddActivity to read.
        intent.putExtra("dayint", value);
        intent.setClass(getActivity(), SugarAddActivity.class);
        startActivity(intent);
    }

    /****
     * 用Intent跳转
     */
    public void sendIntent() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("value", 4);
        intent.setClass(getActivity(), TabRecordActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 血糖检查提醒
     */
    private void bloodRemind() {
        try {
            // Only the "nig" result is singled out; every other frame value takes the else branch.
            String frame = DateFormatUtil.aftOrmon();
            // i also advances by the extra i++ at the end of each pass, so i takes 0, 2 and 4
            // while k takes 0, 1 and 2, giving one request per page. Example: with frame "nig" on
            // page 1 (i=2, k=1), it reads tvSugars[3], the lunch after-meal slot, so signed is
            // "bef" if that slot still shows "+" and "aft" otherwise.
            for (int i = 0, k = 0; i < 6; i++, k++) {
                String timeframe = "bef";
                String signed = "bef";
                if (frame.equals("nig")) {
                    timeframe = "bef";
                    signed = tvSugars[i + 1].getText().toString().equals("+") ? "bef" : "aft";
                } else {
                    timeframe = "aft";
                    signed = tvSugars[i + 0].getText().toString().equals("+") ? "bef" : "aft";
                }
                String url = UrlApi.BloodRemind + "timeframe=" + timeframe
                        + "&signed=" + signed
                        + "&category=bloodglucosetip";
                // k is captured as a final parameter, so each asynchronous response writes into
                // its own page's tip no matter which response arrives first.
                getRementJson(url, k);
                i++;//跳过一组数据
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On error the request is ignored and the page keeps the tip it already showed.
     */
    public void getRementJson(String url, final int k) {
        StringRequest strRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String arg0) {
                        setRement(arg0, k);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {


            }
        });
        MyApplication.getHttpQueues().add(strRequest);
    }

    /****
     * 显示提醒信息
     */
    public void setRement(String arg0, int k) {
        // The raw response body is shown unchanged as the tip text.
        Log.i("arg0", arg0);
        tvRemends[k].setText(arg0);

    }

    /**
     * recordTs is the bar's time text, appended to the query as it is. The request goes on the
     * application-wide Volley queue, and Volley runs its listeners on the main thread, so they can
     * update views directly.
     */
    private void updateSugar(String recordTs) {

        String url = "http://api.example/detect/bloodglucose_query?"
                + "userId=" + MyApplication.UserInfo.id + "&recordTs="
                + recordTs;
        StringRequest strRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String arg0) {
                        Gson gson = new Gson();
                        mSugarNotes = gson.fromJson(arg0, SugarNotes.class);
                        Log.i("onResponse", arg0);
                        mBloodglucoselists = mSugarNotes.bloodGlucoseMap.bloodglucoselist;

                        // On "success": hide the wheel, reset every slot to "+", fill the slots
                        // from the list, then fetch tips. bloodRemind must come after
                        // updateContent because it checks which slots still show "+".
                        if (mSugarNotes.resultmsg.equals("success")) {
                            sugar_pro.setVisibility(View.GONE);
                            initial();
                            mBloodglucoselists = mSugarNotes.bloodGlucoseMap.bloodglucoselist;
                            updateContent(mBloodglucoselists);
                            bloodRemind();
                        }
                        // On "fail" the slots are only reset, so every page asks for the no-record
                        // tip. Any other resultmsg leaves the wheel visible and the readings
                        // unchanged.
                        if (mSugarNotes.resultmsg.equals("fail")) {
                            sugar_pro.setVisibility(View.GONE);
                            initial();

                            for (int i = 0; i < mInspectSugars.size(); i++) {
                                mInspectSugars.get(i).setFirstSugar("+");
                                mInspectSugars.get(i).setLowSugar("+");
                            }
                            bloodRemind();
                            return;
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // A network error only hides the wheel; the readings from the previous load stay
                // on screen.
                sugar_pro.setVisibility(View.GONE);

            }
        });
        MyApplication.getHttpQueues().add(strRequest);
    }

    /**
     * Each item's dayInter, from 1 to 6, picks slot dayInter-1. Odd values are before-meal
     * readings and also set that page's tip to the shared bloodglucosetip. Example: an item with
     * dayInter "4" sets tvSugars[3], page 1's after-meal reading. Values outside 1 to 6 are
     * skipped, a later duplicate overwrites an earlier one, and a non-numeric dayInter throws
     * NumberFormatException.
     */
    protected void updateContent(List<SugarNotes.listinfo> bloodglucoselists) {
        int leng = bloodglucoselists.size();
        for (int i = 0; i < leng; i++) {
            int intday = Integer.valueOf(bloodglucoselists.get(i).dayInter);
            switch (intday) {
                case 1:
                    tvSugars[0].setText(bloodglucoselists.get(i).glucoseVal);
                    tvRemends[0].setText(mSugarNotes.bloodGlucoseMap.bloodglucosetip);

                    break;
                case 2:
                    tvSugars[1].setText(bloodglucoselists.get(i).glucoseVal);
                    break;
                case 3:
                    tvSugars[2].setText(bloodglucoselists.get(i).glucoseVal);
                    tvRemends[1].setText(mSugarNotes.bloodGlucoseMap.bloodglucosetip);

                    break;
                case 4:
                    tvSugars[3].setText(bloodglucoselists.get(i).glucoseVal);
                    break;
                case 5:
                    tvSugars[4].setText(bloodglucoselists.get(i).glucoseVal);
                    tvRemends[2].setText(mSugarNotes.bloodGlucoseMap.bloodglucosetip);

                    break;
                case 6:
                    tvSugars[5].setText(bloodglucoselists.get(i).glucoseVal);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes whenever the fragment returns to the foreground and registers the bar listener
        // again.
        updateSugar(hbGuardBar.getTimeText());
        hbGuardBar.setViewChangeListener(new HbGuardBar.IActionBarClickListener() {

            @Override
            public void onActionBarClicked() {
                String time1 = hbGuardBar.getTimeText();
                sugar_pro.setVisibility(View.VISIBLE);
                updateSugar(time1);

            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again after hide/show switching, it reloads the bar's day
        // with the wheel visible and registers this fragment's bar listener again.
        if (!hidden) {
            updateSugar(hbGuardBar.getTimeText());
            sugar_pro.setVisibility(View.VISIBLE);
            hbGuardBar.setViewChangeListener(new HbGuardBar.IActionBarClickListener() {

                @Override
                public void onActionBarClicked() {
                    String time1 = hbGuardBar.getTimeText();
                    sugar_pro.setVisibility(View.VISIBLE);
                    updateSugar(time1);

                }
            });
        }
    }

    @Override
    public void onClick(View v) {

    }

    //监听viewpager页面选择
    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // position is marked focused on every pass, but only the other dots are reset to
            // unfocused, so exactly one dot ends up focused.
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[position].setBackgroundResource(R.drawable.page_indicator_focused);
                if (position != i) {
                    imageViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
                }
            }
        }

    }

    public class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Always three pages, since mViews is filled once in initView.
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key, so checking identity is
            // enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page is only detached here, not discarded, so instantiateItem can add the same
            // cached view back later.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViews.get(position));
            return mViews.get(position);
        }

    }
}
