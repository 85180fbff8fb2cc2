/*
 * A custom top bar that inflates layout_bar into itself and switches between screen modes by
 * showing or hiding a fixed set of child views. Each set…Title method or setDataTime sets the
 * visibility of many of those views at once. Any view a mode leaves alone keeps the state set by
 * the previous mode. A date text in yyyy-MM-dd form can be stepped back or forward one day by the
 * arrows, or replaced through a three-wheel picker popup. After either change,
 * mSetViewChangeListener runs, so a listener can read the new date through getTimeText. Other taps
 * and the report spinner's selection are forwarded to IActionBarClickListener callbacks registered
 * through the setters.
 */
package com.eldeza.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldeza.hbguard.R;
import com.eldeza.model.inspect.TimePopupInfo;
import com.eldeza.utils.ScreenUtils;
import com.eldeza.view.PickerView.onSelectListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 自定义顶部导航栏
 */
public class HbGuardBar extends RelativeLayout implements View.OnClickListener ,AdapterView.OnItemSelectedListener{
	/**
	 * Callback slots start null and are filled by the setters near the end. Each place that
	 * invokes one checks for null first, so a tap on an element with no listener does nothing.
	 */
	private IActionBarClickListener mMenuClickListener;
	private IActionBarClickListener mBackClickListener;
	/**
	 * Besides the arrow taps, this slot is also invoked when the date picker's save button is
	 * pressed.
	 */
	private IActionBarClickListener mSetViewChangeListener;//时间修改监听for左、右的点击时间
	private IActionBarClickListener mRecordClickListener;//spRecord监听
	private IActionBarClickListener mMutualClickListener;
	private IActionBarClickListener mAddMutualClickListener;
	private RelativeLayout mIvBack;
	private ImageView mTimeLeft;
	private ImageView mTimeRight;
	private RoundImageView mMenuBtn;
	private Spinner spRecord;
	private Spinner spMutual;
	private TextView mMainTit;
	private TextView mQuestion;
	private TextView mFind;
	private TextView mMede;
	private TextView mTimeText;
	private TextView mTitleText;
	private RelativeLayout mTimeLayout;
	private ImageView mBackImage;
	private View mActionbar;
	private View Title;
	private TextView mMutualTit;
	private TextView mGameTit;
	private TextView mMessageTit;
	private TextView mServerTit;
	private ArrayAdapter<String> arr_adapter;//navbar分组adapter
	private ArrayAdapter<String> mutualAdapter;//navbar分组adapter
	private View mSpMutual;
	private TextView mSpTextView;
	/**
	 * Stays null until the record spinner reports its first selection in onItemSelected.
	 */
	private String mRecordTitle;
	private String DyName=null;
	/**
	 * Delegates to the two-argument constructor, so init runs exactly once for either form.
	 */
	public HbGuardBar(Context context) {
		this(context, null);
	}

	public HbGuardBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private List<String> mRecordData;
	private List<String> mMutualData;
	private LayoutInflater inflater;
	private ImageView addMutual;
	/**
	 * 自定义顶部导航栏
	 */
	private void init() {
		//xml加载
		inflater = LayoutInflater.from(getContext());
		// With this view passed as root, the layout's children are attached to this
		// RelativeLayout, and the call returns this view itself. mActionbar is therefore the bar,
		// and hiding it hides everything.
		mActionbar = inflate(getContext(), R.layout.layout_bar, this);
		mIvBack = (RelativeLayout) mActionbar.findViewById(R.id.actionbar_back);
		mBackImage = (ImageView) mActionbar.findViewById(R.id.iv_bar_back);
		mTitleText = (TextView) mActionbar.findViewById(R.id.tv_bar_content);
		mMenuBtn = (RoundImageView) mActionbar.findViewById(R.id.iv_bar_menu);
		spRecord = (Spinner)mActionbar.findViewById(R.id.sp_record);
		mMainTit = (TextView)mActionbar.findViewById(R.id.tv_bar_main);
		mQuestion=(TextView)mActionbar.findViewById(R.id.tv_bar_question);
		mFind=(TextView)mActionbar.findViewById(R.id.tv_bar_find);
		mMede=(TextView)mActionbar.findViewById(R.id.tv_bar_mede);
		Title=mActionbar.findViewById(R.id.actionbar);
		mMutualTit=(TextView)mActionbar.findViewById(R.id.tv_bar_mutual_title);
		mGameTit=(TextView)mActionbar.findViewById(R.id.tv_bar_game_title);
		addMutual=(ImageView)mActionbar.findViewById(R.id.add_dongtai);
		mMessageTit=(TextView)mActionbar.findViewById(R.id.tv_bar_message);
		mSpMutual=mActionbar.findViewById(R.id.sp_mutual_clk);
		mSpTextView=(TextView)mActionbar.findViewById(R.id.sp_mutual_textview);
		mSpTextView.setText("互动话题");
		mServerTit=(TextView)mActionbar.findViewById(R.id.tv_bar_server);
		// The list order fixes the spinner positions. onItemSelected maps a position back through
		// this same list, so reordering here changes which title a position yields.
		mRecordData = new ArrayList<String>();
		mRecordData.add("血压报告");
		mRecordData.add("血糖报告");
		mRecordData.add("运动报告");
		mRecordData.add("睡眠报告");
		mRecordData.add("心率&心电报告");

		mMutualData = new ArrayList<String>();
		mMutualData.add("互动话题");
		mMutualData.add("趣味测试");
		//适配器
		arr_adapter= new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_item, mRecordData);
		arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		//适配器
		mutualAdapter= new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_item, mMutualData);
		mutualAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		//加载适配器
		spRecord.setAdapter(arr_adapter);
		//加入时间
		mTimeLeft = (ImageView) mActionbar.findViewById(R.id.iv_time_left);
		mTimeRight = (ImageView) mActionbar.findViewById(R.id.iv_time_right);
		mTimeText = (TextView) mActionbar.findViewById(R.id.tv_bar_time);
        mTimeLayout=(RelativeLayout)findViewById(R.id.actionbar_time);
		// currentDate is a field declared further down. Its initializer has already run at this
		// point, because field initializers run right after super(). The bar therefore starts out
		// showing today in the same pattern the arrow steps later parse.
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
		String time=format.format(currentDate);
		mTimeText.setText(time);
		//加入监听
		mBackImage.setOnClickListener(this);
		mMenuBtn.setOnClickListener(this);
		mTimeLeft.setOnClickListener(this);
		mTimeRight.setOnClickListener(this);

		spRecord.setOnItemSelectedListener(this);
		mSpMutual.setOnClickListener(this);
		mTimeText.setOnClickListener(this);
		// The add button has its own listener class, so its tap never passes through the id switch
		// in onClick.
		addMutual.setOnClickListener( new MutualRelease());

	}
	//动态发布监听
	private class MutualRelease implements OnClickListener {

		/**
		 * Invokes mAddMutualClickListener if one is set; otherwise the tap is ignored.
		 */
		@Override
		public void onClick(View v) {
			if (mAddMutualClickListener != null) {
				mAddMutualClickListener.onActionBarClicked();
			}
		}

	}

	/**
	 * 导航栏标题
	 * @param args
	 */
	public void setContent(String args) {
		mTitleText.setText(args);
	}
	/**
	 * 修改时间
	 * @param args
	 */
	public void setTimeText(String args) {
		mTimeText.setText(args);
	}
	/**
	 * 血压血糖title
	 */
	public void setBloodTitle(){
		// Date-navigation mode with a back button: back arrow, both day arrows and the date text
		// are visible. Every other element listed in the class is hidden.
		mActionbar.setVisibility(View.VISIBLE);
		mMainTit.setVisibility(View.GONE);
		mQuestion.setVisibility(View.GONE);
		mFind.setVisibility(View.GONE);
		mMede.setVisibility(View.GONE);
		mTitleText.setVisibility(View.GONE);
		mBackImage.setVisibility(View.VISIBLE);
		mTimeLeft.setVisibility(View.VISIBLE);
		mTimeRight.setVisibility(View.VISIBLE);
		mMenuBtn.setVisibility(View.GONE);
		mTimeText.setVisibility(View.VISIBLE);
		spRecord.setVisibility(View.GONE);
		mSpMutual.setVisibility(View.GONE);
		addMutual.setVisibility(View.GONE);
		mMessageTit.setVisibility(View.GONE);
		mServerTit.setVisibility(View.GONE);
		mFind.setVisibility(View.GONE);
		mMede.setVisibility(View.GONE);
		mMutualTit.setVisibility(View.GONE);
		mGameTit.setVisibility(View.GONE);
	}

	/**
	 * 带返回键的title
	 * @param title
	 */
	public void setBacktitle(String title){
		// This mode leaves mSpMutual, mMutualTit and mGameTit untouched. They keep
		// whatever state the previous mode left them in.
		mActionbar.setVisibility(View.VISIBLE);
		mMainTit.setVisibility(View.GONE);
		mQuestion.setVisibility(View.GONE);
		mFind.setVisibility(View.GONE);
		mMede.setVisibility(View.GONE);
		mTitleText.setVisibility(View.VISIBLE);
		mBackImage.setVisibility(View.VISIBLE);

		mTimeLeft.setVisibility(View.GONE);
		mTimeRight.setVisibility(View.GONE);
		mMenuBtn.setVisibility(View.GONE);
		spRecord.setVisibility(View.GONE);
		mTimeText.setVisibility(View.GONE);
		setContent(title);
		addMutual.setVisibility(View.GONE);
		mMessageTit.setVisibility(View.GONE);
		mServerTit.setVisibility(View.GONE);
	}

	/**
	 * 带日期选择器
	 */
	public void setDataTime(){
		// The grey background and black text set here are not reset by any other mode, so they
		// remain after switching away from this mode. This mode does not touch mMutualTit or
		// mGameTit.
		mTimeLayout.setBackgroundColor(Color.parseColor("#EDEDED"));
		mTimeText.setTextColor(Color.BLACK);
		mActionbar.setVisibility(View.VISIBLE);
		mMainTit.setVisibility(View.GONE);
		mQuestion.setVisibility(View.GONE);
		mFind.setVisibility(View.GONE);
		mMede.setVisibility(View.GONE);
		mTitleText.setVisibility(View.GONE);
		mBackImage.setVisibility(View.GONE);
		mTimeLeft.setVisibility(View.VISIBLE);
		mTimeRight.setVisibility(View.VISIBLE);
		mMenuBtn.setVisibility(View.GONE);
		mTimeText.setVisibility(View.VISIBLE);
		spRecord.setVisibility(View.GONE);
		mSpMutual.setVisibility(View.GONE);
		addMutual.setVisibility(View.GONE);
		mMessageTit.setVisibility(View.GONE);
		mServerTit.setVisibility(View.GONE);;
	}

	/**
	 * 记录对话框
	 */
	public void setRecordTitle(){
		// Shows the avatar menu button and the report spinner. Like setDataTime, it leaves
		// mMutualTit and mGameTit as they were.
		mActionbar.setVisibility(View.VISIBLE);
		mMainTit.setVisibility(View.GONE);
		mQuestion.setVisibility(View.GONE);
		mFind.setVisibility(View.GONE);
		mMede.setVisibility(View.GONE);
		mTitleText.setVisibility(View.GONE);
		mBackImage.setVisibility(View.GONE);
		mTimeLeft.setVisibility(View.GONE);
		mTimeRight.setVisibility(View.GONE);
		mMenuBtn.setVisibility(View.VISIBLE);
		mTimeText.setVisibility(View.GONE);
		spRecord.setVisibility(View.VISIBLE);
		mSpMutual.setVisibility(View.GONE);
		addMutual.setVisibility(View.GONE);
		mMessageTit.setVisibility(View.GONE);
		mServerTit.setVisibility(View.GONE);;
	}

	/**
	 * 互动话题测试
	 */
	public void setMutualTitle(){
		// Of all the elements, only the interaction caption and the add button are left visible.
		mActionbar.setVisibility(View.VISIBLE);
		mMainTit.setVisibility(View.GONE);
		mQuestion.setVisibility(View.GONE);
		mFind.setVisibility(View.GONE);
		mMede.setVisibility(View.GONE);
		mTitleText.setVisibility(View.GONE);
		mBackImage.setVisibility(View.GONE);
		mTimeLeft.setVisibility(View.GONE);
		mTimeRight.setVisibility(View.GONE);
		mMenuBtn.setVisibility(View.GONE);
		mTimeText.setVisibility(View.GONE);
		spRecord.setVisibility(View.GONE);
		mSpMutual.setVisibility(View.GONE);
		addMutual.setVisibility(View.VISIBLE);
		mMessageTit.setVisibility(View.GONE);
		mServerTit.setVisibility(View.GONE);;
		mMutualTit.setVisibility(View.VISIBLE);
		mGameTit.setVisibility(View.GONE);

	}
	/**
	 * 趣味测试
	 */
	public void setMutualGameTitle(){
		// Same as setMutualTitle, except that the game caption replaces the interaction caption
		// and the add button is hidden.
		mActionbar.setVisibility(View.VISIBLE);
		mMainTit.setVisibility(View.GONE);
		mQuestion.setVisibility(View.GONE);
		mFind.setVisibility(View.GONE);
		mMede.setVisibility(View.GONE);
		mTitleText.setVisibility(View.GONE);
		mBackImage.setVisibility(View.GONE);
		mTimeLeft.setVisibility(View.GONE);
		mTimeRight.setVisibility(View.GONE);
		mMenuBtn.setVisibility(View.GONE);
		mTimeText.setVisibility(View.GONE);
		spRecord.setVisibility(View.GONE);
		mSpMutual.setVisibility(View.GONE);
		addMutual.setVisibility(View.GONE);
		mMessageTit.setVisibility(View.GONE);
		mServerTit.setVisibility(View.GONE);;
		mMutualTit.setVisibility(View.GONE);
		mGameTit.setVisibility(View.VISIBLE);
	}

	/**
	 * 消息对话框
	 */
	public void setMessageTitle(){
		// Only the message caption remains visible.
		mActionbar.setVisibility(View.VISIBLE);
		mMainTit.setVisibility(View.GONE);
		mQuestion.setVisibility(View.GONE);
		mFind.setVisibility(View.GONE);
		mMede.setVisibility(View.GONE);
		mTitleText.setVisibility(View.GONE);
		mBackImage.setVisibility(View.GONE);
		mTimeLeft.setVisibility(View.GONE);
		mTimeRight.setVisibility(View.GONE);
		mMenuBtn.setVisibility(View.GONE);
		mTimeText.setVisibility(View.GONE);
		spRecord.setVisibility(View.GONE);
		mSpMutual.setVisibility(View.GONE);
		addMutual.setVisibility(View.GONE);
		mMessageTit.setVisibility(View.VISIBLE);
		mServerTit.setVisibility(View.GONE);;
		mMutualTit.setVisibility(View.GONE);
		mGameTit.setVisibility(View.GONE);
	}

	/**
	 * 用户服务
	 */
	public void setServerTitle(){
		// mMainTit, mMutualTit and mGameTit are not touched here. They
		// keep the state left by the previous mode.
		mActionbar.setVisibility(View.VISIBLE);
		mQuestion.setVisibility(View.GONE);
		mFind.setVisibility(View.GONE);
		mMede.setVisibility(View.GONE);
		mTitleText.setVisibility(View.GONE);
		mBackImage.setVisibility(View.GONE);
		mTimeLeft.setVisibility(View.GONE);
		mTimeRight.setVisibility(View.GONE);
		mMenuBtn.setVisibility(View.VISIBLE);
		mTimeText.setVisibility(View.GONE);
		spRecord.setVisibility(View.GONE);
		mSpMutual.setVisibility(View.GONE);
		addMutual.setVisibility(View.GONE);
		mMessageTit.setVisibility(View.GONE);
		mServerTit.setVisibility(View.VISIBLE);
	}
	/**
	 * 主页
	 */
	public void setMainTitle(){
		// Because mActionbar is this view, setting it to GONE collapses the whole bar. The
		// children are hidden too, so a later mode that re-shows the bar starts only from what
		// that mode turns on.
		mActionbar.setVisibility(View.GONE);
		mTitleText.setVisibility(View.GONE);
		mBackImage.setVisibility(View.GONE);
		mTimeLeft.setVisibility(View.GONE);
		mTimeRight.setVisibility(View.GONE);
		mMenuBtn.setVisibility(View.GONE);
		mTimeText.setVisibility(View.GONE);
		spRecord.setVisibility(View.GONE);
		mSpMutual.setVisibility(View.GONE);
		addMutual.setVisibility(View.GONE);
		mMessageTit.setVisibility(View.GONE);
		mServerTit.setVisibility(View.GONE);
		mMainTit.setVisibility(View.GONE);
		mQuestion.setVisibility(View.GONE);
		mFind.setVisibility(View.GONE);
		mMede.setVisibility(View.GONE);
		mMutualTit.setVisibility(View.GONE);
		mGameTit.setVisibility(View.GONE);
	}
	/**
	 * 健咨
	 */
	public void setQuestionTitle(){
		// setQuestionTitle, setFindTitle and setMedeTitle follow one pattern. Each sets every
		// element explicitly and leaves a single caption visible: mQuestion here, mFind and mMede
		// in the next two.
		mActionbar.setVisibility(View.VISIBLE);
		mTitleText.setVisibility(View.GONE);
		mBackImage.setVisibility(View.GONE);
		mTimeLeft.setVisibility(View.GONE);
		mTimeRight.setVisibility(View.GONE);
		mMenuBtn.setVisibility(View.GONE);
		mTimeText.setVisibility(View.GONE);
		spRecord.setVisibility(View.GONE);
		mSpMutual.setVisibility(View.GONE);
		addMutual.setVisibility(View.GONE);
		mMessageTit.setVisibility(View.GONE);
		mServerTit.setVisibility(View.GONE);
		mMainTit.setVisibility(View.GONE);
		mQuestion.setVisibility(View.VISIBLE);
		mFind.setVisibility(View.GONE);
		mMede.setVisibility(View.GONE);
		mMutualTit.setVisibility(View.GONE);
		mGameTit.setVisibility(View.GONE);
	}
	/**
	 * 发现
	 */
	public void setFindTitle(){
		mActionbar.setVisibility(View.VISIBLE);
		mTitleText.setVisibility(View.GONE);
		mBackImage.setVisibility(View.GONE);
		mTimeLeft.setVisibility(View.GONE);
		mTimeRight.setVisibility(View.GONE);
		mMenuBtn.setVisibility(View.GONE);
		mTimeText.setVisibility(View.GONE);
		spRecord.setVisibility(View.GONE);
		mSpMutual.setVisibility(View.GONE);
		addMutual.setVisibility(View.GONE);
		mMessageTit.setVisibility(View.GONE);
		mServerTit.setVisibility(View.GONE);
		mMainTit.setVisibility(View.GONE);
		mQuestion.setVisibility(View.GONE);
		mFind.setVisibility(View.VISIBLE);
		mMede.setVisibility(View.GONE);
		mMutualTit.setVisibility(View.GONE);
		mGameTit.setVisibility(View.GONE);
	}
	/**
	 * 医院
	 */
	public void setMedeTitle(){
		mActionbar.setVisibility(View.VISIBLE);
		mTitleText.setVisibility(View.GONE);
		mBackImage.setVisibility(View.GONE);
		mTimeLeft.setVisibility(View.GONE);
		mTimeRight.setVisibility(View.GONE);
		mMenuBtn.setVisibility(View.GONE);
		mTimeText.setVisibility(View.GONE);
		spRecord.setVisibility(View.GONE);
		mSpMutual.setVisibility(View.GONE);
		addMutual.setVisibility(View.GONE);
		mMessageTit.setVisibility(View.GONE);
		mServerTit.setVisibility(View.GONE);
		mMainTit.setVisibility(View.GONE);
		mQuestion.setVisibility(View.GONE);
		mFind.setVisibility(View.GONE);
		mMede.setVisibility(View.VISIBLE);
		mMutualTit.setVisibility(View.GONE);
		mGameTit.setVisibility(View.GONE);
	}
	/**
	 * 监听事件
	 * 返回->onActionBarClicked (actionbar)
	 */
	@Override
	public void onClick(View v) {
		// Dispatch is by view id. Ids with no case here, such as the mutual click area registered
		// in init, fall through to default and do nothing.
		switch (v.getId()) {
		case R.id.iv_bar_back:
			if (mBackClickListener != null) {
				mBackClickListener.onActionBarClicked();
			}
			break;
		case R.id.iv_bar_menu:
			if (mMenuClickListener != null) {
				mMenuClickListener.onActionBarClicked();
			}
			break;
		case R.id.iv_time_left:
			// The new date text is written before the callback runs, so the listener sees the
			// stepped date through getTimeText.
			String timeAll=mTimeText.getText().toString();
			String timechage= getTimeCut(timeAll);
			mTimeText.setText(timechage);
			if (mSetViewChangeListener != null) {
				mSetViewChangeListener.onActionBarClicked();
			}
			break;
		case R.id.tv_bar_time:
			// Tapping the date text opens the picker instead of stepping the date.
			showStartDatePopupWindow(v);
			break;
		case R.id.iv_time_right:
			String timeAllRigh=mTimeText.getText().toString();
			String timechageRigh=getTimeAdd(timeAllRigh);
			mTimeText.setText(timechageRigh);
			if (mSetViewChangeListener != null) {
				mSetViewChangeListener.onActionBarClicked();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Returns whatever the date text shows: the initial date, a stepped date, or the string
	 * assembled by the picker's save button.
	 */
	public String getTimeText(){
		return mTimeText.getText().toString();

	}
	
	/**
	 * Updated only when a day step parses successfully. The picker's save button changes the text
	 * but leaves this field as it was.
	 */
	Date currentDate=new Date();
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Works from the current mTimeText content rather than the time argument. If parsing fails, s
	 * is returned unchanged, so the displayed date stays as it was.
	 */
	private String getTimeCut(String time) { // 显示的日期减一天
		String s = mTimeText.getText().toString();
		try {
			// 86400000 is 24 × 60 × 60 × 1000, one day in milliseconds. It is subtracted from the
			// parsed midnight, and the result is formatted back to yyyy-MM-dd.
			currentDate = new Date(format.parse(s).getTime()- 86400000);
			s = format.format(currentDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return s;
	}
	private String getTimeAdd(String time) { // 显示的日期加一天
		String s = mTimeText.getText().toString();
		try {
			// Mirror of getTimeCut: it adds one day of milliseconds instead of subtracting it,
			// with the same fallback when parsing fails.
			currentDate = new Date(format.parse(s).getTime()+ 86400000);
			s = format.format(currentDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return s;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes mRecordData directly, and the adapter's list is that same object.
		// Android spinners also report their initial selection, so this can run once without a
		// user tap.
		mRecordTitle=mRecordData.get(position);
		 if(mRecordClickListener!=null)
     	 	mRecordClickListener.onActionBarClicked();	
	}
	/**
	 * 获取动态名
	 */
	public String getMutualTitle(){
		return DyName;
	}
	/**
	 * Returns the last entry chosen in the report spinner, or null if none has been reported yet.
	 */
	public String getRecordTitle(){
		return mRecordTitle;
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		;
	}
    private TimePopupInfo timePopupInfo;
    private TextView tv_wheel_cancel,tv_wheel_save;
    private PickerView time_year, time_month,time_day;
    private View popView;
	/**
	 * 日期选择器
	 * @param v
	 */
	private void showStartDatePopupWindow(View v) {
		// A fresh TimePopupInfo each time the popup opens means wheel choices from an earlier
		// popup do not carry over.
		timePopupInfo = new TimePopupInfo();
		popView = inflater.inflate(R.layout.picker_date, null);

		backgroundAlpha(0.25f);

		time_year = (PickerView) popView.findViewById(R.id.time_year);
		time_month = (PickerView) popView.findViewById(R.id.time_month);
		time_day = (PickerView) popView.findViewById(R.id.time_day);
		tv_wheel_cancel = (TextView)popView.findViewById(R.id.tv_wheel_cancel);
		tv_wheel_save = (TextView)popView.findViewById(R.id.tv_wheel_save);

		time_year.setData(timePopupInfo.GetYear());
		time_month.setData(timePopupInfo.GetMonth());
		time_day.setData(timePopupInfo.GetDay());

		// The popup spans the full screen width, and its height follows the picker layout.
		popupWindow = new PopupWindow(popView, ScreenUtils.getScreenWidth(getContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set together with focusable and outside-touchable, so a tap
		// outside the popup dismisses it. Dismissal then runs the listener set at the end of this
		// method.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// With NO_GRAVITY, 150 and 330 are pixel offsets from the window's top-left corner; they
		// are not relative to the tapped view.
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 150, 330);

		time_year.setOnSelectListener(new onSelectListener() {

			@Override
			public void onSelect(String text) {
				timePopupInfo.mYear = text;
			}

		});
		time_month.setOnSelectListener(new onSelectListener() {

			@Override
			public void onSelect(String text) {
				// Single-digit months get a leading zero, so a choice of "7" is stored as "07".
				// This keeps the saved text parseable by the day-step pattern.
				if (text.length()==1) {
					timePopupInfo.mMonth="0"+text;
				}else {
					timePopupInfo.mMonth =text;
				}			}
		});
		time_day.setOnSelectListener(new onSelectListener() {

			@Override
			public void onSelect(String text) {
				if (text.length()==1) {
					timePopupInfo.mDay="0"+text;
				}else {
					timePopupInfo.mDay = text;
				}			}

		});
		tv_wheel_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel only closes the popup: the date text is unchanged and no callback fires.
				popupWindow.dismiss();
			}
		});
		tv_wheel_save.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null field means that wheel reported no selection in this popup. The value
				// then comes from the wheel's data at the index returned by getdefaulttime().
				// Month and day get the same zero padding as in the select listeners.
				if (timePopupInfo.mYear == null) {
					timePopupInfo.mYear = (String) timePopupInfo.GetYear().get(time_year.getdefaulttime());
				}
				if (timePopupInfo.mMonth == null) {
					timePopupInfo.mMonth = (String) timePopupInfo.GetMonth().get(time_month.getdefaulttime());
					if (timePopupInfo.mMonth.length()==1) {
						timePopupInfo.mMonth="0"+timePopupInfo.mMonth;
					}
				}
				if (timePopupInfo.mDay == null) {
					timePopupInfo.mDay = (String) timePopupInfo.GetDay().get(time_day.getdefaulttime());
					if (timePopupInfo.mDay.length()==1) {
						timePopupInfo.mDay="0"+timePopupInfo.mDay;
					}
				}
				// Builds the yyyy-MM-dd string. For example, a year choice with month "07" and day
				// "05" gives that year followed by "-07-05".
				String mdOverDate=timePopupInfo.mYear + "-" + timePopupInfo.mMonth+"-"+timePopupInfo.mDay;
			
				mTimeText.setText(mdOverDate);
				popupWindow.dismiss();
				// The callback runs after the text is set and the popup is dismissed, matching the
				// order used by the arrow taps.
				if (mSetViewChangeListener != null) {
					mSetViewChangeListener.onActionBarClicked();
				}
			}
		});
		/**
		 * 设置添加屏幕的背景透明度
		 */
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				
				// Runs on every dismissal path (cancel, save or an outside tap), so the earlier
				// backgroundAlpha(0.25f) call is always paired with a call using 1f.
				backgroundAlpha(1f);
			}
		});
}
	/**
	 * One no-argument callback shared by every interactive element. A listener learns what changed
	 * by calling getters such as getTimeText or getRecordTitle.
	 */
	public interface IActionBarClickListener {
		void onActionBarClicked();
	}

	/**
	 * Reassigned on each picker opening. The cancel and save handlers dismiss whichever popup was
	 * created last.
	 */
	private PopupWindow popupWindow;

	// 背景透明度，当前为空实现
	private void backgroundAlpha(float f)
	{
	}
	
	/**
	 * 此hbbar中的Spinner监听监听
	 * @param recordClickListener
	 */
	public void setRecordTitleClickListener(IActionBarClickListener recordClickListener) {
		// Each setter replaces the previous listener for its slot, and passing null turns that
		// slot's callback off.
		mRecordClickListener = recordClickListener;
	}

	/**
	 * @param homeClickListener
	 */
	public void setHomeClickListener(IActionBarClickListener homeClickListener) {
		// Wires the tap on the round avatar button, which setRecordTitle and setServerTitle make
		// visible.
		mMenuClickListener = homeClickListener;
	}

	/**
	 * 设置返回键的监听器
	 * @param backClickListener
	 */
	public void setBackClickListener(IActionBarClickListener backClickListener) {
		mBackClickListener = backClickListener;
	}
	public void setViewChangeListener(IActionBarClickListener setViewChangeClickListener){
		mSetViewChangeListener=setViewChangeClickListener;
	}
	public void setMutualonClickListerner(IActionBarClickListener backClickListener) {
		mMutualClickListener = backClickListener;
	}
	public void setAddMutualonCliklisterner(IActionBarClickListener inRelease) {
		mAddMutualClickListener = inRelease;
	}




	/**
	 * 设置首页头像
	 * @param bitmap
	 */
	public void setTouXiang(Bitmap bitmap){
		// Sets the avatar image directly from a bitmap the caller already holds.
		mMenuBtn.setImageBitmap(bitmap);
	}

	public void initTouXiang(ImageLoader img,String url){
		// Hands the URL and the avatar view to Universal Image Loader, which loads the image
		// asynchronously and places it in mMenuBtn.
		img.displayImage(url, mMenuBtn);
	}


}
