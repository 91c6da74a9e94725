/*
 * Tests the weekly plan and weekly menu screens: viewing the current entry, opening an older one
 * from the history list, and creating and editing entries as a teacher or a headmaster. Each
 * editor is opened with the intent its list screen started; finishAndReturn saves it and hands its
 * result back to the list screen, which reloads. pickFromList does the same round trip for the
 * history screen, and headmaster fills MainLogic with the schools that tests switch between. The
 * assertions check both the views and the rows left in the backend's store.
 */
package com.example.wk;

import static com.example.wk.SchoolNewsJobsTest.takePhoto;
import static com.example.wk.SchoolNewsJobsTest.text;
import static com.example.wk.SchoolNewsJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wk.activity.CourseEditActivity;
import com.example.wk.activity.CourseNewActivity;
import com.example.wk.activity.DishNewActivity;
import com.example.wk.activity.FileActivity;
import com.example.wk.bean.Schools;
import com.example.wk.logic.MainLogic;
import com.example.wkevolve.act.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class CourseJobsTest extends AppTest {

	@Test
	public void weeklyPlanCurrentAttachmentAndHistory() throws Exception {
		loginAs("jiazhang1");
		final CourseNewActivity a = Robolectric.setupActivity(CourseNewActivity.class);
		// Waits for the title of the current plan, which shows once the plan has loaded.
		waitFor(() -> text(a, R.id.title).equals("第二周计划"));
		assertEquals("三角形", text(a, R.id.tv3));
		// A day without content is hidden, and so is the create button for this account.
		assertEquals(View.GONE, a.findViewById(R.id.week4).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.newBtn).getVisibility());
		a.findViewById(R.id.loadBtn).performClick();
		// Skips any other started activity until the file screen is started; by then the
		// attachment has to be in cacheDir and must not be empty.
		Intent file = waitForStarted(a, FileActivity.class);
		assertEquals("jihua802.jpg", file.getStringExtra("fileName"));
		assertTrue(new File(file.getStringExtra("cacheDir"), "jihua802.jpg").length() > 0);
		Activity f = Robolectric.buildActivity(FileActivity.class, file).setup().get();
		f.findViewById(R.id.fileName).performClick();
		// Tapping the file name starts a viewer whose type comes from the jpg file.
		assertEquals("image/jpeg", shadowOf(f).getNextStartedActivity().getType());
		// Index 1 is the second history row, an older plan without an attachment, so the file
		// layout is hidden.
		pickFromList(a, 1);
		waitFor(() -> text(a, R.id.title).equals("第一周计划"));
		assertEquals(View.GONE, a.findViewById(R.id.fileLayout).getVisibility());
	}

	@Test
	public void teacherCreatesAndEditsPlan() throws Exception {
		loginAs("laoshi1");
		final CourseNewActivity a = Robolectric.setupActivity(CourseNewActivity.class);
		waitFor(() -> text(a, R.id.title).equals("第二周计划"));
		a.findViewById(R.id.newBtn).performClick();
		// The editor is built from the intent the create button started, so it gets exactly the
		// extras the list screen passed.
		CourseEditActivity e = Robolectric.buildActivity(CourseEditActivity.class, nextStarted(a)).setup().get();
		e.findViewById(R.id.rightBtn).performClick();
		// Saving with no title is refused with a toast; the title and one day are filled in after
		// that.
		waitFor(() -> "请输入标题".equals(ShadowToast.getTextOfLatestToast()));
		type(e, R.id.nameEt, "第三周计划");
		type(e, R.id.week5, "唱歌");
		finishAndReturn(a, e);
		waitFor(() -> text(a, R.id.title).equals("第三周计划"));
		assertEquals("唱歌", text(a, R.id.tv5));
		a.findViewById(R.id.editBtn).performClick();
		// The edit button starts the editor again, now prefilled with the current plan.
		e = Robolectric.buildActivity(CourseEditActivity.class, nextStarted(a)).setup().get();
		type(e, R.id.week5, "跳舞");
		finishAndReturn(a, e);
		waitFor(() -> text(a, R.id.tv5).equals("跳舞"));
		// Editing updated the new plan in place, so the class has three plans and not four.
		assertEquals(3, backend.store.find("course", "ccs_class_id", "111").size());
		// the days the new plan lacks stay empty: nothing of the second week's plan shown before
		JSONObject third = backend.store.one("course", "ccs_title", "第三周计划");
		assertEquals("", third.optString("ccs_goal") + third.optString("ccs_wednesday_content"));
		pickFromList(a, 1);
		waitFor(() -> text(a, R.id.title).equals("第二周计划"));
		a.findViewById(R.id.editBtn).performClick();
		// The editor for the older plan gets that plan's own, empty fifth day and not the text of
		// the newer plan.
		assertEquals("", nextStarted(a).getStringExtra("week5"));
	}

	@Test
	public void weeklyMenuCurrentAndHistory() throws Exception {
		loginAs("jiazhang1");
		final DishNewActivity a = Robolectric.setupActivity(DishNewActivity.class);
		waitFor(() -> text(a, R.id.title).equals("第二周餐点"));
		assertEquals("馄饨", text(a, R.id.tv3));
		// The menu shows a photo for day one, while the edit button stays hidden for this account.
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv1).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.editBtn).getVisibility());
		pickFromList(a, 1);
		waitFor(() -> text(a, R.id.title).equals("第一周餐点"));
		// The older menu has no entry for day three, and that day is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.week3).getVisibility());
	}

	@Test
	public void headmasterCreatesAndEditsMenu() throws Exception {
		List<Schools> schools = headmaster();
		final DishNewActivity a = Robolectric.setupActivity(DishNewActivity.class);
		waitFor(() -> text(a, R.id.title).equals("第二周餐点"));
		a.findViewById(R.id.newBtn).performClick();
		Intent create = nextStarted(a);
		final Activity c = Robolectric.buildActivity(com.example.wk.activity.DishCreateActivity.class, create).setup().get();
		c.findViewById(R.id.chooseTimeRel).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so 2 is stored as month 03, which the assertion on
		// drc_time below confirms.
		date.updateDate(2026, 2, 16);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the looper so the chosen date reaches the screen before saving.
		shadowOf(Looper.getMainLooper()).idle();
		c.findViewById(R.id.rightBtn).performClick();
		// The school check comes before the title check, so this toast appears while the title is
		// still empty.
		assertEquals("请选择学校", ShadowToast.getTextOfLatestToast());
		c.findViewById(R.id.schRel).performClick();
		ListView list = (ListView) c.findViewById(R.id.dialog).findViewById(R.id.listview);
		// Taps the first two schools; a selection keeps both, and they are joined with the
		// separator shown in schTv.
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 1, 1);
		c.findViewById(R.id.btn_sure).performClick();
		assertEquals("阳光幼儿园、彩虹幼儿园", text(c, R.id.schTv));
		c.findViewById(R.id.rightBtn).performClick();
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		type(c, R.id.nameEt, "第三周餐点");
		type(c, R.id.week1, "炒饭");
		c.findViewById(R.id.iv1).performClick();
		takePhoto(c);
		c.findViewById(R.id.rightBtn).performClick();
		waitFor(() -> c.isFinishing());
		// Looked up under school 2, the second school picked, so the menu was stored for it as
		// well as for the first one.
		JSONObject row = backend.store.one("recipe", "drc_school_id", "2", "drc_title", "第三周餐点");
		assertEquals("2026-03-16", row.optString("drc_time"));
		// After the upload the photo is stored as a web address and not as a local path.
		assertTrue(row.optString("drc_monday_photo").startsWith("http"));
		// The create screen was started by the list screen, so handing its result back makes the
		// list reload and show the new menu.
		shadowOf(a).receiveResult(create, 0, null);
		waitFor(() -> text(a, R.id.title).equals("第三周餐点"));
		// Switching the current school to the second one and opening a new screen shows the same
		// menu there.
		MainLogic.getIns().setCurSchool(schools.get(1));
		final DishNewActivity a2 = Robolectric.setupActivity(DishNewActivity.class);
		waitFor(() -> text(a2, R.id.title).equals("第三周餐点"));
		a2.findViewById(R.id.editBtn).performClick();
		Activity e = Robolectric.buildActivity(com.example.wk.activity.DishEditActivity.class, nextStarted(a2)).setup().get();
		type(e, R.id.week2, "米粥");
		finishAndReturn(a2, e);
		waitFor(() -> text(a2, R.id.tv2).equals("米粥"));
		// Changing only a day's text keeps the stored photo address exactly as it was.
		assertEquals(row.optString("drc_monday_photo"), backend.store.one("recipe", "drc_id", row.optString("drc_id")).optString("drc_monday_photo"));
	}

	/** The headmaster's schools as login and the main screen keep them (the first one current). */
	private List<Schools> headmaster() throws Exception {
		loginAs("yuanzhang");
		List<Schools> list = new ArrayList<Schools>();
		// One Schools per link row of user 1001, named from the school table; the list keeps the
		// order of the link rows.
		for (JSONObject link : backend.store.find("headmaster_school", "usr_id", "1001")) {
			Schools s = new Schools();
			s.setId(link.optString("sch_id"));
			s.setName(backend.store.one("school", "sch_id", s.getId()).optString("sch_name"));
			list.add(s);
		}
		// The first school becomes current, as it does for the main screen after login.
		MainLogic.getIns().setSchools(list);
		MainLogic.getIns().setCurSchool(list.get(0));
		return list;
	}

	/** Opens the history list from the menu and taps the row with the given index. */
	private static void pickFromList(Activity a, int index) throws Exception {
		a.findViewById(R.id.historyBtn).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		// The history screen is built from whatever class the started intent names, so the same
		// helper serves both plans and menus.
		final Activity l = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(open.getComponent().getClassName()), open).setup().get();
		final ListView list = ((PullToRefreshListView) l.findViewById(R.id.listview)).getRefreshableView();
		// Row index + 1 is used because the first row is the pull-to-refresh header; the wait
		// lasts until that row has loaded.
		waitFor(() -> list.getAdapter().getCount() > index + 1);
		list.performItemClick(null, index + 1, index + 1);
		// Passes the history screen's result code back with no data, as the framework would when
		// it closes.
		shadowOf(a).receiveResult(open, shadowOf(l).getResultCode(), null);
	}

	/** Saves the edit screen and hands its result back to the screen that opened it. */
	private static void finishAndReturn(Activity a, final Activity e) throws Exception {
		e.findViewById(R.id.rightBtn).performClick();
		// Waits until the save has finished the editor, because its result code and intent are
		// only final after that.
		waitFor(() -> e.isFinishing());
		// Delivered under the editor's own starting intent, so the list screen matches it to the
		// request it made.
		shadowOf(a).receiveResult(e.getIntent(), shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
	}

	private static Intent nextStarted(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private static Intent waitForStarted(final Activity a, final Class<?> cls) throws Exception {
		// A one-slot array lets the polling lambda keep the intent it found.
		final Intent[] found = new Intent[1];
		waitFor(() -> {
			// Each poll takes one intent off the queue; intents for other classes are dropped, so
			// a later check cannot see them.
			Intent i = shadowOf(a).getNextStartedActivity();
			if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
				found[0] = i;
			}
			return found[0] != null;
		});
		return found[0];
	}

}
