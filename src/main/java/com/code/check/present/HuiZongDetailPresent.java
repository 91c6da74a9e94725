/*
 * Presenter for a summary-detail list of users held in HuizongDetailMode, filtered by the grade
 * and class from the view and the date and tag result from HuiZongMode. reqHZdetail wires a layout
 * manager and the adapter, and refHZdetail fetches the rows. After setSelect records a tapped row,
 * reqCheckm loads tag definitions into TodayCheckMode if they are missing. reqChecall then loads
 * that user's record into TodayCheckMode and YongyaoMode before opening the edit screen.
 * refHZdetail and the reqCheckm chain share one isrun flag, so each blocks the other while
 * pending.
 */
package com.code.check.present;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.code.check.bean.HuizongDetailBean;
import com.code.check.mode.HuiZongMode;
import com.code.check.mode.HuizongDetailMode;
import com.code.check.mode.LoginMode;
import com.code.check.mode.TodayCheckMode;
import com.code.check.mode.YongyaoMode;
import com.code.check.view.IHuizongDetailView;
import com.brasazo.api.ApiManage;
import com.brasazo.api.CheckParams;
import com.brasazo.api.IApiResponse;

public class HuiZongDetailPresent<T extends RecyclerView.ViewHolder> {


    IHuizongDetailView<T> ihuixongdetailView;

    RecyclerView.Adapter<T> myadapter;
    LinearLayoutManager linearLayoutManager;

    /**
     * Shared busy flag: refHZdetail clears it in onFinish, and the reqCheckm chain clears it in
     * its success and failure callbacks.
     */
    boolean isrun;

    public HuiZongDetailPresent(IHuizongDetailView iTongjiView) {
        ihuixongdetailView = iTongjiView;
    }

    /**
     * Built once; item count and binding read HuizongDetailMode's items on every call, so
     * refreshing after a parse needs no new adapter.
     */
    public RecyclerView.Adapter<T> getAdapter() {
        if (myadapter == null) {
            myadapter = new RecyclerView.Adapter<T>() {
                @Override
                public T onCreateViewHolder(ViewGroup parent, int viewType) {
                    return ihuixongdetailView.onCreateViewHolder(parent, viewType);
                }

                @Override
                public void onBindViewHolder(T holder, int position) {
                    ihuixongdetailView.onBindViewHolder(holder, position, HuizongDetailMode.getInstance().getHuizongBean().getItems().get(position));
                }

                @Override
                public int getItemCount() {

                    return HuizongDetailMode.getInstance().getHuizongBean().getItems().size();
                }
            };
        }

        return myadapter;
    }

    /**
     * Only wires the view, using a new LinearLayoutManager on each call and the single adapter; no
     * request is made.
     */
    public void reqHZdetail(final Context context) {
        linearLayoutManager = new LinearLayoutManager(context);
        ihuixongdetailView.showListView(linearLayoutManager, getAdapter());

    }


    /**
     * HuiZongMode must already hold a date and a selected item, since its id and result become the
     * mck_tag_id and result filters; the user sent is the logged-in user.
     */
    public void refHZdetail(final Context context) {
        if (!isrun) {
            isrun = true;
            CheckParams checkParams = new CheckParams(context, "com.api.v2.mckrecord.mck.user.detail");
            checkParams.addData("sch_id", LoginMode.getIns().getUserBean().getSch_id());
            checkParams.addData("user_id", LoginMode.getIns().getUserBean().getUsr_id());
            checkParams.addData("gra_id", ihuixongdetailView.getGradId());
            checkParams.addData("cls_id",ihuixongdetailView.getCls_id());
            checkParams.addData("date", HuiZongMode.getInstance().getSdate());
            checkParams.addData("mck_tag_id", HuiZongMode.getInstance().getSitem().getId());
            checkParams.addData("result", HuiZongMode.getInstance().getSitem().getResult());

            ApiManage.getApiManage().postHttp(context, checkParams, new IApiResponse() {
                @Override
                public void onStart() {
                    ihuixongdetailView.showProgress("");
                }

                @Override
                public void onSuccess(int code, String data) {


                    HuizongDetailMode.getInstance().paseData(data);
                    // reflist gets the same adapter, which now reads the freshly parsed items.
                    ihuixongdetailView.reflist(getAdapter());

                }

                @Override
                public void onFaild(int code, String Mgs) {

                }

                @Override
                public void onFinish() {
                    ihuixongdetailView.hideProgress();
                    // Resetting isrun in onFinish covers both success and failure.
                    isrun = false;
                }
            });
        }


    }


    /**
     * Call setSelect first, because the user id comes from HuizongDetailMode's selected item. Both
     * modes are parsed before showEditAvtivity, so the edit screen, which EditPresent submits from
     * TodayCheckMode and YongyaoMode, finds them filled.
     */
    public void reqChecall(final Context context) {
        CheckParams checkParams = new CheckParams(context, "com.api.v2.mckrecord.user.date.find");
        checkParams.addData("sch_id", LoginMode.getIns().getUserBean().getSch_id());
        checkParams.addData("user_id", HuizongDetailMode.getInstance().getSelectitem().getUsr_id());
        checkParams.addData("date", HuiZongMode.getInstance().getSdate());
        ApiManage.getApiManage().postHttp(context, checkParams, new IApiResponse() {

            @Override
            public void onStart() {
                ihuixongdetailView.showProgress("");
            }

            @Override
            public void onSuccess(int code, String data) {
                TodayCheckMode.getInstance().paseData2(data);
                YongyaoMode.getInstance().paseData(data);
                ihuixongdetailView.showEditAvtivity();
                // Clears the isrun that reqCheckm set before chaining here.
                isrun = false;

            }

            @Override
            public void onFaild(int code, String Mgs) {

                isrun = false;
            }

            @Override
            public void onFinish() {
                ihuixongdetailView.hideProgress();
            }
        });

    }

    /**
     * When TodayCheckMode already has items the tag request is skipped. With showProgress false
     * the method stops after tags and resets isrun, so that mode only preloads them. With
     * showProgress true it goes on to reqChecall for the selected user.
     */
    public void reqCheckm(final Context context, final boolean showProgress) {

        if (!isrun) {
            isrun = true;
            if (TodayCheckMode.getInstance().getCheckMtgBean() != null && TodayCheckMode.getInstance().getCheckMtgBean().getItems() != null && TodayCheckMode.getInstance().getCheckMtgBean().getItems().size() > 0) {
                if (showProgress) {
                    reqChecall(context);
                } else {
                    isrun = false;
                }
            } else {
                CheckParams checkParams = new CheckParams(context, "com.api.v1.school.mckrecord.findmcktag");
                checkParams.addData("sch_id", LoginMode.getIns().getUserBean().getSch_id());
                checkParams.addData("usr_role", LoginMode.getIns().getUserBean().getUsr_role());
                ApiManage.getApiManage().postHttp(context, checkParams, new IApiResponse() {
                    @Override
                    public void onStart() {
                        if (showProgress) {
                            ihuixongdetailView.showProgress("");
                        }

                    }

                    @Override
                    public void onSuccess(int code, String data) {
                        TodayCheckMode.getInstance().paseData(data);
                        if (showProgress) {
                            reqChecall(context);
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
                        if (showProgress){
                            ihuixongdetailView.hideProgress();
                        }
                    }
                });
            }
        }
    }

    /**
     * Records the tapped row in the shared mode, where reqChecall later reads its user id.
     */
    public void setSelect(HuizongDetailBean.Item select) {
        HuizongDetailMode.getInstance().setSelectitem(select);
    }


}
