/*
 * Activity base that keeps at most one ProgressDialog showing, with a default loading message for
 * an empty one, and dismisses it on request.
 */
package com.code.check;

import android.app.ProgressDialog;

import com.c.util.StringUtil;
import com.example.wk.activity.BaseActivity;

/**
 * 带进度条的页面
 */

public class BaseProgressActivity extends BaseActivity {
    ProgressDialog pd;

    @Override
    public synchronized void showDialog(String messge) {
        // Identical string literals are interned, so this lock is the same object that
        // BaseProgressFragment locks on.
        synchronized ("dialg") {
            if (StringUtil.isStringEmpty(messge)) {
                messge = "加载中...";
            }
            // A dialog that is still showing is kept, so a second call does not change its
            // message.
            if (pd == null || !pd.isShowing()) {
                pd = ProgressDialog.show(this, "", messge);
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
