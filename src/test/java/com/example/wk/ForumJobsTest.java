/*
 * Tests the forum screen, where posts, replies and new posts share one activity, together with the
 * screen listing the user's own posts. The helpers render every row of a list through its adapter
 * and collect the visible texts into one string, find a post's row by its position in MainLogic's
 * discuss list, drive the paging callbacks of the pull-to-refresh list, and fake the microphone
 * and the camera. Each test logs in, waits on those texts or on the backend's store, and then
 * checks the stored rows.
 */
package com.example.wk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wk.activity.DiscussMainActivity;
import com.example.wk.activity.MyDiscussMainActivity;
import com.example.wk.bean.SchoolClassBean;
import com.example.wk.bean.SchoolGradeBean;
import com.example.wk.bean.Schools;
import com.example.wk.imgpicker.Bimp;
import com.example.wk.logic.MainLogic;
import com.example.wkevolve.act.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import stub.backend.Backend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

public class ForumJobsTest extends AppTest {

	/** The list inside one of the screen's views (discuss, commit). */
	static ListView list(Activity a, int view) {
		// The PullToRefreshListView wraps the actual ListView, and that ListView holds the adapter
		// and the rows.
		return ((PullToRefreshListView) a.findViewById(view).findViewById(R.id.listview)).getRefreshableView();
	}

	/** Every visible text of the list's rows. */
	static String texts(ListView list) {
		// Each text ends with '|', so texts of neighbouring views cannot run together into a false
		// match.
		StringBuilder sb = new StringBuilder();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Building each row anew with a null convertView covers rows that are not laid out on
			// screen, and puts the current data into them.
			collect(adapter.getView(i, null, list), sb);
		}
		return sb.toString();
	}

	static void collect(View v, StringBuilder sb) {
		// A hidden or gone view is skipped together with all its children, so texts in a collapsed
		// part never count.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** Taps the row of the post with this id (the list's first row is the pull-to-refresh header). */
	static void openPost(ListView list, String id) {
		// The adapter rows follow the order of MainLogic's discuss list, one row behind because of
		// the header; if several posts share the id, each of them is tapped.
		for (int i = 0; i < MainLogic.getIns().getDiscuss().size(); i++) {
			if (MainLogic.getIns().getDiscuss().get(i).getId().equals(id)) {
				list.performItemClick(null, i + 1, 0);
			}
		}
	}

	static View in(Activity a, int view, int id) {
		return a.findViewById(view).findViewById(id);
	}

	/** Scrolls the view's list to its last row and lets it come to rest there. */
	static void scrollToEnd(Activity a, int view) {
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(view).findViewById(R.id.listview);
		ListView list = ptr.getRefreshableView();
		int count = list.getAdapter().getCount();
		// Reports the first row as visible with every row on screen, then an idle state, the point
		// at which the list asks for its next page.
		ptr.onScroll(list, 0, count, count);
		ptr.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Holds the hold-to-talk button for a bit more than a second, the microphone giving a tone. */
	static void holdToTalk(View button) throws Exception {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				try {
					// At 16000 samples a second of 16-bit audio, 32 bytes last a millisecond, so
					// the read takes about as long as real recording: 3200 bytes sleep 100 ms.
					Thread.sleep(Math.max(1, size / 32));
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
				// The bytes are written little-endian, low byte first; i / 2 is the sample number,
				// giving a 440 Hz tone with peak 8000, and an odd last byte is left unwritten.
				for (int i = offset; i + 1 < offset + size; i += 2) {
					short s = (short) (8000 * Math.sin(i / 2 * 2 * Math.PI * 440 / 16000));
					data[i] = (byte) s;
					data[i + 1] = (byte) (s >> 8);
				}
				return size;
			}
		});
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Holds for 1.2 seconds, over the one second the stored voice length is checked against.
		Thread.sleep(1200);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	/** Adds a photo with the bottom bar's picture button: the camera app answers with a picture. */
	static void takePhoto(Activity a) throws Exception {
		a.findViewById(R.id.rightBottom).performClick();
		// Item 0 of the picture dialog starts the camera for a result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The app chooses where the picture goes, so the test writes a small 40 by 30 PNG to that
		// very path before answering.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		FileOutputStream out = new FileOutputStream(shot);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		// Gives the handling of the picture 600 ms on the main looper before the next step.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	@Test
	public void teacherReadsClassPostsAndReplies() throws Exception {
		loginAs("laoshi1");
		final DiscussMainActivity a = Robolectric.setupActivity(DiscussMainActivity.class);
		waitFor(() -> texts(list(a, R.id.discuss)).contains("今天天气真好"));
		// The post of another class does not show for this teacher.
		assertFalse(texts(list(a, R.id.discuss)).contains("中一班的小朋友们好"));
		openPost(list(a, R.id.discuss), "501");
		waitFor(() -> texts(list(a, R.id.commit)).contains("谢谢老师"));
		assertTrue(texts(list(a, R.id.commit)).contains("是的，适合户外活动"));
		// The stored count reads 4 after the single time the post was opened here.
		assertEquals(4, backend.store.one("forum_post", "fpt_id", "501").optInt("fpt_visit_count"));
	}

	@Test
	public void linkOpensOnePost() throws Exception {
		loginAs("jiazhang1");
		final DiscussMainActivity a = Robolectric.buildActivity(DiscussMainActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("wk://forum?fpt_id=501"))).setup().get();
		waitFor(() -> texts(list(a, R.id.commit)).contains("谢谢老师"));
		// The post list itself stays gone.
		assertEquals(View.GONE, a.findViewById(R.id.discuss).getVisibility());
	}

	@Test
	public void headmasterSeesSchoolThenPicksClass() throws Exception {
		loginAs("yuanzhang");
		Schools school = new Schools();
		school.setId("1");
		MainLogic.getIns().setCurSchool(school);
		SchoolClassBean cls = new SchoolClassBean();
		cls.setClassId("121");
		cls.setClassName("中一班");
		SchoolGradeBean grade = new SchoolGradeBean();
		grade.setName("中班");
		grade.setClassList(Arrays.asList(cls));
		// The whole-school entry has no classes; it comes after the grade in the list passed to
		// setSglist.
		SchoolGradeBean all = new SchoolGradeBean();
		// the whole school as the headmaster's home adds it
		all.setName(RuntimeEnvironment.getApplication().getString(R.string.quanxiao));
		MainLogic.getIns().setSglist(Arrays.asList(grade, all));
		final DiscussMainActivity a = Robolectric.setupActivity(DiscussMainActivity.class);
		waitFor(() -> texts(list(a, R.id.discuss)).contains("中一班的小朋友们好"));
		assertTrue(texts(list(a, R.id.discuss)).contains("今天天气真好"));
		// a post needs a class: the whole school is refused
		in(a, R.id.discuss, R.id.newDiscussRel).performClick();
		// Item 1 is that whole-school entry, and picking it does not open the editor.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("必须选择班级进行发帖", ShadowToast.getTextOfLatestToast());
		// Runs the looper so the editor, had it been opened, would show by now.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.GONE, a.findViewById(R.id.discussadd).getVisibility());
		in(a, R.id.discuss, R.id.chooseRel).performClick();
		// Grade first, then its only class; the list narrows to that class and drops the
		// school-wide post.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> !texts(list(a, R.id.discuss)).contains("今天天气真好"));
		assertTrue(texts(list(a, R.id.discuss)).contains("中一班的小朋友们好"));
	}

	@Test
	public void postTextWithFaceAndPhoto() throws Exception {
		loginAs("laoshi1");
		final DiscussMainActivity a = Robolectric.setupActivity(DiscussMainActivity.class);
		// The send button of the list view opens the new-post view.
		in(a, R.id.discuss, R.id.discusssend).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.discussadd).getVisibility());
		in(a, R.id.discussadd, R.id.discusssend).performClick();
		// Sending with no text is refused before anything is uploaded.
		assertEquals("请输入帖子内容!", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.discussadd_discuss)).setText("春游照片f002");
		// the picker hands back one photo, then the bottom bar's button adds two from the camera
		Bimp.drr.add(new File("src/main/res/drawable/f003.png").getAbsolutePath());
		// Reports a finished pick for the photo path just added to Bimp.drr, so the post starts
		// with one picture.
		a.onActivityResult(10002, 3, null);
		takePhoto(a);
		takePhoto(a);
		in(a, R.id.discussadd, R.id.discusssend).performClick();
		// The store held three posts before this one, so the new post is at index 3; in the stored
		// content f002 becomes [f002].
		waitFor(() -> backend.store.table("forum_post").size() == 4);
		JSONObject post = backend.store.table("forum_post").get(3);
		assertEquals("春游照片[f002]", post.getString("fpt_content"));
		assertEquals("111", post.getString("cls_id"));
		assertEquals(3, post.getJSONArray("pho_items").length());
		waitFor(() -> texts(list(a, R.id.discuss)).contains("春游照片f002"));
	}

	@Test
	public void postRecordedVoiceThenPlayIt() throws Exception {
		loginAs("jiazhang1");
		final DiscussMainActivity a = Robolectric.setupActivity(DiscussMainActivity.class);
		in(a, R.id.discuss, R.id.discusssend).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Switches the bottom bar to voice input, where getvoice is the hold-to-talk button.
		a.findViewById(R.id.leftBottom).performClick();
		holdToTalk(a.findViewById(R.id.getvoice));
		waitFor(() -> backend.store.table("forum_post").size() == 4);
		JSONObject post = backend.store.table("forum_post").get(3);
		byte[] mp3 = backend.file(post.getString("fpt_voice"));
		// An MP3 frame begins with eleven set bits, so the first byte is 0xff and the top three
		// bits of the second are set.
		assertTrue(mp3.length > 1000 && (mp3[0] & 0xff) == 0xff && (mp3[1] & 0xe0) == 0xe0);
		assertTrue(post.getInt("fpt_voice_length") >= 1);
		waitFor(() -> MainLogic.getIns().getDiscuss().size() == 3);
		// Every file the player opens reports a length of 2000 ms and starts without delay.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		ListView list = list(a, R.id.discuss);
		// Row 1 is the first data row after the header, here the new voice post.
		list.getAdapter().getView(1, null, list).findViewById(R.id.voice).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The row is built again, since the tap changes the data and not the view that was built
		// earlier.
		TextView voice = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.voice);
		assertTrue(voice.getText().toString().startsWith("播放中"));
	}

	@Test
	public void replyShowsAndServerRefusalIsShown() throws Exception {
		loginAs("laoshi1");
		final DiscussMainActivity a = Robolectric.setupActivity(DiscussMainActivity.class);
		waitFor(() -> MainLogic.getIns().getDiscuss().size() == 2);
		openPost(list(a, R.id.discuss), "501");
		waitFor(() -> texts(list(a, R.id.commit)).contains("谢谢老师"));
		a.findViewById(R.id.send).performClick();
		// An empty reply is refused before anything is sent.
		assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.commitcontent)).setText("我也来f001");
		a.findViewById(R.id.send).performClick();
		waitFor(() -> texts(list(a, R.id.commit)).contains("我也来f001"));
		// The reply is stored with f001 written as [f001], but shown again as typed.
		assertEquals("我也来[f001]", backend.store.one("forum_reply", "fry_post_id", "501", "usr_id", "1002",
				"fry_content", "我也来[f001]").getString("fry_content"));
		// With the post gone from the store, the next reply gets the server's refusal, shown as a
		// toast.
		backend.store.remove("forum_post", "fpt_id", "501");
		((EditText) a.findViewById(R.id.commitcontent)).setText("还在吗");
		a.findViewById(R.id.send).performClick();
		waitFor(() -> "帖子不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void myPostsDeleteReplyThenPost() throws Exception {
		loginAs("jiazhang1");
		final MyDiscussMainActivity a = Robolectric.setupActivity(MyDiscussMainActivity.class);
		waitFor(() -> texts(list(a, R.id.discuss)).contains("今天天气真好"));
		openPost(list(a, R.id.discuss), "501");
		waitFor(() -> texts(list(a, R.id.commit)).contains("谢谢老师"));
		ListView replies = list(a, R.id.commit);
		// A long press on reply row 3 asks for confirmation, and the positive button deletes that
		// reply.
		replies.getOnItemLongClickListener().onItemLongClick(replies, null, 3, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !texts(list(a, R.id.commit)).contains("谢谢老师"));
		assertEquals(null, backend.store.one("forum_reply", "fry_id", "602"));
		// On this screen the send button of the reply view deletes the whole post and returns to
		// the list.
		in(a, R.id.commit, R.id.send).performClick();
		waitFor(() -> a.findViewById(R.id.discuss).getVisibility() == View.VISIBLE
				&& !texts(list(a, R.id.discuss)).contains("今天天气真好"));
		assertEquals(null, backend.store.one("forum_post", "fpt_id", "501"));
	}

	@Test
	public void draftReplyStaysWhenMoreRepliesLoad() throws Exception {
		loginAs("laoshi1");
		for (int i = 0; i < 10; i++) {
			// Ten extra replies to post 501; the first page of replies does not reach the last of
			// them.
			backend.store.insert("forum_reply", new JSONObject().put("fry_id", "61" + i).put("fry_post_id", "501")
					.put("usr_id", "1004").put("fry_content", "第" + i + "条回复").put("fry_modify_time", "2026-10-08 11:00:00")
					.put("fry_voice", "").put("fry_voice_length", "").put("pho_items", new JSONArray()));
		}
		final DiscussMainActivity a = Robolectric.setupActivity(DiscussMainActivity.class);
		waitFor(() -> MainLogic.getIns().getDiscuss().size() == 2);
		openPost(list(a, R.id.discuss), "501");
		waitFor(() -> texts(list(a, R.id.commit)).contains("谢谢老师"));
		assertFalse(texts(list(a, R.id.commit)).contains("第9条回复"));
		((EditText) a.findViewById(R.id.commitcontent)).setText("我也想说");
		// The draft is typed first, so the reload caused by paging must leave it untouched.
		scrollToEnd(a, R.id.commit);
		waitFor(() -> texts(list(a, R.id.commit)).contains("第9条回复"));
		assertEquals("我也想说", ((EditText) a.findViewById(R.id.commitcontent)).getText().toString());
	}

	private void addMyPosts() throws Exception {
		// Eleven posts by 1004 in class 111, with a later modify time than the older post, so they
		// fill the first page ahead of it.
		for (int i = 0; i < 11; i++) {
			backend.store.insert("forum_post", new JSONObject().put("fpt_id", "52" + i).put("cls_id", "111").put("sch_id", "1")
					.put("usr_id", "1004").put("fpt_content", "第" + i + "个话题").put("fpt_modify_time", "2026-10-10 09:00:00")
					.put("fpt_visit_count", 0).put("fpt_voice", "").put("fpt_voice_length", "").put("gra_year", "2026")
					.put("pho_items", new JSONArray()));
		}
	}

	@Test
	public void myPostsPageThatFailedLoadsOnTheNextScroll() throws Exception {
		loginAs("jiazhang1");
		addMyPosts();
		final MyDiscussMainActivity a = Robolectric.setupActivity(MyDiscussMainActivity.class);
		waitFor(() -> texts(list(a, R.id.discuss)).contains("第10个话题"));
		assertFalse(texts(list(a, R.id.discuss)).contains("今天天气真好"));
		// With the backend stopped the next page request fails; resetting the toasts makes sure
		// the error toast comes from that request.
		backend.stop();
		ShadowToast.reset();
		scrollToEnd(a, R.id.discuss);
		waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
		// The new backend starts with a fresh store, so the login and the extra posts are set up
		// again before the next scroll.
		backend = Backend.start();
		loginAs("jiazhang1");
		addMyPosts();
		// The page that failed is requested again, and the older post shows on it.
		scrollToEnd(a, R.id.discuss);
		waitFor(() -> texts(list(a, R.id.discuss)).contains("今天天气真好"));
	}
}
