/*
 * Presenter that asks the page model for data at a given level and passes the outcome to the view
 * as success or failure. The constructor gets the model from ChooseMenuMode.getIns() and calls
 * init() on it. requestData chooses between requestResult and requestResultT using
 * isGetSdudent(level). Each request takes its Context from the view's fragment at call time.
 * requestDatastud follows the same two paths.
 */
package com.brasazo.twcheck.choosemenu;

import android.content.Context;

import com.brasazo.bean.ModuleBean;

import java.util.ArrayList;

public class ChooseMenuPresent  implements  ChooseMenuContract.IPagePresenter{
    ChooseMenuContract.IPageView iPageView;
    Context mContext;
    ChooseMenuContract.IPageMode pageModel;
    public ChooseMenuPresent(ChooseMenuContract.IPageView iPageView) {
        this.iPageView = iPageView;
        // The model is fetched rather than constructed here, and init() runs again each time a
        // presenter is created.
        pageModel = ChooseMenuMode.getIns();
        pageModel.init();
    }
    @Override
    public void requestData(final int leve) {
        // The level is sent as a string, so 3 becomes "3". getContext() returns null for a
        // fragment that is not attached, so call these methods only while the view's fragment is
        // attached.
        if(pageModel.isGetSdudent(leve)) {
            pageModel.requestResult(iPageView.getThisFragment().getContext(), leve+"", new ChooseMenuContract.IPageResultCallBack() {
                @Override
                public void onResult(int item, ArrayList<ModuleBean> data,boolean isbuy,int paymode) {
                    // On this path the view gets the item number reported by the model.
                    iPageView.onSucess( item, isbuy,paymode);
                }

                @Override
                public void onFaied() {
                    iPageView.onFailed();
                }
            });
        }else{
            pageModel.requestResultT(iPageView.getThisFragment().getContext(), leve+"", new ChooseMenuContract.IPageResultCallBack() {
                @Override
                public void onResult(int item, ArrayList<ModuleBean> data,boolean isbuy,int paymode) {
                    // On this path the view gets the requested level rather than the callback's
                    // item. leve is final so the anonymous callback can capture it.
                    iPageView.onSucess( leve, isbuy,paymode);
                }

                @Override
                public void onFaied() {
                    iPageView.onFailed();
                }
            });
        }
    }


    /**
     * Branches on isGetSdudent and reports item or level in the same way as requestData.
     */
    public void requestDatastud(final int leve){
        if(pageModel.isGetSdudent(leve)) {
            pageModel.requestResult(iPageView.getThisFragment().getContext(), leve+"", new ChooseMenuContract.IPageResultCallBack() {
                @Override
                public void onResult(int item, ArrayList<ModuleBean> data,boolean isbuy,int paymode) {
                    iPageView.onSucess( item, isbuy,paymode);
                }

                @Override
                public void onFaied() {
                    iPageView.onFailed();
                }
            });
        }else{
            pageModel.requestResultT(iPageView.getThisFragment().getContext(), leve+"", new ChooseMenuContract.IPageResultCallBack() {
                @Override
                public void onResult(int item, ArrayList<ModuleBean> data,boolean isbuy,int paymode) {
                    iPageView.onSucess( leve, isbuy,paymode);
                }

                @Override
                public void onFaied() {
                    iPageView.onFailed();
                }
            });
        }
    }




}
