/*
 * Hosts the find tab. Its buttons and two images open the hot-posts, news, diet, case-story and
 * breathing-training screens. Each time the tab becomes visible or the list is pulled down, two
 * red dots are shown or hidden from the MyApplication.RedDyTime and RedMsTime flags. The
 * activity's shared title bar is switched to the find title when the fragment is created and
 * whenever it is shown again.
 */
package com.eldeza.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eldeza.MyApplication;
import com.eldeza.activity.serve.YinShiActivity;
import com.eldeza.activitys.casestory.CasestoryActivity;
import com.eldeza.activitys.message.MessageActivity;
import com.eldeza.activitys.mutual.MutualDynamicActivity;
import com.eldeza.hbguard.R;
import com.eldeza.hbguard.breathe.BreatheTrainActivity;
import com.eldeza.view.HbGuardBar;

/**
 * 发现: hot posts, news, fun tests and diet, with red dots for unread posts and news
 * (MyApplication.RedDyTime / RedMsTime), then the case stories and the breathing training.
 */
public class TabFindFragment extends Fragment implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener {

	private HbGuardBar titleBar;
	private SwipeRefreshLayout swipe;
	private View remenRed, zixunRed;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar lives in the host activity's layout, so it is looked up through
		// getActivity(). onCreate expects that layout to already hold R.id.activity_bar.
		titleBar = (HbGuardBar) getActivity().findViewById(R.id.activity_bar);
		titleBar.setFindTitle();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_find, null);
		swipe = (SwipeRefreshLayout) mView.findViewById(R.id.frag_find_swipe);
		swipe.setOnRefreshListener(this);
		ViewPager pager = (ViewPager) mView.findViewById(R.id.fragment_find_viewpager);
		// A single drawable, so the top pager has exactly one page.
		pager.setAdapter(new TopAdapter(new int[] { R.drawable.mian_top_image }));
		mView.findViewById(R.id.find_remen_btn).setOnClickListener(this);
		mView.findViewById(R.id.find_zixun_btn).setOnClickListener(this);
		mView.findViewById(R.id.find_ceshi_btn).setOnClickListener(this);
		mView.findViewById(R.id.find_yinshi_btn).setOnClickListener(this);
		mView.findViewById(R.id.fragment_find_image_1).setOnClickListener(this);
		mView.findViewById(R.id.fragment_find_image_2).setOnClickListener(this);
		remenRed = mView.findViewById(R.id.fragment_find_remen_red);
		zixunRed = mView.findViewById(R.id.fragment_find_zixun_red);
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Picks up flags that other screens may have changed while this one was covered.
		showRed();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Fragments switched by show and hide get no onResume, so the title and the dots are
		// refreshed here when the tab comes back.
		if (!hidden) {
			titleBar.setFindTitle();
			showRed();
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onRefresh() {
		showRed();
		// A refresh only re-reads the two flags and loads nothing, so the spinner is stopped at
		// once.
		swipe.setRefreshing(false);
	}

	private void showRed() {
		// A true flag shows the dot. GONE rather than INVISIBLE also frees its space.
		remenRed.setVisibility(MyApplication.RedDyTime ? View.VISIBLE : View.GONE);
		zixunRed.setVisibility(MyApplication.RedMsTime ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_remen_btn:// 热门动态
			SetIntent(MutualDynamicActivity.class);
			break;
		case R.id.find_zixun_btn:// 慢病资讯
			SetIntent(MessageActivity.class);
			break;
		case R.id.find_yinshi_btn:// 慢病饮食
			SetIntent(YinShiActivity.class);
			break;
		case R.id.fragment_find_image_1:// 案例故事
			SetIntent(CasestoryActivity.class);
			break;
		case R.id.fragment_find_image_2:// 呼吸训练
			SetIntent(BreatheTrainActivity.class);
			break;
		// find_ceshi_btn has this listener but no case of its own, so a tap on it lands here and
		// opens nothing.
		default:// 趣味测试: no screen
			break;
		}
	}

	/**
	 * Starts the given screen from the host activity with an explicit intent that carries no
	 * extras.
	 */
	private void SetIntent(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), cls);
		startActivity(intent);
	}

	/**
	 * Pages of fixed drawable ids, one full-size ImageView per page, so the page count is the
	 * array length.
	 */
	private class TopAdapter extends PagerAdapter {
		private int[] images;

		TopAdapter(int[] images) {
			this.images = images;
		}

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so comparing identity
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(getActivity());
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setImageResource(images[position]);
			// The view is added to the container here and removed again in destroyItem. The pager
			// keeps no other reference to it.
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
