/*
 * Robolectric tests for class albums, personal albums, favourites, the picture viewer and the
 * growth-book photo picker, driven through the screens and checked against the backend store.
 * MainLogic's album and image lists and Bimp.drr live outside any one screen, so clearSharedLists
 * empties them before each test. Screens are opened from intents built with open() and intent(),
 * and texts() flattens a view tree, list rows included, into one string, so a test can check that
 * a title is or is not on screen. Camera and picker results are delivered by hand through
 * receiveResult.
 */
package com.example.wk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.example.wk.activeandroid.query.Select;
import com.example.wk.activity.AddPhotoActivity2;
import com.example.wk.activity.ClassPhotoActivity;
import com.example.wk.activity.ClassPhotoAlbumActivity3;
import com.example.wk.activity.EditAblumActivity;
import com.example.wk.activity.GrowthClassPhotoActivity;
import com.example.wk.activity.GrowthClassPhotoAlbumActivity;
import com.example.wk.activity.PhotoCollentionActivity;
import com.example.wk.activity.PictureShowActivity;
import com.example.wk.activity.SelfPhotoActivity;
import com.example.wk.activity.SelfPhotoAlbumActivity3;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.ImageEntity;
import com.example.wk.bean.MenuBean;
import com.example.wk.fragment.newf.Fragment1h17;
import com.example.wk.imgpicker.Bimp;
import com.example.wk.logic.MainLogic;
import com.example.wkevolve.act.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

public class PhotoJobsTest extends AppTest {

	@Before
	public void clearSharedLists() {
		// screens that the tests leave open keep MainLogic's shared lists
		MainLogic.getIns().getPhotoAlbumList().clear();
		MainLogic.getIns().clearImageList();
		// Bimp.drr holds the chosen photo paths; anything left in it would shift counts such as
		// the 99 asserted in the camera tests.
		Bimp.drr.clear();
	}

	/**
	 * setup() runs the full create-to-resume lifecycle, so views and listeners are ready before
	 * the test touches them.
	 */
	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static Intent intent(Class<?> screen) {
		// An explicit intent on the application context, for screens opened without a launching
		// activity.
		return new Intent(AppApplication.getIns(), screen);
	}

	/** Every text the view shows, list rows included. */
	private static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView) {
			// Each TextView adds its text and a '|' separator, so a dialog list of three items
			// gives "A|B|C|".
			sb.append(((TextView) v).getText()).append('|');
		}
		// An AdapterView's rows are built from its adapter rather than read as children, so rows
		// not laid out still count, and its child views are skipped so no row is counted twice.
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) v;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				sb.append(texts(list.getAdapter().getView(i, null, list)));
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	private static String screen(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/**
	 * The latest dialog must be an AlertDialog, or the cast fails.
	 */
	private static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void classAlbumsOfTheClassAndOfTheWholeSchool() throws Exception {
		loginAs("jiazhang1");
		final ClassPhotoActivity parent = open(ClassPhotoActivity.class, intent(ClassPhotoActivity.class));
		// A parent sees the class's own album but not the school-wide one.
		waitFor(() -> screen(parent).contains("春游"));
		assertFalse(screen(parent).contains("运动会"));

		// the headmaster opens them from the home card, which loads the school's grades and classes
		Activity home = StartJobsTest.login("yuanzhang");
		// The home card needs the menu rows in the local database and three entries in MainLogic's
		// list before it is clicked.
		waitFor(() -> new Select().from(MenuBean.class).count() > 0 && MainLogic.getIns().getSglist().size() == 3);
		StartJobsTest.tab(home, Fragment1h17.class).findViewById(R.id.classPhotoLin).performClick();
		final Activity head = StartJobsTest.follow(home);
		waitFor(() -> screen(head).contains("运动会") && screen(head).contains("春游"));
		// a class, then the whole school again
		head.findViewById(R.id.rightBtn).performClick();
		// The picker lists two grades and then the whole-school entry, each followed by the
		// separator from texts().
		assertEquals("大班|中班|全园|", texts(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()));
		MicroLessonJobsTest.pick(0);
		MicroLessonJobsTest.pick(0);
		// Once narrowed to one class, only the class album remains.
		waitFor(() -> screen(head).contains("春游") && !screen(head).contains("运动会"));
		head.findViewById(R.id.rightBtn).performClick();
		// Entry 2, the whole-school item, brings both albums back.
		MicroLessonJobsTest.pick(2);
		waitFor(() -> screen(head).contains("运动会") && screen(head).contains("春游"));
	}

	@Test
	public void headmasterSeesAClassAlbumOfTenPhotos() throws Exception {
		// Nine extra photo rows for album 5002 make it a larger album, which must not keep either
		// title off the screen.
		for (int i = 0; i < 9; i++) {
			backend.store.insert("class_photo", new JSONObject().put("cpo_id", backend.store.newId()).put("cpo_album_id", "5002")
					.put("cpo_photo", "http://photo-server.example/files/album2.jpg").put("cpo_width", 32).put("cpo_height", 32)
					.put("cpo_create_time", "2026-05-01 09:00:00"));
		}
		Activity home = StartJobsTest.login("yuanzhang");
		waitFor(() -> new Select().from(MenuBean.class).count() > 0 && MainLogic.getIns().getSglist().size() == 3);
		StartJobsTest.tab(home, Fragment1h17.class).findViewById(R.id.classPhotoLin).performClick();
		final Activity head = StartJobsTest.follow(home);
		waitFor(() -> screen(head).contains("运动会") && screen(head).contains("春游"));
	}

	@Test
	public void teacherCreatesAClassAlbumWithACameraPhoto() throws Exception {
		loginAs("laoshi1");
		ClassPhotoActivity albums = open(ClassPhotoActivity.class, intent(ClassPhotoActivity.class));
		// The add button sits inside the classPhotoView panel, so it is looked up there.
		albums.findViewById(R.id.classPhotoView).findViewById(R.id.rightBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The start queued by the click is taken after idling and opened as the add screen.
		final AddPhotoActivity2 add = open(AddPhotoActivity2.class, shadowOf(albums).getNextStartedActivity());
		((EditText) add.findViewById(R.id.albumName)).setText("毕业照");
		add.findViewById(R.id.takePhotoRel).performClick();
		// the camera app answers with a picture written where the screen asked
		Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// A 40x30 JPEG is written to the EXTRA_OUTPUT path, and RESULT_OK then comes with no data
		// intent, as a camera that was given an output URI returns it.
		javax.imageio.ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", shot);
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
		// 600 ms of looper time lets the delayed work after the result run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		add.findViewById(R.id.upload).performClick();
		confirm();
		// The store starts with three photo rows, so a count of 4 means exactly one photo was
		// added.
		waitFor(() -> add.isFinishing() && backend.store.find("class_photo").size() == 4);
		JSONObject album = backend.store.one("class_album", "cam_name", "毕业照");
		// The new album belongs to class 111, the signed-in teacher's class.
		assertEquals("111", album.optString("cls_id"));
		JSONObject photo = backend.store.one("class_photo", "cpo_album_id", album.optString("cam_id"));
		// The uploaded photo's file must exist on the server side.
		assertNotNull(backend.file(photo.optString("cpo_photo")));
		// The album list left open behind the add screen shows the new album.
		waitFor(() -> screen(albums).contains("毕业照"));
	}

	@Test
	public void aCameraPhotoJoinsNinetyEightChosenOnes() throws Exception {
		loginAs("laoshi1");
		AddPhotoActivity2 add = open(AddPhotoActivity2.class, intent(AddPhotoActivity2.class).putExtra("mode", 1));
		add.findViewById(R.id.selectPhotoRel).performClick();
		Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
		// Ninety-eight paths go into Bimp.drr as picks, delivered with result code 3.
		for (int i = 0; i < 98; i++) {
			Bimp.drr.add("/sdcard/chosen" + i + ".jpg");
		}
		shadowOf(add).receiveResult(picker, 3, null);
		add.findViewById(R.id.takePhotoRel).performClick();
		Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		javax.imageio.ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", shot);
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// The camera photo makes 99, but it is not appended: the last chosen path moves from index
		// 97 to 98, so the new photo went in ahead of it.
		assertEquals(99, Bimp.drr.size());
		assertEquals("/sdcard/chosen97.jpg", Bimp.drr.get(98));
	}

	@Test
	public void uploadWithoutAPhotoIsRefused() throws Exception {
		loginAs("laoshi1");
		AddPhotoActivity2 add = open(AddPhotoActivity2.class, intent(AddPhotoActivity2.class).putExtra("mode", 1));
		((EditText) add.findViewById(R.id.albumName)).setText("毕业照");
		// With a name but no photo, the upload stops with a toast and no album row is written.
		add.findViewById(R.id.upload).performClick();
		assertEquals("未选择图片", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.store.find("class_album", "cam_name", "毕业照").isEmpty());
	}

	private ClassPhotoAlbumActivity3 openAlbum(String id) {
		// The album name is the same whatever the id; mode 1 with editing allowed.
		return open(ClassPhotoAlbumActivity3.class, intent(ClassPhotoAlbumActivity3.class).putExtra("albumName", "春游")
				.putExtra("albumId", id).putExtra("mode", 1).putExtra("isEdit", true));
	}

	@Test
	public void teacherDeletesChosenPhotosOfAnAlbum() throws Exception {
		loginAs("laoshi1");
		final ClassPhotoAlbumActivity3 album = openAlbum("5001");
		final GridView grid = (GridView) album.findViewById(R.id.multiColumnPullToRefreshListView);
		// The album starts with two photos.
		waitFor(() -> grid.getAdapter().getCount() == 2);
		// rightBtn then menuBtn2 put the grid into choosing, item 0 is chosen, and delBtn deletes
		// it.
		album.findViewById(R.id.rightBtn).performClick();
		album.findViewById(R.id.menuBtn2).performClick();
		grid.performItemClick(null, 0, 0);
		album.findViewById(R.id.delBtn).performClick();
		// The grid drops from 2 to 1 while the screen stays open.
		waitFor(() -> grid.getAdapter().getCount() == 1 && !album.isFinishing());
		assertEquals(1, backend.store.find("class_photo", "cpo_album_id", "5001").size());
	}

	@Test
	public void ownerUnchoosesAPhotoAndDeletesNothing() throws Exception {
		loginAs("jiazhang1");
		final SelfPhotoAlbumActivity3 album = open(SelfPhotoAlbumActivity3.class, intent(SelfPhotoAlbumActivity3.class)
				.putExtra("isSelf", true).putExtra("albumName", "我的生日").putExtra("albumId", "6001"));
		final GridView grid = (GridView) album.findViewById(R.id.multiColumnPullToRefreshListView);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		album.findViewById(R.id.rightBtn).performClick();
		album.findViewById(R.id.menuBtn2).performClick();
		// Clicking the same photo twice chooses and then unchooses it, so the delete finds nothing
		// chosen.
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 0, 0);
		album.findViewById(R.id.delBtn).performClick();
		assertEquals("请选择要删除的图片", ShadowToast.getTextOfLatestToast());
		// The photo row is untouched.
		assertNotNull(backend.store.one("user_photo", "upo_id", "6101"));
	}

	@Test
	public void anAlbumTheServerNoLongerHasShowsItsMessage() throws Exception {
		loginAs("jiazhang1");
		// Album 9999 is not in the store, so the server's not-found message comes back as a toast.
		openAlbum("9999");
		waitFor(() -> "相册不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void teacherRenamesAnAlbumAndHidesItFromTheSchool() throws Exception {
		loginAs("laoshi1");
		ClassPhotoAlbumActivity3 album = openAlbum("5001");
		album.findViewById(R.id.rightBtn).performClick();
		album.findViewById(R.id.menuBtn1).performClick();
		// The edit screen is started for result, so the album screen can get the new name back.
		Intent toEdit = shadowOf(album).getNextStartedActivityForResult().intent;
		final EditAblumActivity edit = open(EditAblumActivity.class, toEdit);
		((EditText) edit.findViewById(R.id.albumName)).setText("");
		edit.findViewById(R.id.rightBtn).performClick();
		assertEquals("请输入相册名称", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.albumName)).setText("秋游");
		// bugongkai makes the album private, stored as cam_share "1".
		edit.findViewById(R.id.bugongkai).performClick();
		edit.findViewById(R.id.rightBtn).performClick();
		waitFor(() -> edit.isFinishing());
		JSONObject stored = backend.store.one("class_album", "cam_id", "5001");
		assertEquals("秋游", stored.optString("cam_name"));
		assertEquals("1", stored.optString("cam_share"));
		// The finished edit screen's result is delivered by hand to the album screen, whose title
		// then shows the new name.
		shadowOf(album).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("秋游", ((TextView) album.findViewById(R.id.wk)).getText().toString());
	}

	@Test
	public void ownerDeletesAPersonalAlbum() throws Exception {
		loginAs("jiazhang1");
		final SelfPhotoActivity self = open(SelfPhotoActivity.class, intent(SelfPhotoActivity.class).putExtra("isSelf", true));
		// The personal album list stays open, to watch the delete reach it.
		waitFor(() -> screen(self).contains("私密相册"));
		// Opened with the album's id, its name and type 2; the delete below removes the user_album
		// row.
		EditAblumActivity edit = open(EditAblumActivity.class, intent(EditAblumActivity.class).putExtra("id", "6001")
				.putExtra("name", "我的生日").putExtra("type", 2));
		edit.findViewById(R.id.delRel).performClick();
		// Idling lets the confirm dialog show before confirm() presses it.
		shadowOf(Looper.getMainLooper()).idle();
		confirm();
		// The open list drops the album without being reopened.
		waitFor(() -> !screen(self).contains("我的生日"));
		assertEquals(null, backend.store.one("user_album", "uam_id", "6001"));
	}

	@Test
	public void ownerSeesAPersonalAlbumOfTenPhotos() throws Exception {
		// Nine more photo rows for album 6001; both albums must still be listed.
		for (int i = 0; i < 9; i++) {
			backend.store.insert("user_photo", new JSONObject().put("upo_id", backend.store.newId()).put("upo_album_id", "6001")
					.put("upo_photo", "http://photo-server.example/files/self1.jpg").put("upo_width", 32).put("upo_height", 32)
					.put("upo_create_time", "2026-03-01 10:00:00"));
		}
		loginAs("jiazhang1");
		final SelfPhotoActivity self = open(SelfPhotoActivity.class, intent(SelfPhotoActivity.class).putExtra("isSelf", true));
		waitFor(() -> screen(self).contains("我的生日") && screen(self).contains("私密相册"));
	}

	@Test
	public void anotherUsersPersonalAlbumsShowOnlyTheSharedOnes() throws Exception {
		loginAs("jiazhang2");
		// Viewing user 1004's albums as another parent shows the shared album but not the private
		// one.
		final SelfPhotoActivity other = open(SelfPhotoActivity.class, intent(SelfPhotoActivity.class).putExtra("userId", "1004"));
		waitFor(() -> screen(other).contains("我的生日"));
		assertFalse(screen(other).contains("私密相册"));
	}

	@Test
	public void favouritePhotosGroupedByDay() throws Exception {
		loginAs("jiazhang1");
		final PhotoCollentionActivity fav = open(PhotoCollentionActivity.class, intent(PhotoCollentionActivity.class));
		// Favourites are grouped under day headers; two days appear.
		waitFor(() -> screen(fav).contains("2026-04-05") && screen(fav).contains("2026-04-03"));
	}

	@Test
	public void viewerSavesThePictureToThePhone() throws Exception {
		loginAs("jiazhang1");
		List<ImageEntity> pictures = Arrays.asList(new ImageEntity("http://photo-server.example/files/album1.jpg"),
				new ImageEntity("http://photo-server.example/files/album2.jpg"));
		// The picture list goes into MainLogic before the viewer opens, and index 1 selects the
		// second picture.
		MainLogic.getIns().setBigImageEntites(pictures);
		PictureShowActivity viewer = open(PictureShowActivity.class, intent(PictureShowActivity.class).putExtra("index", 1));
		viewer.findViewById(R.id.save).performClick();
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		// The saved file keeps the picture's file name under wk/save on external storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "wk/save/album2.jpg").length() > 0);
	}

	@Test
	public void growthBookLoadsTheNextPageOfClassAlbums() throws Exception {
		for (int i = 0; i < 50; i++) {
			// Fifty extra albums for class 111, added to the existing one, make 51 in all.
			backend.store.insert("class_album", new JSONObject().put("cam_id", backend.store.newId()).put("cls_id", "111")
					.put("cam_name", "相册" + i).put("cam_creator", "1002").put("cam_modify_time", "2020-01-01 09:00:00"));
		}
		loginAs("laoshi1");
		GrowthClassPhotoActivity pick = open(GrowthClassPhotoActivity.class, intent(GrowthClassPhotoActivity.class));
		// The first page holds 50 albums.
		waitFor(() -> MainLogic.getIns().getPhotoAlbumList().size() == 50);
		PullToRefreshListView ptr = (PullToRefreshListView) pick.findViewById(R.id.listView);
		int count = ptr.getRefreshableView().getAdapter().getCount();
		// The scroll reports every row visible, then the idle state, which the list takes as
		// reaching the end.
		ptr.onScroll(ptr.getRefreshableView(), 0, count, count);
		ptr.onScrollStateChanged(ptr.getRefreshableView(), android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The 51st album arrives as a second page.
		waitFor(() -> MainLogic.getIns().getPhotoAlbumList().size() == 51);
		// Index 0 is still the original album, so the new page was appended after it.
		assertEquals("春游", MainLogic.getIns().getPhotoAlbumList().get(0).getName());
	}

	@Test
	public void growthBookPicksPhotosOfAClassAlbum() throws Exception {
		loginAs("laoshi1");
		final GrowthClassPhotoActivity pick = open(GrowthClassPhotoActivity.class, intent(GrowthClassPhotoActivity.class));
		final AdapterView<?> albums = ((PullToRefreshListView) pick.findViewById(R.id.listView)).getRefreshableView();
		waitFor(() -> screen(pick).contains("春游"));
		// Position 1 opens the class album listed first.
		albums.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		Intent toAlbum = shadowOf(pick).getNextStartedActivityForResult().intent;
		final GrowthClassPhotoAlbumActivity album = open(GrowthClassPhotoAlbumActivity.class, toAlbum);
		final GridView grid = (GridView) album.findViewById(R.id.PullToRefreshGridView_showPicture);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		// Choosing grid item 1 and confirming finishes the album screen.
		grid.performItemClick(null, 1, 1);
		album.findViewById(R.id.rightBtn).performClick();
		waitFor(() -> album.isFinishing());
		// It finishes with result code 3, and the chosen indexes, here just 1, are kept in
		// AppApplication.
		assertEquals(3, shadowOf(album).getResultCode());
		assertEquals(Arrays.asList(1), AppApplication.getmList());
		// Passing that result back makes the picker finish with code 3 as well.
		shadowOf(pick).receiveResult(toAlbum, 3, shadowOf(album).getResultIntent());
		assertTrue(pick.isFinishing());
		assertEquals(3, shadowOf(pick).getResultCode());
	}
}
