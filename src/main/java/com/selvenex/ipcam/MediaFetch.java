/*
 * Base class for a camera media thread that reports to a UI Handler and draws through a
 * MediaHandle. The MediaHandle is built from a SurfaceView, either in the constructor or later in
 * setSurfaceView. sendMessage, sendConnectError and sendStartPlay post what codes 4 for errors, 3
 * for status text and 1 for playback start. isRun starts true and is cleared by close or by the
 * first error report. Device commands such as recording, VOD, Wi-Fi and alarm settings default to
 * doing nothing and returning 0 or null. PTZ, audio, presets, direction, snap, talk and getSumSize
 * are abstract and must be implemented.
 */
package com.selvenex.ipcam;

import android.os.Handler;
import android.view.SurfaceView;

import com.avd.dev;
import com.selvenex.ipcam.imp.MediaHandle;

public abstract class MediaFetch extends Thread {
	/**
	 * Cleared by close() or by the first error report; once it is false, further error messages
	 * are dropped.
	 */
	protected boolean isRun;
	protected Handler handler;
	protected VideoInfo vi;
	/**
	 * Stays null until a SurfaceView is supplied; until then getRotate returns 0 and setRotate
	 * does nothing.
	 */
	protected MediaHandle mediaHandle = null;
	/**
	 * A null sv leaves mediaHandle unset until setSurfaceView is called.
	 */
	public MediaFetch(Handler handler,SurfaceView sv,VideoInfo vi) {
		this.handler =handler;
		 if(sv!=null){
	        	mediaHandle= new MediaHandle(sv);
	        }
		this.vi =vi;
		this.isRun =true;
	}
	/**
	 * Creates the handle on first use; otherwise it passes the new surface to the existing handle.
	 */
	public void setSurfaceView(SurfaceView val){
		if(mediaHandle!=null){
			mediaHandle.setSurfaceView(val);
		}
		else{
			mediaHandle= new MediaHandle(val);
		}
	}

	public void setHandler(Handler val){
		this.handler =val;
	}
	/**
	 * Errors go out as what=4 only while isRun is true, and sending one clears isRun, so repeated
	 * failures yield one message. Non-error text goes out as what=3 every time. handler is used
	 * without a null check, so it must be set first.
	 */
	protected void sendMessage(boolean isError,String msg) {
		if (isError) {
			if(isRun){
				isRun = false;
				handler.sendMessage(handler.obtainMessage(4,msg));
			}
		} else {
			handler.sendMessage(handler.obtainMessage(3,msg));
		}
	}
	/**
	 * Goes through the error path, so it also clears isRun and is dropped if an error was already
	 * reported.
	 */
	protected void sendConnectError() {
		sendMessage(true,"连接失败，用户名密码错误或设备离线！");
	}
	/**
	 * Posts what=1 with no payload.
	 */
	protected  void sendStartPlay(){
		handler.sendMessage(handler.obtainMessage(1));
	}
	

	/**
	 * Only clears the flag; nothing here interrupts or joins the thread.
	 */
	public void close() {
		isRun =false;
	}

	public void snap(String filePath){

	}
	
	/**
	 * 开灯命令
	 */
	public void light(boolean open){
		
	}
	
	/**
	 * 开关空调命令
	 */
	public void aircondition(boolean open){
		
	}
	
	/**
	 * 窗帘开关命令
	 */
	public void curtain(int command){
		
	}

	//通过DDNS打开摄像头 连接服务器
	public long opencamerabyddns(String strDDNSServer, String DDNSName, String user, String pwd,
			int nInterStream, int ID){
		return 0;
		
	}
	//通过分配地址服务 连接服务器
	public long opencamerabyDistribute(String strDDNSServer, String DDNSName, String user, String pwd,
			int nStreamType){
		return 0;
		
	}
	//登录到服务器
	public int opencamera(){
		return 0;
	}
	
	//close camera
	public int closecamera(){
		return 0;
	}
	
	//set wifi info
	public int setwifi(String ssid, String key, int netType, int encrType, int netKey, int parser){
		return 0;
	}
	//start record
	public int startRecord(String saveMessage){
		return 0;
	}
	//stop record
	public int stopRecord(){
		return 0;
	}
	//get wifi list
	public int getWifiList(){
		return 0;
	}
	//get wifi info datas
	public String getWifiInfoDatas(){
		return null;
	}
	/**
	 * The VOD search, download and playback methods below do nothing and return 0 or null until a
	 * subclass overrides them.
	 */
	public int VODSearch(short vodType, String StartTime, String EndTime,
			short Offset,short count) {
		return 0;
	}

	public String getVODSearchData() {
		return null;
	}
	public long VODStartDownload(String playID,int index,String DownloadPath) {
		return 0;
	}
	public int VODStopDownload(long mDownLoadhandle) {
		return 0;
	}
	public byte[] VODDownloadData(long mDownLoadhandle) {
		return null;
	}
	public int VODStartPlayRecord(String playSession) {
		return 0;
	}
	public int VODSeekPlayRecord(int seekPercent) {
		return 0;
	}
	public int VODStopPlayRecord() {
		return 0;
	}
	public int VODGetRecordTotalTime() {
		return 0;
	}
	public int VODGetCurrentTimestamp() {
		return 0;
	}
	public int ModifyPassword(String newPwd) {
		return 0;
	}
	public int GetModifyPasswordResult() {
		return 0;
	}
	public int QueryRecordStatus() { return 0; }
	public String GetRecordStatus() { return null; }
	/**
	 * Static, so it reaches dev directly and needs no instance or connection state.
	 */
	public static String GetDevList() { return dev.GetDevList(); }
	public int StartRealPlay(int Channel) { return 0; }
	public int StopRealPlay() {return 0;}
	public int QueryCameraStatus() {return 0;}
	public int setRecordState(int enable) {return 0;}
	public int setAlarmStatus(int enable) {return 0;}
	public int StartRSRecord(String filePath) {return 0;}
	public int StopRSRecord() {return 0;}
	public int setCameraOSD(String  openStr) {return 0;}
	public int SetAlarmNoticeEmail(String  Email) {return 0;}
	public int SetAlarmSensitivity(int  sensor, int level) {return 0;}
	public int openRealStream(int stream) {return 0;}
	public int closeRealStream() {return 0;}
	//PTZ控制命令
	public abstract void ptzGo(int direction);
	public abstract void startAudio();
	public abstract void endAudio();
	public abstract void preSet(int index);
	//到预置点
	public abstract void preGo(int index);
	//getCamera'S  Direction
	public abstract int getCameraDirection();
	//setCamera'S  Direction
	public abstract void setCameraDirection(int mCameraDirection);
	//snap
	public abstract void snap();
	//startTalk
	public abstract void startTalk();
	//end Talk
	public abstract void endTalk();
	//send talk data
	public abstract void sendTalkData(byte[] data);
	
	/**
	 * Returns 0 while no MediaHandle exists.
	 */
	public int getRotate(){
		if(mediaHandle!=null){
			return mediaHandle.getRotate();
		}
		return 0;
	}
	/**
	 * Ignored before a SurfaceView has been supplied, so a rotation set that early is lost.
	 */
	public void setRotate(int rotate){
		if(mediaHandle!=null){
			mediaHandle.setRotate(rotate);
		}
	}
	public abstract int getSumSize();
	//得到视频图像数据
	public byte[] getVideoData() {return null;}
	
}
