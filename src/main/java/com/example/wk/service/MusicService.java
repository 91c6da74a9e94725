package com.example.wk.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.example.wk.activity.RecreationPlayActivity;
import com.example.wk.activity.ThumbActivity;
import com.example.wk.bean.MusicBean;
import com.example.wk.bean.RecreationStoryBean;
import com.example.wk.bean.ThumbBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The audio player of the edutainment and favourites screens: one MediaPlayer for the whole app.
 * The screens keep their play lists and current items (index11/index12/index2) here and send it
 * 2000 load and play a MusicBean, 2002 pause, 2003 resume, 2006 seek (ms), 2010/2012 the end or
 * error seen. It tells the screens 2004 position (ms, each second), 2005 duration (ms),
 * 2010 completed, 2012 error, 2013 playing and 2014 paused; a screen that is not open drops them.
 */
public class MusicService extends Service {

	private static MusicService ins;
	/** No item loaded: a play has to load one (2000) rather than resume. */
	private static boolean isNew = true;
	private static MediaPlayer player;
	private static boolean prepared;
	private static int max;

	public int index11 = -1;
	public int index12 = -1;
	public int index2 = -1;
	private List<RecreationStoryBean> recreationplaylist = new ArrayList<RecreationStoryBean>();
	private List<ThumbBean> thumblist = new ArrayList<ThumbBean>();

	private static final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2000:
				play(((MusicBean) msg.obj).getUrl());
				break;
			case 2002:
				if (isPlaying()) {
					player.pause();
					tell(2014, null);
				}
				break;
			case 2003:
				if (prepared && !player.isPlaying()) {
					player.start();
					tell(2013, null);
					handler.post(progress);
				}
				break;
			case 2006:
				if (prepared) {
					player.seekTo(Integer.parseInt(msg.obj.toString()));
				}
				break;
			case 2010:
			case 2012:
				isNew = true;
				break;
			}
		}
	};

	/** Tells the position each second while playing. */
	private static final Runnable progress = new Runnable() {
		@Override
		public void run() {
			handler.removeCallbacks(this);
			if (isPlaying()) {
				tell(2004, player.getCurrentPosition());
				handler.postDelayed(this, 1000);
			}
		}
	};

	public static MusicService getIns() {
		if (ins == null) {
			ins = new MusicService();
		}
		return ins;
	}

	public static boolean isNew() {
		return isNew;
	}

	public static void setNew(boolean b) {
		isNew = b;
	}

	public static boolean isPlaying() {
		return player != null && prepared && player.isPlaying();
	}

	public static void sendHandlerMessage(int what, Object object) {
		handler.sendMessage(handler.obtainMessage(what, object));
	}

	private static void tell(int what, Object object) {
		RecreationPlayActivity.sendHandlerMessage(what, object);
		ThumbActivity.sendHandlerMessage(what, object);
	}

	private static void play(String url) {
		if (player == null) {
			player = new MediaPlayer();
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					prepared = true;
					max = mp.getDuration();
					tell(2005, max);
					mp.start();
					tell(2013, null);
					handler.post(progress);
				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					tell(2010, null);
				}
			});
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					prepared = false;
					tell(2012, null);
					return true;
				}
			});
		}
		player.reset();
		prepared = false;
		max = 0;
		isNew = false;
		try {
			player.setDataSource(url);
			player.prepareAsync();
		} catch (Exception e) {
			tell(2012, null);
		}
	}

	/** The duration of the loaded item in ms (0 while it loads). */
	public int getMax() {
		return max;
	}

	public List<RecreationStoryBean> getRecreationplaylist() {
		return recreationplaylist;
	}

	public void setRecreationplaylist(List<RecreationStoryBean> recreationplaylist) {
		this.recreationplaylist = recreationplaylist;
	}

	public List<ThumbBean> getThumblist() {
		return thumblist;
	}

	public void setThumblist(List<ThumbBean> thumblist) {
		this.thumblist = thumblist;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(progress);
		if (player != null) {
			player.release();
			player = null;
			prepared = false;
			isNew = true;
		}
		super.onDestroy();
	}
}
