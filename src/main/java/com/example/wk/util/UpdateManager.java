/*
 * Compares a server version with the installed versionName. When the server is newer, checkUpdate
 * asks the main activity for the stored role to handle the update; isUpdateByVersion and
 * versionPart decide "newer", and isBackground suppresses the prompt. One shared instance and one
 * static context serve all callers, and the dialog's update button starts DownloadService with the
 * entry's version and URL.
 */
package com.example.wk.util;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.example.wk.activity.MainActivityH17;
import com.example.wk.activity.MainActivityS17;
import com.example.wk.activity.MainActivityT17;
import com.example.wk.bean.VersionEntity;
import com.example.wk.service.DownloadService;
import com.example.wkevolve.act.R;

import java.util.List;

public class UpdateManager {
    static UpdateManager manager;

    /**
     * Every getIns call replaces this, so all methods use the most recently passed context.
     */
    private static Context mContext;

    public static UpdateManager getIns(Context context) {
        mContext = context;
        if (manager == null) {
            manager = new UpdateManager();
        }
        return manager;
    }

    /**
     * showToast is unboxed, so it must not be null. A toast appears only for "no update" or
     * "already downloading"; an available update sends an UPDATE message instead.
     */
    public void checkUpdate(VersionEntity entity, Boolean showToast) {
        // The server version is compared part by part with the installed versionName, so client
        // "1.10" is newer than server 1.2.
        if (isUpdateByVersion(Double.valueOf(entity.getVersion()))) {
            if (DownloadService.getIsDowLoading()) {
                if (showToast) {
                    Toast.makeText(mContext, mContext.getString(R.string.soft_updating), Toast.LENGTH_SHORT).show();
                }
            } else {
                // While the app is in the background, nothing is shown or sent and the check is
                // dropped.
                if(!isBackground(mContext)){
                    // 通知dialog更新
                    int role_id= ConfigApp.getConfig().getInt("root", -1);//角色id
                    // Roles 0, 1 and 2 select the H17, T17 and S17 activity. Any other value,
                    // including the -1 default when "root" is unset, sends nothing.
                    switch(role_id){
                        case 0:
                            MainActivityH17.sendHandlerMessage(MainActivityH17.UPDATE, entity);
                            break;
                        case 1:
                            MainActivityT17.sendHandlerMessage(MainActivityT17.UPDATE, entity);
                            break;
                        case 2:
                            MainActivityS17.sendHandlerMessage(MainActivityS17.UPDATE, entity);
                            break;
                    }
                }

            }
        } else {
            if (showToast) {
                Toast.makeText(mContext, mContext.getString(R.string.soft_update_no), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns "" when the package info cannot be read.
     */
    public String getPackageVersion(Context mContext) {
        String packageVersion = "";
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            packageVersion = packageInfo.versionName;
        } catch (Exception e) {
        }
        return packageVersion;
    }

    /**
     * Example: server 2.0 becomes [2,0] and client "1.9.3" becomes [1,9,3]; the first parts give 2
     * > 1, so the result is true. Missing parts count as 0, so "1.2" against "1.2.0" gives false.
     */
    public boolean isUpdateByVersion(double serverversion) {
        // The server value passes through a double, so 1.10 arrives here as "1.1" and compares as
        // [1,1].
        String[] server = String.valueOf(serverversion).split("\\.");
        // An unreadable installed version gives "", which splits into one empty part counted as 0,
        // so any server version above 0 reports an update.
        String[] client = getPackageVersion(mContext).split("\\.");
        for (int i = 0; i < Math.max(server.length, client.length); i++) {
            int s = versionPart(server, i);
            int c = versionPart(client, i);
            if (s != c) {
                return s > c;
            }
        }
        return false;
    }

    private static int versionPart(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        // Keeps the leading digits and drops everything from the first non-digit: "3-beta" gives 3
        // and "rc1" gives 0. A digit run too long for an int makes parseInt throw.
        String digits = parts[i].replaceAll("\\D.*", "");
        return digits.length() == 0 ? 0 : Integer.parseInt(digits);
    }

    private void showNoticeDialog(final VersionEntity versionEntity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.soft_update_title);
        double serverversion = versionEntity.getVersion();
        // Spaces in the update content become line breaks in the message.
        builder.setMessage(mContext.getString(R.string.soft_update1) + serverversion + mContext.getString(R.string.soft_update2) + "\n\n"
                + "更新内容：\n" + versionEntity.getContent().replace(" ", "\n"));

        builder.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startDownLoadService(versionEntity);
            }
        });
        builder.setNegativeButton(R.string.soft_update_later, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        Dialog noticeDialog = builder.create();
        noticeDialog.getWindow().setType(2003);
        // Back press closes the dialog, but a touch outside does not.
        noticeDialog.setCancelable(true);
        noticeDialog.setCanceledOnTouchOutside(false);
        noticeDialog.show();
    }

    private void startDownLoadService(VersionEntity veEntity) {
        Intent it = new Intent(mContext, DownloadService.class);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The version is stored as a double extra, so the service must read it with
        // getDoubleExtra.
        it.putExtra("version", veEntity.getVersion());
        it.putExtra("url", veEntity.getUrl());
        mContext.startService(it);
    }

    /**
     * Returns true only when the app's own process has importance exactly IMPORTANCE_BACKGROUND.
     * Any other importance, or no matching process, returns false.
     */
    public boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    Log.i("后台", appProcess.processName);
                    return true;
                } else {
                    Log.i("前台", appProcess.processName);
                    return false;
                }
            }
        }
        return false;
    }

}
