/*
 * Stand-in for the Alipay SDK's PayTask (billing, which can't be had here): there is no Alipay to
 * pay through, so every payment ends unpaid. It answers in Alipay's own result form with a failed
 * status, never "9000" (paid) nor "8000" (paid, being confirmed).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/** Pays the signed order (payInfo); returns "resultStatus={..};memo={..};result={..}". */
	public String pay(String payInfo) {
		return "resultStatus={4000};memo={无法连接支付宝，订单未支付};result={}";
	}
}
