/*
 * Reads the display label, version name and version code of an installed package through the
 * PackageManager of the activity's Application, and checks the running app's signing certificates
 * against a given signature. Each two-argument lookup uses the activity's own package when the
 * name is null, and each one-argument form passes null to get that fallback. Lookup errors are
 * swallowed, so the string getters return an empty string instead of throwing.
 */
package com.c.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public class AppInfoUtil {

    public static String getAppName(Activity activity) {
        return getAppName(null, activity);
    }

    public static String getAppName(String packageName, Activity activity) {
        String pkName = null;
        String app_name = "";
        if (packageName != null) {
            pkName = packageName;
        } else {
            pkName = activity.getApplication().getPackageName();
        }
        try {
            PackageInfo info = activity.getApplication().getPackageManager()
                    .getPackageInfo(pkName, 0);
            // The label comes from the labelRes resource id; if that id cannot be resolved,
            // getString throws and the empty catch leaves the name as "".
            app_name = activity.getApplication().getString(
                    info.applicationInfo.labelRes);
        } catch (Exception e) {
        }
        return app_name;
    }

    public static String getAppVersionName(Activity activity) {
        return getAppVersionName(null, activity);
    }

    public static String getAppVersionName(String packageName, Activity activity) {
        String pkName = null;
        // The empty default is what callers receive when the package is not found or any step
        // throws.
        String versionName = "";
        if (packageName != null) {
            pkName = packageName;
        } else {
            pkName = activity.getApplication().getPackageName();
        }
        try {
            PackageInfo packageInfo;

            PackageManager packageManager = activity.getApplication()
                    .getPackageManager();
            packageInfo = packageManager.getPackageInfo(
                    pkName, 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    public static String getAppVersionCode(Activity activity) {
        return getAppVersionCode(null, activity);
    }

    public static String getAppVersionCode(String packageName, Activity activity) {
        String pkName = null;
        String versionCode = "";
        if (packageName != null) {
            pkName = packageName;
        } else {
            pkName = activity.getApplication().getPackageName();
        }
        try {
            PackageInfo packageInfo;

            PackageManager packageManager = activity.getApplication()
                    .getPackageManager();
            packageInfo = packageManager.getPackageInfo(
                    pkName, 0);
            // versionCode is an int turned into decimal text, so 12 becomes "12"; an empty string
            // therefore means failure and never collides with a real code.
            versionCode = Integer.toString(packageInfo.versionCode);
        } catch (Exception e) {
        }

        return versionCode;

    }

    /**
     * Checks whether the app is signed with the given release signature.
     * Returns true when the signature cannot be read.
     */
    public static boolean isRelease(String signature, Activity activity) {
        // The flag starts true because the first matching certificate returns it straight away.
        boolean flag = true;
        if (signature == null || signature.length() == 0) {
            throw new RuntimeException(
                    "Release signature string is null or missing.");
        }
        // The Signature is built outside the try, so a malformed signature string reaches the
        // caller instead of being treated as unreadable.
        Signature rel = new Signature(signature);
        try {
            PackageManager pm = activity.getApplication().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(activity.getApplication()
                            .getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // A match on any one of the app's certificates counts as release.
            for (Signature sig : pi.signatures) {
                if (sig.equals(rel)) {
                    return flag;
                }
            }
            // Reached only after every certificate was compared and none matched.
            flag = false;
        } catch (Exception e) {
            // A failure to read the package info counts as release, matching the rule in the
            // method's own comment.
            flag = true;
        }
        return flag;
    }
}
