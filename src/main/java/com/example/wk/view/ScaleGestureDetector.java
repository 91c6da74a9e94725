/*
 * Wraps the platform pinch detector. Touch events, scale factor and progress pass straight
 * through, and each platform callback is forwarded to a SimpleOnScaleGestureListener with this
 * wrapper in place of the platform detector.
 */
package com.example.wk.view;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Pinch detection for the picture viewers: the platform detector, whose onScale also gets the
 * pinch's focus point.
 */
public class ScaleGestureDetector {

	/**
	 * Default listener: it ignores scaling but accepts every begin, which the platform detector
	 * needs before it reports any scale steps.
	 */
	public static class SimpleOnScaleGestureListener {
		public boolean onScale(ScaleGestureDetector detector, float mx, float my) {
			return false;
		}

		public boolean onScaleBegin(ScaleGestureDetector detector) {
			return true;
		}

		public void onScaleEnd(ScaleGestureDetector detector) {
		}
	}

	private final android.view.ScaleGestureDetector detector;

	public ScaleGestureDetector(Context context, final SimpleOnScaleGestureListener listener) {
		detector = new android.view.ScaleGestureDetector(context, new android.view.ScaleGestureDetector.OnScaleGestureListener() {
			@Override
			public boolean onScale(android.view.ScaleGestureDetector d) {
				// The result tells the platform whether the step was handled; after false it keeps
				// adding movement, so the next getScaleFactor is measured from the last handled
				// step.
				return listener.onScale(ScaleGestureDetector.this, d.getFocusX(), d.getFocusY());
			}

			@Override
			public boolean onScaleBegin(android.view.ScaleGestureDetector d) {
				return listener.onScaleBegin(ScaleGestureDetector.this);
			}

			@Override
			public void onScaleEnd(android.view.ScaleGestureDetector d) {
				listener.onScaleEnd(ScaleGestureDetector.this);
			}
		});
	}

	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	public float getScaleFactor() {
		return detector.getScaleFactor();
	}

	public boolean isInProgress() {
		return detector.isInProgress();
	}
}
