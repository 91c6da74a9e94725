/*
 * Presenter for a user's paged check history. reqHistory requests one page of limit records into
 * HistoryMode, and the adapter reads the mode's items on each call, so the view only has to
 * rebind. nextPage holds the page to ask for next and advances after each success. hasNextPage
 * consults the mode only while no request is running. reqChecall2 fetches one day's record for a
 * chosen row and passes the outcome to the view's getDetail.
 */
package com.code.check.present;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.c.util.StringUtil;
import com.code.check.bean.HistoryBean;
import com.code.check.mode.HistoryMode;
import com.code.check.mode.LoginMode;
import com.code.check.view.IHistoryView;
import com.brasazo.api.ApiManage;
import com.brasazo.api.CheckParams;
import com.brasazo.api.IApiResponse;

public class HistoryPresent<T extends RecyclerView.ViewHolder>{
    IHistoryView<T> iHistoryView;
    RecyclerView.Adapter<T> myadapter;
    LinearLayoutManager linearLayoutManager;
    boolean isrun;
    /**
     * Page size sent as "limit", fixed at 50 records per request.
     */
    int limit =50;
    /**
     * 1-based page counter: set to the requested page when a request starts and incremented on
     * success, so it reads 2 after page 1 loads.
     */
    int nextPage = 1;


    public HistoryPresent(IHistoryView<T> iTongjiView) {
        iHistoryView = iTongjiView;
    }

    public RecyclerView.Adapter<T> getAdapter() {
        if (myadapter == null) {
            myadapter = new RecyclerView.Adapter<T>() {
                @Override
                public T onCreateViewHolder(ViewGroup parent, int viewType) {
                    return iHistoryView.onCreateViewHolder(parent, viewType);
                }

                @Override
                public void onBindViewHolder(T holder, int position) {
                    iHistoryView.onBindViewHolder(holder, position, HistoryMode.getInstance().getHistoryBean().getItems().get(position));
                }

                @Override
                public int getItemCount() {

                    return HistoryMode.getInstance().getHistoryBean().getItems().size();
                }
            };
        }
        return myadapter;
    }
    /**
     * True once the mode has a bean with at least one item, so a caller can skip the first load.
     */
    public boolean isInitData() {
        return HistoryMode.getInstance().getHistoryBean()!=null&&HistoryMode.getInstance().getHistoryBean().getItems().size()>0;
    }


    public void reqHistory(Context context, final int page,String uid) {

        if (!isrun) {
            this.isrun = true;
            this.nextPage = page;
            // An empty uid means the logged-in user's own history.
            String s = StringUtil.isStringEmpty(uid)?LoginMode.getIns().getUserBean().getUsr_id():uid;
            CheckParams checkParams = new CheckParams(context, "com.api.v2.mckrecord.user.all.find");
            checkParams.addData("sch_id", LoginMode.getIns().getUserBean().getSch_id());
            checkParams.addData("user_id",s);
            checkParams.addData("page", page + "");
            checkParams.addData("limit", limit + "");
            ApiManage.getApiManage().postHttp(context, checkParams, new IApiResponse() {
                @Override
                public void onStart() {
                    iHistoryView.showProgress("");
                }

                @Override
                public void onSuccess(int code, String data) {
                    HistoryMode.getInstance().paseData(data, page);
                    // isrun is cleared before showListView, so a request or a hasNextPage check
                    // made while the view renders is not blocked.
                    isrun = false;
                    iHistoryView.showListView(getAdapter(),page);
                    nextPage = nextPage + 1;
                }

                @Override
                public void onFaild(int code, String Mgs) {
                    // On failure nextPage stays at the requested page, so asking again with
                    // getNextPage repeats the same page.
                    isrun = false;
                }

                @Override
                public void onFinish() {
                    iHistoryView.hideProgress();
                }
            });
        }
    }

    /**
     * Reports false while a request is running, so a scroll listener does not trigger another page
     * in the meantime.
     */
    public boolean hasNextPage() {
        if (!isrun) {
            return HistoryMode.getInstance().hasNextPage();
        } else {
            return false;
        }

    }

    public void clearData() {
        HistoryMode.getInstance().clear();
    }

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }

    public int getNextPage() {
        return nextPage;
    }

    /**
     * Loads one user's record for a date without checking or setting isrun. paseData2's boolean is
     * handed to getDetail together with the user id, date and name. On failure the view only has
     * its progress hidden.
     */
    public void reqChecall2(final Context context, final String date,final String uerid,final String name ) {
        CheckParams checkParams = new CheckParams(context, "com.api.v2.mckrecord.user.date.find");
        checkParams.addData("sch_id", LoginMode.getIns().getUserBean().getSch_id());
        checkParams.addData("user_id", uerid);
        checkParams.addData("date", date);
        ApiManage.getApiManage().postHttp(context, checkParams, new IApiResponse() {
            @Override
            public void onStart() {
                iHistoryView.showProgress("");
            }

            @Override
            public void onSuccess(int code, String data) {
                boolean itm =HistoryMode.getInstance().paseData2(data);
                iHistoryView.getDetail(itm,uerid,date,name);
            }

            @Override
            public void onFaild(int code, String Mgs) {
            }

            @Override
            public void onFinish() {
                iHistoryView.hideProgress();
            }
        });

    }

}
