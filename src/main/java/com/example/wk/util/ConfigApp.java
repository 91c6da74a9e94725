package com.example.wk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.wk.application.AppApplication;

/**
 * The app's preferences: getConfig() holds the logged-in session and is cleared on logout,
 * getLocalConfig() holds the device's own settings, which stay.
 */
public class ConfigApp {

	public static SharedPreferences getConfig() {
		return AppApplication.getIns().getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public static SharedPreferences getLocalConfig() {
		return AppApplication.getIns().getSharedPreferences("local_config", Context.MODE_PRIVATE);
	}

	public static void clearSharePreferences() {
		getConfig().edit().clear().commit();
	}
}
