package com.example.wk.activity;

import android.content.Context;
import android.util.AttributeSet;

import com.example.wk.view.MediaController;

/**
 * The micro-lesson lists' inline player: a VideoView that keeps its controller (the one with the
 * full-screen button) for the lists to hide.
 */
public class VideoView extends android.widget.VideoView {

	private MediaController mMediaController;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMediaController(MediaController controller) {
		mMediaController = controller;
		super.setMediaController(controller);
	}

	public MediaController getmMediaController() {
		return mMediaController;
	}
}
