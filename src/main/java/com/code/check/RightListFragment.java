/*
 * Lists students for one date, filtered by the check result chosen in a dialog. The date label,
 * the filter label, pull-to-refresh and refDatas all call rightPresent.reqStudents, passing the
 * date label's text. The presenter reads the filter back through getResult. A row tap stores the
 * position in the RightMode singleton and passes the bean to the host view iMainVIew. setiMainVIew
 * must run before onCreateView, because the presenter is built with that reference and row taps
 * call it.
 */
package com.code.check;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.c.util.StringUtil;
import com.code.check.bean.StudenDetailItem;
import com.code.check.mode.RightMode;
import com.code.check.present.RightPresent;
import com.code.check.utils.ImageLoadUtils;
import com.code.check.view.IMagnageVIew;
import com.code.check.view.IRightListView;
import com.code.check.view.RoundImageView;
import com.example.wk.util.TimePickerUtil;
import com.example.wkevolve.act.R;

import java.text.DecimalFormat;
import java.util.Calendar;

public class RightListFragment extends BaseProgressFragment implements IRightListView<RightListFragment.RightViewHolder> {


    TextView t_day, t_class;
    RecyclerView recy_list;

    public IMagnageVIew getiMainVIew() {
        return iMainVIew;
    }

    public void setiMainVIew(IMagnageVIew iMainVIew) {
        this.iMainVIew = iMainVIew;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built here so that both the initial setup and showListView reuse the same layout
        // manager.
        View v = inflater.inflate(R.layout.fragment_right_list, container, false);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        t_day = (TextView) v.findViewById(R.id.t_day);
        v.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        v.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens TongjiActivity with "showSelect" set to true; this list stays underneath.
                Intent in = new Intent(getActivity(), TongjiActivity.class);
                in.putExtra("showSelect",true);
                startActivity(in);
            }
        });
        t_class = (TextView) v.findViewById(R.id.t_class);
        t_class.setTag("");
        Calendar c = Calendar.getInstance();
        DecimalFormat d = new DecimalFormat("00");
        int mYear = c.get(Calendar.YEAR); // 获取当前年份
        int mMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份
        int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当日期

        // Calendar.MONTH is zero-based, hence the +1 above. DecimalFormat("00") pads to two
        // digits, so month 3 and day 7 give "03" and "07", and the year's four digits pass
        // unchanged.
        t_day.setText(d.format(mYear) + "-" + d.format(mMonth) + "-" + d.format(mDay));
        t_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerUtil.showDatePicker2(getActivity(), t_day, t_day.getText().toString(), new TimePickerUtil.TimePickerCallBack() {
                    @Override
                    public void callback(String date) {
                        // The label is updated before the request because reqStudents is given the
                        // label's text as the date.
                        t_day.setText(date);
                        rightPresent.reqStudents(getActivity(), false, t_day.getText().toString());
                    }
                });
            }
        });

        // Starts on the abnormal filter, which matches item = 2 so the dialog opens with that
        // entry checked.
        t_class.setText("异常");
        t_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showSingleChoiceDialog();
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swip);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
//设置进度动画的颜色
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                rightPresent.reqStudents(getActivity(), false, t_day.getText().toString());

            }
        });
        recy_list = (RecyclerView) v.findViewById(R.id.recy_list);
        recy_list.setLayoutManager(linearLayoutManager);
        // Needs iMainVIew already set, since the presenter receives the reference as it is at this
        // point.
        rightPresent = new RightPresent<>(iMainVIew, this);
        rightPresent.reqStudents(getActivity(), false, t_day.getText().toString());
        return v;
    }


    RightPresent rightPresent;
    LinearLayoutManager linearLayoutManager;

    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void showProgress(String message) {
        // Skips the dialog while the swipe spinner is active, so a pull-to-refresh shows only the
        // spinner.
        if(!swipeRefreshLayout.isRefreshing()){
            showDialog(message);
        }

    }

    @Override
    public void hideProgress() {

        swipeRefreshLayout.setRefreshing(false);
        missDialog();
    }

    IMagnageVIew iMainVIew;
    boolean ischange;


    @Override
    public void showListView(RecyclerView.Adapter<RightViewHolder> myadapter, String[] title) {

        recy_list.setLayoutManager(linearLayoutManager);
        recy_list.setAdapter(myadapter);

    }

    @Override
    public RightViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RightViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.right_list_item, parent, false));

    }

    @Override
    public void onBindViewHolder(final RightViewHolder holder, final int position, final StudenDetailItem bean) {
        holder.tv.setText(bean.getUsr_name());
        holder.t_gosch.setText(bean.getGoto_school());
        ImageLoadUtils.getInstance().loadImage(holder.roundImageView, bean.getUsr_avatar());
        // Empty result: both text views are blanked. "1": the tag name and remark are shown in red
        // along with rme_name. Any other value: a green "正常" with rme_name blanked. Every branch
        // sets both texts so a recycled holder never keeps another student's values.
        if (!StringUtil.isStringEmpty(bean.getMrd_result())) {
            if (bean.getMrd_result().equals("1")) {
                holder.t_mrd_tag_name.setText(bean.getMrd_tag_name() + "  " + bean.getMrd_remark());
                holder.t_mrd_tag_name.setTextColor(Color.RED);
                holder.t_rme_name.setText(bean.getRme_name());
            } else {
                holder.t_mrd_tag_name.setTextColor(Color.parseColor("#1d8f06"));
                holder.t_mrd_tag_name.setText("正常");
                holder.t_rme_name.setText("");
            }
        } else {
            holder.t_mrd_tag_name.setText("");
            holder.t_rme_name.setText("");
        }


        holder.itmebg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured at bind time, and the selection is stored in RightMode
                // before the host is asked to show the bean.
                setSelect(position);
                iMainVIew.showItemDetail(bean);
            }
        });
    }

    @Override
    public void refDatas(boolean ref) {
        if (!ref) {
            ischange = true;
        }
        rightPresent.reqStudents(getActivity(), ref, t_day.getText().toString());
    }


    @Override
    public StudenDetailItem getSelectBean() {
        return RightMode.getInstance().getSelectItem();
    }


    @Override
    public void setSelect(int i) {
        RightMode.getInstance().setSelect(i);
    }


    class RightViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        RoundImageView roundImageView;
        RelativeLayout itmebg;
        TextView t_mrd_tag_name;
        TextView t_rme_name;
        TextView t_gosch;

        public RightViewHolder(View view) {
            super(view);
            tv = (TextView) view.findViewById(R.id.r_name);
            itmebg = (RelativeLayout) view.findViewById(R.id.itmebg);
            t_mrd_tag_name = (TextView) view.findViewById(R.id.t_mrd_tag_name);
            t_rme_name = (TextView) view.findViewById(R.id.t_rme_name);
            t_gosch = (TextView) view.findViewById(R.id.t_gosch);
            roundImageView = (RoundImageView) view.findViewById(R.id.r_img);
        }
    }


    @Override
    public void refListview(String[] title) {
        // Uses the adapter already attached by showListView, so that must have run first; title is
        // not used here.
        recy_list.getAdapter().notifyDataSetChanged();
    }

    @Override
    public String getResult() {
        // Maps the filter label to the result code: "异常" gives "1", "正常" gives "0", and anything
        // else, such as "全部", gives an empty string.
        return t_class.getText().equals("异常") ? "1" : t_class.getText().equals("正常") ? "0" : "";
    }

    /**
     * Index of the checked entry in single_list; it persists between dialog openings.
     */
    int item = 2;

    private void showSingleChoiceDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle("请选择");
        final String[] single_list = {"全部", "正常", "异常"};
        builder.setSingleChoiceItems(single_list, item, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                String choice = single_list[which];
                // Stores the index for the next opening. The label is set before the reload
                // because getResult reads it; for example, picking index 0 shows "全部" and the
                // reload sends an empty result code.
                item = which;

                t_class.setText(choice);
                dialog.dismiss();

                rightPresent.reqStudents(getActivity(), false, t_day.getText().toString());
            }
        });
        android.app.AlertDialog dialog = builder.create();
        dialog.show();

    }

}
