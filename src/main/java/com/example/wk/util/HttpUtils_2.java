/*
 * Opens the URL and returns its response stream; the caller closes it.
 */
package com.example.wk.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class HttpUtils_2 {

	public static InputStream getStreamFromURL(String url) throws IOException {
		return new URL(url).openConnection().getInputStream();
	}
}
