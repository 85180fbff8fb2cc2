/*
 * Shows news channels as a horizontal row of radio tabs above a ViewPager with one MessageFragment
 * per channel title read from the database for the current user. Tab i gets view id _id + i, which
 * ties tabs to pages both ways: checking a tab moves the pager, and selecting a page checks its
 * tab, slides an underline image to it and scrolls the strip. Local broadcasts either rebuild
 * every tab and page or append a single one. When a scroll settles, the current page's fragment is
 * refreshed.
 */
package com.eldeza.activitys.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.eldeza.MyApplication;
import com.eldeza.adapter.MeassgeFragmentPagerstateAdapter;
import com.eldeza.db.DBDLManager;
import com.eldeza.hbguard.R;
import com.eldeza.utils.DpOrPx;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资讯界面
 * 
 * 
 */
public class MessageActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	// -------全局变量

	private ViewPager mViewPager = null;
	/**
	 * Underline indicator under the checked tab, one dp high; its width follows the tab it marks.
	 */
	private ImageView mImageView = null;
	private HorizontalScrollView mHorizontalScrollView = null;
	private LinearLayout layout = null;
	private MeassgeFragmentPagerstateAdapter mStateAdapter = null;
	private RadioGroup myRadioGroup = null;
	private List<MessageFragment> frags; // 碎片列表
	private List<Map<String, Object>> titleList; // 标题列表
	/**
	 * Index of the selected page, set in onPageSelected and read when scrolling goes idle; it
	 * starts at 0, the first page.
	 */
	private int fragNum;// 点击的位置
	/**
	 * Base view id for tabs, so the third tab gets 456013 and maps back to page 2.
	 */
	private int _id = 456011;
	/**
	 * Text width of the first tab, measured in initRadio and reused when the tabs are rebuilt on a
	 * channel broadcast.
	 */
	int itemWidth = 0;
	/** requestcode */
	private final int MESSAGE_RE = 7;
	MessageRgOnCheckedListener mRgOnCheckedListener = new MessageRgOnCheckedListener();
	MessageBtnOnclickListener mBtnOnClickListener = new MessageBtnOnclickListener();
	// 广播类
	private MessageActivityBroadCast mBroadCast = new MessageActivityBroadCast();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A window feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_message);
		// Views and the adapter must exist before getTitleInfo, which fills the layout, sizes
		// mImageView and gives fragments to mStateAdapter.
		initView();
		initadapter();

		IntentFilter filter = new IntentFilter();
		filter.addAction("channel_manage_cast");// 注册：频道更新的广播
		filter.addAction("msg_text_web_casy");// 注册：专栏更新的广播
		// Unregistered in onDestroy before the fields it uses are nulled.
		LocalBroadcastManager.getInstance(getApplicationContext())
				.registerReceiver(mBroadCast, filter);

		synchronized (MessageActivity.class) { // 锁
			getTitleInfo();
		}

	}

	/**
	 * 初始化View
	 */
	private void initView() {

		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		mViewPager.setOnPageChangeListener(this);
		LinearLayout layout = (LinearLayout) findViewById(R.id.title_lay);
		mImageView = (ImageView) findViewById(R.id.img1);
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.message_horizontalScrollView);
		
		View channelBtn = findViewById(R.id.button_more_columns);
		channelBtn.setOnClickListener(mBtnOnClickListener);
		// Container that getTitleInfo clears and refills with a new RadioGroup.
		this.layout = (LinearLayout) findViewById(R.id.lay);
		View mBack=findViewById(R.id.message_activity_back_);
		mBack.setOnClickListener(this);
	}

	/**
	 * 初始化适配器
	 */
	private void initadapter() {

		FragmentManager fm = getSupportFragmentManager();
		mStateAdapter = new MeassgeFragmentPagerstateAdapter(fm);

		mViewPager.setAdapter(mStateAdapter);
		
	}

	/**
	 * 获取标题数据
	 */
	private void getTitleInfo() {
		// titleList is replaced on every call; on a null query result the method returns with it
		// empty and leaves the tabs and pages as they were.
		titleList = new ArrayList<Map<String, Object>>();

		// 初始化头字（根据id查询用户，查询用户的频道名称）
		DBDLManager dbdl = new DBDLManager(getApplicationContext());
		List<String> titleName = dbdl.queryUserChannel("mecha",MyApplication.UserInfo.id);
		if (titleName == null)
			return;
		dbdl.closeDB();

		for (String string : titleName) {
			Map<String, Object> map = new HashMap<String, Object>();
			// The "titel" key is the one initRadio, initVariable and the broadcast receiver read
			// back.
			map.put("titel", string);
			titleList.add(map);
		}
		initGroup(titleList);
		initVariable(titleList);

	}

	/**
	 * 初始化RadioGroup
	 */
	private void initGroup(List<Map<String, Object>> titleList) {
		myRadioGroup = new RadioGroup(this);
		myRadioGroup.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		myRadioGroup.setOrientation(RadioGroup.HORIZONTAL);
		// Removing old views lets a rebuild replace the earlier group instead of stacking a second
		// one.
		layout.removeAllViews();
		layout.addView(myRadioGroup);

		Map<String, Object> map;
		int len = titleList.size();
		for (int i = 0; i < len; i++) {
			map = titleList.get(i);
			initRadio(myRadioGroup, i, map);
		}

		// The listener is set only after all radios are added, so checking the first radio during
		// the build does not move the pager.
		myRadioGroup.setOnCheckedChangeListener(mRgOnCheckedListener);

	}

	/**
	 * 初始化Radio
	 */
	private void initRadio(RadioGroup myRadioGroup, int i,
			Map<String, Object> map) {

		RadioButton radio = new RadioButton(this);
		radio.setBackgroundResource(android.R.color.transparent);
		radio.setButtonDrawable(android.R.color.transparent);
		radio.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.FILL_PARENT, 17));// LayoutWeight单位份
		radio.setGravity(android.view.Gravity.CENTER);
		radio.setPadding(20, 15, 20, 15);
		// The id encodes the index, which onCheckedChanged and onPageSelected rely on.
		radio.setId(_id + i);
		radio.setText(map.get("titel") + "");
		radio.setTextColor(getResources().getColorStateList(R.color.channel_color_tab));
		radio.setTag(map);

		// The first tab starts checked, and the indicator width is its text width plus 20 + 20
		// padding.
		if (i == 0) {
			radio.setChecked(true);

			itemWidth = (int) radio.getPaint().measureText(
					map.get("titel") + "");
			mImageView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth
					+ radio.getPaddingLeft() + radio.getPaddingRight(),
					DpOrPx.dip2px(getApplicationContext(), 1)));

		}
		myRadioGroup.addView(radio);
	}

	/**
	 * 初始化变量 (Fragment)
	 */
	private void initVariable(List<Map<String, Object>> titleList) {
		frags = new ArrayList<MessageFragment>();
		MessageFragment messageFragment;
		Bundle bundle;

		int count = titleList.size();

		for (int i = 0; i < count; i++) {

			messageFragment = new MessageFragment();
			bundle = new Bundle();
			// Each fragment gets its channel title under "name", in the same order as the tabs, so
			// page i matches tab i.
			bundle.putString("name", (String) titleList.get(i).get("titel"));
			messageFragment.setArguments(bundle);
			frags.add(messageFragment);

		}
		mStateAdapter.setFragments(frags);
		mStateAdapter.notifyDataSetChanged();

		inithbRedTime();
	}

	/**
	 * 初始化健康拨打红点时间
	 */
	private void inithbRedTime() {
		// Runs on every rebuild: it stores the current time as "messagetime" and clears the
		// MyApplication.RedMsTime flag.
		SharedPreferences sp = getSharedPreferences("hbredtime", 0);
		SharedPreferences.Editor ed = sp.edit();

		// 是否显示红点 : 同步存储当前时间,作为是否消亡红点的依据
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String releaseTime = formatter.format(System.currentTimeMillis());
		ed.putString("messagetime", releaseTime);
		ed.commit();

		MyApplication.RedMsTime = false;
	}
	
	/**
	 * ViewPager 滑动监听
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		// Refreshing only in the idle state avoids reloading pages that are merely swiped past.
		if(state==ViewPager.SCROLL_STATE_IDLE)
		{
			//refresh frag data
			MessageFragment mesFrag = frags.get(fragNum);
			mesFrag.refreshFragment();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		RadioButton radioButton = (RadioButton) findViewById(_id + position);
		// startAnimation must run before edAnimation, because it reads the old left edge as its
		// start and edAnimation then overwrites it.
		startAnimation(radioButton);
		edAnimation(radioButton);
		// Checking the radio fires onCheckedChanged, which sets the pager to this same position.
		radioButton.setChecked(true);
		fragNum = position;

	}

	class MessageRgOnCheckedListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			int radioButtonId = group.getCheckedRadioButtonId();

			// The checked id minus the base id gives the page index.
			mViewPager.setCurrentItem(radioButtonId - _id);

		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		//不能保存Fragment
	}

	/**
	 * Left edge of the last selected tab, used as the next slide's start; 0 matches the first tab.
	 */
	private int mCurrentCheckedRadioLeft = 0;

	private void edAnimation(RadioButton rb) {
		mCurrentCheckedRadioLeft = rb.getLeft();
		// Scrolls the strip so the selected tab sits one rdo2 dimension from the visible left
		// edge.
		mHorizontalScrollView
				.smoothScrollTo(
						mCurrentCheckedRadioLeft
								- (int) getResources().getDimension(R.dimen.rdo2),
						0);
		mImageView.setLayoutParams(new LinearLayout.LayoutParams(rb.getRight()
				- rb.getLeft(), DpOrPx.dip2px(getApplicationContext(), 1)));
	}

	private void startAnimation(RadioButton rb) {

		// 平移动画
		AnimationSet animationSet = new AnimationSet(true);
		// Slides only along x, from the previous tab's left edge to the new one; fill-after keeps
		// the image at the end point.
		TranslateAnimation translateAnimation = new TranslateAnimation(
				mCurrentCheckedRadioLeft, rb.getLeft(), 0f, 0f);
		animationSet.addAnimation(translateAnimation);
		animationSet.setFillBefore(true);
		animationSet.setFillAfter(true);
		animationSet.setDuration(200);
		mImageView.startAnimation(animationSet);

	}

	@Override
	protected void onDestroy() {

		// Unregistering first stops broadcasts from reaching the views and lists nulled below.
		LocalBroadcastManager.getInstance(getApplicationContext())
				.unregisterReceiver(mBroadCast);
		mBroadCast = null;
		
		mViewPager.removeAllViews();
		mViewPager = null;
		mStateAdapter = null;
		if(frags!=null)
		{
			for(MessageFragment i:frags)
			{
				i.clearData();
			}
			frags.clear();
			frags = null;
		}
		mBtnOnClickListener = null;
		mHorizontalScrollView = null;
		mImageView = null;
		mRgOnCheckedListener = null;
		myRadioGroup = null;
		// titleList is created in getTitleInfo before any early return, so it is non-null after
		// onCreate.
		titleList.clear();
		super.onDestroy();
	}

	// 广播监听类
	class MessageActivityBroadCast extends BroadcastReceiver {

		/* 广播接收 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String broadCast = intent.getAction();
			if (broadCast
					.equals("channel_manage_cast")) {// 频道

				// A full rebuild returns to page 0 and resets the indicator to the first tab's
				// text width plus its 20 + 20 padding.
				getTitleInfo();
				mViewPager.setCurrentItem(0);
				mImageView
						.setLayoutParams(new LinearLayout.LayoutParams(
								itemWidth + 20 + 20,
								DpOrPx.dip2px(getApplicationContext(), 1)));
			} else if (broadCast
					.equals("msg_text_web_casy")) {// 专栏
				String channel = intent.getStringExtra("sub_more_channel");

				if (channel != null) {
					// Both operands are evaluated because & does not short-circuit; either way it
					// only checks that the adapter and page list exist.
					if ((mStateAdapter != null)
							& (frags != null ? true : false)) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("titel", channel);
						titleList.add(map);
						// The new tab's index is the last title position, so its id and its page
						// stay aligned with frags.
						initRadio(myRadioGroup, titleList.size() - 1, map);
						MessageFragment frag = new MessageFragment();
						Bundle bundle = new Bundle();
						bundle.putString("name", channel);
						frag.setArguments(bundle);

						frags.add(frag);

						mStateAdapter.notifyDataSetChanged();

					}
				}

			}

		}
	}

	class MessageBtnOnclickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Opens channel management, whose changes arrive back through the channel_manage_cast
			// broadcast handled above.
			Intent intent = new Intent(getApplicationContext(),
					NewChannelManage.class);
			startActivityForResult(intent, MESSAGE_RE);
		}

	}

	@Override
	public void onClick(View v) {
		// Registered only on the back view, so any click here closes the screen.
		finish();
	}
}
