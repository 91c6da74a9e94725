/*
 * Checks the headmaster's statistics screens: students of a day by class, one class's day leading
 * to its leave list, students not yet left, classes and teachers over a month, and teachers of a
 * day. Every test logs in as the headmaster through AttendanceJobsTest.login, changes the date
 * through pick, which taps the date field and confirms the latest DatePickerDialog, and waits for
 * the redrawn text. find walks the view tree depth first and returns the first TextView whose
 * whole text equals the string, so rows are located by a label and then reached through getParent.
 */
package com.example.wk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.example.wk.activity.LeaveManageActivityNew;
import com.example.wkevolve.act.R;
import com.pelbevik.main.AttendanceListActivityNew;
import com.pelbevik.main.LsTJActivity;
import com.pelbevik.main.MouthTjActivity;
import com.pelbevik.main.XSTJActivity;
import com.pelbevik.main.XsTjListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AttendanceStatJobsTest extends AppTest {

	@Test
	public void studentsOfADay() throws Exception {
		AttendanceJobsTest.login(this, "yuanzhang");
		XSTJActivity a = Robolectric.setupActivity(XSTJActivity.class);
		waitFor(() -> shows(a, "大一班"));
		String today = text(a, R.id.t_date);
		pick(a, R.id.t_date, 2099, 1, 1);
		// A day after today is refused with a toast and the shown date stays as it was.
		assertEquals("选择日期不能超过当天！", ShadowToast.getTextOfLatestToast());
		assertEquals(today, text(a, R.id.t_date));
		pick(a, R.id.t_date, 2026, 12, 2);
		// The percentages wait on the last value drawn for 2026-12-02 from the seed data, then the
		// rest are read.
		waitFor(() -> "67%".equals(text(a, R.id.t2)));
		assertEquals("33%", text(a, R.id.t1));
		assertEquals("50%", text(a, R.id.t3));
		// The class name sits two levels below the row view that holds the counts and takes the
		// click.
		View row = (View) find(a, "大一班").getParent().getParent();
		assertTrue(LeaveJobsTest.hasText(row, "到园1") && LeaveJobsTest.hasText(row, "事假1"));
		row.performClick();
		// A row click starts the class day screen with the picked date and that class's id.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("2026-12-02", next.getStringExtra("date"));
		assertEquals("111", next.getStringExtra("cls_id"));
	}

	@Test
	public void classOfADayThenLeaveList() throws Exception {
		AttendanceJobsTest.login(this, "yuanzhang");
		AttendanceListActivityNew a = Robolectric.buildActivity(AttendanceListActivityNew.class, new Intent()
				.putExtra("cls_id", "111").putExtra("date", "2026-12-02").putExtra("title", "大一班学生考勤统计")).setup()
				.get();
		// The counts come from the backend after setup, so the total is waited for before the
		// other fields are read.
		waitFor(() -> "2".equals(text(a, R.id.sum)));
		assertEquals("1", text(a, R.id.intotal));
		assertEquals("1", text(a, R.id.trouble));
		assertEquals("1", text(a, R.id.t_wly));
		assertEquals("0", text(a, R.id.t_wdy));
		a.findViewById(R.id.layout6).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		// layout6 leads to the leave list; only the started class is checked here, then the screen
		// is built from the intent to see the student on leave.
		assertEquals(LeaveManageActivityNew.class.getName(), next.getComponent().getClassName());
		LeaveManageActivityNew leave = Robolectric.buildActivity(LeaveManageActivityNew.class, next).setup().get();
		waitFor(() -> LeaveJobsTest.row(LeaveJobsTest.list(leave, R.id.listview), "刘小红") != null);
	}

	@Test
	public void studentsNotLeft() throws Exception {
		AttendanceJobsTest.login(this, "yuanzhang");
		AttendanceListActivityNew a = Robolectric.buildActivity(AttendanceListActivityNew.class, new Intent()
				.putExtra("cls_id", "111").putExtra("date", "2026-12-02").putExtra("title", "大一班")).setup().get();
		// layoutwly opens the list of students who have not left; the screen is built from the
		// intent it started.
		a.findViewById(R.id.layoutwly).performClick();
		XsTjListActivity list = Robolectric.buildActivity(XsTjListActivity.class, shadowOf(a).getNextStartedActivity())
				.setup().get();
		waitFor(() -> shows(list, "张小明"));
		assertEquals("未离园", text(list, R.id.wk));
		// The student on leave is not counted as not having left, so only the other student is
		// listed.
		assertFalse(shows(list, "刘小红"));
	}

	@Test
	public void classesOfAMonth() throws Exception {
		AttendanceJobsTest.login(this, "yuanzhang");
		// The type extra selects what the month screen counts; 2 gives the per-class rows checked
		// here, 1 the teacher rows in teachersOfAMonth.
		MouthTjActivity a = Robolectric.buildActivity(MouthTjActivity.class, new Intent().putExtra("type", 2)).setup()
				.get();
		waitFor(() -> shows(a, "大一班"));
		pick(a, R.id.t_date, 2099, 1, 1);
		// A month after the current one is refused with a toast, as for days on the daily screen.
		assertEquals("选择日期不能超过当月！", ShadowToast.getTextOfLatestToast());
		pick(a, R.id.t_date, 2026, 12, 1);
		// The date text updates before the counts arrive, so both are waited for together.
		waitFor(() -> "2026-12".equals(text(a, R.id.t_date)) && shows(a, "事假3"));
		// On this screen the class name's direct parent is already the row with the counts.
		View row = (View) find(a, "大一班").getParent();
		assertTrue(LeaveJobsTest.hasText(row, "事假3") && LeaveJobsTest.hasText(row, "病假0"));
	}

	@Test
	public void teachersOfADay() throws Exception {
		AttendanceJobsTest.login(this, "yuanzhang");
		LsTJActivity a = Robolectric.setupActivity(LsTJActivity.class);
		waitFor(() -> ((ExpandableListView) a.findViewById(R.id.expandblelist)).getExpandableListAdapter()
				.getGroupCount() == 4);
		pick(a, R.id.t_date, 2026, 12, 1);
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.expandblelist);
		// Group 0 holds one teacher for 2026-12-01 once the picked day's answer is drawn; the test
		// reads it as the late group.
		waitFor(() -> "1人".equals(text(list.getExpandableListAdapter().getGroupView(0, true, null, list), R.id.t_count)));
		View late = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
		assertTrue(LeaveJobsTest.hasText(late, "赵老师") && LeaveJobsTest.hasText(late, "08:45"));
		// Group 3 is the group whose first child is the teacher with a normal leaving punch at
		// 17:10.
		View normal = list.getExpandableListAdapter().getChildView(3, 0, true, null, list);
		assertTrue(LeaveJobsTest.hasText(normal, "李老师") && LeaveJobsTest.hasText(normal, "17:10"));
	}

	@Test
	public void teachersOfAMonth() throws Exception {
		AttendanceJobsTest.login(this, "yuanzhang");
		MouthTjActivity a = Robolectric.buildActivity(MouthTjActivity.class, new Intent().putExtra("type", 1)).setup()
				.get();
		waitFor(() -> shows(a, "赵老师"));
		pick(a, R.id.t_date, 2026, 12, 1);
		// Each teacher's counts sit in the name's parent row; the wait covers both the new month
		// text and the count from its answer.
		waitFor(() -> "2026-12".equals(text(a, R.id.t_date)) && "1".equals(text((View) find(a, "赵老师").getParent(), R.id.t_2)));
		assertEquals("1", text((View) find(a, "赵老师").getParent(), R.id.t_3));
		assertEquals("0", text((View) find(a, "李老师").getParent(), R.id.t_2));
	}

	/** Taps the date and picks the day in the picker. */
	private static void pick(Activity a, int id, int year, int month, int day) throws Exception {
		// The date field may not be laid out yet right after setup, so the tap waits until it
		// exists.
		waitFor(() -> a.findViewById(id) != null);
		a.findViewById(id).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The picker wants a zero-based month, so month 12 becomes 11.
		dialog.updateDate(year, month - 1, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waiting for the dialog to close lets a refusal toast or the new load start before the
		// caller asserts.
		waitFor(() -> !dialog.isShowing());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static boolean shows(Activity a, String text) {
		return find(a.getWindow().getDecorView(), text) != null;
	}

	private static TextView find(Activity a, String text) {
		return find(a.getWindow().getDecorView(), text);
	}

	private static TextView find(View v, String text) {
		// Only an exact match on the whole text counts, so "大一班" does not match a longer title
		// that contains it.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = find(((ViewGroup) v).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		// Views other than TextView and ViewGroup end the branch with null, and so does an empty
		// group.
		return null;
	}
}
