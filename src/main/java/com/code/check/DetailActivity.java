/*
 * Hosts a single DetailFragment in R.id.parent, created only when no fragment with its tag exists,
 * so a fragment restored after recreation is reused.
 */
package com.code.check;

import android.app.Activity;
import android.os.Bundle;

import com.example.wkevolve.act.R;

public class DetailActivity extends BaseProgressActivity {
    DetailFragment detailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail2);
        showFragment(this);
    }

    public void showFragment(Activity activity) {
        if (getSupportFragmentManager().findFragmentByTag(DetailFragment.class.getName()) == null) {
            detailFragment = new DetailFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.parent, detailFragment, DetailFragment.class.getName()).commitAllowingStateLoss();
        }
    }
}
