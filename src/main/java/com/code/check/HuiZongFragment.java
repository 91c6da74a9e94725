/*
 * Builds the summary screen: a date label and a class picker act as filters, and an
 * ExpandableListView shows groups of HuizongBean, each with child items. HuiZongPresent reads the
 * filters back through getDate_Time, getClsId and getGradId and delivers results to showTjView.
 * Changing the date or class, pulling to refresh, or opening the view calls reqDatas with true,
 * which rebuilds the adapter and expands every group. refdate passes false instead. The ih
 * callback must be set before onCreateView, because the presenter is built with it there. Child
 * rows with a non-empty result send a further presenter request for that item.
 */
package com.code.check;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.c.util.StringUtil;
import com.code.check.bean.HuizongBean;
import com.code.check.present.HuiZongPresent;
import com.code.check.utils.TimeUtils;
import com.code.check.view.IHuiZongView;
import com.example.wk.util.ClassPickerUtil;
import com.example.wk.util.TimePickerUtil;
import com.example.wkevolve.act.R;
import com.brasazo.view.EndlessRecyclerOnScrollListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class HuiZongFragment extends BaseProgressFragment implements IHuiZongView {

    HuiZongPresent huiZongPresent;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Passed to the presenter in onCreateView, so setIh must run before the view is created.
     */
    EndlessRecyclerOnScrollListener.IHuizongActivityView ih;

    public EndlessRecyclerOnScrollListener.IHuizongActivityView getIh() {
        return ih;
    }

    public void setIh(EndlessRecyclerOnScrollListener.IHuizongActivityView ih) {
        this.ih = ih;
    }

    TextView t_day;
    TextView t_class;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_hui_zong, container,
                false);

        v.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), TongjiActivity.class));
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swip);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                huiZongPresent.reqDatas(getActivity(), true);
            }
        });
        expandableListView = (ExpandableListView) v.findViewById(R.id.expandblelist);
        expandableListView.setDivider(null);
        expandableListView.setGroupIndicator(null);
        // A placeholder empty adapter, so the list has one until showTjView installs the real one
        // in the separate adapter field.
        tjAdapter = new TjAdapter();
        expandableListView.setAdapter(tjAdapter);

        t_day = (TextView) v.findViewById(R.id.t_day);
        t_class = (TextView) v.findViewById(R.id.t_class);


        Calendar c = Calendar.getInstance();
        DecimalFormat d = new DecimalFormat("00");
        int mYear = c.get(Calendar.YEAR); // 獲取當前年份
        // Calendar months are zero-based, so 1 is added. DecimalFormat "00" pads month 3 and day 9
        // to "03" and "09", and leaves a four-digit year unchanged.
        int mMonth = c.get(Calendar.MONTH) + 1;// 獲取當前月份
        int mDay = c.get(Calendar.DAY_OF_MONTH);// 獲取當前月份的日期號碼


        // The label text itself is the date filter, since getDate_Time reads it back from here.
        t_day.setText(d.format(mYear) + "-" + d.format(mMonth) + "-" + d.format(mDay));


        t_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onYearMonthDayPicker();
            }
        });

        t_class.setText("全园");
        t_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ClassPickerUtil.showClassPickerNew(getActivity(),
                        new ClassPickerUtil.ClassPickerCallBackNew() {
                            @Override
                            public void callback(String gradId1, String gradId, String result) {
                                t_class.setText(result);
                                mclassid = gradId;
                                mgradId = gradId1;
                                huiZongPresent.reqDatas(getActivity(), true);
                            }
                        });

            }
        });

        huiZongPresent = new HuiZongPresent(this, ih);

        v.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });


        huiZongPresent.reqDatas(getActivity(), true);

        return v;
    }

    /**
     * A dialog is shown only when the swipe spinner is not already running, so a pull-to-refresh
     * does not also open a dialog.
     */
    @Override
    public void showProgress(String message) {
        if (!swipeRefreshLayout.isRefreshing()) {
            showDialog(message);
        }
    }

    /**
     * Clears both progress forms, because either could have been shown.
     */
    @Override
    public void hideProgress() {
        swipeRefreshLayout.setRefreshing(false);
        missDialog();
    }

    /**
     * Both start empty, which is the state while the class label shows the whole-school text.
     */
    String mclassid = "";
    String mgradId = "";

    @Override
    public String getClsId() {
        return mclassid;
    }

    @Override
    public String getDate_Time() {
        return t_day.getText().toString();
    }

    @Override
    public String getGradId() {
        return mgradId;
    }


    TjAdapter adapter;

    /**
     * With true, a new adapter takes the list and every group is expanded, since
     * ExpandableListView starts them collapsed. With false, only the existing adapter is notified,
     * and nothing happens if no list has been shown yet.
     */
    @Override
    public void showTjView(ArrayList<HuizongBean> list, boolean showprogress) {
        if (showprogress) {
            adapter = new TjAdapter();
            adapter.setArrayList(list);

            expandableListView.setAdapter(adapter);


            for (int i = 0; i < adapter.getGroupCount(); i++) {
                expandableListView.expandGroup(i);
            }
        } else {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    ExpandableListView expandableListView;
    TjAdapter tjAdapter;


    /**
     * Groups map to HuizongBean entries and children to each bean's getList items.
     */
    public class TjAdapter extends BaseExpandableListAdapter {

        ArrayList<HuizongBean> arrayList = new ArrayList<>();

        public ArrayList<HuizongBean> getArrayList() {
            return arrayList;
        }

        public void setArrayList(ArrayList<HuizongBean> arrayList) {
            this.arrayList = arrayList;
        }

        @Override
        public int getGroupCount() {
            return arrayList.size();
        }

        /**
         * Reads the size of the nested list, so every group bean needs a non-null list.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            return arrayList.get(groupPosition).getList().size();
        }

        /**
         * Returns the position instead of the bean. The views look the data up in arrayList by
         * position.
         */
        @Override
        public Object getGroup(int groupPosition) {
            return groupPosition;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }


        /**
         * Recycles the group row through its tag, so findViewById runs only when a row is first
         * inflated.
         */
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded,
                                 View view, ViewGroup viewGroup) {


            ViewHolderGroup holder;
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(
                        R.layout.hz_list_item, null);

                holder = new ViewHolderGroup();
                holder.t_title = (TextView) view.findViewById(R.id.t_title);
                view.setTag(holder);
            } else {
                holder = (ViewHolderGroup) view.getTag();
            }

            HuizongBean bean = arrayList.get(groupPosition);
            holder.t_title.setText(bean.getTitle());

            return view;
        }

        class ViewHolderGroup {
            TextView t_title;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View view, ViewGroup viewGroup) {

            ViewHolderChild holder;

            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(
                        R.layout.hz_c_item, null);

                holder = new ViewHolderChild();

                holder.t_name = (TextView) view.findViewById(R.id.t_name);
                holder.t_count = (TextView) view.findViewById(R.id.t_count);

                holder.img_go = (ImageView) view.findViewById(R.id.img_go);

                holder.btn_ok = (LinearLayout) view.findViewById(R.id.btn_ok);

                view.setTag(holder);
            } else {
                holder = (ViewHolderChild) view.getTag();
            }

            // The click listener is replaced on every bind because rows are recycled. A row with
            // an empty result gets a hidden arrow and a no-op click, and any other row asks the
            // presenter for that item's data using its result and id.
            final HuizongBean.Item bean = arrayList.get(groupPosition).getList().get(childPosition);
            holder.t_name.setText(bean.getName());
            holder.t_count.setText(bean.getCount());


            if (StringUtil.isStringEmpty(bean.getResult())) {
                holder.img_go.setVisibility(View.INVISIBLE);
                holder.btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            } else {
                holder.img_go.setVisibility(View.VISIBLE);
                holder.btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        huiZongPresent.reqDatas(getActivity(), bean.getResult(), bean.getId(), bean);
                    }
                });
            }


            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        class ViewHolderChild {
            TextView t_name;
            TextView t_count;
            ImageView img_go;
            LinearLayout btn_ok;
        }
    }


    /**
     * The picker opens on the currently shown date. A chosen date replaces the label and reloads
     * the data with the new filter.
     */
    public void onYearMonthDayPicker() {

        TimePickerUtil.showDatePicker2(getActivity(), t_day,
                t_day.getText().toString(), new TimePickerUtil.TimePickerCallBack() {
                    @Override
                    public void callback(String date) {
                        t_day.setText(date);
                        huiZongPresent.reqDatas(getActivity(), true);
                    }
                });
    }

    /**
     * Reloads with false, in contrast to filter changes, which pass true.
     */
    public void refdate() {
        huiZongPresent.reqDatas(getActivity(), false);
    }

    /**
     * Compares the shown text with TimeUtils.getNoDate as plain strings, so the two must use the
     * same format.
     */
    public boolean istody() {
        return getDate_Time().equals(TimeUtils.getNoDate(getActivity()));
    }
}
