/*
 * Hosts XsTjListFragment in the parent container of activity_cccj; the fragment reads its cls_id,
 * status, date and title extras from this activity's intent.
 */
package com.pelbevik.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.example.wkevolve.act.R;

/**
 * 考勤详情
 */
public class XsTjListActivity extends FragmentActivity {
    XsTjListFragment xsMoutTjFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cccj);
        showFragment(this);
    }

    public void showFragment(Activity activity) {
        // The tag lookup stops a fragment restored on recreation from being added twice;
        // commitAllowingStateLoss does not throw if state was already saved.
        if (getSupportFragmentManager().findFragmentByTag(XsTjListFragment.class.getName()) == null) {
            xsMoutTjFragment = new XsTjListFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.parent, xsMoutTjFragment, XsTjListFragment.class.getName()).
                    commitAllowingStateLoss();
        }
    }
}
