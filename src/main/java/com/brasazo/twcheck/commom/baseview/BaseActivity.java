/*
 * Hosts BaseFragment screens in R.id.root and tags each one with its class name so it can be found
 * again later. Fragments drive navigation through OnFragmentInteractionListener. Action 1 adds a
 * fragment unless one with the same tag already exists. Action 2 either pops the back stack or
 * removes the sender by tag, depending on addToBackStack. Because addToBackStack starts as true
 * and nothing shown here changes it, launched fragments go onto the back stack and closing one
 * pops it.
 */
package com.brasazo.twcheck.commom.baseview;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.example.wkevolve.act.R;
import com.brasazo.bean.FragmentEvent;

public class BaseActivity extends FragmentActivity implements BaseFragment.OnFragmentInteractionListener{
    /**
     * Sets both how luanchFragment adds a fragment and how action 2 undoes it. Popping only
     * reverses a launch if that launch was recorded on the back stack, so the two behaviours must
     * stay in step.
     */
    boolean addToBackStack =  true;
    public void luanchFragment(BaseFragment fragment) {

        // Skips the add when a fragment of this fragment's class is already present; add and
        // replace tag by class name.
        if(getSupportFragmentManager().findFragmentByTag(fragment.getClass().getName())==null) {
            addFragment(fragment, R.id.root, addToBackStack);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        }

    @Override
    protected void onPause() {
        super.onPause();

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    public boolean removeFragment(String tag){
        Fragment fra = getSupportFragmentManager().findFragmentByTag(tag);
        if(fra!=null){
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state. The result is true only when a fragment with that tag existed.
            getSupportFragmentManager().beginTransaction().remove(fra).commitAllowingStateLoss();
            return true;
        }else{
            return false;
        }


    }
    /**
     * Tags the fragment with its class name, which lets luanchFragment's duplicate check see
     * replaced fragments too. Plain commit() throws IllegalStateException if it is called after
     * onSaveInstanceState.
     */
    public void replaceFragment(BaseFragment baseFragment,int id,boolean addBackStack){
        if(addBackStack){
            getSupportFragmentManager().beginTransaction()
                    .addToBackStack(null)
                    .replace(id,baseFragment,baseFragment.getClass().getName())
                    .commit();
        }else {
            getSupportFragmentManager().beginTransaction()
                    .replace(id,baseFragment,baseFragment.getClass().getName())
                    .commit();
        }

    }
    /**
     * Adding keeps earlier fragments in the container underneath the new one, with a fade
     * transition. With addBackStack set, Back or popBackStack removes the added fragment again.
     */
    public void addFragment(BaseFragment baseFragment,int id,boolean addBackStack){
        if(addBackStack){
            getSupportFragmentManager().beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .addToBackStack(null)
                    .add(id,baseFragment,baseFragment.getClass().getName())
                    .commit();
        }else {
            getSupportFragmentManager().beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .add(id,baseFragment,baseFragment.getClass().getName())
                    .commit();
        }

    }
    // action 1 launches a fragment, action 2 removes one
    @Override
    public void onFragmentInteraction(FragmentEvent msg) {
        if(msg.getAction()== 1){
            luanchFragment(msg.getFragment());
        }else if(msg.getAction()== 2){
            // popBackStack reverses the most recent back-stack transaction, whichever fragment
            // sent the event. Without the back stack, the sender is removed by its own tag.
            if(addToBackStack) {
                getSupportFragmentManager().popBackStack();
            }else{
                removeFragment(msg.getFragment().getTag());
            }
        }

    }
}
