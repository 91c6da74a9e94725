/*
 * Stand-in for the MiPush SDK's MiPushMessage (Xiaomi's push service, which can't be had here): a
 * message as the push service hands it to the app, with its title and content.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {

	private String title;
	private String content;

	MiPushMessage(String title, String content) {
		this.title = title;
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
