/*
 * Edit screen contract with progress, showing a name and a save-success callback.
 */
package com.code.check.view;

public interface IEditView extends  IBaseView {
    void showName(String name);

    void onsaveSuccess();
}
