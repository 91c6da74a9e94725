/*
 * Drives the attendance screens end to end under Robolectric against the seeded backend: a
 * teacher's list of today's class punches, a parent's and a teacher's month history, a sign-in
 * entered by hand, the day counts leading into the leave list, a punch video and a headmaster's
 * teacher list. Each test first calls login, which stores the account's session and also gives
 * MainLogic a one-school list and current school, then builds the activity, clicks or picks dates,
 * and uses waitFor to run the main looper until answers from worker threads have been drawn. The
 * static helpers read rows straight from adapters, and login is reused by other job tests.
 */
package com.example.wk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wk.activity.AnimaTestActivity;
import com.example.wk.activity.AttendanceActivity;
import com.example.wk.activity.AttendanceAddActivity;
import com.example.wk.activity.AttendanceHeadActivity;
import com.example.wk.activity.AttendanceListActivity2;
import com.example.wk.activity.AttendanceNewActivity;
import com.example.wk.activity.HeadAttendanceTeacherAcitivity;
import com.example.wk.activity.LeaveManageActivityNew;
import com.example.wk.bean.Schools;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.DateUtil;
import com.example.wkevolve.act.R;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.AttendanceApi;

public class AttendanceJobsTest extends AppTest {

	@Test
	public void teacherSeesTodaysPunches() throws Exception {
		login(this, "laoshi1");
		// The punch is stored before the screen opens so that its first load already contains it;
		// it is dated today because this list only asks for today's punches.
		AttendanceApi.punch(backend, "1004", DateUtil.getNowDate() + " 08:01:00", "0");
		AttendanceListActivity2 a = Robolectric.setupActivity(AttendanceListActivity2.class);
		final ExpandableListView list = expandable(a, R.id.buddy_expandablelistview);
		// Rows only exist once the backend answer has been drawn, so the test waits for the
		// student's group rather than asserting right after setup.
		waitFor(() -> group(list, "张小明") != null);
		assertTrue(LeaveJobsTest.hasText(group(list, "张小明"), "到校"));
		assertTrue(LeaveJobsTest.hasText(group(list, "张小明"), "08:01"));
		// This student has no punch today, so the group shows the placeholder text instead of a
		// time.
		assertTrue(LeaveJobsTest.hasText(group(list, "刘小红"), "--"));
		list.expandGroup(0);
		// Expanding loads the group's children separately; the test expects the first group to
		// hold exactly the one punch added above.
		waitFor(() -> list.getExpandableListAdapter().getChildrenCount(0) == 1);
		assertTrue(LeaveJobsTest.hasText(list.getExpandableListAdapter().getChildView(0, 0, true, null, list), "到校"));
	}

	@Test
	public void parentSeesChildsMonth() throws Exception {
		login(this, "jiazhang1");
		AttendanceNewActivity a = Robolectric.buildActivity(AttendanceNewActivity.class,
				new Intent().putExtra("isSelf", true)).setup().get();
		// The month is given as 12 and pickDay turns it into the zero-based month the picker
		// wants.
		ExpandableListView list = pickMonth(a, R.id.attendHistory, 2026, 12);
		waitFor(() -> group(list, "12-02(星期三)") != null);
		// Child 1 of group 1 is the second punch of the second day group in the seed data,
		// expected to be the leaving punch at 16:35.
		assertTrue(LeaveJobsTest.hasText(list.getExpandableListAdapter().getChildView(1, 1, true, null, list), "离校"));
		assertTrue(LeaveJobsTest.hasText(list.getExpandableListAdapter().getChildView(1, 1, true, null, list), "16:35"));
	}

	@Test
	public void teacherSeesOwnMonth() throws Exception {
		login(this, "laoshi2");
		AttendanceActivity a = Robolectric.buildActivity(AttendanceActivity.class,
				new Intent().putExtra("isSelf", true)).setup().get();
		ExpandableListView list = pickMonth(a, R.id.attendhistory, 2026, 12);
		waitFor(() -> group(list, "12-01(星期二)") != null);
		// In the seeded December this teacher has punches on one day only, so one group is drawn.
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		assertTrue(LeaveJobsTest.hasText(list.getExpandableListAdapter().getChildView(0, 0, true, null, list), "08:45"));
	}

	@Test
	public void teacherSignsInByHand() throws Exception {
		login(this, "laoshi1");
		AttendanceListActivity2 a = Robolectric.setupActivity(AttendanceListActivity2.class);
		ExpandableListView list = expandable(a, R.id.buddy_expandablelistview);
		waitFor(() -> group(list, "张小明") != null);
		a.findViewById(R.id.rightBtn).performClick();
		a.findViewById(R.id.editBtn).performClick();
		// Robolectric records the start instead of launching the add screen, so the test builds it
		// from the recorded intent and later hands its result back itself.
		Intent next = shadowOf(a).getNextStartedActivityForResult().intent;
		AttendanceAddActivity add = Robolectric.buildActivity(AttendanceAddActivity.class, next).setup().get();
		add.findViewById(R.id.sendBtn).performClick();
		// Sending with no student chosen stops at a toast and sends nothing.
		assertEquals("未选择学生", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.chooseStudentRel).performClick();
		// The student picker lives inside the add screen's dialog view; the class has two
		// students.
		ListView students = (ListView) add.findViewById(R.id.dialog).findViewById(R.id.listview);
		assertEquals(2, students.getAdapter().getCount());
		students.performItemClick(null, 0, 0);
		add.findViewById(R.id.btn_sure).performClick();
		// The label counts the ticked students, here one after the single item click.
		assertEquals("已选择1人", ((TextView) add.findViewById(R.id.chooseTv)).getText().toString());
		add.findViewById(R.id.sendBtn).performClick();
		waitFor(() -> add.isFinishing());
		// The send wrote a punch for student 1004 into the backend store, matched here by student
		// id and the remark the hand sign-in stores.
		assertNotNull(backend.store.one("punch", "prd_user_id", "1004", "prd_remark", "2"));
		// Delivering the add screen's result code back to the list makes it reload, which is how
		// the new label reaches the group row.
		shadowOf(a).receiveResult(next, shadowOf(add).getResultCode(), null);
		waitFor(() -> LeaveJobsTest.hasText(group(list, "张小明"), "手动签到"));
	}

	@Test
	public void dayCountsThenPersonalLeaveList() throws Exception {
		login(this, "laoshi1");
		AttendanceHeadActivity a = Robolectric.setupActivity(AttendanceHeadActivity.class);
		// The head counts for today load first; waiting for the total keeps the later date pick
		// from racing that first answer.
		waitFor(() -> "2".equals(text(a, R.id.sum)));
		a.findViewById(R.id.rightBtn2).performClick();
		// rightBtn2 opened the date picker, which pickDay then answers with 2026-12-01.
		pickDay(2026, 12, 1);
		waitFor(() -> "1".equals(text(a, R.id.trouble)));
		assertEquals("2", text(a, R.id.sum));
		assertEquals("1", text(a, R.id.arrive));
		assertEquals("0", text(a, R.id.sick));
		a.findViewById(R.id.layout6).performClick();
		// The leave screen is started with the chosen day, not today, as the date extra shows.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("2026-12-01", next.getStringExtra("date"));
		LeaveManageActivityNew leave = Robolectric.buildActivity(LeaveManageActivityNew.class, next).setup().get();
		ListView rows = LeaveJobsTest.list(leave, R.id.listview);
		waitFor(() -> LeaveJobsTest.row(rows, "刘小红") != null);
		LeaveJobsTest.row(rows, "刘小红").performClick();
		// Opening the leave row marks leave 502 as read in the backend store, which happens on a
		// worker thread, hence the wait.
		waitFor(() -> "1".equals(backend.store.one("leave", "lrd_id", "502").optString("lrd_is_read")));
	}

	@Test
	public void attendanceVideoPlaysFrames() throws Exception {
		login(this, "jiazhang1");
		AnimaTestActivity a = Robolectric.buildActivity(AnimaTestActivity.class, new Intent().putExtra("attId", "F601"))
				.setup().get();
		// The background only becomes an AnimationDrawable after the frames have been fetched, so
		// the test waits for the type before casting.
		waitFor(() -> a.findViewById(R.id.frameImg).getBackground() instanceof AnimationDrawable);
		AnimationDrawable frames = (AnimationDrawable) a.findViewById(R.id.frameImg).getBackground();
		assertEquals(3, frames.getNumberOfFrames());
		assertTrue(frames.isRunning());
		// F603 has no video in the seed data: the screen shows a toast and finishes itself.
		AnimaTestActivity none = Robolectric.buildActivity(AnimaTestActivity.class,
				new Intent().putExtra("attId", "F603")).setup().get();
		waitFor(() -> none.isFinishing());
		assertEquals("没有考勤视频", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void headmasterSeesTeachers() throws Exception {
		login(this, "yuanzhang");
		// Teacher 1002 is given a punch today so the daily counts later show one teacher in and
		// one not in.
		AttendanceApi.punch(backend, "1002", DateUtil.getNowDate() + " 07:55:00", "0");
		HeadAttendanceTeacherAcitivity a = Robolectric.setupActivity(HeadAttendanceTeacherAcitivity.class);
		ExpandableListView list = expandable(a, R.id.buddy_expandablelistview);
		waitFor(() -> group(list, "李老师") != null && group(list, "赵老师") != null);
		((EditText) a.findViewById(R.id.searchcontent)).setText("赵");
		a.findViewById(R.id.searchback).performClick();
		// The search filters the loaded groups by name, leaving only the matching teacher.
		waitFor(() -> group(list, "李老师") == null && group(list, "赵老师") != null);
		((EditText) a.findViewById(R.id.searchcontent)).setText("");
		a.findViewById(R.id.searchback).performClick();
		// Searching with an empty text brings the full list back.
		waitFor(() -> group(list, "李老师") != null);
		group(list, "李老师").findViewById(R.id.time).performClick();
		ExpandableListView history = (ExpandableListView) a.findViewById(R.id.attendhistory)
				.findViewById(R.id.buddy_expandablelistview);
		// The history view lives in the same activity; day group headers contain a parenthesised
		// weekday, so "(" matches any of them.
		waitFor(() -> history.getExpandableListAdapter() != null && group(history, "(") != null);
		assertTrue(LeaveJobsTest.hasText(history.getExpandableListAdapter().getChildView(0, 0, true, null, history),
				"07:55"));
		// Back returns from the history view to the teacher list before the stats view is opened.
		a.onBackPressed();
		a.findViewById(R.id.attendteahcerview).findViewById(R.id.rightBtn).performClick();
		waitFor(() -> "2".equals(text(a.findViewById(R.id.tongjiview), R.id.sum)));
		assertEquals("1", text(a.findViewById(R.id.tongjiview), R.id.in));
		assertEquals("1", text(a.findViewById(R.id.tongjiview), R.id.notin));
	}

	/** Logs in as the account, with its school as the one school that login and the home screen keep. */
	static JSONObject login(AppTest test, String account) throws Exception {
		// loginAs only fills the stored settings; the school list and current school are kept in
		// MainLogic, which AppTest emptied before the test.
		JSONObject d = test.loginAs(account);
		Schools school = new Schools();
		school.setId(d.optString("sch_id"));
		school.setName(d.optString("sch_name"));
		MainLogic.getIns().setSchools(new ArrayList<Schools>(Collections.singletonList(school)));
		MainLogic.getIns().setCurSchool(school);
		return d;
	}

	/** Opens the month picker of the history view and picks the month. */
	private static ExpandableListView pickMonth(Activity a, int view, int year, int month) throws Exception {
		View history = a.findViewById(view);
		ExpandableListView list = (ExpandableListView) history.findViewById(R.id.buddy_expandablelistview);
		// Waiting for the first answer before picking keeps that answer from overwriting the
		// chosen month's list.
		waitFor(() -> list.getExpandableListAdapter() != null);
		history.findViewById(R.id.rightBtn).performClick();
		pickDay(year, month, 1);
		return list;
	}

	private static void pickDay(int year, int month, int day) {
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are zero-based, so month 12 becomes 11.
		dialog.updateDate(year, month - 1, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	static ExpandableListView expandable(Activity a, int id) {
		// The pull-to-refresh widget wraps the real list; adapters and groups are read from the
		// wrapped one.
		return ((PullToRefreshExpandableListView) a.findViewById(id)).getRefreshableView();
	}

	/** The group row (as the adapter draws it) that shows the text, or null. */
	static View group(ExpandableListView list, String text) {
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// Before any answer the adapter is null and the loop ends at once, giving null; each group
		// view is drawn afresh with no recycled view.
		for (int i = 0; adapter != null && i < adapter.getGroupCount(); i++) {
			View v = adapter.getGroupView(i, false, null, list);
			if (LeaveJobsTest.hasText(v, text)) {
				return v;
			}
		}
		return null;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
