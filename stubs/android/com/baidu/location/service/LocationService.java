/*
 * Stand-in for the Baidu location sample's LocationService wrapper (a device service, which can't
 * be had here). There is no positioning device: listeners are kept, and no fix is ever delivered,
 * so callers keep their "no location yet" values.
 */
package com.baidu.location.service;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;

public class LocationService {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	public LocationService(Context context) {
	}

	public boolean registerListener(BDLocationListener listener) {
		return listener != null && listeners.add(listener);
	}

	public void unregisterListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public boolean setLocationOption(LocationClientOption option) {
		return option != null;
	}

	public LocationClientOption getDefaultLocationClientOption() {
		return new LocationClientOption();
	}

	public void start() {
	}

	public void stop() {
	}
}
