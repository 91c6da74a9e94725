/*
 * Drives a BaseTalkView from the record button's touches: press starts recording, sliding above
 * the button switches the dialog to its cancel hint, and release finishes it. A kept recording is
 * encoded to MP3 on its own thread, then both the fragment's and MyActivity's handlers get
 * UPLOAD_VOICE. The play button streams the voice at MainLogic's voice URL with a MediaPlayer that
 * releases itself when done.
 */
package com.example.wk.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activity.MyActivity;
import com.example.wk.fragment.newf.Fragment4s17;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.Send;
import com.example.wk.util.Static;
import com.example.wkevolve.act.R;
import com.pocketdigi.utils.FLameUtils;

import java.io.File;

/**
 * Records the child's name as a voice greeting (hold the button to record, slide up to cancel), or
 * plays the one recorded before (type 2001). A finished recording becomes Static.url/rawtomp3.mp3
 * and the "me" screen is told to upload it (UPLOAD_VOICE).
 */
public class AddVoiceView extends RelativeLayout implements View.OnClickListener {

	private Context context;
	private TextView hintTv;
	private Button playBtn;
	private BaseTalkView baseTalk;

	public AddVoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.add_voice_layout, this);
		hintTv = (TextView) findViewById(R.id.hintTv);
		playBtn = (Button) findViewById(R.id.playBtn);
		playBtn.setOnClickListener(this);
		findViewById(R.id.closeBtn).setOnClickListener(this);
		baseTalk = new BaseTalkView(context);
		findViewById(R.id.recordBtn).setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// The voice folder must exist before recording writes the raw file into it.
					new File(Static.url).mkdirs();
					baseTalk.initDialogAndStartRecord();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// A release above the button's top edge (negative y) cancels the recording.
					final boolean cancel = event.getY() < 0;
					baseTalk.finishRecord(new Send() {
						@Override
						public void onFinish(final String pathName, boolean flag, int time) {
							// Cancelled or failed recordings leave no raw file behind.
							if (cancel || !flag) {
								new File(pathName).delete();
								return;
							}
							// Encoding runs off the main thread; each kept recording overwrites
							// the same rawtomp3.mp3 before the screens are told to upload it.
							new Thread() {
								@Override
								public void run() {
									new FLameUtils(1, 16000, 96).raw2mp3(pathName, Static.url + "/rawtomp3.mp3");
									Fragment4s17.sendHandlerMessage(Fragment4s17.UPLOAD_VOICE, null);
									MyActivity.sendHandlerMessage(MyActivity.UPLOAD_VOICE, null);
								}
							}.start();
						}
					});
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (event.getY() < 0) {
						baseTalk.showCancle();
					} else {
						baseTalk.showSure();
					}
				}
				// Returning true takes the down event, so the move and up events of the same touch
				// reach this listener.
				return true;
			}
		});
	}

	/** 2000: nothing recorded yet; 2001: a greeting exists and can be played or recorded again. */
	public void initType(int type) {
		if (type == 2001) {
			playBtn.setVisibility(View.VISIBLE);
			hintTv.setText("按住按钮重新录制，或播放已录制的声音");
		} else {
			playBtn.setVisibility(View.GONE);
			hintTv.setText("按住按钮录制宝宝的名字");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.playBtn:
			// A new player for each tap; it releases itself on completion or error.
			final MediaPlayer player = new MediaPlayer();
			try {
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						mp.release();
						return true;
					}
				});
				player.setDataSource(MainLogic.getIns().getVoiceUrl());
				player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.start();
					}
				});
				// prepareAsync keeps the network prepare off the main thread; onPrepared starts
				// playback.
				player.prepareAsync();
			} catch (Exception e) {
				// A bad data source releases the player and shows a toast instead.
				player.release();
				Toast.makeText(context, R.string.shipinwufabofang, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.closeBtn:
			setVisibility(View.GONE);
			break;
		}
	}
}
