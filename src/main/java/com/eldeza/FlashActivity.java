/*
 * Shows a four-page intro ViewPager with indicator dots the first time, and later goes straight to
 * WelComeActivity. The "inithbapk" value in the "hbflash_ac" preferences decides which: empty
 * means the intro runs, and "true" means it is skipped. The button on the last page stores "true",
 * opens WelComeActivity and finishes. The page views are inflated once into viewList and reused by
 * the adapter, and onPageSelected recolours the dots. JPush is told about each resume and pause.
 */
package com.eldeza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.eldeza.hbguard.R;

import java.util.ArrayList;
import java.util.List;

public class FlashActivity extends Activity implements OnPageChangeListener {

	private LinearLayout linerSmallImage;
	/**
	 * Kept as a field so the last-page button listener can commit the first-launch flag.
	 */
	private SharedPreferences.Editor editor;
	private int[] images = { R.drawable.flash_huxi_1, R.drawable.flash_jiance_2,
			R.drawable.flash_zixun_3, R.drawable.flash_guanjia_4 };

	private List<ImageView> smallimages;
	private ImageView smalldian;
	private ViewPager viewPager;
	private List<View> viewList;


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSp();

	}

	private void getSp() {
		SharedPreferences sp = getSharedPreferences("hbflash_ac",
				Context.MODE_PRIVATE);
		editor = sp.edit();
		String init = sp.getString("inithbapk", "");
		// setContentView and initView run only in this branch; the "true" branch finishes at once
		// and never builds a layout.
		if (init == null || init.equals("")) {
			
			setContentView(R.layout.activity_flash_);
			initView();
		}else if (init!=null&&!init.equals("")) {
			if (init.equals("true")) {
				Intent intent=new Intent(this,WelComeActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.activity_flash_view_pager);
		viewPager.addOnPageChangeListener(this);

		linerSmallImage = (LinearLayout) findViewById(R.id.activity_flash_samll_image);

		initItemView();
		initSmallView();
		initViewpager();
	}

	private void initViewpager() {
		FlashViewpagerAdapter adapter = new FlashViewpagerAdapter();
		viewPager.setAdapter(adapter);
	}

	private void initItemView() {
		viewList = new ArrayList<View>();
		// The count of 4 must match images.length and the loop in onPageSelected; adding an image
		// means changing all three.
		for (int i = 0; i < 4; i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.item_activity_flash_view, null);
			ImageView image = (ImageView) view.findViewById(R.id.flash_item_image);
			View btn = (View) view.findViewById(R.id.flash_item_btn);
			// Every page gets the same listener, but only index 3 is made visible here; the other
			// buttons keep the visibility set in the item layout.
			if (i == 3) {
				btn.setVisibility(View.VISIBLE);
			}
			btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(FlashActivity.this,WelComeActivity.class);
					FlashActivity.this.startActivity(intent);
					// commit() writes at once, so the next launch reads "true" and skips the
					// intro.
					editor.putString("inithbapk", "true");
					editor.commit();
					FlashActivity.this.finish();
				}
			});
			image.setImageResource(images[i]);
			viewList.add(view);
		}

	}

	private class FlashViewpagerAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same inflated View is added and removed each time, never rebuilt. Returning it
			// as the page key is what lets isViewFromObject use a plain identity check.
			container.addView(viewList.get(position));
			return viewList.get(position);
		}

		@Override
		public int getCount() {
			return viewList.size() != 0 ? (viewList.size()) : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(viewList.get(position));
		}

	}

	private void initSmallView() {

		smallimages = new ArrayList<ImageView>();
		for (int i = 0; i < images.length; i++) {
			LinearLayout.LayoutParams layout_Params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Only dots after the first get a 15 px left margin, so four dots have three gaps and
			// the first sits at the row's start.
			if (i != 0) {
				layout_Params.setMargins(15, 0, 0, 0);
			}
			smalldian = new ImageView(this);
			// addView with layout_Params replaces these 20×20 params, so each dot ends up sized
			// WRAP_CONTENT.
			smalldian.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
			smallimages.add(smalldian);
			// Dot 0 starts highlighted because the pager opens on page 0 and onPageSelected does
			// not fire for that first page.
			if (i == 0) {
				smallimages.get(i).setImageResource(R.drawable.flash_dian_zhong);
			} else {
				smallimages.get(i).setImageResource(R.drawable.flash_dian_qing);
			}
			linerSmallImage.addView(smallimages.get(i), layout_Params);
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Highlights only the dot whose index equals the selected page and resets the rest; moving
		// to page 2 leaves dots 0, 1 and 3 plain.
		for (int i = 0; i < 4; i++) {
			if (arg0 != i) {
				smallimages.get(i)
						.setImageResource(R.drawable.flash_dian_qing);
			} else {
				smallimages.get(i)
						.setImageResource(R.drawable.flash_dian_zhong);
			}
		}
	}
	


	@Override
	protected void onResume() {
		super.onResume();
		// JPush is notified in step with the activity lifecycle: onResume here, onPause below.
		JPushInterface.onResume(this);
	}


	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
