package com.example.wk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays a GIF movie from a raw resource, looping, or stopping on its last frame when told to pause
 * at the end. A paused view keeps showing its current frame.
 */
public class GifView extends View {

	private Movie movie;
	private long movieStart;
	private int currentTime;
	private boolean paused;
	private boolean endpauce;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public void setMovieResource(int id) {
		InputStream is = getResources().openRawResource(id);
		try {
			movie = Movie.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				// the movie is already decoded when closing fails
			}
		}
		movieStart = 0;
		currentTime = 0;
		invalidate();
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
		movieStart = SystemClock.uptimeMillis() - currentTime;
		invalidate();
	}

	public void setEndpauce(boolean endpauce) {
		this.endpauce = endpauce;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null || movie.width() == 0 || movie.height() == 0) {
			return;
		}
		int duration = movie.duration() > 0 ? movie.duration() : 1000;
		if (!paused) {
			long now = SystemClock.uptimeMillis();
			if (movieStart == 0) {
				movieStart = now;
			}
			if (endpauce && now - movieStart >= duration) {
				currentTime = duration - 1;
				paused = true;
			} else {
				currentTime = (int) ((now - movieStart) % duration);
				invalidate();
			}
		}
		movie.setTime(currentTime);
		canvas.save();
		canvas.scale(getWidth() / (float) movie.width(), getHeight() / (float) movie.height());
		movie.draw(canvas, 0, 0);
		canvas.restore();
	}
}
