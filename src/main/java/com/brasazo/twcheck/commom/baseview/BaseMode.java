/*
 * Keeps the fragment passed at construction, readable through the public field or
 * getBaseFragment().
 */
package com.brasazo.twcheck.commom.baseview;

public class BaseMode  {
    public BaseFragment baseFragment;
    public BaseMode(BaseFragment fragment){
        this.baseFragment = fragment;
    }
    public BaseFragment getBaseFragment(){
        return  baseFragment;
    }
}
