package com.example.wk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/**
 * A zoomable and pannable picture. The base matrix fits the picture into the view (its scale is
 * mBaseZoom); the user's zoom and pan live in a second matrix, whose scale getScale() returns (1 =
 * fitted, up to mMaxZoom).
 */
public class ImageViewTouch extends ImageView {
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDisplayMatrix = new Matrix();
	private final float[] mMatrixValues = new float[9];
	public final RotateBitmap mBitmapDisplayed = new RotateBitmap(null);
	public float mBaseZoom = 1f;
	public float mMaxZoom = 3f;
	private Runnable mOnLayoutRunnable;

	public ImageViewTouch(Context context) {
		super(context);
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Runnable r = mOnLayoutRunnable;
		if (r != null) {
			mOnLayoutRunnable = null;
			r.run();
		}
	}

	public void setImageBitmapResetBase(final Bitmap bitmap, final boolean resetSupp) {
		mBitmapDisplayed.setBitmap(bitmap);
		super.setImageBitmap(bitmap);
		if (getWidth() <= 0) {
			// the fit is computed once the view has its size
			mOnLayoutRunnable = new Runnable() {
				public void run() {
					setImageBitmapResetBase(bitmap, resetSupp);
				}
			};
			return;
		}
		if (bitmap != null) {
			float viewWidth = getWidth();
			float viewHeight = getHeight();
			float w = bitmap.getWidth();
			float h = bitmap.getHeight();
			mBaseZoom = Math.min(viewWidth / w, viewHeight / h);
			mBaseMatrix.reset();
			mBaseMatrix.postScale(mBaseZoom, mBaseZoom);
			mBaseMatrix.postTranslate((viewWidth - w * mBaseZoom) / 2F, (viewHeight - h * mBaseZoom) / 2F);
			mMaxZoom = Math.max(3f, Math.max(w / viewWidth, h / viewHeight) * 4f);
		} else {
			mBaseMatrix.reset();
		}
		if (resetSupp) {
			mSuppMatrix.reset();
		}
		setImageMatrix(getImageViewMatrix());
	}

	public void clear() {
		setImageBitmapResetBase(null, true);
	}

	public Matrix getImageViewMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		return mDisplayMatrix;
	}

	public float getScale() {
		mSuppMatrix.getValues(mMatrixValues);
		return mMatrixValues[Matrix.MSCALE_X];
	}

	/**
	 * Moves the picture so that it is centred where it is smaller than the view, and touches the
	 * view's edges where it is larger.
	 */
	public void center(boolean horizontal, boolean vertical) {
		Bitmap bitmap = mBitmapDisplayed.getBitmap();
		if (bitmap == null) {
			return;
		}
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		getImageViewMatrix().mapRect(rect);
		float deltaX = 0, deltaY = 0;
		if (vertical) {
			int viewHeight = getHeight();
			if (rect.height() < viewHeight) {
				deltaY = (viewHeight - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				deltaY = -rect.top;
			} else if (rect.bottom < viewHeight) {
				deltaY = viewHeight - rect.bottom;
			}
		}
		if (horizontal) {
			int viewWidth = getWidth();
			if (rect.width() < viewWidth) {
				deltaX = (viewWidth - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				deltaX = -rect.left;
			} else if (rect.right < viewWidth) {
				deltaX = viewWidth - rect.right;
			}
		}
		panBy(deltaX, deltaY);
	}

	public void panBy(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}

	public void zoomTo(float scale) {
		zoomToNoCenter(scale, getWidth() / 2F, getHeight() / 2F);
		center(true, true);
	}

	/**
	 * Zooms to scale and brings the point (x, y) to the middle of the view.
	 */
	public void zoomToPoint(float scale, float x, float y) {
		panBy(getWidth() / 2F - x, getHeight() / 2F - y);
		zoomTo(scale);
	}

	public void zoomToNoCenter(float scale, float centerX, float centerY) {
		if (scale > mMaxZoom) {
			scale = mMaxZoom;
		}
		zoomToNoCenterValue(scale, centerX, centerY);
	}

	/**
	 * Sets the scale as given, around (centerX, centerY), without limiting it.
	 */
	public void zoomToNoCenterValue(float scale, float centerX, float centerY) {
		float deltaScale = scale / getScale();
		mSuppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * Shows a zoom of the view from one factor to another around (centerX, centerY), for a
	 * scale that springs back into its limits.
	 */
	public void zoomToNoCenterWithAni(float fromScale, float toScale, float centerX, float centerY) {
		ScaleAnimation animation = new ScaleAnimation(fromScale, toScale, fromScale, toScale, centerX, centerY);
		animation.setDuration(300);
		startAnimation(animation);
	}
}
