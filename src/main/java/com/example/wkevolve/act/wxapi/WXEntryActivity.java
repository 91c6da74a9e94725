/*
 * Relies entirely on behaviour inherited from Umeng's WXCallbackActivity, adding nothing.
 */
package com.example.wkevolve.act.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
