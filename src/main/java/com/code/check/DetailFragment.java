/*
 * Shows one person's check results for a given day, reading the user id, header text and start
 * date from the host activity's intent. DetailCheckPresent fetches the day's data and calls back
 * into this view: onCreateViewHolder and onBindViewHolder build the grid cells, and showListView
 * installs the adapter, sizes the grid and shows the remark. showListView also lists the
 * medication entries held by DetailYongyaoMode. The previous and next arrows move the shown date
 * by one day and fetch again.
 */
package com.code.check;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.code.check.bean.CheckMtgBean;
import com.code.check.bean.YongyaoBean;
import com.code.check.mode.DetailYongyaoMode;
import com.code.check.present.DetailCheckPresent;
import com.code.check.utils.TimeUtils;
import com.code.check.view.ITodayCheckView;
import com.example.wkevolve.act.R;

import org.xutils.common.util.DensityUtil;

/**
 * 体检信息 详情
 */

public class DetailFragment extends BaseProgressFragment implements ITodayCheckView<DetailFragment.TodayCheckViewHolder> {

    /**
     * getInstance hands out this one shared object on every call.
     */
    private static final DetailFragment ourInstance = new DetailFragment();

    public static DetailFragment getInstance() {
        return ourInstance;
    }

    GridLayoutManager gridLayoutManager;
    RecyclerView recy_list;

    DetailCheckPresent<TodayCheckViewHolder> todayCheckPresent;
    TextView t_date;

    LinearLayout  addcontent;
    TextView edit_maisou;
    ImageView img_pre, img_next;
    String userid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_detail, container, false);
        img_pre = (ImageView) v.findViewById(R.id.img_pre);
        // All extras come from the host activity's intent, so the screen depends on how that
        // activity was launched.
        userid = getActivity().getIntent().getStringExtra("usr_id");
        getActivity().getIntent().getStringExtra("name");
        TextView wk = (TextView) v.findViewById(R.id.wk);
        wk.setText(getActivity().getIntent().getStringExtra("tt"));
        addcontent = (LinearLayout) v.findViewById(R.id.addcontent);
        img_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date text is shifted first and then read back, so the request uses the new
                // day; t_date is assigned further down, which works because clicks arrive only
                // after onCreateView has finished.
                t_date.setText(TimeUtils.beforeday(t_date.getText().toString()));
                todayCheckPresent.reqCheckm(getActivity(), true, t_date.getText().toString(), userid);
            }
        });
        img_next = (ImageView) v.findViewById(R.id.img_next);
        img_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                t_date.setText(TimeUtils.afterday(t_date.getText().toString()));
                todayCheckPresent.reqCheckm(getActivity(), true, t_date.getText().toString(), userid);
            }
        });

        t_date = (TextView) v.findViewById(R.id.t_date);
        t_date.setText(getActivity().getIntent().getStringExtra("date"));
        recy_list = (RecyclerView) v.findViewById(R.id.recy_list);
        // Four columns; showListView's row count divides by the same 4.
        gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        recy_list.setLayoutManager(gridLayoutManager);
        v.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();

            }
        });
        // The presenter and edit_maisou are set up before the first request, because its callbacks
        // use both.
        todayCheckPresent = new DetailCheckPresent<>(this);
        edit_maisou = (TextView) v.findViewById(R.id.edit_maisou);
        // The first fetch uses the date from the intent as shown in t_date.
        todayCheckPresent.reqCheckm(getActivity(), true, t_date.getText().toString(), userid);
        return v;
    }

    @Override
    public void showProgress(String message) {
        showDialog(message);
    }

    @Override
    public void hideProgress() {
        missDialog();
    }

    @Override
    public TodayCheckViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TodayCheckViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.check_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TodayCheckViewHolder holder, int position, CheckMtgBean.MtgItem bean) {
        // Every cell gets the same red background; the button shows only the item name.
        holder.button.setBackgroundResource(R.drawable.red_button_background);
        holder.button.setText(bean.getMtg_name());
    }

    @Override
    public void showListView(RecyclerView.Adapter<TodayCheckViewHolder> myadapter, String remark) {
        int count;
        // Rows are the item count divided by 4, rounded up: 9 items give 2 + 1 = 3 rows, and 8
        // give exactly 2.
        if (myadapter.getItemCount() % 4 == 0) {
            count = myadapter.getItemCount() / 4;
        } else {
            count = myadapter.getItemCount() / 4 + 1;
        }
        // Height is rows × 46dp plus 16dp, so 3 rows give 154dp; an empty list still takes 16dp.
        recy_list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, count * DensityUtil.dip2px(46) + DensityUtil.dip2px(16)));
        recy_list.setLayoutManager(gridLayoutManager);
        recy_list.setAdapter(myadapter);
        edit_maisou.setText(remark);
        // Old medication views are cleared so that stepping between dates does not append
        // duplicates.
        addcontent.removeAllViews();
            // These entries come from the DetailYongyaoMode singleton, not from the adapter passed
            // in.
            for (final YongyaoBean.Item t : DetailYongyaoMode.getInstance().getYongyaoBean().getItems()) {
                TextView tyong=((TextView) LayoutInflater.from(getActivity()).inflate(R.layout.tadd_layout, null, false));
                LinearLayout.LayoutParams  ll= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                ll.bottomMargin=DensityUtil.dip2px(10);
                tyong.setLayoutParams(ll);
                tyong.setText("");
                SpannableString spStr = new SpannableString(t.getRme_name());
                // The span only restyles the name in red without underline; its onClick does
                // nothing.
                ClickableSpan span = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.RED);
                        ds.setUnderlineText(false);
                    }
                    @Override
                    public void onClick(View widget) {
                    }
                };
                spStr.setSpan(span, 0, t.getRme_name().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The true flag makes 18 and 16 density-independent sizes, giving a larger name
                // above smaller content.
                spStr.setSpan(new AbsoluteSizeSpan(18, true), 0, t.getRme_name().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString spStr2 = new SpannableString(t.getRme_content());
                spStr2.setSpan(new AbsoluteSizeSpan(16, true), 0, t.getRme_content().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tyong.append(spStr);
                // The newline puts the content on the line below the name.
                tyong.append(new SpannableString("\n"));
                tyong.append(spStr2);
                addcontent.addView(tyong);
        }

    }

    /**
     * Holds the cell's button so binding does not look it up again.
     */
    class TodayCheckViewHolder extends RecyclerView.ViewHolder {
        Button button;

        public TodayCheckViewHolder(View view) {
            super(view);
            button = (Button) view.findViewById(R.id.button);
        }
    }
}
