/*
 * Screen for viewing and editing a camera's alarm settings. onCreate reads the VideoInfo extra and
 * asks AlarmSet for a device setter; if there is none it shows a toast and finishes. Otherwise it
 * loads the AlarmConfig from the server, using the phone serial and the server address from
 * CC.config. The two toggle buttons move the config status among -1 (off), 0 (on, all day) and 1
 * (on, custom schedule), and refreshStatus redraws the buttons and the list to match. Tapping a
 * weekday opens a 24-hour grid dialog whose edits reach config only on OK. The set button writes
 * config to the device first and then to the server.
 */
package com.selvenex.ipcam.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wkevolve.act.R;
import com.selvenex.ipcam.AlarmConfig;
import com.selvenex.ipcam.AlarmSet;
import com.selvenex.ipcam.Util;
import com.selvenex.ipcam.VideoInfo;
import com.selvenex.ipcam.act.util.CC;
import com.selvenex.ipcam.act.util.ServiceForAccount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 告警界面
 */
public class AlarmActivity extends Activity {
	/**
	 * Phone serial read from the stored account values; it is passed with every server read and
	 * write of the config.
	 */
	private String serial;
	/**
	 * Built from the host, a colon, the port, and then the app path appended directly with no
	 * separator.
	 */
	private String ip_port;
	
	private Button openButton = null;
	private Button scheduleButton = null;
	
	//告警配置
	private AlarmConfig config = null;
	//布防时间段列表
	private List<Map<String,Object>> list = null;
	private SimpleAdapter adapter = null;
	//限制一周七天的计数
	private final static int MAX_WEEK = 7;
	//显示一周7天的文字标签
	private int [] weekResArray = {R.string.Sunday, R.string.Monday,R.string.Tuesday, R.string.Wednesday,R.string.Thursday, R.string.Friday,R.string.Saturday};
	//一周7天的列表
	private ListView listView = null;
	//时间调节显示对话框
	private View textBoxView = null;
	//当前修改布防时间段的是哪一天
	private int curIndex=0;
	//对话框标题
	private TextView dlgTitleView=null;
	//24小时显示
	private View[] dlgViewArray = new View[24];
	//保存用户选择时间段的临时变量
	private boolean[] bolckValue1 = new boolean[24];;
	/**
	 * bolckValue1 keeps each hour as it was when the dialog opened, and bolckValue2 holds the
	 * user's toggles; updateSchedule writes only the hours where the two differ.
	 */
	private boolean[] bolckValue2 = new boolean[24];;
	
	private AlarmSet alarmSet=null;
	
	private String domain ;
	
	private VideoInfo vi;
	
	//点击事件集合
	private View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View v) {
        	// One listener serves all four buttons and dispatches on the view id.
        	switch (v.getId()) {
        		case R.id.alarm1://告警
        			openClick();
        			break;
        		case R.id.alarm2://布防时间
        			openClick2();
        			break;
        		case R.id.alarm_set://设置
        			set();
        			break;
        		case R.id.alarmxx://返回
        			myfinish();
					break;
        		default:
        			break;
        	}
        }
    };
    private void myfinish(){
    	finish();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //inflate your activity layout here!
        setContentView (R.layout.acticity_qzp);
        // The launching intent must carry a VideoInfo under "vi", because it is dereferenced on
        // the next line.
        vi = (VideoInfo)getIntent().getSerializableExtra("vi");
        domain = vi.getDdnsname();
        alarmSet = AlarmSet.getAlarmSet(vi, CC.config);
        // A null AlarmSet means the device has no alarm support, so nothing is loaded and the
        // activity finishes.
        if(alarmSet!=null){
        	initUI(vi.getTitle());//初始化UI
        	ServiceForAccount service = new ServiceForAccount(this);
            serial = service.getValueByKey("PhoneSerial");
            ip_port = CC.config.getIp()+":"+CC.config.getPort()+CC.config.getApp();
            // initList and refreshStatus both read config, so it must be loaded before they run.
            config = Util.getAlarmConfig(ip_port, serial,domain);
            initList();
            refreshStatus();
        }else{
        	Toast.makeText(this, "该设备不支持告警设置", Toast.LENGTH_SHORT).show();
        	finish();
        }
        
    }
    //初始化UI，进行按钮监听
    private void initUI(String videoTitle){
    	((TextView)findViewById(R.id.title)).setText(videoTitle);
    	findViewById(R.id.alarm_set).setOnClickListener(listener);
    	findViewById(R.id.alarmxx).setOnClickListener(listener);
    	openButton = (Button)findViewById(R.id.alarm1);
    	scheduleButton = (Button)findViewById(R.id.alarm2);
    	openButton.setOnClickListener(listener);
    	scheduleButton.setOnClickListener(listener);
    }
    //初始化将布防时间段信息保存到list中并显示到listView上
    private void initList(){
    	// One row per weekday, Sunday first. Each title counts the scheduled hours out of 24: 0
    	// gives the "none selected" text, 24 gives the "whole day" text, and for example 8 gives
    	// the text containing 8.
    	list = new ArrayList<Map<String,Object>>(MAX_WEEK);
        for(int i=0;i<MAX_WEEK;i++){
        	Map<String,Object> map = new HashMap<String,Object>();
        	map.put("day", this.getResources().getString(weekResArray[i]));
        	//不选择时段时改变title名称
        	int count =0;
        	for(int j=0;j<24;j++){
        		if(config.isScheduled(i, j)){
        			count++;
        		}
        	}
        	if(count==0){
        		map.put("title", "暂未选择任何时间段");
        	}else if(count==24){
        		map.put("title", "已选择全天时段");
        	}else {
        		map.put("title", "已选择"+count+"小时的时间段");
        	}
            list.add(map);
        }
        listView = (ListView)findViewById(R.id.alarmset2);
        listView.setDividerHeight(0);
        adapter = new SimpleAdapter(this,list
        		,R.layout.active_detail_layout, 
        		new String []{"day","title"},
        		new int[]{R.id.day,R.id.title});
        listView.setAdapter(adapter);
        // The row position is also the day index into config and weekResArray.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	//对布防时间段选择的点击事件相应函数
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				changeSchedule(position);
			}
        });
    }
    //刷新UI上的状态，如状态背景和布防时间段显示
    private void refreshStatus(){
    	Log.d("status","s="+config.getStatus());
    	// Only -1, 0 and 1 are handled; any other status leaves the buttons and list as they were.
    	switch (config.getStatus()) {
			case -1://关闭告警
				openButton.setBackgroundResource(R.drawable.a2_bgline);
				scheduleButton.setBackgroundResource(R.drawable.a2_bgline);
				listView.setVisibility(View.INVISIBLE);
				break;
			case 0://启动告警、布防时间段全天
				openButton.setBackgroundResource(R.drawable.background);
				scheduleButton.setBackgroundResource(R.drawable.a2_bgline);
				listView.setVisibility(View.INVISIBLE);
				break;
			case 1://启动告警、布防时间段自定义
				openButton.setBackgroundResource(R.drawable.background);
				scheduleButton.setBackgroundResource(R.drawable.background);
				listView.setVisibility(View.VISIBLE);
				break;
		}
    }
    //开关告警和刷新
    private void openClick(){
    	// Toggles between off (-1) and all-day (0); from custom (1) it switches alarms off.
    	if(config.getStatus()== -1){
    		config.setStatus(0);
    	}else {
    		config.setStatus(-1);
    	}
    	refreshStatus();
    }
    //开关自定义布防时间段和刷新
    private void openClick2(){
    	// Toggles custom (1) against all-day (0); from off (-1) it turns alarms on with the custom
    	// schedule, the only state that shows the day list.
    	if(config.getStatus()== 1){
    		config.setStatus(0);
    	}else {
    		config.setStatus(1);
    	}
    	refreshStatus();
    }
    //修改布防时间段
    private void changeSchedule(int index){
    	//记下了要修改哪一天的布防时间段
    	curIndex = index;
    	// The dialog content is inflated once and reused for every day.
    	if(textBoxView==null){
    		initTextBoxView();
    	}
    	// The grid is refilled before each showing. showDialog(0) builds the dialog only on first
    	// use and reuses it afterwards, so refreshing the shared textBoxView is what updates it.
    	initDlgData(index);
		showDialog(0);
    }
    //初始化布防选择时间段的内容
    private void initDlgData(int index){
    	dlgTitleView.setText(weekResArray[index]);
    	for(int j=0;j<24;j++){
    		if(config.isScheduled(index, j)){
    			// Uses the same colour value that scheduleTimeClick uses for a selected hour; 0 is
    			// transparent.
    			dlgViewArray[j].setBackgroundColor(2131034122);
    			// Both copies start equal, so pressing OK on an untouched grid changes nothing.
    			bolckValue1[j] = bolckValue2[j] = true;
    		}else {
    			dlgViewArray[j].setBackgroundColor(0);
    			bolckValue1[j] = bolckValue2[j] = false;
    		}
    	}
    }
    //初始化Dialog布防选择时间段按钮的点击事件监听
    private void initTextBoxView(){
    	textBoxView = LayoutInflater.from(this).inflate(R.layout.activity_detail, null);
    	dlgTitleView = (TextView)textBoxView.findViewById(R.id.title);
    	dlgViewArray[0] = textBoxView.findViewById(R.id.h0);
    	dlgViewArray[1] = textBoxView.findViewById(R.id.h1);
    	dlgViewArray[2] = textBoxView.findViewById(R.id.h2);
    	dlgViewArray[3] = textBoxView.findViewById(R.id.h3);
    	dlgViewArray[4] = textBoxView.findViewById(R.id.h4);
    	dlgViewArray[5] = textBoxView.findViewById(R.id.h5);
    	dlgViewArray[6] = textBoxView.findViewById(R.id.h6);
    	dlgViewArray[7] = textBoxView.findViewById(R.id.h7);
    	dlgViewArray[8] = textBoxView.findViewById(R.id.h8);
    	dlgViewArray[9] = textBoxView.findViewById(R.id.h9);
    	dlgViewArray[10] = textBoxView.findViewById(R.id.h10);
    	dlgViewArray[11] = textBoxView.findViewById(R.id.h11);
    	dlgViewArray[12] = textBoxView.findViewById(R.id.h12);
    	dlgViewArray[13] = textBoxView.findViewById(R.id.h13);
    	dlgViewArray[14] = textBoxView.findViewById(R.id.h14);
    	dlgViewArray[15] = textBoxView.findViewById(R.id.h15);
    	dlgViewArray[16] = textBoxView.findViewById(R.id.h16);
    	dlgViewArray[17] = textBoxView.findViewById(R.id.h17);
    	dlgViewArray[18] = textBoxView.findViewById(R.id.h18);
    	dlgViewArray[19] = textBoxView.findViewById(R.id.h19);
    	dlgViewArray[20] = textBoxView.findViewById(R.id.h20);
    	dlgViewArray[21] = textBoxView.findViewById(R.id.h21);
    	dlgViewArray[22] = textBoxView.findViewById(R.id.h22);
    	dlgViewArray[23] = textBoxView.findViewById(R.id.h23);
    	for(int i=0;i<24;i++){
    		// The tag holds the hour index, 0 to 23, which scheduleTimeClick reads back.
    		dlgViewArray[i].setTag(i);
    		dlgViewArray[i].setOnClickListener(scheduleTimeClick);
    	}
    }
    //名栏时间段选择按钮点击事件监听相应
    private View.OnClickListener scheduleTimeClick = new View.OnClickListener() {
    	//通过点击事件，切换不同的状态
		@Override
		public void onClick(View view) {
			// Only the working copy bolckValue2 is flipped. Config stays unchanged until OK runs
			// updateSchedule, and Cancel leaves the edits to be overwritten by initDlgData on the
			// next open.
			int i=(Integer)view.getTag();
			bolckValue2[i]=!bolckValue2[i];
			if(bolckValue2[i]){
        		view.setBackgroundColor(2131034122);
    	   	}else {
    	   		view.setBackgroundColor(0);
    	   	}
		}
	};
	//先将告警配置设置到设备，再保存到服务器
	private void set(){
		// The server is written only after the device accepts the config, and each failure gets
		// its own toast.
		if(alarmSet.alarmSet(config)){
			if(Util.setAlarmConfig(ip_port, serial, domain,config)){
	    	    Toast.makeText(this, "设置成功...", Toast.LENGTH_SHORT).show();
	    	}else {
	    	    Toast.makeText(this, "连接服务器出错，请重试...", Toast.LENGTH_SHORT).show();
	    	}
		}else {
		    Toast.makeText(this, "连接设备出错，请重试...", Toast.LENGTH_SHORT).show();
		}
	}
	//更改自定义布防时间段
	private void updateSchedule(){
		// Becomes true if any hour differs from its state when the dialog opened.
		boolean b=false;
    	for(int i=0;i<24;i++){
    		if(bolckValue1[i]!=bolckValue2[i]){
    			config.setScheduled(curIndex, i, bolckValue2[i]);
    			b= true;
    		}
    	}
    	//如果未改变，则不用更新了
    	if(!b){
    		return;
    	}
    	//标题的修改
    	int count =0;
    	for(int j=0;j<24;j++){
    		if(config.isScheduled(curIndex, j)){
    			count++;
    		}
    	}
    	// Rewrites the edited day's title in place with the same three wording cases as initList,
    	// then notifies the adapter so the row redraws.
    	Map<String,Object> map = list.get(curIndex);
    	if(count==0){
    		map.put("title", "暂未选择任何时间段");
    	}else if(count==24){
    		map.put("title", "已选择全天时段");
    	}else {
    		map.put("title", "已选择"+count+"小时的时间段");
    	}
        adapter.notifyDataSetChanged();
	}
	  @Override
	// 创建对话框
	protected Dialog onCreateDialog(int id) {
		// showDialog calls this only once, for id 0. OK applies the edits through updateSchedule,
		// and Cancel does nothing, so config is left unchanged.
		return new AlertDialog.Builder(this).setTitle("设置布防时间段")
				.setView(textBoxView)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								updateSchedule();
							}
						})

				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();
	}
}
