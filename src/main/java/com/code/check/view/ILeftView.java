/*
 * Left-side list contract for ClassBean entries. The view creates and binds holders, changes a
 * selected position, and returns the selected class.
 */
package com.code.check.view;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.code.check.bean.ClassBean;
import com.brasazo.view.IBaseAdapterView;

public interface ILeftView<T extends RecyclerView.ViewHolder> extends IBaseAdapterView {
    void showListView();
    void changeSelectItem(int pos);
    T onCreateViewHolder(ViewGroup parent, int viewType);

    void onBindViewHolder(T holder,  int position, ClassBean mBean, int checkPos);

    ClassBean getSelectClass();
}
