/*
 * List contract for YongyaoBean items. The view is handed a layout manager along with the adapter,
 * and it creates holders and binds the items.
 */
package com.code.check.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.code.check.bean.YongyaoBean;
import com.brasazo.view.IBaseAdapterView;

public interface IYongyaoView<T extends android.support.v7.widget.RecyclerView.ViewHolder> extends IBaseAdapterView {
    void showListView( LinearLayoutManager linearLayoutManager ,RecyclerView.Adapter<T> adapter);
    T onCreateViewHolder(ViewGroup parent, int viewType);
    /**
     * itemRight is an extra int passed in with each bound item.
     */
    void onBindViewHolder(T holder,  int position,  YongyaoBean.Item dataBean, int itemRight);


}
