/*
 * Extends the platform media controller with a full-screen button placed at the top right whenever
 * the controller is anchored. A tap on that button goes to the one listener set through
 * setClickIsFullScreenListener, and is dropped while none is set.
 */
package com.example.wk.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.example.wkevolve.act.R;

/**
 * The player's controls with a full-screen button, which hands the tap to the list that shows the
 * player.
 */
public class MediaController extends android.widget.MediaController {

	public interface onClickIsFullScreenListener {
		void setOnClickIsFullScreen();
	}

	private onClickIsFullScreenListener listener;

	public MediaController(Context context) {
		super(context);
	}

	public void setClickIsFullScreenListener(onClickIsFullScreenListener listener) {
		this.listener = listener;
	}

	@Override
	public void setAnchorView(View view) {
		super.setAnchorView(view);
		// Each call builds and adds its own button.
		ImageButton fullScreen = new ImageButton(getContext());
		fullScreen.setImageResource(R.drawable.ic_isfull_screen);
		// Colour 0 is fully transparent, so only the icon shows.
		fullScreen.setBackgroundColor(0);
		fullScreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.setOnClickIsFullScreen();
				}
			}
		});
		addView(fullScreen, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}
}
