/*
 * Bundles a user id with an optional parsed camera source and a media fetcher, both null until
 * assigned.
 */
package com.selvenex.ipcam.util;

import com.selvenex.ipcam.MediaFetch;

public class Info {
	public int userId;
	public Source.FullVideo video;
	public MediaFetch mediaFetch;

	public Info() {
		video = null;
		mediaFetch = null;
	}
}
