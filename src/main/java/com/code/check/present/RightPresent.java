/*
 * Loads the student list for the logged-in user's class on a given date, filtered by the view's
 * result value, into RightMode and shows it through one lazily created RecyclerView adapter. The
 * adapter reads RightMode on every bind and count, so updating the mode and calling refListview or
 * showListView is enough to change what is shown; holders are created and bound by the
 * IRightListView. findItemName passes a name to RightMode.findByName and then refreshes the view
 * with RightMode's getTital value.
 */
package com.code.check.present;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.code.check.bean.StudenDetailItem;
import com.code.check.mode.LoginMode;
import com.code.check.mode.RightMode;
import com.code.check.view.IMagnageVIew;
import com.code.check.view.IRightListView;
import com.brasazo.api.ApiManage;
import com.brasazo.api.CheckParams;
import com.brasazo.api.IApiResponse;

public class RightPresent<T extends RecyclerView.ViewHolder> {
	/**
	 * True while a class request is pending; further reqStudents calls are dropped until onFinish
	 * clears it.
	 */
	boolean isIsrun2;
	IRightListView<T> iRightListView;
	IMagnageVIew iMagnageVIew;
	RecyclerView.Adapter<T> myadapter;
	
	public void findItemName(String name) {
		RightMode.getInstance().findByName(name);
		iRightListView.refListview(RightMode.getInstance().getTital());
	}

	public RightPresent(IMagnageVIew iMagnageVIew2,
			IRightListView<T> iRightListView2) {
		iMagnageVIew = iMagnageVIew2;
		iRightListView = iRightListView2;
	}

	/**
	 * ref true only refreshes a list already shown; false hands the view the adapter as well.
	 */
	public void reqStudents(final Context context, final boolean ref,
			String date) {

		if (!isIsrun2) {
			isIsrun2 = true;
			CheckParams checkParams = new CheckParams(context,
					"com.api.v2.mckrecord.class.find");
			checkParams.addData("sch_id", LoginMode.getIns().getUserBean()
					.getSch_id());
			checkParams.addData("cls_id", LoginMode.getIns().getUserBean()
					.getcls_id());

			checkParams.addData("date", date);
			checkParams.addData("result", iRightListView.getResult());

			ApiManage.getApiManage().postHttp(context, checkParams,
					new IApiResponse() {

						@Override
						public void onSuccess(int respones, String Msg) {
							RightMode.getInstance().paseData(Msg);

							if (ref) {
								iRightListView.refListview(RightMode
										.getInstance().getTital());
							} else {
								iRightListView.showListView(getAdapter(),
										RightMode.getInstance().getTital());
							}

						}

						@Override
						public void onStart() {
							iRightListView.showProgress("");
						}

						@Override
						public void onFinish() {

							iRightListView.hideProgress();
							isIsrun2 = false;

						}

						@Override
						public void onFaild(int respones, String Mgs) {
							// On failure the mode is cleared and the list is shown again, so it is
							// redrawn from the cleared mode rather than left as it was.
							RightMode.getInstance().clearData();
							iRightListView.showListView(getAdapter(),
									RightMode.getInstance().getTital());

						}

					});

		}
	}

	/**
	 * Built once and reused, so every showListView call receives the same adapter instance.
	 */
	public RecyclerView.Adapter<T> getAdapter() {
		if (myadapter == null)
			myadapter = new RecyclerView.Adapter<T>() {

				@Override
				public T onCreateViewHolder(ViewGroup parent,
						int viewType) {

					return iRightListView.onCreateViewHolder(parent,
							viewType);
				}

				@Override
				public void onBindViewHolder(T holder,
						final int position) {
					iRightListView.onBindViewHolder(holder, position,
							RightMode.getInstance().getStudentDetailBean()
									.getItems().get(position));

				}

				@Override
				public int getItemCount() {
					// The count is read without null checks, so RightMode must hold a parsed bean
					// with an item list before the list is laid out.
					return RightMode.getInstance().getStudentDetailBean()
							.getItems().size();
				}

			};
		return myadapter;
	}

}
