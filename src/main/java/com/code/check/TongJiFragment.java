/*
 * Shows a statistics list filtered by a class and by a start and end date, refreshed whenever any
 * filter changes. onCreateView wires the views, creates the TongJiPresent with this fragment as
 * its view, clears it, and makes the first reqTj call. The same request is repeated on
 * swipe-to-refresh, on a class pick and on either date pick. The getters report the current
 * filters from the labels and fields, and showListView installs the adapter whose rows are built
 * and filled by the holder methods below.
 */
package com.code.check;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.code.check.bean.TongJiBean;
import com.code.check.mode.LoginMode;
import com.code.check.present.TongJiPresent;
import com.code.check.view.ITongjiView;
import com.example.wk.util.ClassPickerUtil;
import com.example.wk.util.TimePickerUtil;
import com.example.wkevolve.act.R;

import java.text.DecimalFormat;
import java.util.Calendar;

public class TongJiFragment extends BaseProgressFragment implements ITongjiView<TongJiFragment.TjViewHolder> {

    boolean isinit;
    LinearLayoutManager linearLayoutManager;
    TongJiPresent tongJiPresent;
    RecyclerView recycle_list;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView t_class;

    TextView t_day;
    TextView t_day2;
    String mclassid = "";
    String mgradId = "";
    RelativeLayout l_class;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tong_ji, container, false);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swip);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        // The listener reads tongJiPresent only when a refresh happens, which is after
        // onCreateView has assigned the field further down.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                tongJiPresent.reqTj(getActivity());
            }
        });
        t_class = (TextView) v.findViewById(R.id.t_class);
        l_class= (RelativeLayout) v.findViewById(R.id.l_class);
        // A true showSelect extra on the launching intent hides the class picker row, and
        // getCls_id then uses the logged-in user's class instead of the picked one.
        if (getActivity().getIntent().getBooleanExtra("showSelect",false)) {
            l_class.setVisibility(View.GONE);
        } else {
            l_class.setVisibility(View.VISIBLE);
        }
        // This is the default label before any pick; mclassid and mgradId keep their initial
        // values until the picker callback sets them.
        t_class.setText("全园");

        t_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassPickerUtil.showClassPickerNew(getActivity(), new ClassPickerUtil.ClassPickerCallBackNew() {
                    @Override
                    public void callback(String gradId, String classid, String className) {
                        t_class.setText(className);
                        mclassid = classid;
                        mgradId = gradId;
                        tongJiPresent.reqTj(getActivity());
                    }
                });
            }
        });
        recycle_list = (RecyclerView) v.findViewById(R.id.recycle_list);
        recycle_list.setLayoutManager(linearLayoutManager);
        tongJiPresent = new TongJiPresent(this);
        tongJiPresent.clearData();
        v.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        t_day2 = (TextView) v.findViewById(R.id.t_day2);
        t_day = (TextView) v.findViewById(R.id.t_day);
        DecimalFormat d = new DecimalFormat("00");
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12; month 3 and day 5 are then
        // padded to 03 and 05.
        int mMonth = c.get(Calendar.MONTH) + 1;
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        // The "00" format pads month and day to two digits, giving yyyy-MM-dd. Both the start and
        // end dates default to today.
        t_day.setText(d.format(mYear) + "-" + d.format(mMonth) + "-" + d.format(mDay));
        t_day2.setText(d.format(mYear) + "-" + d.format(mMonth) + "-" + d.format(mDay));
        t_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the date the label currently shows, and the chosen date is
                // written back to the label before reloading, so getDateTime sees the new value.
                TimePickerUtil.showDatePicker2(getActivity(), t_day, t_day.getText().toString(), new TimePickerUtil.TimePickerCallBack() {
                    @Override
                    public void callback(String date) {
                        t_day.setText(date);
                        tongJiPresent.reqTj(getActivity());
                    }
                });
            }
        });
        t_day2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerUtil.showDatePicker2(getActivity(), t_day2, t_day2.getText().toString(), new TimePickerUtil.TimePickerCallBack() {
                    @Override
                    public void callback(String date) {
                        t_day2.setText(date);
                        tongJiPresent.reqTj(getActivity());
                    }
                });
            }
        });
        // This first load runs after every label holds its default, so the presenter reads today's
        // dates and the initial class values.
        tongJiPresent.reqTj(getActivity());

        return v;
    }


    /**
     * A pull-to-refresh already shows the swipe spinner, so the dialog is shown only when no
     * refresh is in progress.
     */
    @Override
    public void showProgress(String message) {
        if (!swipeRefreshLayout.isRefreshing()) {
            showDialog(message);
        }
    }

    /**
     * Both indicators are cleared whichever one was shown, so one call ends either kind of load.
     */
    @Override
    public void hideProgress() {
        swipeRefreshLayout.setRefreshing(false);
        missDialog();
    }


    /**
     * 创建viewholder
     */
    @Override
    public TjViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TjViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.tj_list_item, parent, false));
    }

    /**
     * The background is set on every bind so a recycled row never keeps an earlier colour; the
     * count gets a unit suffix.
     */
    @Override
    public void onBindViewHolder(TjViewHolder holder, int position, TongJiBean.Item bean) {
        holder.itmebg.setBackgroundColor(Color.WHITE);
        holder.t_item1.setText(bean.getName());
        holder.t_item2.setText(bean.getCount() + "人次");
    }


    /**
     * 展示在页面上的view
     */
    @Override
    public void showListView(LinearLayoutManager layoutManager, RecyclerView.Adapter<TjViewHolder> myadapter) {
        recycle_list.setAdapter(myadapter);
    }

    /**
     * Returns the start date exactly as the label shows it: today in yyyy-MM-dd form, or the last
     * date the picker wrote.
     */
    @Override
    public String getDateTime() {
        return t_day.getText().toString();
    }

    @Override
    public String getGradId() {
        return mgradId;
    }

    /**
     * With showSelect true the picked class is ignored and the logged-in user's class id is sent;
     * otherwise mclassid from the picker is returned.
     */
    @Override
    public String getCls_id() {
        return (getActivity().getIntent().getBooleanExtra("showSelect", false)) ? LoginMode.getIns().getUserBean().getcls_id() : mclassid;
    }

    @Override
    public String getDateTime2() {
        return t_day2.getText().toString();
    }


    /**
     * Holds the row background and the two text views of tj_list_item so binding avoids repeated
     * lookups.
     */
    class TjViewHolder extends RecyclerView.ViewHolder {
        TextView t_item1;
        TextView t_item2;

        LinearLayout itmebg;

        public TjViewHolder(View view) {
            super(view);
            t_item1 = (TextView) view.findViewById(R.id.t_item1);
            t_item2 = (TextView) view.findViewById(R.id.t_item2);

            itmebg = (LinearLayout) view.findViewById(R.id.itmebg);

        }
    }


}
