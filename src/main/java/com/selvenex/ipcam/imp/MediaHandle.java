package com.selvenex.ipcam.imp;

import android.view.SurfaceView;

/**
 * The view a camera's picture is shown in, and the picture's rotation in degrees.
 */
public class MediaHandle {
	private SurfaceView surfaceView;
	private int rotate;

	public MediaHandle(SurfaceView surfaceView) {
		this.surfaceView = surfaceView;
	}

	public void setSurfaceView(SurfaceView surfaceView) {
		this.surfaceView = surfaceView;
		surfaceView.setRotation(rotate);
	}

	public int getRotate() {
		return rotate;
	}

	public void setRotate(int rotate) {
		this.rotate = rotate;
		surfaceView.setRotation(rotate);
	}
}
