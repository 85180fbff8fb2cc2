package com.eldeza.view.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

/**
 * Adds zooming to an ImageView: pinch to zoom (1x to MAX_SCALE), double tap to zoom in to
 * DOUBLE_TAP_SCALE at the tap or back out, drag to pan a zoomed picture. The picture is first
 * placed as the given ScaleType would place it; a single tap on it is reported with its position
 * as fractions of the picture's width and height. While the picture can still pan the way the
 * finger goes, the view's parent (a pager) may not take the drag.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	private static final float MAX_SCALE = 3f;
	private static final float DOUBLE_TAP_SCALE = 2f;

	private final ImageView mImageView;
	private ScaleType mScaleType = ScaleType.FIT_CENTER;
	/** Places the picture as the scale type says. */
	private final Matrix mBaseMatrix = new Matrix();
	/** The user's zoom and pan on top of it. */
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mRect = new RectF();
	private final float[] mValues = new float[9];
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;
	private OnPhotoTapListener mPhotoTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		imageView.setScaleType(ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		imageView.addOnLayoutChangeListener(this);
		mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float factor = detector.getScaleFactor();
						float scale = getScale();
						factor = Math.max(1f / scale, Math.min(MAX_SCALE / scale, factor));
						mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						applyMatrix();
						return true;
					}
				});
		mGestureDetector = new GestureDetector(imageView.getContext(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDown(MotionEvent e) {
						return true;
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
						if (mScaleDetector.isInProgress()) {
							return false;
						}
						boolean panned = pan(-dx, -dy);
						ViewParent parent = mImageView.getParent();
						if (parent != null && !panned) {
							parent.requestDisallowInterceptTouchEvent(false);
						}
						return true;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						float scale = getScale();
						float target = scale < DOUBLE_TAP_SCALE - 0.01f ? DOUBLE_TAP_SCALE : 1f;
						mSuppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
						applyMatrix();
						return true;
					}

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						RectF rect = getDisplayRect();
						if (mPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
							mPhotoTapListener.onPhotoTap(mImageView, (e.getX() - rect.left) / rect.width(),
									(e.getY() - rect.top) / rect.height());
						}
						return true;
					}
				});
		updateBaseMatrix();
	}

	public void setScaleType(ScaleType scaleType) {
		if (scaleType == ScaleType.MATRIX || scaleType == mScaleType) {
			return;
		}
		mScaleType = scaleType;
		updateBaseMatrix();
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
			v.getParent().requestDisallowInterceptTouchEvent(true);
		}
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
			int oldRight, int oldBottom) {
		if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
			updateBaseMatrix();
		}
	}

	private float getScale() {
		mSuppMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	/** The picture's rectangle on the view, or null without a picture. */
	private RectF getDisplayRect() {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			return null;
		}
		mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		mDrawMatrix.mapRect(mRect);
		return mRect;
	}

	/** Moves the picture by (dx, dy) as far as it can; returns whether it moved sideways. */
	private boolean pan(float dx, float dy) {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return false;
		}
		float leftBefore = rect.left;
		mSuppMatrix.postTranslate(dx, dy);
		applyMatrix();
		return Math.abs(getDisplayRect().left - leftBefore) >= 1f;
	}

	/** Keeps the picture covering the view where it is bigger, centred where it is smaller. */
	private void checkBounds() {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return;
		}
		int w = mImageView.getWidth(), h = mImageView.getHeight();
		float dx = 0, dy = 0;
		if (rect.width() <= w) {
			dx = (w - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < w) {
			dx = w - rect.right;
		}
		if (rect.height() <= h) {
			dy = (h - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < h) {
			dy = h - rect.bottom;
		}
		mSuppMatrix.postTranslate(dx, dy);
	}

	private void applyMatrix() {
		checkBounds();
		getDisplayRect();
		mImageView.setImageMatrix(mDrawMatrix);
	}

	/** Places the picture in the view as the scale type says, and forgets the user's zoom. */
	private void updateBaseMatrix() {
		Drawable d = mImageView.getDrawable();
		float vw = mImageView.getWidth(), vh = mImageView.getHeight();
		mBaseMatrix.reset();
		mSuppMatrix.reset();
		if (d == null || vw == 0 || vh == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
		float fit = Math.min(vw / dw, vh / dh);
		float scale;
		switch (mScaleType) {
		case CENTER:
			scale = 1f;
			break;
		case CENTER_CROP:
			scale = Math.max(vw / dw, vh / dh);
			break;
		case CENTER_INSIDE:
			scale = Math.min(1f, fit);
			break;
		case FIT_XY:
			mBaseMatrix.setScale(vw / dw, vh / dh);
			applyMatrix();
			return;
		default:
			scale = fit;
			break;
		}
		mBaseMatrix.setScale(scale, scale);
		float left = (vw - dw * scale) / 2, top = (vh - dh * scale) / 2;
		if (mScaleType == ScaleType.FIT_START) {
			left = 0;
			top = 0;
		} else if (mScaleType == ScaleType.FIT_END) {
			left = vw - dw * scale;
			top = vh - dh * scale;
		}
		mBaseMatrix.postTranslate(left, top);
		applyMatrix();
	}
}
