/*
 * Drives the growth-book screens end to end under Robolectric against a stub backend, as a
 * teacher, a headmaster or a parent. A user logs in and reaches a child's book, either through the
 * class list or, for a parent, by putting a chosen term into MainLogic. The test then pages
 * through the book with the menu, the arrow button or a border swipe, and opens editors from its
 * pages. The edit and closed helpers share the opened map: each started-for-result request is kept
 * until its editor finishes, then its result goes back to the screen that asked, and the test
 * waits for the page to show the new text. Assertions read visible text by walking views and
 * adapter rows, and check saved values directly in backend.store.
 */
package com.example.wk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.wk.activity.ChengzhangBirthEditActivity;
import com.example.wk.activity.ChengzhangContentEditActivity;
import com.example.wk.activity.ChengzhangFamilyEditActivity;
import com.example.wk.activity.ChengzhangGraduationEditActivity;
import com.example.wk.activity.ChengzhangHolidayEditActivity;
import com.example.wk.activity.ChengzhangItemEditActivity2;
import com.example.wk.activity.ChengzhangItemEditActivity3;
import com.example.wk.activity.ChengzhangItemEditActivityNew;
import com.example.wk.activity.ChengzhangItemEditActivityNew3;
import com.example.wk.activity.ChengzhangMeEditActivity;
import com.example.wk.activity.ChengzhangPagerActivity4;
import com.example.wk.activity.ChengzhangPhotoEditActivity;
import com.example.wk.activity.ChengzhangPingyuEditActivity;
import com.example.wk.activity.ModifyAtHomeActivity;
import com.example.wk.activity.ModifyAtSchoolActivity;
import com.example.wk.activity.ModifyAtSchoolActivityNew;
import com.example.wk.activity.ModifyChengzhangContentActivity;
import com.example.wk.activity.ModifyGoalActivity;
import com.example.wk.activity.StudentListActivity;
import com.example.wk.activity.TestPicActivity;
import com.example.wk.bean.ChengZhangTermBean;
import com.example.wk.bean.ChengzhangMenuBean2;
import com.example.wk.bean.ClassInfo;
import com.example.wk.bean.GrowthAtHomeInfo;
import com.example.wk.bean.GrowthAtSchoolInfo;
import com.example.wk.bean.Schools;
import com.example.wk.imgpicker.Bimp;
import com.example.wk.logic.MainLogic;
import com.example.wkevolve.act.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stub.backend.Backend;

/**
 * Store changes made before a screen is built are what that screen loads.
 * savingAfterTheTermHasEndedShowsTheServersMessage instead changes the term after its editor is
 * open, so only the save meets the ended term.
 */
public class GrowthJobsTest extends AppTest {

	/** The teacher's class list in growth mode (Fragment1t17's growth entry), loaded. */
	private StudentListActivity studentList() throws Exception {
		// The isChengzhang=true extra is what puts the list in growth mode for this role.
		loginAs("laoshi1");
		final StudentListActivity a = Robolectric.buildActivity(StudentListActivity.class,
				new Intent().putExtra("isChengzhang", true)).setup().get();
		final ListView list = a.findViewById(R.id.listview);
		// Both conditions must hold, so callers get a list whose current term title has arrived,
		// not just its students.
		waitFor(() -> list.getAdapter() != null && text(a, R.id.wk).startsWith("2026"));
		return a;
	}

	/** Taps a student and opens the book that the list starts. */
	private ChengzhangPagerActivity4 openBook(Activity list, int position) throws Exception {
		((ListView) list.findViewById(R.id.listview)).performItemClick(null, position, 0);
		// The item click only records the started intent and Robolectric does not launch it. The
		// helper waits for that intent and builds the pager from it.
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		final ChengzhangPagerActivity4 book = Robolectric.buildActivity(ChengzhangPagerActivity4.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		// Returns only once the book's menu adapter has entries, so menu() and pageTo() work right
		// away.
		waitFor(() -> ((ListView) book.findViewById(R.id.listView)).getAdapter().getCount() > 0);
		return book;
	}

	/**
	 * Casts to TextView, so the id must name a text view (an EditText works too).
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Every text a view shows, list and grid rows included. */
	private static String texts(View v) {
		// Each TextView adds its text followed by '|', so two rows reading A and B give "A|B|".
		// Callers include the separators when order matters.
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('|');
		}
		// An AdapterView with no adapter falls through to the ViewGroup branch and has its
		// children walked instead.
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) v;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				// Rows are built fresh with a null convertView, so the result follows the
				// adapter's data, including rows not laid out on screen.
				sb.append(texts(list.getAdapter().getView(i, null, list)));
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** What the book's page on screen shows. */
	private static String page(ChengzhangPagerActivity4 book) {
		View v = book.getSupportFragmentManager().findFragmentById(R.id.fragment).getView();
		// Before the fragment has a view this gives "", so a waitFor on page() keeps polling
		// instead of failing.
		return v == null ? "" : texts(v);
	}

	private static void waitForPage(final ChengzhangPagerActivity4 book, final String text) throws Exception {
		// Uses contains, not equals, so any piece of the page text is enough.
		waitFor(() -> page(book).contains(text));
	}

	/** The titles of the book's page menu. */
	private static List<String> menu(ChengzhangPagerActivity4 book) {
		ListView menu = book.findViewById(R.id.listView);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			// Every adapter item must be a ChengzhangMenuBean2 or the cast fails; the titles come
			// back in menu order.
			titles.add(((ChengzhangMenuBean2) menu.getAdapter().getItem(i)).getTv());
		}
		return titles;
	}

	/** Opens the page with the menu (its first entry of that title). */
	private static void pageTo(ChengzhangPagerActivity4 book, String title) {
		// bt3 is clicked before the row. indexOf gives the first matching title and -1 when
		// absent, so the title must match the menu exactly.
		book.findViewById(R.id.bt3).performClick();
		((ListView) book.findViewById(R.id.listView)).performItemClick(null, menu(book).indexOf(title), 0);
		// Advancing 300 ms lets delayed main-looper work from the page switch run before the
		// caller reads the page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** A swipe of 150 px that starts on the book's left or right border (the page takes taps). */
	private static void swipe(ChengzhangPagerActivity4 book, boolean toNext) {
		View bg = book.findViewById(R.id.bg);
		// The gesture starts 5 px inside a border and moves 150 px inward. With a width of 480, a
		// forward swipe goes 475 → 400 → 325 and a backward one 5 → 80 → 155.
		float x1 = toNext ? bg.getWidth() - 5 : 5;
		float x2 = toNext ? x1 - 150 : x1 + 150;
		// All three events share down time t and are 10 ms apart at y 300, so only x changes
		// across the gesture.
		long t = SystemClock.uptimeMillis();
		// No idle follows the events, so callers use waitForPage for the new page.
		bg.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, 300, 0));
		bg.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, 300, 0));
		bg.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, 300, 0));
	}

	private static void next(ChengzhangPagerActivity4 book) {
		book.findViewById(R.id.btRight).performClick();
		// Only work already queued runs; callers follow with waitForPage for content loaded later.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean editable(ChengzhangPagerActivity4 book) {
		// GONE and INVISIBLE both count as read-only; bt4 is also the button edit(book, …) clicks.
		return book.findViewById(R.id.bt4).getVisibility() == View.VISIBLE;
	}

	/** What Fragment1s17 sets before it opens the parent's book: the chosen term of the class. */
	private void chooseTermAsParent(String gtmId) throws Exception {
		// optString and optInt give "" and 0 for keys the row lacks.
		JSONObject t = backend.store.one("grow_term", "gtm_id", gtmId);
		ChengZhangTermBean term = new ChengZhangTermBean();
		term.sch_id = "1";
		term.gtm_term = t.optString("gtm_term");
		term.gtm_number = t.optInt("gtm_number");
		term.gtm_id = gtmId;
		term.cls_id = t.optString("cls_id");
		term.cls_name = t.optString("cls_name");
		term.year = t.optString("year");
		// "1" gives the first-term label; any other gtm_term, including a missing one, gives the
		// second-term label.
		term.term_content = term.gtm_term.equals("1") ? "第一学期" : "第二学期";
		term.is_now = t.optInt("now_term");
		term.grade_id = t.optString("gtm_grade_id");
		MainLogic.getIns().setChooseTerm(term);
		// Both arrays hold gtm_number null slots: a row with gtm_number 3 gives two arrays of
		// three nulls, and 0 gives empty arrays.
		MainLogic.getIns().setAtHomeList(new GrowthAtHomeInfo[term.gtm_number]);
		MainLogic.getIns().setAtSchoolList(new GrowthAtSchoolInfo[term.gtm_number]);
	}

	/**
	 * The order matters. Login and chosen term are set before the pager is built with an empty
	 * intent, so what the book shows comes from them.
	 */
	private ChengzhangPagerActivity4 parentsBook(String gtmId) throws Exception {
		loginAs("jiazhang1");
		chooseTermAsParent(gtmId);
		final ChengzhangPagerActivity4 book = Robolectric.buildActivity(ChengzhangPagerActivity4.class,
				new Intent()).setup().get();
		waitFor(() -> ((ListView) book.findViewById(R.id.listView)).getAdapter().getCount() > 0);
		return book;
	}

	/**
	 * Maps each editor built by edit to the request that started it, so closed can return the same
	 * request intent. JUnit makes a new test instance per test, so entries do not carry over.
	 */
	private final Map<Activity, IntentForResult> opened = new HashMap<Activity, IntentForResult>();

	/** Taps the button that opens an editor (it must be on screen) and starts the editor as its caller asked. */
	private <T extends Activity> T edit(Activity host, View button, Class<T> screen) {
		// Fails the test at once when the button or any parent is hidden, for example on a
		// read-only page.
		assertTrue(button.isShown());
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// This call takes the request off the queue. If the click started nothing for a result it
		// returns null and request.intent throws.
		IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
		// setup() runs create, start and resume, so the editor loads its data as it would on
		// screen.
		T editor = Robolectric.buildActivity(screen, request.intent).setup().get();
		opened.put(editor, request);
		return editor;
	}

	private <T extends Activity> T edit(ChengzhangPagerActivity4 book, Class<T> screen) {
		return edit(book, book.findViewById(R.id.bt4), screen);
	}

	/** Waits for the editor to close and hands its result back to the screen that opened it. */
	private void closed(Activity host, Activity editor) throws Exception {
		// The editor must have come from edit, or opened.get returns null. It waits for finish(),
		// then delivers the editor's result code and data to host, which Robolectric does not do
		// by itself.
		waitFor(editor::isFinishing);
		shadowOf(host).receiveResult(opened.get(editor).intent, shadowOf(editor).getResultCode(),
				shadowOf(editor).getResultIntent());
	}

	/**
	 * setText fires no key events; the editor sees the text when it reads the field, as on save.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The first view under root that takes clicks and shows the text. */
	private static View tappable(View root, String text) {
		// Depth-first with the parent checked before its children, so a clickable container whose
		// descendants show the text wins over an inner row.
		if (root.hasOnClickListeners() && texts(root).contains(text)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = tappable(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		// Reached when no clickable view under root shows the text. The edit helper then fails on
		// isShown with a NullPointerException.
		return null;
	}

	/** Sets the stars of the rating row that shows the item's name. */
	private static void rate(View root, String item, int stars) {
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				// A RatingBar counts when it is a direct child of a group whose texts, those of
				// its other children included, contain the item. The first such bar in child order
				// gets the stars.
				if (g.getChildAt(i) instanceof RatingBar && texts(g).contains(item)) {
					((RatingBar) g.getChildAt(i)).setRating(stars);
					return;
				}
				// Each non-matching child is searched in turn. The return above only leaves the
				// current level, not the whole search.
				rate(g.getChildAt(i), item, stars);
			}
		}
	}

	private static File picture() throws Exception {
		File f = File.createTempFile("pic", ".jpg");
		// A new TYPE_INT_RGB image is all zero, so this writes a black 40×30 JPEG.
		// teacherFillsInClassPhotosAndTheBirthdayPage expects 40 and 30 back as gmc_width and
		// gmc_height.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f;
	}

	/** In the picture chooser the screen opened, takes "从相册选择" and picks a picture of the phone. */
	private static void pickFromGallery(Activity a) throws Exception {
		// Item 1 is the second row of the latest AlertDialog. The assertion below checks that it
		// started an ACTION_GET_CONTENT request.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// Answers with RESULT_OK and a file URI to a new picture. The 600 ms idle lets the screen
		// handle the picture before the caller types or saves.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	/** In the picture chooser, takes "从相册选择" and picks one picture in the multi-picker. */
	private static void pickInPicker(Activity a) throws Exception {
		// Here the chooser must start TestPicActivity, which is never built.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(TestPicActivity.class.getName(), pick.intent.getComponent().getClassName());
		// The path goes into Bimp.drr before result code 3 with null data is delivered. No idle
		// follows, so callers wait on the grid's row count.
		Bimp.drr.add(picture().getPath());
		shadowOf(a).receiveResult(pick.intent, 3, null);
	}

	/**
	 * Acts on the most recently created dialog, so it must follow right after the action that
	 * shows one.
	 */
	private static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void teacherOpensAChildsBookAndPagesThroughIt() throws Exception {
		StudentListActivity list = studentList();
		// Position 0 opened below is the first of these two rows.
		assertEquals("张小明|刘小红|", texts(list.findViewById(R.id.listview)));
		ChengzhangPagerActivity4 book = openBook(list, 0);
		// The '|' separators make the check fix the order of name, school, grade, class and term.
		assertTrue(page(book).contains("张小明|阳光幼儿园|大班|大一班|2026第一学期|"));
		next(book);
		waitForPage(book, "我的小名:  明明");
		// A swipe from the right border advances like next(); the swipe back returns to the page
		// before.
		swipe(book, true);
		waitForPage(book, "我的爸爸：张大山");
		swipe(book, false);
		waitForPage(book, "我的理想:  当科学家");
		// A menu jump reaches a page wherever the book currently is.
		pageTo(book, "我的老师");
		assertTrue(page(book).contains("李老师"));
		pageTo(book, "第1期 我在学校");
		waitForPage(book, "认识秋天");
		next(book);
		waitForPage(book, "搭积木");
		next(book);
		waitForPage(book, "自己吃饭");
		pageTo(book, "封底");
		// assertEquals rather than contains: the back cover must show that one text and nothing
		// else.
		assertEquals("阳光幼儿园|", page(book));
	}

	@Test
	public void headmasterOpensABookOfTheChosenClass() throws Exception {
		// The current school and class are put in MainLogic before the list is built, instead of
		// coming from the login.
		loginAs("yuanzhang");
		Schools school = new Schools();
		school.setId("1");
		school.setName("阳光幼儿园");
		MainLogic.getIns().setCurSchool(school);
		ClassInfo cls = new ClassInfo();
		cls.setId("111");
		cls.setGrandeName("大班");
		cls.setClassName("大一班");
		MainLogic.getIns().setCurClass(cls);
		final StudentListActivity list = Robolectric.buildActivity(StudentListActivity.class,
				new Intent().putExtra("isChengzhang", true)).setup().get();
		waitFor(() -> text(list, R.id.wk).startsWith("2026"));
		// The class header joins grade and class with no separator.
		assertEquals("大班大一班", text(list, R.id.classname));
		// Position 1 is the second student. The book opens, but bt4 stays hidden for this role.
		ChengzhangPagerActivity4 book = openBook(list, 1);
		assertTrue(page(book).contains("刘小红|阳光幼儿园|"));
		assertFalse(editable(book));
	}

	@Test
	public void parentPagesThroughTheOwnBook() throws Exception {
		// Uses the grow_term row with gtm_id 902, which the teacher tests also show as the current
		// term.
		ChengzhangPagerActivity4 book = parentsBook("902");
		assertTrue(page(book).contains("张小明|阳光幼儿园|"));
		pageTo(book, "我们一家人");
		waitForPage(book, "爸爸妈妈对我的期望:  健康快乐");
		// For the parent, the family page keeps its edit button.
		assertTrue(editable(book));
		pageTo(book, "第1期 我在家里");
		waitForPage(book, "在家读书");
		pageTo(book, "期末总评");
		// The page after the term summary shows values from an earlier term, checked here by two
		// fragments.
		next(book);
		waitForPage(book, "2025下");
		assertTrue(page(book).contains("110"));
		pageTo(book, "假期安排");
		waitForPage(book, "去海边玩|");
		assertTrue(page(book).contains("每天读书半小时"));
	}

	@Test
	public void pagesTheSchoolTurnedOffAreLeftOut() throws Exception {
		// Changes grow_item row 1 before the book loads. The menu then lacks two titles but keeps
		// class activities.
		backend.store.one("grow_item", "gim_id", "1").put("sgi_stt", 1);
		ChengzhangPagerActivity4 book = parentsBook("902");
		List<String> menu = menu(book);
		assertFalse(menu.contains("封面"));
		assertFalse(menu.contains("班级作品"));
		assertTrue(menu.contains("班级活动"));
		// With those pages gone, the first page waited on is the one with the nickname, and next()
		// goes to the family page.
		waitForPage(book, "我的小名:  明明");
		next(book);
		waitForPage(book, "我的爸爸：张大山");
	}

	@Test
	public void aPastTermsBookIsReadOnly() throws Exception {
		StudentListActivity list = studentList();
		// The current-term book is opened first to show the page is editable there.
		ChengzhangPagerActivity4 now = openBook(list, 0);
		pageTo(now, "班级活动");
		assertTrue(editable(now));
		// Clicking wk opens the year and term lists. Term row 0 with btn_sure switches the list to
		// the earlier term shown in wk.
		list.findViewById(R.id.wk).performClick();
		ListView years = list.findViewById(R.id.gradeList);
		assertEquals("2025|2026|", texts(years));
		ListView terms = list.findViewById(R.id.termList);
		terms.performItemClick(null, 0, 0);
		list.findViewById(R.id.btn_sure).performClick();
		assertEquals("2025第二学期", text(list, R.id.wk));
		// The second book comes from the same list after the switch, so it belongs to the earlier
		// term, and bt4 stays hidden on all three pages checked.
		ChengzhangPagerActivity4 past = openBook(list, 0);
		assertTrue(page(past).contains("中班|大一班|2025第二学期|"));
		pageTo(past, "班级活动");
		assertFalse(editable(past));
		pageTo(past, "期末评语");
		assertFalse(editable(past));
		pageTo(past, "期末总评");
		assertFalse(editable(past));
	}

	@Test
	public void aClassWithoutTermsOpensNoBook() throws Exception {
		// laoshi2's class has no terms, so a student tap gives only the toast, and wk keeps its
		// default title.
		loginAs("laoshi2");
		final StudentListActivity list = Robolectric.buildActivity(StudentListActivity.class,
				new Intent().putExtra("isChengzhang", true)).setup().get();
		// the loading dialog stays up until the (empty) term list has come
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		((ListView) list.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		assertEquals("学校未设置本学期期数，请先设置期数再进行操作", ShadowToast.getTextOfLatestToast());
		assertEquals("成长档案", text(list, R.id.wk));
	}

	@Test
	public void teacherFillsInClassPhotosAndTheBirthdayPage() throws Exception {
		ChengzhangPagerActivity4 book = openBook(studentList(), 0);
		pageTo(book, "班级活动");
		// The page shows its photo count. After one photo is added and another deleted it still
		// reads 2 of 50.
		waitForPage(book, "2/50");
		ChengzhangPhotoEditActivity photos = edit(book, ChengzhangPhotoEditActivity.class);
		final GridView grid = photos.findViewById(R.id.gridview);
		grid.performItemClick(null, 0, 0);
		// The pick raises the grid from three rows to four.
		pickInPicker(photos);
		waitFor(() -> grid.getAdapter().getCount() == 4);
		// get(2) is the third grow_class_photo row of class 111, the photo just added.
		JSONObject added = backend.store.find("grow_class_photo", "cls_id", "111").get(2);
		assertEquals("40x30", added.optInt("gmc_width") + "x" + added.optInt("gmc_height"));
		// Tapping row 1 asks for confirmation. After confirm the grid drops to three rows and row
		// 821 is gone from the store.
		grid.performItemClick(null, 1, 1);
		confirm();
		waitFor(() -> grid.getAdapter().getCount() == 3);
		assertEquals(null, backend.store.one("grow_class_photo", "gmc_id", "821"));
		// Back finishes the editor without a save button, and closed still hands its result to the
		// book.
		photos.onBackPressed();
		closed(book, photos);
		waitForPage(book, "2/50");

		pageTo(book, "生日祝福");
		waitForPage(book, "生日快乐，小明！");
		ChengzhangBirthEditActivity birth = edit(book, ChengzhangBirthEditActivity.class);
		final GridView birthGrid = birth.findViewById(R.id.gridview);
		birthGrid.performItemClick(null, 0, 0);
		pickInPicker(birth);
		// After the pick the birthday grid holds three rows; the text and the count then show
		// together on the page.
		waitFor(() -> birthGrid.getAdapter().getCount() == 3);
		type(birth, R.id.et, "祝小明五岁生日快乐");
		birth.findViewById(R.id.rightBtn).performClick();
		closed(book, birth);
		waitForPage(book, "祝小明五岁生日快乐|2/50|");
	}

	@Test
	public void teacherFillsInTheGoalAndPhotosAtSchoolAndRatesEachDomain() throws Exception {
		ChengzhangPagerActivity4 book = openBook(studentList(), 0);
		pageTo(book, "第1期 我在学校");
		waitForPage(book, "认识秋天");
		// The goal editor opens from the first school page; the photos editor opens from the next
		// one.
		ModifyGoalActivity goal = edit(book, ModifyGoalActivity.class);
		type(goal, R.id.et1, "认识落叶");
		goal.findViewById(R.id.rightBtn).performClick();
		closed(book, goal);
		waitForPage(book, "认识落叶");
		next(book);
		waitForPage(book, "搭积木");
		ModifyAtSchoolActivity photos = edit(book, ModifyAtSchoolActivity.class);
		// img2 is the second photo slot. The saved gss_photo_second must begin with Backend.FILES.
		photos.findViewById(R.id.img2).performClick();
		pickFromGallery(photos);
		type(photos, R.id.et2, "做游戏");
		photos.findViewById(R.id.rightBtn).performClick();
		closed(book, photos);
		waitForPage(book, "搭积木|做游戏|");
		JSONObject show = backend.store.one("grow_school_show", "student", "1004", "term_number", "1");
		assertTrue(show.optString("gss_photo_second").startsWith(Backend.FILES));

		next(book);
		waitForPage(book, "自己吃饭");
		// The domain list is itself an editor opened from the book. Each domain row, found with
		// tappable, opens its own editor from that list, so closed returns those results to
		// domains, not to the book.
		ChengzhangItemEditActivity2 domains = edit(book, ChengzhangItemEditActivity2.class);
		waitFor(() -> texts(domains.findViewById(R.id.innerLayout)).contains("学习习惯"));
		for (String[] domain : new String[][] { { "学习习惯", "认真听讲" }, { "生活习惯", "按时午睡" } }) {
			ChengzhangItemEditActivityNew items = edit(domains, tappable(domains.findViewById(R.id.innerLayout), domain[0]),
					ChengzhangItemEditActivityNew.class);
			rate(items.findViewById(R.id.innerLayout), domain[1], 3);
			items.findViewById(R.id.rightBtn).performClick();
			closed(domains, items);
		}
		domains.findViewById(R.id.rightBtn).performClick();
		closed(book, domains);
		waitForPage(book, "认真听讲");
		// The three stars set on screen are read back as star 5 in grow_star rows 843 and 842.
		assertEquals(5, backend.store.one("grow_star", "kind", "school", "gsi_id", "843").optInt("star"));
		assertEquals(5, backend.store.one("grow_star", "kind", "school", "gsi_id", "842").optInt("star"));
	}

	@Test
	public void theSecondPhotoAtSchoolAloneShowsItsOwnRemark() throws Exception {
		// Blanks the first photo and gives the second its own picture, remark and 32×32 size. The
		// page must then show that remark, not the first photo's text.
		backend.store.one("grow_school_show", "student", "1004", "term_number", "1").put("gss_photo_first", "")
				.put("gss_photo_second", Backend.FILES + "school_show_1.jpg").put("gss_photo_second_remark", "做游戏")
				.put("gss_photo_second_width", 32).put("gss_photo_second_height", 32);
		ChengzhangPagerActivity4 book = openBook(studentList(), 0);
		pageTo(book, "第1期 我在学校");
		waitForPage(book, "认识秋天");
		next(book);
		waitForPage(book, "做游戏");
		assertFalse(page(book).contains("搭积木"));
	}

	@Test
	public void teacherWritesTheRecordTheCommentAndTheHolidayAdvice() throws Exception {
		ChengzhangPagerActivity4 book = openBook(studentList(), 0);
		pageTo(book, "第1期 我在学校");
		// each page is let load before the next one replaces it
		for (String shown : new String[] { "认识秋天", "搭积木", "自己吃饭" }) {
			waitForPage(book, shown);
			next(book);
		}
		waitForPage(book, "小明本期进步很大");
		ChengzhangContentEditActivity record = edit(book, ChengzhangContentEditActivity.class);
		// The phrase editor opens from the record editor's replyBtn. The tapped phrase is appended
		// to the existing text with no separator, as the et1 assertion shows.
		final ModifyChengzhangContentActivity phrases = edit(record, record.findViewById(R.id.replyBtn),
				ModifyChengzhangContentActivity.class);
		waitFor(() -> texts(phrases.findViewById(R.id.listView)).contains("上课认真听讲"));
		((ListView) phrases.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		closed(record, phrases);
		assertEquals("小明本期进步很大上课认真听讲", text(record, R.id.et1));
		record.findViewById(R.id.rightBtn).performClick();
		closed(book, record);
		waitForPage(book, "小明本期进步很大上课认真听讲");

		// Comment and holiday advice each follow the same open, type, save, closed sequence from
		// their own menu page.
		pageTo(book, "期末评语");
		waitForPage(book, "小明是个懂事的孩子");
		ChengzhangPingyuEditActivity comment = edit(book, ChengzhangPingyuEditActivity.class);
		type(comment, R.id.et1, "小明乐于助人");
		comment.findViewById(R.id.rightBtn).performClick();
		closed(book, comment);
		waitForPage(book, "小明乐于助人");

		pageTo(book, "假期嘱咐");
		waitForPage(book, "假期注意安全");
		ChengzhangHolidayEditActivity advice = edit(book, ChengzhangHolidayEditActivity.class);
		type(advice, R.id.et1, "按时作息");
		advice.findViewById(R.id.rightBtn).performClick();
		closed(book, advice);
		waitForPage(book, "按时作息");
	}

	@Test
	public void teacherRatesTheTermWithHeightAndWeight() throws Exception {
		ChengzhangPagerActivity4 book = openBook(studentList(), 0);
		pageTo(book, "期末总评");
		waitForPage(book, "健康领域");
		ChengzhangItemEditActivity3 domains = edit(book, ChengzhangItemEditActivity3.class);
		waitFor(() -> texts(domains.findViewById(R.id.innerLayout)).contains("语言领域"));
		// The domain list waits for the language row before opening the health editor, so both
		// rows exist.
		ChengzhangItemEditActivityNew3 health = edit(domains, tappable(domains.findViewById(R.id.innerLayout), "健康领域"),
				ChengzhangItemEditActivityNew3.class);
		// count and count2 take 112 and 19, which the page then shows as "112|19|".
		type(health, R.id.count, "112");
		type(health, R.id.count2, "19");
		rate(health.findViewById(R.id.innerLayout), "身体健康", 3);
		health.findViewById(R.id.rightBtn).performClick();
		closed(domains, health);
		ChengzhangItemEditActivityNew3 language = edit(domains, tappable(domains.findViewById(R.id.innerLayout), "语言领域"),
				ChengzhangItemEditActivityNew3.class);
		rate(language.findViewById(R.id.innerLayout), "表达", 2);
		language.findViewById(R.id.rightBtn).performClick();
		closed(domains, language);
		domains.findViewById(R.id.rightBtn).performClick();
		closed(book, domains);
		waitForPage(book, "112|19|");
		// Three stars on health are read back as 5 in row 861, and two stars on language as 3 in
		// row 863.
		assertEquals(5, backend.store.one("grow_star", "kind", "summary", "gsi_id", "861").optInt("star"));
		assertEquals(3, backend.store.one("grow_star", "kind", "summary", "gsi_id", "863").optInt("star"));
	}

	@Test
	public void teacherAddsAClassHonourAndTheGraduationPhoto() throws Exception {
		ChengzhangPagerActivity4 book = openBook(studentList(), 0);
		pageTo(book, "班级荣誉");
		// The honours editor is opened only after MainLogic holds the growth classes info.
		waitFor(() -> MainLogic.getIns().getGrowthClassesInfo() != null);
		ModifyAtSchoolActivityNew honours = edit(book, ModifyAtSchoolActivityNew.class);
		GridView grid = honours.findViewById(R.id.girdView);
		// getView(0, null, grid) builds the first grid row afresh; its caption and picture are set
		// on that row before saving.
		View add = grid.getAdapter().getView(0, null, grid);
		((EditText) add.findViewById(R.id.et)).setText("画画比赛二等奖");
		add.findViewById(R.id.img).performClick();
		pickFromGallery(honours);
		honours.findViewById(R.id.rightBtn).performClick();
		closed(book, honours);
		waitForPage(book, "画画比赛二等奖");

		pageTo(book, "毕业留影");
		waitForPage(book, "大一班毕业啦");
		ChengzhangGraduationEditActivity graduation = edit(book, ChengzhangGraduationEditActivity.class);
		graduation.findViewById(R.id.img).performClick();
		pickFromGallery(graduation);
		type(graduation, R.id.content, "我们毕业了");
		graduation.findViewById(R.id.rightBtn).performClick();
		closed(book, graduation);
		waitForPage(book, "我们毕业了");
		// After the save, the graduation row of class 111 must point under Backend.FILES.
		assertTrue(backend.store.one("grow_graduation", "cls_id", "111").optString("ggn_url").startsWith(Backend.FILES));
	}

	@Test
	public void parentFillsInAboutMeAndTheFamily() throws Exception {
		ChengzhangPagerActivity4 book = parentsBook("902");
		pageTo(book, "这就是我");
		waitForPage(book, "明明");
		// et2 and et7 feed the nickname and hobby lines, and the chosen photo must be stored under
		// Backend.FILES in grow_me.
		ChengzhangMeEditActivity me = edit(book, ChengzhangMeEditActivity.class);
		me.findViewById(R.id.img).performClick();
		pickFromGallery(me);
		type(me, R.id.et2, "小明明");
		type(me, R.id.et7, "唱歌");
		me.findViewById(R.id.rightBtn).performClick();
		closed(book, me);
		waitForPage(book, "我的小名:  小明明");
		assertTrue(page(book).contains("我的爱好:  唱歌"));
		assertTrue(backend.store.one("grow_me", "student", "1004").optString("gme_photo").startsWith(Backend.FILES));

		pageTo(book, "我们一家人");
		waitForPage(book, "张大山");
		// Only et3 changes; the family page must then show the new mother line.
		ChengzhangFamilyEditActivity family = edit(book, ChengzhangFamilyEditActivity.class);
		type(family, R.id.et3, "李红梅");
		family.findViewById(R.id.rightBtn).performClick();
		closed(book, family);
		waitForPage(book, "我的妈妈：李红梅");
	}

	@Test
	public void parentFillsInTheHomePagesAndTheHolidayPlan() throws Exception {
		ChengzhangPagerActivity4 book = parentsBook("902");
		pageTo(book, "第1期 我在家里");
		waitForPage(book, "在家读书");
		ModifyAtHomeActivity photos = edit(book, ModifyAtHomeActivity.class);
		photos.findViewById(R.id.img2).performClick();
		pickFromGallery(photos);
		type(photos, R.id.et2, "帮妈妈浇花");
		photos.findViewById(R.id.rightBtn).performClick();
		closed(book, photos);
		waitForPage(book, "在家读书|帮妈妈浇花|");

		next(book);
		// On this page the parent's rating editor opens straight from the book, with no domain
		// list in between.
		ChengzhangItemEditActivityNew ratings = edit(book, ChengzhangItemEditActivityNew.class);
		waitFor(() -> texts(ratings.findViewById(R.id.innerLayout)).contains("自己穿衣"));
		rate(ratings.findViewById(R.id.innerLayout), "自己穿衣", 3);
		ratings.findViewById(R.id.rightBtn).performClick();
		closed(book, ratings);
		waitForPage(book, "自己穿衣");

		next(book);
		waitForPage(book, "在家很听话");
		ChengzhangContentEditActivity record = edit(book, ChengzhangContentEditActivity.class);
		type(record, R.id.et1, "在家会收拾玩具");
		record.findViewById(R.id.rightBtn).performClick();
		closed(book, record);
		waitForPage(book, "在家会收拾玩具");

		pageTo(book, "假期安排");
		waitForPage(book, "每天读书半小时");
		// The holiday plan keeps the earlier entry and adds the new one after it.
		ChengzhangHolidayEditActivity plan = edit(book, ChengzhangHolidayEditActivity.class);
		type(plan, R.id.et1, "学游泳");
		plan.findViewById(R.id.rightBtn).performClick();
		closed(book, plan);
		waitForPage(book, "去海边玩|学游泳|");
	}

	@Test
	public void theSecondPhotoAtHomeAloneShowsItsOwnRemark() throws Exception {
		// Same setup as the school test but in grow_family_show. Only the second photo's remark
		// must show.
		backend.store.one("grow_family_show", "student", "1004", "term_number", "1").put("gfs_photo_first", "")
				.put("gfs_photo_second", Backend.FILES + "home_1.jpg").put("gfs_photo_second_remark", "帮妈妈浇花")
				.put("gfs_photo_second_width", 32).put("gfs_photo_second_height", 32);
		ChengzhangPagerActivity4 book = parentsBook("902");
		pageTo(book, "第1期 我在家里");
		waitForPage(book, "帮妈妈浇花");
		assertFalse(page(book).contains("在家读书"));
	}

	@Test
	public void savingAfterTheTermHasEndedShowsTheServersMessage() throws Exception {
		ChengzhangPagerActivity4 book = openBook(studentList(), 0);
		pageTo(book, "期末评语");
		waitForPage(book, "小明是个懂事的孩子");
		final ChengzhangPingyuEditActivity comment = edit(book, ChengzhangPingyuEditActivity.class);
		// The term is marked ended only after the editor is open, so opening still succeeds and
		// only the save meets the ended term.
		backend.store.one("grow_term", "gtm_id", "902").put("now_term", 1);
		type(comment, R.id.et1, "小明乐于助人");
		comment.findViewById(R.id.rightBtn).performClick();
		waitFor(() -> "该学期已结束，不能修改".equals(ShadowToast.getTextOfLatestToast()));
		// On that toast the editor stays open, and the stored comment keeps its old text.
		assertFalse(comment.isFinishing());
		assertEquals("小明是个懂事的孩子", backend.store.one("grow_comment", "student", "1004").optString("gsc_content"));
	}
}
