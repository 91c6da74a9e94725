/*
 * History list contract that is generic over the RecyclerView holder type, so the view creates
 * holders and binds HistoryBean items for an adapter it is handed.
 */
package com.code.check.view;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.code.check.bean.HistoryBean;
import com.brasazo.view.IBaseAdapterView;

public interface IHistoryView<T extends android.support.v7.widget.RecyclerView.ViewHolder> extends IBaseAdapterView {
    void showListView(RecyclerView.Adapter<T> adapter, int marginHeight);
    void getDetail(boolean isrefresh,String name, String id, String dateTime);
    T onCreateViewHolder(ViewGroup parent, int viewType);

    /**
     * Binding receives the item already resolved for the given position.
     */
    void onBindViewHolder(T holder,  int position, HistoryBean.Item item);
}
