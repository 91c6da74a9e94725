/*
 * Covers the app's start: the first-run guide, the splash that logs in again with stored
 * credentials, login per role on the guest screen, and what each role's home tab opens. The static
 * helpers are also used by ShopJobsTest: login drives the guest screen and returns the main
 * screen, tab finds a home fragment's view, after turns one tap into the simple name of the
 * started screen or the latest toast, and texts flattens a view tree into a '|' separated string
 * that assertions search. Under Robolectric a started screen is only recorded, so follow builds it
 * from its intent.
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
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.code.check.mode.LoginMode;
import com.example.wk.activeandroid.query.Select;
import com.example.wk.bean.MenuBean;
import com.example.wk.activity.EditActivity;
import com.example.wk.activity.GuideActivity;
import com.example.wk.activity.MainActivityS17;
import com.example.wk.fragment.newf.Fragment1h17;
import com.example.wk.fragment.newf.Fragment1s17;
import com.example.wk.fragment.newf.Fragment1t17;
import com.example.wk.application.AppApplication;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.MD5Util;
import com.example.wkevolve.act.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.backend.ApiError;

public class StartJobsTest extends AppTest {

	/** Every text that the view shows, the rows of its lists included. */
	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		// An invisible or gone view adds nothing, its children included.
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			// Each TextView adds its text and a '|', so an empty one adds just '|': the
			// headmaster's home reads "王园长||阳光幼儿园".
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) v;
			// An adapter view's rows are built fresh from the adapter with getView, so rows not
			// laid out yet are included; its present children are not walked, which would count
			// them twice.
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

	static String texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** Forgets the screens started so far. */
	static void clearStarted() {
		// The empty body drains the queue: each call removes one recorded start until none is
		// left.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	/** Opens the screen that the activity started last. */
	static Activity follow(Activity from) throws Exception {
		// Throws a NullPointerException when nothing was started; the class named in the intent
		// must be an Activity.
		Intent next = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
	}

	/** Logs in on the guest screen as the app does, and opens the main screen that login starts. */
	static Activity login(String account) throws Exception {
		// Clearing recorded starts and all stored preferences first keeps an earlier account or
		// stored login from interfering, so follow opens the main screen of this login.
		clearStarted();
		ConfigApp.clearSharePreferences();
		Activity guest = Robolectric.buildActivity(MainActivityS17.class).setup().get();
		((TextView) guest.findViewById(R.id.uname)).setText(account);
		((TextView) guest.findViewById(R.id.upassword)).setText("123456");
		guest.findViewById(R.id.loginin).performClick();
		waitFor(() -> shadowOf(guest).peekNextStartedActivity() != null);
		Activity main = follow(guest);
		// Waits until the main screen shows its home tab text, not just until it is built.
		waitFor(() -> texts(main).contains("首页"));
		return main;
	}

	/** The view of the main screen's tab. */
	static View tab(Activity main, Class<? extends Fragment> tab) {
		// Returns the view of the first fragment of the given class, and fails rather than return
		// null when there is none.
		for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
			if (tab.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError("no tab " + tab);
	}

	/** What a tap does: the screen it starts, or the toast it shows. */
	static String after(Activity main, Runnable tap) {
		// Clears earlier starts and toasts so only what this tap caused is read.
		clearStarted();
		ShadowToast.reset();
		tap.run();
		// Runs what the tap posted to the main looper before reading.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(main).getNextStartedActivity();
		if (next != null) {
			// Strips everything up to the last dot: ".activity.PayActivity" gives "PayActivity".
			// Without a start the latest toast is returned, or null when the tap showed none.
			return next.getComponent().getShortClassName().replaceAll(".*\\.", "");
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps every grid icon of the home tab, then each card, and checks what each opens. */
	static void tapsOpen(Activity main, Class<? extends Fragment> home, String[] grid, int[] cards, String[] opened)
			throws Exception {
		View view = tab(main, home);
		GridView menu = (GridView) view.findViewById(R.id.menuGridView);
		// Tapping starts only once the grid holds 12 items and menu rows are stored locally, so
		// each position maps to its module.
		waitFor(() -> menu.getCount() == 12 && new Select().from(MenuBean.class).count() > 0);
		// Half a second of real time and an idle let background work finish and run what it posted
		// before the first tap.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < grid.length; i++) {
			final int pos = i;
			// Grid position i must open grid[i]; the item id passed is the position itself.
			assertEquals("grid " + i, grid[i], after(main, () -> menu.performItemClick(null, pos, pos)));
		}
		for (int i = 0; i < cards.length; i++) {
			// cards and opened are paired by index, so opened needs at least as many names as
			// cards.
			final View card = view.findViewById(cards[i]);
			assertEquals(opened[i], after(main, () -> card.performClick()));
		}
	}

	/** The last dialog shown with this title (or this message), or null. */
	static AlertDialog dialog(String text) {
		AlertDialog found = null;
		// Searches every dialog shown, not only the latest, and keeps the last match;
		// String.valueOf turns a missing title into "null", so such a dialog matches only by its
		// message.
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && (text.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))
					|| text.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))) {
				found = (AlertDialog) d;
			}
		}
		return found;
	}

	@Test
	public void firstRunShowsTheGuideThenGuestMode() throws Exception {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		// Page index 2 is where the image that ends the guide is found.
		pager.setCurrentItem(2);
		waitFor(() -> pager.findViewById(R.id.img) != null);
		pager.findViewById(R.id.img).performClick();
		// Advances the looper's clock three seconds so the delayed work posted after the tap runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Activity main = follow(guide);
		assertTrue(main instanceof MainActivityS17);
		assertTrue(texts(main).contains("忘记密码"));
	}

	@Test
	public void laterRunLogsInAgainOrFallsBackToGuest() throws Exception {
		// Marks the guide as seen and stores the teacher's login, password as MD5, as a later run
		// would find them.
		AppApplication.getIns().getSharedPreferences("first_pref", 0).edit().putBoolean("isFirstIn", false).commit();
		ConfigApp.getConfig().edit().putString("userName", "laoshi1").putString("passWord", MD5Util.toMD5("123456")).commit();
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		assertTrue(guide.findViewById(R.id.imgWelcom) != null);
		// Three seconds of looper time run out the splash delay, after which the stored login is
		// sent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitFor(() -> shadowOf(guide).peekNextStartedActivity() != null);
		Activity main = follow(guide);
		waitFor(() -> texts(main).contains("李老师|大一班|阳光幼儿园"));
		assertEquals("com.example.wk.activity.MainActivityT17", main.getClass().getName());
		assertEquals("李老师", LoginMode.getIns().getUserBean().getUsr_name());

		// A stored password that no longer matches sends the app to the guest screen with a toast
		// and leaves no user id stored.
		ConfigApp.getConfig().edit().putString("userName", "laoshi1").putString("passWord", MD5Util.toMD5("654321")).commit();
		GuideActivity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		assertTrue(follow(again) instanceof MainActivityS17);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("", ConfigApp.getConfig().getString("Id", ""));
	}

	@Test
	public void leavingTheSplashBeforeItEndsOpensNoScreen() throws Exception {
		AppApplication.getIns().getSharedPreferences("first_pref", 0).edit().putBoolean("isFirstIn", false).commit();
		ActivityController<GuideActivity> splash = Robolectric.buildActivity(GuideActivity.class).setup();
		// Leaving and destroying the splash before its three seconds pass must cancel the start
		// the delay would run.
		splash.get().onBackPressed();
		splash.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	public void loginPerRoleAndItsRefusals() throws Exception {
		// login clears preferences each time, so the three roles log in one after another on fresh
		// guest screens.
		assertTrue(texts(login("yuanzhang")).contains("王园长||阳光幼儿园"));
		assertTrue(texts(login("laoshi1")).contains("李老师|大一班|阳光幼儿园"));
		assertTrue(texts(login("jiazhang1")).contains("张小明|大一班|阳光幼儿园"));
		ConfigApp.clearSharePreferences();
		Activity guest = Robolectric.buildActivity(MainActivityS17.class).setup().get();
		// Both fields empty: refused by a toast.
		guest.findViewById(R.id.loginin).performClick();
		assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		((TextView) guest.findViewById(R.id.uname)).setText("jiazhang1");
		guest.findViewById(R.id.loginin).performClick();
		// refused on the spot: no login goes out, so no answer of the server follows the toast
		waitFor(() -> HttpUtil.progressDialog == null);
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
		((TextView) guest.findViewById(R.id.upassword)).setText("111111");
		guest.findViewById(R.id.loginin).performClick();
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// the class lookup after the login is refused: its message shows
		backend.on("com.api.v1.class.find", call -> {
			throw new ApiError("2", "班级不存在");
		});
		((TextView) guest.findViewById(R.id.upassword)).setText("123456");
		guest.findViewById(R.id.loginin).performClick();
		waitFor(() -> "班级不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aGuestScreenTurnedBeforeLoginOpensTheParentHome() throws Exception {
		ConfigApp.clearSharePreferences();
		// recreate() rebuilds the guest screen as a configuration change does, before any login;
		// login must still open the parent home.
		Activity guest = Robolectric.buildActivity(MainActivityS17.class).setup().recreate().get();
		((TextView) guest.findViewById(R.id.uname)).setText("jiazhang1");
		((TextView) guest.findViewById(R.id.upassword)).setText("123456");
		guest.findViewById(R.id.loginin).performClick();
		waitFor(() -> shadowOf(guest).peekNextStartedActivity() != null);
		Activity main = follow(guest);
		waitFor(() -> texts(main).contains("张小明|大一班|阳光幼儿园"));
	}

	@Test
	public void parentHomeOpensItsModules() throws Exception {
		Activity main = login("jiazhang1");
		tapsOpen(main, Fragment1s17.class, new String[] { "CommunicatActivity", "DishNewActivity", "CourseNewActivity",
				"LeaveMainActivity", "DiscussMainActivity", "SchoolIntroductionActivity", "LeftAcitivity1", "LeftAcitivity2",
				"LeftAcitivity3", "SystemNoticeMainActivity", "CaptureActivity", "ReceiveMainActivity2" },
				new int[] { R.id.classPhotoLin, R.id.weiketangLin, R.id.onlineketang, R.id.videoLin, R.id.attendLin, R.id.noticeRel },
				new String[] { "ClassPhotoActivity", "WeiKeTangMainActivity", "OnlineActivity", "CameraActivity",
						"AttendanceNewActivity", "ClassNoticeMainActivity" });
		// growInnerLin gets its entries after data arrives, hence the wait for a first child.
		ViewGroup terms = (ViewGroup) tab(main, Fragment1s17.class).findViewById(R.id.growInnerLin);
		waitFor(() -> terms.getChildCount() > 0);
		// Drops starts from tapsOpen so the start read next is the one from this tap.
		clearStarted();
		terms.getChildAt(0).performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals("com.example.wk.activity.ChengzhangPagerActivity4",
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void teacherHomeOpensItsModules() throws Exception {
		Activity main = login("laoshi1");
		tapsOpen(main, Fragment1t17.class, new String[] { "AttendanceListActivity2", "OAForTeacherMainActivity",
				"PhoneListNewActivity", "DishNewActivity", "LeaveManageActivity", "CourseNewActivity", "DiscussMainActivity",
				"SchoolIntroductionActivity", "LeftAcitivity1", "LeftAcitivity2", "LeftAcitivity3", "ReceiveMainActivity" },
				new int[] { R.id.noticeLin, R.id.classPhotoLin, R.id.weiketangLin, R.id.onlineketang, R.id.videoLin,
						R.id.growthLin, R.id.communicateLin, R.id.jifenTv, R.id.r_check },
				new String[] { "ClassNoticeMainActivity", "ClassPhotoActivity", "WeiKeTangMainActivity", "OnlineActivity",
						"CameraActivity", "StudentListActivity", "CommunicatActivity", "ScoreMainActivity",
						"CheckManageActivity" });
	}

	@Test
	public void headmasterHomeOpensItsModulesAndSwitchesSchool() throws Exception {
		Activity main = login("yuanzhang");
		tapsOpen(main, Fragment1h17.class, new String[] { "DishNewActivity", "ClassHeadChooseActivity", "DiscussMainActivity",
				"PhoneListNewActivity", "AttendanceListActivity2", "HeadAttendanceTeacherAcitivity", "ClassNoticeMainActivity",
				"SchoolIntroductionActivity", "LeftAcitivity1", "LeftAcitivity2", "LeftAcitivity3", "SystemNoticeMainActivity" },
				new int[] { R.id.noticeLin, R.id.oaLin, R.id.classPhotoLin, R.id.weiketangLin, R.id.onlineketang, R.id.videoLin,
						R.id.growthLin, R.id.r_kaoqins, R.id.r_kqt, R.id.jifenTv, R.id.r_check },
				new String[] { "OAHeadMainActivity", "OAHeadMainActivity", "HeadClassPhotoActivity", "WeiKeTangHeadActivity",
						"OnlineActivity", "CameraActivity", "ClassHeadChooseActivity", "XSTJActivity", "LsTJActivity",
						"ScoreMainActivity", "HuiZongActivity" });
		tab(main, Fragment1h17.class).findViewById(R.id.schoolNameTv).performClick();
		// The school list is taken as the first child of the latest dialog's content view;
		// position 1 is the second school.
		ListView schools = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
		schools.performItemClick(null, 1, 1);
		waitFor(() -> texts(tab(main, Fragment1h17.class)).contains("彩虹幼儿园"));
		View card = tab(main, Fragment1h17.class).findViewById(R.id.weiketangLin);
		// After the switch the card is gone, and a tap on it toasts instead of opening a screen,
		// as grid item 1 does.
		waitFor(() -> card.getVisibility() == View.GONE);
		assertEquals("此功能未开放", after(main, () -> card.performClick()));
		GridView menu = (GridView) tab(main, Fragment1h17.class).findViewById(R.id.menuGridView);
		assertEquals("此功能未激活", after(main, () -> menu.performItemClick(null, 1, 1)));
	}

	@Test
	public void homesShowAClassAlbumOfMoreThanFourPhotos() throws Exception {
		for (int i = 0; i < 4; i++) {
			backend.store.insert("class_photo", new JSONObject().put("cpo_id", "519" + i).put("cpo_album_id", "5001")
					.put("cpo_photo", "http://photo-server.example/files/album1.jpg"));
		}
		Activity parent = login("jiazhang1");
		waitFor(() -> texts(tab(parent, Fragment1s17.class)).contains("春游"));
		Activity teacher = login("laoshi1");
		waitFor(() -> texts(tab(teacher, Fragment1t17.class)).contains("春游"));
		Activity headmaster = login("yuanzhang");
		waitFor(() -> texts(tab(headmaster, Fragment1h17.class)).contains("春游"));
	}

	@Test
	public void parentMorningCheckAndItsOneTapNormal() throws Exception {
		Activity main = login("jiazhang1");
		View home = tab(main, Fragment1s17.class);
		// The morning check control is waited for until visible; tapping it records a normal
		// result, "0" in mrd_result for user 1004.
		waitFor(() -> home.findViewById(R.id.t_control).getVisibility() == View.VISIBLE);
		home.findViewById(R.id.t_control).performClick();
		waitFor(() -> "已检正常".equals(((TextView) home.findViewById(R.id.t_type)).getText().toString()));
		assertEquals("0", backend.store.one("mckrecord", "usr_id", "1004").optString("mrd_result"));
		home.findViewById(R.id.r_check).performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent check = shadowOf(main).getNextStartedActivity();
		// The check screen gets the parent's user id and role 3.
		assertEquals("com.code.check.CheckMainActivity", check.getComponent().getClassName());
		assertEquals("1004", check.getStringExtra("usr_id"));
		assertEquals(3, check.getIntExtra("role", 0));
	}

	@Test
	public void forcedPasswordChangeAndFeeReminder() throws Exception {
		// Setting zero_check to "1" on the teacher's user record makes login show the password
		// change dialog.
		backend.store.one("user", "uac_accname", "laoshi1").put("zero_check", "1");
		Activity teacher = login("laoshi1");
		dialog("修改密码提示").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The empty tap only reads what the dialog button already started.
		assertEquals("NewPassActivityNew", after(teacher, () -> { }));

		Activity parent = login("jiazhang1");
		// The fee dialog appears some time after login, so it is waited for.
		waitFor(() -> dialog("付费提醒") != null);
		dialog("付费提醒").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("PayActivity", after(parent, () -> { }));
	}

	@Test
	public void backOnTheMainScreenClosesTheApp() throws Exception {
		Activity main = login("laoshi1");
		// A second screen is opened over the main one; back on the main screen must finish both.
		Activity settings = Robolectric.setupActivity(EditActivity.class);
		main.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		assertTrue(settings.isFinishing());
	}
}
