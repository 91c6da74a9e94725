/*
 * Login view contract that reads the name and password, fills them in and hides input.
 */
package com.code.check.view;

public interface IloginView extends  IBaseView{
    String getPassword();
    String getName();

    void hideInput();

    void showName(String name);

    void showPass(String pass);
}
