/*
 * Lets the user view and change the date range and daily time window for one camera, identified by
 * the camera_id intent extra. On creation it binds the views and colours the top bar. It then
 * posts a cameraViewTime request, and a successful reply fills the four text fields through
 * initData. Tapping a row opens a date or time picker that writes its choice back into the
 * matching field. The checkAll button sends the four field values as a cameraTimeSet request; on
 * success the activity returns them with result code 1122 and the incoming position, then
 * finishes.
 */
package com.example.wk.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.StringUtil;
import com.example.wk.util.TimePickerUtil;
import com.example.wkevolve.act.R;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraTimeActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout top;
    private ImageButton leftBtn;
    private TextView wk,checkAll;
    private ProgressDialog pd;

    HashMap<String, String> hashMap = new HashMap<>();
    HashMap<String, String> hashMap2 = new HashMap<>();

    /**
     * Reads the stored "root" value (default 0); for 0, 1 or 2 it applies the top bar background
     * and red button backgrounds, and any other value keeps the layout's own drawables. Needs
     * initView to have run first, since it uses top, leftBtn and checkAll.
     */
    public void changeView() {

        int currole = ConfigApp.getConfig().getInt("root", 0);
        switch (currole) {
            case 0:
                top.setBackgroundResource(R.drawable.bg_top);
                leftBtn.setBackgroundResource(R.drawable.topbtn_red);
                checkAll.setBackgroundResource(R.drawable.topbtn_red);
                break;
            case 1:
                top.setBackgroundResource(R.drawable.bg_top);
                leftBtn.setBackgroundResource(R.drawable.topbtn_red);
                checkAll.setBackgroundResource(R.drawable.topbtn_red);
                break;
            case 2:
                top.setBackgroundResource(R.drawable.bg_top);
                leftBtn.setBackgroundResource(R.drawable.topbtn_red);
                checkAll.setBackgroundResource(R.drawable.topbtn_red);
                break;
            default:
                break;
        }
    }

    /**
     * Last values received from the server; after initData, starttime and endtime hold the trimmed
     * HH:mm form.
     */
    String startdate, endtdate, starttime, endtime;

    /**
     * Missing keys come back from optString as empty strings, so an absent date still shows as
     * blank in the else branch.
     */
    private void initData(JSONObject data) {
    	 starttime = data.optString("starttime");
    	 endtime = data.optString("endtime");
    	 startdate = data.optString("startdate");
    	 endtdate = data.optString("enddate");
        // Both times must be present. Otherwise the fields are cleared. Times are expected as
        // HH:mm:ss and must be at least three characters long, so
        // "08:30:00" shows as "08:30".
        if (StringUtil.isStringEmpty(starttime)
                || StringUtil.isStringEmpty(endtime)) {
            t_start.setText("");
            t_end.setText("");
            t_startd.setText("");
            t_endd.setText("");
        } else {
            // drop the trailing ":ss" seconds part
            starttime = starttime.substring(0, starttime.length()-3);
            endtime = endtime.substring(0, endtime.length()-3);
            t_start.setText(starttime);
            t_end.setText(endtime);
            t_startd.setText(startdate);
            t_endd.setText(endtdate);
        }
    }

    /**
     * Fetches the camera's current time settings. The dialog opened here is closed in onfinish. A
     * reply with code "0" and a data object goes to initData, any other code shows the server
     * message as a toast, and a "0" reply without data leaves the fields unchanged.
     */
    public void reqTime(String cma_id) {
        pd = ProgressDialog.show(CameraTimeActivity.this, "", "正在获取分配时间...");
        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();

        try {
            data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
            // With more than one school loaded, the school currently chosen in MainLogic is sent;
            // otherwise the single school id saved in config is used.
            if(MainLogic.getIns().getSchools().size()>1)
            	data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
            else data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
            data.put("camera_id", cma_id);
            data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
            // The stored role is sent shifted up by one, so a saved root of 0 goes out as 1. When
            // no root is saved, the default -2 plus one gives -1.
            data.put("usr_role",
                    ConfigApp.getConfig().getInt("root", -1 - 1) + 1);
            data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));

            param.put("biz", "com.api.v1.monitor.cameraViewTime");
            param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiManage.getApiManage().postHttpJson(this, param,
                new IApiResponseJson() {

                    @Override
                    public void onResponse(JSONObject response) {

                        String returnCode = response.optString("code");
                        String returnMessage = response.optString("message");
                        JSONObject data = response.optJSONObject("data");
                        if (returnCode.equals("0")) {

                            if (data != null) {
                                initData(data);
                            }
                        } else {
                            Toast.makeText(CameraTimeActivity.this, returnMessage, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onErrorResponse() {
                    }

                    @Override
                    public void onfinish() {
                        pd.dismiss();
                    }

                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // initView must run first, because both changeView and the later reqTime response touch
        // the views it binds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_time_set);
        initView();
        changeView();

        // position defaults to -1 when absent and is only echoed back in the result of a
        // successful save.
        position = getIntent().getIntExtra("position", -1);
        camera_id = getIntent().getStringExtra("camera_id");
        schcmdec = getIntent().getStringExtra("schcmdec");
        reqTime(camera_id);
    }

    /**
     * The row containers are the tap targets for the pickers; t_start and t_end show times, and
     * t_startd and t_endd show dates.
     */
    RelativeLayout r_data_start, r_data_end, r_time_start, r_time_end;
    TextView t_start, t_end, t_startd, t_endd;
    int position;

    private void initView() {
        top = (RelativeLayout) findViewById(R.id.top);
        leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(this);
        checkAll=(TextView) findViewById(R.id.checkAll);
        checkAll.setOnClickListener(this);
        r_data_start = (RelativeLayout) findViewById(R.id.r_data_start);
        r_data_end = (RelativeLayout) findViewById(R.id.r_data_end);
        r_time_start = (RelativeLayout) findViewById(R.id.r_time_start);
        r_time_end = (RelativeLayout) findViewById(R.id.r_time_end);

        t_startd = (TextView) findViewById(R.id.t_data_start);
        t_endd = (TextView) findViewById(R.id.t_data_end);
        t_start = (TextView) findViewById(R.id.t_time_start);
        t_end = (TextView) findViewById(R.id.t_time_end);
        // Each picker is seeded with the field's current text, and its callback writes the picked
        // value back, so whatever the view shows is what checkAll later submits.
        r_data_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	TimePickerUtil.showDatePicker2(CameraTimeActivity.this,
                        t_startd,t_startd.getText().toString(),new TimePickerUtil.TimePickerCallBack() {
					
					@Override
					public void callback(String date) {
						t_startd.setText(date);
					}
				});
            }
        });
        r_data_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	TimePickerUtil.showDatePicker2(CameraTimeActivity.this,
                        t_endd, t_endd.getText().toString(),new TimePickerUtil.TimePickerCallBack() {
					
					@Override
					public void callback(String date) {
						t_endd.setText(date);
					}
				});
            }
        });
        // Time rows use the time picker variant. Its returned string is stored as is, and
        // reqSetTime appends ":00" only to the values it returns to the caller.
        r_time_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	TimePickerUtil.showTimePickerWithCallBack(CameraTimeActivity.this, t_start, t_start.getText().toString(), new TimePickerUtil.TimePickerCallBack() {
					
					@Override
					public void callback(String date) {
						t_start.setText(date);
					}
				});
            }
        });
        r_time_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	TimePickerUtil.showTimePickerWithCallBack(CameraTimeActivity.this, t_end,t_end.getText().toString(), new TimePickerUtil.TimePickerCallBack() {
					
					@Override
					public void callback(String date) {
						t_end.setText(date);
					}
				});
            }
        });
        wk = (TextView) findViewById(R.id.wk);
    }

    public void refreshView() {

    }

    /**
     * leftBtn closes without setting a result. checkAll submits the four displayed values, so
     * edits made in the pickers are only sent from here.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.leftBtn:
                finish();
                break;
            case R.id.checkAll:
            	reqSetTime(camera_id,
                        t_startd.getText().toString(),
                        t_endd.getText().toString(),
                        t_start.getText().toString(),
                        t_end.getText().toString());
                break;
            default:
                break;
        }
    }

    String camera_id, schcmdec;

    /**
     * True for null, empty or whitespace-only text such as " "; used to check the form before any
     * request is made.
     */
    public boolean isEmpty(String msg) {
        if (msg == null || msg.trim().equals(""))
            return true;
        else
            return false;
    }

    /**
     * Checks the fields, then saves the camera's schedule. The do/while(false) acts as a breakable
     * block: a blank date sets i to 1, a blank time sets i to 2, and the break skips the dialog
     * and the request. Both codes then show the same toast.
     */
    public void reqSetTime(String cma_id, final String startd, final String endd, final String starttime,
                           final String endtime) {

        final JSONObject param = new JSONObject();
        final JSONObject data = new JSONObject();
        int i = 0;
        do {
            if (isEmpty(startd) || isEmpty(endd)) {
                i = 1;
                break;
            }
            if (isEmpty(starttime) || isEmpty(endtime)) {
                i = 2;
                break;
            }
            // The dialog is opened only after the checks pass, so a rejected form never leaves one
            // showing; it is dismissed in onfinish.
            pd = ProgressDialog.show(this, "", "正在设置时间...");
            try {
                data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
                if(MainLogic.getIns().getSchools().size()>1)
                	data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
                else data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
                data.put("camera_id", cma_id);
                data.put("starttime", starttime);
                data.put("endtime", endtime);
                data.put("startdate", startd);
                data.put("enddate", endd);
                data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
                data.put("usr_role",
                        ConfigApp.getConfig().getInt("root", -1 - 1) + 1);
                data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
                param.put("biz", "com.api.v1.monitor.cameraTimeSet");
                param.put("data", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ApiManage.getApiManage().postHttpJson(this, param,
                    new IApiResponseJson() {

                        @Override
                        public void onResponse(JSONObject response) {
                            String returnCode = response
                                    .optString("code");
                            String returnMessage = response
                                    .optString("message");
                            JSONObject data = response
                                    .optJSONObject("data");
                            // On code "0" the caller receives position, the dates, and the times
                            // with seconds added back, e.g. "08:30" becomes "08:30:00", the
                            // HH:mm:ss form that initData trims.
                            if (returnCode.equals("0")) {
                                Intent intent = new Intent();
                                intent.putExtra("position", position);
                                intent.putExtra(
                                        "start_date", startd);
                                intent.putExtra(
                                        "end_date", endd);
                                intent.putExtra("start_time",
                                        starttime + ":00");
                                intent.putExtra("end_time", endtime
                                        + ":00");
                                // Result code 1122 tells the caller the save succeeded, and the
                                // activity closes right after.
                                CameraTimeActivity.this
                                        .setResult(1122, intent);
                                CameraTimeActivity.this
                                        .finish();
                            } else {
                                // On any other code the screen stays open with the user's values,
                                // so the save can be tried again.
                                Toast.makeText(
                                        CameraTimeActivity.this,
                                        returnMessage, Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onErrorResponse() {
                        }

                        @Override
                        public void onfinish() {
                            pd.dismiss();
                        }

                    });
        } while (false);
        // i stays 0 when the request was sent, and then no toast is shown here.
        if (i == 1)
            Toast.makeText(CameraTimeActivity.this, "时间和日期不能为空！",
                    Toast.LENGTH_SHORT).show();
        else if (i == 2)
            Toast.makeText(CameraTimeActivity.this, "时间和日期不能为空！",
                    Toast.LENGTH_SHORT).show();

    }
}
