/*
 * An ImageView driven by one Matrix that starts with the image fitted and centred. A pinch scales
 * it between the fitted size and four times that size, and a one-finger drag pans it. After each
 * change, keepInside stops the image from leaving gaps or drifting off-centre. A new drawable or a
 * new view size resets the fit.
 */
package cn.udesk.saas.sdk.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、单指拖动的图片
 */
public class UdeskZoomImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	/**
	 * The fit-to-view scale, used as the lower bound for zooming.
	 */
	private float baseScale = 1f;
	private float lastX, lastY;
	/**
	 * Stays true after one fit, so later calls do nothing until a new image or a new size clears
	 * it.
	 */
	private boolean fitted = false;

	public UdeskZoomImageView(Context context) {
		this(context, null);
	}

	public UdeskZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = currentScale();
				float factor = detector.getScaleFactor();
				// The current scale times the pinch factor is clamped to [baseScale, 4×baseScale]
				// and applied as a relative factor. At baseScale 2, current 7 and factor 1.5, the
				// target is 8, so the matrix is scaled by 8/7 around the focus.
				float target = Math.max(baseScale, Math.min(baseScale * MAX_SCALE, scale * factor));
				matrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
				keepInside();
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// 父类构造函数里也会调用，此时 matrix 还未创建
		if (matrix != null) {
			// Clearing fitted makes each new image fit again, whatever zoom the old one had.
			fitted = false;
			fit();
		}
	}

	/**
	 * 本地文件按不超过 2048 像素的边长解码，其他地址交给 ImageView
	 */
	@Override
	public void setImageURI(Uri uri) {
		if (uri == null || !"file".equals(uri.getScheme())) {
			super.setImageURI(uri);
			return;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(uri.getPath(), options);
		options.inSampleSize = 1;
		// The sample size doubles until the longer side is at most 2048. For 5000×3000 this gives
		// 1, then 2, then 4, and the image decodes at 1250×750.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		setImageBitmap(BitmapFactory.decodeFile(uri.getPath(), options));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitted = false;
		// A size change invalidates the old fit, and any zoom is dropped.
		fit();
	}

	/** 图片按比例放入视图中央 */
	private void fit() {
		Drawable d = getDrawable();
		// Fitting is skipped until both a drawable and a measured size exist. Drawables with no
		// intrinsic size are skipped too.
		if (fitted || d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0) {
			return;
		}
		// For a 1080×1920 view and a 540×540 image, the scale is min(2, 3.56) = 2 and the image is
		// shifted down by (1920−1080)/2 = 420.
		baseScale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		matrix.reset();
		matrix.postScale(baseScale, baseScale);
		matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * baseScale) / 2,
				(getHeight() - d.getIntrinsicHeight() * baseScale) / 2);
		setImageMatrix(matrix);
		fitted = true;
	}

	private float currentScale() {
		float[] values = new float[9];
		matrix.getValues(values);
		// Reading only MSCALE_X works because the matrix only ever scales evenly and translates.
		return values[Matrix.MSCALE_X];
	}

	/** 图片比视图大时不留空边，比视图小时居中 */
	private void keepInside() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		// The image's bounds are mapped through the matrix to get its on-screen rectangle.
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		float dx = 0, dy = 0;
		// On each axis, a side that fits is centred. A side larger than the view is pushed back so
		// no edge leaves a gap.
		if (rect.width() <= getWidth()) {
			dx = (getWidth() - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < getWidth()) {
			dx = getWidth() - rect.right;
		}
		if (rect.height() <= getHeight()) {
			dy = (getHeight() - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < getHeight()) {
			dy = getHeight() - rect.bottom;
		}
		matrix.postTranslate(dx, dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale detector gets every event first, so a pinch and a pan are never applied to the
		// same move.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Panning only happens when exactly one finger is down. lastX and lastY are still
			// updated during a pinch so the pan does not jump when it resumes.
			if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				keepInside();
				setImageMatrix(matrix);
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		default:
			break;
		}
		// Returns true to claim the whole gesture, so this view receives all following events.
		return true;
	}
}
