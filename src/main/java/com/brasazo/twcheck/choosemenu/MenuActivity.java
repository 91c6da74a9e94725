/*
 * Activity that inflates the shared container layout and places a ChooseMenuFragment, created with
 * null arguments, into R.id.root without a back-stack entry.
 */
package com.brasazo.twcheck.choosemenu;

import android.os.Bundle;

import com.example.wkevolve.act.R;
import com.brasazo.twcheck.commom.baseview.BaseActivity;

public class MenuActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coomom);
        replaceFragment(ChooseMenuFragment.newInstance(null),R.id.root,false);
    }
}
