/*
 * Right-hand list contract for StudenDetailItem rows. Besides creating and binding holders, the
 * view selects an item by index, refreshes a string array and its data, and returns a result
 * string.
 */
package com.code.check.view;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.code.check.bean.StudenDetailItem;
import com.brasazo.view.IBaseAdapterView;

public interface IRightListView<T extends RecyclerView.ViewHolder> extends IBaseAdapterView {
    void showListView(RecyclerView.Adapter<T> adapter, String[] leftStringArr);
    void refListview(String[] arr);
    T onCreateViewHolder(ViewGroup parent, int viewType);
    StudenDetailItem getSelectBean();
    void setSelect(int i);
    void onBindViewHolder(T holder, int position, StudenDetailItem item);
    void refDatas(boolean isACTION_UP);
    String getResult();
}
