/*
 * Shows a daily attendance summary for one date: three percentage rates at the top and a per-class
 * list below, with controls to step, pick or refresh the date. Every request goes through
 * XstjPresent.reqHistory with the text currently in t_date, so that TextView is the one place the
 * selected date is kept. The presenter calls back into this fragment as its IxstjView: it shows
 * and hides progress, creates and binds row holders, and finally attaches the adapter through
 * showListView. Tapping a class row opens AttendanceListActivityNew for that class and the shown
 * date.
 */
package com.pelbevik.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.c.util.ToastUtil;
import com.code.check.BaseProgressFragment;
import com.code.check.present.MainPresent;
import com.code.check.utils.TimeUtils;
import com.example.wk.util.TimePickerUtil;
import com.example.wkevolve.act.R;
import com.pelbevik.bean.XstjBean;
import com.pelbevik.mode.XstjMode;
import com.pelbevik.present.XstjPresent;
import com.pelbevik.view.IxstjView;

public class XsTjFragment extends BaseProgressFragment implements IxstjView<XsTjFragment.XSTJViewHolder> {

    /**
     * t1 to t3 receive the rates in showListView; t_date holds the selected date string that every
     * request and row click reads back.
     */
    TextView t1, t2, t3, t_date;
    ImageView img_pre, img_next;
    RecyclerView recycle_list;
    LinearLayoutManager linearLayoutManager;
    MainPresent mainPresent;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Assigned near the end of onCreateView; the listeners set before that use it only when they
     * fire, which is after the view has been returned.
     */
    XstjPresent<XSTJViewHolder> historyPresent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_xstj, container, false);
        t1 = (TextView) v.findViewById(R.id.t1);
        t2 = (TextView) v.findViewById(R.id.t2);
        t3 = (TextView) v.findViewById(R.id.t3);
        img_pre = (ImageView) v.findViewById(R.id.img_pre);
        // Steps back with no lower bound checked, unlike img_next, which rejects a step past
        // today.
        img_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new date is written to t_date first, so the request on the next line reads
                // it back from the same TextView.
                t_date.setText(TimeUtils.beforeday(t_date.getText().toString()));
                historyPresent.reqHistory(getActivity(), t_date.getText().toString());
            }
        });
        img_next = (ImageView) v.findViewById(R.id.img_next);
        img_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The candidate date is computed and checked before t_date is touched, so a
                // rejected step leaves both the display and the loaded data unchanged.
                if (TimeUtils.isaftoday(getActivity(), TimeUtils.afterday(t_date.getText().toString()))) {
                    ToastUtil.showToast(getActivity(), "选择日期不能超过当天！");
                } else {
                    t_date.setText(TimeUtils.afterday(t_date.getText().toString()));
                    historyPresent.reqHistory(getActivity(), t_date.getText().toString());
                }

            }
        });
        // Found after the arrow listeners are set, which works because those listeners only
        // dereference t_date when clicked.
        t_date = (TextView) v.findViewById(R.id.t_date);
        // This starting value is what the initial request at the end of this method loads.
        t_date.setText(TimeUtils.getNoDate(getActivity()));
        v.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        v.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent t = new Intent(getActivity(), MouthTjActivity.class);
                t.putExtra("type", 2);
                startActivity(t);
            }
        });
        recycle_list = (RecyclerView) v.findViewById(R.id.recycle_list);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recycle_list.setLayoutManager(linearLayoutManager);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swip);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the date already shown; showProgress sees the refresh spinner and skips
                // its dialog.
                historyPresent.reqHistory(getActivity(), t_date.getText().toString());
            }
        });
        // Passing this makes the fragment the presenter's view, so the presenter drives the
        // progress, holder and list callbacks below.
        historyPresent = new XstjPresent<>(this);

        t_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker starts from the current text, and the chosen date is checked again in
                // the callback before t_date changes or a request is made.
                TimePickerUtil.showDatePicker2(getActivity(), t_date, t_date.getText().toString(), new TimePickerUtil.TimePickerCallBack() {
                    @Override
                    public void callback(String date) {
                        if(TimeUtils.isaftoday(getActivity(),date)){
                            ToastUtil.showToast(getActivity(), "选择日期不能超过当天！");
                        }else {
                            t_date.setText(date);
                            historyPresent.reqHistory(getActivity(), t_date.getText().toString());
                        }


                    }
                });
            }
        });
        // First load; it must follow both the presenter's creation and t_date's initial text,
        // which are set above.
        historyPresent.reqHistory(getActivity(), t_date.getText().toString());
        return v;
    }

    @Override
    public void getDetail(boolean nomal, String uid, String date, String name) {

    }

    @Override
    public void showProgress(String message) {
        // A pull-to-refresh already shows its own spinner, so the dialog appears only for loads
        // started by the arrows, the picker or the first request.
        if (!swipeRefreshLayout.isRefreshing()) {
            showDialog(message);
        }
    }

    @Override
    public void hideProgress() {
        // Clears both indicators because the caller does not say which one was shown.
        missDialog();
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public XSTJViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new XSTJViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.xstj_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(XSTJViewHolder holder, int position, final XstjBean.Item bean) {
        holder.t_classname.setText(bean.getCls_name());
        holder.t_show1.setText("到园" + bean.getGo_school());
        holder.t_show2.setText("未到" + bean.getNogo_school());
        holder.t_show3.setText("病假" + bean.getSick_leave());
        holder.t_show4.setText("事假" + bean.getWork_leave());

        holder.itmebg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AttendanceListActivityNew.class);
                intent.putExtra("cls_id", bean.getCls_id());
                // Read at click time, so the new screen gets the date currently displayed rather
                // than one captured when the row was bound.
                intent.putExtra("date", t_date.getText().toString());
                intent.putExtra("title", bean.getCls_name() + "学生考勤统计");
                startActivity(intent);
            }
        });
    }

    @Override
    public void showListView(RecyclerView.Adapter<XSTJViewHolder> myadapter) {
        // The rates come from XstjMode's shared instance, not from the adapter, so that instance
        // must hold the latest response whenever the presenter calls this.
        t1.setText(XstjMode.getInstance().getHistoryBean().getWeekrate() + "%");
        t2.setText(XstjMode.getInstance().getHistoryBean().getDaterate() + "%");
        t3.setText(XstjMode.getInstance().getHistoryBean().getMonthrate() + "%");
        recycle_list.setAdapter(myadapter);
    }

    class XSTJViewHolder extends RecyclerView.ViewHolder {
        TextView t_classname,t_show1,t_show2,t_show3,t_show4;
        RelativeLayout itmebg;

        public XSTJViewHolder(View view) {
            super(view);
            t_classname = (TextView) view.findViewById(R.id.t_classname);
            itmebg=(RelativeLayout)view.findViewById(R.id.itmebg);
            t_show1=(TextView)view.findViewById(R.id.t_show1);
            t_show2=(TextView)view.findViewById(R.id.t_show2);
            t_show3=(TextView)view.findViewById(R.id.t_show3);
            t_show4=(TextView)view.findViewById(R.id.t_show4);
        }
    }


}
