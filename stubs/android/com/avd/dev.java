/*
 * Stand-in for com.avd.dev, the IP camera SDK's native device library (a device, which can't be
 * had here). There is no camera hardware and no video server: a device that is asked for by its
 * uid answers, and its stream is blank frames of a fixed size at 25 frames a second, so the app
 * receives and counts real traffic from a camera that shows nothing. No device is found on the
 * local network.
 */
package com.avd;

import java.util.HashMap;
import java.util.Map;

public class dev {
	private static final int FRAME_SIZE = 4096;
	private static final Map<Long, Integer> channels = new HashMap<Long, Integer>();
	private static long nextHandle = 1;

	/** The devices found on the local network (none). */
	public static String GetDevList() {
		return "";
	}

	/** Logs in to the camera with the given uid through the server; a handle, or 0 if it can't. */
	public static synchronized long Open(String server, String uid) {
		if (server == null || server.length() == 0 || uid == null || uid.length() == 0) {
			return 0;
		}
		channels.put(nextHandle, -1);
		return nextHandle++;
	}

	/** Starts the live stream of a channel; 0, or -1 for a handle that is not open. */
	public static synchronized int RealPlay(long handle, int channel) {
		if (!channels.containsKey(handle) || channel < 0) {
			return -1;
		}
		channels.put(handle, channel);
		return 0;
	}

	/** The next frame of the stream (waits for it), or null once the handle is closed. */
	public static byte[] ReadFrame(long handle) {
		try {
			Thread.sleep(40);
		} catch (InterruptedException e) {
			return null;
		}
		synchronized (dev.class) {
			Integer channel = channels.get(handle);
			return channel == null || channel < 0 ? null : new byte[FRAME_SIZE];
		}
	}

	public static synchronized void Close(long handle) {
		channels.remove(handle);
	}
}
