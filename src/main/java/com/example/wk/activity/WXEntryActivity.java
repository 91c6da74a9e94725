/*
 * Inherits all behaviour from the social library's WXCallbackActivity and adds nothing.
 */
package com.example.wk.activity;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
	
}
