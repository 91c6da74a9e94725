/*
 * Shows the list of people for one summary entry and lets the user narrow it by grade and class,
 * reload it, or open one person's record. The presenter is created in onCreateView and asked for
 * data at once. The view-interface callbacks here (showListView, onCreateViewHolder,
 * onBindViewHolder, reflist, showEditAvtivity) give it a way to attach an adapter, build and fill
 * rows, redraw, and open the edit screen. The grade and class ids start from the HuiZongMode
 * singleton, and the class picker replaces them before it asks for a reload. A row tap branches on
 * whether the summary date equals TimeUtils.getNoDate.
 */
package com.code.check;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.code.check.bean.HuizongDetailBean;
import com.code.check.mode.HuiZongMode;
import com.code.check.mode.HuizongDetailMode;
import com.code.check.present.HuiZongDetailPresent;
import com.code.check.utils.TimeUtils;
import com.code.check.view.IHuizongDetailView;
import com.example.wk.util.ClassPickerUtil;
import com.example.wkevolve.act.R;
import com.brasazo.view.EndlessRecyclerOnScrollListener;

//汇总详情
public class HuizongDetailFragment extends BaseProgressFragment implements IHuizongDetailView<HuizongDetailFragment.HzDViewHolder> {


     TextView t_name;
    RecyclerView recycle_list;
    TextView right;

    /**
     * Host callback, told through ondes() when this fragment is destroyed.
     */
    EndlessRecyclerOnScrollListener.IHuizongActivityView ih;

    public EndlessRecyclerOnScrollListener.IHuizongActivityView getIh() {
        return ih;
    }

    public void setIh(EndlessRecyclerOnScrollListener.IHuizongActivityView ih) {
        this.ih = ih;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // ih is unset if setIh was never called, for example after the system recreates the
        // fragment.
        if (ih != null) {
            ih.ondes();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tjd, container, false);

        right = (TextView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassPickerUtil.showClassPickerNew(getActivity(), new ClassPickerUtil.ClassPickerCallBackNew() {
                    @Override
                    public void callback(String gradId, String classid, String  extra) {
                        // Both ids are stored before the reload so that getGradId and getCls_id
                        // hand the presenter the picked values.
                        mclassid = classid;
                        mgradId = gradId;
                        huiZongDetailPresent.refHZdetail(getActivity());
                    }
                });
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swip);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
//设置进度动画的颜色
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                huiZongDetailPresent.refHZdetail(getActivity());

            }
        });
        recycle_list = (RecyclerView) v.findViewById(R.id.recycle_list);
        t_name = (TextView) v.findViewById(R.id.t_name);
        // Reads the selected summary item from HuiZongMode, so that item must already be set
        // before this view is created.
        t_name.setText(HuiZongMode.getInstance().getSitem().getName());
        // Created after the views are found and before reqHZdetail below; the listeners above use
        // it only when they fire, which is later.
        huiZongDetailPresent = new HuiZongDetailPresent<>(this);
        v.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        // Initial load, run as a plain request rather than the refresh call used by
        // pull-to-refresh and the class picker.
        huiZongDetailPresent.reqHZdetail(getActivity());
        return v;
    }

    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void showProgress(String message) {
        // When the swipe spinner is already showing, such as after a pull-to-refresh, no dialog is
        // added, so only one indicator is ever visible.
        if(!swipeRefreshLayout.isRefreshing()){
            showDialog(message);
        }
    }

    @Override
    public void hideProgress() {


        // Clears both indicators whichever one was shown.
        swipeRefreshLayout.setRefreshing(false);
        missDialog();
    }


    HuiZongDetailPresent huiZongDetailPresent;


    @Override
    public HzDViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HzDViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.huizongdetial_list_item, parent, false));

    }

    @Override
    public void onBindViewHolder(HzDViewHolder holder, final int position, final HuizongDetailBean.Item bean) {
        holder.t_1.setText(bean.getUsr_name());
        holder.t_2.setText(bean.getUsr_grade_name());
        holder.t_3.setText(bean.getUsr_class_name());
        holder.itmebg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is recorded before either branch, because both paths then work on
                // the selected item.
                huiZongDetailPresent.setSelect(bean);
                // If the summary date matches TimeUtils.getNoDate, the presenter is asked via
                // reqCheckm, and showEditAvtivity may follow. Any other date opens the read-only
                // DetailActivity directly.
                if (HuiZongMode.getInstance().getSdate().equals(TimeUtils.getNoDate(getActivity()))) {
                    huiZongDetailPresent.reqCheckm(getActivity(), true);
                } else {
                    Intent intent = new Intent(getActivity(), DetailActivity.class);
                    intent.putExtra("usr_id", HuizongDetailMode.getInstance().getSelectitem().getUsr_id());
                    intent.putExtra("date", HuiZongMode.getInstance().getSdate());
                    intent.putExtra("name", HuizongDetailMode.getInstance().getSelectitem().getUsr_name());
                    intent.putExtra("tt", HuizongDetailMode.getInstance().getSelectitem().getUsr_name());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void showListView(LinearLayoutManager linearLayoutManager, RecyclerView.Adapter<HzDViewHolder> myadapter) {
        recycle_list.setLayoutManager(linearLayoutManager);
        recycle_list.setAdapter(myadapter);
    }

    @Override
    public void showEditAvtivity() {
        // Repeats the date check, so the edit screen never opens for a summary date other than
        // TimeUtils.getNoDate.
        if (HuiZongMode.getInstance().getSdate().equals(TimeUtils.getNoDate(getActivity()))) {
            Intent intent = new Intent(getActivity(), CheckMainActivity.class);
            intent.putExtra("usr_id", HuizongDetailMode.getInstance().getSelectitem().getUsr_id());
            intent.putExtra("date", HuiZongMode.getInstance().getSdate());
            intent.putExtra("name", HuizongDetailMode.getInstance().getSelectitem().getUsr_name());
            intent.putExtra("title", HuizongDetailMode.getInstance().getSelectitem().getUsr_name());
            intent.putExtra("showr", false);
            // Its result comes back to this fragment under request code 1321.
            startActivityForResult(intent, 1321);
        }
    }

    @Override
    public void reflist(RecyclerView.Adapter<HzDViewHolder> myadapter) {
        myadapter.notifyDataSetChanged();
    }

    /**
     * Public hook for the host to reload with the current grade and class ids.
     */
    public void refDate() {
        huiZongDetailPresent.refHZdetail(getActivity());
    }

    public void finish() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    class HzDViewHolder extends RecyclerView.ViewHolder {
        TextView t_1, t_2, t_3;
        RelativeLayout itmebg;

        public HzDViewHolder(View view) {
            super(view);
            t_1 = (TextView) view.findViewById(R.id.t_1);
            t_2 = (TextView) view.findViewById(R.id.t_2);
            t_3 = (TextView) view.findViewById(R.id.t_3);
            itmebg = (RelativeLayout) view.findViewById(R.id.itmebg);
        }
    }

    /**
     * Field initializers run when the fragment is constructed, so these capture the singleton's
     * ids at that moment, not when the view is created.
     */
    String mclassid = HuiZongMode.getInstance().getScls_id();
    String mgradId = HuiZongMode.getInstance().getSgid();


    @Override
    public String getGradId() {
        return mgradId;
    }

    @Override
    public String getCls_id() {
        return mclassid;
    }
}
