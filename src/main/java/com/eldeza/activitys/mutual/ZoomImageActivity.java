/*
 * Shows a swipeable full-screen gallery of the image list passed as "images", opening at index
 * "pos". onCreate builds one page view per image up front and starts each image load immediately;
 * the PagerAdapter only adds and removes those prebuilt views. onPageSelected keeps an "n/total"
 * label in step with the pager, and tapping the loading indicator or a loaded photo closes the
 * activity.
 */
package com.eldeza.activitys.mutual;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.eldeza.hbguard.R;
import com.eldeza.model.mutual.DyListInfo;
import com.eldeza.view.photoview.BounceBackViewPager;
import com.eldeza.view.photoview.PhotoViewAttacher;
import com.eldeza.view.photoview.ZoomOutPageTransformer;

import java.util.ArrayList;
import java.util.List;

public class ZoomImageActivity extends Activity implements ViewPager.OnPageChangeListener {

	// 页面控件
	private BounceBackViewPager mViewPager;

	// 图片数据源
	private List<View> mImageViews;
	private List<DyListInfo.Dynamic.Imglist> images;
	private ImageLoader mImageLoader;

	// 标记点击的图片位置
	private int pos;
	// 页码
	private TextView pageNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zoom_image_activity);
		mImageLoader = ImageLoader.getInstance();

		Intent intent = getIntent();
		pos = intent.getIntExtra("pos", 0);
		// The extra must be present, because images.size() is read right after this unchecked cast
		// from Serializable.
		images = (List<DyListInfo.Dynamic.Imglist>) intent.getSerializableExtra("images");

		mImageViews = new ArrayList<View>();
		// Every page is inflated and its load started here, not when the page first becomes
		// visible.
		for (int i = 0; i < images.size(); i++) {
			mImageViews.add(initview(i));
		}

		mViewPager = (BounceBackViewPager) findViewById(R.id.id_viewpager);
		mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
		mViewPager.addOnPageChangeListener(this);// 设置页面切换监听事件
		mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);// 关闭过度滚动效果
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The prebuilt view itself serves as the page key, which isViewFromObject then
				// matches by identity.
				View view = mImageViews.get(position);
				container.addView(view);
				return mImageViews.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The view stays in mImageViews after removal, so the same instance can be added
				// again when the page returns.
				container.removeView(mImageViews.get(position));
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return mImageViews.size();
			}
		});

		pageNum = (TextView) findViewById(R.id.page_num);
		// changePageNum is also called directly because opening at position 0 does not change the
		// page; for example pos 2 with five images shows "3/5".
		mViewPager.setCurrentItem(pos);
		changePageNum(pos);
	}

	private View initview(int index) {
		View mView = LayoutInflater.from(this).inflate(R.layout.item_zoom_viewpager, null);
		final ImageView imageview = (ImageView) mView.findViewById(R.id.zoom_image);
		final View por = mView.findViewById(R.id.zoom_progressbar);
		por.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZoomImageActivity.this.finish();
			}
		});
		por.setVisibility(View.VISIBLE);

		// Integer.MAX_VALUE in both dimensions gives the loader no practical target size to scale
		// the image toward.
		ImageSize size = new ImageSize(Integer.MAX_VALUE, Integer.MAX_VALUE);
		mImageLoader.loadImage(images.get(index).imgurl, size, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Only a successful load hides the spinner and attaches PhotoViewAttacher for
				// pinch zoom; after a failed or cancelled load the progress view stays up, and its
				// click still closes the screen.
				por.setVisibility(View.GONE);
				imageview.setImageBitmap(loadedImage);
				PhotoViewAttacher photoAttacher = new PhotoViewAttacher(imageview);
				photoAttacher.setScaleType(ImageView.ScaleType.CENTER_CROP);
				photoAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
					@Override
					public void onPhotoTap(View view, float x, float y) {
						ZoomImageActivity.this.finish();
					}
				});
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
		return mView;
	}

	@Override
	protected void onDestroy() {
		mImageViews.clear();
		mImageLoader = null;
		mViewPager = null;
		mImageViews = null;
		pageNum = null;
		images.clear();
		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		changePageNum(position);
	}

	private void changePageNum(int position) {
		// Pager positions start at 0, while the label counts from 1.
		int num = position + 1;
		String s = String.valueOf(num);
		String string = new StringBuilder(s).append("/").append(images.size()).toString();
		pageNum.setText(string);
	}

}
