/*
 * Drives the edutainment tab, its audio player, story reader and favourites screens under
 * Robolectric, and checks what each shows, the toasts it raises, MusicService's state and the rows
 * in the backend store. The helpers load the tab into a bare FragmentActivity and find each type's
 * list among the child fragments. They read whole view trees as one text and feed taps, thumb
 * drags and pull-up gestures as MotionEvents. Time moves only when the main looper is idled, which
 * is how playback positions and delayed work advance. Every test begins from the @Before state of
 * 65-second media and cleared MusicService indices.
 */
package com.example.wk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.wk.activity.RecreationPlayActivity;
import com.example.wk.activity.RecreationStoryActivity;
import com.example.wk.activity.ThumbActivity;
import com.example.wk.application.AppApplication;
import com.example.wk.fragment.RecreationFragment;
import com.example.wk.fragment.newf.Fragment2a17;
import com.example.wk.service.MusicService;
import com.example.wkevolve.act.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

public class RecreationJobsTest extends AppTest {

	/**
	 * Runs before each test, so every data source reports 65000 ms, which the player prints as
	 * 01:05.
	 */
	@Before
	public void audioOfOneMinute() {
		// every audio item of the stand-in plays 65 s; the player service lives as long as the app
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(65000, 100));
		// Clearing the three indices to -1 keeps one test's track from leaking into the next.
		// Later asserts depend on it: index12 must still be -1 after a failed item, and index2
		// must become 2 after a skip.
		MusicService.getIns().index11 = -1;
		MusicService.getIns().index12 = -1;
		MusicService.getIns().index2 = -1;
		MusicService.setNew(true);
	}

	/**
	 * Makes the connectivity service report a connected, available active network of the given
	 * ConnectivityManager type. The favourites test starts on TYPE_MOBILE and switches to
	 * TYPE_WIFI partway through.
	 */
	private static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) AppApplication.getIns().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED));
	}

	/** The edutainment tab as the main screens show it, loaded. */
	private FragmentActivity tab() throws Exception {
		// commitNow attaches Fragment2a17 before the wait starts. The tab counts as loaded once
		// hsv_content holds three children, one per type header.
		loginAs("jiazhang1");
		final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Fragment2a17()).commitNow();
		waitFor(() -> ((ViewGroup) host.findViewById(R.id.hsv_content)).getChildCount() == 3);
		return host;
	}

	/** The list of one type's page (its ecy_code). */
	private static ListView list(FragmentActivity host, int type) {
		// Searches only the child fragments of the first top-level fragment and matches on the
		// "type" argument. A page whose view is not built yet is skipped, so the result stays null
		// until the pager creates that page; rows() counts null as zero.
		for (Fragment f : host.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
			if (f instanceof RecreationFragment && f.getArguments().getInt("type") == type && f.getView() != null) {
				return ((PullToRefreshListView) f.getView().findViewById(R.id.listview)).getRefreshableView();
			}
		}
		return null;
	}

	/**
	 * Counts data rows only. For example, an adapter count of 13 with one header and no footer
	 * gives 12.
	 */
	private static int rows(ListView list) {
		return list == null || list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Every text a view shows, list rows included. */
	private static String texts(View v) {
		// Recursive. Each visible TextView adds its text plus '|', so a title, a subtitle and a
		// count give "A|B|10|".
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ListView && ((ListView) v).getAdapter() != null) {
			ListView list = (ListView) v;
			// Rows are built with adapter.getView and a null convertView rather than read from
			// attached children, so rows scrolled off screen are still included. Header and footer
			// positions are skipped. A ListView with no adapter falls through to the child loop
			// below.
			for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
				sb.append(texts(list.getAdapter().getView(i, null, list)));
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Taps a row (the pull-to-refresh header takes the first list position). */
	private static void tapRow(ListView list, int row) {
		// Adapter position row + 1 is used with id row, so data row 0 is position 1.
		list.performItemClick(null, row + 1, row);
	}

	/**
	 * Starts the screen from the exact Intent the given activity last asked to start, so its
	 * extras carry through. getNextStartedActivity consumes that Intent, so each started call uses
	 * up one.
	 */
	private static <T extends Activity> T started(Activity from, Class<T> screen) {
		return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	/** Scrolls a type's list to its end and pulls the end up (the list loads its next page). */
	private static void pullUp(FragmentActivity host, int type) {
		ListView list = list(host, type);
		// Scrolls one list height at a time until the last position is visible, because only a
		// list already at its end is pulled up.
		while (list.getLastVisiblePosition() < list.getCount() - 1) {
			list.scrollListBy(list.getHeight());
		}
		// The gesture goes to the list's grandparent, the pull-to-refresh container.
		View ptr = (View) list.getParent().getParent();
		long t = SystemClock.uptimeMillis();
		float x = ptr.getWidth() / 2f, y = ptr.getHeight() - 10;
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Thirty moves of 10 px each, 10 ms apart, followed by an up at y - 300, give a 300 px
		// pull over 310 ms.
		for (int i = 1; i <= 30; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y - 10 * i, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 310, MotionEvent.ACTION_UP, x, y - 300, 0));
	}

	private static void seconds(int s) {
		// Runs every main-looper task due within the next s seconds, so progress updates and
		// posted toasts happen as if that much time had passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
	}

	/** Drags the seek bar's thumb to the middle. */
	private static void seekToMiddle(SeekBar bar) {
		long t = SystemClock.uptimeMillis();
		// Down and up 10 ms apart at the horizontal centre. On a 65 s track the middle is about
		// 32.5 s, which is why the later check expects "00:3".
		float x = bar.getWidth() / 2f;
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
	}

	@Test
	public void theTabListsEachTypePageByPage() throws Exception {
		final FragmentActivity host = tab();
		assertEquals("有声读物|睡前故事|儿歌精选|", texts(host.findViewById(R.id.hsv_content)));
		waitFor(() -> rows(list(host, 1)) == 12);
		assertTrue(texts(list(host, 1)).startsWith("小熊过河|小熊过河的故事|10|乌鸦喝水|"));
		pullUp(host, 1);
		waitFor(() -> rows(list(host, 1)) == 13);
		pullUp(host, 1);
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
		((ViewGroup) host.findViewById(R.id.hsv_content)).getChildAt(1).performClick();
		// Tapping the second header selects pager item 1, whose list is type 0. Pager positions
		// therefore do not equal type numbers.
		assertEquals(1, ((ViewPager) host.findViewById(R.id.pager)).getCurrentItem());
		waitFor(() -> texts(list(host, 0)).contains("小猫钓鱼|") && texts(list(host, 0)).contains("小蝌蚪找妈妈|"));
	}

	@Test
	public void anAudioItemPlaysPausesSeeksAndSkips() throws Exception {
		// Wifi is set before the tab loads; the favourites test shows a different path when on
		// mobile.
		network(ConnectivityManager.TYPE_WIFI);
		final FragmentActivity host = tab();
		waitFor(() -> rows(list(host, 1)) == 12);
		tapRow(list(host, 1), 0);
		final RecreationPlayActivity play = started(host, RecreationPlayActivity.class);
		final CheckBox playBtn = play.findViewById(R.id.playBtn);
		waitFor(() -> text(play.getWindow().getDecorView(), R.id.wk).equals("小熊过河"));
		seconds(1);
		assertEquals("01:05", text(play.getWindow().getDecorView(), R.id.totalTime));
		assertTrue(playBtn.isChecked());
		assertEquals("作者：故事姐姐", text(play.getWindow().getDecorView(), R.id.authorTv));
		// nowTime is read three seconds after the first check, and the assert expects 00:03.
		seconds(3);
		assertEquals("00:03", text(play.getWindow().getDecorView(), R.id.nowTime));
		assertTrue(MusicService.isPlaying());
		playBtn.performClick();
		// Idling runs the work the pause click posted before isPlaying is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(MusicService.isPlaying());
		// Per the asserts, seeking while paused leaves the service playing again.
		seekToMiddle((SeekBar) play.findViewById(R.id.bar));
		seconds(1);
		assertTrue(MusicService.isPlaying());
		assertTrue(text(play.getWindow().getDecorView(), R.id.nowTime).startsWith("00:3"));
		play.findViewById(R.id.nextBtn).performClick();
		waitFor(() -> text(play.getWindow().getDecorView(), R.id.wk).equals("乌鸦喝水"));
		// Previous from the second item returns to the first, and previous at the first item only
		// toasts.
		play.findViewById(R.id.prBtn).performClick();
		waitFor(() -> text(play.getWindow().getDecorView(), R.id.wk).equals("小熊过河"));
		play.findViewById(R.id.prBtn).performClick();
		assertEquals("已无上一首", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nextReachesTheLastSong() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		final FragmentActivity host = tab();
		((ViewGroup) host.findViewById(R.id.hsv_content)).getChildAt(2).performClick();
		waitFor(() -> rows(list(host, 3)) == 2);
		tapRow(list(host, 3), 0);
		final RecreationPlayActivity play = started(host, RecreationPlayActivity.class);
		waitFor(() -> text(play.getWindow().getDecorView(), R.id.wk).equals("两只老虎"));
		play.findViewById(R.id.nextBtn).performClick();
		waitFor(() -> text(play.getWindow().getDecorView(), R.id.wk).equals("小星星"));
		play.findViewById(R.id.nextBtn).performClick();
		assertEquals("已无下一首", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aStoryIsReadAndCollected() throws Exception {
		final FragmentActivity host = tab();
		((ViewGroup) host.findViewById(R.id.hsv_content)).getChildAt(1).performClick();
		waitFor(() -> rows(list(host, 0)) == 2);
		// Row 1 of the type 0 list. The reader puts the story body in the WebView through
		// loadDataWithBaseURL, which is what the shadow records.
		tapRow(list(host, 0), 1);
		final RecreationStoryActivity story = started(host, RecreationStoryActivity.class);
		waitFor(() -> text(story.getWindow().getDecorView(), R.id.wk).equals("小蝌蚪找妈妈"));
		WebView page = story.findViewById(R.id.webview);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("小蝌蚪在池塘里找妈妈"));
		story.findViewById(R.id.rightBtn).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// Collecting writes a favourite row for user 1004 and source 3102. A second tap gets the
		// duplicate toast instead.
		assertNotNull(backend.store.one("favorite", "usr_id", "1004", "ufe_source_id", "3102"));
		story.findViewById(R.id.rightBtn).performClick();
		assertEquals("该收藏已存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anItemTakenDownShowsTheServersMessage() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		final FragmentActivity host = tab();
		waitFor(() -> rows(list(host, 1)) == 12);
		// The item is removed only after the list has loaded, so the row is still shown but the
		// player's fetch fails. index12 staying at -1 shows nothing was queued.
		backend.store.remove("edu_item", "etm_id", "3001");
		tapRow(list(host, 1), 0);
		started(host, RecreationPlayActivity.class);
		waitFor(() -> "该内容已下架".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(-1, MusicService.getIns().index12);
	}

	@Test
	public void favouritesArePlayedAfterAskingOffWifiReadAndRemoved() throws Exception {
		// On a mobile network, tapping a favourite opens the play view and an AlertDialog, and
		// nothing plays until the positive button is pressed.
		network(ConnectivityManager.TYPE_MOBILE);
		loginAs("jiazhang1");
		final ThumbActivity thumbs = Robolectric.setupActivity(ThumbActivity.class);
		final View listView = thumbs.findViewById(R.id.thumblistview);
		final ListView list = ((PullToRefreshListView) listView.findViewById(R.id.listview)).getRefreshableView();
		waitFor(() -> rows(list) == 3);
		// Each favourite row shows "type - title", a subtitle and a count.
		assertEquals("有声读物 - 乌鸦喝水|乌鸦喝水的故事|11|睡前故事 - 小猫钓鱼|小猫钓鱼|5|儿歌精选 - 两只老虎|两只老虎|3|",
				texts(list));
		tapRow(list, 0);
		final View playView = thumbs.findViewById(R.id.playview);
		waitFor(() -> text(playView, R.id.wk).equals("乌鸦喝水") && ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertFalse(MusicService.isPlaying());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		seconds(1);
		assertTrue(MusicService.isPlaying());
		assertEquals("01:05", text(playView, R.id.totalTime));
		// Switching to wifi here stops the next skip from asking again.
		network(ConnectivityManager.TYPE_WIFI);
		playView.findViewById(R.id.nextBtn).performClick();
		// Next goes from the first favourite to the third, so the story row in between is passed
		// over, and index2 records position 2.
		waitFor(() -> text(playView, R.id.wk).equals("两只老虎"));
		assertEquals(2, MusicService.getIns().index2);
		playView.findViewById(R.id.leftBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, playView.getVisibility());

		tapRow(list, 1);
		final View storyView = thumbs.findViewById(R.id.storyview);
		waitFor(() -> storyView.getVisibility() == View.VISIBLE && text(storyView, R.id.wk).equals("小猫钓鱼"));
		thumbs.onBackPressed();

		// rightBtn puts the favourites list into edit mode so the rows show delete buttons.
		// Removing favourite 3902 leaves two rows.
		listView.findViewById(R.id.rightBtn).performClick();
		View row = list.getAdapter().getView(2, null, list);
		row.findViewById(R.id.deleteBtn).performClick();
		waitFor(() -> rows(list) == 2);
		assertTrue(backend.store.find("favorite", "ufe_id", "3902").isEmpty());
	}
}
