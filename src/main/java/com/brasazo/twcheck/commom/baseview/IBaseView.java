/*
 * View-side operations a presenter can call: toasts, the progress dialog, the backing fragment and
 * back navigation.
 */
package com.brasazo.twcheck.commom.baseview;

public interface IBaseView {
    void showToast(String msg);

    void showDialogProgress(String msg);

    void hideDialogProgress();

    BaseFragment getThisFragment();

    void onBack();
}
