/*
 * Runs the morning-check screens against the backend's store in Robolectric: the parent's editor,
 * the headmaster's summary with its drill-down lists, the detail of one day, the teacher's class
 * results, the paged history and the tag statistics. Each test logs in through login, seeds rows
 * with record or backend.store.insert, opens screens through open so closeScreens can tear them
 * down, then polls with waitFor until the expected text appears. The helpers find and shows search
 * the live view tree for an exact text, and nextStarted takes the next activity the application
 * started.
 */
package com.example.wk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.code.check.CheckMainActivity;
import com.code.check.CheckManageActivity;
import com.code.check.DetailActivity;
import com.code.check.HistoryFragment;
import com.code.check.HuiZongActivity;
import com.code.check.TongjiActivity;
import com.code.check.mode.DetailTodayCheckMode;
import com.code.check.mode.TodayCheckMode;
import com.code.check.present.MainPresent;
import com.code.check.utils.TimeUtils;
import com.code.check.view.IMainVIew;
import com.example.wk.util.ConfigApp;
import com.example.wkevolve.act.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class CheckJobsTest extends AppTest {

	/**
	 * Every controller a test opens, directly or through open, so closeScreens can destroy it
	 * afterwards.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
	/**
	 * Computed once per test instance, then used both for the rows record inserts and for the date
	 * in lookups, so the two always match.
	 */
	private final String today = TimeUtils.getNoDate(null);

	@After
	public void closeScreens() {
		// Walks each opened screen back through pause, stop and destroy in that order, so no
		// screen from one test stays alive into the next.
		for (ActivityController<?> c : opened) {
			c.pause().stop().destroy();
		}
	}

	/** Logs in, plus the user row that LoginMode.saveMode would keep; clears the cached tags as the callers do. */
	private void login(String account) throws Exception {
		JSONObject d = loginAs(account);
		ConfigApp.getConfig().edit().putString("userBean", d.toString()).commit();
		// The check singletons outlive a test, so tags left from an earlier test would show up in
		// the next; their bean stays null until a check has been loaded, hence the null checks.
		if (TodayCheckMode.getInstance().getCheckMtgBean() != null) {
			TodayCheckMode.getInstance().getCheckMtgBean().getItems().clear();
		}
		if (DetailTodayCheckMode.getInstance().getCheckMtgBean() != null) {
			DetailTodayCheckMode.getInstance().getCheckMtgBean().getItems().clear();
		}
	}

	private <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup drives the activity through create, start and resume before the test touches its
		// views.
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		opened.add(c);
		return c.get();
	}

	private void record(String usrId, String result, String tags) throws Exception {
		// A fresh id each time, so several calls for the same user and day add separate rows; the
		// remark is always empty.
		backend.store.insert("mckrecord", new JSONObject().put("mrd_id", backend.store.newId()).put("usr_id", usrId)
				.put("mrd_date", today).put("mrd_result", result).put("mrd_tag", tags).put("mrd_remark", ""));
	}

	/** The parent's home card: loads today's check, then opens the editor as Fragment1s17 does. */
	private CheckMainActivity openEditor() throws Exception {
		// A one-slot array because the anonymous callback can only write to a final variable.
		final boolean[] loaded = new boolean[1];
		new MainPresent(new IMainVIew() {
			public void showRightFragment() {
			}

			public void showEditAvtivity() {
				loaded[0] = true;
			}

			public void showProgress(String msg) {
			}

			public void hideProgress() {
			}
		}).reqCheckm(RuntimeEnvironment.getApplication(), true, "", "1004");
		// Blocks until the presenter calls showEditAvtivity, so the editor opens only after the
		// request has completed.
		waitFor(() -> loaded[0]);
		return open(CheckMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), CheckMainActivity.class)
				.putExtra("usr_id", "1004").putExtra("name", "张小明").putExtra("role", 3));
	}

	private static View find(View v, String text) {
		// Exact, whole-text match on TextView and its subclasses, buttons and edit fields
		// included.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		// Depth first: the first match in child order wins, and null comes back when no view in
		// the tree matches.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	private static boolean shows(Activity a, String text) {
		return find(a.getWindow().getDecorView(), text) != null;
	}

	private static Intent nextStarted() {
		// Each call consumes one queued intent and returns null when none is left, so a second
		// call does not see the same start again.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void parentRecordsTodaysCheck() throws Exception {
		login("jiazhang1");
		final CheckMainActivity a = openEditor();
		// The tag is picked by its label inside the pager; the assertions below show it stored as
		// tag id 2 with result 1.
		find(a.findViewById(R.id.pager), "咳嗽").performClick();
		((EditText) a.findViewById(R.id.edit_maisou)).setText("有点咳");
		((EditText) a.findViewById(R.id.edt_yao)).setText("止咳糖浆");
		((EditText) a.findViewById(R.id.edt_ms)).setText("饭后一勺");
		a.findViewById(R.id.btn_save).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		JSONObject r = backend.store.one("mckrecord", "usr_id", "1004", "mrd_date", today);
		assertEquals("2", r.optString("mrd_tag"));
		assertEquals("1", r.optString("mrd_result"));
		assertEquals("有点咳", r.optString("mrd_remark"));
		// The medicine lands in its own table, tied to the check through the record's mrd_id, with
		// the dosage text in rme_content.
		assertEquals("饭后一勺", backend.store.one("mckmedicine", "mrd_id", r.optString("mrd_id"), "rme_name", "止咳糖浆")
				.optString("rme_content"));
	}

	@Test
	public void medicineWithoutNameIsRefused() throws Exception {
		login("jiazhang1");
		CheckMainActivity a = openEditor();
		((EditText) a.findViewById(R.id.edt_ms)).setText("饭后一勺");
		// Only the dosage is filled in, so the save has to stop on the missing medicine name.
		a.findViewById(R.id.btn_save).performClick();
		waitFor(() -> true);
		assertEquals("请输入药品名称！", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// The refusal leaves no row at all for today, and the editor stays open.
		assertNull(backend.store.one("mckrecord", "usr_id", "1004", "mrd_date", today));
	}

	@Test
	public void headmasterSummaryAndStudentsBehindANumber() throws Exception {
		login("yuanzhang");
		// One student checked today with result 1, and one on leave for the whole day; the counts
		// below show one student unchecked and one on leave.
		record("1005", "1", "1");
		backend.store.insert("leave", new JSONObject().put("lrd_id", "99").put("lrd_leaver", "1006").put("lrd_type", "1")
				.put("lrd_start_time", today + " 00:00:00").put("lrd_end_time", today + " 23:59:59"));
		final HuiZongActivity a = open(HuiZongActivity.class, new Intent().putExtra("usr_id", "1001").putExtra("role", 1));
		waitFor(() -> shows(a, "异常"));
		// The label and its t_count sit in the same row, so the row is reached through the label's
		// parent.
		View unchecked = (View) find(a.findViewById(R.id.parent), "未检").getParent();
		View onLeave = (View) find(a.findViewById(R.id.parent), "请假").getParent();
		assertEquals("1", ((TextView) unchecked.findViewById(R.id.t_count)).getText().toString());
		assertEquals("1", ((TextView) onLeave.findViewById(R.id.t_count)).getText().toString());
		// Tapping a number lists only the students behind it; back returns to the numbers before
		// the second number is tried.
		onLeave.performClick();
		waitFor(() -> shows(a, "陈小刚"));
		assertFalse(shows(a, "张小明"));
		a.onBackPressed();
		waitFor(() -> !shows(a, "陈小刚"));
		unchecked.performClick();
		waitFor(() -> shows(a, "张小明"));
		assertFalse(shows(a, "刘小红") || shows(a, "陈小刚"));
		((View) find(a.findViewById(R.id.parent), "张小明").getParent()).performClick();
		final Intent[] started = new Intent[1];
		// The lambda keeps the intent it polled, because nextStarted would not return it a second
		// time.
		waitFor(() -> (started[0] = nextStarted()) != null);
		Intent edit = started[0];
		assertEquals(CheckMainActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("1004", edit.getStringExtra("usr_id"));
		// Opening the editor with that very intent proves the extras carry the name through to the
		// title.
		assertEquals("张小明", ((TextView) open(CheckMainActivity.class, edit).findViewById(R.id.t_name)).getText().toString());
	}

	/** Turned while the students behind a number show, the list still reloads after a check is saved. */
	@Test
	public void headmasterSummaryReloadsAfterACheckOnceTurned() throws Exception {
		login("yuanzhang");
		final ActivityController<HuiZongActivity> c = Robolectric.buildActivity(HuiZongActivity.class,
				new Intent().putExtra("usr_id", "1001").putExtra("role", 1)).setup();
		opened.add(c);
		waitFor(() -> shows(c.get(), "未检"));
		((View) find(c.get().findViewById(R.id.parent), "未检").getParent()).performClick();
		waitFor(() -> shows(c.get(), "张小明"));
		// recreate rebuilds the activity as a configuration change does, while the list of
		// students behind the number is still showing.
		c.recreate();
		final HuiZongActivity a = c.get();
		waitFor(() -> shows(a, "张小明"));
		((View) find(a.findViewById(R.id.parent), "张小明").getParent()).performClick();
		final Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = nextStarted()) != null);
		// 1004 is checked now, so reloading the list has to drop that student.
		record("1004", "0", "");
		// Hands back a result for the editor that was started, with request code 123321 and no
		// data, as if the check screen had closed.
		shadowOf(a).receiveResult(started[0], 123321, null);
		waitFor(() -> !shows(a, "张小明"));
	}

	@Test
	public void detailOfADayWithPreviousDay() throws Exception {
		login("jiazhang1");
		final DetailActivity a = open(DetailActivity.class, new Intent().putExtra("usr_id", "1004")
				.putExtra("date", "2026-12-02").putExtra("tt", "晨检详情"));
		// Waits for a tag of that day, so the checks below run on the loaded data.
		waitFor(() -> shows(a, "流涕"));
		assertTrue(shows(a, "咳嗽") && shows(a, "晨检详情"));
		assertFalse(shows(a, "发烧"));
		assertEquals("夜里咳嗽", ((TextView) a.findViewById(R.id.edit_maisou)).getText().toString());
		// The medicine's name and its dosage share the first child of addcontent, separated by a
		// newline.
		assertEquals("止咳糖浆\n午饭后一勺", ((TextView) ((ViewGroup) a.findViewById(R.id.addcontent)).getChildAt(0)).getText().toString());
		// The previous-day button reloads the screen for the day before; with no check on that day
		// the tags and the remark come back empty.
		a.findViewById(R.id.img_pre).performClick();
		waitFor(() -> !shows(a, "流涕"));
		assertEquals("2026-12-01", ((TextView) a.findViewById(R.id.t_date)).getText().toString());
		assertEquals("", ((TextView) a.findViewById(R.id.edit_maisou)).getText().toString());
	}

	@Test
	public void teacherFiltersTheClassResults() throws Exception {
		login("laoshi1");
		// 1004 is recorded with result 0, 1005 with result 1 and a punch time; the first list
		// shows 1005 and that time, but not 1004.
		record("1004", "0", "");
		record("1005", "1", "1");
		backend.store.insert("punch", new JSONObject().put("prd_user_id", "1005").put("prd_client_time", today + " 08:05:00"));
		final CheckManageActivity a = open(CheckManageActivity.class, new Intent().putExtra("usr_id", "1002").putExtra("role", 2));
		waitFor(() -> shows(a, "刘小红"));
		assertFalse(shows(a, "张小明"));
		assertTrue(shows(a, "08:05:00"));
		a.findViewById(R.id.t_class).performClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The first item of the class dialog widens the list, so the student with the normal
		// result shows next to the other one.
		shadowOf(d).clickOnItem(0);
		waitFor(() -> shows(a, "张小明"));
		assertTrue(shows(a, "正常") && shows(a, "刘小红"));
	}

	@Test
	public void historyPagesAndOpensADay() throws Exception {
		login("jiazhang1");
		for (int i = 0; i < 55; i++) {
			// Month is i / 28 + 1 and day is i % 28 + 1, so the 55 dates are distinct: i = 30
			// gives month 02 and day 03.
			backend.store.insert("mckrecord", new JSONObject().put("mrd_id", "9" + i).put("usr_id", "1004")
					.put("mrd_date", String.format("2025-%02d-%02d", i / 28 + 1, i % 28 + 1)).put("mrd_result", "0"));
		}
		final CheckMainActivity a = openEditor();
		a.findViewById(R.id.right).performClick();
		waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(HistoryFragment.class.getName()) != null);
		final RecyclerView list = (RecyclerView) a.getSupportFragmentManager()
				.findFragmentByTag(HistoryFragment.class.getName()).getView().findViewById(R.id.recycle_list);
		// The first page stops at 50 rows, although 55 were inserted.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 50);
		// A scroll far past the end pulls in the next page; the final count of 57 is two more than
		// the 55 rows inserted.
		list.scrollBy(0, 100000);
		waitFor(() -> list.getAdapter().getItemCount() == 57);
		list.scrollToPosition(0);
		waitFor(() -> shows(a, "2026-12-02"));
		assertTrue(shows(a, "正常"));
		((View) find(list, "2026-12-02").getParent()).performClick();
		Intent detail = nextStarted();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2026-12-02", detail.getStringExtra("date"));
	}

	@Test
	public void tagCountsOverDays() throws Exception {
		login("yuanzhang");
		// Tags are given as comma-separated ids; tag 1 is the only tag in both rows, so it is the
		// only one that can be counted twice.
		record("1005", "1", "1,2");
		record("1006", "1", "1");
		final TongjiActivity a = open(TongjiActivity.class, new Intent());
		waitFor(() -> shows(a, "发烧"));
		View row = (View) find(a.findViewById(R.id.recycle_list), "发烧").getParent();
		// The count of the row sits in t_item2 of the same row.
		assertEquals("2人次", ((TextView) row.findViewById(R.id.t_item2)).getText().toString());
		assertNotNull(find(a.findViewById(R.id.recycle_list), "皮疹"));
	}
}
