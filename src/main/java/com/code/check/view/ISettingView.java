/*
 * Settings view contract that can offer an APK download from a URL.
 */
package com.code.check.view;

public interface ISettingView  extends  IBaseView{
    void showDialogDownLoadApk(String downloadUrl);
}
