/*
 * Main view contract with progress, showing the right fragment and opening editing.
 */
package com.code.check.view;

public interface IMainVIew extends  IBaseView {
   void  showRightFragment();

    void showEditAvtivity();
}
