/*
 * Draws the picture as a circle through a bitmap shader, with up to two stroked rings outside it,
 * instead of the usual ImageView drawing. Each draw turns the drawable into a bitmap and shrinks
 * the circle by one border thickness per coloured ring, so the rings fit in the view. It then
 * scales the bitmap so its shorter side spans the circle, centres it, and strokes the rings
 * outward from the circle's edge.
 */
package com.eldeza.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.eldeza.hbguard.R;

/**
 * Round image (avatars): the picture is cropped to the centre and drawn in a circle, with an
 * optional double ring (border_outside_color outside, border_inside_color inside it), each
 * border_thickness wide.
 */
public class RoundImageView extends ImageView {
	private int mBorderThickness;
	private int mInsideColor;
	private int mOutsideColor;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mMatrix = new Matrix();

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
		mBorderThickness = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
		// Colour 0 means no ring, so a fully transparent colour counts as none.
		mInsideColor = a.getColor(R.styleable.roundedimageview_border_inside_color, 0);
		mOutsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, 0);
		a.recycle();
		mBorderPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int w = getWidth(), h = getHeight();
		// Nothing is drawn before layout or without an image.
		if (drawable == null || w == 0 || h == 0) {
			return;
		}
		Bitmap bitmap = toBitmap(drawable);
		if (bitmap == null) {
			return;
		}
		int rings = (mInsideColor != 0 ? 1 : 0) + (mOutsideColor != 0 ? 1 : 0);
		// Example: a 100 px view with both rings 4 px thick gives a 42 px radius.
		float radius = Math.min(w, h) / 2f - rings * mBorderThickness;
		float cx = w / 2f, cy = h / 2f;

		// centre crop into the circle's square
		float scale = 2 * radius / Math.min(bitmap.getWidth(), bitmap.getHeight());
		// The shorter side fits the diameter: a 200×300 bitmap and radius 42 give scale 0.42, and
		// the circle cuts off the extra height.
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
		// A new shader each draw, so a changed drawable shows at the next draw.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mMatrix);
		mPaint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, mPaint);

		if (mBorderThickness > 0) {
			mBorderPaint.setStrokeWidth(mBorderThickness);
			// Strokes are centred on their radius, so half a thickness out puts the first ring
			// just outside the picture. The outer ring goes one thickness further, or takes the
			// inner place when there is no inner colour.
			float r = radius + mBorderThickness / 2f;
			if (mInsideColor != 0) {
				mBorderPaint.setColor(mInsideColor);
				canvas.drawCircle(cx, cy, r, mBorderPaint);
				r += mBorderThickness;
			}
			if (mOutsideColor != 0) {
				mBorderPaint.setColor(mOutsideColor);
				canvas.drawCircle(cx, cy, r, mBorderPaint);
			}
		}
	}

	private Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A drawable with no intrinsic size, such as a plain colour, is rendered at the view's
		// size.
		int bw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
		int bh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
		Bitmap bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		drawable.setBounds(0, 0, bw, bh);
		drawable.draw(c);
		return bitmap;
	}
}
