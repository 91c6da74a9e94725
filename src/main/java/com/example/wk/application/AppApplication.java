/*
 * Sets up the app's process-wide Application object and holds state shared across the process.
 * onCreate stores the running instance in a static field, initializes ActiveAndroid, registers
 * MiPush only when running in the main process, then calls x.Ext.init. Most members are static
 * fields with plain accessors, so a value one caller writes is seen by every other caller in the
 * same process until someone replaces it. Nested interfaces only declare constants: stored-setting
 * keys, activity request and result codes, menu ids, dotted API method names and full endpoint
 * URLs. intentToacvivity turns a JSON activity record into a launch of ActiveDetailActivity.
 */
package com.example.wk.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.WindowManager;

import com.example.wk.activeandroid.ActiveAndroid;
import com.example.wk.activity.ActiveDetailActivity;
import com.example.wk.bean.HealthBean;
import com.example.wk.bean.PhoneGroup;
import com.example.wk.bean.RatingBean;
import com.example.wk.util.StringUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;
import org.xutils.x;

/**
 * Android creates one instance per process before any activity, service or receiver runs. Static
 * fields here therefore live as long as the process, and each process (main or secondary) gets its
 * own separate copy of them.
 */
public class AppApplication extends Application {

	/**
	 * Assigned in onCreate and never cleared, so getIns returns null only if it is called before
	 * onCreate has run in this process.
	 */
	private static AppApplication ins; // appliation的唯一实例   
	/**
	 * 3 * 60 * 1000 = 180000 milliseconds, exposed through getCheckTime; the product fits easily
	 * in int before widening to long.
	 */
	private static final long checkTime = 3 * 60 * 1000; // 三分钟
	/**
	 * Per-instance flag rather than static, so it is reached through getIns(); it starts false and
	 * changes only through setHead.
	 */
	private boolean isHead = false;
	private boolean isNew = true;
	/**
	 * Starts true and is set true again in onCreate, so every new process begins with it true
	 * until setUpdate changes it.
	 */
	private boolean isUpdate = true;
	/**
	 * Per-instance flag that starts true; only setActive changes it in the shown code.
	 */
	private boolean isActive = true;
	/**
	 * Shared map from string key to RatingBean. HashMap allows one value per key, so putting the
	 * same key again replaces the earlier RatingBean. The map is not synchronized, so it should
	 * only be touched from one thread, such as the main thread.
	 */
	public static HashMap<String, RatingBean> modifyMap = new HashMap<String, RatingBean>();
	/**
	 * Integer-keyed string lookup shared by all callers; HashMap gives no iteration order, so code
	 * that needs ordering must sort the keys itself.
	 */
	public static HashMap<Integer,String> hashMap=new HashMap<Integer, String>();
	/**
	 * Shared integer list. The field is reassignable through setmList, so a reference fetched
	 * earlier may no longer be the current list after someone calls the setter.
	 */
	public static List<Integer> mList=new ArrayList<Integer>();
	/**
	 * Declared as ArrayList rather than List, so setPhoneGroups only accepts an ArrayList or a
	 * subclass of it.
	 */
	public static ArrayList<PhoneGroup> phoneGroups=new ArrayList<PhoneGroup>();
	/**
	 * The push credentials are passed to MiPushClient.registerPush in onCreate in APP_ID, APP_KEY
	 * order; that order matches the SDK's (context, appId, appKey) signature.
	 */
	public final static String APP_KEY = "YOUR_MIPUSH_APP_KEY";
	public final static String APP_ID = "YOUR_MIPUSH_APP_ID";
	/**
	 * Shared HealthBean with no initial value; it is null until setHealthBean is called, so
	 * readers must handle null.
	 */
	public static HealthBean hb;
	public static String tittle;
	public static int count;
	/**
	 * Public string constant for use by other classes; nothing in this class reads it.
	 */
	public static final String ROOT = "root";
	public static final String ROOT_URL1 = "https://api.example/api";
	public static String id;
	public static String desc;
	public static int position;
	/**
	 * Two shared string-id lists, both created empty at class load. Their setters replace the list
	 * object instead of copying the contents, so the caller's list becomes the shared one.
	 */
	public static List<String> gchIdss=new ArrayList<String>();
	public static List<String> deleteIdss=new ArrayList<String>();
	public static String ids;
	/**
	 * Bitmaps added here stay reachable from a static field until they are removed or the list is
	 * replaced. They are not garbage-collected while listed, so callers own the job of clearing
	 * them.
	 */
	public static List<Bitmap> bitmaps=new ArrayList<Bitmap>();
	/**
	 * One shared Bitmap slot set by setBitmap; it keeps the last bitmap stored reachable until it
	 * is overwritten.
	 */
	public static Bitmap bitmap;
	public static List<String> descs=new ArrayList<String>();
	/**
	 * LinkedHashMap keeps insertion order, so iterating getMaps() returns entries in the order
	 * they were first put. Re-putting an existing key updates its value without moving it. The
	 * field itself is private, but getMaps hands out the live map.
	 */
	private static LinkedHashMap<String,String> maps=new LinkedHashMap<String, String>();
    public static String deleteId;
    /**
     * Two independent shared ints with default value 0 until set; each has its own getter and
     * setter.
     */
    public static int pos,pos2;
    public static String texts;
    /**
     * Two shared strings, both null by default until their setters run.
     */
    public static String lrId,jifen;
	public static String getJifen() {
		return jifen;
	}
	public static void setJifen(String jifen) {
		AppApplication.jifen = jifen;
	}
	public static String getLrId() {
		return lrId;
	}
	public static void setLrId(String lrId) {
		AppApplication.lrId = lrId;
	}
	public static int getPos2() {
		return pos2;
	}
	public static void setPos2(int pos2) {
		AppApplication.pos2 = pos2;
	}
	public static String getTexts() {
		return texts;
	}
	public static void setTexts(String texts) {
		AppApplication.texts = texts;
	}
	public static int getPos() {
		return pos;
	}
	public static void setPos(int pos) {
		AppApplication.pos = pos;
	}
	public static String getDeleteId() {
		return deleteId;
	}

	public static void setDeleteId(String deleteId) {
		AppApplication.deleteId = deleteId;
	}

	/**
	 * Returns the live list, not a copy, so add or remove calls on the result change the shared
	 * state directly.
	 */
	public static List<String> getDeleteIdss() {
		return deleteIdss;
	}
	/**
	 * Replaces the shared reference. Later calls to getDeleteIdss return the list passed here, and
	 * any list previously handed out stops being the shared one.
	 */
	public static void setDeleteIdss(List<String> deleteIdss) {
		AppApplication.deleteIdss = deleteIdss;
	}
	/**
	 * Hands out the private LinkedHashMap itself, so the private modifier only guards
	 * reassignment, not the contents.
	 */
	public static LinkedHashMap<String, String> getMaps() {
		return maps;
	}
	/**
	 * Passing null here makes later getMaps() calls return null, because no default map is put
	 * back.
	 */
	public static void setMaps(LinkedHashMap<String, String> maps) {
		AppApplication.maps = maps;
	}
	public static List<String> getDescs() {
		return descs;
	}
	public static void setDescs(List<String> descs) {
		AppApplication.descs = descs;
	}
	/**
	 * Returns the shared bitmap list itself; the list is not synchronized, so access from
	 * background threads needs outside locking.
	 */
	public static List<Bitmap> getBitmaps() {
		return bitmaps;
	}
	/**
	 * Swaps in the given list wholesale; bitmaps held only by the old list become unreachable from
	 * here.
	 */
	public static void setBitmaps(List<Bitmap> bitmaps) {
		AppApplication.bitmaps = bitmaps;
	}
	public static List<String> getGchIdss() {
		return gchIdss;
	}
	public static void setGchIdss(List<String> gchIdss) {
		AppApplication.gchIdss = gchIdss;
	}
	public static String getIds() {
		return ids;
	}

	public static void setIds(String ids) {
		AppApplication.ids = ids;
	}

	public static int getPosition() {
		return position;
	}

	public static void setPosition(int position) {
		AppApplication.position = position;
	}

	public static String getId() {
		return id;
	}
	public static void setId(String id) {
		AppApplication.id = id;
	}
	public static String getDesc() {
		return desc;
	}
	public static void setDesc(String desc) {
		AppApplication.desc = desc;
	}
	/**
	 * Returns the shared integer-keyed map; a lookup with a key that was never put returns null
	 * rather than throwing.
	 */
	public static HashMap<Integer, String> getHashMap() {
		return hashMap;
	}
	public static void setHashMap(HashMap<Integer, String> hashMap) {
		AppApplication.hashMap = hashMap;
	}
	public static ArrayList<PhoneGroup> getPhoneGroups() {
		return phoneGroups;
	}
	public static void setPhoneGroups(ArrayList<PhoneGroup> phoneGroups) {
		AppApplication.phoneGroups = phoneGroups;
	}
	public static List<Integer> getmList() {
		return mList;
	}
	public static void setmList(List<Integer> mList) {
		AppApplication.mList = mList;
	}
	/**
	 * Returns the live RatingBean map; entries stay until a caller removes them or replaces the
	 * map with setModifyMap.
	 */
	public static HashMap<String, RatingBean> getModifyMap() {
		return modifyMap;
	}
	public static void setModifyMap(HashMap<String, RatingBean> modifyMap) {
		AppApplication.modifyMap = modifyMap;
	}
	
	/**
	 * Accessor pair for the static hb field; the getter returns null until the setter has been
	 * called.
	 */
	public static HealthBean getHealthBean(){
		return hb;
	}
	
	public static void setHealthBean(HealthBean hb){
		AppApplication.hb = hb;
	}
	
	public static String getTittle(){
		return tittle;
	}
	
	public static void setTittle(String t){
		AppApplication.tittle = t;
	}
	
	public static void setCount(int count){
		AppApplication.count = count;
	}
	
	public static int getCount() {
		return count;
	}

	/**
	 * Key names for stored user settings and profile fields. HEADER_, TEACHER_ and STUDENT_
	 * variants of the check keys share the same strings. Any store using these keys therefore
	 * keeps a single entry for all three roles, not one entry per role.
	 */
	public interface USER {
		
		public static final String ID = "Id";
		public static final String NEWID = "newId";
		public static final String NAME = "Name";
		public static final String TOKEN = "userToken";
		public static final String USERNAME = "userName";
		public static final String PASSWORD = "passWord";
		public static final String ATT_IMAGE_SWITCH = "att_image_switch";
		public static final String GRADUATE = "is_graduate";
		public static final String IS_PLAY = "isplay";
		public static final String REMIND_TIME = "remind_time";
		public static final String ABANDON_TIME = "abandon_time";
		public static final String IS_ONLY_WIFI_LOAD_BIG_IMAGE = "isOnlyWifiLoadBigImage";
		public static final String IS_DOWN = "isdown";
		public static final String SIXIN = "sixin";// 通知
		public static final String ZUOYE = "zuoye";// 任务
		public static final String QINGJIA = "qingjia";// 请假
		public static final String KAOQIN = "kaoqin";// 考勤
		public static final String SHOW_JIFEN = "show_jifen";// 积分
		public static final String OA = "oa";// 公文 
		public static final String TREM_NUM = "trem_num";
		public static final String GRA_YEAR = "gra_year";
		public static final String JIFEN = "jifen";
		/**
		 * Equals TEACHER_ZERO_CHECK and STUDENT_ZERO_CHECK ("zero_check"), so a write under any
		 * one of them overwrites the value read by the others.
		 */
		public static final String HEADER_ZERO_CHECK = "zero_check";// 早检
		/**
		 * Same string as TEACHER_MONTH_CHECK and STUDENT_MONTH_CHECK, so all three resolve to one
		 * key.
		 */
		public static final String HEADER_MONTH_CHECK = "month_check";// 月出勤率
		public static final String TEACHER_ZERO_CHECK = "zero_check";// 早检
		public static final String TEACHER_MONTH_CHECK = "month_check";// 月出勤率
		public static final String STUDENT_ZERO_CHECK = "zero_check";// 宝贝早检
		public static final String STUDENT_MONTH_CHECK = "month_check";// 宝贝月出勤率
		public static final String SCHOOLID = "schoolId";
		public static final String SCHOOLNAME = "schoolName";
		public static final String DPMID = "dpmId";
		public static final String DPMNAME = "dpmName";
		public static final String GRADEID = "gradeId";
		public static final String GRADENAME = "gradeName";
		public static final String CLASSID = "classId";
		public static final String CLASSNAME = "className";
		public static final String MOBILE = "mobile";
		public static final String BACKGROUND = "background";
		public static final String SCHOOLLV="schoolLv";
        /**
         * Key for the first-launch marker; code reading it must handle the case where no value has
         * been written yet.
         */
        public static final String FIRST_AUTO = "first_auto";// 是否第一次打开应用
        public static final String AVATAR = "avatar";
        public static final String SCHOOLBG="schoolBg";
        public static final String scg_msauth="scg_msauth";
        public static final String UAC_FEE_STT="uac_fee_stt";
        public static final String SCH_EFFECT_TIME="sch_effect_time";
        public static final String SCH_EXPIRE_TIME="sch_expire_time";
        public static final String SCH_FEE="sch_fee";
        public static final String SCH_FEE_WAY="sch_fee_way";
	}
	/**
	 * Result codes start at 1. Activity.RESULT_CANCELED is 0 and RESULT_OK is -1, so these values
	 * do not collide with the platform's own results. FINISH here is 1, while REQUEST_CODE.FINISH
	 * is 10000, so the two must always be qualified by their interface name.
	 */
	public interface RESULT_CODE {
		public static final int FINISH = 1;
		public static final int NOTFINISH = 2;
		public static final int SUCCESS = 3;
		public static final int DELETE = 4;
		public static final int SWITCH_USER_SUCCESS = 5;
	}

	/**
	 * Request codes run consecutively from 10000 to 10013. Each must be unique so onActivityResult
	 * can tell which launch a result came back from. A new code should take the next unused
	 * number, 10014.
	 */
	public interface REQUEST_CODE {
		public static final int FINISH = 10000;
		public static final int REQ_FOR_ID = 10001;
		public static final int CHOOSE_IMG = 10002;
		public static final int MODIFY_PHONENUM = 10003;
		public static final int GET_CODE = 10004;
		public static final int REFRESH = 10005;
		public static final int	GET_TEXT= 10006;
		public static final int TO_NEW_ALBUM = 10007;
		public static final int SWITCH_USER = 10008;
		public static final int REFRESH_PHOTO = 10009;
		public static final int REFRESH_WEIKETANG = 10010;
		public static final int REFRESH_NOTICE = 10011;
		public static final int REFRESH_ATTEND = 10012;
		public static final int REFRESH_ONLINEKETANG = 10013;
	}

	/**
	 * Values rise with resolution: 480p is 0, 720p is 1 and 1080p is 2. A comparison such as level
	 * >= IS720P therefore selects 720p and above.
	 */
	public interface PIXELS_CONSTANT {
		public static final int IS480P = 0;
		public static final int IS720P = 1;
		public static final int IS1080P = 2;
	}

	/**
	 * Menu ids come in separate numeric bands: this group uses 1000 to 1007, ROOT1_MENUID uses
	 * 2000 to 2004 and ROOT0_MENUID uses 3000 to 3004. An id alone therefore shows which group it
	 * came from, as long as new entries stay inside their group's band.
	 */
	public interface ROOT2_MENUID {
		public final static int COMMUNICATE = 1000;// 通讯
		public final static int LEAVE = 1001;// 请假
		public final static int DISCUSS = 1002;// 讨论
		public final static int NOTICE = 1003;// 通知
		public final static int CLASSPHOTO_ALBUM = 1004;// 班级相册
		public final static int WEIKETANG = 1005; // 微课堂
		public final static int CHENGZHANG = 1006;
		public final static int ACTIVE = 1007; // 活动资讯
	}

	/**
	 * OA is 2000 and sits below COMMUNICATE at 2001, so the numbers do not follow the order of
	 * declaration.
	 */
	public interface ROOT1_MENUID {
		public final static int COMMUNICATE = 2001;// 通讯
		public final static int LEAVE =  2002;// 请假
		public final static int DISCUSS = 2003;// 讨论
		public final static int OA  = 2000;// 公文
		public final static int ACTIVE = 2004; // 活动资讯
	}

	/**
	 * OA is 3000, the lowest value in this band, and the rest run from 3001 to 3004.
	 */
	public interface ROOT0_MENUID {
		public final static int NOTICE = 3001;// 通知
		public final static int CLASSPHOTO_ALBUM = 3002;// 学校相册
		public final static int WEIKETANG = 3003; // 微课堂
		public final static int OA =  3000;// 公文
		public final static int ACTIVE = 3004; // 活动资讯
	}

	/**
	 * Each constant is a dotted API method name with its version inside the string, for example v1
	 * through v6. Same-feature entries at different versions are different server calls. Some
	 * names also repeat exactly, such as GET_SCHOOLINFO and GET_SCHOOL_INTRODUCE, and
	 * GET_PHONE_LIST and GET_PHONE_LIST_NEW3.
	 */
	public interface BIZ_TYPE {

		public final static String GET_ATT_VIDEO = "com.api.v1.camera.record.find";// 获取课堂视频
		public final static String GET_ATTENDANCE_VIDEO = "com.api.v1.punch.record.video.find";// 考勤视频
		public final static String LOGIN = "com.api.v2.user.login"; // 登录
		public final static String LOGIN_REG = "com.api.v1.xxt.islegaluser";// 平行班用户登录接口
		public final static String GET_BINDING = "com.api.v2.user.session.control.create";// 账号绑定登录接口
		public final static String GET_UNBINDING = "com.api.v2.user.session.control.remove";//解除账号绑定登录接口
		public final static String UPDATE_USERINFO = "com.api.v2.user.modify";// 绑定学校
		
		public final static String REG_MAP = "com.api.v1.smart.device.enroll";// 坐标注册
		public final static String REG_BIND_MAP = "com.api.v1.smart.device.bind";// 坐标绑定
		public final static String GET_MAP_DEVICES = "com.api.v1.smart.device.find";//查询绑定设备
		
		public final static String GET_VIDEO_LIST = "com.api.v1.video.find";//获取在线视频
		public final static String GET_DOT = "com.api.v1.red.dot.find";//红点提示
		public final static String SHARE = "com.api.v1.website.share";//成长档案分享
		public final static String GET_VIDEO_TYPE = "com.api.v1.videotype.find";//微课堂视频类型
		public final static String GET_ONLINEKETANG_LIST = "com.api.v1.cloud.file.user.find";//在线课堂视频列表
		public final static String GET_VIDEO_ENALBE = "com.api.v1.video.control.create";//视频授权
		public final static String GET_VIDEO_KEEP = "com.api.v1.video.control.modify";//视频保留
		public final static String GET_VIDEO_EXIT = "com.api.v2.video.control.delete";//视频取消授权
		public final static String GET_ORDER_LIST="com.api.v1.store.order.find";
		public final static String DELETE_ORDER="com.api.v1.store.order.remove";
		public final static String GET_ORDER_ADDRESS="com.api.v1.store.user.address.find";
		public final static String MODIFY_ORDER_ADDRESS="com.api.v1.store.user.address.update";
		public final static String GET_ONLINEWENJIAN_LIST="com.api.v1.cloud.file.find";
		  public final static String GET_SYSTEM_NOTICE_LIST = "com.api.v1.notice.find";
		public final static String GET_COMMODITY_LIST="com.api.v1.store.find";
		public final static String CHECK_SHOP_CART="com.api.v1.store.ids.find";
		public final static String GET_WENJIANJIA_LIST="com.api.v1.cloud.directory.find";
		public final static String GET_DISH_LAST = "com.api.v1.daily.recipe.new";// 每日菜谱-最新一篇
		public final static String GET_ACTIVE_LIST = "com.api.v2.activity.find"; // 活动资讯
		public final static String GET_FIRST_ACTIVE = "com.api.v1.activity.recomment.find";// 活动资讯
		public final static String GET_PROPERTIES = "com.api.v1.sms.max.length";
		public final static String GET_SEARCH_TEACHER = "com.api.v1.get.teacher.name.find";// 搜索老师
		public final static String GET_COURSE_LAST = "com.api.v2.course.schedule.new";// 课程表-最新记录
		public final static String GET_COURSE_LIST = "com.api.v3.course.schedule.find";// 课程表
		public final static String GET_COURSE = "com.api.v1.course.schedule.detail";//  课程表详情
		public final static String CREATE_COURSE = "com.api.v1.course.schedule.create";// 创建课程表
		public final static String MODIFY_COURSE = "com.api.v2.course.schedule.modify";// 修改课程表
		public final static String GET_SCHOOL_PHOTO_LIST = "com.api.v1.school.album.find";// 学校相册列表
		public final static String SCHOOL_ALBUM_CREATE = "com.api.v1.school.album.create";// 创建学校相册
		public final static String SCHOOL_ALBUM_DELETE = "com.api.v1.school.album.remove";// 删除学校相册
		public final static String SCHOOL_ALBUM_MODIFY = "com.api.v1.school.album.modify";// 修改学校相册名称
		public final static String SCHOOL_PHOTO_FIND = "com.api.v1.school.photo.find";// 学校相册-照片
		public final static String SCHOOL_PHOTO_CREATE = "com.api.v1.school.photo.create";// 学校相册-上传照片
		public final static String SCHOOL_PHOTO_DELETE = "com.api.v1.school.photo.remove";// 学校相册-删除照片
		public final static String GET_CZ_HOME_ITEM = "com.api.v1.grow.family.show.item.find";// 成长档案菜单
		public final static String GET_CZ_SCHOOL_ITEM = "com.api.v1.grow.school.show.item.find";// 成长档案菜单
		public final static String GET_CZ_SUMMARY_ITEM = "com.api.v1.grow.summary.item.find";// 成长档案期(月)末总结科目名称
		public final static String GET_CZ_SUMMARY_MODIFY_ITEM = "com.api.v1.grow.summary.item.modify";// 成长档案期(月)末总结科目名称
		public final static String MODIFY_CZ_HOME_ITEMS = "com.api.v1.grow.family.show.item.modify";// 成长档案-在家菜单-修改
		public final static String MODIFY_CZ_SCHOOL_ITEMS = "com.api.v1.grow.school.show.item.modify";// 成长档案-在校菜单-修改
		public final static String GET_CZ_HOME_EDIT_ITEMS = "com.api.v1.grow.family.show.item.all.find";// 成长档案菜单编辑
		public final static String GET_CZ_SCHOOL_EDIT_ITEMS = "com.api.v1.grow.school.show.item.all.find";// 成长档案菜单编辑
		public final static String GET_CZ_HOME_RECORD = "com.api.v1.grow.family.show.record.find";// 在家表现-评语
		public final static String MODIFY_ATHOME_CONTENT = "com.api.v1.grow.family.show.record.modify";// 在家表现-评语-修改
		public final static String MODIFY_ATSCHOOL_CONTENT = "com.api.v1.grow.school.show.record.modify";// 在校表现-评语-修改
		public final static String MODIFY_ATHOME = "com.api.v1.grow.family.show.photo.modify";// 在家表现-内容修改
		public final static String MODIFY_ATSHCOOL = "com.api.v1.grow.school.show.photo.modify";// 在校表现-内容修改
		public final static String GET_CZ_SCHOOL_RECORD = "com.api.v1.grow.school.show.record.find";// 在校表现-评语
		public final static String GET_CZ_SCHOOL_PHOTO = "com.api.v1.grow.school.show.photo.find";// 在校表现-图片
		/**
		 * Version v6 of the growth menu call; GET_CHENGZHANG_MENU further down is the v5 form of
		 * the same name.
		 */
		public final static String GET_CHENGZHANG_MENU_NEW = "com.api.v6.grow.item.find";// 获取成长档案菜单-第一版
		
		public final static String CREATE_ALBUM = "com.api.v1.user.album.create";// 个人中心-新建相册
		public final static String DELETE_SLEF_ALBUM = "com.api.v1.user.album.remove";// 个人中心-删除相册
		public final static String GET_SELF_PHOTO_LIST_NEW = "com.api.v1.user.album.new.find";
		public final static String GET_SELF_PHOTO_LIST = "com.api.v2.user.album.page.find";// 个人中心-获取相册列表
		public final static String UPLOAD_SELF_PHOTO = "com.api.v1.user.photo.create";// 个人中心-上传照片
		public final static String MODIFY_SELF_PHOTO_NAME = "com.api.v2.user.album.modify";// 个人中心-修改相册名称
		public final static String GET_SELF_PHOTO = "com.api.v2.user.photo.find";// 个人中心-相册照片
		public final static String DELETE_PHOTO = "com.api.v2.user.photo.delete";// 个人中心-相册照片删除
		
		public final static String CREATE_CLASS_ALBUM = "com.api.v1.class.album.create";//创建班级相册申请
		public final static String CREATE_RECORD = "com.api.v2.punch.record.create.teacher";//班级考勤
		public final static String GET_TEACHER_ATTENDANCE_LIST = "com.api.v2.punch.record.teacher.find";//班级考勤显示
		public final static String GET_ATTENDANCE_LIST = "com.api.v1.punch.record.find";//班级考勤列表
		public final static String GET_ATTENDANCE_LIST_V2 = "com.api.v2.punch.record.cell.find";//班级考勤列表
		/**
		 * Three attendance-list names differ only by version (v1 here as GET_ATTENDANCE_LIST, v2
		 * and v3 in the _V2 and _V3 names), so choosing a constant chooses the server version.
		 */
		public final static String GET_ATTENDANCE_LIST_V3 = "com.api.v3.punch.record.cell.find";//班级考勤列表
		public final static String RECORD_DAY_LIST = "com.api.v2.punch.record.day.cell.find";//考勤月列表
		public final static String RECORD_DAY_LIST_NEW = "com.api.v3.punch.record.day.cell.find";//考勤月列表-新
		public final static String RECORD_TEACHER_DAY_LIST = "com.api.v2.punch.record.headmaster.teacher.find";//老师考勤月列表
		public final static String GET_ATTENDANCE = "com.api.v3.punch.record.count";//点评统计
		public final static String GET_ATTENDANCE_NEW = "com.api.v4.punch.record.count";//点评统计-新
		public final static String GET_ATTENDANCE_ONE = "com.api.v1.new.punch.record.find";//个人点评
		public final static String HEAD_CLASS_PHOTO_LIST_FIND = "com.api.v1.class.album.school.find";//校长相册列表查找
		public final static String DEPARTMENT_STAFF_FIND = "com.api.v1.department.staff.find";//班级组长查找
		public final static String DELETE_CLASS_ALBUM = "com.api.v2.class.album.remove";//删除班级专辑
		public static final String MODIFY_CLASS_PHOTO_NAME = "com.api.v2.class.album.modify";// 班级相册-修改相册名称
		public static final String DELETE_CLASS_PHOTO = "com.api.v2.class.photo.remove";// 班级相册-删除照片
		public final static String GET_CLASS_PHOTO_LIST_NEW = "com.api.v1.class.album.new.find";// 班级班级相册
		public final static String GET_CLASS_PHOTO_LIST = "com.api.v2.class.album.limit.find";// 班级班级相册(带分页)
		public final static String GET_CLASS_PHOTO = "com.api.v2.class.photo.find";// 班级相册-班级照片
		public final static String COMMENT_CLASS_REMOVE = "com.api.v1.class.album.comment.class.remove";// 班级相册-删除班级评论
		public final static String UPLOAD_CLASS_PHOTO = "com.api.v1.class.photo.create";// 班级相册-上传照片
		public final static String DEPARTMENT_FIND = "com.api.v1.teacher.department.find";// 老师管理部门列表
		public final static String DEPARTMENT_ONE_STAFF_FIND = "com.api.v1.department.staff.one.find";// 老师指定班级(查询班主任老师)
		public final static String GET_SELF_CLASS_PHOTO_LIST = "com.api.v1.user.album.class.find";// 个人中心-查询班级相册
		public final static String UPLOAD_CLASS_ZAN_NEW = "com.api.v1.class.album.like.create";// 班级相册-赞-第一版本
		public final static String UPLOAD_CLASS_ZAN = "com.api.v1.class.album.photo.like.create";// 班级相册-赞
		public final static String UPLOAD_REPLY_CLASS_PHOTO_NEW = "com.api.v1.class.album.comment.class.create";// 班级相册-评论-第一版本
		public final static String UPLOAD_REPLY_CLASS_PHOTO = "com.api.v1.class.album.comment.create";// 班级相册-评论
		public final static String GET_CLASS_PICTURE_DETAIL = "com.api.v1.class.album.comment.find";// 评论
		public final static String GET_SELF_PICTURE_DETAIL = "com.api.v1.user.album.comment.find";// 评论
		public final static String UPLOAD_REPLY_SELF_PHOTO = "com.api.v1.user.album.comment.create";// 个人中心-相册点评
		public final static String UPLOAD_SELF_ZAN = "com.api.v1.user.photo.like.create";// 个人中心-赞
		public final static String GET_ATTENDANCE_DETAIL = "com.api.v1.punch.record.detail";//  考勤详情
		public final static String HEAD_TEACHER_FIND = "com.api.v1.user.teacher.find";//  校长老师查询 
		public final static String GET_HEAD_SCHOOL = "com.api.v1.headmaster.school.find";// 校长学校查询
		
		public final static String GET_OA_LIST = "com.api.v2.office.notice.find";//图标-公文
		public final static String OFFICE_NOTICE_CREATE = "com.api.v2.office.notice.create";// 家长/老师-公文回复
		public final static String GET_OA_DETAIL = "com.api.v1.office.notice.detail";// 公文详情
		public final static String DELETE_OA = "com.api.v1.office.notice.id.remove";// 公文删除
		public final static String GET_OA_NOTICE_RECEIVER = "com.api.v1.office.notice.receiver.find";// 公文-送达老师
		public final static String SEND_OA_REPLY = "com.api.v1.office.notice.reply.create";// 公文-老师发起回复
		public final static String GET_OA_REPLY = "com.api.v1.office.notice.detail.reply";// 公文-老师发起回复列表
		public final static String TEACHER_OA_SEND = "com.api.v3.office.notice.headmaster.create";// 公文-老师发起回复
		
		public final static String GET_CHENGZHANG_TAG = "com.api.v1.grow.tag.all.find";// 成长档案-获取寄语类型
		/**
		 * Same method path as GET_CHENGZHANG_MENU_NEW apart from the version segment, v5 here
		 * versus v6 there.
		 */
		public final static String GET_CHENGZHANG_MENU = "com.api.v5.grow.item.find";// 获取成长档案菜单
		public final static String GET_SCORE_DETAIL = "com.api.v1.user.score.detail.find";// 详情
		public final static String GET_SCORE_LIST = "com.api.v1.user.score.list.find";// 积分列表
		public final static String GET_JIFEN = "com.api.v1.user.score.month.find";// 月积分
		public final static String GET_SCORE_ROLE = "com.api.v1.user.score.rule.find";// 积分规则
		public final static String GET_GRADUATION = "com.api.v1.grow.graduation.find";// 成长档案-班级寄语(毕业赠言)
		public final static String GET_CLASSHONOR = "com.api.v1.grow.class.honor.find";// 成长档案-班级寄语(班级荣誉)
		public final static String GET_CLASSHONOR_CREAT = "com.api.v1.grow.class.honor.create";// 成长档案-班级寄语(添加班级荣誉)
		public final static String GET_CLASSHONOR_MODIFY = "com.api.v1.grow.class.honor.modify";// 成长档案-班级寄语(修改班级荣誉)
		public final static String GET_LEAVERECORD_CREATE = "com.api.v1.growth.record.creat";// 成长档案-转班记录
		public final static String GET_GRADUATION_MODIFY = "com.api.v1.grow.graduation.modify";// 成长档案-班级寄语(修改毕业赠言)
		public final static String GET_CZ_FAMILY_PHOTO = "com.api.v1.grow.family.show.photo.find";// 在家详情展示
		public final static String GET_QRCODE = "com.api.v1.qrcode.create";// 获取二维码
		public final static String GET_COMMIT = "com.api.v1.class.forum.reply.find";//讨论回复	s
		public final static String UPLOAD_COMMIT = "com.api.v1.class.forum.reply.create";//上传回复
		public final static String UPLOAD_DISCUSS = "com.api.v1.class.forum.post.create";//发表讨论
		public final static String GET_DISCUSS_LIST = "com.api.v2.class.forum.post.find";//讨论列表
		public final static String MY_DISCUSS_FIND = "com.api.v1.class.forum.post.user.find";//我的讨论
		public final static String MY_DISCUSS_DELETE = "com.api.v1.class.forum.post.remove";//我的讨论删除
		public final static String MY_COMMIT_DELETE = "com.api.v1.class.forum.reply.remove";//讨论回复删除
		public final static String GET_COMMITATION_DETAIL = "com.api.v1.leave.message.detail";//c沟通详情
		public final static String GET_LINKMAN = "com.api.v1.leave.message.find";//联系人
		
		
		public final static String post_one_find = "com.api.v1.class.forum.post.one.find";//查询帖子详情
		
		public final static String GET_NEW_VERSION = "com.api.v1.version.find";//新版
		public final static String UPLOAD_CLASS_SAVE_NEW = "com.api.v1.user.favorite.photo.group.create";// 个人中心-收藏班级照片
		public final static String GET_COLLENTION_PHOTO_LIST = "com.api.v1.user.favorite.photo.group.find";// 个人中心-获取收藏相册列表
		public final static String DELETE_COLLENTION_PHOTO = "com.api.v1.user.favorite.photo.group.remove";// 个人中心-删除收藏的相册组
		public final static String MODIFY_PHOTOS = "com.api.v1.grow.my.class.modify";// 修改图片
		public final static String MODIFY_PHOTOS_V2 = "com.api.v2.grow.my.class.modify";// 修改添加图片
		public final static String GET_CLASSPHOTO = "com.api.v2.grow.my.class.find";// 获取图片
		public final static String DELETE_CZ_PHOTO_ITEMS = "com.api.v1.grow.my.class.delete";// 删除图片
		public final static String GET_MEINFO = "com.api.v1.grow.me.find";//获取宝贝自介
		public final static String MODIFY_MEINFO = "com.api.v1.grow.me.modify"; //修改宝贝自介
		public final static String GET_FAMILYINFO = "com.api.v1.grow.family.find";//获取亲人的话
		public final static String MODIFY_FAMILYINFO = "com.api.v1.grow.family.modify";//修改亲人的话
		public final static String GET_HEALTHINFO = "com.api.v1.grow.health.find"; //获取成长计划
		public final static String MODIFY_HEALTH = "com.api.v1.grow.health.modify"; //修改成长计划
		/**
		 * Identical string to GET_SCHOOL_INTRODUCE further down, so either constant produces the
		 * same request name.
		 */
		public final static String GET_SCHOOLINFO = "com.api.v1.school.introduction.find";//获取学校简介
		public final static String GET_TEACHER = "com.api.v1.grow.teacher.find";//获取老师
		public final static String GET_STUDENTS = "com.api.v1.growth.student.find";//获取学生
		public final static String UPLOAD_COMMICATION = "com.api.v1.leave.message.create";//发送消息
		public final static String LEAVE_RECORD_MODIFY = "com.api.v2.leave.record.modify";//关注-确认接收请假
		public final static String GET_RECORD_TAG = "com.api.v1.growth.record.tag.find"; //成长档案-标签
		public final static String GET_JIYU = "com.api.v1.grow.teacher.advice.find";//成长档案-老师寄语
		public final static String GROWTH_REPLY = "com.api.v1.growth.reply.creat";//成长档案-成长记录回复
		public final static String GROWTH_DETAIL = "com.api.v1.growth.detail";//成长档案-成长记录详情
		public final static String GROWTH_FORGOT_MODIFY = "com.api.v1.growth.record.modify";//成长档案-成长记录修改
		public final static String GET_JIYU_NEW = "com.api.v1.grow.record.find";//成长档案-老师寄语
		
		public final static String GET_SCHOOL_CLASS = "com.api.v1.get.class.find";// 老师选取一个年级的所有班级
		public final static String GET_SCHOOL_GRADE = "com.api.v1.user.grade.class.find";// 老师选取所有年级
		public final static String GET_GROW_LIST = "com.api.v1.growth.find";// 成长档案-根据日期获取相应成长记录

		public final static String CREATE_DISH = "com.api.v4.daily.recipe.create";// 每日菜谱-创建
		public final static String GET_DISH = "com.api.v1.daily.recipe.detail";// 每日菜谱-获取单篇（一个月内）
		public final static String GET_DISH_LIST = "com.api.v2.daily.recipe.find";// 根据类型获取每日菜谱列表
		public final static String MODIFY_DISH = "com.api.v3.daily.recipe.modify";// 每日菜谱-修改
		public final static String GET_LEAVE_RECORDS = "com.api.v1.leave.record.find";//已发请假
		public final static String GET_TEACHER_LEAVE_RECORDS = "com.api.v1.leave.record.teacher.find";//学生请假
		public final static String ADD_VIST = "com.api.v1.smallclass.visit.create"; // 微课堂邀请
		public final static String GET_TEACHER_LIST = "com.api.v1.get.teacher.find"; // 老师列表
		public final static String ADD_LEAVE_RECORDS = "com.api.v1.leave.record.create";//添加请假
		public final static String EDIT_LEAVE_RECORDS = "com.api.v1.leave.record.update";//编辑请假
		public final static String DELETE_LEAVE = "com.api.v1.leave.record.delete";//删除请假
		public final static String GET_HEADER_LEAVE_RECORDS  = "com.api.v1.leave.record.day.find";//全校请假
		public final static String THUMB_DELETE  = "com.api.v1.user.favorite.remove";//点赞删除
		public final static String THUMB_LIST_FIND  = "com.api.v1.user.favorite.edutainment.find";//点赞列表
		public final static String GET_RECREATION_MENU  = "com.api.v1.edutainment.type.find";//寓教于乐类型
		public final static String RECREATION_LIST_FIND  = "com.api.v1.edutainment.find";//寓教于乐列表
		public final static String RECREATION_DETAIL_FIND  = "com.api.v1.edutainment.detail";//寓教于乐详情
		public final static String RECREATION_FAVORITE_CREATE  = "com.api.v1.user.favorite.create";//寓教于乐收藏
		public final static String GET_MY_MAIN  = "com.api.v1.user.self.find";//我的首页
		public final static String GET_OTHER  = "com.api.v1.user.find";//他人首页
		/**
		 * Same value as GET_SCHOOLINFO; changing one without the other makes them diverge.
		 */
		public final static String GET_SCHOOL_INTRODUCE  = "com.api.v1.school.introduction.find";//学校介绍
		public final static String MODIFY_SCHOOL_INTRDUCE_CONTENT  = "com.api.v1.pc.school.introduction.modify";//学校介绍-内容修改
		public final static String MODIFY_SCHOOL_INTRDUCE_PHOTO  = "com.api.v1.pc.school.introduction.image.modify";//学校介绍-图片修改
		public final static String GET_SCHOOL_NEWS  = "com.api.v2.school.news.find";//学校简讯
		public final static String GET_SCHOOL_NEWS_DETAIL  = "com.api.v1.school.news.detail";//学校简讯
		public final static String GET_SCHOOL_NEWS_DETAIL2  = "com.api.v2.school.news.detail";//学校简讯
		public final static String CREATE_SCHOOL_NEWS  = "com.api.v1.pc.school.news.create";//学校简讯-创建
		public final static String MODIFY_SCHOOL_NEWS  = "com.api.v1.pc.school.news.modify";//学校简讯-修改
		public final static String DELETE_SCHOOL_NEWS  = "com.api.v1.pc.school.news.remove";//学校简讯-删除
		public final static String MODIFY_SCHOOL_NEWS_ADD_PHOTO  = "com.api.v1.pc.school.news.picture.create";//学校简讯-添加图片
		public final static String MODIFY_SCHOOL_NEWS_DELETE_PHOTO  = "com.api.v1.pc.school.news.picture.remove";//学校简讯-删除图片
		public final static String GET_SCHOOL_NOTICE  = "com.api.v1.school.notice.find";//学校公告
		public final static String GET_SCHOOL_NOTICE_DETAIL  = "com.api.v1.school.notice.detail";//学校公告详情
		public final static String CREATE_SCHOOL_NOTICE  = "com.api.v1.pc.school.notice.create";//学校公告-创建
		public final static String MODIFY_SCHOOL_NOTICE  = "com.api.v1.pc.school.notice.modify";//学校公告-修改
		public final static String DELETE_SCHOOL_NOTICE  = "com.api.v1.pc.school.notice.remove";//学校公告-删除
		public final static String GET_NOTICE_CREATE  = "com.api.v2.class.notice.create";//通知班级
		public final static String GET_NOTICE_LIST  = "com.api.v2.class.notice.find";//通知列表
		public final static String GET_NOTICE_DETAIL  = "com.api.v1.class.notice.detail";//通知详情
		public final static String GET_NOTICE_TONGJI  = "com.api.v1.class.notice.receiver.find";//通知回复统计
		public final static String GET_NOTICE_REPLY  = "com.api.v1.class.notice.detail.reply";//通知回复列表
		public final static String SEND_NOTICE_REPLY  = "com.api.v1.class.notice.reply.create";//通知回复回复
		public final static String DELETE_NOTICE  = "com.api.v1.class.notice.remove";//通知删除
		public final static String GET_NOTICE_LIST_HEAD  = "com.api.v2.headmaster.class.notice.find";//校长通知列表
		public final static String GET_NOTICE_LIST_HEAD_SELF  = "com.api.v2.headmaster.class.notice.school.self.find";//校长自己的通知列表
		public final static String GET_NOTICE_LIST_SCHOOL  = "com.api.v2.headmaster.class.notice.school.find";//学校往期列表
		public final static String PARENT_OA_SEND2  = "com.api.v1.class.notice.headmaster.one.create";/////校长公文给部分班级家长回复
		public final static String noticePrepare  = "com.api.v1.noticePrepare.find";//待发通知
		public final static String noticePreparesend  = "com.api.v1.noticePrepare.send";//待发通知发送
		public final static String GET_HOMESTAR  = "com.api.v1.grow.family.show.star.find";//家庭之星
		public final static String GET_SCHOOLSTAR  = "com.api.v1.grow.school.show.star.find";//在校之星
		public final static String GET_SIGN  = "com.api.v1.grow.my.dream.find";//亲人签字
		public final static String MODIFY_SIGN  = "com.api.v1.grow.my.dream.modify";//亲人签字修改
		public final static String GET_GROWTH_ITEMS  = "com.api.v2.growth.show.item.find";
		public final static String GET_CZ_HEALTH_ITEM  = "com.api.v1.grow.health.all.find";
		public final static String GET_GROWTH_TERM_LIST  = "com.api.v2.grow.terms.all.find";//学期目标-学期列表
		public final static String GET_TERM_GOAL  = "com.api.v1.grow.term.goal.find";//学期目标
		public final static String MODIFY_TERM_GOAL  = "com.api.v1.grow.term.goal.modify";//学期目标修改
		public final static String GET_HOLIDAY  = "com.api.v1.grow.holiday.advice.find";//假期建议
		public final static String MODIFY_HOLIDAY  = "com.api.v1.grow.holiday.advice.modify";//假期建议修改
		public final static String MODIFY_PHONE = "com.api.v1.user.mobile.modify";   //电话修改
		public final static String FORGOT_AUTH_CREATE = "com.api.v2.password.forgot.auth.create"; //忘记密码+手机验证码获取
		public final static String FORGOT_AUTH_CREATEnew = "com.api.v3.password.forgot.create"; // 忘记密码
		public final static String PASSWORD_FORGOT_MODIFY = "com.api.v2.password.forgot.modify"; //忘记密码修改
		public final static String MODIFY_PASSWORD = "com.api.v2.user.password.modify";// 修改密码
		public final static String  MODIFY_PHONE_GET_CODE  = "com.api.v1.user.mobile.tomodify";// 重新获取电话修改验证码
		public final static String  FEEDBACK_CREATE  = "com.api.v1.user.feedback.create";// 反馈
		public final static String  GET_ATSCHOOL = "com.api.v1.grow.school.show.find";// 在校表现
		public final static String GET_ATHOME = "com.api.v1.grow.family.show.find";// 在家表现
		public final static String GET_PAY_INFO  = "com.api.v1.alipay.trade";// 支付宝支付获取支付信息
		public final static String GET_PHONE_LIST  = "com.api.v2.address.find";// 通讯录
		public final static String GET_PHONE_LIST_NEW  = "com.api.v1.parentaddressbook.vistor.find";// 通讯录
		public final static String GET_PHONE_LIST_NEW2  = "com.api.v1.parentaddressbook.vistor.findclassuser";// 通讯录
		/**
		 * Same string as GET_PHONE_LIST (v2 address find), while GET_PHONE_LIST_NEW and
		 * GET_PHONE_LIST_NEW2 name different methods.
		 */
		public final static String GET_PHONE_LIST_NEW3  = "com.api.v2.address.find";// 通讯录
		public final static String MODIFY_HOLIDAYPLAN = "com.api.v1.grow.holiday.plan.modify";// 假期计划
		public final static String GET_HOLIDAY_PLAN = "com.api.v1.grow.holiday.plan.find";// 假期计划
		public final static String CREATE_PAY_TRADE_INFO = "com.api.v1.alipay.return";// 支付宝回调支付信息
		public final static String GET_NOTICE_ONE = "com.api.v1.new.class.notice.find";// 班级会话全部查询
		public final static String ADD_RECEIVE_LIST_TEACHER = "com.api.v1.punch.message.teacher.create";// 通知接收人添加
		public final static String CREATE_PAY = "com.api.v1.alipay.create";
		public final static String CREATE_PAY_INFO = "com.api.v2.alipay.create";
		public final static String GET_RECEIVE_LIST_STUDENT = "com.api.v1.punch.message.parent.find";// 学生接收人查询
		public final static String CONFIRM_RECEIVE_LIST_STUDENT = "com.api.v1.punch.message.parent.confirm";// 学生接收人查询
		public final static String ADD_RECEIVE_LIST_STUDENT = "com.api.v1.punch.message.parent.create";// 接收人添加
		public final static String GET_RECEIVE_LIST_TEACHER = "com.api.v1.punch.message.teacher.find";// 接收人查询
		public final static String CONFIRM_RECEIVE_LIST_TEACHER = "com.api.v1.punch.message.teacher.confirm";// 接收人回复确认
		public final static String GET_CLASS = "com.api.v1.class.find";//班级
		public static final String GET_NEW_DISCUSS_LIST = "com.api.v1.new.forum.post.find";// 最新话题讨论列表
		public static final String GET_QIMOPINGYU = "com.api.v1.grow.summary.comment.find";// 获取期末群评
		public static final String MODIFY_QIMOPINGYU = "com.api.v1.grow.summary.comment.modify";// 修改期末群评
		public static final String GET_BIRTH = "com.api.v2.grow.birth.find";// 宝贝生日
		public static final String MODIFY_BIRTH = "com.api.v2.grow.birth.modify";// 宝贝生日修改
		//微课堂
		public static final String UPLOAD_WEIKETANG_ZAN = "com.api.v1.smallclass.video.like.create";// 上传点赞
		public static final String GET_WEIKETANG_LIST = "com.api.v1.smallclass.find";// 获取微课堂列表
		public static final String GET_WEIKETANG_NEW_LIST = "com.api.v1.smallclass.pcfind";// 最新(两级)获取微课堂列表-第一版
		public static final String smallclass_details = "com.api.v1.smallclass.details";// 微课堂详情
		public static final String UPLOAD_WEIKETANG_REPLY = "com.api.v1.smallclass.video.comment.create";// 上传视频评论
		public static final String DELETE_WEIKETANG_REPLY = "com.api.v1.smallclass.video.comment.delete";// 删除视频评论
		public static final String DELETE_WEIKETANG = "com.api.v1.smallclass.delete";// 删除微课堂
		public static final String GET_WEIKETANG_FILE_ID = "com.api.v1.smallclass.findId";// 获取视频Id
		public static final String UPLOAD_WEIKETANG_INFO = "com.api.v1.smallclass.create";// 上传最新视频列表
		public static final String MODIFY_WEIKETANG = "com.api.v1.smallclass.modify";// 修改微课堂内容
		public static final String UPLOAD_WEIKETANG_FILE = "com.api.v1.smallclass.upload.video";// 上传微课堂文件
		public static final String GET_WEIKETANG_REPLY = "com.api.v1.smallclass.video.comment.like.find";// 获取微课堂视频评论
		public static final String GET_WEIKETANG_COMBINE = "com.api.v1.smallclass.uion.video";// 微课堂合并
		public static final String GET_MENU_LIST = "com.api.v2.app.module.find";// 成长档案菜单
		public static final String MONITOR_GRADECLASSMEMBERS = "com.api.v1.monitor.gradeClassMembers";//查询相关用户信息
		public static final String MONITOR_CAMERAALLOT = "com.api.v2.monitor.cameraAllot";//分配和取消视频使用权限
		public static final String MONITOR_CAMERAVIEW = "com.api.v1.monitor.cameraView";  //查看家长自己的视频使用权限
		public static final String MONITOR_CAMERAACCOUNT = "com.api.v1.monitor.cameraAccount";//获取用户视频账号和密码
		public static final String MONITOR_CAMERACHECK = "com.api.v1.monitor.cameraCheck";   //检查家长是否拥有视频使用权限
		public static final String MONITOR_CAMERATIMESET = "com.api.v1.monitor.cameraTimeSet";//获取视频监控时间段设置
		public static final String MONITOR_CAMERAITEM = "com.api.v2.monitor.cameraItem";        // 家长视频遥控显示
		public static final String MONITOR_CAMERAVIEWTIME = "com.api.v1.monitor.cameraViewTime"; //家长使用视频限制
		public static final String verify = "com.api.v3.password.forgot.verify"; //验证码验证

		public static final String HEAD_TEACHER_ATTEND_TONGJI = "com.api.v2.punch.record.teacher.count";//获取老师考勤情况

	}
	
	/**
	 * Complete endpoint URLs for one external device service, used as-is rather than combined with
	 * ROOT_URL1. GET_SERVER_INFO and GET_DEVICE_SERVER hold the same URL.
	 */
	public interface UMBIZ{
		public static final String LOGIN = "https://candy.wherecom.com/umeox/api/member/login.json";
		public static final String GET_DEVICE_LIST = "https://candy.wherecom.com/umeox/api/holder/list.json";
		public static final String GET_FAMILY_LIST = "https://candy.wherecom.com/umeox/api/family_number/list.json";
		public static final String ADD_FAMILY_NUM = "https://candy.wherecom.com/umeox/api/family_number/add.json";
		public static final String DELETE_FAMILY_NUM = "https://candy.wherecom.com/umeox/api/family_number/delete.json";
		public static final String GET_HOLDER_INFO = "https://candy.wherecom.com/umeox/api/holder/detail.json";
		public static final String GET_TRACKS = "https://candy.wherecom.com/umeox/api/position/list.json";
		public static final String SET_REGIST = "https://candy.wherecom.com/umeox/api/member/regist.json";
		public static final String GET_SERVER_INFO = "https://candy.wherecom.com/umeox/api/server/get.json";
		public static final String SET_FAMILY_SORT = "https://candy.wherecom.com/umeox/api/family_number/set_sort.json";
		/**
		 * Identical to GET_SERVER_INFO above, so both constants hit the same endpoint.
		 */
		public static final String GET_DEVICE_SERVER = "https://candy.wherecom.com/umeox/api/server/get.json"; 
		public static final String GET_CHECK_SMS = "https://candy.wherecom.com/umeox/api/holder/bind.json";
		public static final String GET_MESSAGE_LIST = "https://candy.wherecom.com/umeox/api/log_message/list.json";
		public static final String GET_REGISTCODE = "https://candy.wherecom.com/umeox/api/holder/genRegistCode.json";
		public static final String GET_REGIST_SMS = "https://candy.wherecom.com/umeox/api/common/msg.json";
		public static final String SET_FREQENCY = "https://candy.wherecom.com/umeox/api/holder/frequency.json";

	}
	/**
	 * Instance method returning the static 180000 ms constant, so it has to be reached through
	 * getIns() or another instance.
	 */
	public long getCheckTime() {
		return checkTime;
	}

	/**
	 * Global access point to the instance stored in onCreate. Code that runs before
	 * Application.onCreate in this process, such as a ContentProvider's onCreate, would get null.
	 */
	public static AppApplication getIns() {
		return ins;
	}

	/**
	 * Asks the WindowManager for the default display on every call instead of caching the size.
	 * The result therefore follows the display's current state, such as rotation, measured in
	 * pixels.
	 */
	public int getWindowWidth() {
		WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getWidth();
	}

	/**
	 * Same lookup as getWindowWidth but returns height; after a rotation the two values swap.
	 */
	public int getWindowHeight() {
		WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getHeight();
	}

	/**
	 * Returns the default Display itself, for callers that need more than width and height.
	 */
	public Display getDefaultDisplay() {
		WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay();
	}

	/**
	 * Read through getIns().isHead(); it is false until setHead(true) is called in the current
	 * process.
	 */
	public boolean isHead() {
		return isHead;
	}

	public void setHead(boolean isHead) {
		this.isHead = isHead;
	}

	public boolean getIsNew() {
		return isNew;
	}

	/**
	 * True from startup, because onCreate sets it; only setUpdate changes it afterwards.
	 */
	public boolean isUpdate() {
		return isUpdate;
	}

	public void setUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}
	
	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	/**
	 * Reads the package-private show flag declared below, which is false at startup.
	 */
	public boolean getShow() {
		return show;
	}

	public void setShow(boolean b) {
		show = b;
	}

	/**
	 * Declared after its accessors, which Java allows; it has package access, so classes in the
	 * same package can also set it directly.
	 */
	boolean show = false;

	@Override
	public void onCreate() {
		// super.onCreate must run first so the base Application finishes its own setup before this
		// class uses the context.
		super.onCreate();
		// The instance is published before any other setup step, so code triggered by the calls
		// below can already use getIns().
		ins = this;
		// Forces the flag to true on every process start, whatever value it held in another
		// process.
		isUpdate = true;
		// ActiveAndroid is set up with the application context here; onTerminate calls the
		// matching dispose.
		ActiveAndroid.initialize(this);   
		// 初始化push服务，此处为默认初始化方法
		if (shouldInit()) {
			MiPushClient.registerPush(this, APP_ID, APP_KEY);
		}

		x.Ext.init(this);
		x.Ext.setDebug(true);

	}
	
	// 仅在主进程中注册推送
	private boolean shouldInit() {
	    // Lists the running processes and looks for the entry whose pid equals this process and
	    // whose name equals the package name. The main process has the package name as its process
	    // name. A secondary process, typically named with a ':suffix' after the package, fails the
	    // equals check.
	    ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
	    List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
	    String mainProcessName = getPackageName();
	    int myPid = android.os.Process.myPid();
	    // Example: in the main process the pid matches and the name equals the package name, so
	    // the method returns true. In a process named package + ":remote" the name check fails for
	    // every entry, and the loop ends with false.
	    for (ActivityManager.RunningAppProcessInfo info : processInfos) {
	        if (info.pid == myPid && mainProcessName.equals(info.processName)) {
	            return true;
	        }
	    }
	    // Reached when no running-process entry matches both the pid and the package name.
	    return false;
	}
	
	/**
	 * Android calls onTerminate only in emulated process environments, never on production
	 * devices, so the dispose call below runs only in those environments.
	 */
	@Override
	public void onTerminate() {
		// 程序终止的时候执行
		super.onTerminate();  
		ActiveAndroid.dispose();
	}

	/**
	 * 根据活动数据跳转到活动详情页，三项数据有一项为空时不跳转；
	 * activity_share 为 "0" 时 isShare 为 true
	 * @param ctx  上下文Context
	 * @param data 含 activity_name、activity_share、activity_url 的活动数据
	 */
	public static void intentToacvivity(Context ctx,JSONObject data) {
		// optString returns an empty string for a missing key instead of throwing. The check below
		// relies on StringUtil.isStringEmpty to reject such fields. A null data argument throws
		// NullPointerException on the first optString call.
		String activity_name = data.optString("activity_name");
		String activity_share = data.optString("activity_share");
		String activity_url = data.optString("activity_url");
		// If any of the three fields is empty the method returns without launching anything, so
		// callers get no error signal for a bad record.
		if(StringUtil.isStringEmpty(activity_name) ||StringUtil.isStringEmpty(activity_share)||
				StringUtil.isStringEmpty(activity_url)){return;}
		// No FLAG_ACTIVITY_NEW_TASK is added. ctx should therefore be an Activity, because
		// starting an activity from a non-Activity context without that flag can raise an
		// exception.
		Intent intent = new Intent(ctx, ActiveDetailActivity.class);
		intent.putExtra("url", activity_url);
		// Only the exact string "0" gives true. For example, "0" becomes isShare=true, while "1",
		// or "00", becomes false.
		intent.putExtra("isShare", activity_share.equals("0"));
		intent.putExtra("title", activity_name);
		// The extras "url", "isShare" and "title" are passed as a String, a boolean and a String.
		// The receiving activity has to read them with these exact names and types.
		ctx.startActivity(intent);
		
	}
	/**
	 * Replaces the shared bitmap slot; the previous bitmap is no longer reachable from here.
	 */
	public static void setBitmap(Bitmap bpp){
		bitmap=bpp;
	}
	/**
	 * Returns the last bitmap stored, or null if setBitmap has never been called.
	 */
	public static Bitmap getBitmap(){
		return bitmap;									
	}
}
