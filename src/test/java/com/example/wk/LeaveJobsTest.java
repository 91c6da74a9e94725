/*
 * Drives the leave screens under Robolectric against the stub backend. A parent files, edits and
 * deletes requests. A teacher reads requests, deletes them and pages through them, and a
 * headmaster opens one day's sick list. Each test logs in, builds the activity, acts on its views,
 * polls with waitFor until the asynchronous answers reach the list, and then checks the rows in
 * backend.store. The list, row and hasText helpers find a list row by the text it shows, so tests
 * never depend on row positions.
 */
package com.example.wk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wk.activity.LeaveMainActivity;
import com.example.wk.activity.LeaveManageActivity;
import com.example.wk.activity.LeaveManageActivityNew2;
import com.example.wkevolve.act.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;

public class LeaveJobsTest extends AppTest {

	@Test
	public void parentRequestsLeave() throws Exception {
		// Logging in before the activity is built makes it start under the parent account, whose
		// id is later expected as the stored row's lrd_leaver.
		AttendanceJobsTest.login(this, "jiazhang1");
		final LeaveMainActivity a = Robolectric.setupActivity(LeaveMainActivity.class);
		fillRequest(a, "2026.12.21", "2026.12.22", "看牙医");
		// Waiting for both the success toast and the new row means the submit answer and the list
		// reload have both been handled before the store is read.
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()) && row(list(a, R.id.leaverecords), "看牙医") != null);
		JSONObject row = backend.store.one("leave", "lrd_reason", "看牙医");
		// The sick button is expected to store type 1, and the dotted day given to the picker is
		// expected back in dash form at midnight.
		assertEquals("1", row.optString("lrd_type"));
		assertEquals("2026-12-21 00:00:00", row.optString("lrd_start_time"));
		assertEquals("1004", row.optString("lrd_leaver"));
	}

	@Test
	public void emptyReasonRefused() throws Exception {
		AttendanceJobsTest.login(this, "jiazhang1");
		LeaveMainActivity a = Robolectric.setupActivity(LeaveMainActivity.class);
		fillRequest(a, "2026.12.21", "2026.12.22", "");
		// The refusal toast is read right after the click with no wait, so the empty reason must
		// be caught before any request. Four rows is the seeded table size, which shows nothing
		// was inserted.
		assertEquals("请填写请假原因!", ShadowToast.getTextOfLatestToast());
		assertEquals(4, backend.store.table("leave").size());
	}

	@Test
	public void parentEditsAndDeletes() throws Exception {
		AttendanceJobsTest.login(this, "jiazhang1");
		final LeaveMainActivity a = Robolectric.buildActivity(LeaveMainActivity.class,
				new Intent().putExtra("TITLE", "101")).setup().get();
		waitFor(() -> row(list(a, R.id.leaverecords), "家中有事") != null);
		// Edit buttons are per row: the 发烧 row must keep its button hidden, while the 家中有事 row is
		// edited next.
		assertEquals(View.GONE, row(list(a, R.id.leaverecords), "发烧").findViewById(R.id.edit).getVisibility());
		row(list(a, R.id.leaverecords), "家中有事").findViewById(R.id.edit).performClick();
		// Editing opens the in-place leaveedit panel instead of a new activity, so the test waits
		// for it to become visible before typing.
		waitFor(() -> a.findViewById(R.id.leaveedit).getVisibility() == View.VISIBLE);
		View edit = a.findViewById(R.id.leaveedit);
		((EditText) edit.findViewById(R.id.content)).setText("去医院复查");
		edit.findViewById(R.id.commit).performClick();
		waitFor(() -> row(list(a, R.id.leaverecords), "去医院复查") != null);
		// Row 504 keeps its original start time after the edit, which shows that only the reason
		// was rewritten.
		assertEquals("2026-12-10 00:00:00", backend.store.one("leave", "lrd_id", "504").optString("lrd_start_time"));
		row(list(a, R.id.leaverecords), "去医院复查").findViewById(R.id.delete).performClick();
		waitFor(() -> row(list(a, R.id.leaverecords), "去医院复查") == null);
		assertNull(backend.store.one("leave", "lrd_id", "504"));
	}

	@Test
	public void teacherReadsAndDeletes() throws Exception {
		AttendanceJobsTest.login(this, "laoshi1");
		final LeaveManageActivity a = Robolectric.setupActivity(LeaveManageActivity.class);
		// The teacher's list must show 回老家 but not 感冒, which checks which requests this teacher
		// sees.
		waitFor(() -> row(list(a, R.id.listview), "回老家") != null);
		assertNull(row(list(a, R.id.listview), "感冒"));
		// Clicking a row marks it read: the drawn row gains 已读 and lrd_is_read turns to 1 in the
		// store.
		row(list(a, R.id.listview), "回老家").performClick();
		waitFor(() -> hasText(row(list(a, R.id.listview), "回老家"), "已读"));
		assertEquals("1", backend.store.one("leave", "lrd_id", "502").optString("lrd_is_read"));
		// The header delete button is pressed before any row's own delete button, which is the
		// order this flow needs.
		a.findViewById(R.id.delete).performClick();
		row(list(a, R.id.listview), "家中有事").findViewById(R.id.delete).performClick();
		// A row's delete asks for confirmation first, and the positive button of the latest alert
		// dialog confirms it.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> row(list(a, R.id.listview), "家中有事") == null);
		assertNull(backend.store.one("leave", "lrd_id", "504"));
		// Deleting one request must leave the other, already read, request in the list.
		assertNotNull(row(list(a, R.id.listview), "回老家"));
	}

	@Test
	public void teacherDeletesOnTheFirstPageThenLoadsTheNext() throws Exception {
		// Ten extra requests from leaver 1005 fill the teacher's first page, which pushes the
		// seeded 家中有事 to a later page, as the null check after loading confirms.
		for (int i = 1; i <= 10; i++) {
			backend.store.insert("leave", new JSONObject().put("lrd_id", String.valueOf(600 + i)).put("lrd_leaver", "1005")
					.put("lrd_type", "0").put("lrd_reason", "第" + i + "次请假").put("lrd_start_time", "2026-12-15 00:00:00")
					.put("lrd_end_time", "2026-12-15 23:59:59").put("lrd_is_read", "0").put("lrd_create_time", "2026-12-14 08:00:00"));
		}
		AttendanceJobsTest.login(this, "laoshi1");
		final LeaveManageActivity a = Robolectric.setupActivity(LeaveManageActivity.class);
		waitFor(() -> row(list(a, R.id.listview), "第5次请假") != null);
		assertNull(row(list(a, R.id.listview), "家中有事"));
		a.findViewById(R.id.delete).performClick();
		row(list(a, R.id.listview), "第5次请假").findViewById(R.id.delete).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> row(list(a, R.id.listview), "第5次请假") == null);
		// Waiting for the latest dialog to close lets the delete's work finish before page two is
		// asked for.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// what reaching the last row asks for: the next page
		a.requestForLeaveRecords(2);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Page two, asked for after one first-page row was removed, must still bring both seeded
		// rows.
		assertNotNull(row(list(a, R.id.listview), "家中有事"));
		assertNotNull(row(list(a, R.id.listview), "发烧"));
	}

	@Test
	public void headmasterSickListOfDay() throws Exception {
		AttendanceJobsTest.login(this, "yuanzhang");
		final LeaveManageActivityNew2 a = Robolectric.buildActivity(LeaveManageActivityNew2.class,
				new Intent().putExtra("date", "2026-12-01")).setup().get();
		// The day's list must hold one child's row but not the other's. Clicking the row marks
		// record 503 read, which is polled because the update is asynchronous.
		waitFor(() -> row(list(a, R.id.listview), "陈小刚") != null);
		assertNull(row(list(a, R.id.listview), "刘小红"));
		row(list(a, R.id.listview), "陈小刚").performClick();
		waitFor(() -> "1".equals(backend.store.one("leave", "lrd_id", "503").optString("lrd_is_read")));
	}

	/** Picks the type 病假, the two days through the date screen, types the reason and commits. */
	private static void fillRequest(LeaveMainActivity a, String start, String end, String reason) throws Exception {
		View leave = a.findViewById(R.id.leave);
		leave.findViewById(R.id.sick).performClick();
		pickDay(a, leave.findViewById(R.id.startdateimage), start);
		pickDay(a, leave.findViewById(R.id.enddateimage), end);
		// Only the start field is checked, to confirm that the picker wrote back the same dotted
		// form the caller passed.
		assertEquals(start, ((TextView) leave.findViewById(R.id.startdate)).getText().toString());
		((EditText) leave.findViewById(R.id.content)).setText(reason);
		leave.findViewById(R.id.commit).performClick();
	}

	private static void pickDay(final LeaveMainActivity a, View button, String day) throws Exception {
		button.performClick();
		waitFor(() -> a.findViewById(R.id.date).getVisibility() == View.VISIBLE);
		// The day comes as year.month.day, and DatePicker counts months from zero. For example,
		// "2026.12.21" becomes updateDate(2026, 11, 21).
		String[] d = day.split("\\.");
		((DatePicker) a.findViewById(R.id.datepicker)).updateDate(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1,
				Integer.parseInt(d[2]));
		// The sure button confirms the day, and the date screen must hide again before the next
		// pick can open it.
		a.findViewById(R.id.sure).performClick();
		waitFor(() -> a.findViewById(R.id.date).getVisibility() == View.GONE);
	}

	static ListView list(Activity a, int id) {
		// The id names a container holding a PullToRefreshListView under R.id.listview, and its
		// inner ListView, which owns the adapter, is returned.
		return ((PullToRefreshListView) a.findViewById(id).findViewById(R.id.listview)).getRefreshableView();
	}

	/** The row of the list (as its adapter draws it) that shows the text, or null. */
	static View row(ListView list, String text) {
		if (list.getAdapter() == null) {
			return null;
		}
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Passing a null convertView builds a fresh row for each position. The text therefore
			// matches the adapter's current data, even for rows that are scrolled away or not laid
			// out.
			View v = list.getAdapter().getView(i, null, list);
			if (hasText(v, text)) {
				return v;
			}
		}
		return null;
	}

	static boolean hasText(View v, String text) {
		// A TextView, or any subclass such as EditText, matches when its text contains the string
		// anywhere. Groups are searched depth first, and the first match ends the search.
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (hasText(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
