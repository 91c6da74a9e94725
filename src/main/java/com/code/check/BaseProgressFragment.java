/*
 * Fragment base that keeps at most one ProgressDialog on the host activity, using a default
 * loading message when none is given.
 */
package com.code.check;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

import com.c.util.StringUtil;

public class BaseProgressFragment extends Fragment {
    ProgressDialog pd;
    public synchronized void showDialog(String messge) {
        synchronized ("dialg") {
            if (StringUtil.isStringEmpty(messge)) {
                messge = "加载中...";
            }
            if (pd == null || !pd.isShowing()) {
                // The dialog needs the host activity, so this must only run while the fragment is
                // attached.
                pd = ProgressDialog.show(getActivity(), "", messge);
            }
        }
    }
    public synchronized void showDialog() {
        showDialog("");
    }
    public synchronized void missDialog() {
        synchronized ("dialg") {
            if (pd != null) {
                pd.dismiss();
            }
        }
    }
}
