/*
 * Shows a HuizongBean list with a refCr flag and exposes id and date strings.
 */
package com.code.check.view;

import com.code.check.bean.HuizongBean;

import java.util.ArrayList;

public interface IHuiZongView extends IBaseView  {
    void showTjView(ArrayList<HuizongBean> listBean, boolean refCr);


    String getGradId();

    String getClsId();

    String getDate_Time();
}
