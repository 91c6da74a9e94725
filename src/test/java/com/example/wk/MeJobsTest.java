/*
 * Exercises the "me" tab and the screens behind it: profile edits, a camera background, a voice
 * greeting, settings, account switch and logout, the update check and download, red dots from push
 * messages, notifications, QR check-in, partner sign-on and the paged activity list. Screens are
 * reached through the StartJobsTest helpers. Activity results are handed back by hand with
 * receiveResult, because Robolectric only records started activities and launches none. Outcomes
 * are read from backend.store, the backend's files, ConfigApp settings and the local ActiveAndroid
 * tables.
 */
package com.example.wk;

import static com.example.wk.StartJobsTest.after;
import static com.example.wk.StartJobsTest.dialog;
import static com.example.wk.StartJobsTest.follow;
import static com.example.wk.StartJobsTest.login;
import static com.example.wk.StartJobsTest.tab;
import static com.example.wk.StartJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.GridView;
import android.widget.ListView;

import com.example.wk.activeandroid.query.Select;
import com.example.wk.activity.EditActivity;
import com.example.wk.application.AppApplication;
import com.example.wk.activity.IntroduceAcitivity;
import com.example.wk.activity.LoginRegActivity;
import com.example.wk.activity.MainActivityT17;
import com.example.wk.activity.SwitchOverActivity;
import com.example.wk.bean.RedPointBean;
import com.example.wk.bean.UserBean;
import com.example.wk.bean.menubean.F1sGridMenuBean;
import com.example.wk.fragment.newf.Fragment1s17;
import com.example.wk.fragment.newf.Fragment1t17;
import com.example.wk.fragment.newf.Fragment3a17;
import com.example.wk.service.DownloadService;
import com.example.wk.service.MessageWKService;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiaomi.mipush.sdk.MiPushServer;
import com.zxing.activity.CaptureActivity;
import com.example.wk.fragment.newf.Fragment4s17;
import com.example.wk.fragment.newf.Fragment4t17;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.Static;
import com.example.wkevolve.act.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.time.Duration;

import stub.backend.ApiError;
import stub.backend.Backend;

public class MeJobsTest extends AppTest {

	/**
	 * Returns the text of the TextView with the given id found under v. It fails with a cast error
	 * if the view is of another type.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void profileIsShownAndEdited() throws Exception {
		Activity main = login("jiazhang1");
		View me = tab(main, Fragment4s17.class);
		// The profile arrives asynchronously, so the signature is polled before the other fields
		// are read synchronously.
		waitFor(() -> text(me, R.id.text1).equals("爱画画"));
		assertEquals("阳光路1号", text(me, R.id.tv2));
		assertEquals("张伟(爸爸)", text(me, R.id.tv3));
		me.findViewById(R.id.editBtn).performClick();
		AlertDialog sign = dialog("修改个性签名");
		((EditText) sign.findViewById(R.id.name)).setText("喜欢唱歌");
		sign.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> text(me, R.id.text1).equals("喜欢唱歌"));
		me.findViewById(R.id.sexTv).performClick();
		// Item 1 is the second entry, which is expected to show as 女 and to be stored as F in
		// usr_gender.
		dialog("选择性别").getListView().performItemClick(null, 1, 1);
		waitFor(() -> text(me, R.id.sexTv).equals("女"));
		assertEquals("F", backend.store.one("profile", "usr_id", "1004").optString("usr_gender"));

		// a new background, taken with the camera
		me.findViewById(R.id.headImg).performClick();
		// Item 0 picks the camera. The app starts a capture for result, and the Uri in its
		// EXTRA_OUTPUT names the file the test must fill itself, because no camera runs.
		dialog("选择图片").getListView().performItemClick(null, 0, 0);
		Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// A blank 40 by 30 JPEG is written there so that the upload has real image bytes to send.
		javax.imageio.ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", shot);
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		// Advancing the main looper by 600 ms runs main-thread work posted after the result. The
		// upload is then polled until the user row gets a background path that names a file the
		// backend holds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		waitFor(() -> !backend.store.one("user", "usr_id", "1004").optString("usr_backgroud").isEmpty());
		assertNotNull(backend.file(backend.store.one("user", "usr_id", "1004").optString("usr_backgroud")));
	}

	@Test
	public void voiceGreetingIsRecordedAndUploaded() throws Exception {
		Activity main = login("jiazhang1");
		View me = tab(main, Fragment4s17.class);
		me.findViewById(R.id.t0).performClick();
		assertEquals(View.VISIBLE, me.findViewById(R.id.avview).getVisibility());
		// Recording is done through the ForumJobsTest press-and-hold helper, and a successful
		// upload must also hide the recording panel again.
		ForumJobsTest.holdToTalk(me.findViewById(R.id.recordBtn));
		waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		String voice = backend.store.one("user", "usr_id", "1004").optString("usr_name_voice");
		assertTrue(backend.file(voice).length > 0);
		assertEquals(View.GONE, me.findViewById(R.id.avview).getVisibility());
		// a recording whose file is lost keeps the greeting
		me.findViewById(R.id.t0).performClick();
		// Clearing the toasts first makes the zero count below refer to this second recording
		// only.
		ShadowToast.reset();
		View record = me.findViewById(R.id.recordBtn);
		// The press and the release are sent separately so that the .raw recording files under
		// Static.url can be deleted in between. Thread.sleep lets real time pass, which looper
		// idling does not.
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Thread.sleep(600);
		for (File raw : new File(Static.url).listFiles((dir, name) -> name.endsWith(".raw"))) {
			raw.delete();
		}
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// No toast and an unchanged usr_name_voice show that the lost recording neither uploaded
		// nor replaced the earlier greeting.
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals(voice, backend.store.one("user", "usr_id", "1004").optString("usr_name_voice"));
	}

	/** Opens the settings from the "me" tab. */
	static Activity settings(Activity main, Class<? extends android.support.v4.app.Fragment> me) throws Exception {
		// The editRel row of the given tab opens settings, and follow returns what main started.
		tab(main, me).findViewById(R.id.editRel).performClick();
		return follow(main);
	}

	@Test
	public void settingsSwitchesAboutAndHotline() throws Exception {
		// A 2048-byte file is placed in the video cache beforehand, which gives the cache screen a
		// known size: 2048 / 1024 shows as 2.00KB. Clearing the cache must then show 0.00KB and
		// remove the file.
		File cache = new File(android.os.Environment.getExternalStorageDirectory(), "wk/videoCache/a.mp4");
		cache.getParentFile().mkdirs();
		java.nio.file.Files.write(cache.toPath(), new byte[2048]);
		Activity main = login("laoshi1");
		Activity edit = settings(main, Fragment4t17.class);
		edit.findViewById(R.id.item_wifi).performClick();
		// The wifi row turns isOnlyWifiLoadBigImage on, checked against a false default.
		assertTrue(ConfigApp.getConfig().getBoolean("isOnlyWifiLoadBigImage", false));
		edit.findViewById(R.id.item2).performClick();
		// The hotline row starts a dial intent with a fixed tel: number and does not place the
		// call.
		Intent dial = shadowOf(edit).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-555-0100", dial.getDataString());
		edit.findViewById(R.id.item_weiketang).performClick();
		Activity local = follow(edit);
		assertEquals("2.00KB", text(local.getWindow().getDecorView(), R.id.cacheTv));
		local.findViewById(R.id.item0).performClick();
		// item0 on the cache screen turns the local isdown flag off, checked against a true
		// default.
		assertEquals(false, ConfigApp.getLocalConfig().getBoolean("isdown", true));
		local.findViewById(R.id.item2).performClick();
		assertEquals("0.00KB", text(local.getWindow().getDecorView(), R.id.cacheTv));
		assertTrue(!cache.exists());
		edit.findViewById(R.id.item4).performClick();
		Activity about = follow(edit);
		assertEquals("1.0", text(about.getWindow().getDecorView(), R.id.lvtv));
		// after is expected to name the screen that each row of the about page opens.
		assertEquals("IntroActivity", after(about, () -> about.findViewById(R.id.item1).performClick()));
		assertEquals("HelpActivity", after(about, () -> about.findViewById(R.id.item2).performClick()));
	}

	@Test
	public void switchAccountRestartsAndLogoutLeavesGuestMode() throws Exception {
		login("jiazhang1");
		Activity main = login("laoshi1");
		// Setting isFirstIn to false in first_pref marks the app as already run once before the
		// restart that the switch causes.
		AppApplication.getIns().getSharedPreferences("first_pref", 0).edit().putBoolean("isFirstIn", false).commit();
		// Two logins leave exactly one server session for the teacher account 2002.
		assertEquals(1, backend.store.find("session", "scl_acc_id", "2002").size());
		Activity edit = settings(main, Fragment4t17.class);
		edit.findViewById(R.id.item6).performClick();
		Intent toSwitch = shadowOf(edit).getNextStartedActivityForResult().intent;
		// The switcher is built from the intent that settings started for result, because
		// Robolectric does not launch it itself.
		Activity switchOver = Robolectric.buildActivity(SwitchOverActivity.class, toSwitch).setup().get();
		ListView accounts = (ListView) switchOver.findViewById(R.id.listview);
		accounts.performItemClick(null, 0, 0);
		waitFor(() -> switchOver.isFinishing());
		// Results are handed back by hand. The switcher's code goes to settings, which must then
		// end with code 5, and that 5 is handed on to main, which restarts through a guide screen.
		shadowOf(edit).receiveResult(toSwitch, shadowOf(switchOver).getResultCode(), null);
		assertEquals(5, shadowOf(edit).getResultCode());
		Intent toEdit = shadowOf(main).getNextStartedActivityForResult().intent;
		// clearStarted is called before each receiveResult, so that follow afterwards sees only
		// the activity that the result starts.
		StartJobsTest.clearStarted();
		shadowOf(main).receiveResult(toEdit, 5, null);
		Activity guide = follow(main);
		// Advancing the looper by 3 s runs the guide's delayed step, after which it starts the
		// parent's main screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitFor(() -> shadowOf(guide).peekNextStartedActivity() != null);
		Activity parent = follow(guide);
		waitFor(() -> texts(parent).contains("张小明|大一班"));

		Activity edit2 = settings(parent, Fragment4s17.class);
		// item5 logs out: settings finishes with code 1 and the server drops the parent's session
		// for 2004.
		edit2.findViewById(R.id.item5).performClick();
		waitFor(() -> edit2.isFinishing());
		assertEquals(1, shadowOf(edit2).getResultCode());
		assertEquals(0, backend.store.find("session", "scl_acc_id", "2004").size());
		Intent toEdit2 = shadowOf(parent).getNextStartedActivityForResult().intent;
		StartJobsTest.clearStarted();
		shadowOf(parent).receiveResult(toEdit2, 1, null);
		Activity guest = follow(parent);
		// After logout the saved Id is empty and the next screen is the login form, recognised by
		// its 忘记密码 link.
		assertEquals("", ConfigApp.getConfig().getString("Id", ""));
		assertTrue(texts(guest).contains("忘记密码"));
	}

	@Test
	public void logoutThatCannotReachTheServerKeepsTheSavedAccount() throws Exception {
		Activity main = login("laoshi1");
		Activity edit = settings(main, Fragment4t17.class);
		// With the backend stopped, logout must show the network toast, keep settings open and
		// keep user 2002 in the local UserBean table.
		backend.stop();
		ShadowToast.reset();
		edit.findViewById(R.id.item5).performClick();
		waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(edit.isFinishing());
		assertNotNull(new Select().from(UserBean.class).where("newuserId = ?", "2002").executeSingle());
		// backend is reassigned to a freshly started instance, so the field no longer points at
		// the stopped server.
		backend = Backend.start();
	}

	@Test
	public void updateCheckAtStartAndFromAbout() throws Exception {
		// The message service is created first, and raising the stored version for device type 0
		// to 1.1 makes the startup check offer an update.
		Robolectric.buildService(MessageWKService.class).create();
		backend.store.one("version", "avn_device_type", "0").put("avn_version", "1.1").put("avn_version_inf", "修复问题");
		Activity main = login("laoshi1");
		waitFor(() -> dialog("软件更新") != null);
		dialog("软件更新").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(main).getNextStartedService();
		// Other services may be started too, so started services are taken one by one until the
		// DownloadService intent is found.
		while (!download.getComponent().getClassName().endsWith("DownloadService")) {
			download = shadowOf(main).getNextStartedService();
		}
		assertEquals(1.1, download.getDoubleExtra("version", 0), 0.001);
		// Running the download service with startId 1 is expected to end in an install intent of
		// the apk MIME type, pointing at a downloaded file that is not empty.
		Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
		Application app = RuntimeEnvironment.getApplication();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);

		Activity about = Robolectric.setupActivity(IntroduceAcitivity.class);
		// Putting the stored version back to 1.0 makes the manual check from the about page report
		// that the app is already up to date.
		backend.store.one("version", "avn_device_type", "0").put("avn_version", "1.0");
		about.findViewById(R.id.item0).performClick();
		waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void redDotsShowAndClearWhenTheModuleOpens() throws Exception {
		loginAs("laoshi1");
		// Setting the push alias for the logged-in user lets the pushes sent below reach this app.
		MessageWKService.getMessageUtils(RuntimeEnvironment.getApplication()).setAlias(RuntimeEnvironment.getApplication());
		Activity main = Robolectric.buildActivity(MainActivityT17.class).setup().get();
		GridView menu = (GridView) tab(main, Fragment1t17.class).findViewById(R.id.menuGridView);
		ListView activities = ((PullToRefreshListView) tab(main, Fragment3a17.class).findViewById(R.id.listView)).getRefreshableView();
		// The activity list must have loaded its four entries before the dots are checked against
		// row 2.
		waitFor(() -> activities.getAdapter() != null && activities.getAdapter().getCount() == 4);
		// new dots, fetched at once when a push message arrives (else with the next three-minute ask);
		// a screen of an earlier test may ask first and take them, so they are sent again then
		for (int i = 0; i < 5 && new Select().from(RedPointBean.class).where("modelCode = ? and modelId = ?", 2004, "901").count() == 0; i++) {
			backend.store.insert("red_dot", new JSONObject().put("usr_id", "1002").put("code", "2002").put("key", "leave_record_id").put("value", "5002"));
			backend.store.insert("red_dot", new JSONObject().put("usr_id", "1002").put("code", "2004").put("key", "activity_id").put("value", "901"));
			MiPushServer.sendToAlias(RuntimeEnvironment.getApplication(), "1002", "103", "新的校内OA");
			for (int t = 0; t < 20 && new Select().from(RedPointBean.class).where("modelCode = ? and modelId = ?", 2004, "901").count() == 0; t++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
		// One fetched dot set must light the tab dot btn3dot and the dot of menu item 4 together.
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn3dot).getVisibility());
		assertTrue(((F1sGridMenuBean) menu.getAdapter().getItem(4)).isShowDot());
		// Opening menu item 4 clears that item's dot at once, without any wait.
		menu.performItemClick(null, 4, 4);
		assertTrue(!((F1sGridMenuBean) menu.getAdapter().getItem(4)).isShowDot());
		View row = activities.getAdapter().getView(2, null, activities);
		assertEquals(View.VISIBLE, row.findViewById(R.id.dot).getVisibility());
		// Opening activity row 2 must remove its 2004/901 dot from the local table.
		activities.performItemClick(null, 2, 2);
		assertEquals(0, new Select().from(RedPointBean.class).where("modelCode = ? and modelId = ?", 2004, "901").count());
	}

	@Test
	public void pushMessageShowsANotification() throws Exception {
		login("jiazhang1");
		Application app = RuntimeEnvironment.getApplication();
		// sendToAlias returns true when the alias belongs to the logged-in user and false for an
		// alias of another user, as the last assertion checks.
		assertTrue(MiPushServer.sendToAlias(app, "1004", "101", "张小明的请假已批准"));
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// The notification's sound must be an android.resource Uri of the app's package, compared
		// as a whole string.
		assertEquals("android.resource://com.example.wkevolve.act/2131034117", n.sound.toString());
		// A 101 push is expected to set the qingjia config flag to 1 and to broadcast
		// tw.WKEvolve.receive.qingjia, so screens listening for it can refresh.
		assertEquals("1", ConfigApp.getConfig().getString("qingjia", "0"));
		boolean broadcast = false;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			broadcast |= "tw.WKEvolve.receive.qingjia".equals(i.getAction());
		}
		assertTrue(broadcast);
		assertTrue(!MiPushServer.sendToAlias(app, "1005", "101", "别人的消息"));
	}

	/** Puts a picture of the QR code where the scanner's camera looks. */
	static void showQrCode(String text) throws Exception {
		// The encoder fills a 200 by 200 matrix. Set bits are drawn black (0) and clear bits white
		// (0xffffff), and the image is written as PNG to CaptureActivity.FRAME on external
		// storage.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
			}
		}
		javax.imageio.ImageIO.write(img, "png", new File(android.os.Environment.getExternalStorageDirectory(), CaptureActivity.FRAME));
	}

	/** Scans the code with the screen's scanner and hands the answer back. */
	static void scan(Activity main, Runnable open, String code) throws Exception {
		showQrCode(code);
		open.run();
		// The scanner is built from the intent that the caller started for result, and its result
		// code and intent are passed straight back to main.
		Intent toScan = shadowOf(main).getNextStartedActivityForResult().intent;
		Activity scanner = Robolectric.buildActivity(CaptureActivity.class, toScan).setup().get();
		shadowOf(main).receiveResult(toScan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
	}

	@Test
	public void qrCheckIn() throws Exception {
		Activity main = login("jiazhang1");
		GridView menu = (GridView) tab(main, Fragment1s17.class).findViewById(R.id.menuGridView);
		// Menu item 10 opens the scanner, and a valid school code must give the success dialog.
		scan(main, () -> menu.performItemClick(null, 10, 10), "WK-SCHOOL-1");
		waitFor(() -> dialog("考勤成功") != null);
		// The user's newest punch row, the last one found, must carry remark 7.
		assertEquals("7", backend.store.find("punch", "prd_user_id", "1004").get(backend.store.find("punch", "prd_user_id", "1004").size() - 1).optString("prd_remark"));
		Activity teacher = login("laoshi1");
		// The teacher scans from the me tab's scanRel row, and a foreign code must give the
		// invalid-code dialog.
		scan(teacher, () -> tab(teacher, Fragment4t17.class).findViewById(R.id.scanRel).performClick(), "OTHER-CODE");
		waitFor(() -> dialog("无效的考勤二维码") != null);
	}

	@Test
	public void partnerSignOn() throws Exception {
		// A user name and an app_token in the intent sign in without the login form. A known token
		// leads on to the main screen with the child and class shown.
		Activity reg = Robolectric.buildActivity(LoginRegActivity.class, new Intent().putExtra("user", "xxt_zhang")
				.putExtra("app_token", "XXT-TOKEN-1")).setup().get();
		waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);
		Activity main = follow(reg);
		waitFor(() -> texts(main).contains("张小明|大一班"));
		Activity refused = Robolectric.buildActivity(LoginRegActivity.class, new Intent().putExtra("user", "xxt_zhang")
				.putExtra("app_token", "WRONG")).setup().get();
		// A wrong token leads to a screen whose messageTv says the user is not known to the
		// platform.
		waitFor(() -> shadowOf(refused).peekNextStartedActivity() != null);
		Activity back = follow(refused);
		assertEquals("您不是本平台的合法用户，请联系学校开通", text(back.getWindow().getDecorView(), R.id.messageTv));
		// the class lookup is refused: its message shows, and the login can be tried again
		backend.on("com.api.v1.class.find", call -> {
			throw new ApiError("2", "班级不存在");
		});
		Activity noClass = Robolectric.buildActivity(LoginRegActivity.class, new Intent().putExtra("user", "xxt_zhang")
				.putExtra("app_token", "XXT-TOKEN-1")).setup().get();
		waitFor(() -> "班级不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(noClass.findViewById(R.id.loginBtn).isEnabled());
	}

	/** Drags the list up from its end, as a finger asking for the next page. */
	static void pullUp(PullToRefreshListView refresh) {
		ListView list = refresh.getRefreshableView();
		// Twenty scrolls of one list height each make sure the list rests at its end before the
		// drag.
		for (int i = 0; i < 20; i++) {
			list.scrollListBy(list.getHeight());
		}
		// The gesture goes down at y 300 and moves to 250 through onInterceptTouchEvent, which
		// starts the drag. It then moves to 240 and 0 through onTouchEvent and lifts at 0, a 300
		// px pull up.
		long t = android.os.SystemClock.uptimeMillis();
		refresh.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		refresh.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 250, 0));
		for (int y : new int[] { 240, 0 }) {
			refresh.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		refresh.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 0, 0));
	}

	@Test
	public void activitiesListPagedAndBanner() throws Exception {
		// Ten added activities, 950 to 959, fill the first page to 12 rows, and one pull-up must
		// bring the count to 14.
		for (int i = 0; i < 10; i++) {
			backend.store.insert("activity", new JSONObject().put("avy_id", "95" + i).put("avy_name", "活动" + i)
					.put("avy_href_content", "http://activity.example/95" + i + ".html").put("avy_share", "1"));
		}
		Activity main = login("jiazhang1");
		PullToRefreshListView refresh = (PullToRefreshListView) tab(main, Fragment3a17.class).findViewById(R.id.listView);
		ListView list = refresh.getRefreshableView();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 12);
		pullUp(refresh);
		waitFor(() -> list.getAdapter().getCount() == 14);
		assertTrue(texts(list).contains("亲子运动会"));
		// Row 12 is on the second page and must open the seeded activity 901, with its URL, title
		// and share flag passed as extras.
		list.performItemClick(null, 12, 12);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals("http://activity.example/901.html", detail.getStringExtra("url"));
		assertEquals("亲子运动会", detail.getStringExtra("title"));
		// The URL is actually fetched, and its page must contain the activity's title.
		assertTrue(new String(new URL(detail.getStringExtra("url")).openStream().readAllBytes(), "UTF-8").contains("亲子运动会"));
		assertTrue(detail.getBooleanExtra("isShare", false));
		// The home tab's banner becomes visible once loaded and must open the same activity page.
		View banner = tab(main, Fragment1s17.class).findViewById(R.id.animImg);
		waitFor(() -> banner.getVisibility() == View.VISIBLE);
		banner.performClick();
		assertEquals("http://activity.example/901.html", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
	}
}
