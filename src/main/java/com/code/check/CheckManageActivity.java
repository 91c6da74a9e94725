/*
 * Hosts a RightListFragment in R.id.parent and registers itself as that list's view, so a selected
 * item arrives in showItemDetail and opens a HistoryFragment for that user on top. Progress
 * callbacks do nothing here.
 */
package com.code.check;

import android.app.Activity;
import android.os.Bundle;

import com.code.check.bean.StudenDetailItem;
import com.code.check.view.IMagnageVIew;
import com.example.wkevolve.act.R;

public class CheckManageActivity extends BaseProgressActivity implements IMagnageVIew {

    HistoryFragment historyFragment;
    RightListFragment rightListFragment;
    @Override
    protected  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkmanage);
        showFragment(this);
    }

    @Override
    public void showProgress(String message) {

    }

    @Override
    public void hideProgress() {

    }
    //显示历史
    @Override
    public void showItemDetail(StudenDetailItem bean) {
        showHis(bean);
    }
    public void showHis(StudenDetailItem bean) {
        // Only one history fragment is added at a time; back pops it, because the transaction is
        // added to the back stack.
        if (getSupportFragmentManager().findFragmentByTag(HistoryFragment.class.getName()) == null) {
            historyFragment = new HistoryFragment();
            historyFragment.setUid(bean.getUsr_id());
            historyFragment.setName(bean.getUsr_name());
            // The title is the selected user's name followed by the history suffix.
            historyFragment.setTitle(bean.getUsr_name()+"的晨检历史");
            getSupportFragmentManager().beginTransaction().add(R.id.parent, historyFragment,
                    HistoryFragment.class.getName()).addToBackStack(null).commitAllowingStateLoss();
        }
    }
    public void showFragment(Activity activity){
        // replace removes whatever sits in R.id.parent; the tag check leaves a fragment that is
        // already present in place.
        if (getSupportFragmentManager().findFragmentByTag(RightListFragment.class.getName()) == null) {
            rightListFragment = new RightListFragment();
            rightListFragment.setiMainVIew(this);
            getSupportFragmentManager().beginTransaction().replace(R.id.parent,rightListFragment,RightListFragment.class.getName()).commitAllowingStateLoss();
        }
    }
}
