/*
 * Adds layout, view setup, top-bar and navigation hooks to IBaseView. BaseFragment calls
 * getLayoutId, initView and initData in that order.
 */
package com.brasazo.twcheck.commom.baseview;

import android.view.View;

public interface IBaseFragment extends IBaseView{

    int getLayoutId();

    void initView(View root);
    public void  initBack(int res_id,View.OnClickListener click);
    void luanchFragment(BaseFragment fragmentClass);
    public void initTopBar(String title);
    public void  initData();
}
