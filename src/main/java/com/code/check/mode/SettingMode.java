/*
 * Holds the newest app version number and its download address, both read from a JSON response.
 */
package com.code.check.mode;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingMode {
    private static final SettingMode ourInstance = new SettingMode();
    double newVersion;
    String url;

    public static SettingMode getInstance() {
        return ourInstance;
    }

    private SettingMode() {
    }

    public double getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(double newVersion) {
        this.newVersion = newVersion;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void paseData(Context context, String re) {
        try {
            JSONObject data = new JSONObject(re);
            if (data != null) {
                // An empty object "{}" leaves the earlier values as they are. A version string
                // that is not a number throws NumberFormatException, which is not caught here.
                if (!data.toString().equals("{}")) {
                    newVersion = Double.parseDouble(data.optString("avn_version"));
                    url = data.optString("avn_url");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
