/*
 * Shows one day's attendance counts for a whole school or for a single class, fetched from the
 * remote API and written into the summary text views. The "root" config value picks the mode: 0
 * gives the school view, whose side menu (shown over the zhebi overlay) picks a date or a class,
 * while other values give the own-class view with a single date button. The chosen date and class
 * are kept in fields so that every reload and the two leave-list screens reuse them. Each reload
 * goes through reqForAttendance, whose callback fills the counts and rewrites the date header.
 */
package com.example.wk.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.logic.MainLogic;
import com.example.wk.util.ClassPickerUtil;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.DateUtil;
import com.example.wk.util.StringUtil;
import com.example.wk.util.TimePickerUtil;
import com.example.wk.util.Week;
import com.example.wkevolve.act.R;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceHeadActivity extends BaseActivity implements
	View.OnClickListener {
    
    private Context context;
    
    public final Handler handler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	}
    };
    // 上方要用的
    private RelativeLayout top;
    private TextView wk;
    private ImageButton leftBtn;
    private ImageButton rightBtn;
    private TextView rightBtn2;
    // 右侧弹出Layout
    private LinearLayout menuLayout;
    private RelativeLayout zhebi;
    private RelativeLayout dateRel;
    private RelativeLayout classRel;
    // 考勤统计用的
    private TextView count;
    private TextView time;
    private TextView in;
    private TextView sick;
    private TextView trouble;
    private TextView out;
    private TextView sum;
    private TextView arrive;
    private TextView left;
    private TextView scanIn;
    private TextView scanOut;
    
    // 进度条
    private ProgressDialog pd;
    //统计对应班级，若是全校，为空字符串
    private String classId = "";
    /**
     * Must stay in yyyy-MM-dd form, because the response handler takes the month from characters
     * 5-6 and the day from characters 8-9.
     */
    private String chooceDate; 
    private LinearLayout mSickStudent,mTroubleStudent;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.attendancehead);
	context = this;
	// Starts on today, so the first request and the header both refer to the current day.
	chooceDate = DateUtil.getNowDate();
	// 初始化控件
	initView();
	// In school mode no class id is sent, so the request covers all classes; otherwise both school
	// and class ids come from the stored config.
	if(ConfigApp.getConfig().getInt("root", -1) == 0){
	    // 查询全校的考勤记录
	    reqForAttendance(MainLogic.getIns().getCurSchool().getId(), null, chooceDate);
	}else{
	    // 查询当前班级的考勤记录
	    reqForAttendance(ConfigApp.getConfig().getString("schoolId", ""), ConfigApp.getConfig().getString("classId", ""),  chooceDate);
	}
    }

    private void initView() {
	// 上方要用的相关
	top = (RelativeLayout) findViewById(R.id.top);
	wk = (TextView) findViewById(R.id.wk);
	// 考勤统计用的
	count = (TextView) findViewById(R.id.count);
	time = (TextView) findViewById(R.id.time);
	in = (TextView) findViewById(R.id.in);
	sick = (TextView) findViewById(R.id.sick);
	trouble = (TextView) findViewById(R.id.trouble);
	out = (TextView) findViewById(R.id.out);
	sum = (TextView) findViewById(R.id.sum);
	arrive = (TextView) findViewById(R.id.arrive);
	left = (TextView) findViewById(R.id.left);
	scanIn = (TextView) findViewById(R.id.scan_in);
	scanOut = (TextView) findViewById(R.id.scanOut);
        mSickStudent = (LinearLayout) findViewById(R.id.linearLayout2); 
        mSickStudent.setOnClickListener(this);
        mTroubleStudent = (LinearLayout) findViewById(R.id.layout6); 
        mTroubleStudent.setOnClickListener(this);
	// 考勤统计,默认是全校
	count.setText(getString(R.string.quanxiaotongji));
	// Read once here and used only to build the initial header text below.
	Calendar cal = Calendar.getInstance();
	
	leftBtn = (ImageButton) findViewById(R.id.leftBtn);
	leftBtn.setOnClickListener(this);
	rightBtn = (ImageButton) findViewById(R.id.rightBtn);
	rightBtn.setOnClickListener(this);
	rightBtn2 = (TextView) findViewById(R.id.rightBtn2);
	rightBtn2.setOnClickListener(this);
	menuLayout = (LinearLayout) findViewById(R.id.menuLayout);
	zhebi = (RelativeLayout) findViewById(R.id.zhebi);
	zhebi.setOnClickListener(this);
	dateRel = (RelativeLayout) findViewById(R.id.dateRel);
	dateRel.setOnClickListener(this);
	classRel = (RelativeLayout) findViewById(R.id.classRel);
	classRel.setOnClickListener(this);
	// 非全校角色时改变外观，显示本班统计
	if(ConfigApp.getConfig().getInt("root", -1) != 0){
	    top.setBackgroundResource(R.drawable.bg_top);
	    wk.setText(getString(R.string.jinrikaoqintongji));
	    leftBtn.setBackgroundResource(R.drawable.topbtn_red);
	    rightBtn.setVisibility(View.GONE);
	    rightBtn2.setVisibility(View.VISIBLE);
	    count.setText(ConfigApp.getConfig().getString("gradeName", "")+ConfigApp.getConfig().getString("className", ""));
	}
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	// Month and day are not zero padded, e.g. month 3 day 5 gives "-3-5"; SimpleDateFormat still
	// parses single-digit numeric fields, and the parsed Date is only used to get the weekday.
	String timeformat = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DATE);
	Date date = null;
	try {
		date = sdf.parse(timeformat);
	} catch (ParseException e) {
		e.printStackTrace();
	}
	// Placeholder header for today; it is overwritten from chooceDate once a request succeeds.
	time.setText(String.valueOf(cal.get(Calendar.MONTH) + 1) + getString(R.string.yue)
		+ cal.get(Calendar.DATE) + getString(R.string.ri)
		+ Week.getWeekOfDate(date));
    }
    
    @Override
    protected void onDestroy() {
	super.onDestroy();
	System.gc();
    }
    
    /**
     * Shows a progress dialog, builds {biz, data:{sch_id, cls_id, datetime, usr_token}}, posts it
     * and fills the views in the callback; onfinish closes the dialog. A null or empty classId
     * means whole school.
     */
    private void reqForAttendance(String schoolId,String classId,String date) {
        pd = ProgressDialog.show(context, "", getString(R.string.zhengzaijiazai));
        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("sch_id", schoolId);
            // Leaving cls_id out is how a whole-school query is sent, both for the null passed at
            // start and for the "" set when "all school" is picked.
            if(!StringUtil.isStringEmpty(classId))
                data.put("cls_id", classId);
            data.put("datetime", date);
            data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
            param.put("biz", "com.api.v4.punch.record.count");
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
    		    // Code "0" means success; any other code shows the server's message and leaves the
    		    // old numbers on screen.
    		    if(returnCode.equals("0")){
    			if(data != null){
    			    // optString returns "" for a missing key, so an absent count shows as a blank
    			    // field rather than failing.
    			    in.setText(data.optString("in"));//有打卡，不在外出中
    			    sick.setText(data.optString("bing_leave"));//正在病假
    			    trouble.setText(data.optString("shi_leave"));//正在事假
    			    out.setText(data.optString("noin"));//未打卡
    			    sum.setText(data.optString("total"));//总人数
    			    arrive.setText(data.optString("sin"));//签到人数
    			    left.setText(data.optString("snoin"));//未签到人数
    			    scanIn.setText(data.optString("smin"));//扫描签到人数
    			    scanOut.setText(data.optString("smnoin"));//扫描未签到人数
    			    // Uses chooceDate as it is when the response arrives, not the date that was
    			    // sent, so the header follows the latest selection.
    			    time.setText(chooceDate.substring(5, 7) + "月"
    					    + chooceDate.substring(8, 10) + "日  "
    					    + Week.getWeekOfDate(chooceDate,"yyyy-MM-dd"));
    			}
    		    }else{
    			Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
    		    }
    		}
    
    		// Network failures are not reported to the user; the dialog is still closed in
    		// onfinish.
    		@Override
    		public void onErrorResponse() {
    		}
    
    		@Override
    		public void onfinish() {
    		    // Closes the dialog most recently stored in pd.
    		    pd.dismiss();
    		}
    	    });
        }
    

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.leftBtn:
	    onBackPressed();
	    break;
	// Opens the side menu over the zhebi overlay; tapping the overlay closes both.
	case R.id.rightBtn:
	    zhebi.setVisibility(View.VISIBLE);
	    menuLayout.setVisibility(View.VISIBLE);
	    break;
	case R.id.zhebi:
	    zhebi.setVisibility(View.GONE);
	    menuLayout.setVisibility(View.GONE);
	    break;
	case R.id.rightBtn2:
	    // Only visible outside school mode, so it always reloads the class stored in config for
	    // the picked date.
	    TimePickerUtil.showDatePickerUtilToday(context, null, chooceDate, new TimePickerUtil.TimePickerCallBack() {
		
		@Override
		public void callback(String date) {
		    chooceDate = date;
		    reqForAttendance(ConfigApp.getConfig().getString("schoolId", ""), ConfigApp.getConfig().getString("classId", ""),  chooceDate);
		}
	    });
	    zhebi.setVisibility(View.GONE);
	    menuLayout.setVisibility(View.GONE);
	    break;
	// Opens the sick-leave list for the current date; in school mode it passes the picked classId,
	// which is "" for the whole school, and otherwise the class stored in config.
	case R.id.linearLayout2:
	    Intent intent = new Intent(this, LeaveManageActivityNew2.class);
	    intent.putExtra("date", chooceDate);
	    intent.putExtra("cls_id", ConfigApp.getConfig().getInt("root", -1) == 0 ? classId : ConfigApp.getConfig().getString("classId", ""));
	    startActivity(intent);
	    break;
	// Same as above, but opens the personal-leave list.
	case R.id.layout6:
	    Intent intent2 = new Intent(this, LeaveManageActivityNew.class);
	    intent2.putExtra("date", chooceDate);
	    intent2.putExtra("cls_id", ConfigApp.getConfig().getInt("root", -1) == 0 ? classId : ConfigApp.getConfig().getString("classId", ""));
	    startActivity(intent2);
	    break;
	case R.id.dateRel:
	    // In school mode this keeps the current class choice and only changes the date before
	    // reloading.
	    TimePickerUtil.showDatePickerUtilToday(context, null, chooceDate, new TimePickerUtil.TimePickerCallBack() {
		@Override
		public void callback(String date) {
		    chooceDate = date;
		    reqForAttendance(MainLogic.getIns().getCurSchool().getId(), classId, chooceDate);
		}
	    });
	    zhebi.setVisibility(View.GONE);
	    menuLayout.setVisibility(View.GONE);
	    break;
	case R.id.classRel:
	    ClassPickerUtil.showClassPickerWithAll(context, null, null, null,
	    		new ClassPickerUtil.ClassPickerCallBack() {

    				@Override
    				public void callback(String selectedId,
    						String name) {
    				    // For the "all school" entry the picker returns the localized label as its
    				    // id, so it is matched against that string and classId is cleared, which
    				    // makes reqForAttendance omit cls_id.
    				    if(selectedId.equals(getString(R.string.quanxiao))){
    					classId = "";
    					count.setText(getString(R.string.quanxiao) + getString(R.string.tongji));
    				    }else{
    					classId = selectedId;
    					count.setText(name+getString(R.string.tongji));
    				    }
    				    // Reloads at once with the new class and the date picked earlier.
    				    reqForAttendance(MainLogic.getIns().getCurSchool().getId(), classId, chooceDate);
    				}
		    	});
	    zhebi.setVisibility(View.GONE);
	    menuLayout.setVisibility(View.GONE);
	    break;
	}
    }
}
