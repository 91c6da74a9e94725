/*
 * Hosts a CheckOARecordView and lets other code close the screen without holding a reference to
 * it. sendHandlerMessage posts to a static handler, and a message with what 1000 triggers
 * onBackPressed, which finishes. Each instance keeps its own handler in ownHandler. This lets
 * onDestroy drop that handler's pending messages and clear the static field only if no newer
 * instance has replaced it.
 */
package com.example.wk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.wk.view.CheckOARecordView;
import com.example.wkevolve.act.R;

public class CheckOAActivity extends BaseActivity {

    private CheckOARecordView recordView;
    private static Handler handler;
    private Handler ownHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkoamain);
        this.context = this;
        initView();
    }

    private void initView() {
        recordView = (CheckOARecordView) findViewById(R.id.recordview);
        handler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 1000) {
                    onBackPressed();
                }
            }
        };
        ownHandler = handler;
    }

    @Override
    protected void onDestroy() {
        if (ownHandler != null) {
            ownHandler.removeCallbacksAndMessages(null);
            if (handler == ownHandler) {
                handler = null;
            }
            ownHandler = null;
        }
        super.onDestroy();
    }

    /**
     * Does nothing when no handler is set; messages with any what other than 1000 are delivered
     * but ignored.
     */
    public static void sendHandlerMessage(int what, Object object) {
        if (null != handler) {
            Message msg = handler.obtainMessage(what, object);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
