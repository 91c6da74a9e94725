/*
 * Exercises the school news, notice, album and introduction screens as parent, teacher, guest and
 * headmaster accounts under Robolectric. It checks what the screens show, what MainLogic holds and
 * which backend store rows exist after each action. Each new screen is built from the Intent the
 * previous one asked to start. Rows are opened through openRow, deletions are confirmed through
 * deleteRow, and photos come from takePhoto, which answers a camera request with a PNG written to
 * disk. The headmaster tests call headmaster() first so that MainLogic's school list and current
 * school are filled in.
 */
package com.example.wk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.example.wk.activity.LeftAcitivity1;
import com.example.wk.activity.LeftAcitivity2;
import com.example.wk.activity.LeftAcitivity3;
import com.example.wk.activity.SchoolIntroductionActivity;
import com.example.wk.activity.SchoolNewsDetailActivity;
import com.example.wk.activity.SchoolNewsModifyActivity;
import com.example.wk.activity.SchoolNewsSendMasterActivity;
import com.example.wk.activity.SchoolNoticeDetailActivity;
import com.example.wk.activity.SchoolNoticeSendMasterActivity;
import com.example.wk.activity.SchoolPhotoAlbumActivity2;
import com.example.wk.bean.Schools;
import com.example.wk.logic.MainLogic;
import com.example.wkevolve.act.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class SchoolNewsJobsTest extends AppTest {

	@Test
	public void newsListAndDetail() throws Exception {
		// Row 0 opens detail with id 501. After one detail view the assert expects the stored
		// visit_count to be 4.
		loginAs("jiazhang1");
		Activity a = Robolectric.setupActivity(LeftAcitivity1.class);
		Intent open = openRow(a, 0);
		assertEquals("501", open.getStringExtra("id"));
		final Activity d = Robolectric.buildActivity(SchoolNewsDetailActivity.class, open).setup().get();
		waitFor(() -> text(d, R.id.title).equals("春季运动会"));
		assertEquals("图集1张", text(d, R.id.tishi));
		assertEquals("阳光幼儿园", text(d, R.id.schoolName));
		assertEquals(4, backend.store.one("news", "snw_id", "501").optInt("visit_count"));
	}

	@Test
	public void noticeListAndDetail() throws Exception {
		loginAs("jiazhang3");
		Activity a = Robolectric.setupActivity(LeftAcitivity2.class);
		final Activity d = Robolectric.buildActivity(SchoolNoticeDetailActivity.class, openRow(a, 0)).setup().get();
		waitFor(() -> text(d, R.id.title).equals("清明节放假通知"));
		assertEquals("四月四日至六日放假三天。", text(d, R.id.content));
	}

	@Test
	public void albumsAndPhotos() throws Exception {
		// Row 0 passes albumId 701. The album screen loads its two photos into MainLogic's image
		// list.
		loginAs("laoshi1");
		Activity a = Robolectric.setupActivity(LeftAcitivity3.class);
		Intent open = openRow(a, 0);
		assertEquals("701", open.getStringExtra("albumId"));
		Robolectric.buildActivity(SchoolPhotoAlbumActivity2.class, open).setup();
		waitFor(() -> MainLogic.getIns().getImageList().size() == 2);
	}

	@Test
	public void guestOpensTheAlbums() throws Exception {
		// With no login there is no school, and the album screen only toasts.
		Robolectric.setupActivity(LeftAcitivity3.class);
		waitFor(() -> "缺少学校".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void introduction() throws Exception {
		loginAs("jiazhang1");
		final Activity a = Robolectric.setupActivity(SchoolIntroductionActivity.class);
		waitFor(() -> text(a, R.id.content).startsWith("阳光幼儿园创办于"));
		assertEquals(1, ((ViewPager) a.findViewById(R.id.pager)).getAdapter().getCount());
	}

	@Test
	public void headmasterPublishesNewsAndNotice() throws Exception {
		List<Schools> schools = headmaster();
		Activity left = Robolectric.setupActivity(LeftAcitivity1.class);
		left.findViewById(R.id.sendTv2).performClick();
		org.robolectric.android.controller.ActivityController<SchoolNewsSendMasterActivity> sc = Robolectric
				.buildActivity(SchoolNewsSendMasterActivity.class, shadowOf(left).getNextStartedActivity()).setup();
		final Activity s = sc.get();
		s.findViewById(R.id.rightBtn).performClick();
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		type(s, R.id.name, "彩虹园新闻");
		type(s, R.id.content, "新学期开始了");
		s.findViewById(R.id.rightBtn).performClick();
		assertEquals("请选择学校", ShadowToast.getTextOfLatestToast());
		// School row 1 is the second headmaster school, which is why the news is later found under
		// sch_id 2.
		chooseSchool(s, 1);
		GridView grid = (GridView) s.findViewById(R.id.gridview);
		// Tapping grid cell 0 opens the photo choice dialog that takePhoto answers.
		grid.performItemClick(null, 0, 0);
		takePhoto(s);
		s.findViewById(R.id.rightBtn).performClick();
		waitFor(() -> s.isFinishing());
		// The controller is destroyed once the screen finishes, before the next screens are built.
		sc.destroy();
		JSONObject news = backend.store.one("news", "sch_id", "2", "snw_title", "彩虹园新闻");
		assertTrue(backend.store.find("news_photo", "snp_news_id", news.optString("snw_id")).size() > 0);
		// Making the second school current and reopening the list shows two items, with the new
		// one first.
		MainLogic.getIns().setCurSchool(schools.get(1));
		Robolectric.setupActivity(LeftAcitivity1.class);
		waitFor(() -> MainLogic.getIns().getSnb().size() == 2 && MainLogic.getIns().getSnb().get(0).getTitle().equals("彩虹园新闻"));
		Activity left2 = Robolectric.setupActivity(LeftAcitivity2.class);
		left2.findViewById(R.id.sendTv3).performClick();
		final Activity n = Robolectric.buildActivity(SchoolNoticeSendMasterActivity.class, shadowOf(left2).getNextStartedActivity()).setup().get();
		type(n, R.id.name, "两园同放假");
		type(n, R.id.content, "五一放假");
		// Choosing both school rows links one notice to two schools, giving two notice_school
		// rows.
		chooseSchool(n, 0, 1);
		n.findViewById(R.id.rightBtn).performClick();
		waitFor(() -> n.isFinishing());
		String id = backend.store.one("notice", "snc_title", "两园同放假").optString("snc_id");
		assertEquals(2, backend.store.find("notice_school", "snc_id", id).size());
	}

	@Test
	public void headmasterEditsNewsNoticesAndAlbums() throws Exception {
		headmaster();
		final Activity left = Robolectric.setupActivity(LeftAcitivity1.class);
		waitFor(() -> MainLogic.getIns().getSnb().size() == 1);
		// deleteTv2 turns on edit mode, then row 0 is deleted and confirmed.
		left.findViewById(R.id.deleteTv2).performClick();
		deleteRow(left);
		waitFor(() -> MainLogic.getIns().getSnb().isEmpty());
		assertNull(backend.store.one("news", "snw_id", "501"));
		final Activity left2 = Robolectric.setupActivity(LeftAcitivity2.class);
		waitFor(() -> MainLogic.getIns().getSchoolNotices().size() == 1);
		left2.findViewById(R.id.deleteTv3).performClick();
		deleteRow(left2);
		waitFor(() -> MainLogic.getIns().getSchoolNotices().isEmpty());
		final Activity left3 = Robolectric.setupActivity(LeftAcitivity3.class);
		// The new album's id is read from the extra of the screen started after the name dialog is
		// confirmed.
		left3.findViewById(R.id.sendTv4).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.name)).setText("毕业典礼");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(left3).peekNextStartedActivity() != null);
		String albumId = shadowOf(left3).getNextStartedActivity().getStringExtra("albumId");
		assertEquals("毕业典礼", backend.store.one("school_album", "sam_id", albumId).optString("sam_name"));
		Intent photos = new Intent(left3, SchoolPhotoAlbumActivity2.class).putExtra("mode", 0).putExtra("albumId", "701").putExtra("albumName", "六一儿童节");
		// turned once: the steps below run on the screen built again
		final Activity p = Robolectric.buildActivity(SchoolPhotoAlbumActivity2.class, photos).setup().recreate().get();
		waitFor(() -> MainLogic.getIns().getImageList().size() == 2);
		p.findViewById(R.id.editRel).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.name)).setText("儿童节");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "儿童节".equals(backend.store.one("school_album", "sam_id", "701").optString("sam_name")));
		// Manage mode, then select grid cell 0 and delete it; one photo is left.
		p.findViewById(R.id.manageRel).performClick();
		((GridView) p.findViewById(R.id.PullToRefreshGridView_showPicture)).performItemClick(null, 0, 0);
		p.findViewById(R.id.deleteBtn).performClick();
		waitFor(() -> MainLogic.getIns().getImageList().size() == 1);
		// the newest photo (712) comes first
		assertEquals("711", backend.store.one("school_photo", "spo_album_id", "701").optString("spo_id"));
		// left3 still holds its list from before, so deleting row 0 removes album 701.
		left3.findViewById(R.id.deleteTv4).performClick();
		deleteRow(left3);
		waitFor(() -> backend.store.one("school_album", "sam_id", "701") == null);
		final Activity m = Robolectric.buildActivity(SchoolNewsModifyActivity.class,
				new Intent().putExtra("id", backend.store.one("news", "sch_id", "2").optString("snw_id"))).setup().get();
		waitFor(() -> text(m, R.id.name).equals("彩虹园开放日"));
		type(m, R.id.name, "彩虹园开放周");
		((GridView) m.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		takePhoto(m);
		m.findViewById(R.id.rightBtn).performClick();
		waitFor(() -> m.isFinishing());
		JSONObject news = backend.store.one("news", "snw_title", "彩虹园开放周");
		assertEquals(1, backend.store.find("news_photo", "snp_news_id", news.optString("snw_id")).size());
	}

	@Test
	public void headmasterRemovesAPhotoJustAddedToNews() throws Exception {
		headmaster();
		final Activity m = Robolectric.buildActivity(SchoolNewsModifyActivity.class, new Intent().putExtra("id", "502")).setup().get();
		waitFor(() -> text(m, R.id.name).equals("彩虹园开放日"));
		GridView grid = (GridView) m.findViewById(R.id.gridview);
		grid.performItemClick(null, 0, 0);
		takePhoto(m);
		// Tapping the cell that now holds the new photo and choosing item 0 removes it before
		// saving, so news 502 ends with no photos.
		grid.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		m.findViewById(R.id.rightBtn).performClick();
		waitFor(() -> m.isFinishing());
		assertEquals(0, backend.store.find("news_photo", "snp_news_id", "502").size());
	}

	/** The headmaster's schools as login and the main screen keep them (the first one current). */
	private List<Schools> headmaster() throws Exception {
		loginAs("yuanzhang");
		List<Schools> list = new ArrayList<Schools>();
		// One Schools entry per headmaster_school link of user 1001, in the order find returns
		// them; list.get(0) becomes current.
		for (JSONObject link : backend.store.find("headmaster_school", "usr_id", "1001")) {
			Schools s = new Schools();
			s.setId(link.optString("sch_id"));
			s.setName(backend.store.one("school", "sch_id", s.getId()).optString("sch_name"));
			list.add(s);
		}
		MainLogic.getIns().setSchools(list);
		MainLogic.getIns().setCurSchool(list.get(0));
		return list;
	}

	/** Waits for the list and taps the row; returns the screen it opens. */
	private static Intent openRow(final Activity a, int row) throws Exception {
		final ListView list = (ListView) a.findViewById(R.id.listView);
		// These lists have no pull-to-refresh header, so the position equals the row. The Intent
		// is returned without starting anything.
		waitFor(() -> list.getAdapter().getCount() > row);
		list.performItemClick(null, row, row);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Taps the first row's delete button (edit mode) and confirms. */
	private static void deleteRow(Activity a) throws Exception {
		ListView list = (ListView) a.findViewById(R.id.listView);
		// The row view is built fresh with getView. Idling lets the confirm dialog appear before
		// its positive button is clicked.
		list.getAdapter().getView(0, null, list).findViewById(R.id.deleteBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static void chooseSchool(Activity a, int... rows) {
		a.findViewById(R.id.schRel).performClick();
		ListView list = (ListView) a.findViewById(R.id.dialog).findViewById(R.id.listview);
		// Each listed row is tapped in turn, so several rows select several schools before
		// btn_sure confirms.
		for (int row : rows) {
			list.performItemClick(null, row, row);
		}
		a.findViewById(R.id.btn_sure).performClick();
		assertTrue(text(a, R.id.schTv).length() > 0);
	}

	/** Answers the camera with a picture written where the app asked for it. */
	static void takePhoto(Activity a) throws Exception {
		// Dialog item 0 asks for the camera, and the request must be ACTION_IMAGE_CAPTURE.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A 40 by 30 PNG is written to the EXTRA_OUTPUT path. The result is then sent as RESULT_OK
		// with null data, since the picture is already in that file.
		File f = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		// 600 ms of idling lets the screen handle the returned picture.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * setText fills the field directly, without key events.
	 */
	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}
}
