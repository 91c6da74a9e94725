/*
 * Moves a view sideways along a sine wave, so it shakes left and right.
 */
package com.example.wk.util;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ShakeAnimation extends Animation {
	private int mWaveTimes = 5;
	private int mWaveRange = 50;

	public ShakeAnimation() {
		super();
	}

	public ShakeAnimation(int waveTimes, int waveRange) {
		mWaveTimes = waveTimes;
		mWaveRange = waveRange;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// With the defaults 5 and 50, the offset is sin(t·5π)·50 pixels. At t=0.1 it is 50, and at
		// t=1 it returns to 0.
		int translate = (int) (Math.sin(interpolatedTime * Math.PI * mWaveTimes) * mWaveRange);
		t.getMatrix().setTranslate(translate, 0);
	}

}
