/*
 * Covers the camera jobs: a parent watching the allotted camera and being refused another, being
 * sent out when the viewing window ends, a connect failure for a camera with no device, a teacher
 * setting the viewing window, and the headmaster allotting teacher viewers, including saving
 * before the lists arrive. cameras opens the list and waits for its three rows; watch taps one row
 * and returns the intent it started, or null when the tap was refused with a toast. Row and text
 * lookups use the helpers of NoticeJobsTest, and changes are checked in the backend's camera
 * records.
 */
package com.example.wk;

import static com.example.wk.NoticeJobsTest.list;
import static com.example.wk.NoticeJobsTest.row;
import static com.example.wk.NoticeJobsTest.rows;
import static com.example.wk.NoticeJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import com.example.wk.activity.CameraActivity;
import com.example.wk.activity.CameraSetActivity;
import com.example.wk.activity.CameraShowActivity;
import com.example.wk.activity.CameraTimeActivity;
import com.example.wkevolve.act.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraJobsTest extends AppTest {

	static CameraActivity cameras() throws Exception {
		final CameraActivity a = Robolectric.setupActivity(CameraActivity.class);
		// Every seeded account used here sees the same three cameras, so three rows marks the list
		// as loaded.
		waitFor(() -> rows(a, R.id.listview) == 3);
		return a;
	}

	/** Taps a camera row; returns what the list started. */
	static Intent watch(final CameraActivity a, int position) throws Exception {
		list(a, R.id.listview).performItemClick(null, position, 0);
		// A tap either starts the show screen or is refused with a toast; getNextStartedActivity
		// then gives null for the refused case.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	static String dialogMessage() {
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	/** The parent watches the allotted camera (connected, traffic counted), and is refused another. */
	@Test
	public void parentWatchesCamera() throws Exception {
		loginAs("jiazhang1");
		CameraActivity a = cameras();
		// Row 1 is the class room camera allotted to this parent.
		assertEquals("大一班教室", text(row(list(a, R.id.listview), 1), R.id.name));
		Intent show = watch(a, 1);
		assertEquals("DEV0001", show.getStringExtra("cma_uid"));
		ActivityController<CameraShowActivity> c = Robolectric.buildActivity(CameraShowActivity.class, show).setup();
		final View screen = c.get().getWindow().getDecorView();
		// A traffic figure above zero shows that stream data is arriving, which only happens after
		// the connection succeeds.
		waitFor(() -> text(screen, R.id.t_kb).startsWith("流量：") && !text(screen, R.id.t_kb).equals("流量：0.0KB"));
		assertEquals(View.GONE, screen.findViewById(R.id.layout_progress).getVisibility());
		assertEquals("大一班教室", text(screen, R.id.wk));
		// Tearing the show screen down stops its stream before the list is tapped again.
		c.pause().stop().destroy();
		assertEquals(null, watch(a, 2));
		assertEquals("您没有观看该摄像头的权限", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void parentSentOutWhenWindowEnds() throws Exception {
		loginAs("jiazhang1");
		// The window ends 1.5 seconds from now in the screen's HH:mm:ss form, so its timer runs
		// out well inside waitFor's limit.
		String soon = new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis() + 1500));
		ActivityController<CameraShowActivity> c = Robolectric.buildActivity(CameraShowActivity.class, new Intent()
				.putExtra("cma_id", "901").putExtra("cma_uid", "DEV0001").putExtra("sca_des", "大一班教室")
				.putExtra("sca_channel", "").putExtra("position", 0).putExtra("endDate", "2027-07-31")
				.putExtra("endtime", soon)).setup();
		// When the end time passes the screen shows a toast and finishes itself.
		waitFor(() -> c.get().isFinishing());
		assertEquals("观看时间已到！", ShadowToast.getTextOfLatestToast());
		c.pause().stop().destroy();
	}

	/** A camera with no device bound can't be reached: the connect-failure text shows. */
	@Test
	public void cameraWithoutDeviceFailsToConnect() throws Exception {
		loginAs("yuanzhang");
		CameraActivity a = cameras();
		Intent show = watch(a, 3);
		ActivityController<CameraShowActivity> c = Robolectric.buildActivity(CameraShowActivity.class, show).setup();
		// The connect attempt shows a ProgressDialog first; the result is the alert that replaces
		// it.
		waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		assertEquals("连接失败", dialogMessage());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> c.get().isFinishing());
		c.pause().stop().destroy();
	}

	@Test
	public void teacherSetsViewingWindow() throws Exception {
		loginAs("laoshi1");
		final CameraActivity a = cameras();
		// t_timeset starts the window editor for result, so the list can show the new window
		// without reloading.
		row(list(a, R.id.listview), 1).findViewById(R.id.t_timeset).performClick();
		Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
		final CameraTimeActivity t = Robolectric.buildActivity(CameraTimeActivity.class, intent).setup().get();
		final View screen = t.getWindow().getDecorView();
		// The editor loads the stored window, and 00:00 shows once that answer has arrived.
		waitFor(() -> text(screen, R.id.t_time_start).equals("00:00"));
		t.findViewById(R.id.r_time_start).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(18, 0);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		t.findViewById(R.id.r_time_end).performClick();
		time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(17, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		t.findViewById(R.id.checkAll).performClick();
		// A start of 18:00 after an end of 17:30 is refused with a toast, and nothing is saved.
		waitFor(() -> "开始时间不能晚于结束时间".equals(ShadowToast.getTextOfLatestToast()));
		t.findViewById(R.id.r_time_start).performClick();
		time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Moving the start to 08:00 makes the window valid, so the next save is sent and the
		// editor finishes.
		time.updateTime(8, 0);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		t.findViewById(R.id.checkAll).performClick();
		waitFor(() -> t.isFinishing());
		// The editor sends times with seconds, so 08:00 is stored as 08:00:00.
		assertEquals("08:00:00", backend.store.one("camera", "cma_id", "901").optString("start_time"));
		// Handing the editor's result back lets the row show the new window from the result
		// intent.
		shadowOf(a).receiveResult(intent, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
		View r = row(list(a, R.id.listview), 1);
		assertEquals("08:00:00 ~ 17:30:00", text(r, R.id.time));
	}

	/** A camera with no window yet shows empty fields under its title. */
	@Test
	public void cameraWithoutWindowShowsEmptyFields() throws Exception {
		loginAs("yuanzhang");
		final CameraTimeActivity t = Robolectric.buildActivity(CameraTimeActivity.class,
				new Intent().putExtra("camera_id", "903").putExtra("schcmdec", "大门").putExtra("position", 2)).setup().get();
		// The loading dialog closes once the answer is in, which is when the fields can be read.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("观看时间", text(t.getWindow().getDecorView(), R.id.wk));
		assertEquals("", text(t.getWindow().getDecorView(), R.id.t_data_start));
	}

	/** The allotted teachers read back ticked; unticking one takes that teacher's access away. */
	@Test
	public void headmasterAllotsViewers() throws Exception {
		loginAs("yuanzhang");
		final CameraActivity a = cameras();
		// Row 2 is camera 902, whose allotment is edited.
		row(list(a, R.id.listview), 2).findViewById(R.id.t_object_set).performClick();
		final CameraSetActivity s = Robolectric.buildActivity(CameraSetActivity.class, shadowOf(a).getNextStartedActivity())
				.setup().get();
		final ExpandableListView lv = (ExpandableListView) s.findViewById(R.id.listview);
		// Three groups mark that the teacher lists have loaded and the stored allotment has been
		// applied.
		waitFor(() -> lv.getExpandableListAdapter() != null && lv.getExpandableListAdapter().getGroupCount() == 3);
		assertEquals(View.GONE, s.findViewById(R.id.chooseBranch).getVisibility());
		// Child 0 of group 0 and child 0 of group 1 are the two teachers allotted in the seed
		// data, both ticked on load.
		CheckBox li = (CheckBox) lv.getExpandableListAdapter().getChildView(0, 0, false, null, lv).findViewById(R.id.checkbox);
		CheckBox zhao = (CheckBox) lv.getExpandableListAdapter().getChildView(1, 0, false, null, lv).findViewById(R.id.checkbox);
		assertEquals("李老师(大一班)", li.getText().toString());
		assertTrue(li.isChecked() && zhao.isChecked());
		zhao.performClick();
		s.findViewById(R.id.checkAll).performClick();
		waitFor(() -> s.isFinishing());
		// With one teacher unticked, the saved list for camera 902 keeps only teacher 1002.
		assertEquals("[\"1002\"]", backend.store.one("camera", "cma_id", "902").getJSONArray("teachers").toString());

		// Logging in again as the unticked teacher shows the removal takes effect on the next tap.
		loginAs("laoshi2");
		watch(cameras(), 2);
		assertEquals("您没有观看该摄像头的权限", ShadowToast.getTextOfLatestToast());
	}

	/** Saving before the lists have loaded keeps the screen and the allotment as they were. */
	@Test
	public void savingBeforeTheListsLoadKeepsTheAllotment() throws Exception {
		loginAs("yuanzhang");
		final CameraActivity a = cameras();
		row(list(a, R.id.listview), 2).findViewById(R.id.t_object_set).performClick();
		final CameraSetActivity s;
		// the stand-in answers nothing while its store is held, so the lists are still loading
		synchronized (backend.store) {
			s = Robolectric.buildActivity(CameraSetActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
			// The save is tapped while no list has arrived yet.
			s.findViewById(R.id.checkAll).performClick();
		}
		final ExpandableListView lv = (ExpandableListView) s.findViewById(R.id.listview);
		waitFor(() -> lv.getExpandableListAdapter() != null && lv.getExpandableListAdapter().getGroupCount() == 3);
		assertFalse(s.isFinishing());
		// After the lists arrive the screen stays open and the stored allotment still holds both
		// teachers.
		assertEquals("[\"1002\",\"1003\"]", backend.store.one("camera", "cma_id", "902").getJSONArray("teachers").toString());
	}
}
