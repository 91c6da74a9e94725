/*
 * Lists the entries behind one attendance figure. The host activity's intent supplies class id,
 * status, date and title, and the first three go unchanged to XstjtjlistPresent.reqHistory. The
 * presenter drives the view through the IxstjlistView callbacks: it shows progress, builds and
 * binds rows, and then attaches the adapter in showListView. Pull-to-refresh repeats the same
 * request, since none of the three values change after onCreateView.
 */
package com.pelbevik.main;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.code.check.BaseProgressFragment;
import com.code.check.present.MainPresent;
import com.example.wkevolve.act.R;
import com.pelbevik.bean.XstjlistBean;
import com.pelbevik.present.XstjtjlistPresent;
import com.pelbevik.view.IxstjlistView;

public class XsTjListFragment extends BaseProgressFragment implements IxstjlistView<XsTjListFragment.XSTJViewHolder> {

    RecyclerView recycle_list;
    LinearLayoutManager linearLayoutManager;
    MainPresent mainPresent;
    SwipeRefreshLayout swipeRefreshLayout;
    XstjtjlistPresent<XSTJViewHolder> historyPresent;

    /**
     * These defaults are overwritten in onCreateView, and getStringExtra returns null for a
     * missing extra, so each value may be null when it reaches the presenter.
     */
    String classid="";
    String status="";
    String date="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_xslist, container, false);

        classid=getActivity().getIntent().getStringExtra("cls_id");
        status=getActivity().getIntent().getStringExtra("status");
        date=getActivity().getIntent().getStringExtra("date");

        v.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        TextView wk=(TextView) v.findViewById(R.id.wk);
        // The title comes straight from the caller's intent; if that extra is missing, the
        // TextView shows empty text.
        wk.setText(getActivity().getIntent().getStringExtra("title"));
        recycle_list = (RecyclerView) v.findViewById(R.id.recycle_list);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recycle_list.setLayoutManager(linearLayoutManager);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swip);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reuses the values read at creation, so it reloads the same class, status
                // and date.
                historyPresent.reqHistory(getActivity(), date,classid,status);
            }
        });
        historyPresent = new XstjtjlistPresent<>(this);
        // First load; it must come after the presenter is created on the line above.
        historyPresent.reqHistory(getActivity(), date,classid,status);
        return v;
    }

    @Override
    public void getDetail(boolean nomal, String uid, String date, String name) {

    }

    @Override
    public void showProgress(String message) {
        // Skips the dialog while the pull-to-refresh spinner is showing, so only one indicator
        // appears at a time.
        if (!swipeRefreshLayout.isRefreshing()) {
            showDialog(message);
        }
    }

    @Override
    public void hideProgress() {
        // Both indicators are cleared because the caller does not say which one was shown.
        missDialog();
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public XSTJViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new XSTJViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.xslist_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(XSTJViewHolder holder, int position, final XstjlistBean.Item bean) {
        // Each row shows only the class name and the user name from the bean, and no click
        // handling is attached.
        holder.t_classname.setText(bean.getCls_name());
        holder.t_show1.setText(bean.getUsr_name());
    }

    @Override
    public void showListView(RecyclerView.Adapter<XSTJViewHolder> myadapter) {
        recycle_list.setAdapter(myadapter);
    }

    class XSTJViewHolder extends RecyclerView.ViewHolder {
        TextView t_classname,t_show1;
        RelativeLayout itmebg;

        public XSTJViewHolder(View view) {
            super(view);
            t_classname = (TextView) view.findViewById(R.id.t_classname);
            itmebg=(RelativeLayout)view.findViewById(R.id.itmebg);
            t_show1=(TextView)view.findViewById(R.id.t_show1);

        }
    }


}
