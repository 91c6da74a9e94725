/*
 * Show and hide progress contract, extended by several view interfaces here.
 */
package com.code.check.view;

public interface IBaseView {
   void showProgress(String msg);
   void hideProgress();
}
