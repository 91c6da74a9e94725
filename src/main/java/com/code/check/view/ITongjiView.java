/*
 * List contract for TongJiBean items. The view takes a layout manager and an adapter, creates and
 * binds holders, and supplies id strings and two date strings.
 */
package com.code.check.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.code.check.bean.TongJiBean;
import com.brasazo.view.IBaseAdapterView;

public interface ITongjiView<T extends android.support.v7.widget.RecyclerView.ViewHolder> extends IBaseAdapterView {
    void showListView( LinearLayoutManager linearLayoutManager ,RecyclerView.Adapter<T> adapter);
    T onCreateViewHolder(ViewGroup parent, int viewType);
    void onBindViewHolder(T holder,       int position,       TongJiBean.Item dataBean);
    String getGradId();
    String getDateTime();
    String getCls_id();
    /**
     * This second date string is kept separate from getDateTime.
     */
    String getDateTime2();
}
