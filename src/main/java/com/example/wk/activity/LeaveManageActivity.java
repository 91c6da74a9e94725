/*
 * Shows the leave records whose leaver is the user Id saved in ConfigApp, in a pull-to-refresh
 * list that loads ten rows per request from the record-find API. Each page either replaces or
 * extends the leave-record list held by MainLogic, and both the adapter and this screen index into
 * that list. page and total drive paging: page holds the next page to fetch and advances only
 * after a successful response. A delete toggle flags every record. A DELETE_LEAVE message sent
 * through the static sendHandlerMessage opens a confirmation dialog; confirming calls the delete
 * API, which removes a row and reloads from page 1. The adapter's ClickCallBack calls the modify
 * API and marks that record agreed.
 */
package com.example.wk.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.adapter.LeaveRecordAdapter;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.LeaveRecords;
import com.example.wk.logic.MainLogic;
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

/**
 * 请假记录界面
 */
public class LeaveManageActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageButton leftBtn;
    private ListView list;
    /**
     * Page size sent with each request; the paging check also multiplies it with page to compare
     * against total.
     */
    private int limit = 10;
    /**
     * Next page to request: starts at 1, is incremented after each successful load, and is reset
     * to 1 after a delete.
     */
    private int page = 1;
    private PullToRefreshListView refreshlist;
    private LeaveRecordAdapter adapter;
    private ProgressDialog pd;
    private TextView wk;
    /**
     * Record count reported by the server, read only from the first page's response.
     */
    private int total;
    private RelativeLayout top;
    private TextView mDelete;
    /**
     * Delete-mode flag, copied onto every record when toggled and onto each new record as it is
     * parsed.
     */
    private boolean isDelete = false;
    private Context context;
    /**
     * Message code handled by the handler from initHandler; the message object's toString is used
     * as the record id in the delete dialog.
     */
    public static final int DELETE_LEAVE = 1002;
    /**
     * Static so sendHandlerMessage can reach this screen without holding a reference to it. It is
     * null until initHandler runs, each new instance replaces it, and it is cleared when the
     * instance that set it is destroyed.
     */
    private static Handler mHandler;
    /**
     * This instance's own handler, kept so onDestroy can tell whether the static mHandler still
     * belongs to it.
     */
    private Handler ownHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leaverecords);
        context = this;
        initView();
        initHandler();
        // page is still 1 here, so the paging check lets the first load through.
        requestForLeaveRecords(1);
    }

    @Override
    protected void onDestroy() {
        if (ownHandler != null) {
            // Drops pending DELETE_LEAVE messages so none opens a dialog after the screen is gone.
            ownHandler.removeCallbacksAndMessages(null);
            // Clears the static handler only if no newer instance has replaced it, so another live
            // screen keeps receiving messages.
            if (mHandler == ownHandler) {
                mHandler = null;
            }
        }
        super.onDestroy();
    }

    /**
     * Callable from any class without a reference to the screen; when no handler is registered the
     * message is silently dropped, and _Object must be non-null because handleMessage calls
     * toString on it.
     */
    public static void sendHandlerMessage(int _Code, Object _Object) {
        if (null != mHandler) {
            Message msg = mHandler.obtainMessage(_Code, _Object);
            mHandler.sendMessage(msg);
        }

    }

    private void initHandler() {
        // The no-argument Handler binds to the looper of the creating thread, the main thread via
        // onCreate, so handleMessage and the dialog it opens run on the UI thread.
        mHandler = ownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                // 删除消息
                    case DELETE_LEAVE:
                        showDeleteNewsDialog(msg.obj.toString());
                        break;
                }
            }
        };
    }

    /**
     * Only the positive button acts, passing the given id to requestForDeleteNews; the negative
     * button just closes the dialog.
     */
    public void showDeleteNewsDialog(final String newsId) {
        AlertDialog dlg = new AlertDialog.Builder(context)
                .setTitle("删除请假记录")
                .setMessage("是否删除该请假记录？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // 确定按钮Click code
                        requestForDeleteNews(newsId);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // 取消按钮Click code

                    }
                }).create();
        dlg.show();
    }

    private void initView() {
        wk = (TextView) findViewById(R.id.wk);
        wk.setText("请假管理");
        mDelete = (TextView) findViewById(R.id.delete);
        mDelete.setOnClickListener(this);
        top = (RelativeLayout) findViewById(R.id.top);
        leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(this);
        top.setBackgroundResource(R.drawable.bg_top);
        leftBtn.setBackgroundResource(R.drawable.topbtn_red);

        // 设置ListView
        refreshlist = (PullToRefreshListView) findViewById(R.id.listview);
        // The wrapped ListView that receives the adapter once the first page arrives.
        list = refreshlist.getRefreshableView();
        refreshlist
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

                    @Override
                    public void onLastItemVisible() {
                        // page already holds the next page number here; requestForLeaveRecords
                        // decides whether that page exists.
                        requestForLeaveRecords(page);
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
                finish();
                break;
            case R.id.delete:
                // Flips delete mode and pushes the flag onto every record in MainLogic's list, so
                // the adapter redraws all rows in the new mode.
                isDelete = !isDelete;
                for (int i = 0; i < MainLogic.getIns().getLeaveRecords().size(); i++) {
                    MainLogic.getIns().getLeaveRecords().get(i)
                            .setDelete(isDelete);
                }
                if (isDelete) {
                    mDelete.setText("完成");
                } else {
                    mDelete.setText("删除");
                }
                // adapter exists only once the first page has loaded.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }

    }

    public void requestForLeaveRecords(int targetPage) {
        // Fetches only if page is 1 or the rows already covered are fewer than total. With limit
        // 10 and total 25: page 2 checks 10 < 25, page 3 checks 20 < 25, and page 4 checks 30 <
        // 25, which fails and shows the no-more toast.
        if (page == 1 || (page - 1) * limit < total) {
            page = targetPage;
        } else {
            Toast.makeText(this, getString(R.string.meiyougengduoshuju),
                    Toast.LENGTH_SHORT).show();
            refreshlist.onRefreshComplete();
            return;
        }

        // Replaces the shared pd field; the response or error callback below dismisses it.
        pd = ProgressDialog.show(this, "", getString(R.string.zhengzaijiazai));

        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            // Leaver id and token come from ConfigApp, with empty strings when they are unset.
            data.put("lrd_leaver", ConfigApp.getConfig().getString("Id", ""));
            data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
            data.put("page", page);
            data.put("limit", limit);
            param.put("biz", "com.api.v1.leave.record.teacher.find");
            param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiManage.getApiManage().postHttpJson(this, param,
                new IApiResponseJson() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // optString gives an empty string when code is missing, so such a response
                        // takes the else branch and shows message.
                        String returnCode = response.optString("code");
                        String message = response.optString("message");
                        JSONObject data = response.optJSONObject("data");

                        if (returnCode.equals("0")) {
                            if (page == 1) {
                                // total is read only on the first page and reused by the paging
                                // check for every later page.
                                total = data.optInt("total");
                            }

                            JSONArray array = data.optJSONArray("record_items");
                            List<LeaveRecords> rlist = new ArrayList<LeaveRecords>();
                            if (array != null && array.length() != 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    LeaveRecords record = new LeaveRecords();
                                    JSONObject obj = array.optJSONObject(i);

                                    record.setId(obj.optString("lrd_id"));
                                    // Dashes become dots and only the first ten characters are
                                    // kept, so the value must have at least ten characters or
                                    // substring throws.
                                    record.setStartTime(obj.optString(
                                            "lrd_start_time").replace("-", ".")
                                            .substring(0, 10));
                                    record.setEndTime(obj.optString(
                                            "lrd_end_time").replace("-", ".")
                                            .substring(0, 10));
                                    // An lrd_type of "0" gets the R.string.shijia label; any other
                                    // value gets the R.string.bingjia label.
                                    record.setType(obj.optString("lrd_type")
                                            .equals("0") ? getString(R.string.shijia)
                                            : getString(R.string.bingjia));

                                    record.setExplain(obj
                                            .optString("lrd_reason"));
                                    record.setAgree(obj.optString("lrd_is_read")
                                            .equals("1"));
                                    record.setName(obj.optString("usr_name"));
                                    // New rows take the current delete mode, so appended pages
                                    // match the rows already shown.
                                    record.setDelete(isDelete);
                                    // is_delete and is_modify of "0" switch edit and modify on;
                                    // any other value, including a missing one, switches them off.
                                    record.setEdit(obj.optString("is_delete")
                                            .equals("0"));
                                    record.setModify(obj.optString("is_modify")
                                            .equals("0"));
                                    rlist.add(record);
                                }
                            }
                            // Page 1 replaces MainLogic's list and later pages append to it; the
                            // adapter callback and the delete path both index into this shared
                            // list.
                            if (page == 1) {
                                MainLogic.getIns().setLeaveRecords(rlist);
                            } else {
                                MainLogic.getIns().addLeaveRecords(rlist);
                            }

                            if (page == 1) {
                                // The adapter is built only on page 1; its callback looks up the
                                // record by index in MainLogic's list at the moment it fires.
                                adapter = new LeaveRecordAdapter(
                                        LeaveManageActivity.this,
                                        new LeaveRecordAdapter.ClickCallBack() {

                                            @Override
                                            public void onItemClick(int index) {
                                                requestChangeType(
                                                        index,
                                                        MainLogic.getIns()
                                                                .getLeaveRecords()
                                                                .get(index).getId());
                                            }
                                        });
                                list.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            // Advances only on a "0" code, so after a failed or error response the
                            // next scroll to the end requests the same page again.
                            page++;
                        } else {
                            Toast.makeText(LeaveManageActivity.this, message,
                                    Toast.LENGTH_LONG).show();
                        }
                        pd.dismiss();
                        refreshlist.onRefreshComplete();
                    }

                    @Override
                    public void onErrorResponse() {
                        pd.dismiss();
                        refreshlist.onRefreshComplete();
                    }

                    @Override
                    public void onfinish() {
                    }
                });
    }

    /**
     * Sends the modify request for one record; on success the row at position in MainLogic's list
     * is set to agreed. position is used as given, so it points at the right row only if the list
     * has not changed in between.
     */
    public void requestChangeType(final int position, final String lrd_id) {

        pd = ProgressDialog.show(this, "", "正在请求...");

        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("lrd_id", lrd_id + "");
            data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
            // usr_id is read from the Id config entry and uac_id from newId.
            data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
            data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));

            param.put("biz", "com.api.v2.leave.record.modify");
            param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiManage.getApiManage().postHttpJson(this, param, new IApiResponseJson() {
            @Override
            public void onResponse(JSONObject response) {
                String returnCode = response.optString("code");
                String message = response.optString("message");
                response.optJSONObject("data");

                if (returnCode.equals("0")) {
                    MainLogic.getIns().getLeaveRecords().get(position)
                            .setAgree(true);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(LeaveManageActivity.this, message,
                            Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onErrorResponse() {
            }

            @Override
            public void onfinish() {
                // Unlike the list request, this progress dialog is closed only in onfinish, not in
                // onResponse or onErrorResponse.
                pd.dismiss();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Sends only lrd_id and shows no progress dialog.
     */
    public void requestForDeleteNews(final String newsId) {
        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("lrd_id", newsId);
            param.put("biz", "com.api.v1.leave.record.delete");
            param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiManage.getApiManage().postHttpJson(this, param,
                new IApiResponseJson() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String returnCode = response.optString("code");
                        String message = response.optString("message");
                        response.optJSONObject("data");

                        if (returnCode.equals("0")) {
                            Toast.makeText(LeaveManageActivity.this.context,
                                    "删除成功", Toast.LENGTH_LONG).show();
                            List<LeaveRecords> leaveRecords = MainLogic.getIns()
                                    .getLeaveRecords();
                            // The row removed is the index returned by AppApplication.getPos2(),
                            // not one looked up from newsId.
                            int pos2 = AppApplication.getPos2();
                            leaveRecords.remove(pos2);
                            adapter.notifyDataSetChanged();
                            // Resetting page to 1 lets the paging check pass; the reload then
                            // replaces MainLogic's list, rebuilds the adapter and rereads total.
                            page = 1;
                            requestForLeaveRecords(1);
                        } else {
                            Toast.makeText(LeaveManageActivity.this.context,
                                    message, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onErrorResponse() {
                    }

                    @Override
                    public void onfinish() {
                    }
                });
    }
}
