/*
 * Today check list contract. The view shows an adapter under a title, creates holders, and binds
 * each CheckMtgBean.MtgItem at its position.
 */
package com.code.check.view;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.code.check.bean.CheckMtgBean;
import com.brasazo.view.IBaseAdapterView;

public interface ITodayCheckView<T extends android.support.v7.widget.RecyclerView.ViewHolder> extends IBaseAdapterView {
    void showListView(RecyclerView.Adapter<T> adapter,String title);
    T onCreateViewHolder(ViewGroup parent, int viewType);

    void onBindViewHolder(T holder,  int position, CheckMtgBean.MtgItem item);

}
