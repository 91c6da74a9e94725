package com.selvenex.ipcam;

import android.os.Handler;
import android.view.SurfaceView;

import com.avd.dev;

/**
 * Makes the fetcher that receives a camera's stream through the device library.
 */
public class MediaFetchFactory {

	/** A fetcher for the camera, or null when the camera has no device uid to reach. */
	public static MediaFetch makeMeidaFetch(Handler handler, SurfaceView sv, VideoInfo vi) {
		if (vi.uid == null || vi.uid.length() == 0) {
			return null;
		}
		return new DevMediaFetch(handler, sv, vi);
	}

	/**
	 * Logs in to the device (status 2, ready to play, once logged in), then receives the live
	 * stream on its own thread, counting the bytes; the first frame reports the connection.
	 */
	static class DevMediaFetch extends MediaFetch {
		private long handle;
		private volatile int status;
		private volatile int sumSize;
		private int cameraDirection;

		DevMediaFetch(Handler handler, SurfaceView sv, VideoInfo vi) {
			super(handler, sv, vi);
		}

		@Override
		public int opencamera() {
			handle = dev.Open(vi.server, vi.uid);
			if (handle == 0) {
				sendConnectError();
				return -1;
			}
			status = 2;
			return 0;
		}

		@Override
		public int QueryCameraStatus() {
			return status;
		}

		@Override
		public int StartRealPlay(int channel) {
			if (dev.RealPlay(handle, channel) != 0) {
				sendConnectError();
				return -1;
			}
			start();
			return 0;
		}

		@Override
		public void run() {
			boolean first = true;
			while (isRun) {
				byte[] frame = dev.ReadFrame(handle);
				if (frame == null) {
					break;
				}
				sumSize += frame.length;
				if (first) {
					first = false;
					sendStartPlay();
				}
			}
		}

		@Override
		public void close() {
			super.close();
			status = 0;
			dev.Close(handle);
		}

		@Override
		public int getSumSize() {
			return sumSize;
		}

		@Override
		public int getCameraDirection() {
			return cameraDirection;
		}

		@Override
		public void setCameraDirection(int mCameraDirection) {
			cameraDirection = mCameraDirection;
		}

		// the device has no pan/tilt head, presets, audio or talk-back
		@Override
		public void ptzGo(int direction) {
		}

		@Override
		public void startAudio() {
		}

		@Override
		public void endAudio() {
		}

		@Override
		public void preSet(int index) {
		}

		@Override
		public void preGo(int index) {
		}

		@Override
		public void snap() {
		}

		@Override
		public void startTalk() {
		}

		@Override
		public void endTalk() {
		}

		@Override
		public void sendTalkData(byte[] data) {
		}
	}
}
