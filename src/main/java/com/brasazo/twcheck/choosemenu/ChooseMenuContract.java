/*
 * Nests the model, presenter, callback and view interfaces of one page inside a holder class; the
 * model's two request methods take the position as a String and answer through the
 * IPageResultCallBack passed to each call.
 */
package com.brasazo.twcheck.choosemenu;

import android.content.Context;

import com.brasazo.bean.ModuleBean;
import com.brasazo.twcheck.commom.baseview.IBaseView;

import java.util.ArrayList;

public class ChooseMenuContract {

    public interface IPageMode {
        boolean isGetSdudent(int gradPos);

        void init();

        void requestResult(Context context, String gradPos, IPageResultCallBack call);
        void requestResultT(Context context, String grapPos, IPageResultCallBack call);

    }

    public interface IPagePresenter {
        void requestData(int gradPos);

    }

    public interface IPageResultCallBack {

        void onResult(int gardPos, ArrayList<ModuleBean> list, boolean first, int dataNum);

        void onFaied();
    }

    public interface IPageView extends IBaseView {
        void onSucess(int gardPos, boolean isEmpty, int studentsNum);

        void onFailed();

        @Override
        void onBack();

    }
}
