/*
 * Records one blood glucose reading for a meal period and posts it to the server. The "dayint"
 * extra sets the period and the bar title, and three popups collect the value, the timestamp and a
 * remark into shared fields: subSugar, the mTime text and mConmentString. The submit button calls
 * saveSurgar, which reads those fields when Volley builds the POST body. Each popup dims the
 * window while it is open and restores it on dismiss. A response whose resultcode is not "0" opens
 * BloodResultActivity with the returned resultMap and the submitted value.
 */
package com.eldeza.activitys.sugar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.eldeza.MyApplication;
import com.eldeza.activitys.Blood.BloodResultActivity;
import com.eldeza.hbguard.R;
import com.eldeza.model.inspect.SugarInfo;
import com.eldeza.model.inspect.TimePopupInfo;
import com.eldeza.utils.DateFormatUtil;
import com.eldeza.utils.ScreenUtils;
import com.eldeza.utils.ToastUtil;
import com.eldeza.utils.UrlApi;
import com.eldeza.view.ClearEditText;
import com.eldeza.view.PickerView;
import com.eldeza.view.ProgressWheel;
import com.eldeza.view.UserBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles its own row and button clicks through onClick, and receives the bar's back tap through
 * onclick.
 */
public class SugarAddActivity extends Activity implements View.OnClickListener,UserBar.UserOnClieck{

    private UserBar mBar;
    private TextView mTime, mSugar, mComment;
    private Button mSubmit;
    private RelativeLayout rl_time, rl_sugar, rl_comment;
    /**
     * Meal-period code from the "dayint" extra, 0 when absent; values 1 to 6 pick a title and the
     * same number is sent as "dayInter".
     */
    private int intday;
    private String mTimeString,mConmentString;
    /**
     * Holds whichever popup was opened last, so the cancel, save and dismiss handlers of every
     * popup act on this one shared reference.
     */
    private PopupWindow popupWindow;
    private int mscreenWidth;
    private View popView;
    /**
     * subSugar starts at "5.5", so a submit made without opening the value picker still sends a
     * glucose value.
     */
    private String  subone,subtwo,subTime,subComment,subSugar="5.5";
    private LayoutInflater inflater;
    private SugarInfo sugarInfo;
    /**
     * Filled from the last server response and passed on to BloodResultActivity as a Serializable
     * extra.
     */
    private SugarInfo.ResultMap resultMap;
    private ProgressWheel proWheel;
    //时间滚轮选择器
    private PickerView time_year,time_month,time_day,time_hour,time_minute;
    private TextView tv_wheel_cancel,tv_wheel_save;
    /**
     * Created once in onCreate, so the time parts chosen in one picker session stay in its fields
     * for the next session.
     */
    private TimePopupInfo timePopupInfo;
    //编辑界面
    private TextView tv_save;
    ImageView img_bar;
    private ClearEditText et_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sugar_add);
        MyApplication.getInstance().addActivity(this);
        intday = getIntent().getIntExtra("dayint", 0);
        timePopupInfo=new TimePopupInfo();
        //获取屏幕的宽
        mscreenWidth = ScreenUtils.getScreenWidth(this);
        inflater = LayoutInflater.from(this);
        initView();
    }

    private void initView() {
        mBar = (UserBar) findViewById(R.id.sugar_add_bar);
        mBar.UserBackOnClieck(this);
        mBar.SetTitleBar();
        mTime = (TextView)  findViewById(R.id.tv_sugartime);
        mSugar = (TextView) findViewById(R.id.tv_sugar);
        mComment = (TextView) findViewById(R.id.tv_sugarcomment);
        mSubmit = (Button)  findViewById(R.id.btn_sugarsubmit);
        rl_sugar = (RelativeLayout) findViewById(R.id.rl_sugar);
        rl_comment = (RelativeLayout) findViewById(R.id.rl_sugartime);
        rl_time = (RelativeLayout) findViewById(R.id.rl_sugarcomment);
        proWheel = (ProgressWheel) findViewById(R.id.prosugar_add);
        // Codes 1 to 6 map to before and after breakfast, lunch and dinner; any other code leaves
        // the bar title unchanged.
        if (intday == 1) {
            mBar.SetUserTitle("早餐前");
        } else if (intday == 2) {
            mBar.SetUserTitle("早餐后");
        } else if (intday == 3) {
            mBar.SetUserTitle("午餐前");
        } else if (intday == 4) {
            mBar.SetUserTitle("午餐后");
        } else if (intday == 5) {
            mBar.SetUserTitle("晚餐前");
        } else if (intday == 6) {
            mBar.SetUserTitle("晚餐后");
        }
        // The starting timestamp is the current date and hour, and it is sent as "recordTs" if the
        // time picker is never saved.
        mTime.setText(DateFormatUtil.getNowTime()+" "+DateFormatUtil.getNowHour());
        // The rl_time field holds the view whose id is rl_sugarcomment, and rl_comment holds
        // rl_sugartime; onClick dispatches on view ids, so the field names do not affect which
        // popup opens.
        rl_time.setOnClickListener(this);
        rl_sugar.setOnClickListener(this);
        rl_comment.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
    }
    /**
     * The alpha applies to the whole activity window; each popup passes 0.25f when it opens and 1f
     * from its dismiss listener.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_sugar:
                showInputPopupWindow(v);
                break;
            case R.id.rl_sugartime:
                showpickerPopupWindow(v);
                break;
            case R.id.rl_sugarcomment:
                showEditPopuWindow(v);
                break;
            case R.id.btn_sugarsubmit:
                // The spinner is hidden again in both the success and the error callback of the
                // request.
                proWheel.setVisibility(View.VISIBLE);
                saveSurgar();
                break;
        }
    }



    /**
     * Shows two wheels, one for whole mmol/L and one for tenths, and writes the combined value to
     * subSugar and the value row.
     */
    private void showInputPopupWindow(View v){
        // Both parts are cleared on each opening, so a save takes a wheel's default item unless
        // that wheel was scrolled during this session.
        subone=null;
        subtwo=null;
        popView = inflater.inflate(R.layout.blood_sugar_input, null);
        backgroundAlpha(0.25f);
        TextView tv_cancel=(TextView)popView.findViewById(R.id.tv_wheel_cancel);
        TextView tv_save=(TextView)popView.findViewById(R.id.tv_wheel_save);
        final PickerView suarone=(PickerView)popView.findViewById(R.id.sugar_one);
        final PickerView suartwo=(PickerView)popView.findViewById(R.id.sugar_two);
        final List<String> one=new ArrayList<>();
        for(int i=1;i<16;i++){
            one.add(i+"");
        }
        final List<String> two=new ArrayList<>();
        for(int i=0;i<10;i++){
            two.add(i+"");
        }
        suarone.setData(one);
        suartwo.setData(two);
        // The popup is screen-width and wraps its content in height; the empty BitmapDrawable
        // background, together with outside-touchable, lets a tap outside the popup dismiss it.
        popupWindow = new PopupWindow(popView,mscreenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 150, 330);

        suarone.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                   subone=text;
            }
        });
        suartwo.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                   subtwo=text;
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getdefaulttime is used as an index into the same list passed to setData, so an
                // unscrolled wheel yields the item it starts on.
                if(subone==null){
                    subone=one.get(suarone.getdefaulttime());
                }
                if(subtwo==null){
                    subtwo=two.get(suartwo.getdefaulttime());
                }
                // The value is "<whole>.<tenth>" with whole 1–15 and tenth 0–9, so it ranges from
                // "1.0" to "15.9"; picking 6 and 3 gives "6.3".
                subSugar=subone+"."+subtwo;
                mSugar.setText(subSugar+"mmol/L");
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Builds the POST request and queues it; the response, or the error, arrives later on the
     * callbacks.
     */
    private void saveSurgar(){
        String url1="http://api.example/detect/bloodglucose_add?userId="+MyApplication.UserInfo.id+"&glucoseVal=5.9&dayInter=3&remark=谁谁谁水水水水&recordTs=2015-11-05%2B15:00:00";
        String url= UrlApi.BaseUrl+"/detect/bloodglucose_add";
        if(subSugar==null){
            ToastUtil.Toast(this, "请输入血糖");
        }
        // An unset remark is sent as an empty string rather than null, because getParams puts it
        // directly into the form map.
        if (mConmentString==null){
            mConmentString="";
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proWheel.setVisibility(View.GONE);
                Gson gson = new Gson();
                sugarInfo = gson.fromJson(response, SugarInfo.class);
                resultMap = sugarInfo.resultMap;
                // The server answers "0" when this period already holds a reading, and the user is
                // told not to add it again; any other code moves on to the result screen.
                if (sugarInfo.resultcode.equals("0")) {
                    ToastUtil.Toast(SugarAddActivity.this, "您已经添加过当时段的血糖了，请勿重复添加");
                } else {
                    Intent intent = new Intent();
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("resultMap", resultMap);
                    bundle.putString("subSugar", subSugar);
                    intent.putExtras(bundle);
                    intent.setClass(SugarAddActivity.this,BloodResultActivity.class);
                    startActivity(intent);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                proWheel.setVisibility(View.GONE);

            }
        }) {
            // Volley calls this when it builds the form body, so the values are read at send time
            // rather than when saveSurgar runs.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("userId", MyApplication.UserInfo.id);
                map.put("glucoseVal", subSugar);
                map.put("dayInter", intday+"");
                Log.i("saveSurgar",mTime.getText().toString());
                map.put("remark", mConmentString);
                // recordTs is the displayed text: the start value, or "yyyy-MM-dd HH:mm" style
                // text from the time picker such as "2015-11-05 15:00".
                map.put("recordTs", mTime.getText().toString());
                return map;
            }
        };
        // The request joins the application-wide queue returned by MyApplication.getHttpQueues.
        MyApplication.getHttpQueues().add(stringRequest);
    }

    /**
     * Five wheels take their lists from timePopupInfo, and a save joins the parts into the time
     * row's text.
     */
    private void showpickerPopupWindow(View v){
        popView = inflater.inflate(R.layout.blood_picker, null);
        backgroundAlpha(0.25f);

        time_year=(PickerView)popView.findViewById(R.id.time_year);
        time_month=(PickerView)popView.findViewById(R.id.time_month);
        time_day=(PickerView)popView.findViewById(R.id.time_day);
        time_hour=(PickerView)popView.findViewById(R.id.time_hour);
        time_minute=(PickerView)popView.findViewById(R.id.time_minute);

        tv_wheel_cancel=(TextView)popView.findViewById(R.id.tv_wheel_cancel);
        tv_wheel_save=(TextView)popView.findViewById(R.id.tv_wheel_save);

        time_year.setData(timePopupInfo.GetYear());
        time_month.setData(timePopupInfo.GetMonth());
        time_day.setData(timePopupInfo.GetDay());
        time_hour.setData(timePopupInfo.GetHour());
        time_minute.setData(timePopupInfo.GetMinute());
        popupWindow = new PopupWindow(popView,mscreenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 150, 330);

         // Each listener stores the raw text of its wheel in the matching timePopupInfo field, and
         // that value persists between openings of the picker.
         time_year.setOnSelectListener(new PickerView.onSelectListener() {
             @Override
             public void onSelect(String text) {
                 timePopupInfo.mYear=text;
             }
         });
        time_month.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                timePopupInfo.mMonth=text;
            }
        });
        time_day.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                timePopupInfo.mDay=text;
            }
        });
        time_hour.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                timePopupInfo.mHour=text;
            }
        });
        time_minute.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                timePopupInfo.mMinute=text;
            }
        });
        tv_wheel_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        tv_wheel_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A part is filled from its wheel's default index only when no earlier selection
                // has set it.
                if(timePopupInfo.mYear==null){
                    timePopupInfo.mYear=timePopupInfo.GetYear().get(time_year.getdefaulttime());
                }
                if(timePopupInfo.mMonth==null){
                    timePopupInfo.mMonth=timePopupInfo.GetMonth().get(time_month.getdefaulttime());
                    // Only a month filled from the default is padded, so 3 becomes "03"; a month
                    // chosen on its wheel is stored as given.
                    if(timePopupInfo.mMonth.length()==1){
                       timePopupInfo.mMonth="0"+timePopupInfo.mMonth;
                   }
                }
                if(timePopupInfo.mDay==null){
                    timePopupInfo.mDay=timePopupInfo.GetDay().get(time_day.getdefaulttime());
                }
                if(timePopupInfo.mHour==null){
                    timePopupInfo.mHour=timePopupInfo.GetHour().get(time_hour.getdefaulttime());
                }
                if(timePopupInfo.mMinute==null){
                    timePopupInfo.mMinute=timePopupInfo.GetMinute().get(time_minute.getdefaulttime());
                }
                // For example, the year 2015, month "03", day 7, hour 9 and minute 30 give
                // "2015-03-7 9:30"; the parts are joined without further padding.
                subTime=timePopupInfo.mYear+"-"+timePopupInfo.mMonth+"-"+timePopupInfo.mDay
                        +" "+timePopupInfo.mHour+":"+timePopupInfo.mMinute;
                mTime.setText(subTime);
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Opens a full-height editor for the remark; saving copies its text to mConmentString and to
     * the remark row.
     */
    private void showEditPopuWindow(View v){
        popView = inflater.inflate(R.layout.blood_comment, null);
        backgroundAlpha(0.25f);
        tv_save=(TextView)popView.findViewById(R.id.tv_save);
        img_bar=(ImageView)popView.findViewById(R.id.img_bar);
        et_text=(ClearEditText)popView.findViewById(R.id.ed_text);
        int srceenHeight = ScreenUtils.getScreenHeight(this);
        int height = ScreenUtils.getStatusHeight(this);
        // The height is the screen height minus the status bar height, and the popup is placed
        // just below the status bar, so it covers the rest of the screen.
        popupWindow = new PopupWindow(popView,mscreenWidth,srceenHeight-height);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, height);

        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty editor saves an empty remark, which replaces any earlier remark.
                mConmentString=et_text.getText().toString();
                mComment.setText(mConmentString);
                popupWindow.dismiss();
            }
        });

        img_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

    }

    /**
     * Back tap on the UserBar, registered in initView, simply closes this screen.
     */
    @Override
    public void onclick() {
          finish();
    }
}
