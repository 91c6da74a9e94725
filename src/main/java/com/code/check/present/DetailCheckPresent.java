/*
 * Presenter for a detail check screen for a given user and date. It loads the tag definitions into
 * DetailTodayCheckMode, then loads that user's record for the date into DetailTodayCheckMode and
 * DetailYongyaoMode. It also exposes a RecyclerView adapter whose rows are read from the mode's
 * check items. reqCheckm is the entry point: it requests tags only when the mode has no items, and
 * chains into reqChecall2 when showProgress is true. The isrun flag blocks overlapping reqCheckm
 * calls and is cleared by the success and failure callbacks.
 */
package com.code.check.present;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.code.check.bean.CheckMtgBean;
import com.code.check.mode.DetailTodayCheckMode;
import com.code.check.mode.DetailYongyaoMode;
import com.code.check.mode.LoginMode;
import com.code.check.view.ITodayCheckView;
import com.brasazo.api.ApiManage;
import com.brasazo.api.CheckParams;
import com.brasazo.api.IApiResponse;

public class DetailCheckPresent<T extends RecyclerView.ViewHolder> {

    ITodayCheckView<T> iTodayCheckView;
    RecyclerView.Adapter<T> myadapter;
    /**
     * True while a reqCheckm chain is in flight; reqCheckm ignores further calls until a callback
     * resets it.
     */
    boolean isrun;

    public DetailCheckPresent(ITodayCheckView iTodayCheckView) {
        this.iTodayCheckView = iTodayCheckView;

    }


    /**
     * Loads one user's record for a date. It does not test isrun itself, but clears it on success
     * or failure, ending the chain that reqCheckm started.
     */
    public void reqChecall2(final Context context, String date,String uerid) {


        CheckParams checkParams = new CheckParams(context, "com.api.v2.mckrecord.user.date.find");
        checkParams.addData("sch_id", LoginMode.getIns().getUserBean().getSch_id());
        checkParams.addData("user_id", uerid);
        checkParams.addData("date", date);
        ApiManage.getApiManage().postHttp(context, checkParams, new IApiResponse() {
            @Override
            public void onStart() {
                iTodayCheckView.showProgress("");
            }

            @Override
            public void onSuccess(int code, String data) {
                // Both modes parse the same response, and the order matters: showListView reads
                // the remark from the bean that paseData2 just filled.
                DetailTodayCheckMode.getInstance().paseData2(data);
                DetailYongyaoMode.getInstance().paseData(data);
                iTodayCheckView.showListView(getAdapter(),DetailTodayCheckMode.getInstance().getCheckMtgBean().getMrd_remark());
                isrun=false;
            }

            @Override
            public void onFaild(int code, String Mgs) {
                isrun=false;
            }

            @Override
            public void onFinish() {
                iTodayCheckView.hideProgress();
            }
        });

    }

    public void reqCheckm(final Context context, final boolean showProgress, final String date, final String uerid) {

        if (!isrun) {
            isrun = true;
            // With showProgress false the mode is cleared before the check below. Whichever branch
            // then runs, the chain resets isrun without requesting the user's record.
            if(!showProgress){
                DetailTodayCheckMode.getInstance().clear();
            }
            // Tags already present: the tag request is skipped and, with showProgress true, the
            // record is fetched directly.
            if (DetailTodayCheckMode.getInstance().getCheckMtgBean() != null && DetailTodayCheckMode.getInstance().getCheckMtgBean().getItems() != null && DetailTodayCheckMode.getInstance().getCheckMtgBean().getItems().size() > 0) {
                if (showProgress) {
                    reqChecall2(context,date,uerid);
                } else {
                    isrun = false;
                }
            } else {
                // The tag list is requested for the login user's school and role.
                CheckParams checkParams = new CheckParams(context, "com.api.v1.school.mckrecord.findmcktag");
                checkParams.addData("sch_id", LoginMode.getIns().getUserBean().getSch_id());
                checkParams.addData("usr_role", LoginMode.getIns().getUserBean().getUsr_role());
                ApiManage.getApiManage().postHttp(context, checkParams, new IApiResponse() {
                    @Override
                    public void onStart() {
                        if (showProgress) {
                            iTodayCheckView.showProgress("");
                        }

                    }

                    @Override
                    public void onSuccess(int code, String data) {
                        DetailTodayCheckMode.getInstance().paseData(data);
                        if (showProgress) {
                            reqChecall2(context,date,uerid);
                        } else {
                            isrun = false;
                        }
                    }

                    @Override
                    public void onFaild(int code, String Mgs) {
                        isrun = false;
                    }

                    @Override
                    public void onFinish() {
                        if (showProgress) {
                            iTodayCheckView.hideProgress();
                        }
                    }
                });
            }
        }
    }


    public RecyclerView.Adapter<T> getAdapter() {
        if (myadapter == null) {
            // Built once and reused; item count and binding read the singleton's check items on
            // every call, so passing the same adapter to showListView after a data change shows
            // the new rows.
            myadapter = new RecyclerView.Adapter<T>() {
                @Override
                public T onCreateViewHolder(ViewGroup parent, int viewType) {
                    return iTodayCheckView.onCreateViewHolder(parent, viewType);
                }

                @Override
                public void onBindViewHolder(T holder, int position) {
                    iTodayCheckView.onBindViewHolder(holder, position, DetailTodayCheckMode.getInstance().getCheckMtgBean().getCheckItems().get(position));
                }

                @Override
                public int getItemCount() {

                    return DetailTodayCheckMode.getInstance().getCheckMtgBean().getCheckItems().size();
                }
            };
        }
        return myadapter;
    }

    /**
     * Toggles the check at this position in the shared mode, then redraws the whole list along
     * with the current remark.
     */
    public void checkChange(int position) {
        DetailTodayCheckMode.getInstance().changeCheck(position);
        iTodayCheckView.showListView(getAdapter(),DetailTodayCheckMode.getInstance().getCheckMtgBean().getMrd_remark());
    }

    /**
     * Only stores the remark in the shared bean; no request is sent here.
     */
    public void saveRemart(String s) {
        DetailTodayCheckMode.getInstance().getCheckMtgBean().setMrd_remark(s);
    }
}
