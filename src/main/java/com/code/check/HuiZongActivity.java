/*
 * Hosts the summary screen: it puts a HuiZongFragment into R.id.parent and, when asked through
 * showDetail, adds a HuizongDetailFragment on top with a back-stack entry. Both fragments get this
 * activity as their callback through setIh. When a result with code 123321 comes back, both are
 * refreshed. ondes refreshes only the summary, and only when the ifrefhuizong flag is set.
 */
package com.code.check;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.wkevolve.act.R;
import com.brasazo.view.EndlessRecyclerOnScrollListener;

public class HuiZongActivity extends BaseProgressActivity implements EndlessRecyclerOnScrollListener.IHuizongActivityView {

    HuiZongFragment huiZongFragment;
    HuizongDetailFragment huizongDetailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hui_zong);
        showFragment(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // refdate and refDate are called on both fields directly, so both fragments must already
        // have been created.
        if (resultCode == 123321) {


            huiZongFragment.refdate();
            huizongDetailFragment.refDate();
        }
    }


    boolean ischange;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reuses fragments that the manager already holds, as after the activity is recreated, and
     * hands this activity to them again as the callback. Otherwise it creates the summary
     * fragment. commitAllowingStateLoss lets the commit go through even after the state has been
     * saved.
     */
    public void showFragment(Activity activity) {
        if (getSupportFragmentManager().findFragmentByTag(HuiZongFragment.class.getName()) == null) {
            huiZongFragment = new HuiZongFragment();
            huiZongFragment.setIh(this);
            getSupportFragmentManager().
                    beginTransaction().
                    replace(R.id.parent, huiZongFragment, HuiZongFragment.class.getName()).commitAllowingStateLoss();
        } else {
            huiZongFragment = (HuiZongFragment) getSupportFragmentManager().findFragmentByTag(HuiZongFragment.class.getName());
            huiZongFragment.setIh(this);
            huizongDetailFragment = (HuizongDetailFragment) getSupportFragmentManager().findFragmentByTag(HuizongDetailFragment.class.getName());
        }
    }

    /**
     * Cleared each time a detail fragment is added and read by ondes to decide whether the summary
     * should reload.
     */
    boolean ifrefhuizong;

    /**
     * The tag check adds at most one detail fragment. It uses add rather than replace so the
     * summary stays below it, and the back-stack entry lets Back remove it.
     */
    public void showDeFragment(Activity activity) {
        if (getSupportFragmentManager().findFragmentByTag(HuizongDetailFragment.class.getName()) == null) {
            ifrefhuizong = false;
            huizongDetailFragment = new HuizongDetailFragment();
            huizongDetailFragment.setIh(this);
            getSupportFragmentManager().
                    beginTransaction().addToBackStack(null)
                    .add(R.id.parent, huizongDetailFragment, HuizongDetailFragment.class.getName()).commitAllowingStateLoss();
        }
    }


    @Override
    public void showProgress(String message) {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void showDetail() {
        showDeFragment(this);
    }

    @Override
    public void ondes() {

        if (ifrefhuizong) {
            huiZongFragment.refdate();
        }
    }
}
