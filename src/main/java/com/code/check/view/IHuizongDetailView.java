/*
 * Detail list contract that is generic over the holder type. The view receives a layout manager
 * with the adapter, creates holders, binds HuizongDetailBean items and supplies two id strings.
 */
package com.code.check.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.code.check.bean.HuizongDetailBean;
import com.brasazo.view.IBaseAdapterView;

public interface IHuizongDetailView<T extends android.support.v7.widget.RecyclerView.ViewHolder> extends IBaseAdapterView {
    void showListView(LinearLayoutManager linearLayoutManager , RecyclerView.Adapter<T> adapter);
    /**
     * Unlike showListView, this takes only the adapter, with no layout manager.
     */
    void reflist(RecyclerView.Adapter<T> adapter);
    T onCreateViewHolder(ViewGroup parent, int viewType);

    void onBindViewHolder(T holder, int position, HuizongDetailBean.Item dataBean);

    String getGradId();

    String getCls_id();

    void showEditAvtivity();
}
