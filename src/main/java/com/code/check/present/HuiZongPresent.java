/*
 * Loads class-level summary statistics and, for a chosen summary item, the per-student details,
 * posting both through ApiManage with the logged-in user's school and user ids. The summary
 * request reads class, grade and date from the view and hands HuiZongMode's parsed list to
 * showTjView. The detail request instead reads its filters from the selection stored in
 * HuiZongMode, so setSelect or the four-argument reqDatas must run before reqHZdetail. One isrun
 * flag, cleared in each onFinish, keeps at most one of the two requests pending; a call made
 * meanwhile is dropped, not queued.
 */
package com.code.check.present;

import android.content.Context;

import com.c.util.ToastUtil;
import com.code.check.bean.HuizongBean;
import com.code.check.mode.HuiZongMode;
import com.code.check.mode.HuizongDetailMode;
import com.code.check.mode.LoginMode;
import com.code.check.view.IHuiZongView;
import com.brasazo.api.ApiManage;
import com.brasazo.api.CheckParams;
import com.brasazo.api.IApiResponse;
import com.brasazo.view.EndlessRecyclerOnScrollListener;

public class HuiZongPresent {
	IHuiZongView iHuiZongView;
	/**
	 * Set when either request is built and cleared in its onFinish; because reqDatas and
	 * reqHZdetail share it, a detail request made during a summary load is ignored.
	 */
	boolean isrun;

	public HuiZongPresent(IHuiZongView i,
			EndlessRecyclerOnScrollListener.IHuizongActivityView ih2) {
		this.iHuiZongView = i;
		this.ih = ih2;
	}

	/**
	 * initdatas marks a first load: only then is progress shown, and it is forwarded unchanged to
	 * showTjView on both success and failure.
	 */
	public void reqDatas(final Context c, final boolean initdatas) {
		if (!isrun) {
			isrun = true;
			CheckParams checkParams = new CheckParams(c,
					"com.api.v2.mckrecord.mck.statistics");
			checkParams.addData("sch_id", LoginMode.getIns().getUserBean()
					.getSch_id());
			checkParams.addData("usr_id", LoginMode.getIns().getUserBean()
					.getUsr_id());
			checkParams.addData("cls_id", iHuiZongView.getClsId());
			checkParams.addData("gra_id", iHuiZongView.getGradId());
			checkParams.addData("date", iHuiZongView.getDate_Time());

			ApiManage.getApiManage().postHttp(c, checkParams,
					new IApiResponse() {

						@Override
						public void onSuccess(int respones, String Msg) {

							HuiZongMode.getInstance().paseData(Msg);
							iHuiZongView.showTjView(HuiZongMode.getInstance()
									.getArrayList(), initdatas);

						}

						@Override
						public void onStart() {
							if (initdatas)
								iHuiZongView.showProgress("");
						}

						@Override
						public void onFinish() {
							isrun = false;

							iHuiZongView.hideProgress();

						}

						@Override
						public void onFaild(int respones, String Mgs) {
							// On failure the mode is cleared first, so the view is redrawn from
							// emptied data rather than from an earlier load.
							HuiZongMode.getInstance().clearData();
							iHuiZongView.showTjView(HuiZongMode.getInstance()
									.getArrayList(), initdatas);
						}

					});

		}
	}

	public void setSelect(String gid, String cls_id, String date,
			HuizongBean.Item item2) {

		// 设置选择元素
		HuiZongMode.getInstance().setselect(gid, cls_id, date, item2);
	}


	/**
	 * Stores the view's current grade, class and date together with the given item as the
	 * selection, then sends the detail request that reads that selection back.
	 */
	public void reqDatas(Context c, String result, String id, HuizongBean.Item item2) {

		HuiZongMode.getInstance().setselect(iHuiZongView.getGradId(),
				iHuiZongView.getClsId(), iHuiZongView.getDate_Time(), item2);
		reqHZdetail(c);

	}

	// 汇总学生明细数据
	public void reqHZdetail(final Context context) {
		if (!isrun) {
			isrun = true;
			CheckParams checkParams = new CheckParams(context,
					"com.api.v2.mckrecord.mck.user.detail");

			checkParams.addData("sch_id", LoginMode.getIns().getUserBean()
					.getSch_id());
			checkParams.addData("user_id", LoginMode.getIns().getUserBean()
					.getUsr_id());
			checkParams.addData("gra_id", HuiZongMode.getInstance().getSgid());
			checkParams.addData("cls_id", HuiZongMode.getInstance()
					.getScls_id());
			checkParams.addData("date", HuiZongMode.getInstance().getSdate());
			// getSitem is dereferenced without a check, so a selection must already be stored; the
			// item supplies both the tag id and the result filter.
			checkParams.addData("mck_tag_id", HuiZongMode.getInstance()
					.getSitem().getId());
			checkParams.addData("result", HuiZongMode.getInstance().getSitem()
					.getResult());

			ApiManage.getApiManage().postHttp(context, checkParams,
					new IApiResponse() {

						@Override
						public void onSuccess(int respones, String Msg) {
							HuizongDetailMode.getInstance().paseData(Msg);
							// An empty item list shows a toast instead of opening the detail view.
							if (HuizongDetailMode.getInstance().getHuizongBean()
									.getItems().size() > 0) {
								if (ih != null)
									ih.showDetail();
							} else {
								ToastUtil.showToast(context, "统计数据为空");
							}

						}

						@Override
						public void onStart() {
							iHuiZongView.showProgress("");
						}

						@Override
						public void onFinish() {
							iHuiZongView.hideProgress();
							isrun = false;
						}

						@Override
						public void onFaild(int respones, String Mgs) {

						}

					});

		}
	}

	/**
	 * Second listener from the constructor; it may be null, which is checked before showDetail is
	 * called.
	 */
	EndlessRecyclerOnScrollListener.IHuizongActivityView ih;

}
