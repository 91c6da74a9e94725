/*
 * Hosts a single LstjFragment in the R.id.parent container of its layout.
 */
package com.pelbevik.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.code.check.BaseProgressActivity;
import com.example.wkevolve.act.R;

public class LsTJActivity extends BaseProgressActivity {
    LstjFragment huiZongFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lstj);
        showFragment(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void showFragment(final Activity activity) {
        // The tag lookup stops a fragment that was restored after recreation from being replaced
        // by a duplicate. commitAllowingStateLoss lets the transaction go through even after the
        // activity state has been saved.
        if (getSupportFragmentManager().findFragmentByTag(LstjFragment.class.getName()) == null) {
            huiZongFragment = new LstjFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.parent, huiZongFragment, LstjFragment.class.getName())
                    .commitAllowingStateLoss();
        }
    }


}
