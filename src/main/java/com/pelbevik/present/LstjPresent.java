/*
 * Requests record statistics for the logged-in user's school on a given date. LstjMode splits the
 * response into its four groups, and the resulting list is passed to the view. isrun stops a
 * second request from starting until the API layer reports that the first one has finished.
 */
package com.pelbevik.present;

import android.content.Context;

import com.code.check.mode.LoginMode;
import com.pelbevik.mode.LstjMode;
import com.pelbevik.view.ILstjView;
import com.brasazo.api.ApiManage;
import com.brasazo.api.CheckParams;
import com.brasazo.api.IApiResponse;

public class LstjPresent {
	public LstjPresent(ILstjView iHuiZongView) {
		this.iHuiZongView = iHuiZongView;
	}

	ILstjView iHuiZongView;

	boolean isrun;

	public void reqDatas(Context context,String date) {
		if (!isrun) {
			isrun = true;
			CheckParams checkParams = new CheckParams(context, "com.api.v1.punchrecord.stat.find.teacher.date");
			checkParams.addData("sch_id", LoginMode.getIns().getUserBean().getSch_id());
			checkParams.addData("date",date);
			ApiManage.getApiManage().postHttp(context, checkParams, new IApiResponse() {
				@Override
				public void onStart() {
					iHuiZongView.showProgress("");
				}

				@Override
				public void onSuccess(int code, String data) {
					LstjMode.getInstance().paseData(data);
					// The view receives the singleton's own list, which the next parse clears and
					// fills again in place.
					iHuiZongView.showTjView(LstjMode.getInstance().getList());
				}

				@Override
				public void onFaild(int code, String Msg) {

				}

				@Override
				public void onFinish() {
					// The flag is cleared only here, not in onSuccess or onFaild, so reqDatas
					// stays blocked until onFinish is called.
					isrun = false;
					iHuiZongView.hideProgress();
				}
			});
		}
	}
}
