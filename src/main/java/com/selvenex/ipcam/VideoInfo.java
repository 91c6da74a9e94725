package com.selvenex.ipcam;

/**
 * What reaching one camera takes: its device uid, the name shown, the server that hands out the
 * device's address, and the channel.
 */
public class VideoInfo {
	String uid;
	String title;
	String server;
	int channel;
	/** Whether the phone connects to the device directly rather than through the server. */
	boolean connectMode;
	/** Whether the server hands out the device's address (distribution) rather than DDNS. */
	boolean distributeType;

	public VideoInfo(String uid, String title, String server, int channel) {
		this.uid = uid;
		this.title = title;
		this.server = server;
		this.channel = channel;
	}

	public void setConnectMode(boolean connectMode) {
		this.connectMode = connectMode;
	}

	public void SetDistributeType(boolean distributeType) {
		this.distributeType = distributeType;
	}
}
