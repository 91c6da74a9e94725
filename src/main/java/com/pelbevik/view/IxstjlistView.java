/*
 * View contract for a RecyclerView list of XstjlistBean items: a detail load with a refresh flag
 * and class, grade and date, plus creation and binding of typed holders and adapter display.
 */
package com.pelbevik.view;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.pelbevik.bean.XstjlistBean;
import com.brasazo.view.IBaseAdapterView;

public interface IxstjlistView<T extends RecyclerView.ViewHolder> extends IBaseAdapterView {
    void getDetail(boolean isRefresh,String cls_id,String grad_id,String date_time);
     T onCreateViewHolder(ViewGroup parent, int viewType) ;
    void onBindViewHolder(T holder, int position, XstjlistBean.Item itme);
    void showListView(RecyclerView.Adapter<T> adapter);
}
