/*
 * Shows a four-column grid of toggle buttons plus a remark field, both driven by
 * TodayCheckPresent. The presenter is created in onCreateView and starts its load with reqChecall.
 * It delivers the adapter and the saved remark through showListView, and it builds and fills each
 * button through onCreateViewHolder and onBindViewHolder. Button taps go to checkChange by
 * position, and every edit of the remark goes to saveRemart.
 */
package com.code.check;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.code.check.bean.CheckMtgBean;
import com.code.check.present.TodayCheckPresent;
import com.code.check.view.ITodayCheckView;
import com.example.wkevolve.act.R;

public class TodayCheckFragment extends Fragment implements ITodayCheckView<TodayCheckFragment.TodayCheckViewHolder> {
    /**
     * Returns a new fragment on each call, so no host shares an instance.
     */
    public static TodayCheckFragment getInstance() {
        return new TodayCheckFragment();
    }

    RecyclerView recy_list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_todycheck, container, false);
        recy_list = (RecyclerView) v.findViewById(R.id.recy_list);
        todayCheckPresent = new TodayCheckPresent<>(this);
        edit_maisou = (EditText)v.findViewById(R.id.edit_maisou);
        edit_maisou.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

               // Runs on every change, including the setText in showListView, so filling in the
               // loaded remark also sends it back to saveRemart unchanged.
               todayCheckPresent.saveRemart(s.toString());
            }
        });
        // Called after edit_maisou and its watcher are set up, because showListView writes into
        // that field.
        todayCheckPresent.reqChecall(getActivity());
        return v;
    }


    TodayCheckPresent todayCheckPresent;

    EditText edit_maisou;
    /**
     * No progress indicator is shown here; both progress callbacks do nothing.
     */
    @Override
    public void showProgress(String message) {

    }

    @Override
    public void hideProgress() {

    }


    @Override
    public TodayCheckViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TodayCheckViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.check_item, parent, false));

    }

    @Override
    public void onBindViewHolder(TodayCheckViewHolder holder, final int position, CheckMtgBean.MtgItem bean) {
        // Checked items get the red background and unchecked ones the green, and both cases are
        // set so a recycled button shows the right state.
        if(bean.isCheck()){
            holder.button.setBackgroundResource(R.drawable.red_button_background);
        }else {
            holder.button.setBackgroundResource(R.drawable.green_button_background);
        }
        holder.button.setText(bean.getMtg_name());
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes only the bound position; the presenter decides the new checked state.
                todayCheckPresent.checkChange(position);
            }
        });
    }

    @Override
    public void showListView(RecyclerView.Adapter<TodayCheckViewHolder> myadapter, String remark) {
        // Four buttons per row; a new layout manager is made on each call, replacing any earlier
        // one.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),4);
        recy_list.setLayoutManager(gridLayoutManager);
        recy_list.setAdapter(myadapter);
        edit_maisou.setText(remark);
    }


    class TodayCheckViewHolder extends RecyclerView.ViewHolder {
        Button button;
        public TodayCheckViewHolder(View view) {
            super(view);
            button = (Button) view.findViewById(R.id.button);
        }
    }


}
