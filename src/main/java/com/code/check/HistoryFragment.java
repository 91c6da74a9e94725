/*
 * Shows one person's history list, filtered by uid, in a RecyclerView with pull-to-refresh and
 * load-more paging, and opens DetailActivity for rows that have remarks. HistoryPresent fetches
 * the data, builds the adapter and calls back into this fragment to create and bind rows
 * (onCreateViewHolder, onBindViewHolder) and to attach the list (showListView). The first request
 * runs in onCreateView, so setUid and setName must be called before the view is created. Swipe
 * refresh and the scroll listener send later requests through the same presenter, with page 1
 * meaning a fresh load.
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

import com.c.util.StringUtil;
import com.code.check.bean.HistoryBean;
import com.code.check.present.HistoryPresent;
import com.code.check.present.MainPresent;
import com.code.check.view.IHistoryView;
import com.example.wkevolve.act.R;
import com.brasazo.view.EndlessRecyclerOnScrollListener;

import org.xutils.common.util.LogUtil;

public class HistoryFragment extends BaseProgressFragment implements IHistoryView<HistoryFragment.HisturyViewHolder> {

    /**
     * Shown in the header view R.id.wk, and used to build the "tt" title extra for DetailActivity.
     */
    String title = "历史晨检";

    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recycle_list;
    LinearLayoutManager linearLayoutManager;

    HistoryPresent<HistoryFragment.HisturyViewHolder> historyPresent;

    MainPresent mainPresent;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Copied into the "name" extra when a row opens DetailActivity.
     */
    String name;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Sent with every history request and passed as the "usr_id" extra, so it must be set before
     * the view is created.
     */
    String uid;

    public HistoryFragment() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_history, container, false);

        TextView wk = (TextView) v.findViewById(R.id.wk);
        wk.setText(title);

        v.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        recycle_list = (RecyclerView) v.findViewById(R.id.recycle_list);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        recycle_list.setLayoutManager(linearLayoutManager);

        // Asks for the next page only while the presenter reports one exists, which keeps requests
        // from going past the last page.
        EndlessRecyclerOnScrollListener d = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore() {
                if (historyPresent.hasNextPage()) {
                    LogUtil.e("onLoadMore");
                    historyPresent.reqHistory(getActivity(), historyPresent.getNextPage(), uid);
                }
            }
        };

        recycle_list.setOnScrollListener(d);


        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swip);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        // Pull-to-refresh always reloads from page 1.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                historyPresent.reqHistory(getActivity(), 1, uid);
            }
        });

        // Created after the listeners are set, but they reference the field only when they fire,
        // so it is assigned by then.
        historyPresent = new HistoryPresent<HisturyViewHolder>(this);


        // Cleared before the page-1 request so rows from an earlier view of this fragment are not
        // shown again.
        historyPresent.clearData();
        historyPresent.reqHistory(getActivity(), 1, uid);


        return v;
    }

    /**
     * Reloads page 1 only if the view has been created (presenter not null) and the presenter has
     * no data yet.
     */
    public void refData() {
        if (historyPresent != null && !historyPresent.isInitData()) {
            historyPresent.reqHistory(getActivity(), 1, uid);
        }
    }

    /**
     * The message is ignored; progress is shown only through the swipe spinner.
     */
    @Override
    public void showProgress(String message) {
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void hideProgress() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void getDetail(boolean nomal, String uid, String date, String name) {

    }

    /**
     * Holds the four views of one history_list_item row.
     */
    class HisturyViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        RelativeLayout itmebg;
        TextView t_mrd_tag_name;
        TextView t_gosch;

        public HisturyViewHolder(View view) {
            super(view);
            tv = (TextView) view.findViewById(R.id.r_time);
            itmebg = (RelativeLayout) view.findViewById(R.id.itmebg);
            t_mrd_tag_name = (TextView) view.findViewById(R.id.t_mrd_tag_name);
            t_gosch = (TextView) view.findViewById(R.id.t_gosch);
        }
    }

    @Override
    public HisturyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return new HisturyViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.history_list_item, parent, false));
    }


    @Override
    public void onBindViewHolder(HistoryFragment.HisturyViewHolder holder, int position, final HistoryBean.Item bean) {
        // Builds the row text as tag, remark and the bean's RMeString joined by two spaces. If all
        // three are empty, the trimmed text is empty and the row shows the fixed label with a
        // no-op click. For example, tag "A" with an empty remark and empty RMeString gives "A
        // ", which trims to "A", so the row shows it and opens the detail screen.
        holder.tv.setText(bean.getMrd_date());

        holder.t_gosch.setText("");


        String mrd_remark = "";

        mrd_remark += bean.getMrd_tag() + "  ";

        mrd_remark += bean.getMrd_remark() + "  ";

        mrd_remark += bean.getRMeString();


        if (StringUtil.isStringEmpty(mrd_remark.trim())) {
            holder.t_mrd_tag_name.setText("正常");

            // The listener is replaced on every bind because holders are recycled, so a reused row
            // must not keep the previous row's action.
            holder.itmebg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else {
            holder.t_mrd_tag_name.setText(mrd_remark);
            holder.itmebg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), DetailActivity.class);
                    intent.putExtra("usr_id", uid);
                    intent.putExtra("date", bean.getMrd_date());
                    intent.putExtra("name", name);
                    // Swaps one substring of the title to form the detail screen title passed as
                    // "tt".
                    String a = title.replace("晨检历史", "晨检详情");
                    intent.putExtra("tt", a);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Page 1 attaches the presenter's adapter. Later pages only notify the adapter that is already
     * attached, so they require an earlier page-1 call.
     */
    @Override
    public void showListView(RecyclerView.Adapter<HisturyViewHolder> myadapter, int page) {
        if (page == 1) {
            recycle_list.setLayoutManager(linearLayoutManager);
            recycle_list.setAdapter(myadapter);
        } else {
            recycle_list.getAdapter().notifyDataSetChanged();
        }
    }
}
