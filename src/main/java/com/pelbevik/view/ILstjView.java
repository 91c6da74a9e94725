/*
 * View contract that supplies class, grade and date filters and receives LsTjBean rows.
 */
package com.pelbevik.view;

import com.code.check.view.IBaseView;
import com.pelbevik.bean.LsTjBean;

import java.util.ArrayList;

public interface ILstjView extends IBaseView {
    String getClsId();
     String getGradId();
     String getDate_Time();
     void showTjView(ArrayList<LsTjBean> data);
}
