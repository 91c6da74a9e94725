/*
 * Shows a paged list of the user's saved items in a pull-to-refresh list. Pages of 12 are loaded
 * from the server and stored in the list held by the MusicService singleton, which the adapter
 * reads. The constructor inflates the layout, wires the top-bar buttons and requests page 1.
 * Scrolling to the last item asks for the next page only while page * limit is below the total
 * from the first response. Page 1 replaces the shared list and creates a fresh adapter, and later
 * pages are appended to it. The right button toggles an edit flag on every item, and item taps
 * reach ThumbActivity's static handler only outside edit mode.
 */
package com.example.wk.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activity.ThumbActivity;
import com.example.wk.adapter.ThumbAdapter;
import com.example.wk.bean.ThumbBean;
import com.example.wk.service.MusicService;
import com.example.wk.util.ConfigApp;
import com.example.wkevolve.act.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThumbListView extends RelativeLayout implements
        android.view.View.OnClickListener {

    private ImageButton leftBtn;

    private TextView rightBtn, wk;

    private RelativeLayout top;

    private PullToRefreshListView refreshView;

    private ListView listView;

    /**
     * One-based page number sent with each request; only the last-item listener advances it.
     */
    private int page = 1;

    /**
     * Page size, sent as the limit and compared with total to decide whether another page exists.
     */
    private final int limit = 12;

    /**
     * Item count read only from the page 1 reply; while it is still 0 the load-more check fails
     * and shows the no-more toast.
     */
    private int total = 0;

    private ThumbAdapter adapter;

    private ProgressDialog pd;

    /**
     * While set, item taps are ignored, and every item in the shared list carries the same flag.
     */
    private boolean isEdit = false;

    private Context context;

    public ThumbListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.recreation_story_list,
                this);
        this.context = context;
        initView();
        // Building the view starts a network call right away, so the progress dialog appears as
        // soon as this layout is inflated.
        reqForList();
    }

    private void initView() {
        top = (RelativeLayout) this.findViewById(R.id.top);
        leftBtn = (ImageButton) this.findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(this);
        rightBtn = (TextView) this.findViewById(R.id.rightBtn);
        rightBtn.setOnClickListener(this);
        rightBtn.setVisibility(View.VISIBLE);

        // The saved root setting picks the top-bar look; 1 and 2 apply the same drawables, and any
        // other value keeps the layout defaults.
        switch (ConfigApp.getConfig().getInt("root", 0)) {
        case 1:
            top.setBackgroundResource(R.drawable.bg_top);
            leftBtn.setBackgroundResource(R.drawable.topbtn_red);
            rightBtn.setBackgroundResource(R.drawable.topbtn_red);
            break;
        case 2:
            top.setBackgroundResource(R.drawable.bg_top);
            leftBtn.setBackgroundResource(R.drawable.topbtn_red);
            rightBtn.setBackgroundResource(R.drawable.topbtn_red);
            break;
        }

        wk = (TextView) this.findViewById(R.id.wk);
        wk.setText(context.getString(R.string.wodeshoucang));
        refreshView = (PullToRefreshListView) this.findViewById(R.id.listview);

        refreshView
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                    @Override
                    public void onLastItemVisible() {
                        // Example with total 30: at page 1, 12 < 30 loads page 2; at page 2, 24 <
                        // 30 loads page 3; at page 3, 36 is not below 30, so the toast shows
                        // instead.
                        if (page * limit < total) {
                            page++;
                            reqForList();
                        } else {
                            Toast.makeText(
                                    context,
                                    context.getString(R.string.meiyougengduoshuju),
                                    Toast.LENGTH_LONG).show();
                        }
                        // Ends the refresh state at once, without waiting for the request started
                        // above.
                        refreshView.onRefreshComplete();
                    }
                });

        listView = refreshView.getRefreshableView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // In edit mode taps do nothing; otherwise ThumbActivity gets TO_DETAIL with an
                // index into the shared list, so list position 1 becomes index 0.
                if (!isEdit) {
                    // the pull-to-refresh header takes the first list position
                    ThumbActivity.sendHandlerMessage(ThumbActivity.TO_DETAIL, position - 1);
                }
            }
        });

        // An is_graduate value of 0 hides the edit button; the default of 1 leaves it visible.
        if (ConfigApp.getConfig().getInt("is_graduate", 1) == 0) {
            rightBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.leftBtn:
            ThumbActivity.sendHandlerMessage(ThumbActivity.TO_BACK, null);
            break;
        case R.id.rightBtn:
            // Each press flips edit mode, copies the new flag onto every item in the shared list,
            // redraws the rows and sets the button text to match the new mode.
            isEdit = !isEdit;

            for (int i = 0; i < MusicService.getIns().getThumblist().size(); i++) {
                MusicService.getIns().getThumblist().get(i).setEdit(isEdit);
            }
            adapter.notifyDataSetChanged();

            if (isEdit) {
                rightBtn.setText("取消");
            } else {
                rightBtn.setText("编辑");
            }

            break;
        }
    }

    /**
     * Removes by shared-list index, not by ListView position, then redraws so the row disappears.
     */
    public void deleteIndex(int index) {
        MusicService.getIns().getThumblist().remove(index);
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows a progress dialog and posts the favorites request for the current page with the stored
     * user ids and token. The reply arrives on the API callback, and pd is dismissed on both a
     * server reply and a network error.
     */
    public void reqForList() {
        pd = ProgressDialog.show(context, "",
                context.getString(R.string.zhengzaijiazai));

        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("usr_id",
                    ConfigApp.getConfig().getString("Id", ""));
            data.put("uac_id",
                    ConfigApp.getConfig().getString("newId", ""));
            data.put("ufe_source", "0");
            data.put(
                    "usr_token",
                    ConfigApp.getConfig().getString("userToken",
                            ""));
            data.put("page", page);
            data.put("limit", limit);
            // The biz name selects the server operation, and data carries its arguments.
            param.put("biz", "com.api.v1.user.favorite.edutainment.find");
            param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiManage.getApiManage().postHttpJson(context, param,
                new IApiResponseJson() {

                    @Override
                    public void onResponse(JSONObject response) {
                        String returnCode = response
                                .optString("code");
                        String returnMessage = response
                                .optString("message");
                        JSONObject data = response
                                .optJSONObject("data");
                        // Code "0" marks success; any other code shows the server message as a
                        // toast.
                        if (returnCode.equals("0")) {
                            // Only page 1 sets total, so later pages cannot change it.
                            if (page == 1) {
                                total = data.optInt("total");
                            }
                            List<ThumbBean> list = new ArrayList<ThumbBean>();
                            JSONArray items = data
                                    .optJSONArray("items");

                            // A missing items array yields an empty list, which on page 1 still
                            // replaces the shared list.
                            if (items != null) {
                                for (int i = 0; i < items.length(); i++) {
                                    JSONObject obj = items.optJSONObject(i);

                                    ThumbBean tb = new ThumbBean();
                                    tb.setId(obj
                                            .optString("etm_id"));
                                    tb.setCoverImg(obj
                                            .optString("etm_cover"));
                                    tb.setTitle(obj
                                            .optString("etm_title"));
                                    tb.setAuthor(obj
                                            .optString("etm_author"));
                                    tb.setSummary(obj
                                            .optString("etm_summary"));
                                    tb.setVoice(obj
                                            .optString("etm_voice"));
                                    tb.setLength(obj
                                            .optString("etm_voice_length"));
                                    tb.setTime(obj
                                            .optString("etm_modify_time"));
                                    // etm_type is read as an int while the other fields stay
                                    // strings; an absent key gives 0 or an empty string.
                                    tb.setType(obj
                                            .optInt("etm_type"));
                                    tb.setThumbId(obj
                                            .optString("ufe_id"));
                                    tb.setCount(obj
                                            .optString("etm_visite_count"));
                                    list.add(tb);
                                }
                            }

                            // Page 1 replaces the shared list and binds a new adapter, which
                            // discards earlier pages; later pages append to the same list and
                            // notify the existing adapter.
                            if (page == 1) {
                                MusicService.getIns().setThumblist(list);
                                adapter = new ThumbAdapter(context);
                                listView.setAdapter(adapter);
                            } else {
                                MusicService.getIns().getThumblist()
                                        .addAll(list);
                                adapter.notifyDataSetChanged();
                            }

                        } else {
                            Toast.makeText(context, returnMessage,
                                    Toast.LENGTH_LONG).show();
                        }
                        // Dismissed after either branch, so a failed code also closes the dialog.
                        pd.dismiss();
                    }

                    @Override
                    public void onErrorResponse() {
                        pd.dismiss();
                    }

                    @Override
                    public void onfinish() {

                    }
                });
    }

}
