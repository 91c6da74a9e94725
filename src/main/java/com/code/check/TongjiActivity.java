/*
 * Hosts TongJiFragment in the R.id.parent container. A fragment is added only when none with the
 * class-name tag exists, so a fragment restored after recreation is reused rather than stacked
 * twice.
 */
package com.code.check;

import android.app.Activity;
import android.os.Bundle;

import com.example.wkevolve.act.R;

public class TongjiActivity extends BaseProgressActivity{
    TongJiFragment tongJiFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tongji);
        showFragment(this);
    }

    public void showFragment(Activity activity) {
        if (getSupportFragmentManager().
                findFragmentByTag(TongJiFragment.class.getName()) == null) {
            tongJiFragment = new TongJiFragment();
            // commitAllowingStateLoss commits even after state has been saved.
            getSupportFragmentManager().beginTransaction().
                    replace(R.id.parent, tongJiFragment,
                            TongJiFragment.class.getName()).commitAllowingStateLoss();
        }
    }
}
