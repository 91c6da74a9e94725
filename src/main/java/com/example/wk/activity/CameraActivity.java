/*
 * Shows a paged, pull-to-refresh list of cameras for the current school. Before a selected camera
 * opens, it asks the server for permission. The list loads through reqGetCameraList, 15 items per
 * page: page 1 replaces the adapter, and later pages append to its list when the last row becomes
 * visible. A tap runs reqDetail, which posts a cameraCheck request and on success opens
 * CameraShowActivity. Adapter callbacks open the time and settings screens, and a result code of
 * 1122 writes edited dates and times back into the shown Camera.
 */
package com.example.wk.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.http.RequestQueue;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.adapter.CameraAdapter;
import com.example.wk.bean.Camera;
import com.example.wk.bean.CameraRq;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.LogUtil;
import com.example.wkevolve.act.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraActivity extends Activity implements CameraAdapter.CameraAdapterCallBack {
  /**
   * A single dialog is shared by the list and detail requests, and each request's onfinish
   * dismisses it.
   */
  private ProgressDialog pd;
  private RequestQueue mrq;
  private CameraAdapter adapter;
  private ListView listView;
  private PullToRefreshListView mPullRefreshListView;
  /**
   * nowPage is the last page loaded successfully, and total is the server's item count from
   * initData; together they gate paging in reqGetCameraList.
   */
  private int nowPage = 1;
  private int limit = 15;
  private int total = 1;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.camera_list);
    t_1 = (TextView) findViewById(R.id.t_1);
    t_2 = (TextView) findViewById(R.id.t_2);
    // Runs after t_1 and t_2 are looked up, because changeTop sets their visibility.
    changeTop();
    adapter = new CameraAdapter(this);
    adapter.setAdapterCallBack(this);
    mPullRefreshListView =
        (PullToRefreshListView) findViewById(R.id.listview);
    // Only pull-down refresh is enabled, so later pages come from the last-item-visible listener
    // rather than a pull-up gesture.
    mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    mPullRefreshListView
        .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
          @Override
          public void onLastItemVisible() {
            // Asks for the page after the last one that succeeded; reqGetCameraList refuses it
            // once the loaded rows reach total.
            reqGetCameraList(false, nowPage + 1);
          }
        });
    mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

      @Override
      public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting total makes any page-2 request before the reload answers see (2-1)*15 >= 1 and
        // stop.
        total = 1;
        reqGetCameraList(true, 1);
      }

      @Override
      public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

      }
    });
    listView = mPullRefreshListView.getRefreshableView();
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the list view's header shifts positions by one
        Camera ca = adapter.getArrayList().get(position - 1);
        String cma_id = ca.getCma_id();
        String dec = adapter.getArrayList().get(position - 1).getSca_desc();
        reqDetail(cma_id, dec, position - 1, ca);
      }
    });
    // Starts from page 1 with a placeholder total, so the first request skips the paging guard.
    total = 1;
    nowPage = 1;
    reqGetCameraList(true, 1);
  }

  private TextView titleText;
  private TextView t_1;
  private TextView t_2;
  private RelativeLayout top;
  ImageButton leftBtn;

  /**
   * Sets the title and back button, then uses the stored "root" role to decide which of t_1 and
   * t_2 show. Any role other than 0, 1 or 2 leaves the layout unchanged.
   */
  private void changeTop() {
    titleText = (TextView) findViewById(R.id.wk);
    titleText.setText("视频监控");
    top = (RelativeLayout) findViewById(R.id.top);
    leftBtn = (ImageButton) findViewById(R.id.leftBtn);
    leftBtn.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        finish();

      }
    });

    switch (ConfigApp.getConfig().getInt("root", 0)) {
      case 0:
        top.setBackgroundResource(R.drawable.bg_top);
        leftBtn.setBackgroundResource(R.drawable.topbtn_red);
        t_1.setVisibility(View.VISIBLE);
        t_2.setVisibility(View.VISIBLE);

        break;
      case 1:
        top.setBackgroundResource(R.drawable.bg_top);
        leftBtn.setBackgroundResource(R.drawable.topbtn_red);
        t_1.setVisibility(View.VISIBLE);
        t_2.setVisibility(View.GONE);

        break;
      case 2:
        top.setBackgroundResource(R.drawable.bg_top);
        leftBtn.setBackgroundResource(R.drawable.topbtn_red);
        t_1.setVisibility(View.INVISIBLE);
        t_2.setVisibility(View.INVISIBLE);

        break;

      default:
        break;
    }
  }

  /**
   * Posts a cameraCheck request for one camera; position is the row's index in the adapter list
   * and is passed on to the next screen.
   */
  public void reqDetail(String cma_id, final String dec, final int position, final Camera ca) {
    pd = ProgressDialog.show(this, "", "正在验证权限...");
    JSONObject param = new JSONObject();
    JSONObject data = new JSONObject();
    try {
      // With more than one school, the id comes from the school currently selected in MainLogic;
      // otherwise it comes from the stored schoolId.
      if (MainLogic.getIns().getSchools().size() > 1) {
        data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
      } else {
        data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
      }
      data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
      data.put("cma_id", cma_id);
      data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
      // The server role is the stored root plus one, so root 0 is sent as 1; if root is not
      // stored, -2 becomes -1.
      data.put("usr_role",
          ConfigApp.getConfig().getInt("root", -2) + 1);
      data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
      param.put("biz", "com.api.v1.monitor.cameraCheck");
      param.put("data", data);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    ApiManage.getApiManage().postHttpJson(this, param, new IApiResponseJson() {

      @Override
      public void onResponse(JSONObject response) {
        String returnCode = response.optString("code");
        String returnMessage = response.optString("message");
        JSONObject data = response.optJSONObject("data");
        // Only code "0" with a data object opens the viewer; any other code shows the server's
        // message.
        if (returnCode.equals("0")) {
          if (data != null) {
            // The description comes from the tapped list row, not from the response; the end date
            // and time likewise come from the list's Camera.
            CameraRq cameraRq = initData2(data, dec);
            Intent intent = new Intent(CameraActivity.this, CameraShowActivity.class);
            intent.putExtra("cma_id", cameraRq.getCma_id());
            intent.putExtra("cma_uid", cameraRq.getCma_uid());
            intent.putExtra("sca_des", cameraRq.getSca_desc());
            intent.putExtra("view_url", cameraRq.getView_url());
            intent.putExtra("sca_channel", cameraRq.getChannal());
            intent.putExtra("position", position);
            intent.putExtra("endDate", ca.getEnd_date());
            intent.putExtra("endtime", ca.getEnd_time());
            // Uses the same request code as onTimeSet; onActivityResult tells results apart only
            // by resultCode.
            startActivityForResult(intent, 111);
          }

        } else {
          Toast.makeText(CameraActivity.this, returnMessage, Toast.LENGTH_LONG).show();
        }
      }

      @Override
      public void onErrorResponse() {}

      @Override
      public void onfinish() {
        pd.dismiss();
      }
    });
  }

  /**
   * Loads one page of cameras; firstpage only controls whether a progress dialog is shown.
   */
  private void reqGetCameraList(boolean firstpage, final int page) {
    // Stops when earlier pages already cover total. For example, with total 32 and limit 15, page
    // 3 passes (30 < 32) but page 4 stops (45 >= 32).
    if (page != 1 && (page - 1) * limit >= total) {
      mPullRefreshListView.onRefreshComplete();
      Toast.makeText(CameraActivity.this, "没有更多数据", Toast.LENGTH_LONG).show();
      return;
    }
    if (firstpage) {
      pd = ProgressDialog.show(this, "", "正在加载...");
    }
    JSONObject param = new JSONObject();
    JSONObject data = new JSONObject();
    try {
      if (MainLogic.getIns().getSchools().size() > 1) {
        data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
      } else {
        data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
      }
      data.put("usr_role",
          ConfigApp.getConfig().getInt("root", -2) + 1);
      data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
      // Page and limit are sent as strings.
      data.put("page", "" + page);
      data.put("limit", "" + limit);
      data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
      param.put("biz", "com.api.v2.monitor.cameraItem");
      param.put("data", data);

    } catch (JSONException e) {
      e.printStackTrace();
    }
    ApiManage.getApiManage().postHttpJson(this, param, new IApiResponseJson() {

      @Override
      public void onResponse(JSONObject response) {
        String returnCode = response.optString("code");
        String returnMessage = response.optString("message");
        JSONObject data = response.optJSONObject("data");
        if (returnCode.equals("0")) {
          if (data != null) {
            ArrayList<Camera> list = initData(data);
            // Page 1 builds a fresh adapter and sets it on the list view, dropping old rows; other
            // pages grow the existing list in place.
            if (page == 1) {
              adapter = new CameraAdapter(CameraActivity.this);
              adapter.setAdapterCallBack(CameraActivity.this);
              adapter.setArrayList(list);
              listView.setAdapter(adapter);
            } else {
              adapter.getArrayList().addAll(list);
              adapter.notifyDataSetChanged();
            }
            // nowPage advances only after a successful response, so a failed page is asked for
            // again on the next scroll.
            nowPage = page;
          }


        } else {
          Toast.makeText(CameraActivity.this, returnMessage, Toast.LENGTH_LONG).show();
        }
      }

      @Override
      public void onErrorResponse() {}

      @Override
      public void onfinish() {
        // Runs for every outcome, so the dialog and the refresh indicator both close.
        pd.dismiss();
        mPullRefreshListView.onRefreshComplete();
      }
    });
  }

  /**
   * Builds the viewer's parameters from the permission response, taking the description from the
   * caller.
   */
  private CameraRq initData2(JSONObject data, String dec) {
    CameraRq cameraRq = new CameraRq();
    cameraRq.setCma_id(data.optString("cma_id"));
    cameraRq.setCma_uid(data.optString("cma_uid"));
    cameraRq.setSca_desc(dec);
    cameraRq.setView_url(data.optString("view_url"));
    cameraRq.setChannal(data.optString("sca_channel"));
    return cameraRq;
  }

  private ArrayList<Camera> initData(JSONObject data) {
    // Stores the server's total as a side effect; the next reqGetCameraList paging check depends
    // on it.
    total = data.optInt("total");
    ArrayList<Camera> cnlist = new ArrayList<Camera>();
    JSONArray jsonArray = data.optJSONArray("camera_items");
    // Each element of camera_items becomes one Camera, in server order, with missing fields read
    // as empty strings by optString.
    for (int i = 0; i < jsonArray.length(); i++) {
      JSONObject jsonObject = jsonArray.optJSONObject(i);
      Camera cn = new Camera();
      cn.setCma_uid(jsonObject.optString("cma_uid"));
      cn.setCma_id(jsonObject.optString("cma_id"));
      cn.setSca_desc(jsonObject.optString("sca_desc"));
      cn.setEnd_date(jsonObject.optString("end_date"));
      cn.setEnd_time(jsonObject.optString("end_time"));
      cn.setStart_date(jsonObject.optString("start_date"));
      cn.setStart_time(jsonObject.optString("start_time"));

      cnlist.add(cn);
    }

    return cnlist;

  }

  @Override
  public void onTimeSet(int position) {
    Intent intent = new Intent(CameraActivity.this, CameraTimeActivity.class);
    Camera cameraRq = adapter.getArrayList().get(position);
    intent.putExtra("position", position);
    intent.putExtra("camera_id", cameraRq.getCma_id());
    intent.putExtra("camera_id", cameraRq.getCma_id());
    intent.putExtra("schcmdec", cameraRq.getSca_desc());
    startActivityForResult(intent, 111);

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 1122 marks a returned schedule. The position extra defaults to -1, which skips the update.
    if (resultCode == 1122) {
      int po = data.getIntExtra("position", -1);
      LogUtil.e("po" + po + " camera", "requestCode:" + requestCode + " resultCode:" + resultCode);
      if (po >= 0) {
        // Edits the Camera object in the adapter's list in place, then refreshes, so the row shows
        // the new start and end values without a reload.
        Camera cameraRq = adapter.getArrayList().get(po);
        cameraRq.setStart_date(data.getStringExtra("start_date"));
        cameraRq.setEnd_date(data.getStringExtra("end_date"));
        cameraRq.setStart_time(data.getStringExtra("start_time"));
        cameraRq.setEnd_time(data.getStringExtra("end_time"));
        if (adapter != null) {
          adapter.notifyDataSetChanged();
        }
      }
    }
  }

  @Override
  public void onObjectSet(int position) {
    Intent intent = new Intent(CameraActivity.this, CameraSetActivity.class);
    Camera cameraRq = adapter.getArrayList().get(position);
    intent.putExtra("camera_id", cameraRq.getCma_id());
    intent.putExtra("schcmdec", cameraRq.getSca_desc());
    startActivity(intent);
  }

}
