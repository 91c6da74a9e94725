/*
 * Base for fragment screens. onCreateView inflates getLayoutId() and then calls
 * hideDialogProgress, initView and initData in that order, so views found in initView are ready
 * when initData runs. Navigation is handed to the host activity. onAttach requires the context to
 * implement OnFragmentInteractionListener, and luanchFragment and onBack wrap a fragment in a
 * FragmentEvent with action 1 or 2. onDetach clears the listener, so events sent after detaching
 * are dropped. The toast and progress methods do nothing at this level.
 */
package com.brasazo.twcheck.commom.baseview;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasazo.bean.FragmentEvent;

public abstract class BaseFragment extends Fragment implements IBaseFragment{
    private OnFragmentInteractionListener mListener;
    /**
     * Both top-bar views are null-checked before use, so on a layout without a top bar initTopBar
     * and initBack do nothing.
     */
    TextView topbar_title;
    ImageView topbar_back;
    private Bundle args;
    @Override
    public void showToast(String msg) {

    }

    @Override
    public void showDialogProgress(String msg) {
    }

    @Override
    public void hideDialogProgress() {

    }

    @Override
    public BaseFragment getThisFragment() {
        return this;
    }

    @Override
    public void initBack(int res_id,View.OnClickListener click){
        if(topbar_back!=null){
            // A res_id of 0 keeps the current image, but the button is still shown and given the
            // click listener.
            if(res_id!=0){
                topbar_back.setImageResource(res_id);
            }
            topbar_back.setVisibility(View.VISIBLE);
            topbar_back.setOnClickListener(click);
        }
    }
    @Override
    public void luanchFragment(BaseFragment fragmentClass) {
        // action 1: launch fragment
        FragmentEvent f = new FragmentEvent(1);
        f.setFragment(fragmentClass);
        sendMsgToActivity(f);
    }
    @Override
    public void initTopBar(String title){
        if(topbar_title!=null){
            topbar_title.setText(title);
        }
    }
    @Override
    public void onBack(){
        // action 2: remove fragment
        FragmentEvent f = new FragmentEvent(2);
        f.setFragment(this);
        sendMsgToActivity(f);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View v = inflater.inflate(getLayoutId(), container, false);
        hideDialogProgress();
        initView(v);
        initData();
        return v;

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        args = getArguments();
    }

    public void sendMsgToActivity(FragmentEvent bean){
        // mListener is null before onAttach and after onDetach, and in those states the event is
        // ignored.
        if (mListener != null) {
            mListener.onFragmentInteraction(bean);
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // Failing at attach time makes a host without the listener show up at once, rather
            // than letting navigation calls be ignored without notice.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(FragmentEvent msg);
    }
}
