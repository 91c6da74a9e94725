/*
 * Submits today's check record for the logged-in user and loads the data needed to show or edit a
 * check. reqOk posts a record with result 0, an empty tag array and an empty remark, then on
 * success chains into reqCheckm with showProgress true. reqCheckm fetches the tag template into
 * TodayCheckMode only when it holds no items, and with showProgress true continues into
 * reqChecall2, which parses the user's record for a date into TodayCheckMode and YongyaoMode and
 * opens the edit screen. The isrun flag spans this whole chain, so which step clears it depends on
 * where the chain ends.
 */
package com.code.check.present;

import android.content.Context;

import com.code.check.mode.LoginMode;
import com.code.check.mode.TodayCheckMode;
import com.code.check.mode.YongyaoMode;
import com.code.check.view.IMainVIew;
import com.brasazo.api.ApiManage;
import com.brasazo.api.CheckParams;
import com.brasazo.api.IApiResponse;

import org.json.JSONArray;

public class MainPresent  {

	IMainVIew iMainVIew;

	/**
	 * Guards reqOk and reqCheckm against re-entry; reqChecall2 does not test it but clears it when
	 * its response arrives, which is how a chained reload releases it.
	 */
	boolean isrun;

	public MainPresent(IMainVIew iMainVIew) {
		this.iMainVIew = iMainVIew;
	}

	public void reqOk(final Context context) {
		if (!isrun) {
			isrun = true;
			CheckParams checkParams = new CheckParams(context,
					"com.api.v2.mckrecord.create");
			checkParams.addData("sch_id", LoginMode.getIns().getUserBean()
					.getSch_id());

			checkParams.addData("create_user_id", LoginMode.getIns()
					.getUserBean().getUsr_id());

			checkParams.addData("user_id", LoginMode.getIns().getUserBean()
					.getUsr_id());

			checkParams.addData("mrd_result", "0");

			checkParams.addData("mrd_tag", new JSONArray());

			checkParams.addData("uac_id", LoginMode.getIns().getUserBean()
					.getUac_id());
			checkParams.addData("usr_token", LoginMode.getIns().getUserBean()
					.getUsr_token());

			checkParams.addData("mrd_remark", "");
			ApiManage.getApiManage().postHttp(context, checkParams,
					new IApiResponse() {

						// Belongs to this one callback object, unlike isrun, so onFinish can tell
						// whether this submission handed the flag on to a reload.
						boolean reloading;

						@Override
						public void onSuccess(int respones, String Msg) {
							// The flag must be cleared before reqCheckm, which returns at once
							// while it is set. The reload then holds it, so onFinish leaves it set.
							isrun = false;
							reloading = true;
							// An empty date with showProgress true makes reqCheckm continue into
							// reqChecall2, which is the step that finally clears isrun.
							reqCheckm(context, true, "", LoginMode.getIns()
									.getUserBean().getUsr_id());

						}

						@Override
						public void onStart() {
							iMainVIew.showProgress("正在提交...");
						}

						@Override
						public void onFinish() {
							iMainVIew.hideProgress();
							if (!reloading) {
								isrun = false;
							}

						}

						@Override
						public void onFaild(int respones, String Mgs) {

						}

					});

		}

	}

	/**
	 * Reached from reqCheckm while isrun is held; it clears the flag in onSuccess and onFaild, not
	 * in onFinish.
	 */
	public void reqChecall2(final Context context, String date, String uerid) {
		CheckParams checkParams = new CheckParams(context,
				"com.api.v2.mckrecord.user.date.find");
		checkParams.addData("sch_id", LoginMode.getIns().getUserBean()
				.getSch_id());
		checkParams.addData("user_id", uerid);
		checkParams.addData("date", date);

		ApiManage.getApiManage().postHttp(context, checkParams,
				new IApiResponse() {

					@Override
					public void onSuccess(int respones, String Msg) {
						// The same response is parsed twice, once by TodayCheckMode.paseData2 and
						// once by YongyaoMode, before the edit screen is shown.
						TodayCheckMode.getInstance().paseData2(Msg);
						YongyaoMode.getInstance().paseData(Msg);
						iMainVIew.showEditAvtivity();
						isrun = false;
					}

					@Override
					public void onStart() {
						iMainVIew.showProgress("");
					}

					@Override
					public void onFinish() {
						iMainVIew.hideProgress();
					}

					@Override
					public void onFaild(int respones, String Mgs) {
						isrun = false;
					}

				});

	}

	public void reqCheckm(final Context context, final boolean showProgress,
			final String date, final String uerid) {
		if (!isrun) {
			isrun = true;
			// Without showProgress the cached template is cleared first; this path never reaches
			// reqChecall2 and releases isrun itself.
			if (!showProgress) {
				TodayCheckMode.getInstance().clear();
			}
			// Tags already loaded: with showProgress the date lookup runs next and keeps isrun
			// held; otherwise there is nothing left to do and the flag is released at once.
			if (TodayCheckMode.getInstance().getCheckMtgBean() != null&&
					TodayCheckMode.getInstance().getCheckMtgBean().getItems()!=null&& TodayCheckMode.getInstance()
					.getCheckMtgBean().getItems().size() > 0) {
				if (showProgress) {
					reqChecall2(context, date, uerid);
				} else {
					isrun = false;
				}
			} else {
				CheckParams checkParams = new CheckParams(context,
						"com.api.v1.school.mckrecord.findmcktag");
				checkParams.addData("sch_id", LoginMode.getIns().getUserBean()
						.getSch_id());
				checkParams.addData("usr_role", LoginMode.getIns()
						.getUserBean().getUsr_role());

				ApiManage.getApiManage().postHttp(context, checkParams,
						new IApiResponse() {

							@Override
							public void onSuccess(int respones, String Msg) {

								TodayCheckMode.getInstance().paseData(Msg);
								if (showProgress) {
									reqChecall2(context, date, uerid);
								} else {
									isrun = false;
								}

							}

							@Override
							public void onStart() {
								if (showProgress) {
									iMainVIew.showProgress("");
								}
							}

							@Override
							public void onFinish() {

								// onFinish leaves isrun alone: after a chained success reqChecall2
								// still owns it, and every other outcome already cleared it in
								// onSuccess or onFaild.
								if (showProgress) {
									iMainVIew.hideProgress();
								}
							}

							@Override
							public void onFaild(int respones, String Mgs) {
								isrun = false;
							}

						});
			}
		}
	}

}
