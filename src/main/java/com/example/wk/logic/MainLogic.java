/*
 * Holds the app's session-wide data in static fields of one class: lists, arrays, bitmaps and
 * single beans that one screen stores and another reads back later. Callers reach the data through
 * getIns(), which lazily builds one instance, or through the few static accessors. Every field
 * except screenWidth and screenHeight is static, so all instances see the same values. Most
 * setters store the passed reference as is, add methods append to whatever list is currently
 * stored, and a few helpers clear or scan lists in place. Getters hand out the stored objects
 * themselves, so a change made through one holder is seen by every other reader.
 */
package com.example.wk.logic;

import android.graphics.Bitmap;

import com.example.wk.bean.AlbumBean;
import com.example.wk.bean.AttendanceBean;
import com.example.wk.bean.AttendanceDetail;
import com.example.wk.bean.AttendanceHistory;
import com.example.wk.bean.BuMeng;
import com.example.wk.bean.ChengZhangGradeBean;
import com.example.wk.bean.ChengZhangTermBean;
import com.example.wk.bean.ClassBean;
import com.example.wk.bean.ClassInfo;
import com.example.wk.bean.ClassNotice;
import com.example.wk.bean.Classes;
import com.example.wk.bean.Commit;
import com.example.wk.bean.CommodityActualBean;
import com.example.wk.bean.CommodityBean;
import com.example.wk.bean.CommodityVirtualBean;
import com.example.wk.bean.Contract;
import com.example.wk.bean.Course;
import com.example.wk.bean.Discuss;
import com.example.wk.bean.DishBean;
import com.example.wk.bean.FamilyInfo;
import com.example.wk.bean.GradeInfo;
import com.example.wk.bean.GraduationBean;
import com.example.wk.bean.GrowthAtHomeInfo;
import com.example.wk.bean.GrowthAtSchoolInfo;
import com.example.wk.bean.GrowthHealthBean;
import com.example.wk.bean.HeadGrade;
import com.example.wk.bean.HisTopBean;
import com.example.wk.bean.ImageEntity;
import com.example.wk.bean.LeaveManage;
import com.example.wk.bean.LeaveRecords;
import com.example.wk.bean.LinkMan;
import com.example.wk.bean.MeInfo;
import com.example.wk.bean.MenuBean;
import com.example.wk.bean.NomalWords;
import com.example.wk.bean.OAReplyBean;
import com.example.wk.bean.OATeacher;
import com.example.wk.bean.OnlineKeTangBean;
import com.example.wk.bean.RatingBean;
import com.example.wk.bean.ReceiveNotice;
import com.example.wk.bean.RecreationStoryBean;
import com.example.wk.bean.SchoolGradeBean;
import com.example.wk.bean.SchoolNewsBean;
import com.example.wk.bean.SchoolNoticeBean;
import com.example.wk.bean.Schools;
import com.example.wk.bean.ScoreMonthBean;
import com.example.wk.bean.ShopCartBean;
import com.example.wk.bean.Student;
import com.example.wk.bean.SystemNotice;
import com.example.wk.bean.Teacher;
import com.example.wk.bean.TeacherGroup;
import com.example.wk.bean.Tongji;
import com.example.wk.bean.UMEOXInfoBean;
import com.example.wk.bean.VideoBean;
import com.example.wk.bean.VideoCondition;
import com.example.wk.bean.WeiKeTangBean;
import com.example.wk.bean.WenjianjiaBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainLogic {
	/**
	 * The single instance handed out by getIns(); null before the first call and again after
	 * clear().
	 */
	private static MainLogic ins;

	// 单例模式
	public static MainLogic getIns() {
		// Creates the instance on the first call and returns that same one on later calls until
		// clear() resets the reference.
		if (ins == null)
			ins = new MainLogic();
		return ins;
	}

	/**
	 * Drops only the instance reference. All static lists and values keep their contents, so the
	 * next getIns() returns a new instance that still reads the old data. screenWidth and
	 * screenHeight start again at 0, because they are instance fields.
	 */
	public static void clear() {
		ins = null;
	}

	/**
	 * Lists start empty rather than null, so their getters return a usable list until a setter
	 * stores null. Setters replace the list reference instead of filling the existing list.
	 */
	private static List<ClassNotice> classNotice = new ArrayList<ClassNotice>();
	private static List<ReceiveNotice> receiveNotice = new ArrayList<ReceiveNotice>();
	private static List<OATeacher> oaTeacher = new ArrayList<OATeacher>();
	private static List<Schools> schools = new ArrayList<Schools>();
	// 班级班主任
	private static List<SchoolGradeBean> sglist = new ArrayList<SchoolGradeBean>();
	private static List<Course> course = new ArrayList<Course>();
	private static List<LeaveRecords> lrs = new ArrayList<LeaveRecords>();
	private static List<MenuBean> menuList = new ArrayList<MenuBean>();

	/**
	 * Static accessor, callable without getIns(). lrs is a separate list from leaveRecords further
	 * down even though both hold LeaveRecords, so data set through one pair is never visible
	 * through the other.
	 */
	public static List<LeaveRecords> getLrs() {
		return lrs;
	}

	public static void setLrs(List<LeaveRecords> lrs) {
		MainLogic.lrs = lrs;
	}

	// 课程相关
	private static List<Discuss> discuss = new ArrayList<Discuss>();
	/**
	 * The static reference keeps every stored bitmap reachable until setHashMap swaps in another
	 * map; clear() does not touch it.
	 */
	private static HashMap<Integer, Bitmap> hashMap = new HashMap<Integer, Bitmap>();
	private static HashMap<String, String> pptFile = new HashMap<String, String>();

	public static HashMap<String, String> getPptFile() {
		return pptFile;
	}

	/**
	 * Stores the caller's map object itself, so later changes the caller makes to that map show up
	 * through getPptFile.
	 */
	public static void setPptFile(HashMap<String, String> pptFile) {
		MainLogic.pptFile = pptFile;
	}

	public static HashMap<Integer, Bitmap> getHashMap() {
		return hashMap;
	}

	public static void setHashMap(HashMap<Integer, Bitmap> hashMap) {
		MainLogic.hashMap = hashMap;
	}

	/**
	 * commit and discuss each have a set method that replaces the list and an add method that
	 * appends to the list currently stored. Calling add after set therefore appends into the
	 * caller's own list object.
	 */
	private static List<Commit> commit = new ArrayList<Commit>();
	private static List<ClassInfo> classInfos = new ArrayList<ClassInfo>();
	private static List<Tongji> tongji = new ArrayList<Tongji>();
	private static List<Contract> contract = new ArrayList<Contract>();
	private static List<AttendanceBean> attendanceLists = new ArrayList<AttendanceBean>();
	private static List<AttendanceHistory> attendanceHistorys = new ArrayList<AttendanceHistory>();
	private static List<TeacherGroup> teacherGroups = new ArrayList<TeacherGroup>();
	/**
	 * Starts as a default-constructed BuMeng, so getBuMengsList returns non-null until
	 * setBuMengsList stores null.
	 */
	private static BuMeng buMengs = new BuMeng();
	private static List<BuMeng> branchList = new ArrayList<BuMeng>();
	/**
	 * Distinct from lrs above; getLeaveRecords, setLeaveRecords and addLeaveRecords work only on
	 * this list.
	 */
	private static List<LeaveRecords> leaveRecords = new ArrayList<LeaveRecords>();
	private static List<DishBean> dishlist = new ArrayList<DishBean>();

	private static List<WenjianjiaBean> wjjb = new ArrayList<WenjianjiaBean>();
	
	
	//业务毕业证书
	private static GraduationBean gbInfo;
	/**
	 * Returns null until setGbInfo runs, since the field has no initializer.
	 */
	public static GraduationBean getGbInfo() {
		return gbInfo;
	}

	public static void setGbInfo(GraduationBean gbInfo) {
		MainLogic.gbInfo = gbInfo;
	}

	// 确默评语
	private static String qimoPingyu;

	/**
	 * Like the other String fields here, it is null until its setter is called.
	 */
	public static String getQimoPingyu() {
		return qimoPingyu;
	}

	public static void setQimoPingyu(String qimoPingyu) {
		MainLogic.qimoPingyu = qimoPingyu;
	}

	// 业务在线课堂
	private static List<OnlineKeTangBean> onlineketangList = new ArrayList<OnlineKeTangBean>();

	public static List<OnlineKeTangBean> getOnlineketangList() {
		return onlineketangList;
	}

	public static void setOnlineketangList(List<OnlineKeTangBean> onlineketangList) {
		MainLogic.onlineketangList = onlineketangList;
	}

	// /////////////////////////////////成长系统 begin//////////////////////////
	// 系统消息
	private static List<SystemNotice> systemNoticeList = new ArrayList<SystemNotice>();
	/**
	 * Created at class load, so getVideoCondition never returns null unless a caller stores null.
	 */
	private static VideoCondition videoCondition = new VideoCondition();
	private static GrowthHealthBean growthHealth;

	/**
	 * Instance getter over a static field: instances obtained before and after clear() read the
	 * same value. That value is null until setGrowthHealth runs.
	 */
	public GrowthHealthBean getGrowthHealth() {
		return growthHealth;
	}

	/**
	 * classGrade and headGrade are two separate lists of HeadGrade with their own accessors;
	 * setting one leaves the other unchanged.
	 */
	private static List<HeadGrade> classGrade = new ArrayList<HeadGrade>();

	public List<HeadGrade> getClassGrade() {
		return classGrade;
	}

	public void setClassGrade(List<HeadGrade> classGrade) {
		MainLogic.classGrade = classGrade;
	}

	/**
	 * Starts as a default-constructed bean, so getChooseTerm is non-null before setChooseTerm,
	 * declared near the end of the class, replaces it.
	 */
	private static ChengZhangTermBean chooseTerm = new ChengZhangTermBean();

	public ChengZhangTermBean getChooseTerm() {
		return chooseTerm;
	}

	private static List<ChengZhangTermBean> termbean = new ArrayList<ChengZhangTermBean>();
	/**
	 * A separate list object from actualList, virtualList and shopCartChekList below; updating one
	 * never changes the others.
	 */
	private static List<CommodityBean> buyList = new ArrayList<CommodityBean>();

	public List<ChengZhangTermBean> getTermbean() {
		return termbean;
	}

	public void setTermbean(List<ChengZhangTermBean> termbean) {
		MainLogic.termbean = termbean;
	}

	public List<CommodityBean> getBuyList() {
		return buyList;
	}

	public void setBuyList(List<CommodityBean> buyList) {
		MainLogic.buyList = buyList;
	}

	private static Schools growthSchoolInfo;// 学校详情
	private static Classes growthClassesInfo;// 班级详情
	/**
	 * These arrays have no initializer, so getStudent and the other array getters return null
	 * until set. Callers must check for null before reading the length.
	 */
	private static Student[] student;
	private static String growthSign;// 个性签名
	private static Student growthCurStudent;// 当前学生
	private static String growthHolidayWish;// 假日祝福
	private static String growthHolidayPlan;// 假日计划
	private static String growthHoliday;// 假期效果

	public void setGrowthSchoolInfo(Schools growthSchoolInfo) {
		MainLogic.growthSchoolInfo = growthSchoolInfo;
	}

	public Schools getGrowthSchoolInfo() {
		return growthSchoolInfo;
	}

	public void setGrowthClassesInfo(Classes growthClassesInfo) {
		MainLogic.growthClassesInfo = growthClassesInfo;
	}

	public Classes getGrowthClassesInfo() {
		return growthClassesInfo;
	}

	public String getGrowthSign() {
		return growthSign;
	}

	public void setGrowthSign(String growthSign) {
		MainLogic.growthSign = growthSign;
	}

	public Student getGrowthCurStudent() {
		return growthCurStudent;
	}

	public void setGrowthCurStudent(Student growthCurStudent) {
		MainLogic.growthCurStudent = growthCurStudent;
	}

	public String getGrowthHolidayWish() {
		return growthHolidayWish;
	}

	public void setGrowthHolidayWish(String growthHolidayWish) {
		MainLogic.growthHolidayWish = growthHolidayWish;
	}

	public String getGrowthHolidayPlan() {
		return growthHolidayPlan;
	}

	public void setGrowthHolidayPlan(String growthHolidayPlan) {
		MainLogic.growthHolidayPlan = growthHolidayPlan;
	}

	public String getGrowthHoliday() {
		return growthHoliday;
	}

	public void setGrowthHoliday(String growthHoliday) {
		MainLogic.growthHoliday = growthHoliday;
	}

	public void setGrowthHealth(GrowthHealthBean growthHealth) {
		MainLogic.growthHealth = growthHealth;
	}

	/**
	 * The name[] form still declares GrowthAtSchoolInfo[] and GrowthAtHomeInfo[] arrays, matching
	 * the accessor types.
	 */
	private static GrowthAtSchoolInfo atSchoolList[];// 案例在校列表
	private static GrowthAtHomeInfo atHomeList[];// 案例在家列表

	public GrowthAtSchoolInfo[] getAtSchoolList() {
		return atSchoolList;
	}

	public void setAtSchoolList(GrowthAtSchoolInfo[] atSchoolList) {
		MainLogic.atSchoolList = atSchoolList;
	}

	public GrowthAtHomeInfo[] getAtHomeList() {
		return atHomeList;
	}

	public void setAtHomeList(GrowthAtHomeInfo[] atHomeList) {
		MainLogic.atHomeList = atHomeList;
	}

	private static FamilyInfo growthFamilyInfo;// 家庭信息
	private static MeInfo growthMeInfo;// 我的信息

	public FamilyInfo getGrowthFamilyInfo() {
		return growthFamilyInfo;
	}

	public void setGrowthFamilyInfo(FamilyInfo growthFamilyInfo) {
		MainLogic.growthFamilyInfo = growthFamilyInfo;
	}

	public MeInfo getGrowthMeInfo() {
		return growthMeInfo;
	}

	public void setGrowthMeInfo(MeInfo growthMeInfo) {
		MainLogic.growthMeInfo = growthMeInfo;
	}

	// 获取老师
	private static List<Teacher> growthTeachers = new ArrayList<Teacher>();

	// 获取学生
	private static List<Student> growthStudents = new ArrayList<Student>();

	// 微课堂
	private static String voiceUrl;

	public List<Teacher> getGrowthTeachers() {
		return growthTeachers;
	}

	public void setGrowthTeachers(List<Teacher> growthTeachers) {
		MainLogic.growthTeachers = growthTeachers;
	}

	public List<Student> getGrowthStudents() {
		return growthStudents;
	}

	public void setGrowthStudents(List<Student> growthStudents) {
		MainLogic.growthStudents = growthStudents;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}

	public void setVoiceUrl(String voiceUrl) {
		MainLogic.voiceUrl = voiceUrl;
	}

	public VideoCondition getVideoCondition() {
		return videoCondition;
	}

	/**
	 * Though written with this, the assignment targets the static field, so the new condition is
	 * seen through every instance.
	 */
	public void setVideoCondition(VideoCondition videoCondition) {
		this.videoCondition = videoCondition;
	}

	public List<SystemNotice> getSystemNoticeList() {
		return systemNoticeList;
	}

	public void setSystemNoticeList(List<SystemNotice> systemNoticeList) {
		MainLogic.systemNoticeList = systemNoticeList;
	}

	public List<DishBean> getDishlist() {
		return dishlist;
	}

	public void setDishlist(List<DishBean> dishlist) {
		MainLogic.dishlist = dishlist;
	}

	private static TeacherGroup SelectTeacherGroup;

	public TeacherGroup getSelectTeacherGroup() {
		return SelectTeacherGroup;
	}

	/**
	 * Another static write through this. The capitalised name is still a static field shared by
	 * all instances.
	 */
	public void setSelectTeacherGroup(TeacherGroup selectTeacherGroup) {
		this.SelectTeacherGroup = selectTeacherGroup;
	}

	public List<TeacherGroup> getTeacherGroups() {
		return teacherGroups;
	}

	public void setTeacherGroups(List<TeacherGroup> teacherGroups) {
		MainLogic.teacherGroups = teacherGroups;
	}

	/**
	 * Screen size is the only per-instance state. It defaults to 0 and is lost when clear() lets
	 * the next getIns() build a new instance, so it must be set again after clear().
	 */
	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	/**
	 * attdetaillist and videolist are declared near the end of the class. Static initializers run
	 * in textual order at class load, before any method can run, so these getters still see the
	 * initialized lists.
	 */
	public List<AttendanceDetail> getAttdetaillist() {
		return attdetaillist;
	}

	public void setAttdetaillist(List<AttendanceDetail> attdetaillist) {
		MainLogic.attdetaillist = attdetaillist;
	}

	public List<VideoBean> getVideolist() {
		return videolist;
	}

	public void setVideolist(List<VideoBean> videolist) {
		MainLogic.videolist = videolist;
	}

	public List<HeadGrade> getHeadGrade() {
		return headGrade;
	}

	public void setHeadGrade(List<HeadGrade> headGrade) {
		MainLogic.headGrade = headGrade;
	}

	// / //////////////////////////////////成长系统 end/////////////////////////

	public BuMeng getBuMengsList() {
		// Returns the single BuMeng object, not a list; branchList further down holds the list of
		// BuMeng.
		return buMengs;
	}

	public void setBuMengsList(BuMeng buMengsList) {
		this.buMengs = buMengsList;
	}

	/**
	 * Plain instance fields, unlike everything else in the class; see setScreenHeight for their
	 * lifetime.
	 */
	private int screenWidth;
	private int screenHeight;

	// 以下是mainactivity相关的数据

	// 当前的学校信息(名字，logo)
	private static Schools curSchool;
	// 学生用户id
	private static String selectId;
	// 模版数据

	private static List<NomalWords> nomalWordsList = new ArrayList<NomalWords>();

	/**
	 * Null until setCurSchool runs. The current-selection getters here apply no fallback value.
	 */
	public Schools getCurSchool() {
		return curSchool;
	}

	public String getSelectId() {
		return selectId;
	}

	public void setCurSchool(Schools schools) {
		curSchool = schools;
	}

	public void setSelectId(String mSelectId) {
		selectId = mSelectId;
	}

	public List<NomalWords> getNomalWordsList() {
		return nomalWordsList;
	}

	public void setNomalWordsList(List<NomalWords> nomalWordsList) {
		MainLogic.nomalWordsList = nomalWordsList;
	}

	// 背景图片
	private static Bitmap bg;

	// 宠物信息
	private static LinkMan lm;

	/**
	 * Held by a static reference, so the bitmap stays in memory until setBg replaces it; clear()
	 * does not release it.
	 */
	public Bitmap getBg() {
		return bg;
	}

	public void setBg(Bitmap bg) {
		MainLogic.bg = bg;
	}

	public LinkMan getLm() {
		return lm;
	}

	public void setLm(LinkMan lm) {
		MainLogic.lm = lm;
	}

	// 个人信息
	private static Bitmap head;

	/**
	 * Same lifetime as bg: released only when setHead stores another value.
	 */
	public Bitmap getHead() {
		return head;
	}

	public void setHead(Bitmap head) {
		MainLogic.head = head;
	}

	// 以下是部落相关的

	// 老师分页满屏
	private static List<Teacher> teacher = new ArrayList<Teacher>();

	// 置顶规则参数
	// 各科目(科目名称 平均成绩 成绩等级)
	private static List<RatingBean> rblist = new ArrayList<RatingBean>();
	// 置顶
	private static List<String> hisStrList = new ArrayList<String>();
	private static List<HisTopBean> hisTopList = new ArrayList<HisTopBean>();

	public List<Teacher> getTeacher() {
		return teacher;
	}

	public void setTeacher(List<Teacher> teacher) {
		MainLogic.teacher = teacher;
	}

	/**
	 * Appends a batch to the list setTeacher last stored. Starting from the initial empty list,
	 * adding three teachers leaves three entries, and adding two more leaves five. Passing null
	 * throws NullPointerException from addAll.
	 */
	public void addTeacher(List<Teacher> teacher) {
		MainLogic.teacher.addAll(teacher);
	}

	public List<RatingBean> getRblist() {
		return rblist;
	}

	public void setRblist(List<RatingBean> rblist) {
		MainLogic.rblist = rblist;
	}

	public List<String> getHisStrList() {
		return hisStrList;
	}

	public void setHisStrList(List<String> hisStrList) {
		MainLogic.hisStrList = hisStrList;
	}

	public List<HisTopBean> getHisTopList() {
		return hisTopList;
	}

	public void setHisTopList(List<HisTopBean> hisTopList) {
		MainLogic.hisTopList = hisTopList;
	}

	public Student[] getStudent() {
		return student;
	}

	public void setStudent(Student[] student) {
		MainLogic.student = student;
	}

	/**
	 * classInfoes (array), classInfo (array, further down) and classInfos (list) are three
	 * separate stores of ClassInfo. Each getter returns only what its own setter stored.
	 */
	private static ClassInfo[] classInfoes;

	public ClassInfo[] getClassInfoes() {
		return classInfoes;
	}

	public void setClassInfoes(ClassInfo[] classInfoes) {
		MainLogic.classInfoes = classInfoes;
	}

	public List<AttendanceHistory> getAttendanceHistorys() {
		return attendanceHistorys;
	}

	public void setAttendanceHistorys(List<AttendanceHistory> attendanceHistorys) {
		MainLogic.attendanceHistorys = attendanceHistorys;
	}

	/**
	 * Appends onto the current history list; after setAttendanceHistorys(x), new entries go into x
	 * itself.
	 */
	public void addAttendanceHistorys(List<AttendanceHistory> attendanceHistorys) {
		MainLogic.attendanceHistorys.addAll(attendanceHistorys);
	}

	public List<AttendanceBean> getAttendanceLists() {
		return attendanceLists;
	}

	public void setAttendanceLists(List<AttendanceBean> attendanceLists) {
		MainLogic.attendanceLists = attendanceLists;
	}

	public List<Contract> getContract() {
		return contract;
	}

	public void setContract(List<Contract> contract) {
		MainLogic.contract = contract;
	}

	/**
	 * data, users and group are null until their setters run.
	 */
	private static String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		MainLogic.data = data;
	}

	private static String[] users;

	public String[] getUsers() {
		return users;
	}

	public void setUsers(String[] users) {
		MainLogic.users = users;
	}

	// 家庭群
	private static ClassBean[] group;

	public ClassBean[] getGroup() {
		return group;
	}

	public void setGroup(ClassBean[] group) {
		MainLogic.group = group;
	}

	// 以下业务数据
	public List<ClassNotice> getClassNotice() {
		return classNotice;
	}

	public void setClassNotice(List<ClassNotice> classNotice) {
		MainLogic.classNotice = classNotice;
	}

	public List<ReceiveNotice> getReceiveNotice() {
		return receiveNotice;
	}

	public void setReceiveNotice(List<ReceiveNotice> receiveNotice) {
		MainLogic.receiveNotice = receiveNotice;
	}

	/**
	 * Entries join the list last stored by setReceiveNotice, or the initial empty list, in the
	 * order the argument iterates them.
	 */
	public void addReceiveNotice(List<ReceiveNotice> receiveNotice) {
		MainLogic.receiveNotice.addAll(receiveNotice);
	}

	public List<Course> getCourse() {
		return course;
	}

	public void setCourse(List<Course> course) {
		MainLogic.course = course;
	}

	/**
	 * position and Cposition are two independent ints defaulting to 0. Nothing here bounds them
	 * against any list size, so callers using them as indexes must check the range.
	 */
	private static int position;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		MainLogic.position = position;
	}

	public List<Discuss> getDiscuss() {
		return discuss;
	}

	public void setDiscuss(List<Discuss> discuss) {
		MainLogic.discuss = discuss;
	}

	/**
	 * Appends in the given order after the existing entries; a null argument throws
	 * NullPointerException.
	 */
	public void addDiscuss(List<Discuss> discuss) {
		MainLogic.discuss.addAll(discuss);
	}

	public List<Commit> getCommit() {
		return commit;
	}

	public void setCommit(List<Commit> commit) {
		MainLogic.commit = commit;
	}

	public void addCommit(List<Commit> commit) {
		MainLogic.commit.addAll(commit);
	}

	private static ClassInfo classInfo[];
	private static LeaveManage leaveManage[];
	private static GradeInfo[] gradeInfo;

	public ClassInfo[] getClassInfo() {
		return classInfo;
	}

	public void setClassInfo(ClassInfo classInfo[]) {
		MainLogic.classInfo = classInfo;
	}

	public LeaveManage[] getLeaveManage() {
		return leaveManage;
	}

	public void setLeaveManage(LeaveManage[] leaveManage) {
		MainLogic.leaveManage = leaveManage;
	}

	public GradeInfo[] getGradeInfo() {
		return gradeInfo;
	}

	public void setGradeInfo(GradeInfo[] gradeInfo) {
		MainLogic.gradeInfo = gradeInfo;
	}

	public List<ClassInfo> getClassInfos() {
		return classInfos;
	}

	public void setClassInfos(List<ClassInfo> classInfos) {
		MainLogic.classInfos = classInfos;
	}

	private static int Cposition;

	public int getCposition() {
		return Cposition;
	}

	public void setCposition(int cposition) {
		MainLogic.Cposition = cposition;
	}

	// / 以下OA即时通讯相关的
	public List<OATeacher> getOaTeacher() {
		return oaTeacher;
	}

	public void setOaTeacher(List<OATeacher> oaTeacher) {
		MainLogic.oaTeacher = oaTeacher;
	}

	public List<Schools> getSchools() {
		return schools;
	}

	public void setSchools(List<Schools> schools) {
		MainLogic.schools = schools;
	}

	public List<Tongji> getTongji() {
		return tongji;
	}

	public void setTongji(List<Tongji> tongji) {
		MainLogic.tongji = tongji;
	}

	// 目标
	private static String goal = "";

	/**
	 * goal is initialized to a non-null value, so getGoal needs no null check until setGoal(null)
	 * is called.
	 */
	public String getGoal() {
		return goal;
	}

	public void setGoal(String goal) {
		MainLogic.goal = goal;
	}

	// 相册相关
	private static List<AlbumBean> photoAlbumList = new ArrayList<AlbumBean>();

	/**
	 * photoAlbumList and photoAlbumList2 are separate lists; setting one does not change the
	 * other.
	 */
	public List<AlbumBean> getPhotoAlbumList() {
		return photoAlbumList;
	}

	public void setPhotoAlbumList(List<AlbumBean> photoAlbumList) {
		MainLogic.photoAlbumList = photoAlbumList;
	}

	// 重新拍摄小图
	private static List<AlbumBean> photoAlbumList2 = new ArrayList<AlbumBean>();

	public List<AlbumBean> getPhotoAlbumList2() {
		return photoAlbumList2;
	}

	public void setPhotoAlbumList2(List<AlbumBean> photoAlbumList2) {
		MainLogic.photoAlbumList2 = photoAlbumList2;
	}

	// 首页大图
	private static List<ImageEntity> imageList = new ArrayList<ImageEntity>();

	public List<ImageEntity> getImageList() {
		return imageList;
	}

	/**
	 * Empties the shared list in place, so any holder of the reference from getImageList sees it
	 * empty too.
	 */
	public void clearImageList() {
		imageList.clear();
	}

	/**
	 * Unlike most setters here, this keeps the same list object and copies the given entries into
	 * it, so a reference obtained earlier from getImageList stays current. Passing that same list
	 * back leaves it empty, because clear() runs before addAll reads it. Passing null throws after
	 * the list is already cleared.
	 */
	public void setImageList(List<ImageEntity> img) {
		imageList.clear();
		imageList.addAll(img);
	}

	/**
	 * Appends after the current entries: with two images stored, adding three gives five, kept in
	 * the order given.
	 */
	public void addImageList(List<ImageEntity> img) {
		imageList.addAll(img);
	}

	// 新的首页大图地址
	private static List<ImageEntity> bigImageEntites = new ArrayList<ImageEntity>();

	public List<ImageEntity> getBigImageEntites() {
		return bigImageEntites;
	}

	/**
	 * Replaces the reference, unlike setImageList, so a list obtained earlier from
	 * getBigImageEntites no longer reflects what is stored.
	 */
	public void setBigImageEntites(List<ImageEntity> bigImageEntites) {
		MainLogic.bigImageEntites = bigImageEntites;
	}

	public List<LeaveRecords> getLeaveRecords() {
		return leaveRecords;
	}

	public void setLeaveRecords(List<LeaveRecords> leaveRecords) {
		MainLogic.leaveRecords = leaveRecords;
	}

	/**
	 * Appends into whichever list setLeaveRecords stored last.
	 */
	public void addLeaveRecords(List<LeaveRecords> leaveRecords) {
		MainLogic.leaveRecords.addAll(leaveRecords);
	}

	public List<SchoolGradeBean> getSglist() {
		return sglist;
	}

	public void setSglist(List<SchoolGradeBean> sglist) {
		MainLogic.sglist = sglist;
	}

	/**
	 * A single ClassInfo, held apart from the three ClassInfo stores above.
	 */
	private static ClassInfo curClass;

	public ClassInfo getCurClass() {
		return curClass;
	}

	public void setCurClass(ClassInfo curClass) {
		MainLogic.curClass = curClass;
	}

	// 学校资讯
	private static List<SchoolNewsBean> snb = new ArrayList<SchoolNewsBean>();

	public List<SchoolNewsBean> getSnb() {
		return snb;
	}

	public void setSnb(List<SchoolNewsBean> snb) {
		MainLogic.snb = snb;
	}

	/**
	 * Appends news entries after those already stored; order follows the argument.
	 */
	public void addSnb(List<SchoolNewsBean> snb) {
		MainLogic.snb.addAll(snb);
	}

	// 园长模块学校年级
	private static List<SchoolGradeBean> oagradelist = new ArrayList<SchoolGradeBean>();
	// 园长模块学校班级
	private static List<SchoolGradeBean> oabranchlist = new ArrayList<SchoolGradeBean>();

	public List<SchoolGradeBean> getOagradelist() {
		return oagradelist;
	}

	public void setOagradelist(List<SchoolGradeBean> oagradelist) {
		MainLogic.oagradelist = oagradelist;
	}

	/**
	 * Clears in place, unlike setOagradelist, which swaps the list object. A list first passed to
	 * setOagradelist is itself emptied by this call.
	 */
	public void clearOagradelist() {
		MainLogic.oagradelist.clear();
	}

	public List<SchoolGradeBean> getOabranchlist() {
		return oabranchlist;
	}

	public void setOabranchlist(List<SchoolGradeBean> oabranchlist) {
		MainLogic.oabranchlist = oabranchlist;
	}

	/**
	 * Same in-place rule as clearOagradelist, applied to the branch list.
	 */
	public void clearOabranchlist() {
		MainLogic.oabranchlist.clear();
	}

	public List<BuMeng> getBranchList() {
		return branchList;
	}

	public void setBranchList(List<BuMeng> branchList) {
		// Writes the static field through this, so every instance sees the new list.
		this.branchList = branchList;
	}

	// 成长系统数据
	private static List<HeadGrade> headGrade = new ArrayList<HeadGrade>();
	// 园长内外网通讯录
	private static List<UMEOXInfoBean> uibList = new ArrayList<UMEOXInfoBean>();
	/**
	 * A single entry held apart from uibList; setting one neither adds to nor removes from the
	 * other.
	 */
	private static UMEOXInfoBean uib;

	public List<UMEOXInfoBean> getUibList() {
		return uibList;
	}

	public void setUibList(List<UMEOXInfoBean> uibList) {
		MainLogic.uibList = uibList;
	}

	public UMEOXInfoBean getUib() {
		return uib;
	}

	public void setUib(UMEOXInfoBean uib) {
		MainLogic.uib = uib;
	}

	// 园长学校管理通知
	private static List<SchoolNoticeBean> schoolNotices = new ArrayList<SchoolNoticeBean>();

	public List<SchoolNoticeBean> getSchoolNotices() {
		return schoolNotices;
	}

	public void setSchoolNotices(List<SchoolNoticeBean> schoolNotices) {
		MainLogic.schoolNotices = schoolNotices;
	}

	// 园长学校回复
	private static List<OAReplyBean> oaReplyList = new ArrayList<OAReplyBean>();

	public List<OAReplyBean> getOaReplyList() {
		return oaReplyList;
	}

	public void setOaReplyList(List<OAReplyBean> oaReplyList) {
		MainLogic.oaReplyList = oaReplyList;
	}

	private static List<RecreationStoryBean> recreationstorylist = new ArrayList<RecreationStoryBean>();

	public List<RecreationStoryBean> getRecreationstorylist() {
		return recreationstorylist;
	}

	public void setRecreationstorylist(List<RecreationStoryBean> recreationstorylist) {
		MainLogic.recreationstorylist = recreationstorylist;
	}

	/**
	 * This is the list that changeMenuDot and containsMenu scan by id.
	 */
	public List<MenuBean> getMenuList() {
		return menuList;
	}

	/**
	 * Walks the whole list and sets the flag on every entry whose id matches, so duplicate ids all
	 * change, and a call with no match does nothing. For ids [3, 5, 3], changeMenuDot(3, true)
	 * sets isdot on the first and third entries.
	 */
	public void changeMenuDot(int id, boolean isdot) {

		for (MenuBean mb : menuList) {

			if (mb.getId() == id) {
				mb.isdot = isdot;
			}
		}
	}

	/**
	 * Stops at the first matching id and returns true. It returns false for an empty list or when
	 * no id matches.
	 */
	public boolean containsMenu(int id) {
		for (MenuBean mb : menuList) {

			if (mb.getId() == id) {
				return true;
			}
		}
		// Reached only when the scan found no match. A null list stored through setMenuList makes
		// both scans throw before getting here.
		return false;
	}

	/**
	 * Replaces the list both scans use. Flags set earlier stay on the old list's entries.
	 */
	public void setMenuList(List<MenuBean> menuList) {
		MainLogic.menuList = menuList;
	}

	private static List<VideoBean> videolist = new ArrayList<VideoBean>();
	private static List<AttendanceDetail> attdetaillist = new ArrayList<AttendanceDetail>();

	// /////////////////////////////////商城业务/////////////////////////////////
	private static List<CommodityActualBean> actualList = new ArrayList<CommodityActualBean>();
	private static List<CommodityVirtualBean> virtualList = new ArrayList<CommodityVirtualBean>();

	public List<CommodityActualBean> getActualList() {
		return actualList;
	}

	public void setActualList(List<CommodityActualBean> actualList) {
		MainLogic.actualList = actualList;
	}

	public List<CommodityVirtualBean> getVirtualList() {
		return virtualList;
	}

	public void setVirtualList(List<CommodityVirtualBean> virtualList) {
		MainLogic.virtualList = virtualList;
	}

	/**
	 * Counterpart of getChooseTerm, which is declared far above; both use the same static field.
	 */
	public void setChooseTerm(ChengZhangTermBean chooseTerm) {
		MainLogic.chooseTerm = chooseTerm;
	}

	/**
	 * Static accessor; gradebean is declared just below, which Java allows, and it is initialized
	 * at class load.
	 */
	public static List<ChengZhangGradeBean> getGradebean() {
		return gradebean;
	}

	public static void setGradebean(List<ChengZhangGradeBean> gradebean) {
		MainLogic.gradebean = gradebean;
	}

	/**
	 * Starts empty; setGradebean swaps in the caller's list object.
	 */
	private static List<ChengZhangGradeBean> gradebean = new ArrayList<ChengZhangGradeBean>();
	// ////////////////////////////////微课堂业务/////////////////////////////
	private static List<WeiKeTangBean> weiketangList = new ArrayList<WeiKeTangBean>();

	public List<WeiKeTangBean> getWeiketangList() {
		return weiketangList;
	}

	public void setWeiketangList(List<WeiKeTangBean> weiketangList) {
		MainLogic.weiketangList = weiketangList;
	}

	private static List<ShopCartBean> shopCartChekList = new ArrayList<ShopCartBean>();

	/**
	 * Static, so it can be called without getIns(); it shares the same static data as the instance
	 * accessors.
	 */
	public static List<ShopCartBean> getShopCartChekList() {
		return shopCartChekList;
	}

	public static void setShopCartChekList(List<ShopCartBean> shopCartChekList) {
		MainLogic.shopCartChekList = shopCartChekList;
	}

	private static List<ScoreMonthBean> scoreList = new ArrayList<ScoreMonthBean>();

	public static List<ScoreMonthBean> getScoreList() {
		return scoreList;
	}

	public static void setScoreList(List<ScoreMonthBean> scoreList) {
		MainLogic.scoreList = scoreList;
	}

	/**
	 * Static like the accessors above; wjjb starts as an empty list, declared near the top of the
	 * class.
	 */
	public static List<WenjianjiaBean> getWjjb() {
		return wjjb;
	}

	public static void setWjjb(List<WenjianjiaBean> wjjb) {
		MainLogic.wjjb = wjjb;
	}

}
