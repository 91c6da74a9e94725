/*
 * Lets the user fill in and send a new leave request. It binds the same leave layout as the edit
 * form, keeps the checked radio button's label in type, and sends clicks from the back, commit,
 * records and both date icons through onClick. The date icons ask LeaveMainActivity for TO_DATE
 * with TO_START or TO_END, and the setters let a caller fill the fields back in. Commit checks the
 * fields in a fixed order, then addLeaveRecord posts a create request that includes the stored
 * user token. On code "0" the view switches to the records list.
 */
package com.example.wk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activeandroid.query.Delete;
import com.example.wk.activity.LeaveMainActivity;
import com.example.wk.bean.RedPointBean;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wkevolve.act.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @<pre>
 * <p/>
 * 请假主页
 * <p/>
 * </pre>
 */
public class LeaveView extends RelativeLayout implements OnClickListener {
    private ImageButton leftBtn;
    private Context ctx;
    private TextView commit;
    private TextView startdate;
    private TextView enddate;
    private EditText content;
    private RadioGroup radioGroup;
    /**
     * Label of the checked radio button. It stays empty until the user or setCheckedType picks
     * one, and commit refuses an empty type.
     */
    private String type = "";
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    private TextView leaverecords;
    private ImageView startdateimage;
    private ImageView enddateimage;
    /**
     * Red dot next to the records link, shown while the stored "qingjia" count is 1 or more.
     */
    LinearLayout dot_qinjia;

    public LeaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
        LayoutInflater.from(context).inflate(R.layout.leave, this);
        dot_qinjia= (LinearLayout) findViewById(R.id.dot_qinjia);
        // The count is kept as a string and parsed here. Without the key it defaults to "0", which
        // hides the dot.
        if(Integer.valueOf(ConfigApp.getConfig().getString("qingjia","0"))>=1){

            dot_qinjia.setVisibility(View.VISIBLE);
        }else{
            dot_qinjia.setVisibility(View.GONE);
        }

        commit = (TextView) findViewById(R.id.commit);
        startdate = (TextView) findViewById(R.id.startdate);
        enddate = (TextView) findViewById(R.id.enddate);
        startdateimage = (ImageView) findViewById(R.id.startdateimage);
        enddateimage = (ImageView) findViewById(R.id.enddateimage);
        content = (EditText) findViewById(R.id.content);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup); // 得到RadioGroup对象
        leaverecords = (TextView) findViewById(R.id.leaverecord);
        // The button's label, not its id, becomes type. addLeaveRecord turns that label into the
        // numeric lrd_type.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) findViewById(checkedId);
                type = String.valueOf(radioButton.getText());
            }
        });

        leaverecords.setOnClickListener(this);
        startdateimage.setOnClickListener(this);
        enddateimage.setOnClickListener(this);
        commit.setOnClickListener(this);
        this.findViewById(R.id.leftBtn).setOnClickListener(this);
    }


    /**
     * Commit parses this text with yyyy.MM.dd, so it should follow that pattern.
     */
    public void setStart(String start) {
        startdate.setText(start);
    }

    public void setEnd(String end) {
        enddate.setText(end);
    }

    public void setContent(String text) {
        content.setText(text);
    }

    /**
     * typeName must be non-null. 事假 checks the trouble button and every other value checks sick. A
     * changed selection updates type through the listener.
     */
    public void setCheckedType(String typeName) {
        if (typeName.equals("事假"))
            radioGroup.check(R.id.trouble);
        else
            radioGroup.check(R.id.sick);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
                //返回主界面
                LeaveMainActivity.sendHandlerMessage(LeaveMainActivity.TO_BACK, null);
                break;
            case R.id.commit:
                //提交请假
                Date endd = null;
                Date start = null;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
                try {
                    start = sdf.parse(startdate.getText().toString());
                    endd = sdf.parse(enddate.getText().toString());
                } catch (ParseException e) {
                    //日期解析异常
                }
                // The first failing check wins, in this order: type, start, end, date order,
                // reason. Because before() is strict, a one-day leave with equal dates is
                // accepted.
                if (type.equals("")) {
                    Toast.makeText(ctx, "类型未选择", Toast.LENGTH_SHORT).show();
                } else if (startdate.getText().toString().equals("")) {
                    Toast.makeText(ctx, "起始日期未选择", Toast.LENGTH_SHORT).show();
                } else if (enddate.getText().toString().equals("")) {
                    Toast.makeText(ctx, "结束日期未选择", Toast.LENGTH_SHORT).show();
                } else if (endd.before(start)) {
                    Toast.makeText(ctx, "日期有误", Toast.LENGTH_SHORT).show();
                } else if ("".equals(content.getText().toString())) {
                    Toast.makeText(ctx, "请填写请假原因!", Toast.LENGTH_SHORT).show();
                } else {
                    addLeaveRecord();
                }
                break;
            case R.id.leaverecord:
                //请假记录
                LeaveMainActivity.sendHandlerMessage(LeaveMainActivity.TO_RECORDS, null);
                // Viewing records clears the stored count and removes RedPointBean rows with
                // modelCode 1001 for the stored newId. The dot then hides the next time the view
                // is shown.
                ConfigApp.getConfig().edit().putString("qingjia","0").commit();
                new Delete().from(RedPointBean.class).where("modelCode = ? and uacId = ?", Integer.valueOf(1001), ConfigApp.getConfig().getString("newId","")).execute();
                break;
            case R.id.startdateimage:
                //选择起始日期
                LeaveMainActivity.sendHandlerMessage(LeaveMainActivity.TO_DATE, LeaveMainActivity.TO_START);
                break;
            case R.id.enddateimage:
                //选择结束日期
                LeaveMainActivity.sendHandlerMessage(LeaveMainActivity.TO_DATE, LeaveMainActivity.TO_END);
                break;
        }
    }

    /**
     * 添加请假记录请求
     */
    public void addLeaveRecord() {
        // onHandlerPost and onError both dismiss this dialog, so it closes however the request
        // ends.
        HttpUtil.showProgress(ctx, null, "正在发送...");
        // 请求的业务数据
        JSONObject data = new JSONObject();
        // http请求参数，其中包含参数信息及请求信息
        JSONObject params = new JSONObject();
        // http参数对象
        JSONObject param = new JSONObject();
        try {
            // 封装成json对象
            data.put("lrd_leaver", ConfigApp.getConfig().getString("Id",""));
            // 事假 is sent as 0 and any other label as 1.
            data.put("lrd_type", type.equals("事假") ? 0 : 1);
            data.put("lrd_reason", content.getText().toString());
            data.put("lrd_start_time", startdate.getText().toString());
            data.put("lrd_end_time", enddate.getText().toString());
            // The create request carries the user token inside data, next to the form fields.
            data.put("usr_token", ConfigApp.getConfig().getString("userToken",""));
            param.put("biz", "com.api.v1.leave.record.create");
            param.put("data", data);
            params.put("params", param);
        } catch (JSONException e1) {
            // 捕获异常信息
            e1.printStackTrace();
        }
        // 封装成包含有一组 name-value 对的客户端 http 请求参数
        List<NameValuePair> npList = new ArrayList<NameValuePair>();
        // 绑定要提交的参数及值
        BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
        // Only the param object's JSON text is sent, as the single form field named params.
        npList.add(bn);
        HttpUtil.httpExecute("https://leave-api.example/api", npList, "POST", new HttpResultCallback<String>() {
            @Override
            public void onHandlerPost(String result) {
                HttpUtil.disProgress();
                try {
                    JSONObject response = new JSONObject(result);
                    LogUtil.e("response",result);
                    String returnCode = response.optString("code");
                    String returnMessage = response.optString("message");
                    JSONObject returnData = response.optJSONObject("data");
                    // Code "0" shows a success toast and asks the activity to switch to the
                    // records list. Other codes show the server's message.
                    if (returnCode.equals("0")) {
                        if(returnCode.equals("0")){
                            HttpUtil.showToast(ctx, "提交成功");
                            LeaveMainActivity.sendHandlerMessage(LeaveMainActivity.TO_RECORDS, null);

                        }
                    } else {
                        HttpUtil.showToast(ctx, returnMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached when the body cannot be parsed as JSON; the generic error string is
                    // shown.
                    HttpUtil.showToast(ctx, LeaveView.this.getResources().getString(R.string.othererror));
                }
            }

            @Override
            public void onError(String message, Exception error) {
                //当网络请求异常、请求失败等失败时返回错误信息
                HttpUtil.disProgress();
                // The exact network message picks the network-error string. Any other message
                // shows the generic error.
                if (message.equals("无法连接到网络，请检查您的网络环境！")) {
                    HttpUtil.showToast(ctx, LeaveView.this.getResources().getString(R.string.netwrokerror));
                } else {
                    HttpUtil.showToast(ctx, LeaveView.this.getResources().getString(R.string.othererror));
                }
            }

            @Override
            public String onResult(String result) {
                return result;
            }
        });
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Each time the view is made visible, the dot is updated from the stored count. Other
        // visibility values leave the dot alone.
        if(visibility == View.VISIBLE){
            if(Integer.valueOf(ConfigApp.getConfig().getString("qingjia","0"))>=1){

                dot_qinjia.setVisibility(View.VISIBLE);
            }else{
                dot_qinjia.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Triggers the records link in code, so the same reset of the count and red-point rows runs.
     */
    public void performclick() {
        this.leaverecords.performClick();
    }
}
