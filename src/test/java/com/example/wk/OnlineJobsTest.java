/*
 * Robolectric tests for the online classroom folders, their file details, and the video library
 * with its filter menu and viewing log. The static helpers chain the way the app's screens do:
 * folder() opens the folder grid and clicks the named cell, firstFile() clicks the first row of
 * that folder, and started() takes the intent each click queued, so the next screen is built from
 * what the app really sent. Each helper waits on adapter contents first, because the lists fill in
 * after their loads return.
 */
package com.example.wk;

import static com.example.wk.MessageJobsTest.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.wk.activity.FileActivity;
import com.example.wk.activity.OnlineActivity;
import com.example.wk.activity.OnlineKeTangDetailActivity;
import com.example.wk.activity.OnlineKeTangMainActivity;
import com.example.wk.activity.VideoListActivity;
import com.example.wk.activity.VideoPlayActivity;
import com.example.wk.bean.OnlineKeTangBean;
import com.example.wkevolve.act.R;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class OnlineJobsTest extends AppTest {

	/** The next activity of this class that the screen started. */
	static Intent started(final Activity a, final Class<?> c) throws Exception {
		// A one-slot array lets the lambda set the result, since a captured local must be
		// effectively final.
		final Intent[] found = new Intent[1];
		waitFor(() -> {
			// Each poll drains the whole started-activity queue, keeping the last intent aimed at
			// c; other starts are thrown away as it goes.
			for (Intent i = shadowOf(a).getNextStartedActivity(); i != null; i = shadowOf(a).getNextStartedActivity()) {
				if (i.getComponent().getClassName().equals(c.getName())) {
					found[0] = i;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** The files of a folder, opened from the folder grid as the app does. */
	static OnlineKeTangMainActivity folder(String name) throws Exception {
		final OnlineActivity a = Robolectric.setupActivity(OnlineActivity.class);
		final GridView grid = ((PullToRefreshGridView) a.findViewById(R.id.wenjianjia_gridview)).getRefreshableView();
		// The grid must hold exactly two folders, the number the loop below walks.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		for (int i = 0; i < 2; i++) {
			// Each cell is built from the adapter to read its name; if no name matches, nothing is
			// clicked and started() finds no folder intent.
			View cell = grid.getAdapter().getView(i, null, grid);
			if (((TextView) cell.findViewById(R.id.tvName)).getText().toString().equals(name)) {
				grid.performItemClick(cell, i, i);
			}
		}
		// The classroom screen is built from the intent the click started, so it gets the folder
		// extras the app put there.
		return Robolectric.buildActivity(OnlineKeTangMainActivity.class, started(a, OnlineKeTangMainActivity.class)).setup().get();
	}

	/** The detail of the folder's first file, opened from its list. */
	static OnlineKeTangDetailActivity firstFile(final OnlineKeTangMainActivity m) throws Exception {
		final ListView list = (ListView) m.findViewById(R.id.recycler_view);
		// The rows arrive after a load, so the click waits for at least one.
		waitFor(() -> list.getAdapter().getCount() > 0);
		list.performItemClick(null, 0, 0);
		return Robolectric.buildActivity(OnlineKeTangDetailActivity.class, started(m, OnlineKeTangDetailActivity.class)).setup().get();
	}

	@Test
	public void classroomFolderFileAndVideoPlays() throws Exception {
		loginAs("laoshi1");
		OnlineKeTangMainActivity m = folder("教学视频");
		OnlineKeTangDetailActivity d = firstFile(m);
		assertEquals("认识颜色", ((TextView) d.findViewById(R.id.name)).getText().toString());
		assertEquals("李老师", ((TextView) d.findViewById(R.id.uploader)).getText().toString());
		// For a video the open button stays hidden; clicking the cover plays the video in place
		// instead.
		assertEquals(View.GONE, d.findViewById(R.id.open).getVisibility());
		d.findViewById(R.id.cover).performClick();
		// Idling the main looper runs the work posted by the click before the video view is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		VideoView video = (VideoView) d.findViewById(R.id.videoview);
		assertEquals(View.VISIBLE, video.getVisibility());
		assertEquals("http://photo-server.example/files/online1.mp4", shadowOf(video).getVideoPath());
	}

	/** Drags the list up with a finger, slowly (no fling), until its last row shows. */
	static void dragToEnd(ListView list) {
		// The finger starts at mid-width, 10 px above the bottom edge.
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		float y = list.getHeight() - 10;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// At most 200 steps of 100 ms and 20 px each, ending early once the last row is visible.
		for (int i = 0; i < 200 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			t += 100;
			y -= 20;
			// Below 10 px from the top the finger lifts and touches down again at the bottom, so a
			// short list still gets a long drag; with a height of 500 it moves from 470 to 10 in
			// 24 steps before lifting.
			if (y < 10) {
				y = list.getHeight() - 10;
				list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 10, 0));
				list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			}
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
			// Idling after each move lets the list scroll and lets any load it starts be posted.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The up event comes 100 ms after the last move with the finger not moving, so it ends a
		// slow drag rather than starting a fling.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void longFolderLoadsItsNextPageAtTheEnd() throws Exception {
		for (int i = 1; i <= 11; i++) {
			// Parsing the row's JSON text yields a new object, so file 911 itself is left
			// unchanged.
			JSONObject file = new JSONObject(backend.store.one("cloud_file", "cfe_id", "911").toString());
			// Eleven copies under new ids and names bring the folder to 12 files: a first page of
			// 10, then 2 more.
			backend.store.insert("cloud_file", file.put("cfe_id", "95" + i).put("cfe_name", "儿歌" + i));
		}
		loginAs("laoshi1");
		OnlineKeTangMainActivity m = folder("教学视频");
		final ListView list = (ListView) m.findViewById(R.id.recycler_view);
		waitFor(() -> list.getAdapter().getCount() == 10);
		dragToEnd(list);
		// After the drag the count rises from 10 to 12.
		waitFor(() -> list.getAdapter().getCount() == 12);
		list.performItemClick(null, 0, 0);
		Intent detail = started(m, OnlineKeTangDetailActivity.class);
		// Row 0 is still the original file, so the second page was appended rather than replacing
		// the first.
		assertEquals("认识颜色", ((OnlineKeTangBean) detail.getSerializableExtra("olktb")).cfe_name);
	}

	@Test
	public void coursewareDownloadedAndOpened() throws Exception {
		loginAs("jiazhang1");
		// A parent opens the courseware folder, whose first file is a presentation with an open
		// button.
		OnlineKeTangDetailActivity d = firstFile(folder("安全课件"));
		d.findViewById(R.id.open).performClick();
		Intent file = started(d, FileActivity.class);
		assertEquals("anquan.pptx", file.getStringExtra("fileName"));
		// The downloaded copy in the cacheDir extra must match the server's sample file byte for
		// byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/sample.pptx").toPath()),
				Files.readAllBytes(new File(file.getStringExtra("cacheDir"), "anquan.pptx").toPath()));
		// a file that the server hasn't
		backend.store.one("cloud_file", "cfe_id", "912").put("cfe_path", "http://photo-server.example/files/gone.pptx");
		firstFile(folder("安全课件")).findViewById(R.id.open).performClick();
		waitFor(() -> "附件下载失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void videoLibraryFilterPlayAndViewingRecord() throws Exception {
		loginAs("jiazhang1");
		final VideoListActivity a = Robolectric.setupActivity(VideoListActivity.class);
		final ListView list = ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
		waitFor(() -> texts(list).contains("小红帽"));
		a.findViewById(R.id.rightBtn).performClick();
		// The filter menu is a PopupWindow, found through the application's shadow and not through
		// the activity's views.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		final GridView types = (GridView) menu.getContentView().findViewById(R.id.gridview_parent);
		// Three parent types load; picking type 1 fills the child grid.
		waitFor(() -> types.getAdapter().getCount() == 3);
		types.performItemClick(null, 1, 1);
		GridView kids = (GridView) menu.getContentView().findViewById(R.id.gridview_kid);
		assertTrue(texts(kids).contains("英文儿歌"));
		kids.performItemClick(null, 2, 2);
		((EditText) menu.getContentView().findViewById(R.id.conditionEt)).setText("Twinkle");
		menu.getContentView().findViewById(R.id.searchBtn).performClick();
		// The search is done once the unfiltered title drops out; only the title containing the
		// keyword stays.
		waitFor(() -> !texts(list).contains("小红帽"));
		assertTrue(texts(list).contains("Twinkle Twinkle"));
		assertFalse(texts(list).contains("小星星"));
		list.performItemClick(null, 1, 0);
		Intent play = started(a, VideoPlayActivity.class);
		// Starting playback wrote a viewing-log row for video 32, and that row's id travels in the
		// intent.
		JSONObject log = backend.store.one("video_log", "vdo_id", "32");
		assertEquals(log.getString("vlg_id"), play.getStringExtra("vlg_id"));
		assertEquals("http://photo-server.example/files/video32.mp4", play.getStringExtra("url"));
		ActivityController<VideoPlayActivity> player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog mobile = ShadowAlertDialog.getLatestAlertDialog();
		// If the player shows an alert, its positive button is pressed so that playback goes on.
		if (mobile != null && mobile.isShowing()) {
			mobile.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("http://photo-server.example/files/video32.mp4",
				shadowOf((VideoView) player.get().findViewById(R.id.bbvideoview)).getVideoPath());
		// Pausing, stopping and destroying the player closes the log: its end time gets set and
		// the video_control row for the vsc_id is removed.
		player.pause().stop().destroy();
		waitFor(() -> !log.getString("vlg_end_time").isEmpty());
		assertEquals(null, backend.store.one("video_control", "vsc_id", play.getStringExtra("vsc_id")));
	}

	@Test
	public void videoSearchByNameBeforeTheTypesArrive() throws Exception {
		loginAs("jiazhang1");
		final VideoListActivity a = Robolectric.setupActivity(VideoListActivity.class);
		final ListView list = ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
		waitFor(() -> texts(list).contains("小星星"));
		a.findViewById(R.id.rightBtn).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) menu.getContentView().findViewById(R.id.conditionEt)).setText("小红帽");
		menu.getContentView().findViewById(R.id.searchBtn).performClick();
		waitFor(() -> !texts(list).contains("小星星"));
		assertTrue(texts(list).contains("小红帽"));
	}
}
