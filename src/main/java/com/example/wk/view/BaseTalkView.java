/*
 * Records the microphone into a raw file while a hint dialog is up, then reports the file to a
 * callback. initDialogAndStartRecord must run first, because it builds the dialog and hint that
 * showSure and showCancle change. It also starts a worker thread that copies recorder reads into
 * the file until finishRecord clears isRecording. finishRecord waits for that thread, frees the
 * recorder and passes on the path, whether the file exists and the length in whole seconds.
 */
package com.example.wk.view;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.view.Gravity;
import android.widget.TextView;

import com.example.wk.util.Send;
import com.example.wk.util.Static;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The hold-to-talk recorder: while the button is held a dialog shows and the microphone is recorded
 * as raw PCM (16 kHz, mono, 16 bit) into a file, which finishRecord hands to the caller.
 */
public class BaseTalkView {
	private static final int SAMPLE_RATE = 16000;
	private Context ctx;
	private Dialog dialog;
	private TextView hint;
	private AudioRecord audioRecord;
	private Thread recordThread;
	/**
	 * Written on the calling thread and read in the worker's loop, so it is volatile to let the
	 * loop see the stop.
	 */
	private volatile boolean isRecording;
	private long startTime;
	private String rawPath;

	public BaseTalkView(Context ctx) {
		this.ctx = ctx;
	}

	public void initDialogAndStartRecord() {
		hint = new TextView(ctx);
		hint.setGravity(Gravity.CENTER);
		hint.setPadding(40, 40, 40, 40);
		dialog = new Dialog(ctx);
		dialog.setContentView(hint);
		showSure();
		dialog.show();

		new File(Static.url).mkdirs();
		// The current time in milliseconds names each recording, so recordings under Static.url
		// keep separate files.
		rawPath = Static.url + "/" + System.currentTimeMillis() + ".raw";
		final int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		audioRecord.startRecording();
		startTime = System.currentTimeMillis();
		isRecording = true;
		recordThread = new Thread() {
			@Override
			public void run() {
				byte[] buffer = new byte[bufferSize];
				try {
					FileOutputStream out = new FileOutputStream(rawPath);
					try {
						while (isRecording) {
							// Only the n bytes actually read are written; a non-positive count is
							// skipped and the loop reads again.
							int n = audioRecord.read(buffer, 0, buffer.length);
							if (n > 0) {
								out.write(buffer, 0, n);
							}
						}
					} finally {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					// A failed write removes the partial file, so finishRecord then reports it as
					// missing.
					new File(rawPath).delete();
				}
			}
		};
		recordThread.start();
	}

	public void showCancle() {
		hint.setText("松开手指，取消发送");
	}

	public void showSure() {
		hint.setText("手指上滑，取消发送");
	}

	public void finishRecord(Send send) {
		isRecording = false;
		try {
			// Joining first lets the worker finish its last read and close the file before the
			// recorder is stopped and released.
			recordThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		audioRecord.stop();
		audioRecord.release();
		dialog.dismiss();
		// Rounds the elapsed time up: 1500 ms gives 2 seconds, and exactly 1000 ms gives 1.
		int seconds = (int) ((System.currentTimeMillis() - startTime + 999) / 1000);
		send.onFinish(rawPath, new File(rawPath).exists(), seconds);
	}
}
