/*
 * Fetches record statistics for the logged-in user and a date, and shows them as a list.
 * reqHistory posts the user's sch_id and usr_id along with the date. The success callback hands
 * the body to the XstjMode singleton, and the view then gets an adapter that reads that
 * singleton's items on every bind. The isrun flag stops a second request from starting while one
 * is in flight.
 */
package com.pelbevik.present;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.code.check.mode.LoginMode;
import com.pelbevik.mode.XstjMode;
import com.pelbevik.view.IxstjView;
import com.brasazo.api.ApiManage;
import com.brasazo.api.CheckParams;
import com.brasazo.api.IApiResponse;

public class XstjPresent<T extends RecyclerView.ViewHolder> {
	public XstjPresent(IxstjView<T> iHistoryView) {
		this.iHistoryView = iHistoryView;
	}

	IxstjView<T> iHistoryView;
	LinearLayoutManager linearLayoutManager;

	/**
	 * The adapter is built on the first call and reused after that. It holds no data of its own,
	 * so each later parse shows up whenever RecyclerView binds again.
	 */
	public RecyclerView.Adapter<T> getAdapter() {
		if (myadapter == null) {
			myadapter = new RecyclerView.Adapter<T>() {

				@Override
				public T onCreateViewHolder(ViewGroup parent, int viewType) {
					return iHistoryView.onCreateViewHolder(parent, viewType);
				}

				@Override
				public void onBindViewHolder(T holder, int position) {
					// The position indexes straight into the singleton's items, so a bean must
					// already be parsed before the adapter is handed to a view.
					iHistoryView.onBindViewHolder(holder, position, XstjMode.getInstance().getHistoryBean().getItems().get(position));
				}

				@Override
				public int getItemCount() {
					return XstjMode.getInstance().getHistoryBean().getItems().size();
				}
			};
		}
		return myadapter;
	}

	RecyclerView.Adapter<T> myadapter;
	/**
	 * Set when a request starts and cleared only by onSuccess or onFaild. Calls to reqHistory in
	 * between do nothing.
	 */
	boolean isrun;

	public void reqHistory(Context context,String date) {
		if (!isrun) {
			isrun = true;
			CheckParams checkParams = new CheckParams(context, "com.api.v1.punchrecord.stat.findall");
			checkParams.addData("sch_id", LoginMode.getIns().getUserBean().getSch_id());
			checkParams.addData("usr_id", LoginMode.getIns().getUserBean().getUsr_id());
			checkParams.addData("date",date);
			ApiManage.getApiManage().postHttp(context, checkParams, new IApiResponse() {
				@Override
				public void onStart() {
					iHistoryView.showProgress("");
				}

				@Override
				public void onSuccess(int code, String data) {
					XstjMode.getInstance().paseData(data);
					// The flag is cleared before the view is updated, so a request started from
					// showListView is not ignored.
					isrun = false;
					iHistoryView.showListView(getAdapter());
				}

				@Override
				public void onFaild(int code, String Msg) {
					// Clearing the flag on failure allows the request to be retried. The view
					// keeps whatever it showed before.
					isrun = false;

				}

				@Override
				public void onFinish() {
					iHistoryView.hideProgress();
				}
			});
		}
	}
}
